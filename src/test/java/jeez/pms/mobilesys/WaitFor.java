package jeez.pms.mobilesys;

/** Waits for screens that load on plain threads, which AppDriver.settle does not track. */
public final class WaitFor {
    private WaitFor() {
    }

    /** Settles until the screen shows the text, at most 10 s; whether it did. */
    public static boolean text(AppDriver app, String text) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (app.texts().contains(text)) {
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            app.settle();
        }
        return false;
    }
}
