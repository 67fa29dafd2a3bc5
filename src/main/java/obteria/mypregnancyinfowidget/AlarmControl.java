package obteria.mypregnancyinfowidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

/**
 * Schedules and cancels the daily broadcast that refreshes the widget. Both operations rebuild the
 * PendingIntent through makePendingIntent, so they always refer to the same alarm.
 */
public class AlarmControl {

    Context context;
    private static final String LOG_TAG = "PREGNANCY_INFO";

    public AlarmControl(Context context) {
        this.context = context;
    }

    /* CANCEL AN ALARM IF IT EXISTS */
    public void cancelAlarmIfExists() {
        // Any exception is printed and swallowed, so a failed cancel never stops the caller from
        // going on to setAlarm.
        try {
            PendingIntent recurringUpdate = AlarmControl.makePendingIntent(this.context);
            AlarmManager mgr = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            mgr.cancel(recurringUpdate);
            Log.d(LOG_TAG, "Alarm Stopped");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* SET AN ALARM */
    public void setAlarm() {
        PendingIntent recurringUpdate = AlarmControl.makePendingIntent(this.context);
        AlarmManager mgr = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        // Define a repetitive alarm and pass the PendingIntent to be fired when the alarm goes off
        Calendar cal = Calendar.getInstance();
        // Start at midnight of the current day
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        // The start time is today's midnight, which has usually already passed. AlarmManager fires
        // a past trigger time right away, then repeats every day.
        mgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, recurringUpdate);
        Log.d(LOG_TAG, "Alarm Started");
    }

    public static PendingIntent makePendingIntent(Context context) {
        Intent intent = new Intent(context, MyWidgetProvider.class);
        // The action string is part of intent matching. An alarm registered under a different
        // action would not be cancelled by a PendingIntent built here.
        intent.setAction("UPDATE WIDGET");
        // Request code 0 and the same intent make every call return a matching PendingIntent.
        // FLAG_UPDATE_CURRENT reuses that one instead of creating a second.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
