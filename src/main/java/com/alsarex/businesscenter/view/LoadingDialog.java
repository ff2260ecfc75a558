package com.alsarex.businesscenter.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsarex.businesscenter.R;

/**
 * A spinner with an optional line of text.
 */
public class LoadingDialog extends Dialog {
    private final String content;

    public LoadingDialog(Context context, String content) {
        super(context, R.style.Cate_Dialog);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundResource(R.drawable.bg_toast);
        layout.addView(new ProgressBar(getContext()));
        if (!TextUtils.isEmpty(content)) {
            TextView text = new TextView(getContext());
            text.setText(content);
            text.setTextColor(0xFFFFFFFF);
            layout.addView(text);
        }
        setContentView(layout);
    }
}
