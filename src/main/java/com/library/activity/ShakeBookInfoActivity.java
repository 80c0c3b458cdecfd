/*
 * Shows a single book passed in the "shakeBook" extra: its cover, title, the getWorker value as
 * author, an expandable introduction and a list of comments. onCreate reads the extra and takes
 * the book's comment list when present. It then finds the views, builds the comment adapter and
 * binds the fields, in that order because later steps use the views found earlier. Tapping a
 * comment opens BookRecommendMoreActivity with that comment's author and text.
 */
package com.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.adapter.BaseListAdapter2;
import com.app.adapter.common.CommonViewHolder;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.view.ExpendableTextView;
import com.app.view.NoScrollListView;
import com.app.vo.BookCommentVO;
import com.app.vo.BookPoolVO;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

public class ShakeBookInfoActivity extends BaseActivity {
    private BookPoolVO book;
    private ImageView coverView;
    private TextView nameView;
    private TextView authorView;
    private ExpendableTextView introView;
    private TextView noRecommendView;
    private NoScrollListView commentList;
    private BaseListAdapter2<BookCommentVO> commentAdapter;
    private List<BookCommentVO> comments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_book_info);
        book = (BookPoolVO) getIntent().getSerializableExtra("shakeBook");
        // Without a book, the layout is shown with nothing bound and no listeners set, including
        // the back button.
        if (book == null) return;
        // Keeps the empty list from the field initializer when the book has no comments, so the
        // adapter always receives a non-null list.
        if (book.getComments() != null)
            comments = book.getComments();
        initTopBar();
        initViews();
        initList();
        bindData();
    }

    private void bindData() {
        ImageLoader2.display(book.getBookPath(), coverView, ImageLoader2.DEFAULT_OPTIONS);
        nameView.setText(book.getBookTitle());
        authorView.setText(book.getWorker());
        introView.setText(book.getIntroduce());
        // The placeholder is shown when there are no comments and hidden otherwise.
        if (comments == null || comments.size() == 0) {
            noRecommendView.setVisibility(View.VISIBLE);
        } else
            noRecommendView.setVisibility(View.GONE);
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.shake_book_info_bookName);
        authorView = (TextView) findViewById(R.id.shake_book_info_author);
        coverView = (ImageView) findViewById(R.id.shake_book_info_book_conver);
        introView = (ExpendableTextView) findViewById(R.id.shake_book_info_introduce);
        commentList = (NoScrollListView) findViewById(R.id.shake_book_info_noscroll_lv);
        noRecommendView = (TextView) findViewById(R.id.shake_book_info_no_recommend);
    }

    private void initList() {
        // Each row shows the comment's author as the nickname and its content as the text.
        commentAdapter = new BaseListAdapter2<BookCommentVO>(this, comments, R.layout.listview_shake_book_recommend_item) {
            @Override
            public void bindView(CommonViewHolder holder, BookCommentVO item) {
                holder.setText2(R.id.shake_book_recommend_item_nick, item.getAuthor());
                holder.setText2(R.id.shake_book_recommend_item_content, item.getContent());
            }
        };
        commentList.setAdapter(commentAdapter);
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from comments by position, the same list the adapter was given.
                BookRecommendMoreActivity.start(ShakeBookInfoActivity.this, comments.get(position).getAuthor()
                        , comments.get(position).getContent());
            }
        });
    }

    private void initTopBar() {
        TextView content = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        content.setText("图书详情");
        next.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The book travels as a Serializable extra under the key that onCreate reads.
     */
    public static void start(Context context, BookPoolVO book) {
        context.startActivity(new Intent(context, ShakeBookInfoActivity.class).putExtra("shakeBook", book));
    }
}
