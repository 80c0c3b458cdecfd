/*
 * Looks up avatar_rv in the source, casts it and assigns it to the holder's avatarRv field; unbind
 * sets that field back to null.
 */
package com.jaldatia.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class DriftBookInfoAdapter$MyViewHolder$$ViewBinder<T extends DriftBookInfoAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws, naming the field in its message, when the layout has no avatar_rv.
    // The holder therefore never continues with a null list.
    view = finder.findRequiredView(source, R.id.avatar_rv, "field 'avatarRv'");
    target.avatarRv = finder.castView(view, R.id.avatar_rv, "field 'avatarRv'");
  }

  @Override
  public void unbind(T target) {
    target.avatarRv = null;
  }
}
