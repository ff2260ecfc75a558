/*
 * Hosts four tab fragments in one container under a bottom bar and switches between them by
 * showing one and hiding the previous one. onCreate either creates the four children and loads
 * them into fl_container, or recovers the existing ones after recreation; it then starts a runtime
 * permission request. initViews, called from onCreateView, builds the bar and gates tabs 1 and 2
 * on the strings in MyApplication.pushTags, reverting the selection when a tab is refused. A
 * permanently denied permission leads to a dialog, then the system settings page, and on return
 * the request runs again.
 */
package com.alsarex.businesscenter.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alsarex.businesscenter.MyApplication;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.fragment.AccountCheck.AccountFragment;
import com.alsarex.businesscenter.fragment.data.DataWebFragment;
import com.alsarex.businesscenter.fragment.mine.MeFragment;
import com.alsarex.businesscenter.permission.PermissionRationaleDialog;
import com.alsarex.businesscenter.util.ToastUtils;
import com.alsarex.businesscenter.view.BottomBar;
import com.alsarex.businesscenter.view.BottomBarTab;
import com.alsarex.businesscenter.view.LoadingDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class MainFragment extends SupportFragment {
    private static final String TAG = "MainFragment";
    /**
     * The TAB indices address childFragments and must match both the order of addItem calls in
     * initViews and the argument order of loadMultipleRootFragment.
     */
    private static final int REQUEST_CODE = 1;
    public static final int TAB_HOME = 0;
    public static final int TAB_DATA = 1;
    public static final int TAB_CONTRAST = 2;
    public static final int TAB_MINE = 3;

    private int selectedIndex;
    private int pendingIndex;

    private BottomBar bottomBar;
    /**
     * Filled in onCreate before onCreateView runs, so the tab listener can always index into it.
     */
    private SupportFragment[] childFragments = new SupportFragment[4];
    private View rootView;

    private boolean initialized = false;

    private LoadingDialog loadingDialog;
    private Context context;



    /**
     * Attaches an empty Bundle as the arguments; the code shown reads none.
     */
    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        initViews(rootView);
        return rootView;

    }

    private void initViews(View rootView) {
        context =getContext();
        this.bottomBar = (BottomBar) rootView.findViewById(R.id.bottomBar);

        // The insertion order fixes the positions 0 to 3 that the tab listener receives.
        bottomBar
                .addItem(new BottomBarTab(_mActivity, R.drawable.home_icon_shouye_n, "首页"))
                .addItem(new BottomBarTab(_mActivity, R.drawable.home_icon_shuju_n, "数据"))
                .addItem(new BottomBarTab(_mActivity, R.drawable.home_icon_duizhang_n, "对账"))
                .addItem(new BottomBarTab(_mActivity, R.drawable.home_icon_wode_n, "我的"));
        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                Log.i(TAG, "onTabSelected: "+position+"=="+prePosition);
                // The tags are read on every selection, so changes to MyApplication.pushTags take
                // effect on the next tap.
                List<String> tags = MyApplication.pushTags;

                    // The first tab is shown without any tag check.
                    if (position <= 0) {
                        showHideFragment(childFragments[position], childFragments[prePosition]);
                    }
                    else if (position==1) {
                          // An empty tag list is handled as a failed permission lookup rather than
                          // a refusal. For example, with tags ["data"], tab 1 opens, while tab 2
                          // shows a toast and the bar returns to prePosition.
                          if (tags.size() > 0) {
                              if(tags.contains("data")){
                                  showHideFragment(childFragments[position], childFragments[prePosition]);
                              }else {
                                  ToastUtils.show("您没有权限！");
                                  // Moves the bar back to the previous tab, so the highlighted tab
                                  // matches the fragment that is still visible.
                                  bottomBar.setCurrentItem(prePosition);
                              }
                          } else {
                              ToastUtils.show("获取权限失败！");
                              bottomBar.setCurrentItem(prePosition);
                          }


                    } else {
                        // Tab 3 needs only a non-empty tag list, while tab 2 also requires the
                        // "contrast" tag.
                        if (tags.size() > 0){
                                if(position==2){
                                    if(tags.contains("contrast")){
                                        showHideFragment(childFragments[position], childFragments[prePosition]);
                                    }else {
                                        ToastUtils.show("您没有权限！");
                                        bottomBar.setCurrentItem(prePosition);
                                    }
                                }else {
                                    showHideFragment(childFragments[position], childFragments[prePosition]);
                                }

                        } else {
                            ToastUtils.show("获取权限失败！");
                            bottomBar.setCurrentItem(prePosition);
                        }
                    }

            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });

    }
    /**
     * Runs an AndPermission runtime request. PermissionRationaleDialog is shown when a rationale
     * is needed, a toast reports success, and a denial branches on whether the user blocked
     * further prompts.
     */
    protected void requestPermissions(String... permissions) {
        // 申请权限。
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(new PermissionRationaleDialog())
                .onGranted(new Action<List<String>>() {  // 这里进行回调，所有权限允许后的回调。
                    @Override
                    public void onAction(List<String> data) {
                        Toast.makeText(_mActivity, "授权成功", Toast.LENGTH_SHORT).show();
                    }
                })
                .onDenied(new Action<List<String>>() {  // 这里进行回调，被拒绝之后会进入这个回调。
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // An always-denied permission can no longer be requested by a prompt, so
                        // the user is sent toward the settings page instead of being shown a
                        // toast.
                        if (AndPermission.hasAlwaysDeniedPermission(_mActivity, permissions)) {
                            // 获取权限失败，跳到权限设置页。
                            showPermissionDeniedDialog(_mActivity, permissions);
                        } else {
                            Toast.makeText(_mActivity, "授权失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .start();
    }

    /**
     * The dialog cannot be dismissed by tapping outside it or pressing back, so the user must
     * choose Settings or Cancel; Cancel only closes it.
     */
    public void showPermissionDeniedDialog(Context context, List<String> permissions) {
        // The entries returned by Permission.transformText are joined one per line into the message's format
        // argument.
        String message = context.getString(
                R.string.message_permission_always_failed,
                TextUtils.join("\n", Permission.transformText(context, permissions)));

        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 用户允许了，调系统设置页面。
                        openPermissionSettings();
                    }
                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .show();
    }

    /**
     * When the user comes back from the settings page, the full permissions array is requested
     * again. The dialog, settings and request loop can therefore repeat until everything is
     * granted or the user cancels.
     */
    private void openPermissionSettings() {
        // 打开系统授权设置页。
        AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        // 再次申请权限。
                        requestPermissions(permissions);
                    }
                }).start();
    }

    /**
     * Instance field initializers run during construction, so this array is populated before
     * onCreate passes it to requestPermissions.
     */
    private String[] permissions={
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A HomeFragment that is already present means the fragment manager restored the children
        // after recreation. They are looked up and reused instead of being added a second time.
        SupportFragment firstFragment = findFragment(HomeFragment.class);
        if (firstFragment == null) {
            childFragments[TAB_HOME] = HomeFragment.newInstance();
            childFragments[TAB_DATA] = DataWebFragment.newInstance();
            childFragments[TAB_CONTRAST] = AccountFragment.newInstance();
            childFragments[TAB_MINE] = MeFragment.newInstance();

            // Adds all four children to fl_container, showing the TAB_HOME one and keeping the
            // rest hidden for showHideFragment to swap.
            loadMultipleRootFragment(R.id.fl_container, TAB_HOME,
                    childFragments[TAB_HOME],
                    childFragments[TAB_DATA],
                    childFragments[TAB_CONTRAST],
                    childFragments[TAB_MINE]);
        } else {
            childFragments[TAB_HOME] = firstFragment;
            childFragments[TAB_DATA] = findFragment(DataWebFragment.class);
            childFragments[TAB_CONTRAST] = findFragment(AccountFragment.class);
            childFragments[TAB_MINE] = findFragment(MeFragment.class);
        }
        // Runs on every onCreate, including after recreation, so already granted permissions pass
        // through the granted callback again.
        requestPermissions(permissions);
    }

    /**
     * Pushes the given fragment onto this fragment's navigation stack through
     * SupportFragment.start, instead of swapping a tab.
     */
    public void openFragment(SupportFragment fragment) {
        start(fragment);
    }

    @Override
    public void onDestroy() {
        // Cancels the loading dialog if one exists and drops the reference, so the destroyed
        // fragment no longer holds a dialog tied to its context.
        super.onDestroy();
        if(loadingDialog!=null){
            loadingDialog.cancel();
        }
        loadingDialog = null;
    }
}
