// Stand-in for the server's web methods of the contacts and communication: address book, chat and chat groups, email, company SMS.
// Chat methods (jeezintercomservice.asmx) take one strParams JSON object and answer raw JSON; a conversation is
// keyed by its kind and id (GroupType 4 = two employees, 1 = a created group, 2/6 = an organisation, 3/7 = a
// department, 5 = everyone). Tables, all kept in memory: chatmessages, chatreads (what each employee has read),
// chatgroups/chatmembers (created groups), chatgags (mutes of org/dept chats), emails/emailreceipts, smsmessages.
// It also stands for the intercom notice service over UDP (the app's UdpClient, on the port the login reports as
// IntercomDnsPort): "01"/"03" put an employee online in a conversation, "02" takes him off, "04" (a message sent)
// is answered with the delivery receipt "0|MessageID;MessageType" and passed on to the other members online as
// "1|GroupID;SenderID;SenderName;MessageID;MessageType;SpeechLength;CreatedTime".
package jeez.stubserver;

import jeez.stubserver.Json.JsonArray;
import jeez.stubserver.Json.JsonElement;
import jeez.stubserver.Json.JsonObject;
import jeez.stubserver.Json.JsonParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CommunicationHandlers {

    private CommunicationHandlers() {
    }

    /** A chat method: the strParams object in, the JSON answer out. */
    private interface ChatMethod {
        JsonObject handle(StubServer.Call c, JsonObject p);
    }

    static void register(Map<String, StubServer.Handler> m) {
        chat(m, "SendMessageToServer", CommunicationHandlers::sendChat);
        chat(m, "GetUnReadMessageList", CommunicationHandlers::unread);
        chat(m, "DeleteUnReadMessages", CommunicationHandlers::markRead);
        chat(m, "GetMessageFromServer", CommunicationHandlers::messageData);
        chat(m, "GetThumbnailTextMessage", CommunicationHandlers::messageData);
        chat(m, "CreateGroup", CommunicationHandlers::createGroup);
        chat(m, "GetGroupDetailByID", CommunicationHandlers::groupDetail);
        chat(m, "GetGroupList", CommunicationHandlers::groupList);
        chat(m, "AddMembers", (c, p) -> members(c, p, true));
        chat(m, "DeleteMembers", (c, p) -> members(c, p, false));
        chat(m, "ModifyGroup", CommunicationHandlers::modifyGroup);
        chat(m, "SignOutGroup", CommunicationHandlers::signOut);
        chat(m, "DissolveGroup", CommunicationHandlers::dissolve);
        chat(m, "SetMessageDisturbed", CommunicationHandlers::disturbed);
        chat(m, "SetAllMembersGag", (c, p) -> gag(c, p, "0"));
        chat(m, "SetMemberGag", (c, p) -> gag(c, p, str(p, "EmployeeID")));
        m.put("SendEmail", CommunicationHandlers::sendEmail);
        m.put("GetEmails", c -> emails(c, true));
        m.put("GetSendEmailBox", c -> emails(c, false));
        m.put("GetEmailContent", CommunicationHandlers::emailContent);
        m.put("UpdateReadStateOfMessage", c -> {
            markEmailRead(c, c.s("MessageID"));
            return Xml.ok(null);
        });
        m.put("DeleteEmail", c -> {
            Map<String, String> v = new HashMap<String, String>();
            v.put("Deleted", "1");
            return c.store.update("emailreceipts", "Key", c.s("MessageID") + "/" + c.s("UserID"), v) > 0
                    ? Xml.ok(null) : Xml.fail("邮件不存在", null);
        });
        m.put("SendMessage", CommunicationHandlers::sendSms);
        m.put("GetMessages", CommunicationHandlers::sms);
    }

    private static void chat(Map<String, StubServer.Handler> m, String name, ChatMethod method) {
        m.put(name, c -> method.handle(c, JsonParser.parseString(c.s("strParams")).getAsJsonObject()).toString());
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject result(boolean success, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", success);
        o.addProperty("ErrorMessage", error);
        return o;
    }

    /** The employee the calling user (UserID) is. */
    private static String employeeOf(StubServer.Call c) {
        Map<String, String> a = c.store.find("accounts", "UserID", c.s("UserID"));
        return a == null ? "" : a.get("EmployeeID");
    }

    private static String name(Store store, String employeeId) {
        Map<String, String> e = store.find("employees", "EmployeeID", employeeId);
        return e == null ? "" : e.get("Name");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- intercom notices (UDP) ----

    private static DatagramSocket notices;
    /** Where each online employee listens, by "conversation/employee". */
    private static final Map<String, SocketAddress> ONLINE = new ConcurrentHashMap<String, SocketAddress>();

    /** Starts the notice service on the loopback port of that number (else any) and reports it to logins. */
    static synchronized void startNotices(Store store, int port) throws java.io.IOException {
        try {
            notices = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (java.net.SocketException e) {
            notices = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }
        Map<String, String> v = new HashMap<String, String>();
        v.put("Value", String.valueOf(notices.getLocalPort()));
        store.update("sysprofile", "Name", "IntercomDnsPort", v);
        final DatagramSocket socket = notices;
        Thread t = new Thread(() -> {
            byte[] buff = new byte[1024];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket in = new DatagramPacket(buff, buff.length);
                    socket.receive(in);
                    notice(socket, in.getSocketAddress(),
                            new String(in.getData(), in.getOffset(), in.getLength(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // closed, or a frame that does not parse
                }
            }
        }, "stubserver-notices");
        t.setDaemon(true);
        t.start();
    }

    static synchronized void stopNotices() {
        if (notices != null) {
            notices.close();
            notices = null;
            ONLINE.clear();
        }
    }

    private static void notice(DatagramSocket socket, SocketAddress from, String frame) throws java.io.IOException {
        String[] f = frame.substring(frame.indexOf('|') + 1).split(";");
        String code = frame.substring(0, frame.indexOf('|'));
        if (code.equals("01") || code.equals("03") || code.equals("02")) {
            String key = conversation(Store.toInt(f[4]), f[3], f[2]) + "/" + f[2];
            if (code.equals("02")) {
                ONLINE.remove(key);
            } else {
                ONLINE.put(key, from);
            }
        } else if (code.equals("04")) {
            int type = Store.toInt(f[5]);
            String conv = conversation(type, f[4], f[2]);
            send(socket, from, "0|" + f[6] + ";" + f[7]);
            for (Map.Entry<String, SocketAddress> e : ONLINE.entrySet()) {
                String member = e.getKey().substring(e.getKey().indexOf('/') + 1);
                if (e.getKey().startsWith(conv + "/") && !member.equals(f[2])) {
                    // in a two-person chat the receiver's conversation is named after the sender
                    send(socket, e.getValue(), "1|" + (type == 4 ? f[2] : f[4]) + ";" + f[2] + ";" + f[3] + ";" + f[6]
                            + ";" + f[7] + ";" + f[8] + ";" + f[9]);
                }
            }
        }
    }

    private static void send(DatagramSocket socket, SocketAddress to, String text) throws java.io.IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(b, b.length, to));
    }

    // ---- chat ----

    /** The conversation an employee means by GroupType and GroupID. */
    private static String conversation(int type, String groupId, String employeeId) {
        switch (type) {
            case 4:
                int a = Store.toInt(groupId), b = Store.toInt(employeeId);
                return "p" + Math.min(a, b) + "-" + Math.max(a, b);
            case 1: return "g" + groupId;
            case 2: case 6: return "o" + groupId;
            case 3: case 7: return "d" + groupId;
            default: return "a" + groupId;
        }
    }

    /** The employee ids in a conversation. */
    private static List<String> memberIds(Store store, String conv) {
        List<String> ids = new ArrayList<String>();
        char kind = conv.charAt(0);
        String id = conv.substring(1);
        if (kind == 'p') {
            ids.add(id.substring(0, id.indexOf('-')));
            ids.add(id.substring(id.indexOf('-') + 1));
        } else if (kind == 'g') {
            for (Map<String, String> r : store.where("chatmembers", "GroupID", id)) {
                ids.add(r.get("MemberID"));
            }
        } else {
            for (Map<String, String> e : store.rows("employees")) {
                if (kind == 'a' || (kind == 'o' ? e.get("OrgID") : e.get("ID")).equals(id)) {
                    ids.add(e.get("EmployeeID"));
                }
            }
        }
        return ids;
    }

    /** 0 may speak, 1 is not in the group, 2 everyone is muted, 3 this member is muted. */
    private static int senderStatus(Store store, String conv, String sender) {
        if (conv.startsWith("g")) {
            Map<String, String> g = store.find("chatgroups", "ID", conv.substring(1));
            Map<String, String> me = store.find("chatmembers", "Key", conv.substring(1) + "/" + sender);
            if (g == null || me == null) {
                return 1;
            }
            if ("1".equals(g.get("IsAllGag")) && !sender.equals(g.get("HolderID"))) {
                return 2;
            }
            return "1".equals(me.get("IsGag")) ? 3 : 0;
        }
        Map<String, String> all = store.find("chatgags", "Key", conv + "/0");
        if (all != null && !sender.equals(all.get("SetBy"))) {
            return 2;
        }
        return store.find("chatgags", "Key", conv + "/" + sender) != null ? 3 : 0;
    }

    private static JsonObject sendChat(StubServer.Call c, JsonObject p) {
        String sender = str(p, "SenderID");
        String conv = conversation(Store.toInt(str(p, "GroupType")), str(p, "GroupID"), sender);
        int status = senderStatus(c.store, conv, sender);
        JsonObject o = result(true, "");
        o.addProperty("SenderStatus", status);
        if (status == 0) {
            long time = System.currentTimeMillis();
            Map<String, String> v = new LinkedHashMap<String, String>();
            v.put("ID", "");
            v.put("Conv", conv);
            v.put("SenderID", sender);
            v.put("MessageType", str(p, "MessageType"));
            v.put("MessageData", str(p, "MessageData"));
            v.put("SpeechLength", str(p, "SpeechLength"));
            v.put("CreatedTime", String.valueOf(time));
            Map<String, String> row = c.store.insert("chatmessages", v);
            o.addProperty("MessageID", Store.toInt(row.get("ID")));
            o.addProperty("SendTime", time);
        }
        return o;
    }

    /**
     * History (everything) when IsHistory, else what came from others after the employee's last read mark. Text
     * comes with its data; voice and pictures are fetched by id.
     */
    private static JsonObject unread(StubServer.Call c, JsonObject p) {
        String me = str(p, "EmployeeID");
        String conv = conversation(Store.toInt(str(p, "GroupType")), str(p, "GroupID"), me);
        boolean history = p.has("IsHistory") && p.get("IsHistory").getAsBoolean();
        Map<String, String> read = c.store.find("chatreads", "Key", conv + "/" + me);
        long after = read == null ? 0 : Long.parseLong(read.get("LastTime"));
        JsonArray list = new JsonArray();
        for (Map<String, String> r : c.store.where("chatmessages", "Conv", conv)) {
            if (history || (!me.equals(r.get("SenderID")) && Long.parseLong(r.get("CreatedTime")) > after)) {
                JsonObject o = new JsonObject();
                o.addProperty("MessageID", Store.toInt(r.get("ID")));
                o.addProperty("MessageType", Store.toInt(r.get("MessageType")));
                o.addProperty("SenderID", Store.toInt(r.get("SenderID")));
                o.addProperty("SenderName", name(c.store, r.get("SenderID")));
                o.addProperty("SenderStatus", 0);
                o.addProperty("SpeechLength", Store.toInt(r.get("SpeechLength")));
                o.addProperty("CreatedTime", Long.parseLong(r.get("CreatedTime")));
                o.addProperty("MessageData", "2".equals(r.get("MessageType")) ? r.get("MessageData") : "");
                list.add(o);
            }
        }
        JsonObject o = result(true, "");
        o.addProperty("SenderStatus", senderStatus(c.store, conv, me));
        o.addProperty("IsHistory", history);
        o.add("UnReadMessageList", list);
        return o;
    }

    /** Marks everything up to LastMessageTime as read by ReceiveID. */
    private static JsonObject markRead(StubServer.Call c, JsonObject p) {
        String me = str(p, "ReceiveID");
        String key = conversation(Store.toInt(str(p, "GroupType")), str(p, "GroupID"), me) + "/" + me;
        Map<String, String> v = new HashMap<String, String>();
        v.put("LastTime", str(p, "LastMessageTime"));
        if (c.store.update("chatreads", "Key", key, v) == 0) {
            v.put("Key", key);
            c.store.insert("chatreads", v);
        }
        return result(true, "");
    }

    /** The stored content of one message (the text, or the Base64 of the voice or picture). */
    private static JsonObject messageData(StubServer.Call c, JsonObject p) {
        Map<String, String> r = c.store.find("chatmessages", "ID", str(p, "MessageID"));
        if (r == null) {
            return result(false, "消息不存在");
        }
        JsonObject o = result(true, "");
        o.addProperty("MessageData", r.get("MessageData"));
        return o;
    }

    private static void addMember(Store store, String groupId, String member) {
        if (store.find("chatmembers", "Key", groupId + "/" + member) == null) {
            Map<String, String> v = new LinkedHashMap<String, String>();
            v.put("Key", groupId + "/" + member);
            v.put("GroupID", groupId);
            v.put("MemberID", member);
            v.put("IsGag", "0");
            v.put("IsNotDisturbed", "0");
            store.insert("chatmembers", v);
        }
    }

    /** A group of Name holding MemberList, made by EmployeeID (its holder, listed first later). */
    private static JsonObject createGroup(StubServer.Call c, JsonObject p) {
        int time = (int) (System.currentTimeMillis() / 1000L);
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("ID", "");
        v.put("Name", str(p, "Name"));
        v.put("HolderID", str(p, "EmployeeID"));
        v.put("CreatedTime", String.valueOf(time));
        v.put("IsAllGag", "0");
        String id = c.store.insert("chatgroups", v).get("ID");
        addMember(c.store, id, str(p, "EmployeeID"));
        for (JsonElement e : p.getAsJsonArray("MemberList")) {
            addMember(c.store, id, e.getAsString());
        }
        JsonObject o = result(true, "");
        o.addProperty("GroupID", Store.toInt(id));
        o.addProperty("CreatedTime", time);
        return o;
    }

    /** Name, members (holder first), the caller's settings; org and department chats list their staff. */
    private static JsonObject groupDetail(StubServer.Call c, JsonObject p) {
        String me = str(p, "EmployeeID");
        String conv = conversation(Store.toInt(str(p, "GroupType")), str(p, "GroupID"), me);
        String groupName = "", holder = "";
        boolean allGag;
        Map<String, String> mine;
        if (conv.startsWith("g")) {
            Map<String, String> g = c.store.find("chatgroups", "ID", conv.substring(1));
            if (g == null) {
                return result(false, "该群组已解散");
            }
            groupName = g.get("Name");
            holder = g.get("HolderID");
            allGag = "1".equals(g.get("IsAllGag"));
            mine = c.store.find("chatmembers", "Key", conv.substring(1) + "/" + me);
        } else {
            Map<String, String> d = conv.startsWith("o") ? c.store.find("orgs", "ID", conv.substring(1))
                    : conv.startsWith("d") ? c.store.find("departments", "ID", conv.substring(1)) : null;
            groupName = d != null ? d.get("Name") : conv.startsWith("a") ? "全体员工" : "";
            Map<String, String> gag = c.store.find("chatgags", "Key", conv + "/0");
            allGag = gag != null;
            holder = gag == null ? "" : gag.get("SetBy");
            mine = c.store.find("chatreads", "Key", conv + "/" + me);
        }
        List<String> ids = memberIds(c.store, conv);
        if (ids.remove(holder)) {
            ids.add(0, holder);
        }
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject o = new JsonObject();
            o.addProperty("MemberID", Store.toInt(id));
            o.addProperty("MemberName", name(c.store, id));
            o.addProperty("IsGag", senderStatus(c.store, conv, id) == 3);
            list.add(o);
        }
        JsonObject o = result(true, "");
        o.addProperty("GroupID", Store.toInt(str(p, "GroupID")));
        o.addProperty("GroupName", groupName);
        o.addProperty("Total", ids.size());
        Map<String, String> account = c.store.find("accounts", "UserID", str(p, "UserID"));
        // the holder manages a created group; an administrator (role 1) manages org and department chats
        o.addProperty("IsHaveRight", me.equals(holder)
                || (!conv.startsWith("g") && account != null && "1".equals(account.get("RoleID"))));
        o.addProperty("IsNotDisturbed", mine != null && "1".equals(mine.get("IsNotDisturbed")));
        o.addProperty("IsGag", allGag);
        o.add("MemberList", list);
        return o;
    }

    /** The created groups EmployeeID is a member of, oldest first. */
    private static JsonObject groupList(StubServer.Call c, JsonObject p) {
        JsonArray list = new JsonArray();
        for (Map<String, String> r : c.store.where("chatmembers", "MemberID", str(p, "EmployeeID"))) {
            Map<String, String> g = c.store.find("chatgroups", "ID", r.get("GroupID"));
            if (g != null) {
                JsonObject o = new JsonObject();
                o.addProperty("GroupID", Store.toInt(g.get("ID")));
                o.addProperty("GroupName", g.get("Name"));
                list.add(o);
            }
        }
        JsonObject o = result(true, "");
        o.add("GroupList", list);
        return o;
    }

    private static JsonObject members(StubServer.Call c, JsonObject p, boolean add) {
        String group = str(p, "GroupID");
        if (c.store.find("chatgroups", "ID", group) == null) {
            return result(false, "该群组已解散");
        }
        for (JsonElement e : p.getAsJsonArray("MemberList")) {
            if (add) {
                addMember(c.store, group, e.getAsString());
            } else {
                c.store.delete("chatmembers", "Key", group + "/" + e.getAsString());
            }
        }
        return result(true, "");
    }

    private static JsonObject modifyGroup(StubServer.Call c, JsonObject p) {
        Map<String, String> v = new HashMap<String, String>();
        v.put("Name", str(p, "Name"));
        return c.store.update("chatgroups", "ID", str(p, "GroupID"), v) > 0 ? result(true, "")
                : result(false, "该群组已解散");
    }

    private static JsonObject signOut(StubServer.Call c, JsonObject p) {
        return c.store.delete("chatmembers", "Key", str(p, "GroupID") + "/" + str(p, "EmployeeID")) > 0
                ? result(true, "") : result(false, "您已不在该群组中");
    }

    /** Only the holder may dissolve a group; its members and messages go with it. */
    private static JsonObject dissolve(StubServer.Call c, JsonObject p) {
        String group = str(p, "GroupID");
        Map<String, String> g = c.store.find("chatgroups", "ID", group);
        if (g == null) {
            return result(false, "该群组已解散");
        }
        if (!g.get("HolderID").equals(employeeOf(c))) {
            return result(false, "只有群主才能解散群组");
        }
        c.store.delete("chatgroups", "ID", group);
        c.store.delete("chatmembers", "GroupID", group);
        c.store.delete("chatmessages", "Conv", "g" + group);
        return result(true, "");
    }

    private static JsonObject disturbed(StubServer.Call c, JsonObject p) {
        String me = str(p, "EmployeeID");
        String conv = conversation(p.has("GroupType") ? Store.toInt(str(p, "GroupType")) : 1, str(p, "GroupID"), me);
        Map<String, String> v = new HashMap<String, String>();
        v.put("IsNotDisturbed", Boolean.parseBoolean(str(p, "IsNotDisturbed")) ? "1" : "0");
        String table = conv.startsWith("g") ? "chatmembers" : "chatreads";
        String key = conv.startsWith("g") ? conv.substring(1) + "/" + me : conv + "/" + me;
        if (c.store.update(table, "Key", key, v) == 0) {
            if (conv.startsWith("g")) {
                return result(false, "您已不在该群组中");
            }
            v.put("Key", key);
            v.put("LastTime", "0");
            c.store.insert(table, v);
        }
        return result(true, "");
    }

    /** Mutes or unmutes one member, or everyone (member "0"); in a created group only its holder may. */
    private static JsonObject gag(StubServer.Call c, JsonObject p, String member) {
        boolean on = Boolean.parseBoolean(str(p, "IsGag"));
        String by = employeeOf(c);
        String conv = conversation(Store.toInt(str(p, "GroupType")), str(p, "GroupID"), by);
        if (conv.startsWith("g")) {
            Map<String, String> g = c.store.find("chatgroups", "ID", conv.substring(1));
            if (g == null || !g.get("HolderID").equals(by)) {
                return result(false, "只有群主才能禁言");
            }
            Map<String, String> v = new HashMap<String, String>();
            if ("0".equals(member)) {
                v.put("IsAllGag", on ? "1" : "0");
                c.store.update("chatgroups", "ID", conv.substring(1), v);
            } else {
                v.put("IsGag", on ? "1" : "0");
                c.store.update("chatmembers", "Key", conv.substring(1) + "/" + member, v);
            }
            return result(true, "");
        }
        c.store.delete("chatgags", "Key", conv + "/" + member);
        if (on) {
            Map<String, String> v = new HashMap<String, String>();
            v.put("Key", conv + "/" + member);
            v.put("SetBy", by);
            c.store.insert("chatgags", v);
        }
        return result(true, "");
    }

    // ---- email ----

    /**
     * Receiver holds inner user ids ("12;13;", as the staff picker returns them) for flag 2, outer addresses for flag 1, both as
     * "inner|outer" for flag 3; each inner receiver and InternalCC gets the mail in the inbox.
     */
    private static String sendEmail(StubServer.Call c) {
        int flag = c.i("flag");
        String receiver = c.s("Receiver");
        String inner = flag == 2 ? receiver : flag == 3 ? receiver.substring(0, receiver.indexOf('|')) : "";
        String outer = flag == 1 ? receiver : flag == 3 ? receiver.substring(receiver.indexOf('|') + 1) : "";
        String sender = employeeOf(c);
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("ID", "");
        v.put("Subject", c.s("subject"));
        v.put("Content", c.s("content"));
        v.put("SendTime", now());
        v.put("Importance", String.valueOf(c.i("importance")));
        v.put("Sender", sender);
        v.put("InnerReceiver", inner);
        v.put("InternalCC", c.s("InternalCC"));
        v.put("OutReceiver", outer);
        v.put("AccessoriesID", String.valueOf(c.i("AccessoryId")));
        String id = c.store.insert("emails", v).get("ID");
        for (String to : (inner + ";" + c.s("InternalCC")).split(";")) {
            if (!to.trim().isEmpty() && c.store.find("emailreceipts", "Key", id + "/" + to.trim()) == null) {
                Map<String, String> r = new LinkedHashMap<String, String>();
                r.put("Key", id + "/" + to.trim());
                r.put("MessageID", id);
                r.put("UserID", to.trim());
                r.put("IsRead", "0");
                r.put("ReadTime", "");
                r.put("Deleted", "0");
                c.store.insert("emailreceipts", r);
            }
        }
        return Xml.ok("发送成功");
    }

    /** The name of the employee a user is. */
    private static String userName(Store store, String userId) {
        Map<String, String> a = store.find("accounts", "UserID", userId);
        return a == null ? "" : name(store, a.get("EmployeeID"));
    }

    private static String names(Store store, String userIds) {
        StringBuilder b = new StringBuilder();
        for (String id : userIds.split(";")) {
            if (!id.trim().isEmpty()) {
                b.append(b.length() > 0 ? ";" : "").append(userName(store, id.trim()));
            }
        }
        return b.toString();
    }

    private static final String[] IMPORTANCE = {"一般", "重要", "紧急"};

    /** One Email entry; read state as the given receipt has it (none = the sender's copy). */
    static String emailEntry(Store store, Map<String, String> e, Map<String, String> receipt) {
        Map<String, String> x = new LinkedHashMap<String, String>();
        int importance = Store.toInt(e.get("Importance"));
        x.put("ID", e.get("ID"));
        x.put("Subject", e.get("Subject"));
        x.put("Content", e.get("Content"));
        x.put("SendTime", e.get("SendTime"));
        x.put("IsRead", receipt == null || "1".equals(receipt.get("IsRead")) ? "true" : "false");
        x.put("Importance", String.valueOf(importance));
        x.put("ImportanceName", importance >= 0 && importance < IMPORTANCE.length ? IMPORTANCE[importance] : "");
        x.put("InnerReceiver", names(store, e.get("InnerReceiver")));
        x.put("InternalCC", names(store, e.get("InternalCC")));
        x.put("OutReceiver", e.get("OutReceiver"));
        x.put("Receiver", names(store, e.get("InnerReceiver")) + (e.get("OutReceiver").isEmpty() ? ""
                : (e.get("InnerReceiver").isEmpty() ? "" : ";") + e.get("OutReceiver")));
        Map<String, String> from = store.find("employees", "EmployeeID", e.get("Sender"));
        x.put("Sender", from == null ? "" : from.get("UserID")); // the user id a reply is sent to
        x.put("SenderName", name(store, e.get("Sender")));
        x.put("EmployeeID", e.get("Sender"));
        x.put("ReadTime", receipt == null ? "" : receipt.get("ReadTime"));
        x.put("AccessoriesID", e.get("AccessoriesID"));
        return Xml.entry("Email", x);
    }

    /** Inbox (the caller's receipts; only unread ones when IsNoReaded) or sent box, newest first, below the given id. */
    private static String emails(StubServer.Call c, boolean inbox) {
        String me = c.s("UserID");
        int below = c.i(inbox ? "MaxMessageId" : "MessageID");
        List<Map<String, String>> all = c.store.rows("emails");
        StringBuilder b = new StringBuilder("<Emails>");
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, String> e = all.get(i);
            if (below > 0 && Store.toInt(e.get("ID")) >= below) {
                continue;
            }
            if (inbox) {
                Map<String, String> r = c.store.find("emailreceipts", "Key", e.get("ID") + "/" + me);
                if (r != null && "0".equals(r.get("Deleted"))
                        && !("true".equalsIgnoreCase(c.s("IsNoReaded")) && "1".equals(r.get("IsRead")))) {
                    b.append(emailEntry(c.store, e, r));
                }
            } else if (employeeOf(c).equals(e.get("Sender"))) {
                b.append(emailEntry(c.store, e, null));
            }
        }
        return Xml.ok(b.append("</Emails>").toString());
    }

    private static void markEmailRead(StubServer.Call c, String id) {
        Map<String, String> v = new HashMap<String, String>();
        v.put("IsRead", "1");
        v.put("ReadTime", now());
        String key = id + "/" + c.s("UserID");
        Map<String, String> r = c.store.find("emailreceipts", "Key", key);
        if (r != null && "0".equals(r.get("IsRead"))) {
            c.store.update("emailreceipts", "Key", key, v);
        }
    }

    /** EmailDetails: the content, who has read it, no bill link (CanLink 0). Reading it marks it read. */
    private static String emailContent(StubServer.Call c) {
        Map<String, String> e = c.store.find("emails", "ID", c.s("MessageID"));
        if (e == null) {
            return Xml.fail("邮件不存在", null);
        }
        markEmailRead(c, e.get("ID"));
        StringBuilder readers = new StringBuilder();
        for (Map<String, String> r : c.store.where("emailreceipts", "MessageID", e.get("ID"))) {
            if ("1".equals(r.get("IsRead"))) {
                readers.append(readers.length() > 0 ? ";" : "").append(userName(c.store, r.get("UserID")));
            }
        }
        return Xml.ok("<Email>" + Xml.el("CanLink", 0) + Xml.el("Readers", readers)
                + ("true".equalsIgnoreCase(c.s("IsHasContent")) ? Xml.el("Content", e.get("Content")) : "")
                + "</Email>");
    }

    // ---- company SMS ----

    /** Stores one message per number in Phone (separated by ';' or ','). */
    private static String sendSms(StubServer.Call c) {
        String sender = employeeOf(c);
        int n = 0;
        for (String phone : c.s("Phone").split("[;,]")) {
            if (!phone.trim().isEmpty()) {
                Map<String, String> v = new LinkedHashMap<String, String>();
                v.put("ID", "");
                v.put("EmployeeID", sender);
                v.put("Name", phone.trim());
                v.put("Content", c.s("Value"));
                v.put("Date", now());
                v.put("Sender", name(c.store, sender));
                c.store.insert("smsmessages", v);
                n++;
            }
        }
        return n == 0 ? Xml.fail("请选择收件人", null) : Xml.ok(String.valueOf(n));
    }

    /** The caller's sent messages, newest first, below MaxMessageId (0 = from the newest). */
    private static String sms(StubServer.Call c) {
        String me = employeeOf(c);
        int below = c.i("MaxMessageId");
        List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
        List<Map<String, String>> all = c.store.where("smsmessages", "EmployeeID", me);
        for (int i = all.size() - 1; i >= 0 && mine.size() < 20; i--) {
            if (below <= 0 || Store.toInt(all.get(i).get("ID")) < below) {
                mine.add(all.get(i));
            }
        }
        return Xml.ok(mine.isEmpty() ? "" : "<Messages>" + Xml.entries("Message", mine) + "</Messages>");
    }
}
