/*
 * Binds the calendar activity's views and colors. bind looks up each of the six views by resource
 * id in the source, casts it to its field's widget type and stores it on the target. It then reads
 * three color resources through the source's context into int fields. unbind clears only the six
 * view fields, and the color ints keep their values. The activity must not touch these fields
 * before bind has run.
 */
package com.jaldatia.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.haibin.calendarview.CalendarView;
import com.jaldatia.R;

public class ClockCalendarActivity$$ViewBinder<T extends ClockCalendarActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the bind, using the quoted field description in its message, when the
    // layout lacks the id, so every one of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.day_num_tv, "field 'mDayNumTv'");
    target.mDayNumTv = (TextView) finder.castView(view, R.id.day_num_tv, "field 'mDayNumTv'");
    view = finder.findRequiredView(source, R.id.month_num_tv, "field 'mMonthNumTv'");
    target.mMonthNumTv = (TextView) finder.castView(view, R.id.month_num_tv, "field 'mMonthNumTv'");
    view = finder.findRequiredView(source, R.id.calendar_view, "field 'mCalendarView'");
    target.mCalendarView = (CalendarView) finder.castView(view, R.id.calendar_view, "field 'mCalendarView'");
    view = finder.findRequiredView(source, R.id.next_month_iv, "field 'mNextMonthIv'");
    target.mNextMonthIv = (ImageView) finder.castView(view, R.id.next_month_iv, "field 'mNextMonthIv'");
    view = finder.findRequiredView(source, R.id.last_month_iv, "field 'mLastMonthIv'");
    target.mLastMonthIv = (ImageView) finder.castView(view, R.id.last_month_iv, "field 'mLastMonthIv'");
    view = finder.findRequiredView(source, R.id.current_month_tv, "field 'mCurrentMonthTv'");
    target.mCurrentMonthTv = (TextView) finder.castView(view, R.id.current_month_tv, "field 'mCurrentMonthTv'");
    // Colors are resolved from the resources of the source's context, so they follow that
    // context's configuration at bind time.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.colorBackground = res.getColor(R.color.colorBackground);
    target.colorPrimaryDark = res.getColor(R.color.colorPrimaryDark);
    target.colorTextDark = res.getColor(R.color.colorTextDark);
  }

  /**
   * The color fields are plain ints and have no view to release, so they are left as they are.
   */
  @Override
  public void unbind(T target) {
    target.mDayNumTv = null;
    target.mMonthNumTv = null;
    target.mCalendarView = null;
    target.mNextMonthIv = null;
    target.mLastMonthIv = null;
    target.mCurrentMonthTv = null;
  }
}
