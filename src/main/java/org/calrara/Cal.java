/*
 * Converts calendar dates to and from whole-day counts since the epoch, held in a short, through
 * one shared GMT Calendar; both methods are synchronized because they change those statics.
 */
package org.calrara;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

class Cal {
    private static Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    private static Date tmpdate = new Date();

    private static final int DAYS = 1000*60*60*24;

    static synchronized short getDate(int year, int month, int day) {
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        // Integer division drops the time-of-day fields left in the Calendar from getInstance, so
        // the result is a whole day number.
        return (short) (cal.getTime().getTime() / DAYS);
    }

    /* calculate year, month, day from stored date */
    static synchronized void toYMD(short date, int[] ymd) {
        tmpdate.setTime((long)date * DAYS);
        cal.setTime(tmpdate);
        ymd[0] = cal.get(Calendar.YEAR);
        // ymd[1] is the 0-based Calendar.MONTH value.
        ymd[1] = cal.get(Calendar.MONTH);
        ymd[2] = cal.get(Calendar.DAY_OF_MONTH);
    }

}
