/*
 * Builds the tab screen in code: a FragmentTabHost is the whole content view, and each tab's tag
 * also becomes the tag of the fragment the host adds for it, so callers can find that fragment
 * with findFragmentByTag.
 */
package obteria.mypregnancyinfowidget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

/**
 * The three-tab screen: INFO, SETTING and HELP. It opens on SETTING when started with action
 * "SETTING", else on INFO.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTabHost tabHost = new FragmentTabHost(this);
        setContentView(tabHost);
        tabHost.setup(this, getSupportFragmentManager(), View.generateViewId());
        tabHost.addTab(tabHost.newTabSpec("INFO").setIndicator("INFO"), InfoFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("SETTING").setIndicator("SETTING"), SettingFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("HELP").setIndicator("HELP"), HelpFragment.class, null);
        // A null action leaves INFO current, since INFO is the first tab added.
        if ("SETTING".equals(getIntent().getAction())) {
            tabHost.setCurrentTabByTag("SETTING");
        }
    }

}
