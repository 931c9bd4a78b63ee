// Stand-in for the Umeng push SDK's PushAgent (vendor SDK, not served): there is no push service, so registering fails.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private Class<? extends UmengMessageService> pushIntentServiceClass;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** The service that push messages would be handed to. */
    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    /** No push service is reachable, so no device token is issued. */
    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "push service not available");
    }

    /** The real SDK counts the app start for its push statistics; there is no push service to tell. */
    public void onAppStart() {
    }
}
