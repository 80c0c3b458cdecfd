/*
 * Drives a book review detail screen. It loads the review, its paged replies, book info and the
 * wallet, and it posts likes, replies, deletions, a capital save, red bag claims and payment
 * orders. Every method builds one request through the ApiClient singleton, binds it to the view's
 * lifecycle, applies the shared RxSchedulers transformer and subscribes with a result consumer
 * plus an error consumer that calls showLoadError. Object and page calls hand the parsed entity
 * straight to the view, while string calls parse an ApiResult and pick a view callback from it.
 * The only state is the view passed to the constructor.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.BookDetailContract;
import com.jaldatia.entity.BookInfoEntity;
import com.jaldatia.entity.BookReviewDetailEntity;
import com.jaldatia.entity.BookReviewDetailReplyEntity;
import com.jaldatia.entity.MyWalletEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BookReviewPresenter2 implements BookDetailContract.Presenter {

	/**
	 * Every request dereferences this through getLifecycleProvider, so it must be non-null from
	 * construction on.
	 */
	private BookDetailContract.View2 view;

	public BookReviewPresenter2(BookDetailContract.View2 view) {
		this.view = view;
	}

	/**
	 * Each subscribe result is discarded and cancellation comes only from the lifecycle binding,
	 * hence the CheckResult suppression here and on every method below.
	 */
	@SuppressLint("CheckResult")
	@Override
	public void fetchBookReviewDetail(Map<String, String> params) {
		// Every method repeats this chain: bindToLifecycle ties the request to the view's
		// lifecycle provider so it is dropped when that lifecycle ends, and then
		// RxSchedulers.ioToMain is applied before subscribing.
		ApiClient.getInstance()
				.postForObject("http://app.bookclub.example/userCenter/API/v3/bookReview/getBRDetail.do", params, BookReviewDetailEntity.class)
				.compose(view.getLifecycleProvider().bindToLifecycle())
				.compose(RxSchedulers.ioToMain())
				.subscribe(new Consumer<BookReviewDetailEntity>() {
							   @Override
							   public void accept(BookReviewDetailEntity bookReviewDetailEntity) throws Exception {
								   view.showBookReviewDetail(bookReviewDetailEntity);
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
	public void fetchBookReviewReplyList(Map<String, String> params) {
		// postForPage also receives the reply entity class. The consumer gets the untyped
		// PageResult and passes it unchanged to showReplies.
		ApiClient.getInstance()
				.postForPage("http://app.bookclub.example/userCenter/API/v3/bookReview/getBRReplyList.do", params, BookReviewDetailReplyEntity.class)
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
								   // The server message appears only when the result reports
								   // success, while showEmpty follows on every parsed response.
								   if (apiResult.isSuccess())
									   view.showMessage(apiResult.getMessage());

								   view.showEmpty();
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
	public void receiveRedBag(Map<String, String> params) {
		ApiClient.getInstance()
				.postForString("http://app.bookclub.example/userCenter/API/v3/pay/receiveRedBag.do", params)
				.compose(view.getLifecycleProvider().bindToLifecycle())
				.compose(RxSchedulers.ioToMain())
				.subscribe(new Consumer<String>() {
							   @Override
							   public void accept(String s) throws Exception {

								   // Loading is dismissed before parsing, so the indicator closes
								   // even if ApiResult.parse throws and the error consumer takes
								   // over.
								   view.dismissLoading();
								   ApiResult apiResult = ApiResult.parse(s);

								   // A code of "-1", compared ignoring case, shows the server
								   // message. Any other code is forwarded as the count, including
								   // null, because equalsIgnoreCase(null) is false. For example,
								   // code "3" calls onRedBagOpened("3").
								   if ("-1".equalsIgnoreCase(apiResult.getCode())) {
									   view.showMessage(apiResult.getMessage());
								   } else {
									   final String bbCount = apiResult.getCode();

									   view.onRedBagOpened(bbCount);
								   }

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
	public void makeOrder(Map<String, String> params, final int payType) {
		String url;
		// payType 1 selects the ali endpoint, and every other value, such as 0 or 2, falls to the
		// weixin one. payType is final because the anonymous consumer below captures it.
		if (payType == 1) { // ali
			url = "http://app.bookclub.example/userCenter/API/pay/ali/makeOrder.do";
		} else { // weixin
			url = "http://app.bookclub.example/userCenter/API/pay/weixin/makeOrder.do";
		}

		ApiClient.getInstance()
				.postForString(url, params)
				.compose(view.getLifecycleProvider().bindToLifecycle())
				.compose(RxSchedulers.ioToMain())
				.doOnSubscribe(new Consumer<Disposable>() {
					@Override
					public void accept(Disposable disposable) throws Exception {
						// This runs as the subscription starts, before any response arrives. Both
						// consumers below call dismissLoading, so the indicator closes on success
						// and on error.
						view.showLoading();
					}
				})
				.subscribe(new Consumer<String>() {
							   @Override
							   public void accept(String s) throws Exception {
								   // Dismissing before parsing means that a malformed body, which
								   // throws into the error consumer, still leaves the indicator
								   // closed. That consumer then dismisses again and reports the
								   // error.
								   view.dismissLoading();


								   ApiResult apiResult = ApiResult.parse(s);

								   // The data field is itself JSON. tradeNo and tradeorder are
								   // read from it and passed on together with the captured
								   // payType.
								   JSONObject json = JSON.parseObject(apiResult.getData());

								   view.onPayOrderCreated(payType,
										   json.getString("tradeNo"),
										   json.getString("tradeorder")

								   );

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
	public void saveBookReviewCapital(Map<String, String> params) {
		ApiClient.getInstance()
				.postForString("http://app.bookclub.example/userCenter/API/v3/bookReview/saveBookReviewCapital.do", params)
				.compose(view.getLifecycleProvider().bindToLifecycle())
				.compose(RxSchedulers.ioToMain())
				.subscribe(new Consumer<String>() {
							   @Override
							   public void accept(String s) throws Exception {

								   ApiResult apiResult = ApiResult.parse(s);

								   // Both branches show the server message, and only a success
								   // also calls hideLoading.
								   if (apiResult.isSuccess()) {
									   view.hideLoading();
									   view.showMessage(apiResult.getMessage());
								   } else {
									   view.showMessage(apiResult.getMessage());
								   }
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
	public void loadWallet() {
		// This passes null instead of a parameter map, and the parsed wallet entity goes straight
		// to showWallet.
		ApiClient.getInstance()
				.postForObject("http://app.bookclub.example/userCenter/API/v3/pay/findAssets.do", null, MyWalletEntity.class)
				.compose(view.getLifecycleProvider().bindToLifecycle())
				.compose(RxSchedulers.ioToMain())
				.subscribe(new Consumer<MyWalletEntity>() {
							   @Override
							   public void accept(MyWalletEntity myWalletEntity) throws Exception {
								   view.showWallet(myWalletEntity);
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
						view.showLoading();
					}
				})
				.subscribe(new Consumer<String>() {
							   @Override
							   public void accept(String s) throws Exception {
								   // Loading closes before the body is parsed, and a failed result
								   // shows the server's message.
								   view.dismissLoading();
								   ApiResult apiResult = ApiResult.parse(s);
								   if (apiResult.isSuccess())
									   view.showError();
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
	public void loadBookInfoByIsbn(Map<String, String> params) {
		// The extra "book" argument goes to postForObject along with the entity class, and the
		// parsed BookInfoEntity is shown as it is.
		ApiClient.getInstance()
				.postForObject("http://app.bookclub.example/userCenter/API/v3/Book/getBookInfoByIsbn.do", params, BookInfoEntity.class, "book")
				.compose(view.getLifecycleProvider().bindToLifecycle())
				.compose(RxSchedulers.ioToMain())
				.subscribe(new Consumer<BookInfoEntity>() {
							   @Override
							   public void accept(BookInfoEntity bookInfoEntity) throws Exception {
								   view.showBookInfo(bookInfoEntity);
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
								   if (apiResult.isSuccess())
									   view.showError();

								   // The server message is shown for success and failure alike.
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
