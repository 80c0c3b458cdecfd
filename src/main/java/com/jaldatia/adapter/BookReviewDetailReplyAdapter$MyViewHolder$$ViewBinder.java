/*
 * Fills the holder's replyItemRv from the required reply_rv view when the holder calls
 * ButterKnife.bind, failing if that id is absent, and nulls the field on unbind.
 */
package com.jaldatia.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class BookReviewDetailReplyAdapter$MyViewHolder$$ViewBinder<T extends BookReviewDetailReplyAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reply_rv, "field 'replyItemRv'");
    target.replyItemRv = finder.<RecyclerView>castView(view, R.id.reply_rv, "field 'replyItemRv'");
  }

  @Override
  public void unbind(T target) {
    target.replyItemRv = null;
  }
}
