// Stand-in for the Qsea device id SDK, which no registry serves: only the members the SDK calls.
package com.ola.qsea.sdk;

import android.content.Context;

public interface IQseaSDK {
    QseaSDK.Strategy getStrategy();

    IQseaSDK setLogAble(boolean logAble);

    IQseaSDK setChannelID(String channelId);

    void init(Context context);

    void getQsea(IAsyncQseaListener listener);

    String getToken();
}
