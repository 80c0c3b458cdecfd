/*
 * Lists books the user must return and submits the return for a row. convert always shows the
 * to-send block and hides the to-receive block. It then fills the cover, uploader, title, courier
 * details and return time, and wires the return button to showConfirmDialog. After confirmation,
 * saveDriftStatus posts status code 5 with the book id, plus the AppUtil coordinates when both are
 * nonzero, and a zero error code broadcasts the constructor's action so a receiver can refresh.
 * scanHandler compares a scanned code with the isbn field and, on a match, submits the bookId and
 * statusCode fields.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.activity.DriftingCommentDetailActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.DaiHuanListVo;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.mining.app.zxing.MipcaActivityCapture;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnBookAdapter extends BaseRecyclerAdapter<DaiHuanListVo.ListBean> {
    Activity activity;
    /**
     * Read only by scanHandler, which submits bookId and statusCode once a scan matches isbn.
     */
    String bookId;
    int statusCode;
    String isbn;
    /**
     * Intent action broadcast after a successful status update, so a receiver registered for it
     * can reload the list.
     */
    private String action = "";

    public ReturnBookAdapter(Activity context, ArrayList<DaiHuanListVo.ListBean> datas,
                             String action, int layoutId) {
        super(context, datas, layoutId);
        this.activity = context;
        this.action = action;

    }

    @Override
    protected void convert(RecyclerViewHolder holder, final DaiHuanListVo.ListBean item, final int position) {

        View viewTop = holder.getView(R.id.item_top);

        RelativeLayout rel_daishou = (RelativeLayout) holder.getView(R.id.rel_daishou);
        // Both blocks are set on every bind so a recycled view never keeps the other block's
        // visibility.
        rel_daishou.setVisibility(View.GONE);
        RelativeLayout rel_daifa = (RelativeLayout) holder.getView(R.id.rel_daifa);
        rel_daifa.setVisibility(View.VISIBLE);

        ImageView imgCover = (ImageView) holder.getView(R.id.img_book_conver);
        TextView txtTime = (TextView) holder.getView(R.id.tv_book_time);
        TextView txtTitle = (TextView) holder.getView(R.id.tv_book_titles);
        TextView txtAuthors = (TextView) holder.getView(R.id.tv_book_authors);

        //待还
        TextView txtShowAddrs = (TextView) holder.getView(R.id.tv_address);
        //归还状态
        TextView txtStatusCode = (TextView) holder.getView(R.id.tv_jieyue);
        if (position == 0) {
            viewTop.setVisibility(View.VISIBLE);
        } else {
            viewTop.setVisibility(View.GONE);
        }

        if (!DataUtil.isEmpty(item.getThumbnailPath())) {
            ImageLoader2.display(item.getThumbnailPath(), imgCover, ImageLoader2.DEFAULT_IMAGE);
        } else {
            imgCover.setImageResource(R.drawable.pic_default_book);
        }

        if (!DataUtil.isEmpty(item.getUploaderName())) {
            txtAuthors.setText("上传者：" + item.getUploaderName());
        } else {
            txtAuthors.setText("上传者：");
        }

        if (!DataUtil.isEmpty(item.getTitle())) {
            txtTitle.setText(item.getTitle());
        } else {
            txtTitle.setText("");
        }

        // Courier details appear only when address, name and phone are all present: the name, the
        // phone in parentheses, then the address on a new line. If any one is missing, only the
        // label is shown.
        if (!DataUtil.isEmpty(item.getAddress()) && !DataUtil.isEmpty(item.getReceiveName()) && !DataUtil.isEmpty(item.getPhone())) {
            txtShowAddrs.setText("快递信息：" + item.getReceiveName() + "(" + item.getPhone() + ")" + "\n" + item.getAddress());
        } else {
            txtShowAddrs.setText("快递信息：");
        }

        // receiveDatetime is read as epoch milliseconds, and non-numeric text makes Long.valueOf
        // throw.
        txtTime.setText("归还时间：" + DateUtil.getStartDate(new Date(Long.valueOf(item.getReceiveDatetime())), new Date()));
        txtStatusCode.setText("  " + "归还" + "  ");
        txtStatusCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 5 is the status code sent for a return; the dialog only collects confirmation
                // before submitting it.
                showConfirmDialog("您确定已归还该书吗?", item.getSbookId(), 5);
            }
        });

        holder.getView(R.id.linear_detial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriftingCommentDetailActivity.start(activity, item.getDriftId(), item.getDriftDetailId());
            }
        });


    }

    /**
     * 创建提示对话框
     */
    private void showConfirmDialog(String message, final String bookId, final int statusCode) {
        // Not cancelable, so the user must pick a button, and only the positive one submits.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                saveDriftStatus(bookId, statusCode);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        })
                .show();
        builder.create();

    }


    private void saveDriftStatus(final String bookId, int statusCode) {

        Map<String, Object> map = new HashMap<>();

        map.put("sbookId", bookId);
        map.put("statusCode", statusCode);
        // Coordinates are sent only when both are nonzero, so a real reading of exactly 0 on
        // either axis counts as unknown.
        if (AppUtil.latitude != 0 && AppUtil.longitude != 0) {
            map.put("latitude", AppUtil.latitude);
            map.put("longitude", AppUtil.longitude);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map);
        String listVO = new Gson().toJson(list);
        // Gson writes the one-element list as [{...}], and cutting the first and last characters
        // leaves the bare object, so [{"statusCode":5}] becomes {"statusCode":5}.
        listVO = listVO.substring(1, listVO.length() - 1);
        HashMap<String, String> reqParams = new HashMap<>();
        // The object travels as the single form field bizParms of a signed POST.
        reqParams.put("bizParms", listVO);
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/bookDrift/saveDriftStatus.do?", reqParams, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every transport failure shows the same busy message, and nothing is retried.
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonResult = new JSONObject(response);
                        // getInt and getString throw JSONException when a key is missing; that is
                        // only logged, so the user then sees no message.
                        int errcode = jsonResult.getInt("errcode");
                        String errmsg = jsonResult.getString("errmsg");
                        // Only errcode 0 broadcasts the refresh action, but the server message is
                        // toasted in every parsed case, success or not.
                        if (errcode == 0) {
                            Intent intent = new Intent();
                            intent.setAction(action);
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

    /**
     * Built through a separate MipcaActivityCapture instance because the handler type is an inner
     * class and needs an enclosing object.
     */
    private MipcaActivityCapture.ScanResultHandlerSerilize scanHandler = new MipcaActivityCapture().new ScanResultHandlerSerilize() {

        @Override
        public void onResult(String result) {
            // Empty scan results are ignored without any dialog.
            if (!DataUtil.isEmpty(result)) {
                // 成功返回
                if (result.equals(isbn)) {
                    // 需要提示确认
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("确认成功！")
                            .setCancelable(false)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                final DialogInterface dialog, final int id) {
                                            // Submits the adapter's bookId and statusCode fields
                                            // rather than the values of any particular row.
                                            saveDriftStatus(bookId, statusCode);
                                        }
                                    })
                            .show();
                    builder.create();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // A mismatch only informs the user; nothing is submitted.
                    builder.setMessage("所扫描的图书的isbn号和所借图书的isbn号不一致，请确认！")
                            .setCancelable(false)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                        }
                                    })
                            .show();
                    builder.create();
                }

            }
        }
    };
}
