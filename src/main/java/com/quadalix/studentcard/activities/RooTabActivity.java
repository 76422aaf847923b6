/*
 * Main screen with four tabs (school, map, contacts, mine) over a ViewPager. JPTabBar builds its
 * tabs from the three annotated static arrays, and setContainer ties it to the pager so taps and
 * swipes stay in step. The pager's adapter creates the fragment for each position. onTabSelect
 * retitles the toolbar, using the current child's name on the first tab. Back asks for
 * confirmation before finishing.
 */
package com.quadalix.studentcard.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.quadalix.studentcard.R;
import com.quadalix.studentcard.activities.address.AdressFragment;
import com.quadalix.studentcard.activities.contact.ContactFragment;
import com.quadalix.studentcard.activities.my.MyFragment;
import com.quadalix.studentcard.activities.school.SchoolFragment;
import com.quadalix.studentcard.beans.response.ChildResponse;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.OnTabSelectListener;
import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

public class RooTabActivity extends GGBaseActivity implements OnTabSelectListener {
    private JPTabBar mTabBar;
    private ViewPager mVp;

    /**
     * The three annotated arrays are read by JPTabBar and must share length and order;
     * mTitles.length also sets the page count in getCount.
     */
    @Titles
    private static final String[] mTitles = {"学校", "地图", "通讯录", "我的"};
    @SeleIcons
    private static final int[] mSeleIcons = {R.mipmap.icon_school_selected,R.mipmap.icon_map_selected,R.mipmap.icon_contact_selected,R.mipmap.icon_me_selected};
    @NorIcons
    private static final int[] mNormalIcons = {R.mipmap.icon_school,R.mipmap.icon_map,R.mipmap.icon_contact,R.mipmap.icon_me};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mVp = findViewById(R.id.vp);
        mTabBar = findViewById(R.id.tabbar);
        mTabBar.setTabListener(this);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        mVp.setAdapter(adapter);
        // With four pages and a limit of 3 on each side, every page stays within range of the
        // current one, so no fragment is destroyed on a tab switch.
        mVp.setOffscreenPageLimit(3);
        mTabBar.setContainer(mVp);

        // Expects a stored current child; MainActivity opens this screen only when
        // ChildResponse.getCurrent is non-null.
        getTitleView().setText(ChildResponse.getCurrent(RooTabActivity.this).getName());
        getSubTitleView().setVisibility(View.VISIBLE);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_root;
    }

    @Override
    protected boolean isShowBacking() {
        // No back arrow on the root screen; leaving goes through the confirmation in
        // onBackPressed.
        return false;
    }

    @Override
    public void onTabSelect(int index) {
        // Index 0 restores the same title and subtitle set in onCreate, and the other tabs use a
        // fixed title with the subtitle hidden.
        switch (index){
            case 0:
                getTitleView().setText(ChildResponse.getCurrent(RooTabActivity.this).getName());
                getSubTitleView().setVisibility(View.VISIBLE);
                break;
            case 1:
                getTitleView().setText("定位");
                getSubTitleView().setVisibility(View.GONE);
                break;
            case 2:
                getTitleView().setText("通讯录");
                getSubTitleView().setVisibility(View.GONE);
                break;
            case 3:
                getTitleView().setText("我的");
                getSubTitleView().setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The activity finishes only through the confirm button; cancel just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("确定退出")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();


    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment for a position is not already held
     * by the FragmentManager.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 3 would return null, but getCount reports four pages, so only
            // 0 to 3 are requested.
            Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = new SchoolFragment();
                        break;
                    case 1:
                        fragment = new AdressFragment();
                        break;
                    case 2:
                        fragment = new ContactFragment();
                        break;
                    case 3:
                        fragment = new MyFragment();
                        break;
                }
            return fragment;
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }
    }

}
