/*
 * Shows one workflow item so the user can handle it, and submits the user's decision. On create,
 * it reads the item's IDs and mode from the launching intent and fetches the bill as XML from the
 * GetBillData service. A newer parser is used when the stored ApiVersion is at least 40500.
 * Parsing fills shared lists of main fields, detail modules, approval records and attachments,
 * which then become input boxes, detail views and an opinions view. Edits write back into those
 * same lists, so the XML sent to HandleUnDealAndSaveData carries what the user changed. Approving
 * may pass through one or two user pickers, chained through onActivityResult, before the screen
 * closes with RESULT_CODE; communicate mode sends a plain reply instead.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.Zxing.CaptureActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jeez.pms.asynctask.GetTypeByEntityAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.CommonItem;
import jeez.pms.bean.CommonItems;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.FlowInfoBean;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.FlowInfoDetails;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.DropdownListView;
import jeez.pms.view.FlowInfoBox;
import jeez.pms.view.FlowInfoCheckBox;
import jeez.pms.view.FlowInfoDetailsView;
import jeez.pms.view.FlowInfoDetailsView1;
import jeez.pms.view.FlowInfoSelectBox;
import jeez.pms.view.FlowInfoView;
import jeez.pms.view.OpinionsView;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * 工作办理
 * 
 */
@SuppressLint("NewApi")
public class FlowInfoActivity extends BaseActivity {
	/**
	 * Request code for the picker opened when the approval response says receivers must still be
	 * chosen; its result feeds dealSelectedUser.
	 */
	private final static int AFTERSELECTEMPLOYEE = 6;
	private static final int Select_PHOTO = 10;
	/** 选择接收人 */
	private static final int SELECTEMPLOYEE = 3;
	/*
	 * 选择沟通人员
	 */
	private static final int SELECTED_COMMUNICATE = 8;
	/**
	 * Result code returned to the caller when the screen closes after a successful approval, reply
	 * or communication; approvals also put the extra "success" = true.
	 */
	public static final int RESULT_CODE = 2;

	private TextView title;
	private ImageButton bt_back;
	private LinearLayout ll_text;
	private LinearLayout ll_detailtext;
	private Button btn_agree;
	private Button btn_disagree;
	private Button bt_list;
	private TextView textView;
	private TextView tv_cehui;
	private LinearLayout ll_idea;
	private RelativeLayout title_layout2;
	private EditText et_sug;
	private WebView wv;
	private TextView tv_hint;
	private LinearLayout ll_opinion;
	private Button btnPhoto;
	private RelativeLayout rl_content;
	private Context cxt;
	/**
	 * Entity of the main bill, read from the "entityId" extra and written into both submission XML
	 * formats; dealSelectedUser sends it too.
	 */
	private int EntityID;
	/**
	 * Running total of the "责任权重" values. CreateFlowInfoXml1 resets it to 0 and re-sums it on
	 * every build, so the starting 100 matters only before the first build.
	 */
	private int Weight = 100;
	private AccessoryView av_checkwork;
	private OpinionsView ov;
	private Button btnCommunicate;

	private LinearLayout ly_detail0, ly_detail;
	private LinearLayout ly_detailZ;
	private ImageView iv_detailZ;
	private TextView tv_detailZ;

	/**
	 * Whether the collapsible ll_detailtext block is shown; taps on ly_detailZ flip it and swap
	 * the arrow icon.
	 */
	private boolean isdetailZ = false;

	/**
	 * Message ID of the workflow item. It stays -1 when the intent has no extras, and it is the
	 * key for fetching, approving, replying and recalling.
	 */
	private int msgId = -1;

	private int flag;
	/**
	 * The value 3 (my applications) is handled too: like 2, it hides the decision controls and
	 * locks every field.
	 */
	private int type; // 0/处理过的流程；1/待处理流程；2/已办事宜
	private int accessoryId = 0;

	private SharedPreferences sp;
	/**
	 * Bill ID, read first from the "KID" extra and then replaced by the "id" in the approval
	 * response before dealSelectedUser sends it.
	 */
	private int mBillID;
	private String SourceID;
	/**
	 * Path of the last camera photo. Handler message 8000 stores it, and the image editor receives
	 * it when request 30 returns.
	 */
	private String theLarge;
	/**
	 * Only element 0 of these arrays is ever written, as a scratch slot before the parsed text is
	 * copied into the matching list.
	 */
	private String[] person = new String[100];
	private String[] time = new String[100];
	private String[] opinon = new String[100];

	/**
	 * Parallel lists of approval records, filled by the parsers in document order. Entry j of each
	 * list is combined into one Opinion, so each list is expected to hold one value per record.
	 */
	private List<String> person1 = new ArrayList<String>();
	private List<String> time1 = new ArrayList<String>();
	private List<String> opinon1 = new ArrayList<String>();
	private List<String> SignName1 = new ArrayList<String>();// 签名
	private List<String> result1 = new ArrayList<String>();
	private List<String> empids = new ArrayList<String>();
	private List<String> UserIDs = new ArrayList<String>();
	private List<String> MsgIDs = new ArrayList<String>();
	private List<String> MyApplicationIDs = new ArrayList<String>();
	private List<String> qualifies = new ArrayList<String>();
	/**
	 * Raw attachment strings taken from the first attribute of each AccessoryID element; each
	 * parse starts a fresh list.
	 */
	private List<String> accessoryIdList = null;
	private List<String> ltext = new ArrayList<String>();
	private List<String> lname = new ArrayList<String>();
	Map<String, String> hashMap = new HashMap<String, String>(500);
	/**
	 * Main-table fields in server order. A field's index here is also the tag on its input box, so
	 * listeners can write edits back to the right entry.
	 */
	private List<FlowInfoContentValue> list = new ArrayList<FlowInfoContentValue>();
	/**
	 * Old-format detail values, tagged "d0", "d1" and so on, which are matched to detailname by
	 * position.
	 */
	private List<ContentValue> detaillist = new ArrayList<ContentValue>();
	private List<String> detailname = new ArrayList<String>();

	/**
	 * New-format detail modules, each holding rows of fields; parseXml1 builds them and
	 * CreateFlowInfoXml1 writes them as SubEntitys.
	 */
	private List<FlowInfoBean> flowInfoList = new ArrayList<FlowInfoBean>();

	/**
	 * Comma-separated user IDs chosen in a picker; sent with the approval and again with
	 * dealSelectedUser.
	 */
	private String mUserList = "";
	/**
	 * The "Return" value of the approval response, passed on to the later user-list and submit
	 * calls.
	 */
	private String htReturn = "";

	/**
	 * The decision being submitted: true for agree, false for disagree. It also decides whether an
	 * empty opinion is allowed.
	 */
	private boolean mIsAgree;
	/**
	 * Main-thread dispatcher. 8000 stores a photo path; 1 sets the decision controls once data is
	 * shown; 2 opens the employee picker with the server's candidate list; 3 approves without
	 * picking; 4 hides the loading bar and shows an error text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String str = "";

			switch (msg.what) {
			case 8000: // 拍照后返回的图片路径
				theLarge = (String) msg.obj;
				break;
			case 1:
				// Handled items and own applications are view only, so the decision buttons and
				// the opinion box are hidden.
				if (type == 2 || type == 3) {
					btn_agree.setVisibility(View.GONE);
					btn_disagree.setVisibility(View.GONE);
					et_sug.setVisibility(View.GONE);
					title_layout2.setVisibility(View.GONE);
				} else if (type == 1) {
					btn_agree.setVisibility(View.VISIBLE);
					btn_disagree.setVisibility(View.VISIBLE);
					et_sug.setVisibility(View.VISIBLE);
					title_layout2.setVisibility(View.VISIBLE);
					// In communicate mode the decision buttons stay hidden, because btnCommunicate
					// sends the reply instead.
					if (IsCommunicate == 1) {
						btn_agree.setVisibility(View.GONE);
						btn_disagree.setVisibility(View.GONE);
					}
					et_sug.setFocusable(true);
					et_sug.setFocusableInTouchMode(true);
					et_sug.requestFocus();
				}
				break;
			case 2:
				hideLoadingBar();
				if (msg.obj != null) {
					str = msg.obj.toString();
				}
				// The "key" extra carries the server's UserList to the picker, and the picker's
				// result returns under SELECTEMPLOYEE.
				Intent it = new Intent(cxt, WorkerSelectActivity.class);
				it.putExtra("param", "more");
				if (!TextUtils.isEmpty(str)) {
					it.putExtra("key", str);
				}
				it.putExtra("title", "选择职员");
				startActivityForResult(it, SELECTEMPLOYEE);
				break;
			case 3:
				approve();
				break;
			case 4:
				hideLoadingBar();
				if (msg.obj != null) {
					String e = msg.obj.toString();
					alert(e);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Routes taps from the detail toggle, the two decision buttons and the communicate button.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.ly_detailZ:// 展开/隐藏详情
				if (isdetailZ == true) {
					isdetailZ = false;
					ll_detailtext.setVisibility(View.GONE);
					iv_detailZ
							.setImageResource(R.drawable.ic_shixin_jiantou_you);

				} else {
					isdetailZ = true;
					ll_detailtext.setVisibility(View.VISIBLE);
					iv_detailZ
							.setImageResource(R.drawable.ic_shixin_jiantou_xia);

				}
				break;
			case R.id.btn_disagree:// 不同意
				// Disagree requires written opinion text. It then checks the photo rule and, for
				// new-format editable pending items, the weight total, and finally submits
				// directly without any user pick.
				EditText et_apply = $(EditText.class, R.id.et_sug);
				mIsAgree = false;
				if (TextUtils.isEmpty(et_apply.getText().toString())
						&& mIsAgree == false) {
					alert("请填写审批意见");
					et_apply.requestFocus();
					return;
				}
				if (!invalate()) {
					alert("请添加图片后再提交");
					return;
				}
				
				// The XML is built here only as a test. An empty result means a "我的计划" bill whose
				// weights do not add up to 100; AsyhncApprove builds the XML again for the real
				// submission.
				if (ApiVersion >= 40500) { // 新流程且不为只读
					if ((ReadOnly != 1) && type == 1) {
						String xml=CreateFlowInfoXml1(accessories);
						if (TextUtils.isEmpty(xml)) {
							alert("所有任务的责任权重相加必须等于100!");
							return;
						}
					}
				}
				mIsAgree = false;
				loading(cxt, "正在处理...");
				approve();

				break;

			// Agree needs no opinion text. After the same photo and weight checks, it asks the
			// server whether receivers must be picked first.
			case R.id.btn_agree:// 同意选择用户
				if (!invalate()) {
					alert("请添加图片后再提交");
					return;
				}
				if (ApiVersion >= 40500) { // 新流程且不为只读
					if ((ReadOnly != 1) && type == 1) {
						String xml=CreateFlowInfoXml1(accessories);
						if (TextUtils.isEmpty(xml)) {
							alert("所有任务的责任权重相加必须等于100!");
							return;
						}
					}
				}
				mIsAgree = true;
				loading(cxt, "正在处理...");
				IsSelectedUser();

				break;
			case R.id.btnCommunicate:
				// In communicate mode this button sends a reply rather than opening the
				// communicate screen.
				if (IsCommunicate == 1) {
					reply();
					break;
				}
				// ov is set only after approval records were parsed, so without records there is
				// nobody to communicate with.
				if (ov == null) {
					alert("无处理对象");
					return;
				}
				Intent i = new Intent(cxt, CommunicateByEmailActivity.class);
				// The parsed opinions and the message ID go to the communicate screen; a "finish"
				// result then closes this screen.
				i.putExtra("opinionList", (Serializable) ov.mDataSouce);
				i.putExtra("MsgID", ov.MsgID);
				startActivityForResult(i, SELECTED_COMMUNICATE);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Server API level from the "Config" preferences, 0 when absent. At 40500 or more, the new
	 * parser, the new XML format and the select boxes are used.
	 */
	private int ApiVersion;

	/**
	 * 1 when the screen is opened for a communication reply, read from the "IsCommunicate" intent
	 * extra.
	 */
	private int IsCommunicate = 0;

	/**
	 * Sends the text in et_sug as a reply on msgId. Success closes the screen with RESULT_CODE;
	 * failure goes to handler message 4.
	 */
	private void reply() {
		String str_sug = $(EditText.class, R.id.et_sug).getText().toString();
		if (TextUtils.isEmpty(str_sug)) {
			alert("请输入回复内容！");
			return;
		}
		loading(cxt, "正在发送...");
		ReplyAsyhnc reply = new ReplyAsyhnc(cxt, msgId, str_sug);
		reply.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				if (data != null) {
					getreply(data);

				}
			}
		});
		reply.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {

				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		reply.execute(mIsAgree);
	}

	/**
	 * Photo rule for rectification bills, based only on the first field with ColID 2306089. If
	 * that field's chosen item name lacks "未整改" (and, below API 40500, also differs from the
	 * status it started with), a new jpg or png attachment is required. Example: chosen "已整改" with
	 * only old pictures gives false; adding a new .jpg gives true. With no such field, or a null
	 * item, the method returns true.
	 */
	protected boolean invalate() {

		boolean isPic = false;
		boolean isNewPic = false;

		// 只按第一个整改状态字段判断，已整改时才需要验证图片
		for (FlowInfoContentValue value : list) {
			if (value.getColID().equals("2306089")) {
				CommonItem commonItem = value.getCommonItem();
				if (ApiVersion >= 40500) {

					if (commonItem != null
							&& !commonItem.getName().contains("未整改")) {
						isPic = true;
						break;
					}
				} else {
					if (commonItem != null
							&& !commonItem.getName().contains("未整改")
							&& !retifyStatus.equals(commonItem.getName())) {
						isPic = true;
						break;
					}
				}
				// The loop stops at the first matching field even when that field does not require
				// a photo.
				break;
			}
		}

		if (isPic) {
			for (Accessory accessory : this.accessories) {
				// Only attachments added in this session count, and the jpg/png suffix is matched
				// case-sensitively on the file type.
				if (accessory.getIsNew()
						&& (accessory.getFileType().endsWith("jpg") || accessory
								.getFileType().endsWith("png"))) {
					isNewPic = true;
					break;
				}
			}
		} else {
			return true;
		}

		// 如果存在重新添加的新图片
		if (isNewPic) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The reply result data is not read; a successful reply just closes the screen with
	 * RESULT_CODE.
	 */
	private void getreply(Object result2) {
		hideLoadingBar();
		alert("回复成功");
		hideInputSoft(et_sug);

		setResult(RESULT_CODE);
		finish();

	}

	/**
	 * 办理流程
	 */
	private void IsSelectedUser() {
		// An empty opinion is rejected only when disagreeing, and the loading bar shown by the
		// click handler is hidden on that early return.
		EditText et_sug = $(EditText.class, R.id.et_sug);
		if (TextUtils.isEmpty(et_sug.getText().toString()) && mIsAgree == false) {
			alert("请填写审批意见");
			et_sug.requestFocus();
			hideLoadingBar();
			return;
		}
		selectedUserAsync();
	}

	/**
	 * Asks the server, with msgId and -2, whether receivers must be chosen. If the JSON reply has
	 * IsSelected true, its UserList goes to handler message 2 to open the picker; false goes
	 * straight to approval through message 3. A JSON error is only printed.
	 */
	private void selectedUserAsync() {
		WorkFlowSelectedUserAsync userAsync = new WorkFlowSelectedUserAsync(
				cxt, msgId, -2);
		userAsync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {

				if (data != null) {
					String json = data.toString();
					Log.i(tag, json);
					if (!TextUtils.isEmpty(json)) {
						try {
							JSONObject o = new JSONObject(json);
							boolean isSelected = o.getBoolean("IsSelected");
							if (isSelected) {
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = o.getString("UserList");
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		userAsync.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {

				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});

		userAsync.execute();
	}

	private static final String tag = "FlowInfoActivity";

	/**
	 * Starts AsyhncApprove with mIsAgree as its single parameter, which the task reads as
	 * params[0].
	 */
	private void approve() {

		loading(cxt, "正在处理...");
		new AsyhncApprove().execute(mIsAgree);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flow_info1);

		CommonHelper.initSystemBar(this);
		cxt = this;
		// 获取宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, used to make the opinion box 120 px narrower than the screen.
		width = dm.widthPixels;

		sp = getSharedPreferences("Config", Context.MODE_PRIVATE);
		ApiVersion = sp.getInt("ApiVersion", 0);

		// initView must run before getExtraData, which changes views that initView looks up. The
		// ReadOnly check comes last because getExtraData is what sets ReadOnly.
		initView();

		getExtraData();
		loading(cxt, "正在拉取数据...");
		// The data loads asynchronously; the views built from it are added later, in
		// AsyncFlowInfo.onPostExecute.
		getServerData();
		hideInputSoft(et_sug);
		
		// Read-only items cannot gain attachments, so both add controls are hidden and the photo
		// button is disabled.
		if (ReadOnly == 1) {
			av_checkwork.setAddBtnVisible(false);
			btnPhoto.setVisibility(View.GONE);
			btnPhoto.setEnabled(false);
		}

	}

	private void initView() {

		btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
		btnCommunicate.setOnClickListener(clickListener);

		ly_detail0 = $(LinearLayout.class, R.id.ly_detail0);
		ly_detail = $(LinearLayout.class, R.id.ly_detail);
		ly_detailZ = $(LinearLayout.class, R.id.ly_detailZ);
		ly_detailZ.setOnClickListener(clickListener);
		iv_detailZ = $(ImageView.class, R.id.iv_detailZ);
		tv_detailZ = $(TextView.class, R.id.tv_detailZ);

		av_checkwork = (AccessoryView) findViewById(R.id.lv_download);
		// The attachment view is bound to the same accessories list that the XML builders read, so
		// attachments added through it end up in PicFiles.
		av_checkwork.bindActivityAndHandler(FlowInfoActivity.this, handler);
		try {
			av_checkwork.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
		rl_content = $(RelativeLayout.class, R.id.rl_content);
		btn_agree = $(Button.class, R.id.btn_agree);
		btn_disagree = $(Button.class, R.id.btn_disagree);
		et_sug = $(EditText.class, R.id.et_sug);
		et_sug.setBackgroundColor(Color.WHITE);
		et_sug.setWidth(width - 120);
		title_layout2 = (RelativeLayout) findViewById(R.id.title_layout2);
		title = (TextView) findViewById(R.id.titlestring);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);

		btn_agree.setOnClickListener(clickListener);
		btn_disagree.setOnClickListener(clickListener);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputSoft(et_sug);
				finish();

			}
		});

		textView = (TextView) findViewById(R.id.textview);
		ll_text = (LinearLayout) findViewById(R.id.ll_text);
		ll_detailtext = (LinearLayout) findViewById(R.id.ll_detailtext);

		ll_opinion = (LinearLayout) findViewById(R.id.ll_opinion);
		ll_opinion.setVisibility(View.GONE);
		btnPhoto = (Button) findViewById(R.id.btnPhoto);
		// Opens the attachment view's add dialog, passing this activity's handler.
		btnPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				av_checkwork.showTabMoreDialog(handler);
			}
		});

		bt_list = (Button) findViewById(R.id.bt_tlist);
		bt_list.setVisibility(View.GONE);
		tv_cehui = (TextView) findViewById(R.id.tv_cehui);
		tv_cehui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recall passes the current message ID and mode to Cehui; the link is shown only
				// for handled items and own applications.
				Cehui(cxt, msgId, type);
			}
		});

		// The opinion area stays hidden until handler message 1 shows it for pending items.
		title_layout2.setVisibility(View.GONE);

	}

	/**
	 * Builds the old-format submission XML: the entity, every editable main field, and (when not
	 * read only) the rectification field 2306089 as its chosen item ID, followed by the
	 * attachments. Example: an editable checkbox holding "是" gives
	 * <Col><ColID>…</ColID><ColValue>true</ColValue></Col>. Text values go inside CDATA with
	 * placeholder words turned back into characters.
	 */
	public String CreateFlowInfoXml(List<Accessory> accessories) {
		StringBuilder xmlBuilder = new StringBuilder(256);
		xmlBuilder.append("<?xml version='1.0' encoding='utf-8'?>");
		xmlBuilder.append("<Data>");
		xmlBuilder.append("<Entity>");
		// The ID goes through String.valueOf because MessageFormat groups the digits of numbers,
		// which would turn 12345 into "12,345".
		xmlBuilder.append(MessageFormat.format("<EntityID>{0}</EntityID>",
				String.valueOf(this.EntityID)));
		xmlBuilder.append("<Cols>");

		for (int i = 0; i < list.size(); i++) {
			if (this.list.get(i).getCanEdit().equals("1")) { // 标示可以编辑
				xmlBuilder.append("<Col>");
				xmlBuilder.append(MessageFormat.format("<ColID>{0}</ColID>",
						this.list.get(i).getColID()));

				// Data type 105 is a checkbox, and only the exact text "是" counts as true.
				if (this.list.get(i).getDataType().equals("105")) {

					if ("是".equals(this.list.get(i).getInfoText())) {
						xmlBuilder.append(MessageFormat.format(
								"<ColValue>{0}</ColValue>", true));
					} else {
						xmlBuilder.append(MessageFormat.format(
								"<ColValue>{0}</ColValue>", false));
					}

				} else {
					xmlBuilder.append(MessageFormat.format(
							"<ColValue><![CDATA[{0}]]></ColValue>",
							replacexml1(this.list.get(i).getInfoText())));
				}

				xmlBuilder.append("</Col>");
			} else {
				// COLID=2306089为整改的特殊ID
				if ((ReadOnly == 0) && (this.list.get(i).getColID().equals("2306089"))) {
					xmlBuilder.append("<Col>");
					xmlBuilder.append(MessageFormat.format(
							"<ColID>{0}</ColID>", this.list.get(i).getColID()));

					xmlBuilder.append(MessageFormat.format(
							"<ColValue>{0}</ColValue>", this.list.get(i)
									.getCommonItem().getID()));

					xmlBuilder.append("</Col>");
				}
			}
		}

		xmlBuilder.append("</Cols>");
		xmlBuilder.append("</Entity>");

		xmlBuilder.append("<PicFiles>");
		if (accessories != null && !accessories.isEmpty()) {
			CommonHelper.appendAccessoryData(xmlBuilder, accessories);
		}
		xmlBuilder.append("</PicFiles>");
		xmlBuilder.append("</Data>");

		return xmlBuilder.toString();
	}

	/**
	 * Course item chosen in a "培训登记" bill, stored from request 11. CreateFlowInfoXml1 writes it as
	 * an extra main column only once it has a non-zero ColID.
	 */
	private CommonItem PeiXunKeChencommonItem = new CommonItem();

	/**
	 * Builds the new-format XML: editable main fields, the chosen training course, each row of
	 * each detail module as its own Entity with ID and EntityID, and then the attachments. While
	 * walking the rows, it sums the "责任权重" values of "计划任务" modules into Weight. For a bill titled
	 * "我的计划" it returns "" unless that sum is exactly 100; for example, rows of 60 and 40 pass,
	 * while 60 and 30 fail.
	 */
	public String CreateFlowInfoXml1(List<Accessory> accessories) {
		Weight = 0;
		StringBuilder xmlBuilder = new StringBuilder(256);
		xmlBuilder.append("<?xml version='1.0' encoding='utf-8'?>");
		xmlBuilder.append("<Data>");
		xmlBuilder.append("<Entity>");
		xmlBuilder.append(MessageFormat.format("<EntityID>{0}</EntityID>",
				String.valueOf(this.EntityID)));
		xmlBuilder.append("<Cols>");
		for (int i = 0; i < this.list.size(); i++) {
			FlowInfoContentValue field = this.list.get(i);
			if ((field.getCanEdit()).equals("1")) { // 标示可以编辑
				if ((field.getDataType()).equals("105")) {
					xmlBuilder.append("<Col>");
					xmlBuilder.append(MessageFormat.format(
							"<ColID>{0}</ColID>", field.getColID()));
					if (!TextUtils.isEmpty(field.getInfoText())
							&& (field.getInfoText()).equals("是")) {
						xmlBuilder.append(MessageFormat.format(
								"<ColValue>{0}</ColValue>", true));
					} else {
						xmlBuilder.append(MessageFormat.format(
								"<ColValue>{0}</ColValue>", false));
					}
					xmlBuilder.append("</Col>");
				} else if ((field.getDataType()).startsWith("-")) {
					// Data types starting with "-" are selection fields. The selected item's ID is
					// sent, or the IdValue parsed from the server when no item is set.
					CommonItem cmtItem = field.getCommonItem();
					if (cmtItem != null) {
						xmlBuilder.append("<Col>");
						xmlBuilder.append(MessageFormat.format(
								"<ColID>{0}</ColID>", field.getColID()));
						xmlBuilder.append(MessageFormat.format(
								"<ColValue>{0}</ColValue>",
								String.valueOf(cmtItem.getID())));

						xmlBuilder.append("</Col>");
					}else
					{
						xmlBuilder.append("<Col>");
						xmlBuilder.append(MessageFormat.format(
								"<ColID>{0}</ColID>", field.getColID()));
						xmlBuilder.append(MessageFormat.format(
								"<ColValue>{0}</ColValue>",field.getIdValue()));

						xmlBuilder.append("</Col>");
					}
						
				} else {
					xmlBuilder.append("<Col>");
					xmlBuilder.append(MessageFormat.format(
							"<ColID>{0}</ColID>", field.getColID()));
					xmlBuilder.append(MessageFormat.format(
							"<ColValue><![CDATA[{0}]]></ColValue>",
							replacexml1(this.list.get(i).getInfoText())));
					xmlBuilder.append("</Col>");
				}

			}

		}
		// 培训立项时需要根据选择的课程拿到值
		if (PeiXunKeChencommonItem != null
				&& PeiXunKeChencommonItem.getColID() != 0) {
			xmlBuilder.append("<Col>");
			xmlBuilder.append(MessageFormat.format("<ColID>{0}</ColID>",
					String.valueOf(PeiXunKeChencommonItem.getColID())));
			xmlBuilder.append(MessageFormat.format("<ColValue>{0}</ColValue>",
					(PeiXunKeChencommonItem.getColValue())));
			xmlBuilder.append("</Col>");

		}

		xmlBuilder.append("</Cols>");
		xmlBuilder.append("</Entity>");

		// SubEntitys is written only when the new parser found detail modules.
		if (flowInfoList != null && flowInfoList.size() > 0) {
			xmlBuilder.append("<SubEntitys>");
			for (int i = 0; i < flowInfoList.size(); i++) {
				FlowInfoBean bean = flowInfoList.get(i);
				List<FlowInfoDetails> detailsList = bean.getDetailsList();
				if (detailsList != null && detailsList.size() > 0) {
					for (int j = 0; j < detailsList.size(); j++) {
						xmlBuilder.append("<Entity>");
						String EntityID;
						String ID;
						List<FlowInfoContentValue> infolist = null;
						FlowInfoDetails details = detailsList.get(j);
						EntityID = details.getEntityID();
						ID = details.getID();
						infolist = details.getDetailList();
						// ID
						xmlBuilder.append(MessageFormat.format("<ID>{0}</ID>",
								ID));
						xmlBuilder.append(MessageFormat.format(
								"<EntityID>{0}</EntityID>", EntityID));

						xmlBuilder.append("<Cols>");
						// Every row is written, including rows whose fields are all read only;
						// those give an empty Cols.
						for (int k = 0; k < infolist.size(); k++) {
							FlowInfoContentValue value = infolist.get(k);
							if ((value.getCanEdit()).equals("1")) { // 标示可以编辑

								if ((value.getDataType()).equals("105")) {
									xmlBuilder.append("<Col>");
									xmlBuilder.append(MessageFormat.format(
											"<ColID>{0}</ColID>",
											value.getColID()));
									if (!TextUtils.isEmpty(value.getInfoText())
											&& (value.getInfoText())
													.equals("是")) {
										xmlBuilder.append(MessageFormat.format(
												"<ColValue>{0}</ColValue>",
												true));
									} else {
										xmlBuilder.append(MessageFormat.format(
												"<ColValue>{0}</ColValue>",
												false));
									}
									xmlBuilder.append("</Col>");
								} else if ((value.getDataType())
										.startsWith("-")) {
									CommonItem cmtItem = value.getCommonItem();
									if (cmtItem != null) {
										xmlBuilder.append("<Col>");
										xmlBuilder
												.append(MessageFormat
														.format("<ColID>{0}</ColID>",
																value.getColID()));
										xmlBuilder
												.append(MessageFormat
														.format("<ColValue>{0}</ColValue>",
																String.valueOf(cmtItem
																		.getID())));

										xmlBuilder.append("</Col>");
									}else
									{
										xmlBuilder.append("<Col>");
										xmlBuilder
												.append(MessageFormat
														.format("<ColID>{0}</ColID>",
																value.getColID()));
										xmlBuilder
												.append(MessageFormat
														.format("<ColValue>{0}</ColValue>",value.getIdValue()));

										xmlBuilder.append("</Col>");
									}
								} else {
									xmlBuilder.append("<Col>");
									xmlBuilder.append(MessageFormat.format(
											"<ColID>{0}</ColID>",
											value.getColID()));
									xmlBuilder
											.append(MessageFormat
													.format("<ColValue><![CDATA[{0}]]></ColValue>",
															replacexml1(infolist
																	.get(k)
																	.getInfoText())));
									xmlBuilder.append("</Col>");
								}

							}

							// 判断是否是"计划任务"类型
							if (bean.getInfoName().contains("计划任务")) {
								String tital = value.getTital();
								if (tital.contains("责任权重")) {
									try {
										int weight = Integer.parseInt(value
												.getInfoText());
										Weight += weight;
									} catch (Exception e) {

									}
								}
							}

						}
						xmlBuilder.append("</Cols>");
						xmlBuilder.append("</Entity>");

					}
				}
			}
			xmlBuilder.append("</SubEntitys>");
		}

		try {
			// The title comes from the parsed bill, so the weight rule applies only to bills
			// titled with "我的计划". Any error while reading the title skips the check.
			String str_Title = title.getText().toString();
			// 如果是计划任务类的话，流程是否可以提交需要经过处理
			if (str_Title.contains("我的计划") && Weight != 100) {
				return "";
			}
		} catch (Exception e) {
		}

		xmlBuilder.append("<PicFiles>");
		if (accessories != null && !accessories.isEmpty()) {
			CommonHelper.appendAccessoryData(xmlBuilder, accessories);
		}
		xmlBuilder.append("</PicFiles>");
		xmlBuilder.append("</Data>");

		return xmlBuilder.toString();
	}

	/**
	 * 1 when opened read only, from the "ReadOnly" extra. It locks editing and makes the approval
	 * send no bill data.
	 */
	private int ReadOnly = 0;
	
	/**
	 * 获取外部传进来的数据 type:0/处理过的流程；1/待处理流程；2/已办事宜；3/我的申请
	 */
	@SuppressLint("NewApi")
	private void getExtraData() {
		// Must run after initView, because it changes the visibility and text of views looked up
		// there.
		Intent it = getIntent();
		if (it != null) {
			Bundle b = it.getExtras();
			if (b != null) {
				msgId = b.getInt("msgId");
				flag = b.getInt("flag");
				EntityID = b.getInt("entityId");
				Log.i("flowdebug", "EntityID = " + EntityID);
				mBillID = b.getInt("KID");
				SourceID = b.getString("SourceID");
				type = b.getInt("type");
				// These two values are read from the intent directly rather than from the bundle
				// b.
				IsCommunicate = it.getIntExtra("IsCommunicate", 0);
				ReadOnly=it.getIntExtra("ReadOnly", 0);
				
				
				if (IsCommunicate == 1) {
					btn_agree.setVisibility(View.GONE);
					btn_disagree.setVisibility(View.GONE);
					$(EditText.class, R.id.et_sug).setHint("请输入回复内容");
					btnCommunicate.setText("回复");
					btnCommunicate.setVisibility(View.VISIBLE);
				}

				// Handled items and own applications offer recall only when a real message ID
				// (above 0) was passed.
				if (type == 2 || type == 3) {
					if (msgId > 0) {
						tv_cehui.setVisibility(View.VISIBLE);
					}
					av_checkwork.setAddBtnVisible(false);
				} else if (type == 0) {
					av_checkwork.setAddBtnVisible(false);
					btnPhoto.setVisibility(View.GONE);
				}
				// This is a provisional title; the parsers replace it with the bill's own title
				// element, which the later title-based rules read.
				if (type == 1) {
					title.setText("待办事宜");
				} else if (type == 2) {
					title.setText("已办事宜");
				} else if (type == 3) {
					title.setText("我的申请");
				}
			}
		}
	}

	/**
	 * Fetches the bill off the main thread; AsyncFlowInfo then drives the rest of the screen
	 * setup.
	 */
	private void getServerData() {
		new AsyncFlowInfo().execute();
	}

	/**
	 * Reads the approval response as JSON. Its "id" replaces mBillID and its "Return" becomes
	 * htReturn. IsSelected true means receivers must still be picked; false means the item is
	 * done, so the screen closes with "success" set. A JSON error is only printed.
	 */
	private void IsAfterSelectedUser(Object result) {
		if (result == null) {
			return;
		}
		try {
			JSONObject o = new JSONObject(result.toString());
			boolean isSelected = o.getBoolean("IsSelected");
			mBillID = Integer.parseInt(o.getString("id"));
			htReturn = o.getString("Return");
			if (isSelected) {
				AfterSelectedUser();
			} else {
				hideLoadingBar();
				alert("处理成功");
				hideInputSoft(et_sug);
				Intent intent = getIntent();
				intent.putExtra("success", true);
				setResult(RESULT_CODE, intent);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the bill. doInBackground calls GetBillData with the database, the user, msgId and the
	 * scan-code field name; onPostExecute parses the XML and builds every view from it.
	 */
	private class AsyncFlowInfo extends AsyncTask<Void, Void, SoapObject> {

		String msg = null;

		@Override
		protected void onPreExecute() {
			loading(cxt);

		}

		@Override
		protected SoapObject doInBackground(Void... params) {
			SoapObject result = null;
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			/*
			 * 获取单实例数据 string DbName, int UserID,int MsgID,string
			 * scanCodeFieldName( 可以为空)
			 */

			hashMap.put("DbName",
					CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			hashMap.put("UserID",
					CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			hashMap.put("MsgID", msgId);
			hashMap.put("ScancodeFieldName", "ScanCodeField");
			try {
				// 1.取服务器数据
				result = ServiceHelper.Invoke("GetBillData", hashMap, cxt);
			} catch (Exception e) {
				msg = e.getMessage();
			}
			// On an exception or a null reply, the error text goes to sendErrorMsg and null is
			// returned, so onPostExecute stops early.
			if (result == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			hideLoadingBar();
			if (result == null) {
				return;
			} else {
				// Special characters are swapped for placeholder words before parsing, so an "&"
				// in field text is not read as the start of an XML entity; stored texts are turned
				// back with replacexml1. The text "anyType{}" is treated like no data.
				String str = result.getProperty(0).toString();
				String xml = replacexml(str);

				if (!TextUtils.isEmpty(xml)
						&& !xml.equals("anyType{}")) {

					// 2.解析数据
					if (ApiVersion >= 40500) {
						parseXml1(xml);
					} else {
						parseXml(xml);
					}

					List<Opinion> olist = null;
					// 3.生成意见列表
					if (person1.size() > 0) {
						ll_opinion.setVisibility(View.VISIBLE);
						olist = new ArrayList<Opinion>();

						for (int j = 0; j < person1.size(); j++) {
							Opinion opinion = new Opinion();
							opinion.setPerson(replacexml1(person1.get(j)));
							opinion.setOpinion(replacexml1(result1.get(j)));
							opinion.setTime(replacexml1(time1.get(j)));
							opinion.setResult(replacexml1(opinon1.get(j)));
							opinion.setQualifiedID(replacexml1(qualifies
									.get(j)));
							try {
								// 签名
								opinion.setSignName(replacexml1(SignName1
										.get(j)));
							} catch (Exception e) {
								opinion.setSignName("");
								e.printStackTrace();
							}
							try {
								opinion.setEmployeeID(Integer.valueOf(empids
										.get(j)));
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								opinion.setUserID(Integer.valueOf(UserIDs
										.get(j)));
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								opinion.setMsgId(Integer.valueOf(MsgIDs.get(j)));
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								opinion.setMyApplicatianID(Integer
										.valueOf(MyApplicationIDs.get(j)));
							} catch (Exception e) {
								e.printStackTrace();
							}
							olist.add(opinion);
						}

						// Besides the opinions, the view gets the mode, the message ID and the
						// communicate flag.
						if (olist != null && olist.size() > 0) {
							ov = $(OpinionsView.class, R.id.ov_flow);
							ov.setVisibility(View.VISIBLE);
							ov.mDataSouce = olist;
							ov.Type = type;
							ov.MsgID = msgId;
							ov.IsCommunicate = IsCommunicate;
							try {
								ov.bind();
							} catch (Exception e) {
								Log.e(tag, e.toString());
							}

						}
					}

					// New format: one FlowInfoDetailsView1 is added per module, each with a
					// generated ID so request 12 can find it again.
					if (ApiVersion >= 40500) {
						if (flowInfoList != null && flowInfoList.size() > 0) {
							for (int j = 0; j < flowInfoList.size(); j++) {
								FlowInfoBean bean = flowInfoList.get(j);
								FlowInfoDetailsView1 view = new FlowInfoDetailsView1(
										cxt, bean, ReadOnly,type,false);
								view.setId(View.generateViewId());

								ly_detail0.addView(view);
							}
						}
					} else {
						// Old format: module i collects the detaillist entries tagged "d"+i, so
						// the second module name gathers every value tagged "d1".
						if (detailname != null && detailname.size() > 0) {
							for (int i = 0; i < detailname.size(); i++) {
								FlowInfoBean bean = new FlowInfoBean();
								List<ContentValue> list = new ArrayList<ContentValue>();
								String detailtag = ("d" + i);
								String detailname1 = detailname.get(i);

								bean.setInfoName(replacexml1(detailname1));
								for (int j = 0; j < detaillist.size(); j++) {
									if (detaillist.get(j).getTag()
											.equals(detailtag)) {

										list.add(detaillist.get(j));
									}
								}
								bean.setInfolist(list);

								FlowInfoView view = new FlowInfoView(
										FlowInfoActivity.this);

								ly_detail0.addView(view);
								try {
									view.bind(bean, cxt);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

					// Each main field becomes one view in ll_text, chosen by its data type.
					// Attachments are bound only inside this branch, so they appear only when the
					// bill has main fields.
					if (list != null && list.size() > 0) {
						ll_text.setVisibility(View.VISIBLE);
						int width_text = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
										.getDisplayMetrics());
						int width_edit = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 45, getResources()
										.getDisplayMetrics());
						int padding_top = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
										.getDisplayMetrics());
						// Reset before the loop so that a previous bill's value is not kept; it is
						// then set from the field whose title contains "培训计划".
						Config.PeiXunBillNo = "";
						for (int i = 0; i < list.size(); i++) {

							FlowInfoContentValue contentValue = list.get(i);
							if (contentValue.getTital().contains("培训计划")) {
								Config.PeiXunBillNo = contentValue.getInfoText();
							}

							// Types 101–104, 106 and 107 become text boxes: 101 takes integers,
							// 102 decimals, and the rest plain text. Types 104, 106 and 107 cannot
							// be typed into; when editable they show an icon that opens a date,
							// date-time or time picker.
							if (contentValue.getDataType().equals("101")
									|| contentValue.getDataType().equals("102")
									|| contentValue.getDataType()
											.equals("103")
									|| contentValue.getDataType()
											.equals("104")
									|| contentValue.getDataType()
											.equals("106")
									|| contentValue.getDataType()
											.equals("107")) {// 文本文件
								final FlowInfoBox tb = new FlowInfoBox(
										FlowInfoActivity.this);

								if (contentValue.getTital() != null) {
									tb.setmTitle(replacexml1(contentValue.getTital()));
								}
								if (contentValue.getInfoText() != null) {
									tb.setText(replacexml1(contentValue.getInfoText()));
								}
								tb.setwidth(90);
								if (contentValue.getDataType().equals("101")) {
									tb.settype(1);// 数字
								} else if (contentValue.getDataType().equals(
										"102")) {
									tb.settype(5); // 数字+小数
								} else {
									tb.settype(0);
								}
								if (contentValue.isIscanEdit()) {
									tb.setEnable(true);
								}

								if (contentValue.getDataType().equals("104")
										|| contentValue.getDataType().equals(
												"106")
										|| contentValue.getDataType().equals(
												"107")) {
									tb.setEnable(false);
								}

								if (contentValue.getDataType().equals("104")
										|| contentValue.getDataType().equals(
												"106")
										|| contentValue.getDataType().equals(
												"107")) {
									if (contentValue.isIscanEdit()) {
										tb.setRightIcon(true);
									}
								}

								// The last field gets no divider line.
								if (i == list.size() - 1) {
									tb.setLinetype(1); // 无分隔线

								} else {
									tb.setLinetype(0); // 加分隔线

								}

								// Read-only mode and handled items override any editable state set
								// above.
								if (ReadOnly == 1) {
									tb.setRightIcon(false);
									tb.setEnable(false);
								}

								if (type == 2 || type == 3) {
									tb.setRightIcon(false);
									tb.setEnable(false);
								}

								tb.getmtimeIm().setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// The box's tag is its index in list, so the picker
												// is chosen from that field's data type.
												if (list
														.get((Integer) tb
																.getEditText()
																.getTag())
														.getDataType()
														.equals("104")) {

													selectDateDialog(
															tb.getEditText(),
															cxt);
												} else if (list
														.get((Integer) tb
																.getEditText()
																.getTag())
														.getDataType()
														.equals("106")) {

													showDateTimeSecondDialog(
															tb.getEditText(),
															cxt);

												} else if (list
														.get((Integer) tb
																.getEditText()
																.getTag())
														.getDataType()
														.equals("107")) {

													selectTimeDialog(
															tb.getEditText(),
															cxt);

												}
											}
										});

								// The index tag lets both the icon handler and the text watcher
								// reach the field in list.
								tb.getEditText().setTag(i);
								tb.getEditText().addTextChangedListener(
										new TextWatcher() {

											@Override
											public void onTextChanged(
													CharSequence arg0,
													int arg1, int arg2, int arg3) {
												Log.i("",
														"输入文字中的状态，count是输入字符数");

											}

											@Override
											public void beforeTextChanged(
													CharSequence arg0,
													int arg1, int arg2, int arg3) {

												Log.i("", "输入文本之前的状态");

											}

											@Override
											public void afterTextChanged(
													Editable s) {
												Log.i("", "输入文字后的状态");

												/****
												 * 
												 * EditText编辑后的数据保存起来
												 */
												if (!TextUtils
														.isEmpty(s
																.toString())) {
													list.get(
															(Integer) tb
																	.getEditText()
																	.getTag())
															.setInfoText(
																	s.toString());
												} else {
													// An emptied integer or decimal box is stored as "0"
													// rather than an empty text, so a cleared amount is
													// sent as 0.
													if (contentValue
															.getDataType()
															.equals("101")
															|| contentValue
																	.getDataType()
																	.equals(
																			"102")) {
														list.get(
																(Integer) tb
																		.getEditText()
																		.getTag())
																.setInfoText(
																		"0");
													} else {
														list.get(
																(Integer) tb
																		.getEditText()
																		.getTag())
																.setInfoText(
																		s.toString());
													}
												}

											}
										});

								ll_text.addView(tb);
								// On a "部门申购计划" bill, two read-only total boxes are added right
								// after the exchange-rate box. They sum the "含税金额" and "不含税金额"
								// fields over every row of the first detail module; for example,
								// rows of 100 and 50.5 give 150.5.
								if (FlowInfoActivity.this.title.getText().toString().contains("部门申购计划")&&contentValue.getTital().contains("汇率")) {
									FlowInfoBox item = (FlowInfoBox)FlowInfoActivity.this.ll_text.getChildAt(i);
									
									double total = 0;
									double total2=0;
									for (int j = 0; j < flowInfoList.get(0).getDetailsList().size(); j++) {
										FlowInfoDetails flowInfoDetails = flowInfoList.get(0).getDetailsList().get(j);
										for (int k = 0; k < flowInfoDetails.getDetailList().size(); k++) {
											if (flowInfoDetails.getDetailList().get(k).getTital().equals("含税金额")) {
												total = total
														+ Double.parseDouble(flowInfoDetails.getDetailList().get(k).getInfoText());
											}
											if (flowInfoDetails.getDetailList().get(k).getTital().equals("不含税金额")) {
												total2 = total2
														+ Double.parseDouble(flowInfoDetails.getDetailList().get(k).getInfoText());
											}
										}
									}
									List<String> listInfo = new ArrayList<>();
									listInfo.add("金额总计(含税)");
									listInfo.add("金额总计(不含税)");
									for (int j = 0; j < listInfo.size(); j++) {
										FlowInfoBox tb1 = new FlowInfoBox(FlowInfoActivity.this);
										tb1.setmTitle(replacexml1(listInfo.get(j)));
										if (listInfo.get(j).contains("不含税")) {
											tb1.setText(replacexml1(total2+""));
										}else {
											tb1.setText(replacexml1(total+""));
										}
										
										tb1.setwidth(90);
										tb1.settype(0);

										tb1.setLinetype(0);
										tb1.setRightIcon(false);
										tb1.setEnable(false);
										ll_text.addView(tb1);
									}
								}

							} else if (contentValue.getDataType().equals("105")) {// 复选框
								// Type 105 becomes a checkbox that writes "是" or "否" back into
								// list. Read-only and handled items cannot change it.
								final FlowInfoCheckBox tb = new FlowInfoCheckBox(
										FlowInfoActivity.this);
								tb.setmTitle(contentValue.getTital());
								tb.setwidth(90);
								if (!TextUtils.isEmpty(contentValue.getInfoText())
										&& contentValue.getInfoText().equals("是")) {
									tb.setCheck(true);
								} else {
									tb.setCheck(false);
								}
								if ((ReadOnly == 1)) {
									tb.setCanCheck(false);
								} else if (type == 2 || type == 3) {
									tb.setCanCheck(false);
								} else {
									if (contentValue.isIscanEdit()) {
										tb.setCanCheck(true);
									}

								}

								if (i == list.size() - 1) {
									tb.setLinetype(1); // 无分隔线

								} else {
									tb.setLinetype(0); // 加分隔线

								}

								// The checkbox's tag is the field's index, which the change
								// listener uses to update list.
								tb.getmCheckBox().setTag(i);
								tb.getmCheckBox().setOnCheckedChangeListener(
										new CompoundButton.OnCheckedChangeListener() {

											@Override
											public void onCheckedChanged(
													CompoundButton buttonView,
													boolean isChecked) {
												if (isChecked) {
													list.get(
															(Integer) tb.getmCheckBox()
																	.getTag())
															.setInfoText("是");
												} else {
													list.get(
															(Integer) tb.getmCheckBox()
																	.getTag())
															.setInfoText("否");
												}

											}

										});
								ll_text.addView(tb);
							} else if (contentValue.getDataType().equals(
									"8999")) {
								// Type 8999 is a scan field. Its icon stores the box index and
								// text box in BaseActivity's static fields, then opens the barcode
								// capture screen with request code 0. Any typed text is copied
								// straight into list.
								final FlowInfoBox tb = new FlowInfoBox(
										FlowInfoActivity.this);

								if (contentValue.getTital() != null) {
									tb.setmTitle(contentValue.getTital());
								}

								if (contentValue.getInfoText() != null) {
									tb.setText(contentValue.getInfoText());
								}

								tb.setwidth(90);
								tb.settype(0);

								if (contentValue.isIscanEdit()) {
									tb.setEnable(true);
									tb.setIVScan(true);
								} else {
									tb.setEnable(false);
									tb.setIVScan(false);
								}

								if (i == list.size() - 1) {
									tb.setLinetype(1); // 无分隔线
								} else {
									tb.setLinetype(0); // 加分隔线
								}

								tb.getmtimeIm().setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												BaseActivity.FlowInfoBoxID = (Integer) tb
														.getEditText().getTag();
												BaseActivity.mTextBox = tb
														.getEditText();
												Intent intent = new Intent();
												intent.setClass(cxt,
														CaptureActivity.class);
												startActivityForResult(intent,
														0);
											}
										});

								tb.getEditText().setTag(i);
								tb.getEditText().addTextChangedListener(
										new TextWatcher() {

											@Override
											public void onTextChanged(
													CharSequence arg0,
													int arg1, int arg2, int arg3) {
												Log.i("",
														"输入文字中的状态，count是输入字符数");

											}

											@Override
											public void beforeTextChanged(
													CharSequence arg0,
													int arg1, int arg2, int arg3) {

												Log.i("", "输入文本之前的状态");

											}

											@Override
											public void afterTextChanged(
													Editable s) {
												Log.i("", "输入文字后的状态");

												/****
												 * 
												 * EditText编辑后的数据保存起来
												 */

												list.get(
														(Integer) tb
																.getEditText()
																.getTag())
														.setInfoText(
																s.toString());

											}
										});

								ll_text.addView(tb);

							} else if ((!(ApiVersion < 40500)) && (contentValue.getDataType().startsWith("-")) && 
								    	(ReadOnly == 0) && 
								    	(type == 1) && 
								    	(contentValue.getCanEdit().equals("1"))) {
								// In the new format, an editable selection field (a "-" type) on a
								// pending, non-read-only item uses a FlowInfoSelectBox. Its
								// generated ID lets request 11 update it later.
								FlowInfoSelectBox tb = new FlowInfoSelectBox(cxt,  contentValue, 1);
								tb.setId(View.generateViewId());
								ll_text.addView(tb);
							} else if ((contentValue.getDataType()).equals("999") && 
									(ReadOnly == 0) && 
									(contentValue.getColID().equals("2306089"))&&
									(type==1)) { //下拉框
								// The rectification status (type 999, ColID 2306089) on an
								// editable pending item becomes a dropdown filled from entity
								// 2273208.
								createDropdownListView(contentValue, "2273208");
							} else { // 通用的数据显示
								// Any other type, and any select or dropdown field that is not
								// editable here, is shown as a plain box.
								final FlowInfoBox tb = new FlowInfoBox(
										FlowInfoActivity.this);

								if (contentValue.getTital() != null) {
									tb.setmTitle(replacexml1(contentValue.getTital()));
								}
								if (contentValue.getInfoText() != null) {
									tb.setText(replacexml1(contentValue.getInfoText()));
								}
								tb.setwidth(90);
								tb.settype(0);
								if (contentValue.isIscanEdit()
										&& (ReadOnly == 0)) {
									tb.setEnable(true);
								} else {
									tb.setEnable(false);
								}

								if (i == list.size() - 1) {
									tb.setLinetype(1); // 无分隔线
								} else {
									tb.setLinetype(0); // 加分隔线
								}

								ll_text.addView(tb);

							}

						}

						// Each entry reads "id,name,type" with an optional fourth part giving the
						// size. For example, "12,a.jpg,jpg,2048" becomes accessory 12 of size
						// 2048, and the size is 0 when the fourth part is missing. A malformed
						// entry is printed and skipped.
						if (accessoryIdList != null
								&& !accessoryIdList.isEmpty()) {
							// 附件可以有多个，所以使用循环绑定
							for (String accessory : accessoryIdList) {
								if (!TextUtils.isEmpty(accessory)) {
									String[] arry = accessory.split(",");
									if (arry != null && arry.length > 0) {
										try {
											accessoryId = Integer
													.parseInt(arry[0]);
											fileName = arry[1];
											fileType = arry[2];
											int t = 0;
											if (arry.length >= 4) {
												t = Integer.valueOf(
														String.valueOf(arry[3]))
														.intValue();
											}
											Accessory accessory1 = new Accessory();
											accessory1
													.setAccessoriesID(accessoryId);

											accessory1
													.setFileName(replacexml1(fileName));
											accessory1.setFileType(fileType);
											accessory1.setFileSize(t);
											accessories.add(accessory1);
											av_checkwork
													.bind(accessories);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								}
							}

						}
					}

					// The control setup runs 500 ms later on a timer thread; message 1 moves that
					// work back to the main thread.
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
	 * The status text the rectification field started with. The old-format photo rule compares the
	 * chosen item's name against it.
	 */
	private String retifyStatus;
	/**
	 * Adds a dropdown for the field and fills it asynchronously with the items of entity entityId,
	 * then preselects the initial status. Example: the text "2 - 已整改" gives retifyStatus "已整改";
	 * text with no "-" is used whole, because indexOf gives -1 and the substring starts at 0.
	 */
	private void createDropdownListView(FlowInfoContentValue value,String entityId) {
		
		String colId=value.getColID();
		String idvalue=value.getInfoText()==null?"":value.getInfoText();
		
		String tital=value.getTital();
		String substring=idvalue.substring(idvalue.indexOf("-")+1).trim();
		retifyStatus=substring;
		final DropdownListView dropdownListView=new DropdownListView(cxt,value);
		if (tital!=null) {
			dropdownListView.setTitle(tital);
		}
		dropdownListView.setTitleWidthDip(90);
		
		ll_text.addView(dropdownListView);
		
		Log.i("colID = ", colId);
		// entityId must be an integer string, because it is parsed here.
		GetTypeByEntityAsync typeByEntityAsync = new GetTypeByEntityAsync(cxt, Integer.parseInt(entityId));
		typeByEntityAsync.OkListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, Object data) {
				if (data!=null) {
					try {
						Log.i("GetTypeByEntityAsync", data.toString());
						CommonItems commonItems = XmlHelper.deCommonItemsSerialize(data.toString());
						if (commonItems!=null) {
							List<CommonItem> list = commonItems.getItems();
							if (list!=null&&list.size()>0) {
								dropdownListView.bindData(list);
								
								Log.i("GetTypeByEntityAsync", "substring = "+retifyStatus);
								dropdownListView.setSpinnerItemSelectedByValue(retifyStatus);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		typeByEntityAsync.FailedListenerSource.addListener(new MyEventListener() {
			
			@Override
			public void doEvent(Object sender, Object data) {
				Message msg= handler.obtainMessage();
				msg.what=4;
				msg.obj=data;
				handler.sendMessage(msg);
				
			}
		});
		typeByEntityAsync.execute();
	}

	/**
	 * Replaces each of eight characters (%, *, #, &, ¥, @ and both parentheses) with its own
	 * placeholder word; replacexml1 maps them back, so "a&b" goes out as a placeholder and returns
	 * as "a&b". Null is returned unchanged.
	 */
	public String replacexml(String s) {
		if (s == null)
			return s;
		s = s.replace("%", "极致百分号");
		s = s.replace("*", "极致乘号");
		s = s.replace("#", "极致井号");
		s = s.replace("&", "极致与号");
		s = s.replace("\u00a5", "极致币别符");
		s = s.replace("@", "极致艾特号");
		s = s.replace("(", "极致左括号");
		s = s.replace(")", "极致右括号");
		return s;
	}
	/**
	 * Turns the placeholder words from replacexml back into their characters; null passes through.
	 */
	public static String replacexml1(String s) {
		if (s == null)
			return s;
		s = s.replace( "极致百分号","%");
		s = s.replace( "极致乘号","*");
		s = s.replace( "极致井号","#");
		s = s.replace("极致与号","&");
		s = s.replace("极致币别符" ,"\u00a5");
		s = s.replace("极致艾特号","@");
		s = s.replace( "极致左括号","(");
		s = s.replace("极致右括号",")");
		return s;
	}

	private void AfterSelectedUser() {
		getSelectedUserList();
	}

	/**
	 * Asks the server for candidate users using htReturn and turns ";" separators into ",". It
	 * then opens the picker under AFTERSELECTEMPLOYEE; the key and the "aftersubmit" flag are
	 * added only when the list is non-empty.
	 */
	private void getSelectedUserList() {
		GetWorkFlowAfterSelectedUserListAsync userListAsync = new GetWorkFlowAfterSelectedUserListAsync(
				cxt, htReturn);
		userListAsync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {

				String str = "";
				if (data != null) {
					str = data.toString().replace(';', ',');
				}
				Log.i(tag, "str = " + str);

				hideLoadingBar();
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(str)) {
					intent.putExtra("key", str);
					intent.putExtra("aftersubmit", true);
				}
				intent.putExtra("title", "选择用户");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);
			}
		});
		userListAsync.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		userListAsync.execute();
	}

	/**
	 * Attachments shared by the attachment view and both XML builders. Server attachments are
	 * added during setup, and new ones are marked through getIsNew.
	 */
	private List<Accessory> accessories = new ArrayList<>();
	private String fileName;
	private String fileType;

	/**
	 * Old-format parser. The first attribute of each element decides its role: "-1" means title,
	 * "detail" a module name, any other value containing "d" a module value, "c" a main field, and
	 * no attribute an approval element. "detail" is tested before the "d" rule because it also
	 * contains "d".
	 */
	private void parseXml(String str) {
		try {
			Log.i("flowinfo", str);
			accessoryIdList = new ArrayList<String>();
			InputStream is = new ByteArrayInputStream(str.getBytes());
			XmlPullParserFactory pullFactory;
			pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			pullParser.setInput(is, "UTF-8");
			int eventType = pullParser.getEventType();

			StringBuilder sb = new StringBuilder();
			// Branches that call next() to read an element's text leave the loop's own next() to
			// move past that text.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				try {
					int depth = pullParser.getDepth();
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagNameStart = pullParser.getName();
						
						if(tagNameStart.equals("hr")){ //这是一个水平分隔线
							sb.append("<div style='border-bottom:1px dashed gray;width:100%'></div>");
						}else if(tagNameStart.equals("IsPhoto")){
							//-------------是否需要拍照的标示
							String value = pullParser.getAttributeValue(0);
							if (flag == 0 && value.equals("1")) {
								if (ReadOnly == 0 && type == 1) {
									btnPhoto.setVisibility(View.VISIBLE);
									av_checkwork.setAddBtnVisible(true);
								}
							} else {
								btnPhoto.setVisibility(View.GONE);
								av_checkwork.setAddBtnVisible(false);
							}
						}else if (tagNameStart.equals("AccessoryID")) {
							String accessoryId = pullParser.getAttributeValue(0);
							accessoryIdList.add(accessoryId);
						} else {
							// Depth 1 is the root element, which carries no field data.
							if (depth == 1) {
								break;
							}
							String tag = "";
							// An element without attributes throws here, which leaves tag as "" so
							// the element is read as approval data.
							try {
								tag = pullParser.getAttributeValue(0);
							} catch (Exception e) {

							}
							try {
								if (tag.equals("-1")) {
									title.setText(replacexml1(tagNameStart));
								} else if (tag.equals("detail")) {
									detailname.add(tagNameStart);
								} else if (tag.contains("d")) {
									eventType = pullParser.next();
									String content = pullParser.getText();
									ContentValue value = new ContentValue();
									value.setTag(replacexml1(tag));
									value.setText(replacexml1(content));
									detaillist.add(value);
								} else if (tag.equals("c")) {
									lname.add(tagNameStart);
									String ColID = "";
									String DataType = "";
									String CanEdit = "";
									// A field gets its column ID, data type and editable flag only
									// when it has exactly five attributes. Otherwise they stay "",
									// and CreateFlowInfoXml never submits the field.
									if (pullParser.getAttributeCount() == 5) {
										ColID = pullParser.getAttributeValue(1);
										DataType = pullParser.getAttributeValue(2);
										CanEdit = pullParser.getAttributeValue(3);
									}
									// next() moves onto the element's text content, which getText
									// then reads.
									eventType = pullParser.next();

									String content = pullParser.getText();
									FlowInfoContentValue value = new FlowInfoContentValue();
									value.setTital(replacexml1(tagNameStart));
									value.setInfoText(replacexml1(content));

									value.setColID(ColID);
									value.setDataType(DataType);
									value.setCanEdit(CanEdit);
									list.add(value);
								} else if (tag.equals("")) {
									if (tagNameStart.equals("审批人")) {
										eventType = pullParser.next();
										person[0] = pullParser.getText();
										person1.add(replacexml1(person[0]));
									} else if (tagNameStart.equals("审批时间")) {
										eventType = pullParser.next();
										time[0] = pullParser.getText();
										time1.add(time[0]);
									} else if (tagNameStart.equals("意见")) {
										eventType = pullParser.next();
										opinon[0] = pullParser.getText();
										opinon1.add(opinon[0]);
									} else if (tagNameStart.equals("工作流活动")) {
										eventType = pullParser.next();
										String str_post = pullParser.getText();
										qualifies.add(str_post);
									} else if (tagNameStart.equals("审批结果")) {
										eventType = pullParser.next();
										result1.add(replacexml1(pullParser.getText()));
										lname.remove(tagNameStart);
										ltext.remove(pullParser.getText());
									} else if (tagNameStart.equals("审批意见")) {
									} else if (tagNameStart.equals("职员")) {
										eventType = pullParser.next();
										String str_post = pullParser.getText();
										empids.add(str_post);
									} else if (tagNameStart.equals("UserID")) {
										eventType = pullParser.next();
										String str_user = pullParser.getText();
										UserIDs.add(str_user);
									} else if (tagNameStart.equals("MsgID")) {
										eventType = pullParser.next();
										String str_user = pullParser.getText();
										MsgIDs.add(str_user);
									} else if (tagNameStart.equals("MyApplicationID")) {
										eventType = pullParser.next();
										String str_user = pullParser.getText();
										MyApplicationIDs.add(str_user);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = pullParser.next();
				} catch (IOException e) {
					Log.e("jeez", e.getMessage());
				}

			}
		} catch (XmlPullParserException e) {
			Log.e("jeez", e.getMessage());
		}

	}

	/**
	 * New-format parser that tracks a section. After the "-1" title element, fields go to list. A
	 * "detail" element starts a new module, and its "subdetail" elements start rows that collect
	 * the fields that follow. Fields seen before any section are dropped. Photo flag, attachments
	 * and approval records are read as in parseXml, plus "签名" signatures.
	 */
	private void parseXml1(String str) {
		try {
			Log.i("flowinfo", str);
			accessoryIdList = new ArrayList<String>();
			InputStream is = new ByteArrayInputStream(str.getBytes());
			XmlPullParserFactory pullFactory;
			pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			pullParser.setInput(is, "UTF-8");
			int eventType = pullParser.getEventType();
			int section = 0; // 1 表示主表字段，2 表示明细字段
			StringBuilder sb = new StringBuilder();
			FlowInfoBean flowInfoBean = new FlowInfoBean();
			FlowInfoDetails flowInfoDetails = new FlowInfoDetails();
			FlowInfoContentValue contentValue = new FlowInfoContentValue();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				try {
					int depth = pullParser.getDepth();
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagNameStart = pullParser.getName();
						if (tagNameStart.equals("hr")) {
							sb.append("<div style='border-bottom:1px dashed gray;width:100%'></div>");
						} else if (tagNameStart.equals("IsPhoto")) {
							// 是否需要拍照的标示---------------------------------
							String value = pullParser.getAttributeValue(0);
							// Photo controls are shown only when flag is 0, the value is "1" and
							// the item is pending and editable; any other case hides them.
							if (flag == 0 && value.equals("1")) {
								if (ReadOnly == 0 && type == 1) {
									btnPhoto.setVisibility(View.VISIBLE);
									av_checkwork.setAddBtnVisible(true);
								}
							} else {
								btnPhoto.setVisibility(View.GONE);
								av_checkwork.setAddBtnVisible(false);
							}
						} else if (tagNameStart.equals("AccessoryID")) {
							String accessoryId = pullParser.getAttributeValue(0);
							accessoryIdList.add(accessoryId);
						} else {
							if (depth == 1) {
								break;
							}
							String tag = "";
							try {
								tag = pullParser.getAttributeValue(0);
							} catch (Exception e) {

							}
							try {
								if (tag.equals("-1")) {
									section = 1;
									title.setText(tagNameStart);
								} else if (tag.equals("detail")) { // 明细模块
									flowInfoBean = new FlowInfoBean();
									flowInfoBean.setInfoName(tagNameStart);
									flowInfoList.add(flowInfoBean);

									section = 2;
								} else if (tag.equals("subdetail")) { // 明细中的一行
									flowInfoDetails = new FlowInfoDetails();
									String id = "";
									String entityId = "";
									// A row gets its ID and entity only when it has exactly three
									// attributes; otherwise both stay "".
									if (pullParser.getAttributeCount() == 3) {
										id = pullParser.getAttributeValue(1);
										entityId = pullParser
												.getAttributeValue(2);
									}
									flowInfoDetails.setType(tag);
									flowInfoDetails.setID(id);
									flowInfoDetails.setEntityID(entityId);

									flowInfoBean.getDetailsList().add(
											flowInfoDetails);
								} else if (tag.equals("c")) { // 字段
									String ColID = "";
									String DataType = "";
									String CanEdit = "";
									String IdValue="";
									// Six attributes add an IdValue at index 4, which is sent for
									// selection fields that have no chosen item.
									if (pullParser.getAttributeCount() == 6) {
										ColID = pullParser.getAttributeValue(1);
										DataType = pullParser.getAttributeValue(2);
										CanEdit = pullParser.getAttributeValue(3);
										IdValue=pullParser.getAttributeValue(4);
									}else if (pullParser.getAttributeCount() == 5) {
										ColID = pullParser.getAttributeValue(1);
										DataType = pullParser.getAttributeValue(2);
										CanEdit = pullParser.getAttributeValue(3);
									}
									
									eventType = pullParser.next();
									String content = pullParser.getText();
									FlowInfoContentValue value = new FlowInfoContentValue();
									value.setTital(replacexml1(tagNameStart));
									value.setInfoText(replacexml1(content));

									value.setColID(ColID);
									value.setDataType(DataType);
									value.setCanEdit(CanEdit);
									value.setIdValue(IdValue);
									// Fields in section 0 are added nowhere.
									if (section == 1) {
										list.add(value);
									} else if (section == 2) {
										flowInfoDetails.getDetailList().add(value);
									}

								} else if (tag.equals("")) { // 审批人等节点信息
									if (tagNameStart.equals("审批人")) {
										eventType = pullParser.next();
										person[0] = pullParser.getText();
										person1.add(replacexml1(person[0]));
									} else if (tagNameStart.equals("审批时间")) {
										eventType = pullParser.next();
										time[0] = pullParser.getText();
										time1.add(time[0]);
									} else if (tagNameStart.equals("意见")) {
										eventType = pullParser.next();
										opinon[0] = pullParser.getText();
										opinon1.add(opinon[0]);
									} else if (tagNameStart.equals("签名")) {
										eventType = pullParser.next();
										SignName1.add(pullParser.getText());
									} else if (tagNameStart.equals("工作流活动")) {
										eventType = pullParser.next();
										String str_post = pullParser.getText();
										qualifies.add(str_post);
									} else if (tagNameStart.equals("审批结果")) {
										eventType = pullParser.next();
										result1.add(replacexml1(pullParser
												.getText()));
										lname.remove(tagNameStart);
										ltext.remove(pullParser.getText());
									} else if (tagNameStart.equals("审批意见")) {
									} else if (tagNameStart.equals("职员")) {
										eventType = pullParser.next();
										String str_post = pullParser.getText();
										empids.add(str_post);
									} else if (tagNameStart.equals("UserID")) {
										eventType = pullParser.next();
										String str_user = pullParser.getText();
										UserIDs.add(str_user);
									} else if (tagNameStart.equals("MsgID")) {
										eventType = pullParser.next();
										String str_user = pullParser.getText();
										MsgIDs.add(str_user);
									} else if (tagNameStart
											.equals("MyApplicationID")) {
										eventType = pullParser.next();
										String str_user = pullParser.getText();
										MyApplicationIDs.add(str_user);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = pullParser.next();
				} catch (IOException e) {
					Log.e("jeez", e.getMessage());
				}

			}
		} catch (XmlPullParserException e) {
			Log.e("jeez", e.getMessage());
		}
		Log.i("my", "ff");
	}

	/**
	 * 动态计算listview高度
	 * */
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Sums the measured item heights plus one divider between each pair; for example, three 40
		// px items with 2 px dividers need 124 px. Without an adapter the height is left
		// unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	private int width;

	/**
	 * Submits the decision. It builds the XML for the current API level, then calls
	 * HandleUnDealAndSaveData with the database, user, message, decision, bill XML, opinion text,
	 * chosen users and version 3.
	 */
	private class AsyhncApprove extends AsyncTask<Boolean, Void, SoapObject> {

		String msg = null;

		@Override
		protected SoapObject doInBackground(Boolean... params) {

			SoapObject result = null;

			String xmlStr = "";

			if (ApiVersion >= 40500) {
				xmlStr = CreateFlowInfoXml1(accessories);
			} else {
				xmlStr = CreateFlowInfoXml(accessories);
			}
			HashMap<String, Object> hashMap = new HashMap<String, Object>();

			// Read-only items send an empty BillData and an extra actType of 3.
			if (ReadOnly == 1) {
				xmlStr = "";
				hashMap.put("actType", 3);
			}

			hashMap.put("DbName",
					CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			hashMap.put("UserID",
					CommonHelper.getConfigSingleIntKey(cxt, "UserID"));

			hashMap.put("MsgID", msgId);
			hashMap.put("bApprove", params[0]);

			hashMap.put("BillData", xmlStr);
			hashMap.put("AproveOpinion", et_sug.getText().toString());
			hashMap.put("UserList", mUserList);
			hashMap.put("version", 3);
			Log.i("flowdebug","请求参数: "+hashMap.toString());

			try {
				result = ServiceHelper
						.Invoke("HandleUnDealAndSaveData", hashMap, cxt);

			} catch (Exception e) {
				msg = e.getMessage();
			}
			if (result == null) {
				sendErrorMsg(msg);
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			hideLoadingBar();
			if (result == null) {
			} else {
				String xmlStr = result.getProperty(0).toString();
				Log.i("xml", xmlStr);
				if (!TextUtils.isEmpty(xmlStr)) {
					String str = "";
					try {
						ResponseResult response = XmlHelper
								.deResponseResultSerialize(xmlStr);
						// On success, the response's text is passed to IsAfterSelectedUser to be
						// read as JSON. A failed response shows its error message, and any
						// exception shows its message.
						if (OkListenerSource != null && response != null
								&& response.isSuccess()) {
							str = response.toString();
							IsAfterSelectedUser(str);
						} else {
							alert(response.getErrorMessage());
						}

					} catch (Exception e) {
						alert(e.getMessage());
					}

				}

			}
		}

		@Override
		protected void onPreExecute() {

		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * Returns the element's text and, if the parser is not yet on an end tag, advances to the next
	 * tag.
	 */
	private String safeNextText(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		String ret = parser.nextText();

		if (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.nextTag();
		}

		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SELECTEMPLOYEE: a cancelled picker returns null data, and the approval stops. Otherwise
		// the ";"-separated IDs become a comma list, for example "3;7" becomes "3,7", and the
		// approval is sent.
		if (requestCode == SELECTEMPLOYEE) {
			if (data == null) {
				alert("没有选择用户");
				hideLoadingBar();
				return;
			}
			String str = data.getStringExtra("id");
			if (!TextUtils.isEmpty(str)) {
				mUserList = str.replace(';', ',');
			}
			approve();
		} else if (requestCode == SELECTED_COMMUNICATE) {
			String str = "";
			if (data != null) {
				str = data.getStringExtra("Activity");
			}
			// Only a "finish" result from the communicate screen closes this screen.
			if (str.equals("finish")) {
				hideInputSoft(et_sug);
				setResult(RESULT_CODE);
				finish();
			}
		}

		else if (requestCode == AFTERSELECTEMPLOYEE) {
			// AFTERSELECTEMPLOYEE: dealSelectedUser runs even when nothing was chosen, and it
			// closes the screen only when mUserList is non-empty.
			String str = "";
			if (data == null) {
				alert("没有选择用户");

			}
			if (data != null) {
				str = data.getStringExtra("id");
			}
			if (!TextUtils.isEmpty(str)) {
				mUserList = str.replace(';', ',');
			}

			dealSelectedUser(mBillID);
		} else if (requestCode == 6789) {// 图片编辑
			if (data == null) {
				return;
			}
			String path = data.getStringExtra("url");
			if (path != null && !path.equals("")) {
				av_checkwork.updateAccessoryView(path);
			}
		} else if (requestCode == 11) {// 修改单个文本控件
			if (data == null) {
				return;
			}
			int id = data.getIntExtra("ViewId", 0);
			int viewType = data.getIntExtra("ViewType", 0);
			FlowInfoContentValue item = (FlowInfoContentValue) data
					.getSerializableExtra("FlowInfoContentValue");
			updataView(id, item, viewType);
			// 培训登记时记录所选的培训课程
			if(this.title.getText().toString().contains("培训登记") && item.getTital().contains("培训课程")){
				
				PeiXunKeChencommonItem = item.getCommonItem();
			}
			
		} else if (requestCode == 12) {// 修改单个明细模块
			if (data == null) {
				return;
			}
			int id = data.getIntExtra("ViewId", 0);
			ArrayList<FlowInfoDetails> dlist = (ArrayList<FlowInfoDetails>) data
					.getSerializableExtra("DetailsList");

			for (int i = 0; i < ly_detail0.getChildCount(); i++) {
				View childAt = ly_detail0.getChildAt(i);
				FlowInfoDetailsView1 itemsView = (FlowInfoDetailsView1) childAt;
				if (id == itemsView.getId()) {
					itemsView.updateView(dlist);
				}
			}

			// 费用报销单的报销合计金额
			if (title.getText().toString().contains("费用报销")) {
				try {
					double fy_money = 0;
					for (FlowInfoDetails details : dlist) {
						List<FlowInfoContentValue> list = details.getDetailList();
						for (FlowInfoContentValue values : list) {
							if (values.getTital().equals("金额")) {
								fy_money = fy_money
										+ Double.parseDouble(values
												.getInfoText());
							}
						}
					}
					if (ReadOnly!=1&&type==1) {
						int childCount = ll_text.getChildCount();
						for (int i = 0; i < childCount; i++) {
							try {
								FlowInfoBox view = (FlowInfoBox) ll_text
										.getChildAt(i);
								String tital = view.getmTitle().getText().toString();
								if (tital.contains("报销合计金额")) {
									view.setText("" + fy_money);
								}
							} catch (Exception e) {
								Log.i("空间获取信息", "错误信息 = " + e.toString());
							}
						}						
					}
				} catch (Exception e) {
					Log.i("费用报销", "错误信息 = " + e.toString());
				}
			}
			
			// 休假申请单用明细的日期、休假天数和休假小时替换掉主表的值
			if (title.getText().toString().contains("休假申请单")) {
				if (ReadOnly!=1&&type==1) {
					int childCount = ll_text.getChildCount();
					
					List<String> list_tital = new ArrayList<>();
					list_tital.add("开始日期");
					list_tital.add("结束日期");
					list_tital.add("休假天数");
					list_tital.add("休假小时");
					
					for (int i = 0; i < childCount; i++) {
						if (!(ll_text.getChildAt(i) instanceof FlowInfoBox)) {
							continue;
						}
						FlowInfoBox view = (FlowInfoBox) ll_text.getChildAt(i);
						for (int j = 0; j < list_tital.size(); j++) {
							String tital = view.getmTitle().getText().toString();
							if (tital.contains(list_tital.get(j))) {
								for (int k = 0; k < dlist.get(0).getDetailList().size(); k++) {
									FlowInfoContentValue flowInfoContentValue = dlist.get(0).getDetailList().get(k);
									if (flowInfoContentValue.getTital().contains(list_tital.get(j))) {
										view.setText(flowInfoContentValue.getInfoText());
									}else if (list_tital.get(j).contains("休假小时")) {
										if (flowInfoContentValue.getTital().contains("请假小时数")) {
											view.setText(flowInfoContentValue.getInfoText());
										}
									}else if (list_tital.get(j).contains("休假天数")) {
										if (flowInfoContentValue.getTital().contains("请假天数")) {
											view.setText(flowInfoContentValue.getInfoText());
										}
									}
								}
							}
							// Setting CanEdit to "1" makes CreateFlowInfoXml1 include these main
							// fields in the submission.
							for (int k = 0; k < this.list.size(); k++) {
								if (this.list.get(k).getTital().contains(list_tital.get(j))) {
									this.list.get(k).setCanEdit("1");
								}
							}
						}
						if (view.getmTitle().getText().toString().contains("休假天数")) {
							for (int k = 0; k < dlist.get(0).getDetailList().size(); k++) {
								FlowInfoContentValue flowInfoContentValue = dlist.get(0).getDetailList().get(k);
								if (flowInfoContentValue.getTital().contains("请假天数")) {
									view.setText(flowInfoContentValue.getInfoText());
								}
							}
						}
					}
				}
			}
			// For "日常差旅费报销单" bills, the three listed column IDs are summed over all rows, skipping
			// empty values. The total is formatted with two decimals, written into the "报销总额",
			// "补领金额" and "核准金额" boxes, and their fields are marked for submission. For example,
			// 120, 35.5 and an empty value give "155.50".
			if (title.getText().toString().contains("日常差旅费报销单")) {
				String [] str=new String[]{"2292391","2292393","2292394"};
				double money = 0;
				for (int i = 0; i < dlist.size(); i++) {
					ArrayList<FlowInfoContentValue> detailList = dlist.get(i).getDetailList();
					for (int j = 0; j < detailList.size(); j++) {
						if (str[0].equals(detailList.get(j).getColID())||
								str[1].equals(detailList.get(j).getColID())||
								str[2].equals(detailList.get(j).getColID())) {
							if (!TextUtils.isEmpty(detailList.get(j).getInfoText())) {
								money = money + Double.parseDouble(detailList.get(j).getInfoText());
							}
						}
					}
				}
				int childCount = ll_text.getChildCount();
				DecimalFormat df = new DecimalFormat("0.00");
				for (int i = 0; i < childCount; i++) {
					View childAt = ll_text.getChildAt(i);
					if (childAt instanceof FlowInfoBox) {
						FlowInfoBox flowInfoBox=(FlowInfoBox)childAt;
						String boxTitle = flowInfoBox.getmTitle().getText().toString().trim();
						if ("报销总额".equals(boxTitle)||"补领金额".equals(boxTitle)||"核准金额".equals(boxTitle)) {
							flowInfoBox.setText(df.format(money));
							for (int j = 0; j < this.list.size(); j++) {
								if (this.list.get(j).getTital().contains(boxTitle)) {
									this.list.get(j).setCanEdit("1");
								}
							}
						}
					}
					
				}
			}
		} else if (resultCode == RESULT_OK) {
			Intent intent;

			switch (requestCode) {
			case 30: // 拍照后进入图片编辑
				intent = new Intent(cxt, ImageTuyaActivity.class);
				intent.putExtra("path", theLarge);
				intent.putExtra("position", 0);
				startActivityForResult(intent, 6789);
				break;
			case 31:// 从图库选择后进入图片编辑
				intent = new Intent(cxt, ImageTuyaActivity.class);
				intent.putExtra("path", getUriString(this, data));
				intent.putExtra("position", 0);
				startActivityForResult(intent, 6789);
				break;
			case 33:// 选择文件
				if (data == null) {
					return;
				}
				String path = null;
				try {
					path = getUriString(this, data);
					if (path != null && !path.equals("")) {
						av_checkwork.updateAccessoryView(path);
					}
				} catch (Exception e) {
					Log.e("wj", e.toString());
					alert("读取文件失败");
				}

				break;

			}

		}
	}
	/**
	 * 更新单个EditText内容
	 * @param viewId
	 * @param _data
	 */
	private void updataView(int viewId, FlowInfoContentValue _data,int viewType) {
		// viewType 1 updates the box in ll_text whose ID matches. viewType 2 passes the ID and
		// data to every child of ly_detail0, cast to FlowInfoDetailsView.
		if (viewType==1) {
			int childCount = ll_text.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childAt = ll_text.getChildAt(i);
				if (childAt.getId()==viewId) {
					FlowInfoSelectBox view = (FlowInfoSelectBox) ll_text.getChildAt(i);
					view.updateView(_data);
				}
			}
		} else if (viewType==2) {
			int childCount = ly_detail0.getChildCount();
			for (int i = 0; i < childCount; i++) {
				FlowInfoDetailsView view = (FlowInfoDetailsView) ly_detail0
						.getChildAt(i);
				view.updateView(viewId, _data);
			}
		}
	}
	/**
	 * 选择用户后提交
	 */
	private void dealSelectedUser(int billid) {
		// Final submit after the post-approval pick, sending the message, entity, bill ID, chosen
		// users and htReturn. Success closes the screen with "success" only when users were
		// chosen, and otherwise just hides the loading bar. A failure shows its error through
		// handler message 4.
		loading(cxt, "正在处理...");
		WorkFlowAfterSelectedUserAsync afterSelectedUserAsync = new WorkFlowAfterSelectedUserAsync(
				cxt, msgId, EntityID, billid, mUserList, htReturn);
		afterSelectedUserAsync.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object arg0, Object arg1) {
				if (!TextUtils.isEmpty(mUserList)) {

					hideLoadingBar();
					alert("处理成功");
					hideInputSoft(et_sug);
					Intent intent = getIntent();
					intent.putExtra("success", true);
					setResult(RESULT_CODE, intent);
					finish();
				} else {
					hideLoadingBar();
				}
			}
		});
		afterSelectedUserAsync.FailedListenerSource
				.addListener(new MyEventListener() {

					@Override
					public void doEvent(Object sender, Object data) {
						Message msg = handler.obtainMessage();
						msg.what = 4;
						msg.obj = data;
						handler.sendMessage(msg);
					}
				});
		afterSelectedUserAsync.execute();

	}
}
