/*
 * Shows a paged list of messages fetched from the server in an XListView, with pull-to-refresh,
 * load-more, deletion and a tap that opens the row in SendMessageActivity. getserverdata starts
 * DownloadMessagesAsync with the current MinID. The task's success and failure listeners turn the
 * result into android.os.Message objects for handler. On the main thread, handler sends XML
 * through parsexmltolist into bindList, which updates MinID and GolabMessageList and rebuilds the
 * adapter. A "messageout" broadcast, pull-to-refresh and the standalone start in onCreate all
 * trigger loading, and the receiver registered in onCreate is unregistered in onDestroy.
 */
package jeez.pms.mobilesys.message;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.asynctask.DownloadMessagesAsync;
import jeez.pms.bean.Message;
import jeez.pms.bean.Messages;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MessageDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;

public class MessageListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private Context cxt;
	private XListView lv_messagelist;
	private MyBroadCast mMyBroadCast;
	private MessageListAdapter adapter;
	/**
	 * Paging cursor passed to DownloadMessagesAsync: 0 asks for the first page, and otherwise it
	 * holds the ID of the last row bound.
	 */
	private int MinID;
	private boolean moreIsVisible;
	private Message selectedItem;
	private int position;
	private TextView title;
	private ImageButton bt_back;
	private LinearLayout layoutl;
	/**
	 * Rows gathered across all loaded batches; bindList builds the adapter over this same list
	 * object.
	 */
	private List<Message> GolabMessageList = new ArrayList<Message>();
	/**
	 * Number of load-more requests since the last refresh; bindList uses it to pick the scroll
	 * position after appending.
	 */
	private int ClickCount;
	/**
	 * Set by refreshFromStart so that the next batch bound replaces the held rows instead of being
	 * appended.
	 */
	private boolean refreshing;
	private final int PAGESIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_journallist);
		cxt = MessageListActivity.this;
		// 捕获全局的异常事件
		CrashHandler.getInstance().init(this);
		initview();
		setlistener();
		// Hidden until the handler's XmlWhat case makes the list visible on the first successful
		// response.
		lv_messagelist.setVisibility(View.GONE);
		loadingText(cxt);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("messageout");
		mMyBroadCast = new MyBroadCast();
		MessageListActivity.this.registerReceiver(mMyBroadCast, mFilter);
		// Opened on its own (the form's 列表 button) no tab change sends "messageout": load now.
		if (getParent() == null) {
			getserverdata();
		}
	}

	// 初始化控件
	private void initview() {

		lv_messagelist = (XListView) findViewById(R.id.country_lvcountry);
		lv_messagelist.setPullLoadEnable(true);
		lv_messagelist.setXListViewListener(this);
		lv_messagelist.setDivider(null);

		title = (TextView) findViewById(R.id.titlestring);
		title.setText("短信列表");
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		layoutl = (LinearLayout) findViewById(R.id.layoutl);
		layoutl.setVisibility(View.GONE);

	}

	private void setlistener() {
		// listview点击事件监听
		lv_messagelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				selectedItem = (Message) lv_messagelist.getItemAtPosition(position);
				Intent intent = new Intent(cxt, SendMessageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("messagelist", selectedItem);
				intent.putExtras(bundle);
				startActivity(intent);
				// The list closes after handing the row on, so going back from SendMessageActivity
				// does not return to this screen.
				finish();
			}

		});
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuinfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		position = menuinfo.position;
		selectedItem = (Message) lv_messagelist.getItemAtPosition(position);
		// Only the context item with ID 1 acts, by asking to delete; returning false lets normal
		// menu processing continue.
		if (item.getItemId() == 1) {
			deletedialog(selectedItem);
		}
		return false;
	}

	private void deletedialog(final Message entity2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle("确定删除吗")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(entity2);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	/**
	 * Deletes the row from the local database by its _id, then asks the server again with the
	 * current MinID; the result is shown by toast either way.
	 */
	private void delete(Message entity) {
		MessageDb dbutil = new MessageDb();
		boolean deleted = dbutil.delete(entity.get_id());
		// The shared database connection is closed right after the delete, whatever the result.
		DatabaseManager.getInstance().closeDatabase();
		if (deleted) {
			alert("删除成功");
			getserverdata();
			adapter.notifyDataSetChanged();
		} else {
			alert("删除失败");
		}
	}

	// 从第一页重新加载
	private void refreshFromStart() {
		MinID = 0;
		refreshing = true;
		getserverdata();
	}

	// 服务器数据
	protected void getserverdata() {
		// Listeners are attached before execute so that no result is missed; the request uses
		// whatever MinID holds at call time.
		DownloadMessagesAsync task = new DownloadMessagesAsync(cxt, MinID);
		task.listenerSource.addListener(callbacklistener);
		task.failListenerSource.addListener(failedlisener);
		task.execute();
	}

	private DialogInterface.OnClickListener dialogOkListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			delete(selectedItem);
		}
	};

	private DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	};

	/**
	 * A successful result posts its tag (the XML text) as XmlWhat, and a failed one posts its
	 * error message as what 3; null data posts nothing, so the loading text and refresh indicator
	 * stay as they are.
	 */
	private MyEventListener callbacklistener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object data) {
			if (data != null) {
				ResponseResult result = (ResponseResult) data;
				android.os.Message msg = handler.obtainMessage();
				if (result.isSuccess()) {
					msg.what = XmlWhat;
					msg.obj = result.getTag();
					handler.sendMessage(msg);
				} else {
					msg.what = 3;
					msg.obj = result.getErrorMessage();
					handler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * A task failure posts its description as MessageWhat, which the handler shows as an alert.
	 */
	private MyEventListener failedlisener = new MyEventListener() {

		@Override
		public void doEvent(Object sender, Object data) {
			if (data != null) {
				String result = data.toString();
				android.os.Message msg = handler.obtainMessage();
				msg.what = MessageWhat;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}

	};
	/**
	 * What codes used by handler: 2 for XML to parse, 3 for a server error message and 4 for a
	 * task failure; the handler also has a case for 5.
	 */
	private final int MessageWhat = 4;
	private final int XmlWhat = 2;

	// 从本地数据库查询数据
	private void getlocaldata() {
		// A fresh adapter is set only when rows come back; a null or empty query leaves the
		// current adapter in place.
		MessageDb dbutil = new MessageDb();
		List<Message> querylist = dbutil.query("messages");
		DatabaseManager.getInstance().closeDatabase();
		if (querylist != null && querylist.size() > 0) {
			adapter = new MessageListAdapter(querylist, cxt);
			lv_messagelist.setAdapter(adapter);
		}
	}

	/**
	 * Created during activity construction, so it runs on the main thread's looper, where the
	 * async callbacks' results can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case XmlWhat:
				if (msg.obj != null) {
					parsexmltolist(msg.obj);
				}
				lv_messagelist.setVisibility(View.VISIBLE);
				break;
			case 3:
				// 取得返回信息
				String result = (String) msg.obj;
				alert(result);
				break;
			case MessageWhat:
				// 取得消息的错误说明
				String errorMessage = (String) msg.obj;
				alert(errorMessage);
				break;
			case 5:
				alert("没有信息");
				break;
			}
			// Runs after every case, unknown codes included, so the loading text and the pull-down
			// indicator always end here.
			hideLoadingText();
			lv_messagelist.stopRefresh();
		}
	};

	// 解析xml数据到list
	protected void parsexmltolist(Object obj) {
		String data = obj.toString();
		if (TextUtils.isEmpty(data)) {
			return;
		}
		try {
			// Deserialization errors are caught and printed, and the rows already shown stay
			// unchanged.
			Messages messages = XmlHelper.deMessageSerialize(data);
			if (messages != null) {
				List<Message> list = messages.getList();
				if (list != null && list.size() > 0) {
					hideLoadingText();
					bindList(list);
				} else {
					hideLoadingText();
					// An empty batch shows "没有数据" in the loading text area without clearing the
					// rows already bound.
					loadingText(cxt, "没有数据");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// bindlistview
	private void bindList(List<Message> list) {
		int count;
		if (list != null && (count = list.size()) > 0) {
			if (count > PAGESIZE) {
				boolean visible = moreIsVisible;
			}
			// The last row's ID becomes the MinID that the next load-more request sends.
			MinID = list.get(count - 1).getID();
			// A refresh replaces the rows held; other batches are appended to them.
			if (refreshing) {
				refreshing = false;
				GolabMessageList.clear();
				ClickCount = 0;
			}
			// Each batch builds a new adapter over the whole accumulated list instead of notifying
			// the old one.
			GolabMessageList.addAll(list);
			adapter = new MessageListAdapter(GolabMessageList, cxt);
			lv_messagelist.setAdapter(adapter);
			int count2 = GolabMessageList.size();
			// count < count2 means the batch was appended after earlier rows. The position is
			// built by string concatenation: ClickCount 2 gives "2"+""+"1" = "21", so selection
			// 21, and ClickCount 1 gives 11. When the batch is the whole list, 10 rows give 10 -
			// 10 + 1 = 1.
			if (count < count2) {
				lv_messagelist.setSelection(Integer.parseInt(ClickCount + "" + 1));
			} else {
				lv_messagelist.setSelection(count2 - PAGESIZE + 1);
			}
		} else {
			// Reached with a null or empty batch; the adapter's rows are cleared only when nothing
			// has been accumulated.
			if (adapter != null && GolabMessageList.size() == 0) {
				adapter.list.clear();
				adapter.notifyDataSetChanged();
			}
			alertInt(R.string.no_date);
		}
		// Called on both branches so that the load-more footer stops spinning.
		lv_messagelist.stopLoadMore();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mMyBroadCast);
		super.onDestroy();
	}

	/**
	 * Renders each Message into the emailitem layout; item IDs are just positions.
	 */
	public class MessageListAdapter extends BaseAdapter {
		private List<Message> list = null;
		private Context context = null;

		public MessageListAdapter(List<Message> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.emailitem, null);
			}
			ImageView iv_header = (ImageView) view.findViewById(R.id.iv_header);// 头像
			TextView tv_sender = (TextView) view.findViewById(R.id.tv_sender);// 发件人
			TextView tv_subject = (TextView) view.findViewById(R.id.tv_subject);// 邮件标题
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);// 邮件内容
			TextView tv_sendtime = (TextView) view.findViewById(R.id.tv_sendtime);// 发件时间
			ImageView iv_round = (ImageView) view.findViewById(R.id.iv_round);// 圆点
			// The round marker is hidden for every row in this list.
			iv_round.setVisibility(View.GONE);
			Message entity = list.get(position);
			if (entity != null) {
				// The sender slot shows the message's recipient, and the subject line is left
				// blank.
				tv_sender.setText(entity.getRecipient());
				tv_subject.setText("");
				tv_content.setText(entity.getContent());
				tv_sendtime.setText(CommonHelper.getFormatDate(entity.getSendtime()));
				view.setTag(entity);
			}
			return view;
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// After a 1000 ms delay, posted to the list's UI thread, the load restarts from the first
		// page with MinID reset to 0.
		lv_messagelist.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshFromStart();
			}
		}, 1000);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		lv_messagelist.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Incremented before the request, so that bindList's scroll calculation sees the
				// new count when the batch arrives.
				ClickCount++;
				getserverdata();
			}
		}, 1000);
	}

	// 广播接收器
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The loading label inherited from BaseActivity may not exist yet, so its text is
			// reset only when present.
			if (mLoading != null) {
				mLoading.setText("正在努力的加载中...");
			}

			refreshFromStart();
		}
	}

}
