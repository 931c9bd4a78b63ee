/*
 * Lists check schemes from the server as cards in a pull-to-refresh list and opens WhCheckActivity
 * for a tapped card. downloadData runs DownloadWhSchemaAsync with a paging ID. Its success and
 * failure listeners post messages to handler, which stops the loading and refresh indicators.
 * handler then parses the JSON array into WHCheck objects, and bindList appends them to mChecks as
 * WorkItemInfo cards. mMinID carries the last bound scheme ID into the next footer pull, while a
 * header pull clears the list and downloads from 0. getLocaldata and saveDataToLocal read and
 * write the same records through WHCheckDb.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.MyWorkAdapter;
import jeez.pms.asynctask.DownloadWhSchemaAsync;
import jeez.pms.bean.ContentItem;
import jeez.pms.bean.WHCheck;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.WHCheckDb;
import jeez.pms.view.PullToRefreshView;

public class WhCheckListActivity extends BaseActivity {
	private Context mContext;
	private ListView listview;
	private PullToRefreshView pullToRefreshView;
	/**
	 * Backing list shared with the adapter. bindList appends to it and header refresh clears it in
	 * place, so the adapter always holds this same list object.
	 */
	private List<WorkItemInfo> mChecks = new ArrayList<WorkItemInfo>();
	private MyWorkAdapter adapter;
	/**
	 * Scheme ID of the last card bound, passed to the next download as its paging start. It is 0
	 * until the first non-empty batch arrives.
	 */
	private int mMinID;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, because a window feature cannot be
		// requested once content has been set.
		this.getWindow().requestFeature(getWindow().FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deptpulltorefresh1);
		CommonHelper.initSystemBar(this);
		mContext = this;
		isUnderLine = CommonHelper.getConfigSingleboolKey(mContext, "isUnderLine");
		initView();
		getServerData();
	}
	private void getServerData() {
		downloadData(mMinID);
	}
	/**
	 * Closes the database handle after querying and before binding the rows.
	 */
	private void getLocaldata() {
		WHCheckDb db = new WHCheckDb();
		List<WHCheck> list = db.query();
		DatabaseManager.getInstance().closeDatabase();
		bindList(list);
		
	}
	/**
	 * Runs on the main thread and ends the loading bar and both refresh animations whatever the
	 * outcome. A message with what 0 carries the JSON result; what 1 carries an error text shown
	 * by alert.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideLoadingBar();
			pullToRefreshView.onFooterRefreshComplete();
			pullToRefreshView.onHeaderRefreshComplete();
			if (msg.what == 0) {
				if (msg.obj != null) {
					// The payload must be a JSON array; getAsJsonArray throws for any other
					// element.
					JsonArray json = ((JsonElement) (msg.obj)).getAsJsonArray();
					List<WHCheck> list = CommonHelper.ParseWHCheckSchema(json);
					bindList(list);
				}
			} else if(msg.what == 1){
				if (msg.obj != null) {
					alert(msg.obj.toString(), true);
				}
			}
		}
	};

	/**
	 * The listeners do no view work themselves: they forward data as messages so that list and
	 * dialog updates happen in handler.
	 */
	private void downloadData(int minID) {
		loading(mContext);
		DownloadWhSchemaAsync downloadAsync = new DownloadWhSchemaAsync(
				this, minID);
		downloadAsync.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				Message message = handler.obtainMessage();
				message.obj = data;
				message.what = 0;
				handler.sendMessage(message);
			}
		});
		downloadAsync.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object data) {
				// A failure with null data posts no message, so handler never runs and the loading
				// bar and refresh animations stay as they are.
				if (data != null) {
					Message message = handler.obtainMessage();
					message.what = 1;
					message.obj = data;
					handler.sendMessage(message);
				}
			}
		});
		downloadAsync.execute();
	}

	/**
	 * Maps each WHCheck to a card with the scheme name as sender, the scheme ID as KID, the
	 * deadline as send time, entity 2270105, and rows for organisation, deadline and remarks. An
	 * empty list changes nothing, not even mMinID. The adapter is created on the first non-empty
	 * batch, and later batches only notify it.
	 */
	private void bindList(List<WHCheck> first) {
		if (first.size() > 0) {
			List<WorkItemInfo> tmp = new ArrayList<WorkItemInfo>();
			for (WHCheck model : first) {
				WorkItemInfo<List<ContentItem>> findItem = new WorkItemInfo<List<ContentItem>>();
				findItem.setSender(model.getCheckSchemeName());
				findItem.setEmployeeID(0);
				findItem.setKID(model.getCheckSchemeID());
				findItem.setSubject("盘点方案");				
				findItem.setSendTime(model.getDate());
				findItem.setEntityID(2270105);
				// Overwritten on every pass, so after the loop it holds the last item in server
				// order. For IDs 40, 41, 42, the next footer load starts from 42.
				mMinID = model.getCheckSchemeID();
				List<ContentItem> items = new ArrayList<ContentItem>();
				ContentItem noitem = new ContentItem();
				noitem.setName("组织机构");
				noitem.setValue(model.getOrgName());
				items.add(noitem);
				ContentItem datetime = new ContentItem();
				datetime.setName("截止日期");
				datetime.setValue(model.getDate());
				items.add(datetime);
				ContentItem desitem = new ContentItem();
				desitem.setName("备注");
				desitem.setValue(model.getDescription());
				items.add(desitem);
				findItem.setItems(items);
				tmp.add(findItem);
			}
			mChecks.addAll(tmp);	
			if (adapter == null) {
				adapter = new MyWorkAdapter(mContext, 0,
						mChecks);
				listview.setAdapter(adapter);
			} else
				adapter.notifyDataSetChanged();

		}	
	}
	/**
	 * Writes on a background thread and closes the database afterwards, so this method returns
	 * before the insert is done.
	 */
	private void saveDataToLocal(final List<WHCheck> whChecks) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				WHCheckDb db = new WHCheckDb();
				db.insert(whChecks);
				 
				DatabaseManager.getInstance().closeDatabase();
			}
		}).start();
	}

	private void initView() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltoreferesh);
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Clearing the shared list and notifying the adapter empties the screen at
						// once. downloadData(0) restarts paging, and mMinID is replaced when the
						// new batch is bound.
						mChecks.clear();						
						if (adapter != null)
							adapter.notifyDataSetChanged();
						downloadData(0);
					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Loads the next page from mMinID. An empty reply leaves both the list and
						// mMinID unchanged.
						getServerData();
					}
				});
		listview = (ListView) findViewById(R.id.country_lvcountry);
		listview.setOnItemClickListener(myOnItemClickListener);
		
		TextView t = (TextView)findViewById(R.id.titlestring);
		t.setText("盘点方案");
		View layout = findViewById(R.id.layoutl);
		layout.setVisibility(View.VISIBLE);		
		ImageButton bt_back = (ImageButton) this.findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row tag is cast to WorkItemInfo, and only its KID is passed on, as the SchemaID
			// extra. A row without a tag does nothing.
			Object o = view.getTag();
			if (o != null) {
				WorkItemInfo model = (WorkItemInfo) o;
				Intent intent = new Intent(mContext, WhCheckActivity.class);
				intent.putExtra("SchemaID", model.getKID());
				startActivity(intent);
			}
		}
	};
	
}
