// Stand-in for the server's web methods of the property-service modules: dispatch, meters, complaints, inspections, maintenance, repairs, devices, work inspection.
package jeez.stubserver;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class ServiceHandlers {

    /** The 21 meter fields GetMetersForAndroid sends per meter, in the order CommonHelper.getMeterInfo reads them. */
    static final String[] METER_FIELDS = {"No", "Name", "Date", "Num", "isPub", "HouseID", "Type", "MP", "PP", "MV", "WR",
            "BoxID", "BoxNumber", "BoxName", "BoxScanCode", "BoxIndex", "ShortNum", "LastCount", "LastLastCount",
            "AbnormalRatio", "Multiple"};

    private ServiceHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
        // the meters (436) and their boxes (2272298) are synced when their table changes
        BaseDataHandlers.ENTITY_TABLES.put("436", "meters");
        BaseDataHandlers.ENTITY_TABLES.put("2272298", "meters");
        flowBill(m, "CreateServiceMobile", 506, "服务派工", "PG");
        flowBill(m, "CreateMaintainMobile", 2270395, "设备维修", "WX", "MainTains");
        flowBill(m, "HandleMaintain", 2270395, "设备维修", "WX", "MainTains");
        flowBill(m, "HandleCheckWork", 2270077, "工作检查", "JC");
        flowBill(m, "DailyWorkCheck", 2270077, "工作检查", "JC");
        flowBill(m, "CreateProtestMobile", 510, "客户投诉", "TS");
        flowBill(m, "HandleService", 506, "服务派工", "PG");
        // the complaint types (512), fault types (2270388) and work check items (2272310) are servicetypes rows
        BaseDataHandlers.ENTITY_TABLES.put("512", "servicetypes");
        BaseDataHandlers.ENTITY_TABLES.put("2270388", "servicetypes");
        BaseDataHandlers.ENTITY_TABLES.put("2272310", "servicetypes");
        BaseDataHandlers.ENTITY_TABLES.put("627", "equipments");
        // Raw Ts of T{ID, N, M, P, H, Y}: the equipment archives above ID Value, in ID order.
        m.put("GetEquipmentsForAndroid2", c -> {
            StringBuilder b = new StringBuilder("<Ts>");
            for (Map<String, String> r : c.store.rows("equipments")) {
                if (Store.toInt(r.get("ID")) > Store.toInt(c.s("Value"))) {
                    b.append(Xml.entry("T", r));
                }
            }
            return b.append("</Ts>").toString();
        });
        // the dispatch lookups: service types (2272143, 517), charges (2270376), satisfaction (516), review modes (515)
        for (String e : new String[] {"2272143", "517", "2270376", "516", "515"}) {
            BaseDataHandlers.ENTITY_TABLES.put(e, "servicetypes");
        }
        // Raw Types of Type{ID, Name, LargeTypeID}: the service types, each under its large type (Number).
        m.put("GetServiceType", c -> "<Types>" + Xml.entries("Type", renamed(types(c, "ServiceType"), "LargeTypeID"))
                + "</Types>");
        m.put("GetServiceLargeType", c -> "<Types>" + Xml.entries("Type", types(c, "ServiceLargeType")) + "</Types>");
        // Raw Items of Item{ID, Name, Fee}: the charging standards, the fee in Number.
        m.put("GetServiceTollStandard", c -> "<Items>" + Xml.entries("Item", renamed(types(c, "ServiceToll"), "Fee"))
                + "</Items>");
        m.put("GetSatisfactionLevel", c -> "<Items>" + Xml.entries("Item", types(c, "Satisfaction")) + "</Items>");
        m.put("GetReviewMode", c -> "<Items>" + Xml.entries("Item", types(c, "ReviewMode")) + "</Items>");
        // Raw Items of Item{ID, Name}: the complaint types.
        m.put("ProtestType", c -> "<Items>" + Xml.entries("Item", types(c, "ProtestType")) + "</Items>");
        // Raw Items of Item{ItemType, Name}: the check results of each work check type (its Number).
        m.put("WorkCheckItem", c -> {
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            for (Map<String, String> r : types(c, "WorkCheck")) {
                Map<String, String> i = new LinkedHashMap<String, String>();
                i.put("ItemType", r.get("Number"));
                i.put("Name", r.get("Name"));
                items.add(i);
            }
            return "<Items>" + Xml.entries("Item", items) + "</Items>";
        });
        // Raw Types of Type{ID, Name, Number}: the equipment fault types.
        m.put("GetFailureType", c -> "<Types>" + Xml.entries("Type", types(c, "FailureType")) + "</Types>");
        // Raw Data: the complaint properties and importances, each Item{ID, Name, Number}.
        m.put("GetProtestBaseData", c -> "<Data><Properties>" + Xml.entries("Item", types(c, "ProtestProperty"))
                + "</Properties><Importances>" + Xml.entries("Item", types(c, "ProtestImportance")) + "</Importances></Data>");
        // Raw Bills / MainTains: the kept complaint or repair bill (Value = its ID), as the form sent it.
        m.put("GetOneProtest", c -> oneBill(c, "510", "Bills"));
        m.put("GetOneMainTain", c -> oneBill(c, "2270395", "MainTains"));
        // Raw Service: one dispatch (Value = its ID).
        m.put("GetOneService", c -> {
            Map<String, String> b = c.store.find("servicebills", "ID", c.s("Value"));
            return b == null || !"506".equals(b.get("EntityID")) ? "" : service(c, b, 0);
        });
        // ResponseResult with Services: the dispatches waiting on the user, each with the waiting message.
        m.put("GetServiceList", c -> {
            StringBuilder b = new StringBuilder("<Services>");
            for (Map<String, String> w : c.store.where("work", "ToUserID", c.s("UserID"))) {
                Map<String, String> bill = c.store.find("servicebills", "ID", w.get("BillID"));
                if ("506".equals(w.get("ContentType")) && "0".equals(w.get("State")) && bill != null
                        && "506".equals(bill.get("EntityID"))) {
                    b.append(service(c, bill, Store.toInt(w.get("ID"))));
                }
            }
            return Xml.ok(b.append("</Services>").toString());
        });
        // ResponseResult: the user grabs the dispatch of the message Value, unless another already did.
        m.put("GrabBillForCustomerService", c -> {
            Map<String, String> w = c.store.find("work", "ID", c.s("Value"));
            Map<String, String> b = w == null ? null : c.store.find("servicebills", "ID", w.get("BillID"));
            if (b == null || !"506".equals(b.get("EntityID"))) {
                return Xml.fail("没有找到派工单", null);
            }
            String by = b.get("GrabUserID");
            if (by != null && !by.isEmpty() && !by.equals(c.s("UserID"))) {
                return Xml.fail("该单已被他人抢单", null);
            }
            Map<String, String> grab = new LinkedHashMap<String, String>();
            grab.put("GrabUserID", c.s("UserID"));
            c.store.update("servicebills", "ID", b.get("ID"), grab);
            return Xml.ok(null);
        });
        // ResponseResult: the dispatch BillNo is suspended (IsSuspend 1, with Reason) or resumed (0).
        m.put("SuspendService", c -> {
            Map<String, String> set = new LinkedHashMap<String, String>();
            set.put("Suspended", c.s("IsSuspend"));
            set.put("SuspendReason", c.s("Reason"));
            for (Map<String, String> b : c.store.where("servicebills", "BillNo", c.s("BillNo"))) {
                if ("506".equals(b.get("EntityID"))) {
                    c.store.update("servicebills", "ID", b.get("ID"), set);
                    return Xml.ok(null);
                }
            }
            return Xml.fail("没有找到派工单" + c.s("BillNo"), null);
        });
        // Raw Result: the complaint's handling (Value) is kept with the complaint bill; Flag 1 when kept.
        m.put("HandleProtest", c -> {
            if (c.s("Value").trim().isEmpty()) {
                return "<Result>" + Xml.el("Flag", 0) + Xml.el("Message", "没有单据数据") + "</Result>";
            }
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("EntityID", "510");
            row.put("UserID", c.s("UserID"));
            row.put("Value", c.s("Value"));
            String id = text(parse(c.s("Value")), "ID");
            if (Store.toInt(id) == 0 || c.store.update("servicebills", "ID", id, row) == 0) {
                row.put("ID", "");
                c.store.insert("servicebills", row);
            }
            return "<Result>" + Xml.el("Flag", 1) + Xml.el("Message", "") + "</Result>";
        });
        // JSON {"IsExisted"}: whether the customer has a dispatch still waiting on someone.
        m.put("CheckServiceMobile", c -> {
            boolean open = false;
            for (Map<String, String> b : c.store.where("servicebills", "CustomerID", c.s("CustomerID"))) {
                for (Map<String, String> w : c.store.where("work", "BillID", b.get("ID"))) {
                    open |= "506".equals(b.get("EntityID")) && "506".equals(w.get("ContentType")) && "0".equals(w.get("State"));
                }
            }
            return Xml.ok("{\"IsExisted\":" + open + "}");
        });
        // ResponseResult with Items of Item{ID, Number, Name, OrgID, OrgName}: the buildings of the community
        // (CommunityID) and organisation (OrganizationID), 0 for any, whose name or number holds Search.
        m.put("GetBuildingsSearch", c -> {
            Map<String, String> cm = c.store.find("communities", "ID", c.s("CommunityID"));
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            for (Map<String, String> b : c.store.rows("buildings")) {
                if ((c.i("OrganizationID") == 0 || c.s("OrganizationID").equals(b.get("OrgID")))
                        && (cm == null || Arrays.asList(cm.get("BuildIDs").split(",")).contains(b.get("ID")))
                        && (b.get("Name") + b.get("Number")).contains(c.s("Search"))) {
                    found.add(b);
                }
            }
            return Xml.ok("<Items>" + Xml.entries("Item", found) + "</Items>");
        });
        // ResponseResult with Items of Item{HouseID, Customers}: the room's owner, resident and lessee (Type 0, 1, 2).
        m.put("GetCustomerByHouseID", c -> {
            Map<String, String> r = c.store.find("rooms", "ID", c.s("Value"));
            if (r == null) {
                return Xml.fail("没有找到房间", null);
            }
            StringBuilder b = new StringBuilder("<Items><Item>").append(Xml.el("HouseID", r.get("ID"))).append("<Customers>");
            String[] ids = {r.get("OwnerID"), r.get("ResidentID"), r.get("LesseeID")};
            for (int type = 0; type < ids.length; type++) {
                Map<String, String> t = c.store.find("customers", "ID", ids[type]);
                if (t != null) {
                    b.append("<Customer>").append(Xml.el("ID", t.get("ID"))).append(Xml.el("Name", t.get("M")))
                            .append(Xml.el("Phone", t.get("Mobile"))).append(Xml.el("Type", type)).append("</Customer>");
                }
            }
            return Xml.ok(b.append("</Customers></Item></Items>").toString());
        });
        // Raw Data: LevelItems and RepairTypeItems, each Item{ID, Name, Number} from the servicetypes of that Kind.
        m.put("GetRepairTypeAndServiceLevel", c -> "<Data><LevelItems>" + Xml.entries("Item", types(c, "Level"))
                + "</LevelItems><RepairTypeItems>" + Xml.entries("Item", types(c, "RepairType")) + "</RepairTypeItems></Data>");
        // Raw Boxs (<Boxs> of <Box>{BoxID, BoxName, ScanCode}): each box of the meters once.
        m.put("GetAllBoxIds", c -> {
            Map<String, Map<String, String>> boxes = new LinkedHashMap<String, Map<String, String>>();
            for (Map<String, String> r : c.store.rows("meters")) {
                Map<String, String> b = new LinkedHashMap<String, String>();
                b.put("BoxID", r.get("BoxID"));
                b.put("BoxName", r.get("BoxName"));
                b.put("ScanCode", r.get("BoxScanCode"));
                boxes.put(r.get("BoxID"), b);
            }
            return boxes.isEmpty() ? "" : "<Boxs>" + Xml.entries("Box", new ArrayList<Map<String, String>>(boxes.values()))
                    + "</Boxs>";
        });
        // Raw text: one record per meter separated by '@', its 21 fields separated by form feeds.
        m.put("GetMetersForAndroid", c -> {
            StringBuilder b = new StringBuilder();
            for (Map<String, String> r : c.store.rows("meters")) {
                if (b.length() > 0) {
                    b.append('@');
                }
                for (int i = 0; i < METER_FIELDS.length; i++) {
                    b.append(i == 0 ? "" : "\f").append(r.get(METER_FIELDS[i]));
                }
            }
            return b.toString();
        });
        // ResponseResult with LastMeter: the meter's last reading, the one before, and its abnormal ratio.
        m.put("GetLastMeterData", c -> {
            Map<String, String> r = c.store.find("meters", "No", c.s("MeterNo"));
            if (r == null) {
                return Xml.fail("没有找到仪表" + c.s("MeterNo"), null);
            }
            return Xml.ok("<LastMeter>" + Xml.el("LastCount", r.get("Num")) + Xml.el("LastReadCount", r.get("Num"))
                    + Xml.el("LastLastCount", r.get("LastCount")) + Xml.el("AbnormalRatio", r.get("AbnormalRatio"))
                    + "</LastMeter>");
        });
        // Raw Result: Flag 1 with the read meter (BackMsg/MTS/Mt) to book locally, or Flag 0 and the reason.
        m.put("AddMeterData", c -> {
            StringBuilder mts = new StringBuilder();
            for (Element meter : children(parse(c.s("Value")), "Meter")) {
                String refused = readMeter(c, meter);
                if (refused != null) {
                    return "<Result>" + Xml.el("Flag", 0) + Xml.el("Message", refused) + "</Result>";
                }
                mts.append(meterRow(c.store.find("meters", "No", text(meter, "MeterNo"))));
            }
            return "<Result>" + Xml.el("Flag", 1) + Xml.el("Message", "")
                    + "<BackMsg><MTS>" + mts + "</MTS></BackMsg></Result>";
        });
        // The offline queue: every <Meter> of <Meters> booked; the app reads only that the call went through.
        m.put("AddBatchMeterData", c -> {
            List<String> refused = new ArrayList<String>();
            for (Element meter : children(parse(c.s("Value")), "Meter")) {
                String why = readMeter(c, meter);
                if (why != null) {
                    refused.add(why);
                }
            }
            return refused.isEmpty() ? Xml.ok(null) : Xml.fail(String.join(";", refused), null);
        });
    }

    /**
     * A save of an approvable form: the bill XML (Value) is kept in servicebills and filed into its workflow, handed to the
     * users of its UserList, and the WF-JSON payload ({"IsSelected","id","Return"}) comes back. A bill that names its ID
     * (handling an existing one) is updated in place; handled from the to-do list with no one picked next, its flow ends.
     */
    private static void flowBill(Map<String, StubServer.Handler> m, String method, int entity, String subject, String prefix) {
        flowBill(m, method, entity, subject, prefix, null);
    }

    /** As above; the form reads the bill back inside the list element (null: as sent). */
    private static void flowBill(Map<String, StubServer.Handler> m, String method, int entity, String subject, String prefix,
            String list) {
        m.put(method, c -> {
            String value = c.s("Value");
            if (value.trim().isEmpty()) {
                return Xml.fail("没有单据数据", null);
            }
            value = withArchive(c.store, value);
            Element bill = parse(value);
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("EntityID", String.valueOf(entity));
            // a complaint names its customer by number
            Map<String, String> customer = c.store.find("customers", "N", text(bill, "CustomerNumber"));
            row.put("CustomerID", customer == null ? text(bill, "CustomerID") : customer.get("ID"));
            row.put("UserID", c.s("UserID"));
            row.put("Time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            row.put("Value", value);
            String id = text(bill, "ID");
            Map<String, String> old = Store.toInt(id) > 0 ? c.store.find("servicebills", "ID", id) : null;
            if (old != null && old.get("EntityID").equals(row.get("EntityID"))) {
                c.store.update("servicebills", "ID", id, row);
                row = c.store.find("servicebills", "ID", id);
            } else {
                row.put("ID", "");
                row = c.store.insert("servicebills", row);
                row.put("BillNo", prefix + String.format("%04d", Store.toInt(row.get("ID"))));
                c.store.update("servicebills", "ID", row.get("ID"), row);
            }
            // handled from the to-do list: the user's message of the bill is done
            Map<String, String> w = c.store.find("work", "ID", text(bill, "MsgID"));
            boolean handled = w != null && w.get("ToUserID").equals(c.s("UserID")) && "0".equals(w.get("State"));
            if (handled) {
                Map<String, String> done = new LinkedHashMap<String, String>();
                done.put("State", "1");
                done.put("Result", "处理");
                done.put("DealTime", row.get("Time"));
                c.store.update("work", "ID", w.get("ID"), done);
            }
            return Xml.ok(ApprovalHandlers.submit(c, entity, row.get("ID"), row.get("BillNo"), subject,
                    PropertyHandlers.fields(value), list == null ? value : wrap(value, list),
                    handled && text(bill, "UserList").isEmpty() ? null : text(bill, "UserList")));
        });
    }

    /** The rows with their Number column under another name. */
    private static List<Map<String, String>> renamed(List<Map<String, String>> rows, String number) {
        for (Map<String, String> r : rows) {
            r.put(number, r.remove("Number"));
        }
        return rows;
    }

    /** A repair names its device by Number only: the kept bill carries the device's archive (ID, name, position). */
    private static String withArchive(Store store, String value) {
        java.util.regex.Matcher a = java.util.regex.Pattern.compile("<Archives>(.*?)</Archives>", java.util.regex.Pattern.DOTALL)
                .matcher(value);
        if (!a.find()) {
            return value;
        }
        java.util.regex.Matcher n = java.util.regex.Pattern.compile("<Number>(.*?)</Number>").matcher(a.group(1));
        Map<String, String> d = n.find() ? store.find("equipments", "N", n.group(1).trim()) : null;
        if (d == null) {
            return value;
        }
        return value.substring(0, a.start()) + "<Archives>" + Xml.el("ID", d.get("ID")) + Xml.el("Number", d.get("N"))
                + Xml.el("ScanCode", d.get("H")) + Xml.el("InstallPosition", d.get("P")) + Xml.el("Name", d.get("M"))
                + "</Archives>" + value.substring(a.end());
    }

    /** The kept bill of the entity with ID Value, inside the list element its reader expects. */
    private static String oneBill(StubServer.Call c, String entity, String list) throws Exception {
        Map<String, String> b = c.store.find("servicebills", "ID", c.s("Value"));
        if (b == null || !entity.equals(b.get("EntityID"))) {
            return "";
        }
        return wrap(b.get("Value"), list);
    }

    /** The bill XML inside the list element, unless it is that list already. */
    private static String wrap(String value, String list) throws Exception {
        String xml = value.replaceFirst("^\\s*<\\?xml[^>]*>", "");
        return parse(value).getTagName().equals(list) ? xml : "<" + list + ">" + xml + "</" + list + ">";
    }

    /** One Service element of a kept dispatch: the fields (labour, materials) its form sent and whether it is still up for grabs. */
    private static String service(StubServer.Call c, Map<String, String> b, int msgId) throws Exception {
        Element d = parse(b.get("Value"));
        StringBuilder s = new StringBuilder("<Service>").append(Xml.el("ID", b.get("ID"))).append(Xml.el("MsgID", msgId))
                .append(Xml.el("BillNo", b.get("BillNo")));
        s.append("<Customer>").append(Xml.el("CustomerID", text(d, "CustomerID")))
                .append(Xml.el("CustomerNumber", text(d, "CustomerNumber")))
                .append(Xml.el("CustomerName", text(d, "CustomerName"))).append("</Customer>");
        s.append("<ServiceType>").append(Xml.el("TypeID", text(d, "TypeID"))).append(Xml.el("TypeName", text(d, "TypeName")))
                .append("</ServiceType>");
        String[][] same = {{"Date", "Date"}, {"OrderTime", "AppointmentTime"}, {"StartDate", "StartDate"},
                {"EndDate", "EndDate"}, {"Content", "DealCase"}, {"DoneServict", "DoneServict"}, {"Result", "Result"},
                {"Contact", "Contact"}, {"ContactPhone", "ContactPhone"}, {"HouseNumber", "HouseNumber"},
                {"LargeID", "LargeTypeID"}, {"Description", "Description"}, {"RepairTypeID", "RepairTypeID"},
                {"LevelID", "LevelID"}, {"Importance", "Importance"}, {"OtherAmount", "Labourcost"}};
        for (String[] f : same) {
            String v = text(d, f[1]);
            if (!v.isEmpty()) {
                s.append(Xml.el(f[0], v));
            }
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<Materials>.*?</Materials>", java.util.regex.Pattern.DOTALL)
                .matcher(b.get("Value"));
        if (m.find()) {
            s.append(m.group());
        }
        return s.append(Xml.el("IsQD", "1".equals(b.get("IsQD")))).append("</Service>").toString();
    }

    /** The servicetypes rows of one kind, as ID/Name/Number items. */
    private static List<Map<String, String>> types(StubServer.Call c, String kind) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : c.store.where("servicetypes", "Kind", kind)) {
            r.remove("Kind");
            out.add(r);
        }
        return out;
    }

    /** Books one reading: kept in meterreadings, and the meter's last readings move on. Returns why it was refused. */
    private static String readMeter(StubServer.Call c, Element meter) {
        String no = text(meter, "MeterNo");
        Map<String, String> r = c.store.find("meters", "No", no);
        if (r == null) {
            return "没有找到仪表" + no;
        }
        Map<String, String> reading = new LinkedHashMap<String, String>();
        reading.put("ID", "");
        for (String f : new String[] {"MeterNo", "MeterName", "CurCount", "ReadDate", "IsPub", "Des"}) {
            reading.put(f, text(meter, f));
        }
        reading.put("UserID", c.s("UserID"));
        c.store.insert("meterreadings", reading);
        Map<String, String> moved = new LinkedHashMap<String, String>();
        moved.put("LastLastCount", r.get("LastCount"));
        moved.put("LastCount", r.get("Num"));
        moved.put("Num", text(meter, "CurCount"));
        moved.put("Date", text(meter, "ReadDate"));
        c.store.update("meters", "No", no, moved);
        return null;
    }

    /** One Mt (MeterList) element of a meter row. */
    private static String meterRow(Map<String, String> r) {
        StringBuilder b = new StringBuilder("<Mt>");
        for (String f : METER_FIELDS) {
            b.append(Xml.el(f, r.get(f)));
        }
        return b.append("</Mt>").toString();
    }

    /** The document element of the XML the app sent. */
    static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    /** The element itself when it has the name, else its child elements of that name. */
    static List<Element> children(Element e, String name) {
        List<Element> out = new ArrayList<Element>();
        if (e.getTagName().equals(name)) {
            out.add(e);
            return out;
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                out.add((Element) n);
            }
        }
        return out;
    }

    /** The text of the first descendant element of that name, or "". */
    static String text(Element e, String name) {
        NodeList l = e.getElementsByTagName(name);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent();
    }
}
