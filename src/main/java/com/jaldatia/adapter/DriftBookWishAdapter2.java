/*
 * Binds requests to receive a drifting book. Each DriftBookWishEntity fills the applicant avatar
 * and name, message, response status or action button, location, book title and request time.
 * opt_tv and avatar_civ are registered as child click targets, so the hosting screen's
 * item-child-click listener receives taps on them.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.DriftBookWishEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

import java.text.SimpleDateFormat;

public class DriftBookWishAdapter2 extends BaseQuickAdapter{

    public DriftBookWishAdapter2(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDriftBookWish(helper, (DriftBookWishEntity) item);
    }

    protected void bindDriftBookWish(BaseViewHolder helper, DriftBookWishEntity item) {
        if(StringUtils2.isNotEmpty(item.getBorrowPersonPhotoPath())){
            ImageLoader2.load((ImageView) helper.getView(R.id.avatar_civ), item.getBorrowPersonPhotoPath());
        }
        if(StringUtils2.isNotEmpty(item.getBorrowPersonName())){
            helper.setText(R.id.username_tv, item.getBorrowPersonName());
        }
        if(StringUtils2.isNotEmpty(item.getContent())){
            helper.setText(R.id.content_tv, item.getContent());
        }
        if(StringUtils2.isNotEmpty(item.getRespStatus())){
            // Status 0 means no response yet: opt_tv is shown and status_tv hidden, and any other
            // value does the reverse. Codes 1 to 3 label agreed, refused and cancelled.
            // Non-numeric text throws NumberFormatException.
            Integer respStatus = Integer.valueOf(item.getRespStatus());

            helper.setGone(R.id.status_tv, respStatus!=0);
            helper.setGone(R.id.opt_tv, respStatus==0);

            String statusText = null;

            switch(respStatus){
                case 1:
                    statusText = "已同意";
                    break;
                case 2:
                    statusText = "已拒绝";
                    break;
                case 3:
                    statusText = "已取消";
                    break;
            }
            helper.setText(R.id.status_tv, statusText);
        }
        // The location is written if either city or county is non-empty, and both are always
        // joined with a single space.
        if(StringUtils2.isNotEmpty(item.getCityName()) || StringUtils2.isNotEmpty(item.getCountyName())){
            helper.setText(R.id.location_tv, item.getCityName()+" "+item.getCountyName());
        }
        if(StringUtils2.isNotEmpty(item.getTitle())){
            helper.setText(R.id.book_name_tv, "申请接漂《"+item.getTitle()+"》");
        }
        if(StringUtils2.isNotEmpty(item.getCreateDatetime())){
            // Epoch milliseconds are formatted as MM月dd日 HH:mm in the device time zone. A
            // non-numeric value throws in Long.valueOf.
            helper.setText(R.id.time_tv, TimeUtils.millis2String(Long.valueOf(item.getCreateDatetime()), new SimpleDateFormat("MM月dd日 HH:mm")));
        }
        helper.addOnClickListener(R.id.opt_tv).addOnClickListener(R.id.avatar_civ);
    }
}
