/*
 * Builds the School tab. Five entry views each open their activity, the banner carousel loads once
 * per view, and the class chats fragment is added on a fresh start. Each time the tab resumes it
 * fetches the unread counts, the current child's card battery and today's attendance, so these
 * refresh after returning from another screen. The unread reply is kept in the static
 * mUnReadMessageResponse for other screens to read, and its total drives the badge on the
 * notification entry. Battery text goes into the host activity's subtitle, which needs the host to
 * be a GGBaseActivity.
 */
package com.quadalix.studentcard.activities.school;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalix.studentcard.R;
import com.quadalix.studentcard.activities.GGBaseActivity;
import com.quadalix.studentcard.activities.school.classes.ConversationListFragmentEx;
import com.quadalix.studentcard.activities.school.course.CouserActivity;
import com.quadalix.studentcard.activities.school.homework.HomeworkActivity;
import com.quadalix.studentcard.activities.school.leave.LeaveActivity;
import com.quadalix.studentcard.activities.school.notification.NotificationActivity;
import com.quadalix.studentcard.activities.school.school.SchoolActivity;
import com.quadalix.studentcard.activities.school.school.SchoolNewsActivity;
import com.quadalix.studentcard.beans.response.AttendanceResponse;
import com.quadalix.studentcard.beans.response.BannerReponse;
import com.quadalix.studentcard.beans.response.BatteryResponse;
import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.beans.response.UnReadMessageResponse;
import com.quadalix.studentcard.presenters.SchoolPresenter;
import com.quadalix.studentcard.presenters.UserPresenter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * School tab: banners, the five school screens, today's attendance and the class chats. The
 * unread counts are shared with NotificationActivity through mUnReadMessageResponse.
 */
public class SchoolFragment extends Fragment implements SchoolPresenter.ISCHOOLView, UserPresenter.IUnReadMessageView, UserPresenter.IBatteryView, SchoolPresenter.IAttendanceView {

    /**
     * Static so it outlives this fragment. It starts empty and is replaced, not updated, by each
     * onGetUnReadMessage.
     */
    public static UnReadMessageResponse mUnReadMessageResponse = new UnReadMessageResponse();

    /**
     * Entry i opens screen i.
     */
    private static final int[] ENTRIES = {R.id.school_notification, R.id.school_homework, R.id.school_leave, R.id.school_course, R.id.school_about};
    /**
     * Must keep the same length and order as ENTRIES, because onCreateView pairs them by index;
     * for example, index 2 pairs school_leave with LeaveActivity.
     */
    private static final Class<?>[] SCREENS = {NotificationActivity.class, HomeworkActivity.class, LeaveActivity.class, CouserActivity.class, SchoolActivity.class};

    private Banner banner;
    private BGABadgeTextView notificationBadge;
    private TextView attendanceTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_school, container, false);
        banner = contentView.findViewById(R.id.school_banner);
        // The notification entry is itself the badge view, so the same view opens
        // NotificationActivity and shows the count.
        notificationBadge = contentView.findViewById(R.id.school_notification);
        attendanceTextView = contentView.findViewById(R.id.school_attendance);

        for (int i = 0; i < ENTRIES.length; i++) {
            // The anonymous listener can only capture a final local, and each pass of the loop
            // gets its own copy.
            final Class<?> screen = SCREENS[i];
            contentView.findViewById(ENTRIES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), screen));
                }
            });
        }

        // After a restore the child fragment manager brings the chats back by itself.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.school_chats, new ConversationListFragmentEx()).commit();
        }

        new SchoolPresenter().getBanners(this);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ChildResponse child = ChildResponse.getCurrent(getContext());
        new UserPresenter().getUnReadMessage(this);
        new UserPresenter().getBattery(child.getDevice_id(), this);
        // Today's date in the device's default time zone, in yyyy-MM-dd form, is what selects the
        // attendance records.
        new SchoolPresenter().getAttendance(child.getStudent_id(), new SimpleDateFormat("yyyy-MM-dd").format(new Date()), this);
    }

    @Override
    public void onGetBanners(boolean isSuccess, final ArrayList<BannerReponse> data) {
        banner.setImages(data);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The banner items are the BannerReponse objects themselves, so each arrives here
                // as path and its picture URL is loaded.
                imageView.setImageURI(Uri.parse(((BannerReponse) path).getPicture()));
            }

            @Override
            public ImageView createImageView(Context context) {
                // A SimpleDraweeView loads setImageURI through Fresco.
                return new SimpleDraweeView(context);
            }
        });
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes the same data list given to setImages, so the tapped item's
                // title, content and picture reach SchoolNewsActivity as extras.
                BannerReponse item = data.get(position);
                Intent intent = new Intent(getContext(), SchoolNewsActivity.class);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("content", item.getContent());
                intent.putExtra("image", item.getPicture());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onGetUnReadMessage(boolean success, UnReadMessageResponse unReadMessageResponse) {
        mUnReadMessageResponse = unReadMessageResponse;
        // Like NotificationActivity.setBadge: at most "99", hidden at 0.
        int total = unReadMessageResponse.getTotal();
        if (total > 0) {
            // Counts above 99 show as "99": 150 shows "99", 7 shows "7".
            notificationBadge.showTextBadge(total > 99 ? "99" : total + "");
        } else {
            notificationBadge.hiddenBadge();
        }
    }

    @Override
    public void onGetBattery(boolean success, BatteryResponse batteryResponse) {
        // On failure the subtitle keeps its previous text.
        if (success) {
            ((GGBaseActivity) getActivity()).getSubTitleView().setText("电量:" + batteryResponse.getBattery() + "%");
        }
    }

    @Override
    public void onGetAttendance(boolean isSuccess, ArrayList<AttendanceResponse> data) {
        if (!isSuccess) {
            attendanceTextView.setText("考勤获取失败");
            return;
        }
        String text = "今日考勤:";
        // An empty day still shows the heading, followed by the no-record note.
        if (data.isEmpty()) {
            text += " 暂无记录";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        for (AttendanceResponse attendance : data) {
            // Any type other than "in" (case ignored) is shown as leaving. Each record adds its
            // label and HH:mm time in list order, e.g. an in at 07:45 and an out at 16:30 give two
            // label-time pairs.
            text += ("in".equalsIgnoreCase(attendance.getType()) ? " 入校 " : " 离校 ") + simpleDateFormat.format(attendance.getTime());
        }
        attendanceTextView.setText(text);
    }
}
