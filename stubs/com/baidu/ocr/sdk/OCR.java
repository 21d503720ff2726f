/*
 * Stand-in for the OCR SDK's recogniser (a cloud service, not to be had here). It reads no text: it answers from
 * the params it was given, with a result that names the side and the image, or an OCRError when the image file
 * can't be read.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {

    private static final OCR INSTANCE = new OCR();

    public static OCR getInstance(Context context) {
        return INSTANCE;
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        if (params.getImageFile() == null || !params.getImageFile().canRead()) {
            listener.onError(new OCRError("cannot read the image " + params.getImageFile()));
        } else {
            listener.onResult(new IDCardResult(params.getIdCardSide(), params.getImageFile()));
        }
    }
}
