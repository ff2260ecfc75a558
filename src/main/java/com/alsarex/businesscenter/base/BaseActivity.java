/*
 * Shared base for the app's activities. It implements IBaseView with a toast dialog, a button
 * toast dialog and a loading dialog, each held in a field, so a new call replaces the dialog shown
 * before. Both toast dialogs close themselves after 3000 ms through one Handler field, and each
 * toast method resets that Handler. onCreate styles the system bars, onResume and onPause report
 * to MobclickAgent, and onDestroy clears pending timers and unsubscribes the CompositeSubscription
 * that callers get from getCompositeSubscription. CodeDoHandler turns a server code into a toast
 * and, for 406, a return to login.
 */
package com.alsarex.businesscenter.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.activity.LoginActivity;
import com.alsarex.businesscenter.util.SpUtils;
import com.alsarex.businesscenter.util.ToastUtils;
import com.alsarex.businesscenter.view.LoadingDialog;
import com.alsarex.businesscenter.view.ToastDialog;
import com.alsarex.businesscenter.view.ToastDialogButton;

import me.yokeyword.fragmentation.SupportActivity;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends SupportActivity implements IBaseView{
    protected String TAG = getClass().getSimpleName();
    /**
     * Collects subscriptions that callers add and is unsubscribed once, in onDestroy. In RxJava 1,
     * a subscription added after that is unsubscribed at once.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    public boolean finish=true;
    protected Toast myToast;
    /**
     * Shared by both toast methods, so whichever runs last clears the other's pending
     * auto-dismiss.
     */
    private Handler toastHandler;
    ToastDialog toastDialog;
    LoadingDialog loadingDialog;
    ToastDialogButton toastDialogButton;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause, so the analytics agent sees each span when this
        // activity is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps content below the status bar and uses dark status-bar icons on white status and
        // navigation bars.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    public void showToastDialog(String toast) {
        // The old dialog and its timer are cleared first. This keeps one toast dialog on screen
        // and stops a stale timer from closing the new one early.
        if (toastDialog != null) {
            toastDialog.dismiss();
        }
        if (toastHandler != null) {
            toastHandler.removeCallbacksAndMessages(null);
        }
        toastDialog = new ToastDialog(this, toast);
        toastDialog.show();
        // The new Handler is bound to the calling thread's looper, the UI thread here. Its
        // runnable closes the dialog after 3000 ms unless another toast call clears it first.
        toastHandler = new Handler();
        toastHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastDialog != null) {
                    toastDialog.dismiss();
                }
            }
        }, 3000);
    }
    public void showToastButtonDialog(String toast) {
        if (toastDialogButton != null) {
            toastDialogButton.dismiss();
        }

        // The Handler is shared, so this also cancels a pending auto-dismiss of a ToastDialog.
        if (toastHandler != null) {
            toastHandler.removeCallbacksAndMessages(null);
        }

        // The dialog's button closes it at once through dismissButtonLoading; otherwise the timer
        // closes it after 3000 ms.
        toastDialogButton = new ToastDialogButton(this, toast, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissButtonLoading();
            }
        });
        toastDialogButton.show();
        toastHandler = new Handler();
        toastHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastDialogButton != null) {
                    toastDialogButton.dismiss();
                }
            }
        }, 3000);
    }

    @Override
    public void showLoading(String content) {
        // Each call closes the dialog shown before and keeps only the new one, which dismissLoading
        // closes.
        dismissLoading();
        loadingDialog = new LoadingDialog(this, content);
        // A tap outside the dialog does not close it, but the back key still can.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    @Override
    public void showLoadingNoCancelable(String content) {
        showLoading(content);
        // This also blocks the back key, so only dismissLoading closes the dialog.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    public void dismissButtonLoading() {
        if (toastDialogButton != null) {
            toastDialogButton.dismiss();
        }
    }
    @Override
    public CompositeSubscription getCompositeSubscription() {
        return compositeSubscription;
    }
    public void CodeDoHandler(String msg, int code) {
        // Any code other than 200 shows msg as a toast when msg is non-empty. For example, code
        // 500 with "x" shows "x", while code 200, or any code with an empty msg, shows nothing.
        if (200 != code) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
        }

        // After any toast above, 406 also clears the saved login flag, opens LoginActivity and
        // finishes this activity.
        if (406 == code) {
            SpUtils.saveBoolean(getApplication(), "BOOLEAN_IS_LOGIN", false);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        // Timers are cleared so that no runnable dismisses a dialog after destruction.
        // Subscriptions are ended so that results stop reaching this activity. super runs last.
        ImmersionBar.with(this).destroy();
        if (toastHandler != null) {
            toastHandler.removeCallbacksAndMessages(null);
        }
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
