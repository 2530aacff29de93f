/*
 * Runs the feedback form. A submit click checks the name, email, phone and message fields in that
 * order, and the fields are posted to the feedback URL only when all of them pass and a network is
 * connected. The request receives this fragment as its OnResult. result closes the progress
 * dialog, then clears the form and shows a success alert when the reply is "1", or shows an error
 * alert otherwise.
 */
package com.quarovia.ctubusguide.fragment;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.network.AsyncRequest;
import com.quarovia.ctubusguide.network.Config;
import com.quarovia.ctubusguide.network.OnResult;

import java.util.HashMap;

public class FragmentFeedback extends FragmentBase implements OnResult<String>, View.OnClickListener {

    private EditText ff_txt_name, ff_txt_email, ff_txt_phone, ff_txt_feedback;
    private String TAG = FragmentFeedback.class.getSimpleName();
    private AsyncRequest asyncRequest;

    /**
     * Cancels the last started request when the fragment leaves its activity, since result calls
     * dismissProgress and showAlert, and both of them use getActivity.
     */
    @Override
    public void onDetach() {
        try {
            super.onDetach();
            if (isValid(asyncRequest))
                asyncRequest.cancel(true);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_feedback, container, false);
        GetIds(view);
        SetListener(view);
        return view;
    }

    private void GetIds(View viewId) {
        try {
            ff_txt_name = viewId.findViewById(R.id.ff_txt_name);
            ff_txt_email = viewId.findViewById(R.id.ff_txt_email);
            ff_txt_phone = viewId.findViewById(R.id.ff_txt_phone);
            ff_txt_feedback = viewId.findViewById(R.id.ff_txt_feedback);

        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void SetListener(View viewId) {
        try {
            viewId.findViewById(R.id.ff_btn_submit).setOnClickListener(this);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    /**
     * Stops at the first failing field: it sets that field's error, moves focus there and hides
     * the keyboard, so later fields are not checked until that one is fixed. For example, an empty
     * name together with a bad email shows only the name error.
     */
    public void VerifyData() {
        try {
            if (ff_txt_name.getText().toString().equalsIgnoreCase("")) {
                ff_txt_name.setError("Enter your name");
                ff_txt_name.requestFocus();
                hideKeyboard(ff_txt_name);
            } else if (ff_txt_email.getText().toString().equalsIgnoreCase("") || !Patterns.EMAIL_ADDRESS.matcher(ff_txt_email.getText().toString()).matches()) {
                ff_txt_email.setError("Enter valid email");
                ff_txt_email.requestFocus();
                hideKeyboard(ff_txt_email);
            } else if (ff_txt_phone.getText().toString().equalsIgnoreCase("") || !ff_txt_phone.getText().toString().matches(Config.PATTERN_PHONE)) {
                ff_txt_phone.setError("Enter 10 digit valid phone number");
                ff_txt_phone.requestFocus();
                hideKeyboard(ff_txt_phone);
            } else if (ff_txt_feedback.getText().toString().equalsIgnoreCase("")) {
                ff_txt_feedback.setError("Feedback is required");
                ff_txt_feedback.requestFocus();
                hideKeyboard(ff_txt_feedback);
            } else {
                hideKeyboard(ff_txt_feedback);
                // The connection check comes after validation, so an offline user still sees field
                // errors first.
                if (isConnectedToInternet())
                    SubmitFeedback();
                else
                    showConnectionAlert();
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void SubmitFeedback() {
        try {
            // Shown before the request starts and not cancelable, so the form stays blocked until
            // result dismisses it.
            showProgress();
            String url = Config.BASE_URL + Config.URL_FEEDBACK;

            // Field values are sent as entered, untrimmed, under the Config parameter names.
            HashMap<String, String> param = new HashMap<>();
            param.put(Config.PARAM_URL_FEEDBACK_NAME, ff_txt_name.getText().toString());
            param.put(Config.PARAM_URL_FEEDBACK_EMAIL, ff_txt_email.getText().toString());
            param.put(Config.PARAM_URL_FEEDBACK_PHONE, ff_txt_phone.getText().toString());
            param.put(Config.PARAM_URL_FEEDBACK_MSG, ff_txt_feedback.getText().toString());

            asyncRequest = new AsyncRequest(url, param, this, true);
            asyncRequest.execute();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    public void onClick(View view) {
        VerifyData();
    }

    @Override
    public void result(String result) {
        try {
            dismissProgress();
            // isValid rejects null and empty replies first; any reply other than "1", ignoring
            // case, counts as a failure.
            if (isValid(result) && result.equalsIgnoreCase("1")) {
                // The form is cleared only on success, so after a failure the user can resend
                // without retyping.
                ff_txt_name.setText("");
                ff_txt_email.setText("");
                ff_txt_phone.setText("");
                ff_txt_feedback.setText("");

                showAlert("Feedback Success!!" + "\n\n" + "Thank you for your feedback\n\nWe appreciate you took the time to provide this feedback.");
            } else {
                showAlert("An error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.");
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }
}
