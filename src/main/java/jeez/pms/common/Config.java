/*
 * Central store of fixed strings and a few shared numbers for a mobile client that talks to remote
 * web services: service paths ending in "?wsdl", remote operation names, request parameter keys,
 * stored setting keys, short prefixes and tags for record keys, and int codes. Static members are
 * shared by the whole process, and the ones not marked final can be reassigned by any code, so a
 * reader sees whatever was last written. An instance is a separate, plain data holder for one set
 * of user and login settings, read and written only through its getter and setter pairs.
 */
package jeez.pms.common;

import java.util.Set;

/**
 * No constructor is declared, so a new instance starts with every boxed field null and
 * DepartmentID at 0 until the matching setter runs. Callers must cope with those unset values
 * before they unbox or use them.
 */
public class Config {

    /**
     * 调用接口
     */
    public static final String SERVER_PATH = "/JeezWeb/JeezPmsPDAService.asmx?wsdl";
    /**
     * The {0} slot must be filled with a domain name before the string can be used as an address.
     * The field is not final, so code may swap in another pattern at runtime. Any replacement
     * needs to keep the {0} slot for callers that fill it.
     */
    public static String DYNAMIC_SERVER_URL = "http://license.example/onlineupdateweb/IPSet.aspx?DomainName={0}";
    /** Company-number lookup address ({0} company number, {1} user name); not final, like DYNAMIC_SERVER_URL. */
    public static String COMPANY_NUMBER_URL = "http://sms.vendor.example:8089/OnLineUpdateWeb/IPSet.aspx?CompanyNumber={0}&UserNumber={1}&IsAndroid=1";
    /**
     * Like SERVER_PATH, this begins with "/" and names no host. It only becomes a full address
     * once it is joined after a scheme and a host, for example HTTP + host + SERVER_PATH_DOOR.
     */
    public static final String SERVER_PATH_DOOR = "/JeezWeb/DoorMOAsyncservice.asmx?wsdl";
    /**
     * This is a second door-related service path, separate from SERVER_PATH_DOOR. It has the same
     * leading "/" and "?wsdl" shape, so it is joined to a host the same way.
     */
    public static final String SERVER_PATH_SCAN_OPEN_DOOR = "/JeezWeb/DoorCommSyncService.asmx?wsdl";

    /**
     * From here on, most String constants are operation names held exactly as written. Spelling
     * and letter case are part of each value, so an edit changes the text every reader of the
     * constant sends.
     */
    public static final String START_SERVICE = "StartService";
    /**
     * Unlike its neighbours this field is not final, so code elsewhere can replace the login
     * operation name at runtime. Its value at any moment depends on the last write.
     */
    public static String SPLASHLOGIN = "SplashLogin2";
    public static final String GETBUILDINGSSEARCH = "GetBuildingsSearch";

    public static final String SUSPENDSERVICE = "SuspendService";
    public static final String GETCUSTOMERS = "GetCustomersForAndroid";
    /**
     * This is the paged form of GETCUSTOMERS. Both are kept, so callers pick the single-call form
     * or the paged form by which constant they pass.
     */
    public static final String GETCUSTOMERSFORANDROIDBYPAGE = "GetCustomersForAndroidByPage";
    public static final String GETHOUSELIST = "GetHousesByCustomerID";
    /**
     * This name carries a "_V2" suffix and sits beside GETHOUSELIST. The two are separate
     * operations, not aliases.
     */
    public static final String GETHOUSES_V2 = "GetHouses_V2";
    public static String GETFOLDERS = "GetFolders";
    public static final String GETEQUIPMENTS = "GetEquipmentsForAndroid";
    public static final String GETMETERSFORANDROID = "GetMetersForAndroid";
    public static final String GETTABLEREFRESHTIMEFORANDROID = "GetTableRefreshTimeForAndroid";
    /**
     * The toll and scan-pay names that follow differ only in small parts, such as the ByToll and
     * ByCusSrv suffixes. Use the exact constant rather than building a name from pieces.
     */
    public static final String GETFEECANPAY = "QueryTollFeeCanPay";
    public static final String GETCODEURL = "GetTollScanCodeUrl";
    public static final String GETCJDEVICEAREAS = "GetCJDeviceAreas";
    public static final String GETCUSSRVCODEURL = "GetCusSrvScanCodeUrl";
    public static final String GETCUSTOMERBYHOUSEID = "GetCustomerByHouseID";
    public static final String SYNCTABLEANDROID = "SyncTableAndroid";
    public static final String QUERYWFTSCANPAYBYTOLL = "QueryWftScanPayByToll";
    public static final String SUBMITWFTSCANPAY = "SubmitWftScanPay";
    public static final String QUERYWFTSCANPAYBYCUSSRV = "QueryWftScanPayByCusSrv";
    /**
     * QUERYWFTSCANPAY is the bare form of the ByToll and ByCusSrv queries above. It is a distinct
     * value, not a shared root those names are built from.
     */
    public static final String QUERYWFTSCANPAY = "QueryWftScanPay";
    /**Home界面
     * */
    //主界面发送邮件
    public static final String SENDEMAIL = "SendEmail";
    //获取日志记录
    public static final String GETLOGS = "GetLogs";
    /**
     * This is a short tag, not an operation name. It belongs with the other terse codes here, such
     * as JIABAN "jia" and VACATION "vac".
     */
    public static final String JOURNAL = "jo";
    //放假申请
    public static final String GETVACATIONAPPLY = "GetForloughList";

    /**
     * The constant name says vacation items, but the value is the furlough-detail operation.
     * Search by the value, not the name, when tracing what a call sends.
     */
    public static final String GETVACATIONITEMS = "GetForloughDetail";
    //获得加班申请清单
    public static final String GETOVERTIMEAPLY = "GetJiaBanItems";

    public static final String GETFURLOUGHITEM = "GetForloughItem";
    /**
     * ADDLOGS is the write counterpart to GETLOGS and GETLOGITEMS. All three are separate
     * operation names.
     */
    public static final String ADDLOGS = "AddLogs";
    //获取邮箱列表
    public static final String GETEMAILS = "GetEmails";
    //展示邮件内容
    public static final String GETEMAILCONTENT = "GetEmailContent";
    //获取邮件数量
    public static final String GETEMAILSCOUNT = "GetEmailsCount";
    //获取公告列表
    public static final String GETANNOUNCES = "GetAnnounces";
    //获取公告数量
    public static final String GETANNOUNCESCOUNT = "GetAnnouncesCount";
    //展示公告内容
    public static final String GETANNOUNCESCONTENT = "GetAnnouncesContent";
    //获取我的申请列表
    public static final String GETDEALEDLIST = "GetDealedList2";

    /**
     * This is not final, unlike the email constants around it, so its value can be changed at
     * runtime.
     */
    public static String GETSENDEMAILBOX = "GetSendEmailBox";
    //获取未处理的条数
    public static final String GETPROTESTANDSERVICECOUNT = "GetProtestAndServiceCount";
    //获取放假天数
    public static final String GETFURLOUGDAYS = "GetFurloughDays";
    //申请放假或者取消
    public static final String SENDVACATIONAPPLY = "AddVacationApply";
    //获取生活日志记录
    public static final String GETLOGITEMS = "GetLogItems";
    //获取用户信息
    public static final String GETUSERINFO = "GetUserInfo";
    /**
     * Name and value share the same mixed-case text here, unlike the upper-case constant names
     * used by most of the class.
     */
    public static final String CheckFlashProfileOpen = "CheckFlashProfileOpen";
    public static final String GetWfWorkflow = "GetWfWorkflow";
    public static final String QUERYWFTSCANFWPGPAY = "QueryWftScanFwpgPay";
    public static final String QUERYFWPGCANPAY = "QueryFwpgCanPay";
    public static final String QUERYFWPGPAYENABLE = "QueryFwpgPayEnable";
    /**
     * These prefixes go in front of record keys to tell record kinds apart. Across the whole
     * class, none of the prefixes is the leading part of another: "d_" and "dm_" differ at the
     * second character, and "li_" and "lire_" differ at the third. A new prefix should keep that
     * property so keys of different kinds cannot be confused.
     */
    public static final String INSPECTIOINPREFIX="i_";
    public static final String AFFIXPREFIX="af_";
    public static final String DEVICEPREFIX="m_";
    public static final String COMPLAINEFIX="p_";
    /**
     * AFFIXDETAILTYPEID and FILETYPE are parameter keys that are not final, so they can be
     * reassigned, unlike ENTITYID between them.
     */
    public static String AFFIXDETAILTYPEID="AffixDetailTypeID";
    public static final String ENTITYID="entityId";
    public static String FILETYPE="FileType";
    public static final String SUBMITWFTSCANFWPGPAY = "SubmitWftScanFwpgPay";
    public static final String GetCustomFieldsByEntityID = "GetCustomFieldsByEntityID";
    public static final String GetServiceLargeType = "GetServiceLargeType";
    public static final String GetFlashPhone = "GetFlashPhone";
    /**
     * 物业管理
     * */
    public static final String GRABBILLFORCUSTOMERSERVICE="GrabBillForCustomerService";
    /**
     * These creation and handling operation names run through HANDLEUNDEAL. Several values end in
     * "Mobile" or "ForAndroid" while their constant names drop that ending, so the name alone does
     * not show the exact text sent.
     */
    public static final String CREATESERVICEMOBILE="CreateServiceMobile";
    public static final String CREATEMAINTAINROUTEFORANDROID="CreateMaintainRouteForAndroid";
    public static final String CREATEEQUIPMENTMAINTAIN="CreateEquipmentMaintain";
    public static final String CREATEPROTEST="CreateProtestMobile";
    public static final String CREATELEGACYBILL="CreateLegacyBill";
    public static final String CREATEMAINTAIN="CreateMaintainMobile";
    /**
     * HANDLESERVICE and HANDLEUNDEAL are separate operations. HANDLEUNDEAL's value also mentions
     * saving data, so it is not a plain alias of HANDLESERVICE.
     */
    public static final String HANDLESERVICE="HandleService";
    public static final String HANDLEUNDEAL="HandleUnDealAndSaveData";
    public static final String GETSCANTYPE="GetScanType";
     /**客服管理
     * */
    public static final String GETCUSTOMERSERVICEBILL="GetCustomerServiceBill";
    /**
     * 接口参数
     */
    public static final String DISPATCHPHOTOFREFIX = "d_";
    /**
     * The value "lvIndex" is a key. The instance field LVIndex with getLVIndex/setLVIndex holds
     * the matching number for an instance.
     */
    public static final String LV_INDEX="lvIndex";
    /**
     * 调度单增加客户方式
     */
    public static final String DISPATCHCUSTOMERINPUTTYPE = "CType";
    /**
     * 设备方式
     */
    public static final String DEVICEINPUTTYPE = "EType";

    /**
     * 抄表方式
     */
    public static final String METERINPUTTYPE = "MType";
    /**
     * This is a key name that is not final. PUSHCHANNELID further down is a different key,
     * "PushChannelID".
     */
    public static String CHANNELID = "ChannelID";
    //加班申请，取消申请
    public static final String DELETEJIABAN="DeleteJiaBan";
    /**
     * GETJIABANTYPE sits with DELETEJIABAN and SEDOVERTIEAPLY ("AddJiaBan"). The get, add and
     * delete operations each have their own constant.
     */
    public static final String GETJIABANTYPE ="GetJiaBanType";
    public static final String CONTENT = "content";
    public static final String EMAIL = "em";
    /**
     * Many keys in this block are spelled exactly like instance fields: "Url", "Phone", "Contact",
     * "DbNumber", "UserName", "Password". That lets a maintainer match a key to its field by text.
     * The input-type keys "CType", "EType" and "MType" do not follow this pattern.
     */
    public static final String ID = "ID";
    public static final String MSGID ="MsgID";
    public static final String URL = "Url";
    public static final String PHONE = "Phone";
    public static final String CONTACT = "Contact";
    public static final String DBNUMBER = "DbNumber";
    public static final String USERNAME ="UserName";
    public static final String PASSWORD ="Password";
    /**
     * CONFIGNAME holds "Config", the same text as the class name. Keep the two apart when
     * searching.
     */
    public static final String CONFIGNAME="Config";
    //判断是否是初次运行
    public static final String isFirst ="IsFirst";
    //离线是否允许运行
    public static final String ISUNDERLINE = "isUnderLine";
    //判断设备是否是派工
    public static final String ISEQUIPMENT = "isEquipment";
    //判断抄表是否是派工
    public static final String ISMETERDATA = "isMeterData";
    //判断客户是否是派工
    public static final String ISSERVICE = "isService";
    //用户登陆id
    public static final String USERID ="UserID";
    //是否自动登陆
    public static final String ISAUTO ="isAuto";
    //离线后是否直接进入
    public static final String ISAUTODO = "isAutoDo";
   //抄表顺序记录
    public static final String METERLASTORDER="meterLastOrder";
    /**
     * Four distinct int codes, from 1995 to 1998. Any new code added beside them should avoid
     * these values and APP_EXIT's -1 so each stays unique.
     */
    public static final int NoHandleWfWorkf = 1997;
    public static final int HandleWfWorkf =1998;
    public static final int savesddview = 1995;
    public static final int CustomFields = 1996;
    /**
     * This is mutable process-wide workflow state. The flag starts true and the id starts at 0,
     * and no code here changes either. With no synchronization, a write on one thread is not
     * guaranteed to be seen promptly by another thread.
     */
    public static boolean NotWfWorkFlowDefID = true;
    public static int WfWorkFlowDefID = 0;

    /**
     * COMPANYNUMBER and DBNAME are final keys. CompanyNumber also names the instance field behind
     * getCompanyNumber/setCompanyNumber.
     */
    public static final String COMPANYNUMBER ="CompanyNumber";
    public static final String DBNAME ="DbName";
    /**
     * ISHASCONTENT and NOTENDOUTWORK are not final, so their key text can be replaced at runtime,
     * unlike LASTSHOWNO below.
     */
    public static String ISHASCONTENT="IsHasContent";
    public static String NOTENDOUTWORK="NotEndOutWork";
    public static final String LASTSHOWNO="LastShowNo";

    /**
     * FOLDERID, NEWPASSWORD, OLDPASSWORD and the location operation are reassignable statics, not
     * constants.
     */
    public static String FOLDERID = "FolderID";
    public static String NEWPASSWORD="NewPassword";
    public static String OLDPASSWORD="OldPassword";
    public static String GETEMPLOYEELOCATIONBYID="GetEmployeeLocationById";
    /**
     * 放假时间
     */
    public static String STARTTIME="StartTime";
    /**
     * ENDTIME pairs with STARTTIME under the comment above. Both are reassignable key names.
     */
    public static String ENDTIME="EndTime";

    /**
     * APP_EXIT is negative, which keeps it apart from the positive 1995 to 1998 codes above.
     */
    public static final int APP_EXIT = -1;
    public static final String LOGIN ="Login";
    public static final String DOWNLOAD="DownLoadByEntryID";

    public static final String MESSAGEID="MessageID";
    public static final String JOURNALID = "LogID";
    public static final String HTTP="http://";
    /**
     * ACTION_MENU is a reassignable static key, unlike the final operation names around it.
     */
    public static String ACTION_MENU = "actionmenu";
    public static final String CHECKSERVICEMOBILE="CheckServiceMobile";

    /**
     * The constant is named SEDMESSAGE, but its value is "SendMessage". Use the name exactly as it
     * stands.
     */
    public static final String SEDMESSAGE = "SendMessage";
    public static final String ADDPLANCOMPLETION = "AddPlanCompletion";
    public static final String GETREPAIRRECORDDETAIL="GetRepairRecordDetail";
    public static final String GETREPAIRTYPEANDSERVICELEVEL= "GetRepairTypeAndServiceLevel";
    /**
     * The name and value are both "GetRepairRecordByScan". The matching detail call is
     * GETREPAIRRECORDDETAIL above.
     */
    public static final String GETREPAIRRECORDBYSCAN = "GetRepairRecordByScan";
    /**
     * 接口参数
     */
    //以下是接口所需参数
    public static String NOTIUSERID = "NotiUserID";
    /**
     * notiCount starts at 0 and is a plain static int. Updates from several threads need outside
     * coordination to keep a consistent total.
     */
    public static int notiCount = 0;
    /**
     * itemNumber starts at 50 and is not final, so any code can change it for every later reader
     * in the process.
     */
    public static int itemNumber = 50;
    /**
     * MaxID is a final key. Several other Max keys further down (MaxAnnounceID, MaxMessageId,
     * MaxCalendarID, MaxEmailID, MaxUndealID) are separate values with their own casing.
     */
    public static final String MaxID= "MaxID";
    public static String GETSATISFACTIONLEVEL = "GetSatisfactionLevel";
    public static String GETWORKFLOWNOWDEALMAN = "GetWorkFlowNowDealMan";
    /**
     * ISOPENLOCATION's text "isOpenLocation" matches the instance field read by isOpenLocation()
     * and written by setOpenLocation().
     */
    public static String ISOPENLOCATION = "isOpenLocation";
    public static String EMPLOYEELOCATION = "EmployeeLocation";

    public static final String GETTYPEBYENTITY = "GetTypeByEntity";
    public static final String GETSTATUS = "GetStatus";
    /**
     * The scan lookups here come in pairs: a ByScan operation and a Detail operation for each
     * record kind. They are distinct names.
     */
    public static final String GETSCANRECORDBYSCAN = "GetScanRecordByScan";
    public static final String GETSCANRECORDDETAIL = "GetScanRecordDetail";
    public static final String GETMAINTAINRECORDBYSCAN = "GetMaintainRecordByScan";
    public static final String GETMAINTAINRECORDDETAIL = "GetMaintainRecordDetail";
    public static final String GETEXPRESSINFO = "GetExpressInfo";
    public static final String SUBMITEXPRESSINFO = "SubmitExpressInfo";
    public static final String GETEXPRESSINFOBYSCAN = "GetExpressInfoByScan";
    /**
     * SUBMITEXPRESSSIGNINFO is separate from SUBMITEXPRESSINFO above, even though the two texts
     * share most of their letters.
     */
    public static final String SUBMITEXPRESSSIGNINFO = "SubmitExpressSignInfo";
    public static final String BILLID = "BillID";
    public static final String GETEPUIPMAINTIANPLAN="GetEpuipMaintianPlan";
    /**
     * The value is "GetMainTainList", with an upper-case T in the middle. It must be sent exactly
     * like that.
     */
    public static final String GETMAINTAINLIST="GetMainTainList";
    public static String GETEQUIPMENTTYPE="GetEquipmentType";
    public static String GETMEASUREUNIT = "GetMeasureUnit";
    public static final String GETEQUIPSCAN="GetEquipScan";
    public static String GETINVENTORY="GetInventory";
    /**
     * TEMPORARYID and UPDATEINVENTORY are reassignable statics, like GETINVENTORY.
     */
    public static String TEMPORARYID="TemporaryID";
    public static String UPDATEINVENTORY="UpdateInventory";
    public static final String GETUNDEALCHECKWORK="GetUndealCheckWork";
    public static String GETONUNDEALCHECKWORK="GetOnUndealCheckWork";
    /**
     * Despite the name, the value is "AddJiaBan". This is the add counterpart of DELETEJIABAN.
     */
    public static final String SEDOVERTIEAPLY = "AddJiaBan";
    public static final String BAPPROVE = "bApprove";
    public static final String SUBJECT = "subject";
    public static final String RECEIVER = "Receiver";
    public static final String IMPORTANCE = "importance";
    public static String TYPE = "Type";
    /**
     * GETUNDEALEDLIST is a separate operation from GETDEALEDLIST, whose value ends in "2".
     */
    public static final String GETUNDEALEDLIST = "GetUnDealedList";
    public static final String DOWNLOADSOFTUPGRADEANDROID = "DownloadSoftUpgradeAndroid";
    public static final String ISSOFTUPGRADESANDROID = "IsSoftUpgradesAndroid";
    /**
     * preference name
     */
    public static final String FLAG ="flag";
    /**
     * These are stored-setting key names under the "preference name" heading. LASTDATE's
     * "lastDate" matches the instance field behind getLastDate/setLastDate.
     */
    public static final String FiltrationTime ="FiltrationTime";
    public static final String LASTDATE = "lastDate";
    public static final String JEEZ_CACHE="Jeez-cache";
    /**
     * The constant Dept holds "DeptName" and DeptID holds "DepartmentID". Both match the instance
     * fields DeptName and DepartmentID, not the constant names.
     */
    public static final String Dept="DeptName";
    public static final String DeptID="DepartmentID";
    public static final String VACATIONID= "VacationID";

    /**
     * Earkey and VALUE are final key names that sit beside the preference keys.
     */
    public static final String Earkey = "Earkey";
    public static final String VALUE = "Value";

    public static final String PHOTO_KEY="photo_key";
    /**
     * PUSHCHANNELID is a reassignable key, distinct from CHANNELID "ChannelID".
     */
    public static String PUSHCHANNELID = "PushChannelID";
    public static String JEEZSOFT_COM="vendorsoft.example";

    /**
     * BOX_SIZE is fixed at 1000 and cannot be reassigned, unlike the mutable numbers itemNumber
     * and Distance.
     */
    public static final int BOX_SIZE = 1000;
    public static String PeiXunBillNo = "";
    /**
     * Distance starts at 50 and is a public mutable static, so any code may change it for all
     * later readers. Its unit is not stated here.
     */
    public static  int Distance = 50;

    /**
     * The constant name OPENDOORRECORD maps to the value "SubmitOpenDoorRecord", a submit
     * operation.
     */
    public static final String OPENDOORRECORD="SubmitOpenDoorRecord";
    public static final String GETMESSAGES="GetMessages";
    /**
     * ALREADYINSPECTEQUIPID's text matches the instance field alreadyInspectEquipID and its getter
     * and setter.
     */
    public static final String ALREADYINSPECTEQUIPID="alreadyInspectEquipID";
    public static String ScanCodeFieldValue="";

    public static final String GETSERVICELIST="GetServiceList";
    public static  String GETNEWSERVICELARGETYPE="GetNewServiceLargeType";
    public static  String GETREVIEWMODE="GetReviewMode";
    /**
     * DAILYWORKCHECK goes with the "w_" prefix in CHECKWORKEFIX below, and DAILYAMTCHECK goes with
     * "z_".
     */
    public static final String DAILYWORKCHECK="DailyWorkCheck";
    public static final String CHECKWORKEFIX="w_";

    public static final String DAILYAMTCHECK="DailyAmtCheckMobile";
    public static final String CHECKEXAMINEEFIX="z_";
    public static  String GETCHILDFOLDERS="GetChildFolders";
    /**
     * ADDAFFIX, DELETEAFFIX, GETAFFIXS and GETONEAFFIX are all reassignable statics. They are
     * separate names for add, delete, list and single fetch.
     */
    public static  String ADDAFFIX="AddAffix";

    public static  String DELETEAFFIX="DeleteAffix";
    public static  String GETAFFIXS="GetAffixs";
    public static  String GETONEAFFIX="GetOneAffix";
    public static final String GETSERVICEBILLDETAIL="GetServiceBillDetail";
    public static  String GETCALENDARS="GetCalendars";

    public static  String STOPCALENDAR="StopCalendar";
    /**
     * The value ends in "2", unlike the other calendar operations, so it is not built by adding a
     * suffix to the constant name.
     */
    public static  String DELETECALENDAR="DeleteCalendar2";
    public static  String ADDCALENDAR="AddCalendar";

    public static  String WORKCHECKITEM="WorkCheckItem";
    /**
     * ANNOUNCEID is final, while MAXANNOUNCEID and ANNOUNCECOUNT next to it are not. The text
     * "AnnounceCount" matches the instance field AnnounceCount.
     */
    public static final String ANNOUNCEID="AnnounceID";

    public static  String MAXANNOUNCEID="MaxAnnounceID";
    public static  String ANNOUNCECOUNT="AnnounceCount";
    /**
     * MAXMESSAGEID is "MaxMessageId" with a lower-case d, while MESSAGEID is "MessageID". Letter
     * case differs between these related keys.
     */
    public static final String MAXMESSAGEID="MaxMessageId";

    public static  String MAXCALENDARID="MaxCalendarID";
    public static  String CALENDARCOUNT="CalendarCount";
    public static  String MAXEMAILID="MaxEmailID";
    /**
     * EMAILCOUNT and CALENDARCOUNT above match the instance fields EmailCount and CalendarCount.
     */
    public static  String EMAILCOUNT="EmailCount";
    public static final String LASTUPDATEDATE="LastUpdateDate";

    /**
     * The outwork keys end in "1" and ADDOUTWORK ends in "2". The instance fields OutWorkUnit,
     * OutWorkAddress and OutWorkCase hold Set<String> values, not single strings.
     */
    public static  String USERROLEID="UserRoleID";
    public static  String OUTWORKUNIT="OutWorkUnit1";
    public static  String OUTWORKADDRESS="OutWorkAddress1";
    public static  String OUTWORKCASE="OutWorkCase1";
    public static  String ADDOUTWORK="AddOutWork2";

    /**
     * UPDATEOUTWORKENDTIME also ends in "2", while GETOUTWORK, GETONEOUTWORKS and DELETEOUTWORK
     * carry no suffix.
     */
    public static  String UPDATEOUTWORKENDTIME="UpdateOutWorkEndTime2";
    public static  String GETOUTWORK="GetOutWork";
    public static  String GETONEOUTWORKS="GetOneOutWorks";
    public static  String DELETEOUTWORK="DeleteOutWork";

    /**
     * UNDEALEDCOUNT's text matches the instance field UnDealedCount behind
     * getUnDealedCount/setUnDealedCount.
     */
    public static  String MAXUNDEALID="MaxUndealID";
    public static  String UNDEALEDCOUNT="UnDealedCount";
    public static  String UPDATEFOLDERNAME="UpdateFolderName";

    /**
     * The constant name is singular, but the value "GetEmployeesByID" is plural.
     * GETEMPLOYEESHEADBYID further down is a separate operation.
     */
    public static  String GETEMPLOYEEBYID="GetEmployeesByID";
    public static  String GETOPINIONS="GetOpinions";
    public static  String GETWORKDATALIST="GetWorkDataList2";

    public static  String GETPOSITIONINFOBYID="GetPositionInfoByID";
    /**
     * This differs from MAXANNOUNCEID by one letter ("MaxAnnouncesID" against "MaxAnnounceID").
     * Pick the exact key the caller needs.
     */
    public static  String MAXANNOUNCESID="MaxAnnouncesID";

    /**
     * These two read-state updates are final, unlike the GetOne operations that follow.
     */
    public static final String UPDATEREADSTATEOFANNOUNCES="UpdateReadStateOfAnnounces";
    public static final String UPDATEREADSTATEOFMESSAGE="UpdateReadStateOfMessage";
    public static  String GETONETRAVELAPPLY="GetOneTravelApply";
    public static  String GETONETIAOXIUSQ="GetOneTiaoxiuSQ";
    public static  String GETONESERVICE="GetOneService";

    public static  String GETONEPROTEST="GetOneProtest";
    public static  String GETONEJIABANITEMS="GetOneJiaBanItems";
    /**
     * The "GetOne" family runs through GETONEEXAMINECHECK. Each record kind has its own
     * single-fetch name, and none is derived from another.
     */
    public static  String GETONEFORLOUGH="GetOneForlough";
    public static  String GETONEMAINTAIN="GetOneMainTain";
    public static  String GETONEMAINTAINPLAN="GetOneMaintainPlan";

    public static  String GETONEEXAMINECHECK="GetOneExamineCheck";

    /**
     * FILENAME, BASE64STR and FILESIZE are reassignable key names used side by side.
     */
    public static  String FILENAME="FileName";
    public static  String BASE64STR="Base64Str";
    public static  String FILESIZE="FileSize";
    public static  String SAVENOTIFICATIONUSERINFO="SaveNotificationUserInfo";
    public static  String GETNOTIFICATIONINFO="GetNotificationInfo";
    public static  String GETNOTIFICATIONCOUNT="GetNotificationCount";

    public static final String GETEQUIPSCANCOUNT="GetEquipScanCount";
    /**
     * ACCESSORYID and ACCESSORYId differ only in the case of the final letter, and ACCESSORIESID
     * further down is a third value. Choose the constant whose exact text the call expects.
     */
    public static final String ACCESSORYID="AccessoryID";
    public static final String ACCESSORYId="AccessoryId";
    public static final String GETNOTIFICATION="GetNotification";
    public static final String ACCESSORIES="Accessories";

    public static  String DELETEEMAIL="DeleteEmail";
    /**
     * DOOR_NUMBER is a reassignable key, separate from the door service paths near the top of the
     * class.
     */
    public static  String DOOR_NUMBER="DoorNumber";

    public static  String PROTESTTYPE="ProtestType";
    public static final String GETPROTESTBILLDETAIL="GetProtestBillDetail";
    /**
     * GETMYAFFIXTYPE and MYAFFIXTYPEID are distinct from AFFIXDETAILTYPEID above.
     */
    public static  String GETMYAFFIXTYPE="GetMyAffixType";
    public static  String MYAFFIXTYPEID="MyAffixTypeID";

    public static  String ADDFILERIGHT="AddFileRight";
    public static String HASFILERIGHT="HasFileRight";

    /**
     * SERVER_NAME's text matches the instance field ServerName behind getServerName/setServerName.
     */
    public static final String SERVER_NAME="ServerName";

    public static  String UPLOADFILE="UpLoadFile";
    /**
     * USETIME holds "UseTime", while the instance field is UserTime. The key and the field are
     * spelled differently.
     */
    public static  String USETIME="UseTime";
    /**
     * BOXID's text matches the instance field BoxID.
     */
    public static final String BOXID="BoxID";

    /**
     * The constant HTRETURN holds "Return". OFFSET and the warehouse keys are all reassignable.
     */
    public static  String HTRETURN="Return";
    public static  String OFFSET="Offset";
    public static  String WAREHOUSEID="WarehouseID";
    public static  String GETWAREHOUSE="GetWareHouse";
    public static  String GETWHCHECKSCHEME="GetWHCheckScheme";
    public static  String GETWHCHECKSCHEMEANDWAREHOUSE="GetWHCheckSchemeAndWarehouse";
    public static  String WHCHECKSCHEMEID="WHCheckSchemeID";

    /**
     * ISFLAG "IsFlag" is separate from FLAG "flag" in the preference block.
     */
    public static String ISFLAG = "IsFlag";
    public static final String GETSEVERITYLEVEL="GetSeverityLevel";
    public static final String GETFAILURETYPE="GetFailureType";

    public static  String ADDTIAOXIUSQ="AddTiaoxiuSQ";
    public static  String DELETETIAOXIUSQ="DeleteTiaoxiuSQ";
    /**
     * The value keeps the spelling "HandleMaintianPlan", while HANDLEMAINTAIN below is spelled
     * "HandleMaintain". Send each exactly as stored.
     */
    public static final String HANDLEMAINTIANPLAN="HandleMaintianPlan";
    public static final String HANDLEMAINTAIN="HandleMaintain";

    /**
     * GETUNDEALEDMAINTAINPLAN and the handle operations that follow are final operation names.
     */
    public static final String GETUNDEALEDMAINTAINPLAN="GetUnDealedMaintainPlan";
    public static final String HANDLEPROTEST="HandleProtest";
    public static final String HANDLECJCHECKISSUE="HandleCJCheckIssue";
    /**
     * Several names end in "2" (GETCUSTOMERSFORANDROID2, GETMETERSFORANDROID2). They sit beside
     * the unsuffixed forms higher up as separate operations.
     */
    public static  String GETCUSTOMERSFORANDROID2="GetCustomersForAndroid2";

    public static  String GETMETERSFORANDROID2="GetMetersForAndroid2";
    public static  String GETTABLEREFRESHTIMEFUNCBYID="GetTableRefreshTimeFuncByID";
    public static  String UPDATECALENDAR="UpdateCalendar";
    /**
     * TIAOXIUID is a key, while GETTIAOXIUSQ and GETTIAOXIURECORD are operation names. All three
     * can be reassigned.
     */
    public static  String TIAOXIUID="TiaoxiuID";
    public static  String GETTIAOXIUSQ="GetTiaoxiuSQ";

    public static  String GETTIAOXIURECORD="GetTiaoxiuRecord";

    /**
     * These are more record-key prefixes, and they follow the same rule as "i_", "af_", "m_" and
     * "p_": "m_" and "material_" differ at the second character, so neither is the leading part of
     * the other.
     */
    public static final String MATERIALBILLFIX="material_";
    public static final String LICENSEBORROWEFIX="li_";
    public static final String BUSSINESSMANAGEMENTFIX="busmana_";
    public static final String DEVICEMAITIN="dm_";

    /**
     * CALENDERPREFIX "c_" and LICENSERETURNEFIX "lire_" complete the prefix set. "lire_" and "li_"
     * differ at the third character.
     */
    public static final String CALENDERPREFIX="c_";
    public static final String LICENSERETURNEFIX="lire_";
    public static final String GETORGANDDEPT="GetOrgAndDept";
    /**
     * GETRELATEDORGANDGROUP is reassignable, while GETORGANDDEPT above is final.
     */
    public static  String GETRELATEDORGANDGROUP="GetRelatedOrgAndGroup";

    public static  String ADDTRAVELAPPLY="AddTravelApply";
    public static  String DELETETRAVELAPPLY="DeleteTravelApply";
    /**
     * The travel-apply add, delete and get names are all reassignable statics.
     */
    public static  String GETTRAVELAPPLY="GetTravelApply";

    public static  String ISNOREADED="IsNoReaded";
    /**
     * The value is "GetProtestList2New", which carries extra text beyond what the constant name
     * shows.
     */
    public static final String GETPROTESTLIST="GetProtestList2New";
    public static final String GETORGLISTANDCOMMUNITYLIST="GetOrgListAndCommunityList";

    /**
     * APROVEOPINION holds "AproveOpinion", spelled exactly like the constant name.
     */
    public static final String APROVEOPINION="AproveOpinion";
    public static  String DEVICETYPE="DeviceType";
    public static final String GETTIMEMACHINE="GetTimeMachine";

    /**
     * SYEmployeeMobile and SYEmployeeID use the same text for name and value.
     */
    public static final String SYEmployeeMobile="SYEmployeeMobile";
    public static final String SYEmployeeID="SYEmployeeID";

    public static final String CLEARPERIOD ="ClearPeriod";
    public static  String GETMEETINGROOMUSINGINFO="GetMeetingRoomUsingInfo";
    /**
     * GETPOINTRELATEDCOUNTINFO and GETEQUIPRELATEDCOUNTINFO are separate count operations.
     */
    public static final String GETPOINTRELATEDCOUNTINFO="GetPointRelatedCountInfo";

    public static final String GETEQUIPRELATEDCOUNTINFO="GetEquipRelatedCountInfo";
    public static final String GETPROTESTBILL="GetProtestBill";
    public static final String GETPROTESTBASEDATA="GetProtestBaseData";

    public static final String DOWNCJCHECKISSUES="DownCJCheckIssues";
    public static final String GETCJCHECKITEMS="GetCJCheckItems";
    public static final String GETCJCHECKISSUES="GetCJCheckIssues";
    /**
     * The constant name is shorter than its value "GetCJCheckRetifyItemsBills". Search by the
     * value when tracing.
     */
    public static final String GETCJCHECKRETIFYITMSBILLS="GetCJCheckRetifyItemsBills";
    public static final String GETCJCHECKISSUEDETAIL="GetCJCheckIssueDetail";

    public static final String GETDEVICEDETAIL="GetDeviceDetail";
    /**
     * EMPLOYEEID's text matches the instance field EmployeeID.
     */
    public static  String EMPLOYEEID="EmployeeID";
    public static  String CREATEINSPECTIONPOINT="CreateInspectionPoint";
    public static  String GETINSPECTIONPOINT="GetInspectionPoint";
    public static  String USERLIST="UserList";

    public static final String ADDMOBILEKAOQIN="AddMobileKaoQin";
    /**
     * ADDBATCHMETERDATA and ADDMETERDATA are distinct operations, not one name with an option.
     */
    public static final String ADDBATCHMETERDATA="AddBatchMeterData";
    public static final String ADDMETERDATA="AddMeterData";

    /**
     * DAYS matches the instance field Days, which holds a String, not a number.
     */
    public static final String DAYS = "Days";
    public static final String GETFAMILYMEMBERS="GetFamilyMembers";

    public static  String CHANGEPASSWORD="ChangePassword";
    /**
     * The constant name says "after selected user", but the value is "WorkFlowAfterDeal".
     * WORKFLOWAFTERSELECTEDUSERLIST is a separate value.
     */
    public static  String WORKFLOWAFTERSELECTEDUSER="WorkFlowAfterDeal";
    public static  String WORKFLOWBEFORESELECTEDUSER="WorkFlowBeforeSelectedUser";
    public static  String WORKFLOWAFTERSELECTEDUSERLIST="WorkFlowAfterSelectedUserList";
    public static  String GETWORKDATAFORMAILLINK="GetWorkDataForMailLink";

    public static  String ACCESSORIESID="AccessoriesID";
    /**
     * ApiVersion has no initializer, so it reads 0 until some code assigns it.
     */
    public static int ApiVersion;
    public static String BAIDU_KEY = "YOUR_BAIDU_KEY";
    public static  String CREATEWAREHOUSEBILL="CreateWareHouseBill";
    /**
     * Code is a final key, while DOWNLOADFILE and REMOVEFILE nearby are reassignable.
     */
    public static final String Code = "Code";
    public static  String DOWNLOADFILE="DownloadFile";
    public static String Function_Name = "";
    public static final String GETALLBOXIDS="GetAllBoxIds";
    public static  String GETAMTITEMS="GetAmtItems";
    /**
     * The value "GetArchivesCanRecordedXml" does not match the letters of the constant name. Use
     * the constant rather than retyping the text.
     */
    public static final String GETARCHIVESCANRECORDEDXML="GetArchivesCanRecordedXml";
    public static final String GETBILLDATA="GetBillData";
    public static  String GETCALENDARACCESSORIES="GetCalendarAccessories";
    public static  String GETDEPARTMENTLIST2="GetDepartmentList2";
    public static  String GETEMPLOYEELISBYPAGE="GetEmployeeLisByPage";
    public static  String GETEMPLOYEELIST="GetEmployeeList";
    public static  String GETEMPLOYEELIST2="GetEmployeeList2";
    public static  String GETEMPLOYEESHEADBYID="GetEmployeesHeadByID";
    public static final String GETEQUIPCHECKRECORDBYSCAN="GetEquipCheckRecordByScan";
    public static final String GETEQUIPSCANINFOFORANDROID="GetEquipScanInfoForAndroid";
    public static final String GETLATEFEE="GetLateFee";
    public static final String GETLATEFEEAMOUNT="GetLateFeeAmount";
    public static final String GETMAINTAINPLANBYSCAN="GetMaintainPlanByScan";
    public static  String GETMATERIALBYPAGE="GetMaterialByPage";
    public static final String GETPLANMANAGE="GetPlanManage";
    public static final String GETPLANSBYID="GetPlansByID";
    public static final String GETSERVICEITEM="GetServiceItem";
    public static final String GETSERVICETYPE="GetServiceType";
    public static final String GETSYSUSERS="GetSysUsers";
    public static final String GETUNDEALEDEXAMINECHECK="GetUndealExamineCheck";
    /**
     * The constant is named HANDELECHECKWORK, but its value is "HandleCheckWork". HANDLEEXAMINE
     * holds the longer "CreateAndHandleExamineCheck".
     */
    public static final String HANDELECHECKWORK="HandleCheckWork";
    public static final String HANDLEEXAMINE="CreateAndHandleExamineCheck";
    public static final String JIABAN="jia";
    public static String PHOTO_CACHE = "";
    public static  String REMOVEFILE="RemoveFile";
    public static final String SCAN="Scan";
    public static final String VACATION="vac";
   /**
    * MAX_VOICE_LENGTH is a final key name. The maximum itself is not stored in this class.
    */
   public static final String MAX_VOICE_LENGTH="maxVoiceLength";
    /**
     * Instance state starts here. Most fields are boxed types that begin null, so a getter can
     * return null and unboxing that result into a primitive throws NullPointerException.
     */
    private String name=null;
    private String Url=null;
    private String Contact;
    private String Phone;
    private String DbNumber=null;
    /**
     * IsFirst is a Boolean, so it has three states: null when never set, true, or false.
     */
    private Boolean IsFirst=null;
    private String lastDate =null;
    private String UserName=null;
    private String Password=null;
    /**
     * isAuto and isAutoDo are Integer flags, not booleans. Null means the value was never set.
     */
    private Integer  isAuto=null;
    //控制离线状态下是否登陆
    private Integer isAutoDo=null;
    /**
     * This field is public, unlike its neighbours. Direct access and getIsUnderLine/setIsUnderLine
     * both reach the same field.
     */
    public Boolean isUnderLine=null;
    private Integer UserID=null;
    private Integer isService=null;
    private Integer isEquipment=null;
    private Integer isMeterData=null;
    /**
     * The three input-type fields pair with the keys "CType", "EType" and "MType", whose text
     * differs from these field names.
     */
    private Integer DispatchCustomerInputType=null;
    private Integer DeviceInputType=null;
    private Integer MeterInputType=null;
    private Integer meterLastOrder;
    /**
     * isStartService() returns this Boolean as it is. A check such as if (config.isStartService())
     * throws NullPointerException when the field is still null.
     */
    private Boolean isStartService;
    private Integer LVIndex;
    private Integer BoxID;
    private Integer alreadyInspectEquipID;
    private Integer lastShowNo;
    private String Days;
    private Integer UnDealedCount;
    private Integer EmailCount;
    private Integer AnnounceCount;
    private Integer EmployeeID;
    private String ServerName;
    private Integer CalendarCount;
    private String CompanyNumber;
    private Boolean isOpenLocation;
    private Integer UserRoleID;
    private String UserTime;
    /**
     * These Sets are stored and returned by reference with no copy, so changing a returned Set
     * also changes what the instance holds.
     */
    private Set<String> OutWorkUnit;
    private Set<String> OutWorkAddress;
    private Set<String> OutWorkCase;
    private String DeptName;
    /**
     * DepartmentID is a primitive int that defaults to 0. Unlike the boxed fields, an unset value
     * cannot be told apart from a stored 0.
     */
    private int DepartmentID;

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        Contact = contact;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getDbNumber() {
        return DbNumber;
    }

    public void setDbNumber(String dbNumber) {
        DbNumber = dbNumber;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    /**
     * This returns null if setIsAuto was never called. Compare the result with an Integer, or
     * check for null, before treating it as a number.
     */
    public Integer getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(Integer isAuto) {
        this.isAuto = isAuto;
    }

    public Integer getIsAutoDo() {
        return isAutoDo;
    }

    public void setIsAutoDo(Integer isAutoDo) {
        this.isAutoDo = isAutoDo;
    }

    public Boolean getIsUnderLine() {
        return isUnderLine;
    }

    public void setIsUnderLine(Boolean isUnderLine) {
        this.isUnderLine = isUnderLine;
    }

    public Integer getUserID() {
        return UserID;
    }

    public void setUserID(Integer userID) {
        UserID = userID;
    }

    public Integer getIsService() {
        return isService;
    }

    public void setIsService(Integer isService) {
        this.isService = isService;
    }

    public Integer getIsEquipment() {
        return isEquipment;
    }

    public void setIsEquipment(Integer isEquipment) {
        this.isEquipment = isEquipment;
    }

    public Integer getIsMeterData() {
        return isMeterData;
    }

    public void setIsMeterData(Integer isMeterData) {
        this.isMeterData = isMeterData;
    }

    public Integer getDispatchCustomerInputType() {
        return DispatchCustomerInputType;
    }

    public void setDispatchCustomerInputType(Integer dispatchCustomerInputType) {
        DispatchCustomerInputType = dispatchCustomerInputType;
    }

    public Integer getDeviceInputType() {
        return DeviceInputType;
    }

    public void setDeviceInputType(Integer deviceInputType) {
        DeviceInputType = deviceInputType;
    }

    public Integer getMeterInputType() {
        return MeterInputType;
    }

    public void setMeterInputType(Integer meterInputType) {
        MeterInputType = meterInputType;
    }

    public Boolean getIsFirst() {
        return IsFirst;
    }

    public void setIsFirst(Boolean isFirst) {
        IsFirst = isFirst;
    }

    public Integer getMeterLastOrder() {
        return meterLastOrder;
    }

    public void setMeterLastOrder(Integer meterLastOrder) {
        this.meterLastOrder = meterLastOrder;
    }

    /**
     * The getter uses an "is" name, but it returns a Boolean that may be null. The setter drops
     * the "is" as setStartService.
     */
    public Boolean isStartService() {
        return isStartService;
    }

    public void setStartService(Boolean startService) {
        isStartService = startService;
    }

    public Integer getLVIndex() {
        return LVIndex;
    }

    public void setLVIndex(Integer LVIndex) {
        this.LVIndex = LVIndex;
    }

    public Integer getBoxID() {
        return BoxID;
    }

    public void setBoxID(Integer boxID) {
        BoxID = boxID;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public Integer getAlreadyInspectEquipID() {
        return alreadyInspectEquipID;
    }

    public void setAlreadyInspectEquipID(Integer alreadyInspectEquipID) {
        this.alreadyInspectEquipID = alreadyInspectEquipID;
    }

    public Integer getLastShowNo() {
        return lastShowNo;
    }

    public void setLastShowNo(Integer lastShowNo) {
        this.lastShowNo = lastShowNo;
    }

    public String getDays() {
        return Days;
    }

    public void setDays(String days) {
        Days = days;
    }

    public Integer getUnDealedCount() {
        return UnDealedCount;
    }

    public void setUnDealedCount(Integer unDealedCount) {
        UnDealedCount = unDealedCount;
    }

    public Integer getEmailCount() {
        return EmailCount;
    }

    public void setEmailCount(Integer emailCount) {
        EmailCount = emailCount;
    }

    public Integer getAnnounceCount() {
        return AnnounceCount;
    }

    public void setAnnounceCount(Integer announceCount) {
        AnnounceCount = announceCount;
    }

    public Integer getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(Integer employeeID) {
        EmployeeID = employeeID;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public Integer getCalendarCount() {
        return CalendarCount;
    }

    public void setCalendarCount(Integer calendarCount) {
        CalendarCount = calendarCount;
    }

    public String getCompanyNumber() {
        return CompanyNumber;
    }

    public void setCompanyNumber(String companyNumber) {
        CompanyNumber = companyNumber;
    }

    /**
     * Like isStartService(), this returns a Boolean that can be null before setOpenLocation is
     * called.
     */
    public Boolean isOpenLocation() {
        return isOpenLocation;
    }

    public void setOpenLocation(Boolean openLocation) {
        isOpenLocation = openLocation;
    }

    public Integer getUserRoleID() {
        return UserRoleID;
    }

    public void setUserRoleID(Integer userRoleID) {
        UserRoleID = userRoleID;
    }

    /**
     * This returns the UserTime field, whose name differs from the USETIME key text "UseTime".
     */
    public String getUserTime() {
        return UserTime;
    }

    public void setUserTime(String userTime) {
        UserTime = userTime;
    }

    public Set<String> getOutWorkUnit() {
        return OutWorkUnit;
    }

    /**
     * This stores the caller's Set object itself. Later changes the caller makes to that Set show
     * up through getOutWorkUnit.
     */
    public void setOutWorkUnit(Set<String> outWorkUnit) {
        OutWorkUnit = outWorkUnit;
    }

    public Set<String> getOutWorkAddress() {
        return OutWorkAddress;
    }

    public void setOutWorkAddress(Set<String> outWorkAddress) {
        OutWorkAddress = outWorkAddress;
    }

    public Set<String> getOutWorkCase() {
        return OutWorkCase;
    }

    public void setOutWorkCase(Set<String> outWorkCase) {
        OutWorkCase = outWorkCase;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    /**
     * This returns 0 both when setDepartmentID was never called and when 0 was stored.
     */
    public int getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(int departmentID) {
        DepartmentID = departmentID;
    }
}
