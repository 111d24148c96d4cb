/*
 * Formats a millisecond timestamp as "MM月dd日 HH:mm", replacing the date part with 今天 or 昨天 when
 * the time falls today or yesterday in the default time zone.
 */
package com.sydalix.park.siji.text;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static String formatRelativeTime(long timeMs) {
        Date date = new Date(timeMs);
        // The pattern holds one space, so split(" ")[1] below always yields the "HH:mm" part.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        String formatDate = sdf.format(date);

        Calendar nowCal = Calendar.getInstance();
        Calendar startOfTodayCal = Calendar.getInstance();
        startOfTodayCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
        startOfTodayCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
        startOfTodayCal.set(Calendar.DAY_OF_MONTH, nowCal.get(Calendar.DAY_OF_MONTH));
        startOfTodayCal.set(Calendar.HOUR_OF_DAY, 0);
        startOfTodayCal.set(Calendar.MINUTE, 0);
        startOfTodayCal.set(Calendar.SECOND, 0);

        //昨日零点
        Calendar startOfYesCal = Calendar.getInstance();
        startOfYesCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
        startOfYesCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
        // Subtracting one from the day relies on Calendar being lenient: on the 1st of a month,
        // day 0 rolls back to the last day of the previous month.
        startOfYesCal.set(Calendar.DAY_OF_MONTH, nowCal.get(Calendar.DAY_OF_MONTH) - 1);
        startOfYesCal.set(Calendar.HOUR_OF_DAY, 0);
        startOfYesCal.set(Calendar.MINUTE, 0);
        startOfYesCal.set(Calendar.SECOND, 0);

        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);

        // Today wins first, so a time after today's midnight is never labelled yesterday. A time
        // before yesterday's midnight keeps the full month and day form.
        if(dateCal.after(startOfTodayCal)) {
            formatDate = "今天 " + formatDate.split(" ")[1];
        }else if(dateCal.before(startOfTodayCal) && dateCal.after(startOfYesCal)) {
            formatDate = "昨天 " + formatDate.split(" ")[1];
        }

        return formatDate;
    }

}
