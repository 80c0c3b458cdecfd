/*
 * Wires SearchBookReviewFragment's input field and search button: bind looks up both required
 * views by id and casts them into the target's fields, and unbind sets both back to null.
 */
package com.jaldatia.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldatia.R;

public class SearchBookReviewFragment$$ViewBinder<T extends SearchBookReviewFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // A missing id makes findRequiredView fail bind, naming the field in the error.
        view = finder.findRequiredView(source, R.id.input_et, "field 'mInputEt'");
        target.mInputEt = finder.castView(view, R.id.input_et, "field 'mInputEt'");
        view = finder.findRequiredView(source, R.id.search_tv, "field 'mSearchTv'");
        target.mSearchTv = finder.castView(view, R.id.search_tv, "field 'mSearchTv'");

    }

    /**
     * Clears the view references, so these fields must not be used after unbind.
     */
    @Override public void unbind(T target) {
        target.mInputEt = null;
        target.mSearchTv = null;
    }
}
