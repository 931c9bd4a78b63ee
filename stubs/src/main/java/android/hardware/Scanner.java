// Stand-in for the handheld vendor's barcode Scanner (vendor SDK, not in android-all): no scan engine is present, so nothing is read.
package android.hardware;

public class Scanner {
    private ScannerListener listener;

    public void listen(ScannerListener listener) {
        this.listener = listener;
    }

    /** Switches the scan engine on; there is none, so listener never hears a code. */
    public void start() {
    }

    public void stop() {
    }
}
