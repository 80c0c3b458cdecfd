/*
 * Connects a LogisticsDetailActivity to its inflated layout. bind looks up each required view by
 * id on the given source, casts it to the type of the matching field and stores it there, then
 * reads two colour resources through the source's context. unbind clears every view field that
 * bind set, so the activity stops holding its views. bind must run before any activity code
 * touches these fields, and after unbind they stay null until bind runs again.
 */
package com.jaldatia.module.driftbook;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.jaldatia.R;

/**
 * The bound T lets one binder serve LogisticsDetailActivity and its subclasses. It writes the
 * activity's package-visible fields directly, so those fields can't be made private while this
 * class assigns them.
 */
public class LogisticsDetailActivity$$ViewBinder<T extends LogisticsDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup goes through finder against source, so this method itself never needs to know
     * what kind of object source is.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup. Each found view is stored in its field
        // before the next lookup overwrites it.
        View view;
        // findRequiredView fails instead of returning null when the id is missing from the layout.
        // The quoted text names the field in that failure, so a missing id shows up at bind time
        // rather than as a later null dereference.
        view = finder.findRequiredView(source, R.id.pic_iv, "field 'mPicIv'");
        // castView converts the found View to the field's declared type, here ImageView. It reuses
        // the same id and description if the view has an incompatible type.
        target.mPicIv = finder.castView(view, R.id.pic_iv, "field 'mPicIv'");
        view = finder.findRequiredView(source, R.id.send_icon, "field 'mSendIcon'");
        target.mSendIcon = finder.castView(view, R.id.send_icon, "field 'mSendIcon'");
        view = finder.findRequiredView(source, R.id.send_name_tv, "field 'mSendNameTv'");
        target.mSendNameTv = finder.castView(view, R.id.send_name_tv, "field 'mSendNameTv'");
        // The two address blocks are ConstraintLayout fields, so the views with these ids must be
        // ConstraintLayouts in the layout or the cast fails.
        view = finder.findRequiredView(source, R.id.send_address_cl, "field 'mSendAddressCl'");
        target.mSendAddressCl = finder.castView(view, R.id.send_address_cl, "field 'mSendAddressCl'");
        view = finder.findRequiredView(source, R.id.receive_icon, "field 'mReceiveIcon'");
        target.mReceiveIcon = finder.castView(view, R.id.receive_icon, "field 'mReceiveIcon'");
        view = finder.findRequiredView(source, R.id.receive_name_tv, "field 'mReceiveNameTv'");
        target.mReceiveNameTv = finder.castView(view, R.id.receive_name_tv, "field 'mReceiveNameTv'");
        view = finder.findRequiredView(source, R.id.receive_address_cl, "field 'mReceiveAddressCl'");
        target.mReceiveAddressCl = finder.castView(view, R.id.receive_address_cl, "field 'mReceiveAddressCl'");
        view = finder.findRequiredView(source, R.id.express_number_tv, "field 'mExpressNumberTv'");
        target.mExpressNumberTv = finder.castView(view, R.id.express_number_tv, "field 'mExpressNumberTv'");
        view = finder.findRequiredView(source, R.id.copy_tv, "field 'mCopyTv'");
        target.mCopyTv = finder.castView(view, R.id.copy_tv, "field 'mCopyTv'");
        view = finder.findRequiredView(source, R.id.send_time_tv, "field 'mSendTimeTv'");
        target.mSendTimeTv = finder.castView(view, R.id.send_time_tv, "field 'mSendTimeTv'");
        view = finder.findRequiredView(source, R.id.receive_time_tv, "field 'mReceiveTimeTv'");
        target.mReceiveTimeTv = finder.castView(view, R.id.receive_time_tv, "field 'mReceiveTimeTv'");
        view = finder.findRequiredView(source, R.id.arrive_time_tv, "field 'mArriveTimeTv'");
        target.mArriveTimeTv = finder.castView(view, R.id.arrive_time_tv, "field 'mArriveTimeTv'");
        view = finder.findRequiredView(source, R.id.read_days_tv, "field 'mReadDaysTv'");
        target.mReadDaysTv = finder.castView(view, R.id.read_days_tv, "field 'mReadDaysTv'");
        view = finder.findRequiredView(source, R.id.drift_person_num_tv, "field 'mDriftPersonNumTv'");
        target.mDriftPersonNumTv = finder.castView(view, R.id.drift_person_num_tv, "field 'mDriftPersonNumTv'");
        view = finder.findRequiredView(source, R.id.send_address_tv, "field 'mSendAddressTv'");
        target.mSendAddressTv = finder.castView(view, R.id.send_address_tv, "field 'mSendAddressTv'");
        view = finder.findRequiredView(source, R.id.receive_address_tv, "field 'mReceiveAddressTv'");
        target.mReceiveAddressTv = finder.castView(view, R.id.receive_address_tv, "field 'mReceiveAddressTv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'mTitleTv'");
        target.mTitleTv = finder.castView(view, R.id.title_tv, "field 'mTitleTv'");
        view = finder.findRequiredView(source, R.id.sub_title_tv, "field 'mSubTitleTv'");
        target.mSubTitleTv = finder.castView(view, R.id.sub_title_tv, "field 'mSubTitleTv'");
        view = finder.findRequiredView(source, R.id.opt_tv, "field 'mOptTv'");
        target.mOptTv = finder.castView(view, R.id.opt_tv, "field 'mOptTv'");
        // From here on the ...Ll fields are LinearLayout rows, several of which the activity shows
        // or hides. The matching ...Tv fields hold the text inside those rows.
        view = finder.findRequiredView(source, R.id.express_number_ll, "field 'mExpressNumberLl'");
        target.mExpressNumberLl = finder.castView(view, R.id.express_number_ll, "field 'mExpressNumberLl'");
        view = finder.findRequiredView(source, R.id.send_time_ll, "field 'mSendTimeLl'");
        target.mSendTimeLl = finder.castView(view, R.id.send_time_ll, "field 'mSendTimeLl'");
        view = finder.findRequiredView(source, R.id.receive_time_ll, "field 'mReceiveTimeLl'");
        target.mReceiveTimeLl = finder.castView(view, R.id.receive_time_ll, "field 'mReceiveTimeLl'");
        view = finder.findRequiredView(source, R.id.arrive_time_ll, "field 'mArriveTimeLl'");
        target.mArriveTimeLl = finder.castView(view, R.id.arrive_time_ll, "field 'mArriveTimeLl'");
        view = finder.findRequiredView(source, R.id.read_days_ll, "field 'mReadDaysLl'");
        target.mReadDaysLl = finder.castView(view, R.id.read_days_ll, "field 'mReadDaysLl'");
        view = finder.findRequiredView(source, R.id.drift_person_num_ll, "field 'mDriftPersonNumLl'");
        target.mDriftPersonNumLl = finder.castView(view, R.id.drift_person_num_ll, "field 'mDriftPersonNumLl'");
        view = finder.findRequiredView(source, R.id.send_type_ll, "field 'mSendTypeLl'");
        target.mSendTypeLl = finder.castView(view, R.id.send_type_ll, "field 'mSendTypeLl'");
        view = finder.findRequiredView(source, R.id.send_type_tv, "field 'mSendTypeTv'");
        target.mSendTypeTv = finder.castView(view, R.id.send_type_tv, "field 'mSendTypeTv'");
        view = finder.findRequiredView(source, R.id.post_time_tv, "field 'mPostTimeTv'");
        target.mPostTimeTv = finder.castView(view, R.id.post_time_tv, "field 'mPostTimeTv'");
        view = finder.findRequiredView(source, R.id.post_time_ll, "field 'mPostTimeLl'");
        target.mPostTimeLl = finder.castView(view, R.id.post_time_ll, "field 'mPostTimeLl'");
        // Colours are resolved after the views, through the context the finder gets from source.
        // They are plain ints, so unbind has nothing to clear for them.
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        // Each bind reads these colour values afresh from the resources. showLogistics uses them
        // for the name and phone spans.
        target.colorTextDark = res.getColor(R.color.colorTextDark);
        target.colorTextLight = res.getColor(R.color.colorTextLight);
    }

    /**
     * Drops the view references so the activity no longer keeps its views alive. Any activity code
     * that runs afterwards and touches these fields sees null.
     */
    @Override
    public void unbind(T target) {
        // Each field assigned in bind needs a matching line here. The two colour ints are the only
        // bound members that are not cleared.
        target.mPicIv = null;
        target.mSendIcon = null;
        target.mSendNameTv = null;
        target.mSendAddressCl = null;
        target.mReceiveIcon = null;
        target.mReceiveNameTv = null;
        target.mReceiveAddressCl = null;
        target.mExpressNumberTv = null;
        target.mCopyTv = null;
        target.mSendTimeTv = null;
        target.mReceiveTimeTv = null;
        target.mArriveTimeTv = null;
        target.mReadDaysTv = null;
        target.mDriftPersonNumTv = null;
        target.mSendAddressTv = null;
        target.mReceiveAddressTv = null;
        target.mTitleTv = null;
        target.mSubTitleTv = null;
        target.mOptTv = null;
        target.mExpressNumberLl = null;
        target.mSendTimeLl = null;
        target.mReceiveTimeLl = null;
        target.mArriveTimeLl = null;
        target.mReadDaysLl = null;
        target.mDriftPersonNumLl = null;
        target.mSendTypeLl = null;
        target.mSendTypeTv = null;
        target.mPostTimeTv = null;
        target.mPostTimeLl = null;
    }
}
