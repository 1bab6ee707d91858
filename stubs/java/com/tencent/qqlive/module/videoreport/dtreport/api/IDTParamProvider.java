// Stand-in for the DaTong VideoReport SDK, which no registry serves: only the members the SDK calls.
package com.tencent.qqlive.module.videoreport.dtreport.api;

import java.util.Map;

/** The app's public parameters; VideoReport adds the two channel ids to every event. */
public interface IDTParamProvider {
    String getAccountID();

    String getActiveInfo();

    String getAdCode();

    String getCallFrom();

    String getCallScheme();

    String getFactoryChannelId();

    String getGuid();

    String getMainLogin();

    String getModifyChannelId();

    String getOaid();

    String getOmgbzid();

    String getQQ();

    String getQQOpenID();

    String getSIMType();

    int getStartType();

    String getTid();

    String getWbOpenID();

    String getWxOpenID();

    String getWxUnionID();

    boolean isColdStart();

    void setEventDynamicParams(String vid, Map<String, Object> eventParams);

    void setNonRealtimePublicDynamicParams(Map<String, Object> params);

    void setRealtimePublicDynamicParams(Map<String, Object> params);
}
