/*
 * Shared base for SupportFragment screens. It repeats BaseActivity's dialog helpers against
 * getContext() and adds a back-press rule: two presses within 2000 ms finish the host activity.
 * The screen density is read in onAttach for getPx. One Handler field drives the 3000 ms
 * auto-dismiss of both toast dialogs, and each toast call resets it. CodeDoHandler maps server
 * codes to toasts and, for 406, to a switch to LoginActivity; exceptions there are caught and
 * printed.
 */
package com.alsarex.businesscenter.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alsarex.businesscenter.MyApplication;
import com.alsarex.businesscenter.activity.LoginActivity;
import com.alsarex.businesscenter.util.SpUtils;
import com.alsarex.businesscenter.util.ToastUtils;
import com.alsarex.businesscenter.view.LoadingDialog;
import com.alsarex.businesscenter.view.ToastDialog;
import com.alsarex.businesscenter.view.ToastDialogButton;

import me.yokeyword.fragmentation.SupportFragment;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseMainFragment extends SupportFragment implements IBaseView{

    protected String TAG = getClass().getSimpleName();
    private static final long WAIT_TIME = 2000L;
    /**
     * Time of the last back press that did not exit; 0 means there has been none yet.
     */
    private long TOUCH_TIME = 0;
    protected Toast myToast;

    ToastDialog toastDialog;
    /**
     * Display density. It stays 0 until onAttach runs, so getPx returns 0 before attach.
     */
    float scale;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        scale = getResources().getDisplayMetrics().density;
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onBackPressedSupport() {
        // The first press always takes the else branch, because TOUCH_TIME starts at 0. Example:
        // presses at t and t+1500 ms finish the activity, while a second press at t+2500 only
        // restarts the window.
        if(System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            _mActivity.finish();
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            Toast.makeText(_mActivity, "\u5728\u6b64\u70b9\u51fb\u9000\u51fa", Toast.LENGTH_SHORT).show();
        }
        // Returning true consumes every back press, so the fragment stack is never popped from
        // here.
        return true;
    }
    /**
     * 通用的Toast
     * @param des
     */
    @Override
    public void showToastDialog(String des) {
        // The old dialog and its timer are cleared first, so a stale timer cannot close the new
        // dialog early.
        if (toastDialog != null){
            toastDialog.dismiss();
        }
        if (toastHandler != null ){
            toastHandler.removeCallbacksAndMessages(null);
        }
        toastDialog = new ToastDialog(getContext() , des);
        toastDialog.show();
        // The runnable closes the dialog after 3000 ms unless another toast call clears the shared
        // Handler first.
        toastHandler = new Handler();
        toastHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastDialog != null){
                    toastDialog.dismiss();
                }
            }
        } ,3000);
    }

    LoadingDialog loadingDialog;
    /**
     * 通用的LOADING
     * @param des
     */
    @Override
    public void showLoading(String des) {
        // The field keeps only the newest dialog, and dismissLoading closes that one.
        // setCancelable(false) blocks the back key for every loading dialog here.
        loadingDialog = new LoadingDialog(getContext(),des);
        loadingDialog.setCancelable(false);
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoadingNoCancelable(String content) {
        showLoading(content);
        loadingDialog.setCancelable(false);
    }

    /**
     * dp转像素 Px
     *
     */
    public  int getPx(int dp)  {
        // Rounds half away from zero. Example: dp 10 at scale 2.625 gives 26.25 + 0.5 = 26.75,
        // which becomes 26; dp -3 at scale 1.5 gives -4.5 - 0.5 = -5.
        return (int)(dp * this.scale + (0.5F * (dp >= 0 ? 1 : -1)));
    }

    /**
     * Shared by both toast methods, so whichever runs last clears the other's pending
     * auto-dismiss.
     */
    Handler toastHandler;
    ToastDialogButton toastDialogButton;
    public void showToastButtonDialog(String toast) {
        if (toastDialogButton != null) {
            toastDialogButton.dismiss();
        }

        if (toastHandler != null) {
            toastHandler.removeCallbacksAndMessages(null);
        }

        toastDialogButton = new ToastDialogButton(getContext(), toast, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button closes the dialog at once; otherwise the 3000 ms timer does.
                toastDialogButton.dismiss();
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

    public void dismissButtonLoading() {
        if (toastDialogButton != null) {
            toastDialogButton.dismiss();
        }
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        return null;
    }

    /**
     * Callback for returning to the first fragment; no code in this class calls it.
     */
    public interface OnBackToFirstListener {
        void onBackToFirstFragment();
    }
    public void CodeDoHandler(String msg, int code) {
        // Any exception is caught and printed, so a failure here does not propagate to the caller.
        try {
            if (200 != code) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
            }

            if (406 == code) {
                // The flag is saved through the application context, which does not depend on this
                // fragment being attached. The activity is started and finished only while
                // getActivity() is non-null.
                SpUtils.saveBoolean(MyApplication.appContext, "BOOLEAN_IS_LOGIN", false);
                if(getActivity()!=null){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
