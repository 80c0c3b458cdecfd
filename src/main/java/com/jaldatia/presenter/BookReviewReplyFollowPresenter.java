/*
 * Loads one page of follow-up replies under a book review reply and hands it to a
 * BookReviewReplyFollowContract.View2. The request is bound to the view's lifecycle and passed
 * through the shared RxSchedulers transformer. Its result, or any failure, goes to the view
 * without further processing.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.BookReviewReplyFollowContract;
import com.jaldatia.entity.BookReviewReplyChildEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.functions.Consumer;

public class BookReviewReplyFollowPresenter implements BookReviewReplyFollowContract.Presenter {

	private BookReviewReplyFollowContract.View2 view;

	public BookReviewReplyFollowPresenter(BookReviewReplyFollowContract.View2 view) {
		this.view = view;
	}

	/**
	 * No loading indicator is shown here. The untyped PageResult is forwarded as it is, and the
	 * discarded Disposable is covered by the lifecycle binding.
	 */
	@SuppressLint("CheckResult")
	@Override
	public void fetchBookReviewReplyFollowList(Map<String, String> params) {
		ApiClient.getInstance()
				.postForPage("http://app.bookclub.example/userCenter/API/v3/bookReview/getBRReplyFollowList.do", params, BookReviewReplyChildEntity.class)
				.compose(view.getLifecycleProvider().bindToLifecycle())
				.compose(RxSchedulers.ioToMain())
				.subscribe(new Consumer<PageResult>() {
							   @Override
							   public void accept(PageResult pageResult) throws Exception {
								   view.showReplies(pageResult);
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
