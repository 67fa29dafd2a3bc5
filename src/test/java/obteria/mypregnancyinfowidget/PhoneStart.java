/*
 * Prints what a user would see and asserts nothing. print walks each view tree and writes the text
 * of every visible, non-empty TextView, and MainActivityTest.tab switches tabs and waits for each
 * fragment.
 */
package obteria.mypregnancyinfowidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The start, not a test: the app started as a phone does, under Robolectric. It opens MainActivity
 * from its launcher intent, prints each tab, enters "20 3" on SETTING and saves, then adds one widget
 * and prints its text. Run it with: mvn -B test -Dtest=PhoneStart
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent has action MAIN, so INFO is the first tab shown.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        for (String tag : new String[] {"INFO", "SETTING", "HELP"}) {
            print(tag, MainActivityTest.tab(activity, tag));
        }
        // The loop ended on HELP, so SETTING is made current again before typing.
        View setting = MainActivityTest.tab(activity, "SETTING");
        ((EditText) setting.findViewById(R.id.how_far_edit)).setText("20 3");
        setting.findViewById(R.id.save_button).performClick();
        print("SETTING after saving \"20 3\"", setting.findViewById(R.id.result_txt));
        // Read after saving, INFO now counts from the start just stored.
        print("INFO", MainActivityTest.tab(activity, "INFO"));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs the provider's update, which fills the text printed next.
        int id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        print("WIDGET", widgets.getViewFor(id));
        widgets.getViewFor(id).performClick();
        // Prints null when the click started no activity.
        System.out.println("Tapping the widget starts: " + shadowOf(app).getNextStartedActivity());
    }

    private static void print(String title, View view) {
        System.out.println("=== " + title);
        printTexts(view);
    }

    private static void printTexts(View view) {
        // Hidden views are skipped with all their children, so GONE layouts print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
