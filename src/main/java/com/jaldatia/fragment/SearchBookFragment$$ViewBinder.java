/*
 * Wires SearchBookFragment's views and colours: bind looks up two required TextViews by id and
 * reads two colour resources into the target, and unbind clears only the view fields.
 */
package com.jaldatia.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class SearchBookFragment$$ViewBinder<T extends SearchBookFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView fails bind when the id is missing from the layout; the field text names
        // the target field in that error.
        view = finder.findRequiredView(source, R.id.change_hot_search_tv, "field 'mChangeHotSearchTv'");
        target.mChangeHotSearchTv = finder.castView(view, R.id.change_hot_search_tv, "field 'mChangeHotSearchTv'");
        view = finder.findRequiredView(source, R.id.add_book_tv, "field 'mAddBookTv'");
        target.mAddBookTv = finder.castView(view, R.id.add_book_tv, "field 'mAddBookTv'");
        // The colours are read from the context's resources, so they are set during bind rather
        // than from a view.
        Resources res = finder.getContext(source).getResources();
        target.colorText = res.getColor(R.color.colorText);
        target.colorPrimaryDark = res.getColor(R.color.colorPrimaryDark);

    }

    /**
     * The int colour fields are left as they are; only the view references are released.
     */
    @Override public void unbind(T target) {
        target.mChangeHotSearchTv = null;
        target.mAddBookTv = null;
    }
}
