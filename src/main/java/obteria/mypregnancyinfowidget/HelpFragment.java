/*
 * Shows a fixed help screen inflated from the fragment_help layout, and makes the links in its
 * policy text respond to taps.
 */
package obteria.mypregnancyinfowidget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HelpFragment extends Fragment {


    public HelpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView txtView = view.findViewById(R.id.policy_link_textView);
        // Without LinkMovementMethod, links in this TextView are drawn but nothing happens when
        // they are tapped.
        txtView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
