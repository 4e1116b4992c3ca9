package com.global.sdk.model;

/**
 * A new customer-service message (type 2 or 3: media). Field names are the JSON keys.
 */
public class MessageInfo {

    private String message;
    private String name;
    /**
     * Gson leaves 0 when the JSON has no type.
     */
    private int type;

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
