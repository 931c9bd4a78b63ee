// Stand-in for the server's web methods of the contacts and communication: address book, chat and chat groups, email, company SMS.
package jeez.stubserver;

import java.util.Map;

final class CommunicationHandlers {

    private CommunicationHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
    }
}
