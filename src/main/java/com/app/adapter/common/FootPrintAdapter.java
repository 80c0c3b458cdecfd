/*
 * Shows the user's footprint feed in a RecyclerView and handles per-item actions. convert fills
 * each row with the day and month from createTime (in seconds), the digg and comment counts, the
 * text, an optional voice button and a picture grid. It then attaches click handlers that delegate
 * voice and digg to listeners set from outside, open FootPrintActivity, or delete the item.
 * Deletion asks for confirmation and posts a signed request; on errcode 0 it reloads user info,
 * broadcasts "release", removes the item from the shared list and refreshes. updateDiggCount
 * rereads a count from that list into a row found through its view tag.
 */
package com.app.adapter.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.FootPrintActivity;
import com.app.http.AccountSaver;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.NoScrollGridView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.vo.MyZoneInfo;
import com.blankj.utilcode.util.LogUtils;
import com.velsanor.activities.ImagePagerActivity;
import com.velsanor.adapter.LimitedPictureGridAdapter;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FootPrintAdapter extends BaseRecyclerAdapter<MyZoneInfo> {

    private Activity activity;
    /**
     * The same list instance is handed to the base adapter, so removing from it here changes what
     * the adapter shows.
     */
    private List<MyZoneInfo> items;
    /**
     * Sent as personId in the delete request.
     */
    private String personId;
    /**
     * Both listeners must be set before the user taps digg or voice, because the handlers call
     * them without a null check.
     */
    DiggClickListener diggListener;
    VoicePlayListener voicePlayListener;

    public void setDiggListener(DiggClickListener diggListener) {
        this.diggListener = diggListener;
    }

    public void setVoicePlayListener(VoicePlayListener voicePlayListener) {
        this.voicePlayListener = voicePlayListener;
    }

    public FootPrintAdapter(Activity activity, ArrayList<MyZoneInfo> dataList, int rowId,String personId) {
        super(activity, dataList, rowId);
        this.activity = activity;
        this.items = dataList;
        this.personId = personId;
    }

    @Override
    protected void convert(RecyclerViewHolder viewHolder, final MyZoneInfo item, final int positions) {
        final LinearLayout layout = (LinearLayout) viewHolder.getView(R.id.linear_person_layout);
        TextView dayText = (TextView) viewHolder.getView(R.id.tv_foot_day);
        TextView monthText = (TextView) viewHolder.getView(R.id.tv_foot_month);
        //我的足迹内容部分
        TextView description = (TextView) viewHolder.getView(R.id.tv_contents);
        TextView review = (TextView) viewHolder.getView(R.id.tv_review);
        TextView point = (TextView) viewHolder.getView(R.id.tv_point);
        //我的足迹语音
        ImageView voice = (ImageView) viewHolder.getView(R.id.img_school_voice);

        RelativeLayout rel_del_foot = (RelativeLayout) viewHolder.getView(R.id.rel_del_foot);

        //我的足迹图片部分
        final NoScrollGridView listView = (NoScrollGridView) viewHolder.getView(R.id.listview_my_school_item_pics);
        // The holder is stored as the row layout's tag; updateDiggCount reads it back from the
        // view passed to onDigg.
        layout.setTag(viewHolder);
        // Reset to visible first, since the holder may have been hidden for an earlier row without
        // voice.
        voice.setVisibility(View.VISIBLE);

        //无语音则隐藏语音UI
        if (item.getVoicePath() == null) {
            voice.setVisibility(View.GONE);
        }

        dayText.setVisibility(View.VISIBLE);
        monthText.setVisibility(View.VISIBLE);
        Calendar calendar = Calendar.getInstance();
        // "dd" gives the day for dayText; "yyyyMMdd" turns a date into an eight-digit integer so
        // two days can be compared.
        SimpleDateFormat simple = new SimpleDateFormat("dd");
        SimpleDateFormat simple2 = new SimpleDateFormat("yyyyMMdd");
        //获取当前时间
        Integer today = Integer.valueOf(simple2.format(new Date(System.currentTimeMillis())));
        //获取listview中item的时间
        Integer item_time = Integer.valueOf(simple2.format(new Date(Long.valueOf(item.getCreateTime()) * 1000L)));
        int item_tomm;
        // The first row is compared with today and later rows with the previous item's date.
        // Whichever branch is taken, day and month stay visible.
        if (positions == 0) {
            item_tomm = today;
        } else {
            item_tomm = Integer.valueOf(simple2.format(new Date(Long.valueOf(items.get(positions - 1).getCreateTime()) * 1000L)));
        }
        if (item_time.intValue() == item_tomm) {
            dayText.setVisibility(View.VISIBLE);
            monthText.setVisibility(View.VISIBLE);
        } else {
            dayText.setVisibility(View.VISIBLE);
            monthText.setVisibility(View.VISIBLE);
        }
        Date date = null;
        if (item.getCreateTime() != null) {
            // Same seconds-to-milliseconds conversion; calendar then supplies the month.
            Long createMillis = Long.valueOf(item.getCreateTime()) * 1000;
            date = new Date(createMillis);
            calendar.setTime(date);
        }
        //显示日啊
        dayText.setText(simple.format(date));
        //显示月份
        monthText.setText((calendar.get(Calendar.MONTH) + 1) + "月");
        //显示点赞个数
        point.setText(item.getDiggCount());
        //显示评论个数
        review.setText(item.getCommentCount());
        //显示足迹 内容
        description.setText(item.getContent());
        //点击播放语音
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voicePlayListener.playVoice(item.getVoicePath());
            }
        });
        //显示足迹中的图片
        if (item.getImageList() != null) {
            // Column count follows the picture count: 1 picture gives 1 column, 2 to 4 give 2, and
            // 5 or more give 3. An empty list also gives 3.
            if (item.getImageList().size() == 1) {
                listView.setNumColumns(1);
            } else if (item.getImageList().size() == 2 ||
                    item.getImageList().size() == 3 ||
                    item.getImageList().size() == 4) {
                listView.setNumColumns(2);
            } else {
                listView.setNumColumns(3);
            }
            listView.setAdapter(new LimitedPictureGridAdapter(activity, item.getImageList()));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Copies the image list so ImagePagerActivity receives an ArrayList and opens
                    // at the tapped index i.
                    ArrayList myimages = new ArrayList<String>();
                    myimages.addAll(item.getImageList());
                    ImagePagerActivity.start(activity, myimages, i);
                }
            });
        } else {
            // Clears the adapter and listener so a reused grid does not show the previous row's
            // pictures.
            listView.setAdapter(null);
            listView.setOnItemClickListener(null);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转评论界面
                FootPrintActivity.start(activity, item.getId(), positions, "com.app.jaldatia.myzone");
            }
        });

        point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the row layout so the listener can later call updateDiggCount with it.
                diggListener.onDigg(item.getId(), layout, positions);

            }
        });

        //只有自己的足迹显示删除按钮
        if(item.getPersonId().equals(AppCache.getPersonId2())){
            rel_del_foot.setVisibility(View.VISIBLE);
        }else{
            rel_del_foot.setVisibility(View.GONE);
        }

        //注册删除足迹监听事件
        rel_del_foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除足迹
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("您确定要删除该足迹吗?").setCancelable(
                        false).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                LogUtils.e(item.getPersonId()+"----------"+AppCache.getPersonId2());
                                //删除自己的足迹
                                deleteFootPrint(item.getId(),positions);
                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.cancel();
                            }
                        }).show();
                builder.create();
            }
        });
    }
    //删除自己的足迹
    private void deleteFootPrint(String feedId,final int position) {
        // Posts feedId, the adapter's personId and the cached access token through
        // HttpHelper.postSigned; results arrive in the callback.
        HashMap<String, String> rules = new HashMap<String, String>(16);
        final String url = "http://api.example/userCenter/API/v3/feed/delFeed.do?";
        rules.put("feedId", feedId);
        rules.put("personId", personId);
        rules.put("accessToken", AppCache.getAccessToken2());
        HttpHelper.postSigned(activity, url, rules, new StringCallback() {

            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                LogUtils.e(response);
                if (!DataUtil.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The response is JSON with errcode and errmsg. 0 means success, and any
                        // other code shows errmsg as a toast.
                        int code = jsonObject.getInt("errcode");
                        String msg = jsonObject.getString("errmsg");
                        if (code == 0) {
                            // User info is reloaded and a "release" broadcast is sent when that
                            // finishes; the item removal below does not wait for it.
                            new AccountSaver().loadUserInfo(activity, QYApplication.getCurrentUserId(), new AccountSaver.OnFinishListener() {

                                @Override
                                public void onFinish() {
                                    Intent intent = new Intent();
                                    intent.setAction("release");
                                    activity.sendBroadcast(intent);
                                }
                            });
                            ToastUtil.showShort(activity, "删除成功");
                            // position is the index captured when the row was bound.
                            items.remove(position);
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.showShort(activity, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty response is treated as failure, and JSON parse errors are only
                    // printed.
                    ToastUtil.showShort(activity, "删除失败，服务器繁忙。。。");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors show the server-busy string resource.
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }
        });
    }

    /**
     * Reads the count from items, so the caller must update the bean's diggCount first. pView must
     * be the layout passed to onDigg, whose tag is the RecyclerViewHolder.
     */
    public void updateDiggCount(View pView, int pos) {
        if (pView == null) {
            return;
        }
        int diggCount = Integer.valueOf(items.get(pos).getDiggCount());
        TextView point = ((TextView) ((RecyclerViewHolder) pView.getTag())
                .getView(R.id.tv_point));
        point.setText("" + diggCount);
    }

    public interface DiggClickListener {
        /**
         * Called with the item id, the row layout and its position when the count is tapped.
         */
        void onDigg(String id, View contentView, int position);
    }

    public interface VoicePlayListener {
        void playVoice(String voicePath);
    }
}
