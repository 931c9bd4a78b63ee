// Stand-in for the ShanYan one-key login SDK's ShanYanCustomInterface (vendor SDK, not served): a click on an added view.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
