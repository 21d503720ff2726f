package com.evtanix.cardservice.ui;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /** The picture file in the app's own storage that the camera writes and the uploads read. */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
