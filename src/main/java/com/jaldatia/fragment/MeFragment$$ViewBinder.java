/*
 * Connects a MeFragment to its inflated layout. bind looks up each view by id in source, casts the
 * avatar, nickname, description and point views into the target's fields, and gives the avatar
 * plus eleven row containers click listeners. Every one of those listeners forwards to
 * target.click, which then switches on the view id. unbind only clears the four field references;
 * the listeners stay attached to the views themselves.
 */
package com.jaldatia.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaldatia.R;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from source, so every
    // id here must exist in the layout the fragment inflates. This one lookup serves both the
    // avatar field and its click binding.
    view = finder.findRequiredView(source, R.id.avatar_civ, "field 'mAvatarCiv' and method 'click'");
    target.mAvatarCiv = finder.castView(view, R.id.avatar_civ, "field 'mAvatarCiv'");
    // DebouncingOnClickListener ignores a tap that arrives before the previous one has been
    // handled, so a quick double tap does not open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // These three views are bound as fields only and get no listener, since they are not in the
    // fragment's click id list.
    target.mNicknameTv = finder.castView(finder.findRequiredView(source, R.id.nickname_tv, "field 'mNicknameTv'"), R.id.nickname_tv, "field 'mNicknameTv'");
    target.mPersonalDescTv = finder.castView(finder.findRequiredView(source, R.id.personal_desc_tv, "field 'mPersonalDescTv'"), R.id.personal_desc_tv, "field 'mPersonalDescTv'");
    target.tv_point = finder.castView(finder.findRequiredView(source, R.id.tv_point, "field 'tv_point'"), R.id.tv_point, "field 'tv_point'");
    // From here on, each row container is looked up only to attach a listener. It is held in the
    // local view variable, not in a field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.my_wallet_cl, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.book_review_cl, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_card_cl, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_cl, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.receive_address_cl, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.group_circle_dynamci_cl, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_integral_cl, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personal_footprint_cl, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_cl, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personal_info_cl, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personal_group_circle_cl, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the four field references are nulled; a later bind restores them from a fresh source.
   */
  @Override public void unbind(T target) {
    target.mAvatarCiv = null;
    target.mNicknameTv = null;
    target.mPersonalDescTv = null;
    target.tv_point = null;
  }
}
