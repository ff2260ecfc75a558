/*
 * Builds a general prompt on the dialog_update layout. Each part (title, message, edit field and
 * the two buttons) is looked up and shown only when its setter runs, and for the text setters only
 * when the string is non-empty. View fields therefore stay null until their setter runs.
 * getEditText requires setEditTextVisible to have run first. Back-key handling follows the flag
 * recorded by setCancelable.
 */
package com.alsarex.businesscenter.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsarex.businesscenter.R;

public class PublicDialog extends Dialog {
    private TextView content, title;
    private EditText editText;
    private Button ok;
    private Button cancel;
    private View line, line_center;
    /**
     * Starts true, so back dismisses unless setCancelable(false) is called.
     */
    private Boolean isCancelable = true;

    public PublicDialog(Context context) {
        super(context, R.style.Cate_Dialog);
        setContentView(R.layout.dialog_update);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 标题
     */
    public void setTitle(String str) {
        // A null or empty title leaves the title view unchanged rather than clearing it.
        if (!TextUtils.isEmpty(str)) {
            title = (TextView) findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);
            title.setText(str);
        }
    }

    /**
     * Reads editText, which is assigned only in setEditTextVisible.
     */
    public String getEditText() {
        return editText.getText().toString();
    }

    public void setEditTextVisible(int visibility) {
        editText = (EditText) findViewById(R.id.edittext);
        // The label is made visible whatever value is passed, so setEditTextVisible(View.GONE)
        // hides the field but still shows its title.
        findViewById(R.id.edittext_title).setVisibility(View.VISIBLE);
        editText.setVisibility(visibility);
    }

    /**
     * dialog的显示信息
     */
    public void setMessage(String str) {
        if (!TextUtils.isEmpty(str)) {
            content = (TextView) findViewById(R.id.content);
            content.setText(str);
            content.setGravity(Gravity.CENTER);
            content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右侧按钮
     */
    public void setRightBtn(String s, int color, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(s)) {

            ok = (Button) findViewById(R.id.btn_ok);
            ok.setText(s);
            // A color of 0 keeps the layout's text color, so 0 itself cannot be applied through
            // this method.
            if (color != 0) {
                ok.setTextColor(color);
            }
            ok.setVisibility(View.VISIBLE);
            ok.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置左侧按钮
     */
    public void setLeftBtn(String s, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(s)) {
            // The divider appears only together with the left button.
            findViewById(R.id.btn_divider).setVisibility(View.VISIBLE);


            cancel = (Button) findViewById(R.id.btn_cancel);
            cancel.setText(s);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(onClickListener);


        }
    }

    @Override
    public void setCancelable(boolean flag) {
        isCancelable = flag;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the dialog stays open and the superclass
            // never sees it.
            if (!isCancelable) {
                return true;
            }
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
