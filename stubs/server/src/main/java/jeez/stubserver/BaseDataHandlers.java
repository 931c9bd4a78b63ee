// Stand-in for the server's base-data web methods that jeez.pms.common.NeedDataSync and the
// selection screens call: GetTableRefreshTimeFuncByID (per-entity insert/update/delete times, JSON)
// and the paged downloads GetEmployeeList2ByPage (later GetNewEmployeeListByfiltrationTime), GetDepartmentList2,
// GetOrgList2, GetNewCustomers, GetHouses, GetSysUsersByPage. Each lists a table of the store in the shape the
// app's bean reads.
package jeez.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BaseDataHandlers {

    /** Rows per page of the paged downloads. */
    static final int PAGE = 50;

    /** Entity ids the app syncs, and the store table each stands for. */
    static final Map<String, String> ENTITY_TABLES = new HashMap<String, String>();

    static {
        ENTITY_TABLES.put("223", "employees");
        ENTITY_TABLES.put("38", "accounts");
        ENTITY_TABLES.put("996", "departments");
        ENTITY_TABLES.put("392", "orgs");
        ENTITY_TABLES.put("244", "rooms");
    }

    private BaseDataHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
        m.put("GetTableRefreshTimeFuncByID", BaseDataHandlers::refreshTimes);
        // Raw Employees (<Items> of <Item>, FiltrationTime), paged by EmployeeID above Value; an empty page ends.
        m.put("GetEmployeeList2ByPage", c -> "<Items>"
                + Xml.entries("Item", page(c.store.rows("employees"), "EmployeeID", c.i("Value")))
                + Xml.el("FiltrationTime", changed(c.store, "employees")) + "</Items>");
        // Raw Employees changed after filtrationTime (the FiltrationTime a download handed out): the store keeps times
        // per table, not per row, so a changed table sends all its rows (the app replaces each by id), else none.
        m.put("GetNewEmployeeListByfiltrationTime", c -> {
            int now = changed(c.store, "employees");
            boolean newer = now > c.i("filtrationTime");
            return "<Items>" + (newer ? Xml.entries("Item", c.store.rows("employees")) : "")
                    + Xml.el("FiltrationTime", now) + "</Items>";
        });
        // Raw Depts (<Items> of <Item>), all at once.
        m.put("GetDepartmentList2", c -> "<Items>" + Xml.entries("Item", c.store.rows("departments")) + "</Items>");
        // Raw Organizes, paged by ID above Value; the app escapes '&' itself before reading.
        m.put("GetOrgList2", c -> "<Items>"
                + Xml.entries("Item", page(c.store.rows("orgs"), "ID", c.i("Value"))).replace("&amp;", "&") + "</Items>");
        // ResponseResult with Customers (<CTs> of <T>), paged by ID above Value; empty answer ends.
        m.put("GetNewCustomers", c -> {
            List<Map<String, String>> p = page(c.store.rows("customers"), "ID", c.i("Value"));
            return p.isEmpty() ? "" : Xml.ok("<CTs>" + Xml.entries("T", p) + "</CTs>");
        });
        // ResponseResult with Rooms (<Items> of <Item>), paged by ID above Value; empty answer ends.
        m.put("GetHouses", c -> {
            List<Map<String, String>> p = page(c.store.rows("rooms"), "ID", c.i("Value"));
            return p.isEmpty() ? "" : Xml.ok("<Items>" + Xml.entries("Item", p) + "</Items>");
        });
        m.put("GetSysUsersByPage", BaseDataHandlers::sysUsers);
    }

    /** The last time a table changed: the latest of its insert, update and delete times. */
    static int changed(Store store, String table) {
        int[] t = store.times(table);
        return Math.max(t[0], Math.max(t[1], t[2]));
    }

    /** The rows whose key column is above after, in key order, at most PAGE of them. */
    static List<Map<String, String>> page(List<Map<String, String>> rows, String key, int after) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : rows) {
            if (Store.toInt(r.get(key)) > after) {
                out.add(r);
            }
        }
        out.sort((a, b) -> Integer.compare(Store.toInt(a.get(key)), Store.toInt(b.get(key))));
        return out.size() > PAGE ? out.subList(0, PAGE) : out;
    }

    /** Raw JSON array [{"EntityID","InsertTime","UpdateTime","DeleteTime"}] for the ids in Value. */
    private static String refreshTimes(StubServer.Call c) {
        StringBuilder b = new StringBuilder("[");
        for (String id : c.s("Value").split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            String table = ENTITY_TABLES.get(id);
            int[] t = table == null ? c.store.times("entity" + id) : c.store.times(table);
            if (b.length() > 1) {
                b.append(',');
            }
            b.append("{\"EntityID\":").append(Store.toInt(id)).append(",\"InsertTime\":").append(t[0])
                    .append(",\"UpdateTime\":").append(t[1]).append(",\"DeleteTime\":").append(t[2]).append('}');
        }
        return b.append(']').toString();
    }

    /**
     * ResponseResult whose Tag is the Base64 (UTF-8) of Users1 (<Users> of <User>{ID, Name, Number},
     * IsDownloaded 1 on the last page): the accounts of DbName, paged by user id above MaxID.
     */
    private static String sysUsers(StubServer.Call c) {
        List<Map<String, String>> users = new ArrayList<Map<String, String>>();
        List<Map<String, String>> accounts = c.store.where("accounts", "DbName", c.s("DbName"));
        for (Map<String, String> a : page(accounts, "UserID", c.i("MaxID"))) {
            Map<String, String> e = c.store.find("employees", "EmployeeID", a.get("EmployeeID"));
            Map<String, String> u = new LinkedHashMap<String, String>();
            u.put("ID", a.get("UserID"));
            u.put("Name", e == null ? a.get("UserName") : e.get("Name"));
            u.put("Number", a.get("UserName"));
            users.add(u);
        }
        int last = users.isEmpty() ? 1
                : page(accounts, "UserID", Store.toInt(users.get(users.size() - 1).get("ID"))).isEmpty() ? 1 : 0;
        String xml = "<Users>" + Xml.entries("User", users) + Xml.el("IsDownloaded", last) + "</Users>";
        return Xml.ok(Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8)));
    }
}
