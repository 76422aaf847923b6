package com.quadalix.studentcard.activities.school.notification;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;
import cn.bingoogolapple.badgeview.BGABadgeRelativeLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.quadalix.studentcard.R;
import com.quadalix.studentcard.activities.GGBaseActivity;
import com.quadalix.studentcard.activities.school.SchoolFragment;
import com.quadalix.studentcard.beans.response.NotificationResponse;
import com.quadalix.studentcard.presenters.SchoolPresenter;
import com.quadalix.studentcard.presenters.UserPresenter;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Shows one category of notifications at a time (system, school or class), chosen by the segmented
 * control. Pages come 10 items at a time through pull-to-refresh and load-more. Unread counts are
 * shared through SchoolFragment.mUnReadMessageResponse and kept in step with taps here.
 */
public class NotificationActivity extends GGBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, RadioGroup.OnCheckedChangeListener, SchoolPresenter.INotificationView {
    private ListView listView;
    private NotificationAdapter adapter;

    private BGABadgeRadioButton systemBadgeRadioButton, schoolBadgeRadioButton, classBadgeRadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is assigned ahead of super.onCreate, so anything the base activity reads during its
        // own creation already sees load-more enabled.
        isSupportLoadMore = true;
        super.onCreate(savedInstanceState);

        systemBadgeRadioButton = findViewById(R.id.notification_system);
        schoolBadgeRadioButton = findViewById(R.id.notification_school);
        classBadgeRadioButton = findViewById(R.id.notification_class);

        // The badges start from the shared unread counts as they stand when this screen opens.
        setBadge();

        //mData
        mData = new ArrayList<NotificationResponse>();

        // This must be non-null before the first refresh below. getType() switches on it, and
        // switching on a null enum throws NullPointerException.
        notificationType = NotificationType.SYSTEM;
        ((SegmentedGroup) findViewById(R.id.notification_segment)).setOnCheckedChangeListener(this);
        ((SegmentedGroup) findViewById(R.id.notification_segment)).setTintColor(getResources().getColor(R.color.colorButtonBG), Color.WHITE);

        //ListView
        listView = findViewById(R.id.notification_list);

        adapter = new NotificationAdapter();
        listView.setAdapter(adapter);

        // The delegate has to be set before beginRefreshing, or the first load never reaches
        // onBGARefreshLayoutBeginRefreshing.
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.beginRefreshing();

        getTitleView().setText("通知");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NotificationResponse item = mData.get(position);

                // The read call goes out on every tap, even for items already read. Local counts
                // change only for unread ones.
                new UserPresenter().readNotification(item.getMessage_id());

                // Only an unread item lowers the counter of the category being shown. Each counter
                // is floored at 0, so repeated taps never drive it negative.
                if (!item.getHas_read()) {
                    switch (notificationType) {
                        case SYSTEM:
                            if (SchoolFragment.mUnReadMessageResponse.getSystem() > 0)
                                SchoolFragment.mUnReadMessageResponse.setSystem(SchoolFragment.mUnReadMessageResponse.getSystem() - 1);

                            break;
                        case SCHOOL:
                            if (SchoolFragment.mUnReadMessageResponse.getSchool() > 0)
                                SchoolFragment.mUnReadMessageResponse.setSchool(SchoolFragment.mUnReadMessageResponse.getSchool() - 1);
                            break;
                        case CLASS:
                            if (SchoolFragment.mUnReadMessageResponse.getClazz() > 0)
                                SchoolFragment.mUnReadMessageResponse.setClazz(SchoolFragment.mUnReadMessageResponse.getClazz() - 1);
                            break;
                    }

                    // Refresh the segment badges first, then mark the row read so its dot
                    // disappears after notifyDataSetChanged.
                    setBadge();
                    item.setHas_read(true);
                    adapter.notifyDataSetChanged();
                }

                // This uses the same four-digit-year, slash-separated format as the list rows.
                final SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");

                // The detail screen receives only strings. "created" is formatted here and shown
                // there unchanged, so these keys must match the ones NotificationInfoActivity
                // reads.
                Intent intent = new Intent(NotificationActivity.this, NotificationInfoActivity.class);
                intent.putExtra("subject", item.getSubject());
                intent.putExtra("content", item.getContent());
                intent.putExtra("created", sd.format(item.getCreated()));
                intent.putExtra("sender", item.getSender());
                startActivity(intent);
            }
        });
    }

    /**
     * Each badge caps its text at "99": a count of 150 shows "99", 42 shows "42", and 0 or less
     * hides the badge.
     */
    private void setBadge() {
        if (SchoolFragment.mUnReadMessageResponse.getSystem() > 0) {
            if (SchoolFragment.mUnReadMessageResponse.getSystem() > 99) {
                systemBadgeRadioButton.showTextBadge("99");
            } else {
                systemBadgeRadioButton.showTextBadge(SchoolFragment.mUnReadMessageResponse.getSystem() + "");
            }
        } else {
            systemBadgeRadioButton.hiddenBadge();
        }

        if (SchoolFragment.mUnReadMessageResponse.getSchool() > 0) {
            if (SchoolFragment.mUnReadMessageResponse.getSchool() > 99) {
                schoolBadgeRadioButton.showTextBadge("99");
            } else {
                schoolBadgeRadioButton.showTextBadge(SchoolFragment.mUnReadMessageResponse.getSchool() + "");
            }
        } else {
            schoolBadgeRadioButton.hiddenBadge();
        }

        if (SchoolFragment.mUnReadMessageResponse.getClazz() > 0) {
            if (SchoolFragment.mUnReadMessageResponse.getClazz() > 99) {
                classBadgeRadioButton.showTextBadge("99");
            } else {
                classBadgeRadioButton.showTextBadge(SchoolFragment.mUnReadMessageResponse.getClazz() + "");
            }
        } else {
            classBadgeRadioButton.hiddenBadge();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }

    public enum NotificationType {
        SYSTEM, SCHOOL, CLASS
    }

    private NotificationType notificationType;
    private ArrayList<NotificationResponse> mData;

    /**
     * Maps the current category to the type string sent with the request.
     */
    public String getType() {
        String type = "";
        switch (notificationType) {
            case SYSTEM:
                type = "system";
                break;
            case SCHOOL:
                type = "school";
                break;
            case CLASS:
                type = "class";
                break;
        }
        return type;
    }

    @Override
    public void onGetNotification(boolean isSuccess, ArrayList<NotificationResponse> data) {
        // On failure the list keeps its previous contents, but both spinners are still stopped
        // below.
        if (isSuccess) {
            // A refresh replaces the list and a load-more appends to it. This relies on
            // isLoadingMore still being true here, so endLoadingMore must stay after this check.
            if (!mRefreshLayout.isLoadingMore()) {
                mData.clear();
            }
            mData.addAll(data);
            adapter.notifyDataSetChanged();
        }

        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always asks for the first page: offset 0, 10 items.
        new SchoolPresenter().getNotifications(getType(), 0, 10, this);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The offset is the number of items already held. With 20 loaded it asks for offset 20, 10
        // items. Returning true tells the layout that loading has started.
        new SchoolPresenter().getNotifications(getType(), mData.size(), 10, this);
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.notification_system:
                notificationType = NotificationType.SYSTEM;
                break;
            case R.id.notification_school:
                notificationType = NotificationType.SCHOOL;
                break;
            case R.id.notification_class:
                notificationType = NotificationType.CLASS;
                break;
        }
        mRefreshLayout.beginRefreshing();
    }

    class NotificationAdapter extends BaseAdapter {
        /**
         * One formatter serves every row. It is only used from getView.
         */
        private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");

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
            // A fresh holder is filled only for newly inflated views. Recycled views reuse the
            // holder stored in their tag.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(NotificationActivity.this).inflate(R.layout.item_notification, parent, false);
                viewHolder.container = convertView.findViewById(R.id.notification_container);
                viewHolder.titleTextView = convertView.findViewById(R.id.notification_title);
                viewHolder.contentTextView = convertView.findViewById(R.id.notification_content);
                viewHolder.dateOwnerTextView = convertView.findViewById(R.id.notification_date_owner);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();

            NotificationResponse item = mData.get(position);

            viewHolder.titleTextView.setText(item.getSubject());
            viewHolder.contentTextView.setText(item.getContent());

            // Both branches are needed because a recycled row may still carry the previous item's
            // dot.
            if (item.getHas_read()) {
                viewHolder.container.hiddenBadge();
            } else {
                viewHolder.container.showCirclePointBadge();
            }
            // The footer reads as the formatted date, a space, then the sender.
            viewHolder.dateOwnerTextView.setText(simpleDateFormat.format(item.getCreated()) + " " + item.getSender());
            return convertView;
        }

        class ViewHolder {
            BGABadgeRelativeLayout container;
            TextView titleTextView;
            TextView contentTextView;
            TextView dateOwnerTextView;
        }
    }
}
