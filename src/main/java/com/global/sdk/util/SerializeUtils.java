package com.global.sdk.util;

import com.global.sdk.model.PayNotifyBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Google payments whose notify still has to reach the server, as a JSON array of
 * PayNotifyBean in the SDK's preferences: one record per purchase (its purchase data). It is the
 * store behind PayInfoOrder, the order screen, and the list the game reads (PurchaseList).
 */
public class SerializeUtils {

    private static final String SP_PAY_NOTIFY_LIST = "gm_pay_notify_list";

    /**
     * volatile so the double-checked lock never hands out a half-built instance.
     */
    private static volatile SerializeUtils mInstance = null;

    public static SerializeUtils getInstance() {
        if (mInstance == null) {
            synchronized (SerializeUtils.class) {
                if (mInstance == null)
                    mInstance = new SerializeUtils();
            }
        }
        return mInstance;
    }

    /** Adds the record, or replaces the one kept for the same purchase. */
    public synchronized void savePayNotify(PayNotifyBean payNotify) {
        // If the store is unreadable, saving starts from an empty list and overwrites the records
        // that were there.
        List<PayNotifyBean> list = new ArrayList<>();
        try {
            list = getPayNotifyList();
        } catch (RuntimeException e) {
            // unreadable records are dropped
        }
        for (int i = 0; i < list.size(); i++) {
            // Records match by purchase data, and two null purchase data count as the same
            // purchase.
            if (StringUtils.isEquals(list.get(i).getPurchaseData(), payNotify.getPurchaseData())) {
                list.set(i, payNotify);
                savePayNotifyList(list);
                return;
            }
        }
        list.add(payNotify);
        savePayNotifyList(list);
    }

    /** The kept records, oldest first; throws a runtime exception when the store is unreadable. */
    public synchronized List<PayNotifyBean> getPayNotifyList() {
        // "[]" covers first use. Malformed text makes Gson throw a runtime exception, and a stored
        // "null" parses to null, hence the check.
        List<PayNotifyBean> list = new Gson().fromJson(SharedPreferencesUtil.getString(SP_PAY_NOTIFY_LIST, "[]"),
                new TypeToken<ArrayList<PayNotifyBean>>() {
                }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public synchronized void savePayNotifyList(List<PayNotifyBean> list) {
        // apply updates memory at once and writes to disk later, so a crash before the write can
        // lose this list.
        SharedPreferencesUtil.saveString(SP_PAY_NOTIFY_LIST, new Gson().toJson(list));
    }
}
