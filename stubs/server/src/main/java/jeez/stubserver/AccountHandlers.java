// Stand-in for the server's web methods of the account and shell: single sign-on, password, profile, settings, cache, about, banner, sync, push, main shell, function grid, web modules, QR scan.
package jeez.stubserver;

import java.util.Map;

final class AccountHandlers {

    private AccountHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
    }
}
