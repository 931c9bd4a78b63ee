// Stand-in for the server's web methods of the inspection modules: inspection rounds, free inspection, equipment maintenance, device and inspection-point look-up.
package jeez.stubserver;

import java.util.Map;

final class InspectionHandlers {

    private InspectionHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
    }
}
