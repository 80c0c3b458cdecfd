/*
 * Renders logistics rows for drift books in one of two modes, chosen by the constructor's type.
 * Mode 0 shows the request time, delivery address and receiver name, and treats book status "2" as
 * waiting to ship. Mode 1 shows the creation time, sender name and express number, and treats
 * status "3" as waiting. Both modes fill the same three text views with different labels. Any
 * other type value fills only the thumbnail.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.DriftBookLogisticsEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

import java.text.SimpleDateFormat;

/**
 * @ClassName: DriftBookLogisticsAdapter
 * @Description: 物流详情
 */
public class DriftBookLogisticsAdapter extends BaseQuickAdapter<DriftBookLogisticsEntity, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime. 0 and 1 select a branch in bindLogistics; any other value
     * shows only the picture.
     */
    private int type;

    public DriftBookLogisticsAdapter(int layoutResId, int type) {
        super(layoutResId);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, DriftBookLogisticsEntity data) {
        bindLogistics(holder, data);
    }

    protected void bindLogistics(BaseViewHolder holder, DriftBookLogisticsEntity data) {
        if (StringUtils2.isNotEmpty(data.getThumbnailPath())) {
            ImageLoader2.load((ImageView) holder.getView(R.id.pic_iv), data.getThumbnailPath());
        }

        if (type == 0) {
            if (StringUtils2.isNotEmpty(data.getReqDatetime())) {
                // reqDatetime is epoch milliseconds, shown as month, day, hour and minute with no
                // year. Long.valueOf throws on non-numeric text.
                holder.setText(R.id.time_tv, TimeUtils.millis2String(Long.valueOf(data.getReqDatetime()), new SimpleDateFormat("MM月dd日 HH:mm")));
            }
            if (StringUtils2.isNotEmpty(data.getAddress())) {
                // In this mode delivery_number_tv carries the address; in mode 1 the same view
                // carries the sender's name.
                holder.setText(R.id.delivery_number_tv, "收货地址：" + data.getAddress());
            }
            if (StringUtils2.isNotEmpty(data.getBorrowPersonName())) {
                holder.setText(R.id.username_tv, "接漂人：" + data.getBorrowPersonName());
            }
            // Status "2" picks the wait-to-send icon and red text. Any other non-empty status
            // picks the already-sent icon and primary-colored text. The label text always comes
            // from getBookStatusText.
            if (StringUtils2.isNotEmpty(data.getBookStatus())) {
                TextView statusTv = (TextView) holder.getView(R.id.status_tv);
                statusTv.setCompoundDrawablesWithIntrinsicBounds("2".equals(data.getBookStatus()) ?
                        holder.itemView.getResources().getDrawable(R.mipmap.ic_wait_send) :
                        holder.itemView.getResources().getDrawable(R.mipmap.ic_already_send), null, null, null);
                // Puts a 5dp gap between the left icon and the status text.
                statusTv.setCompoundDrawablePadding(SizeUtils.dp2px(5));
                statusTv.setText(data.getBookStatusText());
                statusTv.setTextColor("2".equals(data.getBookStatus()) ?
                        holder.itemView.getResources().getColor(R.color.colorRed) :
                        holder.itemView.getResources().getColor(R.color.colorPrimary));
            }
        } else if (type == 1) {
            // Mode 1 formats createDatetime instead of reqDatetime, using the same pattern.
            if (StringUtils2.isNotEmpty(data.getCreateDatetime())) {
                holder.setText(R.id.time_tv, TimeUtils.millis2String(Long.valueOf(data.getCreateDatetime()), new SimpleDateFormat("MM月dd日 HH:mm")));
            }
            if (StringUtils2.isNotEmpty(data.getLendPersonName())) {
                holder.setText(R.id.delivery_number_tv, "发漂人：" + data.getLendPersonName());
            }
            if (StringUtils2.isNotEmpty(data.getExpressNum())) {
                holder.setText(R.id.username_tv, "快递号：" + data.getExpressNum());
            }
            // Same styling as mode 0, except that status "3" is the waiting case instead of "2".
            if (StringUtils2.isNotEmpty(data.getBookStatus())) {
                TextView statusTv = (TextView) holder.getView(R.id.status_tv);
                statusTv.setCompoundDrawablesWithIntrinsicBounds("3".equals(data.getBookStatus()) ?
                        holder.itemView.getResources().getDrawable(R.mipmap.ic_wait_send) :
                        holder.itemView.getResources().getDrawable(R.mipmap.ic_already_send), null, null, null);
                statusTv.setCompoundDrawablePadding(SizeUtils.dp2px(5));
                statusTv.setText(data.getBookStatusText());
                statusTv.setTextColor("3".equals(data.getBookStatus()) ?
                        holder.itemView.getResources().getColor(R.color.colorRed) :
                        holder.itemView.getResources().getColor(R.color.colorPrimary));
            }
        }
    }

}
