package com.global.sdk.util;

import com.android.billingclient.api.Purchase;
import com.global.sdk.base.Config;
import com.global.sdk.model.OrderInfoBean;
import com.global.sdk.model.PayNotifyBean;
import com.gm88.gmutils.SDKLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Google payments kept on the device until the server has taken their notify: a record is
 * kept when a purchase arrives (doPaySucc) and removed once the server confirmed it
 * (doNotifySucc). The records left are repaired at login, at pay and from the order screen.
 * Stored by SerializeUtils.
 */
public class PayInfoOrder {
    private static final String TAG = "PayInfoOrder";

    /**
     * Keeps a paid purchase as not yet notified: orderId is the SDK order (developerPayload),
     * purchaseId the server's purchase id, with the purchase data, signature, purchase time and
     * the current order's product name and price (the store price when known). The notify URL,
     * response code and isNeedOrderId (the debug drop-order switch) are only logged: the repair
     * needs none of them.
     */
    public static void doPaySucc(int responseCode, String purchaseData, String signature, String purchaseId,
                                 Purchase purchase, String notifyUrl, String developerPayload, boolean isNeedOrderId) {
        SDKLog.d(TAG, "doPaySucc code=" + responseCode + " notifyUrl=" + notifyUrl + " isNeedOrderId=" + isNeedOrderId);
        PayNotifyBean payNotify = new PayNotifyBean();
        payNotify.setOrderId(developerPayload);
        payNotify.setPurchaseId(purchaseId);
        payNotify.setPurchaseData(purchaseData);
        payNotify.setDataSignature(signature);
        // purchase must not be null; the time is in epoch milliseconds and is shown on the order
        // screen.
        payNotify.setOrderTime(purchase.getPurchaseTime());
        OrderInfoBean orderInfo = Config.getInstance().getOrderInfo();
        // With no current order, the name and price stay unset.
        if (orderInfo != null) {
            payNotify.setProductName(orderInfo.getProductName());
            payNotify.setProductPrice(StringUtils.isNoEmpty(orderInfo.getGooglePrice()) ? orderInfo.getGooglePrice() : orderInfo.getProductPrice());
        }
        // A purchase that arrives again replaces its record rather than adding a second one.
        SerializeUtils.getInstance().savePayNotify(payNotify);
    }

    /** The payments whose notify has not reached the server yet (empty when none or unreadable). */
    public static List<PayNotifyBean> doGetNotifyFailed() {
        try {
            // Callers cannot tell an empty store from an unreadable one.
            return SerializeUtils.getInstance().getPayNotifyList();
        } catch (RuntimeException e) {
            SDKLog.e(TAG, "doGetNotifyFailed", e);
            return new ArrayList<>();
        }
    }

    /**
     * The server has this payment: removes its record, found by purchase data (by purchaseId
     * when no purchase data is given).
     */
    public static void doNotifySucc(String purchaseData, String signature, String id) {
        SerializeUtils store = SerializeUtils.getInstance();
        // This is the same lock as SerializeUtils' synchronized methods, so no savePayNotify can
        // slip between the read and the write below.
        synchronized (store) {
            List<PayNotifyBean> list = doGetNotifyFailed();
            Iterator<PayNotifyBean> it = list.iterator();
            boolean removed = false;
            while (it.hasNext()) {
                PayNotifyBean payNotify = it.next();
                // Every record that matches is removed. When both purchaseData and id are empty,
                // nothing matches.
                if (StringUtils.isNoEmpty(purchaseData) ? purchaseData.equals(payNotify.getPurchaseData())
                        : StringUtils.isNoEmpty(id) && id.equals(payNotify.getPurchaseId())) {
                    it.remove();
                    removed = true;
                }
            }
            // Written only when something changed; if the store is unreadable the list is empty
            // and the stored text stays as it was.
            if (removed) {
                store.savePayNotifyList(list);
            }
            SDKLog.d(TAG, "doNotifySucc id=" + id + " removed=" + removed);
        }
    }

    /** Index of the kept record with this purchaseId, -1 when there is none. */
    public static int dogetNotifyFailedPosition(String id) {
        // The index points into a fresh read and holds only until the store next changes. A null
        // id gives -1.
        List<PayNotifyBean> list = doGetNotifyFailed();
        for (int i = 0; i < list.size(); i++) {
            if (id != null && id.equals(list.get(i).getPurchaseId())) {
                return i;
            }
        }
        return -1;
    }
}
