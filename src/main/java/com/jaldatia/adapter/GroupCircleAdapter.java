/*
 * Binds a group circle tied to a book: its picture, its theme, and a styled line giving how many
 * people clocked in.
 */
package com.jaldatia.adapter;

import android.content.res.Resources;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.ClockOfBookInfoEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

public class GroupCircleAdapter extends BaseQuickAdapter<ClockOfBookInfoEntity.GroupCircle, BaseViewHolder> {
    public GroupCircleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClockOfBookInfoEntity.GroupCircle item) {
        bindGroupCircle(helper, item);
    }

    protected void bindGroupCircle(BaseViewHolder helper, ClockOfBookInfoEntity.GroupCircle item) {
        // Fetched once to resolve the three colors used in the member count line.
        Resources resources = helper.itemView.getResources();
        if (StringUtils2.isNotEmpty(item.getRingthemeImg()))
            ImageLoader2.loadImage(helper.itemView.getContext(), (ImageView) helper.getView(R.id.group_circle_pic_civ), item.getRingthemeImg());
        if (StringUtils2.isNotEmpty(item.getRingthemeTheme()))
            helper.setText(R.id.group_circle_name_tv, item.getRingthemeTheme());
        // The line reads icon, a 5dp space, a prefix, the count and a suffix. Each
        // setForegroundColor and setFontSize applies to the piece appended just before it, and the
        // true flag gives sizes in sp. So the count stands out at 16sp in the dark primary color
        // between 12sp light-colored words. Without a count, the view keeps whatever text it had.
        if (StringUtils2.isNotEmpty(item.getClockPersonCnt()))
            helper.setText(R.id.circle_member_num_tv,
                    new SpanUtils()
                            .appendImage(R.mipmap.ic_clock_num_b, SpanUtils.ALIGN_CENTER)
                            .appendSpace(SizeUtils.dp2px(5))
                            .append("共")
                            .setForegroundColor(resources.getColor(R.color.colorTextLight))
                            .setFontSize(12, true)
                            .append(item.getClockPersonCnt())
                            .setForegroundColor(resources.getColor(R.color.colorPrimaryDark))
                            .setFontSize(16, true)
                            .append("人打卡")
                            .setForegroundColor(resources.getColor(R.color.colorTextLight))
                            .setFontSize(12, true)
                            .create());

    }
}
