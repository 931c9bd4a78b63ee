/*
 * Builds a work-module home screen with two icon grids, office and service, whose entries are
 * picked at startup from the signed-in user's entity list, UI right list, role and stored config
 * flags. onCreate loads that user data, then chooses the legacy or the 40700+ population methods
 * by the stored ApiVersion, and filldata binds both lists to ItemAdapter instances. Each grid is
 * backed by two parallel lists, an Integer value (a drawable resource id, or an index into
 * TabHosActivity2.ConfigurationList) and a display name, and every append to one is matched by an
 * append to the other. Taps are routed by onItemClick from the tag the adapter puts on each cell,
 * and the back key needs a second press within two seconds to exit.
 */
package jeez.pms.mobilesys;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jeez.pms.bean.ConfigurationBean;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.UIRightDb;
import jeez.pms.bean.UIRightItem;
import jeez.pms.chat.utils.ImageLoadUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.UserRightDb;
import jeez.pms.mobilesys.HousekeeperCommunication.HousekeeperCommunication;
import jeez.pms.mobilesys.inspection.EquipmentBillActivity;
import jeez.pms.mobilesys.inspection.FreeInspectionActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckListActivity;
import jeez.pms.view.NoScrollGridView;

public class WorkModuleActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Office grid, bound in filldata to officeList and officeNames; its item clicks go to
	 * onItemClick.
	 */
	private NoScrollGridView officeGridView;
	/**
	 * Service grid, bound to serverList and serviceNames; it shares onItemClick with the office
	 * grid.
	 */
	private NoScrollGridView serviceGridView;


	/**
	 * "Config" preferences, read for IsNonetLogin, ApiVersion, UseOAMobilePermission and
	 * UseMobileKaoQin.
	 */
	private SharedPreferences sp;
	/**
	 * Read in onCreate from the "IsNonetLogin" key, defaulting to false when the key is absent.
	 */
	private boolean IsNonetLogin;//是否离线登录

	Context context = null;
	/**
	 * Created in onCreate and immediately handed the saved state through dispatchCreate.
	 */
	LocalActivityManager manager = null;
	ViewPager pager = null;
	private ImageView iv_gljsc;
	private ImageView iv_saoyisao;
	TextView t1;
	TextView t2;
	TextView tv_service;
	private ImageButton bt_set;
	/**
	 * Entity IDs returned by UserRightDb for the current user; isHasEntityID scans this list, so a
	 * null or empty list hides every entity-gated item.
	 */
	private List<Integer> entityIDList; // 使用的实体列表
	/**
	 * Right items returned by UIRightDb; isHasRight matches a function ID against each item's
	 * getID.
	 */
	private List<UIRightItem> uiRightItems; // 使用的权限列表
	private int bitmapWidth;
	/**
	 * Role from SelfInfoDb; a value of 1 makes service items depend on the entity check alone and
	 * also sends office items down the entity-only branch.
	 */
	private int userrole;// 用户角色

	TabHost tabHost = null;

	private int offset = 0;
	private int currIndex = 0;

	/**
	 * Screen width in pixels; ItemAdapter uses it to size each cell at width/4 and each icon at
	 * width/16.
	 */
	private int width;
	/**
	 * Reused for every launch in onItemClick; it is only read right after being assigned.
	 */
	private Intent intent;
	// 服务
	private boolean haveservice = true;
	/**
	 * Stored flag; only the value 1, combined with a role other than 1, switches office items to
	 * the stricter entity-plus-right checks.
	 */
	private int UseOAMobilePermission;// 使用OA权限
	/**
	 * Concatenation of riChangList1 followed by riChangList2; officeNames is filled in the same
	 * order because the first group is built completely before the second.
	 */
	private List<Integer> officeList = new ArrayList<Integer>();// 加载日常办公+行政办公的数据源
	/**
	 * First office group; it is filled only while empty and then copied into officeList.
	 */
	private List<Integer> riChangList1 = new ArrayList<Integer>();
	/**
	 * Second office group; it is likewise filled only while empty, then appended to officeList
	 * after riChangList1.
	 */
	private List<Integer> riChangList2 = new ArrayList<Integer>();
	/**
	 * Service values: drawable resource ids for the built-in items, or ConfigurationList indexes
	 * 0..n-1 for configured items.
	 */
	private List<Integer> serverList = new ArrayList<Integer>();
	/**
	 * Display names for officeList, index-aligned with it; ItemAdapter reads the name at the same
	 * position as the icon.
	 */
	private List<String> officeNames = new ArrayList<String>();
	/**
	 * Display names for serverList, index-aligned with it; onItemClick also reads the web page
	 * title from it.
	 */
	private List<String> serviceNames = new ArrayList<String>();

	/**
	 * Server API level from preferences (0 when missing); 40700 or above selects the 40700
	 * methods, and 40900 or above also adds the 发起流程 entry.
	 */
	int ApiVersion = 0;
	int img_height = 0;
	int img_width = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dispatch sequence below depends on order: views must exist before filldata binds
		// them, and user data must be loaded before any population method runs.
		super.onCreate(savedInstanceState);
		// Android only accepts a window feature request before content is added, so this call has
		// to come before setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_workmodule);
		context = this;
	   	// Reads the current display size once; only widthPixels is kept, and it is used later for
	   	// grid cell and icon sizes.
	   	DisplayMetrics displayMetrics = new DisplayMetrics();
	   	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	   	width = displayMetrics.widthPixels;
		// The second argument marks this as a single-activity manager; dispatchCreate passes it
		// the restored state.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		try {
			// Registration failures are swallowed so that they cannot stop the screen from being
			// built.
			AppManager.getAppManager().addActivity(this);
		} catch (Exception e) {
		}

		super.Sync(context, this, 2);

		// Private "Config" preferences, shared by the reads in this method and in the population
		// methods.
		sp = getSharedPreferences("Config",Context.MODE_PRIVATE);
		IsNonetLogin = sp.getBoolean("IsNonetLogin", false);//是否离线状态

		// 显示加载提示
		loadingText(context);

		// initUserData must run before the init*Data calls, because they read entityIDList,
		// uiRightItems, userrole and UseOAMobilePermission, which it fills.
		initView();
		initUserData();// 初始化用户所使用的实体列表；和实体下的权限
		ApiVersion = sp.getInt("ApiVersion", 0);
		// Example: a stored ApiVersion of 40900 takes this branch, while a missing key yields 0
		// and falls through to the legacy methods.
		if (ApiVersion >= 40700) {
			initRiChangData40700();// 初始化日常办公、行政办公
			initServerData40700();// 初始化服务
		} else {
			initRiChangData();// 初始化日常办公、行政办公
			initServerData();// 初始化服务
		}
		// Binds both grids and hides the loading text shown above; it runs last so that the
		// adapters see the finished lists.
		filldata();

	}

	/**
	 * Looks up the title and grid views and registers this activity as the click listener for both
	 * grids.
	 */
	private void initView() {
		tv_service = $(TextView.class, R.id.tv_service);
		iv_gljsc = $(ImageView.class, R.id.iv_gljsc);
		iv_saoyisao = $(ImageView.class, R.id.iv_saoyisao);
		officeGridView = $(NoScrollGridView.class, R.id.officeGridView);
		serviceGridView = $(NoScrollGridView.class, R.id.serviceGridView);
		officeGridView.setOnItemClickListener(this);
		serviceGridView.setOnItemClickListener(this);
	}

	/**
	 * 初始化用户所使用的实体列表；和实体下的权限
	 */
	private void initUserData() {
		// The user ID is read as an int and turned into a string for both database helpers.
		int userID = CommonHelper.getConfigSingleIntKey(context,
				"UserID");

		// Each query is followed by closeDatabase, so every lookup opens and releases the shared
		// database on its own.
		entityIDList = (new UserRightDb(String.valueOf(userID))).query();

		DatabaseManager.getInstance().closeDatabase();
		Log.i("userrightsize", String.valueOf(entityIDList.size()));
		uiRightItems = (new UIRightDb(String.valueOf(userID))).query();
		DatabaseManager.getInstance().closeDatabase();
		// A third lookup, also followed by closeDatabase, supplies the role used to choose the
		// permission branches.
		userrole = new SelfInfoDb().getUserRole();
		DatabaseManager.getInstance().closeDatabase();
		// Defaults to 0, which keeps office items on the entity-only branch.
		UseOAMobilePermission = sp.getInt("UseOAMobilePermission",0);// 使用OA权限
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is set by ItemAdapter.getView: either a request URL string for a configured
		// entry or the Integer drawable id of a built-in entry.
		Object tag=view.getTag();
		if(tag!=null){
			// Any tag whose text contains "http" opens the web page screen; the title is taken
			// from serviceNames at the tapped position.
			if(tag.toString().contains("http")){
				intent = new Intent(context, HousekeeperCommunication.class);
				intent.putExtra("Url",tag.toString());//跳转的URL
				intent.putExtra("Tital",serviceNames.get(position));
				startActivity(intent);
			}else{//权限
				// A tag without "http" is the drawable id, parsed back from its string form and
				// compared against known icons.
				int tagValue=Integer.valueOf(tag.toString());
				// Four icons open local screens directly; each is matched by its drawable resource
				// id, not by position.
				if (tagValue == R.drawable.ic_ybcb_default) {//仪表抄表
					intent = new Intent(context, MeterActivity.class);
					startActivity(intent);
				}else if (tagValue == R.drawable.ic_xunjian_default) {
					intent = new Intent(context,
							EquipmentBillActivity.class);
					startActivity(intent);
				}else if (tagValue == R.drawable.ic_zyxj_default) {
					intent = new Intent(context,
							FreeInspectionActivity.class);
					startActivity(intent);
				}else if (tagValue == R.drawable.ic_cjcy_default) {
					intent = new Intent(context,
							UndertakeCheckListActivity.class);
					startActivity(intent);
				}else {
					// Every other drawable id is handed to CommonHelper.AutoLogin together with
					// true.
					CommonHelper.AutoLogin(context, tagValue,true);
				}
			}
		}
	}

	/**
	 * 初始化日常办公、行政办公
	 */
	private void initRiChangData() {
		// Legacy (pre-40700) office population; both groups are filled only when empty and then
		// appended to officeList.
		try {
			if (riChangList1 != null && riChangList1.size() == 0) {

				// The stricter branch needs a role other than 1 and UseOAMobilePermission == 1.
				// Example: with role 2 and flag 1, 加班 needs entity 2270783 and right 6505; with
				// role 1, the entity alone is enough.
				if (userrole != 1 && UseOAMobilePermission == 1) {

					// 外勤 additionally requires SelfInfo.isAAR to be false, and it does so in both
					// branches.
					if (isHasEntityID(2271154,
							entityIDList)
							&& isHasRight(
									8587,
									uiRightItems)
							&& !SelfInfo.isAAR) {
						riChangList1.add(R.drawable.ic_waiqin_default);
						officeNames.add("外勤");
					}

					if (isHasEntityID(2270783,
							entityIDList)
							&& isHasRight(
									6505,
									uiRightItems)) {
						riChangList1.add(R.drawable.ic_jiaban_default);
						officeNames.add("加班");
					}

					if (isHasEntityID(2270785,
							entityIDList)
							&& isHasRight(
									6515,
									uiRightItems)) {
						riChangList1.add(R.drawable.ic_tiaoxiu_default);
						officeNames.add("调休");
					}
					if (isHasEntityID(2270774,
							entityIDList)
							&& isHasRight(
									6444,
									uiRightItems)) {
						riChangList1.add(R.drawable.ic_xiujia_default);
						officeNames.add("休假");
					}
				} else {
					// Entity-only branch: each item shows whenever its entity ID is present, with
					// no right check.
					if (isHasEntityID(2271154,
							entityIDList) && !SelfInfo.isAAR) {
						riChangList1.add(R.drawable.ic_waiqin_default);
						officeNames.add("外勤");
					}

					if (isHasEntityID(2270783,
							entityIDList)) {
						riChangList1.add(R.drawable.ic_jiaban_default);
						officeNames.add("加班");
					}

					if (isHasEntityID(2270785,
							entityIDList)) {
						riChangList1.add(R.drawable.ic_tiaoxiu_default);
						officeNames.add("调休");
					}
					if (isHasEntityID(2270774,
							entityIDList)) {
						riChangList1.add(R.drawable.ic_xiujia_default);
						officeNames.add("休假");
					}
				}
			}

			// The second group follows the same two-branch rule as the first.
			if (riChangList2 != null && riChangList2.size() == 0) {
				if (userrole != 1 && UseOAMobilePermission == 1) {
					if (isHasEntityID(697,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_yj_default);
						officeNames.add("邮件");
					}

					if (isHasEntityID(2271904,
							entityIDList)
							&& isHasRight(
									10970,
									uiRightItems)) {
						riChangList2.add(R.drawable.ic_wjcy_default);
						officeNames.add("文件传阅");
					}

					if (isHasEntityID(2271156,
							entityIDList)
							&& isHasRight(
									8618,
									uiRightItems)) {
						riChangList2.add(R.drawable.ic_qb_default);
						officeNames.add("签报");
					}

					if (isHasEntityID(812,
							entityIDList)
							&& isHasRight(
									10211,
									uiRightItems)) {
						riChangList2.add(R.drawable.ic_zsk_default);
						officeNames.add("知识库");
					}

					// 日程安排 is gated by its entity ID only, even in the stricter branch.
					if (isHasEntityID(2271098,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_rcap_default);
						officeNames.add("日程安排");
					}

					if (isHasEntityID(874,
							entityIDList)
							&& isHasRight(
									1342,
									uiRightItems)) {
						riChangList2.add(R.drawable.ic_hysq_default);
						officeNames.add("会议室申请");
					}

					if (isHasEntityID(
							2272284, entityIDList)
							&& isHasRight(
									12738,
									uiRightItems)) {
						riChangList2.add(R.drawable.ic_zzgh_default);
						officeNames.add("证照借还");
					}

					// 车辆申请
					if (isHasEntityID(849,
							entityIDList)
							&& isHasRight(
									1332,
									uiRightItems)) {
						riChangList2.add(R.drawable.ic_clsq_default);
						officeNames.add("车辆申请");
					}

					// 日志
					if (isHasEntityID(2272249,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_rz_default);
						officeNames.add("日志");
					}

					// 公司短信
					if (isHasEntityID(901,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_qydx_default);
						officeNames.add("企业短信");
					}

					// 出差
					if (isHasEntityID(2271138,
							entityIDList)
							&& isHasRight(
									8523,
									uiRightItems)) {
						riChangList2.add(R.drawable.ic_cc_default);
						officeNames.add("出差");
					}

					if (isHasEntityID(2272484,
							entityIDList)
							&& isHasRight(
									13884,
									uiRightItems)) {
						riChangList2.add(R.drawable.ic_tbsq_default);
						officeNames.add("调班申请");
					}

					if (isHasEntityID(2271876,
							entityIDList)
							&& isHasRight(
									10909,
									uiRightItems)) {
						riChangList2.add(R.drawable.ic_fybx_default);
						officeNames.add("费用报销");
					}

					if (isHasEntityID(
							2272019, entityIDList)
							&& isHasRight(
									11550,
									uiRightItems)) {
						riChangList2.add(R.drawable.ic_clfbx_default);
						officeNames.add("差旅费报销");
					}

					// 移动考勤
					if (isHasEntityID(2272380,
							entityIDList)
							&& sp.getInt(
									"UseMobileKaoQin",0) == 1
							&& !SelfInfo.isAAR) {
						riChangList2.add(R.drawable.ic_ydkq_default);
						officeNames.add("移动考勤");
					}

					// 培训 is gated by the app_name string resource matching "示例服务", not by entity
					// or right.
					if(!TextUtils.isEmpty(context.getString(R.string.app_name))){
						if(context.getString(R.string.app_name).equals("示例服务")){

							riChangList2.add(R.drawable.ic_training_default);
							officeNames.add("培训");

						}
					}

				} else {
					if (isHasEntityID(697,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_yj_default);
						officeNames.add("邮件");
					}

					if (isHasEntityID(2271904,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_wjcy_default);
						officeNames.add("文件传阅");
					}

					if (isHasEntityID(2271156,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_qb_default);
						officeNames.add("签报");
					}

					if (isHasEntityID(812,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_zsk_default);
						officeNames.add("知识库");
					}

					if (isHasEntityID(2271098,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_rcap_default);
						officeNames.add("日程安排");
					}

					if (isHasEntityID(874,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_hysq_default);
						officeNames.add("会议室申请");
					}

					if (isHasEntityID(
							2272284, entityIDList)) {
						riChangList2.add(R.drawable.ic_zzgh_default);
						officeNames.add("证照借还");
					}

					// 车辆申请
					if (isHasEntityID(849,entityIDList)) {
						riChangList2.add(R.drawable.ic_clsq_default);
						officeNames.add("车辆申请");
					}

					// 日志
					if (isHasEntityID(2272249,entityIDList)) {
						riChangList2.add(R.drawable.ic_rz_default);
						officeNames.add("日志");
					}

					// 企业短信
					if (isHasEntityID(901,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_qydx_default);
						officeNames.add("企业短信");
					}

					// 出差
					if (isHasEntityID(2271138,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_cc_default);
						officeNames.add("出差");
					}

					// 调班申请
					if (isHasEntityID(2272484,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_tbsq_default);
						officeNames.add("调班申请");
					}

					// 费用报销
					if (isHasEntityID(2271876,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_fybx_default);
						officeNames.add("费用报销");
					}

					// 差旅费报销
					if (isHasEntityID(
							2272019, entityIDList)) {
						riChangList2.add(R.drawable.ic_clfbx_default);
						officeNames.add("差旅费报销");
					}

					// 移动考勤
					if (isHasEntityID(2272380,
							entityIDList)
							&& sp.getInt(
									"UseMobileKaoQin", 0) == 1
							&& !SelfInfo.isAAR) {
						riChangList2.add(R.drawable.ic_ydkq_default);
						officeNames.add("移动考勤");
					}

					// 培训
					if(!TextUtils.isEmpty(context.getString(R.string.app_name))){
						if(context.getString(R.string.app_name).equals("示例服务")){
							riChangList2.add(R.drawable.ic_training_default);
							officeNames.add("培训");
						}
					}
				}

			}
			// officeList is appended to and never cleared, so it is correct only when it starts
			// empty, as it does on the single call from onCreate.
			officeList.addAll(riChangList1);
			officeList.addAll(riChangList2);
		} catch (Exception ex) {

		}
	}

//Integer类型为图片id http类型为url

	/**
	 * 初始化服务
	 */
	private void initServerData() {
		// Legacy service population: role 1 needs only entity IDs, and any other role needs entity
		// plus right ID.
		try {

			if (serverList != null && serverList.size() == 0) {
				if (userrole == 1) {
					if (isHasEntityID(506,
							entityIDList)) {
						serverList.add(R.drawable.ic_fwpg_default);
						serviceNames.add("服务派工");
					}

					if (isHasEntityID(621,
							entityIDList)) {
						serverList.add(R.drawable.ic_ybcb_default);
						serviceNames.add("仪表抄表");
					}

					if (isHasEntityID(510,
							entityIDList)) {
						serverList.add(R.drawable.ic_toushu_default);
						serviceNames.add("客户投诉");
					}

					// Entity 2272322 gates both 巡检 and, further down, 自由巡检, so the two always
					// appear together in this branch.
					if (isHasEntityID(
							2272322,
							entityIDList)) {
						serverList.add(R.drawable.ic_xunjian_default);
						serviceNames.add("巡检");
					}
					if (isHasEntityID(
							2270392,
							entityIDList)) {
						serverList.add(R.drawable.ic_sbby_default);
						serviceNames.add("设备保养");
					}

					if (isHasEntityID(2270395,
							entityIDList)) {
						serverList.add(R.drawable.ic_sbwx_default);
						serviceNames.add("设备维修");

					}

					if (isHasEntityID(2270077,
							entityIDList)) {
						serverList.add(R.drawable.ic_gzjc_default);
						serviceNames.add("工作检查");
					}

					if (isHasEntityID(2272322,
							entityIDList)) {
						serverList.add(R.drawable.ic_zyxj_default);
						serviceNames.add("自由巡检");
					}

					if (isHasEntityID(2270105,
							entityIDList)) {
						serverList.add(R.drawable.ic_pandian_default);
						serviceNames.add("盘点");
					}

					if (isHasEntityID(648,
							entityIDList)) {
						serverList.add(R.drawable.ic_lld_default);
						serviceNames.add("领料单");
					}

					if (isHasEntityID(2271976,
							entityIDList)) {
						serverList.add(R.drawable.ic_khjc_default);
						serviceNames.add("考核检查");
					}

					if (isHasEntityID(
							2273125, entityIDList)) {
						serverList.add(R.drawable.ic_zxxj_default);
						serviceNames.add("装修巡查");
					}

					if (isHasEntityID(
							2273018, entityIDList)) {
						serverList.add(R.drawable.ic_cjcy_default);
						serviceNames.add("承接查验");
					}

					if (isHasEntityID(
							2270362, entityIDList)) {
						serverList.add(R.drawable.ic_sjgl_default);
						serviceNames.add("商机管理");
					}

					if (isHasEntityID(2270950,
							entityIDList)) {
						serverList.add(R.drawable.ic_gzrz_default);
						serviceNames.add("工作日志");
					}

					if (isHasEntityID(2271944,
							entityIDList)) {
						serverList.add(R.drawable.ic_fwbx_default);
						serviceNames.add("房屋保修");
					}

					if (isHasEntityID(2274370,entityIDList)) {
						serverList.add(R.drawable.ic_jhgl_default);
						serviceNames.add("计划管理");
					}

					//快递代收
					if(!TextUtils.isEmpty(context.getString(R.string.app_name))){
						if(context.getString(R.string.app_name).equals("示例服务")){
							serverList.add(R.drawable.ic_kdds_default);
							serviceNames.add("快递代收");

						}
					}


				} else {
					// Non-role-1 branch: each item requires both its entity ID and its right ID.
					if (isHasEntityID(506,
							entityIDList)
							&& isHasRight(203,
									uiRightItems)) {
						serverList.add(R.drawable.ic_fwpg_default);
						serviceNames.add("服务派工");
					}

					if (isHasEntityID(621,
							entityIDList)
							&& isHasRight(264,
									uiRightItems)) {
						serverList.add(R.drawable.ic_ybcb_default);
						serviceNames.add("仪表抄表");
					}

					if (isHasEntityID(510,
							entityIDList)
							&& isHasRight(175,
									uiRightItems)) {
						serverList.add(R.drawable.ic_toushu_default);
						serviceNames.add("客户投诉");
					}

					// 巡检 and 自由巡检 share entity 2272322 and right 12973 here too.
					if (isHasEntityID(
							2272322,
							entityIDList)
							&& isHasRight(
									12973,
									uiRightItems)) {
						serverList.add(R.drawable.ic_xunjian_default);
						serviceNames.add("巡检");
					}
					if (isHasEntityID(
							2270392,
							entityIDList)
							&& isHasRight(
									4155,
									uiRightItems)) {
						serverList.add(R.drawable.ic_sbby_default);
						serviceNames.add("设备保养");
					}

					if (isHasEntityID(2270395,
							entityIDList)
							&& isHasRight(
									4165,
									uiRightItems)) {
						serverList.add(R.drawable.ic_sbwx_default);
						serviceNames.add("设备维修");

					}

					if (isHasEntityID(2270077,
							entityIDList)
							&& isHasRight(
									2009,
									uiRightItems)) {
						serverList.add(R.drawable.ic_gzjc_default);
						serviceNames.add("工作检查");
					}

					if (isHasEntityID(2272322,
							entityIDList)
							&& isHasRight(12973,
									uiRightItems)) {
						serverList.add(R.drawable.ic_zyxj_default);
						serviceNames.add("自由巡检");
					}

					if (isHasEntityID(2270105,
							entityIDList)
							&& isHasRight(2131,
									uiRightItems)) {
						serverList.add(R.drawable.ic_pandian_default);
						serviceNames.add("盘点");
					}

					if (isHasEntityID(648,
							entityIDList)
							&& isHasRight(2220,
									uiRightItems)) {
						serverList.add(R.drawable.ic_lld_default);
						serviceNames.add("领料单");
					}

					if (isHasEntityID(2271976,
							entityIDList)
							&& isHasRight(11328,
									uiRightItems)) {
						serverList.add(R.drawable.ic_khjc_default);
						serviceNames.add("考核检查");
					}

					if (isHasEntityID(
							2273125, entityIDList)
							&& isHasRight(16050,
									uiRightItems)) {
						serverList.add(R.drawable.ic_zxxj_default);
						serviceNames.add("装修巡查");
					}

					if (isHasEntityID(
							2273018, entityIDList)
							&& isHasRight(
									15612,
									uiRightItems)) {
						serverList.add(R.drawable.ic_cjcy_default);
						serviceNames.add("承接查验");
					}

					if (isHasEntityID(
							2270362, entityIDList)
							&& isHasRight(
									4000,
									uiRightItems)) {
						serverList.add(R.drawable.ic_sjgl_default);
						serviceNames.add("商机管理");
					}

					if (isHasEntityID(2270950,
							entityIDList)
							&& isHasRight(
									7350,
									uiRightItems)) {
						serverList.add(R.drawable.ic_gzrz_default);
						serviceNames.add("工作日志");
					}

					if (isHasEntityID(2271944,
							entityIDList)
							&& isHasRight(11141,
									uiRightItems)) {
						serverList.add(R.drawable.ic_fwbx_default);
						serviceNames.add("房屋保修");
					}

					if (isHasEntityID(2274370,entityIDList)
							&& isHasRight(21454,uiRightItems)) {
						serverList.add(R.drawable.ic_jhgl_default);
						serviceNames.add("计划管理");

					}

					//快递代收
					if(!TextUtils.isEmpty(context.getString(R.string.app_name))){
						if(context.getString(R.string.app_name).equals("示例服务")){
							serverList.add(R.drawable.ic_kdds_default);
							serviceNames.add("快递代收");
						}
					}

				}

			}

		} catch (Exception ex) {
			// Errors are printed, and whatever was added before the failure stays in serverList.
			ex.printStackTrace();
		}
	}

	/**
	 * 初始化日常办公、行政办公
	 */
	private void initRiChangData40700() {
		// 40700+ office population; it differs from the legacy version by adding 管理驾驶舱, right
		// checks for 邮件, 日志 and 企业短信, and entity-plus-right gating for 培训.
		try {
			if (riChangList1 != null && riChangList1.size() == 0) {

				if (userrole != 1 && UseOAMobilePermission == 1) {
					// 管理驾驶舱 needs entity 2274609 and right 23225 in both branches, and it is
					// always placed first in riChangList1.
					if (isHasEntityID(2274609,
							entityIDList)
							&& isHasRight(
							23225, uiRightItems)) {
						riChangList1.add(R.drawable.ic_gljsc_default);
						officeNames.add("管理驾驶舱");
					}
					if (isHasEntityID(2271154,
							entityIDList)
							&& isHasRight(
							8587, uiRightItems)
							&& !SelfInfo.isAAR) {
						riChangList1.add(R.drawable.ic_waiqin_default);
						officeNames.add("外勤");
					}

					if (isHasEntityID(2270783,
							entityIDList)
							&& isHasRight(
							6505, uiRightItems)) {
						riChangList1.add(R.drawable.ic_jiaban_default);
						officeNames.add("加班");
					}

					if (isHasEntityID(2270785,
							entityIDList)
							&& isHasRight(
							6515, uiRightItems)) {
						riChangList1.add(R.drawable.ic_tiaoxiu_default);
						officeNames.add("调休");
					}
					if (isHasEntityID(2270774,
							entityIDList)
							&& isHasRight(
							6444, uiRightItems)) {
						riChangList1.add(R.drawable.ic_xiujia_default);
						officeNames.add("休假");
					}
				} else {
					if (isHasEntityID(2274609,
							entityIDList)
							&& isHasRight(
							23225, uiRightItems)) {
						riChangList1.add(R.drawable.ic_gljsc_default);
						officeNames.add("管理驾驶舱");
					}
					if (isHasEntityID(2271154,
							entityIDList) && !SelfInfo.isAAR) {
						riChangList1.add(R.drawable.ic_waiqin_default);
						officeNames.add("外勤");
					}

					if (isHasEntityID(2270783,
							entityIDList)) {
						riChangList1.add(R.drawable.ic_jiaban_default);
						officeNames.add("加班");
					}

					if (isHasEntityID(2270785,
							entityIDList)) {
						riChangList1.add(R.drawable.ic_tiaoxiu_default);
						officeNames.add("调休");
					}
					if (isHasEntityID(2270774,
							entityIDList)) {
						riChangList1.add(R.drawable.ic_xiujia_default);
						officeNames.add("休假");
					}
				}
			}

			if (riChangList2 != null && riChangList2.size() == 0) {
				if (userrole != 1 && UseOAMobilePermission == 1) {
					// 邮件 now also requires right 22456 in the stricter branch.
					if (isHasEntityID(697,
							entityIDList)
							&& isHasRight(22456, uiRightItems)) {
						riChangList2.add(R.drawable.ic_yj_default);
						officeNames.add("邮件");
					}

					if (isHasEntityID(2271904,
							entityIDList)
							&& isHasRight(
							10970, uiRightItems)) {
						riChangList2.add(R.drawable.ic_wjcy_default);
						officeNames.add("文件传阅");
					}

					if (isHasEntityID(2271156,
							entityIDList)
							&& isHasRight(
							8618, uiRightItems)) {
						riChangList2.add(R.drawable.ic_qb_default);
						officeNames.add("签报");
					}

					if (isHasEntityID(812,
							entityIDList)
							&& isHasRight(
							10211, uiRightItems)) {
						riChangList2.add(R.drawable.ic_zsk_default);
						officeNames.add("知识库");
					}

					if (isHasEntityID(2271098,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_rcap_default);
						officeNames.add("日程安排");
					}

					if (isHasEntityID(874,
							entityIDList)
							&& isHasRight(
							1342,
							uiRightItems)) {
						riChangList2.add(R.drawable.ic_hysq_default);
						officeNames.add("会议室申请");
					}

					if (isHasEntityID(
							2272284, entityIDList)
							&& isHasRight(
							12738,
							uiRightItems)) {
						riChangList2.add(R.drawable.ic_zzgh_default);
						officeNames.add("证照借还");
					}

					// 车辆申请
					if (isHasEntityID(849,
							entityIDList)
							&& isHasRight(
							1332,
							uiRightItems)) {
						riChangList2.add(R.drawable.ic_clsq_default);
						officeNames.add("车辆申请");
					}

					// 日志
					if (isHasEntityID(2272249,
							entityIDList)
							&& isHasRight(12594,
							uiRightItems)) {
						riChangList2.add(R.drawable.ic_rz_default);
						officeNames.add("日志");
					}

					// 公司短信
					if (isHasEntityID(901,
							entityIDList)
							&& isHasRight(6722,
							uiRightItems)) {
						riChangList2.add(R.drawable.ic_qydx_default);
						officeNames.add("企业短信");
					}

					// 出差
					if (isHasEntityID(2271138,
							entityIDList)
							&& isHasRight(
							8523,
							uiRightItems)) {
						riChangList2.add(R.drawable.ic_cc_default);
						officeNames.add("出差");
					}

					if (isHasEntityID(2272484,
							entityIDList)
							&& isHasRight(
							13884,
							uiRightItems)) {
						riChangList2.add(R.drawable.ic_tbsq_default);
						officeNames.add("调班申请");
					}

					if (isHasEntityID(2271876,
							entityIDList)
							&& isHasRight(
							10909,
							uiRightItems)) {
						riChangList2.add(R.drawable.ic_fybx_default);
						officeNames.add("费用报销");
					}

					if (isHasEntityID(
							2272019, entityIDList)
							&& isHasRight(
							11550,
							uiRightItems)) {
						riChangList2.add(R.drawable.ic_clfbx_default);
						officeNames.add("差旅费报销");
					}

					// 移动考勤
					if (isHasEntityID(2272380,
							entityIDList)
							&& sp.getInt(
							"UseMobileKaoQin",0) == 1
							&& !SelfInfo.isAAR) {
						riChangList2.add(R.drawable.ic_ydkq_default);
						officeNames.add("移动考勤");
					}

					// 培训 is gated by entity 2271718 and right 10328 rather than by the app name.
					if (isHasEntityID(2271718,
							entityIDList)
							&& isHasRight(
							10328,
							uiRightItems)) {
						riChangList2.add(R.drawable.ic_training_default);
						officeNames.add("培训");
					}


				} else {
					if (isHasEntityID(697,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_yj_default);
						officeNames.add("邮件");
					}

					if (isHasEntityID(2271904,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_wjcy_default);
						officeNames.add("文件传阅");
					}

					if (isHasEntityID(2271156,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_qb_default);
						officeNames.add("签报");
					}

					if (isHasEntityID(812,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_zsk_default);
						officeNames.add("知识库");
					}

					if (isHasEntityID(2271098,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_rcap_default);
						officeNames.add("日程安排");
					}

					if (isHasEntityID(874,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_hysq_default);
						officeNames.add("会议室申请");
					}

					if (isHasEntityID(
							2272284, entityIDList)) {
						riChangList2.add(R.drawable.ic_zzgh_default);
						officeNames.add("证照借还");
					}

					// 车辆申请
					if (isHasEntityID(849,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_clsq_default);
						officeNames.add("车辆申请");
					}

					// 日志
					if (isHasEntityID(2272249,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_rz_default);
						officeNames.add("日志");
					}

					// 企业短信
					if (isHasEntityID(901,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_qydx_default);
						officeNames.add("企业短信");
					}

					// 出差
					if (isHasEntityID(2271138,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_cc_default);
						officeNames.add("出差");
					}

					// 调班申请
					if (isHasEntityID(2272484,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_tbsq_default);
						officeNames.add("调班申请");
					}

					// 费用报销
					if (isHasEntityID(2271876,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_fybx_default);
						officeNames.add("费用报销");
					}

					// 差旅费报销
					if (isHasEntityID(
							2272019, entityIDList)) {
						riChangList2.add(R.drawable.ic_clfbx_default);
						officeNames.add("差旅费报销");
					}

					// 移动考勤
					if (isHasEntityID(2272380,
							entityIDList)
							&& sp.getInt(
							"UseMobileKaoQin", 0) == 1
							&& !SelfInfo.isAAR) {
						riChangList2.add(R.drawable.ic_ydkq_default);
						officeNames.add("移动考勤");
					}

					// 培训
					if (isHasEntityID(2271718,
							entityIDList)
							&& isHasRight(
							10328,
							uiRightItems)) {
						riChangList2.add(R.drawable.ic_training_default);
						officeNames.add("培训");
					}

					// 图书借阅
					if (isHasEntityID(875,
							entityIDList)) {
						riChangList2.add(R.drawable.ic_tsjy_default);
						officeNames.add("图书借阅");
					}

				}
			}

			// 即时通迅
			if (isHasEntityID(2274893, entityIDList)
					&& isHasRight(23212, uiRightItems)
					&& TabHosActivity2.IsRelation == 0) {

				riChangList2.add(R.drawable.ic_gjgt_default);
				officeNames.add("即时通讯");
			}

			// 发起流程
			if(ApiVersion >= 40900){
				if (!SelfInfo.isAAR) {
					riChangList2.add(R.drawable.job_fqlc);
					officeNames.add("发起流程");
				}

			}

			// The first group comes before the second, so officeNames, which was appended in the
			// same sequence, stays aligned.
			officeList.addAll(riChangList1);
			officeList.addAll(riChangList2);
		} catch (Exception ex) {

		}
	}

	/**
	 * 初始化服务
	 */
	private void initServerData40700() {
		// 40700+ service population; on top of the legacy items it adds 快递代收, 收款记录 and 工程建设
		// through entity-plus-right checks in both role branches, then 管家沟通 and configured
		// entries.
		try {

			if (serverList != null && serverList.size() == 0) {
				if (userrole == 1) {
					if (isHasEntityID(506,
							entityIDList)) {
						serverList.add(R.drawable.ic_fwpg_default);
						serviceNames.add("服务派工");
					}

					if (isHasEntityID(621,
							entityIDList)) {
						serverList.add(R.drawable.ic_ybcb_default);
						serviceNames.add("仪表抄表");
					}

					if (isHasEntityID(510,
							entityIDList)) {
						serverList.add(R.drawable.ic_toushu_default);
						serviceNames.add("客户投诉");
					}

					if (isHasEntityID(
							2272322,
							entityIDList)) {
						serverList.add(R.drawable.ic_xunjian_default);
						serviceNames.add("巡检");
					}
					if (isHasEntityID(
							2270392,
							entityIDList)) {
						serverList.add(R.drawable.ic_sbby_default);
						serviceNames.add("设备保养");
					}

					if (isHasEntityID(2270395,
							entityIDList)) {
						serverList.add(R.drawable.ic_sbwx_default);
						serviceNames.add("设备维修");

					}

					if (isHasEntityID(2270077,
							entityIDList)) {
						serverList.add(R.drawable.ic_gzjc_default);
						serviceNames.add("工作检查");
					}

					if (isHasEntityID(2272322,
							entityIDList)) {
						serverList.add(R.drawable.ic_zyxj_default);
						serviceNames.add("自由巡检");
					}

					if (isHasEntityID(2270105,
							entityIDList)) {
						serverList.add(R.drawable.ic_pandian_default);
						serviceNames.add("盘点");
					}

					if (isHasEntityID(648,
							entityIDList)) {
						serverList.add(R.drawable.ic_lld_default);
						serviceNames.add("领料单");
					}

					if (isHasEntityID(2271976,
							entityIDList)) {
						serverList.add(R.drawable.ic_khjc_default);
						serviceNames.add("考核检查");
					}

					if (isHasEntityID(
							2273125, entityIDList)) {
						serverList.add(R.drawable.ic_zxxj_default);
						serviceNames.add("装修巡查");
					}

					if (isHasEntityID(
							2273018, entityIDList)) {
						serverList.add(R.drawable.ic_cjcy_default);
						serviceNames.add("承接查验");
					}

					if (isHasEntityID(
							2270362, entityIDList)) {
						serverList.add(R.drawable.ic_sjgl_default);
						serviceNames.add("商机管理");
					}

					if (isHasEntityID(2270950,
							entityIDList)) {
						serverList.add(R.drawable.ic_gzrz_default);
						serviceNames.add("工作日志");
					}

					if (isHasEntityID(2271944,
							entityIDList)) {
						serverList.add(R.drawable.ic_fwbx_default);
						serviceNames.add("房屋保修");
					}
					if (isHasEntityID(2274370,entityIDList)) {
						serverList.add(R.drawable.ic_jhgl_default);
						serviceNames.add("计划管理");
					}
					// Unlike the legacy method, 快递代收 here depends on entity 2274623 and right
					// 22969, even for role 1.
					if (isHasEntityID(2274623,entityIDList)
							&& isHasRight(22969,uiRightItems)) {
						serverList.add(R.drawable.ic_kdds_default);
						serviceNames.add("快递代收");
					}
					if (isHasEntityID(2274879,entityIDList)
							&& isHasRight(22970,uiRightItems)) {
						serverList.add(R.drawable.shoukuan);
						serviceNames.add("收款记录");
					}



					// 工程建设
					if (isHasEntityID(2275097,entityIDList)
							&& isHasRight(23609,uiRightItems)) {
						serverList.add(R.drawable.ic_gcjs_default);
						serviceNames.add("工程建设");
					}


				} else {
					if (isHasEntityID(506,
							entityIDList)
							&& isHasRight(203,
							uiRightItems)) {
						serverList.add(R.drawable.ic_fwpg_default);
						serviceNames.add("服务派工");
					}

					if (isHasEntityID(621,
							entityIDList)
							&& isHasRight(264,
							uiRightItems)) {
						serverList.add(R.drawable.ic_ybcb_default);
						serviceNames.add("仪表抄表");
					}

					if (isHasEntityID(510,
							entityIDList)
							&& isHasRight(175,
							uiRightItems)) {
						serverList.add(R.drawable.ic_toushu_default);
						serviceNames.add("客户投诉");
					}

					if (isHasEntityID(
							2272322,
							entityIDList)
							&& isHasRight(
							12973,
							uiRightItems)) {
						serverList.add(R.drawable.ic_xunjian_default);
						serviceNames.add("巡检");
					}
					if (isHasEntityID(
							2270392,
							entityIDList)
							&& isHasRight(
							4155,
							uiRightItems)) {
						serverList.add(R.drawable.ic_sbby_default);
						serviceNames.add("设备保养");
					}

					if (isHasEntityID(2270395,
							entityIDList)
							&& isHasRight(
							4165,
							uiRightItems)) {
						serverList.add(R.drawable.ic_sbwx_default);
						serviceNames.add("设备维修");

					}

					if (isHasEntityID(2270077,
							entityIDList)
							&& isHasRight(
							2009,
							uiRightItems)) {
						serverList.add(R.drawable.ic_gzjc_default);
						serviceNames.add("工作检查");
					}

					if (isHasEntityID(2272322,
							entityIDList)
							&& isHasRight(12973,
							uiRightItems)) {
						serverList.add(R.drawable.ic_zyxj_default);
						serviceNames.add("自由巡检");
					}

					if (isHasEntityID(2270105,
							entityIDList)
							&& isHasRight(2131,
							uiRightItems)) {
						serverList.add(R.drawable.ic_pandian_default);
						serviceNames.add("盘点");
					}

					if (isHasEntityID(648,
							entityIDList)
							&& isHasRight(2220,uiRightItems)) {
						serverList.add(R.drawable.ic_lld_default);
						serviceNames.add("领料单");
					}

					if (isHasEntityID(2271976,
							entityIDList)
							&& isHasRight(11328,uiRightItems)) {
						serverList.add(R.drawable.ic_khjc_default);
						serviceNames.add("考核检查");
					}

					if (isHasEntityID(
							2273125, entityIDList)
							&& isHasRight(16050,
							uiRightItems)) {
						serverList.add(R.drawable.ic_zxxj_default);
						serviceNames.add("装修巡查");
					}

					if (isHasEntityID(
							2273018, entityIDList)
							&& isHasRight(
							15612,
							uiRightItems)) {
						serverList.add(R.drawable.ic_cjcy_default);
						serviceNames.add("承接查验");
					}

					if (isHasEntityID(
							2270362, entityIDList)
							&& isHasRight(
							4000,
							uiRightItems)) {
						serverList.add(R.drawable.ic_sjgl_default);
						serviceNames.add("商机管理");
					}

					if (isHasEntityID(2270950,
							entityIDList)
							&& isHasRight(
							7350,
							uiRightItems)) {
						serverList.add(R.drawable.ic_gzrz_default);
						serviceNames.add("工作日志");
					}

					if (isHasEntityID(2271944,
							entityIDList)
							&& isHasRight(11141,
							uiRightItems)) {
						serverList.add(R.drawable.ic_fwbx_default);
						serviceNames.add("房屋保修");
					}

					if (isHasEntityID(2274370,entityIDList)
							&& isHasRight(21454,uiRightItems)) {
						serverList.add(R.drawable.ic_jhgl_default);
						serviceNames.add("计划管理");
					}
					if (isHasEntityID(2274623,entityIDList)
							&& isHasRight(22969,uiRightItems)) {
						serverList.add(R.drawable.ic_kdds_default);
						serviceNames.add("快递代收");
					}
					if (isHasEntityID(2274879,entityIDList)
							&& isHasRight(22970,uiRightItems)) {
						serverList.add(R.drawable.shoukuan);
						serviceNames.add("收款记录");
					}
					// 工程建设
					if (isHasEntityID(2275097,entityIDList)
							&& isHasRight(23609,uiRightItems)) {
						serverList.add(R.drawable.ic_gcjs_default);
						serviceNames.add("工程建设");
					}

				}
				// 管家沟通
				if (isHasEntityID(2274893, entityIDList)
						&& isHasRight(23212, uiRightItems)
						&& (TabHosActivity2.IsRelation==-1||TabHosActivity2.IsRelation==1)) {

					serverList.add(R.drawable.ic_gjgt_default);
					serviceNames.add("管家沟通");
				}

				//配置（以配置下标代替图片id）
				if(TabHosActivity2.ConfigurationList!=null&&TabHosActivity2.ConfigurationList.size()!=0){
					for (int i = 0; i < TabHosActivity2.ConfigurationList.size(); i++) {
						ConfigurationBean bean = TabHosActivity2.ConfigurationList.get(i);
						serverList.add(i);
						serviceNames.add(bean.getName());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void filldata() {

		// A transparent ColorDrawable removes the default pressed highlight from both grids.
		officeGridView.setSelector(new ColorDrawable(0));
		// The adapters receive these list objects directly, so they render whatever the lists hold
		// when getView runs.
		officeGridView.setAdapter(new ItemAdapter(officeList,officeNames));
		serviceGridView.setSelector(new ColorDrawable(0));
		serviceGridView.setAdapter(new ItemAdapter(serverList,serviceNames));

		// The service title is hidden when no service entry was added, for example when the user
		// has none of the service entity IDs and no configurations exist.
		if (serverList.size() == 0) {// 没有物业服务时隐藏标题
			tv_service.setVisibility(View.GONE);
		} else {
			tv_service.setVisibility(View.VISIBLE);
		}
		// This closes the loading indicator that onCreate opened before data loading started.
		hideLoadingText();
	}

	/**
	 * 根据传递的功能ID判断是否有权限
	 *
	 * @param funcItemID
	 * @param uiRightItems
	 * @return 是否有功能权限
	 */
	public static boolean isHasRight(int funcItemID, List<UIRightItem> uiRightItems) {
		// A null or empty list returns false; otherwise it scans linearly and stops at the first
		// item whose getID equals funcItemID. Example: IDs [203, 264] with funcItemID 264 returns
		// true on the second item.
		if (uiRightItems != null && uiRightItems.size() > 0) {
			for (UIRightItem uiRightItem : uiRightItems) {
				if (uiRightItem.getID() == funcItemID) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 根据传递的实体ID判断是否有权限
	 *
	 * @param entityID
	 * @param entityIDList
	 * @return 是否有功能权限
	 */
	public static boolean isHasEntityID(int entityID, List<Integer> entityIDList) {
		// A null or empty list returns false; each element is unboxed and compared, and the scan
		// returns true at the first match.
		if (entityIDList != null && entityIDList.size() > 0) {
			for (int curentityID : entityIDList) {
				if (curentityID == entityID) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Set by the first back press and cleared by MyTask after 2000 ms; a back press that finds it
	 * true exits the app.
	 */
	private boolean first = false;
	/**
	 * A single Timer is reused for every two-second reset.
	 */
	private Timer timer = new Timer();

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only back events that are not ACTION_UP are handled here; every other event, including
		// the back key release, goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {// 没有离手
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// When isAAR is set, back simply finishes this activity, with no confirmation and
				// no exit sequence.
				if (SelfInfo.isAAR) {
					this.finish();
					return true;
				}

				// On a second press within the window, the update service is flagged and stopped,
				// logout is reported in the background, and then the whole app exits.
				if (first == true) {
					UpdateActiveService.isStart = false;
					stopService(new Intent(context, UpdateActiveService.class));
					updateloginactivestate();// 更新登录状态
					AppManager.getAppManager().AppExit(context);
				} else {

					// The first press arms the flag, shows the prompt and schedules MyTask to
					// disarm it 2000 ms later.
					first = true;
					Toast.makeText(WorkModuleActivity.this, "再按一次退出",
							Toast.LENGTH_LONG).show();
					timer.schedule(new MyTask(), 2000);

				}
			}

		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	// 更新登录状态（退出）
	private void updateloginactivestate() {
		// The service call runs on a new thread so that it does not block the UI thread; any
		// failure is swallowed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String clientID = new SelfInfoDb().getClientID();
					HashMap<String, Object> map = new HashMap<String, Object>();
					// The request carries the stored client ID and isLogin false under the
					// operation name "UpdateLoginActiveState".
					map.put("ClientID", clientID);
					map.put("isLogin", false);
					ServiceHelper.Invoke("UpdateLoginActiveState", map, context);
				} catch (Exception ex) {
				}
			}
		}).start();
	}

	/**
	 * Timer task that clears first; it runs on the Timer's own thread, not the UI thread.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			first = false;
		}

	}

	/**
	 * Grid adapter over two index-aligned lists: imgs decides the count, icon and tag, and names
	 * supplies the label at the same position.
	 */
	public class ItemAdapter extends BaseAdapter {
		private List<Integer> imgs;
		private List<String>names;

		public ItemAdapter(List<Integer> imgs, List<String> names) {
			this.imgs = imgs;
			this.names = names;
		}

		@Override
		public int getCount() {
			// The count comes from imgs alone, so names must hold at least as many entries.
			return imgs.size();
		}

		public List<String> getNames() {
			return names;
		}

		@Override
		public Object getItem(int position) {
			// Returns the raw Integer value, which is either a drawable id or a configuration
			// index.
			return imgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row ID is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; the image, name, size and tag are all reset below, so no
			// stale state carries over.
			if(convertView==null) {
				convertView = View.inflate(context, R.layout.serviceitem, null);
			}
			ImageView imageView=(ImageView)convertView.findViewById(R.id.itemimg);
			TextView tvName=(TextView)convertView.findViewById(R.id.tv_name);
			RelativeLayout  rl=(RelativeLayout) convertView.findViewById(R.id.rl);
			// The cell is made square at a quarter of the screen width. Example: 1080 px gives 270
			// px cells, and the icon below gets 1080/16 = 67 px because of integer division.
			rl.setLayoutParams(new LinearLayout.LayoutParams(width/4,width/4));
			// 设置名字
			tvName.setText(names.get(position));
			//设置图片
			if(TabHosActivity2.ConfigurationList!=null&&TabHosActivity2.ConfigurationList.size()!=0&&imgs.get(position)<TabHosActivity2.ConfigurationList.size()){
				ImageLoadUtils.loadImage(ImageLoadUtils.initImageLoad(context),TabHosActivity2.ConfigurationList.get(imgs.get(position)).getLogoUrl(),imageView);
				convertView.setTag(TabHosActivity2.ConfigurationList.get(imgs.get(position)).getRequestUrl());
			}else{
				// Otherwise the value is a drawable resource, and the Integer tag lets onItemClick
				// compare it with known icon ids.
				imageView.setImageResource(imgs.get(position));
				convertView.setTag(imgs.get(position));
			}

			//设置图片大小
			ViewGroup.LayoutParams lp=imageView.getLayoutParams();
			lp.height=width/16;
			lp.width=width/16;
			imageView.setLayoutParams(lp);
			return convertView;
		}

	}

}
