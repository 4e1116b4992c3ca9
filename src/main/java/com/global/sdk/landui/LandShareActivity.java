package com.global.sdk.landui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.global.sdk.ui.ShareActivity;

/**
 * The share screen for landscape games: the same screen, held in landscape.
 */
public class LandShareActivity extends ShareActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the parent has built the screen. It may turn to either landscape side, but
        // never to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
