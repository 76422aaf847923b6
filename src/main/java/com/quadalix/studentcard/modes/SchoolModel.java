/*
 * Retrofit service declaring the school-side read endpoints used by SchoolPresenter. Every method
 * is a GET that returns a cold Observable of a Result wrapper, so no request is sent until
 * something subscribes. Path ids fill the {id} placeholder and query parameters are appended to
 * the URL.
 */
package com.quadalix.studentcard.modes;

import com.quadalix.studentcard.beans.response.AboutSchoolResponse;
import com.quadalix.studentcard.beans.response.AttendanceResponse;
import com.quadalix.studentcard.beans.response.BannerReponse;
import com.quadalix.studentcard.beans.response.ContactReponse;
import com.quadalix.studentcard.beans.response.CourseAndTimeResponse;
import com.quadalix.studentcard.beans.response.HomeworkResponse;
import com.quadalix.studentcard.beans.response.LeaveResponse;
import com.quadalix.studentcard.beans.response.NotificationResponse;
import com.quadalix.studentcard.beans.response.Result;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SchoolModel {
    @GET("banner/")
    Observable<Result<ArrayList<BannerReponse>>> banners();

    @GET("class/{id}/teacher/")
    Observable<Result<ArrayList<ContactReponse>>> teachers(@Path("id") String id);

    @GET("class/{id}/parent/")
    Observable<Result<ArrayList<ContactReponse>>> parents(@Path("id") String id);

    @GET("student/{id}/attendance/")
    Observable<Result<ArrayList<AttendanceResponse>>> attendances(@Path("id") String id, @Query("date") String date);

    /**
     * leaves("42", 0, 20) requests student/42/vacation/?start=0&count=20; int parameters cannot be
     * null, so start and count are always sent.
     */
    @GET("student/{id}/vacation/")
    Observable<Result<ArrayList<LeaveResponse>>> leaves(@Path("id") String id, @Query("start") int start, @Query("count") int count);

    @GET("class/{id}/")
    Observable<Result<CourseAndTimeResponse>> courseAndTimeTable(@Path("id") String id);

    /**
     * There is no path id here; type, start and count all travel as query values, with start and
     * count used the same way as in leaves.
     */
    @GET("user/message/")
    Observable<Result<ArrayList<NotificationResponse>>> notification(@Query("type") String type, @Query("start") int start, @Query("count") int count);


    @GET("student/{id}/homework/")
    Observable<Result<ArrayList<HomeworkResponse>>> homework(@Path("id") String id, @Query("date") String date);


    @GET("school/{id}/news/")
    Observable<Result<ArrayList<AboutSchoolResponse>>> news(@Path("id") String id);



}
