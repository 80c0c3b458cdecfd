/*
 * Shows one book donation: the donor's avatar, name, time and remark, and a grid of the donated
 * books. onCreate builds the views first, then loadDetail fetches the record by the id from the
 * intent and fills them in. The grid adapter reads the activity's shared books list, which
 * loadDetail refills before notifying the adapter. Tapping a book with an ISBN opens its book
 * details.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.NoScrollGridView;
import com.app.view.RoundImageView;
import com.database.bean.DonateBookDetailVo;
import com.emoji.util.EmojiconTextView;
import com.google.gson.Gson;
import com.library.activity.BookDetailsActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DonateBookDetailActivity extends BaseActivity {
    private DonateBookDetailActivity activity;
    private RoundImageView headImage;
    private TextView nameView;
    private TextView timeView;
    private EmojiconTextView contentsView;
    private BookGridAdapter adapter;
    /**
     * Backs BookGridAdapter; it is only changed on the main thread in the response callback,
     * followed by notifyDataSetChanged.
     */
    List<DonateBookDetailVo.DetailBean.DetailsBean> books = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_book_detail);
        activity = this;
        String donateBookId = getIntent().getStringExtra("donateBookId");

        initTopBar();
        initViews();
        // Runs after initViews, because the response callback writes into the views and the
        // adapter created there.
        loadDetail(donateBookId);
    }

    private void initViews() {
        headImage = (RoundImageView) findViewById(R.id.donate_detail_head);
        nameView = (TextView) findViewById(R.id.donate_detail_name);
        timeView = (TextView) findViewById(R.id.donate_detail_time);
        contentsView = (EmojiconTextView) findViewById(R.id.donate_detail_contents);
        NoScrollGridView gridView = (NoScrollGridView) findViewById(R.id.donate_detail_books);
        adapter = new BookGridAdapter();
        gridView.setAdapter(adapter);
    }

    private void initTopBar() {
        TextView mTopTitle = (TextView) this.findViewById(R.id.top_bar_content);
        Button mTopNext = (Button) this.findViewById(R.id.top_bar_next);
        mTopTitle.setText("");
        mTopNext.setVisibility(View.GONE);
        this.findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    private void loadDetail(String donateBookId) {
        HashMap<String, String> mDataMap = new HashMap<>();
        // A single request for page 1 with a page size of 999; the grid shows only what that one
        // response contains.
        mDataMap.put("pageNo", "1");
        mDataMap.put("pageSize", "999");
        mDataMap.put("donateBookId", donateBookId);

        HttpHelper.post(activity, "http://app.service.example/userCenter/API/v3/bookOrg/getBookDonateById.do?",
                mDataMap, new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            DonateBookDetailVo vo = new Gson().fromJson(response, DonateBookDetailVo.class);
                            // A nonzero errcode shows the server's errmsg and leaves the views as
                            // they were.
                            if (vo.getErrcode() == 0) {
                                if (!DataUtil.isEmpty(vo.getDetail())){
                                    DonateBookDetailVo.DetailBean detailBean = vo.getDetail();
                                    if (!DataUtil.isEmpty(detailBean.getUserPhotoPath())){
                                        // Falls back to the default head picture when no photo
                                        // path is given.
                                        ImageLoader2.displayHeadImage(detailBean.getUserPhotoPath(), headImage);
                                    }else {
                                        headImage.setImageResource(R.drawable.pic_default_head);
                                    }
                                    if (!DataUtil.isEmpty(detailBean.getUserName())){
                                        nameView.setText(detailBean.getUserName());
                                    }else {
                                        nameView.setText("");
                                    }
                                    if (!DataUtil.isEmpty(detailBean.getCreateTime())){
                                        // The creation time in milliseconds since the epoch is
                                        // formatted by DateUtil.getStartDate against the current
                                        // time.
                                        Long time = detailBean.getCreateTime();
                                        Date timeDate = new Date(time);
                                        timeView.setText(DateUtil.getStartDate(timeDate, new Date()));
                                    }else {
                                        timeView.setText("");
                                    }
                                    if (!DataUtil.isEmpty(detailBean.getRemark())){
                                        contentsView.setText(detailBean.getRemark());
                                    }else {
                                        contentsView.setText("");
                                    }

                                    // The list is replaced only when the response has details, so
                                    // an empty details list leaves the grid unchanged.
                                    if (!DataUtil.isEmpty(detailBean.getDetails())){
                                        books.clear();
                                        List<DonateBookDetailVo.DetailBean.DetailsBean> details =
                                                detailBean.getDetails();
                                        books.addAll(details);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }else{
                                ToastUtil.showShort(activity, vo.getErrmsg());
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShort(activity, R.string.server_is_busy);
                    }
                });
    }

    /**
     * Inner class that reads the outer books list directly; getItem and getItemId return fixed
     * values and are not used for binding.
     */
    class BookGridAdapter extends BaseAdapter {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when there is no view to reuse; otherwise the recycled row is
                // rebound below.
                convertView = getLayoutInflater().inflate(R.layout.com_grid_item, null);
            }
            // Child views are looked up through BaseViewHolder.get on every bind, whether the row
            // is new or recycled.
            ImageView bookCover = (ImageView) BaseViewHolder.get(convertView, R.id.img_book_cover);
            TextView bookName = (TextView) BaseViewHolder.get(convertView, R.id.tv_book_new_name);
            TextView bookAuthor = (TextView) BaseViewHolder.get(convertView, R.id.tv_book_new_auther);
            DonateBookDetailVo.DetailBean.DetailsBean book = books.get(position);
            if (!DataUtil.isEmpty(book.getBookName())) {
                bookName.setText(book.getBookName());
            } else {
                bookName.setText("");
            }
            if (!DataUtil.isEmpty(book.getAuthor())) {
                bookAuthor.setText(book.getAuthor());
            } else {
                bookAuthor.setText("");
            }
            if (!DataUtil.isEmpty(book.getThumbnailPath())) {
                ImageLoader2.displayImage(book.getThumbnailPath(), bookCover, ImageLoader2.bookOptions);
            } else {
                bookCover.setImageResource(R.drawable.pic_default_book);
            }
            // The listener is replaced on every bind, so a recycled row opens the book now at its
            // position and not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A book without an ISBN does nothing when tapped.
                    if (!DataUtil.isEmpty(book.getISBN())) {
                        BookDetailsActivity.launch(activity, book.getISBN());
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Passes the donation id under the key that onCreate reads and hands to loadDetail.
     */
    public static void start(Context context, String donateBookId) {
        Intent intent = new Intent(context, DonateBookDetailActivity.class);
        intent.putExtra("donateBookId", donateBookId);
        context.startActivity(intent);
    }
}
