package com.global.sdk.landui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.global.sdk.ui.VideoPlayActivity;

/**
 * The video screen for landscape play: the same player, held in landscape.
 */
public class LandVideoPlayActivity extends VideoPlayActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the parent has built the player. It may turn to either landscape side, but
        // never to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
