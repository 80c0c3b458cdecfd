/*
 * Binds the rows of a book lending history list and drives the status changes a user can make from
 * them. convert fills in the cover, title, author, date and holder, then uses bookStatus together
 * with lendStatus to show either a plain status label or a clickable action text. Clicking the
 * action maps the row's status to a next status, stores isbn, bookId and bookStatus in fields, and
 * opens one of four dialog flows. Each flow that completes ends in updateBookStatus, which posts
 * the change and, on errcode 0, broadcasts an Intent whose action is sourceFragment. Because
 * updateBookStatus and IsbnScanHandler read those fields rather than parameters, they see the
 * values from the most recent action click.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.activity.DriftingListActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.dialog.DriftStatusPopup;
import com.app.dialog.ExpressCodePopup;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.HistoryOldBook;
import com.database.bean.WanShanZiLiao;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.library.activity.BookDetailsActivity;
import com.mining.app.zxing.MipcaActivityCapture;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class BookLendAdapter extends BaseRecyclerAdapter<HistoryOldBook.ListEntity> {

    /**
     * These are set by the action click listener and read later by updateBookStatus and
     * IsbnScanHandler, so they describe whichever row was clicked last, not any single entity.
     */
    String isbn, bookId, bookStatus;
    Activity activity;
    /**
     * Names the hosting list. It decides whether the address link is shown and serves as the
     * broadcast action after a successful update.
     */
    private String sourceFragment;
    /**
     * A scan result handler bound to this adapter; the MipcaActivityCapture is created only to
     * serve as the enclosing instance that the inner handler class requires.
     */
    private MipcaActivityCapture.ScanResultHandlerSerilize scanHandler = new IsbnScanHandler(this, Objects.requireNonNull(new MipcaActivityCapture()));

    public BookLendAdapter(Activity activity, ArrayList<HistoryOldBook.ListEntity> datas, String sourceFragment, int layoutId) {
        super(activity, datas, layoutId);
        this.activity = activity;
        this.sourceFragment = sourceFragment;

    }

    @Override
    protected void convert(RecyclerViewHolder holder, final HistoryOldBook.ListEntity entity, int position) {
        final LinearLayout borrowOldLayout = (LinearLayout) holder.getView(R.id.linear_borrowold);
        final ImageView imgBookConver = (ImageView) holder.getView(R.id.img_book_conver);
        final TextView tvBookTitle = (TextView) holder.getView(R.id.tv_book_title);
        final TextView tvBookAuthor = (TextView) holder.getView(R.id.tv_book_author);
        final TextView tvJieyue_name = (TextView) holder.getView(R.id.tv_jieyue_name);
        final TextView tvBook_upload_date = (TextView) holder.getView(R.id.tv_book_upload_date);
        final TextView tvJieyue = (TextView) holder.getView(R.id.tv_jieyue);
        final TextView tvStatu = (TextView) holder.getView(R.id.tv_statu);
        final TextView tv_addgoods = (TextView) holder.getView(R.id.tv_add_goods);
        final View lineView = holder.getView(R.id.line_view);

        // Only the two lists named here show the address link and its divider line.
        if (sourceFragment.equals("DaiFaFragment") || sourceFragment.equals("DaiHuanFragment")) {
            tv_addgoods.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            tv_addgoods.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        final View itemTopView = holder.getView(R.id.item_top);
        // Only the first row shows the top header view, so the header scrolls with the list.
        if (position == 0) {
            itemTopView.setVisibility(View.VISIBLE);

        } else {
            itemTopView.setVisibility(View.GONE);
        }

        // A null or empty thumbnail URL shows the bundled default cover instead of starting a
        // load.
        if (entity.getThumbnailUrl() != null && !"".equals(entity.getThumbnailUrl())) {
            ImageLoader2.display(entity.getThumbnailUrl(), imgBookConver, ImageLoader2.defaultOptions);
        } else {
            imgBookConver.setImageResource(R.drawable.pic_default_book);
        }
        if (entity.getAuthors() != null) {
            tvBookAuthor.setText("作者：" + entity.getAuthors());
        } else {
            tvBookAuthor.setText("作者：");

        }
        if (!DataUtil.isEmpty(entity.getTitle())) {
            tvBookTitle.setText(entity.getTitle());
        } else {
            tvBookTitle.setText("");

        }

        if (entity.getCreateTime() != null) {
            tvBook_upload_date.setText("借阅时间：" + entity.getCreateTime());
        } else {
            tvBook_upload_date.setText("借阅时间：");

        }

        // collectionType "01" labels the holder as the library collection, while any other value
        // shows the uploader's user name.
        if (!DataUtil.isEmpty(entity.getCollectionType())) {
            if (entity.getCollectionType().equals("01")) {
                tvJieyue_name.setText("馆藏");
            } else {
                tvJieyue_name.setText(entity.getUploaderUserName());

            }

        }

        // bookStatus and lendStatus together choose between label and action. 01 shows a label. 02
        // shows the send action when lendStatus is 02 and a label otherwise. 03 shows a label when
        // lendStatus is 02 and the receive action otherwise. 05 and 06 always show an action, and
        // any other status hides the action.
        if (entity.getBookStatus().equals("01")) {
            tvStatu.setVisibility(View.VISIBLE);
            tvJieyue.setVisibility(View.GONE);
            tvStatu.setText("等待申请");


        } else if (entity.getBookStatus().equals("02")) {
            if (!DataUtil.isEmpty(entity.getLendStatus())) {
                if (entity.getLendStatus().equals("02")) {
                    tvStatu.setVisibility(View.GONE);
                    tvJieyue.setVisibility(View.VISIBLE);
                    tvJieyue.setText("确认发出");
                } else {
                    tvStatu.setVisibility(View.VISIBLE);
                    tvJieyue.setVisibility(View.GONE);
                    tvStatu.setText("等待发货");
                }
            }
        } else if (entity.getBookStatus().equals("03")) {
            if (!DataUtil.isEmpty(entity.getLendStatus())) {
                if (entity.getLendStatus().equals("02")) {
                    tvStatu.setVisibility(View.VISIBLE);
                    tvJieyue.setVisibility(View.GONE);
                    tvStatu.setText("已借出");
                } else {
                    tvJieyue.setVisibility(View.VISIBLE);
                    tvStatu.setVisibility(View.GONE);
                    tvJieyue.setText("确认收到");
                }
            }

        } else if (entity.getBookStatus().equals("05")) {
            tvStatu.setVisibility(View.GONE);
            tvJieyue.setVisibility(View.VISIBLE);
            tvJieyue.setText("  漂流  ");

        } else if (entity.getBookStatus().equals("06")) {
            tvStatu.setVisibility(View.GONE);
            tvJieyue.setVisibility(View.VISIBLE);
            tvJieyue.setText("  归还  ");
        } else {
            tvJieyue.setVisibility(View.GONE);
        }

        tvJieyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the row's status to the next one: 02 becomes 03 (send out), 03 becomes 05
                // (received), 05 becomes 01 (drift again), and 06 stays 06 (return). The action
                // text is visible only for these four statuses.
                if (entity.getBookStatus().equals("02")) {
                    bookStatus = "03";
                } else if (entity.getBookStatus().equals("03")) {
                    bookStatus = "05";
                } else if (entity.getBookStatus().equals("05")) {
                    bookStatus = "01";
                } else if (entity.getBookStatus().equals("06")) {
                    bookStatus = "06";
                }
                // bookStatus starts as null, so this stops with a toast only if no mapping has
                // ever set it.
                if (DataUtil.isEmpty(bookStatus)) {
                    ToastUtil.showShort(activity, "获取失败");
                    return;
                }
                // Stored so that IsbnScanHandler can compare a scanned code with isbn, and so that
                // updateBookStatus can send bookId.
                isbn = entity.getISBN();
                bookId = entity.getBookId();
                // 01 opens the dictionary notice, 03 the send dialog, 06 a return confirmation,
                // and the remaining 05 the receive dialog.
                if (bookStatus.equals("01")) {//待申请
                    showDictPrompt(tvJieyue, entity.getBookId(), sourceFragment);
                } else if (bookStatus.equals("03")) {//借阅发出
                    showBorrowDialog(tvJieyue, entity.getBookId(), entity.getLendPersonId(), "03");
                } else if (bookStatus.equals("06")) {// 归还
                    showConfirmDialog("您确定已归还该书吗?", entity.getBookId(), entity.getLendPersonId(), bookStatus);
                } else {
                    showReceiveDialog();// 借阅收到
                }
            }

        });
        tvJieyue_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shared books, collectionType 02, open the uploader's profile.
                if (entity.getCollectionType().equals("02")) {
                    MyPersonInfoDetailActivity.start(activity, entity.getUploaderId());
                }

            }
        });

        borrowOldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookDetailsActivity.launch(activity, entity.getISBN());
            }
        });


        holder.getView(R.id.rel_drifting_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drifting history screen needs both the book id and the share record id.
                if (DataUtil.isEmpty(entity.getBookId()) || DataUtil.isEmpty(entity.getShareRecordId())) {
                    ToastUtil.showShort(activity, "漂书id获取失败，请与管理员联系");
                } else {
                    DriftingListActivity.launch(activity, "", entity.getBookId(), entity.getShareRecordId());
                }
            }
        });
        // 添加货物地址
        tv_addgoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parts are joined without separators and a null part becomes empty, so
                // province A, city B, no county, town C and address D give ABCD.
                String areaNameString = (entity.getProvName() == null ? "" : entity.getProvName())
                        + (entity.getCityName() == null ? "" : entity.getCityName()) + (entity.getCountyName() == null ? "" : entity.getCountyName())
                        + (entity.getTownName() == null ? "" : entity.getTownName()) + (entity.getAddress() == null ? "" : entity.getAddress());
                String nameString = (entity.getName() == null ? "" : entity.getName());
                String phoneString = (entity.getPhone() == null ? "" : entity.getPhone());

                LayoutInflater inflater1 = activity.getLayoutInflater();
                View dialogView1 = inflater1.inflate(R.layout.record_book_add_dialog, null);
                // The dialog only displays the shipping name, phone and address; its OK button
                // just dismisses it.
                final AlertDialog dialog1 = new AlertDialog.Builder(activity).setView(dialogView1)
                        .setCancelable(true).show();
                TextView tvGoodsName = (TextView) dialog1.findViewById(R.id.tv_goodsadd_name);
                TextView tvGoodsPhone = (TextView) dialog1.findViewById(R.id.tv_goodsadd_phone);
                TextView tvGoodsAddrs = (TextView) dialog1.findViewById(R.id.tv_goodsadd_addrs);

                tvGoodsName.setText(nameString);
                tvGoodsPhone.setText(phoneString);
                tvGoodsAddrs.setText(areaNameString);

                dialog1.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });

            }
        });
    }

    /**
     * 漂流提示
     */
    private void showDictPrompt(final View view, final String bookId, final String sourceFragment) {
        // 获取字典库信息
        HashMap<String, String> params = new HashMap<>();
        // Asks the server for one dictionary entry, whose text, if present, is shown as a notice
        // before the drift popup opens.
        params.put("type", "book");
        params.put("key", "bookShare01");
        HttpHelper.postSigned(activity, "https://app.bookshare.example/userCenter/API/commen/getBaseDict.do?", params, new StringCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request skips the notice and opens the drift popup directly.
                new DriftStatusPopup(activity, view, bookId, sourceFragment);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // An empty response does nothing at all. Every other failure below (unparseable
                // JSON, a nonzero errcode, an empty list or empty text) falls back to opening the
                // popup directly.
                if (!DataUtil.isEmpty(response)) {
                    WanShanZiLiao data1;
                    try {
                        data1 = new Gson().fromJson(response, WanShanZiLiao.class);
                    } catch (JsonParseException e) {
                        new DriftStatusPopup(activity, view, bookId, sourceFragment);
                        return;
                    }
                    if (data1.getErrcode() == 0) {
                        List<WanShanZiLiao.DataBean> data = data1.getData();
                        if (!DataUtil.isEmpty(data)) {
                            // Only the first dictionary entry is used.
                            WanShanZiLiao.DataBean dataBean = data.get(0);
                            if (!DataUtil.isEmpty(dataBean.getDicValue())) {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                                // The dialog cannot be cancelled, so the user must choose: confirm
                                // opens the drift popup, and cancel ends the flow with no status
                                // change.
                                builder1.setMessage(dataBean.getDicValue()).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        new DriftStatusPopup(activity, view, bookId, sourceFragment);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                                builder1.create();
                            } else {
                                new DriftStatusPopup(activity, view, bookId, sourceFragment);
                            }
                        } else {
                            new DriftStatusPopup(activity, view, bookId, sourceFragment);
                        }
                    } else {
                        new DriftStatusPopup(activity, view, bookId, sourceFragment);
                    }
                }
            }
        });

    }

    /**
     * 借阅收到时的弹框
     */
    private void showReceiveDialog() {
        // Collects the drift code typed by the receiver and sends it as bookShareCode, with status
        // 05 and the current user as lendPersonId. bookId still comes from the field set by the
        // last action click.
        LayoutInflater inflater1 = activity.getLayoutInflater();
        View dialogView1 = inflater1.inflate(R.layout.received_book_dialog, null);
        final AlertDialog dialog1 = new AlertDialog.Builder(activity).setView(dialogView1)
                .setCancelable(true).show();
        final EditText et = (EditText) dialog1.findViewById(R.id.edit_book_Code);
        dialog1.findViewById(R.id.tv_borrow_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty code keeps the dialog open and shows a toast.
                if (!DataUtil.isEmpty(et.getText().toString())) {
                    updateBookStatus(et.getText().toString(), QYApplication.getCurrentUserId(), "05");
                    dialog1.dismiss();
                } else {
                    ToastUtil.showShort(activity, "请输入图书漂流号");
                }
            }
        });
        dialog1.findViewById(R.id.tv_borrow_esc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    /**
     * 借阅发出所需要的弹框
     */
    private void showBorrowDialog(final View view, final String bookId, final String lendPersonId, final String status) {
        // Offers two ways to hand the book over: face to face sends the status change at once,
        // while courier passes bookId and lendPersonId to ExpressCodePopup instead.
        LayoutInflater inflater1 = activity.getLayoutInflater();
        View dialogView1 = inflater1.inflate(R.layout.borrow_dialog, null);
        final AlertDialog dialog1 = new AlertDialog.Builder(activity).setView(dialogView1)
                .setCancelable(true).show();
        dialog1.findViewById(R.id.tv_borrow_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The book id is passed as the bookShareCode argument here, while updateBookStatus
                // takes the bookId key from the field.
                updateBookStatus(bookId, lendPersonId, status);
                dialog1.dismiss();
            }
        });
        TextView tv_borrow_kuaidi = (TextView) dialog1.findViewById(R.id.tv_borrow_kuaidi);
        tv_borrow_kuaidi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // view here is the outer action text passed into this method, because the
                // listener's own parameter is named v.
                new ExpressCodePopup(activity, view, bookId, lendPersonId);
                dialog1.dismiss();
            }
        });
    }

    private void showConfirmDialog(String msg, final String bookId, final String lendPersonId, final String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog cannot be cancelled, and only confirm sends the update, again passing the
        // book id as bookShareCode.
        builder.setMessage(msg).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                updateBookStatus(bookId, lendPersonId, status);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
        builder.create();
    }

    /**
     * Builds one map holding the share code, the bookId field, the target status, the borrower id
     * when it is not empty, and the last location values from AppUtil, then posts it as the
     * bizParms form value.
     */
    void updateBookStatus(String bookShareCode, String userid, final String status) {//userid借阅人ID
        HashMap<String, Object> map = new HashMap<>();
        map.put("bookShareCode", bookShareCode);
        map.put("bookId", bookId);
        map.put("bookStatus", status);
        if (!DataUtil.isEmpty(userid)) {
            map.put("lendPersonId", userid);
        }
        map.put("latitude", AppUtil.lastLocation);
        map.put("longitude", AppUtil.lastAddress);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map);
        String json = new Gson().toJson(list);
        // Gson writes a one-element list as [{...}], and cutting off the first and last characters
        // leaves the single object {...}, so the server receives a JSON object rather than an
        // array.
        String bizParms = json.substring(1, json.length() - 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", bizParms);
        HttpHelper.postSigned(activity, "https://app.bookshare.example/userCenter/API/v3/Book/updateBookStatus.do", params, new StringCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {

                // A null response is ignored and a malformed one is only printed. errmsg is shown
                // as a toast whether or not errcode is 0.
                if (response != null) {
                    try {
                        JSONObject jsonobject = new JSONObject(response);
                        final int errcode = jsonobject.getInt("errcode");
                        String errmsg = jsonobject.getString("errmsg");
                        if (errcode == 0) {
                            // The adapter does not update its own rows; it sends an Intent whose
                            // action is sourceFragment to any receiver registered for that action.
                            Intent intent = new Intent();
                            intent.setAction(sourceFragment);
                            activity.sendBroadcast(intent);
                        }
                        ToastUtil.showShort(activity, errmsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
