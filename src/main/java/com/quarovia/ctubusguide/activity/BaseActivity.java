/*
 * Base screen class with shared setup and helpers; RoutesFromStopsActivity extends it. onCreate
 * fills the shared fields that later helpers read: action bar, connectivity manager, fade
 * animation, package info and one date formatter. Subclasses must therefore call super.onCreate
 * before using these helpers, and setSupportActionBar before setTitle or showBackArrow. The date
 * helpers all reuse that one formatter, switching its pattern for parsing and again for output,
 * and they return an empty string or null when parsing fails. Other helpers wrap toasts, dialogs,
 * the keyboard, view visibility, connectivity checks and screen launches, and each launch is
 * followed by the same fade transition.
 */
package com.quarovia.ctubusguide.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.network.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate and again once a toolbar is installed; setTitle and showBackArrow read it
     * and expect it to be non-null.
     */
    private ActionBar actionBar;
    private TextView textViewTitle;

    /**
     * Package details for this app, read by GetVersionCode and playIntent.
     */
    PackageInfo pInfo;
    ConnectivityManager conMgr;
    Animation fadeIn;
    /**
     * One formatter shared by every date helper; each helper applies its own pattern before use,
     * since the previous call leaves whatever pattern it last set.
     */
    SimpleDateFormat dateFormat;
    Animation bottomUp;

    @Override
    protected void onPause() {
        super.onPause();
        // Current focus is null when nothing has focus; hideKeyboard checks for that.
        hideKeyboard(getCurrentFocus());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            actionBar = getSupportActionBar();
            conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            // Flags 0 asks only for the basic package fields, which is enough for the version code
            // and package name.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            dateFormat = new SimpleDateFormat();
        } catch (PackageManager.NameNotFoundException e) {
            showLog("", e);
        }
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // Clears the toolbar's own title, and turns its display off where there is a toolbar_title,
        // so it does not show beside the custom toolbar_title view.
        toolbar.setTitle("");
        textViewTitle = toolbar.findViewById(R.id.toolbar_title);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(textViewTitle == null);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (textViewTitle != null) {
            // Html.fromHtml turns the leading <b> into bold, so the custom title view shows the
            // title in bold; the tag is never closed, so the bold runs to the end of the text.
            textViewTitle.setText(Html.fromHtml("<b>" + title));
        } else {
            actionBar.setTitle(title);
        }
    }

    protected void showBackArrow() {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    protected int GetVersionCode() {
        return pInfo.versionCode;
    }

    /**
     * Reads a dashed day-month-year string and writes day, short month name and year separated by
     * spaces. Month names follow the default locale the formatter was built with. Any parse
     * failure goes to showLog and yields an empty string.
     */
    protected String FormatDate(String d) {
        try {
            dateFormat.applyPattern("dd-MM-yyyy");
            Date date = dateFormat.parse(d);
            dateFormat.applyPattern("dd MMM yyyy");
            return dateFormat.format(date);
        } catch (Exception ex) {
            showLog("", ex);
        }
        return "";
    }

    /**
     * Takes the same input form as FormatDate but returns only the day and short month, leaving
     * the year to FormatHistoryYear.
     */
    protected String FormatHistoryDate(String d) {
        try {
            dateFormat.applyPattern("dd-MM-yyyy");
            Date date = dateFormat.parse(d);
            dateFormat.applyPattern("dd MMM");
            return dateFormat.format(date);
        } catch (Exception ex) {
            showLog("", ex);
        }
        return "";
    }

    /**
     * Returns only the four-digit year from a dashed day-month-year string.
     */
    protected String FormatHistoryYear(String d) {
        try {
            dateFormat.applyPattern("dd-MM-yyyy");
            Date date = dateFormat.parse(d);
            dateFormat.applyPattern("yyyy");
            return dateFormat.format(date);
        } catch (Exception ex) {
            showLog("", ex);
        }
        return "";
    }

    /**
     * Input carries a 24-hour time after the date; output is that time in 12-hour form with an
     * am/pm marker, so a date followed by 18:45:00 becomes 06:45 PM.
     */
    protected String FormatHistoryTime(String d) {
        try {
            dateFormat.applyPattern("dd-MM-yyyy HH:mm:ss");
            Date date = dateFormat.parse(d);
            dateFormat.applyPattern("hh:mm a");
            return dateFormat.format(date);
        } catch (Exception ex) {
            showLog("", ex);
        }
        return "";
    }

    /**
     * Today's date in the same day, short month, year layout that FormatDate produces.
     */
    protected String GetCurrentDate() {
        try {
            Date date = new Date();
            dateFormat.applyPattern("dd MMM yyyy");
            return dateFormat.format(date);
        } catch (Exception ex) {
            showLog("", ex);
        }
        return "";
    }

    // Current time of day only, so it can be compared with times parsed by GetStringToDate
    protected Date GetCurrentTime() {
        // Formatting now as HH:mm:ss and parsing it back drops the date part, so the parsed Date
        // falls on the formatter's default day. At 14:05:30, for example, the result is 14:05:30
        // on that fixed day. Returns null on failure.
        try {
            Date date = new Date();
            dateFormat.applyPattern("HH:mm:ss");
            return dateFormat.parse(dateFormat.format(date));
        } catch (Exception ex) {
            showLog("", ex);
        }
        return null;
    }

    /**
     * Parses an HH:mm:ss string, then formats and reparses it so the result is built the same way
     * as GetCurrentTime's and the two can be compared with before and after. Returns null if the
     * string does not parse.
     */
    protected Date GetStringToDate(String d) {
        try {
            dateFormat.applyPattern("HH:mm:ss");
            Date date1 = dateFormat.parse(d);
            return dateFormat.parse(dateFormat.format(date1));
        } catch (Exception ex) {
            showLog("", ex);
        }
        return null;
    }

    /**
     * Turns a 24-hour HH:mm:ss string into hh:mm a, so 07:05:00 becomes 07:05 AM and 19:05:00
     * becomes 07:05 PM.
     */
    protected String FormatTime(String d) {
        try {
            dateFormat.applyPattern("HH:mm:ss");
            Date date = dateFormat.parse(d);
            dateFormat.applyPattern("hh:mm a");
            return dateFormat.format(date);
        } catch (Exception ex) {
            showLog("", ex);
        }
        return "";
    }

    public String GetStringExtra(String key, Intent intent) {
        return intent.getStringExtra(key);
    }

    /**
     * A missing key gives -1, so callers can tell no value apart from zero.
     */
    public Integer GetIntegerExtra(String key, Intent intent) {
        return intent.getIntExtra(key, -1);
    }

    /**
     * A missing key gives false.
     */
    public boolean GetBooleanExtra(String key, Intent intent) {
        return intent.getBooleanExtra(key, false);
    }

    /**
     * Looks up the color resource for each view and applies it as that view's text color.
     */
    protected void setCustomTextColor(TextView[] views, int id) {
        for (TextView view : views) {
            view.setTextColor(getResources().getColor(id));
        }
    }

    protected void setCustomTextColor(EditText[] views, int id) {
        for (EditText view : views) {
            view.setTextColor(getResources().getColor(id));
        }
    }

    protected void setCustomBackground(EditText[] views, int id) {
        for (EditText view : views) {
            view.setBackgroundResource(id);
        }
    }

    protected void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    protected void InVisibleView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    protected void disableView(View view) {
        view.setEnabled(false);
    }

    protected void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    protected void animateFadeIn(View view) {
        view.startAnimation(fadeIn);
    }

    protected void animateBottomUp(View view) {
        view.startAnimation(bottomUp);
    }

    /**
     * Does nothing for a null view or when the input method service is unavailable; otherwise it
     * hides the keyboard bound to that view's window.
     */
    protected void hideKeyboard(View v) {
        if (isValid(v)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (isValid(imm))
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Requests the keyboard with SHOW_IMPLICIT, which the system may decline when the user has not
     * explicitly asked for input.
     */
    protected void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (isValid(imm))
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the fade pair replaces the default animation for the closing screen.
        BackTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the toolbar back arrow, which showBackArrow enables, by closing this screen;
        // every other item goes straight to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when there is no
     * connectivity manager. From API 21 it walks getAllNetworks; older systems read
     * getAllNetworkInfo instead.
     */
    public boolean isConnectedToInternet() {
        if (conMgr != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                Network[] networks = conMgr.getAllNetworks();
                NetworkInfo networkInfo;
                for (Network mNetwork : networks) {
                    networkInfo = conMgr.getNetworkInfo(mNetwork);
                    // A network that went away since getAllNetworks has no info.
                    if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo[] info = conMgr.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo anInfo : info) {
                        if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    protected void showToast(String s) {
        // Skipped once the activity is finishing, so a closing screen raises no toast.
        if (!isFinishing())
            Toast.makeText(BaseActivity.this, s, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        if (!isFinishing())
            Toast.makeText(BaseActivity.this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    protected void showAlert(int resId) {
        showAlert(getString(resId));
    }

    /**
     * Plain message with an Ok button that only closes it; back or a tap outside also dismisses
     * it.
     */
    protected void showAlert(String message) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton("Ok", null);
            builder.setCancelable(true);
            builder.show();
        }
    }

    /**
     * Not cancelable, so the dialog stays until Ok is tapped, and the given listener receives that
     * tap.
     */
    protected void showAlertWithFinish(String message, DialogInterface.OnClickListener listener) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton("Ok", listener);
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Only Yes runs the listener; No just closes the dialog, and back or an outside tap does not
     * dismiss it.
     */
    protected void showAlertWithYesNo(String message, DialogInterface.OnClickListener listener) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton("Yes", listener);
            builder.setNegativeButton("No", null);
            builder.setCancelable(false);
            builder.show();
        }
    }

    protected void showConnectionAlert() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setMessage("Connection Alert!!\n\nThere might be a problem with your internet connection. Please try again after ensuring your internet is functional");
            builder.setPositiveButton("ok", null);
            builder.setCancelable(true);
            builder.show();
        }
    }

    protected void showLog(String tag, Exception ex) {
    }

    protected void showLog(String tag, String s) {
    }

    /**
     * The overload is chosen by the argument's static type: a List passes only when non-empty, a
     * String only when non-empty, and anything else only when non-null. A String held in an Object
     * variable therefore uses the Object check and passes even when empty.
     */
    public static boolean isValid(List list) {
        return list != null && list.size() > 0;
    }

    public static boolean isValid(Object object) {
        return object != null;
    }

    public static boolean isValid(String value) {
        return value != null && !value.equals("");
    }


    /**
     * Called right after startActivity so the new screen fades in instead of using the default
     * animation.
     */
    protected void FrontTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void BackTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void playIntent() {
        // Opens the store page through the market: scheme; nothing opens when no app handles it.
        try {
            // Builds the store link from this app's own package name.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pInfo.packageName)));
            FrontTransition();
        } catch (ActivityNotFoundException ex) {
            showLog("", ex);
        }
    }

    /**
     * Opens any URI with whatever app handles ACTION_VIEW; if none does, no screen opens and the
     * exception goes to showLog.
     */
    protected void uriIntent(String uri) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            FrontTransition();
        } catch (ActivityNotFoundException ex) {
            showLog("", ex);
        }
    }

    public void mainIntent(Context context) {
        startActivity(new Intent(context, MainActivity.class));
        FrontTransition();
    }

    /**
     * Packs the route id, display name, time and shelter name under the Config extra keys and
     * opens StopByRoutesActivity with them.
     */
    protected void StopByRouteIntent(Context context, String RouteId, String RouteName, String RouteTime, String ShelterName) {
        Intent intent = new Intent(context, StopByRoutesActivity.class);
        intent.putExtra(Config.EXTRA_ROUTE_ID, RouteId);
        intent.putExtra(Config.EXTRA_ROUTE_NAME, RouteName);
        intent.putExtra(Config.EXTRA_ROUTE_TIME, RouteTime);
        intent.putExtra(Config.EXTRA_SHELTER_NAME, ShelterName);
        startActivity(intent);
        FrontTransition();
    }

    /**
     * Shows a long snackbar with an Ok action. The listener is empty, but supplying an action
     * makes the button appear, and tapping it dismisses the bar. The background and action text
     * colors are set on the snackbar view before it is shown.
     */
    public void errorSnackBar(View view, String msg) {
        Snackbar snackbar = Snackbar
                .make(view, msg, Snackbar.LENGTH_LONG)
                .setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        TextView textView = snackBarView.findViewById(R.id.snackbar_action);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the calligraphy library so its font handling reaches the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
