/*
 * Fetches clock calendar data for the caller's parameters and shows it on a
 * ClockCalendarContract.View2, with a loading indicator around the request. The request is bound
 * to the view's lifecycle and passed through the shared RxSchedulers transformer before
 * subscribing.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.ClockCalendarContract;
import com.jaldatia.entity.ClockCalendarEntity;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ClockCalendarPresenter implements ClockCalendarContract.Presenter {

	private ClockCalendarContract.View2 view;

	public ClockCalendarPresenter(ClockCalendarContract.View2 view) {
		this.view = view;
	}

	@SuppressLint("CheckResult")
	@Override
	public void fetchClockCalendar(Map<String, String> params) {
		ApiClient.getInstance()
				.postForObject("http://app.bookclub.example/userCenter/API/v3/book/clock/getClockCalendar.do", params, ClockCalendarEntity.class)
				.compose(view.getLifecycleProvider().bindToLifecycle())
				.compose(RxSchedulers.ioToMain())
				.doOnSubscribe(new Consumer<Disposable>() {
					@Override
					public void accept(Disposable disposable) throws Exception {
						// The indicator is shown when the subscription starts. Both the success
						// and the error consumer dismiss it first, so it closes whichever way the
						// request ends.
						view.showLoading();
					}
				})
				.subscribe(new Consumer<ClockCalendarEntity>() {
							   @Override
							   public void accept(ClockCalendarEntity clockCalendarEntity) throws Exception {
								   // Dismissing before showCalendar means the calendar is drawn
								   // with the indicator already gone.
								   view.dismissLoading();
								   view.showCalendar(clockCalendarEntity);
							   }
						   },
						new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {
								view.dismissLoading();
								view.showLoadError(throwable);
							}
						});
	}
}
