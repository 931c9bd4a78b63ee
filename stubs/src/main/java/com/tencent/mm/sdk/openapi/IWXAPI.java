// Stand-in for the WeChat open SDK's IWXAPI (vendor SDK, not served): without the SDK no message reaches WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** false: the request was not sent. */
    boolean sendReq(SendMessageToWX.Req req);
}
