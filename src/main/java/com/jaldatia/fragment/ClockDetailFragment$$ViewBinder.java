/*
 * Binds the reply-count and like-count TextViews of ClockDetailFragment by resource id from the
 * given source in bind, and sets both back to null in unbind. bind must run before the fragment
 * reads mReplyNumTv or mZanNumTv, which are null after unbind.
 */
package com.jaldatia.fragment;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class ClockDetailFragment$$ViewBinder<T extends ClockDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mReplyNumTv = (TextView) finder.castView(finder.findRequiredView(
                source, R.id.reply_num_tv, "field 'mReplyNumTv'"), R.id.reply_num_tv, "field 'mReplyNumTv'");
        target.mZanNumTv = (TextView) finder.castView(finder.findRequiredView(
                source, R.id.zan_num_tv, "field 'mZanNumTv'"), R.id.zan_num_tv, "field 'mZanNumTv'");
    }

    @Override
    public void unbind(T target) {
        target.mReplyNumTv = null;
        target.mZanNumTv = null;
    }
}
