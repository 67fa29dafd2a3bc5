/*
 * Turns a stored start time into the whole days elapsed up to today's local midnight. It splits
 * that count into weeks and days and subtracts it from a 280-day term to get the days left, from
 * which a formatted due date is built. Everything is computed once in the constructor, and the
 * getters return the stored results.
 */
package obteria.mypregnancyinfowidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MyPregnancyDates {

    private Calendar calStart = Calendar.getInstance();
    private Calendar calToday;
    private int daysDiff;
    private int weeks, days, daysLeft;

    public MyPregnancyDates(long calendar_time_start) {
        this.calStart.setTimeInMillis(calendar_time_start);
        this.calToday = Calendar.getInstance();
        // Today is cut to midnight so the count does not depend on the time of day.
        // getCalendarDate expects a 1-based month, hence the +1.
        this.calToday = getCalendarDate(this.calToday.get(Calendar.YEAR), this.calToday.get(Calendar.MONTH)+1, this.calToday.get(Calendar.DAY_OF_MONTH));

        // daysBetween moves calStart forward in place, so after this line calStart no longer holds
        // the start time.
        this.daysDiff = this.daysBetween(calStart, calToday);

        // Example: 38 days gives weeks 5, days 3 and daysLeft 242.
        this.weeks = this.daysDiff/7;
        this.days = this.daysDiff - this.weeks * 7;
        this.daysLeft = 280 - this.daysDiff;
    }

    public Calendar getCalendarDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month-1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    // Advances startDate in place until it reaches endDate.
    public int daysBetween(Calendar startDate, Calendar endDate) {
        int daysBetween = 0;
        // A start at or after the end gives 0. A start later in the day than the end's time counts
        // its partial day as a whole day: 10:00 on the 1st to midnight on the 3rd gives 2.
        while (startDate.before(endDate)) {
            startDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    public String getDueDate() {
        // A copy of calToday is moved by daysLeft, so each call gives the same date.
        Calendar calDue = (Calendar) this.calToday.clone();
        calDue.add(Calendar.DAY_OF_MONTH, this.daysLeft);
        Calendar dueDate = getCalendarDate(calDue.get(Calendar.YEAR), calDue.get(Calendar.MONTH)+1, calDue.get(Calendar.DAY_OF_MONTH));
        // The month name is spelled out in English and the day has no leading zero.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
        return sdf.format(dueDate.getTime());
    }

    public int getWeeks() {
        return this.weeks;
    }

    public int getDays() {
        return this.days;
    }

}
