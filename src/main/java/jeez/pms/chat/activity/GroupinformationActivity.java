/*
 * Shows a chat group's detail screen: it loads the group from a SOAP web service, fills in the
 * name, the mute and gag switches and the member grid, and lets the user rename the group, add or
 * remove members, and leave or dissolve the group. GetGroupListAsync hands the JSON reply to
 * parseXML, which fills filterData and membersid in the same order; getMemberById then enriches
 * members from the local employee table and picks the bottom button. The button depends on
 * CommonUtils.Current_GroupType and on whether the first listed member is the current employee.
 * Switch toggles go through OnChanged to background calls that flip the switch back on failure.
 * Broadcasts and onActivityResult keep filterData, membersid and the member count label in step
 * after other screens change the group.
 */
package jeez.pms.chat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Dept;
import jeez.pms.bean.Employee;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.adapter.ChatImageAdapter;
import jeez.pms.chat.manager.ChatDBManager;
import jeez.pms.chat.service.ChatBiz;
import jeez.pms.chat.service.SetForbidTalkAsyn;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CharacterParser;
import jeez.pms.mobilesys.R;
import jeez.pms.slipbutton.OnChangedListener;
import jeez.pms.slipbutton.SlipButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 群组资料
 */
public class GroupinformationActivity extends BaseActivity implements
		View.OnClickListener, OnChangedListener {
	private static final String tag = "GroupinformationActivity";
	private int groupID;
	private String groupName;
	private RelativeLayout namelayout;
	private ImageButton vtc_bt_back;
	private TextView vtc_tv;
	private TextView vtc_confirm;
	private SlipButton slipBtnNotDisturb, slipBtnForbidTalk;
	private Button btn_exit_agi;
	private Context cxt;
	private ChatDBManager chatManager;
	/**
	 * Starts true, but parseXML overwrites it by comparing the first member with the current
	 * employee. It drives the grid click offsets, rename permission and the exit/dissolve button.
	 */
	private boolean isGroupCreate = true;// 是否是群组的创建者
	/**
	 * Set by getMemberById; when false, the bottom button asks to dissolve the group instead of
	 * leaving it.
	 */
	private boolean isExit = true; // 是否退出 ，true为退出，false为解散
	private TextView et_groupname;
	private TextView tv_agi;
	private GridView gv_agi;
	private ChatImageAdapter adapter;
	private List<Dept> depts;
	private boolean havedata = false;
	private List<String> sortletters = new ArrayList<String>();
	private CharacterParser characterParser;
	private boolean issync = false;
	private List<SortModel> members;
	/**
	 * Members shown in the grid. It is only ever mutated in place (clear, addAll, remove, set by
	 * index), never reassigned, and memberChanged then notifies the adapter built from it.
	 */
	private List<SortModel> filterData = new ArrayList<SortModel>();
	private List<Employee> list;
	private View layGroupInfo;
	private View layForbidTalk;

	/**
	 * Message codes: 0 comes from a successful employee sync and calls displaydata; 1 flips the
	 * mute switch back. 104 and 105 hide the loading bar started in OnChanged before handing this
	 * handler to SetForbidTalkAsyn.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				displaydata();
				break;

			case 1:
				setBackSlipButton(slipBtnNotDisturb);
				break;

			case 104:
				hideLoadingBar();
				setBackSlipButton(slipBtnForbidTalk);
				// The switch was already flipped back on the line above, so NowChoose now holds
				// the state before the user's tap. Example: the user turns gag off, the switch
				// returns to on, and the toast says lifting the gag failed.
				if (TextUtils.isEmpty(msg.obj.toString())) {
					if (slipBtnForbidTalk.NowChoose) {
						ToastUtil.toastShort(cxt, "解除禁言失败");
					} else {
						ToastUtil.toastShort(cxt, "设置禁言失败");
					}
				} else {
					ToastUtil.toastShort(cxt, msg.obj.toString());
				}
				break;
			case 105:
				hideLoadingBar();
				break;
			}
		}
	};

	/**
	 * Disabling isChgLsnOn around setChecked keeps the revert from calling OnChanged again, which
	 * would send another request. invalidate redraws the switch in its restored position.
	 */
	private void setBackSlipButton(SlipButton button) {
		button.isChgLsnOn = false;
		button.setChecked(!button.NowChoose); // 把按钮改回原来的值，不触发点击事件
		button.isChgLsnOn = true;
		button.invalidate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_groupinformation);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		// One receiver is registered for all three actions and is unregistered once in onDestroy.
		receive = new MyReceiverByName();
		// 群组名改变时接收的广播
		IntentFilter nameByGroupFilter = new IntentFilter();
		nameByGroupFilter.addAction("namebygroup");
		registerReceiver(receive, nameByGroupFilter);

		IntentFilter changeNameFilter = new IntentFilter();
		changeNameFilter.addAction("changename");
		registerReceiver(receive, changeNameFilter);

		IntentFilter intentAddMember = new IntentFilter();
		intentAddMember.addAction("receiver_add_group_member");
		registerReceiver(receive, intentAddMember);

		// The starting intent must carry extras with GroupID, GroupName and isForbid. isForbid is
		// broadcast back when the screen closes.
		Bundle bundle = getIntent().getExtras();
		groupID = bundle.getInt("GroupID");
		groupName = bundle.getString("GroupName");
		isForbid = bundle.getBoolean("isForbid");

		// initView must run first, because initData attaches listeners to the views it finds.
		initView();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {

		vtc_bt_back = (ImageButton) findViewById(R.id.vtc_bt_back);
		vtc_bt_back.setImageResource(R.drawable.imageback);
		vtc_bt_back.setOnClickListener(this);
		vtc_tv = (TextView) findViewById(R.id.vtc_tv);
		vtc_tv.setText("群组资料");
		vtc_confirm = (TextView) findViewById(R.id.vtc_confirm);
		vtc_confirm.setVisibility(View.GONE);
		et_groupname = (TextView) findViewById(R.id.et_groupname);
		slipBtnNotDisturb = (SlipButton) findViewById(R.id.slipbutton1);
		slipBtnForbidTalk = (SlipButton) findViewById(R.id.slipButtonForbidAllTalk);
		slipBtnForbidTalk.SetOnChangedListener("ForbidTalk", this);
		tv_agi = (TextView) findViewById(R.id.tv_agi);
		gv_agi = (GridView) findViewById(R.id.gv_agi);
		btn_exit_agi = (Button) findViewById(R.id.btn_exit_agi);
		namelayout = (RelativeLayout) findViewById(R.id.layout1_agi);
		layGroupInfo = findViewById(R.id.layGroupInfo);
		layForbidTalk = findViewById(R.id.layForbidTalk);
	}

	private void initData() {
		namelayout.setOnClickListener(this);
		btn_exit_agi.setOnClickListener(this);
		slipBtnNotDisturb.SetOnChangedListener("IsNotDisturb", this);

		characterParser = CharacterParser.getInstance();
		// The grid click handler below reads membersid and filterData, which stay unset until this
		// request's reply has gone through parseXML.
		new GetGroupListAsync().execute(groupID);
		gv_agi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// For the creator of a type 1 group, position 0 opens member selection and
				// position 1 opens deletion. Real members start at position 2, so tapping position
				// 5 opens filterData.get(3). In every other case the position maps straight to
				// filterData.
				if (isGroupCreate && CommonUtils.Current_GroupType == 1) {
					if (position == 0) {
						if (membersid.length != 0) {// 选人
							Bundle extras = new Bundle();
							extras.putIntArray("MemberIds", membersid);
							extras.putInt("fromPage", 1);
							extras.putInt("groupID", groupID);
							nextActivity(CreateGroupActivity2.class, extras);
						}
					} // 删除
					else if (position == 1) {
						// With more than one member, DeleteMemberActivity is opened with request
						// code 5, which onActivityResult handles. With exactly one member, that
						// member's detail is shown instead.
						if (membersid.length != 1) {
							Bundle extras = new Bundle();
							extras.putIntArray("MemberIds", membersid);
							extras.putInt("fromPage", 1);
							extras.putInt("groupID", groupID);
							List<SortModel> filterMembers = new ArrayList<SortModel>();
							filterMembers.addAll(filterData);
							// Works on a copy so filterData keeps the current employee. Only the
							// first entry matching the current employee ID is dropped, so the user
							// cannot pick themself for deletion.
							for (int i = 0; i < filterMembers.size(); i++) {
								if (filterMembers.get(i).getEmployeeid() == CommonHelper
										.getConfigSingleIntKey(cxt,
												Config.EMPLOYEEID)) {
									filterMembers.remove(i);
									break;
								}
							}
							// filledData builds fresh SortModel copies with index letters set, so
							// the deletion screen does not share these objects.
							extras.putSerializable("isSelectedMember",
									(Serializable) filledData(filterMembers));
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									DeleteMemberActivity.class);
							if (extras != null)
								intent.putExtras(extras);
							startActivityForResult(intent, 5);
						} else {// 当前只有一个成员
							CommonUtils.turnToGroupMemberDetail(
									GroupinformationActivity.this,
									filterData.get(0), slipBtnForbidTalk.NowChoose);
						}
					} else {
						// Subtracts the two action cells to reach the member index.
						SortModel sortModel = filterData.get(position - 2);
						sortModel.setId(groupID);
						CommonUtils.turnToGroupMemberDetail(
								GroupinformationActivity.this, sortModel, slipBtnForbidTalk.NowChoose);
					}
				} else {
					SortModel sortModel = filterData.get(position);
					sortModel.setId(groupID);
					CommonUtils.turnToGroupMemberDetail(
							GroupinformationActivity.this, sortModel, slipBtnForbidTalk.NowChoose);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vtc_bt_back:
			// Reports the current gag state to listeners before closing. onDestroy sends the same
			// broadcast as well.
			Intent intent = new Intent();
			intent.setAction("isForbid");
			intent.putExtra("isForbid", isForbid);
			sendBroadcast(intent);
			finish();
			break;
		case R.id.btn_exit_agi:
			if (isExit) {
				showConfirmExitGroupDialog();
			} else {
				showConfirmDissolveGroupDialog();
			}
			break;
		// 改名
		case R.id.layout1_agi:
			// Only the creator may open the rename screen; for other members the tap does nothing.
			if (isGroupCreate) {
				Bundle bundle = new Bundle();// 跳转到更名页面，带值修改groupname
				bundle.putInt("frompage", 1);
				bundle.putInt("groupId", groupID);
				bundle.putString("groupName", et_groupname.getText().toString()
						.trim());
				nextActivity(ChangeChatNameActivity.class, bundle);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 退出群
	 */
	public void showConfirmExitGroupDialog() {
		new AlertDialog.Builder(this)
				.setTitle("您确定要退群吗？退群后聊天记录将被清空")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new SignOutGroupAsyn().execute(groupID);
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * 解散群
	 */
	public void showConfirmDissolveGroupDialog() {
		new AlertDialog.Builder(this)
				.setTitle("您确定要解散本群吗？解散后聊天记录将被清空")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new DissolveGroupAsyn().execute(groupID);
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * 删除本群的所有聊天记录
	 */
	private void deleteGroupChatContent() {
		// Created lazily on the first exit or dissolve.
		if (chatManager == null) {
			chatManager = new ChatDBManager();
		}
		// Clears this user's stored messages for the group, then sets the global flag and
		// broadcasts the GroupID so other screens can react. Finally it closes this screen.
		chatManager.deleteChatRecordByUserIdAndGroupId(CommonHelper
				.getConfigSingleIntKey(cxt, "UserID"), groupID);
		CommonUtils.Flag_Eixt_Or_Dissolve_Group = 1;
		Intent intent = new Intent("receiver_exit_or_dissolve_group");
		intent.putExtra("GroupID", groupID);
		sendBroadcast(intent);
		finish();
	}

	/**
	 * Despite its name, this parses the JSON text carried in the SOAP reply. When IsSuccess is
	 * false, only a non-empty ErrorMessage is shown. A JSONException is only logged, so views
	 * filled before the failing key keep their new values.
	 */
	private void parseXML(String info) {
		try {
			JSONObject jsonObject = new JSONObject(info);
			if (jsonObject.getBoolean("IsSuccess")) {

				et_groupname.setText(jsonObject.getString("GroupName"));
				slipBtnNotDisturb.setChecked(jsonObject
						.optBoolean("IsNotDisturbed"));
				slipBtnForbidTalk.setChecked(jsonObject.optBoolean("IsGag"));
				tv_agi.setText("全部成员 (" + jsonObject.getInt("Total") + "人)");
				boolean isHaveRight = jsonObject.optBoolean("IsHaveRight");
				// The gag row is shown only when the server grants the right and the group type is
				// not 1, 6 or 7.
				if (isHaveRight && CommonUtils.Current_GroupType != 1
						&& CommonUtils.Current_GroupType != 7
						&& CommonUtils.Current_GroupType != 6) {
					layForbidTalk.setVisibility(View.VISIBLE);
				}

				JSONArray jsonArray = jsonObject.getJSONArray("MemberList");
				filterData.clear();
				// Rebuilt with the same length and order as filterData, so membersid[i] is always
				// the ID of filterData.get(i) after parsing.
				membersid = new int[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					SortModel sortModel = new SortModel();
					// The server's first member is taken as the group holder. groupcreateid is
					// later sent as HolderID when dissolving.
					if (i == 0) {
						groupcreateid = obj.optInt("MemberID");// 服务器获取的群组的创建者
						int currentEmployeeId = CommonHelper
								.getConfigSingleIntKey(cxt,
										Config.EMPLOYEEID);
						if (groupcreateid == currentEmployeeId) {
							isGroupCreate = true;
						} else {
							isGroupCreate = false;
						}
					}
					membersid[i] = obj.optInt("MemberID");
					sortModel.setEmployeeid(obj.optInt("MemberID"));
					sortModel.setName(obj.optString("MemberName"));
					filterData.add(sortModel);
				}
				getMemberById(membersid);
			} else {
				String ErrorMessage = jsonObject.optString("ErrorMessage");
				if (!TextUtils.isEmpty(ErrorMessage)) {
					ToastUtil.toastShort(cxt, ErrorMessage);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the profile fields one by one; the group id field of the SortModel is left unset
	 * here.
	 */
	private SortModel transEmployee2SortModel(Employee employee) {
		SortModel item = new SortModel();
		item.setName(employee.getName());
		item.setSex(employee.getSex());
		item.setDepartment(employee.getDeptName());
		item.setPost(employee.getGangwei());
		item.setEmail(employee.getEmail());
		item.setPhone(employee.getPhone());
		item.setMobilephone(employee.getMobile());
		item.setCulturedegree(employee.getCulturedegree());
		item.setBirthday(employee.getBirthday());
		item.setBirthaddress(employee.getBirthaddress());
		item.setAddress(employee.getAddress());
		item.setEmployeeid(employee.getEmployeeID());
		item.setAccessoriesid(employee.getAccessoryid());
		item.setUserid(employee.getUserid());
		item.setUpdatetime(employee.getUpdateTime());
		return item;
	}

	/**
	 * Replaces each member with the full local employee record that has the same ID, at the same
	 * index. Members missing from the local table keep only their ID and name. If the local table
	 * is empty, a sync is started and the members stay as parsed; a finished sync only posts
	 * message 0 to the handler.
	 */
	private void getCompleteFilterData() {
		try {
			list = new EmployeeDb().query();
			if (list == null || list.size() == 0) {
				sync(GroupinformationActivity.this, 1);
				return;
			} else {
				for (int i = 0; i < filterData.size(); i++) {
					for (int j = 0; j < list.size(); j++) {
						if (filterData.get(i).getEmployeeid() == (list.get(j)
								.getEmployeeID())) {
							// Removing and re-adding at index i keeps the list length and order,
							// so the outer loop stays aligned with membersid.
							filterData.remove(i);
							filterData.add(i,
									transEmployee2SortModel(list.get(j)));
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the mute choice for one group as a JSON string. The switch is flipped back if the call
	 * returns nothing or the reply's IsSuccess is false. Its cxt field hides the activity's field
	 * of the same name.
	 */
	private class SetMessageDisturbedAsyn extends
			AsyncTask<Integer, Void, String> {
		private boolean isDisturb;
		private Context cxt;

		public SetMessageDisturbedAsyn(Context cxt, boolean isDisturb) {
			this.cxt = cxt;
			this.isDisturb = isDisturb;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading(cxt, "正在提交数据...");
		}

		@Override
		protected String doInBackground(Integer... params) {
			String val = null;
			JSONObject param = new JSONObject();
			try {
				param.put("DbName",
						CommonHelper.getConfigSingleStringKey(cxt,
								"DbNumber"));
				param.put("UserID", CommonHelper.getConfigSingleIntKey(cxt,
						"UserID"));
				param.put(Config.EMPLOYEEID, CommonHelper.getConfigSingleIntKey(cxt,
						Config.EMPLOYEEID));
				param.put("GroupID", params[0]);
				param.put("GroupType", CommonUtils.Current_GroupType);
				param.put("IsNotDisturbed", isDisturb);
				val = ChatBiz.CallWebService(GroupinformationActivity.this,
						"SetMessageDisturbed", param.toString());
				// Logs both the reply and the request parameters at error level for tracing.
				Log.e(tag, "valcity=" + val + "\nparam=" + param.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return val;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideLoadingBar();
			if (result == null) {
				setBackSlipButton(slipBtnNotDisturb);
				ToastUtil.toastShort(cxt, "设置免打扰失败");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// On success the switch keeps the user's new position. A reply that is not
					// valid JSON is only logged and also leaves the switch as toggled.
					if (!jsonObject.optBoolean("IsSuccess")) {
						setBackSlipButton(slipBtnNotDisturb);
						ToastUtil.toastShort(cxt, "设置免打扰失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * With no members it returns before making layGroupInfo visible and before creating the
	 * adapter. Otherwise it sets the bottom button and builds the grid.
	 */
	private void getMemberById(int[] to) {
		getCompleteFilterData();
		if (filterData != null && filterData.size() > 0) {
			layGroupInfo.setVisibility(View.VISIBLE);
		} else {
			return;
		}

		// Type 1: the creator sees dissolve and everyone else sees exit. Types 6 and 7: only the
		// creator sees dissolve. All other types hide the button.
		if (CommonUtils.Current_GroupType == 1) {
			if (isGroupCreate) {
				btn_exit_agi.setVisibility(View.VISIBLE);
				btn_exit_agi.setText("解散");
				isExit = false;
			} else {
				btn_exit_agi.setVisibility(View.VISIBLE);
				btn_exit_agi.setText("退出");
				isExit = true;
			}
		} else if (CommonUtils.Current_GroupType == 7
				|| CommonUtils.Current_GroupType == 6) {
			if (isGroupCreate) {
				btn_exit_agi.setVisibility(View.VISIBLE);
				btn_exit_agi.setText("解散");
				isExit = false;
			} else {
				btn_exit_agi.setVisibility(View.GONE);
			}
		} else {
			btn_exit_agi.setVisibility(View.GONE);
		}

		// Built only after isGroupCreate is known, since the adapter receives that flag.
		adapter = new ChatImageAdapter(cxt, filterData, isGroupCreate);
		gv_agi.setAdapter(adapter);
	}

	/**
	 * Calls GetGroupDetailByID with the database name, user, employee, group ID and the current
	 * group type. Property 0 of the SOAP reply holds the JSON string that parseXML reads.
	 */
	public class GetGroupListAsync extends AsyncTask<Integer, Void, SoapObject> {

		@Override
		protected void onPreExecute() {
			loading(cxt, "正在加载数据.....");
		}

		@Override
		protected SoapObject doInBackground(Integer... params) {
			SoapObject object = null;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber"));
			map.put("UserID",
					CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			map.put(Config.EMPLOYEEID,
					CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID));
			map.put("GroupID", params[0]);
			map.put("GroupType", CommonUtils.Current_GroupType);
			try {
				object = ChatBiz.Invoke("GetGroupDetailByID", map, cxt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			if (result == null) {
				Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
				hideLoadingBar();
			} else {
				// The loading bar is hidden after parsing, so it covers the grid setup as well.
				String info = result.getProperty(0).toString();
				parseXML(info);
				hideLoadingBar();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Leaves the group through SignOutGroup without sending a group type. On IsSuccess it clears
	 * the local chat and closes; a failed reply only hides the loading bar.
	 */
	public class SignOutGroupAsyn extends AsyncTask<Integer, Void, SoapObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			loading(cxt, "正在加载数据.....");
		}

		@Override
		protected SoapObject doInBackground(Integer... params) {
			SoapObject object = null;
			int groud_id = params[0];
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber"));
			map.put("UserID",
					CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			map.put(Config.EMPLOYEEID,
					CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID));
			map.put("GroupID", groud_id);
			try {
				object = ChatBiz.Invoke("SignOutGroup", map, cxt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络出问题了", Toast.LENGTH_SHORT).show();
				hideLoadingBar();
			} else {
				String info = result.getProperty(0).toString();
				try {
					JSONObject object = new JSONObject(info);
					boolean isSuccess = object.getBoolean("IsSuccess");
					if (isSuccess) {
						deleteGroupChatContent();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				hideLoadingBar();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends groupcreateid as HolderID, so it relies on parseXML having run. The dissolve button
	 * only becomes visible after that.
	 */
	public class DissolveGroupAsyn extends AsyncTask<Integer, Void, SoapObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			loading(cxt, "正在加载数据.....");
		}

		@Override
		protected SoapObject doInBackground(Integer... params) {
			SoapObject object = null;
			int groud_id = params[0];
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber"));
			map.put("UserID",
					CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			// groupcreateid holds the first member ID from the last detail reply.
			map.put("HolderID", groupcreateid);
			map.put("GroupID", groud_id);
			map.put("GroupType", CommonUtils.Current_GroupType);
			try {
				object = ChatBiz.Invoke("DissolveGroup", map, cxt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络出问题了", Toast.LENGTH_SHORT).show();
				hideLoadingBar();
			} else {
				String info = result.getProperty(0).toString();
				try {
					JSONObject jsonObject = new JSONObject(info);
					if (jsonObject.getBoolean("IsSuccess")) {
						deleteGroupChatContent();
					} else {
						ToastUtil
								.toastShort(GroupinformationActivity.this,
										jsonObject.optString("ErrorMessage"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				hideLoadingBar();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * changename reads the Name extra. receiver_add_group_member replaces the whole member list
	 * with SelectList. Every other action, which here means namebygroup, reads the lowercase name
	 * extra.
	 */
	public class MyReceiverByName extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("changename".equals(intent
					.getAction())) {
				String name = intent.getStringExtra("Name");
				et_groupname.setText(name);
			} else if ("receiver_add_group_member".equals(intent
					.getAction())) {
				List<SortModel> list = (List<SortModel>) intent
						.getSerializableExtra("SelectList");
				// An empty or absent selection is ignored, so the grid never gets emptied this
				// way.
				if (list != null && list.size() > 0) {
					filterData.clear();
					filterData.addAll(list);
					memberChanged();
				}
			} else if (intent != null) {
				String name = intent.getStringExtra("name");
				et_groupname.setText(name);
			}

		}

	}

	protected void displaydata() {
	}

	/**
	 * Runs a data sync and clears issync when it finishes. Message 0 is posted only when the
	 * reported info reads as true; Boolean.valueOf matches "true" ignoring case, so any other text
	 * counts as false.
	 */
	private void sync(Activity context, final int from) {
		synchronized (cxt) {
			NeedDataSync sync = new NeedDataSync(cxt);
			sync.OkListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object sender, Object info) {
					issync = false;
					if (info != null && Boolean.valueOf(info.toString())) {
						handler.sendEmptyMessage(0);
					}
				}
			});
			sync.Sync(context);
		}
	}

	/**
	 * Deep-copies each member and adds an index letter taken from the first character of the
	 * name's pinyin, upper-cased. Example: pinyin "zhang" gives "Z". Pinyin starting with "3", or
	 * empty pinyin, gives "#".
	 */
	private List<SortModel> filledData(List<SortModel> date) {
		List<SortModel> sortSourceDataList = new ArrayList<SortModel>();
		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).getName());
			sortModel.setSex(date.get(i).getSex());
			sortModel.setDepartment(date.get(i).getDepartment());
			sortModel.setPost(date.get(i).getPost());
			sortModel.setEmail(date.get(i).getEmail());
			sortModel.setPhone(date.get(i).getPhone());
			sortModel.setMobilephone(date.get(i).getMobilephone());
			sortModel.setCulturedegree(date.get(i).getCulturedegree());
			sortModel.setBirthday(date.get(i).getBirthday());
			sortModel.setBirthaddress(date.get(i).getBirthaddress());
			sortModel.setAddress(date.get(i).getAddress());
			sortModel.setEmployeeid(date.get(i).getEmployeeid());
			sortModel.setAccessoriesid(date.get(i).getAccessoriesid());
			sortModel.setUserid(date.get(i).getUserid());
			sortModel.setUpdatetime(date.get(i).getUpdatetime());
			String pinyin = characterParser.getSelling(date.get(i).getName());
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1)
					.toUpperCase() : "";

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			sortSourceDataList.add(sortModel);
		}
		return sortSourceDataList;

	}

	MyReceiverByName receive;
	private int groupcreateid;
	private int[] membersid;
	private boolean isForbid;

	// 如果手机网络状态不对的情况下无需调用设置接口后台，并且按钮返回设置之前的对立状态，提示语；
	@Override
	public void OnChanged(String notificationState, boolean CheckState) {
		if (!CommonHelper.IsConnectNet(cxt)) {
			if ("IsNotDisturb".equals(notificationState)) {
				setBackSlipButton(slipBtnNotDisturb);
			} else {
				setBackSlipButton(slipBtnForbidTalk);
			}
			ToastUtil.toastShort(cxt, "没有连接到网络,请检查网络设置");
			return;
		} else if ("IsNotDisturb".equals(notificationState)) {
			new SetMessageDisturbedAsyn(cxt, CheckState).execute(groupID);
		} else {
			// Recorded before the server answers; this value is what the isForbid broadcast
			// reports on leaving.
			this.isForbid = CheckState;
			SetForbidTalkAsyn setForbidTalkAsyn = new SetForbidTalkAsyn(cxt,
					"SetAllMembersGag", handler, CheckState);
			loading(cxt, "正在提交数据...");
			setForbidTalkAsyn.execute(groupID);
		}
	}


	@Override
	protected void onDestroy() {
		// Unregisters the single receiver registered in onCreate, then broadcasts the last known
		// gag state.
		unregisterReceiver(receive);
		Intent intent = new Intent();
		intent.setAction("isForbid");
		intent.putExtra("isForbid", isForbid);
		sendBroadcast(intent);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 5 is handled, and only when the deletion screen returns RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 5:
				List<SortModel> deleteList = (List<SortModel>) data
						.getSerializableExtra("DeleteList");
				if (deleteList != null && deleteList.size() > 0) {
					// Removes every filterData entry whose ID appears in DeleteList. The j-- steps
					// back after a removal so the element shifted into slot j is still checked.
					// Example: IDs [4,7,7] with 7 deleted leaves [4].
					for (int i = 0; i < deleteList.size(); i++) {
						for (int j = 0; j < filterData.size(); j++) {
							if (deleteList.get(i).getEmployeeid() == filterData
									.get(j).getEmployeeid()) {
								filterData.remove(j);
								j--;
							}
						}
					}

					memberChanged();
				}

				break;
			}
		}
	}

	/**
	 * Refreshes the count label and the grid, then rebuilds membersid so the next add or delete
	 * starts from the current members.
	 */
	private void memberChanged() {
		tv_agi.setText("全部成员 " + "(" + filterData.size() + "人)");
		adapter.notifyDataSetChanged();
		changeTransEmployeeIdArray(filterData);
	}

	/**
	 * The parameter hides the field of the same name. The array is rebuilt in list order, one ID
	 * per member.
	 */
	private void changeTransEmployeeIdArray(List<SortModel> filterData) {
		membersid = new int[filterData.size()];
		for (int i = 0; i < membersid.length; i++) {
			membersid[i] = filterData.get(i).getEmployeeid();
		}
	}
}
