/*
 * Tests the feedback form and the helpline list of the main screen under Robolectric. feedback()
 * fills all four form fields, taps submit and returns the form, and error() reads back the error a
 * field was given. The helpline test walks the call flow in order: a confirmation dialog
 * (confirmCall), then the CALL_PHONE request (answerPermission). Each of these helpers idles the
 * main looper so the app's follow-up runs before the next assertion. TransitService keeps
 * submitted feedback in a static list, so the tests compare against the last entry or a size read
 * beforehand rather than an absolute count.
 */
package com.quarovia.ctubusguide.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.quarovia.ctubusguide.AppTest;
import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import transit.TransitService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackAndHelplineTest extends AppTest {

    /**
     * Every field is set, including to empty strings, so each call fully replaces what an earlier
     * call typed. The second test reads errors from the first returned view after later calls,
     * which relies on fragment() giving back the same fragment's view each time.
     */
    private static View feedback(MainActivity main, String name, String email, String phone, String text) {
        View form = fragment(main, FragmentFeedback.class).getView();
        ((EditText) form.findViewById(R.id.ff_txt_name)).setText(name);
        ((EditText) form.findViewById(R.id.ff_txt_email)).setText(email);
        ((EditText) form.findViewById(R.id.ff_txt_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.ff_txt_feedback)).setText(text);
        // Submit is tapped only after all four fields are set, so validation sees the complete
        // input.
        form.findViewById(R.id.ff_btn_submit).performClick();
        return form;
    }

    /**
     * Gives null when validation set no error on that field, which lets a test show that checking
     * stopped at an earlier field.
     */
    private static CharSequence error(View form, int field) {
        return ((EditText) form.findViewById(field)).getError();
    }

    @Test
    public void aValidFeedbackIsPostedAndTheFormCleared() {
        MainActivity main = startMain();
        openSection(main, 5);
        View form = feedback(main, "Asha Rani", "asha@mail.example", "9876543210", "Route 21 was on time");
        assertTrue(alert().startsWith("Feedback Success!!"));
        assertEquals("", text(form, R.id.ff_txt_name));
        assertEquals("", text(form, R.id.ff_txt_feedback));
        // Takes the newest entry because earlier tests in the same run may already have added
        // feedback to the shared list.
        Map<String, String> kept = TransitService.feedback().get(TransitService.feedback().size() - 1);
        assertEquals("Asha Rani", kept.get("Name"));
        assertEquals("9876543210", kept.get("Phone"));
        assertEquals("Route 21 was on time", kept.get("Feedback"));
    }

    @Test
    public void fieldsAreCheckedInOrderWithTheErrorOnTheField() {
        MainActivity main = startMain();
        openSection(main, 5);
        // The size is read before any submit, so the final comparison proves that none of the
        // invalid forms reached the service.
        int kept = TransitService.feedback().size();
        View form = feedback(main, "", "", "", "");
        assertEquals("Enter your name", error(form, R.id.ff_txt_name).toString());
        // The email field is empty and so also invalid, yet it has no error: validation stops at
        // the first failing field, here the name.
        assertNull(error(form, R.id.ff_txt_email));
        // An address with nothing after the '@' must be rejected.
        feedback(main, "Asha", "asha@", "9876543210", "ok");
        assertEquals("Enter valid email", error(form, R.id.ff_txt_email).toString());
        // Ten digits with a space inside are rejected.
        feedback(main, "Asha", "asha@mail.example", "98765 43210", "ok");
        assertEquals("Enter 10 digit valid phone number", error(form, R.id.ff_txt_phone).toString());
        // A country-code prefix gives 13 characters, which is rejected even though the last ten
        // are digits.
        feedback(main, "Asha", "asha@mail.example", "+919876543210", "ok");
        assertEquals("Enter 10 digit valid phone number", error(form, R.id.ff_txt_phone).toString());
        feedback(main, "Asha", "asha@mail.example", "9876543210", "");
        assertEquals("Feedback is required", error(form, R.id.ff_txt_feedback).toString());
        // Drains the main looper so that any work a submit posted has run before the count is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(kept, TransitService.feedback().size());
    }

    /**
     * This is the action of the intent Android starts for a runtime permission request; the
     * Robolectric shadow records it as a started activity.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** Answers the CALL_PHONE request the way the system's permission screen does. */
    private static void answerPermission(MainActivity main, int result) {
        // The next started activity must be the permission request, which proves the app asked for
        // CALL_PHONE after the confirmation.
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(REQUEST_PERMISSIONS, request.getAction());
        // The result code is RESULT_OK even for a refusal, because the grant or refusal is carried
        // only in the results array. That array has one entry, matching the single permission
        // name.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CALL_PHONE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirmCall(String message) {
        AlertDialog dialog = (AlertDialog) dialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHelplineTapAsksForThePermissionThenDialsAndARefusalAlerts() {
        MainActivity main = startMain();
        openSection(main, 4);
        RecyclerView list = fragment(main, FragmentHelpline.class).getView().findViewById(R.id.lrv_list);
        assertEquals(8, list.getAdapter().getItemCount());
        View row = bind(list, 0);
        assertEquals("01722700006", text(row, R.id.ah_txt_sub_title));

        row.performClick();
        confirmCall("Call Enquiry ISBT, Sector 17?");
        // On refusal the app shows an alert, and the null check below proves no call intent
        // followed.
        answerPermission(main, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission is required to make this call.", alert());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The second tap asks again, since the refusal left CALL_PHONE ungranted.
        row.performClick();
        confirmCall("Call Enquiry ISBT, Sector 17?");
        // The permission is granted on the application before the answer is sent, because the
        // forged result alone does not change what a later permission check returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        answerPermission(main, PackageManager.PERMISSION_GRANTED);
        // After the grant the app shows the confirmation a second time rather than dialing at
        // once.
        confirmCall("Call Enquiry ISBT, Sector 17?");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI carries the number shown as the row's subtitle.
        assertEquals("tel:01722700006", call.getDataString());
    }
}
