/*
 * Process-wide setup that runs once before any activity. On devices older than Lollipop it
 * installs MultiDex. It then initialises Fresco, RongIM, the picture picker options and JPush, and
 * registers itself with RongIM as the user and group info provider. Each provider method returns a
 * placeholder at once and starts a background request. When that request succeeds, the placeholder
 * in RongIM's cache is replaced.
 */
package com.quadalix.studentcard;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quadalix.studentcard.beans.requestparams.IMUserParams;
import com.quadalix.studentcard.beans.response.IMUserResponse;
import com.quadalix.studentcard.beans.response.Result;
import com.quadalix.studentcard.modes.IMUserModel;
import com.quadalix.studentcard.utils.GLog;
import com.quadalix.studentcard.utils.NetworkHelp;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class StudentCardApplication extends Application implements RongIM.UserInfoProvider,RongIM.GroupInfoProvider {
    private static final String TAG = "StudentCardApplication";
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Before API 21 the runtime cannot load secondary dex files on its own; from Lollipop on,
        // ART does it natively.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MultiDex.install(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);

        RongIM.init(this);
        // The second argument asks RongIM to cache the info this provider returns.
        RongIM.setUserInfoProvider(this, true);
        RongIM.setGroupInfoProvider(this,true);

        // One options object is installed in the PictureConfig singleton, so pickers opened
        // through it share these settings.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(1)
                .setCompress(true)//Whether to compress the picture
                .setEnableCrop(true)//Whether to crop
                .setCircularCut(true)//Whether to crop as a circle
                .setGrade(3)
                .setSelectMode(2)
                .create();

        PictureConfig.getInstance().init(options);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

    }

    @Override
    public UserInfo getUserInfo(final String userID) {
        if(userID!= null&& userID.length() != 0) {
            IMUserParams params = new IMUserParams();
            params.setIm_user_id(userID);
            // The work is subscribed on the io scheduler with no observeOn, so both callbacks run
            // on a background thread.
            NetworkHelp.createModel(IMUserModel.class).getIMUserInfo(params)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Result<IMUserResponse>>() {
                        @Override
                        public void accept(Result<IMUserResponse> response) throws Exception {
                            // Replaces the cached placeholder with the server's nick name and
                            // avatar URI for the same ID.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userID, response.getData().getNick_name(), Uri.parse(response.getData().getAvatar())));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            GLog.e(TAG,throwable.toString());
                            // HTTP errors also log the server's error body, besides the exception
                            // text.
                            if (throwable instanceof HttpException) {
                                GLog.e(TAG,((HttpException) throwable).response().errorBody().string());
                            }
                        }
                    });

            // Returned before the request completes, so RongIM shows this name until
            // refreshUserInfoCache runs.
            return new UserInfo(userID, "用户" + System.currentTimeMillis(), null);
        }else{
            return new UserInfo("null", "用户" + System.currentTimeMillis(), null);
        }
    }

    @Override
    public Group getGroupInfo(final String groupID) {
        IMUserParams params = new IMUserParams();
        params.setIm_group_id(groupID);
        NetworkHelp.createModel(IMUserModel.class).getIMGroupInfo(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Result<IMUserResponse>>() {
                    @Override
                    public void accept(Result<IMUserResponse> response) throws Exception {
                        RongIM.getInstance().refreshGroupInfoCache(new Group(groupID, response.getData().getNick_name(),null));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        GLog.e(TAG,throwable.toString());
                        if (throwable instanceof HttpException) {
                            GLog.e(TAG,((HttpException) throwable).response().errorBody().string());
                        }
                    }
                });
        return  new Group(groupID, "群组" + System.currentTimeMillis(), null);
    }
}
