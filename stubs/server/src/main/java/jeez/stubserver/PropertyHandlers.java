// Stand-in for the server's web methods of the property and money modules: stock-take, requisition, assessment, renovation, acceptance checks, sales leads, work log, warranty, plans, parcels, customers, business units, collections (scan payments of prepayments and deposits), doors, GPS.
// Data: stubs/server/data (communities, businessunits, customers' arrears and prepay, cjplans/cjrecords/cjissues,
// fitments, checktypes, express, doors, merchants/traderecords, whschemes/whinventory/whstock, entity644 warehouses,
// entity642 materials, entitytypes for GetTypeByEntity, legacy* warranty lists, tollitems/foredue/tollaccounts/scanpays
// for scan collection, cjissuehistory/cjcheckitems/problemtypes for acceptance checks, planmanage/planmanagetasks for
// plan completion).
// A new workflow bill (work log, sales lead, plan completion, renovation, assessment, requisition,
// warranty) is kept in the propbills table as the XML the app sent, and filed into its workflow
// (ApprovalHandlers.submit), so the work lists and the form's "list" button show it.
package jeez.stubserver;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

final class PropertyHandlers {

    private PropertyHandlers() {
    }

    static void register(Map<String, StubServer.Handler> m) {
        bill(m, "AddNewLogs", 2270950, "工作日志", "RZ");
        bill(m, "CreatePreCust", 2270362, "商机管理", "SJ");
        bill(m, "AddPlanCompletion", 2274370, "计划完成", "JH");
        bill(m, "AddFitmentRequest", 2273125, "装修巡查", "ZX");
        bill(m, "DailyAmtCheckMobile", 2271976, "考核检查", "KH");
        // A rectified or re-checked assessment (Datas of Data with its ID): the stored bill takes the new data.
        m.put("CreateAndHandleExamineCheck", c -> {
            Matcher id = Pattern.compile("<ID>(\\d+)</ID>").matcher(c.s("Value"));
            return id.find() && c.store.update("propbills", "ID", id.group(1),
                    java.util.Collections.singletonMap("Value", c.s("Value"))) > 0 ? Xml.ok(null) : Xml.fail("单据不存在", null);
        });
        // CheckGroups of CheckGroup{CheckGroupID, CheckGroupName, CheckTypes of CheckType}: the organisation's (Value) items.
        m.put("GetCheckTypeByOrg", c -> {
            Map<String, StringBuilder> groups = new LinkedHashMap<String, StringBuilder>();
            for (Map<String, String> t : c.store.where("checktypes", "OrgID", c.s("Value"))) {
                StringBuilder g = groups.get(t.get("CheckGroupID"));
                if (g == null) {
                    g = new StringBuilder("<CheckGroup>").append(Xml.el("CheckGroupID", t.get("CheckGroupID")))
                            .append(Xml.el("CheckGroupName", t.get("CheckGroupName"))).append("<CheckTypes>");
                    groups.put(t.get("CheckGroupID"), g);
                }
                g.append("<CheckType>").append(Xml.el("CheckTypeID", t.get("CheckTypeID")))
                        .append(Xml.el("CheckTypeName", t.get("CheckTypeName"))).append(Xml.el("Standard", t.get("Standard")))
                        .append(Xml.el("TotalScore", t.get("TotalScore"))).append("</CheckType>");
            }
            StringBuilder b = new StringBuilder("<CheckGroups>");
            for (StringBuilder g : groups.values()) {
                b.append(g).append("</CheckTypes></CheckGroup>");
            }
            return Xml.ok(b.append("</CheckGroups>").toString());
        });
        m.put("GetQualityLevel", c -> Xml.ok("<Items>" + Xml.entries("Item", c.store.where("examinebase", "_Kind", "QualityLevel")) + "</Items>"));
        m.put("GetReformType", c -> Xml.ok("<Items>" + Xml.entries("Item", c.store.where("examinebase", "_Kind", "ReformType")) + "</Items>"));
        bill(m, "CreateWareHouseBill", 648, "领料单", "LL");
        bill(m, "CreateLegacyBill", 2271944, "房屋保修", "BX");
        // LegacyBaseBean: Data{LegacyMode, HouseStatus, Level, LegacyStatus, LegacyCheck} of Item{ID, Name}.
        m.put("GetBaseInfoForLegacy", c -> {
            StringBuilder b = new StringBuilder("<Data>");
            for (String kind : new String[] {"LegacyMode", "HouseStatus", "Level", "LegacyStatus", "LegacyCheck"}) {
                b.append('<').append(kind).append('>').append(Xml.entries("Item", c.store.where("legacybase", "_Kind", kind)))
                        .append("</").append(kind).append('>');
            }
            return Xml.ok(b.append("</Data>").toString());
        });
        // LegacyItemsbean: Items of Item{ID, Name, Limit, SafePeriod}, the warranty project items.
        m.put("GetLegacyItem", c -> Xml.ok("<Items>" + Xml.entries("Item", c.store.rows("legacyitems")) + "</Items>"));
        // LegacyAreasbean: Items of Item{ID, Name, OrgID, BuildDate, EmployeeID}, the public areas.
        m.put("GetLegacyArea", c -> Xml.ok("<Items>" + Xml.entries("Item", c.store.rows("legacyareas")) + "</Items>"));
        // LegacyConstructUnitsbean: Items of Item{ID, Name}; with a JSON Value {itemId, buildId or areaId} only the
        // units answering for that item there, without one all units.
        m.put("GetConstructUnit", c -> {
            String f = c.s("Value");
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            for (Map<String, String> u : c.store.rows("legacyunits")) {
                if (f.trim().isEmpty() || inList(u.get("_ItemIDs"), json(f, "itemId"))
                        && (json(f, "areaId").isEmpty() ? inList(u.get("_BuildIDs"), json(f, "buildId"))
                        : inList(u.get("_AreaIDs"), json(f, "areaId")))) {
                    found.add(u);
                }
            }
            return Xml.ok("<Items>" + Xml.entries("Item", found) + "</Items>");
        });
        // CommonItems: Items of Item{ID, Name, Number}, the type list of the entity.
        m.put("GetTypeByEntity", c -> Xml.ok("<Items>"
                + Xml.entries("Item", c.store.where("entitytypes", "_EntityID", c.s("EntityID"))) + "</Items>"));
        m.put("GetOrgListAndCommunityList", PropertyHandlers::orgsAndCommunities);
        m.put("GetCustomers_V2", PropertyHandlers::customers);
        // Data{Items{Item...}}: the rooms the customer owns, lives in or rents.
        m.put("GetHousesByCustomerID", c -> {
            StringBuilder b = new StringBuilder("<Data><Items>");
            for (Map<String, String> r : c.store.rows("rooms")) {
                if (ofCustomer(r, c.s("Value"))) {
                    b.append("<Item>").append(Xml.el("ID", r.get("ID"))).append(Xml.el("Name", r.get("Number")))
                            .append(Xml.el("Number", r.get("Number"))).append(Xml.el("Amount", money(c.store.where("arrears", "HouseID", r.get("ID")).stream()
                                    .filter(a -> "0".equals(a.get("Paid"))).mapToDouble(a -> Double.parseDouble(a.get("Amount")))
                                    .sum()))).append("</Item>");
                }
            }
            return Xml.ok(b.append("</Items></Data>").toString());
        });
        // Items of Item (business units), paged by ID above Value; an empty page ends the download.
        m.put("GetRelatedOrgAndGroupByPage", c -> Xml.ok("<Items>"
                + Xml.entries("Item", BaseDataHandlers.page(c.store.rows("businessunits"), "ID", c.i("Value"))) + "</Items>"));
        // The customer's unpaid charges in total, a plain decimal.
        m.put("GetLateFeeAmount", c -> Xml.ok(money(c.store.where("arrears", "CustomerID", c.s("Value")).stream()
                .filter(r -> "0".equals(r.get("Paid"))).mapToDouble(r -> Double.parseDouble(r.get("Amount"))).sum())));
        // ProtestServiceCount: Data{ServiceCount, ProtestCount}, the customer's (Value) service requests (506) and
        // complaints (510) among the service bills.
        m.put("GetProtestAndServiceCount", c -> {
            List<Map<String, String>> bills = c.store.where("servicebills", "CustomerID", c.s("Value"));
            return Xml.ok("<Data>" + Xml.el("ProtestCount", bills.stream().filter(b -> "510".equals(b.get("EntityID"))).count())
                    + Xml.el("ServiceCount", bills.stream().filter(b -> "506".equals(b.get("EntityID"))).count()) + "</Data>");
        });
        // CustomerServiceBill / CustomerProtestBill: Data{Bills of Bill}, the customer's (Value) service requests /
        // complaints as the card lists them, newest first, a page at a time below the TempID MaxID (0: the first page).
        m.put("GetCustomerServiceBill", c -> customerBills(c, "506", "RecTime", "DealCase", "已完工"));
        m.put("GetProtestBill", c -> customerBills(c, "510", "ProtestTime", "Content", "已处理"));
        // ServiceBillDetail / ProtestBillDetail: the kept dispatch / complaint Value as the card's bill opens it, the
        // form's fields under the detail's names; a complaint is handled (IsHandle) once it has its Process.
        m.put("GetServiceBillDetail", c -> {
            Map<String, String> b = c.store.find("servicebills", "ID", c.s("Value"));
            if (b == null || !"506".equals(b.get("EntityID"))) {
                return Xml.fail("没有找到报修单", null);
            }
            Element d = ServiceHandlers.parse(b.get("Value"));
            return Xml.ok("<Data><BaseInfo>" + Xml.el("ID", b.get("ID")) + Xml.el("BillNo", b.get("BillNo"))
                    + Xml.el("PaiTime", b.get("Time")) + named(d, "CustomerNumber", "CustomerNumber", "CustomerName",
                    "CustomerName", "HouseNumber", "HouseNumber", "ServiceType", "TypeName",
                    "Contact", "Contact", "ContactPhone", "ContactPhone", "OrderTime", "AppointmentTime", "ReceiveTime",
                    "Date", "Content", "DealCase", "Desc", "Description")
                    + Xml.el("LargeType", largeTypeName(c.store, ServiceHandlers.text(d, "TypeID"))) + "</BaseInfo><OtherInfo>" + named(d, "StartTime",
                    "StartDate", "EndTime", "EndDate", "DoneServict", "DoneServict", "Result", "Result", "OtherAmount",
                    "LabourCost") + "</OtherInfo></Data>");
        });
        m.put("GetProtestBillDetail", c -> {
            Map<String, String> b = c.store.find("servicebills", "ID", c.s("Value"));
            if (b == null || !"510".equals(b.get("EntityID"))) {
                return Xml.fail("没有找到投诉单", null);
            }
            Element d = ServiceHandlers.parse(b.get("Value"));
            boolean handled = !ServiceHandlers.text(d, "Process").trim().isEmpty();
            return Xml.ok("<Data>" + Xml.el("ID", b.get("ID")) + Xml.el("BillNo", b.get("BillNo"))
                    + named(d, "ProtestTime", "Date", "CustomerNumber", "CustomerNumber", "CustomerName", "Customer",
                    "HouseNumber", "House", "ContactPhone", "Phone", "ReqTime", "ReqDate", "Content", "Content", "Desc",
                    "Description") + Xml.el("IsHandle", handled ? 1 : 0) + (handled ? "<Items><Item>"
                    + named(d, "Improve", "Opinion", "ResolvedDescription", "Process") + "</Item></Items>" : "") + "</Data>");
        });
        // FeeBeforeBean: the customer's prepayments (PreAmount) and deposits (ForeAmount).
        m.put("GetPreAndForePayAmount", c -> Xml.ok("<Result>" + Xml.el("Flag", 1)
                + Xml.el("PreAmount", money(paid(c.store, c.s("CustomerId"), "Pre")))
                + Xml.el("ForeAmount", money(paid(c.store, c.s("CustomerId"), "Fore"))) + "</Result>"));
        // Scan collection is open to the customers of an organisation with a collection account: Tag 1.
        m.put("QueryTollFeeCanPay", c -> {
            Map<String, String> t = c.store.find("customers", "ID", c.s("CustomerID"));
            return t != null && c.store.find("tollaccounts", "OrgID", t.get("OrgID")) != null ? Xml.ok("1")
                    : Xml.fail("客户所在组织机构没有设置收款账号，不能进行扫码收款操作", "0");
        });
        // TypeListsBean: Result{Items of Item{ID, Name}}, the charge items paid ahead by the month.
        m.put("GetCustomerTollItem", c -> {
            StringBuilder b = new StringBuilder("<Result><Items>");
            for (Map<String, String> t : c.store.where("tollitems", "Kind", "Pre")) {
                b.append("<Item>").append(Xml.el("ID", t.get("ID"))).append(Xml.el("Name", t.get("Name"))).append("</Item>");
            }
            return Xml.ok(b.append("</Items></Result>").toString());
        });
        // MonthRuleBean: Data{BeginDate (yyyy-MM, the month after the room's last charge), Month (the choices)}.
        m.put("GetPreMonthRule", c -> {
            String last = "";
            for (Map<String, String> a : c.store.where("arrears", "HouseID", c.s("HouseID"))) {
                last = a.get("Period").compareTo(last) > 0 ? a.get("Period") : last;
            }
            String begin = last.isEmpty() ? "" : java.time.YearMonth.parse(last).plusMonths(1).toString();
            return Xml.ok("<Data>" + Xml.el("BeginDate", begin) + Xml.el("Month", "1,3,6,12") + "</Data>");
        });
        // ShouldAmount: Result{Amount, TollItemID}, the item's monthly price times MonthCount.
        m.put("GetPreShouldAmount", c -> Xml.ok("<Result>" + shouldAmount(c, c.s("TollItemId")) + "</Result>"));
        m.put("GetPreShouldAmountBatch", c -> {
            StringBuilder b = new StringBuilder("<Result><Items>");
            for (String id : c.s("TollItemIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    b.append("<Item>").append(shouldAmount(c, id.trim())).append("</Item>");
                }
            }
            return Xml.ok(b.append("</Items></Result>").toString());
        });
        // ForeListBean: Result{Items of Item{ID (the due row), Name, Amount}}, the deposits the room (0: every room of
        // the customer) must hold and has not paid; none: no Tag.
        m.put("GetForeTollItem", c -> {
            StringBuilder b = new StringBuilder("<Result><Items>");
            for (Map<String, String> d : c.store.rows("foredue")) {
                Map<String, String> room = c.store.find("rooms", "ID", d.get("HouseID"));
                Map<String, String> item = c.store.find("tollitems", "ID", d.get("TollItemID"));
                if (room != null && ofCustomer(room, c.s("CustomerId")) && matches(c.s("HouseId"), room.get("ID"))
                        && !foreHeld(c.store, d)) {
                    b.append("<Item>").append(Xml.el("ID", d.get("ID")))
                            .append(Xml.el("Name", (c.i("HouseId") == 0 ? room.get("Number") + " " : "") + item.get("Name")))
                            .append(Xml.el("Amount", item.get("Price"))).append("</Item>");
                }
            }
            return b.length() == "<Result><Items>".length() ? Xml.ok(null) : Xml.ok(b.append("</Items></Result>").toString());
        });
        // A scan payment of the customer's unpaid charges BillNOs (GetLateFee's bill numbers, comma-separated): a paid
        // order marks them paid; answers the order's FeeCodeBean.
        m.put("SubmitWftScanPay", c -> {
            if (c.s("BillNOs").trim().isEmpty()) {
                return Xml.fail("请选择收费项目", null);
            }
            Map<String, String> o = order(c, "Toll");
            for (String no : "1".equals(o.get("PayStatus")) ? c.s("BillNOs").split(",") : new String[0]) {
                c.store.update("arrears", "ID", String.valueOf(Store.toInt(no.trim().replaceAll("\\D", ""))),
                        java.util.Collections.singletonMap("Paid", "1"));
            }
            c.store.insert("scanpays", o);
            return Xml.ok(payCode(o));
        });
        m.put("SubmitWftScanPrePay", c -> scanPay(c, "Pre"));
        m.put("SubmitForeJnlPay", c -> scanPay(c, "Fore"));
        // FeeCodeBean of the order OrderNo.
        m.put("QueryWftScanPay", c -> {
            Map<String, String> o = c.store.find("scanpays", "OrderNo", c.s("OrderNo"));
            return o == null ? Xml.fail("订单不存在", null) : Xml.ok(payCode(o));
        });
        // FeeBeforeLists: Items of Item{TollItemName, HouseNumber, BalanceAmount}, the prepaid balance by item and room.
        m.put("GetPrepaidDetails", c -> {
            Map<String, Double> sums = new LinkedHashMap<String, Double>();
            for (Map<String, String> p : c.store.where("prepay", "CustomerID", c.s("CustomerID"))) {
                if ("Pre".equals(p.get("Kind"))) {
                    sums.merge(p.get("TollItem") + "\t" + p.get("HouseID"), Double.parseDouble(p.get("Amount")), Double::sum);
                }
            }
            StringBuilder b = new StringBuilder("<Items>");
            for (Map.Entry<String, Double> e : sums.entrySet()) {
                Map<String, String> room = c.store.find("rooms", "ID", e.getKey().split("\t")[1]);
                b.append("<Item>").append(Xml.el("TollItemName", e.getKey().split("\t")[0]))
                        .append(Xml.el("HouseNumber", room == null ? "" : room.get("Number")))
                        .append(Xml.el("BalanceAmount", money(e.getValue()))).append("</Item>");
            }
            return Xml.ok(b.append("</Items>").toString());
        });
        // FamilyMembers: the other people living in the customer's rooms.
        // FeeListBean: Result{List of FeeItem, TotalAmount, TotalLatefee, TotalBaseAmount}, the customer's unpaid
        // charges by month, of room HouseID (0 or below: all rooms).
        m.put("GetLateFee", c -> {
            StringBuilder b = new StringBuilder("<Result><List>");
            double total = 0;
            List<Map<String, String>> due = c.store.where("arrears", "CustomerID", c.s("CustomerID"));
            due.sort((x, y) -> x.get("Period").compareTo(y.get("Period")));
            for (Map<String, String> a : due) {
                if ("0".equals(a.get("Paid")) && (c.i("HouseID") <= 0 || c.s("HouseID").equals(a.get("HouseID")))) {
                    Map<String, String> room = c.store.find("rooms", "ID", a.get("HouseID"));
                    total += Double.parseDouble(a.get("Amount"));
                    b.append("<FeeItem>").append(Xml.el("BillNo", "QF" + String.format("%05d", Store.toInt(a.get("ID")))))
                            .append(Xml.el("House", room == null ? "" : room.get("Number"))).append(Xml.el("TollItem", a.get("TollItem")))
                            .append(Xml.el("ShouldDate", a.get("Period"))).append(Xml.el("Amount", a.get("Amount")))
                            .append(Xml.el("Latefee", "0.00")).append(Xml.el("BaseAmount", a.get("Amount"))).append("</FeeItem>");
                }
            }
            return Xml.ok(b.append("</List>").append(Xml.el("TotalAmount", money(total))).append(Xml.el("TotalLatefee", "0.00"))
                    .append(Xml.el("TotalBaseAmount", money(total))).append("</Result>").toString());
        });
        m.put("GetFamilyMembers", c -> {
            StringBuilder b = new StringBuilder();
            List<String> seen = new ArrayList<String>();
            for (Map<String, String> r : c.store.rows("rooms")) {
                if (ofCustomer(r, c.s("Value"))) {
                    for (String id : new String[] {r.get("OwnerID"), r.get("ResidentID"), r.get("LesseeID")}) {
                        Map<String, String> t = c.store.find("customers", "ID", id);
                        if (t != null && !id.equals(c.s("Value")) && !seen.contains(id)) {
                            seen.add(id);
                            b.append("<Member>").append(Xml.el("Name", t.get("M"))).append(Xml.el("Phone", t.get("Mobile")))
                                    .append("</Member>");
                        }
                    }
                }
            }
            return Xml.ok("<Data>" + Xml.el("Count", seen.size()) + "<Members>" + b + "</Members></Data>");
        });
        m.put("GetHouses_V2", c -> rooms(c, false));
        m.put("GetHousesForEquip_V2", c -> rooms(c, true));
        // DecorateInfo: the renovation application of the room (HouseID in Value) with its inspection items.
        m.put("GetFitmentInfoByHouseID2", c -> {
            Map<String, String> f = c.store.find("fitments", "HouseID", c.s("Value"));
            if (f == null) {
                return Xml.fail("该房间没有装修申请", null);
            }
            Map<String, String> room = c.store.find("rooms", "ID", f.get("HouseID"));
            f.put("HouseNumber", room == null ? "" : room.get("Number"));
            String item = Xml.entry("Item", f);
            return Xml.ok(item.substring(0, item.length() - "</Item>".length()) + "<Details>"
                    + Xml.entries("Detail", c.store.where("fitmentitems", "_FitmentRequestID", f.get("FitmentRequestID")))
                    + "</Details></Item>");
        });
        m.put("GetCJCheckPlan", PropertyHandlers::checkPlans);
        // CheckPlanData: Data{Type, Content of Item}, the rooms or devices of plan BillID, 20 a page after TemporaryID,
        // each with its check message (checkMessage).
        m.put("GetCJCheckRecordBills", c -> {
            List<Map<String, String>> items = c.store.where("cjrecords", "_PlanID", c.s("BillID"));
            StringBuilder b = new StringBuilder();
            Map<String, String> plan = c.store.find("cjplans", "ID", c.s("BillID"));
            for (int i = c.i("TemporaryID"); i < items.size() && i < c.i("TemporaryID") + 20; i++) {
                items.get(i).put("TemporaryID", String.valueOf(i + 1));
                checkMessage(c, plan, items.get(i));
                b.append(Xml.entry("Item", items.get(i)));
            }
            return b.length() == 0 ? Xml.ok(null) : Xml.ok("<Data>" + Xml.el("Type", 0) + "<Content>" + b + "</Content></Data>");
        });
        // UndertakeChecks: BillInfos{BillInfo} of the room or device ID to check, its items as last saved.
        m.put("GetCheckBillByID", c -> {
            Map<String, String> r = c.store.find("cjrecords", "ID", c.s("ID"));
            Map<String, String> p = r == null ? null : c.store.find("cjplans", "ID", r.get("_PlanID"));
            return p == null ? Xml.fail("查验单不存在", null) : Xml.ok("<BillInfos>" + checkInfo(c.store, p, r) + "</BillInfos>");
        });
        // Items: items{item{Name, Value}}, the text of the check message Value.
        m.put("GetCheckBillContent", c -> {
            Map<String, String> w = c.store.find("work", "ID", c.s("Value"));
            Map<String, String> r = w == null ? null : c.store.find("cjrecords", "ID", w.get("BillID"));
            return r == null ? Xml.fail("查验单不存在", null)
                    : Xml.ok(checkContent(c.store.find("cjplans", "ID", r.get("_PlanID")), r));
        });
        // DoorListenItemBeans: Items of Item{ID, Number, DoorName, DoorMac, DoorModel}, the doors the user may open.
        m.put("GetBluetoothAddress", c -> Xml.ok("<Items>" + Xml.entries("Item", doors(c)) + "</Items>"));
        // door: opens a network door (model 7 or 9) the user may open, and keeps the opening.
        m.put("RemoteOpenDoor", c -> {
            for (Map<String, String> d : doors(c)) {
                if (d.get("Number").equals(c.s("DoorNumber"))) {
                    if (!"7".equals(d.get("DoorModel")) && !"9".equals(d.get("DoorModel"))) {
                        return Xml.fail("该门禁不支持远程开门", null);
                    }
                    Map<String, String> open = new LinkedHashMap<String, String>();
                    open.put("DoorNumber", d.get("Number"));
                    open.put("UserID", c.s("UserID"));
                    open.put("Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    c.store.insert("dooropens", open);
                    return Xml.ok(null);
                }
            }
            return Xml.fail("您没有该门禁的开门权限", null);
        });
        // door: the face (Base64 picture) the user registered for the face doors, and registering it anew.
        m.put("RemoteSelDoorFace", c -> {
            Map<String, String> face = c.store.find("doorfaces", "UserID", c.s("UserID"));
            return face == null ? Xml.fail("尚未注册人脸", null) : Xml.ok(face.get("Face"));
        });
        m.put("RemoteRegDoorFace", c -> {
            if (c.s("Face").trim().isEmpty()) {
                return Xml.fail("请重新选择图片", null);
            }
            Map<String, String> face = new LinkedHashMap<String, String>();
            face.put("UserID", c.s("UserID"));
            face.put("Face", c.s("Face"));
            if (c.store.update("doorfaces", "UserID", c.s("UserID"), face) == 0) {
                c.store.insert("doorfaces", face);
            }
            return Xml.ok(null);
        });
        // MerchantNoLists: Items of Item{MerchantNo}, the merchant numbers the user has bound.
        m.put("GetBindKFTMerchant", c -> Xml.ok("<Items>" + Xml.entries("Item", merchants(c)) + "</Items>"));
        m.put("BindKFTMerchant", c -> {
            if (c.s("MerchantNo").trim().isEmpty()) {
                return Xml.fail("请输入商户号", null);
            }
            for (Map<String, String> b : merchants(c)) {
                if (b.get("MerchantNo").equals(c.s("MerchantNo"))) {
                    return Xml.fail("该商户号已绑定", null);
                }
            }
            Map<String, String> b = new LinkedHashMap<String, String>();
            b.put("UserID", c.s("UserID"));
            b.put("MerchantNo", c.s("MerchantNo").trim());
            c.store.insert("merchants", b);
            return Xml.ok(null);
        });
        m.put("UnBindKFTMerchant", c -> {
            for (Map<String, String> b : c.store.where("merchants", "MerchantNo", c.s("MerchantNo"))) {
                if (b.get("UserID").equals(c.s("UserID"))) {
                    c.store.delete("merchants", "MerchantNo", c.s("MerchantNo"));
                    return Xml.ok(null);
                }
            }
            return Xml.fail("该商户号未绑定", null);
        });
        // TradeRecordLists: Items of Item, newest first, of the merchant number (empty: all the user's) in the
        // StartTime..EndTime range (empty: open), MaxResultCount of them after SkipCount.
        m.put("QueryKFTTradeRecord", c -> {
            List<String> nos = new ArrayList<String>();
            for (Map<String, String> b : merchants(c)) {
                if (c.s("MerchantNo").isEmpty() || b.get("MerchantNo").equals(c.s("MerchantNo"))) {
                    nos.add(b.get("MerchantNo"));
                }
            }
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            for (Map<String, String> t : c.store.rows("traderecords")) {
                String time = t.get("CreateTime");
                if (nos.contains(t.get("MerchantNo")) && time.compareTo(c.s("StartTime")) >= 0
                        && (c.s("EndTime").isEmpty() || time.substring(0, Math.min(time.length(), c.s("EndTime").length()))
                        .compareTo(c.s("EndTime")) <= 0)) {
                    found.add(t);
                }
            }
            found.sort((a, b) -> b.get("CreateTime").compareTo(a.get("CreateTime")));
            int from = Math.min(c.i("SkipCount"), found.size());
            int to = Math.min(from + Math.max(c.i("MaxResultCount"), 1), found.size());
            return Xml.ok("<Items>" + Xml.entries("Item", found.subList(from, to)) + "</Items>");
        });
        // JSON [{CheckSchemeID, CheckSchemeName, Date, Description, OrgName}]: the schemes after ID.
        m.put("GetWHCheckScheme", c -> {
            List<Map<String, String>> schemes = new ArrayList<Map<String, String>>();
            List<String> seen = new ArrayList<String>();
            for (Map<String, String> r : c.store.rows("whschemes")) {
                if (Store.toInt(r.get("CheckSchemeID")) > c.i("ID") && !seen.contains(r.get("CheckSchemeID"))) {
                    seen.add(r.get("CheckSchemeID"));
                    r.remove("WarehouseID");
                    r.remove("WarehouseName");
                    schemes.add(r);
                }
            }
            return Xml.ok(jsonArray(schemes));
        });
        // JSON [{WHCheckSchemeID, WHCheckSchemeName, WarehouseID, WarehouseName}]: each scheme with each warehouse.
        m.put("GetWHCheckSchemeAndWarehouse", c -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> r : c.store.rows("whschemes")) {
                Map<String, String> o = new LinkedHashMap<String, String>();
                o.put("WHCheckSchemeID", r.get("CheckSchemeID"));
                o.put("WHCheckSchemeName", r.get("CheckSchemeName"));
                o.put("WarehouseID", r.get("WarehouseID"));
                o.put("WarehouseName", r.get("WarehouseName"));
                out.add(o);
            }
            return Xml.ok(jsonArray(out));
        });
        // JSON array of the stock lines of scheme and warehouse, page Value (from 1) of ID lines.
        m.put("GetInventory", c -> {
            List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
            for (Map<String, String> r : c.store.where("whinventory", "CheckSchemeID", c.s("WHCheckSchemeID"))) {
                if (r.get("WarehouseID").equals(c.s("WarehouseID"))) {
                    for (Map<String, String> w : c.store.where("whschemes", "CheckSchemeID", r.get("CheckSchemeID"))) {
                        if (w.get("WarehouseID").equals(r.get("WarehouseID"))) {
                            r.put("CheckSchemeName", w.get("CheckSchemeName"));
                            r.put("WareName", w.get("WarehouseName"));
                        }
                    }
                    lines.add(r);
                }
            }
            long from = Math.max(0L, (long) (Math.max(c.i("Value"), 1) - 1) * Math.max(c.i("ID"), 1));
            int to = (int) Math.min(lines.size(), from + Math.max(c.i("ID"), 1));
            return Xml.ok(jsonArray(from >= lines.size() ? new ArrayList<Map<String, String>>() : lines.subList((int) from, to)));
        });
        // The counted quantity (Value) of stock line ID.
        m.put("UpdateInventory", c -> {
            try {
                Double.parseDouble(c.s("Value"));
            } catch (NumberFormatException e) {
                return Xml.fail("请输入实盘数量", null);
            }
            return c.store.update("whinventory", "ID", c.s("ID"), java.util.Collections.singletonMap("ActualQty", c.s("Value"))) > 0
                    ? Xml.ok(null) : Xml.fail("盘点明细不存在", null);
        });
        // ContentValueList: Items of Item{ID, Name, Number}, the warehouses.
        m.put("GetWareHouse", c -> Xml.ok("<Items>" + Xml.entries("Item", c.store.rows("entity644")) + "</Items>"));
        // Materials of Material, paged by ID above Value; an empty page ends the download.
        m.put("GetMaterialByPage", c -> Xml.ok("<Materials>"
                + Xml.entries("Material", BaseDataHandlers.page(c.store.rows("entity642"), "ID", c.i("Value"))) + "</Materials>"));
        // GetWHQtyList: Items of Item{MaterialID, Quantity}, the stock of the materials (ids, comma-separated) in the warehouse.
        m.put("GetWHQty", c -> {
            StringBuilder b = new StringBuilder("<Items>");
            for (String id : c.s("MaterialID").split(",")) {
                double qty = 0;
                for (Map<String, String> st : c.store.where("whstock", "MaterialID", id.trim())) {
                    if (st.get("WareHouseID").equals(c.s("WareHouseID"))) {
                        qty += Double.parseDouble(st.get("Quantity"));
                    }
                }
                b.append("<Item>").append(Xml.el("MaterialID", id.trim())).append(Xml.el("Quantity", qty)).append("</Item>");
            }
            return Xml.ok(b.append("</Items>").toString());
        });
        // The text of the user's door pass QR code: "user id,door numbers (;-separated),valid until", kept as issued.
        m.put("GetDoorQRCode", c -> {
            List<String> numbers = new ArrayList<String>();
            for (Map<String, String> d : doors(c)) {
                numbers.add(d.get("Number"));
            }
            if (numbers.isEmpty()) {
                return Xml.fail("您没有开门权限，如有疑问请联系管理处", null);
            }
            Map<String, String> pass = new LinkedHashMap<String, String>();
            pass.put("UserID", c.s("UserID"));
            pass.put("Doors", String.join(";", numbers));
            pass.put("ValidUntil", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L)));
            c.store.insert("doorpasses", pass);
            return Xml.ok(pass.get("UserID") + "," + pass.get("Doors") + "," + pass.get("ValidUntil"));
        });
        // SeverityLevels: Items of Item{ID, Number, Name, ResponseDays}.
        m.put("GetSeverityLevel", c -> Xml.ok("<Items>" + Xml.entries("Item", c.store.rows("severitylevels")) + "</Items>"));
        // Issues of Issue: the open problems matching the JSON filter in Value (CheckItemID and CJAreaDeviceID as
        // comma lists, BuildID, HouseID, SeverityLevelID, text in IssueNumber), 20 after IssueID MaxID,
        // OrderBy 1 newest deadline first.
        m.put("GetCJCheckIssues", c -> {
            List<Map<String, String>> found = openIssues(c, c.i("MaxID"));
            for (Map<String, String> i : found) {
                i.put("IssueId", i.get("IssueID"));
            }
            return Xml.ok("<Issues>" + Xml.entries("Issue", found.size() > 20 ? found.subList(0, 20) : found) + "</Issues>");
        });
        // UndertakeBeans for offline checking: Data of Bill (10 a page after the TemporaryID-th plan), each with
        // Bills of Item, its rooms or devices not yet checked (Status not 2), and a BillInfo per item with the check
        // items to fill in; an empty page: no Tag.
        m.put("GetUncheckedCJCheckPlan", c -> {
            List<Map<String, String>> plans = c.store.rows("cjplans");
            StringBuilder b = new StringBuilder();
            for (int i = c.i("TemporaryID"); i < plans.size() && i < c.i("TemporaryID") + 10; i++) {
                Map<String, String> p = plans.get(i);
                p.put("TemporaryID", String.valueOf(i + 1));
                String bill = Xml.entry("Bill", p);
                b.append(bill, 0, bill.length() - "</Bill>".length()).append("<Bills>");
                StringBuilder infos = new StringBuilder();
                for (Map<String, String> r : c.store.where("cjrecords", "_PlanID", p.get("ID"))) {
                    checkMessage(c, p, r);
                    if (!"2".equals(r.get("Status"))) {
                        b.append(Xml.entry("Item", r));
                        infos.append(checkInfo(c.store, p, r));
                    }
                }
                b.append("</Bills>").append(infos).append("</Bill>");
            }
            return b.length() == 0 ? Xml.ok(null) : Xml.ok("<Data>" + b + "</Data>");
        });
        // ProblemTypes: Types of Type{ID, Number, Name}, the kinds of acceptance-check problems.
        m.put("GetProblemTypes", c -> Xml.ok("<Types>" + Xml.entries("Type", c.store.rows("problemtypes")) + "</Types>"));
        // IssueData: Data{Issue} of the problem IssueID with its re-check history.
        m.put("GetCJCheckIssueDetail", c -> {
            Map<String, String> i = c.store.find("cjissues", "IssueID", c.s("IssueID"));
            return i == null ? Xml.fail("该问题不存在", null) : Xml.ok("<Data>" + issue(c.store, i) + "</Data>");
        });
        // RecheckIssues: Issues{CurTemporaryID, IsDownloaded, Issue...}, the open problems of the filter (as
        // GetCJCheckIssues) for offline re-check, 20 a page after the TemporaryID-th; none: no Tag.
        m.put("DownCJCheckIssues", c -> {
            List<Map<String, String>> found = openIssues(c, 0);
            int from = Math.min(c.i("TemporaryID"), found.size());
            int to = Math.min(from + 20, found.size());
            if (from == to) {
                return Xml.ok(null);
            }
            StringBuilder b = new StringBuilder("<Issues>").append(Xml.el("CurTemporaryID", to))
                    .append(Xml.el("IsDownloaded", to == found.size() ? 1 : 0));
            for (Map<String, String> i : found.subList(from, to)) {
                b.append(issue(c.store, i));
            }
            return Xml.ok(b.append("</Issues>").toString());
        });
        // A re-check (BillData: Data{Issue{ID, LastHistoryID, StatusID 1 passed / 2 failed, Desc}}) is added to the
        // problem's history, unless someone re-checked it since (LastHistoryID is not its last); a pass closes it.
        m.put("HandleCJCheckIssue", c -> {
            String bill = c.s("BillData");
            Map<String, String> i = c.store.find("cjissues", "IssueID", tag(bill, "ID"));
            if (i == null || !"0".equals(i.get("_State"))) {
                return Xml.fail("该问题不存在或已复验通过", null);
            }
            List<Map<String, String>> history = c.store.where("cjissuehistory", "IssueID", i.get("IssueID"));
            String last = history.isEmpty() ? i.get("IssueID") : history.get(history.size() - 1).get("ID");
            if (!last.equals(tag(bill, "LastHistoryID"))) {
                return Xml.fail("该问题已被他人复验,请重新下载", null);
            }
            if (!"1".equals(tag(bill, "StatusID")) && !"2".equals(tag(bill, "StatusID"))) {
                return Xml.fail("请选择复验结果", null);
            }
            Map<String, String> e = c.store.find("employees", "UserID", c.s("UserID"));
            Map<String, String> h = new LinkedHashMap<String, String>();
            h.put("ID", "");
            h.put("IssueID", i.get("IssueID"));
            h.put("Order", String.valueOf(history.size() + 1));
            h.put("StatusID", tag(bill, "StatusID"));
            h.put("CheckEmp", e == null ? "" : e.get("Name"));
            h.put("CheckTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            h.put("Desc", tag(bill, "Desc").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
            c.store.insert("cjissuehistory", h);
            if ("1".equals(h.get("StatusID"))) {
                c.store.update("cjissues", "IssueID", i.get("IssueID"), java.util.Collections.singletonMap("_State", "1"));
            }
            return Xml.ok(null);
        });
        // PlanManages of PlanManage{..., PlanTaskDetails of PlanTaskDetail}: the plans given to employee EmployeeID.
        m.put("GetPlansByID", c -> {
            StringBuilder b = new StringBuilder("<PlanManages>");
            for (Map<String, String> p : c.store.rows("planmanage")) {
                if (inList(p.get("_EmployeeIDs"), c.s("EmployeeID"))) {
                    String plan = Xml.entry("PlanManage", p);
                    b.append(plan, 0, plan.length() - "</PlanManage>".length()).append("<PlanTaskDetails>")
                            .append(Xml.entries("PlanTaskDetail", c.store.where("planmanagetasks", "_PlanID", p.get("ID"))))
                            .append("</PlanTaskDetails></PlanManage>");
                }
            }
            return Xml.ok(b.append("</PlanManages>").toString());
        });
        m.put("GetExpressInfo", PropertyHandlers::parcels);
        m.put("SubmitExpressInfo", c -> saveParcel(c, false));
        m.put("SubmitExpressSignInfo", c -> saveParcel(c, true));
    }

    /**
     * The open problems matching the JSON filter in Value (CheckItemID and CJAreaDeviceID as comma lists, BuildID,
     * HouseID, SeverityLevelID, text in IssueNumber) with IssueID above maxId, OrderBy 1 newest deadline first.
     */
    private static List<Map<String, String>> openIssues(StubServer.Call c, int maxId) {
        String f = c.s("Value");
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> i : c.store.where("cjissues", "_State", "0")) {
            if (inList(json(f, "CheckItemID"), i.get("_CheckItemID")) && inList(json(f, "BuildID"), i.get("_BuildID"))
                    && inList(json(f, "HouseID"), i.get("_HouseID"))
                    && matches(json(f, "SeverityLevelID"), i.get("SeverityLevelID"))
                    && i.get("IssueNumber").contains(json(f, "IssueNumber"))
                    && Store.toInt(i.get("IssueID")) > maxId) {
                found.add(i);
            }
        }
        found.sort((a, b) -> c.i("OrderBy") == 1 ? b.get("DeadLine").compareTo(a.get("DeadLine"))
                : Store.toInt(a.get("IssueID")) - Store.toInt(b.get("IssueID")));
        return found;
    }

    /** RecheckIssue: Issue{ID, Number, CJItem, Org, Bui, House, TypeName, Desc, Severity, ..., Historys of History}. */
    private static String issue(Store store, Map<String, String> i) {
        Map<String, String> b = store.find("buildings", "ID", i.get("_BuildID"));
        Map<String, String> r = store.find("rooms", "ID", i.get("_HouseID"));
        Map<String, String> level = store.find("severitylevels", "ID", i.get("SeverityLevelID"));
        StringBuilder x = new StringBuilder("<Issue>").append(Xml.el("ID", i.get("IssueID")))
                .append(Xml.el("Number", i.get("IssueNumber"))).append(Xml.el("CJItemID", i.get("_CheckItemID")))
                .append(Xml.el("CJItem", i.get("CheckItem"))).append(Xml.el("OrgID", b == null ? 0 : b.get("OrgID")))
                .append(Xml.el("Org", b == null ? "" : b.get("OrgName"))).append(Xml.el("BuiID", i.get("_BuildID")))
                .append(Xml.el("Bui", b == null ? "" : b.get("Name"))).append(Xml.el("HouseID", i.get("_HouseID")))
                .append(Xml.el("House", r == null ? "" : r.get("Number"))).append(Xml.el("TypeName", i.get("IssueTypeName")))
                .append(Xml.el("Desc", i.get("IssueDesc"))).append(Xml.el("SeverityID", i.get("SeverityLevelID")))
                .append(Xml.el("Severity", level == null ? "" : level.get("Name")))
                .append(Xml.el("DeviceNumber", i.get("DeviceNumber"))).append("<Historys>");
        for (Map<String, String> h : store.where("cjissuehistory", "IssueID", i.get("IssueID"))) {
            x.append("<History>").append(Xml.el("ID", h.get("ID"))).append(Xml.el("Order", h.get("Order")))
                    .append(Xml.el("StatusID", h.get("StatusID"))).append(Xml.el("CheckEmp", h.get("CheckEmp")))
                    .append(Xml.el("CheckTime", h.get("CheckTime"))).append(Xml.el("Desc", h.get("Desc"))).append("</History>");
        }
        return x.append("</Historys></Issue>").toString();
    }

    /**
     * The check of the plan's room or device r is a message to the checker (work: entity 2273018, the record as its
     * bill; made for the asking user on first sight, handled already when the record is checked), whose approval
     * keeps the check (BillData) in the bill's flows row. Gives r the Status 2 once it is handled, ContentType -2 (to
     * check) or -3 (checked: to view), and Content: the Base64 (GBK) UnDealed whose undeal carries the message,
     * "2273018,record" as ExtendData and the bill's text (checkContent) as its Content.
     */
    private static void checkMessage(StubServer.Call c, Map<String, String> plan, Map<String, String> r) {
        Map<String, String> w = null;
        for (Map<String, String> m : c.store.where("work", "ContentType", "2273018")) {
            w = m.get("BillID").equals(r.get("ID")) && m.get("ToUserID").equals(c.s("UserID")) ? m : w;
        }
        if (w == null) {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Map<String, String> f = new LinkedHashMap<String, String>();
            f.put("Key", "2273018," + r.get("ID"));
            f.put("EntityID", "2273018");
            f.put("BillID", r.get("ID"));
            f.put("BillNo", plan.get("BillNo"));
            f.put("Subject", "承接查验");
            f.put("Fields", "");
            f.put("DealData", "");
            f.put("FromUserID", c.s("UserID"));
            if (c.store.find("flows", "Key", f.get("Key")) == null) {
                c.store.insert("flows", f);
            }
            Map<String, String> e = c.store.find("employees", "UserID", c.s("UserID"));
            w = new LinkedHashMap<String, String>();
            w.put("ID", "");
            w.put("ToUserID", c.s("UserID"));
            w.put("FromUserID", c.s("UserID"));
            w.put("State", "2".equals(r.get("Status")) ? "1" : "0");
            w.put("ContentType", "2273018");
            w.put("Subject", "承接查验");
            w.put("Sender", e == null ? "" : e.get("Name"));
            w.put("EmployeeID", e == null ? "0" : e.get("EmployeeID"));
            w.put("SendTime", now);
            w.put("BillNo", plan.get("BillNo"));
            w.put("BillID", r.get("ID"));
            w.put("Fields", "房间=" + r.get("HouseNumber") + r.get("Device"));
            w = c.store.insert("work", w);
        }
        r.put("Status", "1".equals(w.get("State")) ? "2" : r.get("Status"));
        r.put("ContentType", "1".equals(w.get("State")) ? "-3" : "-2");
        String undeal = "<UnDealed><undeal>" + Xml.el("MsgID", w.get("ID")) + Xml.el("Subject", w.get("Subject"))
                + Xml.el("Content", checkContent(plan, r)) + Xml.el("SendTime", w.get("SendTime"))
                + Xml.el("Sender", w.get("Sender")) + Xml.el("ExtendData", "2273018," + r.get("ID"))
                + Xml.el("SourceID", r.get("ID")) + Xml.el("EmployeeID", w.get("EmployeeID")) + "</undeal></UnDealed>";
        r.put("Content", Base64.getEncoder().encodeToString(undeal.getBytes(Charset.forName("GBK"))));
    }

    /** Items: the text rows of the check bill of record r of the plan. */
    private static String checkContent(Map<String, String> plan, Map<String, String> r) {
        String[][] rows = {{"查验计划", plan.get("BillNo")}, {"查验类型", plan.get("Type")}, {"组织机构", plan.get("OrgName")},
                {"楼栋", r.get("BuildName")}, {"0".equals(r.get("DeviceID")) ? "房间" : "设备",
                "0".equals(r.get("DeviceID")) ? r.get("HouseNumber") : r.get("Device")}};
        StringBuilder b = new StringBuilder("<items>");
        for (String[] row : rows) {
            b.append("<item>").append(Xml.el("Name", row[0])).append(Xml.el("Value", row[1])).append("</item>");
        }
        return b.append("</items>").toString();
    }

    /**
     * UndertakeCheck: BillInfo of the plan's room or device r, with CheckItems of ParentItem{Items of Item} of the plan
     * type, each with its DetailID, the conclusion (CheckStatusID) and problem description of the record's saved check; the check
     * date is the saved one, or now.
     */
    private static String checkInfo(Store store, Map<String, String> plan, Map<String, String> r) {
        Map<String, String> f = store.find("flows", "Key", "2273018," + r.get("ID"));
        String saved = f == null || f.get("BillData") == null ? "" : f.get("BillData");
        StringBuilder b = new StringBuilder("<BillInfo>").append(Xml.el("ID", r.get("ID"))).append(Xml.el("CheckStatusID", 0))
                .append(Xml.el("CheckDate", saved.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                        : tag(saved, "CheckDate")))
                .append(Xml.el("OrgID", r.get("OrgID"))).append(Xml.el("HouseID", r.get("HouseID")))
                .append(Xml.el("DeviceID", r.get("DeviceID"))).append(Xml.el("BuildID", r.get("BuildID")))
                .append(Xml.el("CheckPlanID", plan.get("ID"))).append(Xml.el("CheckPlanBillNO", plan.get("BillNo")))
                .append("<CheckItems>");
        String parent = null;
        for (Map<String, String> i : store.rows("cjcheckitems")) {
            if (inList(i.get("_TypeIDs"), plan.get("TypeID"))) {
                if (!i.get("ParentItemID").equals(parent)) {
                    b.append(parent == null ? "" : "</Items></ParentItem>").append("<ParentItem>")
                            .append(Xml.el("ParentItemID", i.get("ParentItemID")))
                            .append(Xml.el("ParentItemName", i.get("ParentItemName"))).append("<Items>");
                    parent = i.get("ParentItemID");
                }
                Matcher done = Pattern.compile("<CheckItemID>" + i.get("CheckItemID")
                        + "</CheckItemID>.*?<CheckStatusID>(\\d+)</CheckStatusID><Description>([^<]*)<").matcher(saved);
                boolean found = done.find();
                // the record's own detail row of the item, one per room or device and item
                b.append("<Item>").append(Xml.el("DetailID", Store.toInt(r.get("ID")) * 100 + Store.toInt(i.get("CheckItemID"))))
                        .append(Xml.el("CheckItemID", i.get("CheckItemID"))).append(Xml.el("CheckTypeID", i.get("CheckTypeID"))).append(Xml.el("CheckItemName", i.get("CheckItemName")))
                        .append(Xml.el("CheckStatusID", found ? done.group(1) : "0"))
                        .append("<Description>").append(found ? done.group(2) : "").append("</Description>")
                        .append(Xml.el("GuoBiao", i.get("GuoBiao"))).append("</Item>");
            }
        }
        return b.append(parent == null ? "" : "</Items></ParentItem>").append("</CheckItems></BillInfo>").toString();
    }

    /** The text of the first element named tag in the XML, "" when absent. */
    private static String tag(String xml, String tag) {
        Matcher mt = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return mt.find() ? mt.group(1) : "";
    }

    /** The doors the calling user may open. */
    private static List<Map<String, String>> doors(StubServer.Call c) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> d : c.store.rows("doors")) {
            if (d.get("_Users").isEmpty() || Arrays.asList(d.get("_Users").split(",")).contains(c.s("UserID"))) {
                out.add(d);
            }
        }
        return out;
    }

    private static List<Map<String, String>> merchants(StubServer.Call c) {
        return c.store.where("merchants", "UserID", c.s("UserID"));
    }

    /** The rows as a JSON array of objects with string members. */
    static String jsonArray(List<Map<String, String>> rows) {
        StringBuilder b = new StringBuilder("[");
        for (Map<String, String> r : rows) {
            b.append(b.length() > 1 ? ",{" : "{");
            int n = 0;
            for (Map.Entry<String, String> e : r.entrySet()) {
                b.append(n++ > 0 ? "," : "").append('"').append(e.getKey()).append("\":\"")
                        .append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            b.append('}');
        }
        return b.append(']').toString();
    }

    static String money(double amount) {
        return String.format("%.2f", amount);
    }

    /** What the customer holds paid in ahead, of the kind (Pre or Fore). */
    static double paid(Store store, String customerId, String kind) {
        return store.where("prepay", "CustomerID", customerId).stream().filter(r -> kind.equals(r.get("Kind")))
                .mapToDouble(r -> Double.parseDouble(r.get("Amount"))).sum();
    }

    /** Amount and TollItemID of a prepaid item: its monthly price times MonthCount (at least 1). */
    private static String shouldAmount(StubServer.Call c, String itemId) {
        Map<String, String> t = c.store.find("tollitems", "ID", itemId);
        return Xml.el("Amount", money(t == null ? 0 : Double.parseDouble(t.get("Price")) * Math.max(c.i("MonthCount"), 1)))
                + Xml.el("TollItemID", itemId);
    }

    /** Whether the room already holds the deposit of the due row. */
    private static boolean foreHeld(Store store, Map<String, String> due) {
        Map<String, String> item = store.find("tollitems", "ID", due.get("TollItemID"));
        return store.where("prepay", "HouseID", due.get("HouseID")).stream()
                .anyMatch(p -> "Fore".equals(p.get("Kind")) && item != null && item.get("Name").equals(p.get("TollItem")));
    }

    /**
     * A scan payment of the payer's code (AuthCode, a 16 to 24 digit payment code) for TollItems ("id|amount,...":
     * charge items for Pre, deposit due rows for Fore): a paid order keeps each amount in prepay; answers the order's
     * FeeCodeBean.
     */
    private static String scanPay(StubServer.Call c, String kind) {
        if (c.s("TollItems").trim().isEmpty()) {
            return Xml.fail("请选择收费项目", null);
        }
        Map<String, String> o = order(c, kind);
        String now = o.get("Time");
        for (String line : "1".equals(o.get("PayStatus")) ? c.s("TollItems").split(",") : new String[0]) {
            String[] idAmount = line.split("\\|");
            Map<String, String> due = "Fore".equals(kind) ? c.store.find("foredue", "ID", idAmount[0]) : null;
            Map<String, String> item = c.store.find("tollitems", "ID", due != null ? due.get("TollItemID") : idAmount[0]);
            Map<String, String> p = new LinkedHashMap<String, String>();
            p.put("ID", "");
            p.put("CustomerID", c.s("CustomerID"));
            p.put("HouseID", due != null ? due.get("HouseID") : c.s("HouseID"));
            p.put("Kind", kind);
            p.put("TollItem", item == null ? "" : item.get("Name"));
            p.put("Amount", money(Double.parseDouble(idAmount[1])));
            p.put("Time", now);
            c.store.insert("prepay", p);
        }
        c.store.insert("scanpays", o);
        return Xml.ok(payCode(o));
    }

    /** The order of a scan payment of the payer's code (AuthCode, a 16 to 24 digit payment code): paid or refused. */
    private static Map<String, String> order(StubServer.Call c, String kind) {
        boolean valid = c.s("AuthCode").matches("\\d{16,24}");
        Map<String, String> o = new LinkedHashMap<String, String>();
        o.put("OrderNo", "SP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (c.store.rows("scanpays").size() + 1));
        o.put("CustomerID", c.s("CustomerID"));
        o.put("HouseID", c.s("HouseID"));
        o.put("Kind", kind);
        o.put("Amount", c.s("Amount"));
        o.put("AuthCode", c.s("AuthCode"));
        o.put("PayStatus", valid ? "1" : "3");
        o.put("PayStatusDesc", valid ? "支付成功" : "支付失败");
        o.put("FailureDesc", valid ? "" : "付款码无效");
        o.put("Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return o;
    }

    private static String payCode(Map<String, String> order) {
        return "<Data>" + Xml.el("OrderNo", order.get("OrderNo")) + Xml.el("PayStatus", order.get("PayStatus"))
                + Xml.el("PayStatusDesc", order.get("PayStatusDesc")) + Xml.el("FailureDesc", order.get("FailureDesc"))
                + Xml.el("QueryTime", 3) + "</Data>";
    }

    private static boolean ofCustomer(Map<String, String> room, String customerId) {
        return customerId.equals(room.get("OwnerID")) || customerId.equals(room.get("ResidentID"))
                || customerId.equals(room.get("LesseeID"));
    }

    /**
     * Rooms (Items of Item, each with Customers of Customer{ID, Name, Phone, Type 3 owner / 1 resident / 2 lessee}),
     * after the room id MaxId, by the JSON filter as GetCustomers_V2 (otherParam: text in the number or a customer's
     * name); for renovation only the rooms with a renovation application.
     */
    private static String rooms(StubServer.Call c, boolean renovated) {
        String f = c.s("filter");
        String text = json(f, "otherParam");
        Map<String, String> cm = c.store.find("communities", "ID", json(f, "communityId"));
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : c.store.rows("rooms")) {
            StringBuilder people = new StringBuilder("<Customers>");
            String names = "";
            String[] ids = {r.get("OwnerID"), r.get("ResidentID"), r.get("LesseeID")};
            for (int type = 0; type < ids.length; type++) {
                Map<String, String> t = c.store.find("customers", "ID", ids[type]);
                if (t != null) {
                    names += t.get("M");
                    people.append("<Customer>").append(Xml.el("ID", t.get("ID"))).append(Xml.el("Name", t.get("M")))
                            .append(Xml.el("Phone", t.get("Mobile"))).append(Xml.el("Type", new int[] {3, 1, 2}[type]))
                            .append("</Customer>");
                }
            }
            Map<String, String> b = c.store.find("buildings", "ID", r.get("BuildID"));
            if (matches(json(f, "orgId"), r.get("OrgID")) && matches(json(f, "buildingId"), r.get("BuildID"))
                    && (cm == null || Arrays.asList(cm.get("BuildIDs").split(",")).contains(r.get("BuildID")))
                    && (text.isEmpty() || (r.get("Number") + names).contains(text))
                    && (!renovated || c.store.find("fitments", "HouseID", r.get("ID")) != null)) {
                r.put("BuildName", b == null ? r.get("BuildName") : b.get("Name"));
                r.put("_Customers", people.append("</Customers>").toString());
                found.add(r);
            }
        }
        StringBuilder out = new StringBuilder("<Items>");
        for (Map<String, String> r : BaseDataHandlers.page(found, "ID", c.i("MaxId"))) {
            String item = Xml.entry("Item", r);
            out.append(item, 0, item.length() - "</Item>".length()).append(r.get("_Customers")).append("</Item>");
        }
        return Xml.ok(out.append("</Items>").toString());
    }

    /** Whether the value is one of the comma-separated ids (an empty list takes any). */
    private static boolean inList(String ids, String value) {
        return ids.isEmpty() || Arrays.asList(ids.split(",")).contains(value);
    }

    private static boolean matches(String filterId, String value) {
        return Store.toInt(filterId) == 0 || filterId.equals(value);
    }

    /** RoomCustmerOrgs: Items of Item{OrgId, OrgName, Communities of Community{ID, Name}}. */
    private static String orgsAndCommunities(StubServer.Call c) {
        StringBuilder b = new StringBuilder("<Items>");
        for (Map<String, String> o : c.store.rows("orgs")) {
            b.append("<Item>").append(Xml.el("OrgId", o.get("ID"))).append(Xml.el("OrgName", o.get("Name")))
                    .append("<Communities>");
            for (Map<String, String> cm : c.store.where("communities", "OrgID", o.get("ID"))) {
                b.append("<Community>").append(Xml.el("ID", cm.get("ID"))).append(Xml.el("Name", cm.get("Name")))
                        .append("</Community>");
            }
            b.append("</Communities></Item>");
        }
        return Xml.ok(b.append("</Items>").toString());
    }

    /**
     * Customers (CTs of T), after the customer id MaxTempID, filtered by the JSON filter {orgId, communityId,
     * buildingId (0 = any), otherParam (text in number, name or phones)}; IsDownloaded 1 on the last page.
     */
    private static String customers(StubServer.Call c) {
        String f = c.s("filter");
        int org = Store.toInt(json(f, "orgId"));
        int community = Store.toInt(json(f, "communityId"));
        int building = Store.toInt(json(f, "buildingId"));
        String text = json(f, "otherParam");
        Map<String, String> cm = c.store.find("communities", "ID", String.valueOf(community));
        List<String> builds = cm == null ? new ArrayList<String>() : Arrays.asList(cm.get("BuildIDs").split(","));
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> t : c.store.rows("customers")) {
            boolean inBuilding = building == 0 && community == 0;
            for (Map<String, String> r : c.store.rows("rooms")) {
                if (ofCustomer(r, t.get("ID")) && (building == 0 || String.valueOf(building).equals(r.get("BuildID")))
                        && (community == 0 || builds.contains(r.get("BuildID")))) {
                    inBuilding = true;
                }
            }
            if ((org == 0 || String.valueOf(org).equals(t.get("OrgID"))) && inBuilding
                    && (text.isEmpty() || (t.get("N") + t.get("M") + t.get("P") + t.get("Mobile")).contains(text))) {
                t.put("TempID", t.get("ID"));
                found.add(t);
            }
        }
        List<Map<String, String>> page = BaseDataHandlers.page(found, "ID", c.i("MaxTempID"));
        boolean last = page.isEmpty()
                || BaseDataHandlers.page(found, "ID", Store.toInt(page.get(page.size() - 1).get("ID"))).isEmpty();
        return Xml.ok("<CTs>" + Xml.entries("T", page) + Xml.el("IsDownloaded", last ? 1 : 0) + "</CTs>");
    }

    /** A string or number member of a flat JSON object, "" when absent or null. */
    static String json(String json, String key) {
        Matcher mt = Pattern.compile("\"" + key + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-\\w.]+)").matcher(json);
        if (!mt.find() || "null".equals(mt.group(1))) {
            return "";
        }
        return mt.group(2) != null ? mt.group(2).replace("\\\"", "\"") : mt.group(1);
    }

    /** UndertakeBeans: Data of Bill, 20 a page after the TemporaryID given. */
    private static String checkPlans(StubServer.Call c) {
        List<Map<String, String>> plans = c.store.rows("cjplans");
        StringBuilder b = new StringBuilder();
        int from = c.i("TemporaryID");
        for (int i = from; i < plans.size() && i < from + 20; i++) {
            Map<String, String> p = plans.get(i);
            p.put("TemporaryID", String.valueOf(i + 1));
            b.append(Xml.entry("Bill", p));
        }
        return b.length() == 0 ? Xml.ok(null) : Xml.ok("<Data>" + b + "</Data>");
    }

    /** ExpressInfos: newest first, below the ExpressID MaxID (0 = from the newest), for the receiver when given. */
    private static String parcels(StubServer.Call c) {
        List<Map<String, String>> rows = c.store.rows("express");
        rows.sort((a, b) -> Store.toInt(b.get("ExpressID")) - Store.toInt(a.get("ExpressID")));
        StringBuilder b = new StringBuilder("<ExpressInfos>");
        int n = 0;
        for (Map<String, String> r : rows) {
            int id = Store.toInt(r.get("ExpressID"));
            if ((c.i("MaxID") == 0 || id < c.i("MaxID")) && r.get("Reciever").contains(c.s("Reciever")) && n++ < 20) {
                b.append(Xml.entry("ExpressInfo", r));
            }
        }
        return Xml.ok(b.append("</ExpressInfos>").toString());
    }

    /** Enters a parcel (ExpressInfo: a new ExpressID), or signs for one (SignInfo: its SignTime and SignName). */
    private static String saveParcel(StubServer.Call c, boolean sign) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        Matcher mt = LEAF.matcher(c.s(sign ? "SignInfo" : "ExpressInfo").replaceAll("<Files>.*?</Files>", ""));
        while (mt.find()) {
            row.put(mt.group(1), mt.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Map<String, String> keep = new LinkedHashMap<String, String>();
        for (String col : new String[] {"ExpressRecordCompanyID", "ExpressRecordCompanyName", "ExpressNo", "Reciever",
                "RecieverPhone", "Address", "Remark", "SignName", "CustomerID"}) {
            if (row.containsKey(col)) {
                keep.put(col, row.get(col));
            }
        }
        if (sign) {
            keep.put("SignTime", now);
            return c.store.update("express", "ExpressID", row.containsKey("ExpressID") ? row.get("ExpressID") : "", keep) > 0
                    ? Xml.ok(null) : Xml.fail("快递不存在", null);
        }
        int max = 0;
        for (Map<String, String> r : c.store.rows("express")) {
            max = Math.max(max, Store.toInt(r.get("ExpressID")));
        }
        for (Map<String, String> t : c.store.where("entitytypes", "_EntityID", "2275036")) {
            if (t.get("ID").equals(keep.get("ExpressRecordCompanyID"))) {
                keep.put("ExpressRecordCompanyName", t.get("Name"));
            }
        }
        keep.put("ExpressID", String.valueOf(max + 1));
        keep.put("CreateTime", now);
        c.store.insert("express", keep);
        return Xml.ok(String.valueOf(max + 1));
    }

    /**
     * A save method of a workflow form: stores the bill and answers the WF-JSON the form's
     * IsAfterSelectedUser reads ({"IsSelected", "id", "Return"}).
     */
    private static void bill(Map<String, StubServer.Handler> m, String method, int entity, String subject,
                             String prefix) {
        m.put(method, c -> {
            String value = c.s("Value");
            if (value.trim().isEmpty()) {
                return Xml.fail("没有单据数据", null);
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("ID", "");
            row.put("EntityID", String.valueOf(entity));
            row.put("UserID", c.s("UserID"));
            row.put("Time", now);
            row.put("Value", value);
            Map<String, String> saved = c.store.insert("propbills", row);
            String id = saved.get("ID");
            Matcher users = Pattern.compile("<UserList>([^<]*)</UserList>").matcher(value);
            // the form reads its bill back as sent, a <Bills> list's one <Bill> as that bill
            String billNo = prefix + String.format("%04d", Store.toInt(id));
            return Xml.ok(ApprovalHandlers.submit(c, entity, id, billNo, subject, fields(value),
                    readBack(c.store, entity, billNo, value.replaceAll("(?s)^\\s*<Bills>(.*)</Bills>\\s*$", "$1")),
                    users.find() ? users.group(1) : ""));
        });
    }

    /**
     * A bill as its form reads it back: a warranty bill with the names of its room, public area, department and
     * employee; a plan completion with its number, date, employee and its plan's particulars; a requisition with its
     * department's name; a sales lead with its number and organisation's name, in the list of leads its form reads;
     * others as sent.
     */
    private static String readBack(Store store, int entity, String billNo, String bill) {
        Map<String, String> add = new LinkedHashMap<String, String>();
        String root;
        Map<String, String> emp = store.find("employees", "EmployeeID", tag(bill, "EmployeeID"));
        if (entity == 2271944) {
            root = "Bill";
            Map<String, String> room = store.find("rooms", "ID", tag(bill, "HouseID"));
            Map<String, String> area = store.find("legacyareas", "ID", tag(bill, "AreaID"));
            Map<String, String> dept = store.find("departments", "ID", tag(bill, "DeptID"));
            add.put("HouseNumber", room == null ? "" : room.get("Number"));
            add.put("HouseBuildDate", room == null ? "" : room.get("BuildDate"));
            add.put("AreaName", area == null ? "" : area.get("Name"));
            add.put("AreaBuildDate", area == null ? "" : area.get("BuildDate"));
            add.put("DeptName", dept == null ? "" : dept.get("Name"));
        } else if (entity == 2274370) {
            root = "PlanCompletion";
            Map<String, String> plan = store.find("planmanage", "ID", tag(bill, "PlanManageID"));
            add.put("BillNo", billNo);
            add.put("Date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            String[][] cols = {{"PlanBillNo", "BillNO"}, {"PlanName", "Name"}, {"PlanTypeName", "PlanTypeName"},
                    {"PlanCategoryName", "PlanCategoryName"}, {"PlanCycleName", "PlanCycleName"}, {"OrgName", "OrgName"},
                    {"FrTime", "FrTime"}, {"ToTime", "ToTime"}, {"DepartMentName", "DepartMentName"},
                    {"PlanDesciption", "Description"}};
            for (String[] col : cols) {
                add.put(col[0], plan == null ? "" : plan.get(col[1]));
            }
        } else if (entity == 648) {
            root = "Bill";
            Map<String, String> dept = store.find("departments", "ID", tag(bill, "DepartMentID"));
            add.put("DepartMentName", dept == null ? "" : dept.get("Name"));
        } else if (entity == 2270362) {
            root = "PreCust";
            Map<String, String> org = store.find("orgs", "ID", tag(bill, "OrgID"));
            add.put("BillNO", billNo);
            add.put("OrgName", org == null ? "" : org.get("Name"));
        } else {
            return bill;
        }
        add.put("EmployeeName", emp == null ? "" : emp.get("Name"));
        StringBuilder names = new StringBuilder();
        for (Map.Entry<String, String> e : add.entrySet()) {
            bill = bill.replaceAll("<" + e.getKey() + "(/>|>[^<]*</" + e.getKey() + ">)", "");
            names.append(Xml.el(e.getKey(), e.getValue()));
        }
        bill = bill.replaceFirst("<" + root + ">", Matcher.quoteReplacement("<" + root + ">" + names));
        return entity == 2270362 ? "<PreCusts>" + bill + "</PreCusts>" : bill;
    }

    /**
     * A page of the customer's bills of the entity: BillID, BillNo, the time it came in (Date), what it is about, the
     * room, and its Status, done once it is handled (a dispatch's Result, a complaint's Process) or else 处理中.
     */
    private static String customerBills(StubServer.Call c, String entity, String time, String content, String done)
            throws Exception {
        List<Map<String, String>> bills = c.store.where("servicebills", "CustomerID", c.s("Value"));
        bills.removeIf(b -> !entity.equals(b.get("EntityID"))
                || c.i("MaxID") > 0 && Store.toInt(b.get("ID")) >= c.i("MaxID"));
        bills.sort((a, b) -> Store.toInt(b.get("ID")) - Store.toInt(a.get("ID")));
        StringBuilder x = new StringBuilder("<Data><Bills>");
        for (Map<String, String> b : bills.subList(0, Math.min(WorkHandlers.PAGE, bills.size()))) {
            Element d = ServiceHandlers.parse(b.get("Value"));
            boolean handled = !ServiceHandlers.text(d, "506".equals(entity) ? "Result" : "Process").trim().isEmpty();
            x.append("<Bill>").append(Xml.el("TempID", b.get("ID"))).append(Xml.el("BillID", b.get("ID")))
                    .append(Xml.el("BillNo", b.get("BillNo"))).append(Xml.el("Status", handled ? done : "处理中"))
                    .append(Xml.el("StatusID", handled ? 1 : 0)).append(Xml.el(time, ServiceHandlers.text(d, "Date")))
                    .append(Xml.el("Content", ServiceHandlers.text(d, content)))
                    .append(Xml.el("HouseNumber", ServiceHandlers.text(d, "506".equals(entity) ? "HouseNumber" : "House")))
                    .append("</Bill>");
        }
        return Xml.ok(x.append("</Bills></Data>").toString());
    }

    /** The bill's values as elements of other names: pairs of (name sent, name in the bill). */
    /** The name of the large type the service type (ID) is filed under: servicetypes' Number of a ServiceType. */
    private static String largeTypeName(Store store, String typeId) {
        for (Map<String, String> t : store.where("servicetypes", "Kind", "ServiceType")) {
            if (t.get("ID").equals(typeId)) {
                for (Map<String, String> l : store.where("servicetypes", "Kind", "ServiceLargeType")) {
                    if (l.get("ID").equals(t.get("Number"))) {
                        return l.get("Name");
                    }
                }
            }
        }
        return "";
    }

    private static String named(Element bill, String... pairs) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            b.append(Xml.el(pairs[i], ServiceHandlers.text(bill, pairs[i + 1])));
        }
        return b.toString();
    }

    private static final Pattern LEAF = Pattern.compile("<([A-Za-z]\\w*)>([^<]+)</\\1>");

    /**
     * The words the work-list cards and the generic form give the bills' values (as the bills' own forms label them),
     * in the order they are picked.
     */
    private static final String[][] WORDS = {{"HouseNumber", "房号"}, {"CustomerName", "客户"}, {"Customer", "客户"},
            {"ExamineObject", "考核对象"}, {"UsePeople", "领用人"}, {"LinkMan", "联系人"}, {"PlanName", "计划名称"},
            {"DealCase", "服务内容"}, {"FitmentProject", "装修项目"}, {"FitmentCompanyName", "装修公司"},
            {"LogContent", "日志内容"}, {"Desc", "问题描述"}, {"Content", "内容"}, {"Failurecontent", "故障描述"},
            {"Case", "检查结果"}, {"CustomerType", "客户类型"}, {"CustomerFrom", "客户来源"}, {"TypeName", "服务类别"},
            {"Date", "日期"}, {"LogTime", "日期"}, {"Item", "检查项目"}, {"LegacyItemName", "保修项目"},
            {"CurrentCompleteInfo", "完成情况"}, {"MaintianContent", "内容"}, {"Number", "编号"}, {"Name", "名称"},
            {"Phone", "电话"}, {"Telephone", "电话"}, {"LinkPhone", "电话"}, {"InstallPosition", "安装位置"},
            {"Reason", "故障原因"}, {"BeginDate", "开始时间"}, {"StartDate", "开始时间"}, {"EndDate", "结束时间"},
            {"AppDate", "申请日期"}, {"ReqDate", "投诉日期"}, {"Description", "备注"}, {"Memo", "备注"}};

    /** The bill's first few filled-in values that have a word, as the work list shows them (word=value;...). */
    static String fields(String xml) {
        String plain = xml.replaceAll("<(PicFiles|Voices)>.*?</\\1>", "");
        StringBuilder b = new StringBuilder();
        for (int i = 0, n = 0; i < WORDS.length && n < 4; i++) {
            Matcher mt = Pattern.compile("<" + WORDS[i][0] + ">\\s*([^<]*[^<\\s])\\s*</" + WORDS[i][0] + ">").matcher(plain);
            if (mt.find() && !"0".equals(mt.group(1))) {
                b.append(b.length() == 0 ? "" : ";").append(WORDS[i][1]).append('=').append(mt.group(1).replace(";", ",")
                        .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
                n++;
            }
        }
        return b.toString();
    }
}
