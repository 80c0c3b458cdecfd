/*
 * Shows the details of one loan record: borrower name, title, author, ISBN, cover, lend and return
 * times, and renewal count. onCreate needs at least one of the lendDate and propNo extras, then
 * looks up the current user, binds the views and calls loadLentInfo. loadLentInfo's GET response
 * is parsed into LentInfo and passed to showLentInfo. The parsed record stays in a field so that
 * the back-to-book link can open BookDetailsActivity for its ISBN.
 */
package com.library.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.QYApplication;
import com.app.activity.BaseActivity;
import com.app.dialog.DialogHelper;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.LentInfo;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldatia.R;

import org.apache.http.Header;

public class BookLentDetailActivity extends BaseActivity {

    private ImageView coverImage;
    private TextView bookNameView;
    private TextView authorView;
    private TextView publishDateView;
    private TextView publisherView;
    private TextView isbnView;
    private ProgressDialog loadingDialog;
    private String lendId;
    private ImageView topBarIcon;
    private TextView introduceView;
    private TextView authorIntroView;
    private TextView bookListView;
    private String lendDate;
    private String propNo;
    private UserInfo userInfo;
    private TextView renewDateView;
    private TextView renewTimesView;
    private TextView returnDateView;
    private TextView lendTimeView;
    private TextView readerNameView;
    private TextView backToBookView;
    /**
     * Last parsed response. It stays null until a load parses successfully, and the back-to-book
     * click handler reads it.
     */
    private LentInfo lentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_lent_details);
        lendDate = getIntent().getStringExtra("lendDate");
        propNo = getIntent().getStringExtra("propNo");
        // When both extras are empty the method returns before anything else is set up. The screen
        // then shows its bare layout, and userInfo and loadingDialog stay null.
        if (DataUtil.isEmpty(lendDate) && DataUtil.isEmpty(propNo))
            return;
        userInfo = DBHelper.getInstance().getUserById(
                QYApplication.getCurrentUserId());
        loadingDialog = DialogHelper.createSpinnerDialog(this,
                "加载中···", false);
        initTopBar();
        initViews();
        loadLentInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Load lent info.
     */
    private void loadLentInfo() {
        // Sends the reader's code, the propNo as marcPropNo, the lendDate and the user's schoolId.
        // userInfo must be non-null, or this throws before the request is made. Both handlers
        // dismiss the spinner before doing anything else.
        loadingDialog.show();
        final RequestParams params = new RequestParams();
        params.put("readerId", userInfo.getCode());
        params.put("marcPropNo", propNo);
        params.put("lendDate", lendDate);
        params.put("schoolId",userInfo.getSchoolId());

        Log.e("借书详情：", "http://app.library.example/library-dispatch/api/v1/lendHistory/getHistoryInfo?" + params);
        HttpUtil.get("http://app.library.example/library-dispatch/api/v1/lendHistory/getHistoryInfo?", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1,
                               String arg2, Throwable arg3) {
                loadingDialog.dismiss();
                ToastUtil.showShort(BookLentDetailActivity.this, R.string.server_is_busy);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1,
                               String response) {
                loadingDialog.dismiss();
                if(response != null){
                    try {
                        final Gson gson = new Gson();
                        lentInfo = gson.fromJson(response, LentInfo.class);
                        // Integer.valueOf turns the error code into a number, and 0 means the
                        // record was found. Any exception while parsing or displaying, including a
                        // failed number parse, is only printed, which leaves the fields empty with
                        // no message.
                        if(Integer.valueOf(lentInfo.getErrCode()).intValue() == 0){
                            showLentInfo(lentInfo);
                        }
                        else{
                            ToastUtil.showShort(BookLentDetailActivity.this,"找不到该借书内容");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Show  lent info.
     */
    private void showLentInfo(final LentInfo lentInfo) {
        // Each field is written only when its value is non-null, so missing values keep the
        // layout's default text. Errors while loading the cover are swallowed. getData() itself
        // must be non-null, or the first access throws into the caller's catch.
        if (lentInfo == null) {
            ToastUtil.show(BookLentDetailActivity.this, R.string.server_is_busy, Gravity.TOP);
            this.finish();
            return;
        }
        try {
            ImageLoader2.displayImage(
                    lentInfo.getData().getMarcCover(), coverImage, ImageLoader2.defaultOptions);
        } catch (Exception e) {
        }
        if(lentInfo.getData().getMarcAuthors()!= null)
            authorView.setText("作者:" + lentInfo.getData().getMarcAuthors());
        if(lentInfo.getData().getMarcTitle()!= null)
            bookNameView.setText(lentInfo.getData().getMarcTitle());
        if(lentInfo.getData().getMarcIsbn()!= null)
            isbnView.setText("ISBN:" + lentInfo.getData().getMarcIsbn());
        if(lentInfo.getData().getLendDate()!= null) {
            // Lend and return times go through DateUtil.formatLong with a year-to-second pattern.
            String lendTime = DateUtil.formatLong(lentInfo.getData().getLendDate(), "yyyy-MM-dd HH:mm:ss");
            lendTimeView.setText(lendTime);
        }
        if (lentInfo.getData().getReturnDate() != null) {
            String returnTime = DateUtil.formatLong(lentInfo.getData().getReturnDate(), "yyyy-MM-dd HH:mm:ss");
            returnDateView.setText(returnTime);
        }
        if (lentInfo.getData().getRenewCount() != null)
            renewTimesView.setText(lentInfo.getData().getRenewCount().toString());
        if (lentInfo.getData().getReaderName() != null)
            readerNameView.setText(lentInfo.getData().getReaderName());
    }


    /**
     * Inits the views.
     */
    private void initViews() {
        coverImage = (ImageView) findViewById(R.id.book_info_show_bookconver);
        authorView = (TextView) findViewById(R.id.book_info_show_author);
        bookNameView = (TextView) findViewById(R.id.book_info_show_bookname);
        introduceView = (TextView) findViewById(R.id.tvIntroduce);
        authorIntroView = (TextView) findViewById(R.id.tvAuthorIntroduce);
        bookListView = (TextView) findViewById(R.id.tvBookList);
        publishDateView = (TextView) findViewById(R.id.book_info_show_publish_date);
        isbnView = (TextView) findViewById(R.id.book_info_show_ISBN_code);
        publisherView = (TextView) findViewById(R.id.book_info_pulish_addr);
        renewDateView = (TextView) findViewById(R.id.renewDate);
        renewTimesView = (TextView) findViewById(R.id.renewTimes);
        returnDateView = (TextView) findViewById(R.id.retDate);
        lendTimeView = (TextView) findViewById(R.id.lend_time);
        readerNameView = (TextView)findViewById(R.id.userName);
        backToBookView = (TextView)findViewById(R.id.tv_back_to_book);
        // Does nothing until a record with an ISBN has loaded, then opens BookDetailsActivity for
        // that ISBN.
        backToBookView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lentInfo == null || lentInfo.getData().getMarcIsbn() == null)
                    return;
                BookDetailsActivity.launch(BookLentDetailActivity.this, lentInfo.getData().getMarcIsbn());
            }
        });
    }

    /**
     * Inits the top bar.
     */
    private void initTopBar() {
        // Both the top-bar icon and the next button are hidden on this screen; the back area
        // finishes the activity.
        TextView topbarText = (TextView) findViewById(R.id.top_bar_content);
        Button nextButton = (Button) findViewById(R.id.top_bar_next);
        topBarIcon = (ImageView) findViewById(R.id.top_bar_next_iv);
        topBarIcon.setImageResource(R.mipmap.collection);
        topBarIcon.setVisibility(View.GONE);
        topbarText.setText("借阅详情");
        nextButton.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The two values are stored under the extra names that onCreate reads, and at least one must
     * be non-empty or the screen stays unloaded.
     */
    public static void start(Context context, String lendDate,String propNo) {
        Intent intent = new Intent(context, BookLentDetailActivity.class);
        intent.putExtra("lendDate", lendDate);
        intent.putExtra("propNo", propNo);
        context.startActivity(intent);
    }
}
