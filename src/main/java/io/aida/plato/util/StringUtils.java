/*
 * Static checks on text. The not-blank aliases notBlank, hasText, hasValue and isPresent all
 * forward to isNotBlank.
 */
package io.aida.plato.util;

import android.util.Patterns;

/**
 * Text tests: "empty" is null or no characters, "blank" is null or only whitespace.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean isBlank(String value) {
        // trim removes control characters and spaces at both ends, so " \t\n" is blank while "x "
        // is not.
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    public static boolean notBlank(String value) {
        return isNotBlank(value);
    }

    public static boolean hasText(String value) {
        return isNotBlank(value);
    }

    public static boolean hasValue(String value) {
        return isNotBlank(value);
    }

    public static boolean isPresent(String value) {
        return isNotBlank(value);
    }

    public static boolean isValidEmail(CharSequence value) {
        // Matches the whole value against the platform's email pattern. null is rejected before a
        // matcher is built.
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    /** The parts in order with the separator between them; "" for none. */
    public static String join(Iterable<String> parts, String separator) {
        // For example, ["a","b","c"] with ", " gives "a, b, c". StringBuilder appends a null part
        // as the text "null".
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String part : parts) {
            if (!first) result.append(separator);
            result.append(part);
            first = false;
        }
        return result.toString();
    }
}
