/*
 * Shows a list of shared books with cover, counts, authors, title, a status label and the
 * uploader's name, and lets the user open the book, open the uploader's profile or ask to borrow.
 * getView picks the status label and whether the borrow button shows from the book's status code,
 * then requestLend posts a signed borrow request and, on a non-empty reply, offers a dialog
 * leading to the uploader's profile. The Activity given at construction is used for inflation, for
 * launching screens and for building the dialog.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.activity.MyPersonInfoDetailActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.database.bean.OldBookList;
import com.google.gson.Gson;
import com.library.activity.BookDetailsActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OldBookListAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument, so the caller's list is read directly; a null list
     * gives zero rows.
     */
    private List<OldBookList.ListEntity> books = new ArrayList<OldBookList.ListEntity>();
    private Activity activity;
    private LayoutInflater inflater;

    public OldBookListAdapter(Activity activity, List<OldBookList.ListEntity> books) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.books = books;
    }


    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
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

        // Rows carry no holder tag; each child view is looked up through BaseViewHolder.get on
        // every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.searchtaoshu_item, null);
        }
        ImageView img_book_conver = BaseViewHolder.get(convertView, R.id.img_book_conver);
        TextView tv_book_title = BaseViewHolder.get(convertView, R.id.tv_book_title);
        TextView tv_book_author = BaseViewHolder.get(convertView, R.id.tv_book_author);
        TextView tv_statu = BaseViewHolder.get(convertView, R.id.tv_statu);
        TextView tv_jieyue_name = BaseViewHolder.get(convertView, R.id.tv_jieyue_name);
        TextView tv_collection_count = BaseViewHolder.get(convertView, R.id.tv_collection_count);
        TextView tv_jieyue_count = BaseViewHolder.get(convertView, R.id.tv_jieyue_count);
        TextView tv_jieyue = BaseViewHolder.get(convertView, R.id.tv_jieyue);

        final OldBookList.ListEntity book = books.get(position);
        // A null or empty URL falls back to the bundled default cover, so a recycled row never
        // shows another book's image.
        if (book.getThumbnailUrl() != null && !"".equals(book.getThumbnailUrl())) {
            ImageLoader2.displayImage(book.getThumbnailUrl(), img_book_conver, ImageLoader2.bookCoverOptions);
        } else {
            img_book_conver.setImageResource(R.drawable.pic_default_book);
        }

        tv_collection_count.setText("收藏："+book.getCollectionCount());

        tv_jieyue_count.setText("借阅："+book.getLendCount());

        // Null authors become blank text, which clears whatever a recycled row showed before.
        if (book.getAuthors() != null) {
            tv_book_author.setText(book.getAuthors());
        } else {
            tv_book_author.setText("");
        }
        if (!DataUtil.isEmpty(book.getTitle())) {
            tv_book_title.setText(book.getTitle());
        } else {
            tv_book_title.setText("");
        }
        // Each status code from "00" to "07" sets the status label and the uploader name, blank
        // when empty. "03" and "05" share one label, as do "04" and "06". Only "01" and "02" can
        // show the borrow button, and only when the uploader is not the current user. Example:
        // status "01" with an uploader id equal to QYApplication.getCurrentUserId() shows the
        // label but hides the button, so a user cannot ask to borrow their own book.
        if(book.getBookStatus().equals("00")){
            tv_statu.setText("未授权");
            tv_jieyue.setVisibility(View.GONE);
            if (!DataUtil.isEmpty(book.getUploaderUserName())){
                tv_jieyue_name.setText(book.getUploaderUserName());
            }else{
                tv_jieyue_name.setText("");
            }
        }else if(book.getBookStatus().equals("01")){
            tv_statu.setText("可借阅");
            if (!DataUtil.isEmpty(book.getUploaderUserName())){
                tv_jieyue_name.setText(book.getUploaderUserName());
            }else{
                tv_jieyue_name.setText("");
            }
            if(book.getUploaderId().equals(QYApplication.getCurrentUserId())){
                tv_jieyue.setVisibility(View.GONE);
            }else {
                tv_jieyue.setVisibility(View.VISIBLE);
            }
        }else if(book.getBookStatus().equals("02")){
            tv_statu.setText("可赠送");
            if (!DataUtil.isEmpty(book.getUploaderUserName())){
                tv_jieyue_name.setText(book.getUploaderUserName());
            }else{
                tv_jieyue_name.setText("");
            }
            // Same own-book check as status "01": the borrow button is hidden when the current
            // user uploaded the book.
            if(book.getUploaderId().equals(QYApplication.getCurrentUserId())){
                tv_jieyue.setVisibility(View.GONE);
            }else {
                tv_jieyue.setVisibility(View.VISIBLE);
            }
        }else if(book.getBookStatus().equals("03")){
            tv_statu.setText("已出借");
            tv_jieyue.setVisibility(View.GONE);
            if (!DataUtil.isEmpty(book.getUploaderUserName())){
                tv_jieyue_name.setText(book.getUploaderUserName());
            }else{
                tv_jieyue_name.setText("");
            }
        }else if(book.getBookStatus().equals("04")){
            tv_statu.setText("已赠送");
            tv_jieyue.setVisibility(View.GONE);
            if (!DataUtil.isEmpty(book.getUploaderUserName())){
                tv_jieyue_name.setText(book.getUploaderUserName());
            }else{
                tv_jieyue_name.setText("");
            }
        }else if(book.getBookStatus().equals("05")){
            tv_statu.setText("已出借");
            tv_jieyue.setVisibility(View.GONE);
            if (!DataUtil.isEmpty(book.getUploaderUserName())){
                tv_jieyue_name.setText(book.getUploaderUserName());
            }else{
                tv_jieyue_name.setText("");
            }
        }else if(book.getBookStatus().equals("06")){
            tv_statu.setText("已赠送");
            tv_jieyue.setVisibility(View.GONE);
            if (!DataUtil.isEmpty(book.getUploaderUserName())){
                tv_jieyue_name.setText(book.getUploaderUserName());
            }else{
                tv_jieyue_name.setText("");
            }
        }else if(book.getBookStatus().equals("07")){
            tv_statu.setText("归还中");
            tv_jieyue.setVisibility(View.GONE);
            if (!DataUtil.isEmpty(book.getUploaderUserName())){
                tv_jieyue_name.setText(book.getUploaderUserName());
            }else{
                tv_jieyue_name.setText("");
            }
        }
        // Runs after the status chain, so for collection type "01" the 馆藏 label replaces any
        // uploader name set above.
        if(!DataUtil.isEmpty(book.getCollectionType())&&book.getCollectionType().equals("01")){
            tv_jieyue_name.setText("馆藏");
        }

        // Listeners are reattached on every bind so they capture this row's book, not the book
        // bound when the view was first created.
        tv_jieyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLend(book.getBookId(), book.getUploaderId());
            }
        });
        tv_jieyue_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only collection type "02" opens the uploader's profile. For other types,
                // including the "01" label case, tapping the name does nothing.
                if("02".equals(book.getCollectionType())){
                    MyPersonInfoDetailActivity.start(activity, book.getUploaderId());
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row opens the details screen keyed by ISBN, and only when the book has a
                // non-null id.
                if (book.getBookId() != null) {
                    BookDetailsActivity.launch(activity, book.getISBN());
                }
            }
        });
        return convertView;
    }
    /**
     * Builds the request body as a single JSON object string in a form field named bizParms and
     * posts it through HttpHelper.postSigned. uid is kept for the success dialog, which opens that
     * user's profile.
     */
    private void requestLend(String bookId, final String uid) {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("bookId", bookId);
        dataMap.put("latitude", AppUtil.lastLocation);
        dataMap.put("longitude", AppUtil.lastAddress);
        List<HashMap<String, Object>> bizNeeds = new ArrayList<HashMap<String, Object>>();
        bizNeeds.add(dataMap);
        Gson gson = new Gson();
        // Gson serializes the one-element list, and the brackets are trimmed off, for example
        // [{"bookId":"b1",...}] becomes {"bookId":"b1",...}. The trim gives one object only
        // because the list holds exactly one map.
        String bizParms = gson.toJson(bizNeeds);
        // 去掉 JSON 数组首尾的方括号
        bizParms = bizParms.substring(1, bizParms.length() - 1);
        HashMap<String, String> dataMap2 = new HashMap<String, String>();
        dataMap2.put("bizParms", bizParms);
        HttpHelper.postSigned(activity, "https://app.bookshare.example/userCenter/API/v3/Book/saveBookLendReq.do", dataMap2, new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    public void handleResponse(String result) {
                        // Any non-empty response text counts as success; the body is not parsed.
                        if (!DataUtil.isEmpty(result)) {
                            // Because the dialog cannot be cancelled, back presses and outside
                            // taps do not close it, and the user has to choose one of the two
                            // buttons.
                            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                            dialog.setMessage("申请成功!你可以根据需要跟图书上传者商量借阅的相关细节").setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {                // 相当于positive的响应事件

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Opens the profile of the uploader whose id was
                                            // captured when requestLend was called.
                                            MyPersonInfoDetailActivity.start(activity, uid);
                                        }
                                    });
                            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            dialog.show();
                            dialog.create();

                        }
                    }
                }
        );
    }
}
