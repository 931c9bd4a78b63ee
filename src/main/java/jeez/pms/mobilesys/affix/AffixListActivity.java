/*
 * Shows the user's signed reports (签报) downloaded from the server as a list, and lets the user
 * open, modify or delete one. If the user is online, onCreate shows a loading bar and calls
 * getServerData, which runs DownloadAffixAsync. Each async task reports back through listeners
 * that post a Message to handler. For code 0, handler converts the returned Affix list into
 * AffixViewModel rows, resolving org and dept names from local tables, and binds a new adapter.
 * The field mAffixViewModel is set when a context menu opens and is read by the menu actions,
 * modify, submit and deleteServer.
 */
package jeez.pms.mobilesys.affix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.AffixAdapter;
import jeez.pms.asynctask.AddAffixAsync;
import jeez.pms.asynctask.DeleteAffixAsync;
import jeez.pms.asynctask.DownloadAffixAsync;
import jeez.pms.bean.Affix;
import jeez.pms.bean.AffixViewModel;
import jeez.pms.bean.ContentValue;
import jeez.pms.common.AffixDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DeptDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.OrganizeDb;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.ListViewOnNet;
import jeez.pms.view.PullToRefreshView;

/****************
 * 签报列表
 */
public class AffixListActivity extends BaseActivity {
	private Context mContext;
	private ListView mListView;
	private AffixAdapter mAffixAdapter;
	private TextView mTitle;
	private ImageButton bt_back;// 返回按钮
	private PullToRefreshView pullToRefreshView;
	/**
	 * Passed to startActivityForResult in modify; onActivityResult does not check it.
	 */
	private final int REQUESTCODE = 0;
	/**
	 * Row picked by the last long-press, set in contextMenuListener; it stays null until a context
	 * menu has been opened.
	 */
	private AffixViewModel mAffixViewModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, or Android
		// throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_affix_list);
		mContext = this;
		// Offline flag; when true, nothing is downloaded at startup and some menu actions are
		// refused.
		isUnderLine = CommonHelper.getConfigSingleboolKey(mContext,
				"isUnderLine");
		initView();
		setlistener();
		setFeature();
		if (!isUnderLine) {
			loading(mContext, "正在加载数据...");
			getServerData();
		}
	}

	private void setlistener() {
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(final PullToRefreshView view) {
						// The reload starts after a 1000 ms delay; handler ends the header
						// animation once the download reports back.
						pullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								refresh();
							}
						}, 1000);
					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(final PullToRefreshView view) {
						// The footer has no paging, so it just closes its animation after one
						// second.
						pullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								pullToRefreshView.onFooterRefreshComplete();
							}
						}, 1000);
					}
				});
	}

	/**
	 * 设置标题
	 */
	private void setFeature() {
		mTitle.setText("签报列表");
	}

	/**
	 * 数据绑定
	 * 
	 * @param mAffixViewModelList
	 */
	private void bindList(List<AffixViewModel> mAffixViewModelList) {
		// A new adapter is built on every bind, so it replaces all the rows rather than adding to
		// them.
		mAffixAdapter = new AffixAdapter(mContext, mAffixViewModelList);
		mListView.setAdapter(mAffixAdapter);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		mListView = $(ListView.class, R.id.country_lvcountry);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltoreferesh);
		mTitle = $(TextView.class, R.id.titlestring);

		// 返回按钮
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		// A long press builds the per-row menu that onContextItemSelected handles.
		mListView.setOnCreateContextMenuListener(contextMenuListener);
		mListView.setOnItemClickListener(onItemClickListener);
		/**
		 * 后退按钮
		 */
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 条目点击
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapter, final View view,
				int position, long id) {
			// The row's model is read from the view tag, not by position; the list screen then
			// closes, so NewAffixActivity does not return here.
			AffixViewModel temp = (AffixViewModel) view.getTag();
			Intent intent = new Intent(mContext, NewAffixActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("affix", temp);
			intent.putExtras(bundle);

			startActivity(intent);
			finish();
		}

	};

	private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View view,
				ContextMenu.ContextMenuInfo menuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			mAffixViewModel = (AffixViewModel) info.targetView.getTag();
			// The first title depends on approval status: status 2 gives "处理", status 1 or 0 gives
			// "修改". Both items share id 0, so onContextItemSelected tells them apart by their
			// order, 0 or 1.
			menu.add(0, 0, 0,
					mAffixViewModel.getAproveStatusID() > 1 ? "处理" : "修改");
			menu.add(0, 0, 1, "删除");
			int messageId = mAffixViewModel.getMessageID();
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Order 0 is process/modify and order 1 is delete.
		switch (item.getOrder()) {
		case 0:
			// Offline, only "处理" is blocked; "修改" can still open the editor.
			if (item.getTitle().equals("处理") && isUnderLine) {
				alert("离线状态不能进行此操作！");
				return false;
			}
			// An item already dealt with cannot be processed or modified again.
			if (mAffixViewModel != null && mAffixViewModel.getIsDealed()) {
				alert("该签报已经处理过了！", true);
				return false;
			}
			modify();
			break;
		case 1:
			if (isUnderLine) {
				if (mAffixViewModel == null) {
					return false;
				}
				// Offline, only records with AffixID 0, never sent to the server, may be deleted. They
				// are kept on the phone only, under their local ID.
				if (mAffixViewModel.getAffixID() == 0) {
					new AffixDb().delete(mAffixViewModel.getID());
					// Each local DB access here is followed by closing the shared database.
					DatabaseManager.getInstance().closeDatabase();
					getLocalData();
					alert("删除成功");
				} else {
					alert("对不起，离线不能进行此操作");
					return false;
				}
			} else {
				if (mAffixViewModel == null) {
					return false;
				}
				// Online, the record is deleted on the server by its AffixID; the list reloads
				// only after the server confirms.
				deleteServer();
			}

			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private MyEventListener addOkListener = new MyEventListener() {
		@Override
		public void doEvent(Object eventSource, Object eventValue) {
			// The event value is expected to be the new record's numeric id; a non-numeric value
			// makes parseInt throw NumberFormatException.
			int affixId = Integer.parseInt(eventValue.toString());
			// The result goes through handler, so it is handled on the thread that owns the
			// handler rather than the one the task calls back on.
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.arg1 = affixId;
			handler.sendMessage(msg);
		}
	};

	private MyEventListener addFailedListener = new MyEventListener() {
		@Override
		public void doEvent(Object eventSource, Object eventValue) {
			Message msg = handler.obtainMessage();
			msg.what = 4;
			msg.obj = eventValue;
			handler.sendMessage(msg);
		}
	};

	/** 提交 */
	private void submit() {
		// A non-zero AffixID means the server already has the record.
		if (mAffixViewModel.getAffixID() != 0) {
			alert("该记录已经提交，不能重复提交!");
			return;
		}
		Affix affix = convertAffixModelToAffix();
		loading(mContext, "正在提交...");
		String xml = CommonHelper.createAffixXml(affix);
		AddAffixAsync addAffixAsync = new AddAffixAsync(mContext, xml);
		addAffixAsync.OkListenerSource.addListener(addOkListener);
		addAffixAsync.FailedListenerSource.addListener(addFailedListener);
		addAffixAsync.execute();
	}

	/** 转换 */
	private Affix convertAffixModelToAffix() {
		Affix affix = new Affix();
		affix.setSubject(mAffixViewModel.getSubject());
		affix.setOrgID(mAffixViewModel.getOrgID());
		affix.setDeptID(mAffixViewModel.getDeptID());
		affix.setType(mAffixViewModel.getTypeID());
		// The amount is stored as text in the view model, for example "12.5", and is parsed back
		// here; text that is not a number throws.
		affix.setAmount(Float.parseFloat(mAffixViewModel.getAmount()));
		affix.setTime(mAffixViewModel.getTime());
		affix.setNumner(mAffixViewModel.getNumner());
		affix.setRemark(mAffixViewModel.getSubject());
		affix.setBusinessTypeID(mAffixViewModel.getBusinessTypeID());
		affix.setImages(mAffixViewModel.getImages());
		affix.setMessageID(mAffixViewModel.getMessageID());
		return affix;
	}

	/** 修改 */
	private void modify() {
		Intent intent = new Intent(mContext, NewAffixActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("affix", mAffixViewModel);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Runs for any requestCode and resultCode once the editor closes.
		getLocalData();
	}

	/** 服务器删除 */
	private void deleteServer() {
		loading(mContext, "正在删除...");
		// The delete request is keyed by the server AffixID, not the local ID.
		DeleteAffixAsync asyncTask = new DeleteAffixAsync(mContext,
				mAffixViewModel.getAffixID());
		// 成功
		asyncTask.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object eventSource, Object eventValue) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
		// 失败
		asyncTask.FailedListenerSource.addListener(addFailedListener);
		asyncTask.execute();
	}

	/** 删除 */
	private void delete() {
		// After a server delete, the list is downloaded again before the success message is shown.
		getServerData();
		alert("删除成功");
	}

	/** 获取本地数据 */
	private void getLocalData() {

	}

	/** 获得数据 */
	private void getServerData() {
		refresh();
	}

	private void refresh() {
		// A fresh task is created for each refresh, and the same two listeners are attached to it.
		DownloadAffixAsync asyncTask = new DownloadAffixAsync(mContext);
		// 成功
		asyncTask.OkListenerSource.addListener(donwloadOkListener);
		// 失败
		asyncTask.FailedListenerSource.addListener(donwloadFailedListener);
		asyncTask.execute();
	}

	private MyEventListener donwloadOkListener = new MyEventListener() {
		@Override
		public void doEvent(Object eventSource, Object eventValue) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = eventValue;
			handler.sendMessage(msg);
		}
	};
	private MyEventListener donwloadFailedListener = new MyEventListener() {
		@Override
		public void doEvent(Object eventSource, Object eventValue) {
			Message msg = handler.obtainMessage();
			msg.what = 4;
			msg.obj = eventValue;
			handler.sendMessage(msg);
		}
	};

	/**
	 * 上拉刷新和下拉加载
	 */
	private ListViewOnNet.OnRefreshLoadingMoreListener onRefreshLoadingMoreListener = new ListViewOnNet.OnRefreshLoadingMoreListener() {
		@Override
		public void onRefresh() {
			refresh();
		}

		@Override
		public void onLoadMore() {
			return;
		}
	};

	/**
	 * Message codes: 0 means download done (obj is the list), 2 means delete done, 3 means add
	 * done (arg1 is the id), 4 means failure (obj is the error).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null result changes nothing. An empty list only raises an alert and keeps the
				// adapter already bound.
				if (msg.obj != null) {
					List<Affix> BillBoList = (List<Affix>) msg.obj;
					if (BillBoList.size() > 0) {
						bindList(convertAffixModelToAffixs(mContext,
								BillBoList));
					} else {
						alert("没有任何信息");
					}
				}
				break;
			case 1:
				if (msg.obj != null) {
					alert(msg.obj.toString(), true);
				}

			case 2:
				delete();
				break;
			case 3:
				int affixId = msg.arg1;
				break;
			case 4:// 失败
				if (msg.obj != null) {
					alert(msg.obj.toString());

				}
				break;
			default:
				break;
			}
			// Runs after every code, so the refresh animation and the loading bar are cleared on
			// success and failure alike.
			pullToRefreshView.onHeaderRefreshComplete();
			AffixListActivity.this.hideLoadingBar();
		}
	};

	private List<AffixViewModel> convertAffixModelToAffixs(Context context,
			List<Affix> BillBoList) {
		List<AffixViewModel> list = new ArrayList<AffixViewModel>();
		// The org and dept lookup lists are each read once before the loop, and the database is
		// closed after each read.
		OrganizeDb organizeDb = new OrganizeDb();
		List<ContentValue> orglist = organizeDb.GetOrgs();
		DatabaseManager.getInstance().closeDatabase();
		DeptDb deptDb = new DeptDb();
		List<ContentValue> deptList = deptDb.getDept();
		DatabaseManager.getInstance().closeDatabase();
		for (Affix model : BillBoList) {
			AffixViewModel temp = new AffixViewModel();
			temp.setID(model.getID());
			temp.setAffixID(model.getAffixID());
			temp.setSubject(model.getSubject());
			temp.setTime(model.getTime());
			// Names are set only when the lookup list has entries; an id with no match gets an
			// empty name.
			if (orglist != null && orglist.size() > 0) {
				String name = getName(orglist, model.getOrgID());
				temp.setOrgName(name);
			}
			if (deptList != null && deptList.size() > 0) {
				String name = getName(deptList, model.getDeptID());
				temp.setDeptName(name);
			}
			// The float amount becomes text, for example 100f becomes "100.0".
			temp.setAmount(model.getAmount() + "");
			temp.setRemark(model.getRemark());
			temp.setOrgID(model.getOrgID());
			temp.setDeptID(model.getDeptID());
			temp.setBusinessTypeID(model.getBusinessTypeID());
			temp.setTypeID(model.getType());
			temp.setMessageID(model.getMessageID());
			// The approval status comes from getAccessoriesID; the context menu uses it to choose
			// between "处理" and "修改".
			temp.setAproveStatusID(model.getAccessoriesID());
			temp.setIsDealed(model.isIsDealed());
			temp.setNumner(model.getNumner());
			list.add(temp);
		}
		return list;
	}

	/**
	 * 单个转换
	 * 
	 * @param context
	 * @param BillBo
	 * @return
	 */
	public AffixViewModel convertAffixModelToAffix(Context context,
			Affix BillBo) {
		// Wraps the single record in a list to reuse the batch conversion, so both lookup tables
		// are read again on every call.
		List<Affix> list = new ArrayList<Affix>();
		list.add(BillBo);
		List<AffixViewModel> billList = convertAffixModelToAffixs(context, list);
		return billList.get(0);
	}

	/**
	 * Linear search that returns the first match. For entries (1,"A") and (2,"B"), id 2 gives "B"
	 * and id 5 gives "".
	 */
	private String getName(List<ContentValue> list, int id) {
		for (ContentValue contentValue : list) {
			if (id == contentValue.getValue()) {
				return contentValue.getText();
			}
		}
		return "";
	}

}
