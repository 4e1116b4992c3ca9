package com.global.sdk.util;

import com.global.sdk.manager.GmHttpManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The heartbeat to the server (this device's id, and the user once logged in): sent at once and
 * then every 60 s until onCancelHeartbeat.
 */
public class HeartLinkCount {

    private static ScheduledExecutorService executor;

    public static synchronized void onCreateHeartbeat(final int type) {
        // Cancelling first keeps a second call from leaving two schedules running.
        onCancelHeartbeat();
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "gm-heartbeat");
            // A daemon thread does not keep the process alive.
            t.setDaemon(true);
            return t;
        });
        // Runs never overlap on the single thread; if doHeartbeat throws, all later runs are
        // suppressed.
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                GmHttpManager.doHeartbeat(type);
            }
        }, 0, 60, TimeUnit.SECONDS);
    }

    public static synchronized void onCancelHeartbeat() {
        if (executor != null) {
            // shutdownNow also interrupts a heartbeat in progress.
            executor.shutdownNow();
            executor = null;
        }
    }
}
