// Stand-in for the SmartShell Bluetooth scanner SDK (vendor jar, not served): no scanner can be linked, which it reports as ack 1001.
package com.smartshell.bluetooth;

import android.app.Activity;
import android.content.Intent;

public class SmartshellBt {
    /** The broadcast the callers listen to for the link state. */
    private static final String ACTION_ACK = "com.smartshell.device.ack";
    /** Ack value for "bluetooth link err". */
    private static final int ACK_LINK_ERROR = 1001;

    private final Activity activity;

    public SmartshellBt(Activity activity) {
        this.activity = activity;
    }

    /** Automatic re-linking: nothing to re-link without the scanner's protocol. */
    public void SetSmartlink(boolean smartlink) {
    }

    /** Links to the scanner at this Bluetooth address; the stand-in cannot speak its protocol, so the link fails. */
    public void DoJob(String address) {
        Intent ack = new Intent(ACTION_ACK);
        ack.setPackage(activity.getPackageName());
        ack.putExtra("ack", ACK_LINK_ERROR);
        activity.sendBroadcast(ack);
    }

    /** Ends the link; none was made. */
    public void ExitJob() {
    }
}
