/*
 * Hosts a book search screen with two fragments in one container: a search fragment shown first
 * and a result fragment shown after a search. initView builds the fragment list, adds the first
 * fragment and wires Rx listeners on the text field and three views. A click on the cancel_tv view
 * reads the text and switches fragments by whether the text is blank. For non-blank text it also
 * posts a sticky MainSearchBookResultEvent carrying the keyword, so a subscriber that registers
 * after the post still receives it.
 */
package com.jaldatia.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.event.MainSearchBookResultEvent;
import com.jaldatia.fragment.MainSearchBookFragment;
import com.jaldatia.fragment.MainSearchBookResultFragment;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.StringUtils2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/activity/MainSearchBookActivity")
public class MainSearchBookActivity extends AppBaseActivity {
    @Bind(R.id.search_content_et)
    EditText mSearchContentEt;
    @Bind(R.id.cancel_tv)
    TextView mSearch_iv;
    @Bind(R.id.clear_iv)
    ImageView mClearIv;
    @Bind(R.id.back_iv)
    ImageView mBack_Iv;


    /**
     * Holds the search fragment at index 0 and the result fragment at index 1. switchFragment
     * reads both by index, so initView must fill the list before any click arrives.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_search_book;
    }

    @Override
    protected void initData() {
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initView() {
        initToolbar();
        fragments.add(MainSearchBookFragment.newInstance());
        fragments.add(MainSearchBookResultFragment.newInstance());
        addFragment(fragments.get(0));

        // Text changes skip the value present at subscription and are debounced by 500 ms. Several
        // characters typed quickly therefore yield only the last text, which is passed to
        // handleSearchText.
        RxTextView.textChanges(mSearchContentEt).skipInitialValue()
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.<CharSequence>applySchedulers())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        handleSearchText(charSequence);
                    }

                    public void handleSearchText(CharSequence charSequence) throws Exception {
                    }
                });

        // throttleFirst passes the first click and drops further clicks for one second, so a
        // double tap runs finish only once.
        RxView.clicks(mBack_Iv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        RxView.clicks(mSearch_iv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        String searchText = mSearchContentEt.getText().toString();
                        // Blank text shows the search fragment and hides the clear icon. Any other
                        // text shows the results, shows the clear icon and posts the keyword.
                        switchFragment(StringUtils2.isNotBlank(searchText));
                        mClearIv.setVisibility(StringUtils2.isNotBlank(searchText) ? View.VISIBLE :
                                View.GONE);
                        if (StringUtils2.isNotBlank(searchText)) {
                            EventBus.getDefault().postSticky(new MainSearchBookResultEvent().setKeyword(searchText));
                        }
                    }
                });

        RxView.clicks(mClearIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Clearing only empties the field; the fragment and the clear icon stay as
                        // they are until the next search click.
                        mSearchContentEt.setText("");
                    }
                });

    }


    /**
     * Shows the result fragment when {@code show} is true, otherwise the first fragment.
     */
    private void switchFragment(boolean show) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment searchFragment = fragments.get(0);
        Fragment resultFragment = fragments.get(1);
        if (show) {

            // The result fragment is added to fragment_container on the first switch only. Later
            // switches just hide and show, so each fragment keeps its state between switches.
            if (resultFragment.isAdded()) {
                transaction.hide(searchFragment).show(resultFragment).commit();
            } else {
                transaction.hide(searchFragment).add(R.id.fragment_container, resultFragment).show(resultFragment).commit();
            }
        } else {
            // This branch assumes fragment 0 is already attached, which initView guarantees.
            transaction.hide(resultFragment).show(searchFragment).commit();
        }
    }
}
