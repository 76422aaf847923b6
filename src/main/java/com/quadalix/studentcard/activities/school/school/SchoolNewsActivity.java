package com.quadalix.studentcard.activities.school.school;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalix.studentcard.R;
import com.quadalix.studentcard.activities.GGBaseActivity;

/**
 * Shows one news item from the "title", "image" and "content" extras set by SchoolActivity. The
 * title goes in the title bar, not the body.
 */
public class SchoolNewsActivity extends GGBaseActivity {

    private SimpleDraweeView simpleDraweeView;
    private TextView contentTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        simpleDraweeView = findViewById(R.id.news_image);
        contentTextView = findViewById(R.id.news_content);

        simpleDraweeView.setImageURI(getIntent().getStringExtra("image"));
        contentTextView.setText(getIntent().getStringExtra("content"));

        getTitleView().setText(getIntent().getStringExtra("title"));
        // This lets the content view scroll by itself when the text is longer than the view.
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news;
    }
}
