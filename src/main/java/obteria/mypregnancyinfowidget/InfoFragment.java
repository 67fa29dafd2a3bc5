/*
 * Shows the pregnancy position for today and the info that goes with it. It reads the saved start
 * time through MyPreferenceManager, converts it to weeks and days with MyPregnancyDates, and fills
 * the text views from MyPregnancyInfo in updateInfo. Four buttons move the shown position by a
 * week or a day, inside week 2 day 0 to week 40 day 6. The click listeners share the weeks, days
 * and useNum fields, and every second accepted step shows an interstitial ad if one is loaded. An
 * ad is requested when the view is created and again after each ad is closed.
 */
package obteria.mypregnancyinfowidget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;

public class InfoFragment extends Fragment {

    /**
     * weeks and days hold the position being shown. They start at today's computed position and
     * only the buttons change them. useNum counts accepted steps toward the next ad.
     */
    private int weeks, days, useNum;
    private TextView shortInfoTxt, weekInfoTxt, babyInfoTxt, bodyInfoTxt;

    InterstitialAd mInterstitialAd;

    public InfoFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // [START initialize_sdk]
        MobileAds.initialize(getContext(), "ca-app-pub-0000000000000000~0000000000");
        // [END initialize_sdk]

        // [START create_ad]
        // Create an ad.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // [END create_ad]
        // [START set_ad_listener]
        mInterstitialAd.setAdListener(new AdListener() {
            // Requesting a new ad on close means the next showMyInterstitialAd call can find a
            // loaded one.
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();
            }

        });
        // [END set_ad_listener]
        // Load an ad
        requestNewInterstitial();

        // The counter starts from zero each time the view is created, so the first ad appears on
        // the second step.
        useNum = 0;

        shortInfoTxt = view.findViewById(R.id.short_info_txt);
        weekInfoTxt = view.findViewById(R.id.week_info_txt);
        babyInfoTxt = view.findViewById(R.id.baby_info_txt);
        bodyInfoTxt = view.findViewById(R.id.body_info_txt);
        final ScrollView myScrollView = view.findViewById(R.id.info_scrollView);
        final LinearLayout myControlLayout = view.findViewById(R.id.control_layout);
        final Button previousWeekButton = view.findViewById(R.id.previous_week_button);
        final Button nextWeekButton = view.findViewById(R.id.next_week_button);
        final Button previousDayButton = view.findViewById(R.id.previous_day_button);
        final Button nextDayButton = view.findViewById(R.id.next_day_button);

        MyPreferenceManager myPreferenceManager = new MyPreferenceManager(getContext());
        long calendarTimeStart = myPreferenceManager.getCalendarTimeStart();
        // -1 is the default from getCalendarTimeStart, returned when no start time has been saved
        // yet. In that case the info and the controls stay hidden.
        if (calendarTimeStart == -1) {
            shortInfoTxt.setText("Please provide the requested information in the SETTING tab.");
            myScrollView.setVisibility(View.GONE);
            myControlLayout.setVisibility(View.GONE);
        } else {
            MyPregnancyDates myDates = new MyPregnancyDates(calendarTimeStart);
            weeks = myDates.getWeeks();
            days = myDates.getDays();
            // The buttons are wired only when today's position falls in weeks 2 to 40. Outside
            // that range the views are hidden and the buttons get no listeners.
            if (weeks >= 2 && weeks <= 40) {
                myScrollView.setVisibility(View.VISIBLE);
                myControlLayout.setVisibility(View.VISIBLE);
                updateInfo();

                previousWeekButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At week 2 a tap does nothing and does not count toward an ad. Week steps
                        // keep the current day.
                        if (weeks > 2) {
                            weeks--;
                            updateInfo();
                            useNum++;
                            // Two accepted steps show an ad and reset the count, whether or not an
                            // ad was actually loaded.
                            if (useNum == 2) {
                                useNum = 0;
                                showMyInterstitialAd();
                            }
                        }
                    }
                });

                nextWeekButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The upper bound is week 40. For example, week 40 day 3 cannot step
                        // forward a week.
                        if (weeks < 40) {
                            weeks++;
                            updateInfo();
                            useNum++;
                            if (useNum == 2) {
                                useNum = 0;
                                showMyInterstitialAd();
                            }
                        }
                    }
                });

                previousDayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is flattened to a day count so that a step can cross a week
                        // boundary. For example, week 5 day 0 is 35 days; one step back gives 34,
                        // which is week 4 day 6. The floor of 14 is week 2 day 0.
                        int totalDays = days + (7 * weeks);
                        if (totalDays > 14) {
                            totalDays--;
                            weeks = totalDays / 7;
                            days = totalDays - (weeks * 7);
                            updateInfo();
                            useNum++;
                            if (useNum == 2) {
                                useNum = 0;
                                showMyInterstitialAd();
                            }
                        }
                    }
                });

                nextDayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int totalDays = days + (7 * weeks);
                        // 286 is week 40 day 6 (40*7+6). For example, 285 steps up to 286, which
                        // gives weeks 40 and days 6.
                        if (totalDays < 286) {
                            totalDays++;
                            weeks = totalDays / 7;
                            days = totalDays - (weeks * 7);
                            updateInfo();
                            useNum++;
                            if (useNum == 2) {
                                useNum = 0;
                                showMyInterstitialAd();
                            }
                        }
                    }
                });

            } else {
                shortInfoTxt.setText("The pregnancy info is only available from week 2 to week 40.");
                myScrollView.setVisibility(View.GONE);
                myControlLayout.setVisibility(View.GONE);
            }
        }
    }

    // [START add_interstitial_methods]
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * If no ad has finished loading, nothing is shown. The step counter has already been reset by
     * the caller either way.
     */
    public void showMyInterstitialAd() {
        // Show the ad if it's ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    // [END add_interstitial_methods]

    public void updateInfo() {
        // Each refresh builds a new MyPregnancyInfo, which reads the unit preferences and queries
        // the database rows for this week and the next.
        MyPregnancyInfo pregnancyInfo = new MyPregnancyInfo(getContext(), weeks, days);
        // Locale.ENGLISH fixes the digits and the decimal separator whatever the device locale is.
        shortInfoTxt.setText(String.format(Locale.ENGLISH, "%d Weeks, Day %d\nDays left: %d\nTrimester: %d\nBaby Length: %s\nBaby Weight: %s",
                weeks, days, pregnancyInfo.getDaysLeft(), pregnancyInfo.getTrimester(),
                pregnancyInfo.getLength(), pregnancyInfo.getWeight()));
        weekInfoTxt.setText(String.format(Locale.ENGLISH, "Week %d", weeks));
        babyInfoTxt.setText(pregnancyInfo.getBabyInfo());
        bodyInfoTxt.setText(pregnancyInfo.getBodyInfo());
    }
}
