/*
 * Shows the settings for a one-to-one chat: a single switch row that adds the target user to, or
 * removes them from, the IM blacklist. onCreate reads "title" and "targetid" from the intent and
 * sets the list adapter, then asks for the current blacklist status. The answer is stored in
 * initState and the row is redrawn so the switch reflects it. Toggling the switch sends an add or
 * remove to the IM service and shows a toast with the result.
 */
package com.quadalix.studentcard.activities.school.classes.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalix.studentcard.R;
import com.quadalix.studentcard.activities.GGBaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class InfoActivity extends GGBaseActivity{

    private String title;
    private String targetID;
    private ListView listView;
    private InfoSettingAdapter settingAdapter;
    // 1, not on the blacklist, until the status callback says otherwise.
    private int initState = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        targetID = getIntent().getStringExtra("targetid");
        getTitleView().setText(title);

        listView = findViewById(R.id.info_listview);
        settingAdapter = new InfoSettingAdapter();
        listView.setAdapter(settingAdapter);

        // Requested after the adapter is set, so the first draw shows the default state and the
        // redraw in the callback corrects it.
        RongIM.getInstance().getBlacklistStatus(targetID, new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            @Override
            public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                // Kept for the switch. If the request fails, the value stays 1 and the switch
                // shows off.
                initState = blacklistStatus.getValue();
                settingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * A single row whose switch state is read from initState each time it is drawn.
     */
    class InfoSettingAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so the redraw after the status callback builds
            // a fresh switch and listener.
            View view = LayoutInflater.from(InfoActivity.this).inflate(R.layout.item_info_setting, parent, false);
            TextView titleTextView = view.findViewById(R.id.item_info_title);
            TextView subTitleTextView = view.findViewById(R.id.item_info_subtitle);
            Switch noSwitch = view.findViewById(R.id.item_info_switch);

            switch (position){
                case 0:
                    // Status 1 draws the switch off and any other value draws it on. The listener
                    // is attached after this, so setting the state here does not call the service.
                    if (initState == 1){
                        noSwitch.setChecked(false);
                    }
                    else{
                        noSwitch.setChecked(true);
                    }
                    titleTextView.setText("拉入黑名单");
                    subTitleTextView.setVisibility(View.GONE);
                    noSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Checked adds targetID to the blacklist and unchecked removes it;
                            // each toast reports only whether that call succeeded or failed.
                            if (isChecked){
                                RongIM.getInstance().addToBlacklist(targetID, new RongIMClient.OperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Toast.makeText(InfoActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        Toast.makeText(InfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            else{
                                RongIM.getInstance().removeFromBlacklist(targetID, new RongIMClient.OperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Toast.makeText(InfoActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        Toast.makeText(InfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                    break;
            }

            return view;
        }
    }
}
