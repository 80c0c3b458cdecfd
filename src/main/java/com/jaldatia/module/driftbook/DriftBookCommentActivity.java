/*
 * Shows the cover, title, authors and participant count of a drift book taken from a serialized
 * DriftBookEntity in the intent. Below these details it loads a comment fragment keyed by the
 * drift's id. onCreate binds the annotated views and colors with ButterKnife after the superclass
 * call, and bindData fills them from the entity.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SpanUtils;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.entity.DriftBookEntity;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.NavigationHelper;

@Route(path = "/activity/DriftBookCommentActivity")
public class DriftBookCommentActivity extends AppBaseActivity {

    private DriftBookEntity drift;

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        initStatusBar();
        Toolbar toolbar = NavigationHelper.initToolbar(this, "漂书寄语");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(1);
        }
        // The entity arrives serialized under the extra key DriftBookEntity and is cast back to
        // its type.
        drift = (DriftBookEntity) getIntent().getSerializableExtra("DriftBookEntity");
        bindData();

        loadFragment(CommentFragment.newInstance(drift.getDriftId()));

    }

    private void bindData() {
        if (drift == null) {
            return;
        }
        // Each image or text field is set only when its value is non-blank, so missing values
        // leave the layout's default content in place.
        if (StringUtils2.isNotBlank(drift.getThumbnailPath())) {
            ImageLoader2.loadImage(mPicIv, drift.getThumbnailPath());
        }

        if (StringUtils2.isNotBlank(drift.getTitle())) {
            mBookNameTv.setText(drift.getTitle());
        }

        if (StringUtils2.isNotBlank(drift.getAuthors())) {
            mBookAuthorTv.setText(drift.getAuthors());
        }

        // The count is turned into a string before the blank check, so any number, zero included,
        // passes it; getJoinPerson must return non-null here. For a count of 5 the view shows
        // 共5人参与漂书, with the number at size 16 in the dark primary color and the surrounding text
        // at size 12 in the light color, both sizes in dp.
        if (StringUtils2.isNotBlank(drift.getJoinPerson().getCount() + "")) {
            mDriftBookNumTv.setText(new SpanUtils()
                    .append("共").setForegroundColor(colorTextLight).setFontSize(12, true)
                    .append(drift.getJoinPerson().getCount() + "").setForegroundColor(colorPrimaryDark).setFontSize(16, true)
                    .append("人参与漂书").setForegroundColor(colorTextLight).setFontSize(12, true)
                    .create());
        }

    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and colors only after the superclass onCreate has run.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drift_book_comment;
    }


    @Bind(R.id.pic_iv)
    ImageView mPicIv;
    @Bind(R.id.book_name_tv)
    TextView mBookNameTv;
    @Bind(R.id.book_author_tv)
    TextView mBookAuthorTv;
    @Bind(R.id.drift_book_num_tv)
    TextView mDriftBookNumTv;

    /**
     * Color ints filled in by the binder from resources and used for the participant count spans.
     */
    @BindColor(R.color.colorTextLight)
    int colorTextLight;
    @BindColor(R.color.colorPrimaryDark)
    int colorPrimaryDark;
}
