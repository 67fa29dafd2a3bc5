/*
 * Drives MainActivity under Robolectric with the start date written straight into preferences,
 * then reads the text each tab shows. Its static helpers are shared by the other test classes:
 * daysAgo builds a start the way SettingFragment does, open starts the activity with a chosen
 * action, and tab switches tabs and returns the fragment's view once the main looper has run the
 * switch.
 */
package obteria.mypregnancyinfowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Today's midnight less that many days. */
    static long daysAgo(int days) {
        // Clearing the time fields makes the result a midnight, matching the start a save derives,
        // so whole-day counts come out exact. A negative count gives a future midnight.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, -days);
        return cal.getTimeInMillis();
    }

    static void saveStartDaysAgo(int days) {
        // Writes the same preference that a SETTING save writes, without going through the form.
        new MyPreferenceManager(RuntimeEnvironment.getApplication()).setCalendarTimeStart(daysAgo(days));
    }

    static MainActivity open(String action) {
        // setup() takes the activity through create, start and resume, so its fragments are added
        // before get() returns.
        return Robolectric.buildActivity(MainActivity.class, new Intent(action)).setup().get();
    }

    static View tab(MainActivity activity, String tag) {
        // The tab host is the content frame's only child because MainActivity sets it as the
        // content view.
        FragmentTabHost tabHost = (FragmentTabHost) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        tabHost.setCurrentTabByTag(tag);
        // Switching tabs commits a fragment transaction that runs only when the main looper is
        // idled, so without this the lookup below could miss a newly added fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int adsShown() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADS_STAND_IN")) {
            // Each ad shown logs one entry beginning "Interstitial shown". Other entries under the
            // tag are not counted.
            shown += item.msg.startsWith("Interstitial shown") ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void opensOnInfoAskingForSettingsWhenNothingIsSaved() {
        // No tab switch is needed because INFO is current when the action is not SETTING.
        View info = open(Intent.ACTION_MAIN).getSupportFragmentManager().findFragmentByTag("INFO").getView();
        assertEquals("Please provide the requested information in the SETTING tab.", text(info, R.id.short_info_txt));
        assertEquals(View.GONE, info.findViewById(R.id.control_layout).getVisibility());
    }

    @Test
    public void helpLinkIsClickable() {
        TextView link = tab(open(Intent.ACTION_MAIN), "HELP").findViewById(R.id.policy_link_textView);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        Spanned spanned = (Spanned) link.getText();
        assertEquals(1, spanned.getSpans(0, spanned.length(), URLSpan.class).length);
    }

    @Test
    public void infoTabShowsTheWeekInEitherUnits() {
        // 143 days is 20 weeks and 3 days, leaving 280 - 143 = 137 days.
        saveStartDaysAgo(143);
        View info = tab(open(Intent.ACTION_MAIN), "INFO");
        assertEquals("20 Weeks, Day 3\nDays left: 137\nTrimester: 2\nBaby Length: 26.1 cm\nBaby Weight: 326 gram",
                text(info, R.id.short_info_txt));
        assertEquals("Week 20", text(info, R.id.week_info_txt));
        assertEquals("- From now on length is measured from head to heel.\n- The baby swallows more and makes meconium.",
                text(info, R.id.baby_info_txt));
        assertTrue(text(info, R.id.body_info_txt).startsWith("- Halfway there.\n- "));

        MyPreferenceManager myPreferenceManager = new MyPreferenceManager(RuntimeEnvironment.getApplication());
        myPreferenceManager.setLengthUnit("inch");
        myPreferenceManager.setWeightUnit("ounce/pound");
        // A new activity reads the changed units when it builds the INFO text.
        info = tab(open(Intent.ACTION_MAIN), "INFO");
        assertTrue(text(info, R.id.short_info_txt).endsWith("Baby Length: 10.26 inch\nBaby Weight: 11.49 ounce"));
    }

    @Test
    public void stepButtonsStopAtWeekTwoDayZeroAndWeekFortyDaySixAndEverySecondStepShowsAnAd() {
        // 285 days is 40 weeks, day 5. The first three clicks end at week 40, day 6 with no ad.
        // The fourth moves back to 39 weeks, day 6 and shows the first ad.
        saveStartDaysAgo(40 * 7 + 5);
        View info = tab(open(Intent.ACTION_MAIN), "INFO");
        info.findViewById(R.id.next_week_button).performClick();
        info.findViewById(R.id.next_day_button).performClick();
        info.findViewById(R.id.next_day_button).performClick();
        assertTrue(text(info, R.id.short_info_txt).startsWith("40 Weeks, Day 6\n"));
        assertEquals(0, adsShown());
        info.findViewById(R.id.previous_week_button).performClick();
        assertTrue(text(info, R.id.short_info_txt).startsWith("39 Weeks, Day 6\n"));
        assertEquals(1, adsShown());

        // 15 days is 2 weeks, day 1. One day back reaches day 0, and the later clicks leave it
        // there.
        saveStartDaysAgo(2 * 7 + 1);
        info = tab(open(Intent.ACTION_MAIN), "INFO");
        info.findViewById(R.id.previous_day_button).performClick();
        info.findViewById(R.id.previous_day_button).performClick();
        info.findViewById(R.id.previous_week_button).performClick();
        assertTrue(text(info, R.id.short_info_txt).startsWith("2 Weeks, Day 0\n"));
    }

    @Test
    public void infoTabOutsideWeeksTwoToFortySaysSo() {
        // 300 days is 42 weeks and 6 days, which is past week 40.
        saveStartDaysAgo(300);
        View info = tab(open(Intent.ACTION_MAIN), "INFO");
        assertEquals("The pregnancy info is only available from week 2 to week 40.", text(info, R.id.short_info_txt));
        assertEquals(View.GONE, info.findViewById(R.id.info_scrollView).getVisibility());
    }
}
