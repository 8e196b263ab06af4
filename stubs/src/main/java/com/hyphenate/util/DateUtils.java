// Stand-in for the Hyphenate SDK (com.hyphenate.util.DateUtils): date helpers. The app uses the
// time stamp text that names its image files.
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private DateUtils() {
    }

    /** The current local time as yyyyMMddHHmmss, e.g. 20240315093007. */
    public static String getTimestampStr() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
