package com.veltato.motor.utils;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;

/**
 * Reads documents from photos through the OCR service: the vehicle licence (answered as the
 * service's JSON text) and the ID card (answered as parsed fields). Needs the OCR access token,
 * which MainActivity fetches at start.
 */
public class RecognizeService {

    /** Result as the service's JSON text. */
    public interface ServiceListener {
        void onResult(String result);

        void onFail(String result);
    }

    /** Result as a parsed object, or the service's error. */
    public interface ServiceListener2<R, E> {
        void onResult(R result);

        void onFail(E error);
    }

    private RecognizeService() {
    }

    public static void recVehicleLicense(Context ctx, String filePath, final ServiceListener listener) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(ctx).recognizeVehicleLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                listener.onResult(result == null ? null : result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                listener.onFail(error == null ? null : error.getMessage());
            }
        });
    }

    /**
     * @param idCardSide "front" (photo side) or "back"
     */
    public static void recIDCard(Context ctx, String idCardSide, String filePath,
                                 final ServiceListener2<IDCardResult, OCRError> listener) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        param.setIdCardSide(idCardSide);
        OCR.getInstance(ctx).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                listener.onResult(result);
            }

            @Override
            public void onError(OCRError error) {
                listener.onFail(error);
            }
        });
    }
}
