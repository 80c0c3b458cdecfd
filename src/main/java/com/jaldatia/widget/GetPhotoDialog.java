/*
 * Shows a bottom sheet offering the camera, the photo album or cancel. The chosen Matisse flow
 * starts from the fragment when one is still alive, otherwise from the activity. Both flows return
 * through onActivityResult with mRequestCode, and the caller then hands the result intent to
 * parseData. For the camera, parseData reads the path from the static mMediaStoreCompat set by
 * openCamera whenever the intent is null, so openCamera must run before that result is parsed.
 * Each button closes the sheet after acting.
 */
package com.jaldatia.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

public class GetPhotoDialog extends BottomSheetDialog {

    /**
     * The default request code, used when a constructor takes none.
     */
    public static final int CODE_PHOTO = 99;

    private boolean mCountable;
    private int mMaxSelectNum;
    private int mRequestCode;

    private WeakReference<Activity> mActivity;
    /**
     * Holds null when the dialog was built for an activity, and the open methods then fall back to
     * mActivity.
     */
    private WeakReference<Fragment> mFragment;


    public GetPhotoDialog(Activity context, boolean mCountable, int mMaxSelectNum) {
        this(context, null, mCountable, mMaxSelectNum, CODE_PHOTO);
    }

    public GetPhotoDialog(Fragment fragment, boolean mCountable, int mMaxSelectNum) {
        // The fragment's host activity becomes the dialog context, so the fragment must be
        // attached when this runs.
        this(fragment.getActivity(), fragment, mCountable, mMaxSelectNum, CODE_PHOTO);
    }

    public GetPhotoDialog(Activity context, boolean mCountable, int mMaxSelectNum, int mRequestCode) {
        this(context, null, mCountable, mMaxSelectNum, mRequestCode);
    }
    public GetPhotoDialog(Fragment fragment, boolean mCountable, int mMaxSelectNum, int mRequestCode) {
        this(fragment.getActivity(), fragment, mCountable, mMaxSelectNum, mRequestCode);
    }

    public GetPhotoDialog(Activity context, Fragment fragment, boolean mCountable, int mMaxSelectNum, int mRequestCode) {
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

        TextView photo = (TextView) findViewById(R.id.photograph);
        TextView album = (TextView) findViewById(R.id.album);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        // throttleFirst lets only the first click in each one-second window through, so a double
        // tap cannot launch the camera twice.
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
        RxView.clicks(cancel).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                dismiss();
            }
        });
    }

    private static final String FILE_PRIVIDER = "com.jaldatia.fileprovider";

    private void openCamera() {
        final SelectionSpec spec = SelectionSpec.getInstance();
        // Writes the capture strategy, naming the file provider authority for the photo file, to
        // the shared SelectionSpec singleton.
        spec.captureStrategy = new CaptureStrategy(true, FILE_PRIVIDER);
        if (mFragment != null && mFragment.get() != null) {
            // Stored in a static field so that the static parseData can later read the photo path
            // of this capture.
            mMediaStoreCompat = new MediaStoreCompat(mActivity.get(), mFragment.get());
        } else {
            mMediaStoreCompat = new MediaStoreCompat(mActivity.get());
        }
        if (spec.captureStrategy == null)
            throw new RuntimeException("Don't forget to set CaptureStrategy.");
        mMediaStoreCompat.setCaptureStrategy(spec.captureStrategy);
        // Sends the capture intent with mRequestCode, so the caller sees the camera result under
        // the same code as the album result.
        mMediaStoreCompat.dispatchCaptureIntent(getContext(), mRequestCode);
    }

    private static MediaStoreCompat mMediaStoreCompat;

    private static List<String> getFilePaths() {
        List<String> list = new ArrayList<>();
        if (mMediaStoreCompat != null) {
            // Returns only the most recent capture's path; before any camera use the list is
            // empty.
            list.add(mMediaStoreCompat.getCurrentPhotoPath());
        }
        return list;
    }

    public static List<String> parseData(Intent intent) {
        // A null intent is treated as a camera result, and a non-null one as an album result read
        // by Matisse.
        if (intent == null) {
            return getFilePaths();
        }
        return Matisse.obtainPathResult(intent);
    }

    /**
     * Picks images only; mCountable and mMaxSelectNum go straight to the picker, whose result
     * comes back under mRequestCode.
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

}
