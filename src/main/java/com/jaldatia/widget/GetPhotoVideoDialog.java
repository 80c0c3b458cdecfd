/*
 * Shows the same bottom sheet as the photo dialog with an extra video item. The camera and album
 * items start Matisse flows from the fragment when it is still alive, otherwise from the activity,
 * while the video item only calls the listener set through setVideoListener. Camera and album
 * results return through onActivityResult with mRequestCode, and the caller passes the intent to
 * parseData. When the intent is null, parseData falls back to the path held by the static
 * mMediaStoreCompat. Each item closes the sheet after acting.
 */
package com.jaldatia.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.jaldatia.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GetPhotoVideoDialog extends BottomSheetDialog {

    /**
     * The default request code for constructors that take none.
     */
    public static final int CODE_PHOTO = 99;

    private boolean mCountable;
    private int mMaxSelectNum;
    private int mRequestCode;

    private WeakReference<Activity> mActivity;
    /**
     * Holds null for dialogs built for an activity, which makes the open methods use mActivity
     * instead.
     */
    private WeakReference<Fragment> mFragment;
    /**
     * Must be set through setVideoListener before the video item is tapped, because the click
     * calls it with no null check.
     */
    private Listener videoListener;
    public GetPhotoVideoDialog(Activity context, boolean mCountable, int mMaxSelectNum) {
        this(context, null, mCountable, mMaxSelectNum, CODE_PHOTO);
    }

    public GetPhotoVideoDialog(Fragment fragment, boolean mCountable, int mMaxSelectNum) {
        // The fragment must be attached here, since its host activity becomes the dialog context.
        this(fragment.getActivity(), fragment, mCountable, mMaxSelectNum, CODE_PHOTO);
    }

    public GetPhotoVideoDialog(Activity context, boolean mCountable, int mMaxSelectNum, int mRequestCode) {
        this(context, null, mCountable, mMaxSelectNum, mRequestCode);
    }
    public GetPhotoVideoDialog(Fragment fragment, boolean mCountable, int mMaxSelectNum, int mRequestCode) {
        this(fragment.getActivity(), fragment, mCountable, mMaxSelectNum, mRequestCode);
    }

    public GetPhotoVideoDialog(Activity context, Fragment fragment, boolean mCountable, int mMaxSelectNum, int mRequestCode) {
        super(context);
        this.mCountable = mCountable;
        this.mMaxSelectNum = mMaxSelectNum;
        this.mRequestCode = mRequestCode;

        mActivity = new WeakReference<>(context);
        mFragment = new WeakReference<>(fragment);

        initView();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        setContentView(R.layout.dialog_get_photo);

        TextView video = (TextView) findViewById(R.id.video);
        // The video item and its divider line in the shared layout are made visible here; the
        // photo-only dialog leaves them as the layout sets them.
        video.setVisibility(View.VISIBLE);
        findViewById(R.id.line_video).setVisibility(View.VISIBLE);
        TextView photo = (TextView) findViewById(R.id.photograph);
        TextView album = (TextView) findViewById(R.id.album);
        TextView cancel = (TextView) findViewById(R.id.cancel);

        // throttleFirst passes only the first click in each one-second window, so rapid taps
        // trigger one action.
        RxView.clicks(photo).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                openCamera();
                dismiss();
            }
        });

        RxView.clicks(album).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                openAlbum();
                dismiss();
            }
        });

        RxView.clicks(video).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The caller handles video entirely; this dialog starts no picker or capture for
                // it.
                videoListener.onClick();
                dismiss();
            }
        });

        RxView.clicks(cancel).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                dismiss();
            }
        });
    }
    public void setVideoListener(Listener videoListener)
    {
        this.videoListener = videoListener;
    }
    private static final String FILE_PRIVIDER = "com.jaldatia.fileprovider";

    private void openCamera() {
        final SelectionSpec spec = SelectionSpec.getInstance();
        // Sets the capture strategy, naming the file provider authority for the photo file, on the
        // shared SelectionSpec singleton.
        spec.captureStrategy = new CaptureStrategy(true, FILE_PRIVIDER);
        if (mFragment != null && mFragment.get() != null) {
            // Kept in a static field so the static parseData can read this capture's photo path
            // later; a capture from a newer dialog replaces it.
            mMediaStoreCompat = new MediaStoreCompat(mActivity.get(), mFragment.get());
        } else {
            mMediaStoreCompat = new MediaStoreCompat(mActivity.get());
        }
        if (spec.captureStrategy == null)
            throw new RuntimeException("Don't forget to set CaptureStrategy.");
        mMediaStoreCompat.setCaptureStrategy(spec.captureStrategy);
        mMediaStoreCompat.dispatchCaptureIntent(getContext(), mRequestCode);
    }

    private static MediaStoreCompat mMediaStoreCompat;

    private static List<String> getFilePaths() {
        List<String> list = new ArrayList<>();
        if (mMediaStoreCompat != null) {
            // Returns only the latest capture path, or an empty list before any camera use.
            list.add(mMediaStoreCompat.getCurrentPhotoPath());
        }
        return list;
    }

    public static List<String> parseData(Intent intent) {
        // A null intent counts as the camera result, and a non-null one is read as a Matisse album
        // result.
        if (intent == null) {
            return getFilePaths();
        }
        return Matisse.obtainPathResult(intent);
    }

    /**
     * Picks images only; mCountable and mMaxSelectNum go straight to the picker.
     */
    private void openAlbum() {
        (mFragment != null && mFragment.get() != null ? Matisse.from(mFragment.get()) : Matisse.from(mActivity.get()))
                .choose(MimeType.ofImage())
                .countable(mCountable)
                .maxSelectable(mMaxSelectNum)
                .captureStrategy(new CaptureStrategy(true, FILE_PRIVIDER))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .forResult(mRequestCode);
    }
    /**
     * Callback for the video item, called on its throttled click just before the sheet closes.
     */
    public interface Listener {
        public void onClick();
    }
}
