package cn.com.talrevex.buried.point.sdk.buried.point.sdk;

public class Demo {

    /**
     * Empty body, so running this class performs no tracking and returns at once.
     */
    public static void main(String[] args) {
    }
}
