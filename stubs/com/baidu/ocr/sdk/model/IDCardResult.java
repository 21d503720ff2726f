/* Stand-in for the OCR SDK (a cloud recogniser, not to be had here): it reads no text, and names the side and image. */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardResult {

    private final String idCardSide;
    private final File image;

    public IDCardResult(String idCardSide, File image) {
        this.idCardSide = idCardSide;
        this.image = image;
    }

    @Override
    public String toString() {
        return "IDCardResult{side=" + idCardSide + ", image=" + image + ", bytes=" + image.length() + "}";
    }
}
