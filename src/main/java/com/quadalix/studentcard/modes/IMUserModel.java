/*
 * Retrofit service for the IM user and group lookups: both endpoints post an IMUserParams body and
 * return the same Result wrapper around IMUserResponse.
 */
package com.quadalix.studentcard.modes;

import com.quadalix.studentcard.beans.requestparams.IMUserParams;
import com.quadalix.studentcard.beans.response.IMUserResponse;
import com.quadalix.studentcard.beans.response.Result;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IMUserModel {

    @POST("user/im_user_info/")
    Observable<Result<IMUserResponse>> getIMUserInfo(@Body IMUserParams params);

    @POST("user/im_group_info/")
    Observable<Result<IMUserResponse>> getIMGroupInfo(@Body IMUserParams params);
}
