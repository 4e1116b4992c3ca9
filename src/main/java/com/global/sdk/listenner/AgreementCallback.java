package com.global.sdk.listenner;

/**
 * Run by the game when the loading is cancelled (the game's agreement step is over).
 */
public interface AgreementCallback {
    /**
     * Kept by CallBackManager.setmAgreementCallBack, and run with no result data.
     */
    void onCallback();
}
