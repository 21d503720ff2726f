/*
 * Stand-in for the OCR SDK's native camera helper (a device): the stand-in camera holds nothing to release.
 */
package com.baidu.ocr.ui.camera;

public class CameraNativeHelper {

    public static void release() {
    }
}
