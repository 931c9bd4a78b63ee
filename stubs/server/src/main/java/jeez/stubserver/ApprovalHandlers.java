// Stand-in for the server's web methods of the work items and approvals: to-do, done, approve, start a workflow, consultation, post reminders, announcements.
package jeez.stubserver;

import java.util.Map;

final class ApprovalHandlers {

    private ApprovalHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
    }
}
