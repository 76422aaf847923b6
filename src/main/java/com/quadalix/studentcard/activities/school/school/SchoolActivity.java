package com.quadalix.studentcard.activities.school.school;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalix.studentcard.R;
import com.quadalix.studentcard.activities.GGBaseActivity;
import com.quadalix.studentcard.beans.response.AboutSchoolResponse;
import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.presenters.SchoolPresenter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

/**
 * Lists news for the current child's school, with a banner of the items flagged as banners. Paging
 * is off, so every refresh reloads the whole list.
 */
public class SchoolActivity extends GGBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, SchoolPresenter.INewsView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = findViewById(R.id.aboutschool_list);

        mData = new ArrayList<AboutSchoolResponse>();

        adapter = new SchoolAdapter();
        listView.setAdapter(adapter);

        mRefreshLayout.setDelegate(this);
        mRefreshLayout.beginRefreshing();

        getTitleView().setText("关于学校");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school;
    }

    private ListView listView;
    private SchoolAdapter adapter;
    private ArrayList<AboutSchoolResponse> mData;
    private Banner banner;

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The current child must have a school. Its school id selects which news is loaded.
        new SchoolPresenter().getNews(ChildResponse.getCurrent(SchoolActivity.this).getSchool().getSchool_id(), this);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing more, so load-more never starts.
        return false;
    }

    @Override
    public void onGetNews(boolean isSuccess, final ArrayList<AboutSchoolResponse> data) {
        mRefreshLayout.endRefreshing();

        mData.clear();
        mData.addAll(data);
        adapter.notifyDataSetChanged();

        // The banner is built only from the first response. Later refreshes update the list but
        // keep the first banner's images and click targets.
        if (banner == null) {
            banner = findViewById(R.id.aboutschool_banner);

            // Flagged items keep their original order, so a click position indexes the same list
            // that was passed to setImages.
            final ArrayList<AboutSchoolResponse> banners = new ArrayList<AboutSchoolResponse>();
            for (AboutSchoolResponse aboutSchoolResponse : data) {
                if (aboutSchoolResponse.isBanner()) {
                    banners.add(aboutSchoolResponse);
                }
            }

            banner.setImages(banners);
            // The loader must be set before start() so the banner can render its images.
            banner.setImageLoader(new GlideImageLoader());

            banner.start();

            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    AboutSchoolResponse item = banners.get(position);

                    Intent intent = new Intent(SchoolActivity.this, SchoolNewsActivity.class);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("content", item.getContent());
                    intent.putExtra("image", item.getPicture());
                    startActivity(intent);
                }
            });
        }

        // The listener reads mData at click time, so a position always indexes the current list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AboutSchoolResponse item = mData.get(position);

                Intent intent = new Intent(SchoolActivity.this, SchoolNewsActivity.class);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("content", item.getContent());
                intent.putExtra("image", item.getPicture());
                startActivity(intent);
            }
        });
    }

    /**
     * Each banner image object is an AboutSchoolResponse, as passed to setImages. Its picture URL
     * goes to the view created below.
     */
    static class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            AboutSchoolResponse item = (AboutSchoolResponse) path;
            Uri uri = Uri.parse(item.getPicture());
            imageView.setImageURI(uri);
        }

        @Override
        public ImageView createImageView(Context context) {
            // A SimpleDraweeView lets setImageURI in displayImage load through Fresco. FIT_XY
            // stretches the picture to fill the banner.
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
            simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            return simpleDraweeView;
        }
    }

    class SchoolAdapter extends BaseAdapter {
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
            // tagged one.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(SchoolActivity.this).inflate(R.layout.item_aboutschool, parent, false);
                viewHolder.titleTextView = convertView.findViewById(R.id.aboutschool_title);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();

            AboutSchoolResponse item = mData.get(position);
            viewHolder.titleTextView.setText(item.getTitle());
            return convertView;
        }

        class ViewHolder {
            TextView titleTextView;
        }
    }
}
