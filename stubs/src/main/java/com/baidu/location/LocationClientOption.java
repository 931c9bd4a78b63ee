// Stand-in for the Baidu location SDK's LocationClientOption (vendor SDK, not served): how often LocationClient reports.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    /** Milliseconds between fixes after start(); below 1000 start() asks for a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
