package com.global.sdk.base;

/**
 * SharedPreferences keys (and prefs file name prefixes) the SDK keeps its counters and records under.
 */
public class EventInfo {
    /** Minutes played in the game, counted once a minute. */
    public static final String SP_GAME_LIVE_TIME = "gm_game_live_time";
    /** Five-minute ticks the app has been running. */
    public static final String SP_APP_LIVE_TIME = "gm_app_live_time";
    /** Prefix of the key (followed by the uid) of the roles a user played. */
    public static final String SP_GAME_ROLE_LIST_INFO = "gm_game_role_list_";
    /** Prefix of the prefs file (followed by the purchase token) of a Google purchase's order. */
    public static final String SP_GOOGLE_PAY_LIST_INFO = "gm_google_pay_list_";
}
