// Stand-in for the handheld vendor's barcode ScannerListener (vendor SDK, not in android-all): receives a read code.
package android.hardware;

public abstract class ScannerListener {
    /** A code was read. */
    public void onScan(String result) {
    }
}
