/*
 * Guards a phone or password change behind a code sent to the stored phone. CODE_KEY from the
 * intent picks the mode, and type() maps it to the verificationType sent with both the send and
 * the check. The next button first checks the code; in password mode a good code sets verified and
 * swaps the code layout for the password layout, and the same button then submits the new
 * password. After that the login flag is cleared and LoginActivity starts in a fresh task.
 */
package com.alsarex.businesscenter.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsarex.businesscenter.MyApplication;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.activity.LoginActivity;
import com.alsarex.businesscenter.base.BaseActivity;
import com.alsarex.businesscenter.base.Response_Base;
import com.alsarex.businesscenter.bean.response.Response_CheckVerificationCode;
import com.alsarex.businesscenter.network.ApiCallback;
import com.alsarex.businesscenter.network.NetWorkHelper;
import com.alsarex.businesscenter.util.AppSecrets;
import com.alsarex.businesscenter.util.SpUtils;
import com.alsarex.businesscenter.util.ToastUtils;

/**
 * Checks a code sent to the current phone first. CODE_KEY -1 then opens UpPhoneNumActivity;
 * -2 then asks for the new password twice and logs out.
 */
public class CheckCodeActivity extends BaseActivity implements View.OnClickListener {
    /** verificationType of a code sent to the current phone: before a phone change, before a password change. */
    private static final String TYPE_PHONE = "4";
    private static final String TYPE_PASSWORD = "5";

    /**
     * From the CODE_KEY extra; a missing extra reads as -1, the phone mode.
     */
    private int codeKey;
    /**
     * Taken from STRING_UNAME, the name saved at login, and used as the number the code goes to.
     */
    private String phone;
    /**
     * Set only after a good code in password mode; it switches the next button from checking to
     * submitting.
     */
    private boolean verified;
    private EditText codeEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_code);
        codeKey = getIntent().getIntExtra(AppSecrets.CODE_KEY, -1);
        phone = SpUtils.getString2(MyApplication.getAppContext(), "STRING_UNAME", "");
        ((TextView) findViewById(R.id.title_name)).setText(codeKey == -2 ? "修改密码" : "验证手机号码");
        ((TextView) findViewById(R.id.tv_phone_tip)).setText("验证码将发送至 " + phone);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.et_code);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);
        nextButton = (TextView) findViewById(R.id.tv_next);
        findViewById(R.id.tv_get_code).setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves back, get code and next, told apart by view id.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_get_code:
                sendCode();
                break;
            case R.id.tv_next:
                if (verified) {
                    updatePassword();
                } else {
                    checkCode();
                }
                break;
            default:
                break;
        }
    }

    private String type() {
        // Any value other than -2 counts as the phone mode.
        return codeKey == -2 ? TYPE_PASSWORD : TYPE_PHONE;
    }

    private void sendCode() {
        // Raw ApiCallback, since the answer's content is not read.
        NetWorkHelper.doGetVerificationCode(phone, type(), new ApiCallback() {
            @Override
            public void onSuccess(Response_Base response) {
                ToastUtils.show("验证码已发送");
            }

            @Override
            public void onFail(Response_Base response) {
                CodeDoHandler(response.getMessage(), response.getCode());
            }

            @Override
            public void onNeedLogin(String msg) {
            }
        });
    }

    private void checkCode() {
        NetWorkHelper.docheckVerificationCode(phone, codeEdit.getText().toString(), type(), new ApiCallback<Response_CheckVerificationCode>() {
            @Override
            public void onSuccess(Response_Base<Response_CheckVerificationCode> response) {
                // A missing biz content counts as a wrong code, the same as isVerRes false.
                if (response.getBizContent() == null || !response.getBizContent().isVerRes()) {
                    ToastUtils.show("验证码错误");
                } else if (codeKey == -2) {
                    verified = true;
                    findViewById(R.id.layout_code).setVisibility(View.GONE);
                    findViewById(R.id.layout_password).setVisibility(View.VISIBLE);
                    nextButton.setText("确定");
                } else {
                    // Finishing here means back from the next screen does not return to the code
                    // step.
                    startActivity(new Intent(CheckCodeActivity.this, UpPhoneNumActivity.class));
                    finish();
                }
            }

            @Override
            public void onFail(Response_Base<Response_CheckVerificationCode> response) {
                CodeDoHandler(response.getMessage(), response.getCode());
            }

            @Override
            public void onNeedLogin(String msg) {
            }
        });
    }

    private void updatePassword() {
        // Passes the confirm field as the first argument and the new-password field as the second.
        NetWorkHelper.doUpdatePwd(confirmPasswordEdit.getText().toString(), newPasswordEdit.getText().toString(), new ApiCallback() {
            @Override
            public void onSuccess(Response_Base response) {
                // Clears the stored login so LoginActivity shows the form instead of skipping to
                // the main screen.
                SpUtils.saveBoolean(CheckCodeActivity.this, "BOOLEAN_IS_LOGIN", false);
                Intent intent = new Intent(CheckCodeActivity.this, LoginActivity.class);
                // Clears the whole task so no screen of the old session stays.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(Response_Base response) {
                CodeDoHandler(response.getMessage(), response.getCode());
            }

            @Override
            public void onNeedLogin(String msg) {
            }
        });
    }
}
