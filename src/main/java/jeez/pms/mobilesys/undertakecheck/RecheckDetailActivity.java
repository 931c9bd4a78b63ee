/*
 * Shows one recheck issue and lets the user record a recheck result for it, either against a local
 * RecheckDB copy (offline) or through server async tasks (online). The load path fills the shared
 * recheckIssue and then reports to the handler by message code: 2 means loaded, 4 means a load or
 * submit error, 5 means no local record, and 3 means submitted. Only after message 2 does fillData
 * copy the issue into the views. The three radio buttons write the status 0, 1 or 2 straight into
 * recheckIssue. Saving runs validate, then writes to the database or sends XML. Recheck photos
 * travel to and from RecheckPictureActivity under request code 1 and are kept in accList.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.RecheckHistoryAdapter;
import jeez.pms.asynctask.GetCJCheckIssueDetailAsync;
import jeez.pms.asynctask.HandleCJCheckIssueAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.History;
import jeez.pms.bean.Historys;
import jeez.pms.bean.IssueData;
import jeez.pms.bean.RecheckIssue;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.RecheckDB;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.view.MyListView;
import jeez.pms.view.TextBox;

/**
 * 复验问题处理
 *
 */
public class RecheckDetailActivity extends BaseActivity{

	private EditText issue_num, check_item, build_house, issue_type,
			issue_desc, issue_level, check_emp, check_time;
	private ImageButton bt_back;
	private TextView title, recheck_order, tv_check_pic, tv_accessories;
	private RelativeLayout rl_check_pic, rl_addaccessories;
	private Button btn_save,bt_tlist;
	private RadioButton unselect, qualified, unqualified;
	private EditText recheck_desc;
	private MyListView lv_recheck_history;
	private RecheckIssue recheckIssue;
	private TextBox tb_build_house;
	/**
	 * Read from the "isOffLine" extra. It picks the local or the server path for both loading and
	 * saving, and initView passes it on to setSaveButtonState.
	 */
	private boolean isOffLine;
	/**
	 * Taken from the "IssueID" extra. It is 0 when the extra is absent.
	 */
	private int issueID;
	/**
	 * The recheck photos as last returned by the picture screen. In offline mode it is first set
	 * to the stored recheck list. In online mode it stays empty until the picture screen returns.
	 */
	private List<Accessory> accList = new ArrayList<>();
	private int UserID;
	private Context cxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recheck_detail);
		CommonHelper.initSystemBar(this);
		cxt = this;
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this); // 控制异常
		// The extras must be read before initView runs, because initView uses isOffLine to set up
		// the save button.
		Intent intent = this.getIntent();
		if (intent != null) {
			isOffLine = intent.getBooleanExtra("isOffLine", false);
			issueID = intent.getIntExtra("IssueID", 0);
		}
		// The loading bar stays up until the handler gets message 2, 4 or 5.
		loading(cxt, "正在加载数据...");
		initView();
		setListener();
		getData();
	}

	private void getData() {
		if (isOffLine) {
			getLocalIssueDetail();
		} else {
			getIssueDetail();
		}
	}

	private void getLocalIssueDetail() {
		RecheckDB recheckDB = new RecheckDB();
		// The lookup is keyed by the current user and the issue, both passed as strings.
		recheckIssue = recheckDB.queryRecheckIssue(String.valueOf(UserID),
				String.valueOf(issueID));
		// The database is closed straight after the query, whatever it found.
		DatabaseManager.getInstance().closeDatabase();
		if (recheckIssue != null) {
			// This seeds the picture screen with the recheck photos already saved for the issue.
			accList = recheckIssue.getRecheckAccList();
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(5);
		}

	}

	private void getIssueDetail() {
		GetCJCheckIssueDetailAsync detailAsync = new GetCJCheckIssueDetailAsync(
				cxt, issueID);
		// The success callback may still carry no usable issue, so it can also end in message 4.
		detailAsync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				// Only a non-null IssueData carrying a non-null RecheckIssue posts message 2.
				// Anything else posts message 4.
				if (eventData != null) {
					IssueData issueData = (IssueData) eventData;
					recheckIssue = issueData.getRecheckIssue();
					if (recheckIssue != null) {
						handler.sendEmptyMessage(2);
						return;
					}
				}
				Message msg = handler.obtainMessage();
				msg.obj = "获取查验问题详情失败";
				msg.what = 4;
				handler.sendMessage(msg);

			}
		});
		detailAsync.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				Message msg = handler.obtainMessage();
				if (eventData != null) {
					// When the task supplies its own error object it becomes the alert text.
					// Otherwise the fixed message is used.
					msg.obj = eventData;
				} else {
					msg.obj = "获取查验问题详情失败";
				}
				msg.what = 4;
				handler.sendMessage(msg);

			}
		});
		detailAsync.execute();

	}

	/**
	 * Dispatches load and submit outcomes by msg.what. Every outcome except code 1 hides the
	 * loading bar first.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					alert(msg.obj.toString(), true);
				}
				break;
			case 2:
				// 加载数据完成
				hideLoadingBar();
				fillData();
				break;
			case 3:
				// 提交成功
				hideLoadingBar();
				alert(msg.obj.toString());
				// Result code 2 is the same code the offline save returns. The caller therefore
				// gets one result for either save path.
				setResult(2);
				finish();
				break;
			case 4:
				// 加载或提交出错
				hideLoadingBar();
				alert(msg.obj.toString());
				break;
			case 5:
				hideLoadingBar();
				// Only the local path sends this code, when RecheckDB returns no row for the user
				// and issue.
				alert("该问题数据不存在,请重新下载");
			}
		}
	};

	private void initView() {
		title = $(TextView.class, R.id.titlestring);
		title.setText("复验问题处理");

		bt_back = $(ImageButton.class, R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);

		btn_save = $(Button.class, R.id.btn_save);
		bt_tlist = $(Button.class, R.id.bt_tlist);
		bt_tlist.setVisibility(View.GONE);
		// Sets up the save button according to whether the screen is in offline mode.
		setSaveButtonState(cxt, btn_save, isOffLine);

		issue_num = $(TextBox.class, R.id.tb_issue_num).getEditText();
		check_item = $(TextBox.class, R.id.tb_check_item).getEditText();
		// The TextBox itself is kept so that fillData can retitle it when the issue has an area
		// device instead of a building.
		tb_build_house = $(TextBox.class, R.id.tb_build_house);
		build_house = $(TextBox.class, R.id.tb_build_house).getEditText();
		issue_type = $(TextBox.class, R.id.tb_issue_type).getEditText();
		issue_desc = $(TextBox.class, R.id.tb_issue_desc).getEditText();
		issue_level = $(TextBox.class, R.id.tb_issue_level).getEditText();
		rl_check_pic = $(RelativeLayout.class, R.id.rl_check_pic);
		tv_check_pic = $(TextView.class, R.id.tv_check_pic);
		check_emp = $(TextBox.class, R.id.tb_check_emp).getEditText();
		check_time = $(TextBox.class, R.id.tb_check_time).getEditText();
		recheck_order = $(TextView.class, R.id.tv_recheck_order);
		unselect = $(RadioButton.class, R.id.tv_unselect);
		qualified = $(RadioButton.class, R.id.tv_qualified);
		unqualified = $(RadioButton.class, R.id.tv_unqualified);
		recheck_desc = $(TextBox.class, R.id.tb_recheck_desc).getEditText();
		rl_addaccessories = $(RelativeLayout.class, R.id.rl_addaccessories);
		tv_accessories = $(TextView.class, R.id.tv_accessories);
		lv_recheck_history = $(MyListView.class, R.id.lv_recheck_history);
	}

	private void setListener() {
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The status listeners write into recheckIssue, so they rely on it having been loaded.
		// fillData's setChecked also fires them, which writes back the value it just read.
		unselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					recheckIssue.setRecheckStatusID(0);
				}
			}
		});
		qualified.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					recheckIssue.setRecheckStatusID(1);
				}
			}
		});
		unqualified.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					recheckIssue.setRecheckStatusID(2);
				}
			}
		});
		rl_addaccessories.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, RecheckPictureActivity.class);
				// type 1 表示复验图片
				intent.putExtra("type", 1);
				intent.putExtra("accList", (Serializable) accList);
				// Request code 1 is the one onActivityResult matches to take the edited photo list
				// back.
				startActivityForResult(intent, 1);
			}
		});
		// The inspection photos are only viewed, so startActivity is used and no result is read.
		// An empty list is sent when the issue has none.
		rl_check_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// type 0 表示查验图片
				Intent intent = new Intent(cxt, RecheckPictureActivity.class);
				intent.putExtra("type", 0);
				List<Accessory> accessoryList = new ArrayList<>();
				if (recheckIssue.getAccessories() != null
						&& recheckIssue.getAccessories().getAccessoryList() != null
						&& recheckIssue.getAccessories().getAccessoryList()
								.size() > 0) {
					accessoryList = recheckIssue.getAccessories()
							.getAccessoryList();
				}
				intent.putExtra("accList", (Serializable) accessoryList);
				startActivity(intent);
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (validate()) {
					if (isOffLine) {
						saveToLocal();
					} else {
						saveToServer();
					}
				}
			}
		});
	}

	/**
	 * Status 0 (nothing chosen) is rejected. Status 2 (unqualified) also needs a non-empty
	 * description and at least one recheck photo. Status 1 passes with no further checks. For
	 * example, status 2 with text but an empty recheck list fails with the photo prompt.
	 */
	private boolean validate() {
		int recheckStatus = recheckIssue.getRecheckStatusID();
		if (recheckStatus == 0) {
			alert("请选择复验结果");
			return false;
		}
		
		if (recheckStatus == 2) {
			if (TextUtils.isEmpty(recheck_desc.getText().toString())) {
				alert("请填写问题描述");
				return false;
			}
			List<Accessory> accList = recheckIssue.getRecheckAccList();
			if (accList == null || accList.size() == 0) {
				alert("请添加复验图片");
				return false;
			}
		}
		return true;
	}

	protected void saveToLocal() {
		// An empty text box leaves any earlier recheck description on the issue unchanged.
		String recheckDesc = recheck_desc.getText().toString();
		if (!TextUtils.isEmpty(recheckDesc)) {
			recheckIssue.setRecheckDesc(recheckDesc);
		}
		RecheckDB rckDB = new RecheckDB();
		// Writes the edited issue, including its status and recheck photo list, back under the
		// current user.
		rckDB.updateRecheckIssue(String.valueOf(UserID), recheckIssue);

		DatabaseManager.getInstance().closeDatabase();
		setResult(2);
		finish();
	}

	protected void saveToServer() {
		loading(cxt, "请稍候...");
		String recheckDesc = recheck_desc.getText().toString();
		if (!TextUtils.isEmpty(recheckDesc)) {
			recheckIssue.setRecheckDesc(recheckDesc);
		}
		// The whole issue is serialized to XML by UndertakeCheckUtil and sent in one request.
		String xml = UndertakeCheckUtil.createRecheckIssueXml(recheckIssue);
		HandleCJCheckIssueAsync handleAsync = new HandleCJCheckIssueAsync(cxt,
				xml);
		handleAsync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				Message msg = handler.obtainMessage();
				// The success text comes from the task. Message 3 shows it, sets result 2 and
				// closes the screen.
				if (eventData != null) {
					msg.obj = eventData;
				}
				msg.what = 3;
				handler.sendMessage(msg);
			}
		});
		handleAsync.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				Message msg = handler.obtainMessage();
				if (eventData != null) {
					msg.obj = eventData;
				} else {
					msg.obj = "提交失败";
				}
				msg.what = 4;
				handler.sendMessage(msg);
			}
		});
		handleAsync.execute();
	}

	protected void fillData() {
		issue_num.setText(recheckIssue.getNumber());
		check_item.setText(recheckIssue.getCJItem());

		// The location line falls through from most to least specific. For example, building "3"
		// with house "201" gives "3 - 201". The area device is used only when both building and
		// house are null, and then the field title changes to match.
		if (recheckIssue.getBui() != null && recheckIssue.getHouse() != null) {
			build_house.setText(recheckIssue.getBui() + " - "
					+ recheckIssue.getHouse());
		} else if (recheckIssue.getBui() != null) {
			build_house.setText(recheckIssue.getBui());
		} else if (recheckIssue.getHouse() != null) {
			build_house.setText(recheckIssue.getHouse());
		} else if (recheckIssue.getADevice() != null) {
			tb_build_house.setmTitle("区域设备");
			build_house.setText(recheckIssue.getADevice());
		}

		issue_type.setText(recheckIssue.getTypeName());
		issue_desc.setText(recheckIssue.getDesc());
		issue_level.setText(recheckIssue.getSeverity());
		if (recheckIssue.getAccessories() != null
				&& recheckIssue.getAccessories().getAccessoryList() != null
				&& recheckIssue.getAccessories().getAccessoryList().size() > 0) {
			tv_check_pic.setText("有图片");
		} else {
			tv_check_pic.setText("无图片");
		}
		check_emp.setText(recheckIssue.getCheckEmp());
		check_time.setText(recheckIssue.getCheckTime());

		// Any status other than 0, 1 or 2 leaves every radio button as the layout set it.
		if (recheckIssue.getRecheckStatusID() == 0) {
			// 未选择
			unselect.setChecked(true);
		} else if (recheckIssue.getRecheckStatusID() == 1) {
			// 合格
			qualified.setChecked(true);
		} else if (recheckIssue.getRecheckStatusID() == 2) {
			// 不合格
			unqualified.setChecked(true);
		}

		if (recheckIssue.getRecheckDesc() != null) {
			recheck_desc.setText(recheckIssue.getRecheckDesc());
		}
		if (recheckIssue.getRecheckAccList() != null
				&& recheckIssue.getRecheckAccList().size() > 0) {
			tv_accessories.setText("有图片");
		} else {
			tv_accessories.setText("无图片");
		}
		
		Historys historys = recheckIssue.getHistorys();
		if (historys != null) {
			List<History> historyList = historys.getList();
			// With n earlier history entries this is round n+1. For example, 2 entries give
			// "第3次复验结果". The list is copied in reverse so the last entry shows first.
			if (historyList != null && historyList.size() > 0) {
				History history = historyList.get(historyList.size() - 1);
				recheck_order.setText("第" + (historyList.size() + 1) + "次复验结果");
				List<History> list = new ArrayList<>();
				for (int i = historyList.size() - 1; i >= 0; i--) {
					list.add(historyList.get(i));
				}
				RecheckHistoryAdapter adapter = new RecheckHistoryAdapter(
						cxt, list);
				lv_recheck_history.setAdapter(adapter);
			} else {
				recheck_order.setText("第1次复验结果");
			}
		} else {
			recheck_order.setText("第1次复验结果");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled, and the result code is not checked. Null data keeps the
		// current list.
		if (requestCode == 1) {
			if (data != null) {
				accList = (List<Accessory>) data
						.getSerializableExtra("accList");
				// Both accList and the issue are updated, so validate and save see the new photos
				// and the next picture-screen launch starts from them.
				recheckIssue.setRecheckAccList(accList);
				if (accList != null && accList.size() > 0) {
					tv_accessories.setText("有图片");
				} else {
					tv_accessories.setText("无图片");
				}
			}
		}
	}

}
