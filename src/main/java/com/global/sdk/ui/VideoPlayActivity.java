/*
 * Plays a video from a URL or a file path and ends with one callback. The close button and back
 * send 1001, completion sends 1002, and a player error or a missing source sends 1003. Every
 * outcome goes through done, whose isFinishing check drops any later report.
 */
package com.global.sdk.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.global.sdk.R;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.util.StringUtils;
import com.gm88.gmutils.SDKLog;

/**
 * Plays the "videoUrl" extra, or else the "videoPath" file, and tells the game how it ended:
 * 1002 complete, 1001 closed, 1003 error (also when neither extra is given).
 */
public class VideoPlayActivity extends BaseActivity {
    private static final String TAG = "VideoPlayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_activity_video_play);
        findViewById(R.id.btn_video_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done(1001);
            }
        });
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                done(1002);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                SDKLog.e(TAG, "video error " + what + "/" + extra);
                done(1003);
                // Returning true marks the error as handled, so the completion listener is not
                // called as well.
                return true;
            }
        });
        String videoUrl = getIntent().getStringExtra("videoUrl");
        String videoPath = getIntent().getStringExtra("videoPath");
        // The URL wins when both extras are set; the path is used only when the URL is empty.
        if (StringUtils.isNoEmpty(videoUrl)) {
            videoView.setVideoURI(Uri.parse(videoUrl));
        } else if (StringUtils.isNoEmpty(videoPath)) {
            videoView.setVideoPath(videoPath);
        } else {
            // done finishes the activity, and the return skips start on a view with no source.
            done(1003);
            return;
        }
        videoView.start();
    }

    /** Reports how the video ended, once, and closes the screen. */
    private void done(int what) {
        if (isFinishing()) {
            return;
        }
        CallBackManager.makeCallBack(what);
        finish();
    }

    /** Back closes the video like the close button. */
    @Override
    public void onBackPressed() {
        // super is not called here, because done already finishes the screen after reporting.
        done(1001);
    }
}
