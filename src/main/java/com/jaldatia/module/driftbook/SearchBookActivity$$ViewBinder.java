/*
 * Binds SearchBookActivity's annotated fields from the given source. Each of the three views is
 * looked up as required and cast to its field's type, and both colors are read from the source
 * context's resources. unbind clears only the three view fields; the two color ints keep their
 * values.
 */
package com.jaldatia.module.driftbook;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.allen.library.SuperTextView;
import com.jaldatia.R;

public class SearchBookActivity$$ViewBinder<T extends SearchBookActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails, naming the field in its message, when the id is missing from the
        // layout. This binder must therefore stay in step with the layout ids and the field names
        // in the activity.
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.change_stv, "field 'mChangeStv'");
        target.mChangeStv = finder.castView(view, R.id.change_stv, "field 'mChangeStv'");
        view = finder.findRequiredView(source, R.id.add_book_tv, "field 'mAddBookTv'");
        target.mAddBookTv = finder.castView(view, R.id.add_book_tv, "field 'mAddBookTv'");

        // The colors come from the Resources of the context that owns the source, so they are
        // fixed when bind runs and are never cleared.
        Resources res = finder.getContext(source).getResources();
        target.colorTextLight = res.getColor(R.color.colorTextLight);
        target.colorPrimaryDark = res.getColor(R.color.colorPrimaryDark);
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.mChangeStv = null;
        target.mAddBookTv = null;
    }
}
