// Stand-in for the vendor's plain HTTP directory (IPSet.aspx), which the app asks for its licence with the
// company number (CompanyNumberAsync: first line "SUCC@host:port@DbNumber", "FREE@…", or ERR1 too many
// users / ERR2 unknown company / ERR3 licence expired). The licence check stays in force: this stand-in
// grants no licence, so a company of the companies table gets ERR3 and an unknown one ERR2.
package jeez.stubserver;

import java.util.Map;

final class Directory {

    private Directory() {
    }

    /** The answer text, or null (HTTP 404) for an unknown query. */
    static String answer(Store store, Map<String, String> query) {
        String number = query.get("companynumber");
        if (number != null) {
            return store.find("companies", "CompanyNumber", number) == null ? "ERR2" : "ERR3";
        }
        return null;
    }
}
