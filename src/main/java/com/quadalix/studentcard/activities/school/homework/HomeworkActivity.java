/*
 * Shows one day's homework for the current student, with buttons that step the shown date backward
 * or forward. currentDate is the single piece of state that drives both the date label and the
 * request. onCreate starts the first load by triggering a refresh. Every date change triggers
 * another refresh, which sends the formatted date to the presenter, and onGetHomework then fills
 * the list. Load-more is declined, so each response replaces the list.
 */
package com.quadalix.studentcard.activities.school.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalix.studentcard.R;
import com.quadalix.studentcard.activities.GGBaseActivity;
import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.beans.response.HomeworkResponse;
import com.quadalix.studentcard.presenters.SchoolPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HomeworkActivity extends GGBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, SchoolPresenter.IHomeworkView, View.OnClickListener {
    private SimpleDateFormat simpleDateFormat;
    /**
     * The shown day; the format "yyyy-MM-dd" turns it into both the label text and the request
     * parameter.
     */
    private Date currentDate;
    private ArrayList<HomeworkResponse> mData;
    private ListView listView;
    private HomeworkAdapter adapter;
    private TextView dateTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isSupportLoadMore = true;
        super.onCreate(savedInstanceState);
        currentDate = new Date(System.currentTimeMillis());
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mData = new ArrayList<>();
        dateTextView = findViewById(R.id.homework_date);
        listView = findViewById(R.id.homework_list);
        adapter = new HomeworkAdapter();
        listView.setAdapter(adapter);
        dateTextView.setText(simpleDateFormat.format(currentDate));
        mRefreshLayout.setDelegate(this);
        // The delegate set just above receives this call and issues the first request, so
        // setDelegate must come first.
        mRefreshLayout.beginRefreshing();
        getTitleView().setText("作业本");
        findViewById(R.id.homework_pre).setOnClickListener(this);
        findViewById(R.id.homework_next).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Requests homework for the current student on the shown day; the reply arrives in
        // onGetHomework.
        new SchoolPresenter().getHomeworks(ChildResponse.getCurrent(this).getStudent_id(), simpleDateFormat.format(currentDate), this);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines loading more, so only full refreshes fetch data.
        return false;
    }

    @Override
    public void onGetHomework(boolean isSuccess, ArrayList<HomeworkResponse> data) {
        if (isSuccess) {
            // Since load-more is declined, this normally clears the list, and each day's result
            // replaces the previous one.
            if (!mRefreshLayout.isLoadingMore()) {
                mData.clear();
            }
            mData.addAll(data);
            adapter.notifyDataSetChanged();
        }
        // Runs on failure too, so the refresh indicator never stays spinning.
        mRefreshLayout.endRefreshing();
    }

    class HomeworkAdapter extends BaseAdapter {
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = new ViewHolder();
            if (view == null) {
                view = LayoutInflater.from(HomeworkActivity.this).inflate(R.layout.item_homework, viewGroup, false);
                viewHolder.titleTextView = view.findViewById(R.id.homework_title);
                viewHolder.contentTextView = view.findViewById(R.id.homework_content);
                viewHolder.imageImageView = view.findViewById(R.id.homework_image);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            HomeworkResponse response = mData.get(position);
            viewHolder.titleTextView.setText(response.getSubject());
            viewHolder.contentTextView.setText(response.getContent());
            // With no image URI the image view is hidden. The else branch sets VISIBLE again
            // because a recycled row may have been hidden earlier.
            if (response.getImage() == null || response.getImage().length() == 0) {
                viewHolder.imageImageView.setVisibility(View.GONE);
            } else {
                viewHolder.imageImageView.setVisibility(View.VISIBLE);
                viewHolder.imageImageView.setImageURI(response.getImage());
            }
            return view;
        }

        class ViewHolder {
            TextView titleTextView;
            TextView contentTextView;
            SimpleDraweeView imageImageView;
        }
    }

    @Override
    public void onClick(View view) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        switch (view.getId()) {
            case R.id.homework_pre:
                // Calendar.add rolls across month and year boundaries, so stepping back from the
                // first of a month lands on the last day of the previous month.
                cal.add(Calendar.DATE, -1);
                break;
            case R.id.homework_next:
                cal.add(Calendar.DATE, 1);
                break;
        }
        currentDate = cal.getTime();
        dateTextView.setText(simpleDateFormat.format(currentDate));
        // Reloads for the new date through the refresh delegate. An unmatched view id leaves the
        // date unchanged but still reloads.
        mRefreshLayout.beginRefreshing();
    }
}
