/*
 * Retrofit service for account and device endpoints: login, child and profile lookups, unread
 * counts, device battery and location, the device white list, marking a message read, and avatar
 * upload. Each method returns a cold Observable of a Result wrapper. The {id} path segments are
 * device ids or message ids, and bodies are the request-param beans except for the avatar.
 */
package com.quadalix.studentcard.modes;

import com.quadalix.studentcard.beans.requestparams.LoginUserParams;
import com.quadalix.studentcard.beans.requestparams.ReadNotificationParams;
import com.quadalix.studentcard.beans.requestparams.WhiteParams;
import com.quadalix.studentcard.beans.response.AvastarResponse;
import com.quadalix.studentcard.beans.response.BatteryResponse;
import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.beans.response.DeviceLocationResponse;
import com.quadalix.studentcard.beans.response.LoginUserResponse;
import com.quadalix.studentcard.beans.response.NotificationResponse;
import com.quadalix.studentcard.beans.response.Result;
import com.quadalix.studentcard.beans.response.TokenResponse;
import com.quadalix.studentcard.beans.response.UnReadMessageResponse;
import com.quadalix.studentcard.beans.response.WhiteResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserModel {

    @POST("user/login/")
    Observable<Result<TokenResponse>> userLogin(@Body LoginUserParams params);

    @GET("user/child/")
    Observable<Result<ArrayList<ChildResponse>>> userChild();

    @GET("user/profile/")
    Observable<Result<LoginUserResponse>> userProfile();

    @GET("user/message/unread_num/")
    Observable<Result<UnReadMessageResponse>> unReadMessage();

    @GET("device/{id}/")
    Observable<Result<BatteryResponse>> getBattery(@Path("id") String id);


    /**
     * POST and GET share device/{id}/location/; the POST takes only the path id and no body, and
     * both return a DeviceLocationResponse.
     */
    @POST("device/{id}/location/")
    Observable<Result<DeviceLocationResponse>> postDeviceLocation(@Path("id") String id);

    @GET("device/{id}/location/")
    Observable<Result<DeviceLocationResponse>> getDeviceLocation(@Path("id")String  id);

    //device/:deviceId/white_list/
    //white_list   array

    @POST("device/{id}/white_list/")
    Observable<Result<WhiteResponse>> postWhite(@Path("id") String id,@Body WhiteParams params);

    /**
     * Posts ReadNotificationParams to the single-message path user/message/{id}/, which differs
     * from the list path queried by SchoolModel.notification.
     */
    @POST("user/message/{id}/")
    Observable<Result<NotificationResponse>> readNotification(@Path("id") String id,@Body ReadNotificationParams params);

    @GET("device/{id}/white_list/")
    Observable<Result<WhiteResponse>> getWhite(@Path("id")String  id);

    /**
     * Takes a raw okhttp3 RequestBody, which Retrofit passes through without its converter, so the
     * caller supplies the content type and bytes.
     */
    @POST("user/profile/avatar/")
    Observable<Result<AvastarResponse>> postAvastar(@Body RequestBody avastar);
}
