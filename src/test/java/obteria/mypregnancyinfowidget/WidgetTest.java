/*
 * Exercises MyWidgetProvider through Robolectric's widget, alarm and package shadows. Adding a
 * widget draws its text and starts or schedules work, a fired alarm redraws it, disabling the
 * provider undoes the scheduling, and a boot broadcast restores it. Each test sets the start
 * before adding a widget, since the text is drawn when the widget is created.
 */
package obteria.mypregnancyinfowidget;

import static obteria.mypregnancyinfowidget.MainActivityTest.saveStartDaysAgo;
import static obteria.mypregnancyinfowidget.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    /**
     * The boot receiver is enabled only while widgets exist, as the tests below check.
     */
    private final ComponentName bootReceiver = new ComponentName(app, AlarmManagerBroadcastReceiver.class);

    private int addWidget() {
        return widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
    }

    private String widgetText(int id) {
        return text(widgets.getViewFor(id), R.id.widget_dates_txt);
    }

    @Test
    public void widgetShowsTheWeekAndItsTapOpensInfo() {
        saveStartDaysAgo(143);
        int id = addWidget();
        // The lines are weeks and days, days left (280 - 143 = 137), length and weight, in the
        // default units.
        assertEquals("20 w, 3 d\n137 days left\n26.1 cm\n326 gram", widgetText(id));
        widgets.getViewFor(id).findViewById(R.id.main_layout).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("INFO", started.getAction());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void addingTheWidgetWithNoStartDateOpensSetting() {
        addWidget();
        // With no start saved, adding the widget alone starts MainActivity on SETTING.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("SETTING", started.getAction());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void outsideWeeksTwoToFortyTheWidgetHasNoInfo() {
        // One day along is week 0, before week 2, so no info is shown.
        saveStartDaysAgo(1);
        assertEquals("No info available!", widgetText(addWidget()));
    }

    @Test
    public void dailyAlarmRefreshesTheWidgetFromTheFirstAddedToTheLastRemoved() throws Exception {
        saveStartDaysAgo(143);
        int id = addWidget();
        // The first widget enables the boot receiver and schedules one alarm.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(bootReceiver));
        assertEquals(1, alarms.getScheduledAlarms().size());

        saveStartDaysAgo(150);
        // The start is moved a week back, then the alarm's PendingIntent is sent directly, so the
        // widget redraws as 21 weeks, 3 days.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(widgetText(id).startsWith("21 w, 3 d\n"));

        // The disable broadcast, sent when the last widget is removed, cancels the alarm and
        // disables the boot receiver.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, MyWidgetProvider.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(bootReceiver));
    }

    @Test
    public void bootCompletedSetsTheAlarmAgain() {
        saveStartDaysAgo(143);
        addWidget();
        // A reboot clears every alarm.
        new AlarmControl(app).cancelAlarmIfExists();
        // The boot broadcast reaches the receiver because adding the widget enabled it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
