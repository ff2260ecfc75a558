/*
 * Fills CalendarActivity's calendar and calendarTip fields with the views of ids calendarView and
 * calendar_tip, and empties them again on unbind. Each binding holds one activity and can be
 * unbound once.
 */
package com.alsarex.businesscenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsarex.businesscenter.R;
import com.squareup.timessquare.CalendarPickerView;

/** The binding that ButterKnife.bind(CalendarActivity) looks up for the @BindView fields. */
public class CalendarActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is set to null by unbind, which is how a second unbind is
   * detected.
   */
  private CalendarActivity target;

  @UiThread
  public CalendarActivity_ViewBinding(CalendarActivity target) {
    // Searches the whole window from its decor view, so this constructor needs setContentView to
    // have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalendarActivity_ViewBinding(CalendarActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType fails when the id is missing under source or the view is not of the
    // given class; the quoted field name goes into that error.
    target.calendar = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendar'", CalendarPickerView.class);
    target.calendarTip = Utils.findRequiredViewAsType(source, R.id.calendar_tip, "field 'calendarTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.calendar = null;
    target.calendarTip = null;
  }
}
