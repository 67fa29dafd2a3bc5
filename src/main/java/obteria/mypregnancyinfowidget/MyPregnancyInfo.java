/*
 * Builds the display values for one week and day: baby length and weight interpolated between this
 * week's and next week's database rows, bullet-formatted baby and body text, days left and
 * trimester. The constructor reads the unit preferences first, because getPregnancyInfo needs them
 * to pick columns. It then does all the work at once, and the getters only return the stored
 * fields.
 */
package obteria.mypregnancyinfowidget;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

public class MyPregnancyInfo {

    Context context;

    private int week, day, daysLeft, trimester;
    private String lengthUnit, weightUnit, length, weight, babyInfo, bodyInfo;


    public MyPregnancyInfo(Context context, int week, int day) {
        this.context = context;
        this.week = week;
        this.day = day;
        MyPreferenceManager myPreferenceManager = new MyPreferenceManager(context);
        this.lengthUnit = myPreferenceManager.getLengthUnit();
        this.weightUnit = myPreferenceManager.getWeightUnit();
        getPregnancyInfo();
    }

    public void getPregnancyInfo() {
        DBHelper db = new DBHelper();
        HashMap<String, String> infoThisWeek = db.getPregnancyInfo(this.week);
        // The next week's row supplies the end point of the day-by-day interpolation.
        HashMap<String, String> infoNextWeek = db.getPregnancyInfo(this.week+1);

        String lengthThisWeek = infoThisWeek.get(DBHelper.COLUMN_LENGTH);
        String lengthNextWeek = infoNextWeek.get(DBHelper.COLUMN_LENGTH);
        // TextUtils.split takes a regex, hence the escaped asterisk. The length field holds
        // several "*"-separated values: index 1 is used for "inch" and index 2 otherwise.
        String[] thisSplit = TextUtils.split(lengthThisWeek, "\\*");
        String[] nextSplit = TextUtils.split(lengthNextWeek, "\\*");

        if (lengthUnit.equals("inch")) {
            this.length = calculateLength(this.week, this.day, thisSplit[1].trim(), nextSplit[1].trim());
        } else {
            this.length = calculateLength(this.week, this.day, thisSplit[2].trim(), nextSplit[2].trim());
        }

        String weightThisWeek = infoThisWeek.get(DBHelper.COLUMN_WEIGHT);
        String weightNextWeek = infoNextWeek.get(DBHelper.COLUMN_WEIGHT);
        String[] thisWeightSplit = TextUtils.split(weightThisWeek, "\\*");
        String[] nextWeightSplit = TextUtils.split(weightNextWeek, "\\*");

        // The weight field is split the same way: index 0 is used for "ounce/pound" and index 1
        // otherwise.
        if (weightUnit.equals("ounce/pound")) {
            this.weight = calculateWeight(this.day, thisWeightSplit[0].trim(), nextWeightSplit[0].trim());
        } else {
            this.weight = calculateWeight(this.day, thisWeightSplit[1].trim(), nextWeightSplit[1].trim());
        }

        this.babyInfo = infoThisWeek.get(DBHelper.COLUMN_BABY);
        // Every line break in the stored text starts a new "- " bullet, and the prefix adds one
        // for the first line.
        this.babyInfo = "- " + this.babyInfo.replaceAll("\\n", "\n- ");
        this.bodyInfo = infoThisWeek.get(DBHelper.COLUMN_BODY);
        this.bodyInfo = "- " + this.bodyInfo.replaceAll("\\n", "\n- ");

        // This uses the same 280-day term as MyPregnancyDates. For example, week 10 day 3 gives
        // 280-3-70 = 207.
        this.daysLeft = 280 - this.day - 7* this.week;


        // Weeks below 14 are trimester 1, weeks 14 to 27 are trimester 2, and anything higher is
        // trimester 3.
        if (this.week < 14) {
            this.trimester = 1;
        } else if (this.week >= 14 && this.week < 28) {
            this.trimester = 2;
        } else {
            this.trimester = 3;
        }

    }

    /**
     * Each value is "number unit", and the unit comes from this week's value. Example: 10.0 cm to
     * 11.4 cm on day 3 gives 10 + 1.4*3/7 = 10.6, formatted as "10.6 cm".
     */
    public String calculateLength(int week, int day, String lengthThisWeek, String lengthNextWeek) {
        String[] splitThisWeek = TextUtils.split(lengthThisWeek, " ");
        String[] splitNextWeek = TextUtils.split(lengthNextWeek, " ");

        float numThisWeek = Float.valueOf(splitThisWeek[0].trim());
        float numNextWeek = Float.valueOf(splitNextWeek[0].trim());
        String unit = splitThisWeek[1].trim();
        float avLen = 0;

        // Week 19 interpolates toward a fixed target instead of the stored next-week value
        if (week == 19) {
            if (unit.equals("inch")) {
                numNextWeek = 6.46f;
            } else {
                numNextWeek = 16.4f;
            }
        }

        // The float operands keep the division fractional. Day 0 returns this week's value
        // exactly.
        avLen = numThisWeek + (numNextWeek - numThisWeek)*day/7;

        if (unit.equals("inch")) {
            return String.format(Locale.ENGLISH, "%.2f inch", avLen);
        } else {
            return String.format(Locale.ENGLISH, "%.1f cm", avLen);
        }
    }

    public String calculateWeight(int day, String weightThisWeek, String weightNextWeek) {
        String[] splitThisWeek = TextUtils.split(weightThisWeek, " ");
        String[] splitNextWeek = TextUtils.split(weightNextWeek, " ");

        float numThisWeek = Float.valueOf(splitThisWeek[0].trim());
        float numNextWeek = Float.valueOf(splitNextWeek[0].trim());
        String unitThisWeek = splitThisWeek[1].trim();
        String unitNextWeek = splitNextWeek[1].trim();

        float avWeight = 0;

        // The branch is chosen by the pair of units, so a row whose weight crosses from ounces to
        // pounds is still interpolated in one unit.
        if (unitThisWeek.equals("ounce") && unitNextWeek.equals("ounce")) {
            avWeight = numThisWeek + (numNextWeek - numThisWeek)*day/7;
            return String.format(Locale.ENGLISH, "%.2f ounce", avWeight);
        } else if (unitThisWeek.equals("ounce") && unitNextWeek.equals("pound")) {
            // Next week's pounds are converted to ounces before interpolating. Example: 14 ounce
            // to 1.5 pound on day 4 gives 14 + (24-14)*4/7 ≈ 19.71 ounces. That is at least 16, so
            // it is shown as 19.71/16 ≈ "1.23 pound".
            avWeight = numThisWeek + (numNextWeek*16 - numThisWeek)*day/7;
            if (avWeight < 16) {
                return String.format(Locale.ENGLISH, "%.2f ounce", avWeight);
            } else {
                return String.format(Locale.ENGLISH, "%.2f pound", avWeight/16f);
            }
        } else if (unitThisWeek.equals("pound") && unitNextWeek.equals("pound")) {
            avWeight = numThisWeek + (numNextWeek - numThisWeek)*day/7;
            return String.format(Locale.ENGLISH, "%.2f pound", avWeight);
        } else {
            // Every other unit pair, including the metric values, is formatted as whole grams.
            avWeight = numThisWeek + (numNextWeek - numThisWeek)*day/7;
            return String.format(Locale.ENGLISH, "%.0f gram", avWeight);
        }
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public int getTrimester() {
        return trimester;
    }

    public String getLength() {
        return length;
    }

    public String getWeight() {
        return weight;
    }

    public String getBabyInfo() {
        return babyInfo;
    }

    public String getBodyInfo() {
        return bodyInfo;
    }

}
