/*
 * Time stamps for the console messages.
 */
package mpipeline.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static date and time helpers.
 */
public class DateUtils {

    /**
     * Format of the time stamp, e.g. "14:05:09".
     */
    private static final String TIME_FORMAT = "HH:mm:ss";

    /**
     * No instances; every member is static.
     */
    private DateUtils() {
    }

    /**
     * The current time.
     * @return the current time as "HH:mm:ss"
     */
    public static String now() {
        // SimpleDateFormat is not thread safe, so a new one is made for each call.
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
        return sdf.format(new Date());
    }
}
