/*
 * Lists delivery addresses, using a separate layout for the default address. Each row shows the
 * receiver, the phone and a single address line built from the region parts.
 */
package com.jaldatia.adapter;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.jaldatia.R;
import com.jaldatia.entity.DeliveryAddressEntity;
import com.jaldatia.lib.util.StringUtils2;

public class DeliveryAddressAdapter extends BaseQuickAdapter<DeliveryAddressEntity, BaseViewHolder> {
    public DeliveryAddressAdapter() {
        // There is no single layout; the multi-type delegate below picks the layout for each item.
        super(null);
        setMultiTypeDelegate(new MultiTypeDelegate<DeliveryAddressEntity>() {
            @Override
            protected int getItemType(DeliveryAddressEntity entity) {
                // Boolean.valueOf returns true only for the text "true", ignoring case. So null or
                // any other value selects the normal layout, type 0.
                return Boolean.valueOf(entity.getDef()) ? 1 : 0;
            }
        });
        getMultiTypeDelegate().registerItemType(1, R.layout.item_delivery_address_list_default)
                .registerItemType(0, R.layout.item_delivery_address_list_normal);

    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryAddressEntity item) {
        bindAddress(helper, item);
    }

    protected void bindAddress(BaseViewHolder helper, DeliveryAddressEntity item) {
        if (StringUtils2.isNotEmpty(item.getReceiveName()))
            helper.setText(R.id.username_tv, "收货人：" + item.getReceiveName());
        if (StringUtils2.isNotEmpty(item.getPhone()))
            helper.setText(R.id.phone_tv, item.getPhone());

        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("收货地址：");
        if (StringUtils2.isNotEmpty(item.getProvName()))
            spanUtils.append(item.getProvName());
        if (StringUtils2.isNotEmpty(item.getCityName()))
            spanUtils.append(item.getCityName());
        if (StringUtils2.isNotEmpty(item.getCountyName()))
            spanUtils.append(item.getCountyName());
        if (StringUtils2.isNotEmpty(item.getTownName()))
            spanUtils.append(item.getTownName());
        if (StringUtils2.isNotEmpty(item.getAddress()))
            spanUtils.append(item.getAddress());

        // Parts are appended in order from province down to street address with no separator, and
        // empty parts are skipped. For example, province "A", an empty city and address "B" give
        // the label followed by "AB". The line is set even when every part is empty, leaving just
        // the label.
        helper.setText(R.id.address_tv, spanUtils.create());
    }
}
