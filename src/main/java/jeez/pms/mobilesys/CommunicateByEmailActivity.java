/*
 * Sends a workflow communication text to chosen recipients and closes on success. Recipients
 * arrive as the serializable "opinionList" extra and are shown through ApproveOpinionAdapter,
 * whose statusArray holds a checked flag per row. Tapping a row flips its flag and syncs the
 * select-all box; clicking the box copies its state to every flag. Send runs canSubmit, then
 * builds a CommunicateUpBean in getEmailAddress for SendCommunicateAsycTask. The task's listeners
 * post to the handler, which on success returns result 1 with "Activity"="finish" and finishes, or
 * on failure shows the message.
 */
package jeez.pms.mobilesys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.ApproveOpinionAdapter;
import jeez.pms.asynctask.SendCommunicateAsycTask;
import jeez.pms.bean.CommunicateUpBean;
import jeez.pms.bean.CommunicateUpItemBean;
import jeez.pms.bean.Opinion;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.view.MyListView;

/**
 * @描述：工作流沟通（邮件沟通）
 */
public class CommunicateByEmailActivity extends BaseActivity implements View.OnClickListener {

	private final static String tag = "CommunicateByEmailActivity";
	private CommunicateByEmailActivity cxt;

	private ImageButton ibBack;
	private Button btnList;
	private TextView tvTitle;

	/**
	 * The same bean is reused; getEmailAddress overwrites its content, message ID and items on
	 * every send.
	 */
	private CommunicateUpBean communicateUp = new CommunicateUpBean();

	/**
	 * 收件人列表
	 */
	private MyListView mListView;
	/**
	 * 全选
	 */
	private CheckBox mCheckBox;

	/**
	 * 收件人适配器
	 */
	private ApproveOpinionAdapter opinionAdapter;
	/**
	 * 收件人
	 */
	private List<Opinion> opinionList = new ArrayList<Opinion>();
	/**
	 * 沟通内容
	 */
	private EditText etContent;
	private Button btnSendEmail;
	/**
	 * Taken from the "MsgID" extra with default 0 and sent as the bean's message ID.
	 */
	private int DanJuMsgID = 0;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 发送成功
			case 1:
				if(msg.obj!=null){
					alert(msg.obj.toString());
				}
				Intent intent = new Intent();
				intent.putExtra("Activity","finish");
				setResult(1,intent);
				finish();
				break;
			// 发送失败
			case 2:
				if (msg.obj != null) {
					alert(msg.obj.toString());
				}
				break;
			}
			// Runs after either outcome, so the "正在发送..." bar is hidden whether or not the send
			// worked.
			hideLoadingBar();
		}
	};

	/**
	 * Both listeners only forward params to the handler, so the alerts and finish run on the
	 * thread the handler was created on.
	 */
	private MyEventListener okListener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object params) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = params;
			handler.sendMessage(msg);
		}
	};

	private MyEventListener failedListener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object params) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = params;
			handler.sendMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jz_communicate_by_email);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CommonHelper.initSystemBar(cxt);
		// If the extra is missing this is null; initData then sets no adapter, and the select-all
		// and send paths check for null first.
		opinionList = (List<Opinion>) getIntent().getSerializableExtra("opinionList");
		DanJuMsgID = getIntent().getIntExtra("MsgID", 0);
		initView();
		initData();
	}

	/**
	 * 初始化收件人
	 */
	private void initData() {
		if(opinionList!=null ){
			opinionAdapter = new ApproveOpinionAdapter(opinionList, cxt);
			mListView.setAdapter(opinionAdapter);
		}
	}

	/**
	 * 根据内容自适应高度
	 * 
	 * @param listView
	 */
	private void setListViewHeight(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
		return;
	}

	int totalHeight = 0;
	// The height is the sum of every row's measured height plus one divider between each pair of
	// rows. For example, 3 rows of 50px with 1px dividers give 150 + 2 = 152.
	for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
		View listItem = listAdapter.getView(i, null, listView);
		// 计算子项view 的宽高
		listItem.measure(0, 0);
		totalHeight += listItem.getMeasuredHeight();
	}
	ViewGroup.LayoutParams params = listView.getLayoutParams();
	params.height = totalHeight
			+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	listView.setLayoutParams(params);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		ibBack = (ImageButton) findViewById(R.id.bt_back);
		ibBack.setImageResource(R.drawable.imageback);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.titlestring);
		tvTitle.setText("工作流沟通");
		btnList = (Button) findViewById(R.id.bt_tlist);
		btnList.setVisibility(View.GONE);
		mListView = (MyListView) findViewById(R.id.mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Flips the flag for the tapped row, then redraws the list and updates the
				// select-all box to match.
				opinionAdapter.statusArray.put(position,
						!(opinionAdapter.statusArray.get(position)));
				opinionAdapter.notifyDataSetChanged();
				isAllChecked();
			}
		});

		mCheckBox = (CheckBox) findViewById(R.id.mCheckBox);
		mCheckBox.setOnClickListener(this);
		
		etContent = (EditText) findViewById(R.id.etContent);
		btnSendEmail = (Button) findViewById(R.id.btnSendEmail);
		btnSendEmail.setOnClickListener(this);

	}

	/**
	 * 判断是否全部选择了收件人
	 */
	private void isAllChecked() {
		// If no false entry exists, every recipient is selected and the box is checked; otherwise
		// it is cleared.
		if(opinionAdapter.statusArray.indexOfValue(false)<0){
			mCheckBox.setChecked(true);
		}else{
			mCheckBox.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_back) {
			finish();
		} else if (id == R.id.btnSendEmail) {
			if(canSubmit()){
				submitInfo();
			}
		} else if (id == R.id.mCheckBox) {
			if(opinionList==null || opinionList.size()==0){
				alert("没有可选择的收件人");
				return;
			}
			// Sets keys 0 through size-1 to the box's state, so clicking the box selects or clears
			// all rows.
			for(int i=0 ;i<opinionAdapter.statusArray.size();i++){
				opinionAdapter.statusArray.put(i, mCheckBox.isChecked());
			}
			opinionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 判断是否满足提交的条件
	 * @return
	 */
	private boolean canSubmit() {
		if(opinionList==null || opinionList.size()==0){
			alert("没有可选择的收件人");
			return false;
		}
		// At least one flag must be true before sending.
		if( opinionAdapter.statusArray.indexOfValue(true)<0){
			alert("请选择沟通对象");
			return false;
		}
		// Only empty text is refused; text of spaces alone still passes TextUtils.isEmpty.
		if(TextUtils.isEmpty(etContent.getText().toString())){
			alert("请输入沟通内容");
			return false;
		}
		return true;
	}

	/**
	 * 提交邮件内容
	 */
	private void submitInfo() {
		loading(cxt, "正在发送...");
		SendCommunicateAsycTask sendCommunicateAsycTask = new SendCommunicateAsycTask(
				cxt, getEmailAddress());
		sendCommunicateAsycTask.OkListenerSource.addListener(okListener);
		sendCommunicateAsycTask.FailedListenerSource.addListener(failedListener);
		sendCommunicateAsycTask.execute();
	}

	/**
	 * 封装邮件实体类
	 * @return
	 */
	private CommunicateUpBean getEmailAddress() {
		new EmployeeDb();
		// 已选收件人的员工ID
		List<Integer> selectedList = new ArrayList<Integer>();
		List<CommunicateUpItemBean> itemList = new ArrayList<CommunicateUpItemBean>();
		for (int i = 0; i < opinionList.size(); i++) {
			if (opinionAdapter.statusArray.get(i)) {
				 // Recipients are made unique by employee ID: only the first checked row for an
				 // employee gives an item. For example, checked rows 0 and 2 that share employee 7
				 // give one item, taken from row 0.
				 if(!selectedList.contains(opinionList.get(i).getEmployeeID())){
				 selectedList.add(opinionList.get(i).getEmployeeID()); 

				CommunicateUpItemBean item = new CommunicateUpItemBean();
				item.setMsgId(opinionList.get(i).getMsgId());
				item.setMyApplicationId(opinionList.get(i).getMyApplicatianID());
				item.setQualifiedId(opinionList.get(i).getQualifiedID());
				item.setUserId(opinionList.get(i).getUserID());
				itemList.add(item);
			}
			}
		}
		DatabaseManager.getInstance().closeDatabase();
		// The content is read from the edit box at send time, together with the message ID from
		// the launching Intent.
		communicateUp.setContent(etContent.getText().toString());
		communicateUp.setMsgId(DanJuMsgID);
		communicateUp.setItems(itemList);

		return communicateUp;

	}

}
