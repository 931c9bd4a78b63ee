// Stand-in for the Umeng push SDK's UmengNotifyClickActivity (vendor SDK, not served): passes a vendor-channel push to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("body")) {
            onMessage(intent);
        }
    }

    /** A push that opened this screen; its JSON text is in the "body" extra. Subclasses read it. */
    public void onMessage(Intent intent) {
    }
}
