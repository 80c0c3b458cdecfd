/*
 * Drives a clock detail screen. It loads the clock detail and the paged review replies beneath it,
 * and it posts likes, new replies and reply deletions to the book review endpoints. Each method
 * sends one request through the ApiClient singleton, binds it to the view's lifecycle, applies the
 * shared RxSchedulers transformer and routes failures to showLoadError. String responses are
 * parsed into ApiResult, and a success leads the view to reload through onDetailReloaded or
 * onReplySubmitted. The view passed to the constructor is the only state.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.ClockDetailContract;
import com.jaldatia.entity.BookReviewDetailReplyEntity;
import com.jaldatia.entity.ClockDetailEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ClockDetailPresenter implements ClockDetailContract.Presenter {

	/**
	 * Every request dereferences this through getLifecycleProvider, so it must be non-null from
	 * construction on.
	 */
	private ClockDetailContract.View2 view;

	public ClockDetailPresenter(ClockDetailContract.View2 view) {
		this.view = view;
	}

	@SuppressLint("CheckResult")
	@Override
	public void fetchClockDetail(Map<String, String> params) {
		// No loading indicator is shown here, and the parsed detail goes straight to
		// showClockDetail.
		ApiClient.getInstance()
				.postForObject("http://app.bookclub.example/userCenter/API/v3/book/clock/getClockDtlInfo.do", params, ClockDetailEntity.class)
				.compose(view.getLifecycleProvider().bindToLifecycle())
				.compose(RxSchedulers.ioToMain())
				.subscribe(new Consumer<ClockDetailEntity>() {

							   @Override
							   public void accept(ClockDetailEntity clockDetailEntity) throws Exception {
								   view.showClockDetail(clockDetailEntity);
							   }
						   },
						new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {
								view.showLoadError(throwable);
							}
						});
	}

	/**
	 * Uses the same reply list endpoint and entity class as the review detail presenter, but
	 * reports through showPageResult.
	 */
	@SuppressLint("CheckResult")
	@Override
	public void fetchBookReviewReplyList(Map<String, String> params) {
		ApiClient.getInstance()
				.postForPage("http://app.bookclub.example/userCenter/API/v3/bookReview/getBRReplyList.do", params, BookReviewDetailReplyEntity.class)
				.compose(view.getLifecycleProvider().bindToLifecycle())
				.compose(RxSchedulers.ioToMain())
				.subscribe(new Consumer<PageResult>() {
							   @Override
							   public void accept(PageResult pageResult) throws Exception {
								   view.showPageResult(pageResult);
							   }
						   },
						new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {
								view.showLoadError(throwable);
							}
						});
	}

	@SuppressLint("CheckResult")
	@Override
	public void toggleBookReviewDigg(Map<String, String> params) {
		ApiClient.getInstance()
				.postForString("http://app.bookclub.example/userCenter/API/v3/bookReview/modifyBRDiggStatus.do", params)
				.compose(view.getLifecycleProvider().bindToLifecycle())
				.compose(RxSchedulers.ioToMain())
				.subscribe(new Consumer<String>() {
							   @Override
							   public void accept(String s) throws Exception {
								   ApiResult apiResult = ApiResult.parse(s);
								   // The message is shown only on success, while onDetailReloaded
								   // runs after every parsed response, so the view refreshes even
								   // when the toggle is rejected.
								   if (apiResult.isSuccess())
									   view.showMessage(apiResult.getMessage());

								   view.onDetailReloaded();
							   }
						   },
						new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {
								view.showLoadError(throwable);
							}
						});
	}

	@SuppressLint("CheckResult")
	@Override
	public void addBookReviewReply(Map<String, String> params) {
		ApiClient.getInstance()
				.postForString("http://app.bookclub.example/userCenter/API/v3/bookReview/addBookReviewReply.do", params)
				.compose(view.getLifecycleProvider().bindToLifecycle())
				.compose(RxSchedulers.ioToMain())
				.doOnSubscribe(new Consumer<Disposable>() {
					@Override
					public void accept(Disposable disposable) throws Exception {
						// Paired with dismissLoading in both consumers below, so every terminal
						// path closes the indicator.
						view.showLoading();
					}
				})
				.subscribe(new Consumer<String>() {
							   @Override
							   public void accept(String s) throws Exception {
								   // Dismissing first keeps the indicator from staying up if parse
								   // throws. After that, success calls onReplySubmitted and
								   // failure shows the server message.
								   view.dismissLoading();

								   ApiResult apiResult = ApiResult.parse(s);
								   if (apiResult.isSuccess())
									   view.onReplySubmitted();
								   else
									   view.showMessage(apiResult.getMessage());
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

	@SuppressLint("CheckResult")
	@Override
	public void deleteBookReviewReply(Map<String, String> params) {
		ApiClient.getInstance()
				.postForString("http://app.bookclub.example/userCenter/API/v3/bookReview/delBookReviewReply.do", params)
				.compose(view.getLifecycleProvider().bindToLifecycle())
				.compose(RxSchedulers.ioToMain())
				.doOnSubscribe(new Consumer<Disposable>() {
					@Override
					public void accept(Disposable disposable) throws Exception {
						view.showLoading();
					}
				})
				.subscribe(new Consumer<String>() {
							   @Override
							   public void accept(String s) throws Exception {
								   view.dismissLoading();

								   ApiResult apiResult = ApiResult.parse(s);
								   // Success triggers the same onReplySubmitted reload used after
								   // adding a reply, and the server message is shown in both
								   // outcomes.
								   if (apiResult.isSuccess())
									   view.onReplySubmitted();

								   view.showMessage(apiResult.getMessage());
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
