/*
 * Shows a pick list for one form field and returns the chosen entry to the screen that started it.
 * onCreate reads the field's FlowInfoContentValue plus ViewId and ViewType from the intent, builds
 * the views, and posts code 3 so that getdata starts a request from the handler. getdata picks one
 * of three async requests based on the field's data type. Their callbacks parse the XML reply into
 * a shared field (list or referenceForms) and post code 2, 4 or 1, and the handler then fills the
 * list or shows a message. A tap turns the row into a CommonItem, writes it into contentValue and
 * finishes with result code 1.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import jeez.pms.adapter.ReferenceAdapter;
import jeez.pms.adapter.TypeAdapter;
import jeez.pms.asynctask.GetPlannedCoursesAsync;
import jeez.pms.asynctask.GetReferenceFormDataAsync;
import jeez.pms.asynctask.GetTypeByEntityAsync;
import jeez.pms.bean.CommonItem;
import jeez.pms.bean.CommonItems;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.ReferenceFormValue;
import jeez.pms.bean.ReferenceForms;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.xlistview.XListView;

public class GetTypeActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private ImageButton bt_back;
	private TextView titlestring, tv_confirm;

	private XListView listView;

	private TypeAdapter adapter;

	/**
	 * The field being edited; it must be non-null, since initViews, getdata and the click handler
	 * all dereference it. The chosen item and display text are written back into it.
	 */
	private FlowInfoContentValue contentValue;
	private Context cxt;
	private int UserID;
	/**
	 * Taken from the intent and echoed back unchanged in the result intent.
	 */
	private int viewId, viewType;

	/**
	 * Items from the common-item requests; the async callback sets this before posting code 2, so
	 * the handler reads a filled list.
	 */
	private List<CommonItem> list;
	/**
	 * Starts as an empty ReferenceForms so code 4's check has an object to read; it is replaced by
	 * the parsed reply.
	 */
	private ReferenceForms referenceForms = new ReferenceForms();
	/**
	 * Non-null only after code 4 has shown reference forms; the click handler uses this to choose
	 * reference mode.
	 */
	private ReferenceAdapter ReferenceAdapter;

	/**
	 * Created with the activity, so it runs on the main thread; async callbacks post codes here
	 * and every list and text change happens in handleMessage. Codes: 1 error or empty, 2 common
	 * items, 3 start loading, 4 reference forms.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					// Failure listeners pass their data as obj and it is shown as an alert; the OK
					// listeners send code 1 with no obj, which shows the no-data text instead.
					alert(msg.obj.toString(), true);
				} else {
					mLoading.setText("未找到相关数据");
				}
				break;
			case 2:
				if (list != null && list.size() > 0) {
					// A new adapter is built per reply, over the shared list.
					adapter = new TypeAdapter(cxt, list);
					listView.setAdapter(adapter);
					hideLoadingText();
				} else {
					mLoading.setText("未找到相关数据");
				}
				break;
			case 3:
				getdata();
				break;
			case 4:
				if (referenceForms.getLists() != null
						&& referenceForms.getLists().size() > 0) {
					ReferenceAdapter = new ReferenceAdapter(cxt,
							referenceForms.getLists());
					listView.setAdapter(ReferenceAdapter);
					hideLoadingText();
				} else {
					mLoading.setText("未找到相关数据");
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
		// requestWindowFeature has to be called before setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gettype);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		Intent intent = getIntent();
		viewId = intent.getIntExtra("ViewId", 0);
		viewType = intent.getIntExtra("ViewType", 0);
		// Must be present, since initViews reads its title right away.
		contentValue = (FlowInfoContentValue) intent
				.getSerializableExtra("FlowInfoContentValue");

		// Views are bound before listeners are attached, and the loading text is shown before
		// filldata posts the request so that results replace it.
		initViews();

		setlistener();

		loadingText(cxt);

		filldata();
	}

	protected void getdata() {
		// Drops the first character of the data type to get the id, e.g. "+15" gives "15"; each
		// branch parses it with Integer.parseInt. The first branch is tested before the "+" check,
		// so a data type that passes its id, column and version test uses the planned-courses
		// request even when it starts with "+".
		final String ID = contentValue.getDataType().substring(1);
		if (ID.contains("2270964") && contentValue.getColID().contains("2295855") && Config.ApiVersion >= 40750) {
			// Planned courses come back in the same common-item XML as the default branch and are
			// shown through code 2.
			GetPlannedCoursesAsync async = new GetPlannedCoursesAsync(cxt, Integer.parseInt(ID));
			async.OkListenerSource.addListener(new MyEventListener() {

				@Override
				public void doEvent(Object sender, Object data) {
					if (data != null) {
						try {
							Log.i("GetTypeByEntityAsync", data.toString());
							CommonItems items = XmlHelper.deCommonItemsSerialize(data.toString());
							// A null result, null items or an empty list all end in code 1, which
							// shows the no-data text; parse exceptions do the same.
							if (items != null) {
								List<CommonItem> itemList = items.getItems();
								if (itemList != null && itemList.size() > 0) {
									list = itemList;
									handler.sendEmptyMessage(2);
								} else {
									handler.sendEmptyMessage(1);
								}
							} else {
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}
			});
			async.FailedListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object sender, Object data) {
					// Failure data travels in msg.obj so that code 1 can show it as an alert.
					android.os.Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			});
			async.execute();
		} else if (contentValue.getDataType().startsWith("+")) {
			// Reference forms are parsed into referenceForms and shown with ReferenceAdapter
			// through code 4, not through the common-item list.
			GetReferenceFormDataAsync async = new GetReferenceFormDataAsync(cxt, Integer.parseInt(ID));
			async.OkListenerSource.addListener(new MyEventListener() {

				@Override
				public void doEvent(Object sender, Object data) {
					if (data != null) {
						try {
							Log.i("GetReferenceFormData", data.toString());
							// The field is overwritten before the checks, so after a bad reply it
							// may be null and only code 1 is sent.
							referenceForms = XmlHelper
									.deReferenceFormsSerialize(data.toString());
							if (referenceForms != null
									&& referenceForms.getLists() != null
									&& referenceForms.getLists().size() > 0) {
								handler.sendEmptyMessage(4);
							} else {
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}
			});
			async.FailedListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object sender, Object data) {
					android.os.Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			});
			async.execute();
		} else {
			// Default branch: the same common-item flow as planned courses, but fetched by entity
			// id.
			GetTypeByEntityAsync async = new GetTypeByEntityAsync(cxt,
					Integer.parseInt(ID));
			async.OkListenerSource.addListener(new MyEventListener() {

				@Override
				public void doEvent(Object sender, Object data) {
					if (data != null) {
						try {
							Log.i("GetTypeByEntityAsync", data.toString());
							CommonItems items = XmlHelper
									.deCommonItemsSerialize(data.toString());
							if (items != null) {
								List<CommonItem> itemList = items.getItems();
								if (itemList != null && itemList.size() > 0) {
									list = itemList;
									handler.sendEmptyMessage(2);
								} else {
									handler.sendEmptyMessage(1);
								}
							} else {
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}
			});
			async.FailedListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object sender, Object data) {
					android.os.Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			});
			async.execute();
		}
	}

	private void setlistener() {

		// Back simply finishes without setting a result.
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// For "+" types showing reference forms the first ReferenceFormValue of the chosen
				// form supplies both name and number. If the form ID is not numeric, the item keeps
				// its default ID and a result is still returned.
				if (contentValue.getDataType().startsWith("+") && ReferenceAdapter != null) {
					CommonItem item = new CommonItem();
					try {
						// Row positions are one higher than list indexes here, so tapping position
						// 1 reads index 0.
						item.setID(Integer.parseInt(referenceForms.getLists()
								.get(position - 1).getID()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					item.setName(referenceForms.getLists().get(position - 1)
							.getItems().get(0).getName());
					item.setNumber(referenceForms.getLists().get(position - 1)
							.getItems().get(0).getValue());
					// The display text here is the value alone, unlike the "number - name" form in
					// the other branch.
					contentValue.setInfoText(referenceForms.getLists()
							.get(position - 1).getItems().get(0).getValue());
					contentValue.setCommonItem(item);
				} else {
					CommonItem item = adapter.list.get(position - 1);
					contentValue.setCommonItem(item);
					// E.g. number "A01" and name "Pipe" give "A01 - Pipe".
					contentValue.setInfoText(item.getNumber() + " - "
							+ item.getName());
				}
				Intent intent = new Intent();
				intent.putExtra("ViewId", viewId);
				intent.putExtra("FlowInfoContentValue", contentValue);
				intent.putExtra("ViewType", viewType);
				// Result code 1 carries the edited contentValue together with the ViewId and
				// ViewType received in onCreate; finish then returns it.
				setResult(1, intent);
				finish();
			}
		});
	}

	private void filldata() {
		// Posting code 3 instead of calling getdata directly starts the request from the handler
		// after onCreate has returned.
		handler.sendEmptyMessage(3);
	}

	private void initViews() {
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);

		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText(contentValue.getTital());

		listView = (XListView) findViewById(R.id.country_lvcountry);
		// Only pull-to-refresh stays enabled; this activity is its listener, but onRefresh does
		// nothing.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
	}

	/**
	 * 刷新加载监听器
	 */
	@Override
	public void onRefresh() {

	}

	/**
	 * Nothing to do here, as pull-load is disabled in initViews.
	 */
	@Override
	public void onLoadMore() {

	}
}
