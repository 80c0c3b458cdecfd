/*
 * Builds a new book list from a title, a comment and a set of books chosen on BookListColActivity.
 * The chooser is opened for result with request code 1. Its answer replaces bookList, refreshes
 * the ListView through BookItemAdapter and rebuilds the underscore-joined bookIds string. Pressing
 * the submit view runs checkInput, shows the shared spinner and posts the list. A zero errcode
 * broadcasts "addbooklist" and closes the screen.
 */
package com.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.dialog.DialogHelper;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.BookCollectionListVo;
import com.library.activity.BookDetailsActivity;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <创建书单>。
 * <p/>
 */
public class AddBookListActivity extends BaseActivity implements OnClickListener {
    private ListView listView;
    private EditText titleEdit;
    private EditText commentsEdit;
    /**
     * Holds the books returned by the chooser. It is sent back out as the "choose" extra, and
     * checkInput refuses to submit while it is empty.
     */
    private List<BookCollectionListVo.ListEntity> bookList = new ArrayList<BookCollectionListVo.ListEntity>();
    private ProgressDialog progressDialog;
    /**
     * Each chosen book id followed by "_", e.g. ids 12 and 34 give "12_34_". It is rebuilt only in
     * onActivityResult and trimmed of its last underscore on submit.
     */
    private StringBuffer bookIds = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_book_single);
        QYApplication.emptyText = "开书单";
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // One non-cancelable-looking spinner is created here and reused. onClick shows it before
        // submitting, and the response and error callbacks dismiss it.
        progressDialog = DialogHelper.createSpinnerDialog(this, "发送中···", Boolean.valueOf(false));
        initTopBar();
        initViews();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list_booksingle_choose);
        titleEdit = (EditText) findViewById(R.id.ed_booksingle_name);
        commentsEdit = (EditText) findViewById(R.id.ed_comments);
        findViewById(R.id.tv_addbook).setOnClickListener(this);
    }

    private void initTopBar() {
        TextView txtTopBarContent = (TextView) findViewById(R.id.top_bar_content);
        Button rightBtn = (Button) findViewById(R.id.top_bar_next);
        rightBtn.setOnClickListener(this);
        txtTopBarContent.setText("我的书单");
        rightBtn.setText("添加图书");
        findViewById(R.id.top_back_bg).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in onClick. A null intent, such
        // as when the chooser is backed out of, keeps the previous selection and ids.
        if (requestCode == 1) {
            if (data != null) {
                // The whole selection is replaced by the chooser's "collections" extra rather than
                // merged with earlier picks.
                bookList = (List<BookCollectionListVo.ListEntity>) data.getSerializableExtra("collections");
                BookItemAdapter adapter = new BookItemAdapter(this, bookList);
                listView.setAdapter(adapter);
                // Clearing before appending keeps a second chooser round from stacking ids from
                // the first one onto the new ones.
                bookIds.setLength(0);
                for (int i = 0; i < bookList.size(); i++) {
                    String isbn = bookList.get(i).getBookId();
                    bookIds.append(isbn+"_");
                }
            }

        }

    }

    // 提交创建书单
    private void submitBookList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("personId", AppCache.getPersonId2());
        params.put("title", titleEdit.getText().toString().trim());
        params.put("content", commentsEdit.getText().toString().trim());
        // Drops the trailing separator, so "12_34_" becomes "12_34". This needs at least one id,
        // which holds because checkInput blocks submission when bookList is empty.
        params.put("bookIds", bookIds.substring(0,bookIds.toString().length()-1));
        HttpHelper.postSigned(AddBookListActivity.this, "http://app.example/userCenter/API/v3/Book/addBookList.do?", params, new StringCallback() {

            @Override
            public void onResponse(Object result) {
                String response = (String) result;
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the spinner is closed and a generic busy message is shown.
                // The form stays open for another try.
                progressDialog.dismiss();
                ToastUtil.showShort(AddBookListActivity.this, R.string.server_is_busy);
            }

            public void handleResponse(final String response) {
                // Dismissing first clears the spinner whatever the outcome. A body that fails to
                // parse as JSON only logs the exception and shows no message.
                progressDialog.dismiss();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int res = jsonObject.getInt("errcode");
                        String msg = jsonObject.getString("errmsg");
                        // An errcode of 0 means success. The "addbooklist" broadcast lets any
                        // registered receivers react before this screen finishes.
                        if (0 == res) {
                            ToastUtil.showShort(AddBookListActivity.this, "书单创建成功");
                            Intent intent = new Intent();
                            intent.setAction("addbooklist");
                            sendBroadcast(intent);
                            AddBookListActivity.this.finish();
                        } else {
                            // A non-zero errcode shows the server's errmsg and keeps the entered
                            // data so the user can correct it.
                            ToastUtil.showShort(AddBookListActivity.this, msg);
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Rules are checked in order: title, then comment, then at least one book. Only the first
     * failing rule's toast appears, and whitespace-only text counts as empty after trim.
     */
    private boolean checkInput() {
        boolean result = true;
        if (titleEdit.getText().toString().trim().equals("")) {
            ToastUtil.showShort(this, "标题不能为空");
            result = false;
        } else if (commentsEdit.getText().toString().trim().equals("")) {
            ToastUtil.showShort(this, "请为书单填写评语吧");
            result = false;
        } else if (bookList.size() == 0) {
            ToastUtil.showShort(this, "请添加图书");
            result = false;
        }
        return result;
    }

    /**
     * @category 图书列表适配。
     */
    class BookItemAdapter extends BaseAdapter {
        private Activity activity;
        private List<BookCollectionListVo.ListEntity> books;

        public BookItemAdapter(Activity activity, List<BookCollectionListVo.ListEntity> books) {
            this.activity = activity;
            this.books = books;
        }

        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Inflates only when there is no recycled row. Child views are then fetched through
            // BaseViewHolder on whichever view is used.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_records_book, null);
            }
            TextView book_title_tv = BaseViewHolder.get(convertView, R.id.tv_title);
            TextView book_name_tv = BaseViewHolder.get(convertView, R.id.tv_name);
            TextView lent_time_tv = BaseViewHolder.get(convertView, R.id.lent_time);
            TextView return_time_tv = BaseViewHolder.get(convertView, R.id.retrun_time);
            ImageView book_cover_front_iv = BaseViewHolder.get(convertView, R.id.newbook_item_front_conver);
            final BookCollectionListVo.ListEntity book = books.get(position);

            // Empty fields still show their label with no value, e.g. a missing author renders as
            // the bare "作者：" label.
            if (DataUtil.isEmpty(book.getTitle())) {
                book_title_tv.setText("");
            } else {
                book_title_tv.setText(book.getTitle());
            }
            if (DataUtil.isEmpty(book.getAuthors())) {
                book_name_tv.setText("作者：");
            } else {
                book_name_tv.setText("作者：" + book.getAuthors());
            }
            if (DataUtil.isEmpty(book.getCollectionTime())) {
                lent_time_tv.setText("收藏时间:");
            } else {
                // Collection time goes through DateUtil.formatLong with the "yyyy-MM-dd" pattern,
                // so only the date part is shown.
                lent_time_tv.setText("收藏时间:" + DateUtil.formatLong(book.getCollectionTime(), "yyyy-MM-dd"));
            }
            // INVISIBLE hides the return-time field but keeps its space in the row layout.
            return_time_tv.setVisibility(View.INVISIBLE);
            if (book.getThumbnailUrl() == null || "".equals(book.getThumbnailUrl())) {
                // 没有封面地址时显示默认图片。
                book_cover_front_iv.setImageResource(R.drawable.pic_default_book);
            } else {
                // 否则加载封面图片。
                ImageLoader2.displayImage(book.getThumbnailUrl(), book_cover_front_iv, ImageLoader2.defaultOptions);
            }
            // 点击相应item,进入藏书详细信息页面。
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The detail page is opened with the book's ISBN, not the book id that is
                    // submitted. The listener is reset on every getView so a recycled row opens
                    // its current book.
                    BookDetailsActivity.launch(activity, book.getiSBN());
                }
            });
            return convertView;
        }

    }

    @Override
    public void onClick(View v) {
        // top_bar_next opens the chooser with request code 1. tv_addbook shows the spinner only
        // after checkInput passes, so a rejected form never leaves a spinner open.
        switch (v.getId()) {
            case R.id.top_bar_next:
                Intent i = new Intent();
                // Passes the current selection to the chooser under the "choose" key.
                i.putExtra("choose", (Serializable) bookList);
                i.setClass(this, BookListColActivity.class);
                startActivityForResult(i, 1);
                break;
            case R.id.tv_addbook:
                if (checkInput()) {
                    progressDialog.show();
                    submitBookList();
                }
                break;

        }
    }
}
