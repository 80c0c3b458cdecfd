/*
 * Lists the books that match an ISBN string passed in by the caller. onCreate reads the "isbns"
 * extra, sets up the top bar, attaches the adapter to the books list, and only then posts the
 * request. On errcode 0 the returned list is appended and the adapter is refreshed. Each row shows
 * the cover, title and author and opens the book details by ISBN when tapped.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.database.bean.ZhiDingBook;
import com.google.gson.Gson;
import com.library.activity.BookDetailsActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookListIsbnActivity extends BaseActivity {

    /**
     * Holds this activity for use by the callbacks and the adapter.
     */
    private BookListIsbnActivity context;
    private List<ZhiDingBook.ListBean> books = new ArrayList<>();
    private ZhiDingBookAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list_isbn);
        context = this;
        // Passed on unchanged as the "isbns" request parameter; the caller decides its format.
        String isbns = getIntent().getStringExtra("isbns");

        initViews();

        // The adapter is attached before the load starts, so the callback's notifyDataSetChanged
        // updates a list that is already bound.
        ListView listView = findViewById(R.id.zhiding_listView);
        adapter = new ZhiDingBookAdapter();
        listView.setAdapter(adapter);

        loadBooksByIsbns(isbns);
    }

    private void initViews() {
        TextView tv_title = findViewById(R.id.top_bar_content);
        Button bt_right = findViewById(R.id.top_bar_next);
        tv_title.setText("指定书籍");
        bt_right.setVisibility(View.GONE);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 根据ISBN码加载图书信息
     */
    private void loadBooksByIsbns(String isbns){
        HashMap<String, String> params = new HashMap<>();
        params.put("isbns", isbns);
        HttpHelper.postSigned(context, "http://app.example/userCenter/API/Book/getBookListByISBNs.do", params, new StringCallback() {
            @Override
            public void onResponse(Object result) {
                String response = (String) result;
                // A null or empty reply is ignored with no message, and the list stays empty.
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    ZhiDingBook zhiDingBook = gson.fromJson(response, ZhiDingBook.class);
                    // On success the books are appended; any other code shows the server's errmsg.
                    if (zhiDingBook.getErrcode() == 0){
                        List<ZhiDingBook.ListBean> list = zhiDingBook.getList();
                        books.addAll(list);
                        adapter.notifyDataSetChanged();
                    }else {
                        ToastUtil.showShort(context,zhiDingBook.getErrmsg());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows the busy toast and leaves the list unchanged.
                ToastUtil.showShort(context,R.string.server_is_busy);
            }
        });
    }
    public static void start(Activity activity,String isbns){
        Intent intent = new Intent(activity,BookListIsbnActivity.class);
        intent.putExtra("isbns",isbns);
        activity.startActivity(intent);
    }

    /**
     * An inner class, so it reads the activity's books list and layout inflater directly.
     */
    class ZhiDingBookAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.zhiding_item, null);
            }
            ImageView iconView = BaseViewHolder.get(convertView, R.id.img_conver);
            TextView titleView = BaseViewHolder.get(convertView, R.id.tv_book_zd_title);
            TextView authorView = BaseViewHolder.get(convertView, R.id.tv_book_zd_author);
            final ZhiDingBook.ListBean book = books.get(position);
            //加载图片
            if(!DataUtil.isEmpty(book.getThumbnailUrl())){
                ImageLoader2.displayImage(book.getThumbnailUrl(),iconView, ImageLoader2.bookOptions);
            }else {
                iconView.setImageResource(R.drawable.pic_default_book);
            }
            //加载文本
            if (!DataUtil.isEmpty(book.getTitle())){
                titleView.setText(book.getTitle());
            }else{
                titleView.setText("");
            }
            // The author text is always prefixed with a label; when the author is missing, a
            // placeholder name meaning "anonymous" is shown.
            if(!DataUtil.isEmpty(book.getAuthors())){
                authorView.setText("作者："+book.getAuthors());
            }else{
                authorView.setText("作者："+"佚名");
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailsActivity.launch(context,book.getIsbn());
                }
            });
            return convertView;
        }
    }
}
