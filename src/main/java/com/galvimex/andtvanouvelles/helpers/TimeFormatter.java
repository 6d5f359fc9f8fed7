/*
 * Turns epoch-millisecond timestamps into display strings in the device's default time zone and
 * locale. formatTimeAgo uses relative minutes or hours for the last day and absolute formats
 * beyond that, choosing between them with the isYesterday and isSameYear calendar checks.
 * formatDate gives a fixed year-month-day form.
 */
package com.galvimex.andtvanouvelles.helpers;

import android.content.Context;

import com.nurun.lcn.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {

    private static final SimpleDateFormat DAY_OF_WEEK_FORMAT = new SimpleDateFormat("EEEE");

    /**
     * Returns "" for a null context and otherwise the date as yyyy-MM-dd; the context is not used
     * beyond that check.
     */
    public static String formatDate(Context context, long dateTime) {
        if (context == null) {
            return "";
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateTime);
        Date date = cal.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String finalDate = sdf.format(date);

        return finalDate;
    }

    /**
     * Hours come from integer division, so the hour string covers 1 through 24 full hours and
     * anything under an hour uses minutes. Example: 90 minutes ago gives diffHour 1, and 24 h 59
     * min still gives 24.
     */
    public static String formatTimeAgo(Context context, long dateTime) {
        Calendar currentCalendar = Calendar.getInstance();
        long diffMs = currentCalendar.getTimeInMillis() - dateTime;

        long diffHour = diffMs / (60 * 60 * 1000);
        if (diffHour <= 24) {
            if (diffHour >= 1) {
                return context.getString(R.string.time_ago_hour, diffHour);
            } else {
                long diffMin = (diffMs / (60 * 1000));
                return context.getString(R.string.time_ago_min, diffMin);
            }
        } else {
            // Past 24 full hours: yesterday with the time, then day and month with the time in the
            // same year, otherwise day, month and year. Example: at 23:30, a target of 22:00 the
            // previous day is 25 hours back, so the yesterday string gets "22 h 00".
            Calendar targetCalendar = Calendar.getInstance();
            targetCalendar.setTimeInMillis(dateTime);
            Date date = targetCalendar.getTime();

            if (isYesterday(currentCalendar, targetCalendar)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH 'h' mm");
                String time = sdf.format(date);
                return context.getString(R.string.time_ago_yesterday, time);
            } else if (isSameYear(currentCalendar, targetCalendar)) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM '\u00E0' HH 'h' mm");
                String finalDate = sdf.format(date);
                return finalDate;
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                String finalDate = sdf.format(date);
                return finalDate;
            }
        }
    }

    private static boolean isSameYear(Calendar currentCalendar, Calendar targetCalendar) {
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int targetYear = targetCalendar.get(Calendar.YEAR);

        return currentYear == targetYear;
    }

    /**
     * Compares day of year within the same year; on January 1 it instead accepts only December 31
     * of the previous year.
     */
    private static boolean isYesterday(Calendar currentCalendar, Calendar targetCalendar) {
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int targetYear = targetCalendar.get(Calendar.YEAR);

        int currentDay = currentCalendar.get(Calendar.DAY_OF_YEAR);
        if (currentDay == 1) {
            int day = targetCalendar.get(Calendar.DAY_OF_MONTH);
            int month = targetCalendar.get(Calendar.MONTH);
            return day == 31 && month == Calendar.DECEMBER && targetYear == (currentYear - 1);
        }
        int dayDiff = currentDay - targetCalendar.get(Calendar.DAY_OF_YEAR);

        return dayDiff == 1 && targetYear == currentYear;
    }

}
