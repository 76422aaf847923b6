/*
 * Shows the current child's device on a map and lets the user ask the device for a fresh position.
 * When the view is created it fetches the last stored position, and onGetLocation draws it through
 * setPorsion. A tap on the locate button puts the screen into a waiting state and posts a locate
 * request. If the request is accepted, onPostLocation starts a thread that polls for the result
 * every 2 s until a fix is drawn or the attempts run out. The locate button's enabled flag is the
 * state that thread and the UI share, and the MapView needs every fragment lifecycle callback
 * passed on to it.
 */
package com.quadalix.studentcard.activities.address;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.quadalix.studentcard.R;
import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.beans.response.DeviceLocationResponse;
import com.quadalix.studentcard.presenters.UserPresenter;
import com.quadalix.studentcard.utils.GLog;

import java.text.SimpleDateFormat;

/**
 * The fragment is its own ILocationView, so both the first fetch and the locate request report
 * back here; it is also the click listener for the buttons wired in onCreateView.
 */
public class AdressFragment extends Fragment implements UserPresenter.ILocationView, View.OnClickListener {

    private MapView mMapView;
    private static final String TAG = "AdressFragment";

    private ImageButton location;
    private RelativeLayout address_container;
    private TextView tipTextview;
    private ProgressBar progressBar;
    private ImageButton nav;
    private ImageButton dialer;

    private static final String KEY_LOCATION = "location";

    /**
     * Overlays of the fix drawn last, null when nothing is drawn; they are kept so a new request
     * can remove them.
     */
    private Circle circle;
    private Marker marker;

    public AdressFragment() {
        super();
        GLog.i(TAG,"AdressFragment alloc");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GLog.i(TAG,"AdressFragment onCreateView");

        View contentView = inflater.inflate(R.layout.fragment_address, container, false);


        mMapView = contentView.findViewById(R.id.map);

        location = contentView.findViewById(R.id.address_location);

        nav = contentView.findViewById(R.id.address_nav);
        dialer = contentView.findViewById(R.id.address_dialer);

        address_container = contentView.findViewById(R.id.address_container);

        tipTextview = contentView.findViewById(R.id.address_tip);

        progressBar = contentView.findViewById(R.id.address_progressbar);

        // The progress overlay starts hidden; only setStatus(true) shows it.
        address_container.setVisibility(View.GONE);

        location.setOnClickListener(this);
        nav.setOnClickListener(this);
        dialer.setOnClickListener(this);

        // The MapView must get onCreate with the saved state before use, and the later lifecycle
        // methods below each pass their call on to it in the same way.
        mMapView.onCreate(savedInstanceState);
        // Fetches the last stored position of the current child's device as soon as the view
        // exists; the reply arrives in onGetLocation.
        new UserPresenter().getLocation(ChildResponse.getCurrent(getContext()).getDevice_id(),this);
        return contentView;
    }


    @Override
    public void onDestroyView() {
        GLog.i(TAG,"AdressFragment onDestroyView");
        // A locate request ends with the view: its polling loop stops and draws no late fix.
        setStatus(false);
        super.onDestroyView();
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        GLog.i(TAG,"AdressFragment onResume");
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        GLog.i(TAG,"AdressFragment onPause");
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        GLog.i(TAG,"AdressFragment onSaveInstanceState");

        super.onSaveInstanceState(outState);
        // Lets the map keep its own state in the same bundle that onCreateView later hands back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onGetLocation(boolean success, DeviceLocationResponse locationResponse) {
        // A latitude of exactly 0 counts as no position, so the failure tip is shown instead of a
        // marker at 0,0.
        if(success && (locationResponse.getLast_latitude()!=0)){
            setPorsion(locationResponse);
        }
        else {
            tipTextview.setText("校云开未开机或不在服务范围!");
        }
    }

    @Override
    public void onPostLocation(boolean success, DeviceLocationResponse locationResponse) {
        // 定位指令发送成功后，在新线程中轮询定位结果，直到拿到结果或次数用完
        if(success){
            // Read while the fragment is attached: the loop below may outlive the view.
            final String deviceID = ChildResponse.getCurrent(getContext()).getDevice_id();
            final Activity activity = getActivity();
            new Thread(new Runnable() {

                // 70 polls with a 2 s sleep after each bound the wait to about 140 s.
                private int ALLCOUNT = 70;
                @Override
                public void run() {
                    UserPresenter userPresenter = new UserPresenter();
                    int count = 0;
                    while (count<ALLCOUNT){
                        GLog.i(TAG,"gte location"+count);
                        // Each poll is asynchronous, so its reply may arrive after the loop has
                        // already gone on to the next check.
                        userPresenter.getLocation(deviceID, new UserPresenter.ILocationView() {
                            @Override
                            public void onGetLocation(boolean success, DeviceLocationResponse locationResponse) {
                                // The loop polls once more after the fix is drawn; only a fix still awaited is drawn.
                                if(success && locationResponse.getStatus().equalsIgnoreCase("success") && !location.isEnabled()){
                                    setPorsion(locationResponse);
                                }

                            }

                            @Override
                            public void onPostLocation(boolean success, DeviceLocationResponse locationResponse) {

                            }
                        });

                        // The button was disabled by setStatus(true) on click and is only enabled
                        // again by setStatus(false), which setPorsion calls when a fix arrives and
                        // onDestroyView when the view goes. So an enabled button means stop polling.
                        if(location.isEnabled()){
                            break;
                        }
                        else{
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Integer percentage of polls used, for example 7*100/70 = 10, 35 gives 50
                        // and 70 gives 100; at 70 the waiting state ends with the failure tip.
                        int finalCount = ++count;
                        // Progress and the timeout tip touch views, so they run on the UI thread
                        // through the activity captured before the thread started.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(finalCount *100/ALLCOUNT);
                                if(finalCount == ALLCOUNT){
                                    setStatus(false);
                                    tipTextview.setText("校云开未开机或不在服务范围!");
                                }
                            }
                        });



                    }
                }
            }).start();

        }
        else{
            // The device did not accept the request, so the waiting state ends at once and no
            // polling starts.
            setStatus(false);
            Toast.makeText(getContext(),"发起定位失败",Toast.LENGTH_SHORT).show();
        }



    }

    @Override
    public void onClick(View view) {



        switch (view.getId()){
            case R.id.address_location:
                // The button is disabled before sending, so a second tap cannot start a second
                // polling thread while one runs.
                setStatus(true);
                new UserPresenter().postLocation(ChildResponse.getCurrent(getContext()).getDevice_id(),this);
                break;
            case R.id.address_dialer:
                // ACTION_DIAL only opens the dialer with the child's number filled in; the user
                // still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ChildResponse.getCurrent(getContext()).getMobile()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }

    }

    /**
     * Switches between waiting (true) and idle (false). The polling thread stops on the button's
     * enabled flag, so each path that ends a request has to pass false here.
     */
    private void setStatus(boolean isGetLocation){
        if(isGetLocation){
            location.setEnabled(false);
            address_container.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            tipTextview.setText("");
            // Returning true consumes touches on the overlay while it is shown; the idle branch
            // swaps in a listener returning false so touches pass on again.
            address_container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });


            // The old marker and circle are removed so the new fix is not drawn beside them.
            if(marker!=null){
                marker.remove();
                marker=null;
            }

            if(circle!=null){
                circle.remove();
                circle=null;
            }

        }
        else{
            location.setEnabled(true);
            address_container.setVisibility(View.GONE);
            progressBar.setProgress(100);
            address_container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
        }
    }

    /**
     * Draws one fix: ends the waiting state, converts the position, then adds the marker, moves
     * the camera, adds a circle for cellular fixes and writes the tip.
     */
    private void setPorsion(DeviceLocationResponse locationResponse){
        setStatus(false);

        CoordinateConverter converter  = new CoordinateConverter(getContext());
        // 设备上报的是 GPS 坐标，转换为地图坐标
        converter.from(CoordinateConverter.CoordType.GPS);
       converter.coord(new LatLng(locationResponse.getLast_latitude(),locationResponse.getLast_longitude()));
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(converter.convert());
        markerOption.title("我在这里").draggable(false);
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.map_me)));
        markerOption.setFlat(false);
        // The marker is kept in its field so the next request can remove it.
        marker = mMapView.getMap().addMarker(markerOption);


        // Zoom level 20 centres the map closely on the converted point.
        CameraUpdate newCameraPosition = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(converter.convert(),20));
        mMapView.getMap().moveCamera(newCameraPosition);

        // Only cellular fixes get a circle, its radius taken from last_radius to show the range of
        // the fix; GPS fixes get the marker alone.
        if(locationResponse.getLast_locate_type().equalsIgnoreCase("cellular")){
            circle = mMapView.getMap().addCircle(new CircleOptions()
                    .center(converter.convert())
                    .radius(locationResponse.getLast_radius())
                    .strokeColor(Color.GREEN)
                    .strokeWidth(2));


        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // The tip names the fix type and adds the fix time formatted as yyyy-MM-dd HH:mm.
        tipTextview.setText((locationResponse.getLast_locate_type().equalsIgnoreCase("cellular")?"基于网络定位，请注意范围" : "GPS定位")+" 更新于:"+ simpleDateFormat.format(locationResponse.getLast_time()));
    }
}
