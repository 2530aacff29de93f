/*
 * Base fragment with shared helpers for the screens: input checks, view and keyboard toggles, a
 * reusable progress dialog, toasts and alerts, a connectivity check, and intents that open other
 * activities with a fade transition. onCreate caches the ConnectivityManager that
 * isConnectedToInternet needs, and onPause hides the soft keyboard for whatever view has focus.
 * The toast, alert and dismiss helpers first check isFinishing so they show nothing for a closing
 * activity. All helpers expect the fragment to be attached.
 */
package com.quarovia.ctubusguide.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovia.ctubusguide.activity.RoutesFromStopsActivity;
import com.quarovia.ctubusguide.activity.SearchRoutesActivity;
import com.quarovia.ctubusguide.activity.StopByRoutesActivity;
import com.quarovia.ctubusguide.network.Config;

import java.util.List;

public class FragmentBase extends Fragment {

    @Override
    public void onPause() {
        super.onPause();
        // getCurrentFocus can return null when nothing has focus; the isValid check in
        // hideKeyboard turns that into a no-op.
        hideKeyboard(getActivity().getCurrentFocus());
    }

    /**
     * Created on the first showProgress and reused afterwards, so showProgress and dismissProgress
     * work as a pair on the same dialog.
     */
    ProgressDialog progressDialog;
    ConnectivityManager conMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because isConnectedToInternet returns false while this is still null, which is
        // the case before onCreate has run.
        conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The overload is picked at compile time by the static type: a List goes here, a String to the
     * String form, and any other reference, such as a View, to the Object form. For example,
     * isValid("") and an empty list both give false, while any non-null View gives true.
     */
    public static boolean isValid(List list) {
        return list != null && list.size() > 0;
    }

    public static boolean isValid(Object object) {
        return !(object == null);
    }

    public static boolean isValid(String value) {
        return !(value == null || value.equals(""));
    }

    /**
     * color is a color resource id, resolved through getResources for each view.
     */
    protected void setCustomTextColor(TextView[] view, int color) {
        for (TextView v : view)
            v.setTextColor(getResources().getColor(color));
    }

    protected void setCustomTextColor(EditText[] view, int color) {
        for (EditText v : view)
            v.setTextColor(getResources().getColor(color));
    }

    protected void setCustomBackground(EditText[] view, int background) {
        for (EditText v : view)
            v.setBackgroundResource(background);
    }

    protected void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    protected void disableView(View view) {
        view.setEnabled(false);
    }

    protected void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    protected void hideKeyboard(View view) {
        if (isValid(view)) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isValid(imm))
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isValid(imm))
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void showProgress() {
        // The dialog is made only once per fragment; later calls just reset the message and show
        // it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }

        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        // Not cancelable, so back cannot close it; dismissProgress is the way to remove it.
        progressDialog.setCancelable(false);

    }

    protected void dismissProgress() {
        // Each guard must pass: the activity is not finishing, the dialog was created, and it is
        // on screen. Otherwise the call does nothing.
        if (!getActivity().isFinishing())
            if (progressDialog != null)
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
    }

    public boolean isConnectedToInternet() {
        if (conMgr != null) {
            // API 21 and later list Network objects and look up the info of each one; older
            // releases read getAllNetworkInfo directly. Either way, the first network found in the
            // CONNECTED state returns true.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                Network[] networks = conMgr.getAllNetworks();
                NetworkInfo networkInfo;

                for (Network mNetwork : networks) {
                    networkInfo = conMgr.getNetworkInfo(mNetwork);

                    // A network that went away since getAllNetworks has no info.
                    if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED))
                        return true;

                }
            } else {
                NetworkInfo[] info = conMgr.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo anInfo : info)
                        if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }

                }
            }
        }

        // Reached when there is no manager, no network, or none connected; for example, a network
        // that is only connecting gives false.
        return false;
    }

    protected void showToast(String message) {
        if (!getActivity().isFinishing())
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int stringId) {
        if (!getActivity().isFinishing())
            Toast.makeText(getActivity(), getString(stringId), Toast.LENGTH_SHORT).show();
    }

    protected void showAlert(int stringID) {
        showAlert(getString(stringID));
    }

    protected void showAlert(String msg) {
        if (!getActivity().isFinishing()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage(msg);
            dialog.setPositiveButton("Ok", null);
            dialog.setCancelable(true);
            dialog.show();

        }
    }

    /**
     * Ok runs the given listener and Cancel just closes. The dialog cannot be dismissed by back,
     * so the user must pick one of the two.
     */
    protected void showAlertWithFinish(String msg, DialogInterface.OnClickListener onClickListener) {
        if (!getActivity().isFinishing()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage(msg);
            dialog.setPositiveButton("Ok", onClickListener);
            dialog.setNegativeButton("Cancel", null);
            dialog.setCancelable(false);
            dialog.show();

        }
    }

    protected void showConnectionAlert() {
        if (!getActivity().isFinishing()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage("Connection Alert!!" + "\n\n" + "There might be a problem with your internet connection. Please try again after ensuring your internet is functional");
            dialog.setPositiveButton("ok", null);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    protected void showLog(String logTag, String message) {
    }

    protected void showLog(String logTag, Exception exception) {
    }

    /**
     * Both transitions use the same fade pair. They are called right after startActivity so that
     * the override applies to that launch.
     */
    protected void FrontTransition() {
        getActivity().overridePendingTransition(
                android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void BackTransition() {
        getActivity().overridePendingTransition(
                android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * When no app can handle the URI, startActivity throws ActivityNotFoundException, which is
     * caught here. The screen then stays as it was and FrontTransition is skipped.
     */
    protected void uriIntent(String uri) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            FrontTransition();
        } catch (ActivityNotFoundException ex) {
            showLog("", ex);
        }
    }

    /**
     * Starts the search screen with source and destination under the Config extra keys. The three
     * intent helpers share this shape and differ only in target activity and extras.
     */
    protected void searchRoutesIntent(Context context, String source, String destination) {
        Intent intent = new Intent(context, SearchRoutesActivity.class);
        intent.putExtra(Config.EXTRA_SOURCE, source);
        intent.putExtra(Config.EXTRA_DESTINATION, destination);
        startActivity(intent);
        FrontTransition();
    }

    protected void routesFromStopsIntent(Context context, String StopId, String StopName, String type) {
        Intent intent = new Intent(context, RoutesFromStopsActivity.class);
        intent.putExtra(Config.EXTRA_STOP_ID, StopId);
        intent.putExtra(Config.EXTRA_STOP_NAME, StopName);
        intent.putExtra(Config.EXTRA_STOP_TYPE, type);
        startActivity(intent);
        FrontTransition();
    }

    protected void StopByRouteIntent(Context context, String RouteId, String RouteName) {
        Intent intent = new Intent(context, StopByRoutesActivity.class);
        intent.putExtra(Config.EXTRA_ROUTE_ID, RouteId);
        intent.putExtra(Config.EXTRA_ROUTE_NAME, RouteName);
        startActivity(intent);
        FrontTransition();
    }

}
