/*
 * Login screen that sits behind a splash image for two seconds and then either signs in with the
 * saved credentials or waits for the login button. Both paths show a non-cancellable progress
 * dialog and hand the credentials to UserPresenter.userLogin with this activity as the callback
 * view. The presenter answers through onLogin, which closes that dialog and, on success, registers
 * the push alias and tags and opens either child selection or the tab screen. The hud field is
 * shared between starting a sign-in and onLogin, so a dialog must be created before every
 * userLogin call.
 */
package com.quadalix.studentcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.quadalix.studentcard.activities.GGBaseActivity;
import com.quadalix.studentcard.activities.RooTabActivity;
import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.beans.response.LoginUserResponse;
import com.quadalix.studentcard.presenters.UserPresenter;
import com.quadalix.studentcard.utils.GLog;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Set;

/**
 * Acts as the presenter's IUSERView, so login results come back through onLogin, and as the click
 * listener for the login button.
 */
public class MainActivity extends GGBaseActivity implements UserPresenter.IUSERView,View.OnClickListener{

    /**
     * Progress dialog for the sign-in in flight, assigned by the splash runnable or by onClick and
     * dismissed in onLogin.
     */
    private KProgressHUD hud;
    // Created with the activity on the main thread, so it posts there; onDestroy drops what it
    // still holds.
    private final Handler handler = new Handler();
    private EditText phone;
    private EditText password;

    /**
     * The window flags are set before super.onCreate because GGBaseActivity.onCreate installs the
     * content view there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // These lookups must follow super.onCreate, which is where the layout from getLayoutId is
        // inflated.
        phone = findViewById(R.id.mobile);
        password = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(this);

        // The splash stays up for the full 2000 ms before the views below are touched. A screen left
        // before then neither shows the dialog nor signs in.
        handler.postDelayed(new Runnable(){
            public void run() {
                findViewById(R.id.splash_image).setVisibility(View.GONE);
                // A null saved login means first use: the splash is hidden and nothing else
                // happens until the button is pressed.
                if(LoginUserResponse.getInstance(MainActivity.this)!=null){
                    phone.setText(LoginUserResponse.getInstance(MainActivity.this).getMobile());
                    password.setText(LoginUserResponse.getInstance(MainActivity.this).getPassword());

                    hud = KProgressHUD.create(MainActivity.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("正在登入,请稍后...")
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .show();
                    // Signs in with the same saved mobile and password just copied into the
                    // fields.
                    new UserPresenter().userLogin(LoginUserResponse.getInstance(MainActivity.this).getMobile(),LoginUserResponse.getInstance(MainActivity.this).getPassword(),MainActivity.this);
                }
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        // Drops the pending splash runnable so it cannot touch views or start a sign-in after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onClick(View v) {
        // Only the login button has this activity as its listener.
        switch (v.getId()) {
            case R.id.login:
                hud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("正在登入,请稍后...")
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();

                // The field text goes to the presenter as typed, empty values included, with no
                // checks here.
                new UserPresenter().userLogin(phone.getText().toString(),password.getText().toString(),MainActivity.this);
                break;
        }

    }

    @Override
    public void onLogin(boolean success, String msg) {
        // Closes the dialog opened by whichever path started this sign-in.
        hud.dismiss();

        GLog.i("gaogangtest",success+"");
        if(success){
        // Alias and tags come from the push_config of the saved login, and the registration result
        // is only logged.
        JPushInterface.setAliasAndTags(MainActivity.this, LoginUserResponse.getInstance(MainActivity.this).getPush_config().getAlias(), LoginUserResponse.getInstance(MainActivity.this).getPush_config().getTags(), new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> set) {
                GLog.i("JPUSH","res:"+responseCode);

            }
        });

        //如果上一次选择了孩子，我们则直接进入主界面
        Intent intent = new Intent(MainActivity.this,SelectChild.class);
        if(ChildResponse.getCurrent(this)!=null){
            intent = new Intent(MainActivity.this,RooTabActivity.class);
            // Clearing the task makes the tab screen the only one left, so back cannot return to
            // the login screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        startActivity(intent);
        }else{

            // On failure the presenter's message is shown and the screen stays open for another
            // try.
            Toast.makeText(MainActivity.this,msg,Toast.LENGTH_SHORT).show();

        }
    }



}
