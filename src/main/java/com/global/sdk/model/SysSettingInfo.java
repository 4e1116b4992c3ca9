package com.global.sdk.model;

import java.util.List;

/**
 * The system settings (the settings answer's data). Field names are the JSON keys.
 */
public class SysSettingInfo {

    /**
     * Null when the data has no evaluation object; the same holds for customer and faq.
     */
    private Evaluation evaluation;
    private Customer customer;
    private List<Faq> faq;
    /**
     * Passed to Config.setSettingShareType as given.
     */
    private String share_type;
    /**
     * doGetSysSetting treats only "1" as on, and the same for enable_no_limit_pay.
     */
    private String only_fast_login;
    private String enable_no_limit_pay;

    public Evaluation getEvaluation() {
        return evaluation;
    }

    public Customer getCustomer() {
        return customer;
    }

    public List<Faq> getFaq() {
        return faq;
    }

    public String getShare_type() {
        return share_type;
    }

    public String getOnly_fast_login() {
        return only_fast_login;
    }

    public String getEnable_no_limit_pay() {
        return enable_no_limit_pay;
    }

    /**
     * Review invitation settings: play_time (minutes, comma-separated), game_level (levels,
     * comma-separated), time_interval (the window at login), roast_link.
     */
    public static class Evaluation {
        /**
         * Comma-separated text, as is game_level; split and parse each entry before use.
         */
        private String play_time;
        private String game_level;
        private String time_interval;
        private String roast_link;

        public String getPlay_time() {
            return play_time;
        }

        public String getGame_level() {
            return game_level;
        }

        public String getTime_interval() {
            return time_interval;
        }

        public String getRoast_link() {
            return roast_link;
        }
    }

    /** Customer-service channels; online_customer "1" shows the online customer entry. */
    public static class Customer {
        private String facebook_pageid;
        private String facebook_page;
        /**
         * Only "1" shows the online customer entry.
         */
        private String online_customer;

        public String getFacebook_pageid() {
            return facebook_pageid;
        }

        public String getFacebook_page() {
            return facebook_page;
        }

        public String getOnline_customer() {
            return online_customer;
        }
    }

    /** One question and answer of the FAQ. */
    public static class Faq {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
