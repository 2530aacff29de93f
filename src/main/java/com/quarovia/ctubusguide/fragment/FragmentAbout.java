/*
 * Builds the About screen. It reads the app's own PackageInfo in onCreate, then in onCreateView
 * inflates the layout, finds the version and info text views, wires three buttons and fills the
 * texts. A click on the review or similar-apps button opens a URI through uriIntent from
 * FragmentBase, and the share button sends a plain-text invitation through a chooser. Failures in
 * each step are caught and handed to showLog instead of stopping the screen.
 */
package com.quarovia.ctubusguide.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarovia.ctubusguide.R;

public class FragmentAbout extends FragmentBase implements View.OnClickListener {

    private TextView fa_txt_version, fa_txt_info;
    /**
     * Filled in onCreate, before onCreateView runs SetData. If the package lookup fails it stays
     * null; the exception that follows in SetData is then caught, and both texts are left unset.
     */
    private PackageInfo pInfo;
    protected String TAG = FragmentAbout.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // The order matters: SetData writes into the fields that GetIds assigns.
        GetIds(view);
        SetListener(view);
        SetData();
        return view;
    }

    private void GetIds(View viewId) {
        try {
            fa_txt_version = viewId.findViewById(R.id.fa_txt_version);
            fa_txt_info = viewId.findViewById(R.id.fa_txt_info);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void SetListener(View viewId) {
        try {
            viewId.findViewById(R.id.fa_btn_share).setOnClickListener(this);
            viewId.findViewById(R.id.fa_btn_review).setOnClickListener(this);
            viewId.findViewById(R.id.fa_btn_similar).setOnClickListener(this);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void SetData() {
        try {
            // set app version
            fa_txt_version.setText(String.valueOf(pInfo.versionName));

            // set app info data
            fa_txt_info.setText(Html.fromHtml("Example Centre of Excellence<br>" +
                    "Office 1, Example Technology Park, Example City, 000000<br>" +
                    "Phone Number <b>00-000-0000000, 0000000</b><br>" +
                    "Website <b>www.developer.example</b>"));

        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void Refer() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            // The text names the app from the app_name string and points to its store page by
            // package name, so it follows the installed build's id.
            share.putExtra(Intent.EXTRA_TEXT,
                    "Hey there, Download " + getString(R.string.app_name) + " app from the play store. https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            share.setType("text/plain");
            // createChooser asks the user to pick an app each time instead of using a default.
            startActivity(Intent.createChooser(share, "Send To"));
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked button; any other view id falls through to default
        // and does nothing.
        switch (view.getId()) {
            case R.id.fa_btn_review:
                uriIntent("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                break;
            case R.id.fa_btn_share:
                Refer();
                break;
            case R.id.fa_btn_similar:
                uriIntent("market://search?q=pub:Example+Developer");
                break;
            default:
                break;
        }
    }
}
