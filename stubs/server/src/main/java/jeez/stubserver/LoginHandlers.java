// Stand-in for the server's start, login and main-screen web methods of JeezPmsPDAService.asmx:
// Login, MobileLogin, SDKLogin (single sign-on by employee number), GetStatus, CheckUpdateForAndroid,
// DownloadSoftUpgradeAndroid (the build file data/JeezMSP.apk in chunks), UpdateLoginActiveState,
// Save/StopNotificationUserInfo, GetNewHead, GetNewHead2, GetPersionnelRelation, GetExternalConfiguration,
// GetCompanyBanner. Accounts come from the accounts table, the user's details from employees,
// the login SysProfile from the sysprofile table plus the account's Right list.
package jeez.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class LoginHandlers {

    private LoginHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
        m.put("Login", LoginHandlers::login);
        m.put("MobileLogin", c -> userLogin(c, c.s("UserName")));
        m.put("SDKLogin", LoginHandlers::sdkLogin);
        m.put("GetStatus", c -> "1");
        // whether one-key (flash) login is switched on for the database: "0" is off
        m.put("CheckFlashProfileOpen", c -> Xml.ok("<Data>" + Xml.el("Conten", c.store.setting("FlashLogin")) + "</Data>"));
        m.put("CheckUpdateForAndroid", LoginHandlers::checkUpdate);
        m.put("DownloadSoftUpgradeAndroid", LoginHandlers::downloadUpgrade);
        m.put("UpdateLoginActiveState", LoginHandlers::activeState);
        m.put("SaveNotificationUserInfo", LoginHandlers::saveNotificationUser);
        m.put("StopNotificationUserInfo", c -> {
            c.store.delete("notificationusers", "UserID", c.s("UserID"));
            return Xml.ok(null);
        });
        m.put("GetNewHead", LoginHandlers::newHead);
        m.put("GetNewHead2", LoginHandlers::newHead2);
        m.put("GetPersionnelRelation", c -> {
            Map<String, String> a = c.store.find("accounts", "UserID", c.s("UserID"));
            return Xml.ok("<Data>" + Xml.el("Conten", a != null && "1".equals(a.get("Relation"))) + "</Data>");
        });
        m.put("GetExternalConfiguration", c -> Xml.ok("<Data><Content>"
                + Xml.entries("Item", c.store.rows("externalconfig")) + "</Content>"
                + Xml.el("Count", c.store.rows("externalconfig").size()) + "</Data>"));
        m.put("GetCompanyBanner", c -> {
            Map<String, String> co = c.store.find("companies", "CompanyNumber", c.s("CompanyNumber"));
            return co == null || co.get("Banner").isEmpty() ? Xml.fail("没有设置公司图片", null) : Xml.ok(co.get("Banner"));
        });
    }

    /** The account of a database and user name, checked like the Login method: null when none. */
    private static Map<String, String> account(StubServer.Call c, String userName) {
        for (Map<String, String> a : c.store.where("accounts", "DbName", c.s("DbName"))) {
            if (a.get("UserName").equalsIgnoreCase(userName)) {
                return a;
            }
        }
        return null;
    }

    private static boolean knownDb(StubServer.Call c) {
        return c.store.find("companies", "DbNumber", c.s("DbName")) != null;
    }

    /** Raw int: the user id, -1 unknown database, -2 unknown user name, -3 wrong password. */
    private static String login(StubServer.Call c) {
        if (!knownDb(c)) {
            return "-1";
        }
        Map<String, String> a = account(c, c.s("UserName"));
        if (a == null) {
            return "-2";
        }
        return a.get("Password").equals(c.s("Password")) ? a.get("UserID") : "-3";
    }

    /** ResponseResult with the UserLogin (<Login>) payload, or the reason the login was refused. */
    private static String userLogin(StubServer.Call c, String userName) {
        if (!knownDb(c)) {
            return Xml.fail("账套" + c.s("DbName") + "不存在", null);
        }
        Map<String, String> a = account(c, userName);
        if (a == null) {
            return Xml.fail("用户名不存在", null);
        }
        if (!a.get("Password").equals(c.s("Password"))) {
            return Xml.fail("密码错误", null);
        }
        return loginInfo(c, a);
    }

    /**
     * Single sign-on from the host app, which has already signed the user in: the account of the database whose
     * employee has the EmployeeNumber, without a password.
     */
    private static String sdkLogin(StubServer.Call c) {
        if (!knownDb(c)) {
            return Xml.fail("账套" + c.s("DbName") + "不存在", null);
        }
        Map<String, String> e = c.store.find("employees", "Number", c.s("EmployeeNumber"));
        if (e != null) {
            for (Map<String, String> a : c.store.where("accounts", "DbName", c.s("DbName"))) {
                if (a.get("EmployeeID").equals(e.get("EmployeeID"))) {
                    return loginInfo(c, a);
                }
            }
        }
        return Xml.fail("员工编号" + c.s("EmployeeNumber") + "没有对应的用户", null);
    }

    private static String loginInfo(StubServer.Call c, Map<String, String> a) {
        Map<String, String> e = c.store.find("employees", "EmployeeID", a.get("EmployeeID"));
        if (e == null) {
            e = new HashMap<String, String>();
        }
        StringBuilder b = new StringBuilder("<Login><User>");
        b.append(Xml.el("UserID", a.get("UserID"))).append(Xml.el("Name", e.get("Name")))
                .append(Xml.el("Phone", e.get("Phone"))).append(Xml.el("EmployeeID", a.get("EmployeeID")))
                .append(Xml.el("DepartmentID", e.get("ID"))).append(Xml.el("DeptName", e.get("DeptName")))
                .append(Xml.el("Mobile", e.get("Mobile"))).append(Xml.el("GangWei", e.get("Gangwei")))
                .append(Xml.el("Email", e.get("Email"))).append(Xml.el("Degree", e.get("Culture")))
                .append(Xml.el("Birthday", e.get("Birthday"))).append(Xml.el("NativePlace", e.get("NativePlace")))
                .append(Xml.el("Address", e.get("Address"))).append(Xml.el("RoleID", a.get("RoleID")))
                .append(Xml.el("ClientID", a.get("ClientID"))).append(Xml.el("EmployeeNumber", e.get("Number")))
                .append(Xml.el("OrgID", e.get("OrgID"))).append(Xml.el("OrgName", e.get("OrgName")))
                .append(Xml.el("Ekey", a.get("Ekey"))) // the door key: the side menu offers 开门 to its holders
                .append("</User><SysProfile>");
        for (Map<String, String> p : c.store.rows("sysprofile")) {
            b.append(Xml.el(p.get("Name"), p.get("Value")));
        }
        b.append(Xml.el("Right", a.get("Right"))).append("</SysProfile><UIRight>")
                .append(Xml.el("HasService", "1".equals(a.get("HasService"))))
                .append(Xml.el("HasTollModule", "1".equals(a.get("HasTollModule"))))
                .append(Xml.entries("Item", c.store.where("uirights", "_UserID", a.get("UserID"))))
                .append("</UIRight>")
                .append(Xml.el("IntercomUrl", "http://" + c.host + "/jeezweb/jeezintercomservice.asmx"))
                .append(Xml.el("TimeStamp", c.store.setting("TimeStamp")))
                .append(Xml.el("IsUpgrade", newer(c.store.setting("AppReleaseTime"), c.s("lastDate"))))
                .append("</Login>");
        return Xml.ok(b.toString());
    }

    /** True when the release time is later than the client's time; both compared by their digits. */
    private static boolean newer(String release, String clientTime) {
        String r = release.replaceAll("\\D", "");
        String t = clientTime.replaceAll("\\D", "");
        if (r.isEmpty() || t.isEmpty()) {
            return false;
        }
        int n = Math.min(r.length(), t.length());
        return r.substring(0, n).compareTo(t.substring(0, n)) > 0;
    }

    /** Raw "1" when a newer app build than the client's lastTime is on the server, else "0". */
    private static String checkUpdate(StubServer.Call c) {
        return newer(c.store.setting("AppReleaseTime"), c.s("lastTime")) ? "1" : "0";
    }

    /** The bytes of a download chunk. */
    private static final int CHUNK = 512000;

    /**
     * Raw SoftwareUpgrade: the chunk of the build file that starts at Offset (base64), the next offset and the file's
     * size; raw "0" once Offset is past the end.
     */
    private static String downloadUpgrade(StubServer.Call c) throws IOException {
        byte[] build = Files.readAllBytes(new File(c.store.dir, "JeezMSP.apk").toPath());
        long offset = Long.parseLong(c.s("Offset").isEmpty() ? "0" : c.s("Offset"));
        if (offset >= build.length) {
            return "0";
        }
        int end = (int) Math.min(build.length, offset + CHUNK);
        return "<SoftwareUpgrade>" + Xml.el("File", Base64.getEncoder().encodeToString(
                Arrays.copyOfRange(build, (int) offset, end))) + Xml.el("Offset", end)
                + Xml.el("Size", build.length) + "</SoftwareUpgrade>";
    }

    private static String activeState(StubServer.Call c) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("ClientID", c.s("ClientID"));
        row.put("IsLogin", c.s("isLogin"));
        row.put("Time", String.valueOf(Store.now()));
        if (c.store.update("activestate", "ClientID", c.s("ClientID"), row) == 0) {
            c.store.insert("activestate", row);
        }
        return Xml.ok(null);
    }

    private static String saveNotificationUser(StubServer.Call c) {
        Map<String, String> row = new HashMap<String, String>();
        for (String k : new String[] {"UserID", "ChannelID", "NotiUserID", "DeviceType", "PushChannelID"}) {
            row.put(k, c.s(k));
        }
        c.store.delete("notificationusers", "UserID", c.s("UserID"));
        c.store.insert("notificationusers", row);
        return Xml.ok(null);
    }

    /** Raw Head (<Data>): the photo stored as the accessory AccessoriesID (heads table), empty when there is none. */
    private static String newHead2(StubServer.Call c) {
        Map<String, String> h = c.store.find("heads", "AccessoriesID", c.s("AccessoriesID"));
        return "<Data>" + Xml.el("UpdateTime", h == null ? c.s("UpdateTime") : h.get("UpdateTime"))
                + Xml.el("PicData", h == null ? "" : h.get("PicData")) + "</Data>";
    }

    /** Raw Head (<Data>): the employee's stored photo (heads table) and sex. */
    private static String newHead(StubServer.Call c) {
        Map<String, String> e = c.store.find("employees", "EmployeeID", c.s("EmployeeID"));
        Map<String, String> h = c.store.find("heads", "EmployeeID", c.s("EmployeeID"));
        return "<Data>" + Xml.el("UpdateTime", h == null ? c.s("UpdateTime") : h.get("UpdateTime"))
                + Xml.el("PicData", h == null ? "" : h.get("PicData"))
                + Xml.el("SexID", e == null ? "0" : e.get("Sex")) + "</Data>";
    }
}
