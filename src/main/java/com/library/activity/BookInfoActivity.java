/*
 * Shows the details of one library book and lets the current user add it to or remove it from
 * their collection. onCreate reads the book id from the intent. An id starting with "http" is
 * posted to directly; any other id first goes through AccountSaver, whose onLoaded callback
 * returns the URL to post to. The response is parsed into a BookDetailVO and shown by
 * showBookDetail, which also groups the holdings by location for the list. The top-bar icon
 * switches the collection state through two GET requests, and requestLog gathers each requested
 * address for the share screen.
 */
package com.library.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.AppPaths;
import com.app.QYApplication;
import com.app.activity.BaseActivity;
import com.app.adapter.BaseListAdapter2;
import com.app.adapter.common.CommonViewHolder;
import com.app.dialog.DialogHelper;
import com.app.http.AccountSaver;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.ScreenUtils;
import com.app.tools.util.ToastUtil;
import com.app.view.NoScrollListView;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.library.location.BookLocation2;
import com.library.vo.BookDetailVO;
import com.library.vo.Item;
import com.library.vo.MarcInfo;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BookInfoActivity extends BaseActivity implements AccountSaver.AvatarCallback {

    private ImageView coverImage;
    private TextView authorText;
    private TextView nameText;
    private TextView publishDateText;
    private TextView isbnText;
    private TextView publisherText;
    private Button shareButton;
    private NoScrollListView collectionList;
    private ProgressDialog progressDialog;
    private String bookId; //书籍ID
    private AccountSaver request;
    /**
     * Entries are separated by '#', and the whole string is handed to ShareBookInfo when the user
     * shares.
     */
    private StringBuffer requestLog;
    private UserInfo currentUser; //当前用户信息
    private ImageView collectionIcon;  //收藏图标
    /**
     * Starts false each time the screen opens, so the first tap always sends the collect request.
     */
    private boolean collected; //是否已收藏


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_info_show);
        currentUser = DBHelper.getInstance().getUserById(QYApplication.getCurrentUserId());
        requestLog = new StringBuffer();
        bookId = getIntent().getStringExtra("bookId");
        progressDialog = DialogHelper.createSpinnerDialog(this, "加载中···", false);

        // With no id the method returns before initTopBar and initViews, so the screen stays blank
        // and its buttons get no listeners.
        if (DataUtil.isEmpty(bookId)) {
            return;
        } else {
            // This branch does not show the progress dialog; loadBookDetail still dismisses it
            // when the request ends.
            if (bookId.startsWith("http")) {
                loadBookDetail(bookId);
            } else {
                request = new AccountSaver();
                progressDialog.show();
                // The result arrives in onLoaded, and the dialog stays visible until that URL's
                // request ends or onLoaded receives null.
                request.load("2");
                request.setCallback(this);
            }
        }

        // These fill the view fields that showBookDetail and the request handlers write to, so
        // they have to run before any of those is invoked.
        initTopBar();
        initViews();
    }

    private void showBookDetail(BookDetailVO bookDetail) {
        if (bookDetail == null) {
            ToastUtil.show(BookInfoActivity.this, "数据加载失败!", Gravity.TOP);
            finish();
            return;
        }
        List<Item> totleCount = bookDetail.getItems();//馆藏条目
        Log.e("", "len=" + (totleCount == null ? 0 : totleCount.size()));
        MarcInfo book = bookDetail.getMarcInfo();
        // Without MarcInfo the texts and the holdings list are left unfilled.
        if (book == null) {
            return;
        }
        ImageLoader2.displayImage(book.getEdition(), coverImage, ImageLoader2.DEFAULT_OPTIONS);
        authorText.setText("作者:" + book.getTitle());
        String bookName = book.getUrl();
        nameText.setText(bookName);

        publishDateText.setText("出版日期:" + book.getCallNo());

        isbnText.setText("ISBN:" + book.getSubject());

        publisherText.setText("出版社:" + book.getClassNo());


        // A null item list yields null and an empty one an empty list; in both cases the list gets
        // no adapter.
        List<BookLocation2> bookLocations = groupByLocation(totleCount);

        if (null != bookLocations && bookLocations.size() > 0) {
            collectionList.setAdapter(new BaseListAdapter2<BookLocation2>(BookInfoActivity.this, bookLocations,
                    R.layout.listview_book_of_collection) {
                @Override
                public void bindView(CommonViewHolder holder, BookLocation2 item) {
                    holder.setText2(R.id.book_of_collection_addr, item.getLocation());
                    // Shows lendable copies over total copies, e.g. 2/3 for two lendable copies
                    // out of three.
                    holder.setText2(R.id.book_of_collection_borrow_status, item.getCanLendCount() + "/" + item.getTotalCount());
                    holder.setText2(R.id.book_of_collection_find_code, item.getCallNo().toString());
                }
            });

        }
    }

    /**
     * Merges items that share a display location into one BookLocation2 and keeps locations in the
     * order they first appear. Counts are summed, and the call number comes from the first item at
     * each location. Example: A (1 of 2), B (0 of 1), A (1 of 1) gives A 2/3 and B 0/1.
     */
    private List<BookLocation2> groupByLocation(List<Item> items) {

        if (items == null) {
            return null;
        }

        List<BookLocation2> bookLocation = new ArrayList<BookLocation2>();

        for (Item item : items) {
            // containsLocation and findLocation each scan the locations found so far, so each item
            // costs up to two passes over that list.
            if (containsLocation(item.getDisLocation(), bookLocation)) {
                BookLocation2 location = findLocation(item.getDisLocation(), bookLocation);
                location.setCanLendCount(location.getCanLendCount() + item.getCanLendCount());
                location.setTotalCount(location.getTotalCount() + item.getTotalCount());
            } else {
                BookLocation2 location = new BookLocation2();
                location.setLocation(item.getDisLocation());
                // A new BookLocation2 starts with counts of 0, so adding here equals copying the
                // item's counts.
                location.setCanLendCount(location.getCanLendCount() + item.getCanLendCount());
                location.setTotalCount(location.getTotalCount() + item.getTotalCount());
                location.setCallNo(item.getCallNo());
                bookLocation.add(location);
            }
        }

        return bookLocation;
    }

    /**
     * Returns the first entry whose location equals the given one, or null; groupByLocation calls
     * it only after containsLocation has found a match.
     */
    private BookLocation2 findLocation(String location, List<BookLocation2> bookLocations) {

        for (int i = 0; i < bookLocations.size(); i++) {
            if (location.equals(bookLocations.get(i).getLocation())) {
                return bookLocations.get(i);
            }
        }

        return null;
    }

    private boolean containsLocation(String location, List<BookLocation2> bookLocations) {

        for (int i = 0; i < bookLocations.size(); i++) {
            if (location.equals(bookLocations.get(i).getLocation())) {
                return true;
            }
        }

        return false;
    }

    private void loadBookDetail(final String url) {
        RequestParams params = new RequestParams();
        // This tests bookId, not url. An http id serves as the URL itself and is sent without
        // parameters; otherwise the id goes as marcRecNo to the URL from onLoaded.
        if (bookId.startsWith("http")) {
            requestLog.append(bookId + "#");
        } else {
            params.add("marcRecNo", bookId);
            requestLog.append(url + "marcRecNo=" + bookId + "#");
        }
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int rspCode, Header[] headers, String resObj) {
                // Responses of three characters or fewer are dropped without a message, but the
                // dialog is still dismissed.
                if (resObj != null && resObj.length() > 3) {
                    BookDetailVO bookDetail = JSON.parseObject(resObj, BookDetailVO.class);
                    showBookDetail(bookDetail);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int errCode, Header[] headers, String errMsg, Throwable throwable) {
                ToastUtil.show(BookInfoActivity.this, "加载失败!", Gravity.CENTER);
                progressDialog.dismiss();
            }
        });
    }

    private void initViews() {
        //图片
        coverImage = (ImageView) findViewById(R.id.book_info_show_bookconver);
        //作者
        authorText = (TextView) findViewById(R.id.book_info_show_author);
        //书名
        nameText = (TextView) findViewById(R.id.book_info_show_bookname);
        //发表日期
        publishDateText = (TextView) findViewById(R.id.book_info_show_publish_date);
        //ISBN
        isbnText = (TextView) findViewById(R.id.book_info_show_ISBN_code);
        //出版社
        publisherText = (TextView) findViewById(R.id.book_info_pulish_addr);
        //分享按钮
        shareButton = (Button) findViewById(R.id.book_info_show_share);
        //列表
        collectionList = (NoScrollListView) findViewById(R.id.book_info_show_of_collections);

        //分享
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves a screenshot without the status bar under a millisecond-timestamp file
                // name, then opens the share screen with the logged request addresses.
                String path = AppPaths.SHARE_IMAGE_DIR;
                Bitmap bitmap = ScreenUtils.snapShotWithoutStatusBar(BookInfoActivity.this);
                ImageLoader2.saveBitmap(bitmap, path, (System.currentTimeMillis()) + ".jpg");
                ShareBookInfo.launch(BookInfoActivity.this, requestLog.toString());
            }
        });
    }

    private void initTopBar() {
        TextView centerTitle = (TextView) findViewById(R.id.top_bar_content);
        Button rightNext = (Button) findViewById(R.id.top_bar_next);
        collectionIcon = (ImageView) findViewById(R.id.top_bar_next_iv);
        collectionIcon.setImageResource(R.mipmap.collection);
        collectionIcon.setVisibility(View.VISIBLE);
        centerTitle.setText("详情");

        rightNext.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        collectionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends one request, chosen by the current state. Each one sets the icon
                // and the state when errcode is 0.
                if (collected) {
                    cancelCollection();
                } else {
                    collectBook();
                }
            }
        });
    }

    //取消收藏
    private void cancelCollection() {
        RequestParams params = new RequestParams();
        // This request sends the user code as colId, while collectBook sends it as certId.
        params.put("colId", currentUser.getCode());
        params.put("marcRecNo", bookId);
        HttpUtil.get("http://203.0.113.10:9001/LibDataApp/cancelCollection?", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    int errcode = object.getInt("errcode");
                    // Any other errcode leaves collected and the icon unchanged and shows the
                    // server's errmsg.
                    if(errcode == 0){
                       collected = false;
                       collectionIcon.setImageResource(R.mipmap.collection);
                    }else{
                        ToastUtil.showLong(BookInfoActivity.this,object.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, Header[] headers, String errMsg, Throwable throwable) {

            }
        });
    }

    //收藏
    private void collectBook() {
        RequestParams params = new RequestParams();
        params.put("certId", currentUser.getCode());
        params.put("marcRecNo", bookId);
        HttpUtil.get("http://203.0.113.10:9001/LibDataApp/collectionBook?", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    int errcode = object.getInt("errcode");
                    // Only errcode 0 marks the book collected and switches to the filled icon.
                    if(errcode == 0){
                        collected = true;
                        collectionIcon.setImageResource(R.mipmap.collection_true);
                    }else{
                        ToastUtil.showLong(BookInfoActivity.this,object.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Stores the id under "bookId", the key onCreate reads.
     */
    public static void start(Context context, String bookid) {
        Intent intent = new Intent(context, BookInfoActivity.class);
        intent.putExtra("bookId", bookid);
        context.startActivity(intent);
    }

    @Override
    public void onLoaded(String url) {
        // A null URL from AccountSaver ends loading with a message instead of a request.
        if (url != null) {
            loadBookDetail(url);
        } else {
            ToastUtil.show(BookInfoActivity.this, "数据加载失败!", Gravity.TOP);
            progressDialog.dismiss();
        }
    }
}
