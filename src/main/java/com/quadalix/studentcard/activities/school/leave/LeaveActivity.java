/*
 * Lists the current student's leave requests in pages of 10, refreshed by pull-down and extended
 * by load-more. A refresh asks from offset 0, and load-more asks from the number of items already
 * held. onGetLeave then either replaces or appends the returned items and ends whichever loading
 * state was active.
 */
package com.quadalix.studentcard.activities.school.leave;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.quadalix.studentcard.R;
import com.quadalix.studentcard.activities.GGBaseActivity;
import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.beans.response.LeaveResponse;
import com.quadalix.studentcard.presenters.SchoolPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LeaveActivity extends GGBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, SchoolPresenter.ILeaveView {
    private ArrayList<LeaveResponse> mData;
    private ListView listView;
    private LeaveAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSupportLoadMore = true;
        super.onCreate(savedInstanceState);
        listView = findViewById(R.id.leave_list);
        mData = new ArrayList<>();
        adapter = new LeaveAdapter();
        listView.setAdapter(adapter);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.beginRefreshing();
        getTitleView().setText("请假单");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_leave;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always restarts at offset 0 with a page size of 10.
        new SchoolPresenter().getLeaves(ChildResponse.getCurrent(this).getStudent_id(), 0, 10, this);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Uses the count already loaded as the offset. After 20 items it asks for items 20 to 29.
        // Returning true tells the layout that loading is under way.
        new SchoolPresenter().getLeaves(ChildResponse.getCurrent(this).getStudent_id(), mData.size(), 10, this);
        return true;
    }

    @Override
    public void onGetLeave(boolean isSuccess, ArrayList<LeaveResponse> data) {
        if (isSuccess) {
            // During load-more the new page is appended; otherwise it replaces the list.
            if (!mRefreshLayout.isLoadingMore()) {
                mData.clear();
            }
            mData.addAll(data);
            adapter.notifyDataSetChanged();
        }
        // Both states are ended because either a refresh or a load-more may have issued the
        // request.
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    class LeaveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold = new ViewHold();
            if (convertView == null) {
                convertView = LayoutInflater.from(LeaveActivity.this).inflate(R.layout.item_leave, parent, false);
                viewHold.titleTextView = convertView.findViewById(R.id.leave_title);
                viewHold.timeTextView = convertView.findViewById(R.id.leave_time);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            LeaveResponse leaveResponse = mData.get(position);
            viewHold.titleTextView.setText(leaveResponse.getReason());
            // Each row shows start and end as "yyyy-MM-dd HH:mm" joined by "-"; a new formatter is
            // built for every row.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            viewHold.timeTextView.setText(simpleDateFormat.format(leaveResponse.getStart_time()) + "-" + simpleDateFormat.format(leaveResponse.getEnd_time()));
            return convertView;
        }

        class ViewHold {
            TextView titleTextView;
            TextView timeTextView;
        }
    }
}
