/*
 * Receives the share_info answer: getShareInfo asks HttpProxy to build it with Gson from the data
 * object, and the instance arrives in onSuccessObj.
 */
package com.global.sdk.model;

import java.io.Serializable;

/**
 * What a share shows. Field names are the JSON keys.
 */
public class ShareBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson fills these fields by reflection rather than through the setters, so a key missing from
     * the answer leaves its field null.
     */
    private String link;
    private String title;
    private String photo_url;
    private String message;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
