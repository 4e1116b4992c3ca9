/*
 * Serves SDK settings as a lazily created singleton. Most settings come from an XML asset whose
 * start-tag attributes are flattened into one map keyed "tag_attribute". getValue loads that map
 * on first use and looks entries up by tag and attribute; the field-backed getters return their
 * field when it is non-empty and otherwise fall back to getValue. An auto-test marker and a
 * channel suffix are read from entry names under META-INF in the installed APK. The map is loaded
 * from whatever getConfigName returns at that moment, so setConfigName must be called before the
 * first lookup.
 */
package com.global.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.global.sdk.GMSDK;
import com.gm88.gmutils.SDKLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;

public class ConfigManager {

    private static final String TAG = ConfigManager.class.getName();

    private static final String CONFIG_NAME = "GMConfig.xml";
    private static final String CONFIG_NAME_KR = "GMConfig_kr.xml";

    /**
     * Prefix of the META-INF entry whose name carries the channel; only the part after the last
     * underscore is kept.
     */
    private static final String TAG_CHANNEL = "channel_";

    /**
     * The constants come in pairs of a tag name and one of its attribute names, which getValue
     * joins into a map key; for example, _GMSDK with _GMSDK_APPID reads "gmsdk_appId".
     */
    public static final String _GMSDK = "gmsdk";
    public static final String _GMSDK_APPID = "appId";
    public static final String _GMSDK_ReleaseId = "appReleaseId";
    public static final String _GMSDK_SDKVERSION = "sdkVersion";
    public static final String _GMSDK_APPMODE = "appMode";

    public static final String _GOOGLE = "google";
    public static final String _GOOGLE_PAY = "billing";
    public static final String _GOOGLE_CLIENTID = "clientId";

    public static final String _LINE = "line";
    public static final String _LINE_CHANNEL = "channel";

    public static final String _APPFLYERS = "appflyers";
    public static final String _APPFLYERS_KEY = "key";

    public static final String _GOOGLEAD = "googlead";
    public static final String _GOOGLEAD_CPKEY = "cpkey";
    public static final String _GOOGLEAD_ADKEY = "adkey";

    public static final String _FBAD = "fbad";
    public static final String _FBAD_ADKEY = "adkey";

    public static final String _LOGIN = "login";
    public static final String _LOGIN_TYPE = "type";

    public static final String _HOST = "host";
    public static final String _HOST_PAYURL = "payurl";

    public static final String _AutoTest = "autotest";
    public static final String _AutoTest_MODE = "mode";

    public static final String _REGISTER = "register";
    public static final String _REGISTER_ID = "item_id";
    public static final String _REGISTER_PRICE = "item_price";

    public static final String _FB_PAGE = "fbpage";
    public static final String _FB_PAGE_URL = "pageurl";

    public static final String _TWITTER = "twitter";
    public static final String _TWITTER_KEY = "comsumerkey";
    public static final String _TWITTER_SECRET = "comsumersecret";

    public static final String _GAME_URL = "gameurl";
    public static final String _GAME_URL_TEST = "test";

    private static final String _AIHELP = "aihelp";
    private static final String _AIHELP_APPKEY = "appKey";
    private static final String _AIHELP_APPID = "appId";
    private static final String _AIHELP_DOMAIN = "domain";

    public static final String _CAFE = "cafe";
    public static final String _CAFE_ID = "id";
    public static final String _CAFE_CLIENT_ID = "clientId";
    public static final String _CAFE_CLIENT_SECRET = "clientSecret";

    /**
     * volatile so that threads using the double-checked getInstance see a fully built instance.
     */
    private static volatile ConfigManager mInstance = null;
    /**
     * Override fields: while one stays empty, its getter returns the XML value instead.
     */
    private String google_billing = "";
    private String google_clientId = "";
    private String kefu_urlStart = "";
    private String kefu_urlEnd = "";

    private String line_channel = "";
    private String appflyers_key = "";
    private String googlead_cpkey = "";
    private String googlead_adkey = "";
    private String fbad_adkey = "";
    private String login_type = "";
    private String url_host = "";

    private String pay_url = "";
    private String gameid = "";

    /**
     * Asset file read by readXML2Map; it defaults to CONFIG_NAME and only matters before the map
     * is first loaded.
     */
    String configName = CONFIG_NAME;

    /**
     * Channel suffix cached by getChannel after the APK scan.
     */
    private String mChannel;
    /**
     * 主要是调试用
     **/
    private boolean isTestStatus = false;

    private String sdk_version = "";
    private String sdk_releaseId = "";

    private String pageurl = "";
    private String comsumerkey = "";
    private String comsumersecret = "";

    private String gameurl_test = "";

    private String aihelpDomain = "";
    private String aihelpAppId = "";
    private String aihelpAppKey = "";

    private String cafe_id = "";
    private String cafe_client_id = "";
    private String cafe_client_secret = "";

    /**
     * Shared by the field-backed getters below: return the field when non-empty, otherwise the
     * attribute read through getValue, here from the aihelp tag.
     */
    public String getAihelpDomain() {
        if(TextUtils.isEmpty(aihelpDomain)){
            return getValue(_AIHELP, _AIHELP_DOMAIN);
        }
        return aihelpDomain;
    }

    public String getAihelpAppId(){
        if(TextUtils.isEmpty(aihelpAppId)){
            return getValue(_AIHELP, _AIHELP_APPID);
        }
        return aihelpAppId;
    }

    public String getAihelpAppkey(){
        if(TextUtils.isEmpty(aihelpAppKey)){
            return getValue(_AIHELP, _AIHELP_APPKEY);
        }
        return aihelpAppKey;
    }

    public String getCafe_id() {
        if(TextUtils.isEmpty(cafe_id)){
            return getValue(_CAFE, _CAFE_ID);
        }
        return cafe_id;
    }

    public String getCafe_client_id() {
        if(TextUtils.isEmpty(cafe_client_id)){
            return getValue(_CAFE, _CAFE_CLIENT_ID);
        }
        return cafe_client_id;
    }

    public String getCafe_client_secret() {
        if(TextUtils.isEmpty(cafe_client_secret)){
            return getValue(_CAFE, _CAFE_CLIENT_SECRET);
        }
        return cafe_client_secret;
    }

    public String getGameurl_test() {
        if (TextUtils.isEmpty(gameurl_test)) {
            return getValue(_GAME_URL, _GAME_URL_TEST);
        }
        return gameurl_test;
    }

    public String getPageurl() {
        if (TextUtils.isEmpty(pageurl)) {
            return getValue(_FB_PAGE, _FB_PAGE_URL);
        }
        return pageurl;
    }

    public String getComsumerkey() {
        if (TextUtils.isEmpty(comsumerkey)) {
            return getValue(_TWITTER, _TWITTER_KEY);
        }
        return comsumerkey;
    }

    public String getComsumersecret() {
        if (TextUtils.isEmpty(comsumersecret)) {
            return getValue(_TWITTER, _TWITTER_SECRET);
        }
        return comsumersecret;
    }

    public String getGameid() {
        if (TextUtils.isEmpty(gameid)) {
            return getValue(_GMSDK, _GMSDK_APPID);
        }
        return gameid;
    }

    /**
     * Reads appMode on every call instead of using the isTestStatus field, and any value other
     * than exactly "release" counts as test. This is separate from autoTestStatus, which reports
     * the field set by setAutoTestStatus.
     */
    public boolean isTestStatus() {

        String value = getValue(_GMSDK, _GMSDK_APPMODE);
        return !StringUtils.isEquals(value, "release");
    }


    /**
     * Opens the installed APK at sourceDir as a zip and returns true only if it holds an entry
     * named exactly META-INF/autotest. An I/O error is printed and leaves the result false, and
     * the zip is closed in every case.
     */
    public static boolean autoTestMode(Context c) {
        boolean isTestMode = false;
        String testFilePath = "META-INF/" + _AutoTest;
        ZipFile zFile = null;
        ApplicationInfo appInfo = c.getApplicationInfo();
        String apkSourceDir = appInfo.sourceDir;
        try {
            zFile = new ZipFile(apkSourceDir);
            Enumeration<? extends ZipEntry> zIt = zFile.entries();
            while (zIt.hasMoreElements()) {
                ZipEntry entry = zIt.nextElement();
                if (entry.getName().equals(testFilePath)) {
                    Log.d("测试", "测试模式");
                    isTestMode = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zFile != null) {
                try {
                    zFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isTestMode;
    }

    /**
     * Sets the flag that getUrl_host checks before switching to http; no method here sets it back
     * to false.
     */
    public void setAutoTestStatus() {
        isTestStatus = true;
    }

    public boolean autoTestStatus() {
        return isTestStatus;
    }

    public String getSDKVersion() {
        if (TextUtils.isEmpty(sdk_version)) {
            return getValue(_GMSDK, _GMSDK_SDKVERSION);
        }
        return sdk_version;
    }

    public String getReleaseId() {
        if (TextUtils.isEmpty(sdk_releaseId)) {
            return getValue(_GMSDK, _GMSDK_ReleaseId);
        }
        return sdk_releaseId;
    }

    public String getGoogle_billing() {
        if (TextUtils.isEmpty(google_billing)) {
            return getValue(_GOOGLE, _GOOGLE_PAY);
        }
        return google_billing;
    }

    public String getGoogle_clientId() {
        if (TextUtils.isEmpty(google_clientId)) {
            return getValue(_GOOGLE, _GOOGLE_CLIENTID);
        }
        return google_clientId;
    }

    public String getLine_channel() {
        if (TextUtils.isEmpty(line_channel)) {
            return getValue(_LINE, _LINE_CHANNEL);
        }
        return line_channel;
    }

    public String getAppflyers_key() {
        if (TextUtils.isEmpty(appflyers_key)) {
            return getValue(_APPFLYERS, _APPFLYERS_KEY);
        }
        return appflyers_key;
    }

    public String getGooglead_cpkey() {
        if (TextUtils.isEmpty(googlead_cpkey)) {
            return getValue(_GOOGLEAD, _GOOGLEAD_CPKEY);
        }
        return googlead_cpkey;
    }

    public String getGooglead_adkey() {
        if (TextUtils.isEmpty(googlead_adkey)) {
            return getValue(_GOOGLEAD, _GOOGLEAD_ADKEY);
        }
        return googlead_adkey;
    }

    public String getFbad_adkey() {
        if (TextUtils.isEmpty(fbad_adkey)) {
            return getValue(_FBAD, _FBAD_ADKEY);
        }
        return fbad_adkey;
    }

    public String getLogin_type() {
        if (TextUtils.isEmpty(login_type)) {
            return getValue(_LOGIN, _LOGIN_TYPE);
        }
        return login_type;
    }

    public String getUrl_host() {
        if (TextUtils.isEmpty(url_host)) {
            if (getInstance().autoTestStatus()) {
                //如果使用测试模式，则接口都用http
                return getValue(_HOST, "url").replace("https", "http") + "/api/index.php";
            } else {
                return getValue(_HOST, "url") + "/api/index.php";
            }
        }
        return url_host;
    }

    public String getHost() {
        return getValue(ConfigManager._HOST, "url");
    }

    /**
     * Test status here means isTestStatus(), that is appMode, not the auto-test flag; otherwise
     * "/ticket" is appended to the host url.
     */
    public String getUrl_host_feedback() {
        if (isTestStatus()) {
            return "https://feedback-test.example/ticket";
        } else {
            return getValue(ConfigManager._HOST, "url") + "/ticket";
        }
    }

    public String getUrl_ws() {
        if (isTestStatus()) {
            return "ws://chat-test.example/chat";
        } else {
            String serverUrl = getValue(ConfigManager._HOST, "url");
            if(serverUrl.startsWith("https")){
                serverUrl = serverUrl.replace("https", "ws");
            }else if(serverUrl.startsWith("http")){
                serverUrl = serverUrl.replace("http", "ws");
            }else{
                serverUrl = "";
            }

            return serverUrl + "/chat";
        }
    }

    /**
     * Checks pay_url, as getPay_url does: when it is empty, the notify page under the host url is
     * returned; otherwise pay_url itself is returned.
     */
    public String getPay_host() {
        if (TextUtils.isEmpty(pay_url)) {
            return getValue(ConfigManager._HOST, "url") + "/paynotify-notify-0.html";
        }
        return pay_url;
    }

    public String getPay_url() {
        if (TextUtils.isEmpty(pay_url)) {
            return getValue(ConfigManager._HOST, _HOST_PAYURL);
        }
        return pay_url;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static ConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (ConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new ConfigManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Returns the named attribute of a DOM node, or "" when the node lacks it. The node's
     * attribute map is used without a null check, so the node has to be an element.
     */
    private String getAttrsValue(Node node, String attrs) {
        SDKLog.d(TAG, "[getAttrsValue ...] :  node name:" + node.getNodeName() + "   attrsName:" + attrs);
        NamedNodeMap nameNodeMap = node.getAttributes();
        SDKLog.d(TAG, "nameNodeMap is null ??" + nameNodeMap);
        Node valNode = nameNodeMap.getNamedItem(attrs);
        if (valNode != null) {
            return valNode.getNodeValue();
        } else {
            return "";
        }
    }

    /**
     * Scans the APK only while mChannel is empty, so a non-empty result, including the "-0"
     * fallback, spares later calls the scan.
     */
    public String getChannel() {
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = getBindInfoFromApk(GMSDK.getApplication(), TAG_CHANNEL);
        }
        return mChannel;
    }

    @Deprecated
    public void getFcmToken() {
    }


    /**
     * Loads the map whenever it is empty, which covers the first call and retries after a failed
     * or empty parse. Keys are trimmed and joined with an underscore, so getValue(" host ", "url")
     * reads "host_url". A tag or attribute missing from the XML gives null, as HashMap.get does.
     */
    public String getValue(String key, String name) {
        if (configMap == null || configMap.size() <= 0) {
            configMap = readXML2Map();
        }
        if (key == null || name == null) {
            return "";
        }
        key = key.trim();
        name = name.trim();
        String str = key.concat("_").concat(name);
        return configMap.get(str);
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    /**
     * Starts empty so that the first getValue triggers readXML2Map; it is only replaced inside
     * getValue.
     */
    private Map<String, String> configMap = new HashMap<String, String>();

    /**
     * Streams the configured asset through a pull parser and records every attribute of every
     * start tag; for example, <host url="u" payurl="p"/> adds host_url=u and host_payurl=p. A
     * repeated tag and attribute overwrites the earlier value, and after any exception the map
     * holds only what was parsed before it.
     */
    public Map<String, String> readXML2Map() {
        Map<String, String> map = new HashMap<String, String>();
        InputStream is = null;
        try {
            Log.e(TAG, String.valueOf(GMSDK.getApplication() == null));
            AssetManager am = GMSDK.getApplication().getAssets();
            is = am.open(getConfigName());
            SDKLog.d(TAG, "configName=" + getConfigName());

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String key = parser.getName();
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String keyName = key + "_" + parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);

                            map.put(keyName, value);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "解析xml失败", e);
        } finally {
            // The stream is closed here whether parsing finished or threw.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }


    /**
     * Takes the first APK entry whose name starts with "META-INF/" plus the prefix and returns the
     * text after its last underscore; for example, META-INF/channel_gp_1001 gives "1001". When
     * nothing matches or the APK cannot be read, it returns "-0".
     */
    private static String getBindInfoFromApk(Context c, String tmpPrefix) {
        String curChannel = "";
        ZipFile zFile = null;
        ApplicationInfo appInfo = c.getApplicationInfo();
        String apkSourceDir = appInfo.sourceDir;
        try {
            zFile = new ZipFile(apkSourceDir);
            Enumeration<? extends ZipEntry> zIt = zFile.entries();
            while (zIt.hasMoreElements()) {
                ZipEntry entry = zIt.nextElement();
                String name = entry.getName();
                if (name.startsWith("META-INF/" + tmpPrefix)) {
                    curChannel = name;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zFile != null) {
                try {
                    zFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!"".equals(curChannel)) {
            int index = curChannel.lastIndexOf("_");
            return curChannel.substring(index + 1);
        } else {
            return "-0";
        }
    }

}
