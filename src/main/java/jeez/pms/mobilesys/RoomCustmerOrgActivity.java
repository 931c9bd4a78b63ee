/*
 * Shows a pinyin-indexed list of organizations, each followed by its buildings, loaded from the
 * "GetOrgListAndCommunityList" web service, and lets the user drill down to pick a room or a
 * customer. getdata makes the SOAP call on a background thread and builds rows with filledData
 * (organizations, then sorted by pinyin) and filledData1 (each organization followed by its
 * communities). It posts the rows to handler, which builds the adapter on the UI thread. Row taps,
 * the "all" bar and the search bar open a selection screen chosen by CheckExamine and
 * DispatchInfoActivity.RoomOrCustomer. onActivityResult passes the returned room or customer back
 * to the caller and finishes.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.RoomCustmerOrgAdapter;
import jeez.pms.bean.Community;
import jeez.pms.bean.CustomerInfo;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Room;
import jeez.pms.bean.RoomCustmerOrg;
import jeez.pms.bean.RoomCustmerOrgs;
import jeez.pms.bean.SortModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.ClearEditText;
import jeez.pms.view.SideBar;

import org.ksoap2.serialization.SoapObject;

public class RoomCustmerOrgActivity extends BaseActivity implements XListView.IXListViewListener{

	private LinearLayout ll_edittext;
	private RelativeLayout rl_all;
	private RelativeLayout rl_search;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Raw organization list parsed from the service response; onRefresh clears it before
	 * reloading.
	 */
	List<RoomCustmerOrg> list;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	private SideBar sideBar;
	private TextView dialog;
	private RoomCustmerOrgAdapter adapter;
	private ClearEditText mClearEditText;
	private String SearchStr="";
	
	private XListView sortListView;


	private ImageButton bt_back;
	private Button search_button;
	
	private Context cxt;
	private RelativeLayout rl_title;
	/**
	 * 拼音集合
	 */
	private List<String> sortletters=new ArrayList<String>();
	/**
	 * 标题
	 */
	private TextView tv_title;
	
	/**
	 * Read from the launching intent. When it is 1, every path opens RoomCustmerCommunitygActivity
	 * for picking a building. Otherwise DispatchInfoActivity.RoomOrCustomer decides: 0 opens the
	 * room picker and 1 opens the customer picker.
	 */
	int CheckExamine=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.roomcustmertissue);
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		cxt=this;
		initViews();
		getdata();
	}

	private TextView titlestring;
	private TextView textview_confirm;
	private TextView search_text;
	private void initViews() {
		rl_title=(RelativeLayout) findViewById(R.id.rl_title);
		// Must be read before the search label and title text below, which both branch on it.
		CheckExamine=getIntent().getIntExtra("CheckExamine", 0);
		tv_title=(TextView) findViewById(R.id.title);
		tv_title.setText("全部");
		titlestring=(TextView) findViewById(R.id.titlestring);
		rl_search=(RelativeLayout) findViewById(R.id.rl_search);
		search_text=(TextView)findViewById(R.id.search_text);
		if(CheckExamine==1)
		{
			search_text.setText("搜索");
		}
		else
		{
			if(DispatchInfoActivity.RoomOrCustomer==1)
			{
				search_text.setText("客户名称/房间");
			}
			else
			{
				search_text.setText("搜索");
			}
		}
		bt_back=(ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		textview_confirm=(TextView) findViewById(R.id.tv_edit);
		textview_confirm.setText("完成");
		// The search bar opens the same screens as the "all" bar; the only difference is the extra
		// "search" flag.
		rl_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (CheckExamine==1) {
					Intent intent=new Intent(cxt,RoomCustmerCommunitygActivity.class);
					intent.putExtra("orgId", 0);
					intent.putExtra("communityId", 0);
					intent.putExtra("CheckExamine", CheckExamine);
					intent.putExtra("search", "search");
					// Request code 7 marks flows that return a customer and 8 marks flows that
					// return a room; onActivityResult reads the result key by this code.
					startActivityForResult(intent, 7);
				}
				else
				{
					switch (DispatchInfoActivity.RoomOrCustomer) {
					case 0:
						Intent intentroom=new Intent(cxt,SelectRoomActivity.class);
						intentroom.putExtra("param", "single");
						intentroom.putExtra("search", "search");
						intentroom.putExtra("title", "选择房间");
						intentroom.putExtra("isdownload", 1);
						startActivityForResult(intentroom, 8);
						break;
					case 1:
						Intent intent=new Intent(cxt,SelectCustomerActivity.class);
						intent.putExtra("param", "single");
						intent.putExtra("search", "search");
						startActivityForResult(intent, 7);
						break;

					default:
						break;
					}
				}
			}
		});
		rl_all=(RelativeLayout) findViewById(R.id.rl_all);
		rl_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (CheckExamine==1) {
					Intent intent=new Intent(cxt,RoomCustmerCommunitygActivity.class);
					intent.putExtra("orgId", 0);
					intent.putExtra("communityId", 0);
					intent.putExtra("CheckExamine", CheckExamine);
					startActivityForResult(intent, 7);
				}
				else
				{
					switch (DispatchInfoActivity.RoomOrCustomer) {
					case 0:
						Intent intentroom=new Intent(cxt,SelectRoomActivity.class);
						intentroom.putExtra("param", "single");
						intentroom.putExtra("title", "选择房间");
						intentroom.putExtra("isdownload", 1);
						startActivityForResult(intentroom, 8);
						break;
					case 1:
						Intent intent=new Intent(cxt,SelectCustomerActivity.class);
						intent.putExtra("param", "single");
						startActivityForResult(intent, 7);
						break;

					default:
						break;
					}
				}
			}
		});
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		// Converts 12dp to pixels for the current screen, so on a density-2.0 screen the sidebar
		// letters are 24px.
		int textsize=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		sideBar.setTextSize(textsize);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (SourceDateListlinxin != null&&SourceDateListlinxin.size()>0) {
					// List positions run one ahead of adapter positions, which is why one is added
					// here and onItemClick subtracts one before getItem.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position + 1);
					}
				}

			}
		});

		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sortListView = (XListView) findViewById(R.id.country_lvcountry);
		// Pull-to-load is turned off, so only pull-to-refresh (onRefresh) can reload the list.
		sortListView.setPullLoadEnable(false);
		sortListView.setXListViewListener(this);
		if (CheckExamine==1) {
			titlestring.setText("选择楼宇");
		}
		else
		{
			switch (DispatchInfoActivity.RoomOrCustomer) {
			case 0:
				titlestring.setText("选择房间");
				break;

			case 1:
				titlestring.setText("选择客户");
				break;
			default:
				break;
			}
		}

		textview_confirm.setVisibility(View.GONE);

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// 类型 0 为组织，否则为楼宇
				if (((SortModel) adapter.getItem(position-1)).getType()==0) {
					if (CheckExamine==1) {
						Intent intent=new Intent(cxt,RoomCustmerCommunitygActivity.class);
						intent.putExtra("orgId", ((SortModel) adapter.getItem(position-1)).getId());
						intent.putExtra("communityId", 0);
						intent.putExtra("CheckExamine", CheckExamine);
						startActivityForResult(intent, 7);
					}
					
					else
					{
						switch (DispatchInfoActivity.RoomOrCustomer) {
						case 0:
							Intent intentroom=new Intent(cxt,SelectRoomActivity.class);
							intentroom.putExtra("param", "single");
							intentroom.putExtra("orgId", ((SortModel) adapter.getItem(position-1)).getId());
							intentroom.putExtra("title", "选择房间");
							intentroom.putExtra("isdownload", 1);
							startActivityForResult(intentroom, 8);
							break;
						case 1:
							Intent intent=new Intent(cxt,SelectCustomerActivity.class);
							intent.putExtra("param", "single");
							intent.putExtra("orgId", ((SortModel) adapter.getItem(position-1)).getId());
							startActivityForResult(intent, 7);
							break;

						default:
							break;
						}
					}
				}
				else {
					if (CheckExamine==1) {
						Intent intent=new Intent(cxt,RoomCustmerCommunitygActivity.class);
						intent.putExtra("communityId", ((SortModel) adapter.getItem(position-1)).getId());
						intent.putExtra("CheckExamine", CheckExamine);
						startActivityForResult(intent, 7);
					}
					
					else
					{
						// For community rows both cases open the same screen; only the request
						// code differs, so the returned data is read as a room (8) or a customer
						// (7).
						switch (DispatchInfoActivity.RoomOrCustomer) {
						case 0:
							Intent intentroom=new Intent(cxt,RoomCustmerCommunitygActivity.class);
							intentroom.putExtra("communityId", ((SortModel) adapter.getItem(position-1)).getId());
							startActivityForResult(intentroom, 8);
							break;
						case 1:
							Intent intent=new Intent(cxt,RoomCustmerCommunitygActivity.class);
							intent.putExtra("communityId", ((SortModel) adapter.getItem(position-1)).getId());
							startActivityForResult(intent, 7);
							
							break;

						default:
							break;
						}
					}
				}

			}
		});

        bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 加载数据
	 */
	private void getdata() {
		// The loading indicator is shown here and is hidden by handler on every message it posts.
		loading(cxt, "正在加载数据...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> value = new HashMap<String, Object>();
				// Database number and user id come from the stored configuration and are the only
				// service parameters.
				value.put("DbName", CommonHelper.getConfigSingleStringKey(
						cxt, "DbNumber"));
				value.put("UserID", CommonHelper.getConfigSingleIntKey(cxt,
						"UserID"));
				SoapObject root = null;
				try {
					root = ServiceHelper.Invoke(
							"GetOrgListAndCommunityList", value,
							cxt);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
				if (root != null) {
					String str = root.getProperty(0).toString();
					Log.i("room", str);
					if (!TextUtils.isEmpty(str)) {
						// ksoap2 renders an empty SOAP result as "anyType{}", so this case is
						// treated as having no data.
						if (str.equals("anyType{}")) {
							Message msg = handler.obtainMessage();
							msg.obj = this;
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							ResponseResult myResponseResult = null;
							try {
								myResponseResult = XmlHelper
										.deResponseResultSerialize(str);
								if (!myResponseResult.isSuccess()) {
									Message msg = handler.obtainMessage();
									msg.obj = this;
									msg.what = 1;
									handler.sendMessage(msg);
								} else {
									// The successful result's string form is parsed a second time
									// into the organization list.
									RoomCustmerOrgs roomcustomerorg = XmlHelper
											.deRoomCustmerOrgSerialize(myResponseResult
													.toString());
									list = roomcustomerorg.getList();
									if (list == null || list.size() == 0) {
										Message msg = handler.obtainMessage();
										msg.obj = this;
										msg.what = 1;
										handler.sendMessage(msg);
									} else {
										// 根据a-z进行排序源数据
										SourceDateListlinxin = filledData(list);
										Collections.sort(SourceDateListlinxin,
												pinyinComparator);
										SourceDateListlinxin1=filledData1(list);
										Message msg = handler.obtainMessage();
										// The failure messages set obj to the Runnable, but case 1
										// in handler never reads obj; only this list is used.
										msg.obj = SourceDateListlinxin1;
										msg.what = 2;
										handler.sendMessage(msg);
									}
								}
							} catch (Exception e) {
								Log.i("room", e + "");
								Message msg = handler.obtainMessage();
								msg.what = 1;
								handler.sendMessage(msg);
							}
						}
					}
				}
			}

		}).start();
	}

	/*
	 * 停止转圈并展示数据
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the loading indicator and the pull-to-refresh animation, whether
			// or not data came back.
			hideLoadingBar();
			sortListView.stopRefresh();
			switch (msg.what) {
			case 1:
				// 没数据
                Toast.makeText(cxt, "没有数据", Toast.LENGTH_LONG).show();
				break;
			case 2:
				// 有数据
				List<SortModel> paixu = new ArrayList<SortModel>();
				if (sortletters != null) {
					for (int i = 0; i < sortletters.size(); i++) {
						SortModel sortModel = new SortModel();
						sortModel.setSortLetters(sortletters.get(i));
						paixu.add(sortModel);
					}
				}

				 Collections.sort(paixu, pinyinComparator);
				if ((List<SortModel>) msg.obj != null) {
					 adapter = new RoomCustmerOrgAdapter(
							RoomCustmerOrgActivity.this, (List<SortModel>) msg.obj,
							paixu);

					sortListView.setVisibility(View.VISIBLE);
					sortListView.setAdapter(adapter);
				}

				break;
			}
			hideLoadingBar();
		}
	};

	/**
	 * Organization rows only, sorted by pinyin. The sidebar checks it for emptiness and
	 * filledData1 iterates it.
	 */
	List<SortModel> SourceDateListlinxin = new ArrayList<SortModel>();
	/*
	 * 组织及其下属楼宇的列表
	 */
	List<SortModel> SourceDateListlinxin1 = new ArrayList<SortModel>();

	/**
	 * Builds one type-0 row per organization, with pinyin from characterParser. The sort letter is
	 * the uppercased first pinyin character when it is A–Z, and otherwise "#". For example,
	 * "zhongxin" gives "Z", a name starting with "1" gives "#", and a null name gives empty pinyin
	 * and so "#". Each new letter is appended to sortletters only if it is absent, which is why
	 * onRefresh clears that list.
	 */
	private List<SortModel> filledData(List<RoomCustmerOrg> roomcustmerorg) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < roomcustmerorg.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(roomcustmerorg.get(i).getName());
			sortModel.setId(roomcustmerorg.get(i).getID());
			sortModel.setType(0);
			// 汉字转换成拼音
			String pinyin = "";
			if (roomcustmerorg.get(i).getName() != null) {
				pinyin = characterParser.getSelling(roomcustmerorg.get(i)
						.getName());
				sortModel.setPinyin(pinyin);
			}
			String sortString = "";
			if (pinyin.length() > 0) {
				sortString = pinyin.substring(0, 1).toUpperCase();
			}
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());

				if (sortletters.contains(sortString.toUpperCase()) == false) {
					sortletters.add(sortString.toUpperCase());
				}
			} else {
				sortModel.setSortLetters("#");
				if (sortletters.contains("#") == false) {
					sortletters.add("#");
				}
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}
	/**
	 * The parameter is used only to look up communities; output order follows the already-sorted
	 * SourceDateListlinxin. Each organization row is matched by id against every raw entry, so if
	 * two organizations share an id, each of those rows is followed by both organizations'
	 * communities. An organization with a null or empty community list is emitted alone.
	 */
	private List<SortModel> filledData1(List<RoomCustmerOrg> roomcustmerorg) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < SourceDateListlinxin.size(); i++) {
			mSortList.add(SourceDateListlinxin.get(i));
			for (RoomCustmerOrg roomorg : roomcustmerorg) {
				if (SourceDateListlinxin.get(i).getId()==roomorg.getID()) {
                   if (roomorg.getComunities()!=null&&roomorg.getComunities().getList()!=null&&roomorg.getComunities().getList().size()>0)
                   {
                	   for (Community community : roomorg.getComunities().getList()) {
						SortModel communityRow = new SortModel();
                	   communityRow.setName(community.getName());
                		communityRow.setId(community.getID());
                		communityRow.setOrg(roomorg.getName());
                		communityRow.setType(1);
                		// 沿用所属组织的拼音和首字母
                		communityRow.setPinyin(SourceDateListlinxin.get(i).getPinyin());
                		communityRow.setSortLetters(SourceDateListlinxin.get(i)
                				.getSortLetters());
                		mSortList.add(communityRow);
                	   }
                   }
				}
			}
		}
		return mSortList;
		
	}

	/**
	 * 页面跳转接值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With a null data (the user backed out of the child screen) this screen stays open.
		// Otherwise the room or customer is passed back with result code 1 and the screen closes.
		if (requestCode == 8 && data != null) {

			Room room = (Room) data.getSerializableExtra("room");
			Intent intent = new Intent();
			intent.putExtra("room", room);
			setResult(1, intent);
			finish();
		}
		if (requestCode == 7 && data != null) {

			CustomerInfo customer = (CustomerInfo) data.getSerializableExtra("customer");
			Intent intent = new Intent();
			intent.putExtra("customer", customer);
			setResult(1, intent);
			finish();
		}
	}

	@Override
	public void onRefresh() {
		// Clears every shared list before reloading, because filledData appends to sortletters and
		// the lists would otherwise mix old and new rows.
		SourceDateListlinxin.clear();
		SourceDateListlinxin1.clear();
		if (list != null) {
			list.clear();
		}
		sortletters.clear();
		getdata();
	}

	@Override
	public void onLoadMore() {
		// Pull-to-load is disabled in initViews, so this only ends the footer animation.
		sortListView.stopLoadMore();
		
	}
}
