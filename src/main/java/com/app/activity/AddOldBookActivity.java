/*
 * Shows the book found for a scanned ISBN and lets the user file it as a second-hand book.
 * onCreate reads the ISBN from the launch intent, binds the views and asks the server for book
 * details. A parsed reply fills the views and posts MSG_LOAD_OK, and the handler then sets
 * dataLoaded, which the submit button checks before calling submitOldBook. The two radio groups
 * store collectionType and isTextbook, which the submit request sends. After a successful save the
 * user either goes back to the scanner or closes the page.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.chat.activities.ShowBigImageActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.database.bean.OldBookDeal;
import com.mining.app.zxing.MipcaActivityCapture;
import com.jaldatia.R;
import com.jaldatia.lib.net.ApiResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描结果页面，显示ISBN对应的图书信息，并可提交添加二手书
 */
public class AddOldBookActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 标记是否获取到了图书数据
     */
    private boolean dataLoaded;

    private ImageView coverImage;
    private TextView bookNameText, authorText, isbnText,
            pressText, dateText, introduceText,
            authorIntroduceText, bookListText;
    private CheckBox introduceMoreCheck, authorIntroduceMoreCheck,
            bookListMoreCheck;
    private RadioButton privateRadio, collectionRadio, trueRadio, falseRadio;
    /**
     * Set from every non-empty lookup reply before its code is checked, but it is handed to
     * fillBookInfo only when the code is "0".
     */
    private OldBookDeal oldBook;
    /**
     * 用于储存获取的ISBN号码
     */
    private String isbn;

    /**
     * Only the first radio group listener changes this, so a user who never touches that group
     * submits "02".
     */
    private String collectionType = "02";  //添加的二手书的藏书类别（02 私有，01 馆藏）

    /**
     * Sent as the string "true" or "false"; starts false to match falseRadio, which bindViews
     * checks.
     */
    private boolean isTextbook = false;

    /**
     * Message codes for handler; they only toggle dataLoaded, which decides whether the submit
     * button does anything.
     */
    private static final int MSG_LOAD_OK = 0;
    private static final int MSG_LOAD_FAILED = 1;

    /**
     * Created as a field while the activity is built on the main thread, so dataLoaded is always
     * written there, whether the message comes from a network callback or straight from
     * loadBookInfo.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_OK:
                    dataLoaded = true;
                    break;
                case MSG_LOAD_FAILED:
                    dataLoaded = false;
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_old_book);
        // Filled by launch, which never starts this page with an empty ISBN.
        isbn = getIntent().getStringExtra("add_ISBN");
        Log.e("addoldac", isbn + "");
        // Views must be bound before loadBookInfo, because its reply handler writes into them.
        initTopBar();
        bindViews();
        loadBookInfo();
    }

    private void bindViews() {
        coverImage = (ImageView) findViewById(R.id.img_bookcover);
        bookNameText = (TextView) findViewById(R.id.tv_addold_bookname);
        authorText = (TextView) findViewById(R.id.tv_addold_author);
        isbnText = (TextView) findViewById(R.id.tv_addold_isbn);
        pressText = (TextView) findViewById(R.id.tv_addold_press);
        dateText = (TextView) findViewById(R.id.tv_addold_date);
        introduceText = (TextView) findViewById(R.id.tv_addold_Introduce);
        authorIntroduceText = (TextView) findViewById(R.id.tv_addold_AuthorIntroduce);
        bookListText = (TextView) findViewById(R.id.tv_addold_BookList);
        RadioGroup group = (RadioGroup) findViewById(R.id.radiogroup);//藏书类别
        RadioGroup group2 = (RadioGroup) findViewById(R.id.radiogroup2);//是否教材
        privateRadio = (RadioButton) findViewById(R.id.radio_privote);
        collectionRadio = (RadioButton) findViewById(R.id.radio_ollection);
        trueRadio = (RadioButton) findViewById(R.id.radio_true);
        falseRadio = (RadioButton) findViewById(R.id.radio_false);
        introduceMoreCheck = (CheckBox) findViewById(R.id.check_introduce_more);
        authorIntroduceMoreCheck = (CheckBox) findViewById(R.id.check_authorintroduce_more);
        bookListMoreCheck = (CheckBox) findViewById(R.id.check_booklist_more);
        findViewById(R.id.tv_add_oldbook).setOnClickListener(this);
        // Checked before the group2 listener is attached, so the listener does not fire for this
        // default.
        falseRadio.setChecked(true);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's visible label picks the value. A label that matches neither
                // option leaves collectionType as it was.
                checkedId = group.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                if (radioButton.getText().toString().equals("私有")) {
                    collectionType = "02";
                } else if (radioButton.getText().toString().equals("馆藏")) {
                    collectionType = "01";
                }
            }
        });
        group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same label matching for the textbook choice: "是" gives true and "否" gives false.
                checkedId = group.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                if (radioButton.getText().toString().equals("是")) {
                    isTextbook = true;
                } else if (radioButton.getText().toString().equals("否")) {
                    isTextbook = false;
                }
            }
        });
        introduceMoreCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // Integer.MAX_VALUE lifts the line limit, and 5 restores the collapsed
                            // height that adjustExpandButtons uses as its threshold.
                            introduceText.setMaxLines(Integer.MAX_VALUE);
                            introduceMoreCheck.setText("收起");
                        } else {
                            introduceText.setMaxLines(5);
                            introduceMoreCheck.setText("展开");
                        }
                    }
                });

        authorIntroduceMoreCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            authorIntroduceText.setMaxLines(Integer.MAX_VALUE);
                            authorIntroduceMoreCheck.setText("收起");
                        } else {
                            authorIntroduceText.setMaxLines(5);
                            authorIntroduceMoreCheck.setText("展开");
                        }
                    }
                });
        bookListMoreCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            bookListText.setMaxLines(Integer.MAX_VALUE);
                            bookListMoreCheck.setText("收起");
                        } else {
                            bookListText.setMaxLines(5);
                            bookListMoreCheck.setText("展开");
                        }
                    }
                });
    }

    /**
     * Titles the bar, hides its next button, and makes the back area close the page.
     */
    private void initTopBar() {
        TextView topBarContent = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        topBarContent.setText("详情");
        next.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * 网络加载ISBN对应详细信息
     */
    private void loadBookInfo() {
        HashMap<String, String> params = new HashMap<>();
        // Dashes are dropped only to check the length. "7-111-11111-1" joins to "7111111111",
        // which has 10 characters and passes, and 13 would pass too. Any other length posts
        // MSG_LOAD_FAILED and returns without sending a request.
        String str[] = isbn.split("-");
        StringBuffer sb = new StringBuffer();
        //去除-算法
        for (int i = 0; i < str.length; i++) {
            sb.append(str[i]);
        }
        if (sb.toString().length() != 10
                && sb.toString().length() != 13) {
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
            ToastUtil.showShort(this, "请获取准确的ISBN信息");
            return;
        }

        // The request sends isbn exactly as received, dashes included, not the joined string.
        params.put("isbn", isbn);

        HttpHelper.postSigned(this,
                "http://app.booksite.example/userCenter/API/v3/Book/getBookInfoByIsbn.do?", params,
                new StringCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.sendEmptyMessage(MSG_LOAD_FAILED);
                    }

                    public void handleResponse(String response) {
                        // An empty reply posts no message, so dataLoaded keeps its previous value.
                        if (!DataUtil.isEmpty(response)) {
                            ApiResult r = ApiResult.parse(response, "book");
                            oldBook = JSON.parseObject(r.getData(),
                                    OldBookDeal.class);
                            if (r.getCode().equals("0")) { //判断是否后台有存在该ISBN的资料
                                fillBookInfo(oldBook);
                            } else {
                                // With no server data only the ISBN is shown, and a dialog
                                // explains that the book can still be added.
                                isbnText.setText(isbn);
                                showMessage("后台还没有维护该书的相关信息\n您可以先添加，我们会把图书的资料补充完整。");
                            }
                            // Posted for both codes, so a book the server does not know can still
                            // be submitted.
                            handler.sendEmptyMessage(MSG_LOAD_OK);
                        }
                    }
                });
    }

    /**
     * Non-cancelable notice whose single button only closes it.
     */
    private void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("添加二手书");
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
        builder.create();
    }

    /**
     * 填充数据
     */
    private void fillBookInfo(final OldBookDeal book) {
        // The three long texts arrive as HTML and are rendered through Html.fromHtml. A null field
        // leaves its view untouched.
        String introduce = book.getBookSummary();// 内容简介
        String authIntroduce = book.getAuthorSummary();// 作者简介
        String dir = book.getDir();// 目录
        if (introduce != null) {
            introduceText.setText(Html.fromHtml(introduce));
        }
        if (authIntroduce != null) {
            authorIntroduceText.setText(Html.fromHtml(authIntroduce));
        }
        if (dir != null) {
            bookListText.setText(Html.fromHtml(dir));
        }

        // Runs after the texts are set, because the line-count check it posts must see the new
        // content.
        adjustExpandButtons();

        try {
            // The cover loads only when an image URL exists, and tapping it opens the full image.
            // Any exception here is swallowed, so the text fields below still get filled.
            if (book.getOriginalImgUrl() != null) {
                ImageLoader2.displayImage(book.getOriginalImgUrl(), coverImage,
                        ImageLoader2.defaultOptions);
                coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (book.getOriginalImgUrl() != null) {
                            ShowBigImageActivity.start(AddOldBookActivity.this,
                                    book.getOriginalImgUrl());
                        }
                    }
                });
            }
        } catch (Exception e) {

        }

        authorText.setText(book.getAuthors());
        bookNameText.setText(book.getTitle());
        dateText.setText(book.getPublishYear());
        isbnText.setText(book.getISBN());
        pressText.setText(book.getPublishing());
    }

    /**
     * The check is posted to introduceText's queue so it runs after layout, when getLineCount
     * reflects the new text. A text longer than five lines gets its expand checkbox shown and an
     * end ellipsis. Shorter texts leave their checkbox visibility unchanged.
     */
    private void adjustExpandButtons() {
        introduceText.post(new Runnable() {

            @Override
            public void run() {
                if (introduceText.getLineCount() > 5) {
                    introduceMoreCheck.setVisibility(View.VISIBLE);
                    introduceText.setEllipsize(TextUtils.TruncateAt.END);
                }
                if (authorIntroduceText.getLineCount() > 5) {
                    authorIntroduceMoreCheck.setVisibility(View.VISIBLE);
                    authorIntroduceText.setEllipsize(TextUtils.TruncateAt.END);
                }
                if (bookListText.getLineCount() > 5) {
                    bookListMoreCheck.setVisibility(View.VISIBLE);
                    bookListText.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
    }

    /**
     * 提交添加二手书的数据
     */
    private void submitOldBook() {
        HashMap<String, String> bizParms = new HashMap<>();
        // An empty isbn sends nothing and only shows a toast.
        if (!DataUtil.isEmpty(isbn)) {
            bizParms.put("isbn", isbn);
            bizParms.put("collectionType", collectionType);
            bizParms.put("textbook", "" + isTextbook);
            // The choices are wrapped in a one-element list and serialized. Dropping the first and
            // last characters then turns "[{...}]" into "{...}", so bizParms carries a single JSON
            // object.
            List<HashMap<String, String>> bizParms2 = new ArrayList<>();
            bizParms2.add(bizParms);
            String json = JSON.toJSONString(bizParms2);
            String json1 = json.substring(1, json.length() - 1);
            HashMap<String, String> params = new HashMap<>();
            params.put("bizParms", json1);
            HttpHelper.postSigned(this,
                    "http://app.booksite.example/userCenter/API/v3/Book/saveOldBookInfo.do?",
                    params, new StringCallback() {

                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtil.show(AddOldBookActivity.this, R.string.server_is_busy, Gravity.CENTER);
                        }

                        public void handleResponse(String response) {
                            // The reply must hold errcode and errmsg. A missing key or malformed
                            // JSON throws JSONException, which is only logged, so the user sees no
                            // message.
                            if (null != response) {
                                JSONObject result;
                                try {
                                    result = new JSONObject(response);
                                    int code = result.getInt("errcode");
                                    String msg = result.getString("errmsg");
                                    // On errcode 0 a broadcast with action "collection" goes out
                                    // before the continue dialog, so receivers for that action can
                                    // refresh. Any other code shows the server's errmsg.
                                    if (code == 0) {
                                        Intent intent = new Intent();
                                        intent.setAction("collection");
                                        sendBroadcast(intent);
                                        showContinueDialog();
                                    } else {
                                        ToastUtil.showShort(AddOldBookActivity.this, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
        } else
            ToastUtil.showShort(this, "添加失败,ISBN号获取失败!");
    }

    /**
     * 添加成功后提示用户是否继续添加图书
     */
    private void showContinueDialog() {
        // Non-cancelable, so the user must choose. Confirm opens the scanner with the addoldbook
        // extra set and closes this page, while cancel only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("添加成功，是否要继续添加其它图书")
                .setTitle("提示")
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // 回到添加二手书扫描界面
                                Intent intent = new Intent(AddOldBookActivity.this,
                                        MipcaActivityCapture.class);
                                intent.putExtra("addoldbook", true);
                                startActivity(intent);
                                finish();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).show();
        builder.create();
    }


    /**
     * 启动
     */
    public static void launch(Context context, String isbn) {
        // Empty ISBNs start nothing. The extra key must match the one onCreate reads.
        if (DataUtil.isEmpty(isbn)) return;
        Intent intent = new Intent(context, AddOldBookActivity.class);
        intent.putExtra("add_ISBN", isbn);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_oldbook:
                // dataLoaded becomes true only after a parsed lookup reply. A failed length check
                // or a network error keeps submission blocked behind a toast.
                if (dataLoaded) {
                    submitOldBook();
                } else {
                    ToastUtil.showShort(this, "加载失败...");
                }
                break;
        }
    }
}
