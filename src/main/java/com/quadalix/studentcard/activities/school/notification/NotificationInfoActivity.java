package com.quadalix.studentcard.activities.school.notification;

import android.os.Bundle;
import android.widget.TextView;

import com.quadalix.studentcard.R;
import com.quadalix.studentcard.activities.GGBaseActivity;

/**
 * Read-only detail view. All four fields arrive as string extras from NotificationActivity, with
 * "created" already formatted. A missing extra gives null, which leaves that view empty.
 */
public class NotificationInfoActivity extends GGBaseActivity {

    private TextView titleTextView, dateTextView, fromTextView, contentTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleTextView = findViewById(R.id.notificationinfo_title);
        dateTextView = findViewById(R.id.notificationinfo_date);
        fromTextView = findViewById(R.id.notificationinfo_from);
        contentTextView = findViewById(R.id.notificationinfo_content);

        titleTextView.setText(getIntent().getStringExtra("subject"));
        dateTextView.setText(getIntent().getStringExtra("created"));
        fromTextView.setText(getIntent().getStringExtra("sender"));
        contentTextView.setText(getIntent().getStringExtra("content"));

        getTitleView().setText("通知详情");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notificationinfo;
    }
}
