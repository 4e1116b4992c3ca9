package com.global.sdk.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.global.sdk.GMSDK;

/**
 * Base of the SDK's fragments: keeps the hosting BaseActivity and forwards the common actions
 * (customer service, back, close) to it.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity baseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other host throws ClassCastException here on
        // attach.
        baseActivity = (BaseActivity) context;
    }

    /**
     * Opens the service center.
     */
    public void goKefu() {
        GMSDK.showServiceCenter();
    }

    public void onBackPressed() {
        baseActivity.onBackPressed();
    }

    /**
     * baseActivity is set only in onAttach, so these calls need the fragment attached.
     */
    public void dofinish() {
        baseActivity.dofinish();
    }
}
