// Stand-in for the QQ connect SDK's IUiListener (vendor SDK, not served): the outcome of a share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
