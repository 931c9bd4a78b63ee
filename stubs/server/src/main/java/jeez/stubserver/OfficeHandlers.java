// Stand-in for the server's web methods of the office modules: field work, overtime, time off, leave, file circulation, sign-off, knowledge base, calendar, meeting rooms, licence borrowing.
package jeez.stubserver;

import java.util.Map;

final class OfficeHandlers {

    private OfficeHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
    }
}
