/*
 * Shows the user's collected books in a list and lets a tap share one book into a chat. onCreate
 * reads the chat target (contactId, title, isGroup) from the launching Intent and builds the list
 * and top bar. It requests the whole collection in one signed POST, and the response is parsed
 * with Gson into items, which the adapter renders. A row tap turns the matching book into a
 * ShareMsgInfo and opens ChatActivity with the target read from the Intent.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.app.chat.activities.ChatActivity;
import com.app.tools.ActionDispatcher;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DateUtil;
import com.app.vo.BookCollectionListVo;
import com.app.vo.ShareMsgInfo;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionActivity extends BaseActivity {

    private ListView listView;
    private TextView emptyView;
    private String title = "";
    /**
     * Chat target for the share, read from the Intent; it is null when the launching Intent
     * carries no contactId extra.
     */
    private String contactId = null;
    private boolean isGroup;
    /**
     * Backing list that the adapter holds by reference; it is cleared and refilled in place, so
     * the adapter sees new data after notifyDataSetChanged.
     */
    private List<BookCollectionListVo.ListEntity> items = new ArrayList<>();
    /**
     * List object from the last successful response; item clicks index into it, and its order
     * matches items because items is refilled from it.
     */
    private List<BookCollectionListVo.ListEntity> entities;
    private  CollectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        loadCollection();
        // initListView has to run before any response is handled, because handleResponse uses
        // adapter, listView and emptyView.
        initListView();
        readIntent();
        initTopBar();
        loadCollection();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.pull_list);
        emptyView = (TextView) findViewById(R.id.tv_nocollection);
        adapter = new CollectionAdapter(this, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes entities rather than the adapter, whose getItem returns null;
                // this lines up because items is filled from entities in the same order.
                BookCollectionListVo.ListEntity bookBean = entities.get(position);
                ShareMsgInfo shareInfo = new ShareMsgInfo();
                shareInfo.setTitle(bookBean.getTitle());
                // Share text is the authors, a line break, then the ISBN, and the action URI is
                // built from the path book/ followed by the same ISBN.
                shareInfo.setShareContent(bookBean.getAuthors()+ "\n" + bookBean.getiSBN());
                shareInfo.setImgPath(bookBean.getThumbnailUrl());
                shareInfo.setActionUri(ActionDispatcher.buildActionUri("book/" + bookBean.getiSBN()));
                // Fixed share-type label meaning a book share.
                shareInfo.setShareType("图书分享");
                shareInfo.setStyle(0);
                // contactId, title and isGroup are set by readIntent during onCreate, before any
                // row can be tapped.
                ChatActivity.startWithShare(CollectionActivity.this, contactId, title, isGroup, shareInfo, true);
            }
        });
    }


    private void readIntent() {
        Intent intent = getIntent();
        contactId = intent.getStringExtra("contactId");
        isGroup = intent.getBooleanExtra("isGroup", false);
        title = intent.getStringExtra("title");
    }

    private void initTopBar() {
        TextView contentView = (TextView) findViewById(R.id.top_bar_content);
        Button nextButton = (Button) findViewById(R.id.top_bar_next);

        contentView.setText("收藏图书");
        // The next button is hidden, so only the back area and the collected-books title are used
        // in the top bar.
        nextButton.setVisibility(View.GONE);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly and returns true, so the default back handling does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void loadCollection(){
        HashMap<String, String> param = new HashMap<>();
        // pageSize 999 is the only parameter and no page index is sent, so entries beyond the
        // first 999 are never requested.
        param.put("pageSize", "999");

        String url = "http://service.example/userCenter/API/v3/Book/getCollectionBookList.do";
        HttpHelper.postSigned(this, url, param, new StringCallback() {
            @Override
            public void onResponse(Object response) {

                handleResponse(((String) response));
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A failed request only shows the failure text; items and listView keep whatever
                // the last successful load put there.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("获取失败");
            }

            public void handleResponse(String response) {
                // A null body is ignored and leaves the screen as it was.
                if (response != null) {
                    Gson gson = new Gson();
                    Log.e("json", "json=" + response);
                    BookCollectionListVo collectionListVo = gson.fromJson(response, BookCollectionListVo.class);
                    // items is emptied before errcode is checked, so a non-zero errcode also drops
                    // earlier rows from the backing list.
                    items.clear();
                    // errcode 0 means success; any other value shows the same no-collected-books
                    // text as an empty result.
                    if (collectionListVo.getErrcode() == 0) {
                        entities = collectionListVo.getList();
                        // 一次性全部取完，所以不会获取更多的数据。
                        items.addAll(entities);
                        adapter.notifyDataSetChanged();
                        // Only a non-empty result shows listView again and hides the empty text;
                        // the empty branch leaves listView's visibility unchanged.
                        if (items.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setTextColor(android.graphics.Color.GRAY);
                            emptyView.setText("您还没有收藏图书！");
                        }

                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setTextColor(android.graphics.Color.GRAY);
                        emptyView.setText("您还没有收藏图书！");
                    }
                }
            }
        });
    }

    /**
     * 图书收藏的adapter
     */
    private class CollectionAdapter extends BaseAdapter {
        /**
         * Same list object as the activity's items, so refills done in handleResponse appear here
         * without passing a new list.
         */
        private List<BookCollectionListVo.ListEntity> books;
        private FragmentActivity activity;

        public CollectionAdapter(FragmentActivity activity, List<BookCollectionListVo.ListEntity> books) {
            super();
            this.activity = activity;
            this.books = books;
        }

        @Override
        public int getCount() {
            return books.size();
        }

        /**
         * getItem and getItemId return placeholders; the click handler reads entities by position
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            BookViewHolder holder;
            // Holder reuse: a new row is inflated and its views looked up once, then the holder
            // travels in the view's tag for recycled rows.
            if(convertView==null){
                holder = new BookViewHolder();
                // Inflated with a null parent, so the ListView does not supply parent layout
                // params to the row's root.
                convertView = activity.getLayoutInflater().inflate(R.layout.item_records_book,null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.authorView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.coverView= (ImageView) convertView.findViewById(R.id.newbook_item_front_conver);
                holder.timeView = (TextView) convertView.findViewById(R.id.lent_time);
                holder.returnView= (TextView) convertView.findViewById(R.id.retrun_time);

                convertView.setTag(holder);
            }
            else{
                holder = (BookViewHolder) convertView.getTag();
            }


            BookCollectionListVo.ListEntity bookBean = books.get(position);
            // Every field is set on every bind, including the blank fallbacks, because a recycled
            // row still shows the previous book's text.
            if (bookBean.getTitle() != null) {
                holder.titleView.setText(bookBean.getTitle());
            } else {
                holder.titleView.setText("");
            }

            //作者名
            if (bookBean.getAuthors() != null) {
                holder.authorView.setText("作者：" + bookBean.getAuthors());
            } else {
                holder.authorView.setText("作者：" );
            }

            //收藏时间
            if (bookBean.getCollectionTime() != null) {
                // collectionTime goes to DateUtil.formatLong with a year-month-day pattern; a null
                // time leaves only the label.
                holder.timeView.setText("收藏时间:" + DateUtil.formatLong(bookBean.getCollectionTime(), "yyyy-MM-dd"));
            } else {
                holder.timeView.setText("收藏时间:");
            }

            // The row layout has a return-time view that this list does not use, so it is hidden
            // on each bind.
            holder.returnView.setVisibility(View.GONE);

            //图书封面
            if (bookBean.getThumbnailUrl() != null && !"".equals(bookBean.getThumbnailUrl())) {
                ImageLoader2.displayImage(bookBean.getThumbnailUrl(), holder.coverView, ImageLoader2.bookOptions);
            } else {
                holder.coverView.setImageResource(R.drawable.pic_default_book);
            }

            return convertView;
        }

      /**
       * Holds one row's views so getView skips findViewById when the row is recycled.
       */
      public class BookViewHolder{
          TextView titleView;
          TextView authorView;
          ImageView coverView;
          TextView timeView;
          TextView returnView;

        }
    }
}
