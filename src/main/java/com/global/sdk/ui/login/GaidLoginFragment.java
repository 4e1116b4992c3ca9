/*
 * Lists the accounts stored for this device, one row per user id, each with the last login time, a
 * quick-login button and a collapsible list of that user's server and role pairs. onCreateView
 * copies Config's device account list, folds repeated user ids into the shared map of user id to
 * role pairs, and hands the remaining entries to DeviceAccountAdapter. Each row's getView reads
 * that map by user id to fill a nested RoleListAdapter, so the map must be built before rows are
 * drawn. Quick login requests a fast login by device number, then fetches the game URL, closes the
 * screen and reports through callback code 113.
 */
package com.global.sdk.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.model.DeviceAccountInfo;
import com.global.sdk.ui.BaseFragment;
import com.global.sdk.ui.GooglePayManager;
import com.global.sdk.util.StringUtils;
import com.global.sdk.views.ListViewForScrollView;
import com.gm88.gmutils.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @package：com.global.sdk.ui.login
 * @className：GaidLoginFragment
 * @description：设备账号列表
 */
public class GaidLoginFragment extends BaseFragment implements View.OnClickListener {

    //设备账号和角色信息
    private ListView lvDeviceAccount;
    /**
     * Maps a user id to that user's {server name, role name} pairs, index 0 server and index 1
     * role. It is filled in onCreateView and read by every device account row in getView.
     */
    private Map<String, List<String[]>> map;

    private RelativeLayout return_RL, customer_RL;//返回按钮,客服中心


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content_view = inflater.inflate(R.layout.gm_device_account, null, false);
        // A fresh map for each built view, so role pairs from an earlier build are not added a
        // second time.
        map = new HashMap<>();
        return_RL = content_view.findViewById(R.id.rl_choose_account_return);
        customer_RL = content_view.findViewById(R.id.rl_choose_account_customer);

        lvDeviceAccount = content_view.findViewById(R.id.item_user_device_account_role_info);

        return_RL.setOnClickListener(this);
        customer_RL.setOnClickListener(this);

        DeviceAccountAdapter deviceAccountAdapter = new DeviceAccountAdapter(baseActivity);
        if (lvDeviceAccount != null) {
            lvDeviceAccount.setAdapter(deviceAccountAdapter);
        }

        // With a null or empty device list the adapter never receives data, its getCount returns 0
        // and the list stays empty.
        if (Config.getInstance().getDeviceInfoList() != null
                && Config.getInstance().getDeviceInfoList().size() > 0) {
            // This screen's own copy: Config keeps every entry for the next time the view is built.
            List<DeviceAccountInfo> deviceInfoList = new ArrayList<>(Config.getInstance().getDeviceInfoList());

            // Walking from the end lets remove(i) drop an entry without shifting the indexes still
            // to visit. The entry kept for a user is its last one in Config's order. Example:
            // [A(s1,r1), B(s2,r2), A(s3,r3)] gives A→[(s3,r3)] at i=2, B→[(s2,r2)] at i=1, then at
            // i=0 A gains (s1,r1) and is removed, leaving [B, A].
            for (int i = deviceInfoList.size() - 1; i >= 0; i--) {
                String userId = deviceInfoList.get(i).getUser_id();
                String[] roleinfo = new String[]{deviceInfoList.get(i).getServer_name(),
                        deviceInfoList.get(i).getRole_name()};
                // A repeated user id adds its server and role to that user's role list and is then
                // dropped from this screen's copy of the device list.
                if (map.containsKey(userId)) {
                    List<String[]> list = map.get(userId);
                    if (list != null) {
                        list.add(roleinfo);
                    }
                    //删除重复数据
                    deviceInfoList.remove(i);
                } else {
                    List<String[]> list = new ArrayList<String[]>();
                    list.add(roleinfo);
                    map.put(userId, list);
                }

            }
            // The adapter copies these entries into its own list, so this local list can be
            // discarded.
            deviceAccountAdapter.setDataList(deviceInfoList);
        }
        return content_view;

    }

    @Override
    public void onClick(View view) {
        // Matches on view ids, so only the two registered layouts trigger an action and any other
        // id does nothing.
        if (view.getId() == customer_RL.getId()) {//客服
            goKefu();
        } else if (view.getId() == return_RL.getId()) {// 返回
            onBackPressed();
        }
    }

    //角色列表
    static class RoleListAdapter extends BaseAdapter {

        private List<String[]> dataList;
        LayoutInflater inflater;

        RoleListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public void setDataList(List<String[]> dataList) {
            this.dataList = dataList;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // No list yet means no rows, so getView is never asked for a position before
            // setDataList.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item has id 0, since rows are looked up only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            // A new row is inflated only when there is no recycled view; a recycled one carries
            // its ViewHolder in its tag.
            if (convertView == null) {
                viewholder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_user_last_account_role_info_new, null);

                viewholder.tv_role_name = convertView.findViewById(R.id.tv_role_name);//角色名称
                viewholder.tv_role_name_num = convertView.findViewById(R.id.tv_role_name_num);//区服

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();

            }
            // Position 0 in the pair is the server and 1 the role, so the role name goes to the
            // name field and the server to the number field.
            String[] role = dataList.get(position);
            viewholder.tv_role_name.setText(role[1]);
            viewholder.tv_role_name_num.setText(role[0]);


            return convertView;

        }

        private static class ViewHolder {
            TextView tv_role_name;//角色名称
            TextView tv_role_name_num;//区服
        }
    }

    // 设备账号适配器
    class DeviceAccountAdapter extends BaseAdapter {

        private List<DeviceAccountInfo> dataList;
        LayoutInflater inflater;

        public DeviceAccountAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public void setDataList(List<DeviceAccountInfo> dataList) {
            // The list is created once and refilled on later calls, so the caller's list can
            // change afterwards without affecting what is shown.
            if (this.dataList == null) {
                this.dataList = new ArrayList<DeviceAccountInfo>();
            } else {
                this.dataList.clear();
            }
            this.dataList.addAll(dataList);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (dataList == null || dataList.isEmpty()) {
                return 0;
            } else {
                return dataList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            if (convertView == null) {
                viewholder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_new_login_account_list, null);

                viewholder.tv_account_last_item_time = convertView.findViewById(R.id.tv_account_last_item_time);//最后登录
                viewholder.iv_account_icon = convertView.findViewById(R.id.iv_account_icon);// icon
                viewholder.iv_account_icon.bringToFront();
                viewholder.tv_account_last_item_login_account = convertView.findViewById(R.id.tv_account_last_item_login_account);// 账号
                viewholder.tv_account_last_item_login = convertView.findViewById(R.id.tv_account_last_item_login);// 登录账号
                viewholder.lv_role_list = convertView.findViewById(R.id.lv_role_list);
                viewholder.tvbtnLogin = convertView.findViewById(R.id.item_new_login_account_list_tv_login);
                viewholder.ivArrow = convertView.findViewById(R.id.item_new_login_account_list_iv_arrow);
                viewholder.tvCharacters = convertView.findViewById(R.id.item_new_login_account_list_tv_chracters);
                viewholder.llExpand = convertView.findViewById(R.id.item_new_login_account_list_ll_expand);
                viewholder.llRoleInfo = convertView.findViewById(R.id.item_new_login_account_list_ll_role_info);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();

            }
            // Every other value this row shows is rewritten below, because a recycled view still
            // holds the earlier row's text and listeners.
            final DeviceAccountInfo deviceAccountInfo = dataList.get(position);
            // A row whose field is empty is cleared, so a reused row shows nothing of its earlier
            // account. The same holds for the time below.
            if (StringUtils.isNoEmpty(deviceAccountInfo.getUser_id())) {
                viewholder.tv_account_last_item_login_account.setText(deviceAccountInfo.getUser_id());// 账号
            } else {
                viewholder.tv_account_last_item_login_account.setText("");
            }
            if (StringUtils.isNoEmpty(deviceAccountInfo.getLast_login_time())) {
                String last_login_time = deviceAccountInfo.getLast_login_time();

                // The stored time is in seconds; appending "000" turns it into milliseconds, e.g.
                // "1234567890" becomes 1234567890000. A value that is not all digits makes
                // parseLong throw NumberFormatException. Formatting uses the device's default time
                // zone.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(last_login_time + "000")));

                viewholder.tv_account_last_item_time.setText(baseActivity.getString(R.string.gm_last_login) + " " + time);
            } else {
                viewholder.tv_account_last_item_time.setText("");
            }
            // Every row shows the same guest icon, whatever the account.
            viewholder.iv_account_icon.setImageResource(R.drawable.ic_login_guest_new);
            // The login button only gets a listener when a device number is present. Otherwise its
            // listener is removed, so a reused row cannot log into an earlier account.
            if (StringUtils.isNoEmpty(deviceAccountInfo.getDevice_no())) { //快速登录


                viewholder.tvbtnLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The game URL is fetched only after fast login succeeds; a failed login
                        // shows its message as a toast and stops there.
                        GmHttpManager.doFastLogin(deviceAccountInfo.getDevice_no(), new HttpRequestCallback() {
                            @Override
                            public void onSuccess(String data) {

                                GameHttpManager.doGetGameURL(new HttpRequestCallback() {
                                    @Override
                                    public void onSuccess(String data) {
                                        // The screen is closed first, then the login result goes
                                        // out with code 113, then pending purchase orders are
                                        // checked.
                                        dofinish();
                                        CallBackManager.makeCallBack(113, data);
                                        GooglePayManager.getInstance().loginCheckOrderRepair();
                                    }
                                });

                            }

                            @Override
                            public void onFail(String msg) {
                                //验证失败

                                ToastHelper.toast(GMSDK.getActivity(), msg);

                            }
                        });

                    }
                });
            } else {
                viewholder.tvbtnLogin.setOnClickListener(null);
            }
            final ViewHolder fViewholder = viewholder;
            // The listener is set again on each bind and captures this row's holder, so tapping
            // toggles only this row's role panel and swaps the arrow between down and up.
            viewholder.llExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fViewholder.llRoleInfo.getVisibility() == View.VISIBLE) {
                        fViewholder.llRoleInfo.setVisibility(View.GONE);
                        fViewholder.ivArrow.setImageResource(R.drawable.ic_arrow_down_gray);
                    } else {
                        fViewholder.llRoleInfo.setVisibility(View.VISIBLE);
                        fViewholder.ivArrow.setImageResource(R.drawable.ic_arrow_up_gray);
                    }
                }
            });
            String userId = deviceAccountInfo.getUser_id();
            // A new role adapter is made for each bind, so a recycled row never keeps the role
            // list of the account it showed before.
            RoleListAdapter adapter = new RoleListAdapter(baseActivity);
            viewholder.lv_role_list.setAdapter(adapter);
            // Every shown user id was put into the map by onCreateView, so map.get finds a list
            // here. The text is the role count followed by the label, e.g. two roles give "2" plus
            // the label string.
            viewholder.tvCharacters.setText(map.get(userId).size() + getString(R.string.gm_login_find_account_role_name));
            adapter.setDataList(map.get(userId));
            return convertView;
        }

        private class ViewHolder {
            TextView tv_account_last_item_time;//最后登录
            ImageView iv_account_icon;//账号类型icon
            TextView tv_account_last_item_login_account;//账号
            LinearLayout tv_account_last_item_login;//登录账号
            ListViewForScrollView lv_role_list;//角色列表
            TextView tvbtnLogin;
            ImageView ivArrow;
            TextView tvCharacters;
            LinearLayout llExpand;
            LinearLayout llRoleInfo;
        }
    }

}
