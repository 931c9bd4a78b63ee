// Stand-in for the QQ connect SDK's Tencent (vendor SDK, not served): without the SDK a share fails, reported through onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private static final int ERROR_NOT_SENT = -1;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notSent(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notSent(listener);
    }

    private static void notSent(IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_SENT, "QQ share is not available", null));
    }
}
