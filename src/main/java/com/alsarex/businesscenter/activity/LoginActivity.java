/*
 * Signs a user in and sends them to MainActivity. On start a true BOOLEAN_IS_LOGIN flag skips the
 * form; otherwise the login button sends user name, password and a per-install guid through
 * NetWorkHelper.doLogin. On success the token, user name, tag list as JSON and login flag go to
 * SpUtils, and MyApplication.pushTags is replaced so the running process sees the tags that
 * MyApplication.onCreate would only read at the next start.
 */
package com.alsarex.businesscenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alsarex.businesscenter.MyApplication;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.base.BaseActivity;
import com.alsarex.businesscenter.base.Response_Base;
import com.alsarex.businesscenter.bean.response.Response_login;
import com.alsarex.businesscenter.network.ApiCallback;
import com.alsarex.businesscenter.network.NetWorkHelper;
import com.alsarex.businesscenter.util.SpUtils;
import com.alsarex.businesscenter.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 登录: user name and password; a stored login goes straight to the main screen.
 */
public class LoginActivity extends BaseActivity {
    private EditText usernameEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SpUtils.getBoolean(this, "BOOLEAN_IS_LOGIN", false)) {
            openMain();
            // Return keeps the login layout from being set on an activity that is already
            // finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        usernameEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Only the user name is trimmed; the password is sent exactly as typed.
        final String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Not cancelable, so the user cannot start a second login while this one is pending; both
        // the success and the failure path dismiss it.
        showLoadingNoCancelable("登录中...");
        NetWorkHelper.doLogin(deviceGuid(), password, username, "", new ApiCallback<Response_login>() {
            @Override
            public void onSuccess(Response_Base<Response_login> response) {
                dismissLoading();
                Response_login login = response.getBizContent();
                // A missing tag list is stored as an empty one, so STRING_TASK holds a JSON array
                // and pushTags is not set to null here.
                ArrayList<String> tags = login.getTags() == null ? new ArrayList<String>() : new ArrayList<>(login.getTags());
                SpUtils.saveString(LoginActivity.this, "STRING_TOKEN", login.getToken());
                // Falls back to the typed name when the answer has no username.
                SpUtils.saveString(LoginActivity.this, "STRING_UNAME", login.getUsername() == null ? username : login.getUsername());
                SpUtils.saveString(LoginActivity.this, "STRING_TASK", new Gson().toJson(tags));
                SpUtils.saveBoolean(LoginActivity.this, "BOOLEAN_IS_LOGIN", true);
                MyApplication.pushTags = tags;
                openMain();
            }

            @Override
            public void onFail(Response_Base<Response_login> response) {
                dismissLoading();
                ToastUtils.show(response.getMessage());
            }

            @Override
            public void onNeedLogin(String msg) {
            }
        });
    }

    /** This install's id, sent as the login's guid. */
    private String deviceGuid() {
        // Created on first use and kept in SpUtils, so later logins from this install send the
        // same guid.
        String guid = SpUtils.getString2(this, "STRING_GUID", "");
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            SpUtils.saveString(this, "STRING_GUID", guid);
        }
        return guid;
    }

    /** A fresh main screen in a new task: no screen of an earlier login stays. */
    private void openMain() {
        // NEW_TASK with CLEAR_TASK drops every activity already in the task, so back from the main
        // screen leaves the app; finish also covers the call from onCreate.
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
