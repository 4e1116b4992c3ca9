// Stand-in for the Xiaomi GetApps install-referrer client (com.miui.referrer.api), which is not
// served here. AppsFlyer looks it up by name and uses it when present; its classes also name it, and
// the JVM, unlike Android, will not load them without it. The referrer comes from the GetApps
// store's service, and this host has no GetApps store: a connection answers SERVICE_UNAVAILABLE on
// the main thread and the client never becomes ready, so no referrer details are ever read.
package com.miui.referrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GetAppsReferrerClient {

    public static final int SERVICE_UNAVAILABLE = 1;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Builder newBuilder(Context context) {
            return new Builder();
        }
    }

    public static final class Builder {
        public GetAppsReferrerClient build() {
            return new GetAppsReferrerClient();
        }
    }

    public void startConnection(final GetAppsReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetAppsReferrerSetupFinished(SERVICE_UNAVAILABLE));
    }

    public boolean isReady() {
        return false;
    }

    public void endConnection() {
        // nothing is connected
    }
}
