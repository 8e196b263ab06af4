/*
 * Adapts RxJava's Observer to responses wrapped in BaseResponse, turning each non-null emission or
 * stream error into a call to one of two abstract callbacks. A response whose error field is empty
 * counts as success, and a non-empty error or any Throwable from the stream goes to onFailure.
 * Subclasses supply only onSuccess and onFailure.
 */
package com.veltato.motor.model.http;

import android.text.TextUtils;
import android.util.Log;

import com.veltato.motor.model.entity.BaseResponse;
import com.veltato.motor.utils.RxExceptionUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 统一处理请求结果，分发为成功或失败回调
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {
    private static final String TAG = "BaseObserver";

    @Override
    public void onSubscribe(Disposable d) {
        Log.e(TAG, "onSubscribe: ");
    }

    @Override
    public void onNext(BaseResponse<T> baseResponse) {
        // A null response triggers neither callback.
        if (baseResponse != null) {
            if (TextUtils.isEmpty(baseResponse.getError())) {
                onSuccess(baseResponse.getData(), baseResponse.getMessage());
            } else {
                onFailure(null, baseResponse.getMessage(), baseResponse.getError());
            }
            Log.e("fadfdsfasfsa", baseResponse.toString());

        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "Throwable: " + e.getMessage());
        // Stream errors pass "-1" in the error slot, with the message built by RxExceptionUtil
        // from the throwable.
        onFailure(e, RxExceptionUtil.exceptionHandler(e), "-1");
    }

    @Override
    public void onComplete() {
        Log.e(TAG, "onComplete: ");
    }

    /**
     * 数据成功回调
     *
     * @param t 数据实体
     */
    public abstract void onSuccess(T t, String enMessage);

    /**
     * 数据错误回调
     *
     * @param e   异常的实体
     * @param msg 错误信息
     */
    public abstract void onFailure(Throwable e, String msg, String error);


}
