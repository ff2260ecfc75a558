/*
 * Shows the account page: the saved user name, entries for changing the phone number or password,
 * an about page, a call action and logout. onCreateView inflates the layout, initView binds the
 * views and routes every click to onClick, and updatePermissionViews then hides items according to
 * MyApplication.pushTags. Logout goes from a confirmation dialog to a sign-out request; a 200 code
 * clears the login flag and replaces the host activity with LoginActivity. isAttached, set in
 * onAttach and cleared in onDetach, guards that asynchronous callback.
 */
package com.alsarex.businesscenter.fragment.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.alsarex.businesscenter.MyApplication;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.activity.LoginActivity;
import com.alsarex.businesscenter.base.BaseMainFragment;
import com.alsarex.businesscenter.base.Response_Base;
import com.alsarex.businesscenter.util.AppSecrets;
import com.alsarex.businesscenter.util.SpUtils;
import com.alsarex.businesscenter.util.ToastUtils;
import com.alsarex.businesscenter.network.ApiCallback;
import com.alsarex.businesscenter.network.NetWorkHelper;
import com.alsarex.businesscenter.view.PublicDialog;

import java.util.List;

public class MeFragment extends BaseMainFragment implements View.OnClickListener{

    private static final String TAG = "MeFragment";
    private static final int REQUEST_CODE = 101;
    private static final int RESULT_CODE = 1;

    private Toolbar toolbar;
    private TextView titleText;
    private TextView mineName;
    private RelativeLayout toUpdatePhone;//设置手机号码item
    private RelativeLayout toUpdatePassword;//修改密码item
    private RelativeLayout toAbout;//关于item
    private TextView versionText;
    private RelativeLayout toCall;//客服电话item
    private TextView phoneText;//客服电话
    private TextView checkOutText;//退出

    /**
     * The sign-out response can arrive after the fragment has been detached, so the callback
     * checks this flag first and then does not start LoginActivity or finish _mActivity.
     */
    private boolean isAttached = false;

    /**
     * The Bundle is empty, and the shown code reads no arguments from it.
     */
    public static MeFragment newInstance() {
        Bundle args = new Bundle();
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAttached = true;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Paired with onPageEnd in onSupportInvisible under the same class name, so each visible
        // period of the page is reported as one start/end pair.
        MobclickAgent.onPageStart(this.getClass().getName());
    }
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me_layout, container, false);

        // initView must run before updatePermissionViews, which reads toUpdatePhone and
        // toUpdatePassword; those fields stay null until initView assigns them.
        initView(rootView);

        //初始化权限设置
        updatePermissionViews();

        return rootView;
    }

    private void initView(View view) {
        titleText = (TextView) view.findViewById(R.id.title_name);
        titleText.setText("我的");
        mineName = (TextView) view.findViewById(R.id.mine_name);
        // The empty default leaves the name blank when no user name has been saved.
        String userName = SpUtils.getString2(MyApplication.getAppContext(), "STRING_UNAME", "");
        mineName.setText(userName);
        toUpdatePhone = (RelativeLayout) view.findViewById(R.id.to_update_phone);
        toUpdatePassword = (RelativeLayout) view.findViewById(R.id.to_update_password);
        toAbout = (RelativeLayout) view.findViewById(R.id.to_about);
        versionText = (TextView) view.findViewById(R.id.tv_version);
        versionText.setText("1.1.2");
        toCall = (RelativeLayout) view.findViewById(R.id.to_call);
        // The number is not set here; callPhone reads whatever this view holds at click time.
        phoneText = (TextView) view.findViewById(R.id.tv_phone);
        checkOutText = (TextView) view.findViewById(R.id.tv_check_out);

        toUpdatePhone.setOnClickListener(this);
        toUpdatePassword.setOnClickListener(this);
        toAbout.setOnClickListener(this);
        toCall.setOnClickListener(this);
        // All five items share this fragment as their listener, and onClick tells them apart by
        // view id.
        checkOutText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_update_phone:
                Logger.t("MeFragment").d("to_update_phone");
                Intent phoneIntent = new Intent();
                // The CODE_KEY value is the only difference between the phone and password
                // launches: -1 here, -2 for the password item.
                phoneIntent.putExtra(AppSecrets.CODE_KEY, -1);
                phoneIntent.setClass(_mActivity, CheckCodeActivity.class);
                startActivity(phoneIntent);

                break;
            case R.id.to_update_password:
                Logger.t("MeFragment").d("to_update_password");
                Intent passwordIntent = new Intent();
                passwordIntent.putExtra(AppSecrets.CODE_KEY, -2);
                passwordIntent.setClass(_mActivity, CheckCodeActivity.class);
                startActivity(passwordIntent);

                break;
            case R.id.to_about:
                Logger.t("MeFragment").d("to_about");
                Intent aboutIntent = new Intent(_mActivity, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.to_call:
                callPhone();
                break;
            case R.id.tv_check_out:
                showLogoutDialog();
                break;
            // Any other id is ignored.
            default:
        }
    }

    /**
     * 显示退出对话框
     */
    private void showLogoutDialog() {
        // Declared final so both button listeners can dismiss the same dialog.
        final PublicDialog dialog = new PublicDialog(_mActivity);
        dialog.setMessage("\n确定要退出登录吗?\n");
        dialog.setLeftBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtn("退出", getResources().getColor(R.color.btn_bg_red_color), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the request runs and closes only on a 200 response;
                // on any other code or a failure it stays open.
                NetWorkHelper.doSignOut(new ApiCallback() {
                    @Override
                    public void onSuccess(Response_Base response) {
                        // Runs on every onSuccess, before both the attach check and the code
                        // check, so the analytics sign-off happens even when the code is not 200.
                        MobclickAgent.onProfileSignOff();
                        //注销账号的操作放在这里
                        if (!isAttached) return;
                        if (response != null && response.getCode() == 200) {
                            dialog.dismiss();
                            // The flag is cleared before LoginActivity starts, and finish then
                            // removes the host activity so Back does not return to it.
                            SpUtils.saveBoolean(_mActivity, "BOOLEAN_IS_LOGIN", false);//设置退出标志

                            startActivity(new Intent(_mActivity, LoginActivity.class));
                            _mActivity.finish();
                        }
                    }

                    @Override
                    public void onFail(Response_Base response) {
                        // Failures are left to CodeDoHandler with the server's message and code;
                        // the dialog is not dismissed.
                        CodeDoHandler(response.getMessage(), response.getCode());
                    }

                    @Override
                    public void onNeedLogin(String errorMessage) {

                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        String phoneNum = phoneText.getText().toString();

        // An empty text shows a toast and starts nothing, so no intent is built with a bare "tel:"
        // URI.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.show("号码不能为空");
            return;
        }

        Intent callIntent = new Intent();//意图,要做的事情
        // ACTION_CALL places the call immediately without a dialer confirmation, and the
        // CALL_PHONE permission must already be granted; without it ACTION_DIAL opens the dialer.
        callIntent.setAction(ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);//动作，拨打电话，直接打出去，CALL_PHONE权限
        // The text becomes a tel: URI, e.g. "12345" gives "tel:12345".
        callIntent.setData(Uri.parse("tel:" + phoneNum));//数据，要拨打的号码
        //解析手机号码转换成uri,uri就是用户要访问资源的路径或唯一标识
        startActivity(callIntent);
    }

    /**
     * 根据权限设置item是否可见
     */
    private void updatePermissionViews() {
        // The list is read directly, so it must not be null when the view is created.
        List<String> pushTags = MyApplication.pushTags;
        // With an empty list neither item is touched and both keep the layout's visibility;
        // otherwise each item shows only if its tag is present, e.g. ["account.password"] shows
        // the password item and hides the phone item.
        if (pushTags.size() > 0) {
            if (pushTags.contains("account.username")) {//设置手机号码权限
                toUpdatePhone.setVisibility(View.VISIBLE);
            } else {
                toUpdatePhone.setVisibility(View.GONE);
            }
            if (pushTags.contains("account.password")) {//修改密码权限
                toUpdatePassword.setVisibility(View.VISIBLE);
            } else {
                toUpdatePassword.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so a late sign-out callback returns early.
        isAttached = false;
    }
}
