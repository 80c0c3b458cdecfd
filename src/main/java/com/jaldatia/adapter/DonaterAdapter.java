/*
 * Binds donation rows. Each item is cast to DonaterEntity, and its amount, avatar, username and
 * date line are written into the row. Capital and createTime arrive as strings and are parsed
 * here: the capital as a double passed to MoneyFormatter, and the time as epoch milliseconds
 * turned into a date.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.DonaterEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.MoneyFormatter;

import java.text.SimpleDateFormat;

public class DonaterAdapter extends BaseQuickAdapter{

    public DonaterAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDonater(helper, (DonaterEntity) item);
    }

    protected void bindDonater(BaseViewHolder helper, DonaterEntity item){
        if(!StringUtils.isTrimEmpty(item.getCapital())){
            // Capital must be numeric text, because Double.valueOf throws NumberFormatException on
            // input such as "abc" and that aborts the bind.
            helper.setText(R.id.amount_tv, MoneyFormatter.format(Double.valueOf(item.getCapital())));
        }
        if(!StringUtils.isTrimEmpty(item.getPhotoPath())){
            ImageLoader2.load((ImageView) helper.getView(R.id.avatar_civ), item.getPhotoPath());
        }
        if(!StringUtils.isTrimEmpty(item.getUsername())){
            helper.setText(R.id.username_tv, item.getUsername());
        }
        if(!StringUtils.isTrimEmpty(item.getCreateTime())){
            SpanUtils spanUtils = new SpanUtils();

            // createTime is read as epoch milliseconds and printed as yyyy-MM-dd in the device
            // time zone. For example, 86400000 becomes 1970-01-02 in UTC.
            spanUtils.append(TimeUtils.date2String(TimeUtils.millis2Date(Long.valueOf(item.getCreateTime())), new SimpleDateFormat("yyyy-MM-dd")));
            // The terminal label with the "用户" suffix sits inside the createTime branch. It
            // therefore appears only after a date, separated by appendSpace(10), and never on its
            // own.
            if(!StringUtils.isTrimEmpty(item.getTerminalName())) {
                spanUtils.appendSpace(10).append(item.getTerminalName()+"用户");
            }

            helper.setText(R.id.time_tv, spanUtils.create());
        }
    }
}
