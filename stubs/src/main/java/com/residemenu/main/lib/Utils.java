// Stand-in for the side-menu library's Utils: finds the paired SmartShell Bluetooth scanner, null when none is paired.
package com.residemenu.main.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Locale;

public class Utils {
    /** The address of a paired Bluetooth device named SmartShell…, or null when Bluetooth is off or none is paired. */
    public static String checkBlueToothFor() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (adapter == null || !adapter.isEnabled()) {
                return null;
            }
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                String name = device.getName();
                if (name != null && name.toLowerCase(Locale.US).contains("smartshell")) {
                    return device.getAddress();
                }
            }
        } catch (SecurityException e) {
            // Without the Bluetooth permission no paired scanner can be seen.
        }
        return null;
    }
}
