/*
 * Binds a library user's borrowing records to list rows, showing either current loans or loan
 * history depending on the record type fixed at construction. getCount and getView both branch on
 * that type, so a given adapter reads only one of the two lists it is handed. Each row is inflated
 * once, or recycled, with its child views cached in a holder stored as the row's tag. The row is
 * then filled with title, author, cover and formatted dates, and clicking it opens the loan detail
 * screen, keyed by a date value and the item's property number.
 */
package com.app.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.database.bean.HistoryRecordsList;
import com.database.bean.NowRecords;
import com.library.activity.BookLentDetailActivity;
import com.jaldatia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BookRecordsAdapter extends BaseAdapter {
    private FragmentActivity activity;
    private List<NowRecords.DataBean.ListBean> nowRecords;
    /**
     * Exactly "now" selects the current-loan list; any other value, including null, selects the
     * history list.
     */
    private String recordType;
    private List<HistoryRecordsList.DataBean.ListBean> historyRecords;

    /**
     * Either list may be null; both are stored as given rather than copied.
     */
    public BookRecordsAdapter(FragmentActivity activity, String recordType, List<NowRecords.DataBean.ListBean> nowRecords, List<HistoryRecordsList.DataBean.ListBean> historyRecords) {
        this.activity = activity;
        this.nowRecords = nowRecords;
        this.recordType = recordType;
        this.historyRecords = historyRecords;
    }

    /**
     * Returns the size of the list chosen by the record type, or 0 when that list is null, so a
     * null list shows as an empty list.
     */
    @Override
    public int getCount() {
        if("now".equals(recordType)){
            return nowRecords!=null?nowRecords.size():0;
        }else{
            return historyRecords!=null?historyRecords.size():0;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * A null view means a fresh row is inflated and its holder built; otherwise the holder is read
     * back from the recycled row's tag. A position at or beyond the chosen list's size skips
     * binding and returns the row as it was.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        BookRecordViewHolder bookRecordViewHolder;
        if(view == null){
            bookRecordViewHolder = new BookRecordViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.item_records_book,null);
            bookRecordViewHolder.title = (TextView) view.findViewById(R.id.tv_title);
            bookRecordViewHolder.author = (TextView) view.findViewById(R.id.tv_name);
            bookRecordViewHolder.coverImage = (ImageView) view.findViewById(R.id.newbook_item_front_conver);
            bookRecordViewHolder.statusImage = (ImageView) view.findViewById(R.id.lent_status_img);
            bookRecordViewHolder.lendTime = (TextView) view.findViewById(R.id.lent_time);
            bookRecordViewHolder.dueText = (TextView)view.findViewById(R.id.retrun_time);
            bookRecordViewHolder.returnTime = (TextView) view.findViewById(R.id.tv_retrun_time);
            view.setTag(bookRecordViewHolder);
        }else{
            bookRecordViewHolder = (BookRecordViewHolder) view.getTag();
        }
        if("now".equals(recordType)){
            if(nowRecords!=null&&nowRecords.size()>position){
                final NowRecords.DataBean.ListBean item = nowRecords.get(position);

                if(item.getMarcTitle()!=null){
                    bookRecordViewHolder.title.setText(item.getMarcTitle());
                }else{
                    bookRecordViewHolder.title.setText("");
                }
                if(item.getMarcAuthors()!=null){
                    bookRecordViewHolder.author.setText("作者："+item.getMarcAuthors());
                }else{
                    bookRecordViewHolder.author.setText("作者：");
                }
                if (item.getMarcCover() == null || item.getMarcCover().equals("")) {
                    bookRecordViewHolder.coverImage.setImageResource(R.drawable.pic_default_book);
                } else {
                    ImageLoader2.displayImage(item.getMarcCover(), bookRecordViewHolder.coverImage, ImageLoader2.DEFAULT_OPTIONS);
                }
                // Dates are read as epoch milliseconds and formatted as year-month-day in the
                // device's default time zone; for example, 0 renders as "1970-01-01" in UTC.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                if (item.getLendDate() != null) {
                    String lendDay = sdf.format(new Date(item.getLendDate()));
                    bookRecordViewHolder.lendTime.setText("借书时间:" + lendDay);
                } else {
                    bookRecordViewHolder.lendTime.setText("借书时间:");
                }
                // For current loans the due text is always shown and starts out red; it is
                // rewritten only when remaining days are present.
                bookRecordViewHolder.returnTime.setVisibility(View.VISIBLE);
                bookRecordViewHolder.dueText.setVisibility((View.VISIBLE));
                bookRecordViewHolder.dueText.setTextColor(Color.rgb(215, 63, 63));
                // An overdue flag shows "超期" in red. Otherwise, fewer than 4 remaining days keeps
                // the text red: 0 or a negative count shows "超期" with the status image, and 1 to 3
                // days shows, for example, "3天" with the image hidden. For 4 or more days, for
                // example 10, the row shows "10天" in green with the image hidden.
                if(item.getRemainingDays()!=null){
                    Integer remainingDays = item.getRemainingDays();
                    boolean isExceed = item.isExceed();//是否超期
                    if (isExceed) {
                        bookRecordViewHolder.dueText.setText("超期");
                        bookRecordViewHolder.dueText.setTextColor(Color.rgb(215, 63, 63));
                    }else{
                        if (remainingDays < 4) {
                            if (remainingDays <= 0) {
                                bookRecordViewHolder.dueText.setText("超期");
                                bookRecordViewHolder.statusImage.setVisibility(View.VISIBLE);
                            } else {
                                bookRecordViewHolder.dueText.setText(remainingDays + "天");
                                bookRecordViewHolder.statusImage.setVisibility(View.INVISIBLE);
                            }
                            bookRecordViewHolder.dueText.setTextColor(Color.rgb(215, 63, 63));
                        } else {
                            bookRecordViewHolder.dueText.setText(remainingDays + "天");
                            bookRecordViewHolder.statusImage.setVisibility(View.INVISIBLE);
                            bookRecordViewHolder.dueText.setTextColor(Color.rgb(58, 181, 74));
                        }
                    }
                }
                // The listener captures this row's item and is set again on every bind, so a
                // recycled row opens the record it currently shows. It passes the lend date if
                // DataUtil finds it non-empty, otherwise the return date, in either case turned
                // into text and sent with the property number. If neither date is non-empty, the
                // click does nothing.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DataUtil.isEmpty(item.getLendDate())) {
                            BookLentDetailActivity.start(activity,item.getLendDate()+"",item.getMarcPropNo());
                        }else if (!DataUtil.isEmpty(item.getReturnDate())){
                            BookLentDetailActivity.start(activity,item.getReturnDate()+"",item.getMarcPropNo());
                        }
                    }
                });

            }
        }else{
            if(historyRecords!=null&&historyRecords.size()>position){
                // History rows show the return time and begin with the due text hidden; the marker
                // step below may show it again.
                bookRecordViewHolder.returnTime.setVisibility(View.VISIBLE);
                bookRecordViewHolder.dueText.setVisibility(View.GONE);
                final HistoryRecordsList.DataBean.ListBean item = historyRecords.get(position);
                if(item.getMarcTitle()!=null){
                    bookRecordViewHolder.title.setText(item.getMarcTitle());
                }else{
                    bookRecordViewHolder.title.setText("");
                }
                if(item.getMarcAuthors()!=null){
                    bookRecordViewHolder.author.setText("作者："+item.getMarcAuthors());
                }else{
                    bookRecordViewHolder.author.setText("作者：");
                }
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // A missing lend or return date blanks that label entirely, with no bare prefix,
                // unlike the current-loan lend label.
                String lendDay = "";
                if (item.getLendDate() != null) {
                    lendDay = sdf.format(new Date(item.getLendDate()));
                    bookRecordViewHolder.lendTime.setText("借书时间:" + lendDay);
                } else {
                    bookRecordViewHolder.lendTime.setText("");
                }
                String returnDay = "";
                if (item.getReturnDate() != null) {
                    returnDay = sdf.format(new Date(item.getReturnDate()));
                    bookRecordViewHolder.returnTime.setText("还书时间:" + returnDay);
                } else {
                    bookRecordViewHolder.returnTime.setText("");
                }
                // Marker rule: with both dates present the marker stays hidden; with only a lend
                // date it reads "【借】"; with only a return date it reads "【还】". With neither, it
                // stays hidden from the earlier step.
                if(!DataUtil.isEmpty(item.getLendDate())&&!DataUtil.isEmpty(item.getReturnDate())){
                    bookRecordViewHolder.dueText.setVisibility(View.GONE);
                }else if(!DataUtil.isEmpty(item.getLendDate())){
                    bookRecordViewHolder.dueText.setVisibility((View.VISIBLE));
                    bookRecordViewHolder.dueText.setText("【借】");
                }else if(!DataUtil.isEmpty(item.getReturnDate())){
                    bookRecordViewHolder.dueText.setVisibility((View.VISIBLE));
                    bookRecordViewHolder.dueText.setText("【还】");
                }
                // An empty or null cover path falls back to the bundled default book image;
                // otherwise ImageLoader2 loads it into the cover view.
                if (item.getMarcCover() == null || item.getMarcCover().equals("")) {
                    bookRecordViewHolder.coverImage.setImageResource(R.drawable.pic_default_book);
                } else {
                    ImageLoader2.displayImage(item.getMarcCover(), bookRecordViewHolder.coverImage, ImageLoader2.DEFAULT_OPTIONS);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DataUtil.isEmpty(item.getLendDate())) {
                            BookLentDetailActivity.start(activity,item.getLendDate()+"",item.getMarcPropNo());
                        }else if (!DataUtil.isEmpty(item.getReturnDate())){
                            BookLentDetailActivity.start(activity,item.getReturnDate()+"",item.getMarcPropNo());
                        }
                    }
                });
            }
        }
        return view;
    }
    /**
     * Holds the child views looked up once at inflation, so rebinding a recycled row skips the
     * findViewById calls.
     */
    public class BookRecordViewHolder{
        TextView title;
        TextView author;
        ImageView coverImage;
        ImageView statusImage; //是否超期
        TextView lendTime;
        TextView returnTime;
        TextView dueText;
    }
}
