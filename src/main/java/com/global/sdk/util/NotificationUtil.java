/*
 * Polls the server for new customer-service messages and shows each one as a short in-app banner.
 * startPollMessage runs pollMessage on a Timer. pollMessage sends the current user's uid, empty
 * when there is no user, along with the AppsFlyer id. A returned message that has text, or is of
 * type 2 or 3, is passed to showOnlineServiceNotification. That method adds a banner to the top
 * activity's window, fades it in, opens online customer service on tap, and removes it after three
 * seconds.
 */
package com.global.sdk.util;

import android.app.Activity;
import android.app.Service;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.model.MessageInfo;
import com.global.sdk.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 客服消息提示
 */
public class NotificationUtil {

    public static final String TAG = "NotificationUtil";

    /**
     * Prefers BaseActivity.CURRENT_ACTIVITY over GMSDK's activity, so the banner appears on
     * whichever SDK screen is showing. It changes the view tree directly, so it must run on that
     * activity's UI thread.
     */
    public static void showOnlineServiceNotification(String msg, String name){
        Activity activity = GMSDK.getActivity();
        if(BaseActivity.CURRENT_ACTIVITY != null){
            activity = BaseActivity.CURRENT_ACTIVITY;
        }

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup rootView = (ViewGroup) decorView.getChildAt(0);
        // The decor view's background is copied onto its first child before the banner is laid on
        // top.
        rootView.setBackgroundDrawable(decorView.getBackground());

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        View notificationView = layoutInflater.inflate(R.layout.notification_message, null);
        notificationView.setElevation(10);
        notificationView.setTranslationZ(10);
        TextView tvService = notificationView.findViewById(R.id.notification_message_tv_service);
        TextView tvContent = notificationView.findViewById(R.id.notification_message_tv_content);

        tvService.setText(name);
        tvContent.setText(msg);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(500);

        // A tap opens online customer service and removes the banner at once instead of waiting
        // for the timeout.
        notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GMSDK.showOnlineCustomer();
                decorView.removeView(notificationView);
            }
        });

        Activity finalActivity = activity;
        // This background thread waits 3000 ms and then posts the removal to the UI thread,
        // because Android views may only be changed there.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finalActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(notificationView);
                    }
                });
            }
        }.start();
        // The banner is added as a direct child of the decor view at full width and wrapped
        // height, then fades from 0.1 to full opacity over 500 ms.
        decorView.addView(notificationView, layoutParams);
        notificationView.startAnimation(alphaAnimation);
    }

    private static Timer pollTimer;

    /**
     * First poll runs after 1 second, then every 5 minutes. Each call cancels the Timer of the
     * call before, so a second init does not poll twice.
     */
    public static void startPollMessage(){
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollMessage();
            }
        },1000, 5 * 60 * 1000L);
    }

    public static void pollMessage(){
        Log.i(TAG, "pollMessage start");
        String appFlyersId = AppsFlyerLib.getInstance().getAppsFlyerUID(GMSDK.getApplication());
        String uid = "";
        // uid stays empty when Config has no user, so polling still runs before login with only
        // the AppsFlyer id.
        if(Config.getInstance().getmUser() != null){
            uid = Config.getInstance().getmUser().uid;
        }
        Log.i(TAG, "pollMessage id:" + uid + "|" + appFlyersId);
        GmHttpManager.pollNewMessage(uid, appFlyersId, new HttpRequestCallback(){
            @Override
            public void onSuccessObj(Object result) {
                super.onSuccessObj(result);
                // A message with text shows that text; a message of type 2 or 3 without text shows
                // the media_tab_image string; any other message shows nothing.
                if(result != null){
                    MessageInfo messageInfo = ((MessageInfo) result);
                    try {
                        if(StringUtils.isNoEmpty(messageInfo.getMessage())){
                            String name = messageInfo.getName();
                            showOnlineServiceNotification(messageInfo.getMessage(), name);
                        } else if(messageInfo.getType() == 2 || messageInfo.getType() == 3){
                            String msg = GMSDK.getApplication().getString(R.string.media_tab_image);
                            String name = messageInfo.getName();
                            showOnlineServiceNotification(msg, name);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.i(TAG, "pollMessage onreceive:" + response);
            }
        });
    }
}
