/* Stand-in for the OCR SDK (a cloud recogniser, not to be had here): a failed recognition. */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }
}
