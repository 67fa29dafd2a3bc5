/*
 * Fills the form from MyPreferenceManager when its view is created and, on each Save click, turns
 * the input into a start time in milliseconds. save() checks the input first and returns with a
 * message on any failure before anything is written, so a bad entry leaves the stored values as
 * they were. The broadcast to MyWidgetProvider is sent only after the preferences are written, so
 * widgets redraw from the new start.
 */
package obteria.mypregnancyinfowidget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the units and the first day of the last period or how far along the pregnancy is. Saving
 * stores them and the start date, shows the due date and refreshes every widget.
 */
public class SettingFragment extends Fragment {

    // Weeks, then optional days, with anything but digits around them: "20 3" or "20 weeks 3 days".
    private static final Pattern HOW_FAR = Pattern.compile("(\\d{1,2})\\D*([0-6]?)\\D*");

    /**
     * Set in onViewCreated and read by save, which runs only from the Save button listener
     * attached there.
     */
    private RadioGroup lengthUnitGroup, weightUnitGroup;
    private EditText lastPeriodEdit, howFarEdit;
    private TextView resultTxt;

    public SettingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        lengthUnitGroup = view.findViewById(R.id.length_unit_group);
        weightUnitGroup = view.findViewById(R.id.weight_unit_group);
        lastPeriodEdit = view.findViewById(R.id.last_period_edit);
        howFarEdit = view.findViewById(R.id.how_far_edit);
        resultTxt = view.findViewById(R.id.result_txt);

        MyPreferenceManager myPreferenceManager = new MyPreferenceManager(getContext());
        // Any stored length unit other than "inch" checks cm, and the weight group falls back to
        // gram the same way.
        lengthUnitGroup.check(myPreferenceManager.getLengthUnit().equals("inch") ? R.id.inch_radio : R.id.cm_radio);
        weightUnitGroup.check(myPreferenceManager.getWeightUnit().equals("ounce/pound") ? R.id.ounce_pound_radio : R.id.gram_radio);
        lastPeriodEdit.setText(myPreferenceManager.getLastPeriod());
        // The raw texts come back as typed, not the derived start date.
        howFarEdit.setText(myPreferenceManager.getHowFar());

        view.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String lastPeriod = lastPeriodEdit.getText().toString().trim();
        String howFar = howFarEdit.getText().toString().trim();
        Matcher howFarMatcher = HOW_FAR.matcher(howFar);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Non-lenient parsing rejects a date such as 2026-13-45 with a ParseException instead of
        // rolling it into a later month.
        sdf.setLenient(false);
        Calendar calStart = Calendar.getInstance();
        try {
            // The last period wins when both are given. A parsed date is that day's midnight.
            if (!lastPeriod.isEmpty()) {
                calStart.setTime(sdf.parse(lastPeriod));
            } else if (howFarMatcher.matches()) {
                // Formatting today and parsing it back drops the time of day, so this start is a
                // midnight, like a parsed last-period date.
                calStart.setTime(sdf.parse(sdf.format(calStart.getTime())));
                // Example: "20 weeks 3 days" gives groups 20 and 3, so 7 * 20 + 3 = 143 days, and
                // "20" alone leaves group 2 empty and gives 140. "123" also matches, as 12 weeks 3
                // days, while "20 7" matches nothing because a day must be 0 to 6.
                int daysAlong = 7 * Integer.parseInt(howFarMatcher.group(1))
                        + (howFarMatcher.group(2).isEmpty() ? 0 : Integer.parseInt(howFarMatcher.group(2)));
                calStart.add(Calendar.DAY_OF_MONTH, -daysAlong);
            } else if (howFar.isEmpty()) {
                resultTxt.setText("Please enter the first day of your last period or how far along you are.");
                return;
            } else {
                resultTxt.setText("How far along can't be read. Please enter weeks and days, e.g. 20 3.");
                return;
            }
        } catch (ParseException e) {
            resultTxt.setText("The first day of the last period can't be read. Please use yyyy-mm-dd.");
            return;
        }

        MyPreferenceManager myPreferenceManager = new MyPreferenceManager(getContext());
        myPreferenceManager.setLengthUnit(lengthUnitGroup.getCheckedRadioButtonId() == R.id.inch_radio ? "inch" : "cm");
        myPreferenceManager.setWeightUnit(weightUnitGroup.getCheckedRadioButtonId() == R.id.ounce_pound_radio ? "ounce/pound" : "gram");
        // Both raw texts are stored even when only one was used, so the form shows them again next
        // time.
        myPreferenceManager.setLastPeriod(lastPeriod);
        myPreferenceManager.setHowFar(howFar);
        // This millisecond start is the value from which the INFO tab and the widget count the
        // week.
        myPreferenceManager.setCalendarTimeStart(calStart.getTimeInMillis());
        resultTxt.setText("Saved. Due date: " + new MyPregnancyDates(calStart.getTimeInMillis()).getDueDate());

        // The daily alarm's broadcast refreshes every widget.
        Intent intent = new Intent(getContext(), MyWidgetProvider.class);
        // The explicit component addresses the broadcast to MyWidgetProvider alone.
        intent.setAction("UPDATE WIDGET");
        getContext().sendBroadcast(intent);
    }

}
