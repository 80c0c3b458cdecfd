/*
 * Fills one row of a roll-call list from an AttendList.ListEntity each time the recycler base
 * class calls convert. The row's background, icon and colored theme label come from rcType, the
 * time from dmTime, and a status badge from rcStatus and rcStatusName, followed by the roll-call
 * name and a creator line. The QR icon is then wired to open CodeActivity for the entry's rcId.
 * When a field is missing, its text view is set to an empty string rather than skipped, so a
 * recycled row does not keep an earlier entry's text.
 */
package com.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.CodeActivity;
import com.app.tools.util.DataUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.AttendList;
import com.jaldatia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AttendanceAdapter extends BaseRecyclerAdapter<AttendList.ListEntity> {

    /**
     * Kept from the constructor for resource lookups and for starting CodeActivity from the click
     * listener; the base class is given the same context.
     */
    private Context context;

    public AttendanceAdapter(Context context, ArrayList<AttendList.ListEntity> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final AttendList.ListEntity entity, int position) {
        final RelativeLayout canyuLayout = (RelativeLayout) holder.getView(R.id.rel_canyu);
        final TextView tvCanyuKc = (TextView) holder.getView(R.id.tv_canyu_kc);
        final TextView tvCanyuTime = (TextView) holder.getView(R.id.tv_canyu_time);
        final TextView tvCanyuTheme = (TextView) holder.getView(R.id.tv_canyu_theme);
        final TextView tvCanyuStatu = (TextView) holder.getView(R.id.tv_canyu_statu);
        final TextView tvCreateName = (TextView) holder.getView(R.id.tv_create_name);

        final ImageView imgCanyu = (ImageView) holder.getView(R.id.img_canyu);
        final ImageView imgCode = (ImageView) holder.getView(R.id.img_code);
        // rcType picks the style: "1" and "2" each get their own drawable, icon, color and label.
        // Any other value, and also a null or empty one, falls to the activity style, which is why
        // the outer else repeats that third case.
        if (!DataUtil.isEmpty(entity.getRcType())) {
            if (entity.getRcType().equals("1")) {
                canyuLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kec_relativelayout));
                imgCanyu.setImageResource(R.drawable.img_canyu_kec);
                tvCanyuTheme.setTextColor(Color.rgb(14, 184, 154));
                tvCanyuTheme.setText("课程点名");
            } else if (entity.getRcType().equals("2")) {
                //宿舍
                canyuLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sus_relativelayout));
                imgCanyu.setImageResource(R.drawable.img_canyu_suse);
                tvCanyuTheme.setTextColor(Color.rgb(250, 178, 78));
                tvCanyuTheme.setText("宿舍点名");
            } else {
                //活动
                canyuLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.huod_relativelayout));
                imgCanyu.setImageResource(R.drawable.img_canyu_huodong);
                tvCanyuTheme.setTextColor(Color.rgb(16, 156, 224));
                tvCanyuTheme.setText("活动点名");
            }
        } else {
            //活动
            canyuLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.huod_relativelayout));
            imgCanyu.setImageResource(R.drawable.img_canyu_huodong);
            tvCanyuTheme.setTextColor(Color.rgb(16, 156, 224));
            tvCanyuTheme.setText("活动点名");
        }

        // A new formatter is made on every bind; it uses the device's default time zone and drops
        // the year, so a dmTime of 5 March at 14:07 local time shows as 03-05 14:07.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        // dmTime is read as milliseconds since the epoch, and 0 is treated as no time, so the view
        // is blanked instead of showing a 1970 date.
        if (entity.getDmTime() != 0) {
            Date date = new Date(entity.getDmTime());
            String dateString = simpleDateFormat.format(date);
            tvCanyuTime.setText(dateString);
        } else {
            tvCanyuTime.setText("");
        }

        // An empty rcStatusName clears the status view, whatever isStandard is.
        if (!entity.isStandard()) {
            // 根据status显示相应字样
            if (entity.getRcStatusName() != null && !entity.getRcStatusName().isEmpty()) {
                // With both a name and a code, the name is shown as the text and the code picks
                // the look: "1" is red on late_shape, "0" is green on attend_shape, and "2" and
                // "3" are red on attend_shape.
                if (entity.getRcStatus() != null && !entity.getRcStatus().isEmpty()) {
                    tvCanyuStatu.setText(entity.getRcStatusName());
                    if (entity.getRcStatus().equals("1")) {
                        //迟到
                        tvCanyuStatu.setTextColor(Color.rgb(211, 2, 2));
                        tvCanyuStatu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.late_shape));
                    } else if (entity.getRcStatus().equals("0")) {
                        tvCanyuStatu.setTextColor(Color.rgb(0, 151, 89));
                        tvCanyuStatu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attend_shape));
                        //到达
                    } else if (entity.getRcStatus().equals("2")) {
                        tvCanyuStatu.setTextColor(Color.rgb(211, 2, 2));
                        tvCanyuStatu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attend_shape));
                    } else if (entity.getRcStatus().equals("3")) {
                        tvCanyuStatu.setTextColor(Color.rgb(211, 2, 2));
                        tvCanyuStatu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attend_shape));

                    }
                } else {
                    // A status name with no status code is drawn like an arrival, green on
                    // attend_shape.
                    tvCanyuStatu.setText(entity.getRcStatusName());
                    tvCanyuStatu.setTextColor(Color.rgb(0, 151, 89));
                    tvCanyuStatu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attend_shape));
                }
            } else {
                // Passing null to setBackgroundDrawable removes the badge shape as well as the
                // text.
                tvCanyuStatu.setText("");
                tvCanyuStatu.setBackgroundDrawable(null);
            }
        } else {
            // 根据Status的值显示相应的字
            if (entity.getRcStatusName() != null && !entity.getRcStatusName().isEmpty()) {
                // The steps here match the non-standard branch above, so isStandard does not
                // change how the status is drawn.
                if (entity.getRcStatus() != null && !entity.getRcStatus().isEmpty()) {
                    tvCanyuStatu.setText(entity.getRcStatusName());
                    if (entity.getRcStatus().equals("1")) {
                        //迟到
                        tvCanyuStatu.setTextColor(Color.rgb(211, 2, 2));
                        tvCanyuStatu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.late_shape));
                    } else if (entity.getRcStatus().equals("0")) {
                        tvCanyuStatu.setTextColor(Color.rgb(0, 151, 89));
                        tvCanyuStatu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attend_shape));
                        //到达
                    } else if (entity.getRcStatus().equals("2")) {
                        tvCanyuStatu.setTextColor(Color.rgb(211, 2, 2));
                        tvCanyuStatu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attend_shape));
                    } else if (entity.getRcStatus().equals("3")) {
                        tvCanyuStatu.setTextColor(Color.rgb(211, 2, 2));
                        tvCanyuStatu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attend_shape));
                    }
                } else {
                    tvCanyuStatu.setText(entity.getRcStatusName());
                    tvCanyuStatu.setTextColor(Color.rgb(0, 151, 89));
                    tvCanyuStatu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attend_shape));
                }
            } else {
                tvCanyuStatu.setText("");
                tvCanyuStatu.setBackgroundDrawable(null);
            }
        }
        // DataUtil.isEmpty guards the roll-call name, and a missing name writes an empty string.
        if (!DataUtil.isEmpty(entity.getRcName())) {
            tvCanyuKc.setText(entity.getRcName());
        } else {
            tvCanyuKc.setText("");
        }
        // The creator line always starts with the same prefix, then adds the user name and the
        // real name joined by a slash when both are present, or whichever one is present. With
        // user name u1 and real name R it reads prefix u1/R, with only R it reads prefix R, and
        // with neither it shows just the prefix.
        if (!DataUtil.isEmpty(entity.getCreateRealName())) {
            if (!DataUtil.isEmpty(entity.getCreatUserName())) {
                tvCreateName.setText("发起者:" + entity.getCreatUserName() + "/" + entity.getCreateRealName());
            } else {
                tvCreateName.setText("发起者:" + entity.getCreateRealName());
            }
        } else {
            if (!DataUtil.isEmpty(entity.getCreatUserName())) {
                tvCreateName.setText("发起者:" + entity.getCreatUserName());
            } else {
                tvCreateName.setText("发起者:");
            }
        }

        // A new listener is set on every bind and captures the final entity, so a recycled row
        // opens the code screen for its current entry's rcId, together with a fixed label.
        imgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodeActivity.start(context, entity.getRcId(), "点名");
            }
        });
    }
}
