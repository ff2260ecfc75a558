/*
 * Callbacks a paged list screen receives on top of INetworkView: load-more state, end of refresh,
 * new rows and a summary header.
 */
package com.alsarex.businesscenter.base;

import com.alsarex.businesscenter.bean.response.Response_Contrast;

import java.util.List;

public interface IBaseListView<T> extends INetworkView{
    void canLoadMore(boolean can);
    void noMore();
    void errorLoadMore();
    void endLoadMore();
    void endRef();
    void notifyDataChange(List<T> data);
    void showHeaderView(Response_Contrast.SummationBean bean);
}
