/*
 * Shows the user's drifting-book list in a recycler view and handles the borrow action on a row.
 * Each row is drawn either as a recommendation or as a drifted book, then gets a status label and
 * a horizontal chain of people built by RalationAdapter. Unless listType is the search list, rows
 * also get a day header that depends on comparing each item's date with the previous item's date.
 * Tapping the clickable status label runs showTipDialog, which fetches a notice from the server
 * before opening GoodsAddrPopup; tapping the row opens the drift detail screen.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.DriftingCommentDetailActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.dialog.GoodsAddrPopup;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.view.NoScrollGridView;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.AppUtil;
import com.database.bean.DriftingMyList;
import com.database.bean.DriftingMyList.ListBean;
import com.database.bean.DriftingMyList.ListBean.BookRecommendBean;
import com.database.bean.WanShanZiLiao;
import com.emoji.util.EmojiconTextView;
import com.google.gson.Gson;
import com.velsanor.activities.ImagePagerActivity;
import com.velsanor.activities.TableDemoActivity;
import com.velsanor.adapter.LimitedPictureGridAdapter;
import com.jaldatia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DriftingMyAdapter extends BaseRecyclerAdapter<DriftingMyList.ListBean> {

    private Activity activity;
    /**
     * The same list the base adapter binds; convert reads the previous element from it to decide
     * whether a row starts a new day.
     */
    private ArrayList<ListBean> list;
    /**
     * Compared with the search-list title string; rows in that list get no day headers.
     */
    private String listType;

    public DriftingMyAdapter(Activity activity, ArrayList<ListBean> list, int layout, String listType) {
        super(activity, list, layout);
        this.activity = activity;
        this.list = list;
        this.listType = listType;
    }

    @Override
    protected void convert(RecyclerViewHolder viewHolder, final ListBean bean, final int position) {
        LinearLayout linear_drifting_list = viewHolder.getView(R.id.linear_drifting_list);
        ImageView drifting_bookconver = (ImageView) viewHolder.getView(R.id.drifting_bookconver);
        TextView tv_book_drifting_name = (TextView) viewHolder.getView(R.id.tv_book_drifting_name);
        TextView tv_book_drifting_author = (TextView) viewHolder.getView(R.id.tv_book_drifting_author);
        TextView tv_book_drifting_firstname = (TextView) viewHolder.getView(R.id.tv_book_drifting_firstname);
        TextView tv_drifting_date = (TextView) viewHolder.getView(R.id.tv_drifting_date);
        final TextView tv_statu_list = (TextView) viewHolder.getView(R.id.tv_jieyue_list);
        TextView tv_befor_statu = (TextView) viewHolder.getView(R.id.tv_statu_list);
        NoScrollGridView drifting_persion = (NoScrollGridView) viewHolder.getView(R.id.drifting_persion);
        View line_long = viewHolder.getView(R.id.line_long);
        View line_short = viewHolder.getView(R.id.line_short);
        RelativeLayout rel_piaoshu = viewHolder.getView(R.id.rel_piaoshu);
        RelativeLayout rel_tuijian = viewHolder.getView(R.id.rel_tuijian);
        ImageView drifting_bookconver_tj = viewHolder.getView(R.id.drifting_bookconver_tj);
        TextView tv_tj_title = viewHolder.getView(R.id.tv_tj_title);
        EmojiconTextView tv_tj_context = viewHolder.getView(R.id.tv_tj_context);
        NoScrollGridView drifting_comment_pics = viewHolder.getView(R.id.tv_drifting_comment_pics);
        ImageView img_has_tuijian = viewHolder.getView(R.id.img_has_tuijian);

        // A non-empty recommendation switches the row to the recommendation section: cover, title,
        // text and picture grid, with the drifted-book section hidden.
        if (!DataUtil.isEmpty(bean.getBookRecommend())) {
            rel_piaoshu.setVisibility(View.GONE);
            rel_tuijian.setVisibility(View.VISIBLE);
            final BookRecommendBean recommend = bean.getBookRecommend();
            if (recommend.isCheckRecommend()) {
                img_has_tuijian.setVisibility(View.VISIBLE);
            } else {
                img_has_tuijian.setVisibility(View.GONE);
            }
            if (!DataUtil.isEmpty(bean.getThumbnailPath())) {
                ImageLoader2.loadImage(bean.getThumbnailPath(), drifting_bookconver_tj, ImageLoader2.displayOptions);
            } else {
                drifting_bookconver_tj.setImageResource(R.drawable.pic_default_book);
            }
            if (!DataUtil.isEmpty(bean.getBookName()))
                tv_tj_title.setText("《" + bean.getBookName() + "》");
            else
                tv_tj_title.setText("");

            if (!DataUtil.isEmpty(recommend.getContent())) {
                tv_tj_context.setText(recommend.getContent());
            } else {
                tv_tj_context.setText("");
            }
            // The column count follows the image count: one column for one image, two for two,
            // three for three or more.
            if (!DataUtil.isEmpty(recommend.getImgs())) {
                if (recommend.getImgs().size() == 1)
                    drifting_comment_pics.setNumColumns(1);
                else if (recommend.getImgs().size() == 2)
                    drifting_comment_pics.setNumColumns(2);
                else
                    drifting_comment_pics.setNumColumns(3);
                drifting_comment_pics.setVisibility(View.VISIBLE);
                drifting_comment_pics.setAdapter(new LimitedPictureGridAdapter(activity, recommend.getImgs()));
                // This position belongs to the picture grid, so the pager opens at the tapped
                // picture; it receives a new ArrayList filled from the image list.
                drifting_comment_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ArrayList<String> data = new ArrayList<>();
                        data.addAll(recommend.getImgs());
                        ImagePagerActivity.start(activity, data, position);
                    }
                });
            } else {
                drifting_comment_pics.setVisibility(View.GONE);
            }
        } else {
            rel_piaoshu.setVisibility(View.VISIBLE);
            rel_tuijian.setVisibility(View.GONE);
            if (!DataUtil.isEmpty(bean.getThumbnailPath())) {
                ImageLoader2.loadImage(bean.getThumbnailPath(), drifting_bookconver, ImageLoader2.displayOptions);
            } else {
                drifting_bookconver.setImageResource(R.drawable.pic_default_book);
            }

            if (!DataUtil.isEmpty(bean.getBookName()))
                tv_book_drifting_name.setText("《" + bean.getBookName() + "》");
            else
                tv_book_drifting_name.setText("");

            // A missing author or first uploader shows the label with the unknown text rather than
            // a blank line.
            if (!DataUtil.isEmpty(bean.getAuthors()))
                tv_book_drifting_author.setText("作者：" + bean.getAuthors());
            else
                tv_book_drifting_author.setText("作者：未知");
            if (!DataUtil.isEmpty(bean.getUploaderName()))
                tv_book_drifting_firstname.setText("首漂：" + bean.getUploaderName());
            else
                tv_book_drifting_firstname.setText("首漂：未知");
        }

        // Status is shown only when both the code and the name exist. Open shares with code "01"
        // use the clickable label, except for the current user's own upload, where both labels are
        // hidden. Code "00" and any other code use the plain label, and closed shares show a fixed
        // ended text in the plain label.
        if (!DataUtil.isEmpty(bean.getBookStatus()) && !DataUtil.isEmpty(bean.getBookStatusName())) {
            if (!bean.isShareClose()) {
                if ("01".equals(bean.getBookStatus())) {
                    if (!DataUtil.isEmpty(bean.getUploaderId())) {
                        if (bean.getUploaderId().equals(QYApplication.getCurrentUserId())) {
                            tv_statu_list.setVisibility(View.GONE);
                            tv_befor_statu.setVisibility(View.GONE);
                        } else {
                            tv_statu_list.setVisibility(View.VISIBLE);
                            tv_befor_statu.setVisibility(View.GONE);
                            tv_statu_list.setText(bean.getBookStatusName());
                        }
                    } else {
                        tv_statu_list.setVisibility(View.VISIBLE);
                        tv_befor_statu.setVisibility(View.GONE);
                        tv_statu_list.setText(bean.getBookStatusName());
                    }
                } else if ("00".equals(bean.getBookStatus())) {
                    tv_statu_list.setVisibility(View.GONE);
                    tv_befor_statu.setVisibility(View.VISIBLE);
                    tv_befor_statu.setText(bean.getBookStatusName());
                } else {
                    tv_statu_list.setVisibility(View.GONE);
                    tv_befor_statu.setVisibility(View.VISIBLE);
                    tv_befor_statu.setText(bean.getBookStatusName());
                }
            } else {
                tv_statu_list.setVisibility(View.GONE);
                tv_befor_statu.setVisibility(View.VISIBLE);
                tv_befor_statu.setText("已结束");
            }
        } else {
            tv_statu_list.setVisibility(View.GONE);
            tv_befor_statu.setVisibility(View.GONE);
        }

        // The relation chain gets a new adapter on every bind; an empty chain hides the grid.
        if (!DataUtil.isEmpty(bean.getRalationVO())) {
            drifting_persion.setVisibility(View.VISIBLE);
            RalationAdapter adapter = new RalationAdapter(bean.getRalationVO());
            drifting_persion.setAdapter(adapter);
        } else {
            drifting_persion.setVisibility(View.GONE);
        }

        // Days are compared as yyyyMMdd integers. A row shows its header and the long line only
        // when its day differs from the previous row's day. Same-day rows show the short line, and
        // their header is INVISIBLE, so it still takes up space and the columns stay aligned.
        if (!listType.equals("搜索漂书清单")) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("dd");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd");
            int curday = Integer.valueOf(format2.format(new Date(System.currentTimeMillis())));
            int day = Integer.valueOf(format2.format(new Date(bean.getCreateTime())));
            // The first row is compared against today, so a first row from today counts as the
            // same day.
            int lastday = position == 0 ? curday : Integer.valueOf(format2.format(new Date(list.get(position - 1).getCreateTime())));
            Date temp = null;
            // When createTime is 0, temp stays null and a row that needs a month-day header gets
            // empty text instead.
            if (bean.getCreateTime() != 0) {
                temp = new Date(bean.getCreateTime());
                calendar.setTime(temp);
            }
            // Rows from today get the today label, and the first row always shows its header even
            // when it would otherwise be hidden.
            if (curday == day) {
                tv_drifting_date.setText("今天");
                if (day == lastday) {
                    line_long.setVisibility(View.GONE);
                    line_short.setVisibility(View.VISIBLE);
                    tv_drifting_date.setVisibility(View.INVISIBLE);
                } else {
                    line_long.setVisibility(View.VISIBLE);
                    line_short.setVisibility(View.GONE);
                    tv_drifting_date.setVisibility(View.VISIBLE);
                }
                if (position == 0)
                    tv_drifting_date.setVisibility(View.VISIBLE);
            } else {
                if (day == lastday) {
                    tv_drifting_date.setVisibility(View.INVISIBLE);
                    line_short.setVisibility(View.VISIBLE);
                    line_long.setVisibility(View.GONE);
                } else {
                    tv_drifting_date.setVisibility(View.VISIBLE);
                    line_long.setVisibility(View.VISIBLE);
                    line_short.setVisibility(View.GONE);
                    // The yesterday label is chosen when the integer days differ by exactly one.
                    // Otherwise the header is month-day: Calendar months start at 0, hence the +1,
                    // and the day comes from the "dd" format.
                    if (curday - day == 1)
                        tv_drifting_date.setText("昨天");
                    else if (temp != null)
                        tv_drifting_date.setText((calendar.get(Calendar.MONTH) + 1) + "-" + format.format(temp));
                    else
                        tv_drifting_date.setText("");
                }
            }
            // The first row never shows a separator line, whatever the day comparison set above.
            if (position == 0) {
                line_short.setVisibility(View.GONE);
                line_long.setVisibility(View.GONE);
            }
        } else {
            // Search lists hide the date column and separate rows with the long line only.
            tv_drifting_date.setVisibility(View.GONE);
            line_short.setVisibility(View.GONE);
            line_long.setVisibility(View.VISIBLE);
            if (position == 0) {
                line_short.setVisibility(View.GONE);
                line_long.setVisibility(View.GONE);
            }
        }
        tv_statu_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup targets the person currently holding the book when one is recorded,
                // and falls back to the uploader otherwise.
                String personId = "";
                if (!DataUtil.isEmpty(bean.getHasPersonId()))
                    personId = bean.getHasPersonId();
                else
                    personId = bean.getUploaderId();
                showTipDialog(tv_statu_list, bean.getShareRecordId(), personId);
            }
        });
        linear_drifting_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the detail screen for this share record and drift detail id.
                DriftingCommentDetailActivity.start(activity, bean.getShareRecordId(), bean.getDriftDetailId());
            }
        });

    }

    /**
     * List adapter for the chain of people on a row. getItem returns null and getItemId returns 0,
     * so rows are bound directly from items by position.
     */
    class RalationAdapter extends BaseAdapter {
        private List<ListBean.RalationVO> items;

        public RalationAdapter(List<ListBean.RalationVO> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when the grid supplies no recycled view to reuse.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.lend_persion_chain, null);
            }
            LinearLayout linear_lend_persion = BaseViewHolder.get(convertView, R.id.linear_lend_persion);
            RoundImageView img_persion_lend = BaseViewHolder.get(convertView, R.id.img_persion_lend);
            TextView tv_lend_context = BaseViewHolder.get(convertView, R.id.tv_lend_context);
            View line_right = BaseViewHolder.get(convertView, R.id.line_right);
            RelativeLayout rel_peo = BaseViewHolder.get(convertView, R.id.rel_peo);
            // The right-hand connecting line is hidden on the last person so that the chain ends
            // there.
            if (position == (items.size() - 1))
                line_right.setVisibility(View.GONE);
            // The first person sits flush left; each later person gets a 10 dp left margin,
            // converted to pixels for this device.
            if (position == 0)
                AppUtil.setMargins2(rel_peo, 0, 0, 0, 0);
            else
                AppUtil.setMargins2(rel_peo, TableDemoActivity.dpToPx(activity, 10), 0, 0, 0);
            // Each avatar falls back to the default head image when it has no photo path, and a
            // missing relation text clears the label.
            final ListBean.RalationVO ralation = items.get(position);
            if (!DataUtil.isEmpty(ralation.getPersonPhoto())) {
                ImageLoader2.loadHeadImage(ralation.getPersonPhoto(), img_persion_lend);
            } else {
                img_persion_lend.setImageResource(R.drawable.pic_default_head);
            }
            if (!DataUtil.isEmpty(ralation.getParentRalation()))
                tv_lend_context.setText(ralation.getParentRalation());
            else
                tv_lend_context.setText("");
            // Tapping a person opens that person's profile.
            linear_lend_persion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyPersonInfoDetailActivity.start(activity, ralation.getPersonId());
                }
            });

            return convertView;
        }

    }

    /**
     * Posts a signed request for the dictionary entry with type "book" and key "bookShare02"
     * before opening GoodsAddrPopup for the given anchor view, person and share record. A network
     * error opens the popup directly, and an empty response body opens nothing at all.
     */
    private void showTipDialog(final View view, final String driftId, final String personId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "book");
        params.put("key", "bookShare02");
        HttpHelper.postSigned(activity, "http://api.example/userCenter/API/commen/getBaseDict.do?", params, new StringCallback() {

            @Override
            public void onResponse(Object response) {
                showTip((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                new GoodsAddrPopup(activity, view, personId, driftId);
            }

            public void showTip(String str) {
                if (!DataUtil.isEmpty(str)) {
                    // An errcode of 0 with a non-empty dicValue in the first entry shows a dialog
                    // that cannot be cancelled; its positive button opens the popup and its
                    // negative button only closes it. Every other non-empty response opens the
                    // popup at once.
                    WanShanZiLiao tips = new Gson().fromJson(str, WanShanZiLiao.class);
                    if (tips.getErrcode() == 0) {
                        List<WanShanZiLiao.DataBean> list = tips.getData();
                        if (!DataUtil.isEmpty(list)) {
                            WanShanZiLiao.DataBean bean = list.get(0);
                            if (!DataUtil.isEmpty(bean.getDicValue())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(bean.getDicValue())
                                        .setCancelable(false)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                new GoodsAddrPopup(activity, view, personId, driftId);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // User cancelled the dialog
                                                dialog.cancel();
                                            }
                                        }).show();
                                builder.create();
                            } else {
                                new GoodsAddrPopup(activity, view, personId, driftId);
                            }
                        } else {
                            new GoodsAddrPopup(activity, view, personId, driftId);
                        }
                    } else {
                        new GoodsAddrPopup(activity, view, personId, driftId);
                    }
                }
            }
        });

    }
}
