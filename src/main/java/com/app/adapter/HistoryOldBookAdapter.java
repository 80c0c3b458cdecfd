/*
 * Binds each borrowing record to a recycler row: cover, title, author, borrow time and a source
 * label, plus click handlers that open the book's details, the uploader's profile, the
 * drifting-book list or an address dialog. The base adapter calls convert once per bind with the
 * row's item and position, and every handler captures that item, so a click acts on the record
 * shown in that row. The activity passed to the constructor is kept to launch screens, inflate the
 * dialog layout and show toasts.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.DriftingListActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.HistoryOldBook;
import com.library.activity.BookDetailsActivity;
import com.jaldatia.R;

import java.util.ArrayList;

/**
 * Title:借阅记录Adapter
 */
public class HistoryOldBookAdapter extends BaseRecyclerAdapter<HistoryOldBook.ListEntity> {

    /**
     * Host activity used as the context for every launch, toast and dialog started from a row.
     */
    private Activity activity;

    public HistoryOldBookAdapter(Activity activity, ArrayList<HistoryOldBook.ListEntity> datas, int layoutResId) {
        super(activity, datas, layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(RecyclerViewHolder viewHolder, final HistoryOldBook.ListEntity item, int position) {
        LinearLayout linearAddRead = (LinearLayout) viewHolder.getView(R.id.linear_borrowold);
        View itemTop = viewHolder.getView(R.id.item_top);
        ImageView cover = (ImageView) viewHolder.getView(R.id.img_book_conver);
        TextView title = (TextView) viewHolder.getView(R.id.tv_book_title);
        TextView author = (TextView) viewHolder.getView(R.id.tv_book_author);
        TextView jieyue = (TextView) viewHolder.getView(R.id.tv_jieyue_name);
        TextView uploadData = (TextView) viewHolder.getView(R.id.tv_book_upload_date);
        TextView tvJieyue = (TextView) viewHolder.getView(R.id.tv_jieyue);
        TextView tvStatu = (TextView) viewHolder.getView(R.id.tv_statu);
        // Both labels are hidden on every bind, so this layout never shows them for a borrow
        // record.
        tvJieyue.setVisibility(View.GONE);
        tvStatu.setVisibility(View.GONE);
        // Only the first row shows the top section; setting GONE for the others stops a recycled
        // first-row view from carrying the section further down the list.
        if (position == 0) {
            itemTop.setVisibility(View.VISIBLE);
        } else {
            itemTop.setVisibility(View.GONE);
        }

        // A null or empty URL falls back to the default cover; an image is set in both branches so
        // a reused row never shows the previous book's cover.
        if (item.getThumbnailUrl() != null && !"".equals(item.getThumbnailUrl())) {
            ImageLoader2.displayImage(item.getThumbnailUrl(), cover, ImageLoader2.bookOptions);
        } else {
            cover.setImageResource(R.drawable.pic_default_book);
        }

        // Author, title and borrow time are written in both branches, with just the prefix when
        // the value is missing, so recycled rows never keep old text.
        if (item.getAuthors() != null) {
            author.setText("作者：" + item.getAuthors());
        } else {
            author.setText("作者：");
        }

        if (!DataUtil.isEmpty(item.getTitle())) {
            title.setText(item.getTitle());
        } else {
            title.setText("");
        }
        if (item.getCreateTime() != null) {

            uploadData.setText("借阅时间：" + item.getCreateTime());
        } else {
            uploadData.setText("借阅时间：");
        }
        // When the collection type is empty the label is left as it was. Type "01" shows the fixed
        // collection label; any other non-empty type shows the uploader's name.
        if (!DataUtil.isEmpty(item.getCollectionType())) {

            if (item.getCollectionType().equals("01")) {

                jieyue.setText("馆藏");
            } else {

                jieyue.setText(item.getUploaderUserName());
            }
        }
        jieyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only type "02" opens the uploader's profile; for any other type the tap does
                // nothing.
                if ("02".equals(item.getCollectionType())) {

                    MyPersonInfoDetailActivity.start(activity, item.getUploaderId());
                }
            }
        });
        linearAddRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookDetailsActivity.launch(activity, item.getISBN());

            }
        });
        viewHolder.getView(R.id.rel_drifting_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both ids must be non-empty to open the drifting list, with an empty string
                // passed as the second argument; if either is missing the user gets an error toast
                // instead.
                if (!DataUtil.isEmpty(item.getBookId()) && !DataUtil.isEmpty(item.getShareRecordId())) {

                    DriftingListActivity.launch(activity, "", item.getBookId(), item.getShareRecordId());
                } else {

                    ToastUtil.showShort(activity, "漂书id获取失败，请与管理员联系");

                }
            }
        });
        viewHolder.getView(R.id.tv_add_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String address;
                final String name;
                final String phone;
                if (item.getProvName() != null) {
                    address = item.getProvName();
                } else {
                    address = "";
                }
                String city;
                if (item.getCityName() != null) {
                    city = item.getCityName();
                } else {
                    city = "";
                }
                String county;
                if (item.getCountyName() != null) {
                    county = item.getCountyName();
                } else {
                    county = "";
                }
                String town;
                if (item.getTownName() != null) {
                    town = item.getTownName();
                } else {
                    town = "";
                }
                String places;
                if (item.getAddress() != null) {
                    places = item.getAddress();
                } else {
                    places = "";
                }
                // Parts are joined with no separator and null parts count as empty, e.g. province
                // "A", null city, county "C", town "D" and street "E" give "ACDE".
                address = address + city + county + town + places;
                if (item.getName() != null) {
                    name = item.getName();
                } else {
                    name = "";
                }
                if (item.getPhone() != null) {
                    phone = item.getPhone();
                } else {
                    phone = "";
                }
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                View layout = layoutInflater.inflate(R.layout.record_book_add_dialog, null);
                // show() runs before the findViewById calls below because the custom layout is
                // attached to the dialog when it is shown; looking the views up earlier could
                // return null.
                final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity).setView(layout).setCancelable(true).show();
                TextView tvName = (TextView) dialog.findViewById(R.id.tv_goodsadd_name);
                TextView tvPhone = (TextView) dialog.findViewById(R.id.tv_goodsadd_phone);
                TextView tvAddrs = (TextView) dialog.findViewById(R.id.tv_goodsadd_addrs);
                tvName.setText(name);
                tvPhone.setText(phone);
                tvAddrs.setText(address);

                View ok = dialog.findViewById(R.id.tv_ok);
                // The OK button only closes the dialog; back or an outside tap also closes it
                // because the dialog is cancelable.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                    }
                });
            }
        });
    }


}
