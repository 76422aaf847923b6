/*
 * Shows a class group's members and settings: a grid of parents and teachers, and a three-row list
 * for the group name, the mute switch and clearing the chat history. onCreate reads "title" and
 * "targetid" from the intent and works out which child's class owns that group. It then starts two
 * member requests and a notification-status request. Each answer lands in a callback that updates
 * shared state (mData or initState) and asks the matching adapter to redraw. The mute row reads
 * initState when drawn and sends changes back to the IM service through its switch.
 */
package com.quadalix.studentcard.activities.school.classes.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalix.studentcard.R;
import com.quadalix.studentcard.activities.GGBaseActivity;
import com.quadalix.studentcard.activities.contact.ContactFragment;
import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.beans.response.ContactReponse;
import com.quadalix.studentcard.presenters.SchoolPresenter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class GroupInfoActivity extends GGBaseActivity implements SchoolPresenter.IContactView{

    private String title;
    private String targetID;
    private GridView gridView;
    /**
     * Holds parents and teachers from both requests, in whatever order the requests answer;
     * InfoAdapter draws straight from this list.
     */
    private ArrayList<ContactReponse> mData;
    private InfoAdapter infoAdapter;
    private SettingAdapter settingAdapter;
    private ListView listView;
    // 1, notify, until the status callback says otherwise.
    private int initState = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_groupinfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gridView = findViewById(R.id.groupinfo_gridview);
        listView = findViewById(R.id.groupinfo_listview);

        title = getIntent().getStringExtra("title");
        targetID = getIntent().getStringExtra("targetid");

        getTitleView().setText(title);
        mData = new ArrayList<>();

        // Members are loaded for the class of the child whose group targetID is, which need not be
        // the current child's. The two requests run independently and both report to onGetContact.
        String classID = ChildResponse.getCurrent(this).getClazz().getClass_id();
        // With no matching child, classID stays the current child's class; if several children
        // match, the last one wins.
        for (ChildResponse child : ChildResponse.getInstance(this)) {
            if (child.getClazz().getIm_group_id().equalsIgnoreCase(targetID)) {
                classID = child.getClazz().getClass_id();
            }
        }
        // Each call uses its own presenter, and nothing clears mData beforehand, so each success
        // only appends.
        new SchoolPresenter().getParents(classID, ContactFragment.ContactType.PARENT, this);
        new SchoolPresenter().getTeachers(classID, ContactFragment.ContactType.TEACHER, this);

        infoAdapter = new InfoAdapter();
        settingAdapter = new SettingAdapter();

        // The adapters are set before any data arrives, so the grid starts empty and the settings
        // list starts with the switch off.
        gridView.setAdapter(infoAdapter);
        listView.setAdapter(settingAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only row 2, clearing history, acts on a row click; row 1 is changed through its
                // switch instead.
                switch (position){
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        // Removes this group's messages through the IM SDK, and the toast reports
                        // success or failure.
                        RongIM.getInstance().deleteMessages(Conversation.ConversationType.GROUP, targetID, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                Toast.makeText(GroupInfoActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                Toast.makeText(GroupInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                }
            }
        });

        // Requested after the adapters are set, so the redraw in the callback has a list to
        // refresh.
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, targetID, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                // Kept so SettingAdapter can set the mute switch. If the request fails, the value
                // stays 1.
                initState = conversationNotificationStatus.getValue();
                settingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Called once per request by SchoolPresenter. A failure leaves the grid unchanged with no
     * message, and the grid is redrawn only after a success. Both types append in the same way, so
     * the grid shows whichever list arrived first until the other one comes.
     */
    @Override
    public void onGetContact(boolean isSuccess, ContactFragment.ContactType type, ArrayList<ContactReponse> data) {
        if (isSuccess){
            switch (type){
                case TEACHER:
                    mData.addAll(data);
                    break;
                case PARENT:
                    mData.addAll(data);
                    break;
            }
            infoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid of member avatars and nicknames, with one cell per entry of mData.
     */
    class InfoAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mData.size();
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
            // A new holder is made on each call but is kept only when a view is inflated; recycled
            // views reuse the holder stored in their tag.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null){
                convertView = LayoutInflater.from(GroupInfoActivity.this).inflate(R.layout.item_groupinfo, parent, false);
                viewHolder.iconSimpleDraweeView = convertView.findViewById(R.id.item_groupinfo_icon);
                viewHolder.nameTextView = convertView.findViewById(R.id.item_groupinfo_name);
                convertView.setTag(viewHolder);
            }
            else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ContactReponse contact = mData.get(position);
            viewHolder.nameTextView.setText(contact.getNick_name());
            // The avatar string is handed to the Fresco drawee, which loads the image itself.
            viewHolder.iconSimpleDraweeView.setImageURI(contact.getAvatar());

            return convertView;
        }

        class ViewHolder{
            TextView nameTextView;
            SimpleDraweeView iconSimpleDraweeView;
        }
    }

    /**
     * Three fixed rows: 0 is the group name, 1 is mute and 2 is clear history. These positions
     * match the click handler in onCreate.
     */
    class SettingAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 3;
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
            // A fresh row is inflated on every call instead of reusing convertView, so each redraw
            // builds a new switch and listener.
            View view = LayoutInflater.from(GroupInfoActivity.this).inflate(R.layout.item_info_setting, parent, false);
            TextView titleTextView = view.findViewById(R.id.item_info_title);
            TextView subTitleTextView = view.findViewById(R.id.item_info_subtitle);
            Switch noSwitch = view.findViewById(R.id.item_info_switch);

            switch (position){
                case 0:
                    titleTextView.setText("群名称");
                    subTitleTextView.setText(title);
                    noSwitch.setVisibility(View.GONE);
                    break;
                case 1:
                    titleTextView.setText("群消息免扰");
                    subTitleTextView.setVisibility(View.GONE);

                    // Status 1 shows the switch off and any other value on, the same mapping the
                    // listener below writes. Until the status callback arrives, initState is 1, so
                    // the switch starts off.
                    if (initState == 1){
                        noSwitch.setChecked(false);
                    }
                    else{
                        noSwitch.setChecked(true);
                    }

                    // The listener is attached after setChecked, so setting the initial state
                    // above does not call the IM service.
                    noSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Checked sends status 0 and unchecked sends 1, which matches how the
                            // state is read above. The toasts report only the result of that call.
                            if (isChecked){
                                RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, targetID, Conversation.ConversationNotificationStatus.setValue(0), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                                    @Override
                                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                                        Toast.makeText(GroupInfoActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        Toast.makeText(GroupInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            else{
                                RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, targetID, Conversation.ConversationNotificationStatus.setValue(1), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                                    @Override
                                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                                        Toast.makeText(GroupInfoActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        Toast.makeText(GroupInfoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                    break;
                // This row shows text only; the click listener on listView in onCreate handles the
                // action.
                case 2:
                    titleTextView.setText("清除聊天记录");
                    noSwitch.setVisibility(View.GONE);
                    subTitleTextView.setVisibility(View.GONE);
                    break;
            }

            return view;
        }
    }
}
