package com.evtanix.cardservice.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /** Shows the message as a toast: the long one for over 2 s, the short one (2 s) otherwise. */
    public static void showToast(Context context, String message, int milliseconds) {
        Toast.makeText(context, message, milliseconds > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
