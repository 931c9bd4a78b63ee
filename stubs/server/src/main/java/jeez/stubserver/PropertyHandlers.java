// Stand-in for the server's web methods of the property and money modules: stock-take, requisition, assessment, renovation, acceptance checks, sales leads, work log, warranty, plans, parcels, customers, business units, collections, doors, GPS.
package jeez.stubserver;

import java.util.Map;

final class PropertyHandlers {

    private PropertyHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
    }
}
