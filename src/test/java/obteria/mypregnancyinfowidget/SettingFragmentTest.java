/*
 * Fills the SETTING form of a freshly opened activity, presses Save and checks the message, the
 * stored preferences, the INFO text and the widget. Each test gets a new instance, and so a new
 * activity. The save helper idles the main looper so the widget broadcast is handled before
 * anything is read.
 */
package obteria.mypregnancyinfowidget;

import static obteria.mypregnancyinfowidget.MainActivityTest.daysAgo;
import static obteria.mypregnancyinfowidget.MainActivityTest.open;
import static obteria.mypregnancyinfowidget.MainActivityTest.tab;
import static obteria.mypregnancyinfowidget.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private final MyPreferenceManager myPreferenceManager = new MyPreferenceManager(RuntimeEnvironment.getApplication());
    // The widget's "SETTING" action opens this tab.
    private final View setting = open("SETTING").getSupportFragmentManager().findFragmentByTag("SETTING").getView();

    private String save(String lastPeriod, String howFar) {
        ((EditText) setting.findViewById(R.id.last_period_edit)).setText(lastPeriod);
        ((EditText) setting.findViewById(R.id.how_far_edit)).setText(howFar);
        setting.findViewById(R.id.save_button).performClick();
        // The broadcast from save() is delivered only once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        return text(setting, R.id.result_txt);
    }

    @Test
    public void lastPeriodSavesTheStartUnitsAndDueDateAndInfoShowsThatWeek() {
        String lastPeriod = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(daysAgo(100));
        ((RadioGroup) setting.findViewById(R.id.length_unit_group)).check(R.id.inch_radio);
        ((RadioGroup) setting.findViewById(R.id.weight_unit_group)).check(R.id.ounce_pound_radio);
        String result = save(lastPeriod, "");

        assertEquals(daysAgo(100), myPreferenceManager.getCalendarTimeStart());
        assertEquals("inch", myPreferenceManager.getLengthUnit());
        assertEquals("ounce/pound", myPreferenceManager.getWeightUnit());
        // The due date is 280 days after the start, which is 180 days from today.
        assertEquals("Saved. Due date: " + new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).format(daysAgo(100 - 280)), result);

        // A second activity shows that the typed date was stored and is read back into the form.
        MainActivity reopened = open("SETTING");
        assertEquals(lastPeriod, text(tab(reopened, "SETTING"), R.id.last_period_edit));
        // 100 days is 14 weeks and 2 days.
        assertTrue(text(tab(reopened, "INFO"), R.id.short_info_txt).startsWith("14 Weeks, Day 2\n"));
    }

    @Test
    public void howFarAlongStartsThatManyDaysBeforeTodayAndRefreshesTheWidget() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // The widget exists before saving, so its new text must come from the save's broadcast.
        int id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        save("", "20 weeks 3 days");
        // "20 weeks 3 days" is 143 days before today's midnight.
        assertEquals(daysAgo(143), myPreferenceManager.getCalendarTimeStart());
        assertTrue(text(widgets.getViewFor(id), R.id.widget_dates_txt).startsWith("20 w, 3 d\n"));
    }

    @Test
    public void nothingOrUnreadableInputIsNamedAndNothingIsSaved() {
        assertEquals("Please enter the first day of your last period or how far along you are.", save("", ""));
        // Month 13 fails because the parse is not lenient.
        assertEquals("The first day of the last period can't be read. Please use yyyy-mm-dd.", save("2026-13-45", ""));
        assertEquals("How far along can't be read. Please enter weeks and days, e.g. 20 3.", save("", "twenty"));
        // -1 is what is read when no start was ever saved, and howFar stays empty although
        // "twenty" was typed, because no failing save wrote anything.
        assertEquals(-1, myPreferenceManager.getCalendarTimeStart());
        assertEquals("", myPreferenceManager.getHowFar());
    }
}
