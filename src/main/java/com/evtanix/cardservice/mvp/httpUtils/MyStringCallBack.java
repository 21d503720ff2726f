package com.evtanix.cardservice.mvp.httpUtils;

import okhttp3.Call;

/**
 * The answer of an HttpUtil request, delivered on the main thread. The screens override both methods.
 */
public class MyStringCallBack {

    /** The request failed: no connection, or the answer could not be read. */
    public void onError(Call call, Exception e, int id) {
    }

    /** The server answered with this body. */
    public void onResponse(String response, int id) {
    }
}
