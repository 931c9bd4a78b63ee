// Stand-in for the server's web methods of the property-service modules: dispatch, meters, complaints, inspections, maintenance, repairs, devices, work inspection.
package jeez.stubserver;

import java.util.Map;

final class ServiceHandlers {

    private ServiceHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
    }
}
