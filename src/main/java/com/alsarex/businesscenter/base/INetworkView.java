/*
 * Adds to IBaseView a switch between a typed state view and the content.
 */
package com.alsarex.businesscenter.base;

public interface INetworkView extends IBaseView {
    void showStateView(String type,String message);
    void showContentView();
}
