/*
 * Shows the pass entries in a plain scrolling list with no click handling. onCreateView binds the
 * RecyclerView and calls FetchData, which prepares the shared Stored.PASS_LIST only when it is not
 * already valid. FetchData then takes that reference into passList and lets DoneFetchingData
 * attach an AdapterPass. Because the list is kept in Stored, later instances of this screen reuse
 * it without preparing it again.
 */
package com.quarovia.ctubusguide.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.adapter.AdapterPass;
import com.quarovia.ctubusguide.model.Pass;
import com.quarovia.ctubusguide.util.Stored;

import java.util.ArrayList;
import java.util.List;

public class FragmentPass extends FragmentBase {

    private static String TAG = FragmentPass.class.getSimpleName();

    // Views
    private RecyclerView lrv_list;

    // List
    private List<Pass> passList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Starts empty so passList is non-null before FetchData replaces it with the stored
            // list.
            passList = new ArrayList<>();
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
            if (!isValid(Stored.PASS_LIST))
                new Stored().PreparePassData();
            passList = Stored.PASS_LIST;
            DoneFetchingData();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    public void DoneFetchingData() {
        try {
            // If the list is empty or invalid no adapter is set and the screen stays blank.
            if (isValid(passList)) {
                AdapterPass adapterPass = new AdapterPass(getActivity(), passList);
                lrv_list.setAdapter(adapterPass);
                lrv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
                lrv_list.setItemAnimator(new DefaultItemAnimator());
                lrv_list.setNestedScrollingEnabled(false);
                lrv_list.setHasFixedSize(false);
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }
}
