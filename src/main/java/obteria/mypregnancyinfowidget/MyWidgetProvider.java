/*
 * Drives the home-screen widget by turning a stored start time into weeks and days, formatting the
 * matching info text and pushing it to every widget instance of this provider. onEnabled turns on
 * AlarmManagerBroadcastReceiver and arms the alarm, and onDisabled cancels the alarm and turns the
 * receiver off again, so the receiver follows the first and last widget instance. onUpdate and the
 * custom "UPDATE WIDGET" action in onReceive both build one RemoteViews and apply it to each
 * widget id. onUpdate also opens MainActivity with the "SETTING" action when no start date is
 * stored.
 */
package obteria.mypregnancyinfowidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Locale;

public class MyWidgetProvider extends AppWidgetProvider {

    private final static String LOG_TAG = "PREGNANCY_INFO";

    public MyWidgetProvider() {

    }

    /**
     * Switches the receiver component on at runtime, and DONT_KILL_APP keeps the running process
     * alive while the component state changes.
     */
    private void enableReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, AlarmManagerBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Log.d(LOG_TAG, "Receiver Enabled");
    }

    private void disableReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, AlarmManagerBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Log.d(LOG_TAG, "Receiver Disabled");
    }

    @Override
    public void onEnabled(Context context) {
        Log.d(LOG_TAG, "onEnabled: First widget instance installed");
        enableReceiver(context);
        AlarmControl alarmControl = new AlarmControl(context);
        // Any existing alarm is cancelled before setAlarm is called, so a repeated onEnabled does
        // not rely on setAlarm to replace an earlier alarm.
        alarmControl.cancelAlarmIfExists();
        alarmControl.setAlarm();
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        Log.d(LOG_TAG, "onDisabled: Last widget instance removed");
        AlarmControl alarmControl = new AlarmControl(context);
        // The alarm is cancelled while the receiver is still enabled, and only then is the
        // receiver switched off.
        alarmControl.cancelAlarmIfExists();
        disableReceiver(context);
        super.onDisabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(LOG_TAG, "onUpdate");

        // One RemoteViews is shared by all widget ids in the loop below, and each detail pass
        // overwrites the text view before updateAppWidget. A pass that launches settings leaves
        // whatever text an earlier pass set.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        ComponentName appWidgetClass = new ComponentName(context, MyWidgetProvider.class);
        MyPreferenceManager myPreferenceManager = new MyPreferenceManager(context);

        //Launching MainActivity from Widget
        Log.d(LOG_TAG, "Register Widget onClickListener");
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.setAction("INFO");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its
        // extras, so the click target carries the latest id array.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.main_layout, pendingIntent);

        // Loops over the ids queried from the manager rather than the appWidgetIds argument, so
        // every instance of this provider is refreshed, not just those the system named.
        for (int appWidgetId : appWidgetManager.getAppWidgetIds(appWidgetClass)) {
            long timeStart = myPreferenceManager.getCalendarTimeStart();
            // -1 means no start date has been set yet
            if (timeStart == -1) {
                Log.d(LOG_TAG, "Launch Setting");
                Intent settingIntent = new Intent(context, MainActivity.class);
                settingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                settingIntent.setAction("SETTING");
                // The SETTING action makes this intent distinct from the INFO click intent, so
                // FLAG_UPDATE_CURRENT does not overwrite the click target. It is sent at once,
                // opening MainActivity without a tap.
                PendingIntent settingPendingIntent = PendingIntent.getActivity(context, 0, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    settingPendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            } else {
                MyPregnancyDates myPregnancyDates = new MyPregnancyDates(timeStart);
                int wks = myPregnancyDates.getWeeks();
                int ds = myPregnancyDates.getDays();

                // Only weeks 2 to 40 get details. For example, wks 1 or 41 shows the fallback
                // text, while wks 12 with ds 3 gives a first line of "12 w, 3 d" followed by days
                // left, length and weight from MyPregnancyInfo.
                if (wks < 2 || wks > 40) {
                    views.setTextViewText(R.id.widget_dates_txt, "No info available!");
                }
                else {
                    MyPregnancyInfo myPregnancyInfo = new MyPregnancyInfo(context, wks, ds);
                    // Locale.ENGLISH keeps the numbers formatted the same way whatever the device
                    // locale is.
                    String info = String.format(Locale.ENGLISH, "%d w, %d d\n%d days left\n%s\n%s",
                            wks, ds, myPregnancyInfo.getDaysLeft(), myPregnancyInfo.getLength(), myPregnancyInfo.getWeight());
                    views.setTextViewText(R.id.widget_dates_txt, info);
                }

            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive still routes the standard widget broadcasts to onUpdate, onEnabled and
        // onDisabled. The branch below handles only the custom action.
        super.onReceive(context, intent);

        MyPreferenceManager myPreferenceManager;
        long timeStart;
        int wks, ds;
        RemoteViews views;
        ComponentName appWidgetClass;
        AppWidgetManager appWidgetManager;

        if (intent.getAction().equals("UPDATE WIDGET")) {
            Log.d(LOG_TAG, "Update Widget");
            myPreferenceManager = new MyPreferenceManager(context);
            timeStart = myPreferenceManager.getCalendarTimeStart();
            // Weeks and days are computed once before the loop, since every widget reads the same
            // stored start time.
            MyPregnancyDates myPregnancyDates = new MyPregnancyDates(timeStart);
            wks = myPregnancyDates.getWeeks();
            ds = myPregnancyDates.getDays();
            views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetClass = new ComponentName(context, MyWidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(appWidgetClass);

            //Launching MainActivity from Widget
            Log.d(LOG_TAG, "Register Widget onClickListener");
            Intent infoIntent = new Intent(context, MainActivity.class);
            infoIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            infoIntent.setAction("INFO");
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, infoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.main_layout, pendingIntent);

            for (int appWidgetId : appWidgetIds) {
                // Uses the same 2 to 40 week range as onUpdate, so both paths show the same text
                // for the same stored date.
                if (wks >= 2 && wks <= 40) {
                    MyPregnancyInfo myPregnancyInfo = new MyPregnancyInfo(context, wks, ds);
                    String info = String.format(Locale.ENGLISH, "%d w, %d d\n%d days left\n%s\n%s",
                            wks, ds, myPregnancyInfo.getDaysLeft(), myPregnancyInfo.getLength(), myPregnancyInfo.getWeight());
                    views.setTextViewText(R.id.widget_dates_txt, info);
                } else {
                    views.setTextViewText(R.id.widget_dates_txt, "No info available!");
                }
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }
}
