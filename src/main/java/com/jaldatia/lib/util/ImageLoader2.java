package com.jaldatia.lib.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import top.zibin.luban.Luban;

import java.io.File;
import java.util.List;

public class ImageLoader2 {

    public static void loadImage(ImageView imageView, String imageUrl) {
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadImageWithContext(Context context, ImageView imageView, String imageUrl) {
        Glide.with(context)
                .load(imageUrl)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadResourceImage(ImageView imageView, int resId) {
        Glide.with(imageView.getContext())
                .load(resId)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Compresses the given files and emits their output paths as one list, in the order the files
     * come back. No scheduler is set here, so the work runs on whichever thread subscribes.
     */
    public static Single<List<String>> compressImages(Context context, List<String> paths) {
        return Observable.just(paths)
                .flatMap(new Function<List<String>, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(List<String> filePaths) throws Exception {
                        return Observable.fromIterable(Luban.with(context)
                                .load(filePaths)
                                .ignoreBy(200)
                                .get())
                                .map(new Function<File, String>() {
                                    @Override
                                    public String apply(File file) throws Exception {
                                        // Callers get plain paths back, the same type they passed
                                        // in.
                                        return file.getAbsolutePath();
                                    }
                                });
                    }
                })
                .toList();
    }
}
