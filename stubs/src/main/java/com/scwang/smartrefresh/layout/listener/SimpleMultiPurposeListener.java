// Stands in for SmartRefreshLayout's SimpleMultiPurposeListener (com.scwang.smartrefresh.layout.listener),
// which no reachable registry serves: an OnMultiPurposeListener whose methods do nothing.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SimpleMultiPurposeListener implements OnMultiPurposeListener {
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }
}
