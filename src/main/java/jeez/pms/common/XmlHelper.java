/*
 * Converts between XML text and the app's bean objects using the Simple XML framework. On the way
 * out, serialize turns an annotated object into a UTF-8 string. On the way in, one static reader
 * per bean class parses a response string into that class, and a generic deSerialize fills an
 * instance the caller supplies. The class has no fields, and each method builds its own Persister,
 * so the readers share no state and can be called in any order. Failures end in one of two ways:
 * serialize and the generic reader log and return null, while the typed readers throw a new plain
 * Exception built from the original message, some of them logging it first.
 */
package jeez.pms.common;

import android.util.Log;

import java.io.ByteArrayOutputStream;

import jeez.pms.bean.Accessories;
import jeez.pms.bean.AddressGroups;
import jeez.pms.bean.AddressLists;
import jeez.pms.bean.Affixs;
import jeez.pms.bean.AfterTiaoBanItems;
import jeez.pms.bean.AnnounceAccessories;
import jeez.pms.bean.AnnounceDetails;
import jeez.pms.bean.Announces;
import jeez.pms.bean.BankInfoBean;
import jeez.pms.bean.BankNameList;
import jeez.pms.bean.BarCodeItems;
import jeez.pms.bean.BaseItems;
import jeez.pms.bean.BillTypeList;
import jeez.pms.bean.BookBorrows;
import jeez.pms.bean.Books;
import jeez.pms.bean.Buildings;
import jeez.pms.bean.BussinessManages;
import jeez.pms.bean.BussinessUnits;
import jeez.pms.bean.CheckGroups;
import jeez.pms.bean.CheckPlanData;
import jeez.pms.bean.CheckWorks;
import jeez.pms.bean.CommonItems;
import jeez.pms.bean.ComplainTypes;
import jeez.pms.bean.Complains;
import jeez.pms.bean.ConfigurationBeans;
import jeez.pms.bean.ContentValueList;
import jeez.pms.bean.CultrueDegrees;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.CustomerProtestBill;
import jeez.pms.bean.CustomerServiceBill;
import jeez.pms.bean.CustomerTraces;
import jeez.pms.bean.Customers;
import jeez.pms.bean.CustomersByRooms;
import jeez.pms.bean.DealItem;
import jeez.pms.bean.DecorateInfo;
import jeez.pms.bean.Depts;
import jeez.pms.bean.DeviceArchive;
import jeez.pms.bean.DeviceInfoDetail;
import jeez.pms.bean.DeviceService;
import jeez.pms.bean.Devices;
import jeez.pms.bean.DispatchService;
import jeez.pms.bean.DoorListenItemBeans;
import jeez.pms.bean.EmailDetails;
import jeez.pms.bean.Emails;
import jeez.pms.bean.Employees;
import jeez.pms.bean.EquipCheckRecord;
import jeez.pms.bean.EquipmentBills;
import jeez.pms.bean.EquipmentDetail;
import jeez.pms.bean.ExamineInfos;
import jeez.pms.bean.Examines;
import jeez.pms.bean.ExpressInfo;
import jeez.pms.bean.ExpressInfos;
import jeez.pms.bean.FamilyMembers;
import jeez.pms.bean.FeeBeforeBean;
import jeez.pms.bean.FeeBeforeLists;
import jeez.pms.bean.FeeCodeBean;
import jeez.pms.bean.FeeListBean;
import jeez.pms.bean.FileTranss;
import jeez.pms.bean.ForeListBean;
import jeez.pms.bean.ForloughItems;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.GetWHQtyList;
import jeez.pms.bean.Head;
import jeez.pms.bean.HouseListsBean;
import jeez.pms.bean.InspectionInfobean;
import jeez.pms.bean.InspectionPointsFree;
import jeez.pms.bean.InspectionResultDatas;
import jeez.pms.bean.InspectionUsers;
import jeez.pms.bean.Issue;
import jeez.pms.bean.IssueData;
import jeez.pms.bean.Issues;
import jeez.pms.bean.Items;
import jeez.pms.bean.JournalItems;
import jeez.pms.bean.Journals;
import jeez.pms.bean.LastMeter;
import jeez.pms.bean.LegacyAreasbean;
import jeez.pms.bean.LegacyBaseBean;
import jeez.pms.bean.LegacyBillbean;
import jeez.pms.bean.LegacyConstructUnitsbean;
import jeez.pms.bean.LegacyItemsbean;
import jeez.pms.bean.LicenseBorrows;
import jeez.pms.bean.LicenseReturns;
import jeez.pms.bean.Licenses;
import jeez.pms.bean.MTS;
import jeez.pms.bean.MaintainItems;
import jeez.pms.bean.MaintainPlanData;
import jeez.pms.bean.MaintainRecord;
import jeez.pms.bean.MaintainUndealData;
import jeez.pms.bean.MaintainUndealDatas;
import jeez.pms.bean.Maintain_Plan;
import jeez.pms.bean.Materials;
import jeez.pms.bean.MeettingRooms;
import jeez.pms.bean.MerchantNoLists;
import jeez.pms.bean.Messages;
import jeez.pms.bean.MeterBoxs;
import jeez.pms.bean.MobilePhoneApiBeans;
import jeez.pms.bean.MoneyTypeList;
import jeez.pms.bean.MonthRuleBean;
import jeez.pms.bean.MyCalendars;
import jeez.pms.bean.MyWorkBean;
import jeez.pms.bean.MyWorkContent;
import jeez.pms.bean.NotiCount;
import jeez.pms.bean.Notifications;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.Organizes;
import jeez.pms.bean.Orgs;
import jeez.pms.bean.OutWorks;
import jeez.pms.bean.OvertimeApplys;
import jeez.pms.bean.OvertimeTypes;
import jeez.pms.bean.ParentADevice;
import jeez.pms.bean.ParentCJItem;
import jeez.pms.bean.PayTypeList;
import jeez.pms.bean.PersionnelRelationBean;
import jeez.pms.bean.PlanCompletion;
import jeez.pms.bean.PlanManages;
import jeez.pms.bean.PointRelatedCount;
import jeez.pms.bean.Positions;
import jeez.pms.bean.ProblemTypes;
import jeez.pms.bean.ProgramCodes;
import jeez.pms.bean.Properties_Importances;
import jeez.pms.bean.ProtestBillDetail;
import jeez.pms.bean.ProtestServiceCount;
import jeez.pms.bean.QualityLevelLists;
import jeez.pms.bean.ReCheckItems;
import jeez.pms.bean.RecheckIssue;
import jeez.pms.bean.RecheckIssues;
import jeez.pms.bean.ReferenceForms;
import jeez.pms.bean.RelatedCountInfo;
import jeez.pms.bean.RelatedOrgGroups;
import jeez.pms.bean.RelatedOrgs;
import jeez.pms.bean.RepairAndLevelType;
import jeez.pms.bean.RepairRecord;
import jeez.pms.bean.RepairTypeAndLevelType;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Result;
import jeez.pms.bean.ReviewModes;
import jeez.pms.bean.RoomCustmerOrgs;
import jeez.pms.bean.RoomInfoes;
import jeez.pms.bean.Rooms;
import jeez.pms.bean.RoomsByCustomers;
import jeez.pms.bean.Satisfactions;
import jeez.pms.bean.ScanEntity;
import jeez.pms.bean.ScanRecord;
import jeez.pms.bean.ServiceAttitudes;
import jeez.pms.bean.ServiceBillDetail;
import jeez.pms.bean.ServiceLargeType;
import jeez.pms.bean.ServiceList;
import jeez.pms.bean.ServiceOntimes;
import jeez.pms.bean.ServiceTolls;
import jeez.pms.bean.ServiceType;
import jeez.pms.bean.SeverityLevels;
import jeez.pms.bean.ShouldAmount;
import jeez.pms.bean.ShouldAmountListsBean;
import jeez.pms.bean.SoftwareUpgrade;
import jeez.pms.bean.SourceRecords;
import jeez.pms.bean.SysProfile;
import jeez.pms.bean.SysUsers;
import jeez.pms.bean.TakeOverBaseData;
import jeez.pms.bean.TiaoBans;
import jeez.pms.bean.TiaoXius;
import jeez.pms.bean.TimeMachines;
import jeez.pms.bean.TradeRecordLists;
import jeez.pms.bean.TravelApplies;
import jeez.pms.bean.Trees;
import jeez.pms.bean.TypeListsBean;
import jeez.pms.bean.UnDealed;
import jeez.pms.bean.UndertakeBeans;
import jeez.pms.bean.UndertakeChecks;
import jeez.pms.bean.UserLogin;
import jeez.pms.bean.Users1;
import jeez.pms.bean.VacationApplies;
import jeez.pms.bean.VacationItems;
import jeez.pms.bean.WareHouseBill;
import jeez.pms.bean.WfWorkflowBeans;
import jeez.pms.bean.WorkCases;
import jeez.pms.bean.WorkFlowDefs;
import jeez.pms.bean.WorkLogs;
import jeez.pms.bean.Workers;
import jeez.pms.mobilesys.opendoor.DoorsAuthPoolBean;
import jeez.pms.mobilesys.training.TrainingListBean;
import jeez.pms.mobilesys.training.evaluate.EvaluationBean;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Stateless holder of static conversion methods; it is never instantiated by the code shown and
 * keeps nothing between calls, so every result depends only on the arguments passed in.
 */
public class XmlHelper {
	
    /**
     * Produces the XML text for any object whose class carries Simple XML annotations, or null
     * when writing fails, so callers must check for null before sending the result anywhere.
     */
    public static String serialize(Object o) {
        // A fresh Persister per call means no configuration or cached class schema leaks between
        // calls of this method or the readers below.
        Serializer serializer = new Persister();
        try {
    		// The in-memory stream collects the raw bytes the Persister writes, so no file or
    		// network stream has to be opened or closed here.
    		ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Persister.write with an OutputStream and no encoding argument writes UTF-8. If the
			// object's class lacks required annotations, or a required field is null, the library
			// throws and control jumps to the catch block.
			serializer.write(o, out);
			// Decoding with utf-8 matches the encoding used when writing, so multi-byte characters
			// survive the round trip. For example, one Chinese character written as three bytes
			// comes back as a single char.
			return out.toString("utf-8");
		} catch (Exception e) {
			// The exception is only logged, under the class's own tag, and its message is appended
			// to a fixed label. Nothing is rethrown, so the failure reaches the caller only as the
			// null returned below.
			Log.e("XmlHelper", "序列化异常：" + e.getMessage());
		}
        // Reached only when the try block threw. A null here means the write failed; it does not
        // mean the object was empty.
        return null;
    }
    
    /**
     * Parses the input into a CheckPlanData. The false flag turns off strict mode, so XML elements
     * or attributes with no matching field are skipped instead of failing the parse. Any library
     * error is rethrown as a plain Exception.
     */
    public static CheckPlanData deSerializeCheckPlanData(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			// Simple XML instantiates CheckPlanData itself and fills it from the string, so
			// callers always get a new object and never one they passed in.
			return serializer.read(CheckPlanData.class, input, false);
		} catch (Exception e) {
			// Only the message text is carried over. The new Exception has no cause attached, so
			// the library's exception type and stack trace are not available to callers that catch
			// it.
			throw new Exception(e.getMessage());
		}
    }
    

    /**
     * Reads an UndertakeBeans document in non-strict mode. The result type follows the class
     * literal passed to read, not the method's name.
     */
    public static UndertakeBeans deSerializeUndertakeCheckList(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(UndertakeBeans.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /**
     * Builds a BankInfoBean from the response text. Unknown elements are tolerated because strict
     * is false, but malformed XML still throws and ends up as a plain Exception.
     */
    public static BankInfoBean deSerializeBankInfo(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(BankInfoBean.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    /**
     * Parses into BankNameList with the same non-strict read and message-only rethrow as the bank
     * info reader just above, so the two behave the same on bad input.
     */
    public static BankNameList deSerializeBankNameList(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(BankNameList.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    
    /**
     * Reads a LegacyBaseBean. It is one of several legacy readers that differ only in the class
     * literal passed to the Persister.
     */
    public static LegacyBaseBean deSerializeLegacyBase(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(LegacyBaseBean.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**
     * Maps the string onto LegacyItemsbean. Extra XML content is ignored, and parse errors reach
     * the caller without being logged here.
     */
    public static LegacyItemsbean deSerializeLegacyItems(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(LegacyItemsbean.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**
     * Produces a LegacyAreasbean. Nothing is logged on failure, so the caller's handling of the
     * thrown Exception is the only trace of a bad response.
     */
    public static LegacyAreasbean deSerializeLegacyAreas(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(LegacyAreasbean.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    /**
     * Parses into LegacyConstructUnitsbean with strict mode off. A fresh Persister means this call
     * is unaffected by any earlier failed read.
     */
    public static LegacyConstructUnitsbean deSerializeLegacyConstructUnits(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(LegacyConstructUnitsbean.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    /**
     * Returns a LegacyBillbean. Despite the differently ordered method name, it uses the same
     * non-strict read and message-only rethrow as the other legacy readers.
     */
    public static LegacyBillbean deLegacySerialize(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(LegacyBillbean.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**
     * Reads a BillTypeList in non-strict mode. A failure surfaces only as the rethrown Exception's
     * message.
     */
    public static BillTypeList deSerializeBillTypeList(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(BillTypeList.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**
     * The target class is CheckGroups, whatever the method name suggests, so callers receive a
     * CheckGroups instance built from the input.
     */
    public static CheckGroups deSerializeGetCheckTypeByOrg(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(CheckGroups.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**
     * Deserializes QualityLevelLists. Extra XML nodes are skipped, and a malformed document is
     * rethrown without the original stack trace.
     */
    public static QualityLevelLists deSerializeQualityLevelLists(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(QualityLevelLists.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }

    
    /**
     * Parses into PayTypeList, so callers get a populated PayTypeList or a thrown Exception, never
     * null.
     */
    public static PayTypeList deSerializePayTypeList(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(PayTypeList.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**
     * Builds a MoneyTypeList. As with the other pre-banner readers, the catch block rethrows
     * without logging.
     */
    public static MoneyTypeList deSerializeMoneyTypeList(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(MoneyTypeList.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    /**
     * Fills the given instance rather than creating a new one. Persister.read with an object and a
     * string runs in strict mode by default, so unlike the class-based readers an unexpected
     * element makes this call fail.
     */
    public static <T> T deSerialize(T t, String str) {
        Serializer serializer = new Persister();
        try {
			// The returned reference is the caller's own object after population. Values already
			// on it may be overwritten by what the XML contains.
			return serializer.read(t, str);
		} catch (Exception e) {
			// The failure is logged with the same tag and label as serialize. The exception is
			// swallowed, so the error is reported only through the null returned below.
			Log.e("XmlHelper", "序列化异常：" + e.getMessage());
		} 
        // A null result means parsing failed. The instance passed in may still have been partly
        // filled before the failure.
        return null;
    }
    
    /**
     * Reads a DealItem with strict mode off. An error is rethrown carrying only its message.
     */
    public static DealItem deDealItemSerialize(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(DealItem.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    /**
     * Parses a SysProfile from the text. Unmatched XML is tolerated, and nothing is logged when
     * parsing fails.
     */
    public static SysProfile deSysProfileSerialize(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(SysProfile.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }

    /**
     * Overloads the generic deSerialize by taking only the string. This overload always targets
     * Result and throws instead of returning null, so callers must handle the checked Exception.
     */
    public static Result deSerialize(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(Result.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    /**
     * Reads into ServiceType. The variant below with the 1 suffix reads ServiceLargeType from the
     * same kind of input, so callers pick a method by the class they expect.
     */
    public static ServiceType deServiceItemSerialize(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(ServiceType.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    /**
     * Targets ServiceLargeType and otherwise matches the ServiceType reader above step for step.
     */
    public static ServiceLargeType deServiceItemSerialize1(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(ServiceLargeType.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    /**
     * Produces a ServiceList in non-strict mode. The wrapped Exception is the only signal of
     * failure.
     */
    public static ServiceList deServiceListSerialize(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(ServiceList.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    /**
     * Parses into DispatchService. Because a Persister is built per call, repeated dispatch parses
     * keep no state between them.
     */
    public static DispatchService deDispatchServiceSerialize(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(DispatchService.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    /**
     * Reads a DeviceService. Extra elements are ignored, and malformed input throws a plain
     * Exception.
     */
    public static DeviceService deDeviceServiceSerialize(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(DeviceService.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    /**
     * Builds a Customers object from the response. This reader does not log, unlike the later
     * banner-marked readers.
     */
    public static Customers deCustomersSerialize(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(Customers.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    /**
     * Parses into MTS using the same non-strict read as the readers around it.
     */
    public static MTS deMtsSerialize(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(MTS.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    /**
     * Returns a DeviceArchive populated from XML. A failure is reported only by its message.
     */
    public static DeviceArchive deDeviceArchiveSerialize(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(DeviceArchive.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    /**
     * Reads an UnDealed document. This is the last reader that rethrows without writing to the
     * log.
     */
    public static UnDealed deUnDealedSerialize(String input) throws Exception {
        Serializer serializer = new Persister();
        try {
			return serializer.read(UnDealed.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    
    /******************************提供签单(有免进折扣，app)用的反序列化***********************************/
    public static Items deItemsSerialize(String input) throws Exception {
        // Reads an Items document leniently. There is no logging in the catch, so the rethrown
        // message is the only trace of a failure.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Items.class, input, false);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
    }
    
    /******************************提供签单(有免进折扣，app)用的反序列化***********************************/
    
    
    /*****************************************提供设备信息*********************************************/
    public static EquipmentBills deEquipmentBillSerialize(String input) throws Exception {
        // Parses into EquipmentBills. From this reader on, the catch block writes to the log
        // before rethrowing.
        Serializer serializer = new Persister();
        try {
			return serializer.read(EquipmentBills.class, input, false);
		} catch (Exception e) {
			// Logged at info level under the tag jeez, not error level as in most later readers,
			// so it is filtered out when only errors are shown.
			Log.i("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /*****************************************提供设备信息*********************************************/
    
    /*****************************************提供部门信息**********************************************/
    public static Organizes deOrginOrganizeSerialize(String input) throws Exception {
        // Reads into Organizes, while a separate reader further down maps to Depts, so the caller
        // chooses the class that matches the response.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Organizes.class, input, false);
		} catch (Exception e) {
			// Also logs at info level before the message-only rethrow.
			Log.i("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /*****************************************提供工单信息**********************************************/
    public static WorkCases deWorkCaseSerialize(String input) throws Exception {
        // Produces WorkCases in non-strict mode, so an unknown element does not stop the parse.
        Serializer serializer = new Persister();
        try {
			return serializer.read(WorkCases.class, input, false);
		} catch (Exception e) {
			// Info-level log with the exception message. This is the last reader that logs at that
			// level.
			Log.i("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /*****************************************提供审批信息**********************************************/
    public static ExamineInfos deExamineInfoSerialize(String input) throws Exception {
        // Reads ExamineInfos. From here on the readers log at error level under the tag jeez, then
        // rethrow.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ExamineInfos.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    /*****************************************提供审批信息**********************************************/
    
    
    /*****************************************提供组织信息**********************************************/
    public static Depts deDeptSerialize(String input) throws Exception {
        // Builds a Depts instance. Unmatched elements are skipped rather than rejected.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Depts.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    /*****************************************提供组织信息**********************************************/
    
    
    /*****************************************提供会议信息**********************************************/
    public static MeettingRooms deMeetRoomSerialize(String input) throws Exception {
        // Parses into MeettingRooms, the class name as spelled in the bean package.
        Serializer serializer = new Persister();
        try {
			return serializer.read(MeettingRooms.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    /*****************************************提供会议信息**********************************************/

    
    
    /*****************************************提供员工信息**********************************************/
    public static Workers deWokerSerialize(String input) throws Exception {
        // Targets Workers. A separate reader further down maps to Employees, and the two are not
        // interchangeable.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Workers.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
  /****************************************业主单位中默认项**********************************************/
    public static BussinessUnits deBusunitSerialize(String input) throws Exception {
        // Reads BussinessUnits. The error is logged first and then rethrown without its cause.
        Serializer serializer = new Persister();
        try {
			return serializer.read(BussinessUnits.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
  /*****************************************提供备件信息***********************************************/
    public static Devices deDevicesSerialize(String input) throws Exception {
        // Produces Devices from XML. Strict mode is off, so newer server fields will not break it.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Devices.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供员工信息***********************************************/
    public static Employees deEmployeeSerialize(String input) throws Exception {
        // Parses into Employees, which is distinct from the Workers reader above.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Employees.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /*****************************************提供抱怨类型信息***********************************************/
    public static ComplainTypes deComplainTypesSerialize(String input) throws Exception {
        // Reads ComplainTypes, the lookup list paired with the Complains reader that follows.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ComplainTypes.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /*****************************************提供抱怨信息***********************************************/
    public static Complains deComplainsSerialize(String input) throws Exception {
        // Builds Complains from the response. Failures are logged, then rethrown as a plain
        // Exception.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Complains.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /*****************************************提供询查级别信息***********************************************/
    public static CheckWorks deCheckWorksSerialize(String input) throws Exception {
        // Deserializes CheckWorks with extra elements tolerated.
        Serializer serializer = new Persister();
        try {
			return serializer.read(CheckWorks.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /*****************************************提供询查级别信息***********************************************/
    public static Examines deExamineCheckSerialize(String input) throws Exception {
        // Targets Examines, while the ExamineInfos reader above handles a different root class.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Examines.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /********************************************提供计量信息************************************/
    public static MeterBoxs deMeterBoxsSerialize(String input) throws Exception {
        // Reads MeterBoxs. Malformed XML is logged, then rethrown with only its message.
        Serializer serializer = new Persister();
        try {
			return serializer.read(MeterBoxs.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /********************************************提供计划信息************************************/
    public static MaintainPlanData deMaintianPlanSerialize(String input) throws Exception {
        // Produces MaintainPlanData. Maintain_Plan further down is a different class with its own
        // reader.
        Serializer serializer = new Persister();
        try {
			return serializer.read(MaintainPlanData.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /********************************************提供xml head 信息************************************/
    public static Head deHeadSerialize(String input) throws Exception {
        // Parses only into Head, so a caller can inspect the header portion using this class's
        // mapping.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Head.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /********************************************提供服务及时信息************************************/
    public static ServiceOntimes deServiceOntimesSerialize(String input) throws Exception {
        // Reads ServiceOntimes with unknown elements skipped.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ServiceOntimes.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /********************************************提供服务态度信息************************************/
    public static ServiceAttitudes deServiceAttitudesSerialize(String input) throws Exception {
        // Builds ServiceAttitudes, a sibling lookup of the ServiceOntimes reader above.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ServiceAttitudes.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /********************************************提供分派服务单返回信息************************************/
    public static ResponseResult deResponseResultSerialize(String input) throws Exception {
        // Parses into ResponseResult, which is separate from the Result overload of deSerialize
        // near the top.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ResponseResult.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /****************************************提供开门授权信息******************************************/
    public static DoorsAuthPoolBean deDoorsAuthPoolBeanSerialize(String input) throws Exception {
        // Reads DoorsAuthPoolBean, a class outside the bean package that the Persister handles in
        // the same way.
        Serializer serializer = new Persister();
        try {
			return serializer.read(DoorsAuthPoolBean.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /***************************************提供活动评价*************************************************/
    public static EvaluationBean deEvaluationBeanSerialize(String input) throws Exception {
        // Targets EvaluationBean from the training evaluation package.
        Serializer serializer = new Persister();
        try {
			return serializer.read(EvaluationBean.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /***************************************提供培训活动信息*************************************************/
    public static TrainingListBean deTrainingListBeanSerialize(String input) throws Exception {
        // Produces TrainingListBean. Parse errors are logged and rethrown.
        Serializer serializer = new Persister();
        try {
			return serializer.read(TrainingListBean.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }

    
    
    /*****************************************提供装修信息**********************************************/
    public static DecorateInfo deDecorateInfoSerialize(String input) throws Exception {
        // Reads DecorateInfo with strict mode off.
        Serializer serializer = new Persister();
        try {
			return serializer.read(DecorateInfo.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    
    /*****************************************提供POS机信息**********************************************/
    public static HouseListsBean deEquipmentHouselistsSerialize(String input) throws Exception {
        // The target class is HouseListsBean, whatever the method name suggests.
        Serializer serializer = new Persister();
        try {
			return serializer.read(HouseListsBean.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    /*****************************************提供水电费应收信息**********************************************/
    public static ShouldAmount deEquipmentShouldAmountSerialize(String input) throws Exception {
        // Parses a single ShouldAmount. The list form is read by the ShouldAmountListsBean method
        // two readers below.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ShouldAmount.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    /*****************************************提供水电费信息**********************************************/
    public static ForeListBean deEquipmentForeListSerialize(String input) throws Exception {
        // Builds ForeListBean from the response text.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ForeListBean.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供水电费应收信息**********************************************/
    public static ShouldAmountListsBean deEquipmentShouldAmountListsSerialize(String input) throws Exception {
        // Reads ShouldAmountListsBean, the list counterpart of the single ShouldAmount reader.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ShouldAmountListsBean.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供pos收款记录**********************************************/
    public static TradeRecordLists deEquipmentTradeRecordListsSerialize(String input) throws Exception {
        // Produces TradeRecordLists. Any failure is logged before the rethrow.
        Serializer serializer = new Persister();
        try {
			return serializer.read(TradeRecordLists.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /*****************************************提供商户号信息**********************************************/
    public static MerchantNoLists deEquipmentMerchantNoListsSerialize(String input) throws Exception {
        // Parses into MerchantNoLists leniently.
        Serializer serializer = new Persister();
        try {
			return serializer.read(MerchantNoLists.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    /*****************************************提供收费类型信息**********************************************/
    public static TypeListsBean deEquipmentTypelistsSerialize(String input) throws Exception {
        // Reads TypeListsBean, regardless of the Equipment prefix in the method name.
        Serializer serializer = new Persister();
        try {
			return serializer.read(TypeListsBean.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    /*****************************************提供工作流定义信息**********************************************/
    public static WorkFlowDefs deEquipmentWorkFlowDefsSerialize(String input) throws Exception {
        // Targets WorkFlowDefs. WfWorkflowBeans further down is a separate class with its own
        // reader.
        Serializer serializer = new Persister();
        try {
			return serializer.read(WorkFlowDefs.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    /*****************************************提供房产信息自定义字段**********************************************/
    public static CustomFields deEquipmentCustomFieldsSerialize(String input) throws Exception {
        // Builds CustomFields, with unknown elements ignored.
        Serializer serializer = new Persister();
        try {
			return serializer.read(CustomFields.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    /*****************************************提供待处理前水电费列表信息**********************************************/
    public static FeeBeforeLists deEquipmentFeeBeforeListsSerialize(String input) throws Exception {
        // Reads FeeBeforeLists. The single FeeBeforeBean form has its own reader below.
        Serializer serializer = new Persister();
        try {
			return serializer.read(FeeBeforeLists.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供工作流信息**********************************************/
    public static WfWorkflowBeans deEquipmentWfWorkflowsSerialize(String input) throws Exception {
        // Produces WfWorkflowBeans, which is distinct from WorkFlowDefs.
        Serializer serializer = new Persister();
        try {
			return serializer.read(WfWorkflowBeans.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供最新出账信息**********************************************/
    public static MonthRuleBean deEquipmentMonthRuleSerialize(String input) throws Exception {
        // Parses into MonthRuleBean. Errors are logged, then rethrown with the message only.
        Serializer serializer = new Persister();
        try {
			return serializer.read(MonthRuleBean.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供收费项目信息**********************************************/
    public static FeeCodeBean deEquipmentFeeCodeSerialize(String input) throws Exception {
        // Reads FeeCodeBean in non-strict mode.
        Serializer serializer = new Persister();
        try {
			return serializer.read(FeeCodeBean.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /*****************************************提供列表信息**********************************************/
    public static FeeListBean deEquipmentFeeListSerialize(String input) throws Exception {
        // Builds FeeListBean from the input.
        Serializer serializer = new Persister();
        try {
			return serializer.read(FeeListBean.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供收水电费明细详细数据**********************************************/
    public static EquipmentDetail deEquipmentDetailDataSerialize(String input) throws Exception {
        // Targets EquipmentDetail, with extra XML skipped.
        Serializer serializer = new Persister();
        try {
			return serializer.read(EquipmentDetail.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供维保巡更明细详细数据**********************************************/
    public static MaintainUndealDatas deMaintainUndealDatasSerialize(String input) throws Exception {
        // Reads the plural MaintainUndealDatas. The singular class is handled by the next reader.
        Serializer serializer = new Persister();
        try {
			return serializer.read(MaintainUndealDatas.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    

    /*****************************************提供维保纪录明细详细数据**********************************************/
    public static MaintainUndealData deMaintainUndealDataSerialize(String input) throws Exception {
        // Parses a single MaintainUndealData, counterpart of the plural reader above.
        Serializer serializer = new Persister();
        try {
			return serializer.read(MaintainUndealData.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供收费前收费项目详细数据**********************************************/
    public static FeeBeforeBean deEquipmentFeeBeforeAmountSerialize(String input) throws Exception {
        // Produces FeeBeforeBean, the single-item partner of FeeBeforeLists.
        Serializer serializer = new Persister();
        try {
			return serializer.read(FeeBeforeBean.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /*****************************************提供公告咨询信息**********************************************/
    public static Announces deAnnounceSerialize(String input) throws Exception {
        // Reads Announces. The detail and attachment classes are handled by separate readers
        // below.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Announces.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供项目代码信息**********************************************/
    public static ProgramCodes deProgramCodeSerialize(String input) throws Exception {
        // Parses into ProgramCodes. A failure is logged and rethrown.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ProgramCodes.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /*****************************************提供接管验收基础信息**********************************************/
    public static TakeOverBaseData deTakeOverBaseDataSerialize(String input) throws Exception {
        // Builds TakeOverBaseData leniently.
        Serializer serializer = new Persister();
        try {
			return serializer.read(TakeOverBaseData.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供接管验收信息**********************************************/
    public static UndertakeChecks deUndertakeChecksSerialize(String input) throws Exception {
        // Reads UndertakeChecks, which is a different class from the UndertakeBeans read near the
        // top.
        Serializer serializer = new Persister();
        try {
			return serializer.read(UndertakeChecks.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /*******************************提供配件信息**************************************************/
    public static Accessories deAccessoriesSerialize(String input) throws Exception {
        // Targets Accessories. AnnounceAccessories has its own reader further down.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Accessories.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /*******************************提供问题类型信息**************************************************/
    public static ProblemTypes deProbTypesSerialize(String input) throws Exception {
        // Parses into ProblemTypes with unknown elements tolerated.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ProblemTypes.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供日志信息**********************************************/
    public static Journals deJournalSerialize(String input) throws Exception {
        // Reads Journals. The item-level JournalItems reader appears below.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Journals.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供任务日志信息**********************************************/
    public static WorkLogs deWorkLogSerialize(String input) throws Exception {
        // Produces WorkLogs from the response text.
        Serializer serializer = new Persister();
        try {
			return serializer.read(WorkLogs.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    
    /*****************************************提供调班信息**********************************************/
    public static TiaoBans deTiaoBansSerialize(String input) throws Exception {
        // Reads TiaoBans. The related AfterTiaoBanItems reader follows a few methods below.
        Serializer serializer = new Persister();
        try {
			return serializer.read(TiaoBans.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    
    /*****************************************提供加班序列信息**********************************************/
    public static OvertimeTypes deOvertimeTypeSerialize(String input) throws Exception {
        // Builds OvertimeTypes, the lookup for the overtime application reader below.
        Serializer serializer = new Persister();
        try {
			return serializer.read(OvertimeTypes.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供请假序列信息**********************************************/
    public static ForloughItems deForlounghItemSerialize(String input) throws Exception {
        // Parses into ForloughItems, the class name as spelled in the bean package.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ForloughItems.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供调班之后序列信息**********************************************/
    public static AfterTiaoBanItems deAfterTiaoBanItemsSerialize(String input) throws Exception {
        // Reads AfterTiaoBanItems leniently.
        Serializer serializer = new Persister();
        try {
			return serializer.read(AfterTiaoBanItems.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    
    /*****************************************提供加班申请信息**********************************************/
    public static OvertimeApplys deOvertimeApplySerialize(String input) throws Exception {
        // Targets OvertimeApplys. Errors are logged and rethrown with only the message.
        Serializer serializer = new Persister();
        try {
			return serializer.read(OvertimeApplys.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /*****************************************提供休假申请信息**********************************************/
    public static VacationApplies deVacationApplySerialize(String input) throws Exception {
        // Produces VacationApplies. VacationItems has a separate reader below.
        Serializer serializer = new Persister();
        try {
			return serializer.read(VacationApplies.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    /*****************************************提供文化程度信息**********************************************/
    public static CultrueDegrees deCultrueDegreeSerialize(String input) throws Exception {
        // Reads CultrueDegrees, the class name as spelled in the bean package.
        Serializer serializer = new Persister();
        try {
			return serializer.read(CultrueDegrees.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    /*****************************************提供信息信息**********************************************/
    public static Messages deMessageSerialize(String input) throws Exception {
        // Parses into Messages with strict mode off.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Messages.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /*****************************************提供公告信息**********************************************/
    public static AnnounceDetails deAnnounceDetailsSerialize(String input) throws Exception {
        // Builds AnnounceDetails, the detail-level partner of Announces.
        Serializer serializer = new Persister();
        try {
			return serializer.read(AnnounceDetails.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供日志信息**********************************************/
    public static JournalItems deJournalDetailsSerialize(String input) throws Exception {
        // Reads JournalItems despite the Details wording in the method name.
        Serializer serializer = new Persister();
        try {
			return serializer.read(JournalItems.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    /*****************************************提供休假申请信息**********************************************/
    public static VacationItems deVacationDetailsSerialize(String input) throws Exception {
        // Targets VacationItems, again named Details in the method but typed by the class literal.
        Serializer serializer = new Persister();
        try {
			return serializer.read(VacationItems.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    /*****************************************提供邮件信息**********************************************/
    public static EmailDetails deEmailDetailsSerialize(String input) throws Exception {
        // Produces EmailDetails. The list-level Emails reader follows.
        Serializer serializer = new Persister();
        try {
			return serializer.read(EmailDetails.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    /*****************************************提供电子邮件信息**********************************************/
    public static Emails deEmailSerialize(String input) throws Exception {
        // Reads Emails. A failure is logged, then rethrown.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Emails.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /*****************************************提供巡检用户测量项**********************************************/
    public static InspectionUsers deInspectionUsersSerialize(String input) throws Exception {
        // Parses into InspectionUsers leniently.
        Serializer serializer = new Persister();
        try {
			return serializer.read(InspectionUsers.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供巡检结果数据信息**********************************************/
    public static InspectionResultDatas deInspectionResultDatasUsersSerialize(String input) throws Exception {
        // Builds InspectionResultDatas; the Users part of the method name does not change the
        // target class.
        Serializer serializer = new Persister();
        try {
			return serializer.read(InspectionResultDatas.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /*****************************************提供个人通讯录联系人**********************************************/
    public static SysUsers deSysUsersSerialize(String input) throws Exception {
        // Reads SysUsers with unmatched elements skipped.
        Serializer serializer = new Persister();
        try {
			return serializer.read(SysUsers.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /*****************************************提供我的通讯分组**********************************************/
    public static AddressGroups deAddressListGroupSerialize(String input) throws Exception {
        // Targets AddressGroups, the grouping partner of the AddressLists reader next.
        Serializer serializer = new Persister();
        try {
			return serializer.read(AddressGroups.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /*****************************************提供联系人地址簿**********************************************/
    public static AddressLists deAddressListsSerialize(String input) throws Exception {
        // Produces AddressLists from the response.
        Serializer serializer = new Persister();
        try {
			return serializer.read(AddressLists.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /*****************************************提供关联客户地址薄分组**********************************************/
    public static RelatedOrgGroups deRelatedOrgGroupSerialize(String input) throws Exception {
        // Parses into RelatedOrgGroups, paired with the RelatedOrgs reader that follows.
        Serializer serializer = new Persister();
        try {
			return serializer.read(RelatedOrgGroups.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供关联客户**********************************************/
    public static RelatedOrgs deRelatedOrgsSerialize(String input) throws Exception {
        // Reads RelatedOrgs. Errors are logged before the message-only rethrow.
        Serializer serializer = new Persister();
        try {
			return serializer.read(RelatedOrgs.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供提醒信息**********************************************/
    public static Notifications deNotificationsSerialize(String input) throws Exception {
        // Builds Notifications. The count-only NotiCount reader is further down.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Notifications.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供我的日程信息**********************************************/
    public static MyCalendars deMyCalendarsSerialize(String input) throws Exception {
        // Reads MyCalendars leniently.
        Serializer serializer = new Persister();
        try {
			return serializer.read(MyCalendars.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    

    /**********************************************提供附件信息**********************************************/
    public static AnnounceAccessories deAnnounceAccessoriesSerialize(String input) throws Exception {
        // Targets AnnounceAccessories, separate from the plain Accessories class.
        Serializer serializer = new Persister();
        try {
			return serializer.read(AnnounceAccessories.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /**********************************************提供基础数据添加报修信息**********************************************/
    public static BaseItems deBaseItemsSerialize(String input) throws Exception {
        // Parses into BaseItems with extra XML ignored.
        Serializer serializer = new Persister();
        try {
			return serializer.read(BaseItems.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供服务收费信息**********************************************/
    public static ServiceTolls deServiceTollsSerialize(String input) throws Exception {
        // Produces ServiceTolls from the text.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ServiceTolls.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供服务评价单配件信息**********************************************/
    public static Satisfactions deSatisfactionsSerialize(String input) throws Exception {
        // Reads Satisfactions. A failure is logged and rethrown.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Satisfactions.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供回访模板**********************************************/
    public static ReviewModes deReviewModesSerialize(String input) throws Exception {
        // Builds ReviewModes with strict mode off.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ReviewModes.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供附件指定类型信息**********************************************/
    public static Affixs deAffixsSerialize(String input) throws Exception {
        // Parses into Affixs, the class name as spelled in the bean package.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Affixs.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供服务评价单回访人记录**********************************************/
    public static SourceRecords deSourceRecordsSerialize(String input) throws Exception {
        // Reads SourceRecords from the response.
        Serializer serializer = new Persister();
        try {
			return serializer.read(SourceRecords.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供梯巡信息**********************************************/
    public static TiaoXius deTiaoXiusSerialize(String input) throws Exception {
        // Targets TiaoXius, a separate class from TiaoBans.
        Serializer serializer = new Persister();
        try {
			return serializer.read(TiaoXius.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供外出登记信息**********************************************/
    public static OutWorks deOutWorksSerialize(String input) throws Exception {
        // Produces OutWorks. Malformed input throws after being logged.
        Serializer serializer = new Persister();
        try {
			return serializer.read(OutWorks.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供出差申请信息**********************************************/
    public static TravelApplies deTravelAppliesSerialize(String input) throws Exception {
        // Reads TravelApplies leniently.
        Serializer serializer = new Persister();
        try {
			return serializer.read(TravelApplies.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    
    /**********************************************提供测量项免检点信息**********************************************/
    public static InspectionPointsFree deInspectionPointsFreeSerialize(String input) throws Exception {
        // Parses into InspectionPointsFree.
        Serializer serializer = new Persister();
        try {
			return serializer.read(InspectionPointsFree.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供升级信息**********************************************/
    public static SoftwareUpgrade deSoftwareUpgradeSerialize(String input) throws Exception {
        // Builds SoftwareUpgrade. A caller that gets an exception here has no upgrade object to
        // inspect.
        Serializer serializer = new Persister();
        try {
			return serializer.read(SoftwareUpgrade.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供签到，签退信息**********************************************/
    public static UserLogin deUserLoginSerialize(String input) throws Exception {
        // Reads UserLogin with unknown elements tolerated.
        Serializer serializer = new Persister();
        try {
			return serializer.read(UserLogin.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供意见反馈信息**********************************************/
    public static Opinions deOpinionsSerialize(String input) throws Exception {
        // Targets Opinions, which is distinct from GetOneNewsAndOpinions below.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Opinions.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /**********************************************提供巡检信息**********************************************/
    public static InspectionInfobean deGetInspectionInfoSerialize(String input) throws Exception {
        // Produces InspectionInfobean from the input.
        Serializer serializer = new Persister();
        try {
			return serializer.read(InspectionInfobean.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /**********************************************提供新闻公告信息**********************************************/
    public static GetOneNewsAndOpinions deGetOneNewsAndOpinionssSerialize(String input) throws Exception {
        // Parses into GetOneNewsAndOpinions, keeping the doubled s in the method name as written.
        Serializer serializer = new Persister();
        try {
			return serializer.read(GetOneNewsAndOpinions.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    

    /**********************************************提供提醒数量信息**********************************************/
    public static NotiCount deNotiCountSerialize(String input) throws Exception {
        // Reads NotiCount, the count-level partner of the Notifications reader.
        Serializer serializer = new Persister();
        try {
			return serializer.read(NotiCount.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /**********************************************提供我的任务信息**********************************************/
    public static MyWorkBean deMyWorkBeanSerialize(String input) throws Exception {
        // Builds MyWorkBean. Details come from the MyWorkContent reader next.
        Serializer serializer = new Persister();
        try {
			return serializer.read(MyWorkBean.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供任务详情信息**********************************************/
    public static MyWorkContent deMyWorkContentSerialize(String input) throws Exception {
        // Parses into MyWorkContent leniently.
        Serializer serializer = new Persister();
        try {
			return serializer.read(MyWorkContent.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /**********************************************提供材料信息**********************************************/
    public static Materials deMaterialsSerialize(String input) throws Exception {
        // Reads Materials. Errors are logged and then rethrown.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Materials.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供移动端树信息**********************************************/
    public static Trees deTreesSerialize(String input) throws Exception {
        // Targets Trees with extra XML skipped.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Trees.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /**********************************************提供资质借用信息**********************************************/
    public static LicenseBorrows deLicenseBorrowSerialize(String input) throws Exception {
        // Produces LicenseBorrows. The return and ledger classes have their own readers that
        // follow.
        Serializer serializer = new Persister();
        try {
			return serializer.read(LicenseBorrows.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /**********************************************提供资质归还信息**********************************************/
    public static LicenseReturns deLicenseReturnSerialize(String input) throws Exception {
        // Reads LicenseReturns, the counterpart of the borrow reader above.
        Serializer serializer = new Persister();
        try {
			return serializer.read(LicenseReturns.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /**********************************************提供资质台账信息**********************************************/
    public static Licenses deLicensesSerialize(String input) throws Exception {
        // Parses into Licenses.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Licenses.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    
    /**********************************************提供藏书借阅信息**********************************************/
    public static BookBorrows deBookBorrowSerialize(String input) throws Exception {
        // Builds BookBorrows. The Books reader comes next.
        Serializer serializer = new Persister();
        try {
			return serializer.read(BookBorrows.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供图书台账信息**********************************************/
    public static Books deBooksSerialize(String input) throws Exception {
        // Reads Books in non-strict mode.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Books.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供文件传阅台账信息**********************************************/
    public static FileTranss deFileTranssSerialize(String input) throws Exception {
        // Targets FileTranss, the class name as spelled in the bean package.
        Serializer serializer = new Persister();
        try {
			return serializer.read(FileTranss.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供房产房间外键信息**********************************************/
    public static Rooms deRoomsSerialize(String input) throws Exception {
        // Produces Rooms. RoomInfoes further down is a different class.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Rooms.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供mOpenDoorGetBlue信息**********************************************/
    public static DoorListenItemBeans deOpenDoorGetBlueSerialize(String input) throws Exception {
        // The target class is DoorListenItemBeans, whatever the OpenDoorGetBlue method name
        // suggests.
        Serializer serializer = new Persister();
        try {
			return serializer.read(DoorListenItemBeans.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供配置项信息**********************************************/
    public static ConfigurationBeans deConfigurationListSerialize(String input) throws Exception {
        // Parses into ConfigurationBeans; List in the method name does not change the target
        // class.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ConfigurationBeans.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供员工作为物业人员信息**********************************************/
    public static PersionnelRelationBean dePersionnelRelationSerialize(String input) throws Exception {
        // Reads PersionnelRelationBean, keeping the spelling of the bean package.
        Serializer serializer = new Persister();
        try {
			return serializer.read(PersionnelRelationBean.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供手机接口信息**********************************************/
    public static MobilePhoneApiBeans deMobilePhoneApiSerialize(String input) throws Exception {
        // Builds MobilePhoneApiBeans leniently.
        Serializer serializer = new Persister();
        try {
			return serializer.read(MobilePhoneApiBeans.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供客户房间与客户组织信息**********************************************/
    public static RoomCustmerOrgs deRoomCustmerOrgSerialize(String input) throws Exception {
        // Targets RoomCustmerOrgs. A failure is logged and then rethrown.
        Serializer serializer = new Persister();
        try {
			return serializer.read(RoomCustmerOrgs.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供客户房间与小区信息**********************************************/
    public static Buildings deRoomCustmerCommunitySerialize(String input) throws Exception {
        // The target class is Buildings, despite the Community wording in the method name.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Buildings.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供关联客户与客户房间信息**********************************************/
    public static RoomsByCustomers deRoomsByCustomerSerialize(String input) throws Exception {
        // Produces RoomsByCustomers. CustomersByRooms, the opposite direction, has its own reader
        // next.
        Serializer serializer = new Persister();
        try {
			return serializer.read(RoomsByCustomers.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供客户房间与关联客户信息**********************************************/
    public static CustomersByRooms deCustomersByRoomSerialize(String input) throws Exception {
        // Reads CustomersByRooms, the reverse of the mapping in the reader above.
        Serializer serializer = new Persister();
        try {
			return serializer.read(CustomersByRooms.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供业务经理列表信息**********************************************/
    public static BussinessManages deBussinessManagesSerialize(String input) throws Exception {
        // Parses into BussinessManages.
        Serializer serializer = new Persister();
        try {
			return serializer.read(BussinessManages.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供客户跟踪信息**********************************************/
    public static CustomerTraces deCustomerTracesSerialize(String input) throws Exception {
        // Builds CustomerTraces with extra elements skipped.
        Serializer serializer = new Persister();
        try {
			return serializer.read(CustomerTraces.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供扩展下拉列表值信息**********************************************/
    public static ContentValueList deContentValueListSerialize(String input) throws Exception {
        // Reads ContentValueList from the response.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ContentValueList.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供库存出入单信息**********************************************/
    public static WareHouseBill deWareHouseBillSerialize(String input) throws Exception {
        // Targets WareHouseBill. Errors are logged, then rethrown without their cause.
        Serializer serializer = new Persister();
        try {
			return serializer.read(WareHouseBill.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    

    /**********************************************提供库存信息**********************************************/
    public static GetWHQtyList deWHQtyEntitySerialize(String input) throws Exception {
        // The target class is GetWHQtyList, despite the Entity wording in the method name.
        Serializer serializer = new Persister();
        try {
			return serializer.read(GetWHQtyList.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    
    /**********************************************提供最新抄表信息**********************************************/
    public static LastMeter deLastMeterSerialize(String input) throws Exception {
        // Produces LastMeter leniently.
        Serializer serializer = new Persister();
        try {
			return serializer.read(LastMeter.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供用户信息**********************************************/
    public static Users1 deUsers1Serialize(String input) throws Exception {
        // Reads Users1, which is a separate class from SysUsers.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Users1.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供职位信息**********************************************/
    public static Positions dePositionSerialize(String input) throws Exception {
        // Parses into Positions.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Positions.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供房间信息**********************************************/
    public static RoomInfoes deRoomInfoSerialize(String input) throws Exception {
        // Builds RoomInfoes, distinct from the Rooms reader.
        Serializer serializer = new Persister();
        try {
			return serializer.read(RoomInfoes.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供关联客户人员信息**********************************************/
    public static FamilyMembers deFamilyMembersSerialize(String input) throws Exception {
        // Reads FamilyMembers with unknown elements tolerated.
        Serializer serializer = new Persister();
        try {
			return serializer.read(FamilyMembers.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供业主服务受理信息**********************************************/
    public static CustomerServiceBill deCustomerServiceBillSerialize(String input) throws Exception {
        // Targets CustomerServiceBill. The protest bill reader follows.
        Serializer serializer = new Persister();
        try {
			return serializer.read(CustomerServiceBill.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供业主投诉受理信息**********************************************/
    public static CustomerProtestBill deCustomerProtestBillSerialize(String input) throws Exception {
        // Produces CustomerProtestBill, the sibling of the service bill reader above.
        Serializer serializer = new Persister();
        try {
			return serializer.read(CustomerProtestBill.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供业主服务或投诉受理统计信息**********************************************/
    public static ProtestServiceCount deProtestServiceCountSerialize(String input) throws Exception {
        // Parses into ProtestServiceCount.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ProtestServiceCount.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供业主报修单处理信息**********************************************/
    public static ServiceBillDetail deServiceBillDetailSerialize(String input) throws Exception {
        // Reads ServiceBillDetail. A failure is logged and rethrown.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ServiceBillDetail.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供业主投诉单处理信息**********************************************/
    public static ProtestBillDetail deProtestBillDetailSerialize(String input) throws Exception {
        // Builds ProtestBillDetail, paired with the service bill detail reader above.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ProtestBillDetail.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供巡更签到信息**********************************************/
    public static ScanEntity deScanEntitySerialize(String input) throws Exception {
        // Reads ScanEntity. The ScanRecord reader further down uses a different class.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ScanEntity.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供扫描关联项信息**********************************************/
    public static BarCodeItems deBarCodeItemsSerialize(String input) throws Exception {
        // Targets BarCodeItems leniently.
        Serializer serializer = new Persister();
        try {
			return serializer.read(BarCodeItems.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供我的关联信息**********************************************/
    public static RelatedCountInfo deRelatedCountInfoSerialize(String input) throws Exception {
        // Produces RelatedCountInfo from the input.
        Serializer serializer = new Persister();
        try {
			return serializer.read(RelatedCountInfo.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供点巡检项关联树项信息**********************************************/
    public static PointRelatedCount dePointRelatedCountSerialize(String input) throws Exception {
        // Parses into PointRelatedCount.
        Serializer serializer = new Persister();
        try {
			return serializer.read(PointRelatedCount.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供维保计划信息**********************************************/
    public static Maintain_Plan deMaintain_PlanSerialize(String input) throws Exception {
        // Reads Maintain_Plan, which is separate from MaintainPlanData.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Maintain_Plan.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供维保纪录信息**********************************************/
    public static MaintainRecord deMaintainRecordSerialize(String input) throws Exception {
        // Builds MaintainRecord with extra XML ignored.
        Serializer serializer = new Persister();
        try {
			return serializer.read(MaintainRecord.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供设备点检纪录信息**********************************************/
    public static EquipCheckRecord deEquipCheckRecordSerialize(String input) throws Exception {
        // Reads EquipCheckRecord. Errors are logged, then rethrown.
        Serializer serializer = new Persister();
        try {
			return serializer.read(EquipCheckRecord.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供设备维修纪录信息**********************************************/
    public static RepairRecord deRepairRecordSerialize(String input) throws Exception {
        // Targets RepairRecord.
        Serializer serializer = new Persister();
        try {
			return serializer.read(RepairRecord.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供巡更纪录信息**********************************************/
    public static ScanRecord deScanRecordSerialize(String input) throws Exception {
        // Produces ScanRecord, distinct from ScanEntity.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ScanRecord.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************维保处理优先级**********************************************/
    public static RepairAndLevelType deRepairAndLevelTypeSerialize(String input) throws Exception {
        // Reads RepairAndLevelType. The next reader shares the same banner but maps to
        // RepairTypeAndLevelType.
        Serializer serializer = new Persister();
        try {
			return serializer.read(RepairAndLevelType.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************维保处理优先级**********************************************/
    public static RepairTypeAndLevelType deRepairTypeAndLevelTypeSerialize(String input) throws Exception {
        // Parses into RepairTypeAndLevelType, a different class from the one read just above.
        Serializer serializer = new Persister();
        try {
			return serializer.read(RepairTypeAndLevelType.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供设备详情信息**********************************************/
    public static DeviceInfoDetail deDeviceInfoDetailSerialize(String input) throws Exception {
        // Builds DeviceInfoDetail leniently.
        Serializer serializer = new Persister();
        try {
			return serializer.read(DeviceInfoDetail.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供工单重要等级信息**********************************************/
    public static Properties_Importances deProperties_ImportancesSerialize(String input) throws Exception {
        // Reads Properties_Importances.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Properties_Importances.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供问题严重等级信息**********************************************/
    public static SeverityLevels deSeverityLevelsSerialize(String input) throws Exception {
        // Targets SeverityLevels with unknown elements skipped.
        Serializer serializer = new Persister();
        try {
			return serializer.read(SeverityLevels.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供点检工单项信息**********************************************/
    public static Issues deCheckItemIssuesSerialize(String input) throws Exception {
        // Produces the plural Issues. The single Issue reader is next.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Issues.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供单个点检工单项信息**********************************************/
    public static Issue deCheckItemIssueSerialize(String input) throws Exception {
        // Reads a single Issue, the counterpart of Issues.
        Serializer serializer = new Persister();
        try {
			return serializer.read(Issue.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供复查问题项信息**********************************************/
    public static ReCheckItems deReCheckItemsSerialize(String input) throws Exception {
        // Parses into ReCheckItems; note the capital C, unlike RecheckIssues.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ReCheckItems.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供复查项信息**********************************************/
    public static RecheckIssues deRecheckIssuesSerialize(String input) throws Exception {
        // Builds RecheckIssues. The single RecheckIssue reader follows.
        Serializer serializer = new Persister();
        try {
			return serializer.read(RecheckIssues.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供复查点检设备点检项信息**********************************************/
    public static RecheckIssue deRecheckIssueSerialize(String input) throws Exception {
        // Reads a single RecheckIssue.
        Serializer serializer = new Persister();
        try {
			return serializer.read(RecheckIssue.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供设备拆机点检项信息**********************************************/
    public static ParentCJItem deParentCJItemSerialize(String input) throws Exception {
        // Targets ParentCJItem. A failure is logged and then rethrown.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ParentCJItem.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供设备检修项信息**********************************************/
    public static ParentADevice deParentADeviceSerialize(String input) throws Exception {
        // Produces ParentADevice leniently.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ParentADevice.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供工单问题数据信息**********************************************/
    public static IssueData deIssueDataSerialize(String input) throws Exception {
        // Parses into IssueData, separate from Issue and Issues.
        Serializer serializer = new Persister();
        try {
			return serializer.read(IssueData.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供审核表单信息**********************************************/
    public static ReferenceForms deReferenceFormsSerialize(String input) throws Exception {
        // Reads ReferenceForms.
        Serializer serializer = new Persister();
        try {
			return serializer.read(ReferenceForms.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供收费项目信息**********************************************/
    public static CommonItems deCommonItemsSerialize(String input) throws Exception {
        // Builds CommonItems with extra elements tolerated.
        Serializer serializer = new Persister();
        try {
			return serializer.read(CommonItems.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供计时器信息**********************************************/
    public static TimeMachines deTimeMachinesSerialize(String input) throws Exception {
        // Reads TimeMachines.
        Serializer serializer = new Persister();
        try {
			return serializer.read(TimeMachines.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供计划任务信息**********************************************/
    public static PlanManages dePlanManagesSerialize(String input) throws Exception {
        // Targets PlanManages. The completion figures come from the reader next.
        Serializer serializer = new Persister();
        try {
			return serializer.read(PlanManages.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供任务完成率信息**********************************************/
    public static PlanCompletion dePlanCompletionSerialize(String input) throws Exception {
        // Produces PlanCompletion from the response.
        Serializer serializer = new Persister();
        try {
			return serializer.read(PlanCompletion.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }
    
    /**********************************************提供巡查项信息**********************************************/
    public static MaintainItems deMaintainItemsSerialize(String input) throws Exception {
        // Parses into MaintainItems leniently.
        Serializer serializer = new Persister();
        try {
			return serializer.read(MaintainItems.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
    }

	/**********************************************提供客户与部门信息********************************************/
	public static Orgs deOrgAndDeptSerialize(String input) throws Exception {
		// Reads Orgs. Errors are logged under jeez and rethrown with only the message.
		Serializer serializer = new Persister();
		try {
			return serializer.read(Orgs.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
	}

	/**********************************************提供单个快递信息********************************************/
	public static ExpressInfo deExpressInfoSerialize(String input) throws Exception {
		// Builds a single ExpressInfo. The plural reader below handles ExpressInfos.
		Serializer serializer = new Persister();
		try {
			return serializer.read(ExpressInfo.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
	}

	/**********************************************提供多个快递信息********************************************/
	public static ExpressInfos deExpressInfosSerialize(String input) throws Exception {
		// Reads ExpressInfos, the list counterpart of the single reader above. It is the last
		// reader in the class and is non-strict like the rest.
		Serializer serializer = new Persister();
		try {
			return serializer.read(ExpressInfos.class, input, false);
		} catch (Exception e) {
			Log.e("jeez",e.getMessage());
			throw new Exception(e.getMessage());
		}
	}
}
