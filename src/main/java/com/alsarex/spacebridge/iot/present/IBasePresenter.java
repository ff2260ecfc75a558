/*
 * Declares the attach and detach pair that binds a presenter to an IBaseView; both are marked to
 * run on the UI thread.
 */
package com.alsarex.spacebridge.iot.present;

import android.support.annotation.UiThread;

import com.alsarex.spacebridge.iot.base.IBaseView;

public interface IBasePresenter<V extends IBaseView> {
	@UiThread
	void attachView(V view);

	@UiThread
	void detachView(boolean retainInstance);
}
