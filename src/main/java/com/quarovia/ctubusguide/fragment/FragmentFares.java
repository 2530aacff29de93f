/*
 * Shows a fixed fare table. onCreateView inflates the fares layout, GetIds finds three containers,
 * and SetData fills them with rows built by CreateView. The non-AC and AC sections each get three
 * distance tiers, and the message section gets one row whose value text is hidden. Rows appear in
 * the order they are added.
 */
package com.quarovia.ctubusguide.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarovia.ctubusguide.R;

public class FragmentFares extends FragmentBase {

    private LinearLayout ff_layout_non_ac, ff_layout_ac, ff_layout_msg;
    protected String TAG = FragmentFares.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_fares, container, false);

        GetIds(view);
        SetData();

        return view;
    }

    private void GetIds(View viewId) {
        try {
            ff_layout_non_ac = viewId.findViewById(R.id.ff_layout_non_ac);
            ff_layout_ac = viewId.findViewById(R.id.ff_layout_ac);
            ff_layout_msg = viewId.findViewById(R.id.ff_layout_msg);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void SetData() {
        try {
            // Non AC Section
            ff_layout_non_ac.addView(CreateView("Upto 5 Km", getString(R.string.Rs) + "  10", false));
            ff_layout_non_ac.addView(CreateView("5 Km to 10 km", getString(R.string.Rs) + "  15", false));
            ff_layout_non_ac.addView(CreateView("Above 10 Km", getString(R.string.Rs) + "  20", false));

            // Ac Section
            ff_layout_ac.addView(CreateView("Upto 5 Km", getString(R.string.Rs) + "  15", false));
            ff_layout_ac.addView(CreateView("5 Km to 10 km", getString(R.string.Rs) + "  20", false));
            ff_layout_ac.addView(CreateView("Above 10 Km", getString(R.string.Rs) + "  25", false));

            // Msg Section
            ff_layout_msg.addView(CreateView("Half ticket will be charged into round figure <b>(50 paise will be rounded to " + getString(R.string.Rs) + " 1)", "", true));

        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private View CreateView(String key, String value, boolean hideValue) {
        // Inflated with no parent; the caller attaches it with addView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_fares, null, false);
        TextView af_txt_key = view.findViewById(R.id.af_txt_key);
        TextView af_txt_value = view.findViewById(R.id.af_txt_value);

        af_txt_key.setText(Html.fromHtml(key));
        af_txt_value.setText(Html.fromHtml(value));

        if (hideValue)
            hideView(af_txt_value);

        return view;
    }
}
