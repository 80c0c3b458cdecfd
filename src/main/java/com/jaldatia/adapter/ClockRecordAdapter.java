/*
 * Binds a clock-in record card: the author's avatar and name, experience text, a quoted highlight,
 * a grid of photos, reply and like counts, and the creation time. The play icon, photo grid and
 * delete button are toggled per item. Taps on the delete button go to the adapter's child click
 * listener, and taps on a photo open a preview of all the record's images.
 */
package com.jaldatia.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.jaldatia.R;
import com.jaldatia.entity.ClockRecordEntity;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import java.text.SimpleDateFormat;
import java.util.List;

public class ClockRecordAdapter extends BaseQuickAdapter<ClockRecordEntity, BaseViewHolder> {
    public ClockRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClockRecordEntity item) {
        bindRecordCard(helper, item);
    }

    protected void bindRecordCard(BaseViewHolder helper, ClockRecordEntity item) {

        if (StringUtils2.isNotEmpty(item.getPhotoPath()))
            ImageLoader2.loadImage((ImageView) helper.getView(R.id.avatar_civ), item.getPhotoPath());
        if (StringUtils2.isNotEmpty(item.getUserName()))
            helper.setText(R.id.username_tv, item.getUserName());
        if (StringUtils2.isNotEmpty(item.getExperience()))
            helper.setText(R.id.content_tv, item.getExperience());

        // Shown only when the record has voice data; with setGone, true means visible.
        helper.setGone(R.id.play_icon, StringUtils2.isNotEmpty(item.getVoices()));

        // The highlight is framed by left and right quote images, each separated from the text by
        // a 10dp space. The left quote aligns to the top of the line and the right one to the
        // baseline.
        if (StringUtils2.isNotEmpty(item.getHighlights())) {
            int spaceSize = SizeUtils.dp2px(10);
            helper.setText(R.id.highlights_tv,
                    new SpanUtils()
                            .appendImage(R.mipmap.ic_quote_left, SpanUtils.ALIGN_TOP)
                            .appendSpace(spaceSize)
                            .append(item.getHighlights())
                            .appendSpace(spaceSize)
                            .appendImage(R.mipmap.ic_quote_right, SpanUtils.ALIGN_BASELINE)
                            .create());
        }
        if (CollectionUtils.isNotEmpty(item.getImgs())) {
            NineGridImageView nineGridImageView = (NineGridImageView) helper.getView(R.id.pic_ngiv);
            // A lone image may span the full screen width.
            nineGridImageView.setSingleImgSize(ScreenUtils.getScreenWidth());
            // A new grid adapter is set on every bind, so the click callback captures this item
            // and previews its own image list, starting at the tapped index.
            nineGridImageView.setAdapter(new NineGridImageViewAdapter<String>() {
                @Override
                protected void onDisplayImage(Context context, ImageView imageView, String s) {
                    ImageLoader2.loadImage(imageView, s);
                }

                @Override
                protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {
                    super.onItemImageClick(context, imageView, index, list);
                    NavigationHelper.showPhotoPreview(index, item.getImgs());
                }
            });
            nineGridImageView.setImagesData(item.getImgs());
        }
        // Records without images collapse the grid, so a recycled card does not show another
        // record's photos.
        helper.setGone(R.id.pic_ngiv, CollectionUtils.isNotEmpty(item.getImgs()));
        // Registers the delete icon so that its taps reach the adapter's item child click
        // listener.
        helper.addOnClickListener(R.id.del_iv);
        // The delete icon is shown only when the record's creator matches the current person id
        // from AppCache. With an empty creator, its visibility is left as it was.
        if (StringUtils2.isNotEmpty(item.getCreator()))
            helper.setGone(R.id.del_iv, item.getCreator().equals(AppCache.getPersonId2()));

        if (StringUtils2.isNotEmpty(item.getReplyCount()))
            helper.setText(R.id.review_num_tv, item.getReplyCount());
        if (StringUtils2.isNotEmpty(item.getDiggCount()))
            helper.setText(R.id.like_num_tv, item.getDiggCount());
        if (StringUtils2.isNotEmpty(item.getCreateTime())) {
            // createTime holds epoch milliseconds as text, and Long.valueOf throws
            // NumberFormatException on anything else. It is shown as month-day and hour:minute.
            helper.setText(R.id.time_tv, TimeUtils.millis2String(Long.valueOf(item.getCreateTime()), new SimpleDateFormat("MM-dd HH:mm")));
        }
    }
}
