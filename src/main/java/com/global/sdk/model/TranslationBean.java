package com.global.sdk.model;

/**
 * A translation answer. Field names are the JSON keys.
 */
public class TranslationBean {

    private String target_text;
    /**
     * Echoes the robot value sent with the request.
     */
    private String extra;

    public String getTarget_text() {
        return target_text;
    }

    public String getExtra() {
        return extra;
    }
}
