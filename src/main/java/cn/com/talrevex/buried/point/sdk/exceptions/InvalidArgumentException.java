package cn.com.talrevex.buried.point.sdk.exceptions;

/**
 * Thrown when a call is refused because of a bad argument; nothing is sent then.
 */
public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String message) {
        super(message);
    }
}
