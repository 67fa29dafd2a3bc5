/*
 * Keeps the app's settings in one private SharedPreferences file: the length and weight units, two
 * free-text fields, and the pregnancy start time in milliseconds. Each setter writes its one key
 * and commits at once. Each getter returns a fixed default when its key has never been set.
 */
package obteria.mypregnancyinfowidget;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferenceManager {

    Context context;
    SharedPreferences pref;
    private static final String PREF_NAME = "pregnancy_info_pref";
    private static final String KEY_LENGTH_UNIT = "length_unit";
    private static final String KEY_WEIGHT_UNIT = "weight_unit";
    private static final String KEY_LAST_PERIOD = "last_period";
    private static final String KEY_HOW_FAR = "how_far";
    private static final String KEY_CALENDAR_TIME_START = "calendar_time_start";

    public MyPreferenceManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLengthUnit(String length_unit_str) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_LENGTH_UNIT, length_unit_str);
        // commit writes synchronously and blocks until the change is stored.
        editor.commit();
    }

    public String getLengthUnit() {
        // The default is "cm". MyPregnancyInfo checks only for "inch", so any other stored value
        // selects the metric length.
        return pref.getString(KEY_LENGTH_UNIT, "cm");
    }

    public void setWeightUnit(String weight_unit_str) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_WEIGHT_UNIT, weight_unit_str);
        editor.commit();
    }

    public String getWeightUnit() {
        // The default is "gram". Only "ounce/pound" selects the imperial weight in
        // MyPregnancyInfo.
        return pref.getString(KEY_WEIGHT_UNIT, "gram");
    }

    public void setLastPeriod(String last_period_str) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_LAST_PERIOD, last_period_str);
        editor.commit();
    }

    public String getLastPeriod() {
        return pref.getString(KEY_LAST_PERIOD, "");
    }

    public void setHowFar(String how_far_str) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_HOW_FAR, how_far_str);
        editor.commit();
    }

    public String getHowFar() {
        return pref.getString(KEY_HOW_FAR, "");
    }

    public void setCalendarTimeStart(long calendar_time_start) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(KEY_CALENDAR_TIME_START, calendar_time_start);
        editor.commit();
    }

    public long getCalendarTimeStart() {
        // -1 means no start time has been saved. InfoFragment tests for this value.
        return pref.getLong(KEY_CALENDAR_TIME_START, -1);
    }

}
