/*
 * Subscribes to a request observable and turns its outcome into NetCallBack calls. Scheduling
 * comes from RxUtils and is bound to the given lifecycle when one is supplied. onPreRequest runs
 * on subscription, and onAfterResponse runs after completion, error or disposal. In between, a
 * response with code "00" delivers its data to onSuccess and any other code goes to onFail, while
 * errors become onHttpError or a synthetic failure Result.
 */
package com.calronix.cleaner.repository.net;

import android.annotation.SuppressLint;

import app.log.Logger;

import com.calronix.cleaner.repository.net.interfaces.NetCallBack;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import net.calronix.lazy.utils.RxUtils;

import java.io.EOFException;

import retrofit2.HttpException;

/**
 * 对Request封装
 */
public class RequestPackager {

    @SuppressLint("CheckResult")
    public static <T, F extends Result<S>, S> void packageCallback(final LifecycleProvider<T> mLifecycle, Observable<F> observable, final NetCallBack<S, F> callback) {
        // With a null lifecycle only the scheduler transformer is applied; otherwise the
        // lifecycle-bound transformer is used.
        observable.compose(mLifecycle == null ? RxUtils.<F>applySchedulers() : RxUtils.<F>bindUntilDestroy(mLifecycle))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        callback.onPreRequest();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        callback.onAfterResponse();
                    }
                })
                .subscribe(new Consumer<F>() {
                    @Override
                    public void accept(F response) throws Exception {
                        // Only the code "00" counts as success; a response with code "01", for
                        // example, goes whole to onFail, so its message stays available.
                        if ("00".equals(response.getCode())) {
                            if (response == null) {
                                Result<S> result = new Result<>();
                                result.setCode("-1");
                                result.setMsg("");
                                callback.onFail(response);
                            } else {
                                callback.onSuccess(response.getData());
                            }
                        } else {
                            callback.onFail(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Every error is logged before it is sorted into a callback.
                        Logger.error("NetRepsitory error :" + throwable.getMessage());
                        // HTTP status errors such as a 404 go to onHttpError with the status code
                        // and reason, and onFail is not called for them.
                        if (throwable instanceof HttpException) {
                            callback.onHttpError(((HttpException) throwable).code(), ((HttpException) throwable).message());
                            return;
                        }
                        // Parse errors and truncated bodies become a Result with code "-1" that
                        // carries the exception message.
                        if (throwable instanceof JsonParseException || throwable instanceof MalformedJsonException
                                || throwable instanceof EOFException) {
                            Result<S> result = new Result<>();
                            result.setCode("-1");
                            result.setMsg(throwable.getMessage());
                            callback.onFail((F) result);
                        } else {
                            Result<S> result = new Result<>();
                            result.setCode("-2");
                            result.setMsg("");
                            callback.onFail((F) result);
                        }

                    }
                });
    }
}
