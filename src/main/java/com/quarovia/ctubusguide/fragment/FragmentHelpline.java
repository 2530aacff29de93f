/*
 * Shows a scrolling list of helpline entries and lets the user phone one after confirming.
 * onCreateView binds the RecyclerView and calls FetchData, which prepares the shared
 * Stored.HELPLINE_LIST only when it is not already valid, then hands it to DoneFetchingData to
 * attach the adapter. A row click records its position in selectedPosition and opens CallDialog.
 * Confirming either places the call or asks for CALL_PHONE, and onRequestPermissionsResult reopens
 * the same dialog once granted, so selectedPosition must stay set across that round trip.
 */
package com.quarovia.ctubusguide.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.adapter.AdapterHelpline;
import com.quarovia.ctubusguide.model.Helpline;
import com.quarovia.ctubusguide.network.Config;
import com.quarovia.ctubusguide.util.Stored;

import java.util.ArrayList;
import java.util.List;

public class FragmentHelpline extends FragmentBase {

    private String TAG = FragmentHelpline.class.getSimpleName();

    // Views
    private RecyclerView lrv_list;

    // List
    private List<Helpline> helplineList;

    /**
     * Index into helplineList of the row last clicked. It stays -1 until a click sets it, and
     * CallDialog reads it as a list index, so CallDialog is only meant to run after a row click.
     */
    private int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            helplineList = new ArrayList<>();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recycle_view, container, false);
        GetIds(view);
        FetchData();
        return view;
    }

    private void GetIds(View viewId) {
        try {
            lrv_list = viewId.findViewById(R.id.lrv_list);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    public void FetchData() {
        try {
            // The list lives in Stored, so once it is valid, later views of this screen reuse it
            // without preparing it again.
            if (!isValid(Stored.HELPLINE_LIST))
                new Stored().PrepareHelplineData();
            helplineList = Stored.HELPLINE_LIST;
            DoneFetchingData();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    public void DoneFetchingData() {
        try {
            // With an empty or invalid list no adapter is attached and the RecyclerView stays
            // blank.
            if (isValid(helplineList)) {
                AdapterHelpline adapterHelpline = new AdapterHelpline(getActivity(), helplineList, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The clicked view's tag is cast to int and used as an index into
                        // helplineList, so the adapter must tag each clickable view with an
                        // Integer position.
                        selectedPosition = (int) view.getTag();
                        CallDialog();
                    }
                });
                lrv_list.setAdapter(adapterHelpline);
                lrv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
                lrv_list.setItemAnimator(new DefaultItemAnimator());
                lrv_list.setNestedScrollingEnabled(false);
                lrv_list.setHasFixedSize(false);
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void MakeCall(String mobileNo) {
        try {
            // ACTION_CALL places the call directly rather than opening the dialer, and it needs
            // the CALL_PHONE permission, which CallDialog checks before calling this.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + mobileNo));
            startActivity(intent);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Config.PERMISSIONS_REQUEST_CALL:
                // An empty grantResults array means the request was interrupted, and it is handled
                // like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting does not dial at once; the confirmation dialog is shown again so
                    // the user confirms with the permission now in place.
                    CallDialog();
                } else {
                    showAlert("Permission is required to make this call.");
                }
                break;
        }
    }

    public void CallDialog() {
        try {
            showAlertWithFinish("Call " + helplineList.get(selectedPosition).getName() + "?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // The permission is checked when the user confirms rather than on click, so a
                    // denied or revoked permission is requested again on the next attempt.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, Config.PERMISSIONS_REQUEST_CALL);
                    } else {
                        MakeCall(helplineList.get(selectedPosition).getNumber());
                    }
                }
            });
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }
}
