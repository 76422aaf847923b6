// Stand-in for the JPTabBar view: one tab per entry of the activity's annotated arrays.
package com.jpeng.jptabbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.lang.reflect.Field;

public class JPTabBar extends LinearLayout {
    private String[] titles;
    private int[] seleIcons;
    private int[] norIcons;
    private int selected;
    private OnTabSelectListener listener;
    private ViewPager pager;

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        try {
            for (Field field : context.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(Titles.class)) titles = (String[]) field.get(context);
                if (field.isAnnotationPresent(SeleIcons.class)) seleIcons = (int[]) field.get(context);
                if (field.isAnnotationPresent(NorIcons.class)) norIcons = (int[]) field.get(context);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.addView(new ImageView(getContext()));
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    pager.setCurrentItem(index, false);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        show();
    }

    public void setTabListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setContainer(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int index) {
        if (index == selected) return;
        selected = index;
        show();
        listener.onTabSelect(index);
    }

    /**
     * JPTabBar takes its tab colours from XML attributes, but this stub ignores them and always
     * paints the selected tab a fixed blue and the others grey.
     */
    private void show() {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            ((ImageView) tab.getChildAt(0)).setImageResource(i == selected ? seleIcons[i] : norIcons[i]);
            ((TextView) tab.getChildAt(1)).setTextColor(i == selected ? Color.rgb(0x21, 0x96, 0xF3) : Color.GRAY);
        }
    }
}
