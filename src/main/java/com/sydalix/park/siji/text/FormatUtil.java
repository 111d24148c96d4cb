package com.sydalix.park.siji.text;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates with a pattern in the default locale, and formats doubles to fixed or trimmed
 * decimal strings using half-up rounding.
 */
public class FormatUtil {

    public static String formatDate(final Date date, final String pattern) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return dateFormat.format(date);
    }

    public static String formatOneDecimal(final double value) {
        // new BigDecimal(double) keeps the exact binary value, so halves that are exactly
        // representable round up: 2.25 gives "2.3".
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toPlainString();
    }

    /**
     * The value is rounded to two places and trailing zeros are dropped: 3.10 gives "3.1" and 5.0
     * gives "5". The '.' check keeps whole numbers intact, so 100.0 becomes "100" rather than
     * losing its zeros.
     */
    public static String formatTrimmedDecimal(final double value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        bigDecimal = bigDecimal.stripTrailingZeros();
        String result = bigDecimal.toPlainString();
        if (result.indexOf('.') > 0) {
            result = result.replaceAll("0+?$", "");
            result = result.replaceAll("[.]$", "");
        }
        return result;
    }
}
