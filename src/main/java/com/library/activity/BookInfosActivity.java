/*
 * Shows one book's catalogue record and its holdings at each location. The record is fetched by
 * ISBN, or by a full URL passed as the bookId extra. An authenticated user can also scan a code to
 * start a lend application. onCreate reads the extras, looks up the current user and wires the
 * views, then loadBookInfo issues an asynchronous GET whose success handler builds the share text
 * and passes the parsed result to showBookInfo. A scan returns through onActivityResult into
 * queryBookByPropNo, whose confirmation dialog calls borrowBook or applyForLend depending on the
 * mode, and all requests share one spinner dialog.
 */
package com.library.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.AppPaths;
import com.app.QYApplication;
import com.app.activity.AuthenticationActivity;
import com.app.activity.BaseActivity;
import com.app.adapter.BaseListAdapter;
import com.app.adapter.common.CommonViewHolder;
import com.app.dialog.DialogHelper;
import com.app.tools.ActionDispatcher;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.ScreenUtils;
import com.app.tools.util.ToastUtil;
import com.app.view.NoScrollListView;
import com.app.vo.Book;
import com.app.vo.BookInfos;
import com.app.vo.BookInfosVo;
import com.app.vo.BookLocation;
import com.app.vo.GetBookInfoByPropNo;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.CollectBook;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mining.app.zxing.MipcaActivityCapture;
import com.jaldatia.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BookInfosActivity extends BaseActivity {

    private ImageView coverImage;
    private TextView bookNameView;
    private TextView authorView;
    private TextView publishDateView;
    private TextView publisherView;
    private TextView isbnView;
    private Button shareButton;
    private ProgressDialog loadingDialog;
    /**
     * Either an ISBN or a full URL starting with http. loadBookInfo fetches a URL as it is and
     * sends anything else as the isbn parameter, and a value starting with qy is also copied raw
     * into the share text. It must be present, because onCreate calls startsWith on it.
     */
    private String bookId;
    private NoScrollListView collectionsList;
    /**
     * Text handed to the share screen. It is appended once per successful load, ends with a #
     * separator, and stays empty until a response arrives.
     */
    private StringBuffer shareText;
    private UserInfo userInfo;
    private ImageView collectIcon;
    /**
     * Saved-collection record for this user and book. It comes from the col extra when the screen
     * is started by startWithCollect, and otherwise from the local database in showBookInfo. A
     * non-null value means the book is shown as collected.
     */
    private CollectBook collectBook;
    private ProgressDialog waitDialog;
    private boolean isCollected = false;
    private boolean isBorrowed = false;
    /**
     * Set from the isFromHot extra; in showBookInfo it selects the ISBN-based cover request
     * instead of the resource-path cover.
     */
    private boolean fromHot = false;

    /**
     * The order matters: initTopBar assigns collectIcon and initViews assigns the text views
     * before any load starts, because showBookInfo writes to all of them when the response
     * arrives. loadingDialog must also exist before loadBookInfo shows it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_info_show);
        shareText = new StringBuffer();
        bookId = getIntent().getStringExtra("bookId");
        fromHot = getIntent().getBooleanExtra("isFromHot",false);
        collectBook = (CollectBook) getIntent().getSerializableExtra("col");
        loadingDialog = DialogHelper.createSpinnerDialog(this,
                "加载中···", false);
        userInfo = DBHelper.getInstance().getUserById(
                QYApplication.getCurrentUserId());
        initTopBar();
        initViews();
        // loadBookInfo itself decides between the URL form and the ISBN form of bookId.
        if (bookId.startsWith("http")){
            loadBookInfo();
        }
        else
            loadBookInfo();
    }

    /**
     * Load book info.
     */
    private void loadBookInfo() {
        // A bookId starting with http is requested directly with no parameters; anything else
        // becomes the isbn parameter of the fixed book-info endpoint. The spinner is shown before
        // the GET and dismissed on every path of the handler. On success the body is parsed with
        // Gson into BookInfosVo, the share text is appended, and the result goes to showBookInfo.
        RequestParams params = new RequestParams();
        String url;
        if(bookId.startsWith("http"))
            url = bookId;
        else{
            params.put("isbn", bookId);
            url = "http://203.0.113.10:9001/LibDataApp/findBookInfo?";
        }

        loadingDialog.show();
        Log.e("馆藏："	, "http://203.0.113.10:9001/LibDataApp/findBookInfo?" + params);
        HttpUtil.get(url, params, new TextHttpResponseHandler() {

            // A network or HTTP failure only closes the spinner, leaving the fields empty and
            // showing no message.
            @Override
            public void onFailure(int errorNo, Header[] headers,
                               String content, Throwable error) {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                               String responseBody) {
                if (responseBody != null) {
                    try {
                        final Gson gson = new Gson();
                        BookInfosVo bookInfosVo = gson.fromJson(responseBody, BookInfosVo.class);
                        // A non-zero errcode only raises a toast and does not stop execution, so
                        // the share text is still built and showBookInfo still runs with the same
                        // object.
                        if (bookInfosVo.getErrcode() != 0) {
                            ToastUtil.showLong(BookInfosActivity.this,
                                    "没有找到书本信息");
                        }
                        // Share text example: bookId 9787111 gives
                        // ActionDispatcher.buildUrl("book/isbn/9787111") followed by #, while a
                        // bookId starting with qy is used as it is, also followed by #.
                        if (bookId.startsWith("qy"))
                            shareText.append(bookId + "#");
                        else
                            shareText.append(ActionDispatcher
                                    .buildUrl("book/isbn/" + bookId)
                                    + "#");
                        loadingDialog.dismiss();
                        showBookInfo(bookInfosVo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                        ToastUtil.show(BookInfosActivity.this, "数据加载失败!", Gravity.TOP);
                    }
                } else {
                    loadingDialog.dismiss();
                    ToastUtil.show(BookInfosActivity.this, "数据加载失败!", Gravity.TOP);
                }
            }

        });
    }
    /**
     * Show book info.
     */
    private void showBookInfo(BookInfosVo t) {
        // A null result closes the screen after a toast. Otherwise the collected state is resolved
        // first, then the text fields, cover and holdings list are filled from
        // getBookLocationInfo. Last, the share listener is replaced with one that reads the
        // now-built share text.
        if (t == null) {
            ToastUtil.show(BookInfosActivity.this, "数据加载失败!", Gravity.TOP);
            this.finish();
            return;
        }
        // The database is queried only when no record came with the Intent. If userInfo is null
        // the call throws, the exception is printed, and collectBook stays null, so the book shows
        // as not collected.
        if (collectBook == null)
            try {
                collectBook = DBHelper.getInstance().getBookCollect(
                        userInfo.getCode(), bookId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        // Keeps isCollected and the top-bar icon in step; collectIcon must already have been
        // assigned by initTopBar.
        if (collectBook != null){
            isCollected = true;
            collectIcon.setImageResource(R.mipmap.collection_true);
        }
        else {
            isCollected = false;
            collectIcon.setImageResource(R.mipmap.collection);
        }

        final BookInfos bookInfos = t.getBookLocationInfo();

        authorView.setText("作者:" + bookInfos.getAuthor());
        bookNameView.setText(bookInfos.getBookName());
        publishDateView.setText("出版日期:" + bookInfos.getPubYear());
        try {
            // With fromHot the cover is requested by ISBN; otherwise the book's origin path is
            // appended to the resource base. Any exception while loading is swallowed, leaving the
            // placeholder image.
            if(fromHot){
                ImageLoader2.displayImage("http://203.0.113.10:9001/LibDataApp/findImgUrlByIsbn?isbn=" + bookInfos.getBookISBN(),
                        coverImage, ImageLoader2.defaultOptions);
            }else {
                ImageLoader2.displayImage("http://app.library.example/resources"
                                + bookInfos.getBookOriginUrl(), coverImage,
                        ImageLoader2.defaultOptions);
            }
        } catch (Exception e) {

        }
        isbnView.setText("ISBN:" + bookInfos.getBookISBN());
        publisherView.setText("出版社:" + bookInfos.getPublisher());
        final List<BookLocation> lists = t.getBookLocationInfo()
                .getLocations();
        // The adapter is set only when at least one location exists; a null or empty list leaves
        // the list view without an adapter.
        if (lists != null && lists.size() > 0) {

            collectionsList.setAdapter(new BaseListAdapter<BookLocation>(
                    BookInfosActivity.this, lists,
                    R.layout.listview_book_of_collection) {
                @Override
                public void bindView(CommonViewHolder viewHolder,
                                     BookLocation item) {
                    // Each row shows the location name, then availability as remain/total (2
                    // copies left out of 5 shows 2/5), then the call number.
                    viewHolder.setText2(
                            R.id.book_of_collection_addr,
                            item.getName());
                    viewHolder.setText2(
                            R.id.book_of_collection_borrow_status,
                            item.getRemain()
                                    + "/"
                                    + item.getTotal());
                    viewHolder.setText2(
                            R.id.book_of_collection_find_code,
                            item.getCallNumber());
                }
            });
        }
        // Same behaviour as the listener set in initViews, which this one replaces. It saves a
        // screenshot without the status bar into AppPaths.imageDir, named by the current
        // millisecond count plus .jpg, then opens ShareBookInfo with the share text.
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String imagePath = AppPaths.imageDir;
                ImageLoader2.saveBitmap(
                        ScreenUtils
                                .snapShotWithoutStatusBar(BookInfosActivity.this),
                        imagePath, System.currentTimeMillis() + ".jpg");
                ShareBookInfo.launch(BookInfosActivity.this,
                        shareText.toString());
            }
        });
    }

    /**
     * @方法说明: 通过借阅码索取书本信息
     */
    private void queryBookByPropNo(final String propNo, final int mode) {
        // Looks up a book by the propNo read from a scanned code and asks the user to confirm.
        // Mode 0 leads to borrowBook; any other mode leads to applyForLend with the current user's
        // code. The spinner is dismissed on every path before a dialog, alert or toast appears.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("propNo", propNo);

        HttpUtil.get("http://203.0.113.10:9001/LibDataApp/getBookInfoByPropNo?", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int errorNo, Header[] headers,
                               String content, Throwable error) {
                loadingDialog.dismiss();
                DialogHelper.showAlert(BookInfosActivity.this,
                        "没有找到该借阅号书本信息");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                               String responseBody) {
                if (responseBody != null) {
                    try {
                        GetBookInfoByPropNo bookInfoByPropNo = new Gson().fromJson(responseBody,GetBookInfoByPropNo.class);
                        // A non-zero errcode shows the server's errmsg as a long toast and returns
                        // without opening a dialog.
                        if(bookInfoByPropNo.getErrcode()!= 0){
                            loadingDialog.dismiss();
                            ToastUtil.showLong(BookInfosActivity.this, bookInfoByPropNo.getErrmsg());
                            return;
                        }else{
                            final Book bookInfo = bookInfoByPropNo.getBook();
                            String bookName = bookInfo.getName();
                            String author = bookInfo.getIsbn();

                            // Both the name and the ISBN must be non-null for the confirmation
                            // dialog to open; otherwise the same not-found alert used for failures
                            // is shown.
                            if (bookName != null && author != null) {
                                loadingDialog.dismiss();
                                if (mode == 0) {
                                    new AlertDialog.Builder(BookInfosActivity.this).setTitle("确认信息").setMessage("ISBN："+bookName+"\n作者："+author)
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("确认借阅", new DialogInterface.OnClickListener() {
                                                // The dialog's positive button is disabled first.
                                                // borrowBook then runs with the scanned propNo and
                                                // shows the spinner again while it waits.
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    ((AlertDialog)dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                    borrowBook(propNo);
                                                }
                                            }).show();
                                } else {
                                    new AlertDialog.Builder(BookInfosActivity.this).setTitle("确认信息").setMessage("ISBN："+bookName+"\n作者："+author)
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("转借申请", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    ((AlertDialog)dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                    // Sends the user's code as certId, so userInfo must
                                                    // be non-null when this button is tapped.
                                                    applyForLend(propNo, userInfo.getCode());

                                                }
                                            }).show();
                                }

                            } else {
                                loadingDialog.dismiss();
                                DialogHelper.showAlert(BookInfosActivity.this,
                                        "没有找到该借阅号书本信息");
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        loadingDialog.dismiss();
                        DialogHelper.showAlert(BookInfosActivity.this,
                                "没有找到该借阅号书本信息");
                    }
                }else{
                    // An empty body just closes the spinner without any message.
                    loadingDialog.dismiss();
                }
            }

        });
    }


    /**
     * Show student only dialog.
     */
    private void showStudentOnlyDialog() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("抱歉！图书借阅仅支持有学号的用户！！！")
                .setPositiveButton("确定", null).show();
    }

    /**
     * Inits the views.
     */
    private void initViews() {
        // Binds the views by ID and wires the three buttons. This must run before any response
        // arrives, because showBookInfo writes to these fields.
        coverImage = (ImageView) findViewById(R.id.book_info_show_bookconver);
        authorView = (TextView) findViewById(R.id.book_info_show_author);
        bookNameView = (TextView) findViewById(R.id.book_info_show_bookname);
        publishDateView = (TextView) findViewById(R.id.book_info_show_publish_date);
        isbnView = (TextView) findViewById(R.id.book_info_show_ISBN_code);
        publisherView = (TextView) findViewById(R.id.book_info_pulish_addr);
        shareButton = (Button) findViewById(R.id.book_info_show_share);
        collectionsList = (NoScrollListView) findViewById(R.id.book_info_show_of_collections);
        // The initial share listener works before loading finishes, but then passes empty share
        // text.
        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String imagePath = AppPaths.imageDir;
                ImageLoader2.saveBitmap(
                        ScreenUtils
                                .snapShotWithoutStatusBar(BookInfosActivity.this),
                        imagePath, System.currentTimeMillis() + ".jpg");
                ShareBookInfo.launch(BookInfosActivity.this, shareText.toString());
            }
        });
        final Button borrowButton = (Button) findViewById(R.id.book_info_show_borrow);
        final Button lentButton = (Button) findViewById(R.id.book_info_show_Lent);
        borrowButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons send an unauthenticated user to AuthenticationActivity with from
                // set to other, and do nothing else on that tap.
                if (!QYApplication.isAuthenticated()) {
                    Intent intent = new Intent(BookInfosActivity.this,
                            AuthenticationActivity.class);
                    intent.putExtra("from", "other");
                    startActivity(intent);
                } else {
                    // For an authenticated user the borrow button only opens an informational
                    // dialog; it starts no request.
                    new AlertDialog.Builder(BookInfosActivity.this).setTitle("提示").setMessage("敬请期待！")
                            .setPositiveButton("确定", null).show();
                }
            }
        });
        lentButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!QYApplication.isAuthenticated()) {
                    Intent intent = new Intent(BookInfosActivity.this,
                            AuthenticationActivity.class);
                    intent.putExtra("from", "other");
                    startActivity(intent);
                } else {
                    // Request code 1 makes onActivityResult call queryBookByPropNo in mode 1,
                    // which ends in applyForLend.
                    startActivityForResult(new Intent(BookInfosActivity.this, MipcaActivityCapture.class), 1);
                }
            }
        });
    }

    /**
     * @方法说明: 借阅推荐书本信息
     */
    private void borrowBook(String code){

        // Sends propNo, plus the user's code as certId, to the borrow endpoint while the spinner
        // is shown. After a parsed response, errcode 0 shows a success alert and any other code
        // shows the server's errmsg in an alert.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("propNo", code);
        params.put("certId", userInfo.getCode());
        HttpUtil.get("http://203.0.113.10:9001/LibDataApp/borrowBookByPropNo?", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                loadingDialog.dismiss();
                ToastUtil.show(BookInfosActivity.this, "数据连接失败", 0);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if(s != null){
                    try {
                        JSONObject json = new JSONObject(s.toString().trim());
                        // errmsg is read before errcode is checked. A body without errmsg
                        // therefore throws JSONException and ends in the catch with no alert, even
                        // when errcode is 0.
                        final String errmsg = json.getString("errmsg");
                        if(json.getInt("errcode") == 0){
                            loadingDialog.dismiss();
                            DialogHelper.showAlert(BookInfosActivity.this, "借阅成功！");

                        }else{
                            loadingDialog.dismiss();
                            DialogHelper.showAlert(BookInfosActivity.this,errmsg);
                        }
                    } catch (JSONException e) {
                        loadingDialog.dismiss();
                        e.printStackTrace();
                    }
                }else{
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Only RESULT_OK is handled, and the scanner's text is read from the result extra. The request
     * code picks the mode passed to queryBookByPropNo: 0 confirms a borrow and 1 confirms a lend
     * application. Other codes and cancelled scans are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // 处理扫描结果
        switch (resultCode){
            case Activity.RESULT_OK:
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                if(requestCode == 0)
                    queryBookByPropNo(result,0);
                if(requestCode == 1)
                    queryBookByPropNo(result,1);
                break;
            default:
                break;
        }
    }
    /**
     * @方法说明: 转借申请
     */
    private void applyForLend(String code, String userCode){

        // Sends certId and propNo to the lend-apply endpoint. A zero and a non-zero errcode both
        // show the server's errmsg as a toast, so only the message text tells success from
        // refusal.
        RequestParams params = new RequestParams();
        params.put("certId", userCode);
        params.put("propNo", code);


        HttpUtil.get("http://203.0.113.10:9001/LibDataApp/lentApply?", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                loadingDialog.dismiss();
                ToastUtil.show(BookInfosActivity.this, "数据连接失败", 0);

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if(s != null){
                    try {
                        // A body that fails to parse, or lacks errmsg or errcode, is only printed
                        // and no message reaches the user.
                        JSONObject json = new JSONObject(s.toString().trim());
                        final String errmsg = json.getString("errmsg");
                        int errcode = json.getInt("errcode");
                        loadingDialog.dismiss();
                        if(errcode == 0){
                            ToastUtil.show(BookInfosActivity.this, errmsg, 0);
                        }else{
                            ToastUtil.show(BookInfosActivity.this, errmsg, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        Log.e("转借地址：", "http://203.0.113.10:9001/LibDataApp/borrowBookByPropNo?" + params);

    }



    /**
     * Inits the top bar.
     */
    private void initTopBar() {
        // Assigns collectIcon, which showBookInfo later updates, and starts it at the
        // not-collected image. The next button is hidden and the back area finishes the activity.
        TextView topbarText = (TextView) findViewById(R.id.top_bar_content);
        Button nextButton = (Button) findViewById(R.id.top_bar_next);
        collectIcon = (ImageView) findViewById(R.id.top_bar_next_iv);
        collectIcon.setImageResource(R.mipmap.collection);
        topbarText.setText("馆藏分布");
        nextButton.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // After the screen closes, a broadcast with action collection is sent to any registered
        // receivers.
        super.onDestroy();
        Intent intent = new Intent();
        intent.setAction("collection");
        sendBroadcast(intent);
    }

    /**
     * Opens the screen for a bookId with fromHot false and no collection record, so the collected
     * state comes from the database.
     */
    public static void start(Context context, String bookId) {
        Intent intent = new Intent(context, BookInfosActivity.class);
        intent.putExtra("bookId", bookId);
        context.startActivity(intent);
    }
    /**
     * Same as start, but also passes isFromHot, which switches the cover source.
     */
    public static void startFromHot(Context context, String bookId, boolean fromHot) {
        Intent intent = new Intent(context, BookInfosActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("isFromHot", fromHot);
        context.startActivity(intent);
    }
    /**
     * Passes a CollectBook as the col extra, which onCreate reads back with getSerializableExtra.
     * The database lookup in showBookInfo is then skipped.
     */
    public static void startWithCollect(Context context, String bookId,
                                        CollectBook col) {
        Intent intent = new Intent(context, BookInfosActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("col", col);
        context.startActivity(intent);
    }
}
