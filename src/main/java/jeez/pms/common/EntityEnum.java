/*
 * Holds integer codes that name mailbox lists and business entity kinds. The negative values,
 * Email through ReceiveBox, mark the mail lists, and the positive ones are entity ids for business
 * modules. Some names are aliases that share a value, so code comparing these codes cannot tell
 * such names apart.
 */
package jeez.pms.common;

public class EntityEnum {
	// recive boxs
	public static final int Email = -1;
	public static final int UnDeal = -2;

	public static final int UnDealed = -3;

	public static final int SendBox = -4;
	public static final int ReceiveBox = -5;

	// modules Entity enum
	public static final int Complain = 510;
	public static final int Dispatch = 506;
	public static final int GetReview = 515;
	public static final int GetSatisfied = 516;
	public static final int Knowledge = 812;
	public static final int Calendar = 2271098;
	public static final int Announce = 881;
	public static final int Messages = 902;
	public static final int Affix = 2271156;
	
	/**
	 * These aliases equal Complain and Dispatch, so a switch cannot use both names of a pair as
	 * separate case labels.
	 */
	public static final int CustomerComplain = Complain;
	public static final int DispatchService = Dispatch;
	
	public static final int WorkLog = 2270950;
	/**
	 * CheckWork and WorkCheck share one value, as do EquipMaintainPlan and MaintianPlan below.
	 */
	public static final int CheckWork = 2270077;
	public static final int WorkCheck =  2270077;
	
	public static final int FreeInspection = 4546543;
	public static final int TravelApply = 2271138;
	public static final int  OutWork = 2271154;
	public static final int WHCHECK = 2270105;
	public static final int DeviceMaintain=2270395;
	public static final int EquipMaintainPlan = 2270392;
	public static final int MaintianPlan = 2270392;
	public static final int Vacation = 2270774;
	public static final int VehicleRequest = 849;
	public static final int MeettingRoom = 874;
	public static final int OverTime = 2270783;
	public static final int BOOKBORROW = 875;
	public static final int LICENSEBORROW = 2272284;
	public static final  int LICENSERETURN = 2272285;
	
	public static final int FILETRANS = 2271904;
	
	public static final int WAREHOUSEBILL = 648;//仓库订单
	
	public static final int PlanManage = 2274370;
	public static final int Postemind = 2274862;
	
	public static final int TIAOBAN = 2272484;
	public static final int Tiaoxiu = 2270785;
	
	public static final int Entity_BaoXiaoDan=2271876;//报销单实体id
	public static final int Entity_ChaiLvFeiBaoXiao=2272019;//差旅费报销单
	
	public static final int FitmentRequest = 2273125; // 装修申请
	public static final int UndertakeCheck = 2273018;  //承接查验
	public static final int LegacyProject =  2271944;// 遗留工程
	
	public static final int ExamineCheck =  2271976;// 验房
	
	public static final int METER =  121232;// 抄表
	public static final int Inspection = 2272322;//巡检
	
	public static final int Log = 2272249;//日志
	
	public static final int MEASUREUNIT = 987;//计量单位
	public static final int BUSSINESSMANAGE = 2270362;//商务管理
}
