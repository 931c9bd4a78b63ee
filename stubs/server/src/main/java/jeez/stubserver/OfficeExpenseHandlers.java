// Stand-in for the server's web methods of the office modules: licence return, vehicles, books, journal, business trips, shift swap, expense and travel claims, attendance, training.
// The forms' save methods (AddOACostCancel, AddCarRequest, ...) keep the bill in the bills table and file it into its
// workflow (ApprovalHandlers.submit), so GetWorkDataList2 lists it under the user's applications; lookups come from
// the baseinfo, employeebanks, oacars, oabooks, planmanage, workclasses, timemachines and trainings tables.
package jeez.stubserver;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class OfficeExpenseHandlers {

    /** One form's save method: its entity, the work item's subject, bill number prefix and shown fields. */
    private static final class Form {
        final String entity, subject, prefix, fields;

        Form(String entity, String subject, String prefix, String fields) {
            this.entity = entity;
            this.subject = subject;
            this.prefix = prefix;
            this.fields = fields;
        }
    }

    /** Save method -> form; fields = "label=Element;..." of the bill's top-level elements. */
    private static final Map<String, Form> FORMS = new LinkedHashMap<String, Form>();

    static {
        FORMS.put("CreateReturnCertificationInfo", new Form("2272285", "证照归还", "ZG",
                "证照=CertificationInfoName;归还人=ReturnName;归还时间=Date"));
        FORMS.put("AddCarRequest", new Form("849", "用车申请", "YC",
                "车辆=CarName;开始时间=BeginTime;结束时间=EndTime;用车事由=UseReason"));
        FORMS.put("CreateBookBorrow", new Form("875", "图书借阅", "TS",
                "图书=OABookName;借阅日期=RequestDate;预计归还=IntendingReturnDate"));
        FORMS.put("AddLogs", new Form("2272249", "工作日志", "RZ", "计划=Name;完成时间=LogTime;完成进度=PlanRate;备注=Description"));
        FORMS.put("AddTravelApply", new Form("2271138", "出差申请", "CC",
                "目的地=Location;开始时间=StartTime;结束时间=EndTime;事由=Reason"));
        FORMS.put("AddChangeShift", new Form("2272484", "调班申请", "TB", "调班时间=Time;原因=Reason;备注=Description"));
        FORMS.put("AddOACostCancel", new Form("2271876", "费用报销单", "BX", "报销日期=CancelDate;备注=Description"));
        FORMS.put("AddOATravelAmount", new Form("2272019", "差旅费报销单", "CL",
                "申请日期=Date;出差事由=Content;备注=Description"));
    }

    private OfficeExpenseHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
        for (String method : FORMS.keySet()) {
            m.put(method, OfficeExpenseHandlers::saveBill);
        }
        // Items (Value, Name) of one base-data entity: currencies, pay types, expense types, banks.
        m.put("GetBaseInfo", c -> Xml.ok("<Items>"
                + Xml.entries("Item", c.store.where("baseinfo", "_EntityID", c.s("entityID"))) + "</Items>"));
        // The bank account of the employee in Value (an empty Item when none is kept).
        m.put("GetEmployeeBankInfo", c -> {
            Map<String, String> bank = c.store.find("employeebanks", "_EmployeeID", c.s("Value"));
            return Xml.ok(bank == null ? "<Item />" : Xml.entry("Item", bank));
        });

        // Cars for the vehicle form's plate picker, synced into the app (entity 826): paged downwards, the page
        // below the lowest ID the app holds (Value; 0 = from the top), an empty list ends.
        BaseDataHandlers.ENTITY_TABLES.put("826", "oacars");
        m.put("GetOACar", c -> {
            List<Map<String, String>> cars = new ArrayList<Map<String, String>>();
            for (Map<String, String> car : c.store.rows("oacars")) {
                if (c.i("Value") <= 0 || Store.toInt(car.get("ID")) < c.i("Value")) {
                    cars.add(car);
                }
            }
            cars.sort((a, b) -> Integer.compare(Store.toInt(b.get("ID")), Store.toInt(a.get("ID"))));
            return Xml.ok("<Items>" + Xml.entries("Item", cars.size() > BaseDataHandlers.PAGE
                    ? cars.subList(0, BaseDataHandlers.PAGE) : cars) + "</Items>");
        });
        // Books for the book picker, synced into the app (entity 841), all at once.
        BaseDataHandlers.ENTITY_TABLES.put("841", "oabooks");
        m.put("GetOABook", c -> Xml.ok("<Items>" + Xml.entries("Item", c.store.rows("oabooks")) + "</Items>"));
        // The plans a journal is written against.
        m.put("GetPlanManage", c -> Xml.ok("<PlanManages>" + Xml.entries("PlanManage", c.store.rows("planmanage"))
                + "</PlanManages>"));

        // Shift swap: the class the employee works on WorkDate (JSON ID, Name), and the classes to swap to.
        m.put("GetPreWorkClass", c -> {
            for (Map<String, String> day : c.store.where("workschedule", "EmployeeID", c.s("EmployeeID"))) {
                if (day.get("WorkDate").equals(c.s("WorkDate").trim())) {
                    Map<String, String> wc = c.store.find("workclasses", "ID", day.get("WorkClassID"));
                    return Xml.ok("{\"ID\":" + wc.get("ID") + ",\"Name\":\"" + wc.get("Name") + "\"}");
                }
            }
            return Xml.fail("当天没有排班", null);
        });
        // The organisations the shift swap's organisation picker (SelectDeptAndOrgActivity) lists: raw Depts.
        m.put("GetOrgList", c -> {
            List<Map<String, String>> orgs = c.store.rows("orgs");
            for (Map<String, String> o : orgs) {
                o.put("OrgID", o.get("ID"));
                o.put("OrgName", o.get("Name"));
            }
            return "<Items>" + Xml.entries("Item", orgs) + "</Items>";
        });
        m.put("GetLastWorkClass", c -> Xml.ok("<WorkClasss>" + Xml.entries("WorkClass", c.store.rows("workclasses"))
                + "</WorkClasss>"));

        // Mobile clock-in: the time machines with the user's card number, and the punch itself.
        m.put("GetTimeMachine", c -> {
            Map<String, String> employee = employeeOf(c);
            List<Map<String, String>> machines = c.store.rows("timemachines");
            for (Map<String, String> tm : machines) {
                tm.put("CardNumber", employee == null ? "" : employee.get("Number"));
            }
            return Xml.ok("<Items>" + Xml.entries("Item", machines) + "</Items>");
        });
        m.put("AddMobileKaoQin", c -> {
            if (c.store.find("timemachines", "TimeMachineID", c.s("TimeMachineID")) == null) {
                return Xml.fail("考勤机不存在", null);
            }
            Map<String, String> punch = new LinkedHashMap<String, String>(c.params);
            punch.remove("DbName");
            punch.put("Time", now());
            c.store.insert("kaoqin", punch);
            return Xml.ok(null);
        });

        // Training: the user's courses (all, or the one of Code), sign-in, the evaluation form and its answers.
        m.put("GetEmpTrainInfo", c -> {
            List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
            for (Map<String, String> t : c.store.where("trainings", "_UserID", c.s("UserID"))) {
                if (c.s("Code").isEmpty() || c.s("Code").equals(t.get("Code"))) {
                    mine.add(t);
                }
            }
            return mine.isEmpty() && !c.s("Code").isEmpty() ? Xml.fail("没有找到该培训", null)
                    : Xml.ok("<Records>" + Xml.entries("Record", mine) + "</Records>");
        });
        m.put("SubmitSignInfo", c -> {
            Map<String, String> t = training(c.store, c.s("UserID"), c.s("TrainApplyID"));
            if (t == null) {
                return Xml.fail("没有找到该培训", null);
            }
            c.store.update("trainings", "_Key", t.get("_Key"), Collections.singletonMap("SignTime", c.s("SignTime")));
            return Xml.ok(null);
        });
        m.put("GetEvaluationContent", OfficeExpenseHandlers::evaluation);
        m.put("SubmitEvaluationResult", OfficeExpenseHandlers::evaluate);
    }

    /**
     * Keeps the bill sent in Value (its top-level elements as columns) and files it into its workflow, sent by the
     * user to the handlers picked (UserList): ApprovalHandlers.submit raises the work items the lists show and
     * answers the JSON (IsSelected, id, Return) the forms read.
     */
    private static String saveBill(StubServer.Call c) throws Exception {
        Form form = FORMS.get(c.method);
        Element root = parse(c.s("Value"));
        Map<String, String> bill = topLevel(root);
        bill.put("ID", ""); // the store numbers it
        bill.put("_Entity", form.entity);
        bill.put("_UserID", c.s("UserID"));
        String id = c.store.insert("bills", bill).get("ID");
        String billNo = bill.containsKey("BillNo") && !bill.get("BillNo").isEmpty() ? bill.get("BillNo")
                : form.prefix + String.format("%04d", Store.toInt(id));
        c.store.update("bills", "ID", id, Collections.singletonMap("BillNo", billNo));
        OfficeHandlers.keepFiles(c.store, form.entity + "," + id, root);
        // the bill as kept: with its new id
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if ("ID".equals(n.getNodeName())) {
                n.setTextContent(id);
            }
        }
        // the organisation picked is sent as its id; the bill is read back with its name
        Map<String, String> org = bill.containsKey("OrgName") ? null : c.store.find("orgs", "ID", bill.get("OrgID"));
        if (org != null) {
            root.appendChild(root.getOwnerDocument().createElement("OrgName")).setTextContent(org.get("Name"));
        }
        StringBuilder fields = new StringBuilder();
        for (String f : form.fields.split(";")) {
            String[] labelAndElement = f.split("=");
            String value = bill.get(labelAndElement[1]);
            if (value != null && !value.isEmpty()) {
                fields.append(fields.length() == 0 ? "" : ";").append(labelAndElement[0]).append('=').append(value);
            }
        }
        return Xml.ok(ApprovalHandlers.submit(c, Store.toInt(form.entity), id, billNo, form.subject, fields.toString(),
                OfficeHandlers.xml(root), bill.containsKey("UserList") ? bill.get("UserList") : ""));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> employeeOf(StubServer.Call c) {
        Map<String, String> account = c.store.find("accounts", "UserID", c.s("UserID"));
        return account == null ? null : c.store.find("employees", "EmployeeID", account.get("EmployeeID"));
    }

    /** The user's row of the training trainApplyId. */
    private static Map<String, String> training(Store store, String userId, String trainApplyId) {
        for (Map<String, String> t : store.where("trainings", "TrainApplyID", trainApplyId)) {
            if (t.get("_UserID").equals(userId)) {
                return t;
            }
        }
        return null;
    }

    /** Evaluation of Contents: every subject with its options, and the user's earlier answer if any. */
    private static String evaluation(StubServer.Call c) {
        StringBuilder b = new StringBuilder("<Evaluation><Contents>");
        for (Map<String, String> s : c.store.rows("evalsubjects")) {
            Map<String, String> answer = null;
            for (Map<String, String> a : c.store.where("evalresults", "SubjectID", s.get("SubjectID"))) {
                if (a.get("TrainApplyID").equals(c.s("TrainApplyID")) && a.get("_UserID").equals(c.s("UserID"))) {
                    answer = a;
                }
            }
            b.append("<Content>").append(Xml.el("SubjectID", s.get("SubjectID"))).append(Xml.el("Subject", s.get("Subject")))
                    .append(Xml.el("Type", s.get("Type")))
                    .append(Xml.el("EvContent", answer == null ? "" : answer.get("Content")))
                    .append(Xml.el("EvOptionID", answer == null ? "0" : answer.get("OptionID"))).append("<Options>");
            for (Map<String, String> o : c.store.where("evaloptions", "_SubjectID", s.get("SubjectID"))) {
                b.append("<Option>").append(Xml.el("OptionID", o.get("OptionID")))
                        .append(Xml.el("OptionName", o.get("OptionName")))
                        .append(Xml.el("IsSelect", answer != null && o.get("OptionID").equals(answer.get("OptionID"))))
                        .append("</Option>");
            }
            b.append("</Options></Content>");
        }
        return Xml.ok(b.append("</Contents></Evaluation>").toString());
    }

    /** Keeps the answers of EVRecords (Records of Record) and marks the user's training evaluated. */
    private static String evaluate(StubServer.Call c) throws Exception {
        Element root = parse(c.s("EVRecords"));
        String trainApplyId = "";
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Map<String, String> answer = topLevel((Element) n);
                answer.put("_UserID", c.s("UserID"));
                c.store.insert("evalresults", answer);
                trainApplyId = answer.get("TrainApplyID");
            }
        }
        Map<String, String> t = training(c.store, c.s("UserID"), trainApplyId);
        if (t != null) {
            c.store.update("trainings", "_Key", t.get("_Key"), Collections.singletonMap("IsEvaluate", "true"));
        }
        return Xml.ok(null);
    }

    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    /** The root's child elements that hold text only, by name (lists and pictures left out). */
    private static Map<String, String> topLevel(Element root) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && !hasElements(n)) {
                values.put(n.getNodeName(), n.getTextContent().trim());
            }
        }
        return values;
    }

    private static boolean hasElements(Node n) {
        for (Node k = n.getFirstChild(); k != null; k = k.getNextSibling()) {
            if (k instanceof Element) {
                return true;
            }
        }
        return false;
    }
}
