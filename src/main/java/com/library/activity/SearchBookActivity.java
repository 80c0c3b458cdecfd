/*
 * Lets the user type a book search, sends it as a fuzzy query with a page size of 60, and lists
 * the parsed results. A tap on the collapsed search bar swaps in the edit field and raises the
 * keyboard. The search button and the keyboard's action key both clear the old results, hide the
 * no-result label and call search. search either fetches directly or, when no address is held,
 * asks AccountSaver for one and resumes in onUrlReady. When the parsed list is empty, the label
 * invites the user to add the book, and a tap on it opens AddBookDialogs.
 */
package com.library.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.BaseActivity;
import com.app.adapter.SearchBookAdapter;
import com.app.dialog.DialogHelper;
import com.app.http.AccountSaver;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.CommonUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.ClearEditText;
import com.database.bean.SearchBook;
import com.google.gson.Gson;
import com.jaldatia.R;
import com.jaldatia.user.AddBookDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the collapsed search bar and the no-result label, and as the
 * AccountSaver callback that delivers a search address.
 */
public class SearchBookActivity extends BaseActivity implements View.OnClickListener,AccountSaver.AvatarCallback {
    private ClearEditText searchInput;
    private TextView searchButton;
    private ListView searchList;

    private SearchBookAdapter adapter;

    /**
     * Holds the results last shown. handleResponse replaces the reference with each parsed list,
     * and both search triggers empty it before a new request.
     */
    private List<SearchBook.ListEntity> bookList = new ArrayList<>();

    private int pageNo;

    /**
     * Set in initViews, so search takes its direct branch. A null value would route through
     * AccountSaver and onUrlReady instead.
     */
    private String searchUrl;

    private RelativeLayout relSearch;
    private RelativeLayout relEdit;

    private TextView tvNoBook;

    private AccountSaver accountSaver;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_apply_new);
        // Sets an application-wide static field, so the last screen to run onCreate decides its
        // value.
        QYApplication.emptyText = "搜索图书";
        accountSaver = new AccountSaver();
        // The callback must be set before search can call requestAvatar, because the address comes
        // back only through onUrlReady.
        accountSaver.setCallback(this);
        // One spinner is reused for every search: search shows it, and both response callbacks
        // dismiss it.
        progressDialog = DialogHelper.createSpinnerDialog(this, "搜索中···", false);
        initTopBar();
        initViews();
    }

    private void initViews() {
        relSearch = (RelativeLayout) findViewById(R.id.rel_search);
        relSearch.setOnClickListener(this);
        relEdit = (RelativeLayout) findViewById(R.id.rel_edit_search);
        pageNo = 0;
        searchInput = (ClearEditText) findViewById(R.id.search_book_input);
        searchButton = (TextView) findViewById(R.id.tv_search_book);
        searchList = (ListView) findViewById(R.id.search_book_listview);
        tvNoBook = (TextView) findViewById(R.id.tv_no_book);
        tvNoBook.setOnClickListener(this);
        searchUrl = "http://203.0.113.10:9001/LibDataApp/findBookDetailsByAnyCode?";
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the old results and notifies the adapter so the list does not keep
                // showing them while the new request runs. The adapter stays null until the first
                // response arrives.
                if (bookList.size() != 0) {
                    bookList.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                tvNoBook.setVisibility(View.GONE);
                search();
                CommonUtil.hideKeyboard(SearchBookActivity.this,v);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blue when there is text to search for, grey when the field is empty. The button
                // stays clickable either way, and search itself checks for empty input.
                if (s.length() > 0) {
                    searchButton.setTextColor(Color.rgb(27, 116, 190));
                } else {
                    searchButton.setTextColor(Color.rgb(170, 170, 170));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fires on the keyboard's action key and repeats the button's steps. Returning false
        // leaves the event unconsumed for the default editor handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (bookList.size() != 0) {
                    bookList.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                tvNoBook.setVisibility(View.GONE);
                search();
                CommonUtil.hideKeyboard(SearchBookActivity.this,v);
                return false;
            }
        });
    }

    private void initTopBar() {
        ImageView back = (ImageView) findViewById(R.id.top_bar_back);
        TextView content = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        content.setText("图书检索");
        next.setVisibility(View.INVISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void start(Context context){
        context.startActivity(new Intent(context,SearchBookActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Hides the collapsed bar and shows the real edit row before asking the input method to
        // open on the search field.
        switch (v.getId()) {
            case R.id.rel_search:
                relSearch.setVisibility(View.GONE);
                relEdit.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                //调用该方法实现输入法
                imm.showSoftInput(searchInput, 0);
                break;
            // The no-result label doubles as a shortcut for adding a missing book.
            case R.id.tv_no_book:
                AddBookDialogs.showAddBookDialogDk(this);
                break;
        }
    }

    /**
     * Empty input gets a toast instead of a request, so no spinner appears for blank searches.
     */
    private void search() {
        // without a search address, request one first; the search continues in onUrlReady
        if (searchUrl == null)
            accountSaver.requestAvatar("3");
        else {
            if (!TextUtils.isEmpty(searchInput.getText())) {
                progressDialog.show();
                fetchBooks(searchUrl, pageNo, searchInput.getText().toString());
            } else {
                ToastUtil.show(this, "请输入搜索条件!", Gravity.CENTER);
            }
        }
    }

    /**
     * AccountSaver calls this with the requested address, or with null when it could not get one;
     * null produces a server-busy toast and no fetch. A real address is kept for later searches,
     * and the query runs at once without showing the spinner.
     */
    @Override
    public void onUrlReady(String avatarUrl) {
        if (avatarUrl == null) {
            ToastUtil.show(this, R.string.server_is_busy, Gravity.TOP);
        } else {
            searchUrl = avatarUrl;
            if (!TextUtils.isEmpty(searchInput.getText())) {
                fetchBooks(searchUrl, pageNo, searchInput.getText().toString());
            } else {
                ToastUtil.show(this, "请输入搜索条件!", Gravity.CENTER);
            }
        }
    }

    private void fetchBooks(String url,int pageno,String name){
        // The query text goes in as the fuzzy parameter with a page size of 60; typing "java", for
        // example, posts fuzzy=java and pageSize=60.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("fuzzy", name);
        paramMap.put("pageSize", "60");
        HttpHelper.postSigned(this, "http://app.library.example/userCenter/API/v3/Book/getBookByFuzzy.do?", paramMap, new StringCallback(){
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, the spinner closes and the no-result label is
                // shown, so the user can still reach the add-book dialog.
                ToastUtil.show(SearchBookActivity.this, R.string.server_is_busy, Gravity.CENTER);
                tvNoBook.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }

            public void handleResponse(String response) {
                // Dismisses before parsing so the spinner closes even when parsing throws.
                progressDialog.dismiss();
                if (response != null) {
                    try {
                        // Malformed JSON is caught below and only logged, leaving the screen as it
                        // was.
                        SearchBook book = new Gson().fromJson(response, SearchBook.class);
                        bookList = book.getList();
                        // A fresh adapter is built around the new list on each response instead of
                        // updating the old one.
                        adapter = new SearchBookAdapter(bookList, SearchBookActivity.this);
                        searchList.setAdapter(adapter);
                        // With zero results the label becomes a prompt whose 添加 word is
                        // highlighted through Html.fromHtml; otherwise it is hidden.
                        if (bookList.size() == 0){
                            tvNoBook.setVisibility(View.VISIBLE);
                            tvNoBook.setText(Html.fromHtml("没有找到图书，去<font color='#FFD700'>添加</font>图书"));
                        }else {
                            tvNoBook.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }
}
