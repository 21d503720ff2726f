package com.evtanix.cardservice.mvp.httpUtils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts to the app's back end over OkHttp, asynchronously; each callback runs on the main thread.
 */
public class HttpUtil {

    private final OkHttpClient client = new OkHttpClient();

    /** Posts the JSON body. */
    public void postStrRequest(String url, String json, MyStringCallBack callBack) {
        post(url, RequestBody.create(MediaType.get("application/json; charset=utf-8"), json), callBack);
    }

    /** Posts the file as the "file" part of a multipart form. */
    public void postSingleFile(String url, String filePath, MyStringCallBack callBack) {
        File file = new File(filePath);
        post(url, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get("image/jpeg"), file))
                .build(), callBack);
    }

    /** Posts the licence picture for recognition, as postSingleFile does. */
    public void postLicenseFile(String url, String filePath, MyStringCallBack callBack) {
        postSingleFile(url, filePath, callBack);
    }

    private void post(String url, RequestBody body, MyStringCallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callBack.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body().string();
                    main.post(() -> callBack.onResponse(text, 0));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
