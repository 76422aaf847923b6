package com.quadalix.studentcard.activities.address;

import android.app.IntentService;
import android.content.Intent;

import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.beans.response.DeviceLocationResponse;
import com.quadalix.studentcard.presenters.UserPresenter;
import com.quadalix.studentcard.utils.GLog;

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
     * Polls the device location 70 times, 2 s apart, on the service's worker thread. Results go
     * out as GET_LOCATION broadcasts.
     */
    @Override
    protected void onHandleIntent(Intent workIntent) {
        int i=0;
        int ALLCOUNT=70;

        UserPresenter userPresenter = new UserPresenter();
        // The loop never breaks early, so all 70 polls always run.
        for(i = ALLCOUNT;i!=0;i--){
            GLog.i(TAG,"gte location"+i);
            userPresenter.getLocation(ChildResponse.getCurrent(getApplicationContext()).getDevice_id(), new UserPresenter.ILocationView() {
                @Override
                public void onGetLocation(boolean success, DeviceLocationResponse locationResponse) {
                    if (success && locationResponse.getStatus().equalsIgnoreCase("success")) {
                        GLog.i(TAG,"GET LOCATION SUCCESS");
                        // Every successful poll sends its own broadcast, so receivers can get more
                        // than one success.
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
        // After the loop ends, report failure with progress 1.0.
        if(i==0){
            intent.putExtra("issuccess",false);
            intent.putExtra("progress",1.0);
        }
        else{
            intent.putExtra("progress",(ALLCOUNT-i)/(double)ALLCOUNT);
        }
        sendBroadcast(intent);

    }
}
