/*
 * Drives one borrow-and-return form inside a workflow. It creates a new record when started
 * without a positive KID; otherwise it loads an existing record for approval, reply or read-only
 * viewing. The chosen values live partly in fields (goodsname, goodId, borrower, borrowerId) and
 * partly in the form views. getvalue combines them into a BookBorrow, which CommonHelper turns
 * into XML. Submitting and approving share one chain: the server says whether users must be picked
 * first, the handler routes that answer, onActivityResult stores the picked users in mUserList,
 * and the server reply goes to IsAfterSelectedUser, which may start a second pick that
 * dealSelectedUser sends back. mIsAddNew is set only by send and selects the create path over the
 * approval path at every branch.
 */
package jeez.pms.mobilesys.bookborrow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.AutoCompleteEmployeeAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.BookBorrow;
import jeez.pms.bean.BookBorrows;
import jeez.pms.bean.Employee;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SourceData;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CommunicateByEmailActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoriesView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class BookBorrowActivity extends BaseActivity {

	private ImageButton bt_back;

	private FrameLayout frame_work_dealer;
	private TextBox tv_work_dealer;
	private AccessoriesView av_bookborrow;
	private Context cxt;
	private TextView titlestring;
	private EditText et_sug;
	private Button btn_agree;
	private Button btn_disagree;

	private LinearLayout ll_bt;
	private Button bt_Send;
	private Button bt_List;
	private LinearLayout bt_opinion;
	private Button btnCommunicate;
	private AutoCompleteTextView auto_goodsname;
	private ImageView imgbt_goodsname;
	private AutoCompleteTextView auto_borrower;
	private ImageView imgbt_borrower;
	private TextBox et_goodsnumber;
	private EditText et_date;
	private ImageView imgbt_date;
	private EditText et_returndate;
	private ImageView imgbt_returndate;
	private Button btnList;
	private OpinionsView ov_bookborrow;

	private String goodsname;
	private String borrower;
	/**
	 * Bill id from the KID extra; zero keeps the form in new-entry mode. IsAfterSelectedUser later
	 * overwrites it with the id in the server reply, and dealSelectedUser then receives that
	 * value.
	 */
	private int mBillID;
	private boolean mIsAddNew = false;
	/**
	 * Comma-separated ids of users picked in WorkerSelectActivity. It goes into the XML through
	 * getvalue and is also passed directly to AsyhncApprove and WorkFlowAfterSelectedUserAsync.
	 */
	private String mUserList = "";
	private int mMsgID;
	/**
	 * Request codes for startActivityForResult; the borrower picker and the book picker use the
	 * literals 1 and 2, so these values must stay distinct from those.
	 */
	private static final int SELECTEMPLOYEE = 6;
	private static final int SELECTED_COMMUNICATE = 8;
	private static final int AFTERSELECTEMPLOYEE = 7;
	/**
	 * The Return string from the server's JSON reply, passed to both
	 * GetWorkFlowAfterSelectedUserListAsync and WorkFlowAfterSelectedUserAsync.
	 */
	private String htReturn;
	private String mSourceID;
	private int borrowerId;
	private int goodId;
	/**
	 * Set by the agree or disagree button and passed as the execute argument to AsyhncApprove and
	 * ReplyAsyhnc; it also decides whether IsSelectedUser demands an opinion.
	 */
	private boolean mIsAgree;

	/**
	 * initview has to run before getonebookborrow and setlistener, because both use the view
	 * fields it assigns. The read-only lockdown comes last because ReadOnly is only read from the
	 * intent inside getonebookborrow.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookborrow);
		CommonHelper.initSystemBar(this);
		cxt = this;
		initview();

		// isUnderLine comes from BaseActivity; when it is true the screen shows the online-only
		// alert and calls finish, otherwise it syncs with mode 2.
		if (isUnderLine == true) {
			alert("本功能只能在线使用");
			this.finish();
		} else
			super.Sync(cxt, BookBorrowActivity.this, 2);
		getonebookborrow();
		setlistener();
		// With ReadOnly set to 1, the picker icons are hidden and every input is disabled, so the
		// record can only be acted on through Approval, which then forces operateType 3.
		if (ReadOnly == 1) {
			imgbt_goodsname.setVisibility(View.GONE);
			imgbt_borrower.setVisibility(View.GONE);
			imgbt_date.setVisibility(View.GONE);
			imgbt_returndate.setVisibility(View.GONE);

			tv_work_dealer.setEnabled(false);

			auto_goodsname.setEnabled(false);
			imgbt_goodsname.setEnabled(false);

			auto_borrower.setEnabled(false);
			imgbt_borrower.setEnabled(false);

			et_goodsnumber.getEditText().setEnabled(false);
			et_date.setEnabled(false);
			imgbt_date.setEnabled(false);

			et_returndate.setEnabled(false);
			imgbt_returndate.setEnabled(false);
		}
	}

	/**
	 * Type extra: 2 hides the layoutll section, 1 shows it together with the opinion bar; the same
	 * value goes to enableAllView and to the opinions view.
	 */
	int type;
	/**
	 * Set to 1 by the IsCommunicate extra; the approval buttons are then hidden, and
	 * btnCommunicate sends a reply instead of opening the action dialog.
	 */
	private int IsCommunicate = 0;
	private int ReadOnly = 0;

	/**
	 * Missing extras default to 0, so a launch without KID leaves the send bar visible and fetches
	 * nothing from the server.
	 */
	private void getonebookborrow() {
		Intent intent = getIntent();

		mBillID = intent.getIntExtra("KID", 0);
		mMsgID = intent.getIntExtra("MsgID", 0);
		mSourceID = intent.getStringExtra("SourceID");
		type = intent.getIntExtra("Type", 0);
		IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
		ReadOnly = intent.getIntExtra("ReadOnly", 0);
		if (IsCommunicate == 1) {
			btn_agree.setVisibility(View.GONE);
			btn_disagree.setVisibility(View.GONE);

			$(EditText.class, R.id.et_sug).setHint("请输入回复内容");
			btnCommunicate.setText("回复");
			btnCommunicate.setVisibility(View.VISIBLE);

		}

		// Existing bill: the send/list bar is hidden, the record and its current dealer are
		// fetched, and enableAllView adjusts the inputs according to type.
		if (mBillID > 0) {

			if (type == 2) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
			} else if (type == 1) {
				$(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
				bt_opinion.setVisibility(View.VISIBLE);
			}

			ll_bt.setVisibility(View.GONE);

			GetNowDealer();
			enableAllView(this, type);
		}
	}

	private void GetNowDealer() {

		loading(cxt, "正在拉取数据...");
		// One call for entity code 875 and bill mBillID returns the dealer, attachments, opinions
		// and bill data together. The listener below fills the views and also restores goodId and
		// borrowerId, so a later approval resends the same ids.
		GetNowDealerAsync oneInfoAsync = new GetNowDealerAsync(cxt, this.mSourceID, 875, mBillID);
		oneInfoAsync.OkListenerSource.addListener(new MyEventListener() {

			public void doEvent(Object sender, Object data) {

				hideLoadingBar();
				GetOneNewsAndOpinions oneInfoOb = (GetOneNewsAndOpinions) data;
				String dealer = oneInfoOb.getDealer();
				// The dealer frame is shown only when the server names a dealer; otherwise it
				// keeps its layout visibility.
				if (TextUtils.isEmpty(dealer) == false) {
					frame_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setVisibility(View.VISIBLE);
					tv_work_dealer.setText("" + dealer);
				}
				Opinions oplist = oneInfoOb.getOpinions();
				Accessories as = oneInfoOb.getAccessories();

				// ConvertDealData gives the bill data as text. It is logged here and, if
				// non-empty, deserialized below as BookBorrows XML.
				String oI = oneInfoOb.ConvertDealData();
				Log.i("oneinfoobject", oI);
				// An exception while binding attachments is swallowed, so opinions and bill fields
				// still load.
				if (as != null) {
					List<Accessory> accssory = as.getAccessoryList();
					try {

						if (accssory != null && accssory.size() > 0) {

							av_bookborrow.setVisibility(View.VISIBLE);
							av_bookborrow.bind(accssory);

						}
					} catch (Exception e) {
					}
				}

				if (oplist != null) {
					List<Opinion> o_list = oplist.getOpinions();

					if (o_list != null && o_list.size() > 0) {

						ov_bookborrow.setVisibility(View.VISIBLE);
						// The opinions view gets its data, type, message id and reply flag before
						// bind. showdialog later reads mDataSouce and MsgID back from this view.
						ov_bookborrow.mDataSouce = o_list;
						ov_bookborrow.Type = type;
						ov_bookborrow.MsgID = mMsgID;
						ov_bookborrow.IsCommunicate = IsCommunicate;

						try {
							ov_bookborrow.bind();
						} catch (Exception e) {
							Log.e("wj", e.toString());
						}

					}
				}
				if (!TextUtils.isEmpty(oI)) {
					// 反序列化
					try {
						BookBorrows db = XmlHelper.deBookBorrowSerialize(oI);
						if (db != null) {

							List<BookBorrow> list = db.getList();

							if (list != null && list.size() > 0) {

								// Only the first BookBorrow in the list fills the form; any
								// further entries are not used.
								BookBorrow bb = list.get(0);

								goodsname = bb.getGoodsname();
								goodId = bb.getGoodsId();
								auto_goodsname.setText(goodsname);

								borrower = bb.getBorrower();
								borrowerId = bb.getBorrowerId();
								auto_borrower.setText(borrower);

								int goodsnumber = bb.getGoodsnumber();
								// The count is shown as text, and getvalue parses it back with
								// Integer.valueOf.
								et_goodsnumber.setText(String.valueOf(goodsnumber));

								et_date.setText(bb.getDate());
								et_returndate.setText(bb.getReturndate());
							}

						}

					} catch (Exception e) {

					}

				}
			}

		});
		oneInfoAsync.execute();

	}

	/**
	 * Set only by the save button in showdialog. While true, both approval listeners treat data as
	 * a Boolean save result instead of passing it on for JSON routing.
	 */
	private boolean mIsSave = false;

	/**
	 * operateType is 1 when called from the approval chain and 2 when saving. When ReadOnly is 1,
	 * the XML is replaced by an empty string and operateType becomes 3, so no field values are
	 * submitted.
	 */
	protected void Approval(int operateType) {

		String comments = et_sug.getText().toString();
		String xml = CommonHelper.CreateBookBorrowXml(getvalue());

		Log.i("xml", xml);
		loading(cxt, "正在处理...");

		if (ReadOnly == 1) {
			xml = "";
			operateType = 3;
		}

		// mMsgID, the opinion text, the XML and mUserList go to the constructor along with the
		// literal 1 and operateType; mIsAgree is passed to execute on the last line.
		AsyhncApprove approve = new AsyhncApprove(cxt, mMsgID, comments, xml, mUserList, 1, operateType);
		approve.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				// Outside save mode, the success data is handed to IsAfterSelectedUser, which
				// parses it as JSON and either finishes or opens the second user pick.
				if (mIsSave) {
					boolean result = (Boolean) data;
					if (result) {
						hideLoadingBar();
						alert("保存成功");

						setResult(2);

						finish();
					} else {
						hideLoadingBar();
						alert("保存失败");
					}
				} else
					IsAfterSelectedUser(data.toString());
			}
		});
		// The failure path repeats the save handling, so in save mode a Boolean in data still
		// decides the outcome; otherwise data is shown as the error text. Null data only hides the
		// loading bar.
		approve.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				hideLoadingBar();
				if (data != null) {
					if (mIsSave) {
						boolean result = (Boolean) data;
						if (result) {
							hideLoadingBar();
							alert("保存成功");
							setResult(2);
							finish();
						} else {
							hideLoadingBar();
							alert("保存失败");
						}
					} else {
						alert(data.toString());
					}

				}
			}
		});

		approve.execute(mIsAgree);
	}

	/**
	 * Create path: by the time this runs, mUserList already holds any users picked before
	 * submission, because getvalue copies it into the XML.
	 */
	protected void submitToServer() {

		String xml = CommonHelper.CreateBookBorrowXml(getvalue());
		Log.i("xml", xml);
		new BookBorrowAsync().execute(xml);
	}

	/**
	 * Ids come from fields, names from fields, and count and dates from the views. The borrower
	 * name is the borrower field, not the autocomplete text, so typed text that never went through
	 * a suggestion or the picker is not sent.
	 */
	private BookBorrow getvalue() {
		BookBorrow bb = new BookBorrow();
		bb.setGoodsname(goodsname);
		bb.setGoodsId(goodId);
		bb.setBillID(mBillID);

		bb.setBorrower(borrower);
		bb.setBorrowerId(borrowerId);
		// Integer.valueOf throws NumberFormatException for text that is not a whole number.
		bb.setGoodsnumber(Integer.valueOf(et_goodsnumber.getText().toString()));

		bb.setDate(et_date.getText().toString());
		bb.setReturndate(et_returndate.getText().toString());

		bb.setUserList(mUserList);
		return bb;
	}

	private void setlistener() {
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BookBorrowActivity.this.finish();
			}
		});

		// The picker opened with "single" returns an Employee under request code 1, which
		// onActivityResult copies into borrower and borrowerId.
		imgbt_borrower.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "single");
				BookBorrowActivity.this.startActivityForResult(intent, 1);

			}
		});

		auto_borrower.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String value = ((TextView) view).getText().toString();

				// The name is taken from just after the first '(' up to the last character. For
				// example, in "007(abc)" indexOf('(') + 1 is 4 and length - 1 is 7, which gives
				// "abc". The id is then looked up locally by that name.
				borrower = value.substring(value.indexOf("(") + 1, value.length() - 1);
				borrowerId = getIDbyName(borrower);
				auto_borrower.setText(borrower);

			}
		});

		auto_borrower.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// A new adapter is built each time the box gains focus, and suggestions start
					// after one typed character.
					AutoCompleteEmployeeAdapter adapter = new AutoCompleteEmployeeAdapter(cxt, 0, null, "Number", 0);
					auto_borrower.setAdapter(adapter);
					auto_borrower.setThreshold(1);

					auto_borrower.setTextColor(Color.BLACK);
				}
			}
		});

		auto_borrower.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				auto_borrower.setFocusable(true);
				auto_borrower.setFocusableInTouchMode(true);
				auto_borrower.requestFocus();

			}
		});

		bt_List.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, MyApplicationActivity.class);
				// Opens the list screen for the same entity code 875 used by every workflow call
				// in this class.
				intent.putExtra("EntityID", 875);
				intent.putExtra("Title", "借用列表");
				startActivity(intent);
			}
		});

		imgbt_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDateDialog(et_date, cxt);
			}
		});

		imgbt_returndate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDateDialog(et_returndate, cxt);
			}
		});

		imgbt_goodsname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, BookSelectActivity.class);
				// The book picker returns a SourceData under request code 2, which sets goodsname
				// and goodId.
				BookBorrowActivity.this.startActivityForResult(intent, 2);
			}
		});

		bt_Send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				send();

			}
		});

		btn_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsAgree = true;
				// validate runs after mIsAgree is set; in read-only mode it always passes.
				if (!validate())
					return;
				IsSelectedUser();

			}
		});

		btn_disagree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Disagree needs an opinion before validation; IsSelectedUser checks this again
				// because it also runs for agree.
				if (TextUtils.isEmpty(et_sug.getText().toString())) {
					alert("请输入审批意见");
					return;
				}

				mIsAgree = false;
				if (!validate())
					return;
				IsSelectedUser();

			}
		});

	}

	private void IsSelectedUser() {
		// The opinion check only applies to disagree. After it, both buttons share the
		// pre-submission user check, with SELECTEMPLOYEE as the follow-up code.
		if (TextUtils.isEmpty(et_sug.getText().toString()) && !mIsAgree) {
			alert("请填写审批意见");
			et_sug.requestFocus();
			return;
		}
		WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Routes by request code: 1 is the borrower pick, 2 the book pick, SELECTEMPLOYEE the
		// users picked before submission, AFTERSELECTEMPLOYEE the users picked after it, and
		// SELECTED_COMMUNICATE the return from the communication screen.
		if (requestCode == 1) {
			// Only the borrower picker needs resultCode 1; the book pick checks just for a
			// non-null intent.
			if (resultCode == 1 && intent != null) {
				Employee em = (Employee) intent.getSerializableExtra("employee");
				auto_borrower.setText(em.getName() == null ? "" : em.getName());
				auto_borrower.performCompletion();

				borrower = em.getName();
				borrowerId = getIDbyName(borrower);
			}
		} else if (requestCode == SELECTED_COMMUNICATE) {
			// A null intent maps to an empty string, so only an explicit "finish" value closes the
			// form with result 2.
			String type = intent != null ? intent.getStringExtra("Activity") : "";

			if (type.equals("finish")) {
				setResult(2);
				this.finish();
			}
		} else if (requestCode == 2) {
			if (intent != null) {
				SourceData s = (SourceData) intent.getSerializableExtra("sourcedata");
				goodsname = s.getName();
				goodId = s.getId();
				auto_goodsname.setText(goodsname);
			}

		} else if (requestCode == SELECTEMPLOYEE)// 提交后压入选人页面的返回值
		{
			if (intent == null) {
				alert("没有选择用户");
				return;
			}
			String workers = intent.getStringExtra("id");
			if (!TextUtils.isEmpty(workers)) {
				// Picker ids arrive separated by semicolons, so "3;7" becomes "3,7". An empty pick
				// keeps the earlier mUserList and the action still proceeds.
				mUserList = workers.replace(';', ',');
			}
			if (mIsAddNew)// 新增
			{
				submitToServer();
			} else// 审批
			{

				Approval(1);
			}
		} else if (requestCode == AFTERSELECTEMPLOYEE) {
			// Even a cancelled picker with a null intent still calls dealSelectedUser, using the
			// earlier mUserList.
			if (intent != null) {
				String workers = intent.getStringExtra("id");

				if (!TextUtils.isEmpty(workers)) {
					mUserList = workers.replace(';', ',');
				}
			}
			dealSelectedUser(mBillID);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * The caller passes mBillID, which IsAfterSelectedUser has just set from the server reply.
	 * mMsgID, entity code 875, mUserList and htReturn complete the request. Success closes the
	 * screen with result 2.
	 */
	private void dealSelectedUser(final int MsgID) {
		WorkFlowAfterSelectedUserAsync wsua = new WorkFlowAfterSelectedUserAsync(cxt, mMsgID, 875, MsgID, mUserList, htReturn);
		wsua.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				if (mIsAddNew)
					alert("提交成功");
				else
					alert("处理成功");
				setResult(2);
				finish();
			}
		});
		wsua.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				hideLoadingBar();
				if (data != null)
					alert(data.toString());
			}
		});

		wsua.execute();
	}

	// 提交前判读后台是否选人
	private void send() {
		// The create path is marked before any asynchronous step, since the handler,
		// onActivityResult and the success messages all branch on mIsAddNew.
		mIsAddNew = true;
		if (!validate())
			return;
		WorkFlowBeforeSelectedUser(SELECTEMPLOYEE);
	}

	/**
	 * Asks the server whether users must be picked before the action. The reply is JSON:
	 * IsSelected true posts what 2 with UserList, and false posts what 3 to go on directly. Null
	 * or empty data posts nothing, and a JSON error is only printed.
	 */
	private void WorkFlowBeforeSelectedUser(final int code) {
		loading(cxt, "请稍后...");
		WorkFlowSelectedUserAsync wfsa = new WorkFlowSelectedUserAsync(cxt, mMsgID, 875);
		wfsa.OkListenerSource.addListener(new MyEventListener() {

			public void doEvent(Object sender, Object data) {
				if (data != null) {
					String d = data.toString();
					Log.i("wj", d);
					if (!TextUtils.isEmpty(d)) {
						try {
							JSONObject json = new JSONObject(d);
							boolean r = json.getBoolean("IsSelected");
							if (r) {
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.arg1 = code;
								msg.obj = json.getString("UserList");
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
		// Failures are forwarded as what 10, so the handler hides the loading bar and shows the
		// message.
		wfsa.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});

		wfsa.execute();
	}

	/**
	 * Read-only forms skip every check. Otherwise the product text, the borrower field and the
	 * count text must each be non-empty, and only the first missing one is alerted.
	 */
	private boolean validate() {

		if (ReadOnly == 1) {
			return true;
		}

		if (TextUtils.isEmpty(auto_goodsname.getText().toString())) {
			alert("请先选择物品");
			return false;
		}
		if (TextUtils.isEmpty(borrower)) {
			alert("请先录入借用人");
			return false;
		}

		if (TextUtils.isEmpty(et_goodsnumber.getText().toString())) {
			alert("请先录入物品数量");
			return false;
		}
		return true;
	}

	/**
	 * what 2 opens the multi-user picker with request code 6, what 3 goes straight to submit
	 * or approval, and what 10 shows a failure of reply() or of the user check. Other values fall
	 * through to default.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {
				hideLoadingBar();
				String str = "";
				if (msg.obj != null)
					str = msg.obj.toString();
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				// The picker gets "more" here, unlike the "single" borrower picker, and key
				// carries the server's UserList only when it is non-empty.
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(str))
					intent.putExtra("key", str);
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, SELECTEMPLOYEE);
			}
				break;
			case 3: {
				hideLoadingBar();
				if (mIsAddNew)
					submitToServer();
				else {

					Approval(1);
				}
			}
				break;
			case 10: {
				hideLoadingBar();
				if (msg.obj != null)
					alert(msg.obj.toString());
			}
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Looks up the employee id by name in the local database, then closes the shared database
	 * through DatabaseManager before returning.
	 */
	private int getIDbyName(String name) {
		EmployeeDb epd = new EmployeeDb();
		int id = epd.getIdByname(name);
		DatabaseManager.getInstance().closeDatabase();
		return id;
	}

	/**
	 * Used only in reply mode. Empty text is refused before any network call; success ends in
	 * getreply, and failure is shown through handler what 10. Null success data is ignored.
	 */
	private void reply() {

		String content = $(EditText.class, R.id.et_sug).getText().toString();
		if (TextUtils.isEmpty(content)) {
			alert("请输入回复内容！");
			return;
		}

		loading(cxt, "正在发送...");
		ReplyAsyhnc ra = new ReplyAsyhnc(cxt, mMsgID, content);
		ra.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				if (data == null)
					return;
				getreply(data);
			}
		});
		ra.FailedListenerSource.addListener(new MyEventListener() {

			public void doEvent(Object sender, Object data) {

				Message msg = handler.obtainMessage();
				msg.what = 10;
				msg.obj = data;
				handler.sendMessage(msg);

			}
		});

		ra.execute(mIsAgree);
	}

	/**
	 * Closes the screen with result 2, the same code the approval and save paths return to the
	 * caller.
	 */
	private void getreply(Object data) {
		hideLoadingBar();
		alert("回复成功");
		setResult(2);
		this.finish();
	}

	/**
	 * Reuses the photo_choose_dialog layout as a bottom sheet with relabelled buttons:
	 * btn_mobilephone opens the communication screen, while btn_message is a save action that
	 * stays hidden here.
	 */
	protected void showdialog() {
		LayoutInflater inflater = LayoutInflater.from(cxt);
		final View imgEntryView = inflater.inflate(R.layout.photo_choose_dialog, null);

		final android.app.Dialog dialog = new android.app.Dialog(cxt, R.style.transparentFrameWindowStyle);
		dialog.setContentView(imgEntryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height together with the animation style places the sheet at
		// the bottom edge.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button btn_phone = (Button) imgEntryView.findViewById(R.id.btn_phone);
		btn_phone.setVisibility(View.GONE);

		TextView text1 = (TextView) imgEntryView.findViewById(R.id.text1);
		Button btn_mobilephone = (Button) imgEntryView.findViewById(R.id.btn_mobilephone);
		btn_mobilephone.setText("沟通");
		btn_mobilephone.setVisibility(View.VISIBLE);

		TextView text2 = (TextView) imgEntryView.findViewById(R.id.text2);
		Button btn_message = (Button) imgEntryView.findViewById(R.id.btn_message);
		btn_message.setText("保存");
		btn_message.setVisibility(View.GONE);
		text2.setVisibility(View.GONE);

		btn_mobilephone.setVisibility(View.VISIBLE);
		Button button3 = (Button) imgEntryView.findViewById(R.id.btn_cancel);
		button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_mobilephone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

				if (ov_bookborrow == null) {
					alert("无处理对象");
				}

				// Sends the opinions list and MsgID that GetNowDealer stored in the opinions view;
				// the result returns under SELECTED_COMMUNICATE.
				Intent mail = new Intent(cxt, CommunicateByEmailActivity.class);
				mail.putExtra("opinionList", (Serializable) ov_bookborrow.mDataSouce);
				mail.putExtra("MsgID", ov_bookborrow.MsgID);

				startActivityForResult(mail, SELECTED_COMMUNICATE);

			}
		});

		btn_message.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();
				if (!validate())
					return;
				// mIsSave must be set before Approval(2), so its listeners read the reply as a
				// Boolean save result.
				mIsSave = true;

				Approval(2);
			}
		});

	}

	/**
	 * Both dates start at today. The borrower starts as the configured Contact and employee id,
	 * which a loaded record later overwrites.
	 */
	private void initview() {

		btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
		// The click listener reads IsCommunicate at click time, so the value set later in
		// getonebookborrow takes effect.
		btnCommunicate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (IsCommunicate == 1)
					reply();
				else
					showdialog();

			}
		});

		frame_work_dealer = (FrameLayout) findViewById(R.id.frame_work_dealer);
		tv_work_dealer = (TextBox) findViewById(R.id.tv_work_dealer);

		av_bookborrow = (AccessoriesView) findViewById(R.id.av_bookborrow);


		ov_bookborrow = (OpinionsView) findViewById(R.id.ov_bookborrow);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		btnList = $(Button.class, R.id.bt_tlist);
		btnList.setVisibility(View.GONE);

		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText("图书借用归还");

		bt_opinion = (LinearLayout) findViewById(R.id.bt_opinion);

		btn_disagree = (Button) findViewById(R.id.btn_disagree);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		et_sug = (EditText) findViewById(R.id.et_sug);

		ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
		bt_Send = (Button) findViewById(R.id.bt_Send);
		bt_List = (Button) findViewById(R.id.bt_List);

		auto_goodsname = ((AutoCompleteTextBox) findViewById(R.id.auto_goodsname)).getAuto();
		imgbt_goodsname = (ImageView) findViewById(R.id.imgbt_goodsname);
		auto_borrower = ((AutoCompleteTextBox) findViewById(R.id.auto_borrower)).getAuto();
		imgbt_borrower = (ImageView) findViewById(R.id.imgbt_borrower);

		et_goodsnumber = (TextBox) findViewById(R.id.et_goodsnumber);

		et_date = ((TextBox) findViewById(R.id.et_date)).getEditText();
		et_date.setText(BaseActivity.getNowDate());
		imgbt_date = (ImageView) findViewById(R.id.imgbt_date);

		et_returndate = ((TextBox) findViewById(R.id.et_returndate)).getEditText();
		et_returndate.setText(BaseActivity.getNowDate());

		imgbt_returndate = (ImageView) findViewById(R.id.imgbt_returndate);

		borrower = CommonHelper.getConfigSingleStringKey(cxt, "Contact");
		borrowerId = CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID);
		if (!TextUtils.isEmpty(borrower))
			auto_borrower.setText(borrower);

	}

	/**
	 * Posts the XML to the CreateBookBorrow web service on a background thread, together with the
	 * configured database number and user id.
	 */
	private class BookBorrowAsync extends AsyncTask<String, Void, SoapObject> {

		private String msg;

		@Override
		protected void onPreExecute() {

			loading(cxt, "正在提交...");
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			String xml = params[0];
			SoapObject result = null;

			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			paramsMap.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			paramsMap.put("Value", xml);

			try {
				// An XmlPullParserException sends a fixed server-error message. Other exceptions
				// keep their message, which is reported below when the result is null.
				result = ServiceHelper.Invoke("CreateBookBorrow", paramsMap, cxt);
			} catch (XmlPullParserException e) {
				hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
			}
			if (result == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			if (result != null) {
				// Property 0 holds ResponseResult XML. On success its string form is passed on as
				// the JSON that IsAfterSelectedUser parses; on failure the server's error text is
				// shown as a toast.
				Object res = result.getProperty(0);
				if (!TextUtils.isEmpty(res.toString())) {

					try {

						Log.i("bookborrow", res.toString());
						ResponseResult rs = XmlHelper.deResponseResultSerialize(res.toString());
						if (rs.isSuccess()) {

							Log.i("licenseborrow", rs.toString());
							IsAfterSelectedUser(rs.toString());

						} else {
							Toast.makeText(cxt, rs.getErrorMessage(), Toast.LENGTH_LONG).show();
							hideLoadingBar();
							return;
						}

					} catch (Exception e) {

						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Parses the reply JSON and sets mBillID and htReturn before branching. For example,
	 * {'IsSelected':false,'id':'12','Return':'r'} sets mBillID to 12 and closes the screen with
	 * result 2, while IsSelected true starts the second user pick.
	 */
	private void IsAfterSelectedUser(Object data) {
		if (data == null) {
			return;
		}

		try {
			JSONObject json = new JSONObject(data.toString());
			boolean r = json.getBoolean("IsSelected");
			mBillID = Integer.parseInt(json.getString("id"));
			htReturn = json.getString("Return");
			if (r) {
				AfterSelectedUser();
			} else {
				hideLoadingBar();
				if (mIsAddNew)
					alert("提交成功");
				else
					alert("处理成功");
				setResult(2);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void AfterSelectedUser() {
		getSelectedUserList();

	}

	/**
	 * Fetches the suggested users for htReturn, turns ';' into ',' and opens the multi-user picker
	 * under AFTERSELECTEMPLOYEE; its result reaches dealSelectedUser through onActivityResult.
	 */
	private void getSelectedUserList() {
		GetWorkFlowAfterSelectedUserListAsync wfsal = new GetWorkFlowAfterSelectedUserListAsync(cxt, htReturn);
		wfsal.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {

				String userList = "";
				if (data != null) {
					userList = data.toString().replace(';', ',');
				}

				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "more");
				if (!TextUtils.isEmpty(userList))
					intent.putExtra("key", userList);
				intent.putExtra("title", "选择职员");
				startActivityForResult(intent, AFTERSELECTEMPLOYEE);
			}
		});
		wfsal.FailedListenerSource.addListener(new MyEventListener() {

			public void doEvent(Object sender, Object data) {
				// On failure the loading bar is hidden and any message is shown, leaving the form
				// open for another attempt.
				hideLoadingBar();
				if (data != null) {
					alert(data.toString());
				}

			}
		});
		wfsal.execute();
	}

}
