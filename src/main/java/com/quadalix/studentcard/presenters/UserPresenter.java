/*
 * Client-side presenter that sends account and device requests through Retrofit-style models and
 * delivers each outcome to a small view callback interface. Every request is subscribed on the io
 * scheduler and observed on the Android main thread, so callbacks may touch UI directly. Login is
 * a chain: it first obtains a token and stores it in NetworkHelp.token, then fetches the profile
 * and the child list together, saves both through their response classes, and connects the IM
 * client. The other methods each issue one request and report success only when the result code is
 * 0, with most of them passing null data on a network error.
 */
package com.quadalix.studentcard.presenters;

import android.content.Context;
import android.util.Log;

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
import com.quadalix.studentcard.modes.UserModel;
import com.quadalix.studentcard.utils.GLog;
import com.quadalix.studentcard.utils.NetworkHelp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.HttpException;

public class UserPresenter {
    private static final String TAG = "UserPresenter";

    /**
     * One model proxy is shared by all presenter instances; it stays null until the first
     * constructor runs, and every method except the initial login request goes through it.
     */
    private static UserModel model;

    /**
     * Creates the shared proxy lazily, so constructing more presenters reuses the existing model
     * instead of building a new one.
     */
    public UserPresenter() {
        if (model == null) {
            model = NetworkHelp.getProxy(UserModel.class);
        }
    }

    /**
     * Logs in with phone and password, then loads the profile and child list before reporting the
     * outcome. The callback object must also be a Context, because it is cast to Context to save
     * and read the stored user and child data.
     */
    public void userLogin(String phone, final String password, final IUSERView userView) {
        // 构造登录参数
        LoginUserParams userBean = new LoginUserParams();
        userBean.setMobile(phone);
        userBean.setPassword(password);

        // The login request goes through a model made by createModel rather than the shared proxy;
        // only the follow-up requests use the shared model.
        NetworkHelp
                .createModel(UserModel.class)
                .userLogin(userBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<TokenResponse>>() {
                    // The token is stored on NetworkHelp before the profile and child requests are
                    // subscribed, so those requests start only after login has succeeded.
                    @Override
                    public void accept(Result<TokenResponse> tokenResponseResult) throws Exception {
                        // 拿到 token, 成功登录
                        NetworkHelp.token = tokenResponseResult.getData().getToken();

                        // 可以请求获取个人信息接口了
                        Observable
                                .merge(model.userProfile(), model.userChild())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Result<?>>() {
                                    @Override
                                    public void accept(Result<?> result) throws Exception {
                                        // Merged emissions can arrive in either order, so each
                                        // result is routed by the runtime type of its data: a
                                        // LoginUserResponse is the profile, an ArrayList is the
                                        // child list.
                                        if (result.getData() instanceof LoginUserResponse) {
                                            ((LoginUserResponse) result.getData()).setPassword(password);

                                            // 保存用户信息
                                            LoginUserResponse.setInstance(((Context) userView), (LoginUserResponse) result.getData());

                                            // 连接 IM
                                            RongIM.connect(LoginUserResponse.getInstance(((Context) userView)).getIm_token(), new RongIMClient.ConnectCallback() {
                                                // IM connection outcomes are only logged; none of
                                                // them affects the onLogin result.
                                                @Override
                                                public void onTokenIncorrect() {
                                                    Log.d(TAG, "--onTokenIncorrect");
                                                }

                                                @Override
                                                public void onSuccess(String userId) {
                                                    Log.d(TAG, "--onSuccess" + userId);
                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {
                                                    Log.d(TAG, "--onError" + errorCode);
                                                }
                                            });
                                        } else if (result.getData() instanceof ArrayList) {
                                            // The child list alone decides the reported login
                                            // outcome; the profile branch never calls onLogin.
                                            GLog.i(TAG, result.getData().toString());

                                            // 保存孩子信息
                                            ChildResponse.setInstance(((Context) userView), (ArrayList<ChildResponse>) result.getData());

                                            // 判断是否有孩子
                                            if (userView == null || ChildResponse.getInstance(((Context) userView)).size() == 0) {
                                                // For example, an empty child list saved for this
                                                // Context gives onLogin(false, ...) with the
                                                // no-children message, while a list of two children
                                                // gives onLogin(true, "").
                                                userView.onLogin(false, "没有孩子,不允许登入");
                                            } else {
                                                userView.onLogin(true, "");
                                            }
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    // Merge ends on the first error from either the profile or the
                                    // child request, and the failure is reported with the
                                    // fetch-failed message.
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        GLog.e(TAG, throwable.toString());
                                        userView.onLogin(false, "获取信息失败,请重新登入");

                                        if (throwable instanceof HttpException) {
                                            // The HTTP error body is read and logged only for HTTP
                                            // status failures; other errors such as timeouts log
                                            // only their toString.
                                            GLog.e(TAG, ((HttpException) throwable).response().errorBody().string());
                                        }
                                    }
                                });
                    }
                }, new Consumer<Throwable>() {
                    // Any failure of the login request, including network errors, is reported to
                    // the view with the wrong-password message.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        GLog.e(TAG, throwable.toString());
                        userView.onLogin(false, "密码错误");

                        if (throwable instanceof HttpException) {
                            GLog.e(TAG, ((HttpException) throwable).response().errorBody().string());
                        }
                    }
                });
    }

    /**
     * Receives the single login outcome; msg is empty on success and holds a user-facing text on
     * failure.
     */
    public interface IUSERView {
        void onLogin(boolean success, String msg);
    }

    // location

    /*
    * 获取设备位置
    * */

    public void getLocation(String deviceID, final ILocationView iLocationView) {
        // Reads the stored location of the given device. A response with a nonzero code produces
        // no callback at all; only an error reports (false, null).
        model.getDeviceLocation(deviceID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<DeviceLocationResponse>>() {
                    @Override
                    public void accept(Result<DeviceLocationResponse> deviceLocationResponseResult) throws Exception {
                        if (deviceLocationResponseResult.getCode() == 0 && iLocationView != null) {
                            iLocationView.onGetLocation(true, deviceLocationResponseResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (iLocationView != null) {
                            iLocationView.onGetLocation(false, null);
                        }
                    }
                });
    }

    /*
    * 手动获取设备定位
    * */

    public void postLocation(String deviceID, final ILocationView iLocationView) {
        // Asks the device for a fresh position on demand and reports it through onPostLocation;
        // codes and errors are handled the same way as in getLocation.
        model.postDeviceLocation(deviceID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<DeviceLocationResponse>>() {
                    @Override
                    public void accept(Result<DeviceLocationResponse> deviceLocationResponseResult) throws Exception {
                        if (deviceLocationResponseResult.getCode() == 0 && iLocationView != null) {
                            iLocationView.onPostLocation(true, deviceLocationResponseResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (iLocationView != null) {
                            iLocationView.onPostLocation(false, null);
                        }
                    }
                });
    }

    /**
     * 获取孩子的信息
     */

    public void getChilds(final IChildView iChildView) {
        // Fetches the child list for the logged-in account and hands it to the view without saving
        // it, unlike the login flow.
        model.userChild()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<ArrayList<ChildResponse>>>() {
                    @Override
                    public void accept(Result<ArrayList<ChildResponse>> arrayListResult) throws Exception {
                        if (arrayListResult.getCode() == 0 && iChildView != null) {
                            iChildView.onGetChilds(true, arrayListResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (iChildView != null) {
                            iChildView.onGetChilds(false, null);
                        }
                    }
                });
    }

    /**
     * Loads the device's white list; a nonzero code yields no callback, an error yields (false,
     * null).
     */
    public void getWhite(String deviceID, final IWhiteView iWhiteView) {
        model.getWhite(deviceID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<WhiteResponse>>() {
                    @Override
                    public void accept(Result<WhiteResponse> whiteResponseResult) throws Exception {
                        if (whiteResponseResult.getCode() == 0 && iWhiteView != null) {
                            iWhiteView.onGetWhite(true, whiteResponseResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (iWhiteView != null) {
                            iWhiteView.onGetWhite(false, null);
                        }
                    }
                });
    }

    /**
     * Sends the given list wrapped in WhiteParams for the device and reports the server's returned
     * list through onPostWhite.
     */
    public void postWhite(String deviceID, ArrayList<String> white, final IWhiteView iWhiteView) {
        model.postWhite(deviceID, new WhiteParams(white))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<WhiteResponse>>() {
                    @Override
                    public void accept(Result<WhiteResponse> whiteResponseResult) throws Exception {
                        if (whiteResponseResult.getCode() == 0 && iWhiteView != null) {
                            iWhiteView.onPostWhite(true, whiteResponseResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (iWhiteView != null) {
                            iWhiteView.onPostWhite(false, null);
                        }
                    }
                });

    }

    /**
     * Loads the device battery state; unlike the other single requests here, a nonzero result code
     * is also reported as (false, null).
     */
    public void getBattery(String deviceID, final IBatteryView iBatteryView) {
        model.getBattery(deviceID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BatteryResponse>>() {
                    @Override
                    public void accept(Result<BatteryResponse> batteryResponseResult) throws Exception {
                        if (batteryResponseResult.getCode() == 0 && iBatteryView != null) {
                            iBatteryView.onGetBattery(true, batteryResponseResult.getData());
                        } else if (iBatteryView != null) {
                            iBatteryView.onGetBattery(false, null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (iBatteryView != null) {
                            iBatteryView.onGetBattery(false, null);
                        }
                    }
                });
    }

    public void postAvastar(File file, final IAvastarView iAvastarView) {
        RequestBody photo = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();

        // On code 0 the view receives the server's avatar response; an error reports (false, null)
        // and a nonzero code reports nothing.
        model.postAvastar(photo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<AvastarResponse>>() {
                    @Override
                    public void accept(Result<AvastarResponse> avastarResponseResult) throws Exception {
                        if (avastarResponseResult.getCode() == 0 && iAvastarView != null) {
                            iAvastarView.onPostAvastar(true, avastarResponseResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (iAvastarView != null) {
                            iAvastarView.onPostAvastar(false, null);
                        }
                    }
                });
    }

    /**
     * Fetches the unread message data and forwards it only when the code is 0 and a view is
     * present.
     */
    public void getUnReadMessage(final IUnReadMessageView iUnReadMessageView) {
        model
                .unReadMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<UnReadMessageResponse>>() {
                    @Override
                    public void accept(Result<UnReadMessageResponse> unReadMessageResponseResult) throws Exception {
                        if (unReadMessageResponseResult.getCode() == 0 && iUnReadMessageView != null) {
                            iUnReadMessageView.onGetUnReadMessage(true, unReadMessageResponseResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors from this request produce no callback, so the view is not told when
                    // the fetch fails.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Marks one notification as read by sending has_read with the string "True" for the given
     * message ID.
     */
    public void readNotification(String messageID) {
        ReadNotificationParams readNotificationParams = new ReadNotificationParams();
        readNotificationParams.setHas_read("True");

        model
                .readNotification(messageID, readNotificationParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<NotificationResponse>>() {
                    // Both the result and any error are ignored, so the caller gets no
                    // confirmation that the notification was marked.
                    @Override
                    public void accept(Result<NotificationResponse> notificationResponseResult) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Receives both location reads and on-demand location requests; the data is null whenever
     * success is false.
     */
    public interface ILocationView {
        void onGetLocation(boolean success, DeviceLocationResponse deviceLocationResponse);

        void onPostLocation(boolean success, DeviceLocationResponse deviceLocationResponse);
    }

    /**
     * Receives the child list fetched by getChilds, or null on failure.
     */
    public interface IChildView {
        void onGetChilds(boolean success, ArrayList<ChildResponse> childResponses);
    }

    /**
     * Receives the device white list for both the read and the update request.
     */
    public interface IWhiteView {
        void onGetWhite(boolean success, WhiteResponse whiteResponse);
        void onPostWhite(boolean success, WhiteResponse whiteResponse);
    }

    /**
     * Receives battery data, or null whenever the request failed or returned a nonzero code.
     */
    public interface IBatteryView {
        void onGetBattery(boolean success, BatteryResponse batteryResponse);
    }

    /**
     * Receives the avatar upload result, or null when the upload failed.
     */
    public interface IAvastarView {
        void onPostAvastar(boolean success, AvastarResponse avastarResponse);
    }

    /**
     * Receives unread message data; it is only ever called with success set to true.
     */
    public interface IUnReadMessageView {
        void onGetUnReadMessage(boolean success, UnReadMessageResponse unReadMessageResponse);
    }
}
