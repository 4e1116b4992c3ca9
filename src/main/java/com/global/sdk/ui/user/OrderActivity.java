/*
 * Lists the payments kept on the device whose notify has not reached the server, and lets the user
 * send each one again. onCreate wires the close button, the list, its empty view and the adapter,
 * then calls refresh. refresh copies the stored records into orders, the one list the adapter
 * reads. Each row's repair button passes its record to GooglePayManager.doOrderRepair. Only the
 * success callback re-reads the store, so the list shows whatever the repair left there, while
 * failure and multiple-order replies only toast.
 */
package com.global.sdk.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.global.sdk.R;
import com.global.sdk.listenner.GoogleOrderRepairListener;
import com.global.sdk.model.PayNotifyBean;
import com.global.sdk.ui.BaseActivity;
import com.global.sdk.ui.GooglePayManager;
import com.global.sdk.util.PayInfoOrder;
import com.global.sdk.util.StringUtils;
import com.global.sdk.util.ToastUtil;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Order repair: lists the payments whose notify has not reached the server (PayInfoOrder); each
 * row's repair button sends that payment to the server again and toasts the result.
 */
public class OrderActivity extends BaseActivity {

    /**
     * Filled in place by refresh, so the adapter always reads this same list object.
     */
    private final List<PayNotifyBean> orders = new ArrayList<>();
    private final OrderAdapter adapter = new OrderAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_activity_order);
        findViewById(R.id.btn_order_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.lv_order_list);
        // While orders is empty the ListView hides itself and shows tv_order_empty instead.
        listView.setEmptyView(findViewById(R.id.tv_order_empty));
        listView.setAdapter(adapter);
        // Runs after setAdapter, so the notify in refresh reaches a list that already has its
        // adapter.
        refresh();
    }

    private void refresh() {
        orders.clear();
        orders.addAll(PayInfoOrder.doGetNotifyFailed());
        // Without this the ListView keeps its old row count and rows after the list contents
        // change.
        adapter.notifyDataSetChanged();
    }

    private void repair(PayNotifyBean payNotify) {
        GooglePayManager.getInstance().doOrderRepair(payNotify, new GoogleOrderRepairListener() {
            @Override
            public void onSuccess() {
                ToastUtil.toast(OrderActivity.this, getString(R.string.gm_order_repair_success));
                // Reloads from PayInfoOrder, so a record the repair removed from the store drops
                // out of the list.
                refresh();
            }

            @Override
            public void onFailed() {
                ToastUtil.toast(OrderActivity.this, getString(R.string.gm_order_repair_failed));
            }

            @Override
            public void onOrderMultiple(JSONArray order_list, PayNotifyBean payNotify) {
                // Only a toast; the list is not reloaded here.
                ToastUtil.toast(OrderActivity.this, getString(R.string.gm_order_repair_multiple));
            }
        });
    }

    private class OrderAdapter extends BaseAdapter {
        /**
         * Locale.US keeps the digits ASCII whatever the device locale is; getView is the only
         * place it is used.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so ids are not stable across refresh.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row has every field and the listener set again below, so nothing from its
            // previous record stays.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(OrderActivity.this).inflate(R.layout.gm_item_order, parent, false);
            // Final so the click listener captures the record bound now; the order id shown falls
            // back to purchaseId when orderId is null or "", and a time of 0 or less shows as "".
            final PayNotifyBean payNotify = orders.get(position);
            ((TextView) row.findViewById(R.id.tv_order_item_name)).setText(payNotify.getProductName());
            ((TextView) row.findViewById(R.id.tv_order_item_price)).setText(payNotify.getProductPrice());
            ((TextView) row.findViewById(R.id.tv_order_item_id)).setText(getString(R.string.gm_order_id,
                    StringUtils.isNoEmpty(payNotify.getOrderId()) ? payNotify.getOrderId() : payNotify.getPurchaseId()));
            ((TextView) row.findViewById(R.id.tv_order_item_time)).setText(payNotify.getOrderTime() > 0 ? format.format(new Date(payNotify.getOrderTime())) : "");
            // Replaced on each bind, so a recycled row repairs its current record, not an earlier
            // one.
            row.findViewById(R.id.btn_order_item_repair).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    repair(payNotify);
                }
            });
            return row;
        }
    }
}
