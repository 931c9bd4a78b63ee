// Stand-in for the server's web methods of the account and shell: single sign-on, password, profile, settings, cache, about, banner, sync, push, main shell, function grid, web modules, QR scan.
// ChangePassword and UpdatePersonalInfo change the accounts / employees (and heads) tables, GetDegrees lists the
// degrees table, UpLoadCompanyBanner keeps the company's banner, GetOnlineChatUrl / GetChartUrl give the web
// pages' addresses on this server, Scan looks a scanned code up among the customers (code type 5).
package jeez.stubserver;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class AccountHandlers {

    private AccountHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
        m.put("ChangePassword", AccountHandlers::changePassword);
        m.put("UpdatePersonalInfo", AccountHandlers::updatePersonalInfo);
        m.put("GetDegrees", c -> Xml.ok(Xml.entries("Item", c.store.rows("degrees"))));
        m.put("UpLoadCompanyBanner", c -> {
            Map<String, String> set = new LinkedHashMap<String, String>();
            set.put("Banner", c.s("Value"));
            return c.store.update("companies", "CompanyNumber", c.s("CompanyNumber"), set) == 0
                    ? Xml.fail("公司代码" + c.s("CompanyNumber") + "不存在", null) : Xml.ok(null);
        });
        // the housekeeper chat and the management cockpit pages; the app turns "-deviceType" into a parameter
        m.put("GetOnlineChatUrl", c -> Xml.ok(page(c, "/JeezWeb/OnlineChat/Index.aspx")));
        m.put("GetChartUrl", c -> Xml.ok(page(c, "/JeezWeb/Chart/Index.aspx")));
        m.put("Scan", AccountHandlers::scan);
    }

    private static String page(StubServer.Call c, String path) {
        return "http://" + c.host + path + "?DbName=" + c.s("DbName") + "&UserID=" + c.s("UserID") + "-deviceType=android";
    }

    private static Map<String, String> account(StubServer.Call c) {
        for (Map<String, String> a : c.store.where("accounts", "UserID", c.s("UserID"))) {
            if (a.get("DbName").equalsIgnoreCase(c.s("DbName"))) {
                return a;
            }
        }
        return null;
    }

    private static String changePassword(StubServer.Call c) {
        Map<String, String> a = account(c);
        if (a == null) {
            return Xml.fail("用户不存在", null);
        }
        if (!a.get("Password").equals(c.s("OldPassword"))) {
            return Xml.fail("原密码不正确", null);
        }
        Map<String, String> set = new LinkedHashMap<String, String>();
        set.put("Password", c.s("NewPassword"));
        c.store.update("accounts", "UserID", a.get("UserID"), set);
        return Xml.ok(null);
    }

    /** Param is a <User> with the employee's contact fields, and the new head photo when IsChangeHead is 1. */
    private static String updatePersonalInfo(StubServer.Call c) throws Exception {
        Map<String, String> a = account(c);
        if (a == null) {
            return Xml.fail("用户不存在", null);
        }
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(c.s("Param").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Map<String, String> sent = new LinkedHashMap<String, String>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                sent.put(n.getNodeName(), n.getTextContent());
            }
        }
        Map<String, String> set = new LinkedHashMap<String, String>();
        for (String k : new String[] {"Email", "Phone", "Mobile", "Birthday", "NativePlace", "Address"}) {
            if (sent.containsKey(k)) {
                set.put(k, sent.get(k));
            }
        }
        c.store.update("employees", "EmployeeID", a.get("EmployeeID"), set);
        if ("1".equals(sent.get("IsChangeHead"))) {
            Map<String, String> head = new LinkedHashMap<String, String>();
            head.put("EmployeeID", a.get("EmployeeID"));
            head.put("PicData", sent.get("Head"));
            head.put("UpdateTime", String.valueOf(Store.now()));
            if (c.store.update("heads", "EmployeeID", a.get("EmployeeID"), head) == 0) {
                c.store.insert("heads", head);
            }
        }
        return Xml.ok(null);
    }

    /** A ScanEntity (<Data>) for the scanned code: a customer's client code gives code type 5. */
    private static String scan(StubServer.Call c) {
        Map<String, String> cu = c.store.find("customers", "ClientCode", c.s("Code"));
        if (cu == null) {
            return Xml.fail("未找到相关数据", null);
        }
        return Xml.ok("<Data>" + Xml.el("BusinessType", 0) + Xml.el("ScanCode", c.s("Code")) + Xml.el("CodeType", 5)
                + Xml.el("CustomerID", cu.get("ID")) + Xml.el("CustomerName", cu.get("M"))
                + Xml.el("CustomerPhone", cu.get("P")) + Xml.el("CustomerMobile", cu.get("Mobile"))
                + Xml.el("CustomerOrg", cu.get("OrgName")) + Xml.el("ClientCode", cu.get("ClientCode"))
                + Xml.el("CustomerType", cu.get("CustomerType")) + Xml.el("Sex", cu.get("Sex"))
                + Xml.el("Address", cu.get("Address")) + "</Data>");
    }
}
