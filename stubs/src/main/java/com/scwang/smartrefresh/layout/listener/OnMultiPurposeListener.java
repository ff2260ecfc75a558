// Stands in for SmartRefreshLayout's OnMultiPurposeListener (com.scwang.smartrefresh.layout.listener),
// which no reachable registry serves: told when the user pulls to refresh or to load more.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnMultiPurposeListener {
    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}
