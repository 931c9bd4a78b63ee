// Stand-in for the server's web methods of the work items and approvals: to-do, done, approve, start a workflow, consultation, post reminders, announcements.
// The workflow bundle (WF) every approvable form calls works on the work table: one row per message waiting on a user
// (ToUserID) for a bill (ContentType = entity id, BillID); approving closes the row (State 1, Result, Opinion, DealTime)
// and hands the bill to the users picked next (new rows). The opaque "Return" token is "entityId,billId". Forms of other
// areas file a saved bill with submit(...), which keeps its title, fields and screen data in the flows table.
package jeez.stubserver;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ApprovalHandlers {

    private ApprovalHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
        m.put("WorkFlowBeforeSelectedUser", ApprovalHandlers::beforeSelectedUser);
        m.put("HandleUnDealAndSaveData", ApprovalHandlers::handleUnDeal);
        m.put("WorkFlowAfterSelectedUserList", c -> Xml.ok(candidates(c.store, c.s("UserID"))));
        m.put("WorkFlowAfterDeal", ApprovalHandlers::afterDeal);
        m.put("GetWorkFlowNowDealMan", ApprovalHandlers::nowDealMan);
        m.put("ReplyCommunication", ApprovalHandlers::reply);
        m.put("CanBackByQualifiedID", c -> {
            Map<String, String> w = c.store.find("work", "ID", c.s("QualifiedID"));
            return w != null && "1".equals(w.get("State")) ? Xml.ok(null) : Xml.fail("该节点不能打回", null);
        });
        m.put("RejectWorkFlow", ApprovalHandlers::reject);
        m.put("GetWfWorkflow", c -> Xml.ok("<Tag>" + Xml.entries("List",
                pick(c.store.where("wfworkflows", "DataEntityID", c.s("EntityID")),
                        "WfWorkflowID", "ProcessServiceID", "WfWorkflowName")) + "</Tag>"));
        m.put("GetWfworkByUserId", c -> Xml.ok("<Data>" + Xml.entries("List", pick(c.store.rows("wfworkflows"),
                "ProcessServiceID", "WfWorkflowID", "ReleasedTime", "WfWorkfloNumber", "WfWorkflowName",
                "WfWorkflowType", "DataEntityID")) + Xml.el("Count", c.store.rows("wfworkflows").size()) + "</Data>"));
        m.put("GetCustomFieldsByEntityID", c -> Xml.ok("<Data>"
                + Xml.entries("CustomFiled", c.store.where("customfields", "EntityID", c.s("EntityID"))) + "</Data>"));
        m.put("SaveEntityCustomsFiled", c -> {
            Map<String, String> v = new LinkedHashMap<String, String>();
            v.put("EntityID", c.s("EntityID"));
            v.put("BillID", c.s("BillID"));
            v.put("Value", c.s("Value"));
            c.store.insert("customvalues", v);
            return Xml.ok(null);
        });
        m.put("CancelDealedWorkFlow2", ApprovalHandlers::recall);
        m.put("GetBillData", ApprovalHandlers::billData);
        m.put("GetGenneralForm", ApprovalHandlers::generalForm);
        m.put("SaveGenneralFormCreate", ApprovalHandlers::saveGeneralForm);
        m.put("StartCommunication", ApprovalHandlers::communicate);
        m.put("SubmitAnswerOfPostRemind", ApprovalHandlers::answerPostRemind);
        m.put("GetAnnouncesContent", c -> {
            Map<String, String> a = c.store.find("announces", "ID", c.s("AnnounceID"));
            return a == null ? Xml.fail("通告不存在", null) : Xml.ok("<AnnouncesContent>" + Xml.el("Content", a.get("Content"))
                    + Xml.el("ReadUsers", a.get("ReadUsers")) + "</AnnouncesContent>");
        });
        m.put("UpdateReadStateOfAnnounces", ApprovalHandlers::readAnnounce);
    }

    /**
     * For the save methods of approvable forms: files the saved bill into its workflow and returns the WF-JSON payload
     * ({"IsSelected","id","Return"}) the form reads. userList (employee ids, "," or ";" separated) names the first
     * handlers; when empty the form is asked to pick them (WorkFlowAfterSelectedUserList, then WorkFlowAfterDeal); null
     * when the bill was handled from the to-do list with no one picked next: its flow ends there.
     * fields ("name=value;name=value") show on the work lists and the generic screen; dealData is the bill XML the
     * form's own screen reads back from GetWorkFlowNowDealMan.
     */
    static String submit(StubServer.Call c, int entity, String billId, String billNo, String subject, String fields,
            String dealData, String userList) {
        Map<String, String> f = new LinkedHashMap<String, String>();
        f.put("EntityID", String.valueOf(entity));
        f.put("BillID", billId);
        f.put("BillNo", billNo);
        f.put("Subject", subject);
        f.put("Fields", fields);
        f.put("DealData", dealData);
        f.put("FromUserID", c.s("UserID"));
        if (c.store.update("flows", "Key", entity + "," + billId, f) == 0) {
            f.put("Key", entity + "," + billId);
            c.store.insert("flows", f);
        }
        boolean sent = userList != null && send(c, entity + "," + billId,
                userList.isEmpty() ? firstHandler(c.store, entity, c.s("UserID")) : userList) > 0;
        return wfJson(!sent && userList != null, billId, entity + "," + billId);
    }

    private static String wfJson(boolean select, String billId, String ret) {
        return "{\"IsSelected\":" + select + ",\"id\":\"" + billId + "\",\"Return\":\"" + ret + "\"}";
    }

    /** Whether the step of message Value (0: a new bill) needs the next handlers picked, with the candidates. */
    private static String beforeSelectedUser(StubServer.Call c) {
        Map<String, String> w = c.store.find("work", "ID", c.s("Value"));
        boolean select = w == null ? firstHandler(c.store, c.s("entityId"), c.s("UserID")).isEmpty() : nextStep(c.store, w);
        return Xml.ok("{\"IsSelected\":" + select + ",\"UserList\":\"" + (select ? candidates(c.store, c.s("UserID")) : "")
                + "\"}");
    }

    /**
     * The employee a new bill of the entity goes to when its form names none: its workflow's Handler ("": the form
     * picks); without a workflow, the first other user of the applicant's organisation.
     */
    private static String firstHandler(Store store, Object entity, String userId) {
        Map<String, String> def = store.find("wfworkflows", "DataEntityID", String.valueOf(entity));
        if (def != null) {
            return def.get("Handler");
        }
        Map<String, String> me = employeeOfUser(store, userId);
        for (Map<String, String> e : store.rows("employees")) {
            if (me != null && me.get("OrgID").equals(e.get("OrgID")) && !userId.equals(e.get("UserID"))
                    && Store.toInt(e.get("UserID")) > 0) {
                return e.get("EmployeeID");
            }
        }
        return "";
    }

    /** The bill goes on to another handler when fewer than its workflow's Steps approvals are in (1 by default). */
    private static boolean nextStep(Store store, Map<String, String> w) {
        Map<String, String> def = store.find("wfworkflows", "DataEntityID", w.get("ContentType"));
        int steps = def == null ? 1 : Math.max(1, Store.toInt(def.get("Steps")));
        int approved = 0;
        for (Map<String, String> r : billRows(store, w.get("ContentType"), w.get("BillID"))) {
            if ("同意".equals(r.get("Result"))) {
                approved++;
            }
        }
        return approved + 1 < steps;
    }

    /** The users who may be picked as next handlers: every user of the caller's database but the caller, "id;id". */
    private static String candidates(Store store, String userId) {
        Map<String, String> me = store.find("accounts", "UserID", userId);
        StringBuilder b = new StringBuilder();
        for (Map<String, String> a : store.rows("accounts")) {
            if (!a.get("UserID").equals(userId) && (me == null || me.get("DbName").equals(a.get("DbName")))) {
                b.append(b.length() == 0 ? "" : ";").append(a.get("UserID"));
            }
        }
        return b.toString();
    }

    /** Approve (bApprove true), disagree (false) or, with actType 3, mark read the message MsgID. */
    private static String handleUnDeal(StubServer.Call c) {
        Map<String, String> w = c.store.find("work", "ID", c.s("MsgID"));
        if (w == null || !"0".equals(w.get("State"))) {
            return Xml.fail("该单据已处理或不存在", null);
        }
        boolean agree = Boolean.parseBoolean(c.s("bApprove"));
        String result = c.i("actType") == 3 ? "已阅" : agree ? "同意" : "不同意";
        close(c.store, w, result, c.s("AproveOpinion"));
        String key = w.get("ContentType") + "," + w.get("BillID");
        if (!c.s("BillData").isEmpty()) {
            Map<String, String> v = new LinkedHashMap<String, String>();
            v.put("BillData", c.s("BillData"));
            c.store.update("flows", "Key", key, v);
        }
        boolean select = false;
        if (agree && c.i("actType") != 3 && nextStep(c.store, w)) {
            select = send(c, key, c.s("UserList")) == 0;
        }
        return Xml.ok(wfJson(select, w.get("BillID"), key));
    }

    private static void close(Store store, Map<String, String> w, String result, String opinion) {
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("State", "1");
        v.put("Result", result);
        v.put("Opinion", opinion);
        v.put("DealTime", now());
        store.update("work", "ID", w.get("ID"), v);
    }

    /** The next handlers picked after a save or an approval (UserList empty: nothing to do). */
    private static String afterDeal(StubServer.Call c) {
        String key = c.s("Return").contains(",") ? c.s("Return") : c.s("entityId") + "," + c.s("BillID");
        send(c, key, c.s("UserList"));
        return Xml.ok(null);
    }

    /**
     * Puts bill key ("entityId,billId") on the to-do list of each picked employee, sent by the caller. Title and fields
     * come from the bill's flows row, else from its latest message. Returns how many messages were made.
     */
    private static int send(StubServer.Call c, String key, String employees) {
        return send(c.store, c.s("UserID"), key, employees, "");
    }

    private static int send(Store store, String fromUser, String key, String employees, String communicate) {
        String[] k = key.split(",");
        Map<String, String> bill = store.find("flows", "Key", key);
        List<Map<String, String>> rows = billRows(store, k[0], k.length > 1 ? k[1] : "");
        Map<String, String> last = rows.isEmpty() ? null : rows.get(rows.size() - 1);
        if (bill == null && last == null) {
            return 0;
        }
        Map<String, String> sender = employeeOfUser(store, fromUser);
        int n = 0;
        for (String id : employees.split("[,;]")) {
            // the pickers give employee ids ("选择职员") or user ids ("选择用户")
            Map<String, String> e = store.find("employees", "EmployeeID", id.trim());
            if (e == null && !id.trim().isEmpty()) {
                e = store.find("employees", "UserID", id.trim());
            }
            if (e == null || Store.toInt(e.get("UserID")) == 0) {
                continue;
            }
            Map<String, String> w = new LinkedHashMap<String, String>();
            w.put("ToUserID", e.get("UserID"));
            w.put("FromUserID", bill != null ? bill.get("FromUserID") : last.get("FromUserID"));
            w.put("State", "0");
            w.put("ContentType", k[0]);
            w.put("Subject", bill != null ? bill.get("Subject") : last.get("Subject"));
            w.put("Sender", sender == null ? "" : sender.get("Name"));
            w.put("EmployeeID", sender == null ? "0" : sender.get("EmployeeID"));
            w.put("SendTime", now());
            w.put("BillNo", bill != null ? bill.get("BillNo") : last.get("BillNo"));
            w.put("BillID", k[1]);
            w.put("Fields", bill != null ? bill.get("Fields") : last.get("Fields"));
            w.put("IsCommunicate", communicate);
            store.insert("work", w);
            n++;
        }
        return n;
    }

    private static Map<String, String> employeeOfUser(Store store, String userId) {
        Map<String, String> a = store.find("accounts", "UserID", userId);
        return a == null ? null : store.find("employees", "EmployeeID", a.get("EmployeeID"));
    }

    /** The messages of one bill, oldest first. */
    private static List<Map<String, String>> billRows(Store store, String entity, String billId) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> w : store.where("work", "ContentType", entity)) {
            if (billId.equals(w.get("BillID"))) {
                out.add(w);
            }
        }
        return out;
    }

    /**
     * The bill of message Value (else entityId/BillID): who has it now, whether the caller may act on it (CanCheck),
     * the opinions so far and the form's data.
     */
    private static String nowDealMan(StubServer.Call c) {
        Map<String, String> w = c.store.find("work", "ID", c.s("Value"));
        if (w != null && !c.s("entityId").isEmpty() && !c.s("entityId").equals(w.get("ContentType"))) {
            w = null; // Value was the bill's id, not a work message's (forms opened from their list send it)
        }
        String entity = w != null ? w.get("ContentType") : c.s("entityId");
        String billId = w != null ? w.get("BillID") : c.s("BillID");
        StringBuilder dealer = new StringBuilder();
        StringBuilder opinions = new StringBuilder("<Opinions>");
        int canCheck = 0; // 1: an open message of the bill waits on the caller
        for (Map<String, String> r : billRows(c.store, entity, billId)) {
            Map<String, String> e = employeeOfUser(c.store, r.get("ToUserID"));
            String name = e == null ? "" : e.get("Name");
            if ("1".equals(r.get("IsCommunicate"))) {
                for (String[] o : consultation(c.store, r)) {
                    opinions.append("<Opinion>").append(Xml.el("person", o[0])).append(Xml.el("opinion", o[1]))
                            .append(Xml.el("time", o[2])).append(Xml.el("Result", o[3])).append(Xml.el("EmployeeID", o[4]))
                            .append(Xml.el("QualifiedId", r.get("ID"))).append(Xml.el("UserID", o[5]))
                            .append(Xml.el("MsgID", r.get("ID"))).append(Xml.el("MyApplicationID", 0)).append("</Opinion>");
                }
            } else if ("0".equals(r.get("State"))) {
                dealer.append(dealer.length() == 0 ? "" : ",").append(name);
                canCheck |= c.s("UserID").equals(r.get("ToUserID")) ? 1 : 0;
            } else {
                opinions.append("<Opinion>").append(Xml.el("person", name)).append(Xml.el("opinion", r.get("Opinion")))
                        .append(Xml.el("time", r.get("DealTime"))).append(Xml.el("Result", r.get("Result")))
                        .append(Xml.el("EmployeeID", e == null ? "0" : e.get("EmployeeID")))
                        .append(Xml.el("QualifiedId", r.get("ID"))).append(Xml.el("UserID", r.get("ToUserID")))
                        .append(Xml.el("MsgID", r.get("ID"))).append(Xml.el("MyApplicationID", 0)).append("</Opinion>");
            }
        }
        Map<String, String> bill = c.store.find("flows", "Key", entity + "," + billId);
        String data = bill == null ? "" : OfficeHandlers.dealData(c.store, entity, bill.get("DealData"));
        return Xml.ok("<Data>" + Xml.el("Dealer", dealer) + Xml.el("CanCheck", canCheck)
                + opinions.append("</Opinions>")
                + OfficeHandlers.files(c.store, "_Key", entity + "," + billId)
                + (data.isEmpty() ? "" : Xml.el("DealData",
                        Base64.getEncoder().encodeToString(data.getBytes(Charset.forName("GBK")))))
                + "</Data>");
    }

    /**
     * The generic form of message MsgID as FlowInfoActivity and PostRemindActivity pull-parse it: the title element
     * (t="-1"), one field element per "name=value" (t="c", ColID, DataType, CanEdit), then each closed step's opinion.
     */
    private static String billData(StubServer.Call c) {
        Map<String, String> w = c.store.find("work", "ID", c.s("MsgID"));
        if (w == null) {
            return "";
        }
        StringBuilder b = new StringBuilder("<Bill>").append('<').append(name(w.get("Subject"))).append(" t=\"-1\"/>");
        int col = 0;
        for (String f : w.get("Fields").split(";")) {
            int eq = f.indexOf('=');
            if (eq > 0) {
                b.append('<').append(name(f.substring(0, eq))).append(" t=\"c\" ColID=\"").append(++col)
                        .append("\" DataType=\"103\" CanEdit=\"0\" IdValue=\"\">").append(Xml.esc(f.substring(eq + 1)))
                        .append("</").append(name(f.substring(0, eq))).append('>');
            }
        }
        for (Map<String, String> r : billRows(c.store, w.get("ContentType"), w.get("BillID"))) {
            if ("1".equals(r.get("IsCommunicate"))) {
                for (String[] o : consultation(c.store, r)) {
                    b.append(Xml.el("审批人", o[0])).append(Xml.el("审批时间", o[2])).append(Xml.el("意见", o[3]))
                            .append(Xml.el("审批结果", o[1])).append(Xml.el("工作流活动", r.get("ID")))
                            .append(Xml.el("职员", o[4])).append(Xml.el("UserID", o[5])).append(Xml.el("MsgID", r.get("ID")))
                            .append(Xml.el("MyApplicationID", 0));
                }
            } else if ("1".equals(r.get("State"))) {
                Map<String, String> e = employeeOfUser(c.store, r.get("ToUserID"));
                // the screen reads 意见 as the result and 审批结果 as the opinion; an empty text would drop the entry
                b.append(Xml.el("审批人", e == null ? "" : e.get("Name"))).append(Xml.el("审批时间", r.get("DealTime")))
                        .append(Xml.el("意见", r.get("Result")))
                        .append(Xml.el("审批结果", r.get("Opinion").isEmpty() ? " " : r.get("Opinion")))
                        .append(Xml.el("工作流活动", r.get("ID"))).append(Xml.el("职员", e == null ? "0" : e.get("EmployeeID")))
                        .append(Xml.el("UserID", r.get("ToUserID"))).append(Xml.el("MsgID", r.get("ID")))
                        .append(Xml.el("MyApplicationID", 0));
            }
        }
        return b.append("</Bill>").toString();
    }

    /**
     * The empty generic form of an entity (NewFlowInfoActivity): the workflow's name as title, then each field of the
     * formfields table (t="c", ColID, DataType, CanEdit, IdValue, value).
     */
    private static String generalForm(StubServer.Call c) {
        List<Map<String, String>> cols = c.store.where("formfields", "EntityID", c.s("EntityId"));
        Map<String, String> def = c.store.find("wfworkflows", "DataEntityID", c.s("EntityId"));
        if (cols.isEmpty() || def == null) {
            return "";
        }
        StringBuilder b = new StringBuilder("<Data><").append(name(def.get("WfWorkflowName"))).append(" t=\"-1\"/>");
        for (Map<String, String> f : cols) {
            b.append('<').append(name(f.get("Name"))).append(" t=\"c\" ColID=\"").append(f.get("ColID"))
                    .append("\" DataType=\"").append(f.get("DataType")).append("\" CanEdit=\"").append(f.get("CanEdit"))
                    .append("\" IdValue=\"\" Value=\"").append(Xml.esc(f.get("Value"))).append("\"/>");
        }
        return b.append("</Data>").toString();
    }

    private static final Pattern COL = Pattern.compile(
            "<ColID>(.*?)</ColID>\\s*<ColValue>(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</ColValue>", Pattern.DOTALL);

    /** Saves a generic form (Value: Data/Entity/Cols/Col of ColID, ColValue) as a new bill and files it. */
    private static String saveGeneralForm(StubServer.Call c) {
        String entity = c.s("EntityID");
        Map<String, String> def = c.store.find("wfworkflows", "DataEntityID", entity);
        StringBuilder fields = new StringBuilder();
        Matcher m = COL.matcher(c.s("Value"));
        while (m.find()) {
            for (Map<String, String> f : c.store.where("formfields", "EntityID", entity)) {
                if (f.get("ColID").equals(m.group(1).trim())) {
                    fields.append(fields.length() == 0 ? "" : ";").append(f.get("Name")).append('=').append(m.group(2));
                }
            }
        }
        if (def == null) {
            return Xml.fail("没有该流程", null);
        }
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("EntityID", entity);
        v.put("Fields", fields.toString());
        String id = c.store.insert("genforms", v).get("ID");
        return Xml.ok(submit(c, Store.toInt(entity), id, "GF" + id, def.get("WfWorkflowName"), fields.toString(), "",
                c.s("UserList")));
    }

    /** A field title as an element name: the characters XML names can't hold become '_'. */
    private static String name(String s) {
        String n = s.replaceAll("[^\\p{L}\\p{N}_.-]", "_");
        return n.isEmpty() || !Character.isLetter(n.charAt(0)) && n.charAt(0) != '_' ? "_" + n : n;
    }

    /**
     * A consultation message as the opinion entries the forms read, {person, text, time, result, employee, user}: the
     * question by the one who asked (沟通) and, once answered, the reply by the one consulted (回复).
     */
    private static List<String[]> consultation(Store store, Map<String, String> r) {
        List<String[]> out = new ArrayList<String[]>();
        Map<String, String> asker = store.find("employees", "EmployeeID", r.get("EmployeeID"));
        out.add(new String[] {r.get("Sender"), r.get("Question"), r.get("SendTime"), "沟通", r.get("EmployeeID"),
                asker == null ? "0" : asker.get("UserID")});
        Map<String, String> e = employeeOfUser(store, r.get("ToUserID"));
        if ("1".equals(r.get("State"))) {
            out.add(new String[] {e == null ? "" : e.get("Name"), r.get("Opinion"), r.get("DealTime"), "回复",
                    e == null ? "0" : e.get("EmployeeID"), r.get("ToUserID")});
        }
        return out;
    }

    /** The reply to a consultation: closes the consultation message with the reply as its opinion. */
    private static String reply(StubServer.Call c) {
        Map<String, String> w = c.store.find("work", "ID", c.s("MsgID"));
        if (w == null) {
            return Xml.fail("消息不存在", null);
        }
        close(c.store, w, "回复", c.s("content"));
        return Xml.ok(null);
    }

    /** Sends the bill back to the step QualifiedID names: the current message closes as "打回" and that user gets it. */
    private static String reject(StubServer.Call c) {
        Map<String, String> w = c.store.find("work", "ID", c.s("MsgID"));
        Map<String, String> step = c.store.find("work", "ID", c.s("QualifiedID"));
        if (w == null || step == null) {
            return Xml.fail("打回失败", null);
        }
        close(c.store, w, "打回", c.s("opinion"));
        Map<String, String> e = employeeOfUser(c.store, step.get("ToUserID"));
        send(c.store, c.s("UserID"), w.get("ContentType") + "," + w.get("BillID"), e == null ? "" : e.get("EmployeeID"), "");
        return Xml.ok(null);
    }

    /**
     * Recall (撤回): the caller takes back a step it handled (or, isApply, the bill it raised) while the next
     * handlers have not acted: their open messages go and the caller's message is open again.
     */
    private static String recall(StubServer.Call c) {
        Map<String, String> w = c.store.find("work", "ID", c.s("MsgID"));
        if (w == null) {
            return Xml.fail("单据不存在", null);
        }
        List<Map<String, String>> rows = billRows(c.store, w.get("ContentType"), w.get("BillID"));
        for (Map<String, String> r : rows) {
            if (Store.toInt(r.get("ID")) > Store.toInt(w.get("ID")) && "1".equals(r.get("State"))
                    && !"1".equals(r.get("IsCommunicate"))) {
                return Xml.ok("后续节点已处理，不能撤回");
            }
        }
        for (Map<String, String> r : rows) {
            if (Store.toInt(r.get("ID")) > Store.toInt(w.get("ID")) && "0".equals(r.get("State"))) {
                c.store.delete("work", "ID", r.get("ID"));
            }
        }
        if (!Boolean.parseBoolean(c.s("isApply"))) {
            Map<String, String> v = new LinkedHashMap<String, String>();
            v.put("State", "0");
            v.put("Result", "");
            v.put("Opinion", "");
            v.put("DealTime", "");
            c.store.update("work", "ID", w.get("ID"), v);
        }
        return Xml.ok(null);
    }

    private static final Pattern CONTENT = Pattern.compile("\"content\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern USER = Pattern.compile("\"userId\"\\s*:\\s*(\\d+)");

    /** A consultation (沟通) on the bill of message msgId: each named user gets a message to reply to. */
    private static String communicate(StubServer.Call c) {
        String json = c.s("Value");
        Matcher m = Pattern.compile("\"msgId\"\\s*:\\s*(\\d+)").matcher(json);
        Map<String, String> w = m.find() ? c.store.find("work", "ID", m.group(1)) : null;
        Matcher u = USER.matcher(json);
        StringBuilder employees = new StringBuilder();
        while (u.find()) {
            Map<String, String> e = employeeOfUser(c.store, u.group(1));
            if (e != null) {
                employees.append(e.get("EmployeeID")).append(',');
            }
        }
        if (w == null || employees.length() == 0) {
            return Xml.fail("请选择沟通对象", null);
        }
        Matcher t = CONTENT.matcher(json);
        String key = w.get("ContentType") + "," + w.get("BillID");
        int before = c.store.rows("work").size();
        send(c.store, c.s("UserID"), key, employees.toString(), "1");
        if (t.find()) {
            Map<String, String> v = new LinkedHashMap<String, String>();
            v.put("Question", unescape(t.group(1)));
            List<Map<String, String>> all = c.store.rows("work");
            for (Map<String, String> r : all.subList(before, all.size())) {
                c.store.update("work", "ID", r.get("ID"), v);
            }
        }
        return Xml.ok(null);
    }

    /** A JSON string's text: \\uXXXX and \\x escapes undone. */
    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                if (n == 'u' && i + 4 < s.length()) {
                    b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    b.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
                }
            } else {
                b.append(ch);
            }
        }
        return b.toString();
    }

    /** The answer to a post reminder: the message closes with 是/否, which the reminder shows as its answer. */
    private static String answerPostRemind(StubServer.Call c) {
        Map<String, String> w = c.store.find("work", "ID", c.s("MsgID"));
        if (w == null) {
            return Xml.fail("提醒不存在", null);
        }
        String answer = Boolean.parseBoolean(c.s("YesOrNo")) ? "是" : "否";
        close(c.store, w, answer, "");
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("Fields", w.get("Fields").replaceAll("提交的答案=[^;]*", "提交的答案=" + answer));
        c.store.update("work", "ID", w.get("ID"), v);
        return Xml.ok(null);
    }

    /** Marks the announcement read by the caller: its message closes and the caller joins its readers. */
    private static String readAnnounce(StubServer.Call c) {
        Map<String, String> a = c.store.find("announces", "ID", c.s("AnnounceID"));
        Map<String, String> e = employeeOfUser(c.store, c.s("UserID"));
        if (a == null) {
            return Xml.fail("通告不存在", null);
        }
        if (e != null && !("," + a.get("ReadUsers") + ",").contains("," + e.get("Name") + ",")) {
            Map<String, String> v = new LinkedHashMap<String, String>();
            v.put("ReadUsers", a.get("ReadUsers").isEmpty() ? e.get("Name") : a.get("ReadUsers") + "," + e.get("Name"));
            c.store.update("announces", "ID", a.get("ID"), v);
        }
        for (Map<String, String> w : billRows(c.store, "881", a.get("ID"))) {
            if (c.s("UserID").equals(w.get("ToUserID")) && "0".equals(w.get("State"))) {
                close(c.store, w, "已阅", "");
            }
        }
        return Xml.ok(null);
    }

    private static List<Map<String, String>> pick(List<Map<String, String>> rows, String... columns) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : rows) {
            Map<String, String> o = new LinkedHashMap<String, String>();
            for (String col : columns) {
                o.put(col, r.get(col));
            }
            out.add(o);
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
