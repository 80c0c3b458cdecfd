/*
 * Binds one bill record per list row: a title, a signed and colored amount, and a formatted
 * creation time. convert passes each row to bindBill. bindBill sets a view only when its source
 * string is non-empty, so an empty field leaves that view untouched. The amount string is parsed
 * as a double, formatted by MoneyFormatter, and given a sign and color from the flow code.
 */
package com.jaldatia.adapter;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.BillEntity;
import com.jaldatia.lib.util.MoneyFormatter;

/**
 * @ClassName: BillAdapter
 * @Description: 账单适配器
 */

public class BillAdapter extends BaseQuickAdapter<BillEntity, BaseViewHolder> {

    public BillAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final BillEntity data) {

        bindBill(holder, data);

    }

    protected void bindBill(final BaseViewHolder holder, final BillEntity data) {

        if (!StringUtils.isEmpty(data.getTitle())) {
            holder.setText(R.id.title_tv, data.getTitle());
        }
        // A non-empty amount always rewrites amount_tv. If the flow is empty or is not "0", "1" or
        // "2", the span stays empty and the view is set to empty text.
        if (!StringUtils.isEmpty(data.getAmt())) {
            SpanUtils amountUtils = new SpanUtils();
            if (!StringUtils.isEmpty(data.getFlow())) {
                // The amount is parsed only when a flow code is present. A non-numeric amount
                // throws NumberFormatException at this point.
                String money = (MoneyFormatter.format(Double.parseDouble(data.getAmt())));
                if ("0".equalsIgnoreCase(data.getFlow())) {
                    //收入
                    amountUtils.append("+" + money)
                            .setForegroundColor(holder.itemView.getResources()
                                    .getColor(R.color.colorPrimary));
                } else if ("1".equalsIgnoreCase(data.getFlow()) ||
                        "2".equalsIgnoreCase(data.getFlow())) {
                    //支出
                    amountUtils.append("-" + money)
                            .setForegroundColor(holder.itemView.getResources()
                                    .getColor(R.color.colorText));
                }
            }

            holder.setText(R.id.amount_tv, amountUtils.create());
        }
        if (!StringUtils.isEmpty(data.getCreateTime())) {
            // createTime holds epoch milliseconds as a string. TimeUtils.millis2String formats it
            // with the library's default pattern, and Long.parseLong throws on any non-numeric
            // text.
            holder.setText(R.id.time_tv,
                    TimeUtils.millis2String(Long.parseLong(data.getCreateTime())));
        }
    }
}
