/*
 * Binds one of several book lists to list rows, choosing the list, the row layout and the buttons
 * by the category string fixed at construction, and sends status changes and lend requests to the
 * server. getCount and getView both branch on that string, and taps on a row open book details,
 * profiles, a friend picker or a confirm dialog. For books on loan, a button stores the book's
 * ISBN, id and next status in package-level fields, registers the adapter's ScanResultHandler with
 * the application and starts the scanner. A matching scan later reads those fields to call
 * updateBookStatus. A successful status change broadcasts "myoldbook" and leaves the lists
 * unchanged.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.activity.ChooseFriendActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.NewBookListRandom;
import com.database.bean.HistoryOldBook;
import com.database.bean.OldBookList;
import com.database.bean.RecommendedBook;
import com.google.gson.Gson;
import com.library.activity.BookDetailsActivity;
import com.mining.app.zxing.MipcaActivityCapture;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookListAdapter extends BaseAdapter {

    /**
     * Package-private so ScanResultHandler can build its dialogs on it. It also inflates rows,
     * starts activities, shows toasts and dialogs, and is passed to every HTTP call.
     */
    Activity activity;
    /**
     * Compared against literal category strings in getCount and getView. equals is called on it
     * each time, so it must not be null. Any value other than "新书", "推荐书籍" or "借阅历史" reads
     * oldBooks.
     */
    private String category;
    /**
     * Set to the pressed action button in the "我的书" click handler, and only read there to compare
     * its text.
     */
    private TextView actionView;
    /**
     * Set to the pressed giving button in the "我的书" handler; its text "我要出借" is what triggers
     * status "01".
     */
    private TextView giveOrLendView;
    /**
     * Read only when category is "新书". The constructor stores the caller's list as given, so
     * changes the caller makes appear after notifyDataSetChanged.
     */
    private List<NewBookListRandom.BooksEntity> newBooks;
    /**
     * Backs every category that is not new, recommended or history: "淘书", "我的书", "在借图书", "好友书吧"
     * and any unknown value.
     */
    private List<OldBookList.ListEntity> oldBooks;
    /**
     * Read only for "借阅历史"; those rows hide every action button and only open book details.
     */
    private List<HistoryOldBook.ListEntity> borrowHistory;
    /**
     * The constructor always overwrites this initial empty list, so it can still end up null;
     * getCount guards against that.
     */
    private List<RecommendedBook.ListEntity> recommendedBooks = new ArrayList<RecommendedBook.ListEntity>();
    /**
     * Package-private so the scan handler classes can read them. All three are written together
     * when an on-loan action button is pressed and read after the scan, so a second press before
     * the scan finishes replaces the first book's values.
     */
    String pendingIsbn;
    /**
     * Book id sent to updateBookStatus once the scanned ISBN equals pendingIsbn.
     */
    String pendingBookId;
    /**
     * Next status, chosen from the book's current status: "03" gives "05", "04" gives "06", and
     * "05" or "06" give "07".
     */
    String pendingStatus;
    /**
     * One handler per adapter, registered with QYApplication each time the scanner is started from
     * a row. The new MipcaActivityCapture only supplies the enclosing instance that the inner
     * handler class needs in order to be constructed; it is not the screen that scans.
     */
    private MipcaActivityCapture.ScanResultHandlerSerilize scanResultHandler = new ScanResultHandler(this, new MipcaActivityCapture());


    /**
     * Stores the four lists as given. Only the one matching category is read, so the others may be
     * null; a null list for the active category yields zero rows.
     */
    public BookListAdapter(List<NewBookListRandom.BooksEntity> newBooks,
                           List<RecommendedBook.ListEntity> recommendedBooks,
                           List<OldBookList.ListEntity> oldBooks,
                           List<HistoryOldBook.ListEntity> borrowHistory,
                           String category, Activity activity) {
        this.newBooks = newBooks;
        this.oldBooks = oldBooks;
        this.activity = activity;
        this.category = category;
        this.borrowHistory = borrowHistory;
        this.recommendedBooks = recommendedBooks;
    }


    @Override
    public int getCount() {
        int cnt = 0;
        // The row count comes from the list that matches category, and a null list counts as zero.
        // For example, category "淘书" matches none of the three literals, so the method returns
        // oldBooks.size().
        if (category.equals("新书")) {
            cnt = newBooks != null ? newBooks.size() : 0;
        } else if (category.equals("推荐书籍")) {
            cnt = recommendedBooks != null ? recommendedBooks.size() : 0;
        } else if (category.equals("借阅历史")) {
            cnt = borrowHistory != null ? borrowHistory.size() : 0;
        } else {
            cnt = oldBooks != null ? oldBooks.size() : 0;
        }
        return cnt;
    }

    /**
     * Rows are bound straight from the lists in getView, so no item object or stable id is
     * exposed.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Dispatches on category in three groups. "新书" uses the listview_newbook_item layout with a
     * BookViewHolder tag, and "推荐书籍" uses the same layout with views looked up through
     * BaseViewHolder. Every other category uses serarcholdbook_item. Each bind replaces the click
     * listeners, so a recycled row always acts on the book at its current position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (category.equals("新书")) {
            final BookViewHolder holder;
            final NewBookListRandom.BooksEntity book;
            // A recycled row already carries its BookViewHolder as its tag, so findViewById runs
            // only when a new row is inflated. The row is inflated with a null parent, so the list
            // attaches it itself.
            if (convertView == null) {
                holder = new BookViewHolder();
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.listview_newbook_item, null);
                holder.cover = (ImageView) convertView.findViewById(R.id.newbook_item_front_conver);
                holder.bookName = (TextView) convertView
                        .findViewById(R.id.newbook_item_bookname);
                holder.author = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (BookViewHolder) convertView.getTag();
            }
            // Final so the click listener below captures this position's book. An index past the
            // list would throw, which getCount prevents by reporting the size of this same list.
            book = newBooks.get(position);
            // Null fields are written as empty text rather than skipped, because a recycled row
            // would otherwise keep the previous book's title and author.
            if (book.getTitle() != null) {
                holder.bookName.setText(book.getTitle());
            } else {
                holder.bookName.setText("");
            }
            // A null or empty address shows the default cover. Without the else branch, a recycled
            // ImageView would keep the last loaded cover.
            if (book.getThumbnailUrl() != null && !"".equals(book.getThumbnailUrl())) {
                ImageLoader2.displayImage(book.getThumbnailUrl(), holder.cover, ImageLoader2.bookOptions);
            }else{
                holder.cover.setImageResource(R.drawable.pic_default_book);
            }
            if (book.getAuthors() != null) {
                holder.author.setText(book.getAuthors());
            } else {
                holder.author.setText("");
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // New-book entities expose the ISBN through getISBN, while the recommended
                    // branch uses getIsbn on its own entity type.
                    BookDetailsActivity.launch(activity, book.getISBN());
                }
            });
        } else if (category.equals("推荐书籍")) {
            // Unlike the new-book branch, no holder is set here; child views are fetched through
            // BaseViewHolder.get on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.listview_newbook_item, null);
            }
            final ImageView coverImg = BaseViewHolder.get(convertView, R.id.newbook_item_front_conver);
            final TextView tvTitle = BaseViewHolder.get(convertView, R.id.newbook_item_bookname);
            final TextView tvAuthor = BaseViewHolder.get(convertView, R.id.tv_name);
            final RecommendedBook.ListEntity book = recommendedBooks.get(position);
            // Emptiness is judged by DataUtil.isEmpty here, whereas the new-book and old-book
            // branches test for null or the empty string directly.
            if (!DataUtil.isEmpty(book.getThumbnailUrl())) {
                ImageLoader2.displayImage(book.getThumbnailUrl(), coverImg, ImageLoader2.bookOptions);
            }else{
                coverImg.setImageResource(R.drawable.pic_default_book);
            }
            if (!DataUtil.isEmpty(book.getTitle())) {
                tvTitle.setText(book.getTitle());
            } else {
                tvTitle.setText("");
            }
            if (!DataUtil.isEmpty(book.getAuthors())) {
                tvAuthor.setText(book.getAuthors());
            } else {
                tvAuthor.setText("");
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailsActivity.launch(activity, book.getIsbn());
                }
            });
        } else {
            // One layout serves borrow history and all old-book categories, so each branch below
            // sets the visibility of the views it uses. A view a branch does not touch keeps the
            // state the last bound row gave it.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.serarcholdbook_item, null);
            }
            final ImageView coverImage = BaseViewHolder.get(convertView, R.id.img_conver);
            final TextView tvTitle = BaseViewHolder.get(convertView, R.id.tv_book_title);
            final TextView tvAuthor = BaseViewHolder.get(convertView, R.id.tv_book_author);
            final TextView tvUpdateDate = BaseViewHolder.get(convertView, R.id.tv_book_colletion_date);
            // tv_bookcollection_title holds the label in front of the date, and
            // tv_book_colletion_date holds the date itself.
            final TextView tvColletionDateTitle = BaseViewHolder.get(convertView, R.id.tv_bookcollection_title);
            final TextView tv_uploadename = BaseViewHolder.get(convertView, R.id.tv_uploadename);
            final TextView tv_book_giving = BaseViewHolder.get(convertView, R.id.tv_book_giving);
            final TextView tv_statu = BaseViewHolder.get(convertView, R.id.tv_statu);
            final TextView tv_upload = BaseViewHolder.get(convertView, R.id.tv_upload);
            final TextView tv_read = BaseViewHolder.get(convertView, R.id.tv_read);
            final TextView tv_lent_read = BaseViewHolder.get(convertView, R.id.tv_lent_read);
            final TextView click_cont = BaseViewHolder.get(convertView, R.id.click_cont);
            final TextView collection_count = BaseViewHolder.get(convertView, R.id.collection_count);
            final TextView lend_count = BaseViewHolder.get(convertView, R.id.lend_count);
            // rel_load is only made visible in the "我的书" branch; the other categories leave it as
            // the layout or the previous bind set it.
            final RelativeLayout rel_load = BaseViewHolder.get(convertView, R.id.rel_load);
            final TextView tv_book_action = BaseViewHolder.get(convertView, R.id.tv_book_action);

            // History rows hide the action, giving and status views and label the date as a borrow
            // time; tapping them only opens book details.
            if (category.equals("借阅历史")) {
                final HistoryOldBook.ListEntity book;
                tv_book_action.setVisibility(View.GONE);
                tv_book_giving.setVisibility(View.GONE);
                tv_statu.setVisibility(View.GONE);
                book = borrowHistory.get(position);
                if (book.getTitle() != null) {
                    tvTitle.setText(book.getTitle());
                } else {
                    tvTitle.setText("");
                }
                if (book.getThumbnailUrl() != null && !"".equals(book.getThumbnailUrl())) {
                    ImageLoader2.displayImage(book.getThumbnailUrl(), coverImage, ImageLoader2.bookOptions);
                }else{
                    coverImage.setImageResource(R.drawable.pic_default_book);
                }
                if (book.getAuthors() != null) {
                    tvAuthor.setText(book.getAuthors());
                } else {
                    tvAuthor.setText("");
                }
                // The same date view is labelled "借阅时间:" here and in "在借图书", and "上传时间:" in the
                // upload-based categories; getCreateTime fills it in every case.
                tvColletionDateTitle.setText("借阅时间:");
                if (book.getCreateTime() != null) {
                    tvUpdateDate.setText(book.getCreateTime());
                } else {
                    tvUpdateDate.setText("");
                }

                tv_upload.setText("上传者:");
                if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                    tv_uploadename.setText(book.getUploaderUserName());
                } else {
                    tv_uploadename.setText("");
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookDetailsActivity.launch(activity, book.getISBN());
                    }
                });
            } else {
                // Every remaining category reads oldBooks. The cover, author, title and counters
                // are bound the same way for all of them before the category-specific part.
                final OldBookList.ListEntity book;
                book = oldBooks.get(position);
                if (book.getThumbnailUrl() != null && !"".equals(book.getThumbnailUrl())) {
                    ImageLoader2.displayImage(book.getThumbnailUrl(), coverImage, ImageLoader2.bookOptions);
                }else{
                    coverImage.setImageResource(R.drawable.pic_default_book);
                }

                if (book.getAuthors() != null) {
                    tvAuthor.setText(book.getAuthors());
                } else {
                    tvAuthor.setText("");
                }

                if (!DataUtil.isEmpty(book.getTitle())) {
                    tvTitle.setText(book.getTitle());
                } else {
                    tvTitle.setText("");
                }

                // Each counter falls back to the text "0" when empty. For a click count of "12", a
                // collection count of "5" and an empty lend count, the line reads "浏览:12 /收藏:5
                // /借阅:0".
                if (!DataUtil.isEmpty(book.getClickCount())) {
                    click_cont.setText("浏览:" + book.getClickCount());
                } else {
                    click_cont.setText("浏览:" + "0");
                }

                if (!DataUtil.isEmpty(book.getCollectionCount())) {
                    collection_count.setText(" /收藏:" + book.getCollectionCount());
                } else {
                    collection_count.setText(" /收藏:" + "0");
                }

                if (!DataUtil.isEmpty(book.getLendCount())) {
                    lend_count.setText(" /借阅:" + book.getLendCount());
                } else {
                    lend_count.setText(" /借阅:" + "0");
                }

                // In "淘书" rows, the lend button is hidden for the current user's own uploads and
                // otherwise reads "借书"; the status branches below can hide it again. getUploaderId
                // and getBookStatus must be non-null, since equals is called on them.
                if (category.equals("淘书")) {
                    tv_book_giving.setVisibility(View.GONE);
                    if (book.getUploaderId().equals(QYApplication
                            .getCurrentUserId())) {
                        tv_book_action.setVisibility(View.GONE);
                    } else {
                        tv_book_action.setVisibility(View.VISIBLE);
                        tv_book_action.setText("借书");
                    }
                    // Status codes are compared as two-character strings. "00" shows "未授权" and
                    // hides the lend button even on other users' books. "01" and "02" keep the
                    // button for other users, and "03" to "07" hide it and add the reader row.
                    if (book.getBookStatus().equals("00")) {
                        tv_read.setVisibility(View.GONE);
                        tv_lent_read.setVisibility(View.GONE);
                        tv_statu.setText("未授权");
                        tv_book_action.setVisibility(View.GONE);
                        tv_upload.setText("上传者:");
                        if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                            tv_uploadename.setText(book.getUploaderUserName());
                        } else {
                            tv_uploadename.setText("");
                        }
                    } else {
                        // "01" and "02" differ only in their label, "可出借" versus "可赠送"; both show
                        // the lend button unless the current user uploaded the book.
                        if (book.getBookStatus().equals("01")) {
                            tv_read.setVisibility(View.GONE);
                            tv_lent_read.setVisibility(View.GONE);
                            tv_statu.setText("可出借");
                            tv_upload.setText("上传者:");
                            if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                                tv_uploadename.setText(book.getUploaderUserName());
                            } else {
                                tv_uploadename.setText("");
                            }
                            if (!book.getUploaderId().equals(QYApplication
                                    .getCurrentUserId())) {
                                tv_book_action.setVisibility(View.VISIBLE);
                            } else {
                                tv_book_action.setVisibility(View.GONE);
                            }
                        } else if (book.getBookStatus().equals("02")) {
                            tv_read.setVisibility(View.GONE);
                            tv_lent_read.setVisibility(View.GONE);
                            tv_statu.setText("可赠送");
                            tv_upload.setText("上传者:");
                            if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                                tv_uploadename.setText(book.getUploaderUserName());
                            } else {
                                tv_uploadename.setText("");
                            }
                            if (!book.getUploaderId().equals(QYApplication
                                    .getCurrentUserId())) {
                                tv_book_action.setVisibility(View.VISIBLE);
                            } else {
                                tv_book_action.setVisibility(View.GONE);
                            }
                        } else if (book.getBookStatus().equals("03")) {
                            // From "03" on, the reader row shows the current reader's name. "03"
                            // and "05" both read "已出借", "04" and "06" both read "已赠送", and "07"
                            // reads "归还中".
                            tv_statu.setText("已出借");
                            tv_book_action.setVisibility(View.GONE);
                            tv_upload.setText("上传者:");
                            if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                                tv_uploadename.setText(book.getUploaderUserName());
                            } else {
                                tv_uploadename.setText("");
                            }
                            tv_read.setVisibility(View.VISIBLE);
                            tv_lent_read.setVisibility(View.VISIBLE);
                            tv_read.setText("借阅者:");
                            if (!DataUtil.isEmpty(book.getCurrReaderUserName())) {
                                tv_lent_read.setText(book.getCurrReaderUserName());
                            } else {
                                tv_lent_read.setText("");
                            }
                        } else if (book.getBookStatus().equals("04")) {
                            tv_statu.setText("已赠送");
                            tv_book_action.setVisibility(View.GONE);
                            tv_upload.setText("上传者:");
                            if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                                tv_uploadename.setText(book.getUploaderUserName());
                            } else {
                                tv_uploadename.setText("");
                            }
                            tv_read.setVisibility(View.VISIBLE);
                            tv_lent_read.setVisibility(View.VISIBLE);
                            tv_read.setText("借阅者:");
                            if (!DataUtil.isEmpty(book.getCurrReaderUserName())) {
                                tv_lent_read.setText(book.getCurrReaderUserName());
                            } else {
                                tv_lent_read.setText("");
                            }
                        } else if (book.getBookStatus().equals("05")) {
                            tv_statu.setText("已出借");
                            tv_book_action.setVisibility(View.GONE);
                            tv_upload.setText("上传者:");
                            if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                                tv_uploadename.setText(book.getUploaderUserName());
                            } else {
                                tv_uploadename.setText("");
                            }
                            tv_read.setVisibility(View.VISIBLE);
                            tv_lent_read.setVisibility(View.VISIBLE);
                            tv_read.setText("借阅者:");
                            if (!DataUtil.isEmpty(book.getCurrReaderUserName())) {
                                tv_lent_read.setText(book.getCurrReaderUserName());
                            } else {
                                tv_lent_read.setText("");
                            }
                        } else if (book.getBookStatus().equals("06")) {
                            tv_statu.setText("已赠送");
                            tv_book_action.setVisibility(View.GONE);
                            tv_upload.setText("上传者:");
                            if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                                tv_uploadename.setText(book.getUploaderUserName());
                            } else {
                                tv_uploadename.setText("");
                            }
                            tv_read.setVisibility(View.VISIBLE);
                            tv_lent_read.setVisibility(View.VISIBLE);
                            tv_read.setText("借阅者:");
                            if (!DataUtil.isEmpty(book.getCurrReaderUserName())) {
                                tv_lent_read.setText(book.getCurrReaderUserName());
                            } else {
                                tv_lent_read.setText("");
                            }
                        } else if (book.getBookStatus().equals("07")) {
                            tv_statu.setText("归还中");
                            tv_book_action.setVisibility(View.GONE);
                            tv_upload.setText("上传者:");
                            if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                                tv_uploadename.setText(book.getUploaderUserName());
                            } else {
                                tv_uploadename.setText("");
                            }
                            tv_read.setVisibility(View.VISIBLE);
                            tv_lent_read.setVisibility(View.VISIBLE);
                            tv_read.setText("借阅者:");
                            if (!DataUtil.isEmpty(book.getCurrReaderUserName())) {
                                tv_lent_read.setText(book.getCurrReaderUserName());
                            } else {
                                tv_lent_read.setText("");
                            }
                        }
                    }
                    // Runs after the status branches, so collection type "01" shows "馆藏" as the
                    // uploader for any status and replaces the uploader name set above.
                    if (!DataUtil.isEmpty(book.getCollectionType())) {
                        if (book.getCollectionType().equals("01")) {
                            tv_upload.setText("上传者:");
                            tv_uploadename.setText("馆藏");
                        }
                    }
                    tvColletionDateTitle.setText("上传时间:");
                    if (book.getCreateTime() != null) {
                        tvUpdateDate.setText(book.getCreateTime());
                    } else {
                        tvUpdateDate.setText("");
                    }

                    // Sends a lend request for this book; the uploader id is passed along so the
                    // success dialog can open that uploader's profile.
                    tv_book_action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestBookLend(book.getBookId(), book.getUploaderId());
                        }
                    });

                } else if (category.equals("我的书")) {
                    // "我的书" rows show the owner's controls. "00" shows two buttons, "我要赠送" and
                    // "我要出借", and hides the uploader row and status. "01" and "02" show "出借中" or
                    // "赠送中" with one button to mark the handover.
                    if (book.getBookStatus().equals("00")) {
                        tv_book_giving.setVisibility(View.VISIBLE);
                        tv_book_action.setVisibility(View.VISIBLE);
                        rel_load.setVisibility(View.VISIBLE);
                        tv_upload.setVisibility(View.GONE);
                        tv_uploadename.setVisibility(View.GONE);
                        tv_statu.setVisibility(View.GONE);
                        tv_book_action.setText("我要赠送");
                        tv_book_giving.setText("我要出借");
                    } else if (book.getBookStatus().equals("01")) {
                        tv_statu.setVisibility(View.VISIBLE);
                        tv_book_giving.setVisibility(View.GONE);
                        tv_book_action.setVisibility(View.VISIBLE);
                        rel_load.setVisibility(View.VISIBLE);
                        tv_upload.setVisibility(View.GONE);
                        tv_uploadename.setVisibility(View.GONE);
                        tv_statu.setText("出借中");
                        tv_book_action.setText("标记已借出");

                    } else if (book.getBookStatus().equals("02")) {
                        tv_statu.setVisibility(View.VISIBLE);
                        tv_book_giving.setVisibility(View.GONE);
                        tv_book_action.setVisibility(View.VISIBLE);
                        rel_load.setVisibility(View.VISIBLE);
                        tv_upload.setVisibility(View.GONE);
                        tv_uploadename.setVisibility(View.GONE);
                        tv_statu.setText("赠送中");
                        tv_book_action.setText("标记已赠送");
                    } else if (book.getBookStatus().equals("03")) {
                        tv_statu.setVisibility(View.VISIBLE);
                        tv_book_giving.setVisibility(View.GONE);
                        tv_book_action.setVisibility(View.GONE);
                        rel_load.setVisibility(View.VISIBLE);
                        tv_upload.setVisibility(View.VISIBLE);
                        tv_uploadename.setVisibility(View.VISIBLE);
                        tv_statu.setText("已借出");
                        tv_upload.setText("借阅者:");
                        if (!DataUtil.isEmpty(book.getCurrReaderUserName())) {
                            tv_uploadename.setText(book.getCurrReaderUserName());
                        } else {
                            tv_uploadename.setText("");
                        }
                    } else if (book.getBookStatus().equals("04")) {
                        tv_statu.setVisibility(View.VISIBLE);
                        tv_book_giving.setVisibility(View.GONE);
                        tv_book_action.setVisibility(View.GONE);
                        rel_load.setVisibility(View.VISIBLE);
                        tv_upload.setVisibility(View.VISIBLE);
                        tv_uploadename.setVisibility(View.VISIBLE);
                        tv_statu.setText("已赠送");
                        tv_upload.setText("借阅者:");
                        if (!DataUtil.isEmpty(book.getCurrReaderUserName())) {
                            tv_uploadename.setText(book.getCurrReaderUserName());
                        } else {
                            tv_uploadename.setText("");
                        }
                    } else if (book.getBookStatus().equals("05")) {
                        tv_statu.setVisibility(View.VISIBLE);
                        tv_book_giving.setVisibility(View.GONE);
                        tv_book_action.setVisibility(View.GONE);
                        rel_load.setVisibility(View.VISIBLE);
                        tv_upload.setVisibility(View.VISIBLE);
                        tv_uploadename.setVisibility(View.VISIBLE);
                        tv_statu.setText("已借出");
                        tv_upload.setText("借阅者:");
                        if (!DataUtil.isEmpty(book.getCurrReaderUserName())) {
                            tv_uploadename.setText(book.getCurrReaderUserName());
                        } else {
                            tv_uploadename.setText("");
                        }
                    } else if (book.getBookStatus().equals("06")) {
                        tv_statu.setVisibility(View.VISIBLE);
                        tv_book_giving.setVisibility(View.GONE);
                        tv_book_action.setVisibility(View.GONE);
                        rel_load.setVisibility(View.VISIBLE);
                        tv_upload.setVisibility(View.VISIBLE);
                        tv_uploadename.setVisibility(View.VISIBLE);
                        tv_statu.setText("已赠送");
                        tv_upload.setText("借阅者:");
                        if (!DataUtil.isEmpty(book.getCurrReaderUserName())) {
                            tv_uploadename.setText(book.getCurrReaderUserName());
                        } else {
                            tv_uploadename.setText("");
                        }
                    } else if (book.getBookStatus().equals("07")) {
                        // "07" hides the status and shows "标记已归还" with the reader's name; that
                        // button leads to the return confirmation dialog.
                        tv_book_giving.setVisibility(View.GONE);
                        tv_book_action.setVisibility(View.VISIBLE);
                        rel_load.setVisibility(View.VISIBLE);
                        tv_upload.setVisibility(View.VISIBLE);
                        tv_uploadename.setVisibility(View.VISIBLE);
                        tv_statu.setVisibility(View.GONE);
                        tv_book_action.setText("标记已归还");
                        tv_upload.setText("借阅者:");
                        if (!DataUtil.isEmpty(book.getCurrReaderUserName())) {
                            tv_uploadename.setText(book.getCurrReaderUserName());
                        } else {
                            tv_uploadename.setText("");
                        }
                    }
                    tvColletionDateTitle.setText("上传时间:");
                    if (book.getCreateTime() != null) {
                        tvUpdateDate.setText(book.getCreateTime());
                    } else {
                        tvUpdateDate.setText("");
                    }

                    // The handler picks its action from the button's current text, not from the
                    // status, so the labels set above and the strings compared here must stay
                    // identical. For example, a book in "02" shows "标记已赠送", so a tap opens
                    // ChooseFriendActivity with status "04". Nothing happens when the book id is
                    // null.
                    tv_book_action.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // View.findViewById returns the view itself when its id matches, so
                            // actionView is the pressed button.
                            actionView = (TextView) v.findViewById(R.id.tv_book_action);
                            if (book.getBookId() != null) {
                                if (actionView.getText().toString().equals("我要赠送")) {
                                    // Giving is offered without confirmation: status "00" moves
                                    // straight to "02".
                                    updateBookStatus(book.getBookId(), "02");
                                } else if (actionView.getText().toString().equals("标记已借出")) {
                                    // Handovers go through ChooseFriendActivity, which receives
                                    // the target status ("03" for lent, "04" for given) and the
                                    // book id.
                                    ChooseFriendActivity.start(activity, "03", book.getBookId());
                                } else if (actionView.getText().toString().equals("标记已赠送")) {
                                    ChooseFriendActivity.start(activity, "04", book.getBookId());
                                } else if (actionView.getText().toString().equals("标记已归还")) {
                                    // Return is the only action here with a confirmation dialog;
                                    // confirming sets the status back to "00".
                                    showConfirmDialog("您确定该书已归还吗?", book.getBookId(), "00");

                                }
                            }
                        }
                    });
                    tv_book_giving.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same self-lookup as the action button, so giveOrLendView is the
                            // pressed view.
                            giveOrLendView = (TextView) v.findViewById(R.id.tv_book_giving);
                            if (book.getBookId() != null) {
                                // Only "我要出借", shown for status "00", reacts here, and it moves
                                // the book to "01".
                                if (giveOrLendView.getText().toString().equals("我要出借")) {
                                    updateBookStatus(book.getBookId(), "01");
                                }
                            }
                        }
                    });
                } else if (category.equals("在借图书")) {
                    // "在借图书" rows label the date as a borrow time and hide the giving button and
                    // the status.
                    tvColletionDateTitle.setText("借阅时间:");
                    if (book.getCreateTime() != null) {
                        tvUpdateDate.setText(book.getCreateTime());
                    } else {
                        tvUpdateDate.setText("");
                    }
                    tv_statu.setVisibility(View.GONE);
                    tv_book_giving.setVisibility(View.GONE);
                    // Collection type "01" shows "馆藏", and any other non-empty type shows the
                    // uploader name. An empty type leaves the view's text unchanged.
                    if (!DataUtil.isEmpty(book.getCollectionType())) {
                        if (book.getCollectionType().equals("01")) {
                            tv_uploadename.setText("馆藏");
                        } else {
                            tv_uploadename.setText(book.getUploaderUserName());
                        }
                    }

                    // The button text follows the status: "03" or "04" give "确认已收到", "05" or "06"
                    // give "我要归还", and "07" shows "归还中".
                    if (book.getBookStatus().equals("03")
                            || book.getBookStatus().equals("04")) {
                        tv_book_action.setVisibility(View.VISIBLE);
                        tv_book_action.setText("确认已收到");
                    } else if (book.getBookStatus().equals("05")
                            || book.getBookStatus().equals("06")) {
                        tv_book_action.setVisibility(View.VISIBLE);
                        tv_book_action.setText("我要归还");
                    } else if (book.getBookStatus().equals("07")) {
                        tv_book_action.setVisibility(View.VISIBLE);
                        tv_book_action.setText("归还中");
                    }

                    // Confirming receipt and starting a return both require scanning the book. The
                    // tap derives the next status, stores it with the ISBN and id in the pending
                    // fields, registers scanResultHandler and starts the scanner. For a book in
                    // "04", pendingStatus becomes "06"; a scan equal to its ISBN then lets
                    // ConfirmClickListener call updateBookStatus(bookId, "06").
                    tv_book_action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (book.getBookStatus().equals("03")) {
                                pendingStatus = "05";
                            } else if (book.getBookStatus().equals("04")) {
                                pendingStatus = "06";
                            } else if (book.getBookStatus().equals("05")
                                    || book.getBookStatus().equals("06")) {
                                pendingStatus = "07";
                            }
                            // ISBN and id are taken from this row's book at tap time, so they
                            // match the book whose button was pressed.
                            pendingIsbn = book.getISBN();
                            pendingBookId = book.getBookId();
                            // the scanner reports the scanned ISBN back to scanResultHandler
                            Intent intent = new Intent(activity, MipcaActivityCapture.class);
                            // Only the IS_CALLBACK extra is sent; the expected ISBN stays in
                            // pendingIsbn and is compared in ScanResultHandler.
                            intent.putExtra("IS_CALLBACK", true);
                            // Set before startActivity, and again on every tap, so the application
                            // holds this adapter's handler whenever a scan is started from this
                            // list.
                            QYApplication.getInstance().setScanResultHandler(scanResultHandler);
                            activity.startActivity(intent);
                        }
                    });
                } else if (category.equals("好友书吧")) {
                    // "好友书吧" rows repeat the "淘书" rules: own uploads hide the lend button, the
                    // status code picks the label and the reader row, and the button sends a lend
                    // request.
                    tv_book_giving.setVisibility(View.GONE);

                    if (book.getUploaderId().equals(QYApplication
                            .getCurrentUserId())) {
                        tv_book_action.setVisibility(View.GONE);
                    } else {
                        tv_book_action.setVisibility(View.VISIBLE);
                        tv_book_action.setText("借书");
                    }

                    if (book.getBookStatus().equals("00")) {
                        tv_read.setVisibility(View.GONE);
                        tv_lent_read.setVisibility(View.GONE);
                        tv_statu.setText("未授权");
                        tv_book_action.setVisibility(View.GONE);
                        tv_upload.setText("上传者:");
                        if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                            tv_uploadename.setText(book.getUploaderUserName());
                        } else {
                            tv_uploadename.setText("");
                        }
                    } else {
                        if (book.getBookStatus().equals("01")) {
                            tv_read.setVisibility(View.GONE);
                            tv_lent_read.setVisibility(View.GONE);
                            tv_statu.setText("可出借");
                            tv_upload.setText("上传者:");
                            if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                                tv_uploadename.setText(book.getUploaderUserName());
                            } else {
                                tv_uploadename.setText("");
                            }
                            if (!book.getUploaderId().equals(QYApplication
                                    .getCurrentUserId())) {
                                tv_book_action.setVisibility(View.VISIBLE);
                            } else {
                                tv_book_action.setVisibility(View.GONE);
                            }
                        } else if (book.getBookStatus().equals("02")) {
                            tv_read.setVisibility(View.GONE);
                            tv_lent_read.setVisibility(View.GONE);
                            tv_statu.setText("可赠送");
                            tv_upload.setText("上传者:");
                            if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                                tv_uploadename.setText(book.getUploaderUserName());
                            } else {
                                tv_uploadename.setText("");
                            }
                            if (!book.getUploaderId().equals(QYApplication
                                    .getCurrentUserId())) {
                                tv_book_action.setVisibility(View.VISIBLE);
                            } else {
                                tv_book_action.setVisibility(View.GONE);
                            }
                        } else if (book.getBookStatus().equals("03")) {
                            tv_statu.setText("已出借");
                            tv_book_action.setVisibility(View.GONE);
                            tv_upload.setText("上传者:");
                            if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                                tv_uploadename.setText(book.getUploaderUserName());
                            } else {
                                tv_uploadename.setText("");
                            }
                            tv_read.setVisibility(View.VISIBLE);
                            tv_lent_read.setVisibility(View.VISIBLE);
                            tv_read.setText("借阅者:");
                            if (!DataUtil.isEmpty(book.getCurrReaderUserName())) {
                                tv_lent_read.setText(book.getCurrReaderUserName());
                            } else {
                                tv_lent_read.setText("");
                            }
                        } else if (book.getBookStatus().equals("04")) {
                            tv_statu.setText("已赠送");
                            tv_book_action.setVisibility(View.GONE);
                            tv_upload.setText("上传者:");
                            if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                                tv_uploadename.setText(book.getUploaderUserName());
                            } else {
                                tv_uploadename.setText("");
                            }
                            tv_read.setVisibility(View.VISIBLE);
                            tv_lent_read.setVisibility(View.VISIBLE);
                            tv_read.setText("借阅者:");
                            if (!DataUtil.isEmpty(book.getCurrReaderUserName())) {
                                tv_lent_read.setText(book.getCurrReaderUserName());
                            } else {
                                tv_lent_read.setText("");
                            }
                        } else if (book.getBookStatus().equals("05")) {
                            tv_statu.setText("已出借");
                            tv_book_action.setVisibility(View.GONE);
                            tv_upload.setText("上传者:");
                            if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                                tv_uploadename.setText(book.getUploaderUserName());
                            } else {
                                tv_uploadename.setText("");
                            }
                            tv_read.setVisibility(View.VISIBLE);
                            tv_lent_read.setVisibility(View.VISIBLE);
                            tv_read.setText("借阅者:");
                            if (!DataUtil.isEmpty(book.getCurrReaderUserName())) {
                                tv_lent_read.setText(book.getCurrReaderUserName());
                            } else {
                                tv_lent_read.setText("");
                            }
                        } else if (book.getBookStatus().equals("06")) {
                            tv_statu.setText("已赠送");
                            tv_book_action.setVisibility(View.GONE);
                            tv_upload.setText("上传者:");
                            if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                                tv_uploadename.setText(book.getUploaderUserName());
                            } else {
                                tv_uploadename.setText("");
                            }
                            tv_read.setVisibility(View.VISIBLE);
                            tv_lent_read.setVisibility(View.VISIBLE);
                            tv_read.setText("借阅者:");
                            if (!DataUtil.isEmpty(book.getCurrReaderUserName())) {
                                tv_lent_read.setText(book.getCurrReaderUserName());
                            } else {
                                tv_lent_read.setText("");
                            }
                        } else if (book.getBookStatus().equals("07")) {
                            tv_statu.setText("归还中");
                            tv_book_action.setVisibility(View.GONE);
                            tv_upload.setText("上传者:");
                            if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                                tv_uploadename.setText(book.getUploaderUserName());
                            } else {
                                tv_uploadename.setText("");
                            }
                            tv_read.setVisibility(View.VISIBLE);
                            tv_lent_read.setVisibility(View.VISIBLE);
                            tv_read.setText("借阅者:");
                            if (!DataUtil.isEmpty(book.getCurrReaderUserName())) {
                                tv_lent_read.setText(book.getCurrReaderUserName());
                            } else {
                                tv_lent_read.setText("");
                            }
                        }
                    }
                    // As in "淘书", collection type "01" replaces the uploader name with "馆藏" after
                    // the status branches.
                    if (!DataUtil.isEmpty(book.getCollectionType())) {
                        if (book.getCollectionType().equals("01")) {
                            tv_upload.setText("上传者:");
                            tv_uploadename.setText("馆藏");
                        }
                    }
                    tvColletionDateTitle.setText("上传时间:");
                    if (book.getCreateTime() != null) {
                        tvUpdateDate.setText(book.getCreateTime());
                    } else {
                        tvUpdateDate.setText("");
                    }

                    tv_book_action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestBookLend(book.getBookId(), book.getUploaderId());
                        }
                    });
                }

                // Only collection type "02" opens a profile. In "我的书" this view shows the reader,
                // elsewhere the uploader. A missing collection type ignores the tap.
                tv_uploadename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("02".equals(book.getCollectionType())) {
                            if (category.equals("我的书")) {
                                // 谁是借阅者，就传递该id
                                MyPersonInfoDetailActivity.start(activity, book.getCurrReaderId());
                            } else {
                                MyPersonInfoDetailActivity.start(activity, book.getUploaderId());
                            }
                        }
                    }
                });

                // The reader name opens that reader's profile only when a reader id exists; rows
                // without a reader ignore the tap.
                tv_lent_read.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DataUtil.isEmpty(book.getCurrReaderId())) {
                            MyPersonInfoDetailActivity.start(activity, book.getCurrReaderId());
                        }
                    }
                });
                // Tapping the whole row opens book details by ISBN, but only when the book has an
                // id.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (book.getBookId() != null) {
                            BookDetailsActivity.launch(activity, book.getISBN());
                        }
                    }
                });
            }
        }

        // Returns the bound row, whether recycled or newly inflated.
        return convertView;
    }

    /**
     * Builds a non-cancelable yes/no dialog in which only "确定" sends the status change and "取消"
     * just closes it. It is used for the return confirmation in "我的书".
     */
    private void showConfirmDialog(String title, final String bookId, final String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(title)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        updateBookStatus(bookId, status);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
        builder.create();
    }


    /**
     * Package-private and final so ConfirmClickListener can call it after a scan. It posts one
     * JSON object holding the book id, the new status code and the two last-known location values.
     * On success it broadcasts an intent with action "myoldbook"; the adapter's own lists and rows
     * are not changed here.
     */
    final void updateBookStatus(String bookId, String form) {

        Map<String, Object> mapParam = new HashMap<String, Object>();
        mapParam.put("bookId", bookId);
        mapParam.put("bookStatus", form);
        mapParam.put("latitude", AppUtil.lastLocation);
        mapParam.put("longitude", AppUtil.lastAddress);
        List<Map<String, Object>> listParam = new ArrayList<Map<String, Object>>();

        listParam.add(mapParam);
        // Gson renders the one-element list as a JSON array, for example
        // [{"bookId":"7","bookStatus":"02",...}], with key order set by the HashMap. The next step
        // keeps only the inner object, {"bookId":"7","bookStatus":"02",...}.
        String params = (new Gson()).toJson(listParam);
        // strip the surrounding brackets of the JSON array
        String bizParms = params.substring(1, params.length() - 1);

        HashMap<String, String> reqParam = new HashMap<String, String>();
        // The server receives that object string as the single form field "bizParms".
        reqParam.put("bizParms", bizParms);

        HttpHelper.postSigned(activity, "https://api.bookshare.example/userCenter/API/v3/Book/updateBookStatus.do", reqParam,
                new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    // A network failure shows the server-busy toast and changes nothing.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShort(activity,
                                R.string.server_is_busy);
                    }

                    public void handleResponse(String result) {
                        // A null body is ignored. A body that is not JSON, or that lacks errcode
                        // or errmsg, throws JSONException, which is only printed, so the user sees
                        // nothing.
                        if (null != result) {
                            try {
                                JSONObject resultObject = new JSONObject(result);
                                int errcode = resultObject.getInt("errcode");
                                String errmsg = resultObject.getString("errmsg");

                                // errcode 0 means success; any other code shows the server's
                                // errmsg as a toast.
                                if (errcode == 0) {
                                    Intent it = new Intent();
                                    it.setAction("myoldbook");
                                    activity.sendBroadcast(it);
                                } else {                                // 失败
                                    ToastUtil.showShort(activity, errmsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server to lend a book, using the same bizParms encoding as updateBookStatus but
     * without a status field. The uploader id is final so the success dialog can open that
     * uploader's profile.
     */
    private void requestBookLend(String bookId, final String uploaderId) {

        Map<String, Object> mapParam = new HashMap<String, Object>();
        mapParam.put("bookId", bookId);
        mapParam.put("latitude", AppUtil.lastLocation);
        mapParam.put("longitude", AppUtil.lastAddress);
        List<Map<String, Object>> listParam = new ArrayList<Map<String, Object>>();

        listParam.add(mapParam);
        String params = (new Gson()).toJson(listParam);
        String bizParms = params.substring(1, params.length() - 1);

        HashMap<String, String> reqParam = new HashMap<String, String>();
        reqParam.put("bizParms", bizParms);
        HttpHelper.postSigned(activity, "https://api.bookshare.example/userCenter/API/v3/Book/saveBookLendReq.do", reqParam,
                new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    public void handleResponse(String result) {
                        // Bodies that DataUtil.isEmpty reports as empty are ignored, and JSON
                        // errors are only printed.
                        if (!DataUtil.isEmpty(result)) {
                            try {
                                JSONObject resultObject = new JSONObject(result);
                                int errcode = resultObject.getInt("errcode");
                                String errmsg = resultObject.getString("errmsg");
                                // On success, a non-cancelable dialog offers "确定" to open the
                                // uploader's profile, while "取消" only closes it. Other codes show
                                // errmsg as a toast.
                                if (errcode == 0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setMessage("申请成功!你可以根据需要跟图书上传者商量借阅的相关细节").setCancelable(false)
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    MyPersonInfoDetailActivity.start(activity, uploaderId);
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            }).show();
                                    builder.create();
                                } else {
                                    ToastUtil.showShort(activity, errmsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Row holder used only by the "新书" branch. It is stored as the row's tag so a recycled row
     * skips the view lookups.
     */
    public class BookViewHolder {
        ImageView cover;
        TextView bookName;
        TextView author;
    }
}
