package com.quadalix.studentcard.activities.address;

import android.app.IntentService;
import android.content.Intent;

import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.beans.response.DeviceLocationResponse;
import com.quadalix.studentcard.presenters.UserPresenter;
import com.quadalix.studentcard.utils.GLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class GetLocationService extends IntentService {



    //定义此广播的名字
    public static final String GET_LOCATION = "com.quadalix.getlocation";


    private static final String TAG = "GetLocationService";

    public GetLocationService() {
        super("GetLocationService");
    }

    /**
     * Polls the device location up to 70 times, 2 s apart, on the service's worker thread, until a
     * poll succeeds. Results go out as GET_LOCATION broadcasts.
     */
    @Override
    protected void onHandleIntent(Intent workIntent) {
        int i=0;
        int ALLCOUNT=70;

        UserPresenter userPresenter = new UserPresenter();
        // Set by the reply on the main thread; the loop ends at its next check.
        final AtomicBoolean located = new AtomicBoolean();
        for(i = ALLCOUNT;i!=0 && !located.get();i--){
            GLog.i(TAG,"gte location"+i);
            userPresenter.getLocation(ChildResponse.getCurrent(getApplicationContext()).getDevice_id(), new UserPresenter.ILocationView() {
                @Override
                public void onGetLocation(boolean success, DeviceLocationResponse locationResponse) {
                    if (success && locationResponse.getStatus().equalsIgnoreCase("success")) {
                        GLog.i(TAG,"GET LOCATION SUCCESS");
                        located.set(true);
                        Intent intent = new Intent(GET_LOCATION);
                        intent.putExtra("issuccess",true);
                        intent.putExtra("progress",1.0);
                        sendBroadcast(intent);
                    }
                }

                @Override
                public void onPostLocation(boolean success, DeviceLocationResponse locationResponse) {

                }
            });

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(GET_LOCATION);
        // After all polls failed, report failure with progress 1.0; after a success, even one in
        // the last poll, only the share of polls used.
        if(!located.get()){
            intent.putExtra("issuccess",false);
            intent.putExtra("progress",1.0);
        }
        else{
            intent.putExtra("progress",(ALLCOUNT-i)/(double)ALLCOUNT);
        }
        sendBroadcast(intent);

    }
}
