// Stand-in for the server's web methods of the office modules: licence return, vehicles, books, journal, business trips, shift swap, expense and travel claims, attendance, training.
package jeez.stubserver;

import java.util.Map;

final class OfficeExpenseHandlers {

    private OfficeExpenseHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
    }
}
