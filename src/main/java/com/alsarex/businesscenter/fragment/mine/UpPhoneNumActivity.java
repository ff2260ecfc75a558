/*
 * Lets the user set a new phone number confirmed by a verification code. Edits to the phone field
 * drive updateCodeButton, which enables the get-code button, and a shared watcher that enables OK.
 * Get-code calls sendVerificationCode; a 200 response starts a 60-second countdown whose
 * Disposable is kept in countdown, which updateCodeButton checks and onDestroy disposes. OK calls
 * submitNewPhone; a 200 response clears the login flag and opens LoginActivity in a fresh task.
 */
package com.alsarex.businesscenter.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.activity.LoginActivity;
import com.alsarex.businesscenter.base.BaseActivity;
import com.alsarex.businesscenter.base.Response_Base;
import com.alsarex.businesscenter.util.SpUtils;
import com.alsarex.businesscenter.util.ToastUtils;
import com.alsarex.businesscenter.network.ApiCallback;
import com.alsarex.businesscenter.network.NetWorkHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 修改手机号码
 */

public class UpPhoneNumActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private LinearLayout backLayout;
    private TextView backText;
    private TextView titleText;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView codeButton;
    private TextView okButton;

    private boolean isVerified = false;
    // The running 60-second countdown, null when none runs.
    private Disposable countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_phone_num);
        initViews();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backLayout = (LinearLayout) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title_name);
        backText = (TextView) findViewById(R.id.tv_back);
        phoneEdit = (EditText) findViewById(R.id.phone_num);
        codeEdit = (EditText) findViewById(R.id.code);
        codeButton = (TextView) findViewById(R.id.get_code);
        okButton = (TextView) findViewById(R.id.tv_ok);

        backLayout.setVisibility(View.VISIBLE);
        backText.setText("上一步");
        titleText.setText("设置新手机号码");

        backLayout.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        // Both buttons start disabled and only the watchers enable them, so an empty form cannot
        // request a code or submit.
        codeButton.setEnabled(false);
        okButton.setEnabled(false);
        okButton.setOnClickListener(this);

        // phoneEdit carries two watchers: this one for the get-code button and okWatcher for the
        // OK button.
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCodeButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // One instance is added to both fields, so an edit in either re-evaluates the OK button.
        TextWatcher okWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The OK button is recomputed when the code or the phone text changes (this watcher
                // is on both fields). It needs an 11-character phone and a 6-character code.
                if (phoneEdit.getText().toString().length() == 11 && codeEdit.getText().toString().length() == 6) {
                    okButton.setEnabled(true);
                    okButton.setTextColor(getResources().getColor(R.color.select_text));
                } else {
                    okButton.setEnabled(false);
                    okButton.setTextColor(getResources().getColor(R.color.translucent_white));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        codeEdit.addTextChangedListener(okWatcher);
        phoneEdit.addTextChangedListener(okWatcher);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.get_code:
                sendVerificationCode();
                break;
            case R.id.tv_ok:
                submitNewPhone();
                break;
            default:
                break;
        }
    }

    /**
     * 提交修改的手机号码
     */
    private void submitNewPhone() {
        // The field texts are sent as they are; okWatcher's length checks are the only gate before
        // this call.
        NetWorkHelper.doUpdateUsername(phoneEdit.getText().toString(), codeEdit.getText().toString(), new ApiCallback() {
            @Override
            public void onSuccess(Response_Base responseBase) {
                // CodeDoHandler runs for every non-null response, and the 200 branch runs after
                // it.
                if (responseBase != null) CodeDoHandler(responseBase.getMessage(), responseBase.getCode());
                if (responseBase.getCode() == 200) {
                    // The login flag is cleared so the user signs in again with the new number;
                    // the new task with the clear-task flag drops every activity of the old
                    // session.
                    SpUtils.saveBoolean(UpPhoneNumActivity.this, "BOOLEAN_IS_LOGIN", false);//设置退出标志
                    Intent intent = new Intent();
                    // A new task for LoginActivity: the main screen of the old login goes too.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//清空栈内activity
                    intent.setClass(UpPhoneNumActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Any code other than 200 shows the server's message.
                    ToastUtils.show(responseBase.getMessage());
                }
            }

            @Override
            public void onFail(Response_Base responseBase) {
                // Failures are left to CodeDoHandler; the form stays as it is for another try.
                if (responseBase != null) CodeDoHandler(responseBase.getMessage(), responseBase.getCode());
            }

            @Override
            public void onNeedLogin(String message) {

            }
        });
    }

    /**
     * 开启验证码倒计时
     *
     * @param getCode 获取验证码的button
     */
    public void startCountdown(final TextView getCode) {
        // interval(0, 1s) emits 0, 1, 2… starting immediately; take(61) stops after 0..60, so
        // completion comes about 60 seconds later; map turns these into 60 down to 0, which onNext
        // ignores, so the button text does not show the count.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long it) throws Exception {
                        return 60 - it;
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable it) throws Exception {
                        getCode.setEnabled(false);
                        getCode.setTextColor(getResources().getColor(R.color.translucent_white));
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored as soon as the subscription exists, so editing the phone to 11
                        // characters during the countdown keeps the button disabled.
                        countdown = d;
                    }

                    @Override
                    public void onNext(Long time) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // The button becomes usable again only here, once all 61 ticks have been
                    // emitted, and only for an 11-character phone.
                    @Override
                    public void onComplete() {
                        // Cleared before updateCodeButton runs, so its null check can pass and
                        // re-enable the button.
                        countdown = null;
                        updateCodeButton();
                    }
                });
    }

    private void updateCodeButton() {
        // An 11-character phone number enables the get-code button, unless the countdown
        // runs; any other length, including an empty field, disables it again.
        if (phoneEdit.getText().toString().length() == 11 && countdown == null) {
            codeButton.setEnabled(true);
            codeButton.setTextColor(getResources().getColor(R.color.select_text));
        } else {
            codeButton.setEnabled(false);
            codeButton.setTextColor(getResources().getColor(R.color.translucent_white));
        }
    }

    //发送验证码
    private void sendVerificationCode() {
        // The countdown and the disabling of the button begin only after a 200 response; other
        // codes only show the server's message.
        NetWorkHelper.doGetVerificationCode(phoneEdit.getText().toString(), "6", new ApiCallback() {
            @Override
            public void onSuccess(Response_Base response) {
                if (response != null) CodeDoHandler(response.getMessage(), response.getCode());
                if (200 == response.getCode()) {
                    ToastUtils.show(response.getMessage());
                    startCountdown(codeButton);
                } else {
                    ToastUtils.show(response.getMessage());
                }
            }

            @Override
            public void onFail(Response_Base response) {
                if (response != null)
                    CodeDoHandler(response.getMessage(), response.getCode());
            }

            @Override
            public void onNeedLogin(String errorMessage) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the interval, so onComplete cannot update the views of a destroyed
        // activity.
        if (countdown != null) countdown.dispose();
    }

    @Override
    public void onBackPressedSupport() {
        // Back behaves like the back layout and just finishes this screen.
        finish();
    }
}
