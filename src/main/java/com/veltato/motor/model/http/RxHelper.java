package com.veltato.motor.model.http;

import android.content.Context;

import com.veltato.motor.model.entity.BaseResponse;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switching for the Retrofit calls of {@code impl.ApiUrl}.
 */
public class RxHelper {

    private RxHelper() {
    }

    /**
     * The call runs on the IO scheduler and its {@link BaseResponse} reaches the observer on the
     * main thread.
     *
     * @param <T> type of the response's {@code data}
     */
    public static <T> ObservableTransformer<BaseResponse<T>, BaseResponse<T>> observableIO2Main(Context context) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
