package com.alsarex.businesscenter.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsarex.businesscenter.R;

/**
 * One tab of the BottomBar: an icon over its title, coloured when selected.
 */
public class BottomBarTab extends LinearLayout {
    private final ImageView icon;
    private final TextView title;
    private int tabPosition = -1;

    public BottomBarTab(Context context, @DrawableRes int icon, String title) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        this.icon = new ImageView(context);
        this.icon.setImageResource(icon);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(this.icon, new LayoutParams(size, size));
        this.title = new TextView(context);
        this.title.setText(title);
        this.title.setTextSize(11);
        addView(this.title);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = getResources().getColor(selected ? R.color.colorPrimary : R.color.text_minor);
        title.setTextColor(color);
        icon.setColorFilter(color);
    }

    void setTabPosition(int position) {
        tabPosition = position;
        if (position == 0) {
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return tabPosition;
    }
}
