/*
 * Builds the service center from Config's system settings. The Facebook page and online-service
 * buttons are wired or hidden depending on the customer entry, then each FAQ entry becomes a row
 * of ll_faq_list. Missing settings hide both buttons and leave the list empty.
 */
package com.global.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.global.sdk.model.SysSettingInfo;
import com.global.sdk.util.StringUtils;

/**
 * Service center: the FAQ from the system settings and the customer-service channels (the
 * Facebook page and, when the settings offer it, online customer service).
 */
public class NormalQuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_activity_question);
        findViewById(R.id.btn_question_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View fbPage = findViewById(R.id.btn_question_fb_page);
        View online = findViewById(R.id.btn_question_online);
        SysSettingInfo setting = Config.getInstance().getSetting();
        // A null setting gives a null customer, which both checks below treat as no channel.
        final SysSettingInfo.Customer customer = setting == null ? null : setting.getCustomer();
        if (customer != null && StringUtils.isNoEmpty(customer.getFacebook_page())) {
            fbPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMSDK.doOpenURL(true, customer.getFacebook_page());
                }
            });
        } else {
            fbPage.setVisibility(View.GONE);
        }
        // Online service is offered only when the flag is exactly the string "1". A value of "0",
        // null or anything else hides the button.
        if (customer != null && "1".equals(customer.getOnline_customer())) {
            online.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMSDK.showOnlineCustomer();
                }
            });
        } else {
            online.setVisibility(View.GONE);
        }
        // The buttons are already settled at this point, so returning here only skips the FAQ.
        if (setting == null || setting.getFaq() == null) {
            return;
        }
        LinearLayout faqList = findViewById(R.id.ll_faq_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (SysSettingInfo.Faq faq : setting.getFaq()) {
            // Inflating with attachToRoot false applies the list's layout params without adding
            // the row. addView then appends the rows in the settings' order.
            View row = inflater.inflate(R.layout.gm_item_faq, faqList, false);
            ((TextView) row.findViewById(R.id.tv_faq_question)).setText(faq.getQuestion());
            ((TextView) row.findViewById(R.id.tv_faq_answer)).setText(faq.getAnswer());
            faqList.addView(row);
        }
    }
}
