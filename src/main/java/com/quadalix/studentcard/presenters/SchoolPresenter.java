/*
 * Bridges SchoolModel requests to view callbacks: each public method starts one request, runs it
 * on an RxJava IO thread, switches back to the Android main thread, and hands the data to the
 * matching nested view interface. A response counts as success only when its Result code is 0. All
 * instances share one lazily created SchoolModel. The Disposable from each subscribe is dropped,
 * so a request cannot be cancelled here and keeps its view reference until it ends. Only the
 * attendance and leave methods report failure back to the view; the others stay silent on errors
 * and non-zero codes.
 */
package com.quadalix.studentcard.presenters;

import com.quadalix.studentcard.activities.contact.ContactFragment;
import com.quadalix.studentcard.beans.response.AboutSchoolResponse;
import com.quadalix.studentcard.beans.response.AttendanceResponse;
import com.quadalix.studentcard.beans.response.BannerReponse;
import com.quadalix.studentcard.beans.response.ContactReponse;
import com.quadalix.studentcard.beans.response.CourseAndTimeResponse;
import com.quadalix.studentcard.beans.response.HomeworkResponse;
import com.quadalix.studentcard.beans.response.LeaveResponse;
import com.quadalix.studentcard.beans.response.NotificationResponse;
import com.quadalix.studentcard.beans.response.Result;
import com.quadalix.studentcard.modes.SchoolModel;
import com.quadalix.studentcard.utils.GLog;
import com.quadalix.studentcard.utils.NetworkHelp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.HttpException;

public class SchoolPresenter {
    /**
     * Static, so the proxy from NetworkHelp is built by the first constructor call and reused by
     * every later presenter.
     */
    private static SchoolModel model;

    public SchoolPresenter() {
        // The null check skips rebuilding when an earlier instance already set the shared model.
        if (model == null) {
            model = NetworkHelp.getProxy(SchoolModel.class);
        }
    }

    /**
     * Loads banners; the view is called only when the code is 0, always with isSuccess true, and a
     * null view is tolerated because the check happens inside the consumer.
     */
    public void getBanners(final ISCHOOLView ischoolView) {
        // subscribeOn moves the network call off the main thread, and observeOn brings the
        // consumers back onto it so the view can update its UI directly.
        model.banners().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Result<ArrayList<BannerReponse>>>() {
                    @Override
                    public void accept(Result<ArrayList<BannerReponse>> arrayListResult) throws Exception {
                        if (arrayListResult.getCode() == 0 && ischoolView != null) {
                            ischoolView.onGetBanners(true, arrayListResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    // An error consumer must be supplied even though it is empty: without one,
                    // RxJava routes the error to RxJavaPlugins, which by default raises
                    // OnErrorNotImplementedException and crashes the app.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Teacher list for a class; the caller's ContactType is passed through unchanged so one
     * IContactView can tell this result from getParents, which returns the same ContactReponse
     * list type.
     */
    public void getTeachers(String clazzID, final ContactFragment.ContactType type, final IContactView iContactView) {
        model.teachers(clazzID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Result<ArrayList<ContactReponse>>>() {
                    @Override
                    public void accept(Result<ArrayList<ContactReponse>> arrayListResult) throws Exception {
                        if (arrayListResult.getCode() == 0 && iContactView != null) {
                            iContactView.onGetContact(true, type, arrayListResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        GLog.e("",throwable.toString());
                        // HttpException means the server answered with a non-2xx status, so the
                        // error body is read as a string and logged; reading it consumes the body,
                        // so it can be read only once.
                        if (throwable instanceof HttpException)
                        {
                            GLog.e("",((HttpException) throwable).response().errorBody().string());
                        }
                    }
                });
    }

    /**
     * Same as getTeachers but against the parents endpoint, and failures are swallowed without
     * logging.
     */
    public void getParents(String clazzID, final ContactFragment.ContactType type, final IContactView iContactView) {
        model.parents(clazzID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Result<ArrayList<ContactReponse>>>() {
                    @Override
                    public void accept(Result<ArrayList<ContactReponse>> arrayListResult) throws Exception {
                        if (arrayListResult.getCode() == 0 && iContactView != null) {
                            iContactView.onGetContact(true, type, arrayListResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Unlike most methods here, attendance reports both outcomes. Code 0 gives true, any other
     * code gives false with whatever data the Result carried, and a thrown error gives false with
     * null, so the view must handle a null list.
     */
    public void getAttendance(String studentID, String date, final IAttendanceView iAttendanceView) {
        model.attendances(studentID, date).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Result<ArrayList<AttendanceResponse>>>() {
                    @Override
                    public void accept(Result<ArrayList<AttendanceResponse>> arrayListResult) throws Exception {
                        if (arrayListResult.getCode() == 0) {
                            if (iAttendanceView != null)
                                iAttendanceView.onGetAttendance(true, arrayListResult.getData());
                        } else {
                            if (iAttendanceView != null)
                                iAttendanceView.onGetAttendance(false, arrayListResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (iAttendanceView != null) {
                            iAttendanceView.onGetAttendance(false, null);
                        }
                    }
                });
    }

    /**
     * Follows getAttendance's three-way reporting, including a null list on error; start and count
     * are forwarded unchanged as query values, e.g. start 20 with count 20 asks for the items
     * after the first twenty.
     */
    public void getLeaves(String studentID, int start, int count, final ILeaveView iLeaveView) {
        model.leaves(studentID, start, count).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Result<ArrayList<LeaveResponse>>>() {
                    @Override
                    public void accept(Result<ArrayList<LeaveResponse>> arrayListResult) throws Exception {
                        if (arrayListResult.getCode() == 0) {
                            if (iLeaveView != null)
                                iLeaveView.onGetLeave(true, arrayListResult.getData());
                        } else {
                            if (iLeaveView != null)
                                iLeaveView.onGetLeave(false, arrayListResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (iLeaveView != null)
                            iLeaveView.onGetLeave(false, null);
                    }
                });
    }

    /**
     * Timetable for a class; it is delivered only on code 0 with isSuccess true, and errors or
     * other codes leave the view uncalled.
     */
    public void getCourseAndTimeTable(String classID, final ICourseView iCourseView) {
        model.courseAndTimeTable(classID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Result<CourseAndTimeResponse>>() {
                    @Override
                    public void accept(Result<CourseAndTimeResponse> courseAndTimeResponseResult) throws Exception {
                        if (courseAndTimeResponseResult.getCode() == 0 && iCourseView != null) {
                            iCourseView.onGetCourse(true, courseAndTimeResponseResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Notifications for the given type string, with start and count forwarded; same success-only
     * delivery as getBanners.
     */
    public void getNotifications(String type, int start, int count, final INotificationView iNotificationView) {
        model.notification(type, start, count).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Result<ArrayList<NotificationResponse>>>() {
                    @Override
                    public void accept(Result<ArrayList<NotificationResponse>> arrayListResult) throws Exception {
                        if (arrayListResult.getCode()==0 && iNotificationView!=null)
                        {
                            iNotificationView.onGetNotification(true,arrayListResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Homework for a student on one date; success-only delivery, with errors swallowed.
     */
    public void getHomeworks(String studentID, String date, final IHomeworkView iHomeworkView) {
        model.homework(studentID,date).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<ArrayList<HomeworkResponse>>>() {
                    @Override
                    public void accept(Result<ArrayList<HomeworkResponse>> arrayListResult) throws Exception {
                        if (arrayListResult.getCode()==0 && iHomeworkView!=null)
                        {
                            iHomeworkView.onGetHomework(true,arrayListResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * School news is looked up by school id, not by class or student id; success-only delivery.
     */
    public void getNews(String schoolID, final INewsView iNewsView) {

        model.news(schoolID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Result<ArrayList<AboutSchoolResponse>>>() {
                    @Override
                    public void accept(Result<ArrayList<AboutSchoolResponse>> arrayListResult) throws Exception {
                        if (arrayListResult.getCode()==0 && iNewsView!=null)
                        {
                            iNewsView.onGetNews(true,arrayListResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * One callback interface per request kind; as invoked from this class, isSuccess is false only
     * in onGetAttendance and onGetLeave, and true in all the others.
     */
    public interface INewsView {
        void onGetNews(boolean isSuccess, ArrayList<AboutSchoolResponse> newsResponses);
    }

    public interface IHomeworkView {
        void onGetHomework(boolean isSuccess, ArrayList<HomeworkResponse> homeworkResponses);
    }

    public interface INotificationView {
        void onGetNotification(boolean isSuccess, ArrayList<NotificationResponse> notificationResponses);
    }

    public interface ICourseView {
        void onGetCourse(boolean isSuccess, CourseAndTimeResponse courseAndTimeResponse);
    }

    public interface ILeaveView {
        void onGetLeave(boolean isSuccess, ArrayList<LeaveResponse> leaveResponses);
    }

    public interface IAttendanceView {
        void onGetAttendance(boolean isSuccess, ArrayList<AttendanceResponse> attendanceResponses);
    }

    /**
     * contactType echoes the value passed to getTeachers or getParents.
     */
    public interface IContactView {
        void onGetContact(boolean isSuccess, ContactFragment.ContactType contactType, ArrayList<ContactReponse> contactReponses);
    }

    public interface ISCHOOLView {
        void onGetBanners(boolean isSuccess, ArrayList<BannerReponse> bannerReponses);
    }
}
