/*
 * Outcome of a network call: an IOException, or OkHttp's Call and Response.
 */
package com.renrinex.android.asdk.core.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface NetCallback {
    void onFailure(IOException e);

    void onResponse(Call call, Response response);
}
