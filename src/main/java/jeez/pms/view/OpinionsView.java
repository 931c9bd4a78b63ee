/*
 * Shows the approval opinions of a document and lets the user long-press one to communicate about
 * it or send it back. The caller fills the public fields (mDataSouce, Type, MsgID, IsCommunicate)
 * and then calls bind(). A long press stores the pressed row in arg1sele and opens a bottom menu.
 * "Communicate" starts CommunicateByEmailActivity for a result. "Send back" runs CanBackAsync,
 * then the reason dialog, then ChehuiDealerAsync. Both async tasks report through listeners that
 * post numbered messages to handler, so dialogs, toasts and finishing the activity happen on the
 * handler's thread.
 */
package jeez.pms.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.List;

import jeez.pms.adapter.OpinionAdapter;
import jeez.pms.asynctask.CanBackAsync;
import jeez.pms.asynctask.ChehuiDealerAsync;
import jeez.pms.bean.Opinion;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.mobilesys.CommunicateByEmailActivity;
import jeez.pms.mobilesys.R;

/**
 * 审批意见列表
 *
 */
public class OpinionsView extends LinearLayout{
	
	/**
	 * Also cast to Activity for startActivityForResult, setResult and finish, so this view must
	 * live inside an Activity.
	 */
	private Context mContext;
	
	/**
	 * 业务类型：1审批
	 */
	public int Type;

	private MyListView mListView;

	/**
	 * Read once from the "UserID" config key at construction; used as a string key when checking
	 * whether a reason must be entered.
	 */
	private int UserID;

	/**
	 * Bound by bind() and also sent whole in the communicate intent, where the cast to
	 * Serializable needs a serializable list implementation.
	 */
	public List<Opinion> mDataSouce;

	/**
	 * Passed to CanBackAsync, to ChehuiDealerAsync and to the communicate activity.
	 */
	public int MsgID;
	
	/**
	 * 为0时长按审批意见可沟通或打回
	 */
	public int IsCommunicate;

	private TextView textView1;

	/**
	 * Holds the latest dialog made by loading(); handler hides it after a send-back succeeds or
	 * fails with a message.
	 */
	private ProgressDialog loadingBar;
	/**
	 * jeez.pms.view ——> OpinionsView
	 * @param context
	 * @param attrs
	 */
	public OpinionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
		initView();
	}

	/**
	 * Each call makes a new spinner dialog and replaces loadingBar. The content view and its title
	 * are set after show(), once the dialog window exists.
	 */
	public void loading(Context mContext) {
		loadingBar = new ProgressDialog(mContext);

		loadingBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingBar.setCanceledOnTouchOutside(false);
		Window window = loadingBar.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.requestFeature(Window.FEATURE_PROGRESS);
		params.dimAmount = 0.8f;// 背景透明度
		params.alpha = 0.8f;// 透明度
		window.setAttributes(params);
		loadingBar.show();
		loadingBar.setContentView(R.layout.dialog_content);
		TextView title = (TextView) loadingBar.findViewById(R.id.dialog_title);
		title.setText("正在打回...");
	}
	
	/**
	 * 初始化 ——> 审批意见
	 */
	private void initView() {
		
		// 线性布局 ——> Fill Parent
		LinearLayout ll = new LinearLayout(mContext);
		// 线性布局 ——> 设置为垂直排列
		ll.setOrientation(LinearLayout.VERTICAL);
		// 设置布局属性 ——>
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout hl = new LinearLayout(mContext);
		hl.setOrientation(LinearLayout.HORIZONTAL);

		// 文本框
		TextView textView = new TextView(mContext);
		// 10dp 转为像素
		int paddingLeftOfMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources()
						.getDisplayMetrics());
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(textParams);
		textView.setText("审批意见 ");
		textView.setPadding(paddingLeftOfMargin, 10, 0, 0);
		textView.setTextColor(Color.parseColor("#787878"));
		textView.setTextSize(15);
		
		hl.addView(textView);
		
		textView1 = new TextView(mContext);
		textView1.setLayoutParams(textParams);
		textView1.setText("长按审批意见可沟通或打回");
		// Type is still at its default here because it can only be assigned after the constructor
		// returns; bind() chooses the hint again.
		if (Type == 1) {
			textView1.setText("长按审批意见可沟通或打回");
		}
		textView1.setPadding(paddingLeftOfMargin, 0, 0, 0);
		textView1.setTextColor(Color.parseColor("#787878"));
		textView1.setTextSize(13);
		hl.addView(textView1);
		
		ll.addView(hl);
		
		mListView =new MyListView(mContext);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		mListView.setDivider(null);
		mListView.setPadding(0, 32, 0, 20);
		mListView.setClickable(false);
		
		ll.addView(mListView);
		
		addView(ll);

		// Each menu action is gated here: a suspended document shows a toast, and the menu opens
		// only when Type is 1 and IsCommunicate is 0.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// suspended comes from setSuspended; the value 1 blocks both actions.
				if (suspended == 1) {
					Toast.makeText(mContext, "单据已被挂起，请先取消挂起才可操作",
							Toast.LENGTH_LONG).show();
					return false;
				}
				// 所点击的view
				arg1sele = view;
				if (Type == 1){
					if(IsCommunicate==0)
						showdialogComu();
				}
				// Returning false leaves the long press unconsumed in every branch.
				return false;
			}
		});
	}

	/**
	 * Builds a bottom sheet from the shared photo_choose_dialog layout. It hides the phone button
	 * and relabels the other two buttons as "communicate" and "send back".
	 */
	protected void showdialogComu() {

		View showView = LayoutInflater.from(mContext).inflate(
				R.layout.photo_choose_dialog, null);
		final Dialog dlg = new Dialog(mContext,
				R.style.transparentFrameWindowStyle);

		dlg.setContentView(showView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		// A y offset of the full display height pushes the sheet to the bottom edge, where the
		// window animation slides it in.
		lp.y = window.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();

		Button bt_phone = (Button) showView.findViewById(R.id.btn_phone);
		bt_phone.setVisibility(View.GONE);
		TextView text1 = (TextView) showView.findViewById(R.id.text1);
		Button bt_email = (Button) showView.findViewById(R.id.btn_mobilephone);
		bt_email.setText("沟通");
		bt_email.setVisibility(View.VISIBLE);
		TextView text2 = (TextView) showView.findViewById(R.id.text2);
		Button bt_message = (Button) showView.findViewById(R.id.btn_message);
		bt_message.setText("打回");
		bt_message.setVisibility(View.VISIBLE);

		text2.setVisibility(View.VISIBLE);
		bt_email.setVisibility(View.VISIBLE);

		Button bt_cancle = (Button) showView.findViewById(R.id.btn_cancel);
		bt_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		// 直接联系
		bt_email.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();

				Intent intent = new Intent(mContext,
						CommunicateByEmailActivity.class);
				intent.putExtra("opinionList", (Serializable)mDataSouce);
				intent.putExtra("MsgID", MsgID);

				((Activity) mContext).startActivityForResult(intent,
						SELECTED_COMMUNICATE);
			}
		});

		bt_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				if (Type == 1) {
					// The row view saved by the long press; a non-null tag must be an Opinion or
					// the cast below throws.
					Object object = arg1sele.getTag();
					if (object != null){
						// 审批意见 ———> OpionionView
						final Opinion opinion = (Opinion) object;
						if (opinion != null) {
							CanBackAsync async = new CanBackAsync(mContext,
									opinion, MsgID);
							// On success, message 1 carries the opinion back so handler can open
							// the reason dialog.
							async.OkListenerSource
									.addListener(new MyEventListener() {
										@Override
										public void doEvent(Object senser,
												Object e) {
											Message message = handler
													.obtainMessage();
											message.what = 1;
											message.obj = opinion;
											handler.sendMessage(message);
										}
									});
							// A failure with a cause becomes message 2 with its text, and a
							// failure without one becomes message 4 ("cannot send back").
							async.FailedListenerSource
									.addListener(new MyEventListener() {
										@Override
										public void doEvent(Object senser,
												Object e) {
											if (e != null) {
												Message message = handler
														.obtainMessage();
												message.what = 2;
												message.obj = e.toString();
												handler.sendMessage(message);
												return;
											}

											Message message = handler
													.obtainMessage();
											message.what = 4;
											handler.sendMessage(message);

										}
									});
							async.execute();
						}
					}

				}

			}
		});
	}

	View arg1sele;
	private int suspended = 0;

	/**
	 * Request code for the communicate activity, used to recognise its result.
	 */
	private static final int SELECTED_COMMUNICATE = 8;

	/**
	 * Reason dialog for sending back, 300 by 200 dp converted to pixels for the current screen
	 * density. The content is added after show(), and a tap outside does not close it.
	 */
	private void showdialog(Context mContext, final Opinion opinion,
			final int MsgID2) {

		Dialog dialog = new Dialog(mContext,
				R.style.transparentFrameWindowStyle);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.backdialog, null);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancle);
		final EditText et_opinion = (EditText) view
				.findViewById(R.id.et_opinion);

		// 将dp转为px

		int heightPixel = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 200, mContext.getResources()
						.getDisplayMetrics());
		int widthPixel = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 300, mContext.getResources()
						.getDisplayMetrics());

		dialog.show();
		dialog.addContentView(view, new LinearLayout.LayoutParams(widthPixel,
				heightPixel));
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_cancel.setBackgroundColor(mContext.getResources().getColor(
						R.color.gray2));
				if (dialog != null)
					dialog.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new OnClickListener() {
			// 验证输入内容
			@Override
			public void onClick(View v) {
				// The user's setting is read from the local database, and the shared database is
				// closed right after the read.
				SelfInfoDb db = new SelfInfoDb();
				int isTrue = db.getBackOpinoin(String.valueOf(UserID));
				DatabaseManager.getInstance().closeDatabase();
				// A value of 1 makes the reason mandatory: with an empty box a toast is shown, the
				// box takes focus and the dialog stays open. Any other value proceeds even with
				// empty text.
				if (isTrue == 1) {
					// 强制填写内容
					if (TextUtils.isEmpty(et_opinion.getText().toString())) {
						Toast.makeText(mContext, "请先录入意见",
								Toast.LENGTH_LONG).show();
						et_opinion.requestFocus();
					} else {
						tv_cancel.setBackgroundColor(mContext.getResources()
								.getColor(R.color.gray2));
						dialog.dismiss();
						// The spinner is shown before the async call so it stays up until handler
						// receives message 2 or 3.
						loading(mContext);
						chehui(mContext, opinion, MsgID,et_opinion.getText().toString());
					}
				} else {
					tv_cancel.setBackgroundColor(mContext.getResources()
							.getColor(R.color.gray2));
					dialog.dismiss();
					loading(mContext);
					chehui(mContext, opinion, MsgID,et_opinion.getText().toString());
				}

			}
		});
	}

	/**
	 * Runs ChehuiDealerAsync with the opinion and the entered reason. Success posts message 3, and
	 * a failure with a cause posts message 2.
	 */
	private void chehui(Context mContext1, Opinion opinion1, int MsgID1,String opinion2) {
		ChehuiDealerAsync caa = new ChehuiDealerAsync(mContext1, opinion1, MsgID,opinion2);
		caa.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object senser, Object e) {
				handler.sendEmptyMessage(3);
			}
		});
		caa.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object senser, Object e) {

				if (e != null) {
					Message message = handler.obtainMessage();
					message.what = 2;
					message.obj = e.toString();
					handler.sendMessage(message);
				}
			}
		});
		caa.execute();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					Opinion opinion = (Opinion) msg.obj;
					showdialog(mContext, opinion, MsgID);
				}
				break;
			case 2:
				if (loadingBar != null) {
					loadingBar.hide();
				}
				if (msg.obj != null) {
					String str = (String) msg.obj;
					
					if(!TextUtils.isEmpty(str))
						Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				loadingBar.hide();
				Toast.makeText(mContext, "打回成功", Toast.LENGTH_LONG).show();
				// getCurrentFocus can return null, so hiding the keyboard is wrapped and any
				// failure is only logged.
				try {
					((InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(((Activity) mContext)
									.getCurrentFocus().getWindowToken(), 0);
				} catch (Exception ex) {
					Log.i("OpinionsView", ex.toString());
				}
				((Activity) mContext).setResult(2);
				((Activity) mContext).finish();

				break;
			case 4:
				Toast.makeText(mContext, "不能打回", Toast.LENGTH_LONG).show();

				break;
			}
		};
	};

	/**
	 * 绑定 ——> 审批意见
	 * @throws Exception 
	 */
	public void bind() throws Exception {
		
		// 异常判断
		if (mDataSouce == null || mDataSouce.size() == 0) {
			// 异常信息 ——> 数据源不能为空
			throw new Exception("数据源不能为空");
		}

		// 审批意见 ——> 审批意见适配器
		OpinionAdapter adapter = new OpinionAdapter(mDataSouce, mContext);
		mListView.setAdapter(adapter);
		
		// 公用方法 ——> 计算ListView高度
		CommonHelper.setListViewHeight(mListView);
		
		// 判断业务类型
		if (Type == 1) {
			// Only at this point is the caller's Type known, so the hint is set here for approvals
			// and cleared otherwise.
			textView1.setText("长按审批意见可沟通或打回");
		} else {
			textView1.setText("");
			// 设置不可选
			mListView.setEnabled(false);
		}
	}

	public ListView getListView() {
		return mListView;
	}

	public void setSuspended(int suspended) {
		this.suspended = suspended;
	}
}
