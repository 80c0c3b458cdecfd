/*
 * Sends the verification code and the registerWechat request and reports the results to the view,
 * using the same lifecycle-bound, loading-wrapped pipeline for both. The code reply also carries a
 * JSON data object whose regist flag decides whether the view shows password setup. Registration
 * returns a UserEntity and moves the view to main.
 */
package com.jaldatia.module.auth;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldatia.api.ApiClient;
import com.jaldatia.entity.UserEntity;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.net.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class WechatRegisterPresenter implements WechatRegisterContract.Presenter{

    /**
     * Set at construction; each request calls getLifecycleProvider on it, so it must be non-null.
     */
    private WechatRegisterContract.View2 mView;

    public WechatRegisterPresenter(WechatRegisterContract.View2 view) {
        this.mView = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void sendVerifyCode(Map<String, String> params) {
        ApiClient.getInstance().request("http://app.portal.example/userCenter/API/commen/sendPhoneVerify.do", params)
                .compose(mView.getLifecycleProvider().<String>bindToLifecycle())
                .compose(RxSchedulers.<String>applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        mView.showLoading();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        mView.hideLoading();

                        ApiResult re = ApiResult.parse(result);
                        // On success the countdown starts first, and then the reply data is parsed
                        // as a JSON object. When its regist flag is false the view also shows
                        // password setup; when it is true the view is left as it is.
                        if (re.isSuccess()) {
                            mView.showMessage("发送成功");
                            mView.startCountDown();
                            JSONObject jsonObject = JSON.parseObject(re.getData());
                            if(!jsonObject.getBoolean("regist")){
                                mView.showSetPasswordView();
                            }

                        } else {
                            mView.showMessage(re.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.hideLoading();
                        mView.showMessage(throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void registerWechat(Map<String, String> params) {
        // requestEntity parses the reply into a UserEntity, so this chain receives the entity
        // rather than a raw string and never calls ApiResult.
        ApiClient.getInstance().requestEntity("http://app.portal.example/userCenter/API/pub/weixin/regist.do", params, UserEntity.class)
                .compose(mView.getLifecycleProvider().<UserEntity>bindToLifecycle())
                .compose(RxSchedulers.<UserEntity>applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        mView.showLoading();
                    }
                })
                .subscribe(new Consumer<UserEntity>() {
                    @Override
                    public void accept(UserEntity userEntity) throws Exception {
                        // The entity is not read here; any emission hides loading and moves the
                        // view to main.
                        mView.hideLoading();
                        mView.goToMain();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors, including failures from requestEntity, hide loading and show the
                        // exception message.
                        mView.hideLoading();
                        mView.showMessage(throwable.getMessage());
                    }
                });
    }
}
