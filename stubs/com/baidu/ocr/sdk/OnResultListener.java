/* Stand-in for the OCR SDK (a cloud recogniser, not to be had here): the listener of a recognition. */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {

    void onResult(T result);

    void onError(OCRError error);
}
