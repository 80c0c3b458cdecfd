/*
 * Binds home-list rows: formatted content, a "category | title" heading, a preview picture and a
 * play marker. The picture comes from the first entry of the image list. When that list is empty,
 * it comes from the first img tag in the content HTML, and when neither exists the picture view is
 * gone. The play marker shows only when a video name is present.
 */
package com.jaldatia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.MainListEntity;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.utils.ContentFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: MainListAdapter
 * @Description: 首页列表
 */
public class MainListAdapter extends BaseQuickAdapter<MainListEntity, BaseViewHolder> {
    /**
     * Scratch list shared across binds. It is cleared on each use and then holds only the tag
     * matched for the current row.
     */
    private List<String> imageUrls = new ArrayList<>();

    public MainListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MainListEntity data) {
        bindMainList(holder, data);
    }

    protected void bindMainList(final BaseViewHolder holder, MainListEntity data) {
        if (StringUtils2.isNotEmpty(data.getContent())) {
            holder.setText(R.id.content_tv, ContentFormatter.format(data.getContent()));
        }
        if (StringUtils2.isNotEmpty(data.getTitle())) {
            // Shown as the category name, " | ", then the title; only the title is checked before
            // this line.
            holder.setText(R.id.title_tv, data.getCategoryName() + " | " + data.getTitle());
        }
        if (CollectionUtils.isNotEmpty(data.getImageList())) {
            holder.getView(R.id.pic_iv).setVisibility(View.VISIBLE);
            ImageLoader2.load(holder.itemView.getContext(), (ImageView) holder.getView(R.id.pic_iv), data.getImageList().get(0));
        } else {
            if(data.getContent() != null && data.getContent().contains("<img")){
                holder.getView(R.id.pic_iv).setVisibility(View.VISIBLE);
                String img;
                Pattern p_image;
                Matcher m_image;

                // A lazy match with DOTALL takes the shortest span from "<img" to the next ">",
                // even across line breaks. The contains check above means find() succeeds.
                String regEx_img = "<img.*?>";
                p_image = Pattern.compile(regEx_img, Pattern.DOTALL);
                m_image = p_image.matcher(data.getContent());
                // 取第一个<img />标签
                m_image.find();
                imageUrls.clear();
                imageUrls.add(m_image.group());
                // 去掉标签部分，得到图片地址
                img = imageUrls.get(0);
                // Strips the tag pieces in order. For example, <img src="a.jpg"/> loses "<img
                // src=", then "/>", then single quotes, then double quotes, leaving a.jpg.
                img = img.replaceAll ("<img src=", "");
                img = img.replaceAll ("/>", "");
                img = img.replaceAll("'", "");
                img = img.replace("\"", "");
                ImageLoader2.load(holder.itemView.getContext(), (ImageView) holder.getView(R.id.pic_iv), img);
            }else {
                holder.getView(R.id.pic_iv).setVisibility(View.GONE);
            }
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either hides play_cb.
        if (!TextUtils.isEmpty(data.getVideoName())) {
            holder.getView(R.id.play_cb).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.play_cb).setVisibility(View.GONE);
        }
    }
}
