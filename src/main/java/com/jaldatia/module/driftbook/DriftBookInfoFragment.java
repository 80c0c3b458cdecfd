/*
 * Book detail screen: a header with cover, title, author, review and clock counts and summary,
 * above a paged list of drift offers for one ISBN. onCreate reads the ISBN from the arguments,
 * initView builds the presenter, adapter, spacing and click handlers, and loadData requests the
 * header on the first page and a page of offers on every call. The presenter answers through
 * showBookInfo and showDriftList. bookInfo is shared state, set by showBookInfo and read by both
 * click handlers to fill the extras of the next screen.
 */
package com.jaldatia.module.driftbook;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import cn.carbs.android.expandabletextview.library.ExpandableTextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.adapter.DriftBookInfoAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.entity.BookInfoEntity;
import com.jaldatia.entity.DriftBookEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class DriftBookInfoFragment extends BaseFragment implements BookInfoContract.View2 {
  @Bind(R.id.pic_iv)
  ImageView mPicIv;
  @Bind(R.id.book_name_tv)
  TextView  mBookNameTv;
  @Bind(R.id.book_author_tv)
  TextView  mBookAuthorTv;
  @Bind(R.id.book_review_num_tv)
  TextView  mBookReviewNumTv;
  @Bind(R.id.clock_num_tv)
  TextView  mClockNumTv;
  @Bind(R.id.summary_etv)
  ExpandableTextView mSummaryEtv;
  private BookInfoContract.Presenter presenter;
  /**
   * Read in onCreate from the arguments; it stays null if the arguments are missing and is then
   * sent as is.
   */
  private String                 isbn;
  /**
   * Set by showBookInfo; both click handlers read its title and authors.
   */
  private BookInfoEntity         bookInfo;

  /**
   * The ISBN goes through arguments, so it is read back in onCreate before initView and loadData
   * need it.
   */
  public static DriftBookInfoFragment newInstance(String isbn) {
    Bundle bundle = new Bundle();
    bundle.putString("isbn", isbn);
    DriftBookInfoFragment fragment = new DriftBookInfoFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      isbn = bundle.getString("isbn");
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_drift_book_info;
  }

  @Override
  protected void initView(View view) {
    showLoading();
    presenter = new BookInfoPresenter(this);
    setAdapter(new DriftBookInfoAdapter(R.layout.item_drift_book_info));
    // The first item gets 10dp of top space, and every item gets 10dp on the left, right and
    // bottom, so items are 10dp apart vertically.
    getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int dp10 = SizeUtils.dp2px(10);
        if (parent.getChildAdapterPosition(view) == 0) {
          outRect.top = dp10;
        }
        outRect.left = outRect.right = outRect.bottom = dp10;
      }
    });
    getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        DriftBookEntity entity = (DriftBookEntity) adapter.getData().get(position);
        // Only the receive button is handled; other child clicks are ignored.
        if (view.getId() == R.id.receive_drift_tv) {
          Bundle bundle = new Bundle();
          bundle.putSerializable("DriftBookEntity", entity);
          bundle.putString("bookTitle", bookInfo.getTitle());
          bundle.putString("bookAuthor", bookInfo.getAuthors());
          NavigationHelper.navigateWithBundle("/activity/ReceiveApplyActivity", bundle);
        }
      }
    });
    getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DriftBookEntity entity = (DriftBookEntity) adapter.getData().get(position);
         // The book's cover, title and authors are written into the entity held in the adapter's
         // own list before it is passed to the comment screen.
         entity.setThumbnailPath(bookInfo.getThumbnailUrl());
        entity.setTitle(bookInfo.getTitle());
        entity.setAuthors(bookInfo.getAuthors());
        Bundle bundle = new Bundle();
        bundle.putSerializable("DriftBookEntity", entity);
        NavigationHelper.navigateWithBundle("/activity/DriftBookCommentActivity", bundle);
      }
    });
  }

  @Override
  protected void loadData() {
    // the book header is only requested together with the first page
    if (isFirstPage()) {
      Map<String, String> param = new HashMap<>(16);
      param.put("isbn", isbn);
      param.put("personId", AppCache.getPersonId2());
      param.put("showClockCnt", "true");
      param.put("showReviewCnt", "true");
      presenter.loadBookInfo(param);
    }
    // Every call, the first page included, requests one page of offers using the base class paging
    // values.
    Map<String, String> param = new HashMap<>(16);
    param.put("isbn", isbn);
    param.put("pageNow", String.valueOf(getPageNow()));
    param.put("pageSize", String.valueOf(getPageSize()));
    presenter.loadDriftListByIsbn(param);
  }

  @Override
  public void showBookInfo(BookInfoEntity bookInfo) {
    this.bookInfo = bookInfo;
    // Each header field is set only when its value is non-empty, so an empty value keeps the
    // layout's text.
    if (StringUtils2.isNotEmpty(bookInfo.getThumbnailUrl())) {
      ImageLoader2.load(mPicIv, bookInfo.getThumbnailUrl());
    }
    if (StringUtils2.isNotEmpty(bookInfo.getTitle())) {
      mBookNameTv.setText(bookInfo.getTitle());
    }
    if (StringUtils2.isNotEmpty(bookInfo.getClockCount())) {
      mClockNumTv.setText(bookInfo.getClockCount() + "人打卡");
    }
    if (StringUtils2.isNotEmpty(bookInfo.getReviewCount())) {
      mBookReviewNumTv.setText(bookInfo.getReviewCount() + "篇书评");
    }
    if (StringUtils2.isNotEmpty(bookInfo.getAuthors())) {
      mBookAuthorTv.setText(bookInfo.getAuthors());
    }
    if (StringUtils2.isNotEmpty(bookInfo.getBookSummary())) {
      mSummaryEtv.setText(bookInfo.getBookSummary());
    }
    // The loading view shown in initView is hidden here, once the header has been filled.
    hideLoading();
  }

  @Override
  public void showDriftList(PageResult result) {
    // Hands the page and the total count to the base class, which places the rows in the adapter
    // set in initView.
    setPageData(result.getList(), result.getTotal());
  }
}
