/*
 * Turns an RxJava String observer into two callbacks: each response is logged and passed to
 * onSuccess, and a stream error goes to onFail followed by onComplete.
 */
package com.talsadex.student.net;

import com.talsadex.baselib.ext.KLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class StringObserver implements Observer<String> {

    protected abstract void onSuccess(String data) throws Exception;

    protected abstract void onFail(Throwable throwable);

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(String response) {
        KLog.d("返回的数据:" + response);
        try {
            onSuccess(response);
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e(e.getMessage());
            onComplete();
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        this.onFail(e);
        onComplete();
    }
}
