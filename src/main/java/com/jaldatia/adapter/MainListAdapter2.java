/*
 * Binds a main-feed row: book cover, a title prefixed according to the module code, the author's
 * avatar with a fallback image, school, nickname and content. The school line is hidden when
 * empty.
 */
package com.jaldatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;
import com.jaldatia.entity.MainListEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainListAdapter2 extends BaseQuickAdapter {
  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    this.convertMainList(helper, (MainListEntity) item);
  }

  public MainListAdapter2(int layoutResId) {
    super(layoutResId);
  }

  protected void convertMainList(BaseViewHolder holder, MainListEntity item) {
    if (StringUtils2.isNotEmpty(item.getBookThumbnailPath())) {
      ImageLoader2.load(holder.itemView.getContext(), (ImageView) holder.getView(R.id.pic_iv),
          item.getBookThumbnailPath());
    }
    // The module code chooses the prefix. For example, "1" with title "B" yields "评 《B》", "2"
    // gives the other prefix, and any other code leaves only a leading space.
    if (StringUtils2.isNotEmpty(item.getBookTitle())) {
      String prefix = "";
      if ("1".equals(item.getModule())) {
        prefix = "评";
      } else if ("2".equals(item.getModule())) {
        prefix = "读";
      }
      holder.setText(R.id.title_tv, prefix + " 《" + item.getBookTitle() + "》");
    }
    if (StringUtils2.isNotEmpty(item.getPersonPhotoPath())) {
      // With no photo path, a bundled default image is set explicitly so a reused row view does
      // not keep another user's avatar.
      ImageLoader2.load(holder.itemView.getContext(), (ImageView) holder.getView(R.id.avatar_civ),
          item.getPersonPhotoPath());
    } else {
      ((CircleImageView) holder.getView(R.id.avatar_civ)).setImageResource(R.mipmap.man);
    }
    if (StringUtils2.isNotEmpty(item.getSchoolName())) {
      holder.setText(R.id.school_tv, item.getSchoolName());
    }
    // setGone shows the school view only when a school name exists, otherwise it is GONE.
    holder.setGone(R.id.school_tv, StringUtils2.isNotEmpty(item.getSchoolName()));
    if (StringUtils2.isNotEmpty(item.getPersonName())) {
      holder.setText(R.id.nickname_tv, item.getPersonName());
    }
    if (StringUtils2.isNotEmpty(item.getContent())) {
      holder.setText(R.id.content_tv, item.getContent());
    }
  }
}
