/*
 * Shows a list of nearby Wi-Fi networks, lets the user pick one and enter a password, and asks
 * DeviceWifiManager to connect to it. Scan results are deduplicated into WifiStateInfo entries,
 * sorted and shown through ItemAdapter. One entry is marked chosen, and its index is kept in
 * currentPos. The chosen SSID is copied into a text view, and the link button reads the SSID from
 * that view. Progress comes in two ways: UpdateWifiHandler gets Wi-Fi state and list messages from
 * DeviceWifiManager, and BroadcastReceiverForLinkAct gets link broadcasts that mark the linked
 * entry and re-enable the link button.
 */
package com.renvevel.aiproforremote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.MessageName;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.DeviceLinkStateTrace;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;
import com.renvevel.aiproforremote.widget.AutoHideTip;
import com.renvevel.aiproforremote.widget.ToggleButtonEx;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LinkAct extends BaseActivity implements TopFunctionBarInterface {
    TopFunctionBar topFunctionBar;

    TextView tv_CurrentWifiSSID;
    Button btn_Link;
    EditText ed_password;
    ListView lv_wifilist;
    AutoHideTip autoHideTip;
    ToggleButtonEx toggleBtnExPasswordTip;

    ItemAdapter itemAdapter;
    /**
     * Backing list for itemAdapter, which is built on this same list. Code changes the list in
     * place and then calls notifyDataSetChanged, and never replaces the list, so the adapter keeps
     * seeing the current data.
     */
    ArrayList<WifiStateInfo> wifiInfoList;
    /**
     * Index in wifiInfoList of the entry whose isChoise is true, or -1 before any list has been
     * built. It must be moved whenever a sort reorders the list, as getLinkedWifi does.
     */
    int currentPos;

    UpdateWifiHandler updateWifiHandler;
    BroadcastReceiverForLinkAct broadcastReceiverForLinkAct;

    /**
     * Password length limits, both inclusive, used by StateAndPasswordCheck: 7 characters is
     * rejected as too short, 8 and 18 pass, and 19 is rejected as too long.
     */
    final static int PASSWORD_MIN = 8;
    final static int PASSWORD_MAX = 18;
    /**
     * An SSID that contains either of these substrings is flagged isPurposeID in updateWifiList.
     * Flagged entries sort ahead of other networks and are drawn in blue.
     */
    final static String DEVICEWIFI_SYSMBOL1 = "amba_boss";
    final static String DEVICEWIFI_SYSMBOL2 = "RENVEVEL_";
    /**
     * Divisor for the row parity test in getView: even positions get one background colour and odd
     * positions get the other.
     */
    final static int EVENNUMBER = 2;
    final static String DEFAULT_PASSWORD = "99999999";

    @Override
    protected void initMember() {
        // The list has to exist before initWidget, because initWidget hands this list to the
        // adapter.
        wifiInfoList = new ArrayList<>();
        currentPos = -1;
        updateWifiHandler = new UpdateWifiHandler();
        broadcastReceiverForLinkAct = new BroadcastReceiverForLinkAct();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_link;
    }

    @Override
    protected void findWidget() {
        topFunctionBar = (TopFunctionBar) this.findViewById(R.id.act_link_topfunctionbar);
        tv_CurrentWifiSSID = (TextView) this.findViewById(R.id.act_link_tv_wifissid);
        btn_Link = (Button) this.findViewById(R.id.act_link_btn_link);
        ed_password = (EditText) this.findViewById(R.id.act_link_et_password);
        lv_wifilist = (ListView) this.findViewById(R.id.act_link_lv_wifilist);
        autoHideTip = (AutoHideTip) this.findViewById(R.id.act_link_autohidetip);
        toggleBtnExPasswordTip = (ToggleButtonEx) this.findViewById(R.id.act_link_tbtnex_passwordtip);
        super.findWidget();
    }

    @Override
    protected void initWidget() {
        // The adapter is built on wifiInfoList itself, so entries added or removed in later
        // updates show up once notifyDataSetChanged is called.
        itemAdapter = new ItemAdapter(this, wifiInfoList);
        lv_wifilist.setAdapter(itemAdapter);
        topFunctionBar.setResponse(this);
        lv_wifilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateCheckState(position);
            }
        });
        btn_Link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If a session is already up and the linked SSID equals the one shown as chosen,
                // only a toast is shown and no new connect request is sent.
                if (DeviceLinkState.getInstance().getSessionState() &&
                        DeviceLinkState.getInstance().getWifiSSID()
                                .equals(tv_CurrentWifiSSID.getText().toString())) {
                    Application.showToast(R.string.tip_device_already_link);
                } else if (StateAndPasswordCheck(ed_password.getText().toString())) {
                    // The SSID comes from the text view and not from wifiInfoList, so the request
                    // targets whatever OnClick last wrote there.
                    DeviceWifiManager.getInstance().Connect(tv_CurrentWifiSSID.getText().toString(), ed_password.getText().toString());
                    showAutoHideTip(R.string.tip_wifi_linking);
                    // Disabled to stop repeated connect requests. The receiver turns the button
                    // back on when a link failure or link success broadcast arrives.
                    btn_Link.setEnabled(false);
                }
            }
        });
        // If a link is already in progress when the screen opens, the button starts out disabled,
        // as if the user had just pressed it.
        if (DeviceLinkStateTrace.getInstance().getLinkState()) {
            btn_Link.setEnabled(false);
        }

        // The toggle switches the password field between plain text and masked input. Only the
        // input variation changes; the typed text stays the same.
        toggleBtnExPasswordTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        super.initWidget();
    }

    @Override
    protected void initOther() {
        // From here on, DeviceWifiManager posts state and list messages to this activity's
        // handler. onDestroy sets the handler back to null.
        DeviceWifiManager.getInstance().setHandler(updateWifiHandler);
        getWifiList();
        IntentFilter intentFilter = IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_DEVICELINKSTATE);
        // The link-trace filter group is requested with the device-link filter passed in, and only
        // that one filter object is registered. The receiver's onReceive tells the actions apart
        // by their action string.
        IntentFilterFactory.getIntentFilter(IntentFilterFactory.INTENTFILTER_LINKTRACE, intentFilter);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, broadcastReceiverForLinkAct, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.initOther();
    }

    @Override
    protected void onDestroy() {
        // Detaches the handler and the receiver before teardown, so no later message or broadcast
        // touches this activity's views.
        DeviceWifiManager.getInstance().setHandler(null);
        unregisterReceiver(broadcastReceiverForLinkAct);
        super.onDestroy();
    }

    /**
     * If Wi-Fi is off, it is switched on and only a tip is shown. The list is built later, when
     * the manager reports WIFI_LIST_CHANGE through the handler; see its WIFI_STATE_ENABLED case.
     * If Wi-Fi is already on, the list is rebuilt at once.
     */
    protected void getWifiList() {
        if (!DeviceWifiManager.getInstance().getWifiState()) {
            DeviceWifiManager.getInstance().setWifiState(true);
            showAutoHideTip(R.string.tip_start_wifi);
        } else {
            updateWifiList();
        }
    }

    /**
     * While DeviceLinkStateTrace reports a link in progress, the tip is shown with showTipNoHide.
     * Otherwise it is shown with showTip.
     */
    public void showAutoHideTip(int resid) {
        if (DeviceLinkStateTrace.getInstance().getLinkState()) {
            autoHideTip.showTipNoHide(resid);
        } else {
            autoHideTip.showTip(resid);
        }

    }

    /**
     * Rebuilds the whole list from the current scan results: one entry per distinct SSID,
     * device-marked and linked flags set, sorted, and the first entry marked chosen. The adapter
     * is refreshed even when there are no results, so an empty list shows no rows.
     */
    public void updateWifiList() {
        showAutoHideTip(R.string.tip_get_wifi_list);
        wifiInfoList.clear();
        WifiManager mWifiManager = (WifiManager)
                Application.getInstance().getSystemService(Context.WIFI_SERVICE);
        // startScan only requests a new scan. getScanResults returns whatever results the system
        // last stored, so a later WIFI_LIST_CHANGE message brings the fresher list.
        mWifiManager.startScan();
        List<ScanResult> scanResultList = mWifiManager.getScanResults();
        // The shared link flag is cleared here. The loop below marks the linked entry again, but
        // only in this list and only when a session is active.
        DeviceLinkState.getInstance().setWifiIsLink(false);
        boolean bIsExist;
        if (null != scanResultList) {
            for (ScanResult result : scanResultList) {
                bIsExist = false;
                // Removes duplicate SSIDs, keeping the first one. For example, two access points
                // both named "Home" give a single "Home" entry.
                for (WifiStateInfo compare : wifiInfoList) {
                    if (compare.strSSID.equals(result.SSID)) {
                        bIsExist = true;
                        break;
                    }
                }
                if (bIsExist) {
                    continue;
                }
                WifiStateInfo tmpInfo = new WifiStateInfo(result.SSID);
                if (result.SSID.contains(DEVICEWIFI_SYSMBOL1) ||
                        result.SSID.contains(DEVICEWIFI_SYSMBOL2)) {
                    tmpInfo.setPurposeID(true);
                }
                // An entry is marked linked only when a session is active and its SSID equals the
                // session's SSID, so at most one distinct SSID can be marked linked.
                if (DeviceLinkState.getInstance().getSessionState() &&
                        tmpInfo.strSSID.equals(DeviceLinkState.getInstance().getWifiSSID())) {
                    tmpInfo.isLink = true;
                }
                wifiInfoList.add(tmpInfo);
            }

            // Order is the linked network first, then device networks, then shorter SSIDs first.
            // For example, "RENVEVEL_1" (8 chars) comes before "RENVEVEL_10" (9 chars).
            Collections.sort(wifiInfoList, new Comparator<WifiStateInfo>() {
                @Override
                public int compare(WifiStateInfo lhs, WifiStateInfo rhs) {
                    if (lhs.isLink) {
                        return -1;
                    }
                    if (rhs.isLink) {
                        return 1;
                    }
                    if (lhs.isPurposeID && !rhs.isPurposeID) {
                        return -1;
                    }
                    if (rhs.isPurposeID && !lhs.isPurposeID) {
                        return 1;
                    }

                    if (lhs.strSSID.length() > rhs.strSSID.length()) {
                        return 1;
                    }
                    if (lhs.strSSID.length() < rhs.strSSID.length()) {
                        return -1;
                    }
                    return 0;
                }
            });

            // A non-empty result list always yields at least one entry, so index 0 exists here.
            // After the sort, that entry is the linked network if there is one, and otherwise the
            // top device network.
            if (!scanResultList.isEmpty() && scanResultList.get(0) != null) {
                wifiInfoList.get(0).setChoise(true);
                currentPos = 0;
            }
        }
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the single chosen mark from currentPos to pos and redraws the rows. Calling it with
     * the current position does nothing.
     */
    private void updateCheckState(int pos) {
        if (currentPos != pos) {
            wifiInfoList.get(currentPos).setChoise(false);
            wifiInfoList.get(pos).setChoise(true);
            itemAdapter.notifyDataSetChanged();
            currentPos = pos;
        }
    }

    /**
     * Checks only the length of the password, against PASSWORD_MIN and PASSWORD_MAX. On failure it
     * shows the matching tip and returns false, so the caller sends no connect request.
     */
    boolean StateAndPasswordCheck(String password) {
        if (password.length() < PASSWORD_MIN) {
            autoHideTip.showTip(R.string.tip_password_short);
            return false;
        }
        if (password.length() > PASSWORD_MAX) {
            autoHideTip.showTip(R.string.tip_password_long);
            return false;
        }
        return true;
    }

    @Override
    public void onClickBack() {
        this.finish();
    }

    @Override
    public void onClickChooseBtn() {

    }

    @Override
    public void onClickFunctionBtn() {
        // The top bar's function button rescans by calling getWifiList. That call turns Wi-Fi on
        // first if it is off.
        this.getWifiList();
    }

    @Override
    public void onClickMore(boolean isTopLayout) {

    }

    /**
     * One row of the list. The sorts, the adapter and the click logic in this activity read and
     * write its fields directly, not through the getters and setters.
     */
    class WifiStateInfo implements Comparable<WifiStateInfo> {
        private String strSSID;
        private boolean isLink;
        /**
         * True for exactly one entry after updateWifiList has built a non-empty list. currentPos
         * points at that entry.
         */
        private boolean isChoise;
        /**
         * Set when the SSID contains one of the two device markers.
         */
        private boolean isPurposeID;

        public WifiStateInfo(String strSSID, boolean isLink, boolean isChoise, boolean isPurposeID) {
            this.strSSID = strSSID;
            this.isLink = isLink;
            this.isChoise = isChoise;
            this.isPurposeID = isPurposeID;
        }

        public WifiStateInfo(String strSSID) {
            this.strSSID = strSSID;
        }

        public boolean isLink() {
            return isLink;
        }

        public void setLink(boolean link) {
            isLink = link;
        }

        public boolean isChoise() {
            return isChoise;
        }

        public void setChoise(boolean choise) {
            isChoise = choise;
        }

        public boolean isPurposeID() {
            return isPurposeID;
        }

        public void setPurposeID(boolean purposeID) {
            isPurposeID = purposeID;
        }

        @Override
        public int compareTo(WifiStateInfo another) {
            if (this.isLink) {
                return 1;
            } else if (another.isLink) {
                return -1;
            } else {
                if (this.isPurposeID) {
                    return 1;
                } else if (another.isPurposeID) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }


    /**
     * Binds each WifiStateInfo to a row that shows the SSID, a linked or unlinked icon and a
     * toggle that shows and changes which entry is chosen.
     */
    public class ItemAdapter extends ArrayAdapter<WifiStateInfo> {


        public ItemAdapter(Context context) {
            super(context, 0);
        }

        /**
         * Resource id 0 is passed because getView inflates its own row layout and never uses
         * ArrayAdapter's default view.
         */
        public ItemAdapter(Context context, List<WifiStateInfo> dataList) {
            super(context, 0, dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final WifiStateInfo info = getItem(position);
            ViewHolder viewHolder = null;
            OnClick onClick;
            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).
                        inflate(R.layout.lvlayout_item_wifilist, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_wifissid = (TextView) convertView
                        .findViewById(R.id.lvlayout_item_wifilist_tv_ssid);
                viewHolder.iv_wifistate = (ImageView) convertView
                        .findViewById(R.id.lvlayout_item_wifilist_tgbtn_linkstate);
                viewHolder.tgbtn_select = (ToggleButtonEx) convertView
                        .findViewById(R.id.lvlayout_item_wifilist_tgbtn_choise);
                onClick = new OnClick();
                viewHolder.tgbtn_select.setOnCheckedChangeListener(onClick);
                convertView.setTag(viewHolder);
                // The listener is stored as a keyed tag, keyed by the toggle's view id, so a
                // recycled row returns the same OnClick that is already attached to its toggle.
                convertView.setTag(viewHolder.tgbtn_select.getId(), onClick);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                onClick = (OnClick) convertView.getTag(viewHolder.tgbtn_select.getId());
            }

            if (position % EVENNUMBER == 0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.item_color_even));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.item_color_old));
            }

            // The toggle is set through clickByUser so that this change from code is not treated
            // as a tap. The listener still copies the chosen SSID into the text view, which is how
            // that view gets filled when rows are drawn.
            if (info.isChoise) {
                onClick.clickByUser(viewHolder.tgbtn_select, true);
            } else {
                onClick.clickByUser(viewHolder.tgbtn_select, false);
            }

            if (info.isPurposeID) {
                viewHolder.tv_wifissid.setTextColor(Color.BLUE);
                viewHolder.tv_wifissid.setTextColor(getApplication().getResources().getColor(R.color.blue));
            } else {
                viewHolder.tv_wifissid.setTextColor(Color.BLACK);
            }

            if (info.isLink) {
                viewHolder.iv_wifistate.setImageResource(R.drawable.wifi_state_on);
            } else {
                viewHolder.iv_wifistate.setImageResource(R.drawable.wifi_state_off);
            }
            viewHolder.tv_wifissid.setText(info.strSSID);
            // Position is set last. The setChecked call above does not read it, because
            // clickByUser has the flag raised during that call.
            onClick.setPosition(position);
            return convertView;
        }

        class ViewHolder {
            public TextView tv_wifissid;
            public ImageView iv_wifistate;
            public ToggleButtonEx tgbtn_select;
        }

        /**
         * Listener for a row's toggle. It turns taps into selection changes and keeps the SSID
         * text view in step with currentPos.
         */
        class OnClick implements CompoundButton.OnCheckedChangeListener {
            int position;
            /**
             * True only while clickByUser is running, so onCheckedChanged can tell changes made
             * from code apart from the user's own taps.
             */
            boolean bClickFromUser = false;

            public void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!bClickFromUser) {
                    if (position == currentPos) {
                        if (!isChecked) {
                            clickByUser(buttonView, true);
                        }
                    } else {
                        updateCheckState(position);
                    }
                }
                tv_CurrentWifiSSID.setText(wifiInfoList.get(currentPos).strSSID);
            }

            /**
             * Sets the toggle from code with bClickFromUser raised, so onCheckedChanged skips its
             * selection logic for this change.
             */
            public void clickByUser(CompoundButton buttonView, boolean isChecked) {
                bClickFromUser = true;
                buttonView.setChecked(isChecked);
                bClickFromUser = false;
            }
        }
    }

    /**
     * Marks the first entry whose SSID matches the session SSID as linked and sorts again with the
     * same order that updateWifiList uses, which moves that entry to the top. If no entry matches,
     * nothing changes and the list is not redrawn.
     */
    public void getLinkedWifi() {
        for (WifiStateInfo info : wifiInfoList) {
            if (info.strSSID.equals(DeviceLinkState.getInstance().getWifiSSID())) {
                info.isLink = true;
                Collections.sort(wifiInfoList, new Comparator<WifiStateInfo>() {
                    @Override
                    public int compare(WifiStateInfo lhs, WifiStateInfo rhs) {
                        if (lhs.isLink) {
                            return -1;
                        }
                        if (rhs.isLink) {
                            return 1;
                        }
                        if (lhs.isPurposeID && !rhs.isPurposeID) {
                            return -1;
                        }
                        if (rhs.isPurposeID && !lhs.isPurposeID) {
                            return 1;
                        }

                        if (lhs.strSSID.length() > rhs.strSSID.length()) {
                            return 1;
                        }
                        if (lhs.strSSID.length() < rhs.strSSID.length()) {
                            return -1;
                        }
                        return 0;
                    }
                });
                // The sort can move the chosen entry, so currentPos is found again by searching
                // for it. For example, with [A chosen, B] and B becoming linked, the list becomes
                // [B, A] and currentPos goes from 0 to 1.
                for (int i = 0; i < wifiInfoList.size(); i++) {
                    if (wifiInfoList.get(i).isChoise) {
                        currentPos = i;
                        break;
                    }
                }
                itemAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Clears every linked mark and redraws the rows, without sorting again.
     */
    public void clearLinkedWifiState() {
        for (WifiStateInfo info : wifiInfoList) {
            info.isLink = false;
        }
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * The message codes come from DeviceWifiManager. WIFI_STATE_CHANGE maps the current Wi-Fi state
     * to a tip, WIFI_LIST_CHANGE rebuilds the list, and WIFI_LINK_STATE_CHANGE reports linking to
     * the device.
     */
    public class UpdateWifiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageName.WIFI_STATE_CHANGE:
                    switch (DeviceWifiManager.getInstance().getWifiStateValue()) {
                        case WifiManager.WIFI_STATE_DISABLING:
                            showAutoHideTip(R.string.tip_wifi_closing);
                            break;
                        case WifiManager.WIFI_STATE_DISABLED:
                            showAutoHideTip(R.string.tip_wifi_close);
                            break;
                        case WifiManager.WIFI_STATE_ENABLING:
                            showAutoHideTip(R.string.tip_wifi_opening);
                            break;
                        case WifiManager.WIFI_STATE_ENABLED:
                            // Once Wi-Fi is enabled, list-change notifications are turned on.
                            // WIFI_LIST_CHANGE turns them off and rebuilds the list once.
                            DeviceWifiManager.getInstance().setNotifacationWifiListChange(true);
                            break;
                        case WifiManager.WIFI_STATE_UNKNOWN:
                            showAutoHideTip(R.string.tip_wifi_unkown);
                            break;
                        default:
                            break;
                    }
                    break;
                case MessageName.WIFI_LIST_CHANGE:
                    // Notifications are turned off before the rebuild, so further list-change
                    // reports do not trigger another rebuild until the next WIFI_STATE_ENABLED
                    // turns them back on.
                    DeviceWifiManager.getInstance().setNotifacationWifiListChange(false);
                    updateWifiList();
                    break;
                // Only shows the tip that the phone is now linking to the device. The link result
                // comes later through BroadcastReceiverForLinkAct.
                case MessageName.WIFI_LINK_STATE_CHANGE:
                    showAutoHideTip(R.string.tip_wifi_linked_link_device);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Acts on link-progress broadcasts matched by action string. Actions that match none of the
     * four strings are ignored.
     */
    public class BroadcastReceiverForLinkAct extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("devicelink_state_change")) {
                // Marks the linked entry only when a session is active. If no session is active,
                // the broadcast changes nothing.
                if (DeviceLinkState.getInstance().getSessionState()) {
                    getLinkedWifi();
                }
            } else if (intent.getAction().equals("aiproforremote_link_device_failue")) {
                showAutoHideTip(R.string.tip_link_device_fail);
                // The failure and success actions re-enable the link button that the click handler
                // disabled, so the user can try again or link to another network.
                btn_Link.setEnabled(true);
            } else if (intent.getAction().equals("start_link_device")) {
                showAutoHideTip(R.string.tip_wifi_linked_link_device);
            } else if (intent.getAction().equals("link_device_success")) {
                showAutoHideTip(R.string.tip_link_device_success);
                btn_Link.setEnabled(true);
            }
        }
    }
}
