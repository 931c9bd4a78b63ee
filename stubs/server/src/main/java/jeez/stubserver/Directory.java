// Stand-in for the vendor's plain HTTP directory (IPSet.aspx), which the app asks which server and
// database a company number maps to (CompanyNumberAsync: first line "SUCC@host:port@DbNumber",
// "FREE@…", or ERR1 too many users / ERR2 unknown company / ERR3 licence expired) and which host a
// domain name stands for (DynamicDomainNameParse: first line = host). Answers come from the
// companies table; an empty Host there means this stand-in itself, as the client reached it.
package jeez.stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class Directory {

    private Directory() {
    }

    /** The answer text, or null (HTTP 404) for an unknown domain name or an unknown query. */
    static String answer(Store store, Map<String, String> query, String requestHost) {
        String number = query.get("companynumber");
        if (number != null) {
            Map<String, String> c = store.find("companies", "CompanyNumber", number);
            if (c == null) {
                return "ERR2";
            }
            String expires = c.get("Expires");
            if (!expires.isEmpty() && expires.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) {
                return "ERR3";
            }
            int max = Store.toInt(c.get("MaxUsers"));
            String user = query.get("usernumber");
            if (max > 0 && user != null && !"0".equals(user)) {
                synchronized (store) {
                    boolean known = false;
                    for (Map<String, String> u : store.where("companyusers", "CompanyNumber", number)) {
                        known |= user.equalsIgnoreCase(u.get("UserNumber"));
                    }
                    if (!known) {
                        if (store.where("companyusers", "CompanyNumber", number).size() >= max) {
                            return "ERR1";
                        }
                        Map<String, String> row = new HashMap<String, String>();
                        row.put("CompanyNumber", number);
                        row.put("UserNumber", user);
                        store.insert("companyusers", row);
                    }
                }
            }
            String host = c.get("Host").isEmpty() ? requestHost : c.get("Host");
            return c.get("Status") + "@" + host + "@" + c.get("DbNumber");
        }
        String domain = query.get("domainname");
        if (domain != null) {
            Map<String, String> c = store.find("companies", "DomainName", domain);
            if (c == null) {
                return null;
            }
            String host = c.get("Host").isEmpty() ? requestHost : c.get("Host");
            int colon = host.lastIndexOf(':');
            return colon > 0 ? host.substring(0, colon) : host;
        }
        return null;
    }
}
