// Stand-in for the server's web methods of the office modules: field work, overtime, time off, leave, file circulation, sign-off, knowledge base, calendar, meeting rooms, licence borrowing, sales leads' follow-ups.
// Each form sends its bill as the XML CommonHelper builds (the bean's simple-xml element names); the bill's plain
// elements are kept as a row of the module's table, and the bill is filed into its workflow (ApprovalHandlers.submit),
// which lists it among the sender's applications and keeps its XML for the screens that open a saved bill. Lookups
// (overtime and leave kinds, overtime owed as time off, sign-off types, meeting rooms, licences, knowledge folders) come
// from the tables of the same names in stubs/server/data.
package jeez.stubserver;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class OfficeHandlers {

    /** One kind of bill: its table, entity id, subject, bill number prefix and the fields the work list shows. */
    private static final class Bill {
        final String table, entity, subject, prefix;
        final String[] fields;
        /** How its form reads the bill back, where the names differ: root, then "sent=read" elements in turn. */
        String[] readAs;

        Bill(String table, String entity, String subject, String prefix, String... fields) {
            this.table = table;
            this.entity = entity;
            this.subject = subject;
            this.prefix = prefix;
            this.fields = fields;
        }

        Bill readAs(String... names) {
            readAs = names;
            return this;
        }
    }

    /** Entities whose list rows carry the bill itself, inside the list element the list's binder reads. */
    private static final Map<String, String> LIST_ROOTS = new LinkedHashMap<String, String>();

    static {
        LIST_ROOTS.put("2272284", "CertificationInfos");
        LIST_ROOTS.put("2271098", "Calendars");
        LIST_ROOTS.put("2271154", "OutWorks");
    }

    /** Entities whose form reads its saved bill (GetWorkFlowNowDealMan's DealData) inside a list element. */
    private static final Map<String, String> DEAL_ROOTS = new LinkedHashMap<String, String>();

    static {
        DEAL_ROOTS.put("2270783", "Items");
        DEAL_ROOTS.put("874", "Items");
        DEAL_ROOTS.put("849", "Items");
        DEAL_ROOTS.put("2270785", "TiaoXius");
        DEAL_ROOTS.put("2271156", "Affixs");
        DEAL_ROOTS.put("2271904", "FileTransViews");
        DEAL_ROOTS.put("2272249", "Logs");
        DEAL_ROOTS.put("2270950", "Logs");
        DEAL_ROOTS.put("2271138", "TravelApplies");
        DEAL_ROOTS.put("2272484", "ChangeShifts");
        DEAL_ROOTS.put("2272285", "CertifiReturns");
        DEAL_ROOTS.put("875", "BookBorrows");
    }

    /**
     * The saved bill of the entity as its form reads it back: inside the form's list element where it has one; a work
     * log, sent with its employee's id only, with the employee's name.
     */
    static String dealData(Store store, String entity, String data) {
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("<EmployeeID>(\\d+)</EmployeeID>").matcher(data);
        Map<String, String> e = "2270950".equals(entity) && !data.contains("<EmployeeName>") && id.find()
                ? store.find("employees", "EmployeeID", id.group(1)) : null;
        data = e == null ? data : data.replace(id.group(), id.group() + Xml.el("EmployeeName", e.get("Name")));
        String root = DEAL_ROOTS.get(entity);
        return root == null || data.isEmpty() || data.startsWith("<" + root + ">") ? data
                : "<" + root + ">" + data + "</" + root + ">";
    }

    private OfficeHandlers() {
    }

    /**
     * The Content of a work list row of an office bill that the lists read in its own shape (licence borrows among my
     * applications only, calendars and field work everywhere), or null for the usual to-do entry.
     */
    static String ownList(Store store, Map<String, String> w, int type) {
        String entity = w.get("ContentType");
        String root = LIST_ROOTS.get(entity);
        if (root == null || "2272284".equals(entity) && type != 2) {
            return null;
        }
        Map<String, String> bill = store.find("flows", "Key", entity + "," + w.get("BillID"));
        return bill == null ? null : "<" + root + ">" + bill.get("DealData") + "</" + root + ">";
    }

    static void register(Map<String, StubServer.Handler> m) {
        // the saves that answer the workflow JSON {IsSelected, id, Return}
        flow(m, "AddJiaBan", new Bill("overtime", "2270783", "加班申请", "JB", "加班时长=HowLong", "开始时间=BeginDate",
                "结束时间=EndDate", "事由=WhyJiaban"));
        // time off: the overtime records it uses (SourceRecords of SourceRecord{RecordID, bctx}) count as taken
        Bill tiaoxiu = new Bill("tiaoxiu", "2270785", "调休申请", "TX", "调休时长=Howlong", "开始时间=StartTime",
                "结束时间=EndTime", "事由=WhyTiaoxiu");
        m.put("AddTiaoxiuSQ", c -> {
            Map<String, String> row = save(c, tiaoxiu, "UserList");
            org.w3c.dom.NodeList used = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(c.s("Value").getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("SourceRecord");
            for (int i = 0; i < used.getLength(); i++) {
                Element r = (Element) used.item(i);
                String id = r.getElementsByTagName("RecordID").item(0).getTextContent();
                Map<String, String> record = c.store.find("tiaoxiurecords", "RecordID", id);
                if (record != null) {
                    Map<String, String> v = new LinkedHashMap<String, String>();
                    v.put("YiTiaoxiu", fmt(number(record.get("YiTiaoxiu"))
                            + number(r.getElementsByTagName("bctx").item(0).getTextContent())));
                    c.store.update("tiaoxiurecords", "RecordID", id, v);
                }
            }
            return Xml.ok(row.get("_Return"));
        });
        flow(m, "AddAffix", new Bill("affixes", "2271156", "签报", "QB", "主题=Subject", "金额=Amount", "内容=Content"));
        // a booking is sent as Metting{ID room, Name room, MeetName, ...} and read back as Item{ID, Name meeting, ...}
        flow(m, "AddMettingRoomRequest", new Bill("meetingrequests", "874", "会议室申请", "HY", "会议=MeetName",
                "会议室=Name", "开始时间=BeginTime", "结束时间=EndTime").readAs("Item", "Name=MettingRoomName",
                "MeetName=Name", "AttendMenberCount=AttendMemberCount", "_SentID=MettingRoomID", "_EmployeeName=EmployeeName",
                "_DeptName=DeptName"));
        flow(m, "CreateFileTransView", new Bill("filetrans", "2271904", "文件传阅", "WJ", "文件=FileName",
                "内容=Content", "说明=Description"));
        flow(m, "CreateBorrowCertificationInfo", new Bill("licenseborrows", "2272284", "证照借用", "ZZ",
                "证照=CertificationInfoName", "借用人=BorrowerName", "事由=Description"));
        // RR of SourceRecords: the employee's (Value) overtime still to be taken as time off, all of it offered (bctx)
        m.put("GetTiaoxiuRecord", c -> {
            StringBuilder b = new StringBuilder("<SourceRecords>");
            for (Map<String, String> r : c.store.where("tiaoxiurecords", "EmployeeID", c.s("Value"))) {
                float left = Float.parseFloat(r.get("Howlong")) - Float.parseFloat(r.get("YiTiaoxiu"));
                if (left > 0) {
                    r.remove("EmployeeID");
                    r.put("KeTiaoxiu", String.valueOf(left));
                    r.put("bctx", String.valueOf(left));
                    b.append(Xml.entry("SourceRecord", r));
                }
            }
            return Xml.ok(b.append("</SourceRecords>").toString());
        });
        // leave: the request (Item with its leave Items) is kept with its items in vacationitems
        flow(m, "AddVacationApply", new Bill("vacations", "2270774", "请假申请", "XJ", "事由=Description"));
        // raw Items of Item{ID, Name, Number}: the kinds of leave
        m.put("GetForloughItem", c -> "<Items>" + Xml.entries("Item", c.store.rows("furloughitems")) + "</Items>");
        m.put("GetFurloughDays", OfficeHandlers::furloughDays);
        // RR of Items of Item: the caller's leave requests, with their first and last day and their days
        m.put("GetForloughList", c -> {
            StringBuilder b = new StringBuilder("<Items>");
            for (Map<String, String> v : c.store.where("vacations", "_UserID", c.s("UserID"))) {
                String from = "", to = "";
                double days = 0;
                for (Map<String, String> i : c.store.where("vacationitems", "_BillID", v.get("ID"))) {
                    from = from.isEmpty() || i.get("BeginDate").compareTo(from) < 0 ? i.get("BeginDate") : from;
                    to = i.get("EndDate").compareTo(to) > 0 ? i.get("EndDate") : to;
                    days += number(i.get("HolidayDays"));
                }
                b.append("<Item>").append(Xml.el("ID", v.get("ID"))).append(Xml.el("BillNo", v.get("BillNo")))
                        .append(Xml.el("SQDate", v.get("SQDate"))).append(Xml.el("Employee", v.get("Employee")))
                        .append(Xml.el("EmployeeID", v.get("EmployeeID"))).append(Xml.el("StartTime", from))
                        .append(Xml.el("EndTime", to)).append(Xml.el("VacMany", days))
                        .append(Xml.el("Description", v.get("Description"))).append("</Item>");
            }
            return Xml.ok(b.append("</Items>").toString());
        });
        // knowledge base: the folders and files of the knowledge table (Type 0 folder, 1 file; _Viewers / _Editors: user
        // ids allowed to see / change a folder, empty for everyone), as RR of Trees of Tree
        m.put("GetFolders", c -> trees(c, "0"));
        m.put("GetChildFolders", c -> trees(c, c.s("Value")));
        m.put("HasFileRight", c -> Xml.ok(String.valueOf(allowed(c, c.s("Value"), "_Viewers"))));
        m.put("AddFileRight", c -> Xml.ok(String.valueOf(allowed(c, c.s("Value"), "_Editors"))));
        m.put("UpdateFolderName", c -> {
            if (!allowed(c, c.s("FolderID"), "_Editors")) {
                return Xml.fail("没有修改权限", null);
            }
            Map<String, String> v = new LinkedHashMap<String, String>();
            v.put("FolderName", c.s("Value"));
            return c.store.update("knowledge", "ID", c.s("FolderID"), v) > 0 ? Xml.ok("修改成功") : Xml.fail("文件夹不存在", null);
        });
        m.put("RemoveFile", c -> allowed(c, c.s("FolderID"), "_Editors") && c.store.delete("knowledge", "ID", c.s("Value")) > 0
                ? Xml.ok("删除成功") : Xml.fail("删除失败", null));
        m.put("UpLoadFile", OfficeHandlers::upLoadFile);
        // field work (外勤): started (AddOutWork2, RR with the new id), located on the way (EmployeeLocation), ended
        // (UpdateOutWorkEndTime2) and then filed into its workflow
        Bill outwork = new Bill("outworks", "2271154", "外勤", "WQ", "单位=Unit", "地址=Address", "事由=EventItem",
                "开始时间=StartTime");
        // (a field work planned for the caller and not begun, sent with its id, begins as the new one)
        m.put("AddOutWork2", c -> {
            Map<String, String> row = save(c, outwork, null);
            // kept under the day it was begun (Date) and its time (StartTime, both sent as date and time), not ended
            Map<String, String> begun = new LinkedHashMap<String, String>();
            begun.put("Date", row.get("Date").split(" ")[0]);
            begun.put("StartTime", row.get("StartTime").substring(row.get("StartTime").lastIndexOf(' ') + 1));
            begun.put("EndTime", "00:00:00");
            c.store.update("outworks", "ID", row.get("ID"), begun);
            Map<String, String> planned = c.store.find("outworks", "ID", row.get("_SentID"));
            if (planned != null && notBegun(planned) && c.s("UserID").equals(planned.get("_UserID"))) {
                c.store.delete("outworks", "ID", planned.get("ID"));
            }
            return Xml.ok(row.get("ID"));
        });
        m.put("NotEndOutWork", c -> Xml.ok("<?xml version='1.0' encoding='utf-8'?><OutWorks>"
                + running(c) + "</OutWorks>"));
        // the caller's field work planned and not begun yet (StartTime 00:00:00), as OutWork elements
        m.put("NotBeginOutWork", c -> {
            StringBuilder b = new StringBuilder("<OutWorks>");
            for (Map<String, String> w : c.store.where("outworks", "_UserID", c.s("UserID"))) {
                if (notBegun(w)) {
                    b.append(outWork(c.store, w));
                }
            }
            return Xml.ok(b.append("</OutWorks>").toString());
        });
        m.put("EmployeeLocation", OfficeHandlers::employeeLocation);
        // RR with the JSON array [{latitude, longitude}] of the track of field work Value
        m.put("GetEmployeeLocationById", c -> {
            StringBuilder b = new StringBuilder("[");
            for (Map<String, String> l : c.store.where("outworklocations", "OutID", c.s("Value"))) {
                b.append(b.length() > 1 ? "," : "").append("{\"latitude\":").append(number(l.get("Latitude")))
                        .append(",\"longitude\":").append(number(l.get("Longitude"))).append('}');
            }
            return Xml.ok(b.append(']').toString());
        });
        // RR of Positions of Position{ID, Time, Address}: the places signed in at during field work Value
        m.put("GetPositionInfoByID", c -> {
            List<Map<String, String>> places = c.store.where("outworklocations", "OutID", c.s("Value"));
            if (places.isEmpty()) {
                return Xml.ok(null); // none yet: no Tag
            }
            StringBuilder b = new StringBuilder("<Positions>").append(Xml.el("OutWorkID", c.s("Value")));
            for (Map<String, String> l : places) {
                b.append("<Position>").append(Xml.el("ID", l.get("ID"))).append(Xml.el("Time", l.get("Time")))
                        .append(Xml.el("Address", l.get("Address"))).append("</Position>");
            }
            return Xml.ok(b.append("</Positions>").toString());
        });
        m.put("UpdateOutWorkEndTime2", OfficeHandlers::endOutWork);
        // a calendar entry: RR with the new id; it goes to the people who join (Employees), else to its writer
        Bill calendar = new Bill("calendars", "2271098", "日程", "RC", "主题=Subject", "地点=Where",
                "开始时间=StartDateTime", "结束时间=EndDateTime");
        m.put("AddCalendar", c -> Xml.ok(save(c, calendar, "Employees").get("ID")));
        // sign-off business types (Type 0) and sign-off types (Type 1), synced as entities 2272667 and 2271157
        BaseDataHandlers.ENTITY_TABLES.put("2272667", "affixtypes");
        BaseDataHandlers.ENTITY_TABLES.put("2271157", "affixtypes");
        m.put("GetMyAffixType", c -> Xml.ok("<Items>" + Xml.entries("Item", c.store.rows("affixtypes")) + "</Items>"));
        // RR of Mettings of Metting{ID, Name}: the meeting rooms
        m.put("GetMettingRoom", c -> Xml.ok("<Mettings>" + Xml.entries("Metting", c.store.rows("meetingrooms"))
                + "</Mettings>"));
        // RR of RoomInfoes: the bookings of the day Date, so the form can warn of a clash
        m.put("GetMeetingRoomUsingInfo", c -> {
            StringBuilder b = new StringBuilder("<RoomInfoes>");
            for (Map<String, String> r : c.store.rows("meetingrequests")) {
                if (r.get("BeginTime").startsWith(c.s("Date"))) {
                    Map<String, String> e = c.store.find("employees", "EmployeeID", r.get("EmployeeID"));
                    b.append("<RoomInfo>").append(Xml.el("RoomID", r.get("_SentID"))).append(Xml.el("RoomName", r.get("Name")))
                            .append(Xml.el("BeginTime", r.get("BeginTime"))).append(Xml.el("EndTime", r.get("EndTime")))
                            .append(Xml.el("MeetingName", r.get("MeetName")))
                            .append(Xml.el("EmployeeName", e == null ? "" : e.get("Name"))).append("</RoomInfo>");
                }
            }
            // a day without bookings has no Tag
            return Xml.ok(b.length() == "<RoomInfoes>".length() ? null : b.append("</RoomInfoes>").toString());
        });
        // RR of Items of Item{CertificationInfoID, CertificationInfoName, CertifiTypeID, CertifiTypeName}: the
        // licences and certificates that may be borrowed, synced as entity 2272283
        BaseDataHandlers.ENTITY_TABLES.put("2272283", "licenses");
        m.put("GetCertificationInfo", c -> Xml.ok("<Items>" + Xml.entries("Item", c.store.rows("licenses")) + "</Items>"));
        // raw Types of Type{ID, Name, Number}
        m.put("GetJiaBanType", c -> "<Types>" + Xml.entries("Type", c.store.rows("overtimetypes")) + "</Types>");
        // sales leads' follow-ups (custtraces, by the lead's bill id): RR of CustTraces of CustTrace for lead Value, and
        // the follow-ups of lead BillID sent as Bills of Bill, kept under the names the list reads them by
        m.put("GetCustTraces", c -> Xml.ok("<CustTraces>" + Xml.entries("CustTrace", c.store.where("custtraces",
                "_BillID", c.s("Value"))) + "</CustTraces>"));
        m.put("CreateCustomerTrace", c -> {
            Map<String, String> lead = c.store.find("propbills", "ID", c.s("BillID"));
            if (lead == null || !"2270362".equals(lead.get("EntityID"))) {
                return Xml.fail("商机不存在", null);
            }
            org.w3c.dom.NodeList bills = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(c.s("Value").getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("Bill");
            String[][] names = {{"Date", "Date"}, {"Event", "Item"}, {"CustRes", "Feedback"}, {"ChoseRes", "Reason"},
                    {"NewRequest", "Demand"}, {"NextDate", "Nexttime"}, {"NextEvent", "Nextitem"}, {"Result", "Result"},
                    {"Description", "Description"}};
            for (int i = 0; i < bills.getLength(); i++) {
                Map<String, String> t = new LinkedHashMap<String, String>();
                for (String[] name : names) {
                    t.put(name[1], text((Element) bills.item(i), name[0]));
                }
                t.put("_BillID", c.s("BillID"));
                c.store.insert("custtraces", t);
            }
            return Xml.ok(null);
        });

        // leave: RR of Items of Item, the items of request ForloughID as they were sent
        m.put("GetForloughDetail", c -> c.store.find("vacations", "ID", c.s("ForloughID")) == null
                ? Xml.fail("请假单不存在", null)
                : Xml.ok("<Items>" + Xml.entries("Item", c.store.where("vacationitems", "_BillID", c.s("ForloughID")))
                        + files(c.store, "_Group", c.s("AccessoriesID")) + "</Items>"));
        // attachments (the accessories table, ID = AccessoriesID of one file): a whole file as raw Base64
        m.put("DownLoadByEntryID", c -> {
            Map<String, String> a = c.store.find("accessories", "ID",
                    c.s("AccessoriesEntryID").isEmpty() ? c.s("AccessoryID") : c.s("AccessoriesEntryID"));
            return a == null ? "" : a.get("_Data");
        });
        // knowledge files: raw SoftwareUpgrade{File, Offset, Size} chunks of 500 KB from Offset, "0" past the end
        m.put("DownloadFile", c -> {
            Map<String, String> a = c.store.find("accessories", "ID", c.s("AccessoriesEntryID"));
            byte[] data = a == null ? new byte[0] : java.util.Base64.getMimeDecoder().decode(a.get("_Data"));
            int from = (int) Math.min(Long.parseLong(c.s("Offset").isEmpty() ? "0" : c.s("Offset")), data.length);
            int to = Math.min(data.length, from + 512000);
            return from >= data.length ? "0" : "<SoftwareUpgrade>" + Xml.el("File", java.util.Base64.getEncoder()
                    .encodeToString(java.util.Arrays.copyOfRange(data, from, to))) + Xml.el("Offset", to)
                    + Xml.el("Size", data.length) + "</SoftwareUpgrade>";
        });
        // file circulation: a file of bill ID sent in chunks (Base64Str at Position); "ok" keeps it with the bill's
        // other files (AccessoriesID, 0 for the first) and answers their AccessoriesID
        m.put("UploadFileTrans", c -> {
            String key = "2271904," + c.s("ID") + "/" + c.s("UserID") + "/" + c.s("FileName");
            if (!"ok".equals(c.s("Base64Str"))) {
                chunk(key, c.s("Base64Str"), c.s("Position"), c.s("FileSize"));
                return Xml.ok(null);
            }
            byte[] data;
            synchronized (UPLOADS) {
                data = UPLOADS.remove(key);
            }
            Map<String, String> a = accessory(c.store, "2271904," + c.s("ID"), c.i("AccessoriesID"), c.s("FileName"),
                    c.s("FileType"), data);
            return Xml.ok(a.get("_Group"));
        });
        // the caller has read file circulation FileTransId: the readers and those still to read, as the bill shows them
        m.put("SetFileViewerRead", OfficeHandlers::fileViewerRead);
        // deleting a bill of the caller's that no one has dealt with yet (Value; the calendar's sends value)
        m.put("DeleteJiaBan", c -> delete(c, "overtime", "2270783", c.s("Value")));
        m.put("DeleteAffix", c -> delete(c, "affixes", "2271156", c.s("Value")));
        m.put("DeleteCalendar2", c -> delete(c, "calendars", "2271098", c.s("value")));
        // RR of Affixs of Affix: the caller's sign-off requests after MaxMessageId
        m.put("GetAffixs", c -> {
            StringBuilder b = new StringBuilder("<Affixs>");
            for (Map<String, String> a : c.store.where("affixes", "_UserID", c.s("UserID"))) {
                if (Store.toInt(a.get("ID")) > c.i("MaxMessageId")) {
                    b.append(Xml.entry("Affix", a));
                }
            }
            return Xml.ok(b.append("</Affixs>").toString());
        });
        // calendar: RR of Calendars, the days with entries of EmployeeID and their counts, or the entries of CalendarDate
        m.put("GetCalendarNumber", c -> {
            Map<String, Integer> days = new java.util.TreeMap<String, Integer>();
            for (Map<String, String> r : calendars(c)) {
                String day = r.get("StartDateTime").length() < 10 ? "" : r.get("StartDateTime").substring(0, 10);
                days.put(day, days.containsKey(day) ? days.get(day) + 1 : 1);
            }
            StringBuilder b = new StringBuilder("<Calendars>");
            for (Map.Entry<String, Integer> d : days.entrySet()) {
                b.append("<Calendar>").append(Xml.el("CalendarDate", d.getKey())).append(Xml.el("CalendarNum", d.getValue()))
                        .append("</Calendar>");
            }
            return Xml.ok(b.append("</Calendars>").toString());
        });
        m.put("GetCalendarsByDateTime", c -> {
            StringBuilder b = new StringBuilder();
            for (Map<String, String> r : calendars(c)) {
                if (r.get("StartDateTime").startsWith(c.s("CalendarDate").trim())) {
                    b.append(Xml.entry("Calendar", r));
                }
            }
            return Xml.ok(b.length() == 0 ? null : "<Calendars>" + b + "</Calendars>"); // none: no Tag
        });
        // a calendar entry's reminders stop (Value)
        m.put("StopCalendar", c -> c.store.update("calendars", "ID", c.s("Value"),
                java.util.Collections.singletonMap("_Stopped", "true")) > 0 ? Xml.ok(null) : Xml.fail("日程不存在", null));
        // RR of Files of Accessory: the files kept under AccessoriesID
        m.put("GetCalendarAccessories", c -> Xml.ok(files(c.store, "_Group", c.s("AccessoriesID"))));
    }

    /** Keeps a chunk of an upload (Base64 at position, of a file of size bytes). */
    private static void chunk(String key, String base64, String position, String size) {
        byte[] part = java.util.Base64.getMimeDecoder().decode(base64);
        synchronized (UPLOADS) {
            byte[] data = UPLOADS.get(key);
            int at = Store.toInt(position);
            if (data == null || at == 0) {
                UPLOADS.put(key, data = new byte[Store.toInt(size)]);
            }
            if (at < data.length) {
                System.arraycopy(part, 0, data, at, Math.min(part.length, data.length - at));
            }
        }
    }

    /** Keeps a file of bill key in the accessories table, with the bill's files of group (0: a new group). */
    private static Map<String, String> accessory(Store store, String key, int group, String name, String type,
            byte[] data) {
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("ID", "");
        a.put("_Key", key);
        a.put("_Group", group > 0 ? String.valueOf(group) : "");
        a.put("FileName", name);
        a.put("FileType", type);
        a.put("FileSize", String.valueOf(data == null ? 0 : data.length));
        a.put("_Data", data == null ? "" : java.util.Base64.getEncoder().encodeToString(data));
        a = store.insert("accessories", a);
        if (group <= 0) {
            store.update("accessories", "ID", a.get("ID"), java.util.Collections.singletonMap("_Group", a.get("ID")));
            a.put("_Group", a.get("ID"));
        }
        return a;
    }

    /**
     * Keeps the pictures and files a bill sends (PicFiles of Accessory{FileName, FileType, FileData}) as files of
     * bill key, and sets the bill's AccessoriesID to their group.
     */
    static void keepFiles(Store store, String key, Element root) {
        int group = 0;
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if ("PicFiles".equals(n.getNodeName())) {
                for (Node f = n.getFirstChild(); f != null; f = f.getNextSibling()) {
                    if (f instanceof Element) {
                        Element e = (Element) f;
                        String data = text(e, "FileData");
                        group = Store.toInt(accessory(store, key, group, text(e, "FileName"), text(e, "FileType"),
                                java.util.Base64.getMimeDecoder().decode(data)).get("_Group"));
                    }
                }
            }
        }
        for (Node n = root.getFirstChild(); n != null && group > 0; n = n.getNextSibling()) {
            if ("AccessoriesID".equals(n.getNodeName()) || "AccessoryID".equals(n.getNodeName())) {
                n.setTextContent(String.valueOf(group));
            }
        }
    }

    private static String text(Element e, String name) {
        org.w3c.dom.NodeList l = e.getElementsByTagName(name);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent();
    }

    /** Files of Accessory{AccessoriesID, FileName, FileType, FileSize} whose column equals value, "" when none. */
    static String files(Store store, String column, String value) {
        StringBuilder b = new StringBuilder();
        for (Map<String, String> a : store.where("accessories", column, value)) {
            b.append("<Accessory>").append(Xml.el("AccessoriesID", a.get("ID"))).append(Xml.el("FileName", a.get("FileName")))
                    .append(Xml.el("FileType", a.get("FileType"))).append(Xml.el("FileSize", a.get("FileSize")))
                    .append("</Accessory>");
        }
        return b.length() == 0 ? "" : "<Files>" + b + "</Files>";
    }

    /** Deletes the caller's bill id of the table and its workflow, unless someone has dealt with it. */
    private static String delete(StubServer.Call c, String table, String entity, String id) {
        Map<String, String> bill = c.store.find(table, "ID", id);
        if (bill == null || !c.s("UserID").equals(bill.get("_UserID"))) {
            return Xml.fail("单据不存在", null);
        }
        for (Map<String, String> w : c.store.where("work", "ContentType", entity)) {
            if (id.equals(w.get("BillID")) && "1".equals(w.get("State"))) {
                return Xml.fail("单据已处理，不能删除", null);
            }
        }
        for (Map<String, String> w : c.store.where("work", "ContentType", entity)) {
            if (id.equals(w.get("BillID"))) {
                c.store.delete("work", "ID", w.get("ID"));
            }
        }
        c.store.delete("flows", "Key", entity + "," + id);
        c.store.delete(table, "ID", id);
        return Xml.ok(null);
    }

    /** The calendar entries of EmployeeID: those written by them and those they join. */
    private static List<Map<String, String>> calendars(StubServer.Call c) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : c.store.rows("calendars")) {
            if (c.s("EmployeeID").equals(r.get("EmployeeID"))
                    || ("," + r.get("Employees").replace(';', ',') + ",").contains("," + c.s("EmployeeID") + ",")) {
                out.add(r);
            }
        }
        return out;
    }

    /** Marks file circulation FileTransId read by EmployeeId, and writes who has read it into the kept bill. */
    private static String fileViewerRead(StubServer.Call c) {
        String key = "2271904," + c.s("FileTransId");
        Map<String, String> bill = c.store.find("flows", "Key", key);
        Map<String, String> t = c.store.find("filetrans", "ID", c.s("FileTransId"));
        if (bill == null || t == null) {
            return Xml.fail("文件传阅不存在", null);
        }
        String readers = "," + t.get("_Readers") + ",";
        if (!readers.contains("," + c.s("EmployeeId") + ",")) {
            readers += c.s("EmployeeId") + ",";
        }
        StringBuilder read = new StringBuilder(), notRead = new StringBuilder();
        for (String id : t.get("FileViewerEmployeeId").split("[,;]")) {
            Map<String, String> e = c.store.find("employees", "EmployeeID", id.trim());
            if (e != null) {
                StringBuilder to = readers.contains("," + id.trim() + ",") ? read : notRead;
                to.append(to.length() == 0 ? "" : ";").append(e.get("Name"));
            }
        }
        c.store.update("filetrans", "ID", t.get("ID"), java.util.Collections.singletonMap("_Readers",
                readers.substring(1, readers.length() - 1)));
        String data = bill.get("DealData").replaceAll("<ReadEmployee>[^<]*</ReadEmployee>|<ReadEmployee/>", "")
                .replaceAll("<NotReadEmployee>[^<]*</NotReadEmployee>|<NotReadEmployee/>", "");
        int end = data.lastIndexOf("</");
        c.store.update("flows", "Key", key, java.util.Collections.singletonMap("DealData", data.substring(0, end)
                + Xml.el("ReadEmployee", read) + Xml.el("NotReadEmployee", notRead) + data.substring(end)));
        return Xml.ok(null);
    }

    private static void flow(Map<String, StubServer.Handler> m, String method, Bill bill) {
        m.put(method, c -> Xml.ok(save(c, bill, "UserList").get("_Return")));
    }

    /**
     * Stores the bill sent in Value and files it into its workflow, to the employees its element sendTo names (when it
     * names none: UserList leaves it to the workflow's first handler, any other element sends it to the sender);
     * sendTo null keeps it unfiled. Returns the stored row, with the workflow's answer in _Return.
     */
    private static Map<String, String> save(StubServer.Call c, Bill bill, String sendTo) throws Exception {
        String xml = c.s("Value");
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && !hasElements(n)) {
                values.put(n.getNodeName(), n.getTextContent());
            }
        }
        values.put("_SentID", values.containsKey("ID") ? values.get("ID") : "");
        values.put("ID", "");
        values.put("_UserID", c.s("UserID"));
        Map<String, String> row = c.store.insert(bill.table, values);
        String no = bill.prefix + String.format("%04d", Store.toInt(row.get("ID")));
        Map<String, String> set = new LinkedHashMap<String, String>();
        set.put("BillNo", no);
        c.store.update(bill.table, "ID", row.get("ID"), set);
        row.putAll(set);
        // the bill's detail lines (<Items><Item>...): kept in <table>items
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if ("Items".equals(n.getNodeName())) {
                for (Node i = n.getFirstChild(); i != null; i = i.getNextSibling()) {
                    if (i instanceof Element) {
                        Map<String, String> line = new LinkedHashMap<String, String>();
                        for (Node f = i.getFirstChild(); f != null; f = f.getNextSibling()) {
                            if (f instanceof Element) {
                                line.put(f.getNodeName(), f.getTextContent());
                            }
                        }
                        line.put("_BillID", row.get("ID"));
                        c.store.insert(bill.table.substring(0, bill.table.length() - 1) + "items", line);
                    }
                }
            }
        }
        List<String> shown = new ArrayList<String>();
        for (String f : bill.fields) {
            String v = row.get(f.substring(f.indexOf('=') + 1));
            if (v != null && !v.isEmpty()) {
                shown.add(f.substring(0, f.indexOf('=')) + "=" + v);
            }
        }
        keepFiles(c.store, bill.entity + "," + row.get("ID"), root);
        if (bill.readAs != null) {
            Map<String, String> e = c.store.find("employees", "EmployeeID", row.get("EmployeeID"));
            row.put("_EmployeeName", e == null ? "" : e.get("Name"));
            row.put("_DeptName", e == null ? "" : e.get("DeptName"));
            root = (Element) root.getOwnerDocument().renameNode(root, null, bill.readAs[0]);
            for (int i = 1; i < bill.readAs.length; i++) {
                String[] name = bill.readAs[i].split("=");
                org.w3c.dom.NodeList sent = root.getElementsByTagName(name[0]);
                if (sent.getLength() > 0) {
                    root.getOwnerDocument().renameNode(sent.item(0), null, name[1]);
                } else if (row.containsKey(name[0])) {
                    root.appendChild(root.getOwnerDocument().createElement(name[1])).setTextContent(row.get(name[0]));
                }
            }
        }
        // the bill as kept: with its new id
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if ("ID".equals(n.getNodeName())) {
                n.setTextContent(row.get("ID"));
            }
        }
        String kept = xml(root);
        if (sendTo == null) {
            return row; // filed later (field work: when it ends)
        }
        row.put("_Return", ApprovalHandlers.submit(c, Store.toInt(bill.entity), row.get("ID"), no, bill.subject,
                String.join(";", shown), kept, sendTo(c, root, sendTo)));
        return row;
    }

    /** The element as XML text. */
    static String xml(Element root) throws Exception {
        StringWriter kept = new StringWriter();
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.transform(new DOMSource(root), new StreamResult(kept));
        return kept.toString();
    }

    /**
     * "last year's days left;days that may be taken;days taken" of the leave kind FurloughID for employee EmpID in
     * ReqYear: the kind's yearly days (and those carried over) less the days of the employee's requests that year.
     */
    private static String furloughDays(StubServer.Call c) {
        Map<String, String> kind = c.store.find("furloughitems", "ID", c.s("FurloughID"));
        if (kind == null) {
            return "0;0;0";
        }
        double used = 0;
        for (Map<String, String> v : c.store.where("vacations", "EmployeeID", c.s("EmpID"))) {
            for (Map<String, String> i : c.store.where("vacationitems", "_BillID", v.get("ID"))) {
                if (c.s("FurloughID").equals(i.get("FurloughItemID")) && i.get("BeginDate").startsWith(c.s("ReqYear"))) {
                    used += number(i.get("HolidayDays"));
                }
            }
        }
        double last = number(kind.get("_LastYear"));
        return fmt(last) + ";" + fmt(last + number(kind.get("_Days")) - used) + ";" + fmt(used);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static boolean notBegun(Map<String, String> w) {
        return "00:00:00".equals(w.get("StartTime"));
    }

    /** The caller's field work still running, as OutWork elements. */
    private static String running(StubServer.Call c) {
        StringBuilder b = new StringBuilder();
        for (Map<String, String> w : c.store.where("outworks", "_UserID", c.s("UserID"))) {
            if (!notBegun(w) && "00:00:00".equals(w.get("EndTime"))) {
                b.append(outWork(c.store, w));
            }
        }
        return b.toString();
    }

    private static String outWork(Store store, Map<String, String> w) {
        Map<String, String> e = store.find("employees", "EmployeeID", w.get("EmployeeID"));
        return "<OutWork>" + Xml.el("ID", w.get("ID")) + Xml.el("Customer", w.get("Unit")) + Xml.el("Place", w.get("Address"))
                + Xml.el("Date", w.get("Date")) + Xml.el("EmployeeID", w.get("EmployeeID"))
                + Xml.el("EmployeeName", e == null ? "" : e.get("Name")) + Xml.el("EmployeeNumber", e == null ? "" : e.get("Number"))
                + Xml.el("OrgID", e == null ? "0" : e.get("OrgID")) + Xml.el("OrgName", e == null ? "" : e.get("OrgName"))
                + Xml.el("DeptID", e == null ? "0" : e.get("ID")) + Xml.el("DeptName", e == null ? "" : e.get("DeptName"))
                + Xml.el("StartTime", w.get("StartTime")) + Xml.el("EndTime", w.get("EndTime"))
                + Xml.el("EventItem", w.get("EventItem")) + Xml.el("WorkItem", w.get("WorkItem"))
                + Xml.el("LinkerMan", w.get("LinkerMan")) + Xml.el("LinkManPhone", w.get("LinkManPhone")) + "</OutWork>";
    }

    /** Keeps the positions sent (Locations of Location{OutID, EmployeeID, Latitude, Longitude, Date, Time, Address, Type}). */
    private static String employeeLocation(StubServer.Call c) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(c.s("Value").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Map<String, String> l = new LinkedHashMap<String, String>();
                l.put("ID", "");
                for (Node f = n.getFirstChild(); f != null; f = f.getNextSibling()) {
                    if (f instanceof Element) {
                        l.put(f.getNodeName(), f.getTextContent());
                    }
                }
                if (l.get("Time") == null || l.get("Time").isEmpty()) {
                    l.put("Time", now);
                }
                c.store.insert("outworklocations", l);
            }
        }
        return Xml.ok(null);
    }

    /** Ends field work Value where the caller is now and files it into its workflow; RR with 0 (nothing left to sign). */
    private static String endOutWork(StubServer.Call c) {
        Map<String, String> w = c.store.find("outworks", "ID", c.s("Value"));
        if (w == null) {
            return Xml.fail("外勤不存在", null);
        }
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("EndTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        v.put("WorkItem", c.s("WorkItem"));
        v.put("EndLatitude", c.s("Latitude"));
        v.put("EndLongitude", c.s("Longitude"));
        c.store.update("outworks", "ID", w.get("ID"), v);
        w.putAll(v);
        ApprovalHandlers.submit(c, 2271154, w.get("ID"), w.get("BillNo"), "外勤",
                "单位=" + w.get("Unit") + ";地址=" + w.get("Address") + ";事由=" + w.get("EventItem") + ";开始时间="
                        + w.get("StartTime"), outWork(c.store, w), "");
        return Xml.ok("0");
    }

    private static String trees(StubServer.Call c, String parent) {
        StringBuilder b = new StringBuilder("<Trees>");
        for (Map<String, String> r : c.store.where("knowledge", "ParentID", parent)) {
            if (!"0".equals(r.get("Type")) || allowed(c, r.get("ID"), "_Viewers")) {
                b.append(Xml.entry("Tree", r));
            }
        }
        return Xml.ok(b.append("</Trees>").toString());
    }

    /** Whether the caller may see (_Viewers) or change (_Editors) the folder: everyone when its list is empty. */
    private static boolean allowed(StubServer.Call c, String folder, String column) {
        Map<String, String> f = c.store.find("knowledge", "ID", folder);
        return f != null && (f.get(column).isEmpty() || ("," + f.get(column) + ",").contains("," + c.s("UserID") + ","));
    }

    /** Files being uploaded in chunks, by folder (or bill), user and file name, until the closing "ok" call. */
    private static final Map<String, byte[]> UPLOADS = new LinkedHashMap<String, byte[]>();

    /** One chunk (Base64Str at Offset) of a file for the knowledge folder FolderID; "ok" files it in the folder. */
    private static String upLoadFile(StubServer.Call c) {
        if (!allowed(c, c.s("FolderID"), "_Editors")) {
            return Xml.fail("没有新增权限", null);
        }
        String key = c.s("FolderID") + "/" + c.s("UserID") + "/" + c.s("FileName");
        if (!"ok".equals(c.s("Base64Str"))) {
            chunk(key, c.s("Base64Str"), c.s("Offset"), c.s("FileSize"));
            return Xml.ok(null);
        }
        byte[] data;
        synchronized (UPLOADS) {
            data = UPLOADS.remove(key);
        }
        Map<String, String> a = c.store.find("accounts", "UserID", c.s("UserID"));
        Map<String, String> e = a == null ? null : c.store.find("employees", "EmployeeID", a.get("EmployeeID"));
        Map<String, String> f = new LinkedHashMap<String, String>();
        f.put("ID", "");
        f.put("ParentID", c.s("FolderID"));
        f.put("Level", "2");
        f.put("IsDetail", "true");
        f.put("FileName", c.s("FileName") + (c.s("FileType").isEmpty() ? "" : "." + c.s("FileType")));
        f.put("Creator", e == null ? "" : e.get("Name"));
        f.put("CreateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        f.put("FileType", c.s("FileType"));
        f.put("Type", "1");
        long size = Long.parseLong(c.s("FileSize").isEmpty() ? "0" : c.s("FileSize"));
        f.put("FileSize", size < 1024 ? size + "B" : size / 1024 + "KB");
        f.put("AccessoriesID", accessory(c.store, "812," + c.s("FolderID"), 0, f.get("FileName"), c.s("FileType"), data)
                .get("ID"));
        c.store.insert("knowledge", f);
        return Xml.ok(null);
    }

    private static boolean hasElements(Node n) {
        for (Node k = n.getFirstChild(); k != null; k = k.getNextSibling()) {
            if (k instanceof Element) {
                return true;
            }
        }
        return false;
    }

    /** The employees named by the bill's element (UserList: the next handlers picked before saving). */
    private static String sendTo(StubServer.Call c, Element root, String element) {
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (element.equals(n.getNodeName()) && !n.getTextContent().isEmpty()) {
                return n.getTextContent();
            }
        }
        if (element.equals("UserList")) {
            return "";
        }
        Map<String, String> a = c.store.find("accounts", "UserID", c.s("UserID"));
        return a == null ? "" : a.get("EmployeeID");
    }
}
