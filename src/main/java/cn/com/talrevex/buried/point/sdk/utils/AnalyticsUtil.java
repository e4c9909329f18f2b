/*
 * Static checks that throw InvalidArgumentException with the offending item named in the message,
 * plus a mapper factory. assertValue rejects null or empty text, and assertKey adds a pattern
 * match on top of it. assertProperties applies assertKey to every property key, and for the two
 * profile actions it also checks the type of each value.
 */
package cn.com.talrevex.buried.point.sdk.utils;

import cn.com.talrevex.buried.point.sdk.exceptions.InvalidArgumentException;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Argument checks of Log and the JSON mapper of the consumers.
 */
public class AnalyticsUtil {

    /**
     * Letters, digits, _ and $, with no digit first, so keys such as $time pass.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("^[a-zA-Z_$][a-zA-Z0-9_$]*$");

    /**
     * Builds a fresh ObjectMapper on each call, so callers share no mapper state.
     */
    public static ObjectMapper getJsonObjectMapper() {
        return new ObjectMapper();
    }

    /**
     * type only labels the message: assertValue("Distinct Id", "") throws "The Distinct Id is
     * empty.".
     */
    public static void assertValue(String type, String value) throws InvalidArgumentException {
        if (value == null || value.isEmpty()) {
            throw new InvalidArgumentException("The " + type + " is empty.");
        }
    }

    /**
     * The empty check runs first, so a null key never reaches the matcher. "2a" passes that check
     * but fails the pattern, giving "The key '2a' is invalid.".
     */
    public static void assertKey(String type, String key) throws InvalidArgumentException {
        assertValue(type, key);
        if (!KEY_PATTERN.matcher(key).matches()) {
            throw new InvalidArgumentException("The " + type + " '" + key + "' is invalid.");
        }
    }

    /**
     * An empty map passes. A null map, or a null actionType when the map is not empty, throws
     * NullPointerException. Action types other than the two profile ones get only the key check;
     * for example, the String "3" is refused under profile_increment.
     */
    public static void assertProperties(String actionType, Map<String, Object> properties) throws InvalidArgumentException {
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            assertKey("property key", property.getKey());
            if (actionType.equals("profile_increment") && !(property.getValue() instanceof Number)) {
                throw new InvalidArgumentException("The property value of '" + property.getKey() + "' should be a Number.");
            }
            if (actionType.equals("profile_append") && !(property.getValue() instanceof List)) {
                throw new InvalidArgumentException("The property value of '" + property.getKey() + "' should be a List.");
            }
        }
    }
}
