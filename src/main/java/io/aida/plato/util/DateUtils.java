/*
 * Formats and parses dates, building a new SimpleDateFormat on every call. Screen text uses the
 * device locale, while day keys and server text use Locale.US. parseDate first rewrites zone
 * suffixes into the form pattern Z reads. It then tries the READABLE patterns strictly and keeps
 * the first one that consumes the whole text.
 */
package io.aida.plato.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text: ISO-8601 towards the server, "yyyy-MM-dd" as a day key, short local forms on screen.
 * Formatting null gives an empty string; text that cannot be read parses to null.
 */
public class DateUtils {

    /**
     * Z writes and reads offsets such as +0000 with no colon, which is why parseDate strips colons
     * from offsets.
     */
    private static final String API = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String DAY_KEY = "yyyy-MM-dd";

    /** Tried in order; the longer forms first, since a parse may stop before the end of the text. */
    private static final String[] READABLE = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", API, "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm", DAY_KEY};

    private static String format(Date date, String pattern, Locale locale) {
        // No formatter is shared: SimpleDateFormat instances are not thread-safe.
        return date == null ? "" : new SimpleDateFormat(pattern, locale).format(date);
    }

    /** Date and time for display, e.g. "Mar 5, 2:30 PM". */
    public static String format(Date date) {
        return format(date, "MMM d, h:mm a", Locale.getDefault());
    }

    public static String formatDateTime(Date date) {
        return format(date);
    }

    public static String formatDisplay(Date date) {
        return format(date);
    }

    /** Day, date and time for display, e.g. "Tue, Mar 5, 2:30 PM". */
    public static String formatDate(Date date) {
        return format(date, "EEE, MMM d, h:mm a", Locale.getDefault());
    }

    /** A day tab title, e.g. "Tue, 05 Mar". */
    public static String formatTitle(Date date) {
        return format(date, "EEE, dd MMM", Locale.getDefault());
    }

    /** The day as a key, e.g. "2024-03-05"; read back by parse. */
    public static String formatKey(Date date) {
        // Locale.US keeps ASCII digits, so keys are the same and parse back the same on every
        // device.
        return format(date, DAY_KEY, Locale.US);
    }

    public static String formatForApi(Date date) {
        return format(date, API, Locale.US);
    }

    public static Date parse(String text) {
        return parseDate(text);
    }

    /** Reads ISO-8601 date-times (with or without zone: "Z", "+0530", "+05:30") and plain days. */
    public static Date parseDate(String text) {
        if (text == null) return null;
        String value = text.trim();
        // For example, "2024-03-05T10:00:00Z" becomes "2024-03-05T10:00:00+0000", which pattern Z
        // can read.
        if (value.endsWith("Z")) value = value.substring(0, value.length() - 1) + "+0000";
        if (value.matches(".*T.*[+-]\\d\\d:\\d\\d")) {
            // For example, "+05:30" becomes "+0530" by dropping the colon three characters from
            // the end.
            value = value.substring(0, value.length() - 3) + value.substring(value.length() - 2);
        }
        for (String pattern : READABLE) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // In strict mode, out-of-range fields such as month 13 fail instead of rolling over
            // into the next year.
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            // A parse that stops before the end is rejected. For example, "2024-03-05" fails every
            // longer form and is accepted only by DAY_KEY.
            if (date != null && position.getIndex() == value.length()) return date;
        }
        return null;
    }
}
