// Stand-in for the server's web methods of the account and shell: single sign-on, password, profile, settings, cache, about, banner, sync, push, main shell, function grid, web modules, QR scan.
// ChangePassword and UpdatePersonalInfo change the accounts / employees (and heads) tables, GetDegrees lists the
// degrees table, UpLoadCompanyBanner keeps the company's banner, GetOnlineChatUrl / GetChartUrl give the web
// pages' addresses on this server, Scan looks a scanned code up among customers, devices,
// inspection points, meters and materials (GetExpressInfoByScan among parcels, WsInsScanOpenDoor opens a scanned door);
// GetAmtItems hands out the assessment base lists.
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
        m.put("GetDegrees", c -> Xml.ok("<Items>" + Xml.entries("Item", c.store.rows("degrees")) + "</Items>"));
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
        // a scanned parcel code: RR with the ExpressInfo of that parcel number, no Tag for a parcel not entered yet
        m.put("GetExpressInfoByScan", c -> {
            Map<String, String> parcel = c.store.find("express", "ExpressNo", c.s("Code").trim());
            return Xml.ok(parcel == null ? null : Xml.entry("ExpressInfo", parcel));
        });
        // a scanned door code: the door DoorNumber at IPAddress:Port (the doors' _Address, empty for this stand-in as
        // the app reached it) opens as a remote opening does
        m.put("WsInsScanOpenDoor", c -> {
            Map<String, String> door = c.store.find("doors", "Number", c.s("DoorNumber"));
            String address = door == null || door.get("_Address").isEmpty() ? c.host : door.get("_Address");
            return door != null && !address.equals(c.s("IPAddress") + ":" + c.s("Port")) ? Xml.fail("门禁地址不符", null)
                    : StubServer.HANDLERS.get("RemoteOpenDoor").handle(c);
        });
        m.put("GetAmtItems", AccountHandlers::amtItems);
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

    /**
     * A ScanEntity (<Data>) for the scanned code, by what the code is found on: a customer's client code (code type 5),
     * a device's number (1), an inspection point's code (2), a meter box's scan code (3), a meter's number (4) or a
     * material's bar code (6, the code comes back as an Item/BarCode).
     */
    private static String scan(StubServer.Call c) {
        String code = c.s("Code");
        StringBuilder b = new StringBuilder("<Data>").append(Xml.el("BusinessType", 0)).append(Xml.el("ScanCode", code));
        Map<String, String> r;
        if ((r = c.store.find("customers", "ClientCode", code)) != null) {
            b.append(Xml.el("CodeType", 5)).append(Xml.el("CustomerID", r.get("ID"))).append(Xml.el("CustomerName", r.get("M")))
                    .append(Xml.el("CustomerPhone", r.get("P"))).append(Xml.el("CustomerMobile", r.get("Mobile")))
                    .append(Xml.el("CustomerOrg", r.get("OrgName"))).append(Xml.el("ClientCode", r.get("ClientCode")))
                    .append(Xml.el("CustomerType", r.get("CustomerType"))).append(Xml.el("Sex", r.get("Sex")))
                    .append(Xml.el("Address", r.get("Address")));
        } else if ((r = c.store.find("devices", "Number", code)) != null) {
            b.append(Xml.el("CodeType", 1));
            for (String k : new String[] {"DeviceID", "DeviceName", "Number", "DeviceType", "RunStatus", "Employee",
                    "Organization", "LimitYear", "LastCheckDate", "InstallUnit", "Address"}) {
                b.append(Xml.el(k, r.get(k)));
            }
        } else if ((r = c.store.find("inspectionpoints", "No", code)) != null) {
            b.append(Xml.el("CodeType", 2)).append(Xml.el("PointID", r.get("PID"))).append(Xml.el("PointName", r.get("PN")))
                    .append(Xml.el("Number", r.get("No"))).append(Xml.el("Address", r.get("AD")))
                    .append(Xml.el("Longitude", r.get("LNG"))).append(Xml.el("Latitude", r.get("LAT")));
        } else if (c.store.find("meters", "BoxScanCode", code) != null) {
            b.append(Xml.el("CodeType", 3));
        } else if (c.store.find("meters", "No", code) != null) {
            b.append(Xml.el("CodeType", 4));
        } else if (c.store.find("entity642", "BarCode", code) != null) {
            b.append(Xml.el("CodeType", 6)).append("<Item>").append(Xml.el("BarCode", code)).append("</Item>");
        } else {
            return Xml.fail("未找到相关数据", null);
        }
        return Xml.ok(b.append("</Data>").toString());
    }

    /**
     * The assessment base lists, raw (no ResponseResult): Datas{Items of Item{ID, Name, Target} the check items
     * (checktypes, checked on organisations: Target 0), DItems of Item{Name, ItemID} their no-pass
     * descriptions (simple-xml reads the inline NoPassDesc entries by their root name Item),
     * VItem of Item{ID, Name} the natures}.
     */
    private static String amtItems(StubServer.Call c) {
        StringBuilder b = new StringBuilder("<Datas><Items>");
        Map<String, String> items = new LinkedHashMap<String, String>();
        for (Map<String, String> t : c.store.rows("checktypes")) {
            items.put(t.get("CheckTypeID"), t.get("CheckTypeName"));
        }
        for (Map.Entry<String, String> e : items.entrySet()) {
            b.append("<Item>").append(Xml.el("ID", e.getKey())).append(Xml.el("Name", e.getValue()))
                    .append(Xml.el("Target", 0)).append("</Item>");
        }
        b.append("</Items><DItems>");
        for (Map<String, String> d : c.store.where("examinedict", "_Kind", "NoPassDesc")) {
            b.append("<Item>").append(Xml.el("Name", d.get("Name"))).append(Xml.el("ItemID", d.get("ItemID"))).append("</Item>");
        }
        b.append("</DItems><VItem>");
        for (Map<String, String> n : c.store.where("examinedict", "_Kind", "Nature")) {
            b.append("<Item>").append(Xml.el("ID", n.get("ID"))).append(Xml.el("Name", n.get("Name"))).append("</Item>");
        }
        return b.append("</VItem></Datas>").toString();
    }
}
