// Stand-in for the QooApp open SDK's QooAppCallback (QooApp open SDK), which is not served here.
package com.qooapp.opensdk.common;

public interface QooAppCallback {
    void onSuccess(String response);

    void onError(String error);
}
