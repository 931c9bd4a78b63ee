/*
 * Loads a workflow form definition from a SOAP service, renders its fields as input views, and
 * submits the filled form back as XML to start a flow. The download task hands the reply to
 * parseXml, which fills the shared main-table list, the sub-table list and the attachment ids; the
 * view builders then attach listeners that write user input back into those same list entries by
 * index. Saving runs saveToServer, then selectedUserAsync, then an optional worker picker, then
 * approve and AsyhncSaveApprove. After that, IsAfterSelectedUser either finishes or runs the
 * picker again through dealSelectedUser. mUserList and htReturn carry state between these
 * asynchronous steps, and replacexml/replacexml1 encode and decode special characters around the
 * XML.
 */
package jeez.pms.mobilesys.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jeez.pms.asynctask.GetTypeByEntityAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.CommonItem;
import jeez.pms.bean.CommonItems;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.FlowInfoBean;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.FlowInfoDetails;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.DropdownListView;
import jeez.pms.view.FlowInfoBox;
import jeez.pms.view.FlowInfoCheckBox;
import jeez.pms.view.FlowInfoDetailsView;
import jeez.pms.view.FlowInfoDetailsView1;
import jeez.pms.view.FlowInfoSelectBox;
import jeez.pms.view.OpinionsView;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 新的发起流程界面
 */
@SuppressLint("NewApi") public class NewFlowInfoActivity extends BaseActivity {
	/**
	 * Log tag used by the selected-user callbacks.
	 */
	private static final String tag = "FlowInfoActivity";
	/**
	 * Request code for the worker picker opened before saving; its result stores mUserList and
	 * then calls approve.
	 */
	private static final int SELECTEMPLOYEE = 3;
	/**
	 * Request code for the worker picker opened after a successful save; its result leads to
	 * dealSelectedUser(0).
	 */
	private static final int AFTERSELECTEMPLOYEE = 6;
	private static final int Select_PHOTO = 10;
	/**
	 * Result code passed to setResult, together with the extra success=true, whenever the activity
	 * closes after a completed submission.
	 */
	public static final int RESULT_CODE = 2;

	/**
	 * Expanded state of the ll_detailtext section, flipped by the ly_detailZ click handler.
	 */
	private boolean isdetailZ = false;
	
	private ImageButton bt_back;
	private Button bt_list;
    
    /**
     * Sub-tables in parse order; each FlowInfoBean holds FlowInfoDetails rows whose editable
     * columns are written under SubEntitys when saving.
     */
    private List<FlowInfoBean> flowInfoList; //子表集合
    
    Map<String, String> hashMap = new HashMap<String, String>(500);
    private RelativeLayout rl_content;
    /**
     * Main-table fields; the view listeners update entries by their index here, and
     * CreateFlowInfoXml reads them back, so indexes must match the order parseXml added them.
     */
    private List<FlowInfoContentValue> list; //主表字段集合
    private List<ContentValue> detaillist;
    private String fileName,fileType;
    private int accessoryId = 0;
    private Context cxt;
    /**
     * EntityID and WfWorkflowID come from the launching Intent and default to 0; ApiVersion comes
     * from the Config preferences and gates the select-box field types.
     */
    private int EntityID,WfWorkflowID,ApiVersion;
    /**
     * Photo path stored by handler message 8000 and handed to ImageTuyaActivity when request 30
     * returns.
     */
    private String theLarge;
    private SharedPreferences sp;
    private TextView textView,tv_hint;
    private TextView tv_detailZ;
	private ImageView iv_detailZ;
	private LinearLayout ll_opinion;
	private OpinionsView ov;
	private Button btnPhoto;
	private View btn_Save,bt_Photo,ll_bt;
	private LinearLayout ly_detailZ,ly_detail,ly_detail0;

    private TextView title;
    /**
     * Text after the first '-' of the dropdown field's value, used to preselect the spinner once
     * its items arrive.
     */
    private String retifyStatus;
    
    /**
     * Raw AccessoryID attribute values gathered by parseXml, each a comma-separated id,name,type
     * with an optional size.
     */
    private List<String> accessoryIdList = null;
    private List<String> ltext = new ArrayList<String>();  
    private List<String> lname = new ArrayList<String>(); 
	private List<String> detailname = new ArrayList<String>();
	private LinearLayout ll_text, ll_detailtext, ll_idea;
	
	private RelativeLayout title_layout2;

	private boolean mIsAgree; // 是否同意
	/**
	 * Return value taken from the save response and passed on to the after-save user list and user
	 * submission calls.
	 */
	private String htReturn = ""; // 服务器传回的参数
	/**
	 * Chosen user ids joined by commas; stays empty until a picker returns ids, and is sent with
	 * both the save and the after-save requests.
	 */
	private String mUserList=""; // 人员列表
	
	private AccessoryView av_checkwork;
	/**
	 * Attachments shown by av_checkwork and written into PicFiles on save.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();

	/**
	 * Runs on the main thread so background callbacks can touch views. Message 2 opens the picker
	 * with msg.obj as the preselect key, 3 saves, 4 shows msg.obj as an error, and 8000 stores a
	 * photo path.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: // 选择人员
				hideLoadingBar();
				String strrnt = "";
				// A null obj still opens the picker, only without the key extra.
				if(msg.obj != null){
					strrnt = msg.obj.toString();
				}
				Intent slinte = new Intent(cxt, WorkerSelectActivity.class);
				slinte.putExtra("param", "more");
				if(!TextUtils.isEmpty(strrnt)){
					slinte.putExtra("key", strrnt);
				}
				slinte.putExtra("title", "选择职员");
				startActivityForResult(slinte, SELECTEMPLOYEE);
				break;
			// Sent when the service reports that no user choice is needed, so the form is saved
			// straight away.
			case 3:
				approve(); // 审批
				break;				
			case 4:
				hideLoadingBar();
				if (msg.obj != null) {
					String errmsg = msg.obj.toString();
					alert(errmsg);
				}
				break;
			case 8000:
				theLarge = (String) msg.obj;
				break;
			}
		}
	};

	/**
	 * initView must run before getExtraData, because getExtraData calls
	 * av_checkwork.setAddBtnVisible and av_checkwork is only assigned in initView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flow_info1);
		CommonHelper.initSystemBar(this);
		cxt = this;
		sp = getSharedPreferences("Config", MODE_PRIVATE);
		// ApiVersion is 0 when never stored, which disables both select-box branches because they
		// need 40500 and 40900.
		ApiVersion = sp.getInt("ApiVersion", 0);
		initView();

		// The lists are recreated here so parseXml and the view builders always start from empty
		// collections.
		flowInfoList = new ArrayList<FlowInfoBean>();
		ltext = new ArrayList<String>();   
		lname = new ArrayList<String>();
		list = new ArrayList<FlowInfoContentValue>();
		detaillist = new ArrayList<ContentValue>();
		
		getExtraData();

		// This bar is hidden again in AsyncFlowInfo.onPostExecute.
		loading(cxt, "正在拉取数据...");
		// 执行异步方法，代码在后面
		getServerData();
	}

	/**
	 * Binds the layout views and click handlers. av_checkwork is bound here to the still-empty
	 * accessories list, which parsing fills and rebinds later.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		ly_detail0 = $(LinearLayout.class, R.id.ly_detail0);
		ly_detail = $(LinearLayout.class, R.id.ly_detail);
		ly_detailZ = $(LinearLayout.class, R.id.ly_detailZ);
		ly_detailZ.setOnClickListener(clickListener);
		iv_detailZ = $(ImageView.class, R.id.iv_detailZ);
		tv_detailZ = $(TextView.class, R.id.tv_detailZ);
		
		//加载附件view
		av_checkwork = (AccessoryView) findViewById(R.id.lv_download);
		// Gives the accessory view this activity and the handler, so its dialogs can post messages
		// back to handleMessage.
		av_checkwork.bindActivityAndHandler(NewFlowInfoActivity.this, handler);
		// Any exception from binding is only logged, and setup continues.
		try {
			av_checkwork.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		rl_content = $(RelativeLayout.class, R.id.rl_content);
		bt_Photo = findViewById(R.id.bt_Photo);
		bt_Photo.setOnClickListener(new View.OnClickListener() // 为button绑定监听器

				{
					@Override public void onClick(View v) {
						av_checkwork.showdialogAddAcc(handler);
					}
				});
		btn_Save = findViewById(R.id.btn_Save);
		// Saving goes through saveToServer, which ignores repeated taps for two seconds.
		btn_Save.setOnClickListener(new View.OnClickListener() // 为button绑定监听器
				{
					@Override
					public void onClick(View v) {
						saveToServer();
					}
				});

		// 调整第二标题栏布局
		ll_bt = findViewById(R.id.ll_bt);
		ll_bt.setVisibility(View.VISIBLE);
		title_layout2 = (RelativeLayout) findViewById(R.id.title_layout2);
		// The second title bar is hidden, and ll_bt with the save and photo buttons is shown in
		// its place.
		title_layout2.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.titlestring);		
		//退出页面
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() // 为button绑定监听器
				{
					@Override
					public void onClick(View v) {
						finish();
					}
				});		
		
		textView = (TextView) findViewById(R.id.textview);
		//加载流程信息
		ll_text = (LinearLayout) findViewById(R.id.ll_text);		
		ll_detailtext = (LinearLayout) findViewById(R.id.ll_detailtext);
		ll_opinion = (LinearLayout) findViewById(R.id.ll_opinion);
		ll_opinion.setVisibility(View.GONE);
		btnPhoto = (Button) findViewById(R.id.btnPhoto);
		// The button is kept invisible; its listener opens the accessory view's extra dialog.
		btnPhoto.setVisibility(View.INVISIBLE);
		btnPhoto.setOnClickListener(new View.OnClickListener() // 为button绑定监听器
				{
					@Override
					public void onClick(View v) {
						av_checkwork.showTabMoreDialog(handler);						
					}
				});

		bt_list = (Button) findViewById(R.id.bt_tlist);
		bt_list.setVisibility(View.GONE);
		
		// Default heading; parseXml replaces it with the name of the element whose first attribute
		// is -1.
		title.setText("发起流程");

	}

	/**
	 * Xml拼接
	 * @param accessoryList
	 * @return
	 */
    public String CreateFlowInfoXml(List<Accessory> accessoryList){
		// Builds the Data document sent as Value. It holds an Entity with EntityID and the
		// editable main-table columns, an optional SubEntitys with one Entity per detail row, and
		// then PicFiles. Only fields whose CanEdit is exactly "1" are written, so read-only fields
		// never reach the server.
		StringBuilder strXml = new StringBuilder(256);
		strXml.append("<?xml version='1.0' encoding='utf-8'?>");
		strXml.append("<Data>");
		strXml.append("<Entity>");
		// EntityID is passed through String.valueOf so MessageFormat does not insert digit
		// grouping; 12345 stays 12345 rather than becoming 12,345.
		strXml.append(MessageFormat.format("<EntityID>{0}</EntityID>", String.valueOf(EntityID)));
		strXml.append("<Cols>");
		for(int i = 0;i<list.size();i++){
			FlowInfoContentValue temp = list.get(i);
			if(temp.getCanEdit().equals("1")){
				// Type 105 is the check box field. Its value is written as true only when InfoText
				// is exactly 是, so an empty value or 否 gives false.
				if(temp.getDataType().equals("105")){
					strXml.append("<Col>");
					strXml.append(MessageFormat.format("<ColID>{0}</ColID>", temp.getColID()));
					if(!TextUtils.isEmpty(temp.getInfoText()) && temp.getInfoText().equals("是")){
						strXml.append(MessageFormat.format("<ColValue>{0}</ColValue>", true));
					} else {
						strXml.append(MessageFormat.format("<ColValue>{0}</ColValue>", false));
					}
					strXml.append("</Col>");
				} else if(temp.getDataType().startsWith("-") || temp.getDataType().startsWith("+")){
					CommonItem comm = temp.getCommonItem();
					if(comm != null){
						strXml.append("<Col>");
						strXml.append(MessageFormat.format("<ColID>{0}</ColID>", temp.getColID()));
						strXml.append(MessageFormat.format("<ColValue>{0}</ColValue>", String.valueOf(comm.getID())));
						strXml.append("</Col>");
					} else {
						strXml.append("<Col>");
						strXml.append(MessageFormat.format("<ColID>{0}</ColID>", temp.getColID()));
						// Text is decoded with replacexml1 and wrapped in CDATA so characters such
						// as & or < stay literal. For example, ColID 12 with text a&b gives
						// <Col><ColID>12</ColID><ColValue><![CDATA[a&b]]></ColValue></Col>.
						strXml.append(MessageFormat.format("<ColValue><![CDATA[{0}]]></ColValue>", replacexml1(list.get(i).getInfoText())));
						strXml.append("</Col>");
					}
				} else{
					strXml.append("<Col>");
					strXml.append(MessageFormat.format("<ColID>{0}</ColID>", temp.getColID()));
					strXml.append(MessageFormat.format("<ColValue><![CDATA[{0}]]></ColValue>", replacexml1(list.get(i).getInfoText())));
					strXml.append("</Col>");
				}
			}
		}
		strXml.append("</Cols>");
		strXml.append("</Entity>");
		
		// SubEntitys is written only when at least one sub-table was parsed; a sub-table with no
		// rows adds nothing inside it.
		if(flowInfoList != null && flowInfoList.size() > 0){
			strXml.append("<SubEntitys>");
			for(int i = 0;i<flowInfoList.size();i++){
				List<FlowInfoDetails> detailList = flowInfoList.get(i).getDetailsList();
				if(detailList != null && detailList.size() > 0){
					for(int k = 0;k<detailList.size();k++){
						strXml.append("<Entity>");
						FlowInfoDetails detail = detailList.get(k);
						String entityId = detail.getEntityID();
						String ID = detail.getID();
						List<FlowInfoContentValue> tailDetailList = detail.getDetailList();
						// Each row carries the ID and EntityID read from its subdetail element;
						// both are empty strings when that element did not have exactly three
						// attributes.
						strXml.append(MessageFormat.format("<ID>{0}</ID>", ID));
						strXml.append(MessageFormat.format("<EntityID>{0}</EntityID>", entityId));
						strXml.append("<Cols>");							
						for(int j = 0;j<tailDetailList.size();j++){
							FlowInfoContentValue temp = tailDetailList.get(j);
							if(temp.getCanEdit().equals("1")){
								if(temp.getDataType().equals("105")){
									strXml.append("<Col>");
									strXml.append(MessageFormat.format("<ColID>{0}</ColID>", temp.getColID()));
									if(!TextUtils.isEmpty(temp.getInfoText()) && temp.getInfoText().equals("是")){
										strXml.append(MessageFormat.format("<ColValue>{0}</ColValue>", true));
									} else {
										strXml.append(MessageFormat.format("<ColValue>{0}</ColValue>", false));
									}
									strXml.append("</Col>");
								} else if(temp.getDataType().startsWith("-") || temp.getDataType().startsWith("+")){
									CommonItem comm = temp.getCommonItem();
									if(comm != null){
										strXml.append("<Col>");
										strXml.append(MessageFormat.format("<ColID>{0}</ColID>", temp.getColID()));
										strXml.append(MessageFormat.format("<ColValue>{0}</ColValue>", String.valueOf(comm.getID())));
										strXml.append("</Col>");
									} else {
										strXml.append("<Col>");
										strXml.append(MessageFormat.format("<ColID>{0}</ColID>", temp.getColID()));
										strXml.append(MessageFormat.format("<ColValue><![CDATA[{0}]]></ColValue>", replacexml1(temp.getInfoText())));
										strXml.append("</Col>");
									}
								} else{
									strXml.append("<Col>");
									strXml.append(MessageFormat.format("<ColID>{0}</ColID>", temp.getColID()));
									// This reads the same entry as temp, reached through the row's
									// own list.
									strXml.append(MessageFormat.format("<ColValue><![CDATA[{0}]]></ColValue>", replacexml1(detailList.get(k).getDetailList().get(j).getInfoText())));
									strXml.append("</Col>");
								}	
							}
						}
						strXml.append("</Cols>");
						strXml.append("</Entity>");
					}
				}
			}
			strXml.append("</SubEntitys>");
		}
		// PicFiles is always present and stays empty when there are no attachments;
		// appendAccessoryData writes one entry per attachment.
		strXml.append("<PicFiles>");
		if(accessoryList != null && !accessoryList.isEmpty()){
			CommonHelper.appendAccessoryData(strXml, accessoryList);
		}
		strXml.append("</PicFiles>");
		strXml.append("</Data>");
		return strXml.toString();
	}
    
    /**
     * 判断是否有"下一步操作人"
     */
    private void selectedUserAsync(){
    	// Asks the service whether a next handler must be chosen before saving. A reply with
    	// IsSelected true opens the picker through message 2, using UserList as the key; false
    	// posts message 3 to save directly. A null, empty or unparsable reply does nothing
    	// further.
    	WorkFlowSelectedUserAsync changDrop = new WorkFlowSelectedUserAsync(cxt, 0, EntityID);
		changDrop.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object event) {
				if (event == null) {
					return;
				}
				String strrnt = event.toString();
				Log.i(tag, strrnt);
				if (!TextUtils.isEmpty(strrnt)) {
					JSONObject obj;
					try {
						obj = new JSONObject(strrnt);
						if (obj.getBoolean("IsSelected")) {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = obj.getString("UserList");
							handler.sendMessage(msg);
						}else{									
							handler.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Failure text is shown through handler message 4, which also hides the loading bar.
		changDrop.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object event) {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = event;
				handler.sendMessage(msg);
			}
		});
		changDrop.execute();
	}

	/**
	 * 延时恢复按钮可点击状态，防止重复提交
	 */
	class MyTask extends TimerTask{
	    @Override
	    public void run() {
	    	CanPress = true;
	    }
	}
	/**
	 * Gate for saveToServer. It is false for two seconds after each accepted tap, whether or not
	 * the request has finished by then.
	 */
	boolean CanPress = true;
	Timer timer = new Timer();
	/**
	 * Ignores taps while CanPress is false; otherwise it locks for 2000 ms and starts the user
	 * check. For example, taps at 0 s and 1.5 s start one check, and a further tap at 2.1 s starts
	 * another.
	 */
	private void saveToServer(){
		if(CanPress){
            CanPress = false;
            timer.schedule(new MyTask(), 2000);
			selectedUserAsync();
		}		
	}
	/**
	 * 同意方法
	 */
	private void approve() {
		// Shows the loading bar, which AsyhncSaveApprove.onPostExecute hides, then saves the form
		// in the background.
		loading(cxt, "正在处理...");
		AsyhncSaveApprove task = new AsyhncSaveApprove();
		task.execute();			
	}

    /**
     * 是否有"选择下一步操作人"
     * 
     * @param event
     */
    private void IsAfterSelectedUser(Object event) {
    	// The text passed in must parse as JSON with IsSelected and Return; otherwise the
    	// exception is logged and nothing else happens, leaving the activity open.
    	if(event == null){
    		return;
    	}
		try {
			JSONObject obj = new JSONObject(event.toString());
			boolean IsSelected = obj.getBoolean("IsSelected");
			// Return is kept in htReturn for the after-save calls, even when no choice is needed.
			htReturn = obj.getString("Return");
			if (IsSelected) {		
				// 下一步操作人集合不为空
				AfterSelectedUser();
			} else {
				// 下一步操作人集合为空
	    		hideLoadingBar();
	            alert("提交成功");
	            // The launching Intent is reused as the result data, with success=true added.
	            Intent intted = getIntent();
	            intted.putExtra("success", true);
	            setResult(RESULT_CODE,intted);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	/**
	 * 保存成功，弹出"选择下一步操作人"列表
	 */
	private void AfterSelectedUser() {
		getSelectedUserList();
	}

	/**
	 * 获取下一步操作人列表
	 */
	private void getSelectedUserList() {
		// Fetches the candidates for the next step using htReturn. On success it opens the picker
		// with the list as key, turning ; separators into commas so 3;7 becomes 3,7. It marks
		// aftersubmit only when a list came back; an empty reply still opens the picker, with no
		// key.
		GetWorkFlowAfterSelectedUserListAsync async = new GetWorkFlowAfterSelectedUserListAsync(cxt, htReturn);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object event) {
				String strrnt = "";
				if (event != null) {
					strrnt = event.toString().replace(';', ',');
				}
				Log.i(tag, "str = " + strrnt);
				hideLoadingBar();
				Intent intent = new Intent(cxt,WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(strrnt)) {
					intent.putExtra("key", strrnt);
					intent.putExtra("aftersubmit", true);
				}
				intent.putExtra("title", "选择用户");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);				
			}
		});

		async.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object event) {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = event;
				handler.sendMessage(msg);
			}
		});
		async.execute();
	}
	
	
	/**
	 * 异步提交流程数据
	 */
	private class AsyhncSaveApprove extends AsyncTask<Void, Void, SoapObject> {
		/**
		 * Error text from a failed invoke, reported through sendErrorMsg when no response arrived.
		 */
		String msg = null;
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected SoapObject doInBackground(Void... params) {
			// The XML is built at this moment from list, flowInfoList and accessories, so it
			// includes every edit made before the save began.
			String strXml = CreateFlowInfoXml(accessories);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();			
			// Request fields are the stored database number and user id, the entity, the built
			// XML, the workflow id, and the chosen users (empty when no picker was used).
			hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			hashMap.put("EntityID", EntityID);
			hashMap.put("Value", strXml);
			hashMap.put("WfWorkFlowID", WfWorkflowID);
			hashMap.put("UserList", mUserList);
			Log.i("flowdebug", "请求参数: " + hashMap.toString());
			
			SoapObject rnt = null;
			try {				
				rnt = ServiceHelper.Invoke("SaveGenneralFormCreate", hashMap, cxt);
			} catch (Exception e) {
				msg = e.getMessage();
			}
			// A null result, either from an exception or from the service itself, is reported
			// here; onPostExecute then only hides the bar.
			if (rnt == null) {
				sendErrorMsg(msg);
			}
			return rnt;
		}

		@Override
		protected void onPostExecute(SoapObject rnt) {
			hideLoadingBar();

			if (rnt != null) {
				// Property 0 holds the response XML. A success result hands its text to
				// IsAfterSelectedUser, and any other result alerts the server message.
				String str = rnt.getProperty(0).toString();
				Log.i("xml", str);
				if (!TextUtils.isEmpty(str)) {
					try {
						ResponseResult result = XmlHelper.deResponseResultSerialize(str);
						if (result != null && result.isSuccess()) {
							String results = result.toString();
							IsAfterSelectedUser(results);
						} else {
							alert(result.getErrorMessage());
						}
					} catch (Exception e) {
						alert(e.getMessage());
					}
				}
			}

		}

	}
	
	/**
	 * 获取服务器数据
	 */
	private void getServerData(){
		// Starts the form download; its results arrive in AsyncFlowInfo.onPostExecute on the main
		// thread.
		AsyncFlowInfo async = new AsyncFlowInfo();
		async.execute();
	}
	
	/**
	 * 获取Intent数据
	 */
	private void getExtraData() {
		// Missing extras default to 0. The add-attachment button is shown here and may be hidden
		// again by an IsPhoto element during parsing.
		Intent intent = this.getIntent();
		if(intent != null){
			EntityID = intent.getIntExtra("EntityID", 0);
			WfWorkflowID = intent.getIntExtra("WfWorkflowID", 0);
			av_checkwork.setAddBtnVisible(true);
		}
	}
	
	/**
	 * 异步方法获取数据
	 */
	private class AsyncFlowInfo extends AsyncTask<Void, Void, SoapObject> {
		/**
		 * Error text from a failed invoke, reported when no response arrived.
		 */
		String msg = null;
		@Override
		protected void onPreExecute() {
			loading(cxt);
		}

		@Override
		protected SoapObject doInBackground(Void... params) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			// The keys here are spelled EntityId and WfWorkflowId, unlike the save request, and
			// are sent exactly as written.
			hashMap.put("EntityId", EntityID);
			hashMap.put("WfWorkflowId", WfWorkflowID);
			hashMap.put("ScancodeFieldName", "ScanCodeField");

			SoapObject rnt = null;
			try {
				rnt = ServiceHelper.Invoke("GetGenneralForm", hashMap, cxt);
			} catch (Exception e) {
				msg = e.getMessage();
			}
			if (rnt == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return rnt;
		}

		@Override
		protected void onPostExecute(SoapObject rnt) {
			hideLoadingBar();

			if (rnt != null) {
				String str = rnt.getProperty(0).toString();
				// The raw reply is encoded with replacexml before parsing; element names and texts
				// taken out of it are decoded with replacexml1.
				str = replacexml(str);
				// anyType{} is how ksoap2 prints an empty result. That value, or an empty string,
				// skips all parsing and view building.
				if (!TextUtils.isEmpty(str) && !str.equals("anyType{}")) {
					parseXml(str);

					if(flowInfoList != null && flowInfoList.size() > 0){
						for(int i = 0;i<flowInfoList.size();i++){
							FlowInfoBean bean = flowInfoList.get(i);
							// One FlowInfoDetailsView1 is added per sub-table, each with a
							// generated id so request-12 results can find it again.
							FlowInfoDetailsView1 view1 = new FlowInfoDetailsView1(cxt, bean, 0, 1);
							view1.setAddDe(true);
							view1.setId(View.generateViewId());
							ly_detail0.addView(view1);
						}
					}															
					
					if (list != null) {
						if (list.size() > 0) {
							ll_text.setVisibility(View.VISIBLE);
							for (int i = 0; i < list.size(); i++) {								
        		                final FlowInfoContentValue contentValue = list.get(i);
        		                // Types 101, 102, 103, 104, 106 and 107 become a FlowInfoBox. Type
        		                // 101 sets box type 1, 102 sets box type 2, and the others set
        		                // type 0.
        		                if(contentValue.getDataType().equals("101") || contentValue.getDataType().equals("102") || contentValue.getDataType().equals("103") || contentValue.getDataType().equals("104") || contentValue.getDataType().equals("106") || contentValue.getDataType().equals("107")) {
									final FlowInfoBox textBox = new FlowInfoBox(NewFlowInfoActivity.this);
									if(contentValue.getTital() != null)
										textBox.setmTitle(replacexml1(contentValue.getTital()));
									if(contentValue.getInfoText() != null)
										textBox.setText(replacexml1(contentValue.getInfoText()));
									textBox.setwidth(90);
									if(contentValue.getDataType().equals("101")) {
										textBox.settype(1);
									}else if(contentValue.getDataType().equals("102")) {
										textBox.settype(2);
									} else {
										textBox.settype(0);
									}
									// Editability comes from isIscanEdit. Types 104, 106 and 107
									// are then disabled for typing and, when editable, get a right
									// icon whose click opens a picker instead.
									if(contentValue.isIscanEdit()){
										textBox.setEnable(true);
									}
									if(contentValue.getDataType().equals("104") || contentValue.getDataType().equals("106") || contentValue.getDataType().equals("107") ){
										textBox.setEnable(false);
									}
									if((contentValue.getDataType().equals("104") || contentValue.getDataType().equals("106") || contentValue.getDataType().equals("107")) && contentValue.isIscanEdit()){
										textBox.setRightIcon(true);
									}
									// The last field gets line type 1; every other field gets 0.
									if(i == list.size()-1){
										textBox.setLinetype(1);
									}else{
										textBox.setLinetype(0);
									}
									// The picker follows the field type read back through the edit
									// text's tag: selectDateDialog for 104,
									// showDateTimeSecondDialog for 106, and selectTimeDialog for
									// 107.
									textBox.getmtimeIm().setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(list.get((Integer) textBox.getEditText().getTag()).getDataType().equals("104")){
												selectDateDialog(textBox.getEditText(), cxt);
											}else if(list.get((Integer) textBox.getEditText().getTag()).getDataType().equals("106")){
												BaseActivity.showDateTimeSecondDialog(textBox.getEditText(), cxt);
											}else if(list.get((Integer) textBox.getEditText().getTag()).getDataType().equals("107")){
												selectTimeDialog(textBox.getEditText(), cxt);
											}
										}
									});
									// The tag stores the field's index in list, so every listener
									// below updates the matching entry.
									textBox.getEditText().setTag(i);
									textBox.getEditText().addTextChangedListener(new TextWatcher(){
										public void beforeTextChanged(CharSequence s, int start, int count,
                                                                      int after) {
											Log.i("", "输入文本之前的状态");
										}

										// 输入文字中的状态，count是输入字符数
										public void onTextChanged(CharSequence s, int start, int before, int count) {
											Log.i("", "输入文字中的状态，count是输入字符数");
										}

										// 输入文字后的状态
										public void afterTextChanged(Editable s) {
											Log.i("", "输入文字后的状态");
											// Non-empty text is stored as typed. An emptied 101 or
											// 102 box stores "0", and any other type stores the
											// empty string. For example, clearing a type-101 box
											// leaves InfoText "0", which is what gets submitted.
											if(!TextUtils.isEmpty(s.toString())){
												list.get((Integer) textBox.getEditText().getTag()).setInfoText(s.toString());
											} else if(contentValue.getDataType().equals("101") || contentValue.getDataType().equals("102")){
												list.get((Integer) textBox.getEditText().getTag()).setInfoText("0");
											} else {
												list.get((Integer) textBox.getEditText().getTag()).setInfoText(s.toString());
											}
										}
									});
									ll_text.addView(textBox);
								} else if(contentValue.getDataType().equals("105")) {
									final FlowInfoCheckBox checkBox = new FlowInfoCheckBox(NewFlowInfoActivity.this);
									checkBox.setmTitle(contentValue.getTital());
									checkBox.setwidth(90);
									// The box starts checked only when the value is exactly 是.
									if(!TextUtils.isEmpty(contentValue.getInfoText()) && contentValue.getInfoText().equals("是")){
										checkBox.setCheck(true);
									} else {
										checkBox.setCheck(false);
									}
									if(contentValue.isIscanEdit()){
										checkBox.setCanCheck(true);
									}
									if(i == list.size()-1){
										checkBox.setLinetype(1);
									}else{
										checkBox.setLinetype(0);
									}
									checkBox.getmCheckBox().setTag(i);
									checkBox.getmCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
											// Stores 是 or 否, which CreateFlowInfoXml later writes
											// as true or false.
											if(isChecked){
												list.get((Integer) checkBox.getmCheckBox().getTag()).setInfoText("是");
											} else {
												list.get((Integer) checkBox.getmCheckBox().getTag()).setInfoText("否");
											}
										}
									});
									ll_text.addView(checkBox);
                                } else if(ApiVersion >= 40500 && contentValue.getDataType().startsWith("-") && contentValue.getCanEdit().equals("1")){
                                    final FlowInfoSelectBox selectBox = new FlowInfoSelectBox(cxt, contentValue, 1);
                                    selectBox.setId(View.generateViewId());
                                    ll_text.addView(selectBox);
                                } else if(ApiVersion >= 40900 && contentValue.getDataType().startsWith("+") && contentValue.getCanEdit().equals("1")){
									final FlowInfoSelectBox selectBox = new FlowInfoSelectBox(cxt, contentValue, 1);
									selectBox.setId(View.generateViewId());
									ll_text.addView(selectBox);
								} else if(contentValue.getDataType().equals("999") && contentValue.getColID().equals("2306089")) {
									createDropdownListView(contentValue, "2273208");
								} else {
			        				// Fallback is a type-0 box, enabled only when isIscanEdit is
			        				// true. It has no text listener, so its entry in list keeps
			        				// the parsed value.
			        				final FlowInfoBox textBox = new FlowInfoBox(NewFlowInfoActivity.this);			    				
			    					if(contentValue.getTital() != null)
			    						textBox.setmTitle(replacexml1(contentValue.getTital()));
			    					if(contentValue.getInfoText() != null)
			    						textBox.setText(replacexml1(contentValue.getInfoText()));
			    					textBox.setwidth(90);
									textBox.settype(0);
									if(contentValue.isIscanEdit()){
			    						textBox.setEnable(true);
			    					}else{
			    						textBox.setEnable(false);
			    					}
									if(i == list.size()-1){
										textBox.setLinetype(1);
									}else{
										textBox.setLinetype(0);
									}
									ll_text.addView(textBox);
			        			} 
		                    }
							// Attachments are built only when there is at least one field. Each
							// entry is split on commas into id, name, type and an optional size;
							// 15,a.jpg,jpg,2048 gives id 15 and size 2048, and without the fourth
							// part the size is 0. An entry with a bad number or fewer than three
							// parts is skipped by the catch.
							if(accessoryIdList != null && !accessoryIdList.isEmpty()){
					            for(String accessoryInfo : accessoryIdList){
					            	if(!TextUtils.isEmpty(accessoryInfo)){
					            		String[] tempstr = accessoryInfo.split(",");
					            		if(tempstr != null && tempstr.length > 0){
							            	try{
							            		accessoryId = Integer.parseInt(tempstr[0]);
								            	fileName = tempstr[1];
								            	fileType = tempstr[2];
								            	int filesize = 0;			            	
								            	if(tempstr.length >= 4)
								            		filesize = Integer.valueOf(String.valueOf(tempstr[3]));
								            	Accessory accessory = new Accessory();
								            	accessory.setAccessoriesID(accessoryId);
												accessory.setFileName(replacexml1(fileName));
												accessory.setFileType(fileType);
												accessory.setFileSize(filesize);
												accessories.add(accessory);								
												// The view is rebound after each added attachment so
												// the list on screen stays current.
												av_checkwork.bind(accessories);
							            	} catch(Exception ex){
							            		ex.printStackTrace();
							            	}
					            		}
					            	}
					            }
							}
						}					
					}
					new Timer().schedule(new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(1);
						}
					}, 500);
				}

			}

		}

	}
	
	/**
	 * 自定义列表
	 */
	private void createDropdownListView(FlowInfoContentValue value, String str) {
		// Adds the dropdown at once, then loads its items asynchronously and selects the one
		// matching the text after the first '-' of the field's value. For example, 3-Open gives
		// retifyStatus Open. With no '-' in the value, indexOf returns -1, so the whole trimmed
		// value is used.
		final String colID = value.getColID();
		String infoText = value.getInfoText();
		String title = value.getTital();
		String substring = infoText.substring(infoText.indexOf("-") + 1);
		retifyStatus = substring.trim();
		final DropdownListView dropdownListView = new DropdownListView(cxt, value);

		if(title != null)
			dropdownListView.setTitle(title);
		dropdownListView.setTitleWidthDip(90);
		ll_text.addView(dropdownListView);
		Log.i("colID = ", colID);
		// str must be a decimal number, or Integer.parseInt throws here before the query starts.
		GetTypeByEntityAsync async01 = new GetTypeByEntityAsync(cxt, Integer.parseInt(str));
		async01.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object event) {
				if (event != null) {
					try {
						Log.i("GetTypeByEntityAsync", event.toString());
						CommonItems items = XmlHelper.deCommonItemsSerialize(event.toString());
						if (items != null) {
							List<CommonItem> commonitems = items.getItems();		
	                        if (commonitems != null && commonitems.size() > 0) {
	                    		dropdownListView.bindData(commonitems);
	                            Log.i("GetTypeByEntityAsync", "substring = " + retifyStatus);
	                            // Preselection happens only when at least one item came back.
	                            dropdownListView.setSpinnerItemSelectedByValue(retifyStatus);                            
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		async01.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object event) {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = event;
				handler.sendMessage(msg);
			}
		});
		async01.execute();
	}

	/**
	 * 亲致要替换的xml
	 * @param str
	 * @return
	 */
    public String replacexml(String str){
    	// Swaps each of eight characters (% * # & the yen sign @ ( )) for its own fixed token, in
    	// that order; null passes through unchanged. For example, a(1) becomes a, the
    	// left-parenthesis token, 1, then the right-parenthesis token.
    	if(str != null){
    		str = str.replace("%", "极致百分号");
    		str = str.replace("*", "极致乘号");
    		str = str.replace("#", "极致井号");
    		str = str.replace("&", "极致与号");
    		str = str.replace("\u00a5", "极致币别符");
    		str = str.replace("@", "极致艾特号");
    		str = str.replace("(", "极致左括号");
    		str = str.replace(")", "极致右括号");
    	}
    	return str;
    }
    
    /**
     * 把亲滋替换的xml转处理回正常的
     */
    public String replacexml1(String str){
    	// Reverses replacexml token by token. Text that never held tokens comes back unchanged, so
    	// decoding plain text has no effect.
    	if(str != null){
    		str = str.replace("极致百分号", "%");
    		str = str.replace("极致乘号", "*");
    		str = str.replace("极致井号", "#");
    		str = str.replace("极致与号", "&");
    		str = str.replace("极致币别符", "\u00a5");
    		str = str.replace("极致艾特号", "@");
    		str = str.replace("极致左括号", "(");
    		str = str.replace("极致右括号", ")");
    	}
    	return str;
    }

	/**
	 * 解析服务器返回的XML
	 * @param str
	 */
	private void parseXml(String str){
		// Walks the XML with a pull parser, keeping state across elements. mark decides where c
		// fields go: 1 sends them to list, after an element whose first attribute is -1; 2 sends
		// them to the current subdetail row, after a detail element. hr, IsPhoto and AccessoryID
		// are handled by name, and other non-root elements are classified by their first
		// attribute.
		try {
			Log.i("flowinfo", str);
			// accessoryIdList restarts empty on each parse.
			accessoryIdList = new ArrayList<String>();
			// getBytes uses the platform default charset while the parser is told UTF-8; on
			// Android that default is UTF-8, so the two agree.
			ByteArrayInputStream io = new ByteArrayInputStream( str.getBytes());
			XmlPullParser parse = XmlPullParserFactory.newInstance().newPullParser();
			parse.setInput(io, "UTF-8"); 
			int t = parse.getEventType();
			String name = "",attr="",datatype="",caneotdit="",id="",entityId = "",colId = "",text = "",infoValue = "";
			int mark = 0;
			StringBuilder sb = new StringBuilder();
			FlowInfoBean fBean = new FlowInfoBean();
			FlowInfoDetails bean = new FlowInfoDetails();
			FlowInfoContentValue value = new FlowInfoContentValue();
			while(t!=XmlPullParser.END_DOCUMENT){
				try {
			 	switch(t)
			 	{
			 		case XmlPullParser.START_TAG:
			 			// Depth 1 is the root element, which the final branch below skips.
			 			int i = parse.getDepth();
			 		    name = parse.getName();
			 		    if(name.equals("hr")){
			    			sb.append("<div style='border-bottom:1px dashed gray;width:100%'></div>");
			 		    } else if(name.equals("IsPhoto")){
			 		    	Boolean isadd = true;
			 		    	// IsPhoto's first attribute "1" shows the add-attachment button; any
			 		    	// other value hides it.
			 		    	if(parse.getAttributeValue(0).equals("1")){
			 		    		isadd = true;
			 		    	} else{
			 		    		isadd = false;
			 		    	}
			 		    	av_checkwork.setAddBtnVisible(isadd);
			 		    } else if(name.equals("AccessoryID")){
				 			attr = parse.getAttributeValue(0);
				 			accessoryIdList.add(attr);
			 		    } else if(i != 1){
				 			attr = "";
				 			try{
				 				// Elements without attributes throw here, leave attr empty, and
				 				// match no branch.
				 				attr = parse.getAttributeValue(0);
				 			}catch(Exception ex){
				 				
				 			}
			 				try{
			 					if(attr.equals("-1")){
					 				title.setText(name);
					 				mark = 1;
			 					}
			 					else if(attr.equals("detail")){
			 						// detail starts a new sub-table; the subdetail rows that
			 						// follow attach to it through fBean.
			 						fBean = new FlowInfoBean();
			 						fBean.setInfoName(name);
			 						flowInfoList.add(fBean);
			 						mark = 2;
			 					}
			 					else if(attr.equals("subdetail")){
			 						bean = new FlowInfoDetails();
			 						entityId = "";
			 						id = "";
			 						int conunt = parse.getAttributeCount();
			 						// ID and EntityID are read only when the row has exactly three
			 						// attributes, at positions 1 and 2; otherwise both stay empty.
			 						if(conunt == 3){
				 						id = parse.getAttributeValue(1);
						 				entityId = parse.getAttributeValue(2);
			 						}
				 					bean.setType(attr);
				 					bean.setID(id);
				 					bean.setEntityID(entityId);			 					
				 					fBean.getDetailsList().add(bean);
			 					}
				 				else if(attr.equals("c")){
				 					caneotdit = "";
				 					colId = "";
				 					datatype = "";
				 					id = "";
				 					text = "";
				 					infoValue = "";
				 					int conunt = parse.getAttributeCount();
				 					// Six attributes give ColID, DataType, CanEdit, id and a
				 					// fallback value at positions 1 to 5. Five attributes give
				 					// only the first three. Any other count leaves all of them
				 					// empty.
				 					if(conunt == 6){
					 					colId = parse.getAttributeValue(1);
					 	 				datatype = parse.getAttributeValue(2);
					 	 				caneotdit = parse.getAttributeValue(3);
					 	 				id = parse.getAttributeValue(4);
					 	 				infoValue = parse.getAttributeValue(5);
				 					} else if(conunt == 5){
				 						colId = parse.getAttributeValue(1);
					 	 				datatype = parse.getAttributeValue(2);
					 	 				caneotdit = parse.getAttributeValue(3);
				 					}

					 				// Advances one event to read the element's text. For an empty
					 				// element this event is the end tag, whose getText is null, so
					 				// the fallback value from the attributes is used.
					 				t = parse.next();
					 				text = parse.getText();
					 				value = new FlowInfoContentValue();     	             	                          					 					
					 				value.setTital(replacexml1(name));
					 				value.setInfoText(replacexml1(text));
					 				value.setColID(colId);
					 				value.setDataType(datatype);
					 				value.setCanEdit(caneotdit);
					 				value.setIdValue(id);
					 				if(TextUtils.isEmpty(text)){
					 					value.setInfoText(infoValue);
					 				}
					 				
				 					// Fields met while mark is still 0, before any -1 or detail
				 					// element, are dropped.
				 					if(mark == 1){
					 					list.add(value);
					 				}else if(mark == 2){
					 					bean.getDetailList().add(value);
					 				}
				 				}
			 				}catch(Exception ex){
			 					ex.printStackTrace();
			 				}
			 			}
			 			break;
			 		case XmlPullParser.END_TAG:
			 			break;
			 	}
			 	t = parse.next();
				} catch (IOException e) {
					Log.e("jeez", e.getMessage());
				}

			 }
			
		} catch (XmlPullParserException e) {
			Log.e("jeez", e.getMessage());
		}
	}
	
	/**
	 * ListView设定高度
	 * @param lv
	 */
	public void setListViewHeight(ListView lv){
		// Sums the measured height of every adapter row plus the dividers between them, so the
		// ListView can show all its rows inside a scrolling parent. For example, three 40 px rows
		// with 1 px dividers give 40*3 + 1*2 = 122.
		ListAdapter adapter = lv.getAdapter();
		if(adapter == null){
			return;
		}
		int totalHeight = 0;
		int count = adapter.getCount();
		for(int i = 0;i<count;i++){
			View view = adapter.getView(i, null, lv);
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams param = lv.getLayoutParams();
		param.height = totalHeight + (lv.getDividerHeight() * (adapter.getCount() -1));
		lv.setLayoutParams(param);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 点击
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only ly_detailZ is handled: each tap flips isdetailZ, shows or hides ll_detailtext,
			// and swaps the arrow icon.
			switch (v.getId()) {
			case R.id.ly_detailZ:
				if(isdetailZ){
					isdetailZ = false;
					ll_detailtext.setVisibility(View.GONE);
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_you);
				}else{
					isdetailZ = true;
					ll_detailtext.setVisibility(View.VISIBLE);	
					iv_detailZ.setImageResource(R.drawable.ic_shixin_jiantou_xia);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Picker, image and field-edit results are handled before the resultCode check, so they run
	 * for any result code; only requests 33, 30 and 31 need RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECTEMPLOYEE ) {
			// Cancelling the first picker ends the save attempt without submitting.
			if (data == null) {
				alert("没有选择用户");
				hideLoadingBar();
				return;
			}
			String strUserList = data.getStringExtra("id");
			// An empty id keeps the previous mUserList and still saves.
			if (!TextUtils.isEmpty(strUserList)) {
				//存储已经选择的用户列表（英文状态下的逗号分割)，供调用接口是传参
				mUserList = strUserList.replace(';', ',');
			}
			approve();
		}else if(requestCode == AFTERSELECTEMPLOYEE ){
			// After a save, a missing selection still calls dealSelectedUser; with mUserList
			// empty, its success callback only hides the bar and the activity stays open.
			if (data == null) {
				alert("没有选择用户");
			}
			String strUserList = "";
			if (data != null) {
				strUserList = data.getStringExtra("id");
			}
			if (!TextUtils.isEmpty(strUserList)) {
				// 存储已经选择的用户列表（英文状态下的逗号分割)，供调用接口是传参
				mUserList = strUserList.replace(';', ',');
			}
			// 同意后的方法
			dealSelectedUser(0);
		}else if (requestCode == 6789) { // 处理图片
			// Request 6789 returns from ImageTuyaActivity with the edited image path, which is
			// then added to the attachments.
			if (data == null) {
				return;
			}
			String url = data.getStringExtra("url");
			if(url != null && !url.equals("")){
        		av_checkwork.updateAccessoryView(url);
        	}
		} else if(requestCode == 11){ //信息
			if (data == null) {
				return;
			}
			// Request 11 carries the edited field value and the id of the view to update, routed
			// by updataView.
			int viewId = data.getIntExtra("ViewId", 0);
			int type = data.getIntExtra("ViewType", 0);
			FlowInfoContentValue value = (FlowInfoContentValue) data.getSerializableExtra("FlowInfoContentValue");
			updataView(viewId, value, type);			
		}else if(requestCode == 12){
			if(data == null){
				return;
			}
			int viewId = data.getIntExtra("ViewId", 0);		
			@SuppressWarnings("unchecked")
			ArrayList<FlowInfoDetails> list = (ArrayList<FlowInfoDetails>) data.getSerializableExtra("DetailsList");
			// Request 12 replaces the rows of the sub-table view whose generated id matches
			// ViewId.
			int childCount = ly_detail0.getChildCount(); 
			for(int i = 0;i<childCount;i++){
				View view = ly_detail0.getChildAt(i);
			 	FlowInfoDetailsView1 detailsView = (FlowInfoDetailsView1) view;
				if(viewId == detailsView.getId()){
					detailsView.updateView(list);
				}
			}
		}
		
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 33: // 读取选中的文件
			if (data == null) {
				return;
			}
			try {
				String path = getUriString(NewFlowInfoActivity.this, data);
            	if(path != null && !path.equals("")){
            		av_checkwork.updateAccessoryView(path);
            	}
			} catch (Exception e) { //读取文件失败
				Log.e("wj",e.toString());
				alert("读取文件失败");
			}
			break;
		// Requests 30 and 31 open ImageTuyaActivity on a photo path (theLarge, or the chosen
		// file's path); the edited image comes back as request 6789.
		case 30: // 拍照
			Intent intent = new Intent(cxt, ImageTuyaActivity.class);
			intent.putExtra("path", theLarge);
			intent.putExtra("position", 0);
			startActivityForResult(intent, 6789);
			break;
		case 31:
			Intent intentqiege = new Intent(cxt, ImageTuyaActivity.class);
			intentqiege.putExtra("path", getUriString(NewFlowInfoActivity.this, data));
			intentqiege.putExtra("position", 0);
			startActivityForResult(intentqiege, 6789);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Type 1 finds the FlowInfoSelectBox in ll_text with the given id and updates it with the
	 * value. Type 2 treats every child of ly_detail0 as a FlowInfoDetailsView and passes it the id
	 * and value. Any other type does nothing.
	 */
	private void updataView(int viewId, FlowInfoContentValue value, int type) {
		if(type == 1){
			int childCount = ll_text.getChildCount();
			for(int i = 0;i<childCount;i++){
				View view = ll_text.getChildAt(i);
				if(view.getId() == viewId){
					FlowInfoSelectBox selectBox = (FlowInfoSelectBox) view;
					selectBox.updateView(value);				
				}
			}	
		}else if(type == 2){
			int childCount = ly_detail0.getChildCount();
			for(int i = 0;i<childCount;i++){
				View view = ly_detail0.getChildAt(i);
				FlowInfoDetailsView detailsView = (FlowInfoDetailsView) view;
				detailsView.updateView(viewId, value);
			}
		}		
	}
	
	/** 处理选择用户窗口 */
	private void dealSelectedUser(int IsAgree) {
		// Sends the chosen users with htReturn and IsAgree, which is 0 from the picker result. On
		// success the activity closes with success=true only if mUserList is non-empty; a failure
		// shows the error through message 4.
		loading(cxt, "正在处理...");
	    WorkFlowAfterSelectedUserAsync changDrop = new WorkFlowAfterSelectedUserAsync(cxt, 0, EntityID, IsAgree, mUserList, htReturn);
		changDrop.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object event) {
				if (!TextUtils.isEmpty(mUserList)) {
		            hideLoadingBar();
		            alert("处理成功");
		            Intent intted = getIntent();
					intted.putExtra("success", true);
					setResult(RESULT_CODE,intted);
					finish();
				}else{
					hideLoadingBar();
				}
			}
		});
		changDrop.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object event) {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = event;
				handler.sendMessage(msg);
			}
		});
		changDrop.execute();
	}
}
