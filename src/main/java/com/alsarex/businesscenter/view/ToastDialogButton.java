/*
 * Shows a message like ToastDialog but from the toast_button_dialog layout, whose dialog_zhidaole
 * view runs the caller's click listener. Nothing here dismisses the dialog on that click, so the
 * listener must call dismiss if the dialog should close. The window is centred and sized to its
 * content, setGroundNoBlack removes the dim, and back dismisses.
 */
package com.alsarex.businesscenter.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alsarex.businesscenter.R;

/**
 * 这是我的Dialog--带button
 */
public class ToastDialogButton extends Dialog {
    private String msg;

    public ToastDialogButton(Context context, String msg,  View.OnClickListener onClickListener) {
        super(context, R.style.Cate_Dialog);
        setContentView(R.layout.toast_button_dialog);
        this.msg = msg;
        // The button always gets the listener; the message is shown only when it is non-empty.
        TextView dialog_zhidaole = findViewById(R.id.dialog_zhidaole);
        dialog_zhidaole.setOnClickListener(onClickListener);
        if (!TextUtils.isEmpty(msg)) {
            TextView showMsg = findViewById(R.id.loading_msg);
            showMsg.setText(msg);
            showMsg.setVisibility(View.VISIBLE);
        }
        // Wrap-content sizing with centre gravity makes the window fit the message and button and
        // places it mid-screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public void setGroundNoBlack() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //背景透明
        params.flags = params.flags & (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses, then the event still goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
