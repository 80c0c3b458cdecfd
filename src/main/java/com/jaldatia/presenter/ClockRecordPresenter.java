/*
 * Loads one page of clock records for a day and passes it to a ClockRecordContract.View2. The
 * request is bound to the view's lifecycle and run through the shared RxSchedulers transformer.
 * The PageResult goes to showClockRecords, and any failure goes to showLoadError.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.ClockRecordContract;
import com.jaldatia.entity.CalendarClockRecordEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class ClockRecordPresenter implements ClockRecordContract.Presenter {

	private ClockRecordContract.View2 view;

	public ClockRecordPresenter(ClockRecordContract.View2 view) {
		this.view = view;
	}

	/**
	 * The subscribe result is dropped, so the lifecycle binding is the only thing that stops the
	 * request. No loading indicator is shown.
	 */
	@SuppressLint("CheckResult")
	@Override
	public void fetchClockByDay(Map<String, String> params) {
		ApiClient.getInstance()
				.postForPage("http://app.bookclub.example/userCenter/API/v3/book/clock/getClockByDay.do", params, CalendarClockRecordEntity.class)
				.compose(view.getLifecycleProvider().bindToLifecycle())
				.compose(RxSchedulers.ioToMain())
				.subscribe(new Consumer<PageResult>() {
							   @Override
							   public void accept(PageResult pageResult) throws Exception {
								   view.showClockRecords(pageResult);
							   }
						   },
						new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {
								view.showLoadError(throwable);
							}
						});
	}
}
