/*
 * Builds MyPregnancyInfo straight from a week and day and checks the row it reads for each week,
 * the unit switch, the trimester bounds, the day counting of MyPregnancyDates and how DBHelper
 * recovers from a failed first copy.
 */
package obteria.mypregnancyinfowidget;

import static obteria.mypregnancyinfowidget.MainActivityTest.daysAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPregnancyInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * No unit is set unless a test sets one, so lengths are in cm here.
     */
    private final MyPreferenceManager myPreferenceManager = new MyPreferenceManager(context);

    @Test
    public void everyWeekFromTwoToFortyReadsItsRowsInBothUnits() {
        for (String[] units : new String[][] {{"cm", "gram"}, {"inch", "ounce/pound"}}) {
            myPreferenceManager.setLengthUnit(units[0]);
            myPreferenceManager.setWeightUnit(units[1]);
            for (int week = 2; week <= 40; week++) {
                // Day 6 is the last day of each week, so each week's row is read at its end.
                MyPregnancyInfo info = new MyPregnancyInfo(context, week, 6);
                assertTrue(info.getLength().endsWith(units[0]));
                assertTrue(info.getBodyInfo().startsWith("- "));
            }
        }
    }

    @Test
    public void weekNineteenGrowsTowardTheFixedTarget() {
        assertEquals("16.2 cm", new MyPregnancyInfo(context, 19, 6).getLength());
    }

    @Test
    public void sixteenOuncesAndMoreAreShownInPounds() {
        myPreferenceManager.setWeightUnit("ounce/pound");
        assertEquals("15.86 ounce", new MyPregnancyInfo(context, 22, 2).getWeight());
        // Two days later the weight reaches 16 ounces or more and is shown in pounds, 1.03 here.
        assertEquals("1.03 pound", new MyPregnancyInfo(context, 22, 4).getWeight());
    }

    @Test
    public void trimestersChangeAfterWeeksThirteenAndTwentySeven() {
        assertEquals(1, new MyPregnancyInfo(context, 13, 6).getTrimester());
        assertEquals(2, new MyPregnancyInfo(context, 14, 0).getTrimester());
        assertEquals(2, new MyPregnancyInfo(context, 27, 6).getTrimester());
        assertEquals(3, new MyPregnancyInfo(context, 28, 0).getTrimester());
    }

    @Test
    public void pregnancyDatesCountWeeksAndDaysUpToToday() {
        MyPregnancyDates dates = new MyPregnancyDates(daysAgo(143));
        assertEquals(20, dates.getWeeks());
        assertEquals(3, dates.getDays());
        // A start 3 days ahead gives day 0, not a negative day.
        assertEquals(0, new MyPregnancyDates(daysAgo(-3)).getDays());
    }

    @Test
    public void aFirstCopyThatFailsIsMadeAgainOnTheNextStart() throws ReflectiveOperationException {
        // As in the app, DB_PATH is this app's own folder, not one kept from an earlier test.
        Field dbPath = DBHelper.class.getDeclaredField("DB_PATH");
        dbPath.setAccessible(true);
        dbPath.set(null, context.getFilesDir().getParent() + "/databases/");
        // The anonymous subclass runs DBHelper's constructor with a copy that always fails. The
        // constructor must turn that IOException into an Error.
        assertThrows(Error.class, () -> new DBHelper() {
            @Override
            public void copyDataBase() throws IOException {
                throw new IOException("No space left on device");
            }
        });
        // With the copy no longer failing, reading a week still works, so the failed attempt left
        // nothing that stops a fresh copy.
        assertEquals("16.2 cm", new MyPregnancyInfo(context, 19, 6).getLength());
    }
}
