/*
 * Populates the fragment's view fields from its inflated layout and clears them afterwards, for
 * fourteen views in all. bind must run after the layout exists, because each lookup needs the view
 * to be present, and unbind releases the same fields when the view goes away. The field names in
 * the description strings are also the names that bind assigns.
 */
package com.jaldatia.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jaldatia.R;

/**
 * The type parameter lets the same binder fill any PublishClockFragment subclass, since it only
 * touches fields declared on the base fragment.
 */
public class PublishClockFragment$$ViewBinder<T extends PublishClockFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value is only needed until its cast result is
    // stored on the target.
    View view;
    // findRequiredView fails fast when the id is absent from the source, so a layout missing any
    // of these ids breaks binding instead of leaving a null field. The quoted string names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.book_pic_iv, "field 'mBookPicIv'");
    // castView checks the found view against the declared widget type, so changing a view's class
    // in the layout must be matched by the field's type here.
    target.mBookPicIv = finder.<ImageView>castView(view, R.id.book_pic_iv, "field 'mBookPicIv'");
    view = finder.findRequiredView(source, R.id.book_name_tv, "field 'mBookNameTv'");
    target.mBookNameTv = finder.<TextView>castView(view, R.id.book_name_tv, "field 'mBookNameTv'");
    view = finder.findRequiredView(source, R.id.author_tv, "field 'mAuthorTv'");
    target.mAuthorTv = finder.<TextView>castView(view, R.id.author_tv, "field 'mAuthorTv'");
    view = finder.findRequiredView(source, R.id.group_circle_tv, "field 'mGroupCircleTv'");
    target.mGroupCircleTv = finder.<TextView>castView(view, R.id.group_circle_tv, "field 'mGroupCircleTv'");
    view = finder.findRequiredView(source, R.id.clock_num_tv, "field 'mClockNumTv'");
    target.mClockNumTv = finder.<TextView>castView(view, R.id.clock_num_tv, "field 'mClockNumTv'");
    view = finder.findRequiredView(source, R.id.get_photo_iv, "field 'mGetPhotoIv'");
    target.mGetPhotoIv = finder.<ImageView>castView(view, R.id.get_photo_iv, "field 'mGetPhotoIv'");
    view = finder.findRequiredView(source, R.id.highlights_et, "field 'mHighlightsEt'");
    target.mHighlightsEt = finder.<EditText>castView(view, R.id.highlights_et, "field 'mHighlightsEt'");
    view = finder.findRequiredView(source, R.id.record_audio_iv, "field 'mRecordAudioIv'");
    target.mRecordAudioIv = finder.<ImageView>castView(view, R.id.record_audio_iv, "field 'mRecordAudioIv'");
    view = finder.findRequiredView(source, R.id.record_audio_file_tv, "field 'mRecordAudioFileTv'");
    target.mRecordAudioFileTv = finder.<TextView>castView(view, R.id.record_audio_file_tv, "field 'mRecordAudioFileTv'");
    view = finder.findRequiredView(source, R.id.experience_et, "field 'mExperienceEt'");
    target.mExperienceEt = finder.<EditText>castView(view, R.id.experience_et, "field 'mExperienceEt'");
    view = finder.findRequiredView(source, R.id.choose_pic_rv, "field 'mChoosePicRv'");
    target.mChoosePicRv = finder.<RecyclerView>castView(view, R.id.choose_pic_rv, "field 'mChoosePicRv'");
    view = finder.findRequiredView(source, R.id.scan_image_to_get_text_tv, "field 'mScanImageToGetTextTv'");
    target.mScanImageToGetTextTv = finder.<TextView>castView(view, R.id.scan_image_to_get_text_tv, "field 'mScanImageToGetTextTv'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back'");
    target.img_back = finder.<ImageView>castView(view, R.id.img_back, "field 'img_back'");
    // The id and the field name differ for this one view, so the layout id publish feeds
    // tv_publish.
    view = finder.findRequiredView(source, R.id.publish, "field 'tv_publish'");
    target.tv_publish = finder.<TextView>castView(view, R.id.publish, "field 'tv_publish'");
  }

  /**
   * Nulls exactly the fields bind set, so the fragment holds no references to a destroyed view
   * hierarchy; anything that touches these fields after unbind will see null.
   */
  @Override
  public void unbind(T target) {
    target.mBookPicIv = null;
    target.mBookNameTv = null;
    target.mAuthorTv = null;
    target.mGroupCircleTv = null;
    target.mClockNumTv = null;
    target.mGetPhotoIv = null;
    target.mHighlightsEt = null;
    target.mRecordAudioIv = null;
    target.mRecordAudioFileTv = null;
    target.mExperienceEt = null;
    target.mChoosePicRv = null;
    target.mScanImageToGetTextTv = null;
    target.img_back = null;
    target.tv_publish = null;
  }
}
