/*
 * Handles the device boot-completed broadcast by rebuilding the recurring widget-update alarm
 * through AlarmControl: it cancels any alarm under the same PendingIntent, then sets a new daily
 * one.
 */
package obteria.mypregnancyinfowidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "PREGNANCY_INFO";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG, "onReboot");
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // Set the alarm here.
            AlarmControl alarmControl = new AlarmControl(context);
            alarmControl.cancelAlarmIfExists();
            alarmControl.setAlarm();
        }
    }

}
