/*
 * Inflates a tab item layout on every onCreateView, with no caching, and binds its title text and
 * card view; the listener setup step attaches nothing.
 */
package com.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldatia.R;

public class MoreTabItemFragment extends Fragment {
    private View rootView;

    TextView titleText;
    RecyclerView recyclerView;
    CardView appCard;//cardview 布局

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new view on each call, unlike the fragments that keep their root view across
        // recreation.
        rootView = inflater.inflate(R.layout.more_tabs_item, container, false);
        bindViews();
        setupListeners();
        return rootView;
    }

    private void bindViews() {
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        appCard = (CardView)  rootView.findViewById(R.id.cv_app);
    }

    private void setupListeners() {
    }
}
