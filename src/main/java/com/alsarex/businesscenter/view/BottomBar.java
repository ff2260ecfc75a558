package com.alsarex.businesscenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of BottomBarTabs; the first starts selected, a tap selects a tab and tells the listener.
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentPosition = 0;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        tab.setTabPosition(tabs.size());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = tab.getTabPosition();
                if (listener == null) {
                    return;
                }
                if (position == currentPosition) {
                    listener.onTabReselected(position);
                    return;
                }
                int pre = currentPosition;
                currentPosition = position;
                tab.setSelected(true);
                tabs.get(pre).setSelected(false);
                listener.onTabSelected(position, pre);
                listener.onTabUnselected(pre);
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Marks this tab as the selected one without telling the listener. */
    public void setCurrentItem(int position) {
        tabs.get(currentPosition).setSelected(false);
        tabs.get(position).setSelected(true);
        currentPosition = position;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
