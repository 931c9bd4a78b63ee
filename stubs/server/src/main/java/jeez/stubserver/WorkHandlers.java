// Stand-in for the server's work-list web methods: GetWorkDataList2 (the main screen's to-do,
// done and my-applications lists, read by GetWorkDataListAsync into MyWorkBean) and
// GetNotificationCount (NotiCount). Work items come from the work table: one row per message,
// with the user it waits on (ToUserID), the user who raised it (FromUserID), State 0 to do / 1 done,
// the entity id (ContentType) and the shown fields (Fields = "name=value;name=value"). Bills go out as the lists
// route them: ContentType -2 (to do) / -3 (done) with ExtendData "entityId,billId"; announcements (881) as Announces.
// EntityID -5 / -4 list the user's inbox / sent box from the emails tables the email methods keep.
package jeez.stubserver;

import java.nio.charset.Charset;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

final class WorkHandlers {

    /** Items per page of the work list. */
    static final int PAGE = 20;

    /** Entities the lists open by their own id, not as a bill of the workflow. */
    static final List<String> OWN_ENTITIES = Arrays.asList("881", "902", "2271098", "2271154", "-1");

    private WorkHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
        m.put("GetWorkDataList2", WorkHandlers::workList);
        m.put("GetNotificationCount", c -> {
            long undeal = c.store.where("work", "ToUserID", c.s("UserID")).stream()
                    .filter(w -> "0".equals(w.get("State"))).count();
            long mails = c.store.where("emailreceipts", "UserID", c.s("UserID")).stream()
                    .filter(r -> "0".equals(r.get("IsRead")) && "0".equals(r.get("Deleted"))).count();
            return Xml.ok("<NotiCount>" + Xml.el("TotalCount", undeal) + Xml.el("UndealCount", undeal)
                    + Xml.el("EmailCount", mails) + Xml.el("AnnounceCount", 0) + Xml.el("CalendarCount", 0)
                    + "</NotiCount>");
        });
    }

    /**
     * Type 0 = waiting on the user, 1 = done by the user, 2 = raised by the user (EntityID filters when
     * not 0). Newest first; TemporaryID numbers the items so the next page starts after the last one seen.
     */
    private static String workList(StubServer.Call c) {
        int type = c.i("Type");
        int entity = c.i("EntityID");
        String keyword = c.s("KeyWord");
        if (entity == -5 || entity == -4) {
            return mailList(c, entity, type, keyword);
        }
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        HashSet<String> bills = new HashSet<String>();
        List<Map<String, String>> rows = c.store.rows("work");
        rows.sort((a, b) -> Store.toInt(b.get("ID")) - Store.toInt(a.get("ID")));
        for (Map<String, String> w : rows) {
            boolean mine = type == 2 ? c.s("UserID").equals(w.get("FromUserID"))
                    : c.s("UserID").equals(w.get("ToUserID")) && String.valueOf(type).equals(w.get("State"));
            if (mine && (entity == 0 || entity == Store.toInt(w.get("ContentType")))
                    && (keyword.isEmpty() || w.get("Subject").contains(keyword) || w.get("Fields").contains(keyword))
                    // my applications list each bill once, with its latest message
                    && (type != 2 || bills.add(w.get("ContentType") + "," + w.get("BillID")))) {
                items.add(w);
            }
        }
        items.sort((a, b) -> b.get("SendTime").compareTo(a.get("SendTime")));
        StringBuilder b = new StringBuilder("<Data>").append(Xml.el("Type", type)).append("<Content>");
        int from = c.i("TemporaryID");
        for (int i = from; i < items.size() && i < from + PAGE; i++) {
            b.append(item(c.store, items.get(i), i + 1, type));
        }
        return Xml.ok(b.append("</Content></Data>").toString());
    }

    /**
     * EntityID -5 = the user's inbox (his receipts not deleted), -4 = his sent box, newest first, paged as the work
     * list; each item's Content is an Emails list of the one mail, ContentType the box.
     */
    private static String mailList(StubServer.Call c, int entity, int type, String keyword) {
        Map<String, String> account = c.store.find("accounts", "UserID", c.s("UserID"));
        String employee = account == null ? "" : account.get("EmployeeID");
        List<Map<String, String>> mails = new ArrayList<Map<String, String>>();
        List<Map<String, String>> receipts = new ArrayList<Map<String, String>>();
        List<Map<String, String>> all = c.store.rows("emails");
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, String> e = all.get(i);
            Map<String, String> r = entity == -5 ? c.store.find("emailreceipts", "Key", e.get("ID") + "/" + c.s("UserID"))
                    : null;
            boolean mine = entity == -5 ? r != null && "0".equals(r.get("Deleted")) : employee.equals(e.get("Sender"));
            if (mine && (keyword.isEmpty() || e.get("Subject").contains(keyword) || e.get("Content").contains(keyword))) {
                mails.add(e);
                receipts.add(r);
            }
        }
        StringBuilder b = new StringBuilder("<Data>").append(Xml.el("Type", type)).append("<Content>");
        int from = c.i("TemporaryID");
        for (int i = from; i < mails.size() && i < from + PAGE; i++) {
            Map<String, String> e = mails.get(i);
            Map<String, String> sender = c.store.find("employees", "EmployeeID", e.get("Sender"));
            Map<String, String> w = new HashMap<String, String>();
            w.put("ID", e.get("ID"));
            w.put("SendTime", e.get("SendTime"));
            w.put("Sender", sender == null ? "" : sender.get("Name"));
            w.put("BillID", e.get("ID"));
            w.put("Subject", e.get("Subject"));
            w.put("EmployeeID", e.get("Sender"));
            String xml = "<Emails>" + CommunicationHandlers.emailEntry(c.store, e, receipts.get(i)) + "</Emails>";
            b.append(head(w, sender, i + 1, type, String.valueOf(entity))).append(Xml.el("Content", gbk64(xml)))
                    .append("</Item>");
        }
        return Xml.ok(b.append("</Content></Data>").toString());
    }

    /** One MyWorkItem; its Content is the Base64 of the GBK text of an UnDealed list of one undeal. */
    private static String item(Store store, Map<String, String> w, int seq, int type) {
        Map<String, String> e = store.find("employees", "EmployeeID", w.get("EmployeeID"));
        String entity = w.get("ContentType");
        if ("881".equals(entity)) {
            return announce(store, w, e, seq, type);
        }
        String own = OfficeHandlers.ownList(store, w, type); // office bills the lists read in their own shape
        if (own != null) {
            return head(w, e, seq, type, entity) + Xml.el("Content", gbk64(own)) + "</Item>";
        }
        StringBuilder fields = new StringBuilder("<items>");
        for (String f : w.get("Fields").split(";")) {
            int eq = f.indexOf('=');
            if (eq > 0) {
                fields.append("<item>").append(Xml.el("Name", f.substring(0, eq)))
                        .append(Xml.el("Value", f.substring(eq + 1))).append("</item>");
            }
        }
        fields.append("</items>");
        // a dispatch waits to be grabbed (IsQD) until someone took it; Suspended as the handler set it
        Map<String, String> service = "506".equals(entity) ? store.find("servicebills", "ID", w.get("BillID")) : null;
        String taken = service == null ? "" : service.get("GrabUserID");
        String undeal = "<UnDealed><undeal>" + Xml.el("MsgID", w.get("ID")) + Xml.el("BillNo", w.get("BillNo"))
                + Xml.el("Subject", w.get("Subject")) + Xml.el("Content", fields) + Xml.el("SendTime", w.get("SendTime"))
                + Xml.el("Sender", w.get("Sender")) + Xml.el("Flag", w.get("State"))
                + Xml.el("DealedTime", w.get("DealTime")) + Xml.el("ExtendData", entity + "," + w.get("BillID"))
                + Xml.el("SourceID", w.get("BillID")) + Xml.el("EmployeeID", w.get("EmployeeID"))
                + (service == null ? "" : Xml.el("Suspended", Store.toInt(service.get("Suspended")))
                        + Xml.el("SuspendReason", service.get("SuspendReason")))
                + "</undeal></UnDealed>";
        String shown = OWN_ENTITIES.contains(entity) || type == 2 ? entity : type == 0 ? "-2" : "-3";
        return head(w, e, seq, type, shown) + (service == null ? ""
                : Xml.el("IsQD", type == 0 && (taken == null || taken.isEmpty()) ? 1 : 0))
                + Xml.el("Content", gbk64(undeal)) + "</Item>";
    }

    /** An announcement message: Content is an Announces list of the one announcement the message is about. */
    private static String announce(Store store, Map<String, String> w, Map<String, String> e, int seq, int type) {
        Map<String, String> a = store.find("announces", "ID", w.get("BillID"));
        String xml = "<Announces>" + (a == null ? "" : Xml.entry("Announce", a)) + "</Announces>";
        return head(w, e, seq, type, "881") + Xml.el("Content", gbk64(xml)) + "</Item>";
    }

    private static String gbk64(String xml) {
        return Base64.getEncoder().encodeToString(xml.getBytes(Charset.forName("GBK")));
    }

    /**
     * The head of an item: SendTime and Date to the minute, as the lists cut them, and GroupType the day it falls
     * under (0 today, 1 yesterday, 2 earlier).
     */
    private static String head(Map<String, String> w, Map<String, String> e, int seq, int type, String shown) {
        String sent = w.get("SendTime").length() > 16 ? w.get("SendTime").substring(0, 16) : w.get("SendTime");
        LocalDate today = LocalDate.now();
        int group = sent.startsWith(today.toString()) ? 0 : sent.startsWith(today.minusDays(1).toString()) ? 1 : 2;
        return "<Item>" + Xml.el("MsgID", w.get("ID")) + Xml.el("SendTime", sent) + Xml.el("GroupType", group)
                + Xml.el("Sender", w.get("Sender")) + Xml.el("SexID", e == null ? "0" : e.get("Sex"))
                + Xml.el("SourceID", w.get("BillID")) + Xml.el("Subject", w.get("Subject"))
                + Xml.el("ContentType", shown) + Xml.el("TemporaryID", seq)
                + Xml.el("IsCommunicate", "1".equals(w.get("IsCommunicate")) ? 1 : 0)
                + Xml.el("DeptName", e == null ? "" : e.get("DeptName")) + Xml.el("EmployeeID", w.get("EmployeeID"))
                + Xml.el("OrgID", e == null ? "0" : e.get("OrgID")) + Xml.el("ReadOnly", type == 0 ? 0 : 1)
                + Xml.el("BillID", w.get("BillID")) + Xml.el("Date", sent);
    }
}
