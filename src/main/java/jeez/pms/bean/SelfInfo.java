/*
 * Holds the signed-in user's profile, permission switches and per-table sync flags as static
 * fields, so every part of the app reads and writes one shared copy for the life of the process.
 * Nothing here is persisted or reset. Values stay until some other code assigns them, and a new
 * process starts again from the initializers below. String fields start as empty strings rather
 * than null, so they can be concatenated or compared without a null check before login fills them.
 */
package jeez.pms.bean;

public class SelfInfo {
	
	/**
	 * The int fields default to 0 until assigned, so a 0 here cannot be told apart from a value
	 * that was never set.
	 */
	public static int houseIndex; 
	public static int schemaIndex; 
	public static int UserID; 
	public static String EmployeeNumber = ""; 
	public static int EmployeeID; 
	public static String Name = ""; 
	public static int DepartmentID;
	public static String DeptName = "";
	public static int OrganizationID;
	public static String email = "";
	public static String GangWei = "";
	public static String Value = "";
	public static String Mobile="";
	public static String Phone="";
	public static String ClientID = "";
	public static String fnowhang = "";
	public static String fnowread = "";
	public static int UserRole;
	public static String Ekey = "";
	public static boolean HaveService = true;  //判断是否有服务管理的权限   客户端初始后都是为true    因为第一次都要验证
	public static boolean Havecustomer = true;  //判断是否有客户管理的权限
	public static boolean Havebusunit = true;  // 判断是否有业务单位管理的权限
	public static int culturedegreeId;  // 汇报当前人的文化程度id
	public static String culturedegree = "";//更新当前人的文化程度名称
	public static String address = "";  //更新现住址
	public static String birthday = "";  //更新出生年月
	public static String birthaddress = "";  //更新当前人地址
	/**
	 * Unlike the String fields, this reference has no initial value and is null until some code
	 * assigns it.
	 */
	public static MyCalendars myCalendars;//更新当前人安排
	public static boolean HaveGetPic;
	public static boolean HaveChangePic;
	/**
	 * The only constant in the class; every other field can be reassigned at any time by any
	 * caller.
	 */
	public static final String TimeStamp = "TimeStamp";
	public static String updateTime = "";
	public static boolean isAAR;
	//-------------------------------------app推送相关--------------------------------------
	public static String PushUserID = "";//推送的userid
	public static String PushChannelID = "";//推送的channelid
	//-----------------------------------基础资料更新标志数据------------------------------------
	public static boolean isdowndept = false;
	public static boolean isdownemployee = false;
	public static boolean isdownuser = false;
	public static boolean isdownroom = false;
	public static boolean isdowncustomer = false;
	public static boolean isdownwarehouse = false;
	public static boolean isdownmeterbox = false;//用于记录表箱是否第一次从服务器同步
    public static boolean isdownmaterial = false;//用于记录材料表是否从服务器同步过
    public static boolean isdowndevice = false;//用于记录设备表是否从服务器同步过
    public static boolean isdownprobtype = false;//用于记录问题描述表是否从服务器同步过
    public static boolean isdownfurloghitem = false;//用于记录未缴费类型表是否从服务器同步过
    public static boolean isdownexaminebase = false;//记录审核结果基础数据是否下载过
    public static boolean isdownfailuretype = false;//记录故障类型基础数据是否下载下来

    public static boolean isdownorg = false;
    public static boolean isdownlargtype = false;
    public static boolean isdowncheckworkbase = false;
    public static boolean isdownbussinessunit = false;
    public static boolean isdowncomplaintype = false;
    public static boolean isdowninspectionresult = false;
    public static boolean isdownfreeinspection = false;
    
    
    public static boolean IsNonetLogin = false;  //记录当前登录是否以离线的方式登录
    public static boolean IsAutoLogin = false;//是否让自动登录
    public static boolean HasTollModule = false;//判断当前的用户是否有收费模块权限

    public static int LateFeeSummaryMode;
    
	
}
