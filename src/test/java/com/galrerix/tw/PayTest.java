package com.galrerix.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.global.sdk.GMSDK;
import com.global.sdk.googleutil.Security;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.manager.GMCallback;
import com.global.sdk.ui.GooglePayManager;
import com.global.sdk.util.ConfigManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import standin.backend.BackendServer;

/** Pay, purchase list, order repair, pre-registration reward. */
public class PayTest extends AppTest {

    private static final String PAY = "js doPay {\"productName\":\"Gems\",\"price\":\"0.99\",\"roleId\":\"r1\","
            + "\"serverId\":\"s1\",\"extra\":\"x1\",\"productId\":\"gems_1\"}";
    private final List<String> codes = new ArrayList<>();

    /** Boots and logs in, then records every SDK callback code ("what obj") on its way to the activity. */
    private void boot() throws Exception {
        app.start();
        // The swap below comes after this wait, so codes sent during start and login are not
        // recorded.
        play("wait 3000");
        // The game's own callback is read before it is replaced, so the wrapper can forward each
        // message and the app behaves as it would without the test.
        GMCallback game = ReflectionHelpers.getField(CallBackManager.getInstance(), "callback");
        CallBackManager.getInstance().setCallback(msg -> {
            codes.add(msg.what + " " + msg.obj);
            game.onCallBack(msg);
        });
    }

    private static Map<String, Object> orders() {
        return ReflectionHelpers.getStaticField(BackendServer.class, "orders");
    }

    private static boolean paid(String orderId) {
        return ReflectionHelpers.getField(orders().get(orderId), "paid");
    }

    /** A flag (acknowledged, consumed) of the billing store's purchase. */
    private static boolean held(Purchase p, String flag) {
        Map<String, Object> store = ReflectionHelpers.getStaticField(BillingClient.class, "STORE");
        return ReflectionHelpers.getField(store.get(p.getPurchaseToken()), flag);
    }

    private JSONArray records() throws Exception {
        // The matched line starts with "game doPurchaseListDone ", which is 24 characters long, so
        // substring(24) leaves the JSON array of kept purchase records.
        return new JSONArray(seen(play("js doPurchaseList"), "game doPurchaseListDone ").substring(24));
    }

    @Test
    public void payCreatesOrderAndStartsUnpaidFlowButNotWithoutARequiredField() throws Exception {
        boot();
        // A complete pay request creates one order. With no purchase arriving, the flow reports
        // code 201 with "pay cancel" and sends no purchase info to the game.
        List<String> lines = play(PAY, "wait 1000");
        assertEquals(1, orders().size());
        assertTrue(codes.toString(), codes.contains("201 pay cancel"));
        assertFalse(lines.toString().contains("doPurchaseInfoDone"));
        codes.clear();
        // Dropping the pair together with its trailing comma keeps the JSON valid, so only the
        // missing extra field can stop this request: no new order and no callback code.
        play(PAY.replace("\"extra\":\"x1\",", ""), "wait 1000");
        assertEquals(1, orders().size());
        assertTrue(codes.toString(), codes.isEmpty());
    }

    @Test
    public void paidPurchaseIsNotifiedAcknowledgedReportedAndConsumed() throws Exception {
        boot();
        play(PAY, "wait 1000");
        String orderId = orders().keySet().iterator().next();
        Purchase p = BillingClient.testPurchase("gems_1", "");
        // The purchase info the game receives carries the order's extra, productId and price from
        // PAY.
        JSONObject order = new JSONObject(seen(play("wait 1000"), "game doPurchaseInfoDone ").substring(24));
        assertEquals("x1", order.getString("extra"));
        assertEquals("gems_1", order.getString("productId"));
        assertEquals("0.99", order.getString("price"));
        assertTrue(paid(orderId));
        // After the notify the purchase is acknowledged but not yet consumed; after 2500 ms more
        // it is consumed.
        assertTrue(held(p, "acknowledged"));
        assertFalse(held(p, "consumed"));
        play("wait 2500");
        assertTrue(held(p, "consumed"));
        // A finished purchase leaves no kept record and is reported to analytics.
        assertEquals(0, records().length());
        assertTrue(FirebaseAnalytics.getLoggedEvents().stream().anyMatch(e -> e.name.equals("fire_purchase")));
    }

    @Test
    public void badSignatureIsRefusedByTheSdkAndTheServer() throws Exception {
        boot();
        play(PAY, "wait 1000");
        String orderId = orders().keySet().iterator().next();
        Purchase good = BillingClient.testGrant("gems_1", "");
        Purchase other = BillingClient.testGrant("gems_2", "");
        // The config key accepts the good purchase's own signature and rejects the other's on the
        // same JSON, so the pair built below is a real mismatch.
        String key = ConfigManager.getInstance().getGoogle_billing();
        assertTrue(Security.verifyPurchase(key, good.getOriginalJson(), good.getSignature()));
        assertFalse(Security.verifyPurchase(key, good.getOriginalJson(), other.getSignature()));
        Purchase forged = new Purchase(good.getOriginalJson(), other.getSignature());
        // The forged purchase goes straight to the listener of the billing client that
        // GooglePayManager holds, with response code 0, as a store update would.
        PurchasesUpdatedListener store = ReflectionHelpers.getField(
                ReflectionHelpers.getStaticField(GooglePayManager.class, "billingClient"), "listener");
        store.onPurchasesUpdated(ReflectionHelpers.callConstructor(BillingResult.class, ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "")), Collections.singletonList(forged));
        List<String> lines = play("wait 1000");
        // The SDK refuses it: no purchase info reaches the game, the order stays unpaid, the
        // purchase stays unacknowledged, and one record is kept for repair.
        assertFalse(lines.toString().contains("doPurchaseInfoDone"));
        assertFalse(paid(orderId));
        assertFalse(held(good, "acknowledged"));
        assertEquals(1, records().length());
        // After a restart the server refuses it too, so the order is still unpaid and the record
        // is still listed.
        app.restart();
        play("wait 3000");
        assertFalse(paid(orderId));
        assertEquals(1, records().length());
    }

    @Test
    public void failedNotifyIsKeptListedAndRepairedAtNextLogin() throws Exception {
        boot();
        play(PAY, "wait 1000");
        String orderId = orders().keySet().iterator().next();
        // The backend fails the notify, so the purchase stays unacknowledged and is kept with its
        // order id, product name and raw purchase data.
        BackendServer.failNext("pay_notify");
        Purchase p = BillingClient.testPurchase("gems_1", "");
        assertFalse(play("wait 1000").toString().contains("doPurchaseInfoDone"));
        assertFalse(held(p, "acknowledged"));
        JSONObject record = records().getJSONObject(0);
        assertEquals(orderId, record.getString("orderId"));
        assertEquals("Gems", record.getString("productName"));
        assertEquals(p.getOriginalJson(), record.getString("purchaseData"));
        // Counting starts before the restart because the repair can answer before the wait below.
        // The copied sublist covers every line printed since then.
        int from = app.lines().size();
        app.restart(); // the login's repair may answer while the app starts
        play("wait 4000");
        seen(new ArrayList<>(app.lines().subList(from, app.lines().size())), "game doPurchaseInfoDone ");
        // The repair marks the order paid, consumes the purchase and empties the kept list.
        assertTrue(paid(orderId));
        assertTrue(held(p, "consumed"));
        assertEquals(0, records().length());
    }

    @Test
    public void severalOrdersForAPurchaseOpenRepairDialogAndOrderScreen() throws Exception {
        boot();
        // Two pay calls give two orders for the same product before any purchase exists.
        play(PAY, "wait 1000", PAY, "wait 1000");
        BillingClient.testGrant("gems_1", "");
        // With gems_1 already granted, a third pay call shows the repair dialog. Its ok button
        // then opens the order screen, which lists the one kept purchase.
        seen(play(PAY, "wait 1500"), "dialog OrderRepairDialog");
        seen(play("tap btn_order_repair_ok", "wait 500"), "screen OrderActivity");
        assertEquals(1, records().length());
        // Repairing that item shows the "Several orders match" toast, since two orders share its
        // product.
        seen(play("tap btn_order_item_repair", "wait 1000"), "toast Several orders match");
    }

    @Test
    public void registrationRewardIsFoundAndClaimedOnce() throws Exception {
        boot();
        GMSDK.checkRegistrationType();
        play("wait 500");
        // With no gift purchase, the check reports 1202 with no object.
        assertEquals("1202 null", codes.get(codes.size() - 1));
        Purchase gift = BillingClient.testGrant("gm_pre_register", "");
        GMSDK.checkRegistrationType();
        play("wait 500");
        String found = codes.get(codes.size() - 1);
        // Once the gift is owned, the check reports 1201. The JSON after the five characters "1201
        // " holds the purchase's token and product id.
        assertTrue(found, found.startsWith("1201 "));
        JSONObject obj = new JSONObject(found.substring(5));
        assertEquals(gift.getPurchaseToken(), obj.getString("token"));
        assertEquals("gm_pre_register", obj.getString("productId"));
        GMSDK.sendRegistrationGift(obj.getString("token"), obj.getString("productId"));
        play("wait 500");
        // The first claim of the token reports 1203 with the product id; claiming the same token
        // again reports 1204.
        assertEquals("1203 gm_pre_register", codes.get(codes.size() - 1));
        GMSDK.sendRegistrationGift(obj.getString("token"), obj.getString("productId"));
        play("wait 500");
        assertEquals("1204 gm_pre_register", codes.get(codes.size() - 1));
    }
}
