/*
 * Shows the current child's class timetable as a five-column grid with one column per weekday,
 * filled from a single presenter request made in onCreate. When the response arrives, onGetCourse
 * stores it in mData and only then attaches CourseAdapter, whose getCount and getView read mData
 * for every cell. Each cell position is split into a row x and a weekday column y. Row 0 holds
 * weekday headers and row 5 a lunch break. The other rows map to time_table entries and to
 * course_table entries keyed by weekday and period number.
 */
package com.quadalix.studentcard.activities.school.course;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.quadalix.studentcard.R;
import com.quadalix.studentcard.activities.GGBaseActivity;
import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.beans.response.CourseAndTimeResponse;
import com.quadalix.studentcard.presenters.SchoolPresenter;

import java.util.HashMap;
import java.util.Map;

public class CouserActivity extends GGBaseActivity implements SchoolPresenter.ICourseView {
    /**
     * Keys into course_table for columns y = 0..4; its length of 5 is the column count used by
     * both getCount and getView.
     */
    static String[] NAMES = {"monday", "tuesday", "wednesday", "thursday", "friday",};
    private GridView mGridView;
    /**
     * Null until the first successful response; the adapter must not be attached before it is set.
     */
    private CourseAndTimeResponse mData;
    private CourseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGridView = findViewById(R.id.course_grid);
        adapter = new CourseAdapter();
        getTitleView().setText("课程表");
        // Requests the timetable for the current child's class; the result comes back through
        // onGetCourse.
        new SchoolPresenter().getCourseAndTimeTable(ChildResponse.getCurrent(this).getClazz().getClass_id(), this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course;
    }

    @Override
    public void onGetCourse(boolean isSuccess, CourseAndTimeResponse data) {
        if (isSuccess) {
            mData = data;
            // Attaching the adapter here rather than in onCreate keeps getCount from reading mData
            // while it is still null. On failure the grid stays empty.
            mGridView.setAdapter(adapter);
        }
    }

    class CourseAdapter extends BaseAdapter {

        /**
         * Eight background colours handed out to course names in the order the names are first
         * drawn.
         */
        int colors[] = {Color.rgb(0xff, 0xdf, 0xcf),
                Color.rgb(0xff, 0xeb, 0x99),
                Color.rgb(0xdf, 0xdd, 0xdd),
                Color.rgb(0xa6, 0xff, 0xda),
                Color.rgb(0xb3, 0xff, 0xa6),
                Color.rgb(0x99, 0xf9, 0x99),
                Color.rgb(0xe1, 0xff, 0xcf),
                Color.rgb(0xee, 0xee, 0xee),};

        /**
         * Course name to colour, so every cell with the same name gets the same background.
         */
        HashMap<String, Integer> colorHashMap = new HashMap<>();
        /**
         * Zero means not yet measured; getView computes it once, on the first call after
         * attachment.
         */
        private int itemHeight = 0;

        @Override
        public int getCount() {
            // Two more rows than periods, for the header and lunch rows. With 8 periods this gives
            // (8 + 2) * 5 = 50 cells in 10 rows.
            return (mData.getTime_table().size() + 2) * NAMES.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int dip2px(Context context, float dipValue) {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 36 dp at density 2.75
            // gives 99.0 + 0.5, which truncates to 99.
            return (int) (dipValue * scale + 0.5f);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(CouserActivity.this).inflate(R.layout.item_course, parent, false);
                viewHolder.nameTextView = convertView.findViewById(R.id.course_name);
                viewHolder.timeTextView = convertView.findViewById(R.id.course_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (itemHeight == 0) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int[] location = new int[2];
                getToolbar().getLocationOnScreen(location);
                // Screen height minus 36 dp, the toolbar's top y and its height, split into size +
                // 1 full rows, because the two half-height rows together take one. Example: 1920
                // px, density 3 (108 px), toolbar at y 72 with height 168 and 8 periods gives 1572
                // / 9 = 174 px.
                itemHeight = (dm.heightPixels - dip2px(CouserActivity.this, 36) - location[1] - getToolbar().getHeight()) / (mData.getTime_table().size() + 1);
            }
            // Row 0 is the weekday header, row 5 the lunch break; both are half height.
            int x = position / NAMES.length;
            // Column index, selecting both the weekday key in NAMES and the header character.
            int y = position % NAMES.length;
            int height = itemHeight;
            if (x == 0 || x == 5) {
                viewHolder.timeTextView.setText("");
                height = height / 2;
            } else if (x < 5) {
                // Rows 1 to 4 show time_table entries 0 to 3. Dropping the last three characters
                // of start and end turns a value like 08:00:00 into 08:00.
                viewHolder.timeTextView.setText(mData.getTime_table().get(x - 1).getStart().substring(0, mData.getTime_table().get(x - 1).getStart().length() - 3) + "-" + mData.getTime_table().get(x - 1).getEnd().substring(0, mData.getTime_table().get(x - 1).getEnd().length() - 3));
            } else if (x > 5) {
                // Below the lunch row, subtracting 2 skips the header and lunch rows, so row 6
                // shows time_table entry 4.
                viewHolder.timeTextView.setText(mData.getTime_table().get(x - 2).getStart().substring(0, mData.getTime_table().get(x - 2).getStart().length() - 3) + "-" + mData.getTime_table().get(x - 2).getEnd().substring(0, mData.getTime_table().get(x - 2).getEnd().length() - 3));
            }

            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            if (x == 0) {
                String name = "一二三四五";
                // Takes the y-th character of the five-character header string, one per weekday
                // column.
                viewHolder.nameTextView.setText(name.substring(y, y + 1));
            } else if (x == 5) {
                viewHolder.nameTextView.setText("  ");
                // The lunch row is blank except for one character each in columns 1 and 3.
                if (y == 1) {
                    viewHolder.nameTextView.setText("午");
                }
                if (y == 3) {
                    viewHolder.nameTextView.setText("休");
                }
            } else {
                if (x > 5) {
                    // Removes the lunch row from the count so periods are numbered 1, 2, 3… with
                    // no gap. Row 6 becomes period 5, which is looked up as the key "5".
                    x -= 1;
                }
                Map<String, String> dayCourses = mData.getCourse_table().get(NAMES[y]);
                String name = dayCourses.get(x + "");
                if (name == null || name.length() == 0) {
                    viewHolder.timeTextView.setText("");
                    viewHolder.nameTextView.setText("");
                } else {
                    if (colorHashMap.get(name) == null) {
                        // A new name takes the next colour in sequence, wrapping after eight, so
                        // the ninth distinct name reuses the first colour.
                        colorHashMap.put(name, colors[colorHashMap.size() % colors.length]);
                    }
                    int color = colorHashMap.get(name);
                    convertView.setBackgroundColor(color);
                    viewHolder.nameTextView.setText(name);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameTextView;
            TextView timeTextView;
        }
    }
}
