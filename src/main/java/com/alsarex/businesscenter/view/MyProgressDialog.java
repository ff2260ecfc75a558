/*
 * Shows download progress in a dialog built from the dialog_download layout: a horizontal progress
 * bar, a content line and a size line. Callers drive it from outside, updating the bar obtained
 * from getProgressBar and the two texts through setContent and setDownSize. The two buttons are
 * optional and are wired only when a listener is passed in. Pressing back dismisses the dialog and
 * then still hands the key to the superclass.
 */
package com.alsarex.businesscenter.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsarex.businesscenter.R;

public class MyProgressDialog extends Dialog {
    private TextView content, size;
    private Button hide;
    private Button cancel;
    private ProgressBar progressBar;


    public MyProgressDialog(Context context) {
        super(context, R.style.Progress_Dialog);
        setContentView(R.layout.dialog_download);
        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        content = (TextView) findViewById(R.id.content);
        size = (TextView) findViewById(R.id.size);
        // Clearing this flag keeps the dialog window from being laid out behind a translucent
        // navigation bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public void setLeftButton(View.OnClickListener l) {
        // The button is looked up on each call, so the hide field stays null until the first call.
        hide = (Button) findViewById(R.id.btn_ok);
        hide.setVisibility(View.VISIBLE);
        hide.setOnClickListener(l);

    }

    public void setRightButton(View.OnClickListener l) {
        cancel = (Button) findViewById(R.id.btn_cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(l);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses first and then still returns the superclass result, so the event is not
        // consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setContent(String str) {
        content.setText(str);
    }

    public void setDownSize(String s) {
        size.setText(s);
    }
}
