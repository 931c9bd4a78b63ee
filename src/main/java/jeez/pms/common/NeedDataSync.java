/*
 * Decides, from the type of the screen passed to Sync, which local tables should be checked
 * against the server, and chains the check to the matching download. Each check is a
 * GetTableRefreshTimeFuncByIDAsync for one or more comma-separated ids. Its success listener posts
 * the returned list to the handler under a table code, and its failure listener posts the error
 * under code 0. The handler then runs the matching download task. When that task succeeds, the
 * check list is stored through SyncDb and OkListenerSource is notified. The Downloademp flag links
 * an employee download to a following department refresh, and the three ListenerSource fields are
 * the only way callers see progress, success or failure.
 */
package jeez.pms.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import jeez.pms.asynctask.DlAffixTypeAsync;
import jeez.pms.asynctask.DlReviewModeAsync;
import jeez.pms.asynctask.DlSatisfactionAsync;
import jeez.pms.asynctask.DlServiceTollAsync;
import jeez.pms.asynctask.DownloadBookAsync;
import jeez.pms.asynctask.DownloadBussinessUnitByPageAync;
import jeez.pms.asynctask.DownloadCarLisenceAsync;
import jeez.pms.asynctask.DownloadCheckExamineBaseInfoAsync;
import jeez.pms.asynctask.DownloadComplainTypeAsync;
import jeez.pms.asynctask.DownloadCustomersByPageAsync;
import jeez.pms.asynctask.DownloadDepartmentByPageAsync;
import jeez.pms.asynctask.DownloadDeviceArchivesAsync;
import jeez.pms.asynctask.DownloadEmployeesByPageAsync;
import jeez.pms.asynctask.DownloadEquipmentBillResultAsync;
import jeez.pms.asynctask.DownloadFailureTypeAsync;
import jeez.pms.asynctask.DownloadFourghItemAsync;
import jeez.pms.asynctask.DownloadFreeInspectionAsync;
import jeez.pms.asynctask.DownloadLicenseAsync;
import jeez.pms.asynctask.DownloadMeetRoomAsync;
import jeez.pms.asynctask.DownloadMetersByPageAsync;
import jeez.pms.asynctask.DownloadMetrialByPageAsync;
import jeez.pms.asynctask.DownloadNewEmployeeByFiltrationTimeAsync;
import jeez.pms.asynctask.DownloadOrgAsync;
import jeez.pms.asynctask.DownloadProbTypeAsyn;
import jeez.pms.asynctask.DownloadRoomAsync;
import jeez.pms.asynctask.DownloadServiceTypeAsync;
import jeez.pms.asynctask.DownloadUserAsync;
import jeez.pms.asynctask.DownloadWareHouseAsync;
import jeez.pms.asynctask.DownloadWorkCaseAsync;
import jeez.pms.asynctask.GetSeverityLevelAsync;
import jeez.pms.asynctask.GetTableRefreshTimeFuncByIDAsync;
import jeez.pms.chat.activity.ChatActivity;
import jeez.pms.chat.activity.CreateGroupActivity1;
import jeez.pms.chat.activity.CreateGroupActivity2;
import jeez.pms.chat.activity.CreateGroupActivity3;
import jeez.pms.chat.activity.MessageQueueActivity;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.BussinessUnitActivity;
import jeez.pms.mobilesys.CarLinsenceSelectActivity;
import jeez.pms.mobilesys.CheckExamineActivity;
import jeez.pms.mobilesys.CheckWorkActivity;
import jeez.pms.mobilesys.ComplainActivity;
import jeez.pms.mobilesys.CustomerActivity2;
import jeez.pms.mobilesys.CustomerInfoActivity2;
import jeez.pms.mobilesys.DepartmentActivity;
import jeez.pms.mobilesys.DeviceActivity;
import jeez.pms.mobilesys.DispatchInfoActivity;
import jeez.pms.mobilesys.MaterialActivity;
import jeez.pms.mobilesys.MeetRoomSelectActivity;
import jeez.pms.mobilesys.MeetingRoomActivity;
import jeez.pms.mobilesys.MeterActivity;
import jeez.pms.mobilesys.SelectBussinessUnitActivity;
import jeez.pms.mobilesys.SelectCustomerActivity;
import jeez.pms.mobilesys.SelectDeptAndOrgActivity;
import jeez.pms.mobilesys.VehicleRequestActivity;
import jeez.pms.mobilesys.WorkModuleActivity;
import jeez.pms.mobilesys.WorkerActivity;
import jeez.pms.mobilesys.WorkerActivity1;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.addressbook.AddressbookActivity;
import jeez.pms.mobilesys.addressbook.AddressbookActivity2;
import jeez.pms.mobilesys.affix.NewAffixActivity;
import jeez.pms.mobilesys.bookborrow.BookSelectActivity;
import jeez.pms.mobilesys.businessmanage.BusinessManageActivity;
import jeez.pms.mobilesys.decorateinspect.DecorateInspectActivity;
import jeez.pms.mobilesys.dispatch.DispatchTypeActivity;
import jeez.pms.mobilesys.filetrans.FileTransActivity;
import jeez.pms.mobilesys.inspection.EquipmentBillActivity;
import jeez.pms.mobilesys.inspection.FreeInspectionActivity;
import jeez.pms.mobilesys.inspection.InspectionPointItemActivity;
import jeez.pms.mobilesys.journal.SendJournalActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseBorrowActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseReturnActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseSelectActivity;
import jeez.pms.mobilesys.material.NewMaterialBillActivity;
import jeez.pms.mobilesys.overtimeapply.OvertimeApplyActivity;
import jeez.pms.mobilesys.tiaoban.AddTiaoBanItemActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;
import jeez.pms.mobilesys.travelapply.NewTravelApplyActivity;
import jeez.pms.mobilesys.undertakecheck.LocalUndertakecheckActivity;
import jeez.pms.mobilesys.undertakecheck.RecheckActivity;
import jeez.pms.mobilesys.undertakecheck.SelectProbTypeActivity;
import jeez.pms.mobilesys.undertakecheck.SelectSeverityLevelActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckActivity;
import jeez.pms.mobilesys.vacationapply.VacationApplyActivity;
import jeez.pms.mobilesys.work.MyWorkActivity;
import jeez.pms.mobilesys.worklog.WorkLogActivity;

/**
 * 该类用于切换到某个页面时，判断是否要下载表相应的数据
 */
@SuppressLint("SimpleDateFormat")
public class NeedDataSync {
	/**
	 * Context used to build every async task, read the Config preferences, send broadcasts and
	 * show toasts. The free-inspection failure path also casts it to BaseActivity, so that path
	 * needs this to be a BaseActivity instance.
	 */
	private Context mContext;
	/** 成功失败事件源 */
	public ListenerSource OkListenerSource;
	/**
	 * Failure events from the download tasks. The payload differs by path: some pass the task's
	 * eventData unchanged, some pass its string form or a fixed message, and some pass null.
	 */
	public ListenerSource FailedListenerSource;
	/**
	 * Notified with null just before the handler starts a table download, for most table codes.
	 * FAILURETYPE, SERVICETYPE, WORKCASE, CHECKEXAMINEBASEINFO, COMPLAINTYPE and
	 * EQUIPMENTBILLRESULT start their download without this event.
	 */
	public ListenerSource PrepareListenerSource;
	/** 客户档案 */
	private final static int CUSTOMER = 2;
	/** 仪表 */
	private final static int METER = 1;
	/** 职员档案 */
	private final static int EMPLOYEE = 3;
	/** 部门 */
	private final static int DEPARTMENT = 4;
	/** 往来单位 */
	private final static int BUSSINITUNIT = 5;
	/** 服务类型 */
	private final static int SERVICETYPE = 6;
	/** 设备档案 */
	private final static int DEVICEARCHIVES = 7;
	/** 故障类型 */
	private final static int FAILURETYPE = 8;
	/** 工作检查情况 */
	private final static int WORKCASE = 9;
	/** 组织机构 */
	private final static int ORG = 10;
	/** CheckExamineBaseInfo */
	private final static int CHECKEXAMINEBASEINFO = 11;
	/** 投诉类别 */
	private final static int COMPLAINTYPE = 12;
	/** 自由巡检 */
	private final static int FREEINSPECTION = 13;
	/** 巡检单结果 */
	private final static int EQUIPMENTBILLRESULT = 14;
	/** 问题分类 */
	private final static int ProbType = 15;
	/** 材料档案 */
	private final static int MATERAIL = 16;
	/** 会议室 */
	private final static int MeetRoom = 17;
	/** 车辆牌照 */
	private final static int CarLisence = 18;
	/** 证件 */
	private final static int Lisence = 19;
	/** 图书档案 */
	private final static int Book = 20;
	/** 房间 */
	private final static int Room = 21;
	/** 仓库 */
	private final static int WAREHOUSE = 22;
	/** 休假项目 */
	private final static int FURLOGHITEM = 23;
	/** 签报类别 */
	private final static int AFFIXTYPE = 24;
	/** 收费标准 */
	private final static int SERVICETOLL = 25;
	/** 客户回访满意度 */
	private final static int SATISFACTION = 26;
	/** 客户回访方式 */
	private final static int REVIEWMODE = 27;
	/** 用户档案 */
	private final static int USER = 28;
	/** 严重等级 */
	private final static int SeverityLevel = 29;
	/**
	 * Log tag for most messages here; a few logs use other tags, so filtering by this tag alone
	 * misses them.
	 */
	private final static String tag = "NeedDataSync";
	/**
	 * Private "Config" preferences, opened once in the constructor. Only the handler's default
	 * branch reads them, for the IsNonetLogin flag that suppresses error toasts.
	 */
	private SharedPreferences sp;
	/**
	 * Set by Sync for the department and address-book screens. It is read and cleared by the
	 * employee download callbacks, which then start the department refresh. The field is shared by
	 * the whole instance, so it stays true across Sync calls until an employee download completes.
	 */
	private boolean Downloademp = false;

	/**
	 * The three sources are created once per instance, so listeners a caller registers stay
	 * attached for every later Sync call and every callback this instance produces.
	 */
	public NeedDataSync(Context context) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		PrepareListenerSource = new ListenerSource();
		sp = mContext.getSharedPreferences("Config", Context.MODE_PRIVATE);
	}

	/**
	 * Runs at most one branch: the first instanceof test that matches wins, so an activity type
	 * named in two tests is handled only by the earlier one. An activity that matches no test
	 * starts nothing. Every request runs asynchronously; Sync returns at once and results come
	 * back later through the listeners and the handler.
	 */
	public void Sync(final Activity activity) {
		Log.i(tag, "进入同步方法：" + activity);
		if (activity instanceof MeterActivity) {
			Log.i(tag, "开始获取抄表同步信息");
			// One request can carry several ids separated by commas. The whole returned list goes
			// to the METER code, and from there to downloadMeters.
			GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "2272298,436");
			asy.OkListenerSource.addListener(okMeterBoxListener);
			asy.FailedListenerSource.addListener(faildMeterBoxListener);
			asy.execute();
		} else if ((activity instanceof DispatchInfoActivity)
				|| (activity instanceof CustomerActivity2)
				|| (activity instanceof SelectCustomerActivity) || (activity instanceof ComplainActivity) || (activity instanceof DispatchTypeActivity)) {
			// The dispatch screens start four independent checks that run side by side. Each one
			// that succeeds leads to its own download, so OkListenerSource can fire up to four
			// times for one Sync call, in no fixed order.
			if ((activity instanceof DispatchInfoActivity) || (activity instanceof DispatchTypeActivity)) {
				Log.i(tag, "服务大类，服务类别");
				GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
						mContext, "2272143,517");
				asy.OkListenerSource.addListener(okServiceTypeListener);
				asy.FailedListenerSource.addListener(faildServiceTypeListener);
				asy.execute();

				Log.i(tag, "收费标准");
				GetTableRefreshTimeFuncByIDAsync asy2 = new GetTableRefreshTimeFuncByIDAsync(
						mContext, "2270376");
				asy2.OkListenerSource.addListener(okServiceTollListener);
				asy2.FailedListenerSource.addListener(faildServiceTollListener);
				asy2.execute();

				Log.i(tag, "客户回访满意度");
				GetTableRefreshTimeFuncByIDAsync asy4 = new GetTableRefreshTimeFuncByIDAsync(
						mContext, "516");
				asy4.OkListenerSource.addListener(okSatisfactionListener);
				asy4.FailedListenerSource.addListener(faildSatisfactionListener);
				asy4.execute();

				Log.i(tag, "客户回访方式");
				GetTableRefreshTimeFuncByIDAsync asy5 = new GetTableRefreshTimeFuncByIDAsync(
						mContext, "515");
				asy5.OkListenerSource.addListener(okReviewModeListener);
				asy5.FailedListenerSource.addListener(faildReviewModeListener);
				asy5.execute();
			}
			// Only the complaint screen reaches this check. CustomerActivity2 and
			// SelectCustomerActivity pass the outer test but match neither inner test, so for them
			// this branch starts no request.
			if (activity instanceof ComplainActivity) {
				GetTableRefreshTimeFuncByIDAsync asy6 = new GetTableRefreshTimeFuncByIDAsync(
						mContext, "512");
				asy6.OkListenerSource.addListener(okComplainTypeListener);
				asy6.FailedListenerSource.addListener(faildComplainTypeListener);
				asy6.execute();
			}
		} else if ((activity instanceof MessageQueueActivity)
				|| (activity instanceof CreateGroupActivity3)
				|| (activity instanceof CreateGroupActivity1)
				|| (activity instanceof ChatActivity)
				|| (activity instanceof VacationApplyActivity)
				|| (activity instanceof NewTravelApplyActivity)
				|| (activity instanceof NewTiaoxiuActivity)
				|| (activity instanceof OvertimeApplyActivity)
				|| (activity instanceof WorkerActivity)
				|| (activity instanceof WorkerActivity1)
				|| (activity instanceof WorkerSelectActivity)
				|| (activity instanceof MeetingRoomActivity)
				|| (activity instanceof VehicleRequestActivity)
				|| (activity instanceof LicenseBorrowActivity)
				|| (activity instanceof LicenseReturnActivity)
				|| (activity instanceof FileTransActivity)
				|| (activity instanceof NewMaterialBillActivity)
				|| (activity instanceof SendJournalActivity)
				|| (activity instanceof WorkLogActivity)
				|| (activity instanceof AddTiaoBanItemActivity)) {
			// On the material bill screen this starts the "644" check. Its results go to the
			// WAREHOUSE code and to downloadWareHouse, not to the material download.
			if (activity instanceof NewMaterialBillActivity) {
				downLoadMaterials();
			}
			// Leave-item refresh for the vacation screen only; its list ends up in
			// downloadFurloughItem through the FURLOGHITEM code.
			if (activity instanceof VacationApplyActivity) {
				GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
						mContext, "2270772,2270798");
				asy.OkListenerSource.addListener(okFurloghItemListener);
				asy.FailedListenerSource.addListener(faildFurloghItemListener);
				asy.execute();
			}
			// The shift-change item screen also needs the organisation table, so it reuses the
			// "392" check with the org listeners.
			if (activity instanceof AddTiaoBanItemActivity) {
				 GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(mContext, "392");
				 asy.OkListenerSource.addListener(okOrgListener);
				 asy.FailedListenerSource.addListener(faildOrgListener);
				 asy.execute();
			}
			// Every screen in this branch, whatever was started above, gets the employee check
			// "223" and the user check "38". Downloademp is not set here, so the employee download
			// will not chain a department refresh.
			Log.i(tag, "开始获取职员同步信息");
			GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "223");
			asy.OkListenerSource.addListener(okEmoloyeeListener);
			asy.FailedListenerSource.addListener(faildEmoloyeeListener);
			asy.execute();

			GetTableRefreshTimeFuncByIDAsync usy = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "38");
			usy.OkListenerSource.addListener(okUserListener);
			usy.FailedListenerSource.addListener(faildUserListener);
			usy.execute();
		} else if ((activity instanceof CreateGroupActivity2)
				|| (activity instanceof DepartmentActivity)
				|| (activity instanceof SelectDeptAndOrgActivity)
				|| (activity instanceof AddressbookActivity)
				|| (activity instanceof AddressbookActivity2)) {
			// Downloademp is set before the request starts so that the employee download callback,
			// which runs later, sees it and then starts the department refresh. The department
			// check is therefore not started directly for these three screens.
			if ((activity instanceof DepartmentActivity)
					|| (activity instanceof AddressbookActivity)
					|| (activity instanceof AddressbookActivity2)) {
				Downloademp = true;
				GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
						mContext, "223");
				asy.OkListenerSource.addListener(okEmoloyeeListener);
				asy.FailedListenerSource.addListener(faildEmoloyeeListener);
				asy.execute();
				// The second address-book screen additionally refreshes business units with "988",
				// in parallel with the employee chain.
				if (activity instanceof AddressbookActivity2) {
					Log.i("cyx", "开始获取往来单位同步信息");
					GetTableRefreshTimeFuncByIDAsync asyy = new GetTableRefreshTimeFuncByIDAsync(
							mContext, "988");
					asyy.OkListenerSource.addListener(okBussinessUnitListener);
					asyy.FailedListenerSource
							.addListener(faildBussinessUnitListener);
					asyy.execute();
				}
			} else if ((activity instanceof CreateGroupActivity2)
					|| (activity instanceof SelectDeptAndOrgActivity)
					|| (activity instanceof AddressbookActivity)
					|| (activity instanceof AddressbookActivity2)) {
				Log.i(tag, "开始获取部门和组织结构同步信息");
				GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
						mContext, "996");
				asy.OkListenerSource.addListener(okDepartmentListener);
				asy.FailedListenerSource.addListener(faildDepartmentListener);
				asy.execute();

			}
		} else if ((activity instanceof BussinessUnitActivity)
				|| (activity instanceof SelectBussinessUnitActivity)) {
			Log.i("cyx", "开始获取往来单位同步信息");
			GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "988");
			asy.OkListenerSource.addListener(okBussinessUnitListener);
			asy.FailedListenerSource.addListener(faildBussinessUnitListener);
			asy.execute();
		} else if (activity instanceof DeviceActivity) {
			Log.i(tag, "获取设备档案信息");
			GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "627");
			asy.OkListenerSource.addListener(okDevicesListener);
			asy.FailedListenerSource.addListener(faildDeviceListener);
			asy.execute();

			Log.i(tag, "获取故障类型");
			GetTableRefreshTimeFuncByIDAsync asy2 = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "2270388");
			asy2.OkListenerSource.addListener(okFailureTypeListener);
			asy2.FailedListenerSource.addListener(faildFailureTypeListener);
			asy2.execute();
		} else if ((activity instanceof CheckWorkActivity)
				|| (activity instanceof CheckExamineActivity)) {
			// The work-case check runs only for CheckWorkActivity, while the organisation check
			// "392" below runs for both screens in this branch.
			if (activity instanceof CheckWorkActivity) {
				Log.i(tag, "开始获取工作检查情况");
				GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
						mContext, "2272310");
				asy.OkListenerSource.addListener(okWorkCaseListener);
				asy.FailedListenerSource.addListener(faildWorkCaseListener);
				asy.execute();
			}
			GetTableRefreshTimeFuncByIDAsync asy2 = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "392");
			asy2.OkListenerSource.addListener(okOrgListener);
			asy2.FailedListenerSource.addListener(faildOrgListener);
			asy2.execute();
			// The examine screen also starts departments, employees and the three-id base-info
			// check side by side. Downloademp is not set here, so the employee download does not
			// start a second department refresh.
			if (activity instanceof CheckExamineActivity) {
				GetTableRefreshTimeFuncByIDAsync asy3 = new GetTableRefreshTimeFuncByIDAsync(
						mContext, "996");
				asy3.OkListenerSource.addListener(okDepartmentListener);
				asy3.FailedListenerSource.addListener(faildDepartmentListener);
				asy3.execute();
				GetTableRefreshTimeFuncByIDAsync asy4 = new GetTableRefreshTimeFuncByIDAsync(
						mContext, "223");
				asy4.OkListenerSource.addListener(okEmoloyeeListener);
				asy4.FailedListenerSource.addListener(faildEmoloyeeListener);
				asy4.execute();

				GetTableRefreshTimeFuncByIDAsync asy5 = new GetTableRefreshTimeFuncByIDAsync(
						mContext, "2271977,2272311,2272312");
				asy5.OkListenerSource
						.addListener(okCheckExamineBaseInfoListener);
				asy5.FailedListenerSource
						.addListener(faildCheckExamineBaseInfoListener);
				asy5.execute();
			}
		} else if (activity instanceof NewAffixActivity) {
			// The affix screen starts four checks at once: affix types, employees, organisation
			// and departments. They are independent of each other, so their downloads may finish
			// in any order.
			GetTableRefreshTimeFuncByIDAsync asy3 = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "2272667,2271157");
			asy3.OkListenerSource.addListener(okAffixTypeListener);
			asy3.FailedListenerSource.addListener(faildAffixTypeListener);
			asy3.execute();

			GetTableRefreshTimeFuncByIDAsync asy4 = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "223");
			asy4.OkListenerSource.addListener(okEmoloyeeListener);
			asy4.FailedListenerSource.addListener(faildEmoloyeeListener);
			asy4.execute();

			GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "392");
			asy.OkListenerSource.addListener(okOrgListener);
			asy.FailedListenerSource.addListener(faildOrgListener);
			asy.execute();
			GetTableRefreshTimeFuncByIDAsync asy2 = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "996");
			asy2.OkListenerSource.addListener(okDepartmentListener);
			asy2.FailedListenerSource.addListener(faildDepartmentListener);
			asy2.execute();
		} else if (activity instanceof FreeInspectionActivity) {
			Log.i(tag, "开始获取自由巡检");
			GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "2272303");
			asy.OkListenerSource.addListener(okEquipmentBillResultListener);
			asy.FailedListenerSource
					.addListener(faildEquipmentBillResultListener);
			asy.execute();
		} else if ((activity instanceof EquipmentBillActivity)
				|| (activity instanceof InspectionPointItemActivity)
				|| (activity instanceof WorkModuleActivity)
				|| (activity instanceof MyWorkActivity)) {
			GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "2272303");
			asy.OkListenerSource.addListener(okEquipmentBillResultListener);
			asy.FailedListenerSource
					.addListener(faildEquipmentBillResultListener);
			asy.execute();
		} else if ((activity instanceof UndertakeCheckActivity)
				|| (activity instanceof SelectProbTypeActivity)
				|| (activity instanceof LocalUndertakecheckActivity)
				|| (activity instanceof SelectSeverityLevelActivity)||(activity instanceof RecheckActivity)) {
			GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "2273009");
			asy.OkListenerSource.addListener(okProbTypeListener);
			asy.FailedListenerSource.addListener(faildProbTypeListener);
			asy.execute();
			
			GetTableRefreshTimeFuncByIDAsync asy2 = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "2274109");
			asy2.OkListenerSource.addListener(okSeverityLevelListener);
			asy2.FailedListenerSource.addListener(faildSeverityLevelListener);
			asy2.execute();
		}
		else if (activity instanceof MaterialActivity) {
			GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "642");
			asy.OkListenerSource.addListener(okMaterialListener);
			asy.FailedListenerSource.addListener(faildMaterialListener);
			asy.execute();
		} else if (activity instanceof MeetRoomSelectActivity) {
			GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "832");
			asy.OkListenerSource.addListener(okMeetRoomListener);
			asy.FailedListenerSource.addListener(faildMeetRoomListener);
			asy.execute();
		} else if (activity instanceof CarLinsenceSelectActivity) {
			GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "826");
			asy.OkListenerSource.addListener(okCarLisenceListener);
			asy.FailedListenerSource.addListener(faildCarLisenceListener);
			asy.execute();
		} else if (activity instanceof LicenseSelectActivity) {
			GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "2272283");
			asy.OkListenerSource.addListener(okLisenceListener);
			asy.FailedListenerSource.addListener(faildLisenceListener);
			asy.execute();
		} else if (activity instanceof BookSelectActivity) {
			GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
					mContext, "841");
			asy.OkListenerSource.addListener(okBookListener);
			asy.FailedListenerSource.addListener(faildBookListener);
			asy.execute();
		} else if ((activity instanceof BusinessManageActivity)
				|| (activity instanceof DecorateInspectActivity)
				|| (activity instanceof CustomerInfoActivity2)) {
			downloadRooms();
			if (activity instanceof BusinessManageActivity) {
				GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
						mContext, "223");
				asy.OkListenerSource.addListener(okEmoloyeeListener);
				asy.FailedListenerSource.addListener(faildEmoloyeeListener);
				asy.execute();

				GetTableRefreshTimeFuncByIDAsync usy = new GetTableRefreshTimeFuncByIDAsync(
						mContext, "38");
				usy.OkListenerSource.addListener(okUserListener);
				usy.FailedListenerSource.addListener(faildUserListener);
				usy.execute();
			}
		}
	}

	/**
	 * Uses the passed context only for the refresh request. The result still goes through this
	 * instance's handler, and the download itself uses mContext.
	 */
	public void downloadMater(Context context) {
		GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
				context, "642");
		asy.OkListenerSource.addListener(okMaterialListener);
		asy.FailedListenerSource.addListener(faildMaterialListener);
		asy.execute();
	}

	/**
	 * Room check "244"; its list reaches downloadRoom through the Room code.
	 */
	private void downloadRooms() {
		GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
				mContext, "244");
		asy.OkListenerSource.addListener(okRoomListener);
		asy.FailedListenerSource.addListener(faildRoomListener);
		asy.execute();
	}

	/**
	 * The list argument is the check result the handler received. It is captured final so the
	 * success callback can store it through SyncDb after the table itself has downloaded. A null
	 * or empty list skips the store but still notifies OkListenerSource with true. A failure is
	 * only logged: callers get no FailedListenerSource event and no toast.
	 */
	private void downloadWareHouse(Object o) {
		final List list = (List) o;
		DownloadWareHouseAsync asy = new DownloadWareHouseAsync(mContext);
		asy.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e("error", "下载仓库数据出错");
			}
		});
		asy.download();
	}

	/**
	 * Same store-then-notify pattern as the warehouse download. Here too a failure only writes a
	 * log line and leaves the callers' failure listeners silent.
	 */
	private void downloadFurloughItem(Object o) {
		final List list = (List) o;
		DownloadFourghItemAsync asy = new DownloadFourghItemAsync(mContext);
		asy.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e("error", "下载休假项目出错");
			}
		});
		asy.download();
	}

	/**
	 * Affix-type download. The SyncDb is named by the UserID config value converted to a string,
	 * so each signed-in user keeps separate sync state. A failure is only logged.
	 */
	private void downloadAffixType(Object o) {
		final List list = (List) o;
		DlAffixTypeAsync asy = new DlAffixTypeAsync(mContext);
		asy.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e("error", "下载签报类别出错");
			}
		});
		asy.download();
	}

	// 收费标准
	private void downservicetoll(Object o) {
		final List list = (List) o;
		DlServiceTollAsync asy = new DlServiceTollAsync(mContext);
		asy.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				if (FailedListenerSource != null) {
					if (eventData != null) {
						FailedListenerSource.notifyEvent(eventData.toString());
					} else {
						FailedListenerSource.notifyEvent("下载收费标准出错了");
					}
				}
			}
		});
		asy.download();
	}

	/**
	 * 下载客户回访满意度
	 * 
	 * @param o
	 */
	private void downSatisfaction(Object o) {
		// Failure is handled as in downservicetoll: the string form of eventData, or a fixed text
		// when it is null, goes to FailedListenerSource.
		final List list = (List) o;
		DlSatisfactionAsync asy = new DlSatisfactionAsync(mContext);
		asy.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				if (FailedListenerSource != null) {
					if (eventData != null) {
						FailedListenerSource.notifyEvent(eventData.toString());
					} else {
						FailedListenerSource.notifyEvent("下载客户回访满意度出错了");
					}
				}
			}
		});
		asy.download();
	}

	/**
	 * 下载客户回访方式
	 * 
	 * @param o
	 */
	private void downReviewMode(Object o) {
		// Same structure as the satisfaction download. The success path stores the check list only
		// when it holds at least one element, then always notifies true.
		final List list = (List) o;
		DlReviewModeAsync asy = new DlReviewModeAsync(mContext);
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (FailedListenerSource != null) {
					if (eventData != null) {
						FailedListenerSource.notifyEvent(eventData.toString());
					} else {
						FailedListenerSource.notifyEvent("下载回访方式出错了");
					}
				}
			}
		});
		asy.download();

	}

	/**
	 * Posts the list under WAREHOUSE without checking its size, so an empty list still starts the
	 * warehouse download. A null result posts nothing, and callers get no event at all.
	 */
	private MyEventListener okWareHouseListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i("async", "仓库数据下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = WAREHOUSE;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * The "644" refresh here feeds the warehouse listeners, so this runs downloadWareHouse rather
	 * than a material download.
	 */
	private void downLoadMaterials() {
		Log.i("async", "进入仓库列表下载");
		GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
				mContext, "644");
		asy.OkListenerSource.addListener(okWareHouseListener);
		asy.FailedListenerSource.addListener(failWareHouseListener);
		asy.execute();
	}

	/**
	 * obtainMessage leaves what at 0, and no table code is 0, so every failure message falls to
	 * the handler's default branch. There eventData is shown as a toast unless it is null or the
	 * IsNonetLogin flag is set. The same holds for every faild listener below.
	 */
	private MyEventListener failWareHouseListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Unlike most success listeners, this one drops an empty list, so no customer download starts
	 * when the check returns nothing.
	 */
	private MyEventListener okCustomerListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				List list = (List) eventData;
				if (list != null && list.size() > 0) {
					Message msg = handler.obtainMessage();
					msg.what = CUSTOMER;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			}
		}
	};

	private MyEventListener faildCustomerListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Posts the meter list to the handler, which notifies PrepareListenerSource and then runs
	 * downloadMeters with this same list.
	 */
	private MyEventListener okMeterBoxListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = METER;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * The meter failure is the only check failure that reaches callers directly. It both shows the
	 * toast through the handler and forwards eventData unchanged to FailedListenerSource.
	 */
	private MyEventListener faildMeterBoxListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
			FailedListenerSource.notifyEvent(eventData);
		}
	};
	// --------------------问题分类
	private MyEventListener okProbTypeListener = new MyEventListener() {
		// Problem-type result. Every success listener of this form drops a null eventData
		// silently, so callers waiting on OkListenerSource get no event in that case.
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = ProbType;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildProbTypeListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};
	//-----------------严重等级
	private MyEventListener okSeverityLevelListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = SeverityLevel;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildSeverityLevelListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};

	// --------------------会议室列表
	private MyEventListener okMeetRoomListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = MeetRoom;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildMeetRoomListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};

	// --------------------车辆牌照列表
	private MyEventListener okCarLisenceListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = CarLisence;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildCarLisenceListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};

	// --------------------证照列表
	private MyEventListener okLisenceListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = Lisence;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildLisenceListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};

	// --------------------图书档案列表
	private MyEventListener okBookListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = Book;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildBookListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};

	// --------------------房间列表
	private MyEventListener okRoomListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = Room;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildRoomListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};

	/**
	 * The employee list goes to the EMPLOYEE code. There the FiltrationTime config value decides
	 * between a full and an incremental employee download.
	 */
	private MyEventListener okEmoloyeeListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = EMPLOYEE;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildEmoloyeeListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
			// When the employee refresh fails while Downloademp is set, the department refresh
			// still starts from here. This screen therefore gets departments even if employees
			// could not be checked. Downloademp is not cleared on this path, so it stays true
			// until an employee download completes.
			if (Downloademp) {
				refreshDepartments();
			}
		}
	};
	/**
	 * User-table check result for the USER code. The download it leads to broadcasts "finishemp"
	 * on success but sends no OkListenerSource event.
	 */
	private MyEventListener okUserListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = USER;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildUserListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};

	private MyEventListener okFurloghItemListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = FURLOGHITEM;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildFurloghItemListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Department result from any of the "996" requests, whether started directly by Sync or
	 * chained by refreshDepartments.
	 */
	private MyEventListener okDepartmentListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = DEPARTMENT;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildDepartmentListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};
	private MyEventListener okBussinessUnitListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = BUSSINITUNIT;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildBussinessUnitListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};

	private MyEventListener okServiceTollListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = SERVICETOLL;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildServiceTollListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};

	private MyEventListener okSatisfactionListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = SATISFACTION;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildSatisfactionListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};

	private MyEventListener okReviewModeListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = REVIEWMODE;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildReviewModeListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Service-type result. Its handler case starts the download without a PrepareListenerSource
	 * event.
	 */
	private MyEventListener okServiceTypeListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = SERVICETYPE;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildServiceTypeListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};
	private MyEventListener okDevicesListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = DEVICEARCHIVES;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildDeviceListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};
	private MyEventListener okFailureTypeListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = FAILURETYPE;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildFailureTypeListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};
	private MyEventListener okWorkCaseListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = WORKCASE;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildWorkCaseListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};
	private MyEventListener okAffixTypeListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = AFFIXTYPE;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildAffixTypeListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};
	private MyEventListener okOrgListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = ORG;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildOrgListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};

	private MyEventListener okCheckExamineBaseInfoListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = CHECKEXAMINEBASEINFO;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildCheckExamineBaseInfoListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};
	private MyEventListener okComplainTypeListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = COMPLAINTYPE;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildComplainTypeListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Posts under FREEINSPECTION, whose handler case starts the batch download at max id 0.
	 */
	private MyEventListener okFreeInspectionListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = FREEINSPECTION;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildFreeInspectionListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Shared by the free-inspection and equipment-bill screens; both reach
	 * donwloadEquipmentBillResult through this code.
	 */
	private MyEventListener okEquipmentBillResultListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = EQUIPMENTBILLRESULT;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildEquipmentBillResultListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};
	private MyEventListener okMaterialListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			if (eventData != null) {
				Log.i(tag, "下载完成");
				List list = (List) eventData;
				Message msg = handler.obtainMessage();
				msg.what = MATERAIL;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}
	};
	private MyEventListener faildMaterialListener = new MyEventListener() {
		@Override
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			msg.obj = eventData;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs NeedDataSync. Every table download and error toast therefore starts on that
	 * thread, whatever thread the check listener ran on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.what is a table code posted by a success listener, or 0 for a failure. Each case
			// passes msg.obj, the check list, to its download method, which keeps it for the
			// SyncDb update on success.
			switch (msg.what) {
			case CUSTOMER:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				donwloadCustomers(msg.obj);
				break;
			case METER:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				downloadMeters(msg.obj);
				break;
			case EMPLOYEE:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				// Chooses the employee download mode. For example, when no FiltrationTime value
				// has been stored yet, the string is empty and the full paged download runs. Once
				// a value exists, the filtered incremental download runs instead.
				String lastDownloadNewEmployeeTime=CommonHelper.getConfigSingleStringKey(mContext, "FiltrationTime");
				if (TextUtils.isEmpty(lastDownloadNewEmployeeTime)) {
					donwloadEmployees(msg.obj);
				}else {
					donwloadEmployeesByFiltrationTime(msg.obj);
				}
				break;
			case FURLOGHITEM:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				downloadFurloughItem(msg.obj);
				break;
			case WAREHOUSE:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				downloadWareHouse(msg.obj);
				break;
			case Room:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				downloadRoom(msg.obj);
				break;
			case Book:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				downloadBook(msg.obj);
				break;
			case SERVICETOLL:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				downservicetoll(msg.obj);
				break;
			case SATISFACTION:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				downSatisfaction(msg.obj);
				break;
			case REVIEWMODE:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				downReviewMode(msg.obj);
				break;
			case AFFIXTYPE:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				downloadAffixType(msg.obj);
				break;
			case DEPARTMENT:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				donwloadDepartments(msg.obj);
				break;
			case BUSSINITUNIT:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				donwloadBussinessUnit(msg.obj);
				break;
			// Failure types, service types, work cases, base info, complaint types and equipment
			// bill results go straight to their downloads without a PrepareListenerSource event.
			case FAILURETYPE:
				donwloadFailureTypeType(msg.obj);
				break;
			case SERVICETYPE:
				donwloadServiceType(msg.obj);
				break;
			case DEVICEARCHIVES:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				donwloadDeviceArchivesType(msg.obj);
				break;
			case WORKCASE:
				donwloadWorkCase(msg.obj);
				break;
			case ORG:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				donwloadOrg(msg.obj);
				break;
			case CHECKEXAMINEBASEINFO:
				donwloadCheckExamineBaseInfo(msg.obj);
				break;
			case COMPLAINTYPE:
				donwloadComplainType(msg.obj);
				break;
			case FREEINSPECTION:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				// A fresh free-inspection download starts at max id 0. Later batches continue
				// through continueDownloadFreeInspection from the max id the task left behind.
				donwloadFreeInspection(msg.obj, 0);
				break;
			case EQUIPMENTBILLRESULT:
				donwloadEquipmentBillResult(msg.obj);
				break;
			case ProbType:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				downloadProbType(msg.obj);
				break;
			case MATERAIL:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				downloadMaterial(msg.obj);
				break;
			case MeetRoom:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				downloadMeetRoom(msg.obj);
				break;
			case CarLisence:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				downloadCarLisence(msg.obj);
				break;
			case Lisence:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				downloadLisence(msg.obj);
				break;
			case USER:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				donwloadUser(msg.obj);
				break;
			case SeverityLevel:
				if (PrepareListenerSource != null) {
					PrepareListenerSource.notifyEvent(null);
				}
				downloadSeverityLevel(msg.obj);
				break;
			// Reached by every failure message, since their what is 0. It calls
			// CommonHelper.isConnectNet with the context, then toasts msg.obj unless msg.obj is
			// null or the IsNonetLogin preference is true, which defaults to false.
			default: {
				CommonHelper.isConnectNet(mContext);
				boolean isNoNetLogin = sp.getBoolean("IsNonetLogin", false);
				if (msg.obj != null) {
					if (!isNoNetLogin) {
						Toast.makeText(mContext, msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			}

		}
	};

	/**
	 * The problem-type download stores the check list and notifies true on success. A failure is
	 * only logged.
	 */
	private void downloadProbType(Object o) {
		final List list = (List) o;
		DownloadProbTypeAsyn asy = new DownloadProbTypeAsyn(mContext);
		asy.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e(tag, "下载问题分类报错");
			}
		});
		asy.download();
	}

	// 下载严重等级
	private void downloadSeverityLevel(Object o) {
		final List list = (List) o;
		GetSeverityLevelAsync asy = new GetSeverityLevelAsync(mContext);
		asy.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e(tag, "下载严重等级报错");
				FailedListenerSource.notifyEvent(null);
			}
		});
		asy.execute();
	}

	/**
	 * Meeting-room download. Success stores the check list for non-empty input; failure is only
	 * logged, so callers are not told.
	 */
	private void downloadMeetRoom(Object o) {
		final List list = (List) o;
		DownloadMeetRoomAsync asy = new DownloadMeetRoomAsync(mContext);
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e(tag, "下载会议室报错");
			}
		});
		asy.download();
	}

	/**
	 * Car-licence download, with the same pattern: store on a non-empty list, always notify true,
	 * and only log on failure.
	 */
	private void downloadCarLisence(Object o) {
		final List list = (List) o;
		DownloadCarLisenceAsync asy = new DownloadCarLisenceAsync(mContext);
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e(tag, "下载车辆牌照报错");
			}
		});
		asy.download();
	}

	/**
	 * Licence download, following the same store-then-notify pattern with a failure that is only
	 * logged.
	 */
	private void downloadLisence(Object o) {
		final List list = (List) o;
		DownloadLicenseAsync asy = new DownloadLicenseAsync(mContext);
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e(tag, "下载证照报错");
			}
		});
		asy.download();
	}

	/**
	 * Book download; a failure is only logged and produces no toast or failure event.
	 */
	private void downloadBook(Object o) {
		final List list = (List) o;
		DownloadBookAsync asy = new DownloadBookAsync(mContext);
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e(tag, "下载图书报错");
			}
		});
		asy.download();
	}

	/**
	 * Room download. Unlike the meeting-room and book downloads, a failure here also notifies
	 * FailedListenerSource with null.
	 */
	private void downloadRoom(Object o) {
		final List list = (List) o;
		DownloadRoomAsync asy = new DownloadRoomAsync(mContext);
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e(tag, "下载房间报错");
				FailedListenerSource.notifyEvent(null);
			}
		});
		asy.download();
	}

	/**
	 * Resumes from DownloadFreeInspectionAsync.maxId, which the finished batch left behind. The
	 * same check list is passed on, so it is stored only once, after the last batch.
	 */
	private void continueDownloadFreeInspection(Object o) {
		donwloadFreeInspection(o, DownloadFreeInspectionAsync.maxId);
	}

	/**
	 * Downloads in batches until the task reports a non-zero result. For example, results 0, 0,
	 * then 1 mean three tasks starting at 0, then at the max id after batch one, then at the max
	 * id after batch two. That gives a single SyncDb update and a single OkListenerSource event.
	 * The cast needs eventData to be an Integer.
	 */
	private void donwloadFreeInspection(Object o, long maxid) {
		final List list = (List) o;
		DownloadFreeInspectionAsync asy = new DownloadFreeInspectionAsync(
				mContext, maxid);
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					int result = (Integer) eventData;
					if (result == 0) // 返回0时从maxId继续下载
					{
						Log.e(tag, "继续下载自由巡检数据");
						continueDownloadFreeInspection(list);
					} else {
						if (list != null && list.size() > 0) {
							String dbname = CommonHelper
									.getConfigSingleIntKey(mContext, "UserID")
									.toString();
							SyncDb sync = new SyncDb(dbname);
							sync.updateState(list);
						}
						OkListenerSource.notifyEvent(true);
						Log.e(tag, "自由巡检数据下载完成");
					}
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {

			// Hides the loading bar through a cast of mContext to BaseActivity, so a context of
			// any other type makes this failure path throw a ClassCastException. No
			// FailedListenerSource event is sent.
			@Override
			public void doEvent(Object sender, Object eventData) {
				((BaseActivity) mContext).hideLoadingBar();
				Log.e(tag, "自由巡检数据下载出错了");
			}
		});
		asy.download();
	}

	/**
	 * Material-table download reached through the MATERAIL code from the "642" check. A failure is
	 * only logged.
	 */
	private void downloadMaterial(Object o) {
		final List list = (List) o;
		DownloadMetrialByPageAsync asy = new DownloadMetrialByPageAsync(
				mContext);
		// 当download执行完成后，通过事件传回。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e("NeedDataSync", "获取客户投诉类别报错");
			}
		});
		asy.download();
	}

	/**
	 * Equipment-bill-result download, shared by the inspection and work screens. A failure is only
	 * logged, so those screens get no failure event from this step.
	 */
	private void donwloadEquipmentBillResult(Object o) {
		final List list = (List) o;
		DownloadEquipmentBillResultAsync asy = new DownloadEquipmentBillResultAsync(
				mContext);
		// 当download执行完成后，通过事件传回。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		asy.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e("NeedDataSync", "巡检单结果报错");
			}
		});
		asy.download();
	}

	/**
	 * Complaint-type download. A failure forwards the task's eventData unchanged to
	 * FailedListenerSource after logging.
	 */
	private void donwloadComplainType(Object o) {
		final List list = (List) o;
		DownloadComplainTypeAsync asy = new DownloadComplainTypeAsync(mContext);
		// 当download执行完成后，通过事件传回。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		// 当download抛出异常时，通过事件传回。
		asy.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e("NeedDataSync", "获取客户投诉类别报错");
				FailedListenerSource.notifyEvent(eventData);
			}
		});
		asy.download();
	}

	/**
	 * Base-info download for the examine screen. A failure passes eventData on unchanged, as the
	 * complaint-type download does.
	 */
	private void donwloadCheckExamineBaseInfo(Object o) {
		final List list = (List) o;
		DownloadCheckExamineBaseInfoAsync asy = new DownloadCheckExamineBaseInfoAsync(
				mContext);
		// 当download执行完成后，通过事件传回。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		// 当download抛出异常时，通过事件传回。
		asy.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e("NeedDataSync", "获取检查情况");
				FailedListenerSource.notifyEvent(eventData);
			}
		});
		asy.download();
	}

	/**
	 * Organisation download. It is reached from the shift-change, work-check, examine and affix
	 * screens, and a failure forwards eventData unchanged.
	 */
	private void donwloadOrg(Object o) {
		final List list = (List) o;
		DownloadOrgAsync asy = new DownloadOrgAsync(mContext);
		// 当download执行完成后，通过事件传回。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		// 当download抛出异常时，通过事件传回。
		asy.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e("NeedDataSync", "获取组织机构报错了");
				FailedListenerSource.notifyEvent(eventData);
			}
		});
		asy.download();
	}

	/**
	 * Work-case download for CheckWorkActivity; on failure it forwards the task's eventData.
	 */
	private void donwloadWorkCase(Object o) {
		final List list = (List) o;
		DownloadWorkCaseAsync asy = new DownloadWorkCaseAsync(mContext);
		// 当download执行完成后，通过事件传回。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		// 当download抛出异常时，通过事件传回。
		asy.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e("NeedDataSync", "获取工作检查情况报错了");
				FailedListenerSource.notifyEvent(eventData);
			}
		});
		asy.download();

	}

	/**
	 * Failure-type download for the device screen; on failure it forwards eventData as-is.
	 */
	private void donwloadFailureTypeType(Object o) {
		final List list = (List) o;
		DownloadFailureTypeAsync asy = new DownloadFailureTypeAsync(mContext);
		// 当download执行完成后，通过事件传回。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		// 当download抛出异常时，通过事件传回。
		asy.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e("NeedDataSync", "获取故障类型报错了");
				FailedListenerSource.notifyEvent(eventData);
			}
		});
		asy.download();
	}

	/**
	 * Device-archive download. On failure it forwards eventData as-is, while the failure-type
	 * download started alongside it reports separately.
	 */
	private void donwloadDeviceArchivesType(Object o) {
		final List list = (List) o;
		DownloadDeviceArchivesAsync asy = new DownloadDeviceArchivesAsync(
				mContext);
		// 当download执行完成后，通过事件传回。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		// 当download抛出异常时，通过事件传回。
		asy.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e("NeedDataSync", "获取设备档案报错了");
				FailedListenerSource.notifyEvent(eventData);
			}
		});
		asy.download();
	}

	/**
	 * A failure forwards the string form of eventData, or a fixed message when eventData is null,
	 * and only when FailedListenerSource is set.
	 */
	private void donwloadServiceType(Object o) {
		final List list = (List) o;
		DownloadServiceTypeAsync asy = new DownloadServiceTypeAsync(mContext);
		// 当download执行完成后，通过事件传回。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		// 当download抛出异常时，通过事件传回。
		asy.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (FailedListenerSource != null) {
					if (eventData != null) {
						FailedListenerSource.notifyEvent(eventData.toString());
					} else {
						FailedListenerSource.notifyEvent("下载服务大类与服务类别出错了");
					}
				}
			}

		});
		asy.download();
	}

	/**
	 * On success, for a non-empty check list, this stores the list and then broadcasts
	 * "finishbusunit" through mContext. OkListenerSource then gets true in either case.
	 */
	private void donwloadBussinessUnit(Object o) {
		final List list = (List) o;
		DownloadBussinessUnitByPageAync asy = new DownloadBussinessUnitByPageAync(
				mContext);
		// 当download执行完成后，通过事件传回。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
						Intent intent = new Intent();
						intent.setAction("finishbusunit");
						mContext.sendBroadcast(intent);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		// 当download抛出异常时，通过事件传回。
		asy.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				FailedListenerSource.notifyEvent(eventData);
			}
		});
		asy.download();
	}

	/**
	 * Department download. It is reached both from direct "996" checks and from the chain that
	 * refreshDepartments starts after an employee download.
	 */
	private void donwloadDepartments(Object o) {
		final List list = (List) o;
		DownloadDepartmentByPageAsync asy = new DownloadDepartmentByPageAsync(
				mContext);
		// 当download执行完成后，通过事件传回。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		// 当download抛出异常时，通过事件传回。
		asy.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				FailedListenerSource.notifyEvent(eventData);
			}
		});
		asy.download();
	}

	/**
	 * Starts the department refresh ("996") that an employee download chains while Downloademp is
	 * set.
	 */
	private void refreshDepartments() {
		GetTableRefreshTimeFuncByIDAsync asy = new GetTableRefreshTimeFuncByIDAsync(
				mContext, "996");
		asy.OkListenerSource.addListener(okDepartmentListener);
		asy.FailedListenerSource.addListener(faildDepartmentListener);
		asy.execute();
	}

	/**
	 * This is the full paged employee download. The "finishemp" and "change_head_complete"
	 * broadcasts go out only for a non-empty list. A failure continues the Downloademp chain and
	 * then notifies FailedListenerSource with null.
	 */
	private void donwloadEmployees(Object o) {
		final List list = (List) o;
		DownloadEmployeesByPageAsync asy = new DownloadEmployeesByPageAsync(
				mContext);
		// 当download执行完成后，通过事件传回。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					Log.i("cyx", "更新同步表");
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
						Intent intent = new Intent();
						intent.setAction("finishemp");
						mContext.sendBroadcast(intent);
						Intent head_intent = new Intent();
						head_intent.setAction("change_head_complete");
						mContext.sendBroadcast(head_intent);

					}
					// Passing false means a department refresh has just been chained, and true
					// means the employee step is the last one. The flag is cleared here, so a
					// second employee result from the same instance does not chain again.
					if (Downloademp) {
						refreshDepartments();
						Downloademp = false;
						OkListenerSource.notifyEvent(false);
					} else {
						OkListenerSource.notifyEvent(true);
					}
				}
			}
		});
		// 当download抛出异常时，通过事件传回。
		asy.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (Downloademp) {
					refreshDepartments();
					Downloademp = false;
				}
				FailedListenerSource.notifyEvent(null);
			}
		});
		asy.download();
	}

	/**
	 * Incremental employee download, chosen when FiltrationTime is non-empty. Its callbacks match
	 * the full download: it stores the list, sends both broadcasts for a non-empty list and
	 * continues the Downloademp chain.
	 */
	private void  donwloadEmployeesByFiltrationTime(Object o) {
		final List list = (List) o;
		DownloadNewEmployeeByFiltrationTimeAsync asy = new DownloadNewEmployeeByFiltrationTimeAsync(
				mContext);
		// 当download执行完成后，通过事件传回。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					Log.i("cyx", "更新同步表");
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
						Intent intent = new Intent();
						intent.setAction("finishemp");
						mContext.sendBroadcast(intent);
						Intent head_intent = new Intent();
						head_intent.setAction("change_head_complete");
						mContext.sendBroadcast(head_intent);

					}
					if (Downloademp) {
						refreshDepartments();
						Downloademp = false;
						OkListenerSource.notifyEvent(false);
					} else {
						OkListenerSource.notifyEvent(true);
					}
				}
			}
		});
	// 当download抛出异常时，通过事件传回。
				asy.FailedListenerSource.addListener(new MyEventListener() {
					@Override
					public void doEvent(Object sender, Object eventData) {
						// Like the full download's failure path, this still starts the department
						// refresh and clears Downloademp before reporting null to
						// FailedListenerSource.
						if (Downloademp) {
							refreshDepartments();
							Downloademp = false;
						}
						FailedListenerSource.notifyEvent(null);
					}
				});
	asy.download();

	}

	/**
	 * User download. On success it stores the list and broadcasts "finishemp" for a non-empty
	 * list, but it never notifies OkListenerSource. A failure notifies FailedListenerSource with
	 * null.
	 */
	private void donwloadUser(Object o) {
		final List list = (List) o;
		DownloadUserAsync asy = new DownloadUserAsync(mContext);
		// 当download执行完成后，更新同步表并广播。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					Log.i("cyx", "更新同步表");
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
						Intent intent = new Intent();
						intent.setAction("finishemp");
						mContext.sendBroadcast(intent);
					}
				}
			}
		});
		// 当download抛出异常时，通过事件传回。
		asy.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				FailedListenerSource.notifyEvent(null);
			}
		});
		asy.download();
	}

	/**
	 * Meter download reached from the METER code. A failure forwards the task's eventData
	 * unchanged to FailedListenerSource.
	 */
	private void downloadMeters(Object o) {
		final List list = (List) o;
		DownloadMetersByPageAsync asy = new DownloadMetersByPageAsync(mContext);

		// 当download执行完成后，通过事件传回。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {

				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
					}
					OkListenerSource.notifyEvent(true);
				}
			}
		});
		// 当download抛出异常时，通过事件传回。
		asy.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				Log.e("NeedDataSync", "获取仪表报错了");
				FailedListenerSource.notifyEvent(eventData);
			}
		});

		asy.download();
	}

	/**
	 * Unlike the other downloads, success passes the task's own eventData to OkListenerSource
	 * instead of true. For a non-empty check list it also stores the list and broadcasts
	 * "finishcustomer".
	 */
	@SuppressLint("SimpleDateFormat")
	private void donwloadCustomers(Object o) {
		final List list = (List) o;
		DownloadCustomersByPageAsync asy = new DownloadCustomersByPageAsync(
				mContext);
		// 当download执行完成后，通过事件传回。
		asy.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (OkListenerSource != null) {
					if (list != null && list.size() > 0) {
						String dbname = CommonHelper.getConfigSingleIntKey(
								mContext, "UserID").toString();
						SyncDb sync = new SyncDb(dbname);
						sync.updateState(list);
						Intent intent = new Intent();
						intent.setAction("finishcustomer");
						mContext.sendBroadcast(intent);
					}
					OkListenerSource.notifyEvent(eventData);
				}
			}
		});
		// 当download抛出异常时，通过事件传回。
		asy.FailedListenerSource.addListener(new MyEventListener() {
			// Checks FailedListenerSource for null before forwarding, then passes eventData
			// unchanged.
			@Override
			public void doEvent(Object sender, Object eventData) {
				if (FailedListenerSource != null) {
					FailedListenerSource.notifyEvent(eventData);
				}
			}
		});
		asy.download();
	}
}
