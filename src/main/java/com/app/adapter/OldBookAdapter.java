/*
 * Binds each of the user's uploaded books into a recycler row and runs the drifting (lending)
 * workflow from that row. convert fills in cover, title, author, counts and share code, then maps
 * the book's status code and holder to the label of a single action button. That button's click
 * handler reads the label back to choose the next step. Each step is a dialog, one of the popups
 * (DriftStatusPopup, GoodsAddrPopup, ExpressCodePopup) or updateBookStatus. updateBookStatus posts
 * a signed request and, on errcode 0, broadcasts the "myoldbook" action. The one Activity held
 * here backs every dialog, popup, screen launch and broadcast.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.activity.DriftingListActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.activity.PerfectBookActivity;
import com.app.activity.ReleaseDirftingCommentActivity;
import com.app.dialog.DriftStatusPopup;
import com.app.dialog.ExpressCodePopup;
import com.app.dialog.GoodsAddrPopup;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.OldBookList;
import com.database.bean.WanShanZiLiao;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.library.activity.BookDetailsActivity;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are OldBookList.ListEntity items; all layout lookups assume the item layout passed in as
 * layoutId contains every view id used in convert.
 */
public class OldBookAdapter extends BaseRecyclerAdapter<OldBookList.ListEntity> {

    /**
     * Kept as an Activity rather than a plain Context because the dialogs need getLayoutInflater,
     * and every screen launch, popup and broadcast goes through it.
     */
    private Activity activity;

    /**
     * The same Activity goes to the base adapter and to the field, so inflation and click handling
     * share one owner.
     */
    public OldBookAdapter(Activity context, ArrayList<OldBookList.ListEntity> datas, int layoutId) {
        super(context, datas, layoutId);
        activity = context;
    }

    /**
     * Runs on every bind, including recycled holders. Each branch therefore sets the visibility
     * and text it needs instead of relying on what a previous book left behind.
     */
    @Override
    protected void convert(RecyclerViewHolder holder, final OldBookList.ListEntity entity, int position) {
        LinearLayout linear_fapiao = holder.getView(R.id.linear_fapiao);
        LinearLayout linear_myshuba = holder.getView(R.id.rel_myshuba);
        ImageView img_book_conver = holder.getView(R.id.img_book_conver);
        TextView tv_book_title = holder.getView(R.id.tv_book_title);
        TextView tv_book_author = holder.getView(R.id.tv_book_author);
        TextView tv_book_upload_date = holder.getView(R.id.tv_book_upload_date);
        TextView tv_collection_count = holder.getView(R.id.tv_collection_count);
        TextView tv_jieyue_count = holder.getView(R.id.tv_jieyue_count);
        TextView tv_statu = holder.getView(R.id.tv_statu);
        final LinearLayout linear_jieyuezhe = holder.getView(R.id.linear_jieyuezhe);
        final TextView tv_jieyue_name = holder.getView(R.id.tv_jieyue_name);
        LinearLayout linear_drifting_code = holder.getView(R.id.linear_drifting_code);
        TextView tv_drifting_code = holder.getView(R.id.tv_drifting_code);
        // These are fixed on each bind: the drifting detail row and tv_jieyue are always hidden
        // and linear_fapiao is always shown, so every row presents the owner's action area.
        holder.getView(R.id.rel_drifting_detail).setVisibility(View.GONE);
        linear_fapiao.setVisibility(View.VISIBLE);
        TextView tv_jieyue = holder.getView(R.id.tv_jieyue);
        tv_jieyue.setVisibility(View.GONE);
        final TextView tv_fapiao_action = holder.getView(R.id.tv_fapiao_action);
        // A null or empty thumbnail URL falls back to the bundled default cover. The else branch
        // matters because a recycled ImageView would otherwise keep another book's cover.
        if (entity.getThumbnailUrl() != null && !"".equals(entity.getThumbnailUrl())) {
            ImageLoader2.displayImage(entity.getThumbnailUrl(), img_book_conver, ImageLoader2.defaultOptions);
        } else {
            img_book_conver.setImageResource(R.drawable.pic_default_book);
        }
        // A null author still writes the label prefix, so the row never shows the text "null" and
        // never keeps a recycled value.
        if (entity.getAuthors() != null) {
            tv_book_author.setText("作者：" + entity.getAuthors());
        } else {
            tv_book_author.setText("作者：");
        }
        if (!DataUtil.isEmpty(entity.getTitle())) {
            tv_book_title.setText(entity.getTitle());
        } else {
            tv_book_title.setText("");
        }
        // The counts are concatenated as they come from the entity, with no formatting or null
        // check.
        tv_collection_count.setText("收藏：" + entity.getCollectionCount());
        tv_jieyue_count.setText("借阅：" + entity.getLendCount());
        if (entity.getCreateTime() != null) {
            tv_book_upload_date.setText("上传时间：" + entity.getCreateTime().toString());
        } else {
            tv_book_upload_date.setText("上传时间：");
        }
        //设置漂流
        if (!DataUtil.isEmpty(entity.getBookShareCode())) {
            linear_drifting_code.setVisibility(View.VISIBLE);
            tv_drifting_code.setText(entity.getBookShareCode());
        } else {
            linear_drifting_code.setVisibility(View.GONE);
        }
        //设置按钮状态
        if (!DataUtil.isEmpty(entity.getHasPersonId())) {
            if (!QYApplication.getCurrentUserId().equals(entity.getHasPersonId())) {
                tv_statu.setVisibility(View.VISIBLE);
                tv_fapiao_action.setVisibility(View.VISIBLE);
                linear_jieyuezhe.setVisibility(View.INVISIBLE);
                tv_fapiao_action.setText("取消漂流");
                tv_statu.setText("已借出");
            } else {
                // Status table: "00" offers "发起漂流", "01" and "03" offer "取消漂流", "02" offers
                // "确认发出", "05" shows the current reader, "06" shows the reader and offers "确认收货",
                // and "-1" offers "完善资料". Any other code hides both the status text and the
                // button. getBookStatus must be non-null here, or equals throws.
                if (entity.getBookStatus().equals("00")) {
                    tv_statu.setVisibility(View.GONE);
                    tv_fapiao_action.setVisibility(View.VISIBLE);
                    linear_jieyuezhe.setVisibility(View.INVISIBLE);
                    tv_fapiao_action.setText("发起漂流");
                } else if (entity.getBookStatus().equals("01")) {
                    tv_statu.setVisibility(View.GONE);
                    tv_fapiao_action.setVisibility(View.VISIBLE);
                    linear_jieyuezhe.setVisibility(View.INVISIBLE);
                    tv_fapiao_action.setText("取消漂流");
                } else if (entity.getBookStatus().equals("02")) {
                    tv_statu.setVisibility(View.GONE);
                    tv_fapiao_action.setVisibility(View.VISIBLE);
                    linear_jieyuezhe.setVisibility(View.INVISIBLE);
                    tv_fapiao_action.setText("确认发出");
                } else if (entity.getBookStatus().equals("03")) {
                    tv_statu.setVisibility(View.VISIBLE);
                    tv_fapiao_action.setVisibility(View.VISIBLE);
                    linear_jieyuezhe.setVisibility(View.INVISIBLE);
                    tv_fapiao_action.setText("取消漂流");
                    tv_statu.setText("已借出");
                } else if (entity.getBookStatus().equals("05")) {//已收货
                    tv_statu.setVisibility(View.VISIBLE);
                    tv_fapiao_action.setVisibility(View.VISIBLE);
                    linear_jieyuezhe.setVisibility(View.VISIBLE);
                    tv_statu.setText("已收货");
                    tv_fapiao_action.setText("取消漂流");
                    if (!DataUtil.isEmpty(entity.getCurrReaderUserName())) {
                        tv_jieyue_name.setText(entity.getCurrReaderUserName());
                    } else {
                        tv_jieyue_name.setText("");
                    }
                } else if (entity.getBookStatus().equals("06")) {//归还
                    tv_statu.setVisibility(View.VISIBLE);
                    tv_fapiao_action.setVisibility(View.VISIBLE);
                    linear_jieyuezhe.setVisibility(View.VISIBLE);
                    tv_statu.setText("归还中");
                    tv_fapiao_action.setText("确认收货");
                    if (!DataUtil.isEmpty(entity.getCurrReaderUserName())) {
                        tv_jieyue_name.setText(entity.getCurrReaderUserName());
                    } else {
                        tv_jieyue_name.setText("");
                    }
                } else if (entity.getBookStatus().equals("-1")) {//未完善
                    tv_statu.setVisibility(View.GONE);
                    tv_fapiao_action.setVisibility(View.VISIBLE);
                    linear_jieyuezhe.setVisibility(View.INVISIBLE);
                    tv_fapiao_action.setText("完善资料");
                } else {
                    tv_statu.setVisibility(View.GONE);
                    tv_fapiao_action.setVisibility(View.GONE);
                }
            }
        } else {
            // This is the same status table as the current-holder branch above, applied when
            // hasPersonId is empty.
            if (entity.getBookStatus().equals("00")) {
                tv_statu.setVisibility(View.GONE);
                tv_fapiao_action.setVisibility(View.VISIBLE);
                linear_jieyuezhe.setVisibility(View.INVISIBLE);
                tv_fapiao_action.setText("发起漂流");
            } else if (entity.getBookStatus().equals("01")) {
                tv_statu.setVisibility(View.GONE);
                tv_fapiao_action.setVisibility(View.VISIBLE);
                linear_jieyuezhe.setVisibility(View.INVISIBLE);
                tv_fapiao_action.setText("取消漂流");
            } else if (entity.getBookStatus().equals("02")) {
                tv_statu.setVisibility(View.GONE);
                tv_fapiao_action.setVisibility(View.VISIBLE);
                linear_jieyuezhe.setVisibility(View.INVISIBLE);
                tv_fapiao_action.setText("确认发出");
            } else if (entity.getBookStatus().equals("03")) {
                tv_statu.setVisibility(View.VISIBLE);
                tv_fapiao_action.setVisibility(View.VISIBLE);
                linear_jieyuezhe.setVisibility(View.INVISIBLE);
                tv_statu.setText("已借出");
                tv_fapiao_action.setText("取消漂流");
            } else if (entity.getBookStatus().equals("05")) {//已收货
                tv_statu.setVisibility(View.VISIBLE);
                tv_fapiao_action.setVisibility(View.VISIBLE);
                linear_jieyuezhe.setVisibility(View.VISIBLE);
                tv_statu.setText("已收货");
                tv_fapiao_action.setText("取消漂流");
                if (!DataUtil.isEmpty(entity.getCurrReaderUserName())) {
                    tv_jieyue_name.setText(entity.getCurrReaderUserName());
                } else {
                    tv_jieyue_name.setText("");
                }
            } else if (entity.getBookStatus().equals("06")) {//归还
                tv_statu.setVisibility(View.VISIBLE);
                tv_fapiao_action.setVisibility(View.VISIBLE);
                linear_jieyuezhe.setVisibility(View.VISIBLE);
                tv_statu.setText("归还中");
                tv_fapiao_action.setText("确认收货");
                if (!DataUtil.isEmpty(entity.getCurrReaderUserName())) {
                    tv_jieyue_name.setText(entity.getCurrReaderUserName());
                } else {
                    tv_jieyue_name.setText("");
                }
            } else if (entity.getBookStatus().equals("-1")) {//未完善
                tv_statu.setVisibility(View.GONE);
                tv_fapiao_action.setVisibility(View.VISIBLE);
                linear_jieyuezhe.setVisibility(View.INVISIBLE);
                tv_fapiao_action.setText("完善资料");
            } else {
                tv_statu.setVisibility(View.GONE);
                tv_fapiao_action.setVisibility(View.GONE);
            }
        }
        // This runs after the status table, so a non-empty lend person name forces the reader row
        // visible. It overrides the INVISIBLE set above and fills in the current reader's name, or
        // blank.
        if (!DataUtil.isEmpty(entity.getLendPersonUserName())) {
            linear_jieyuezhe.setVisibility(View.VISIBLE);
            if (!DataUtil.isEmpty(entity.getCurrReaderUserName())) {
                tv_jieyue_name.setText(entity.getCurrReaderUserName());
            } else {
                tv_jieyue_name.setText("");
            }
        }

        // The action is chosen from the button text set during binding, not from bookStatus, so
        // these strings must match the labels in the table exactly. Only the last case checks
        // bookStatus "00" instead of text.
        tv_fapiao_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认收货
                if (tv_fapiao_action.getText().toString().trim().equals("确认收货")) {
                    // Passes "00" as the status. showConfirmDialog routes "00" to GoodsAddrPopup
                    // with only the book id, so the lend person id given here does not reach that
                    // popup.
                    showConfirmDialog(tv_fapiao_action, "您确定该书已归还吗?", entity.getBookId(), entity.getLendPersonId(), "00");
                } else if (tv_fapiao_action.getText().toString().trim().equals("取消漂流")) {
                    showConfirmDialog(tv_fapiao_action, "您确定取消该书漂流吗?", entity.getBookId(), "", "00");
                } else if (tv_fapiao_action.getText().toString().trim().equals("确认发出")) {
                    // The borrow dialog offers two ways to send the book; its face-to-face choice
                    // posts status "03" straight away.
                    showBorrowDialog(tv_fapiao_action, entity.getBookId(), entity.getLendPersonId(), "03");
                } else if (tv_fapiao_action.getText().toString().trim().equals("完善资料")) {
                    // Hands the whole entity to the completion screen, so no network call happens
                    // here.
                    PerfectBookActivity.start(activity, entity);
                } else if (entity.getBookStatus().equals("00")) {//发起漂流
                    // The literal "我的书吧" goes in as the third argument; showBookShareNotice passes
                    // it on as bookStatus to DriftStatusPopup.
                    showBookShareNotice(tv_fapiao_action, entity.getBookId(), "我的书吧");
                }
            }
        });
        tv_jieyue_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile of getCurrReaderId, even when the name shown above is blank.
                MyPersonInfoDetailActivity.start(activity, entity.getCurrReaderId());
            }
        });
        linear_myshuba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Book details are looked up by ISBN, not by book id.
                BookDetailsActivity.launch(activity, entity.getISBN());
            }
        });
        holder.getView(R.id.tv_piaoliu_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists drifting records filtered only by this book's id; the other two arguments
                // are left empty.
                DriftingListActivity.launch(activity, "", entity.getBookId(), "");
            }
        });
        holder.getView(R.id.tv_fapiao_qiangli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A drift comment needs a share record, so an empty shareRecordId shows a short
                // toast telling the user to start a drift first.
                if (!DataUtil.isEmpty(entity.getShareRecordId())) {
                    ReleaseDirftingCommentActivity.startWithFlag(activity, entity.getShareRecordId(), true);
                } else {
                    ToastUtil.showShort(activity, "请先发起漂流");
                }
            }
        });
    }

    /**
     * 借阅对话框
     */
    private void showBorrowDialog(View view, String bookId, String lendPersonId, String bookStatus) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.borrow_dialog, null);
        // Inflated with a null parent, so the dialog supplies the root's layout. show() must come
        // before the findViewById calls below, because AlertDialog creates its content views only
        // when it is created or shown.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setCancelable(true).show();
        dialog.findViewById(R.id.tv_borrow_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Face-to-face hand-over posts the status update directly, then closes the dialog.
                updateBookStatus(bookId, lendPersonId, bookStatus);
                dialog.dismiss();
            }
        });
        TextView tv_borrow_kuaidi = dialog.findViewById(R.id.tv_borrow_kuaidi);
        tv_borrow_kuaidi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The courier choice hands off to ExpressCodePopup, anchored to the action button
                // and given the book and lend person ids. This dialog only routes and then closes.
                new ExpressCodePopup(activity, view, bookId, lendPersonId);
                dialog.dismiss();
            }
        });
    }

    /**
     * 对话框
     */
    private void showConfirmDialog(final View view, String msg, final String bookId,
                                   final String lendPersonId, final String bookStatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg).setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both callers in this adapter pass "00", which opens GoodsAddrPopup with
                        // the "取消漂流" text instead of updating the status. Only other status values
                        // reach updateBookStatus from here.
                        if (bookStatus.equals("00")) {
                            new GoodsAddrPopup(activity, view, bookId, "取消漂流");
                        } else {
                            updateBookStatus(bookId, lendPersonId, bookStatus);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel just closes the dialog; no request is sent.
                dialog.cancel();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * 发起漂流，弹出对话框提示用户编辑书吧
     */

    private void showBookShareNotice(final View view, final String bookId, final String bookStatus) {
        // Requests the dictionary entry with type "book" and key "bookShare01", so a notice can be
        // shown before the drift starts.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "book");
        params.put("key", "bookShare01");
        // Every failure path opens DriftStatusPopup anyway: network error, bad JSON, non-zero
        // errcode, empty list or empty dicValue. The notice therefore never blocks starting a
        // drift.
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/commen/getBaseDict.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleDict((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                new DriftStatusPopup(activity, view, bookId, bookStatus);
            }

            public void handleDict(String response) {
                // A response that DataUtil.isEmpty accepts ends here with nothing shown at all,
                // unlike the other failure paths.
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    WanShanZiLiao asordEntity;
                    try {
                        // A body Gson cannot parse is caught, and the flow falls through to the
                        // popup as if no notice existed.
                        asordEntity = gson.fromJson(response, WanShanZiLiao.class);
                    } catch (JsonParseException e) {
                        new DriftStatusPopup(activity, view, bookId, bookStatus);
                        return;
                    }
                    if (asordEntity.getErrcode() == 0) {
                        List<WanShanZiLiao.DataBean> mList = asordEntity.getData();
                        if (!DataUtil.isEmpty(mList)) {
                            // Only the first dictionary entry is used; any further entries are
                            // ignored.
                            WanShanZiLiao.DataBean dataBean = mList.get(0);
                            if (!DataUtil.isEmpty(dataBean.getDicValue())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                // Set to not cancelable, so the user must choose. Confirm
                                // continues to DriftStatusPopup and cancel drops the drift start.
                                builder.setMessage(dataBean.getDicValue()).setCancelable(false)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                new DriftStatusPopup(activity, view, bookId, bookStatus);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                builder.create();
                                builder.show();
                            } else {
                                new DriftStatusPopup(activity, view, bookId, bookStatus);
                            }
                        } else {
                            new DriftStatusPopup(activity, view, bookId, bookStatus);
                        }
                    } else {
                        new DriftStatusPopup(activity, view, bookId, bookStatus);
                    }
                }
            }
        });
    }

    /**
     * 用户对图书 收货方/发货方 状态的改变
     */
    private void updateBookStatus(String bookId, String lendPersonId, String bookStatus) {

        // Builds one object holding bookId, bookStatus, an optional lendPersonId, and the AppUtil
        // lastLocation and lastAddress values under the latitude and longitude keys.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bookId", bookId);
        map.put("bookStatus", bookStatus);
        // An empty lend person id is left out of the request rather than sent as an empty value.
        if (!DataUtil.isEmpty(lendPersonId)) {
            map.put("lendPersonId", lendPersonId);
        }
        map.put("latitude", AppUtil.lastLocation);
        map.put("longitude", AppUtil.lastAddress);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(map);

        Gson gson = new Gson();
        // Serialises the one-element list and then strips the outer array, leaving the bare object
        // as the bizParms string. For example, [{"bookId":"7","bookStatus":"03"}] becomes
        // {"bookId":"7","bookStatus":"03"}.
        String temp = gson.toJson(list);
        // strip the surrounding brackets of the JSON array
        temp = temp.substring(1, temp.length() - 1);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bizParms", temp);

        // Signed POST; a network failure shows only the server-busy toast and changes nothing
        // locally.
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/Book/updateBookStatus.do",
                params, new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleStatus((String) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShort(activity, R.string.server_is_busy);
                    }

                    public void handleStatus(String response) {
                        // On errcode 0 the "myoldbook" broadcast lets listeners refresh, and the
                        // server's errmsg is toasted whether or not the call succeeded. A body
                        // that is not JSON, or lacks errcode or errmsg, is only logged and shows
                        // no toast.
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int errcode = obj.getInt("errcode");
                                String msg = obj.getString("errmsg");
                                if (errcode == 0) {
                                    Intent intent = new Intent();
                                    intent.setAction("myoldbook");
                                    activity.sendBroadcast(intent);
                                }
                                ToastUtil.showShort(activity, msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
