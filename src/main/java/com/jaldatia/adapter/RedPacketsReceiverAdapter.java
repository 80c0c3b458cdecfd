/*
 * Binds the rows of people who received red packets. Each receiver's avatar, user name and amount
 * go into the row, and the amount is parsed from text and formatted by MoneyFormatter.
 */
package com.jaldatia.adapter;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.GetRedPacketsResultEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.MoneyFormatter;
import com.jaldatia.lib.util.StringUtils2;

import de.hdodenhof.circleimageview.CircleImageView;

public class RedPacketsReceiverAdapter extends BaseQuickAdapter{

    public RedPacketsReceiverAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindRedPacketsReceiver(helper, (GetRedPacketsResultEntity.RedPacketsReceiver) item);
    }

    protected void bindRedPacketsReceiver(BaseViewHolder helper, GetRedPacketsResultEntity.RedPacketsReceiver item) {
        // The photo path is logged at error level on every bind, including when it is empty.
        LogUtils.e(item.getPhotoPath());
        if(StringUtils2.isNotEmpty(item.getPhotoPath())){
            // The cast requires avatar_civ in the row layout to be a CircleImageView.
            ImageLoader2.load((CircleImageView) helper.getView(R.id.avatar_civ), item.getPhotoPath());
        }
        if(StringUtils2.isNotEmpty(item.getUserName())){
            helper.setText(R.id.username_tv, item.getUserName());
        }
        if(StringUtils2.isNotEmpty(item.getRedBagAmt())){
            // redBagAmt must be numeric text. Input such as "abc" throws NumberFormatException
            // from Double.parseDouble and aborts the bind.
            helper.setText(R.id.amount_tv, MoneyFormatter.format(Double.parseDouble(item.getRedBagAmt())));
        }
    }
}
