/*
 * Base activity that the app's screens extend, holding shared user-interface and server helpers.
 * It provides loading indicators, toasts, date and time picker dialogs, recursive enabling and
 * disabling of view trees, and a form builder that turns FlowInfoContentValue items into input
 * rows and writes user edits back into the same list. Server work runs through async tasks whose
 * listeners report back as Handler messages, for example code 1998 or 1997 from GetWfWorkflow and
 * code 1996 from getCustomFieldsByEntityID. Some state is static and shared across activities: the
 * text-to-speech engine with its weak owner reference, and the scan target (mTextBox,
 * FlowInfoBoxID) that AddView sets and onActivityResult fills. Sync reports to baseHandler, which
 * then notifies OkListenerSource and the child handler registered through setChildHandler.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.Zxing.CaptureActivity;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jeez.pms.adapter.WorkFlowDefAdapter;
import jeez.pms.asynctask.CehuiAsync;
import jeez.pms.asynctask.GetCustomFieldsByEntityIDAsync;
import jeez.pms.asynctask.GetWfWorkflowAsync;
import jeez.pms.asynctask.SaveEntityCustomsFiledAsync;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.InputTypeEnum;
import jeez.pms.bean.Voice;
import jeez.pms.bean.WorkFlowDefs;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.undertakecheck.PictureActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.mobilesys.work.MyApprovalActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.CommonDialog;
import jeez.pms.view.FlowInfoBox;
import jeez.pms.view.FlowInfoCheckBox;
import jeez.pms.view.FlowInfoSelectBox;
import jeez.pms.view.RecordDialog;
import jeez.pms.view.ServiceEmployeeView;

/**
 * Subclasses inherit lifecycle hooks that hide the soft keyboard on resume, pause and destroy, and
 * re-register app start with the push agent on create and resume.
 */
public class BaseActivity extends Activity
{
	/**
	 * One engine is shared by every activity, and each initTTS call replaces the reference;
	 * startAuto checks only that it has been created, not whether it was shut down by onStop.
	 */
	public static TextToSpeech textToSpeech;
	/**
	 * The weak reference keeps the static engine from holding the creating activity in memory;
	 * onStop compares it with the current instance to decide whether this activity may shut the
	 * engine down.
	 */
	private static WeakReference<Context> ttsOwner;
	protected boolean isUnderLine = false;
	/**
	 * Set by a subclass through setChildHandler; baseHandler sends it baseDataOK after each Sync
	 * result message. While it is null, that notification is skipped.
	 */
	private Handler mChiHandler;
	protected ProgressDialog progDialog;
	/**
	 * Created on the first call to loading and reused after that; hideLoadingBar only dismisses
	 * it, so the same dialog object is shown again next time.
	 */
	public ProgressDialog loadingBar = null;
	private final String LOADING_MESSAGE = "正在加载数据...";
	protected final String SERVER_ERROR = "提交失败，服务端异常";
	/**
	 * Message code that the handler-taking date dialogs send after the user confirms a value.
	 */
	public final static int dateSelected = 4097;
	/**
	 * Message code sent to the child handler once a data sync has finished, whether it succeeded
	 * or failed.
	 */
	public final static int baseDataOK = 12289;
	public final String OFF_DATA_TITLE = "离线数据";
	public final int DATE_DIALOG_ID = 0;
	public final String ROWOBJECT = "RowObject";
	/**
	 * Full-screen text overlay added by loadingText; each call creates a new view, and only the
	 * latest one is kept in this field.
	 */
	protected TextView mLoading;// 提示信息
	public static final int ApiVersion = 0;
	public static final int IMAGE_TUYA = 6789;
	public static final int MATERIAL_DATA_CHANGED = 514;
	public static final int MSG_FUJIAN_DELETE = 275;
	public static final int MSG_RECORD_FINISH = 274;
	public static final int RENAME_CANCLE = 277;
	public static final int RENAME_COMPLETE = 276;
	public static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 30;
	public static final int REQUEST_CODE_GETIMAGE_BYCROP = 31;
	public static final int REQUEST_CODE_GETIMAGE_FILE = 33;
	public static final int REQUEST_CODE_GETIMAGE_TUYA = 32;
	public static final int SELECT_EMPLOYEE = 513;
	/**
	 * Listener for the exit dialog built by alertDialog(Context). The positive button does nothing
	 * and the negative button finishes the activity; alertDialog puts the confirm label on the
	 * negative button, so confirming closes the screen.
	 */
	private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			switch (which)
			{
				case DialogInterface.BUTTON_POSITIVE:
				{

				}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					finish();
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Records an app start with the push agent each time an activity is created; onResume
		// records it again.
		PushAgent.getInstance(this).onAppStart();
	}
	
	/**
	 * Registers the subclass handler that receives baseDataOK from baseHandler after Sync
	 * completes.
	 */
	protected void setChildHandler(Handler handler)
	{
		mChiHandler = handler;
	}
	
	/**
	 * Disables this window's controls only when the global activity list holds a
	 * MyApprovalActivity or a MyApplicationActivity. The list is cleared before the walk, so a
	 * later call finds it empty and returns at once.
	 */
	protected void enableAllView(Context context)
	{
		// With no tracked activities there is nothing to check, and the form stays editable.
		if (JeezApplication.GlobalActivitiesTask.size() == 0)
		{
			return;
		}
		boolean isActivity = false;
		for (int i = 0; i < JeezApplication.GlobalActivitiesTask.size(); i++)
		{
			Activity activity = JeezApplication.GlobalActivitiesTask.get(i);
			if (activity.getClass().getName()
					.equals(MyApprovalActivity.class.getName())
					|| activity.getClass().getName()
							.equals(MyApplicationActivity.class.getName()))
			{
				isActivity = true;
				break;
			}
		}
		if (!isActivity)
		{
			return;
		}
		// Clearing first makes the disabling a one-shot effect per entry from those screens; it
		// also drops every tracked activity, not only the matching one.
		JeezApplication.GlobalActivitiesTask.clear();
		enableAllView(getWindow().getDecorView());
	}
	
	/**
	 * Walks the tree depth first and disables every descendant except ListViews and the back
	 * ImageView. A skipped view's subtree is not entered, so for a layout holding an EditText and
	 * a ListView with rows, the EditText is disabled while the ListView and its rows stay as they
	 * were.
	 */
	private void enableAllView(View view)
	{
		if (view instanceof ViewGroup)
		{
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++)
			{
				View viewchild = vp.getChildAt(i);
				if (viewchild instanceof ListView)
				{
					continue;
				}
				else if (viewchild instanceof ImageView
						&& viewchild.getId() == R.id.bt_back)
				{
					continue;
				}
				// Disabling a ViewGroup does not disable its children, so the recursive call below
				// is what reaches nested inputs.
				viewchild.setEnabled(false);
				enableAllView(viewchild);
			}
		}
	}
	
	/**
	 * Uses the same gate as the one-argument form, then walks with the which-aware version so more
	 * controls stay usable.
	 */
	protected void enableAllView(Context context, int which)
	{
		if (JeezApplication.GlobalActivitiesTask.size() == 0)
		{
			return;
		}
		boolean isActivity = false;
		for (int i = 0; i < JeezApplication.GlobalActivitiesTask.size(); i++)
		{
			Activity activity = JeezApplication.GlobalActivitiesTask.get(i);
			if (activity.getClass().getName()
					.equals(MyApprovalActivity.class.getName())
					|| activity.getClass().getName()
							.equals(MyApplicationActivity.class.getName()))
			{
				isActivity = true;
				break;
			}
		}
		if (!isActivity)
		{
			return;
		}
		JeezApplication.GlobalActivitiesTask.clear();
		enableAllView(getWindow().getDecorView(), which);
	}
	
	/**
	 * Disables descendants depth first. AccessoryView, ServiceEmployeeView and the listed ids are
	 * always skipped together with their subtrees, so attachments, employee lists, detail
	 * sections, the back button, the urgent row and the call icon keep working.
	 */
	public void enableAllView(View view, int which)
	{
		if (view instanceof ViewGroup)
		{
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++)
			{
				View viewchild = vp.getChildAt(i);
				// ListViews are skipped only when which is 1; any other value disables them and
				// everything inside.
				if (which == 1 && viewchild instanceof ListView)
				{
					continue;
				}
				else if (viewchild instanceof AccessoryView)
				{
					continue;
				}
				else if (viewchild instanceof ServiceEmployeeView)
				{
					continue;
				}
				else if (viewchild instanceof LinearLayout
						&& viewchild.getId() == R.id.ly_detailZ)
				{
					continue;
				}
				else if (viewchild instanceof LinearLayout
						&& viewchild.getId() == R.id.ll_detail)
				{
					continue;
				}
				else if (viewchild instanceof ImageView
						&& viewchild.getId() == R.id.bt_back)
				{
					continue;
				}
				else if (viewchild instanceof TextView
						&& viewchild.getId() == R.id.tv_cehui)
				{
					continue;
				}
				else if (viewchild instanceof ImageView
						&& viewchild.getId() == R.id.imgbtn_tell)
				{
					continue;
				}
				else if (viewchild instanceof RelativeLayout
						&& viewchild.getId() == R.id.rl_urgent)
				{
					continue;
				}
				// The disable happens before the recursion, so a container and all its non-skipped
				// children end up disabled together.
				viewchild.setEnabled(false);
				enableAllView(viewchild, which);
			}
		}
	}


	/**
	 * Variant that can switch controls on or off, with a longer skip list that also covers
	 * business buttons, the title bars and the maintenance content. Skipped views are neither
	 * enabled nor disabled here, so they keep whatever state they already had.
	 */
	public void enableAllView(View view, int which, boolean enable)
	{
		if (view instanceof ViewGroup)
		{
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++)
			{
				View viewchild = vp.getChildAt(i);
				if (which == 1 && viewchild instanceof ListView)
				{
					continue;
				}
				else if (viewchild instanceof AccessoryView)
				{
					continue;
				}
				else if (viewchild instanceof ServiceEmployeeView)
				{
					continue;
				}
				else if (viewchild instanceof ImageView
						&& viewchild.getId() == R.id.bt_back)
				{
					continue;
				}
				else if (viewchild instanceof TextView
						&& viewchild.getId() == R.id.tv_cehui)
				{
					continue;
				}
				else if (viewchild instanceof Button
						&& viewchild.getId() == R.id.bt_receivebill)
				{
					continue;
				}
				else if (viewchild instanceof Button
						&& viewchild.getId() == R.id.bt_suspend)
				{
					continue;
				}
				else if(viewchild instanceof ImageView&&viewchild.getId()==R.id.im_dh)
				{
					continue;
				}
				else if (viewchild instanceof LinearLayout
						&& viewchild.getId() == R.id.ly_detailZ)
				{
					continue;
				}
				else if (viewchild instanceof LinearLayout
						&& viewchild.getId() == R.id.ll_bussiness_title)
				{
					continue;
				}
				else if (viewchild instanceof LinearLayout
						&& viewchild.getId() == R.id.ll_detail)
				{
					continue;
				}
				else if (viewchild instanceof LinearLayout
						&& viewchild.getId() == R.id.ll_maintain_content)
				{
					continue;
				}
				else if (viewchild instanceof RelativeLayout
						&& viewchild.getId() == R.id.rl_urgent)
				{
					continue;
				}
				else if (viewchild instanceof ImageView
						&& viewchild.getId() == R.id.imgbtn_tell)
				{
					continue;
				}
				else if (viewchild.getId() == R.id.cb_urgent)
				{
					continue;
				}
				else if (viewchild instanceof LinearLayout
						&& viewchild.getId() == R.id.ll_detail_title)
				{
					continue;
				}
				viewchild.setEnabled(enable);
				enableAllView(viewchild, which, enable);
			}
		}
	}
	
	/**
	 * Sets the enabled state of every descendant except the subtree of the task-title
	 * RelativeLayout, which keeps its current state.
	 */
	public void enableListView(View view, int which, boolean enable)
	{
		if (view instanceof ViewGroup)
		{
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++)
			{
				View viewchild = vp.getChildAt(i);
				if (viewchild instanceof RelativeLayout
						&& viewchild.getId() == R.id.rl_task_title)
				{
					continue;
				}
				viewchild.setEnabled(enable);
				enableListView(viewchild, which, enable);
			}
		}
	}
	
	/**
	 * Builds a new engine for the given context and records that context as owner. Pitch, rate and
	 * language are applied only in onInit, which runs after construction once the engine is ready;
	 * a non-success status leaves the defaults in place.
	 */
	public static void initTTS(Context context)
	{
		ttsOwner = new WeakReference<Context>(context);
		textToSpeech = new TextToSpeech(context,
				new TextToSpeech.OnInitListener()
				{
					public void onInit(int status)
					{
						if (status == TextToSpeech.SUCCESS)
						{
							// 设置语音，pitch影响音调，speechRate影响快慢
							textToSpeech.setPitch(1.0f);
							textToSpeech.setSpeechRate(0.9f);
							// Language is set twice; the later Chinese call decides the language
							// in effect when that locale is available.
							int resultUS = textToSpeech
									.setLanguage(Locale.US);
							int resultCN = textToSpeech
									.setLanguage(Locale.SIMPLIFIED_CHINESE);
							// Each printed boolean is true when that locale's data is missing or
							// unsupported, and the results are only logged.
							Log.i("zhh_tts", "US支持否？--》"
									+ (resultUS == TextToSpeech.LANG_MISSING_DATA
											|| resultUS == TextToSpeech.LANG_NOT_SUPPORTED)
									+ "\nzh-CN支持否》--》"
									+ (resultCN == TextToSpeech.LANG_MISSING_DATA
											|| resultCN == TextToSpeech.LANG_NOT_SUPPORTED));
						}
					}
				});
	}
	
	/**
	 * Same set-up as initTTS(Context), but it also speaks sStr2Play as soon as initialisation
	 * succeeds. QUEUE_FLUSH drops anything already queued; nothing is spoken if initialisation
	 * fails.
	 */
	public static void initTTS(Context context, final String sStr2Play)
	{
		ttsOwner = new WeakReference<Context>(context);
		textToSpeech = new TextToSpeech(context,
				new TextToSpeech.OnInitListener()
				{
					public void onInit(int status)
					{
						if (status == TextToSpeech.SUCCESS)
						{
							// 设置语音，pitch影响音调，speechRate影响快慢
							textToSpeech.setPitch(1.0f);
							textToSpeech.setSpeechRate(0.9f);
							// 播放语音
							textToSpeech.speak(sStr2Play,
									TextToSpeech.QUEUE_FLUSH, null);
							int resultUS = textToSpeech
									.setLanguage(Locale.US);
							int resultCN = textToSpeech
									.setLanguage(Locale.SIMPLIFIED_CHINESE);
							Log.i("zhh_tts", "US支持否？--》"
									+ (resultUS == TextToSpeech.LANG_MISSING_DATA
											|| resultUS == TextToSpeech.LANG_NOT_SUPPORTED)
									+ "\nzh-CN支持否》--》"
									+ (resultCN == TextToSpeech.LANG_MISSING_DATA
											|| resultCN == TextToSpeech.LANG_NOT_SUPPORTED));
						}
					}
				});
	}
	
	/**
	 * Speaks sStr on the shared engine, replacing any utterance in progress through QUEUE_FLUSH.
	 * It returns silently when initTTS has never run.
	 */
	public static void startAuto(String sStr)
	{
		if (textToSpeech == null)
		{
			return;
		}
		try
		{
			// Blocks the calling thread for half a second before speaking; when called on the UI
			// thread, the screen freezes for that time. An interrupt is only printed, and speech
			// still follows.
			Thread.sleep(500);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		// 设置语音，pitch影响音调，speechRate影响快慢
		textToSpeech.setPitch(1.0f);
		textToSpeech.setSpeechRate(0.9f);
		// 播放语音
		textToSpeech.speak(sStr, TextToSpeech.QUEUE_FLUSH, null);
	}
	
	/**
	 * Stops and shuts down the shared engine when the activity that last initialised it stops. The static field keeps
	 * the shut-down instance, so speaking again needs a fresh initTTS.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		// ttsOwner.get() yields null once the owner has been collected, and then no activity shuts
		// the engine down on this path.
		if (textToSpeech != null && ttsOwner != null && ttsOwner.get() == this)
		{
			textToSpeech.stop();// 暂停播放
			textToSpeech.shutdown(); // 释放语音资源
		}
	}
	
	@Override
	protected void onResume()
	{
		// hideInputSoft(Activity) catches the exception thrown when nothing has focus, so this is
		// harmless on screens without a focused view.
		hideInputSoft(this);
		PushAgent.getInstance(this).onAppStart();
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		hideInputSoft(this);
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		hideInputSoft(this);
		// onStop is called directly here, so the owner check and shutdown run again during
		// destroy.
		onStop();
		super.onDestroy();
	}
	
	/**
	 * 提示信息
	 * 
	 * @param context
	 */
	protected void loadingText(Context context)
	{
		// When the "IsNonetLogin" preference in "Config" is set, the overlay shows the no-network
		// text only if the device is offline and otherwise stays empty. When the preference is
		// unset or missing, it shows the generic loading text.
		mLoading = new TextView(context);
		if (context.getSharedPreferences("Config", MODE_PRIVATE)
				.getBoolean("IsNonetLogin", false))
		{
			if (!CommonHelper.isConnectNet(context))
			{
				mLoading.setText("没有网络");
			}
		}
		else
		{
			mLoading.setText("正在努力的加载中...");
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mLoading.setTextSize(16.0f);
		mLoading.setGravity(Gravity.CENTER);
		// addContentView layers the text over the existing layout with fill-parent size; repeated
		// calls stack further overlays, and hideLoadingText hides only the latest one.
		addContentView(mLoading, params);
	}
	
	protected void hideLoadingText()
	{
		// An overlay with empty text is left visible; it shows nothing, because it has no text.
		if (mLoading != null && !mLoading.getText().equals(""))
		{
			mLoading.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same as loadingText(Context) except that the caller's message replaces the generic text when
	 * the no-network preference is off.
	 */
	protected void loadingText(Context context, String message)
	{
		mLoading = new TextView(context);
		if (context.getSharedPreferences("Config", MODE_PRIVATE)
				.getBoolean("IsNonetLogin", false))
		{
			if (!CommonHelper.isConnectNet(context))
			{
				mLoading.setText("没有网络");
			}
		}
		else
		{
			mLoading.setText(message);
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mLoading.setTextSize(16.0f);
		mLoading.setGravity(Gravity.CENTER);
		addContentView(mLoading, params);
	}
	
	/**
	 * Only shows a toast when offline; the caller gets no result and is not stopped.
	 */
	public void isConnect(Context mContext)
	{
		if (!CommonHelper.isConnectNet(mContext))
		{
			alert("没有连接到网络,请检查网络设置");
		}
	}

	/**
	 * Fetches the workflow definitions for psx and stores the chosen id in Config.WfWorkFlowDefID,
	 * which is reset to 0 first. Weghandler then receives 1998 when an id is settled (possibly 0
	 * when none exist) or 1997 on failure or when the user dismisses the list without choosing.
	 * Callers read the id from Config when 1998 arrives.
	 */
	public void GetWfWorkflow(final Context context, int psx,
			final Handler Weghandler)
	{
		Config.WfWorkFlowDefID = 0;
		GetWfWorkflowAsync getWfWorkflowAsync = new GetWfWorkflowAsync(
				context, psx);
		getWfWorkflowAsync.OkListenerSource.addListener(new MyEventListener()
		{
			@Override
			public void doEvent(Object obj, Object result)
			{
				try
				{
					// A null result makes toString throw; the catch below turns that into 1997.
					final WorkFlowDefs workFlowDefs = XmlHelper
							.deEquipmentWorkFlowDefsSerialize(result.toString());
					if (workFlowDefs == null || workFlowDefs.getList() == null
							|| workFlowDefs.getList().size() <= 0)
					{// 服务器返回解析失败或为空，将id置为0返回给调用方
						Config.WfWorkFlowDefID = 0;
						Message message = Weghandler.obtainMessage();
						message.obj = "";
						message.what = 1998;
						Weghandler.sendMessage(message);
					}
					else
					{
						// With exactly one definition, it is chosen without asking the user.
						if (workFlowDefs.getList().size() == 1)
						{
							Config.WfWorkFlowDefID = workFlowDefs.getList()
									.get(0).getWfWorkflowID();

							Message message = Weghandler.obtainMessage();
							message.obj = "";
							message.what = 1998;
							Weghandler.sendMessage(message);
						}
						else
						{
							// Only the right-hand cancel button does anything, and it just
							// dismisses; the dismiss listener below then reports 1997 if no item
							// was picked.
							final CommonDialog ssss = new CommonDialog(context,
									"请选择", "", "", "取消")
							{
								@Override
								public void onBtnRightClick()
								{
									this.dismiss();
								}

								@Override
								public void onBtnLeftClick()
								{

								}
							};
							View view = View.inflate(context,
									R.layout.view_bluetooth_list, null);
							ListView listView = (ListView) view
									.findViewById(R.id.lv_bluetooth);
							listView.setAdapter(new WorkFlowDefAdapter(
									context, workFlowDefs.getList()));
							ViewGroup.LayoutParams params = listView.getLayoutParams();
							// The list has a fixed scrolling height once there are more than five
							// entries: eight definitions give 250 dp plus 5 pixels, while three
							// definitions simply wrap their content.
							params.height = workFlowDefs.getList().size() > 5 ? CommonUtils
									.dip2px(context, 250) + 5
									: ViewGroup.LayoutParams.WRAP_CONTENT;// 设置ListView的高
							listView.setLayoutParams(params);
							ssss.addContentView(view);
							// 点击空白区域不可消失
							ssss.setCanceledOnTouchOutside(false);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id)
								{
									// Picking an item stores its id and sends 1998 before
									// dismissing, so the dismiss listener then sees a non-zero id
									// and sends nothing more.
									hideLoadingBar();
									Config.WfWorkFlowDefID = workFlowDefs
											.getList().get(position)
											.getWfWorkflowID();
									Message message = Weghandler.obtainMessage();
									message.obj = "";
									message.what = 1998;
									Weghandler.sendMessage(message);
									ssss.dismiss();
								}
							});
							hideLoadingBar();
							ssss.show();
							// Dismissal by any route lands here; 1997 is sent only while the id is
							// still 0, so cancelling the list reports failure once.
							ssss.setOnDismissListener(new DialogInterface.OnDismissListener()
							{

								@Override
								public void onDismiss(DialogInterface arg0)
								{

									if (Config.WfWorkFlowDefID == 0)
									{
										Weghandler.sendEmptyMessage(1997);
									}

								}
							});
						}
					}
				}
				catch (Exception e)
				{
					Weghandler.sendEmptyMessage(1997);
					hideLoadingBar();
				}

			}
		});

		// Server failure reports 1997, hides the loading bar, and shows the server's message when
		// there is one.
		getWfWorkflowAsync.FailedListenerSource
				.addListener(new MyEventListener()
				{
					@Override
					public void doEvent(Object obj, final Object result)
					{
						Weghandler.sendEmptyMessage(1997);
						hideLoadingBar();
						if (result != null)
						{
							alert(result.toString());
						}
					}
				});
		getWfWorkflowAsync.execute();
	}

	/**
	 * Holds the last custom-field XML fetched, or the empty string after a failure; the same text
	 * is also sent as the message object.
	 */
	String CustomFieldsXml = "";

	/**
	 * Fetches custom-field XML for NeedDiagnoseID and always answers weghandler with code 1996. On
	 * failure or a null result the payload is the empty string, so callers cannot tell a failure
	 * from an empty answer.
	 */
	protected void getCustomFieldsByEntityID(Context context,
			int NeedDiagnoseID, final Handler weghandler)
	{
		final GetCustomFieldsByEntityIDAsync getCustomFieldsByEntityIDAsync = new GetCustomFieldsByEntityIDAsync(
				context, NeedDiagnoseID);
		getCustomFieldsByEntityIDAsync.OkListenerSource
				.addListener(new MyEventListener()
				{
					@Override
					public void doEvent(Object obj, Object result)
					{
						try
						{
							CustomFieldsXml = result.toString();
						}
						catch (Exception e)
						{
							CustomFieldsXml = "";
						}
						Message message = weghandler.obtainMessage();
						message.obj = CustomFieldsXml;
						message.what = 1996;
						weghandler.sendMessage(message);
					}
				});
		getCustomFieldsByEntityIDAsync.FailedListenerSource
				.addListener(new MyEventListener()
				{
					@Override
					public void doEvent(Object obj, final Object result)
					{
						CustomFieldsXml = "";
						Message message = weghandler.obtainMessage();
						message.obj = CustomFieldsXml;
						message.what = 1996;
						weghandler.sendMessage(message);
					}
				});
		getCustomFieldsByEntityIDAsync.execute();
	}

	/**
	 * Static, so the scan target is shared across activities; AddView resets both this index and
	 * mTextBox, and the scan icon sets them before opening the scanner.
	 */
	public static int FlowInfoBoxID = 0;

	/**
	 * EditText that onActivityResult fills with a scanned code; its TextWatcher then copies the
	 * code into the matching list item.
	 */
	public static EditText mTextBox;

	/**
	 * Request code used when the scan rows open CaptureActivity.
	 */
	public final int SCANCODE = 0;

	/**
	 * Handles only results with request code SCANCODE, result code 0 and non-null data; every
	 * other result returns at once. The barcode comes from the "bar_code" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == SCANCODE && resultCode == 0 && data != null)
		{

		}
		else
		{
			return;
		}
		Bundle bundle = data.getExtras();
		if (bundle == null)
		{
			return;
		}
		String barcode = bundle.getString("bar_code");
		if (!TextUtils.isEmpty(barcode))
		{
			// 去掉开头的BOM
			if (barcode.charAt(0) == 0xFEFF)
			{
				barcode = barcode.substring(1);
			}
			if (mTextBox != null)
			{
				mTextBox.setText(barcode);
			}

		}
	}

	/**
	 * Adds one row to mLinearLayout for each list item, in order, choosing the widget by the
	 * item's data-type string. 101-104, 106 and 107 become text boxes with pickers for the date
	 * and time types; 105 becomes a checkbox; 8999 becomes a scan box; other types become select
	 * or plain boxes. Listeners write user edits back into the list, so the caller reads the list
	 * afterwards to get the values.
	 */
	public void AddView(final Context context,
			final LinearLayout mLinearLayout, final List<FlowInfoContentValue> list)
	{

		try
		{
			// Resets the static scan target so that a scan result cannot be written into a box
			// from a form built earlier.
			FlowInfoBoxID = 0;
			mTextBox = null;

			for (int i = 0; i < list.size(); i++)
			{
				final FlowInfoContentValue flowInfoContentValue = list.get(i);
				if (flowInfoContentValue.getDataType().equals("101")
						|| flowInfoContentValue.getDataType().equals("102")
						|| flowInfoContentValue.getDataType().equals("103")
						|| flowInfoContentValue.getDataType().equals("104")
						|| flowInfoContentValue.getDataType().equals("106")
						|| flowInfoContentValue.getDataType().equals("107"))
				{
					final FlowInfoBox flowInfoBox = new FlowInfoBox(context);
					if (flowInfoContentValue.getTital() != null)
					{
						flowInfoBox.setmTitle(flowInfoContentValue.getTital());
					}
					if (flowInfoContentValue.getInfoText() != null)
					{
						flowInfoBox.setText(flowInfoContentValue.getInfoText());
					}
					flowInfoBox.setwidth(80);
					// Type 101 maps to settype 1, 102 to 2, and 103, 104, 106 and 107 to 0.
					if (flowInfoContentValue.getDataType().equals("101"))
					{
						flowInfoBox.settype(1);
					}
					else if (flowInfoContentValue.getDataType().equals("102"))
					{
						flowInfoBox.settype(2);
					}
					else
					{
						flowInfoBox.settype(0);
					}
					if (flowInfoContentValue.isIscanEdit())// 是否可编辑
					{
						flowInfoBox.setEnable(true);
					}
					// 104、106、107始终不能编辑
					if (flowInfoContentValue.getDataType().equals("104")
							|| flowInfoContentValue.getDataType().equals("106")
							|| flowInfoContentValue.getDataType().equals("107"))
					{
						flowInfoBox.setEnable(false);
					}
					// For those three types, the editable flag shows the right-hand icon instead,
					// so the picker behind the icon is the only way to enter a value.
					if ((flowInfoContentValue.getDataType().equals("104")
							|| flowInfoContentValue.getDataType().equals("106") || flowInfoContentValue
								.getDataType().equals("107"))
							&& flowInfoContentValue.isIscanEdit())
					{
						flowInfoBox.setRightIcon(true);
					}
					// The last row gets line type 1 and every other row gets 0, so the final row
					// can be drawn differently.
					if (i == list.size() - 1)
					{
						flowInfoBox.setLinetype(1);
					}
					else
					{
						flowInfoBox.setLinetype(0);
					}

					// Dispatches on the data type of the list item at the box's tag index: 104
					// opens a date picker, 106 a date-time picker and 107 a time picker; other
					// types do nothing when the icon is tapped.
					flowInfoBox.getmtimeIm().setOnClickListener(
							new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									if (list.get(
											(Integer) flowInfoBox
													.getEditText().getTag())
											.getDataType().equals("104"))
									{
										selectDateDialog(
												flowInfoBox.getEditText(),
												context);
									}
									else if (list
											.get((Integer) flowInfoBox
													.getEditText().getTag())
											.getDataType().equals("106"))
									{
										showDateTimeSecondDialog(
												flowInfoBox.getEditText(),
												context);
									}
									else if (list
											.get((Integer) flowInfoBox
													.getEditText().getTag())
											.getDataType().equals("107"))
									{
										selectTimeDialog(
												flowInfoBox.getEditText(),
												context);
									}
								}
							});

					// The tag holds the item's list index; every listener reads it back to find
					// which list item to update.
					flowInfoBox.getEditText().setTag(i);
					flowInfoBox.getEditText().addTextChangedListener(new TextWatcher()
					{
						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count)
						{
							Log.i("", "输入文字中的状态，count是输入字符数");
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after)
						{
							Log.i("", "输入文本之前的状态");
						}
						
						@Override
						public void afterTextChanged(Editable s)
						{
							Log.i("", "输入文字后的状态");
							// Non-empty text is stored as typed. Cleared text becomes "0" for
							// types 101 and 102 and the empty string otherwise, so clearing a 101
							// box stores "0".
							if (!TextUtils.isEmpty(s.toString()))
							{
								list.get((Integer) flowInfoBox.getEditText().getTag()).setInfoText(s.toString());
							}
							else
							{
								if(flowInfoContentValue.getDataType().equals("101") || flowInfoContentValue.getDataType().equals("102"))
								{
									list.get( (Integer) flowInfoBox.getEditText().getTag()).setInfoText("0");

								}
								else
								{
									list.get((Integer) flowInfoBox.getEditText().getTag()).setInfoText(s.toString());
								}
							}
							
						}
					});
					mLinearLayout.addView(flowInfoBox);
				}
				else if (flowInfoContentValue.getDataType().equals("105"))
				{
					final FlowInfoCheckBox flowInfoCheckBox = new FlowInfoCheckBox(context);
					flowInfoCheckBox.setmTitle(flowInfoContentValue.getTital());
					flowInfoCheckBox.setwidth(80);
					// The box is ticked only when the stored text is exactly "是"; anything else,
					// including null, starts unticked.
					if (!TextUtils.isEmpty(flowInfoContentValue.getInfoText()) && flowInfoContentValue.getInfoText().equals("是"))
					{
						flowInfoCheckBox.setCheck(true);
					}
					else
					{
						flowInfoCheckBox.setCheck(false);
					}
					// setCanCheck(true) is called only for editable items and never with false
					// here, so read-only items keep the widget's own default.
					if (flowInfoContentValue.isIscanEdit())// 是否可编辑
					{
						flowInfoCheckBox.setCanCheck(true);
					}
					if (i == list.size() - 1)
					{
						flowInfoCheckBox.setLinetype(1);
					}
					else
					{
						flowInfoCheckBox.setLinetype(0);
					}
					flowInfoCheckBox.getmCheckBox().setTag(i);
					flowInfoCheckBox.getmCheckBox().setOnCheckedChangeListener(
							new CompoundButton.OnCheckedChangeListener()
							{
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked)
								{
									// Ticking stores "是" and unticking stores "否" into the item at
									// the checkbox's tag index.
									if (isChecked)
									{
										list.get(
												(Integer) flowInfoCheckBox
														.getmCheckBox()
														.getTag())
												.setInfoText("是");
									}
									else
									{
										list.get(
												(Integer) flowInfoCheckBox
														.getmCheckBox()
														.getTag())
												.setInfoText("否");
									}
								}
							});
					mLinearLayout.addView(flowInfoCheckBox);
				}
				else if (flowInfoContentValue.getDataType().equals("8999"))
				{
					final FlowInfoBox flowInfoBox = new FlowInfoBox(context);
					if (flowInfoContentValue.getTital() != null)
					{
						flowInfoBox.setmTitle(flowInfoContentValue.getTital());
					}
					if (flowInfoContentValue.getInfoText() != null)
					{
						flowInfoBox.setText(flowInfoContentValue.getInfoText());
					}
					flowInfoBox.setwidth(80);
					flowInfoBox.settype(0);
					if (flowInfoContentValue.isIscanEdit())// 是否可编辑
					{
						flowInfoBox.setEnable(true);
						flowInfoBox.setIVScan(true);
					}
					else
					{
						flowInfoBox.setEnable(false);
						flowInfoBox.setIVScan(false);
					}
					if (i == list.size() - 1)
					{
						flowInfoBox.setLinetype(1);
					}
					else
					{
						flowInfoBox.setLinetype(0);
					}

					flowInfoBox.getmtimeIm().setOnClickListener(
							new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									// The icon records which box should receive the scan and
									// starts the scanner; the result arrives later in
									// onActivityResult.
									FlowInfoBoxID = (Integer) flowInfoBox
											.getEditText().getTag();
									mTextBox = flowInfoBox.getEditText();
									Intent intent = new Intent();
									intent.setClass(context,
											CaptureActivity.class);
									startActivityForResult(intent, SCANCODE);
								}
							});

					flowInfoBox.getEditText().setTag(i);
					flowInfoBox.getEditText().addTextChangedListener(new TextWatcher()
					{
						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count)
						{
							Log.i("", "输入文字中的状态，count是输入字符数");
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after)
						{
							Log.i("", "输入文本之前的状态");
						}
						
						@Override
						public void afterTextChanged(Editable s)
						{
							Log.i("", "输入文字后的状态");
							// Unlike the 101-107 boxes, every change here, including clearing the
							// box, is copied into the item as it stands.
							list.get((Integer) flowInfoBox.getEditText().getTag()).setInfoText(s.toString());
						}
					});
					mLinearLayout.addView(flowInfoBox);
				}
				else
				{
					// A data type starting with "-" uses FlowInfoSelectBox only when
					// Config.ApiVersion (not this class's ApiVersion constant) is at least 40500;
					// otherwise it falls through to a plain box.
					if (Config.ApiVersion >= 40500
							&& flowInfoContentValue.getDataType().startsWith("-"))
					{
						FlowInfoSelectBox flowInfoBox = new FlowInfoSelectBox(
								context, flowInfoContentValue, 1);
						// generateViewId gives each select box a distinct id, so several select
						// boxes on one form do not share an id.
						flowInfoBox.setId(View.generateViewId());
						mLinearLayout.addView(flowInfoBox);
					}
					else
					{
						// No TextWatcher is attached in this branch, so text typed here is not
						// copied into the list item.
						final FlowInfoBox flowInfoBox = new FlowInfoBox(context);
						if (flowInfoContentValue.getTital() != null)
						{
							flowInfoBox.setmTitle(flowInfoContentValue
									.getTital());
						}
						if (flowInfoContentValue.getInfoText() != null)
						{
							flowInfoBox.setText(flowInfoContentValue
									.getInfoText());
						}
						flowInfoBox.setwidth(80);
						flowInfoBox.settype(0);
						if (flowInfoContentValue.isIscanEdit())// 是否可编辑
						{
							flowInfoBox.setEnable(true);
						}
						else
						{
							flowInfoBox.setEnable(false);
						}
						if (i == list.size() - 1)
						{
							flowInfoBox.setLinetype(1);
						}
						else
						{
							flowInfoBox.setLinetype(0);
						}
						mLinearLayout.addView(flowInfoBox);
					}
				}
			}
		}
		catch (Exception e)
		{
			// An exception stops the loop; rows already added stay in the layout and the rest are
			// missing.
			Log.e("wj", e.toString());
		}
	}

	/**
	 * Starts saving one custom field and returns without waiting; both listeners are empty, so the
	 * caller hears of neither success nor failure.
	 */
	public void SaveAddView(Context context, int ContentType, int ItemID,
			String infoText)
	{

		SaveEntityCustomsFiledAsync saveEntityCustomsFiledAsync = new SaveEntityCustomsFiledAsync(
				context, ContentType, ItemID, infoText);
		saveEntityCustomsFiledAsync.listnerSource
				.addListener(new MyEventListener()
				{
					@Override
					public void doEvent(Object obj, Object result)
					{

					}
				});
		saveEntityCustomsFiledAsync.failListenerSource
				.addListener(new MyEventListener()
				{
					@Override
					public void doEvent(Object obj, Object result)
					{

					}
				});
		saveEntityCustomsFiledAsync.execute();
	}

	/**
	 * Shows a loading dialog and runs CehuiAsync. On the OK path a null result means success: a
	 * toast, a "chehui_success" broadcast, result code 2, and finishing the context activity. A
	 * non-null result is treated as an error text and only shown. The context must be an Activity,
	 * because of the cast.
	 */
	public void Cehui(final Context context, int mCurWfStaffID, int mWfTodoID)
	{
		loading(context, "正在撤回");
		CehuiAsync cehuiAsync = new CehuiAsync(context, mCurWfStaffID,
				mWfTodoID);
		cehuiAsync.OkListenerSource.addListener(new MyEventListener()
		{
			@Override
			public void doEvent(Object obj, Object result)
			{
				hideLoadingBar();
				if (result != null)
				{
					alert(result.toString());
				}
				else
				{
					alert("撤回成功");
					Intent intent = new Intent();
					intent.setAction("chehui_success");
					sendBroadcast(intent);
					setResult(2);
					((Activity) context).finish();
				}
			}
		});

		// Failure only hides the loading bar and shows the message when there is one; the screen
		// stays open.
		cehuiAsync.FailedListenerSource.addListener(new MyEventListener()
		{
			@Override
			public void doEvent(Object obj, Object result)
			{
				hideLoadingBar();
				if (result != null)
				{
					alert(result.toString());
				}
			}
		});
		cehuiAsync.execute();

	}

	/**
	 * 数据同步
	 * 
	 * @param context
	 */
	public void Sync(final Context context, final Activity activity,
			final int baseMethod)
	{
		NeedDataSync needDataSync = new NeedDataSync(context);
		needDataSync.PrepareListenerSource.addListener(new MyEventListener()
		{
			// 准备
			@Override
			public void doEvent(Object obj, Object result)
			{
				if (baseMethod == 1)
				{
					// The previous overlay is hidden first, so only the new one is visible.
					hideLoadingText();
					loadingText(context);
				}
				else if (baseMethod == 2)
				{
					loading(context, "正在下载基础信息，请稍候");
				}
			}
		});
		// 同步完成
		needDataSync.OkListenerSource.addListener(new MyEventListener()
		{
			@Override
			public void doEvent(Object obj, Object result)
			{
				Log.i("zj", "baseActivity==>oklistener");
				// Only a result whose text parses as true (case-insensitive "true") posts the
				// success message; any other result posts nothing, so neither the child handler
				// nor OkListenerSource hears of it.
				if(result!=null&&Boolean.parseBoolean(result.toString()))
				{
					Message message = baseHandler.obtainMessage();
					message.obj = "数据下载成功";
					message.what = 2;
					baseHandler.sendMessage(message);
				}
			}
		});
		// 同步失败
		needDataSync.FailedListenerSource.addListener(new MyEventListener()
		{
			@Override
			public void doEvent(Object obj, final Object result)
			{
				if (result != null)
				{
					Log.i("zj", "baseActivity==>faillistener: "
							+ result.toString());
				}
				else
				{
					Log.i("zj", "baseActivity==>faillistener: ");
				}
				// The raw failure result becomes the message object, so baseHandler can show its
				// text.
				Message message = baseHandler.obtainMessage();
				message.obj = result;
				message.what = 1;
				baseHandler.sendMessage(message);
			}
		});
		// Starts the sync after all three listeners are in place, so no event is missed.
		needDataSync.Sync(activity);
	}

	public final static int THE_LARGE = 8000;
	public final static int INSPECTIONTIME = 8001;
	/**
	 * Created while the activity is constructed, so messages are handled on that thread's looper.
	 * Both what codes notify OkListenerSource and the child handler and close the loading dialog;
	 * code 1 also shows the error as a long toast. The text overlay from baseMethod 1 is not
	 * removed here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler baseHandler = new Handler()
	{
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				if (msg.obj != null)
				{
					alert(msg.obj.toString(), true);
				}
				// 基础数据失败
				if (OkListenerSource != null)
				{
					OkListenerSource.notifyEvent(null);
				}
				if (mChiHandler != null)
				{
					mChiHandler.sendEmptyMessage(baseDataOK);// 同步失败则取本地基础数据
				}
				hideLoadingBar();
			}
			else if (msg.what == 2)
			{
				Object resultStr = msg.obj;
				if (OkListenerSource != null)
				{
					OkListenerSource.notifyEvent(null);
				}
				if (mChiHandler != null)
				{
					mChiHandler.sendEmptyMessage(baseDataOK);
				}
				// 关闭Dialog
				hideLoadingBar();
			}
		}
	};
	/**
	 * Subscribers are notified with a null payload after every sync result message, success or
	 * failure alike.
	 */
	public ListenerSource OkListenerSource = new ListenerSource();

	/**
	 * Date-and-time dialog starting at the current moment. The picker listeners keep dateTime
	 * current, and "设置" writes "date time" into mEditText, clears its error, and sends an empty
	 * dateSelected message, so mHandler receives the code but not the EditText.
	 */
	protected AlertDialog showdatedialog(final EditText mEditText,
			final Context context, final Handler mHandler)
	{
		LayoutInflater inflater = getLayoutInflater();

		View datepick = inflater.inflate(R.layout.dateandtimepicker,
				(ViewGroup) findViewById(R.id.dialog1));
		DatePicker datePicker = (DatePicker) datepick
				.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) datepick
				.findViewById(R.id.timepicker);
		((TextView) datepick.findViewById(R.id.tv_title)).setText("选择日期和时间");
		// The initial strings match what the pickers show, so confirming without touching anything
		// writes the current date and minute.
		Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		final int hours = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		// 初始值
		final String[] dateTime = new String[]
		{
				year + "-" + CommonHelper.doubleFormat(month + 1) + "-" + CommonHelper.doubleFormat(day),
				CommonHelper.doubleFormat(hours) + ":" + CommonHelper.doubleFormat(minute) };
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker view, int year2,
					int monthOfYear, int dayOfMonth)
			{
				// DatePicker months start at 0, so monthOfYear 0 becomes 1 for January before
				// CommonHelper.doubleFormat formats it.
				String date = year2 + "-" + CommonHelper.doubleFormat(monthOfYear + 1)
						+ "-" + CommonHelper.doubleFormat(dayOfMonth);
				dateTime[0] = date;
			}
		});
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hours);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
		{

			@Override
			public void onTimeChanged(TimePicker view, int hour, int minute)
			{
				String time = CommonHelper.doubleFormat(hour) + ":" + CommonHelper.doubleFormat(minute);
				dateTime[1] = time;
			}
		});

		return new AlertDialog.Builder(context).setView(datepick)
				.setPositiveButton("设置", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						mEditText.setText(dateTime[0] + " " + dateTime[1]);
						mEditText.setError(null);

						Message msg = mHandler.obtainMessage();
						msg.what = dateSelected;
						msg.obj = mEditText;
						mHandler.sendEmptyMessage(dateSelected);

					}
				}).setNegativeButton("取消", null).show();

	}

	/**
	 * Same dialog as showdatedialog, but it starts one day ahead of now.
	 */
	protected AlertDialog showdatedialog1(final EditText mEditText,
			final Context context, final Handler mHandler)
	{
		LayoutInflater inflater = getLayoutInflater();

		View datepick = inflater.inflate(R.layout.dateandtimepicker,
				(ViewGroup) findViewById(R.id.dialog1));
		DatePicker datePicker = (DatePicker) datepick
				.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) datepick
				.findViewById(R.id.timepicker);
		((TextView) datepick.findViewById(R.id.tv_title)).setText("选择日期和时间");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Calendar is lenient by default, so adding one to the last day of a month rolls over to
		// the first day of the next month, and of the next year in December.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);// 把日期往后增加一天
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		final int hours = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		// 初始值
		final String[] dateTime = new String[]
		{
				year + "-" + CommonHelper.doubleFormat(month + 1) + "-" + CommonHelper.doubleFormat(day),
				CommonHelper.doubleFormat(hours) + ":" + CommonHelper.doubleFormat(minute) };
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker view, int year2,
					int monthOfYear, int dayOfMonth)
			{
				String date = year2 + "-" + CommonHelper.doubleFormat(monthOfYear + 1)
						+ "-" + CommonHelper.doubleFormat(dayOfMonth);
				dateTime[0] = date;
			}
		});
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hours);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
		{

			@Override
			public void onTimeChanged(TimePicker view, int hour, int minute)
			{
				String time = CommonHelper.doubleFormat(hour) + ":" + CommonHelper.doubleFormat(minute);
				dateTime[1] = time;
			}
		});

		return new AlertDialog.Builder(context).setView(datepick)
				.setPositiveButton("设置", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						mEditText.setText(dateTime[0] + " " + dateTime[1]);
						mEditText.setError(null);

						Message msg = mHandler.obtainMessage();
						msg.what = dateSelected;
						msg.obj = mEditText;
						mHandler.sendEmptyMessage(dateSelected);

					}
				}).setNegativeButton("取消", null).show();

	}

	/**
	 * Same dialog without a handler: confirming only fills the box and clears its error.
	 */
	protected AlertDialog showdatedialog(final EditText mEditText,
			final Context context)
	{
		LayoutInflater inflater = getLayoutInflater();

		View datepick = inflater.inflate(R.layout.dateandtimepicker,
				(ViewGroup) findViewById(R.id.dialog1));
		DatePicker datePicker = (DatePicker) datepick
				.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) datepick
				.findViewById(R.id.timepicker);
		((TextView) datepick.findViewById(R.id.tv_title)).setText("选择日期和时间");
		Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		final int hours = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		// 初始值
		final String[] dateTime = new String[]
		{
				year + "-" + CommonHelper.doubleFormat(month + 1) + "-" + CommonHelper.doubleFormat(day),
				CommonHelper.doubleFormat(hours) + ":" + CommonHelper.doubleFormat(minute) };
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker view, int year2,
					int monthOfYear, int dayOfMonth)
			{
				String date = year2 + "-" + CommonHelper.doubleFormat(monthOfYear + 1)
						+ "-" + CommonHelper.doubleFormat(dayOfMonth);
				dateTime[0] = date;
			}
		});
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hours);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
		{

			@Override
			public void onTimeChanged(TimePicker view, int hour, int minute)
			{
				String time = CommonHelper.doubleFormat(hour) + ":" + CommonHelper.doubleFormat(minute);
				dateTime[1] = time;
			}
		});

		return new AlertDialog.Builder(context).setView(datepick)
				.setPositiveButton("设置", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						mEditText.setText(dateTime[0] + " " + dateTime[1]);
						mEditText.setError(null);
					}
				}).setNegativeButton("取消", null).show();

	}

	/**
	 * Date-time dialog that rejects past times: the chosen value is parsed and compared with now
	 * at minute precision. Picking the current minute is accepted, because an interval of 0 is not
	 * negative; one minute earlier shows a toast and leaves the box unchanged.
	 */
	protected AlertDialog showdatedialogDM(final EditText mEditText,
			final Context context)
	{
		LayoutInflater inflater = getLayoutInflater();

		View datepick = inflater.inflate(R.layout.dateandtimepicker,
				(ViewGroup) findViewById(R.id.dialog1));
		DatePicker datePicker = (DatePicker) datepick
				.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) datepick
				.findViewById(R.id.timepicker);
		((TextView) datepick.findViewById(R.id.tv_title)).setText("选择日期和时间");
		Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		final int hours = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		// 初始值
		final String[] dateTime = new String[]
		{
				year + "-" + CommonHelper.doubleFormat(month + 1) + "-" + CommonHelper.doubleFormat(day),
				CommonHelper.doubleFormat(hours) + ":" + CommonHelper.doubleFormat(minute) };
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker view, int year2,
					int monthOfYear, int dayOfMonth)
			{
				String date = year2 + "-" + CommonHelper.doubleFormat(monthOfYear + 1)
						+ "-" + CommonHelper.doubleFormat(dayOfMonth);
				dateTime[0] = date;
			}
		});
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hours);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
		{

			@Override
			public void onTimeChanged(TimePicker view, int hour, int minute)
			{
				String time = CommonHelper.doubleFormat(hour) + ":" + CommonHelper.doubleFormat(minute);
				dateTime[1] = time;
			}
		});

		return new AlertDialog.Builder(context).setView(datepick)
				.setPositiveButton("设置", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");
						Date pickDate;
						try
						{
							pickDate = sdf.parse(getNowDate() + " "
									+ getNowTime());
							Date selectDate = sdf.parse(dateTime[0] + " "
									+ dateTime[1]);
							long intervalMilli = selectDate.getTime()
									- pickDate.getTime();
							// The AlertDialog closes after its button handler returns, so a
							// rejected time also closes the dialog and the user must open it
							// again.
							if (intervalMilli < 0)
							{
								// 预约时间不能早于当前时间
								alert("预约时间不能早于当前时间");
								return;
							}
							mEditText.setText(dateTime[0] + " " + dateTime[1]);
							mEditText.setError(null);
						}
						catch (Exception e)
						{
							return;
						}

					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Date-only dialog: the time picker is hidden, confirming writes "yyyy-MM-dd", and mHandler
	 * receives dateSelected.
	 */
	protected void selectDateDialog(final EditText mEditText,
			final Context context, final Handler mHandler)
	{
		LayoutInflater inflater = getLayoutInflater();

		View datepick = inflater.inflate(R.layout.dateandtimepicker,
				(ViewGroup) findViewById(R.id.dialog1));
		DatePicker datePicker = (DatePicker) datepick
				.findViewById(R.id.datepicker);
		datepick.findViewById(R.id.timepicker).setVisibility(View.GONE);
		((TextView) datepick.findViewById(R.id.tv_title)).setText("选择日期");
		Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		// 初始值
		final String[] dateTime = new String[]
		{ year + "-" + CommonHelper.doubleFormat(month + 1) + "-" + CommonHelper.doubleFormat(day) };
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker view, int year2,
					int monthOfYear, int dayOfMonth)
			{
				String date = year2 + "-" + CommonHelper.doubleFormat(monthOfYear + 1)
						+ "-" + CommonHelper.doubleFormat(dayOfMonth);
				dateTime[0] = date;
			}
		});

		new AlertDialog.Builder(context).setView(datepick).setPositiveButton(
				"设置", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						mEditText.setText(dateTime[0]);
						mHandler.sendEmptyMessage(dateSelected);

					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Same date-only dialog without a handler; confirming only fills the box. AddView uses it for
	 * type 104.
	 */
	protected void selectDateDialog(final EditText mEditText,
			final Context context)
	{
		LayoutInflater inflater = getLayoutInflater();

		View datepick = inflater.inflate(R.layout.dateandtimepicker,
				(ViewGroup) findViewById(R.id.dialog1));
		DatePicker datePicker = (DatePicker) datepick
				.findViewById(R.id.datepicker);
		datepick.findViewById(R.id.timepicker).setVisibility(View.GONE);
		((TextView) datepick.findViewById(R.id.tv_title)).setText("选择日期");
		Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		// 初始值
		final String[] dateTime = new String[]
		{ year + "-" + CommonHelper.doubleFormat(month + 1) + "-" + CommonHelper.doubleFormat(day) };
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker view, int year2,
					int monthOfYear, int dayOfMonth)
			{
				String date = year2 + "-" + CommonHelper.doubleFormat(monthOfYear + 1)
						+ "-" + CommonHelper.doubleFormat(dayOfMonth);
				dateTime[0] = date;
			}
		});

		new AlertDialog.Builder(context).setView(datepick).setPositiveButton(
				"设置", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						mEditText.setText(dateTime[0]);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Time-only dialog. The first value includes seconds, but any picker change replaces it with
	 * hours and minutes only: confirming an untouched dialog opened at 08:15:42 writes "08:15:42",
	 * while moving to 08:16 writes "08:16".
	 */
	protected void selectTimeDialog(final EditText mEditText,
			final Context context)
	{
		LayoutInflater inflater = getLayoutInflater();

		View datepick = inflater.inflate(R.layout.dateandtimepicker,
				(ViewGroup) findViewById(R.id.dialog1));
		datepick.findViewById(R.id.datepicker).setVisibility(View.GONE);
		((TextView) datepick.findViewById(R.id.tv_title)).setText("选择时间");
		final TimePicker timePicker = (TimePicker) datepick
				.findViewById(R.id.timepicker);
		Calendar calendar = Calendar.getInstance();
		final int hours = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		final int second = calendar.get(Calendar.SECOND);
		// 初始值
		final String[] dateTime = new String[]
		{ CommonHelper.doubleFormat(hours) + ":" + CommonHelper.doubleFormat(minute) + ":"
				+ CommonHelper.doubleFormat(second) };
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hours);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
		{

			@Override
			public void onTimeChanged(TimePicker view, int hour, int minute)
			{
				String time = CommonHelper.doubleFormat(hour) + ":" + CommonHelper.doubleFormat(minute);
				dateTime[0] = time;
			}
		});

		new AlertDialog.Builder(context).setView(datepick).setPositiveButton(
				"设置", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						mEditText.setText(dateTime[0]);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Reads the pickers directly when "确定" is pressed instead of tracking changes, and formats
	 * with zero padding, so hour 7 and minute 5 become "07:05". It inflates with no parent, so it
	 * does not depend on the activity layout, and it has no cancel button.
	 */
	protected void showdatedialog1(final EditText mEditText,
			final Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dateandtimepicker, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) view
				.findViewById(R.id.timepicker);
		((TextView) view.findViewById(R.id.tv_title)).setText("选择日期和时间");
		builder.setView(view);

		Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		final int hours = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		// 初始值
		final String[] dateTime = new String[]
		{
				year + "-" + CommonHelper.doubleFormat(month + 1) + "-" + CommonHelper.doubleFormat(day),
				CommonHelper.doubleFormat(hours) + ":" + CommonHelper.doubleFormat(minute) };
		datePicker.init(year, month, day, null);// 初始化日期，不监听变化
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hours);
		timePicker.setCurrentMinute(minute);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				StringBuffer sb = new StringBuffer();
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				sb.append("  ").append(timePicker.getCurrentHour()).append(":")
						.append(timePicker.getCurrentMinute());
				Log.i("dt", String.valueOf(sb));
				mEditText.setText(String.format("%d-%02d-%02d %02d:%02d",
						datePicker.getYear(), datePicker.getMonth() + 1,
						datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
						timePicker.getCurrentMinute()));
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Static so that AddView can open it for type 106 from any context. Confirming writes "date
	 * time" built from the listener-updated strings, so it behaves like showdatedialog without a
	 * handler.
	 */
	public static void showDateTimeSecondDialog(final EditText mEditText,
			final Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dateandtimepicker, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) view
				.findViewById(R.id.timepicker);
		((TextView) view.findViewById(R.id.tv_title)).setText("选择日期和时间");
		builder.setView(view);

		Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		final int hours = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		// 初始值
		final String[] dateTime = new String[]
		{
				year + "-" + CommonHelper.doubleFormat(month + 1) + "-" + CommonHelper.doubleFormat(day),
				CommonHelper.doubleFormat(hours) + ":" + CommonHelper.doubleFormat(minute) };
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker view, int year2,
					int monthOfYear, int dayOfMonth)
			{
				String date = year2 + "-" + CommonHelper.doubleFormat(monthOfYear + 1)
						+ "-" + CommonHelper.doubleFormat(dayOfMonth);
				dateTime[0] = date;
			}
		});
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hours);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
		{

			@Override
			public void onTimeChanged(TimePicker view, int hour, int minute)
			{
				String time = CommonHelper.doubleFormat(hour) + ":" + CommonHelper.doubleFormat(minute);
				dateTime[1] = time;
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				StringBuffer sb = new StringBuffer();
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				sb.append("  ").append(timePicker.getCurrentHour()).append(":")
						.append(timePicker.getCurrentMinute());
				mEditText.setText(dateTime[0] + " " + dateTime[1]);
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Formats the current moment as year and month with the default locale and time zone.
	 */
	public static String getNowMonth()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		Date curDate = new Date();//获取当前时间       
		String dateString = formatter.format(curDate);
		return dateString;
	}

	/**
	 * The pattern ends with a space, so the result carries a trailing space; showdatedialogDM
	 * still adds its own separator after it.
	 */
	public static String getNowDate()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");
		Date curDate = new Date();//获取当前时间       
		String dateString = formatter.format(curDate);
		return dateString;
	}

	/**
	 * Tomorrow's date, formatted with the same trailing-space pattern as getNowDate.
	 */
	public static String getTomorrowDate()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");
		Date curDate = new Date();//获取当前时间       
		String dateString = formatter.format(tomorrow(curDate));
		return dateString;
	}

	/**
	 * Keeps the time of day; the lenient Calendar rolls from the first day of a month back to the
	 * last day of the previous month.
	 */
	public static Date yesterday(final Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);
		return cal.getTime();
	}

	/**
	 * Keeps the time of day; the lenient Calendar rolls from the last day of a month to the first
	 * day of the next month.
	 */
	public static Date tomorrow(final Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
		return cal.getTime();
	}

	/**
	 * Current time as 24-hour hours and minutes, the format showdatedialogDM pairs with
	 * getNowDate.
	 */
	public static String getNowTime()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date();//获取当前时间       
		String dateString = formatter.format(curDate);
		return dateString;
	}

	/**
	 * Current time as 24-hour hours, minutes and seconds.
	 */
	public static String getNowTimeWithSecond()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Date curDate = new Date();//获取当前时间       
		String dateString = formatter.format(curDate);
		return dateString;
	}

	/**
	 * Exit-confirmation dialog whose title and message come from get_dialogTitle and
	 * get_dialogMsg, so subclasses change the wording by overriding those; both buttons go to
	 * clickListener.
	 */
	protected void alertDialog(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(get_dialogTitle());
		builder.setMessage(get_dialogMsg());
		builder.setIcon(R.drawable.info);
		builder.setPositiveButton("取消", clickListener);
		builder.setNegativeButton("确定", clickListener);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Builds the dialog without showing it; the caller must call show. A touch outside does not
	 * dismiss it.
	 */
	protected AlertDialog alertDialog(Context context, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setIcon(R.drawable.info);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Has no buttons and ignores outside touches; it is returned unshown for the caller to
	 * display.
	 */
	protected AlertDialog upgradeDialog(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件更新");
		builder.setMessage("发现新版本，需要更新后才可以使用");
		builder.setIcon(R.drawable.info);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 获取加载框
	 */
	public void loading(Context context, String... str)
	{
		if (isFinishing())
		{
			return;
		}
		if (loadingBar == null)
		{
			loadingBar = new ProgressDialog(context);
		}
		loadingBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条风格,风格为旋转的风格
		loadingBar.setCanceledOnTouchOutside(false);
		Window window = loadingBar.getWindow();// 创建代表此dialog的window对象
		WindowManager.LayoutParams windowParams = window.getAttributes();// 获得此dialog以前的属性
		windowParams.dimAmount = 0.8f;// 对话框以外的灰暗度
		windowParams.alpha = 0.8f;// 对话框的透明程度
		window.setAttributes(windowParams);// 为此dialog设置属性
		loadingBar.show();
		// The custom layout is applied after show, and the title view is looked up in that layout,
		// so the text must be set after this line.
		loadingBar.setContentView(R.layout.dialog_content);
		TextView tv = (TextView) loadingBar.findViewById(R.id.dialog_title);
		if (str.length > 0)
		{
			tv.setText(str[0]);
		}
		else
		{
			tv.setText(LOADING_MESSAGE);
		}
	}

	/**
	 * True only while the shared loading dialog exists and is on screen.
	 */
	public boolean getLoadingBar()
	{
		if (loadingBar != null && loadingBar.isShowing())
		{
			return true;
		}
		return false;
	}

	public void hideLoadingBar()
	{
		if (loadingBar != null)
		{
			loadingBar.dismiss();
		}
	}

	/**
	 * Shows a toast unless the activity is finishing. Any value passed for showLong chooses the
	 * long duration, so alert("x", false) still shows a long toast.
	 */
	public void alert(String message, boolean... showLong)
	{
		if (isFinishing())
		{
			return;
		}
		if (showLong != null && showLong.length > 0)
		{
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
					.show();
		}
		else
		{
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Takes a string resource id and shows its text as a short toast.
	 */
	protected void alertInt(int message)
	{
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * type serves only generic inference; the cast is unchecked, so a wrong type surfaces as a
	 * ClassCastException where the caller assigns the result.
	 */
	public <T> T $(Class<T> type, int id)
	{
		return (T) (findViewById(id));
	}

	/**
	 * @param context
	 *            当前Activity的上下文
	 * @param c
	 *            要跳转的Activity类名
	 * @param prefix
	 *            标题
	 * @param id
	 *            表主键
	 * @param addOrEdit
	 *            以"type"传递的类型
	 */
	public void startPreview(Context context, Class<?> c, String prefix,
			int id, int addOrEdit)
	{
		Intent intent = new Intent(context, c);
		intent.putExtra("prefix", prefix);
		intent.putExtra("_id", id);
		intent.putExtra("type", addOrEdit);
		startActivity(intent);
	}

	/**
	 * @param flagKey
	 *            配置键，值为0时手动输入，否则扫码模式
	 */
	public InputTypeEnum InputType(final Context context, String flagKey)
	{
		boolean isTrue = false;
		Integer integer = CommonHelper.getConfigSingleIntKey(context, flagKey);
		if (integer != null && integer == 0)
		{
			isTrue = true;
		}
		return isTrue ? InputTypeEnum.Handler : InputTypeEnum.Scan;
	}

	/**
	 * Can be called from a background thread: the message is posted to timeoutHandler, which shows
	 * a long toast on its own thread.
	 */
	public void sendErrorMsg(String error)
	{
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("error", error);
		message.setData(bundle);
		timeoutHandler.sendMessage(message);
	}

	/**
	 * Message.getData creates an empty bundle when none is set, so the data check always passes; a
	 * message without an "error" string passes null to alert.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler timeoutHandler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			final Bundle data = message.getData();
			if (data != null)
			{
				final String error = data.getString("error");
				alert(error, true);
			}
		}
	};

	/**
	 * Failures are ignored without logging, so the keyboard may simply not appear.
	 */
	public void openInputSoft(View view)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) view.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, 0);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Hides the keyboard using the window token of the given view.
	 */
	public void hideInputSoft(View view)
	{
		try
		{
			InputMethodManager manager = ((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE));
			manager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e)
		{
			Log.i("jw", e.toString());
		}
	}

	/**
	 * When no view has focus, getCurrentFocus is null; the resulting exception is caught and
	 * logged, so lifecycle calls on screens without focus do nothing.
	 */
	public void hideInputSoft(Activity activity)
	{
		try
		{
			InputMethodManager manager = ((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE));
			manager.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e)
		{
			Log.i("jw", e.toString());
		}
	}

	/**
	 * true gives the save label and icon, false gives the submit label and icon. The icon is
	 * placed above the text, with bounds that use the minimum width for both sides, so it is drawn
	 * square.
	 */
	public void setSaveButtonState(Context context, Button button, boolean save)
	{
		if (save)
		{
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.bg_save);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumWidth());
			button.setText(R.string.save);
			button.setCompoundDrawables(null, drawable, null, null);// 只放上面
		}
		else
		{
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.bg_tijiao);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumWidth());
			button.setText(R.string.title_submit);
			button.setCompoundDrawables(null, drawable, null, null);// 只放上面
		}
	}

	/**
	 * Checks at most 30 running services for an exact class-name match and stops at the first hit.
	 * On recent Android versions the list covers only the app's own services.
	 */
	public boolean isServiceRunning(Context mContext, String className)
	{
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0))
		{
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++)
		{
			if (serviceList.get(i).service.getClassName().equals(className) == true)
			{
				isRunning = true;
				break;
			}
			else
			{
				isRunning = false;
			}
		}
		return isRunning;
	}

	/**
	 * 比较两个日期
	 * 
	 * @return 第一个日期大于第二个时间返回true，等于或小于返回false
	 */
	public boolean compareDate(String dateStr1, String dateStr2)
	{
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dt1 = null;
		Date dt2 = null;
		try
		{
			dt1 = df.parse(dateStr1);
			dt2 = df.parse(dateStr2);
			System.out.println("@@@@@" + dt1.getTime() + dt2.getTime());
			if (dt1.getTime() > dt2.getTime())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 下一页
	 * 
	 * @param targetClass
	 *            跳转到的类
	 * @param extras
	 *            传递的数据
	 */
	public void nextActivity(Class<?> targetClass, Bundle extras)
	{
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), targetClass);
		if (extras != null)
		{
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	/**
	 * @param activity
	 *            当前的Activity
	 * @param requestCode
	 *            开启另一个Activity得请求码
	 * @param picstr
	 *            图片本地地址
	 * @param voices
	 *            语音对象集合
	 * @param handler
	 *            消息传递对象
	 */
	protected void showMoreDialog(final Activity activity,
			final int requestCode, final ArrayList<String> picstr,
			final List<Voice> voices, final Handler handler)
	{
		View moreView = LayoutInflater.from(activity).inflate(
				R.layout.more_dialog, null);
		final Dialog dialog = new Dialog(activity,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(moreView, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.RIGHT | Gravity.TOP);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = CommonUtils.dip2px(activity, 10); // 设置当前position位置的X轴坐标
		wl.y = 0; // 设置当前position位置的Y轴坐标
		wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button takepic = (Button) moreView.findViewById(R.id.btn_take_pic);
		Button access = (Button) moreView.findViewById(R.id.btn_access);
		Button voice = (Button) moreView.findViewById(R.id.btn_voice);
		takepic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Passes the existing picture paths, together with fixed "phototype" 5 and "type"
				// 1 extras that PictureActivity reads.
				Intent intent = new Intent(activity, PictureActivity.class);
				intent.putStringArrayListExtra("picstr", picstr);
				intent.putExtra("phototype", 5);
				intent.putExtra("type", 1);
				activity.startActivityForResult(intent, requestCode);
				dialog.dismiss();
			}
		});
		// The attachment button only registers an empty listener, so tapping it leaves the menu
		// open and does nothing.
		access.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		voice.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))
				{
					showVoiceDialog(activity, voices, handler);
				}
				else
				{
					alert("SD卡没有挂载,无法进行录音");
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 显示录音的对话框
	 */

	protected void showVoiceDialog(Context context, Handler handler)
	{
		RecordDialog dialog = new RecordDialog(context, handler);
		dialog.show();
	}

	/**
	 * Same as the other showVoiceDialog, but it also gives RecordDialog the caller's voice list.
	 */
	protected void showVoiceDialog(Context context, List<Voice> voices,
			Handler handler)
	{
		RecordDialog dialog = new RecordDialog(context, voices, handler);
		dialog.show();
	}

	/**
	 * 转化成银行卡存储的金额 左边填充0每次的金额占12位
	 */
	protected String YHKMoneyString(Double amount)
	{
		String amountInt = getRemainTwoDecimal(amount);
		String moneyTmp = "";
		amountInt = amountInt.replace(".", "");
		for (int i = amountInt.length(); i < 12; i++)
		{
			moneyTmp += "0";
		}
		amountInt = moneyTmp + amountInt;
		return amountInt;
	}

	/**
	 * 保留两位小数
	 */
	public static String getRemainTwoDecimal(Double d)
	{
		String format = "0.00";
		DecimalFormat formater = new DecimalFormat(format);
		return formater.format(d);
	}

	/**
	 * Tries three path resolvers in order, each only when the previous one gave an empty path,
	 * then appends ".jpg" when no file extension is found; getUri is evaluated again for each
	 * attempt.
	 */
	protected String getUriString(Activity activity, Intent data)
	{
		String selectedImagePath = CommonHelper
				.getAbsolutePathFromNoStandardUri(getUri(activity, data));
		if (CommonHelper.isEmpty(selectedImagePath))
		{
			selectedImagePath = CommonHelper.getAbsoluteImagePath(activity,
					getUri(activity, data));// 直接使用getAbsoluteImagePath获取Path
		}
		if (CommonHelper.isEmpty(selectedImagePath))
		{
			selectedImagePath = CommonHelper.getImagePathFromURI(activity,
					getUri(activity, data));
		}
		String finalPath = selectedImagePath
				+ (CommonHelper.isEmpty(CommonHelper
						.getFileFormat(selectedImagePath)) ? ".jpg" : "");
		return finalPath;
	}

	/**
	 * 根据不同方式选择的图片获取Uri
	 */
	private Uri getUri(Activity activity, Intent data)
	{
		Uri uri = data.getData();
		try
		{
			String type = data.getType();
			if (type == null || type.equals(""))
			{
				type = "image/jpeg";
			}
			if (uri.getScheme().equals("file") && (type.contains("image/")))
			{
				String path = uri.getEncodedPath();
				if (path != null)
				{
					path = Uri.decode(path);
					ContentResolver cr = activity.getContentResolver();
					StringBuffer buff = new StringBuffer();
					buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
							.append("?").append(")");
					Cursor cur = cr.query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]
							{ MediaStore.Images.ImageColumns._ID }, buff.toString(), new String[]
							{ path }, null);
					int index = 0;
					int dataIdx = 0;
					cur.moveToFirst();
					// The loop keeps the id of the last matching row; an id of 0 is treated as no
					// match, which returns the original URI.
					while (!cur.isAfterLast())
					{
						dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
						index = cur.getInt(dataIdx);
						cur.moveToNext();
					}
					if (index == 0)
					{
					}
					else
					{
						Uri u = Uri
								.parse("content://media/external/images/media/"
										+ index);
						if (u != null)
						{
							Log.i("urishi", u.toString());
							return u;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			return Uri.parse("");
		}
		return uri;
	}

	/**
	 * 网络连接状态
	 */
	public boolean isNetworkAvaliable()
	{
		boolean networkAvailable = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected())
		{
			networkAvailable = true;
		}
		else
		{
			ToastUtil.toastShort(this, "没有连接到网络,请检查网络设置");
		}
		return networkAvailable;
	}
	
	/**
	 * Title for the exit dialog in alertDialog(Context); subclasses may override it.
	 */
	public String get_dialogTitle()
	{
		return "退出程序";
	}
	
	/**
	 * Message for the exit dialog; overriding it changes the question the user sees.
	 */
	public String get_dialogMsg()
	{
		return "是否退出?";
	}
}
