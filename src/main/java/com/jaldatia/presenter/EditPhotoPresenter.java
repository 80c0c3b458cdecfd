/*
 * Loads a person's image paths as editable photo entries and saves an updated list of paths,
 * showing a loading indicator around each request. Loading turns each path string into an
 * EditPhotoEntity that holds the full path as its URL and the text after "background/" as its
 * name, then hands the list to showEditPhotos. Saving calls onUpdateSuccess when any list arrives
 * and ignores its contents. Both streams end in the same dismissLoading-then-showError path on
 * failure.
 */
package com.jaldatia.presenter;

import android.annotation.SuppressLint;

import com.jaldatia.api.ApiClient;
import com.jaldatia.contract.EditPhotoContract;
import com.jaldatia.entity.EditPhotoEntity;
import com.jaldatia.lib.net.RxSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class EditPhotoPresenter implements EditPhotoContract.Presenter {

    private EditPhotoContract.View2 view;

    public EditPhotoPresenter(EditPhotoContract.View2 view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadEditPhotos(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/person/getPersonInfo.do";

        // postList is called with String.class and the key "imgPathList"; flatMap then wraps the
        // converted list in Observable.just, so one list goes on downstream.
        ApiClient.getInstance().postList(url, params, String.class, "imgPathList")
                .flatMap(new Function<List<String>, ObservableSource<List<EditPhotoEntity>>>() {
                    @Override
                    public ObservableSource<List<EditPhotoEntity>> apply(List<String> paths) throws Exception {
                        List<EditPhotoEntity> list = new ArrayList<>();

                        // An empty paths list yields an empty list, which still reaches
                        // showEditPhotos.
                        for (int i = 0; i < paths.size(); i++) {
                            // A path such as ".../background/a.jpg" gives the name "a.jpg". A path
                            // without "background/" splits into one element, so index 1 throws and
                            // the load ends in showError. With two occurrences, index 1 is only
                            // the middle segment.
                            EditPhotoEntity entity = new EditPhotoEntity();
                            // the picture name is the part of the path after "background/"
                            entity.setPicName(paths.get(i).split("background/")[1]);
                            entity.setPicUrl(paths.get(i));
                            list.add(entity);
                        }

                        return Observable.just(list);
                    }
                })
                .compose(view.getLifecycleProvider().<List<EditPhotoEntity>>bindToLifecycle())
                .compose(RxSchedulers.<List<EditPhotoEntity>>io2main())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<List<EditPhotoEntity>>() {
                    @Override
                    public void accept(List<EditPhotoEntity> list) throws Exception {
                        view.dismissLoading();
                        view.showEditPhotos(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.dismissLoading();
                        view.showError(throwable);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void updateImgPaths(Map<String, String> params) {
        String url = "https://api.bookclub.example/userCenter/API/v3/person/updateImgPath.do";

        // The reply is read as a String list under "imgList", but the subscriber ignores it: any
        // emission counts as a saved update.
        ApiClient.getInstance().postList(url, params, String.class, "imgList")
                .compose(view.getLifecycleProvider().<List<String>>bindToLifecycle())
                .compose(RxSchedulers.<List<String>>io2main())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showLoading();
                    }
                })
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> strings) throws Exception {
                        view.dismissLoading();
                        view.onUpdateSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.dismissLoading();
                        view.showError(throwable);
                    }
                });
    }
}
