/*
 * Shows one mail passed in the launching Intent, loads its body, readers and attachments from the
 * server or, when the offline flag is set, from the local mail store, and tells the server the
 * message was read. Server work runs in AsyncTasks and listener callbacks that post codes 0, 1 and
 * 2 to the shared handler, which updates the views on the UI thread. A body download that succeeds
 * is parsed, saved to EmailDb and, when the mail links to a form, followed by a fetch of that
 * form's work item. Tapping the linked body then opens the matching form screen, while reply and
 * forward hand the Email on to SendEmailActivity.
 */
package jeez.pms.mobilesys.emails;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.asynctask.DownloadEmailContent;
import jeez.pms.asynctask.GetWorkDataForMailLinkAsync;
import jeez.pms.asynctask.UpdateReadStateOfMessageAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Email;
import jeez.pms.bean.EmailDetails;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Undeal;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmailDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CheckExamineActivity;
import jeez.pms.mobilesys.CheckWorkActivity;
import jeez.pms.mobilesys.ComplainActivity;
import jeez.pms.mobilesys.DeviceActivity;
import jeez.pms.mobilesys.DeviceMaintainActivity;
import jeez.pms.mobilesys.DispatchInfoActivity;
import jeez.pms.mobilesys.FlowInfoActivity;
import jeez.pms.mobilesys.LegacyProject.LegacyProjectActivity;
import jeez.pms.mobilesys.MeetingRoomActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.VehicleRequestActivity;
import jeez.pms.mobilesys.affix.NewAffixActivity;
import jeez.pms.mobilesys.bookborrow.BookBorrowActivity;
import jeez.pms.mobilesys.businessmanage.BusinessManageActivity;
import jeez.pms.mobilesys.decorateinspect.DecorateInspectActivity;
import jeez.pms.mobilesys.filetrans.FileTransActivity;
import jeez.pms.mobilesys.journal.SendJournalActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseBorrowActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseReturnActivity;
import jeez.pms.mobilesys.material.NewMaterialBillActivity;
import jeez.pms.mobilesys.overtimeapply.OvertimeApplyActivity;
import jeez.pms.mobilesys.planmanage.AddPlanCompletionActivity;
import jeez.pms.mobilesys.tiaoban.NewTiaoBanActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;
import jeez.pms.mobilesys.travelapply.NewTravelApplyActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckActivity;
import jeez.pms.mobilesys.worklog.WorkLogActivity;
import jeez.pms.view.AccessoryView;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 邮件详情
 */
public class EmailDetailsActivity extends BaseActivity {

	/**
	 * Work item of the form linked to this mail. It stays null until the handler receives code 2,
	 * and until then tapping the body does nothing.
	 */
	private WorkItemInfo<Undeal> workItemInfo;
	/**
	 * Set from the server's mail details; only the value 1 colours the body as a link, triggers
	 * getWorkData and lets a tap open the form.
	 */
	private int canLink;

	/**
	 * Reports the message as read to the UpdateReadStateOfMessage service, keyed by database name,
	 * user ID and MessageID. fillData starts it once for every opened mail.
	 */
	private class SetEmailReadAsync extends AsyncTask<String, Void, SoapObject> {

		/**
		 * Holds the exception text from doInBackground so it can be passed to sendErrorMsg when no
		 * SOAP result came back.
		 */
		private String msg;

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject mySoapObject = null;
			HashMap<String, Object> ht = new HashMap<String, Object>();
			ht.put("DbName",
					CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			ht.put("UserID",
					CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			ht.put("MessageID", MessageID);
			try {
				mySoapObject = ServiceHelper.Invoke("UpdateReadStateOfMessage",
						ht, cxt);
			} catch (XmlPullParserException e) {
				hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");
				mySoapObject = null;
			} catch (Exception e) {
				msg = e.getMessage();
				mySoapObject = null;

			}
			// Covers both catch branches. After an XmlPullParserException, msg is still unset, so
			// a second error message is sent with that value.
			if (mySoapObject == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return mySoapObject;
		}

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Parses the reply to check it, but the outcome never changes the screen; a parse failure
		 * is only printed.
		 */
		@Override
		protected void onPostExecute(SoapObject mySoapObject) {
			if (mySoapObject != null) {
				String result = mySoapObject.getProperty(0).toString();
				if (!TextUtils.isEmpty(result)) {
					try {
						XmlHelper.deResponseResultSerialize(result).isSuccess();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Downloads one attachment by accessoryId and opens it. It relies on fileName and fileType
	 * having been set by downloadClick just before execute.
	 */
	private class DownloadAsync extends AsyncTask<Void, Void, SoapObject> {

		String msg = "";

		@Override
		protected SoapObject doInBackground(Void... params) {

			SoapObject mySoapObject = null;
			try {
				HashMap<String, Object> ht = new HashMap<String, Object>();
				ht.put("DbName",
						CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
				ht.put("UserID",
						CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
				ht.put("AccessoryID", accessoryId);
				mySoapObject = ServiceHelper.Invoke("DownLoadByEntryID", ht,
						cxt);
			} catch (Exception e) {
				msg = e.getMessage();
				mySoapObject = null;
			}
			if (mySoapObject == null) {
				sendErrorMsg(msg);
			}
			return mySoapObject;
		}

		@Override
		protected void onPreExecute() {// 不能在doInBackground中调用

			loading(cxt, "正在下载...");

		}

		@Override
		protected void onPostExecute(SoapObject mySoapObject) {
			hideLoadingBar();
			if (mySoapObject != null) {
				// The first SOAP property holds the file as Base64. An empty string opens nothing
				// and shows no message.
				String base64 = mySoapObject.getProperty(0).toString();
				if (!TextUtils.isEmpty(base64)) {
					try {
						CommonHelper.donwLoadByBase64(base64, fileName,
								fileType, cxt);
					} catch (ActivityNotFoundException e) {
						alert("对不起，你的手机不支持该文件格式或没有安装相应的阅读器");
					} catch (Exception e) {
						alert("下载错误：" + e.getMessage());

					}
				}
			}
		}

	}

	/**
	 * The activity itself, set in onCreate before any task or listener that needs a Context is
	 * created.
	 */
	private Context cxt;
	private TextView tv_announceemployee, tv_announcetime, tv_announcecontent,
			tv_oaImportance, title, tv_subject, tv_receiverCC, tv_receiver,
			tv_readers, tv_show;
	private TextView tvEmailEmployee;
	private ImageButton bt_back;
	private Button btn_reply;
	private Button btn_repeat;
	/**
	 * One list object shared with av_checkwork. parsexmltolist clears and refills this same
	 * instance and then rebinds it.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	/**
	 * Attachment ID of the mail from the Intent, distinct from accessoryId, which names the single
	 * file being downloaded.
	 */
	private int AccessoryID;
	private int MessageID;
	private ImageView imageView;
	/**
	 * Marked true when replying or forwarding; only the reply path writes it to EmailDb.
	 */
	private boolean isRead = false;// 是否已读
	private LinearLayout ll_sender, ll_time, ll_receiver, ll_receiverCC,
			ll_important, ll_OaAnnounceType;
	private int accessoryId;
	private AccessoryView av_checkwork;
	private LinearLayout ll_layoutll;
	private String fileName;

	private String fileType;
	private Email email;

	/**
	 * Order matters here. initview must find the views before fillData writes to them, and
	 * setlisteners comes last because its click handlers read the email that fillData loads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE); // 无标题栏
		setContentView(R.layout.activity_announcedetails);
		CommonHelper.initSystemBar(this);// 初始化状态栏

		title = (TextView) findViewById(R.id.titlestring);
		title.setText("详情");
		// isUnderLine is the stored offline flag. fillData reads it to choose between server and
		// local content.
		isUnderLine = CommonHelper.getConfigSingleboolKey(this, "isUnderLine");
		cxt = this;
		initview();
		fillData();
		setlisteners();

	}

	private void setlisteners() {
		// Reply keeps the subject unchanged if "回复" appears anywhere in it, otherwise it prefixes
		// "回复:". For example, "Plan" becomes "回复:Plan". The email is then marked read in EmailDb
		// and sent with sign 1.
		btn_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EmailDetailsActivity.this,
						SendEmailActivity.class);
				String subject = email.getSubject();
				if (subject.indexOf("回复") != -1) {
					email.setSubject(subject);
				} else {
					email.setSubject("回复:" + subject);
				}
				i.putExtra("email", email);
				i.putExtra("sign", 1);
				isRead = true;
				// Each EmailDb use in this class is followed by closeDatabase on the shared
				// DatabaseManager.
				new EmailDb().updateisread(email.get_id(), isRead);
				DatabaseManager.getInstance().closeDatabase();
				startActivity(i);
			}
		});

		// Forward sends the unchanged email with sign 0 and finishes this screen, whereas reply
		// leaves it on the back stack.
		btn_repeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EmailDetailsActivity.this,
						SendEmailActivity.class);
				i.putExtra("email", email);
				i.putExtra("sign", 0);
				isRead = true;
				startActivity(i);
				finish();
			}
		});

		// Returns RESULT_FIRST_USER to the caller, the same result that onBackPressed sets.
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent istring = new Intent();
				setResult(RESULT_FIRST_USER, istring);
				finish();

			}
		});
	}

	/**
	 * 填充数据
	 */
	private void fillData() {

		// The Intent must carry a Serializable Email under "email"; every later step in this class
		// reads from it.
		Intent iemail = getIntent();
		// 获取邮件实体对象
		email = (Email) iemail.getSerializableExtra("email");
		AccessoryID = email.getAccessoriesID();
		MessageID = email.getMessageID();
		tvEmailEmployee.setText("发件人:");
		// An internal sender name takes priority. An external sender is shown only when the
		// internal name is null, and if both are null the sender text stays empty.
		if (email.getSenderName() != null) {// 内部邮件
			tv_announceemployee.setText(email.getSenderName());
		} else if (email.getOuterSender() != null) {// 外部邮件
			tv_announceemployee.setText(email.getOuterSender());
		}
		tv_receiver.setText("我自己");

		String box = iemail.getStringExtra("box");// 获取邮箱类型
		if (!TextUtils.isEmpty(box)) {
			// A box of "1" is the sent box. The receiver line joins inner and outer receivers with
			// ";". For example, inner "A" and outer "b" give "A;b", and an empty inner list gives
			// ";b". Reply is hidden in this box.
			if (box.equals("1")) {// 已发送箱
				tvEmailEmployee.setText("发件人:");
				tv_announceemployee.setText("我自己");
				// 接收人和接收人抄送
				String re = email.getInnerReceiver();
				String ro = email.getOutReceiver();
				if (TextUtils.isEmpty(re)) {
					re = "";
				}
				if (!TextUtils.isEmpty(ro)) {
					re += ";" + ro;
				}
				tv_receiver.setText(re);
				btn_reply.setVisibility(View.GONE);
			}
		}

		// Only "高" and "低" change the icon. Any other importance keeps the layout's default image.
		if ("高".equals(email.getImportanceName())) {
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.himportance));
		} else if ("低".equals(email.getImportanceName())) {
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.limportance));
		}

		String subject = email.getSubject();
		tv_subject.setText(subject);

		String sendTime = email.getSendTime();
		tv_announcetime.setText(sendTime);
		tv_oaImportance.setText(email.getImportanceName());

		String content = email.getContent();
		// Online, a body that came with the Intent is shown at once, and getEmailContent(true)
		// then fetches the rest; an empty body calls getEmailContent(false).
		if (!isUnderLine) {
			boolean canshow = false;
			if (!TextUtils.isEmpty(content)) {
				canshow = true;
				tv_announcecontent.setText(content);
			}
			getEmailContent(canshow);
		} else {// 脱机状态下
			if (!TextUtils.isEmpty(content)) {
				tv_announcecontent.setText(content);
				tv_readers.setText(email.getReader());
			} else {
				getlocaldata();
			}
		}

		// The read report runs on every open, online or offline.
		new SetEmailReadAsync().execute();
	};

	/**
	 * 获取内容
	 */
	private void getEmailContent(boolean onlyAcc) {

		loading(cxt, "数据加载中...");
		DownloadEmailContent emailConten = new DownloadEmailContent(cxt,
				onlyAcc);
		emailConten.OkListenerSource.addListener(okListener);
		emailConten.FailedListenerSource.addListener(failedListener);
		emailConten.execute(email.getMessageID());

	}

	/**
	 * 获得邮件关联的表单数据
	 */
	private void getWorkData() {
		GetWorkDataForMailLinkAsync getWorkDataAsync = new GetWorkDataForMailLinkAsync(
				cxt, MessageID);
		getWorkDataAsync.OklistenerSource.addListener(new MyEventListener() {
			public void doEvent(Object sender, Object eventData) {
				// A null result posts nothing, so the loading bar left by getEmailContent stays
				// visible.
				if (eventData != null) {
					Message msg = handler.obtainMessage();
					msg.obj = eventData;
					msg.what = 2;
					handler.sendMessage(msg);
				}

			}
		});

		getWorkDataAsync.failListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object eventData) {
				Message msg = handler.obtainMessage();
				msg.obj = eventData;
				msg.what = 0;
				handler.sendMessage(msg);

			}
		});
		getWorkDataAsync.execute();

	}

	/**
	 * 脱机数据
	 */
	private void getlocaldata() {
		String content = new EmailDb().getcontent(MessageID);
		DatabaseManager.getInstance().closeDatabase();
		tv_announcecontent.setText(content);
		if (TextUtils.isEmpty(content)) {
			this.alert("在线登陆后获取内容!");
		}
		// Binds the attachment views only when the list has entries.
		initAccessores();// 显示附件

	}

	/**
	 * 控件初始化
	 */
	private void initview() {
		// Binds the attachment view to the handler and to the shared, still empty list;
		// parsexmltolist fills the list later and binds again.
		av_checkwork = $(AccessoryView.class, R.id.av_announce);
		av_checkwork.setAddBtnVisible(false);
		av_checkwork.bindActivityAndHandler(this, handler);// 绑定当前Activity
		try {
			av_checkwork.bind(accessories);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		tv_announceemployee = (TextView) findViewById(R.id.tv_announceemployee);
		tv_announcetime = (TextView) findViewById(R.id.tv_announcetime);
		tv_oaImportance = (TextView) findViewById(R.id.tv_oaImportance);

		tvEmailEmployee = (TextView) findViewById(R.id.tvEmailEmployee);
		tv_announcecontent = (TextView) findViewById(R.id.tv_announcecontent);
		imageView = (ImageView) findViewById(R.id.imageview);
		ll_OaAnnounceType = (LinearLayout) findViewById(R.id.ll_OaAnnounceType);
		ll_OaAnnounceType.setVisibility(View.GONE);
		btn_reply = (Button) findViewById(R.id.btn_reply);// 回复
		btn_repeat = (Button) findViewById(R.id.btn_repeat);// 转发

		ll_layoutll = (LinearLayout) findViewById(R.id.layoutll);
		ll_layoutll.setVisibility(View.VISIBLE);

		findViewById(R.id.ll_readers).setVisibility(View.VISIBLE);
		tv_readers = $(TextView.class, R.id.tv_readers);
		bt_back = (ImageButton) findViewById(R.id.bt_back);// 返回
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);

		tv_subject = (TextView) findViewById(R.id.subject);// 标题

		ll_sender = (LinearLayout) findViewById(R.id.ll_sender);// 发件人
		ll_time = (LinearLayout) findViewById(R.id.ll_time);// 时间
		ll_receiver = (LinearLayout) findViewById(R.id.ll_receiver);// 接收人
		ll_receiverCC = (LinearLayout) findViewById(R.id.ll_receiverCC);// 抄送人
		tv_receiver = (TextView) findViewById(R.id.tv_receiver);// 接收人
		tv_receiverCC = (TextView) findViewById(R.id.tv_receiverCC);// 抄送人
		ll_important = (LinearLayout) findViewById(R.id.ll_important);// 重要性

		tv_subject.setVisibility(View.VISIBLE);
		ll_receiver.setVisibility(View.VISIBLE);

		tv_show = (TextView) findViewById(R.id.tv_show);
		// The button text is the toggle state: "隐藏详情" hides sender, receiver, time and importance,
		// and "显示详情" shows them. Any other text does nothing, and the CC row is never toggled.
		tv_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_show.getText().toString().equals("隐藏详情")) {
					ll_sender.setVisibility(View.GONE);
					ll_receiver.setVisibility(View.GONE);
					ll_time.setVisibility(View.GONE);
					ll_important.setVisibility(View.GONE);
					tv_show.setText("显示详情");
				} else if (tv_show.getText().toString().equals("显示详情")) {
					ll_sender.setVisibility(View.VISIBLE);
					ll_receiver.setVisibility(View.VISIBLE);
					ll_time.setVisibility(View.VISIBLE);
					ll_important.setVisibility(View.VISIBLE);
					tv_show.setText("隐藏详情");
				}
			}
		});

		// Opens the linked form only after both the details reply (canLink) and the work item
		// (code 2) have arrived.
		tv_announcecontent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canLink == 1 && workItemInfo != null) {// 跳转
					turnToNewBill();
				}

			}
		});

	}

	/**
	 * 跳转到其他bill
	 */
	private void turnToNewBill() {

		int type = workItemInfo.getEntityID();
		int msisCommunicate = workItemInfo.getIsCommunicate();
		int ReadOnly = workItemInfo.getReadOnly();
		int undeal_isQD = workItemInfo.getIsQD();
		int Suspended = workItemInfo.getSuspended();
		// YanShou is 1 when the work item subject contains "验收" and 0 otherwise; only the 506 case
		// passes it on.
		int YanShou = workItemInfo.getSubject().contains("验收") ? 1 : 0;
		String extendData = "";
		Undeal entity = workItemInfo.getEntity();
		if (entity != null)
			extendData = entity.getExtendData();
		else {
			return;
		}

		if (!TextUtils.isEmpty(extendData)) {
			String[] _extendData = extendData.split(",");
			int entityId = Integer.parseInt(_extendData[0]);
			int KID = Integer.parseInt(_extendData[1]);
			int msgId = entity.getMsgID();
			String saID = entity.getSourceID();
			Intent intent = new Intent();
			intent.putExtra("MsgID", msgId);
			intent.putExtra("KID", KID);
			intent.putExtra("SourceID", saID);
			// 流程类型
			if (type == -2)
				intent.putExtra("Type", 1);
			else if (type == -3)
				intent.putExtra("Type", 2);
			else
				intent.putExtra("Type", 3);
			intent.putExtra("IsCommunicate", msisCommunicate);
			intent.putExtra("ReadOnly", ReadOnly);
			intent.putExtra("undeal_isQD", undeal_isQD);

			switch (entityId) {
			case 2270077:
				intent.setClass(cxt, CheckWorkActivity.class);
				break;
			case 2274370:
				intent.setClass(cxt, AddPlanCompletionActivity.class);
				break;
			case 2270395:// 缺陷报告
				intent.setClass(cxt, DeviceActivity.class);
				break;
			case 2270392:// 故障报告
				intent.setClass(cxt, DeviceMaintainActivity.class);
				break;
			case 506:
				intent.putExtra("Suspended", Suspended); // 挂起申请处理
				intent.putExtra("YanShou", YanShou);
				intent.setClass(cxt, DispatchInfoActivity.class);
				break;
			case 510:// 投诉信息
				intent.setClass(cxt, ComplainActivity.class);
				break;
			case 2270362:// 商务流程
				intent.setClass(cxt, BusinessManageActivity.class);
				break;
			case 2273125:// 装修检查
				intent.setClass(cxt, DecorateInspectActivity.class);
				break;
			case 2272284:// 借牌申请
				intent.setClass(cxt, LicenseBorrowActivity.class);
				break;
			case 2272285:// 归还单
				intent.setClass(cxt, LicenseReturnActivity.class);
				break;
			case 2272484:
				intent.setClass(cxt, NewTiaoBanActivity.class);
				break;
			case 2270785:
				intent.setClass(cxt, NewTiaoxiuActivity.class);
				break;
			case 2271976:
				intent.setClass(cxt, CheckExamineActivity.class);
				break;
			case 2272249:// 工作日志
				intent.setClass(cxt, SendJournalActivity.class);
				break;
			case 2271156:// 附件上传申请
				intent.setClass(cxt, NewAffixActivity.class);
				break;
			case 2270950:// 人员工作情况反馈
				intent.setClass(cxt, WorkLogActivity.class);
				break;
			case 874:// 会议室申请
				intent.setClass(cxt, MeetingRoomActivity.class);
				break;
			case 875:// 图书借阅
				intent.setClass(cxt, BookBorrowActivity.class);
				break;
			case 849:// 车辆申请
				intent.setClass(cxt, VehicleRequestActivity.class);
				break;
			case 648:// 材料单
				intent.setClass(cxt, NewMaterialBillActivity.class);
				break;
			case 2270783:// 加班申请
				intent.setClass(cxt, OvertimeApplyActivity.class);
				break;
			case 2271138:// 差旅单
				intent.setClass(cxt, NewTravelApplyActivity.class);
				break;
			case 2273018:// 业务口承接检查单
				intent.setClass(cxt, UndertakeCheckActivity.class);
				break;
			case 2271944:// 遗留项目录入
				Log.i("MyWorkActivity", "LegacyProject");
				intent.setClass(cxt, LegacyProjectActivity.class);
				break;
			case 2271904:// 文件传阅
				intent.setClass(cxt, FileTransActivity.class);
				break;
			// Unlisted entity IDs go to the generic flow screen, which builds its own Intent, so
			// this method returns instead of starting the prepared one.
			default:
				gotoDefaultBill(msgId, entityId, KID, saID, msisCommunicate,
						ReadOnly, type);// 转到默认bill
				return;
			}
			// Request code 1 lets onActivityResult reload the mail when the form returns result 2.
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Builds a FlowInfoActivity Intent with the same values as turnToNewBill, but under the keys
	 * "msgId", "entityId" and "type", plus flag 0. The type mapping from btype is the same: -2
	 * gives 1, -3 gives 2, anything else gives 3.
	 */
	private void gotoDefaultBill(int msgId, int entityId, int KID,
			String sourceId, int isPublic, int ReadOnly, int btype) {
		Intent intent = new Intent(cxt, FlowInfoActivity.class);
		intent.putExtra("msgId", msgId);
		intent.putExtra("entityId", entityId);
		intent.putExtra("KID", KID);
		intent.putExtra("SourceID", sourceId);
		if (btype == -2)
			intent.putExtra("type", 1);
		else if (btype == -3)
			intent.putExtra("type", 2);
		else
			intent.putExtra("type", 3);
		intent.putExtra("IsCommunicate", isPublic);
		intent.putExtra("ReadOnly", ReadOnly);
		intent.putExtra("flag", 0);
		startActivityForResult(intent, 1);
	}

	/**
	 * 邮件未读数统计
	 */
	protected void updateConfigEmailCount() {
		EmailDb emaildb = new EmailDb();
		int count = emaildb.getUnRead();
		DatabaseManager.getInstance().closeDatabase();

		Config config = new Config();
		config.setEmailCount(count);
		CommonHelper.updateConfig(cxt, config);

	}

	private MyEventListener okListener = new MyEventListener() {
		public void doEvent(Object sender, Object eventData) {
			// eventData must be a ResponseResult. An unsuccessful result posts what 0 with no text.
			ResponseResult data = (ResponseResult) eventData;
			Message msg = handler.obtainMessage();
			if (data.isSuccess()) {
				msg.what = 1;
				msg.obj = data.getTag();
				handler.sendMessage(msg);
			} else {
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	};

	private MyEventListener failedListener = new MyEventListener() {
		public void doEvent(Object sender, Object eventData) {
			Message msg = handler.obtainMessage();
			// eventData must be non-null here.
			msg.obj = eventData.toString();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Handles code 1. It deserializes the mail details XML, stores the body and readers in EmailDb
	 * and in the Email object, and shows them. It then either chains getWorkData or hides the
	 * loading bar. Any exception hides the bar and is printed.
	 */
	protected void parsexmltolist(Object obj) {
		String response = obj.toString();
		EmailDetails emailDetails;
		if (!TextUtils.isEmpty(response)) {
			try {
				emailDetails = XmlHelper.deEmailDetailsSerialize(response);
				if (emailDetails != null) {
					String content = emailDetails.getContent();
					String reader = emailDetails.getReader();
					canLink = emailDetails.getCanLink();
					// The server's "-1" means no body; it is stored and kept as an empty string,
					// so the old text stays on screen.
					if (content.equals("-1")) {
						content = "";
					}
					new EmailDb().updateemailcontent(MessageID, content, reader);

					DatabaseManager.getInstance().closeDatabase();
					email.setContent(content);
					if (!TextUtils.isEmpty(content)) {
						tv_announcecontent.setText(content);
					}
					if (!TextUtils.isEmpty(reader)) {
						tv_readers.setText(reader);
					}

					// When canLink is 1, the loading bar stays up until the work-data request
					// answers through the handler.
					if (canLink == 1) {
						tv_announcecontent.setTextColor(this.getResources().getColor(R.color.bluemenu));
						getWorkData();
					} else {
						hideLoadingBar();
					}

					// A reply that has a file block replaces the whole attachment list, even when
					// the new list is empty.
					if (emailDetails.getFiles() != null) {
						List<Accessory> accons = emailDetails.getFiles()
								.getAccessories();
						accessories.clear();
						if (accons != null && accons.size() > 0) {
							accessories.addAll(accons);
						}
						initAccessores();
					}
				}

			} catch (Exception e) {
				hideLoadingBar();
				e.printStackTrace();
			}

		}
	}

	/**
	 * 显示附件
	 */
	private void initAccessores() {

		if (accessories != null && accessories.size() > 0) {

			try {
				av_checkwork.bind(accessories);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Handles UI updates on the main thread. Code 0 is an error and alerts only when obj is
	 * non-null; code 1 carries the mail details XML; code 2 carries the linked work item. Every
	 * code other than 1 hides the loading bar directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj != null)
					alert(msg.obj.toString(), true);
				hideLoadingBar();
				break;
			case 1:// 邮件内容
				parsexmltolist(msg.obj);
				// After the details are shown, the separate UpdateReadStateOfMessageAsync task
				// also reports the read state.
				new UpdateReadStateOfMessageAsync(cxt, email.getMessageID())
						.execute();
				break;
			case 2:// 关联表单数据
				if (msg.obj != null) {
					workItemInfo = (WorkItemInfo<Undeal>) msg.obj;
				}
				hideLoadingBar();
				break;
			}
		}
	};

	/**
	 * Expects the clicked view's tag to be an Accessory. It reduces the stored name to the part
	 * after the last "\" or "/", so "C:\docs\a.pdf" becomes "a.pdf". A name without a dot gets the
	 * lower-cased file type appended as is.
	 */
	private View.OnClickListener downloadClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Accessory acc = (Accessory) v.getTag();
			fileType = acc.getFileType().toLowerCase();
			accessoryId = acc.getAccessoriesID();
			fileName = acc.getFileName();
			int separator = Math.max(fileName.lastIndexOf("\\"),
					fileName.lastIndexOf("/"));
			if (separator > -1) {
				fileName = fileName.substring(separator + 1);
			}
			if (fileName.indexOf(".") == -1)
				fileName += fileType;

			// Opens a cached copy when one exists; otherwise DownloadAsync fetches the file using
			// the fields set just above.
			if (new File("/sdcard/Jeez-cache/" + fileName).exists()) {// 本地是否已下载
				CommonHelper.openDownload("/sdcard/Jeez-cache/" + fileName,
						cxt,fileType);
			} else {// 没下载重新下载
				new DownloadAsync().execute();
			}

		}
	};

	@Override
	public void onBackPressed() {

		Intent istring = new Intent();
		setResult(RESULT_FIRST_USER, istring);
		finish();
	}

	/**
	 * Result 2 from a form started with request code 1 reloads the mail with onlyAcc set to true.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1 && resultCode == 2) {
			getEmailContent(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
