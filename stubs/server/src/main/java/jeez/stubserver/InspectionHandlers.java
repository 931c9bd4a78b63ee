// Stand-in for the server's web methods of the inspection modules: inspection rounds, free inspection, equipment maintenance, device and inspection-point look-up.
package jeez.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

final class InspectionHandlers {

    /** The Point fields GetEquipScanInfoForAndroid sends, as the inspectionpoints columns name them. */
    static final String[] POINT_FIELDS = {"LAT", "LNG", "ShowNo", "No", "PID", "PN", "AD", "PI", "PIN", "ST", "TY",
            "HouseID", "House", "BillID"};

    /** Records per page of the device/point look-up lists. */
    static final int PAGE = 10;

    private InspectionHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
        // Raw Data: the results (RIS of RI{ID, TypeID, IsNormal, Memo, Name}) an inspected point can be given.
        m.put("GetEquipmentType", c -> "<Data><RIS>" + Xml.entries("RI", c.store.rows("inspectionresults")) + "</RIS></Data>");
        // Raw Data: one ScanBillInfo (bill and its user) per inspection bill of the user planned up to Days from today.
        m.put("GetEquipScanCount", c -> {
            StringBuilder b = new StringBuilder("<Data>");
            for (Map<String, String> bill : bills(c)) {
                Map<String, String> a = c.store.find("accounts", "UserID", bill.get("UserID"));
                Map<String, String> e = a == null ? null : c.store.find("employees", "EmployeeID", a.get("EmployeeID"));
                b.append("<ScanBillInfo>").append(Xml.el("ScanBillID", bill.get("BillID")))
                        .append(Xml.el("UserID", bill.get("UserID")))
                        .append(Xml.el("UserName", a == null ? "" : a.get("UserName")))
                        .append(Xml.el("Phone", e == null ? "" : e.get("Mobile")))
                        .append(Xml.el("TrueName", e == null ? "" : e.get("Name"))).append("</ScanBillInfo>");
            }
            return b.append("</Data>").toString();
        });
        // Raw Bills: the user's next bill after BillID (one per call), with its current point and its points.
        m.put("GetEquipScanInfoForAndroid", c -> {
            for (Map<String, String> bill : bills(c)) {
                if (Store.toInt(bill.get("BillID")) <= c.i("BillID")) {
                    continue;
                }
                StringBuilder b = new StringBuilder("<Bills><Bill>");
                for (String f : new String[] {"BillID", "BillNo", "LineID", "Line", "PlanTime", "UserID"}) {
                    b.append(Xml.el(f, bill.get(f)));
                }
                b.append("<Current>").append(Xml.el("CP", bill.get("CP"))).append(Xml.el("CPT", bill.get("CPT")))
                        .append(Xml.el("CIX", bill.get("CIX"))).append("</Current><Points>");
                for (Map<String, String> p : c.store.where("inspectionpoints", "BillID", bill.get("BillID"))) {
                    b.append("<Point>");
                    for (String f : POINT_FIELDS) {
                        b.append(Xml.el(f, p.get(f)));
                    }
                    b.append("<EQS>");
                    for (Map<String, String> eq : c.store.where("inspectionequips", "PointNo", p.get("No"))) {
                        eq.remove("PointNo");
                        List<Map<String, String>> items = c.store.where("inspectionitems", "EQID", eq.get("EQID"));
                        for (Map<String, String> item : items) {
                            item.remove("EQID");
                        }
                        b.append(Xml.entry("EQ", eq).replace("</EQ>", "<EIS>" + Xml.entries("EI", items) + "</EIS></EQ>"));
                    }
                    b.append("</EQS></Point>");
                }
                return b.append("</Points></Bill></Bills>").toString();
            }
            return "";
        });
        m.put("GetEquipRelatedCountInfo", InspectionHandlers::equipCounts);
        // ResponseResult, Tag = Data{ScanRecordCount}: the inspection records taken at the point.
        m.put("GetPointRelatedCountInfo", c -> Xml.ok("<Data>"
                + Xml.el("ScanRecordCount", c.store.where("inspectionrecords", "PointID", c.s("Value")).size()) + "</Data>"));
        m.put("GetScanRecordByScan", InspectionHandlers::scanRecords);
        // The inspection records of a round (<Inspections> of <Inspection>) are kept in inspectionrecords.
        m.put("CreateMaintainRouteForAndroid", c -> {
            if (c.s("Value").trim().isEmpty()) {
                return Xml.fail("没有巡检数据", null);
            }
            for (Element in : ServiceHandlers.children(ServiceHandlers.parse(c.s("Value")), "Inspection")) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("ID", "");
                for (String f : new String[] {"BillID", "UserID", "Line", "ShowNo", "GoalName", "ScanCode", "Type", "Date",
                        "Remark"}) {
                    row.put(f, ServiceHandlers.text(in, f));
                }
                // the point walked (by bill and show number) and how many item results were not normal
                for (Map<String, String> p : c.store.where("inspectionpoints", "BillID", row.get("BillID"))) {
                    if (p.get("ShowNo").equals(row.get("ShowNo"))) {
                        row.put("PointID", p.get("PID"));
                        row.put("PointName", p.get("PN"));
                        row.put("Address", p.get("AD"));
                    }
                }
                int exceptions = 0;
                StringBuilder results = new StringBuilder();
                for (Element r : ServiceHandlers.children((Element) in.getElementsByTagName("Results").item(0), "Result")) {
                    Map<String, String> rs = c.store.find("inspectionresults", "Name", ServiceHandlers.text(r, "RValue"));
                    exceptions += rs != null && "false".equals(rs.get("IsNormal")) ? 1 : 0;
                    results.append(results.length() == 0 ? "" : ";").append(ServiceHandlers.text(r, "Name")).append('=')
                            .append(ServiceHandlers.text(r, "RValue"));
                }
                row.put("ExceptionCount", String.valueOf(exceptions));
                row.put("Results", results.toString());
                c.store.insert("inspectionrecords", row);
            }
            return Xml.ok(null);
        });
        // Free inspection: the points (with their check standards) by DataId after MaxId, a page at a time (Type 0 equipment, 1 area).
        m.put("GetInspectionPoint", c -> {
            List<Map<String, String>> page = new ArrayList<Map<String, String>>();
            for (Map<String, String> p : c.store.rows("freepoints")) {
                if (Store.toInt(p.get("DataId")) > c.i("MaxId")) {
                    page.add(p);
                }
            }
            return Xml.ok(freePoints(c, page.subList(0, Math.min(PAGE, page.size())), page.size() <= PAGE));
        });
        // The points after TempID (a page) whose area or equipment code (or, searched, name) matches ScanCode.
        m.put("GetInspectionPointByScanCode", c -> {
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            String code = c.s("ScanCode");
            for (Map<String, String> p : c.store.rows("freepoints")) {
                boolean match = !code.isEmpty() && (code.equals(p.get("AreaScanCode")) || code.equals(p.get("EquipScanCode"))
                        || !Boolean.parseBoolean(c.s("isScan")) && p.get("PointName").contains(code));
                if (match && Store.toInt(p.get("DataId")) > c.i("TempID") && found.size() < PAGE) {
                    found.add(p);
                }
            }
            return found.isEmpty() ? Xml.ok(null) : Xml.ok(freePoints(c, found, found.size() < PAGE));
        });
        m.put("CreateInspectionPoint", InspectionHandlers::freeRecords);
        m.put("CreateInspectionPointV2", InspectionHandlers::freeRecords);
        // Equipment maintenance: the plans (with their devices and plan dates) by ID after MaxId; V3 only of the scanned device.
        m.put("GetEpuipMaintianPlanV2", InspectionHandlers::maintainPlans);
        m.put("GetEpuipMaintianPlanV3", InspectionHandlers::maintainPlans);
        m.put("CreateEquipmentMaintain", InspectionHandlers::maintainRecord);
        m.put("CreateEquipmentMaintainV2", InspectionHandlers::maintainRecord);
        m.put("HandleMaintianPlan", InspectionHandlers::maintainRecord);
        // The device card (Value = the device's DeviceID): its sections a page after TempID MaxID, and the details.
        m.put("GetMaintainPlanByScan", c -> {
            Map<String, String> d = c.store.find("devices", "DeviceID", c.s("Value"));
            List<Map<String, String>> bills = new ArrayList<Map<String, String>>();
            for (Map<String, String> p : c.store.where("maintainplans", "DeviceID", c.s("Value"))) {
                bills.add(bill(p.get("ID"), 0, p.get("BillNo"), "PlanName", p.get("MaintainItem"), "MaintainType",
                        p.get("MaintianType"), "MaintainPeriod", p.get("PlanDate"), "Employee", d == null ? "" : d.get("Employee"),
                        "Content", p.get("Content")));
            }
            return billPage(c, bills);
        });
        m.put("GetEquipCheckRecordByScan", c -> {
            List<Map<String, String>> bills = new ArrayList<Map<String, String>>();
            for (Map<String, String> r : c.store.where("equipchecks", "DeviceID", c.s("Value"))) {
                bills.add(bill(r.get("ID"), Store.toInt(r.get("MsgID")), r.get("BillNo"), "CheckDate", r.get("CheckDate"),
                        "Period", r.get("Period"), "Content", r.get("Content"), "Result", r.get("Result"), "Employee",
                        r.get("Employee")));
            }
            return billPage(c, bills);
        });
        m.put("GetMaintainRecordByScan", c -> {
            List<Map<String, String>> bills = new ArrayList<Map<String, String>>();
            for (Map<String, String> r : maintainRecords(c, c.s("Value"))) {
                bills.add(bill(r.get("ID"), 0, "BYJL" + String.format("%04d", Store.toInt(r.get("ID"))), "BeginDate",
                        r.get("BeginDate"), "EndDate", r.get("EndDate"), "Content", r.get("Content")));
            }
            return billPage(c, bills);
        });
        m.put("GetRepairRecordByScan", c -> {
            List<Map<String, String>> bills = new ArrayList<Map<String, String>>();
            for (Map<String, String> r : repairs(c, c.s("Value"))) {
                Element t = ServiceHandlers.parse(r.get("Value"));
                bills.add(bill(r.get("ID"), 0, r.get("BillNo"), "BeginDate", ServiceHandlers.text(t, "StartDate"), "EndDate",
                        ServiceHandlers.text(t, "EndDate"), "FailureContent", ServiceHandlers.text(t, "Failurecontent"),
                        "FailureType", failureType(t), "FailureTime", ServiceHandlers.text(t, "Date")));
            }
            return billPage(c, bills);
        });
        m.put("GetDeviceDetail", c -> {
            Map<String, String> d = c.store.find("devices", "DeviceID", c.s("Value"));
            if (d == null) {
                return Xml.fail("没有找到设备", null);
            }
            d.put("DDUseStatus", d.remove("RunStatus"));
            return Xml.ok(Xml.entry("Data", d));
        });
        // The detail of a repair (Value = its bill ID), from the repair bill as its form sent it.
        m.put("GetRepairRecordDetail", c -> {
            Map<String, String> r = c.store.find("servicebills", "ID", c.s("Value"));
            if (r == null || !"2270395".equals(r.get("EntityID"))) {
                return Xml.fail("没有找到维修单", null);
            }
            Element t = ServiceHandlers.parse(r.get("Value"));
            Element a = ServiceHandlers.children(t, "Archives").isEmpty() ? t : ServiceHandlers.children(t, "Archives").get(0);
            StringBuilder b = new StringBuilder("<Data>").append(Xml.el("ID", r.get("ID"))).append(Xml.el("BillNo", r.get("BillNo")))
                    .append(Xml.el("FailureType", failureType(t))).append(Xml.el("EquipmentName", ServiceHandlers.text(a, "Name")))
                    .append(Xml.el("EquipmentPosition", ServiceHandlers.text(a, "InstallPosition")));
            String[][] same = {{"BeginDate", "StartDate"}, {"EndDate", "EndDate"}, {"FailureTime", "Date"},
                    {"RepairContent", "MaintianContent"}, {"Reason", "Reason"}, {"Desc", "Description"},
                    {"FailureContent", "Failurecontent"}, {"MaintainCompany", "MaintainCompany"},
                    {"MaintainAmount", "MaintainAmount"}, {"EmployeeID", "EmployeeID"}, {"EmployeeName", "EmployeeName"}};
            for (String[] f : same) {
                b.append(Xml.el(f[0], ServiceHandlers.text(t, f[1])));
            }
            return Xml.ok(b.append("</Data>").toString());
        });
        // The detail of an inspection record (Value = its ID): its point and the results of its items.
        m.put("GetScanRecordDetail", c -> {
            Map<String, String> r = c.store.find("inspectionrecords", "ID", c.s("Value"));
            if (r == null) {
                return Xml.fail("没有找到巡检记录", null);
            }
            StringBuilder items = new StringBuilder("<Items>");
            for (String result : r.get("Results").split(";")) {
                if (result.contains("=")) {
                    items.append("<Item>").append(Xml.el("Name", result.substring(0, result.indexOf('='))))
                            .append(Xml.el("Result", result.substring(result.indexOf('=') + 1))).append("</Item>");
                }
            }
            return Xml.ok("<Data>" + Xml.el("BillID", r.get("ID")) + Xml.el("ShowNum", r.get("ShowNo"))
                    + Xml.el("ScanTime", r.get("Date")) + Xml.el("Desc", r.get("Remark")) + items + "</Items></Data>");
        });
        // The detail of a maintenance record (Value = its ID).
        m.put("GetMaintainRecordDetail", c -> {
            String plan = maintainPlan(c, c.s("Value"));
            return plan == null ? Xml.fail("没有找到保养记录", null) : Xml.ok("<Data>" + plan + "</Data>");
        });
        // Raw MaintainItems: the items of plan planid, while one of the devices arcids is the plan's and has no record
        // of plan date plandateid yet; else none.
        m.put("GetArchivesCanRecordedXml", c -> {
            Map<String, String> p = c.store.find("maintainplans", "ID", c.s("planid"));
            boolean open = false;
            for (String id : c.s("arcids").split(",")) {
                open |= p != null && p.get("DeviceID").equals(id.trim())
                        && !Arrays.asList(recordedDates(c, id.trim()).split(",")).contains(c.s("plandateid"));
            }
            List<Map<String, String>> items = open ? c.store.where("maintainitems", "PlanID", c.s("planid"))
                    : new ArrayList<Map<String, String>>();
            for (Map<String, String> i : items) {
                i.remove("PlanID");
            }
            return "<MaintainItems>" + Xml.entries("MaintainItem", items) + "</MaintainItems>";
        });
        // ResponseResult, Tag = MaintianPlans of one MaintianPlan: the maintenance record Value.
        m.put("GetOneMaintainPlan", c -> {
            String plan = maintainPlan(c, c.s("Value"));
            return plan == null ? Xml.fail("没有找到保养记录", null) : Xml.ok(plan);
        });
    }

    /** InspectionPointsFree (Points of Point with its Standards) of the rows. */
    private static String freePoints(StubServer.Call c, List<Map<String, String>> points, boolean last) {
        StringBuilder b = new StringBuilder("<Points>");
        for (Map<String, String> p : points) {
            List<Map<String, String>> standards = c.store.where("freestandards", "PointItemID", p.get("PointItemID"));
            for (Map<String, String> st : standards) {
                st.remove("PointItemID");
            }
            b.append(Xml.entry("Point", p).replace("</Point>", "<Standards>" + Xml.entries("Standard", standards)
                    + "</Standards></Point>"));
        }
        return b.append(Xml.el("IsDownloaded", last ? 1 : 0)).append("</Points>").toString();
    }

    /** Free inspection records (Inspections of Inspection) are kept in freeinspections, one row per record. */
    private static String freeRecords(StubServer.Call c) throws Exception {
        if (c.s("Value").trim().isEmpty()) {
            return Xml.fail("没有巡检数据", null);
        }
        for (Element in : ServiceHandlers.children(ServiceHandlers.parse(c.s("Value")), "Inspection")) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("ID", "");
            row.put("UserID", c.s("UserID"));
            for (String f : new String[] {"PointItemID", "EquipmentID", "ScanType", "ScanDate", "Description"}) {
                row.put(f, ServiceHandlers.text(in, f));
            }
            StringBuilder results = new StringBuilder();
            for (Element st : ServiceHandlers.children((Element) in.getElementsByTagName("Items").item(0), "Standard")) {
                results.append(results.length() == 0 ? "" : ";").append(ServiceHandlers.text(st, "Name")).append('=')
                        .append(ServiceHandlers.text(st, "Result"));
            }
            row.put("Results", results.toString());
            c.store.insert("freeinspections", row);
        }
        return Xml.ok(null);
    }

    private static String maintainPlans(StubServer.Call c) {
        Map<String, String> scanned = c.s("scancode").isEmpty() ? null : c.store.find("devices", "Number", c.s("scancode"));
        StringBuilder b = new StringBuilder("<Data><MaintianPlans>");
        int n = 0;
        for (Map<String, String> p : c.store.rows("maintainplans")) {
            if (Store.toInt(p.get("ID")) <= c.i("MaxId") || n == PAGE
                    || !c.s("scancode").isEmpty() && (scanned == null || !scanned.get("DeviceID").equals(p.get("DeviceID")))) {
                continue;
            }
            n++;
            Map<String, String> d = c.store.find("devices", "DeviceID", p.get("DeviceID"));
            b.append("<MaintianPlan>").append(Xml.el("ID", p.get("ID"))).append(Xml.el("MsgID", p.get("ID")))
                    .append(Xml.el("BillNo", p.get("BillNo") + "(" + p.get("MaintianType") + ")"));
            for (String f : new String[] {"MaintianType", "MaintianTypeID", "Content", "EquipmentType", "EquipmentTypeID",
                    "MaintainItem", "EpuipMentPlanDateID"}) {
                b.append(Xml.el(f, p.get(f)));
            }
            b.append("<Equipments>");
            if (d != null) {
                b.append("<Equipment>").append(Xml.el("Number", d.get("Number"))).append(Xml.el("Name", d.get("DeviceName")))
                        .append(Xml.el("PlanID", p.get("ID"))).append(Xml.el("EquipmentArchivesID", d.get("DeviceID")))
                        .append(Xml.el("ScanCode", d.get("Number")))
                        .append(Xml.el("EpuipMentPlanDateIDs", recordedDates(c, d.get("DeviceID")))).append("</Equipment>");
            }
            b.append("</Equipments><Plans><Plan>").append(Xml.el("PlanID", p.get("ID"))).append(Xml.el("PlanDate", p.get("PlanDate")))
                    .append(Xml.el("EpuipMentPlanDateID", p.get("EpuipMentPlanDateID"))).append("</Plan></Plans></MaintianPlan>");
        }
        return b.append("</MaintianPlans></Data>").toString();
    }

    /**
     * A maintenance record (Plans of one Plan) is kept in maintainrecords (RecordID or MsgID of a handled one: updated)
     * and filed into its workflow; the WF-JSON payload comes back.
     */
    private static String maintainRecord(StubServer.Call c) throws Exception {
        String value = c.s("Value");
        if (value.trim().isEmpty()) {
            return Xml.fail("没有保养数据", null);
        }
        Element plan = ServiceHandlers.children(ServiceHandlers.parse(value), "Plan").get(0);
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("UserID", c.s("UserID"));
        for (String f : new String[] {"PlanID", "EpuipMentPlanDateID", "BeginDate", "EndDate", "Content", "Description"}) {
            row.put(f, ServiceHandlers.text(plan, f));
        }
        String archive = ServiceHandlers.text(plan, "EquipmentArchivesID");
        row.put("DeviceID", archive.isEmpty() ? ServiceHandlers.text(plan, "EquipmentArchivesIDs") : archive);
        row.put("Value", value);
        String id = ServiceHandlers.text(plan, "RecordID");
        if (c.store.find("maintainrecords", "ID", id) != null) {
            row.remove("DeviceID");
            c.store.update("maintainrecords", "ID", id, row);
        } else {
            row.put("ID", "");
            id = c.store.insert("maintainrecords", row).get("ID");
        }
        return Xml.ok(ApprovalHandlers.submit(c, 2270392, id, "BYJL" + String.format("%04d", Store.toInt(id)), "设备保养",
                PropertyHandlers.fields(value), maintainPlan(c, id), ServiceHandlers.text(plan, "UserList")));
    }

    /** A maintenance record (MaintianPlans of one MaintianPlan) with its plan and devices, as the form reads it back. */
    private static String maintainPlan(StubServer.Call c, String id) throws Exception {
        Map<String, String> r = c.store.find("maintainrecords", "ID", id);
        Map<String, String> p = r == null ? null : c.store.find("maintainplans", "ID", r.get("PlanID"));
        if (p == null) {
            return null;
        }
        List<String> names = new ArrayList<String>();
        for (String device : r.get("DeviceID").split(",")) {
            Map<String, String> d = c.store.find("devices", "DeviceID", device.trim());
            if (d != null) {
                names.add(d.get("DeviceName"));
            }
        }
        java.util.regex.Matcher items = java.util.regex.Pattern.compile("<MaintainItems>.*?</MaintainItems>",
                java.util.regex.Pattern.DOTALL).matcher(r.get("Value"));
        Element plan = ServiceHandlers.children(ServiceHandlers.parse(r.get("Value")), "Plan").get(0);
        StringBuilder b = new StringBuilder("<MaintianPlans><MaintianPlan>").append(Xml.el("RecorderID", r.get("ID")))
                .append(Xml.el("BillNo", "BYJL" + String.format("%04d", Store.toInt(r.get("ID")))))
                .append(Xml.el("PlanNo", p.get("BillNo"))).append(Xml.el("PlanID", p.get("ID")))
                .append(Xml.el("EquipmentArchivesID", r.get("DeviceID")))
                .append(Xml.el("EquipmentArchivesName", String.join(",", names)))
                .append(Xml.el("EpuipMentPlandDate", p.get("PlanDate"))).append(Xml.el("CurrentMaintian", p.get("MaintainItem")))
                .append(Xml.el("isException", ServiceHandlers.text(plan, "IsException")));
        for (String f : new String[] {"MaintianType", "MaintianTypeID", "EquipmentType", "EquipmentTypeID", "MaintainItem"}) {
            b.append(Xml.el(f, p.get(f)));
        }
        for (String f : new String[] {"EpuipMentPlanDateID", "BeginDate", "EndDate", "Content", "Description"}) {
            b.append(Xml.el(f, r.get(f)));
        }
        return b.append(items.find() ? items.group() : "").append("</MaintianPlan></MaintianPlans>").toString();
    }

    /** The plan dates (EpuipMentPlanDateID, comma-separated) the device has maintenance records of. */
    private static String recordedDates(StubServer.Call c, String deviceId) {
        List<String> dates = new ArrayList<String>();
        for (Map<String, String> r : maintainRecords(c, deviceId)) {
            dates.add(r.get("EpuipMentPlanDateID"));
        }
        return String.join(",", dates);
    }

    /** The maintenance records of the device (one record may name several, comma-separated). */
    private static List<Map<String, String>> maintainRecords(StubServer.Call c, String deviceId) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : c.store.rows("maintainrecords")) {
            if (Arrays.asList(r.get("DeviceID").split(",")).contains(deviceId)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The repair bills (servicebills of 2270395) whose archive is the device. */
    private static List<Map<String, String>> repairs(StubServer.Call c, String deviceId) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : c.store.where("servicebills", "EntityID", "2270395")) {
            if (r.get("Value").contains("<Archives><ID>" + deviceId + "</ID>")) {
                out.add(r);
            }
        }
        return out;
    }

    /** The fault type's name of a repair bill. */
    private static String failureType(Element repair) {
        List<Element> t = ServiceHandlers.children(repair, "Type");
        return t.isEmpty() ? "" : ServiceHandlers.text(t.get(0), "Name");
    }

    /** One Bill of a device card section: BillID and TempID the row's ID, then the named fields. */
    private static Map<String, String> bill(String id, int msgId, String billNo, String... fields) {
        Map<String, String> b = new LinkedHashMap<String, String>();
        b.put("BillID", id);
        b.put("TempID", id);
        b.put("MsgId", String.valueOf(msgId));
        b.put("BillNo", billNo);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            b.put(fields[i], fields[i + 1]);
        }
        return b;
    }

    /** ResponseResult, Tag = Data{IsDownloaded, Bills}: the bills after TempID MaxID, a page of ten. */
    private static String billPage(StubServer.Call c, List<Map<String, String>> bills) {
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (Map<String, String> bill : bills) {
            if (Store.toInt(bill.get("TempID")) > c.i("MaxID") && n < PAGE) {
                n++;
                b.append(Xml.entry("Bill", bill));
            }
        }
        return Xml.ok("<Data>" + Xml.el("IsDownloaded", n < PAGE ? 1 : 0) + "<Bills>" + b + "</Bills></Data>");
    }

    /** The record counts of a device's sections (ResponseResult, Tag = Data). */
    private static String equipCounts(StubServer.Call c) {
        Map<String, String> d = c.store.find("devices", "DeviceID", c.s("Value"));
        if (d == null) {
            return Xml.fail("没有找到设备", null);
        }
        return Xml.ok("<Data>" + Xml.el("MaintainPlanCount", c.store.where("maintainplans", "DeviceID", d.get("DeviceID")).size())
                + Xml.el("MaintainRecordCount", maintainRecords(c, d.get("DeviceID")).size())
                + Xml.el("CheckRecordCount", c.store.where("equipchecks", "DeviceID", d.get("DeviceID")).size())
                + Xml.el("RepairRecordCount", repairs(c, d.get("DeviceID")).size())
                + Xml.el("ScanRecordCount", c.store.where("inspectionrecords", "ScanCode", d.get("Number")).size()) + "</Data>");
    }

    /** The inspection records of a device (Type 1) or a point (Type 2) after MaxID, a page of ten (ResponseResult, Tag = Data). */
    private static String scanRecords(StubServer.Call c) {
        List<Map<String, String>> found;
        if (c.i("Type") == 2) {
            found = c.store.where("inspectionrecords", "PointID", c.s("Value"));
        } else {
            Map<String, String> d = c.store.find("devices", "DeviceID", c.s("Value"));
            found = d == null ? new ArrayList<Map<String, String>>() : c.store.where("inspectionrecords", "ScanCode", d.get("Number"));
        }
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (Map<String, String> r : found) {
            if (Store.toInt(r.get("ID")) <= c.i("MaxID") || n == PAGE) {
                continue;
            }
            n++;
            Map<String, String> bill = c.store.find("inspectionbills", "BillID", r.get("BillID"));
            Map<String, String> a = c.store.find("accounts", "UserID", r.get("UserID"));
            Map<String, String> e = a == null ? null : c.store.find("employees", "EmployeeID", a.get("EmployeeID"));
            b.append("<Bill>").append(Xml.el("BillID", r.get("ID")))
                    .append(Xml.el("BillNo", bill == null ? "" : bill.get("BillNo"))).append(Xml.el("Date", r.get("Date")))
                    .append(Xml.el("Address", r.get("Address"))).append(Xml.el("PointName", r.get("PointName")))
                    .append(Xml.el("PointItemName", r.get("GoalName"))).append(Xml.el("Employee", e == null ? "" : e.get("Name")))
                    .append(Xml.el("ExceptionCount", r.get("ExceptionCount"))).append(Xml.el("TempID", r.get("ID")))
                    .append("</Bill>");
        }
        return Xml.ok("<Data>" + Xml.el("IsDownloaded", n < PAGE ? 1 : 0) + "<Bills>" + b + "</Bills></Data>");
    }

    /** The user's inspection bills planned on or before today plus Days, by BillID. */
    private static List<Map<String, String>> bills(StubServer.Call c) {
        Calendar until = Calendar.getInstance();
        until.add(Calendar.DAY_OF_MONTH, c.i("Days"));
        String last = new SimpleDateFormat("yyyy-MM-dd").format(until.getTime());
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> bill : c.store.where("inspectionbills", "UserID", c.s("UserID"))) {
            if (bill.get("PlanTime").substring(0, 10).compareTo(last) <= 0) {
                out.add(bill);
            }
        }
        out.sort((x, y) -> Store.toInt(x.get("BillID")) - Store.toInt(y.get("BillID")));
        return out;
    }
}
