/*
 * Base activity: subclasses supply the layout through getLayoutId, and onCreate inflates it and
 * looks up an optional toolbar, title, subtitle, back and menu buttons and a pull-to-refresh
 * layout. Any of these is null when the layout lacks it, and each use here checks for that.
 * onStart shows the back button unless a subclass overrides isShowBacking to return false. The
 * title and menu getters also make their view visible.
 */
package com.quadalix.studentcard.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.quadalix.studentcard.R;
import com.quadalix.studentcard.utils.GLog;

/**
 * Activity基类
 */
public abstract class GGBaseActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private TextView mToolbarSubTitle;
    private ImageButton mBackImageButton;
    private ImageButton mMemuImageButton;


    protected BGARefreshLayout mRefreshLayout;

    /**
     * Read in onCreate when the refresh holder is built, so a subclass must set it before
     * super.onCreate, for example in a field initializer.
     */
    protected boolean isSupportLoadMore =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called from here, so a subclass's getLayoutId cannot rely on state set in its own
        // onCreate.
        setContentView(getLayoutId());
        mToolbar = findViewById(R.id.toolbar);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarSubTitle = findViewById(R.id.toolbar_subtitle);
        mBackImageButton = findViewById(R.id.toolbar_back);
        mMemuImageButton = findViewById(R.id.toolbar_menu);

        mRefreshLayout = findViewById(R.id.rl_modulename_refresh);
        if (mRefreshLayout != null) {
              BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, isSupportLoadMore);
            mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        }

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            // Turns off the default action bar title so only the toolbar_title TextView shows
            // text.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the back button is shown again whenever the activity returns to
        // the foreground.
        if (getToolbar() != null) {
            if (isShowBacking()) {
                showBack();
            }
        }
    }

    protected abstract int getLayoutId();

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Getting the title view also makes it visible; it returns null when the layout has no
     * toolbar_title.
     */
    public TextView getTitleView() {
        if(mToolbarTitle != null){
            mToolbarTitle.setVisibility(View.VISIBLE);
        }
        return mToolbarTitle;
    }

    public TextView getSubTitleView() {
        return mToolbarSubTitle;
    }


    public ImageButton getMemuImageButton() {
        if(mMemuImageButton != null){
            mMemuImageButton.setVisibility(View.VISIBLE);
        }

        return mMemuImageButton;
    }



    private void showBack() {
        if (mBackImageButton != null) {
            mBackImageButton.setVisibility(View.VISIBLE);
            mBackImageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Goes through onBackPressed, so any subclass override of it applies here too.
                    onBackPressed();
                }
            });
        }
    }

    protected boolean isShowBacking() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GLog.i(getLocalClassName(), "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        GLog.i(getLocalClassName(), "onRestoreInstanceState");
    }


}
