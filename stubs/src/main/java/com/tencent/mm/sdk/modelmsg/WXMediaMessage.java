// Stand-in for the WeChat open SDK's WXMediaMessage (vendor SDK, not served): the shared content and its thumbnail.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public WXImageObject mediaObject;
    public byte[] thumbData;
}
