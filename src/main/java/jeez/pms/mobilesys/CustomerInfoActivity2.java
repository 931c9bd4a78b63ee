/*
 * Shows one customer's profile page: a header with photo, name, organisation, client code, phone
 * lists and email, above a pinned-header list of seven sections whose counts come from background
 * service calls. filldata reads the customer from the launching intent, fills the header and
 * starts four count requests plus a photo download. Each count request reports through the shared
 * handler, storing its value before it posts message 2, and cancelLoadingBar builds the adapter
 * only once all four completion flags are set. Sections 0 to 2 open fee screens, sections 3 and 4
 * expand lists already held in memory, and sections 5 and 6 fetch bills page by page, with further
 * pages requested through the "loadmore" broadcast. The lists, counters and paging cursors are
 * fields shared by the click listeners, the async callbacks and the handler.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.CustomerInfoAdapter;
import jeez.pms.adapter.PhoneNumAdapter;
import jeez.pms.asynctask.GetCustomerServiceBillAsync;
import jeez.pms.asynctask.GetFamilyMembersAsync;
import jeez.pms.asynctask.GetFeeAmountAsync;
import jeez.pms.asynctask.GetHouseListAsync;
import jeez.pms.asynctask.GetProtestAndServiceCountAsync;
import jeez.pms.asynctask.GetProtestBillAsync;
import jeez.pms.bean.CustomerProtestBill;
import jeez.pms.bean.CustomerServiceBill;
import jeez.pms.bean.FamilyMembers;
import jeez.pms.bean.FeeBeforeBean;
import jeez.pms.bean.Head;
import jeez.pms.bean.HouseBean;
import jeez.pms.bean.HouseListsBean;
import jeez.pms.bean.Member;
import jeez.pms.bean.ProtestBill;
import jeez.pms.bean.ProtestServiceCount;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.ScanEntity;
import jeez.pms.bean.ServiceBill;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.addressbook.ProtestBillDetailActivity;
import jeez.pms.mobilesys.addressbook.ServiceBillDetailActivity;
import jeez.pms.mobilesys.emails.SendEmailActivity;
import jeez.pms.mobilesys.fees.FeeBeforeActivity;
import jeez.pms.mobilesys.fees.FeeEnsureActivity;
import jeez.pms.mobilesys.fees.FeeListActivity;
import jeez.pms.mobilesys.pinnedheaderlistview.PinnedHeaderListView;
import jeez.pms.view.MyListView;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class CustomerInfoActivity2 extends BaseActivity {
	private Context cxt;
	private PinnedHeaderListView pinnedListView;
	private CustomerInfoAdapter sectionedAdapter;// adapter
	private LinearLayout customer_info_head;// 头部
	private ProgressBar groupPb;// 进度条
	private ImageView im_head;// 大头像
	private TextView tv_name, tv_post;// 名字职位，所属组织
	private LinearLayout ll_cus_num;// 客户号容器
	private TextView tv_customer_num, tv_email;// 客户号，邮箱
	private ImageButton bt_back;// 返回按钮
	private TextView title; // 页面标题
	private MyListView mlv_mobile, mlv_telephone;// 手机，电话
	/**
	 * Completion flags for the fee, family, house and service/protest-count requests. Each is set
	 * in both the success and the failure callback, so cancelLoadingBar can still finish when a
	 * request fails. None is ever set back to false.
	 */
	private boolean feeNumOk, familyOk, roomOk, repairCountOk;
	/**
	 * accessoriesId is sent as AccessoriesID when the photo is downloaded. customerId keys every
	 * request and the cached photo file name, and a value of 0 makes filldata stop early.
	 */
	private int accessoriesId = 0, customerId = 0, serviceCount, protestCount;
	/**
	 * serviceMaxID and protestMaxID are paging cursors. Each holds the TempID of the last bill
	 * received and is sent as MaxID on the next request. clearListData resets them to 0, so
	 * reopening a section starts again from the first page.
	 */
	private int houseCount, familyCount, serviceMaxID, protestMaxID;
	private List<Member> members = new ArrayList<Member>();// 家庭成员
	private List<ServiceBill> serviceBillList = new ArrayList<ServiceBill>();// 维修报修
	private List<ProtestBill> protestBillList = new ArrayList<ProtestBill>();// 投诉单
	private List<HouseBean> houselist = new ArrayList<HouseBean>();// 房子列表
	/**
	 * Raw list of seven values in section order, filled by cancelLoadingBar and handed to the
	 * adapter. After the first build it is updated in place with set, so its size must stay seven.
	 */
	private List countList = new ArrayList();// 各分组数量
	private String ClientCode = "";// 客户号
	private SortModel sortModel;// 客户信息对象
	private ScanEntity scanEntity;
	private String feeCount = "";// 费用金额
	/**
	 * This default and the one below are kept when the server returns empty amount strings.
	 */
	private String feeBeCount = "0元";// 预收账款数量
	private String feeEnCount = "0元";// 已收账款数量
	/**
	 * Public static, so the last pre-received amount parsed in message 10 outlives this activity
	 * instance. It stays 0 until a value arrives.
	 */
	public static double FeeBeforCount = 0;// 预收账款
	/**
	 * Main-thread handler through which the background callbacks apply their results. Codes: 1 fee
	 * text, 2 try to finish loading, 3 house count, 4 refresh and hide the section spinner, 5
	 * family count, 7 and 9 bill pages, 10 advance amounts. Any other code, such as 0 for errors,
	 * falls to default and changes nothing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// The fee response is a plain number string. It is parsed as a double, formatted by
			// CommonUtils.getRemainAmount and given the currency suffix. It reaches the screen
			// only when a later message 2 copies it into countList.
			case 1:
				if (msg.obj != null)
					feeCount = (CommonUtils.getRemainAmount(Double
							.parseDouble(msg.obj.toString())))
							+ "元";

				break;
			case 2:
				cancelLoadingBar();
				break;
			case 3:
				// Recomputed from houselist, which fillHouseData has just refilled. Like the other
				// counts, it appears only after cancelLoadingBar copies it.
				houseCount = houselist.size();

				break;

			// Also the fallback for failed or empty bill pages, so the section's spinner is hidden
			// and the list re-enabled even when no rows were added.
			case 4:// 刷新列表并隐藏分组进度条
				if (sectionedAdapter != null) {
					sectionedAdapter.notifyDataSetChanged();
				}
				if (groupPb != null) {
					groupPb.setVisibility(View.GONE);
				}
				pinnedListView.setEnabled(true);
				break;

			case 5:// 家庭成员
				familyCount = members.size();
				break;
			case 7:// 报修单
				if (sectionedAdapter != null) {
					// Puts the shared serviceBillList into section 5. Item clicks index into this
					// same list object, so positions in the section match positions in the list.
					sectionedAdapter.datas.put(5, serviceBillList);
					sectionedAdapter.notifyDataSetChanged();
				}
				if (groupPb != null) {
					groupPb.setVisibility(View.GONE);
				}
				pinnedListView.setEnabled(true);
				break;

			case 9:// 投诉单
				if (sectionedAdapter != null) {
					// Same as message 7, for protestBillList in section 6.
					sectionedAdapter.datas.put(6, protestBillList);
					sectionedAdapter.notifyDataSetChanged();
				}
				if (groupPb != null) {
					groupPb.setVisibility(View.GONE);
				}
				pinnedListView.setEnabled(true);

				break;

			case 10:
				// The text is parsed as fee-amount XML into a FeeBeforeBean. An empty PreAmount or
				// ForeAmount keeps the previous text, and a parse failure is only logged, leaving
				// both values unchanged.
				FeeBeforeBean FeeBefbean;
				try {
					FeeBefbean = XmlHelper.deEquipmentFeeBeforeAmountSerialize(msg.obj.toString());
					if (!TextUtils.isEmpty(FeeBefbean.getPreAmount())) {
						feeBeCount = (CommonUtils.getRemainAmount(Double.parseDouble(FeeBefbean.getPreAmount())))+ "元";
						FeeBeforCount = Double.parseDouble(FeeBefbean.getPreAmount());
					}
					if (!TextUtils.isEmpty(FeeBefbean.getForeAmount())) {
						feeEnCount = (CommonUtils.getRemainAmount(Double
								.parseDouble(FeeBefbean.getForeAmount())))
								+ "元";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customerinfo2);
		CommonHelper.initSystemBar(this);
		cxt = this;
		// The loading bar must be shown before filldata, because its early return for an unknown
		// customer hides it. The "loadmore" receiver is registered after the requests start and is
		// removed in onDestroy.
		loading(cxt, "正在加载数据...");
		initview();
		filldata();
		setlistener();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("loadmore");
		MyBroadCast=new MyBroadCast();
		registerReceiver(MyBroadCast, intentFilter);
	}

	// 初始化按钮和相关关联组件

	private void initview() {
		// The profile header layout is inflated and added as the list's header view, and
		// setHeadsCount(1) registers that single header. The header widgets are then found with
		// the $ lookups that follow.
		pinnedListView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		customer_info_head = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.base_self_info, null);
		pinnedListView.addHeaderView(customer_info_head);
		pinnedListView.setHeadsCount(1);
		title = $(TextView.class, R.id.titlestring);
		title.setText("客户资料");
		im_head = $(ImageView.class, R.id.iv_head);
		tv_name = $(TextView.class, R.id.tv_name);
		tv_post = $(TextView.class, R.id.tv_department);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		ll_cus_num = $(LinearLayout.class, R.id.ll_cus_num);
		tv_customer_num = $(TextView.class, R.id.tv_customer_num);
		mlv_mobile = $(MyListView.class, R.id.mlv_mobile);
		mlv_telephone = $(MyListView.class, R.id.mlv_telephone);
		tv_email = $(TextView.class, R.id.tv_email);
	}

	private void setlistener() {
		// 头部的点击事件
		customer_info_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// 列表item点击事件
		pinnedListView
				.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int section, int position, long id) {
						// Positions index straight into serviceBillList and protestBillList, which
						// messages 7 and 9 placed into sections 5 and 6.
						switch (section) {
						case 5:
							ServiceBill serviceBill = serviceBillList
									.get(position);
							int BillID = serviceBill.getBillID();
							int StatusID = serviceBill.getStatusID();
							String Status = serviceBill.getStatus();
							Intent intent = new Intent(cxt,
									ServiceBillDetailActivity.class);
							intent.putExtra("BillID", BillID);
							intent.putExtra("StatusID", StatusID);
							intent.putExtra("Status", Status);
							startActivity(intent);
							break;

						case 6:
							ProtestBill protestBill = protestBillList
									.get(position);
							int billID = protestBill.getBillID();
							int statusID = protestBill.getStatusID();
							Intent intent1 = new Intent(cxt,
									ProtestBillDetailActivity.class);
							intent1.putExtra("BillID", billID);
							intent1.putExtra("StatusID", statusID);
							startActivity(intent1);
							break;
						default:
							break;
						}
					}

					@Override
					public void onSectionClick(AdapterView<?> adapterView,
							View view, int section, int position, long id) {
						// The spinner is looked up inside the clicked section view, so the one
						// shown here and later hidden by the handler belongs to that section.
						// groupPb is overwritten on each section click.
						groupPb = (ProgressBar) view.findViewById(R.id.pb);
						// Sections 0, 1 and 2 are the fee, pre-received and received amount rows.
						// Instead of expanding, they open a separate screen and pass the customer
						// ID and client code.
						if (section == 0) {
							Intent intent = new Intent(CustomerInfoActivity2.this, FeeListActivity.class);
							intent.putExtra("CustomerID", customerId);
							intent.putExtra("ClientCode", ClientCode);
							startActivity(intent);
						}else if (section == 1) {
							Intent intent = new Intent(CustomerInfoActivity2.this, FeeBeforeActivity.class);
							intent.putExtra("CustomerID", customerId);
							intent.putExtra("ClientCode", ClientCode);
							startActivity(intent);
						}else if (section == 2) {
							Intent intent = new Intent(CustomerInfoActivity2.this, FeeEnsureActivity.class);
							intent.putExtra("CustomerID", customerId);
							intent.putExtra("ClientCode", ClientCode);
							startActivity(intent);
						}else{
							// status maps a section to whether it is open. A null value (never
							// opened) or false expands the section: the spinner is shown, the list
							// is disabled until the data is in place, and getChildData runs. A
							// true value collapses it: its data is removed and clearListData runs.
							Boolean current = sectionedAdapter.status.get(section);
							if (current != null) {
								if (current) {
									Log.i("CustomerInfoActivity2", "section = " + section + ", 闭合");
									sectionedAdapter.datas.remove(section);
									clearListData(section);
									sectionedAdapter.status.put(section,	!current);
									sectionedAdapter.notifyDataSetChanged();
								} else {
									Log.i("CustomerInfoActivity2", "section = " + section + ", 展开");
									groupPb.setVisibility(View.VISIBLE);
									pinnedListView.setEnabled(false);
									sectionedAdapter.status.put(section, !current);
									getChildData(section);
								}
							} else {
								Log.i("CustomerInfoActivity2", "section = " + section+ ", 展开");
								groupPb.setVisibility(View.VISIBLE);
								pinnedListView.setEnabled(false);
								sectionedAdapter.status.put(section, true);
								getChildData(section);
							}
						}
					}
				});

		// 分组header点击事件
		pinnedListView
				.setOnHeaderClickListener(new PinnedHeaderListView.OnHeaderClickListener() {
					@Override
					public void headerViewClick(int section, int previousSection, int type) {
						// Only type 0 is handled. The routing matches onSectionClick, but
						// expanding here shows no spinner and leaves the list enabled, and
						// collapsing ends with setSelection(previousSection).
						if (type == 0) {
							if (section == 0) {
								Intent intent = new Intent(CustomerInfoActivity2.this, FeeListActivity.class);
								intent.putExtra("CustomerID", customerId);
								intent.putExtra("ClientCode", ClientCode);
								startActivity(intent);
							}else if (section == 1) {
								Intent intent = new Intent(CustomerInfoActivity2.this, FeeBeforeActivity.class);
								intent.putExtra("CustomerID", customerId);
								intent.putExtra("ClientCode", ClientCode);
								startActivity(intent);
							}else if (section == 2) {
								Intent intent = new Intent(CustomerInfoActivity2.this, FeeEnsureActivity.class);
								intent.putExtra("CustomerID", customerId);
								intent.putExtra("ClientCode", ClientCode);
								startActivity(intent);
							}else{
							Boolean current = sectionedAdapter.status.get(section);
							if (current != null) {
								if (current) {
									Log.i("CustomerInfoActivity2",
											"HeaderClick-section = "+ section + ", 闭合");
									sectionedAdapter.status.put(section,
											!current);
									sectionedAdapter.datas.remove(section);
									clearListData(section);
									sectionedAdapter.notifyDataSetChanged();
									pinnedListView
											.setSelection(previousSection);
								} else {
									Log.i("CustomerInfoActivity2",
											"HeaderClick-section = "
													+ section + ", 展开");
									sectionedAdapter.status.put(section,
											!current);
									getChildData(section);
								}
							} else {
								Log.i("CustomerInfoActivity2",
										"HeaderClick-section = " + section
												+ ", 展开");
								sectionedAdapter.status.put(section,
										true);
								getChildData(section);
							}
						}
				}}});

		// 手机listview点击事件
		mlv_mobile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's tag is expected to be the TextView holding the number. Its trimmed
				// text is offered for a call or a text message.
				TextView mobile = (TextView) view.getTag();
				String tel = mobile.getText().toString().trim();
				showDialog(tel);
			}
		});

		// 电话listview点击事件
		mlv_telephone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView phone = (TextView) view.getTag();
				String tel = phone.getText().toString().trim();
				showDialog(tel);
			}
		});
		// 邮箱点击事件
		tv_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentExternalEmail = new Intent(CustomerInfoActivity2.this,SendEmailActivity.class);
				// The displayed address is passed under the "external" extra.
				intentExternalEmail.putExtra("external", tv_email.getText().toString());
				startActivity(intentExternalEmail);
			}
		});

		// 返回按钮点击事件
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomerInfoActivity2.this.finish();
			}
		});
	}

	/**
	 * Undoes getChildData for one section. Sections 3 and 4 get an empty list, but houselist and
	 * members are kept, so reopening shows them without a request. Sections 5 and 6 empty their
	 * bill list and reset the cursor to 0, so the next expand fetches the first page again. Any
	 * other section is ignored.
	 */
	protected void clearListData(int section) {
		switch (section) {
		case 3:
			if (sectionedAdapter != null) {
				sectionedAdapter.datas.put(3, new ArrayList());
				sectionedAdapter.notifyDataSetChanged();
			}
			if (groupPb != null) {
				groupPb.setVisibility(View.GONE);
			}
			pinnedListView.setEnabled(true);
			break;

		case 4:
			if (sectionedAdapter != null) {
				sectionedAdapter.datas.put(4, new ArrayList());
				sectionedAdapter.notifyDataSetChanged();
			}
			if (groupPb != null) {
				groupPb.setVisibility(View.GONE);
			}
			pinnedListView.setEnabled(true);

			break;
		case 5:
			serviceBillList.clear();
			serviceMaxID = 0;
			break;
		case 6:
			protestBillList.clear();
			protestMaxID = 0;
			break;

		default:
			break;
		}
	}

	//加载子数据（根据索引加载对应子数据）
	private void getChildData(int section) {
		switch (section) {
		case 3:
			if (sectionedAdapter != null) {
				sectionedAdapter.datas.put(3, houselist);
				sectionedAdapter.notifyDataSetChanged();
			}
			if (groupPb != null) {
				groupPb.setVisibility(View.GONE);
			}
			pinnedListView.setEnabled(true);
			break;

		case 4:
			if (sectionedAdapter != null) {
				sectionedAdapter.datas.put(4,members);
				sectionedAdapter.notifyDataSetChanged();
			}
			if (groupPb != null) {
				groupPb.setVisibility(View.GONE);
			}
			pinnedListView.setEnabled(true);
			break;
		case 5:
			getCustomerServiceBill(serviceMaxID);
			break;
		case 6:
			getProtestBill(protestMaxID);
			break;
		}
	}

	//隐藏加载框
	
	private void cancelLoadingBar() {
		// Runs on every message 2 but proceeds only once all four flags are true. Each callback
		// posts its value message before message 2 on the same handler, so the values are already
		// stored when they are copied here.
		if (feeNumOk && familyOk && roomOk && repairCountOk) {
			hideLoadingBar();
			if (sectionedAdapter != null) {
				// 费用金额、预收账款、已收账款、房子数量、家庭成员数量、维修报修数量、投诉数量
				countList.set(0, feeCount);
				countList.set(1, feeBeCount);
				countList.set(2, feeEnCount);
				countList.set(3, houseCount);
				countList.set(4, familyCount);
				countList.set(5, serviceCount);
				countList.set(6, protestCount);
				sectionedAdapter.notifyDataSetChanged();
			} else {
				countList.clear();
				countList.add(feeCount);
				countList.add(feeBeCount);
				countList.add(feeEnCount);
				countList.add(houseCount);
				countList.add(familyCount);
				countList.add(serviceCount);
				countList.add(protestCount);
				sectionedAdapter = new CustomerInfoAdapter(cxt, countList);
				pinnedListView.setAdapter(sectionedAdapter);
			}
		}
	}

	//打电话或发短信
	private void showDialog(final String number) {
		// Builds a full-width dialog from photo_choose_dialog and reuses its buttons: the first
		// becomes "call", the message button sends an SMS, and the phone button is hidden.
		View myview = LayoutInflater.from(CustomerInfoActivity2.this).inflate(
				R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(CustomerInfoActivity2.this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(myview, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The y offset is set to the display height and the width to match the parent. The
		// attributes take effect through onWindowAttributesChanged.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示位置
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示尺寸
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
		dialog.show();
		Button mobile = (Button) myview.findViewById(R.id.btn_mobilephone);
		TextView text2 = (TextView) myview.findViewById(R.id.text2);
		Button phone = (Button) myview.findViewById(R.id.btn_phone);
		Button message = (Button) myview.findViewById(R.id.btn_message);
		Button cancle = (Button) myview.findViewById(R.id.btn_cancel);
		mobile.setText("打电话"); 
		message.setText("发短信"); 
		mobile.setVisibility(View.VISIBLE); 
		text2.setVisibility(View.VISIBLE); 
		message.setVisibility(View.VISIBLE); 
		phone.setVisibility(View.GONE); 
		mobile.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonHelper.CALL_Phone(cxt, number);
			}
		});
		message.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_SENDTO with an smsto: URI opens an SMS composer addressed to the number,
				// with an empty body.
				Uri uri = Uri.parse("smsto:" + number);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", "");
				startActivity(intent);
			}
		});

		cancle.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 填充数据
	@SuppressLint("SetTextI18n")
	private void filldata() {
		Intent intent = getIntent();
		// A ScanEntity extra takes priority. Its fields are copied into a new SortModel so the
		// rest of the method reads one type; otherwise the "sortmodel" extra is used as it is.
		scanEntity = (ScanEntity) intent.getSerializableExtra("ScanEntity");
		if (scanEntity != null) {
			sortModel = new SortModel();
			sortModel.setAccessoriesid(scanEntity.getCustomerPhotoID());
			sortModel.setId(scanEntity.getCustomerID());
			sortModel.setClientCode(scanEntity.getClientCode());
			sortModel.setDepartment(scanEntity.getCustomerOrg());
			sortModel.setPost(scanEntity.getCustomertype());
			sortModel.setName(scanEntity.getCustomerName());
			sortModel.setEmail(scanEntity.getCustomerEmail());
			sortModel.setMobilephone(scanEntity.getCustomerPhone());
			sortModel.setPhone(scanEntity.getCustomerMobile());
			sortModel.setSex(scanEntity.getSexID());
		} else {
			sortModel = (SortModel) intent.getSerializableExtra("sortmodel");
		}

		customerId = sortModel.getId();
		// An ID of 0 shows the alert and starts none of the requests below. The count flags then
		// stay false and the adapter is never built.
		if (customerId == 0) {
			this.alert("未找到相关客户信息");
			hideLoadingBar();
			return;
		}
		accessoriesId = sortModel.getAccessoriesid();
		ClientCode = sortModel.getClientCode();
		if (TextUtils.isEmpty(ClientCode)) {
			ll_cus_num.setVisibility(View.GONE);
		} else {
			ll_cus_num.setVisibility(View.VISIBLE);
			tv_customer_num.setText(ClientCode + " (客户号)");
			// The span covers the last five characters, the bracketed label after the space.
			// Example: code "A12" gives "A12 (客户号)", nine characters, so indexes 4 to 9 are drawn
			// at 13sp while the code keeps the view's text size.
			String sClientCode = tv_customer_num.getText().toString();
			Spannable span = new SpannableString(sClientCode);
			span.setSpan(new AbsoluteSizeSpan(CommonUtils.sp2px(cxt, 13)),
					sClientCode.length() - 5, sClientCode.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_customer_num.setText(span);
		}
		// Without a post, only the department is shown; with one, the two are joined with " - ".
		if (sortModel.getPost() != null) {
			tv_post.setText(sortModel.getDepartment() + " - "+ sortModel.getPost());
		} else {
			tv_post.setText(sortModel.getDepartment());
		}
		tv_name.setText(sortModel.getName());
		if(TextUtils.isEmpty(sortModel.getEmail())){
			tv_email.setVisibility(View.GONE);
		}else{
			tv_email.setVisibility(View.VISIBLE);
			tv_email.setText(sortModel.getEmail());
		}
		// Several numbers may be separated by "/". They are turned into commas so bind can split
		// them into one row each; for example, "111/222" becomes two rows.
		if (sortModel.getMobilephone() != null) {
			bind(sortModel.getMobilephone().replaceAll("/", ","), mlv_mobile);
		}
		if (sortModel.getPhone() != null) {
			bind(sortModel.getPhone().replaceAll("/", ","), mlv_telephone);
		}

		// 从sdcard缓存目录中读取头像, bm为源图像的bitmap
		String sdcard = "/sdcard/Jeez-cache/";
		// The cached photo is named from the DbNumber setting, "c" and the customer ID, so
		// DbNumber "db1" and ID 42 give "db1c42.jpg". getnewheadAsync writes the same name, so a
		// photo downloaded on an earlier visit shows immediately.
		String photoName = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber")+ "c" + String.valueOf(customerId) + ".jpg";
		String photoPath = sdcard + photoName;
		boolean pflag = new File(photoPath).exists();
		if (pflag) {
			Bitmap bm = BitmapFactory.decodeFile(photoPath);
			// A file that fails to decode leaves the image view unchanged.
			if (bm != null) {
				bm = CommonHelper.zoomBitmap(bm, 60, 60);
				bm = CommonHelper.getRoundedCornerBitmap(bm, 100.0f);
				im_head.setImageBitmap(bm);
			}
		} else {
			// With no cached file, a default drawable is chosen. A post starting with "单位" gets
			// the customer image, sex ID 2 the female image, and anything else the male image.
			if (sortModel.getPost() != null && sortModel.getPost().startsWith("单位")) {
				im_head.setImageResource(R.drawable.head_customer);
			} else if (sortModel.getSex() == 2) {
				im_head.setImageResource(R.drawable.head_female);
			} else {
				im_head.setImageResource(R.drawable.head_male);
			}
		}

		// The photo download runs alongside the four count requests. It sets none of the flags, so
		// loading does not wait for it.
		getnewhead();
		getFeeAmount();
		getHouseData();
		getFamilyMembers();
		getProtestAndServiceCount();
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and again on each return, for example from the fee screens, so the
		// fee and advance amounts are requested each time. Once the adapter exists, the message 2
		// that follows copies the new values into it.
		super.onResume();
		getFeeAmount();
		getFeeBeAmount();
	}

	private void getFeeBeAmount() {
		// Calls GetPreAndForePayAmount on a plain thread with the database number, user ID and
		// customer ID. Success posts message 10 with the response text and then message 2 so the
		// amounts are redrawn. A failed response or exception posts message 0 with the error text.
		// No flag is set here, so before the first build its message 2 has no effect.
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, Object> pros = new HashMap<String, Object>();
				pros.put("DbName", CommonHelper.getConfigSingleStringKey(cxt,
						"DbNumber"));
				pros.put("UserID", CommonHelper.getConfigSingleIntKey(cxt,
						"UserID"));
				pros.put("CustomerId", customerId);
				try {
					SoapObject result = ServiceHelper
							.Invoke("GetPreAndForePayAmount", pros,
									CustomerInfoActivity2.this);
					if (result != null) {
						String xml = result.getProperty(0).toString();
						if (!TextUtils.isEmpty(xml)) {
							Log.i("GetFeeBeAmount", xml);
							ResponseResult mResponseResult = XmlHelper
									.deResponseResultSerialize(xml);
							if (mResponseResult.isSuccess()) {
								Message msg = handler.obtainMessage();
								msg.obj = mResponseResult.toString();
								msg.what = 10;
								handler.sendMessage(msg);
								handler.sendEmptyMessage(2);
							} else {
								Message msg = handler.obtainMessage();
								msg.obj = mResponseResult.getErrorMessage();
								msg.what = 0;
								handler.sendMessage(msg);
							}

						}
					}
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.obj = e.toString();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void getHouseData() {
		// Both callbacks always set roomOk and post message 2, whether the payload was parsed or
		// was null, empty or unreadable. A failed house request therefore still lets loading
		// finish.
		GetHouseListAsync getHouseDataAsync = new GetHouseListAsync(cxt,customerId);
		getHouseDataAsync.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object params) {
				if (params != null) {
					String xml = params.toString();
					Log.i("GetHousesByCustomerID", xml);
					if (!TextUtils.isEmpty(xml)) {
						try {
							fillHouseData(xml);
						} catch (Exception e) {
							e.printStackTrace();
							hideLoadingBar();
						}
					}
				}
				roomOk = true;
				handler.sendEmptyMessage(2);
			}
		});

		getHouseDataAsync.FailedListenerSource
				.addListener(new MyEventListener() {
					@Override
					public void doEvent(Object source, Object params) {
						roomOk = true;
						handler.sendEmptyMessage(2);
					}
				});
		getHouseDataAsync.execute();
	}

	private void fillHouseData(String xml) {
		try {
			// houselist is cleared and refilled in place, keeping the same object that
			// getChildData puts into section 3. Message 3 is posted even when no houses came back,
			// so the count becomes 0.
			houselist.clear();
			HouseListsBean mhouseList = XmlHelper.deEquipmentHouselistsSerialize(xml);
			if (mhouseList != null	&& mhouseList.getHouseLists() != null
					&& mhouseList.getHouseLists().getHouseList() != null	&& mhouseList.getHouseLists().getHouseList().size() != 0) {
				houselist.addAll(mhouseList.getHouseLists().getHouseList());
			}
			handler.sendEmptyMessage(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String FeeAmountxml = "";

	private void getFeeAmount() {
		GetFeeAmountAsync getFeeAmountAsync = new GetFeeAmountAsync(cxt,customerId);
		// On success, a non-empty response string goes to message 1. Both callbacks then set
		// feeNumOk and post message 2. Runs from filldata and again from each onResume.
		getFeeAmountAsync.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object params) {
				FeeAmountxml = params.toString();
				Log.i("CustomerInfoActivity2", FeeAmountxml);
				if (!TextUtils.isEmpty(FeeAmountxml)) {
					Message msg1 = handler.obtainMessage();
					msg1.what = 1;
					msg1.obj = FeeAmountxml;
					handler.sendMessage(msg1);
				}
				feeNumOk = true;
				handler.sendEmptyMessage(2);
			}
		});

		getFeeAmountAsync.FailedListenerSource.addListener(new MyEventListener() {
					@Override
					public void doEvent(Object source, Object params) {
						feeNumOk = true;
						handler.sendEmptyMessage(2);
					}
				});
		getFeeAmountAsync.execute();
	}

	//大头像（异步任务）
	private void getnewhead() {
		new getnewheadAsync().execute();
	}

	/**
	 * The request runs in doInBackground with AccessoriesID from the customer record. On any
	 * failure the result is null, an error message is sent, and onPostExecute does nothing.
	 */
	private class getnewheadAsync extends AsyncTask<Void, Void, SoapObject> {
		private String msg;
		
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected SoapObject doInBackground(Void... arg0) {
			HashMap<String, Object> pros = new HashMap<String, Object>();
			pros.put("DbName", CommonHelper.getConfigSingleStringKey(cxt,"DbNumber"));
			pros.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			pros.put("UpdateTime", "1799/1/2 00:00:00");
			pros.put("AccessoriesID", "" + accessoriesId);
			SoapObject result = null;
			try {
				result = ServiceHelper.Invoke("GetNewHead2", pros, cxt);
			} catch (XmlPullParserException e) {
				sendErrorMsg("无法登陆服务器，服务器异常");
				result = null;
			} catch (Exception e) {
				msg = e.getMessage();
				result = null;
			}
			if (result == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(SoapObject result) {
			// The Base64 picture is decoded once and used twice: scaled to 60x60 and rounded for
			// display, and written unchanged to the cache file that filldata reads on the next
			// visit. An existing file is deleted first, so the cache holds the latest download. An
			// empty picture leaves both the image and the cache as they were.
			if (result != null) {
				String xml = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(xml)) {
					Log.i("newhead", xml);
					try {
						Head nhead = XmlHelper.deHeadSerialize(xml);
						nhead.getUpdatetime();
						String pic = nhead.getPicdata();
						if (!TextUtils.isEmpty(pic)) {
							byte[] dat = Base64.decode(pic, Base64.DEFAULT);
							Bitmap bitmap = BitmapFactory.decodeByteArray(dat, 0, dat.length);
							bitmap = CommonHelper.zoomBitmap(bitmap, 60, 60);
							bitmap = CommonHelper.getRoundedCornerBitmap(	bitmap, 100.0f);
							im_head.setImageBitmap(bitmap);

							String DbNumber = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
							String sdcard = "/sdcard/Jeez-cache/";
							String filePathName = sdcard + DbNumber + "c"+ customerId + ".jpg";
							String photoName = DbNumber + "c" + customerId	+ ".jpg";
							File file = new File(filePathName);
							if (!file.exists()) {
								FileOutputStream fos = new FileOutputStream(sdcard + photoName);
								fos.write(dat);
								fos.close();
							} else {
								file.delete();
								FileOutputStream fos = new FileOutputStream(sdcard + photoName);
								fos.write(dat);
								fos.close();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}			
			}
		}
	
	}
		
	/**
	 * Splits a comma-separated string into one row per part; for example, "111,222" gives two
	 * rows. A string with no comma gives one row, and an empty or null one gives an empty list.
	 * String.split drops trailing empty parts, so "111," yields a single row. A new adapter
	 * replaces the old one on each call.
	 */
	private void bind(String strNum, MyListView listView) {
		List<String> mlist = new ArrayList<String>();
		if (!TextUtils.isEmpty(strNum)) {
			if (strNum.indexOf(",") > -1) {
				String[] ary = strNum.split(",");
				if (ary != null) {
					for (int i = 0; i < ary.length; i++) {
						mlist.add(ary[i]);
					}
				}
			} else {
				mlist.add(strNum);
			}
		}
		PhoneNumAdapter pa = new PhoneNumAdapter(this,0, mlist);
		listView.setAdapter(pa);
	}

	private void getProtestAndServiceCount() {
		// Parses the service and protest totals into serviceCount and protestCount. Both callbacks
		// end by setting repairCountOk and posting message 2; the failure path posts message 4
		// first.
		GetProtestAndServiceCountAsync protestAndServiceCountAsync = new GetProtestAndServiceCountAsync(cxt, customerId);
		protestAndServiceCountAsync.OkListenerSource.addListener(new MyEventListener() {
							public void doEvent(Object source, Object params) {
								if (params != null) {
									String xml = params.toString();
									Log.i("CustomerInfoActivity2", xml);
									if (!TextUtils.isEmpty(xml)) {
										try {
											ProtestServiceCount protestServiceCount = XmlHelper.deProtestServiceCountSerialize(xml);
											serviceCount = protestServiceCount.getServiceCount();
											protestCount = protestServiceCount.getProtestCount();
											handler.sendEmptyMessage(5);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								repairCountOk = true;
								handler.sendEmptyMessage(2);
							}
						});

		protestAndServiceCountAsync.FailedListenerSource
				.addListener(new MyEventListener() {
					@Override
					public void doEvent(Object source, Object params) {
						handler.sendEmptyMessage(4);
						repairCountOk = true;
						handler.sendEmptyMessage(2);
					}
				});
		protestAndServiceCountAsync.execute();
	}

	// 家庭成员
	private void getFamilyMembers() {
		// members is replaced by the parsed list only when the reported count is above 0;
		// otherwise the previous list, initially empty, stays. Because a new list object is
		// assigned, section 4 picks it up the next time getChildData runs.
		GetFamilyMembersAsync familyMembersAsync = new GetFamilyMembersAsync(
				cxt, customerId);
		familyMembersAsync.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, Object params) {
				if (params != null) {
					String xml = params.toString();
					Log.i("CustomerInfoActivity2", xml);
					if (!TextUtils.isEmpty(xml)) {
						try {
							FamilyMembers familyMembers = XmlHelper
									.deFamilyMembersSerialize(xml);
							if (familyMembers.getCount() > 0) {
								members = familyMembers.getMembers().getList();
							}
							handler.sendEmptyMessage(5);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				familyOk = true;
				handler.sendEmptyMessage(2);
			}
		});

		familyMembersAsync.FailedListenerSource
				.addListener(new MyEventListener() {
					@Override
					public void doEvent(Object source, Object params) {
						handler.sendEmptyMessage(4);
						familyOk = true;
						handler.sendEmptyMessage(2);
					}
				});
		familyMembersAsync.execute();

	}

	// 维修报修
	private void getCustomerServiceBill(final int MaxID) {
		// Requests the page of service bills after MaxID and parses it on a separate thread. The
		// last bill's TempID becomes the next cursor, and the page is appended to serviceBillList
		// before message 7 shows it. Example: a page whose last bill has TempID 12 sets the cursor
		// to 12, which the next loadmore sends as MaxID. An empty page makes billlist.get(-1)
		// throw, which is caught and posts message 4, so the end of the list just hides the
		// spinner.
		GetCustomerServiceBillAsync customerServiceBillAsync = new GetCustomerServiceBillAsync(cxt, customerId, MaxID);
		customerServiceBillAsync.OkListenerSource
				.addListener(new MyEventListener() {
					@Override
					public void doEvent(Object source, final Object params) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								if (params != null) {
									String xml = params.toString();
									Log.i("CustomerInfoActivity2", xml);
									if (!TextUtils.isEmpty(xml)) {
										try {
											CustomerServiceBill customerServiceBill = XmlHelper.deCustomerServiceBillSerialize(xml);
											customerServiceBill.getIsDownloaded();
											List<ServiceBill> billlist = customerServiceBill.getServiceBills().getList();
											
											serviceMaxID = billlist.get(billlist.size() - 1).getTempID();
											serviceBillList.addAll(billlist);
											handler.sendEmptyMessage(7);
										} catch (Exception e) {
											e.printStackTrace();
											handler.sendEmptyMessage(4);
										}
									} else {
										handler.sendEmptyMessage(4);
									}
								} else {
									handler.sendEmptyMessage(4);
								}
							}
						}).start();
					}
				});

		customerServiceBillAsync.FailedListenerSource
				.addListener(new MyEventListener() {

					@Override
					public void doEvent(Object source, Object params) {
						handler.sendEmptyMessage(4);
					}
				});
		customerServiceBillAsync.execute();
	}

	// 投诉单
	private void getProtestBill(final int MaxID) {
		// Same paging as getCustomerServiceBill, applied to protest bills. It uses the
		// protestMaxID cursor and protestBillList, posting message 9 on success and message 4 when
		// the page is empty, unreadable or the request fails.
		GetProtestBillAsync customerProtestBillAsync = new GetProtestBillAsync(cxt, customerId, MaxID);
		customerProtestBillAsync.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object source, final Object params) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (params != null) {
							String xml = params.toString();
							Log.i("CustomerInfoActivity2", xml);
							if (!TextUtils.isEmpty(xml)) {
								try {
									CustomerProtestBill customerProtestBill = XmlHelper.deCustomerProtestBillSerialize(xml);
									Log.i("", "isDownloaded = "+ customerProtestBill.getIsDownloaded());
									List<ProtestBill> billlist = customerProtestBill.getProtestBills().getList();
									
									protestMaxID = billlist.get(billlist
											.size() - 1).getTempID();
									protestBillList.addAll(billlist);
									handler.sendEmptyMessage(9);
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(4);
								}
							} else {
								handler.sendEmptyMessage(4);
							}

						} else {
							handler.sendEmptyMessage(4);
						}
					}
				}).start();

			}
		});

		customerProtestBillAsync.FailedListenerSource
				.addListener(new MyEventListener() {

					@Override
					public void doEvent(Object source, Object params) {
						handler.sendEmptyMessage(4);
					}
				});
		customerProtestBillAsync.execute();
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls use this one instance.
	 */
	private MyBroadCast MyBroadCast;
	/**
	 * Handles the "loadmore" broadcast, whose "section" extra picks the section to load. A missing
	 * extra gives -1, which getChildData ignores. For sections 5 and 6, each broadcast appends the
	 * next page.
	 */
	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("loadmore".equals(intent.getAction())){
				int intExtra = intent.getIntExtra("section", -1);
				getChildData(intExtra);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate and runs before super.onDestroy.
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}
}
