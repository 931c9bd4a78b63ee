/*
 * Lets the user pick an external recipient from two collapsible trees: a personal address book
 * built from stored address groups, and a public one holding related-organization groups,
 * customers and employees. Each tree keeps a full node list and a visible list. The adapter
 * inserts nodes from the full list into the visible list, or removes them, when a row's icon is
 * clicked. Tapping a row queries the database for the people under it, formats each as a name with
 * an optional contact in parentheses, and shows them in a dialog. Choosing one returns the value
 * through setResult, with the intent extra "param" selecting phone (1) or email (any other value).
 */
package jeez.pms.mobilesys.emails;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.AddressGroup;
import jeez.pms.bean.AddressList;
import jeez.pms.bean.CustomerInfo;
import jeez.pms.bean.Employee;
import jeez.pms.bean.OutlineElement;
import jeez.pms.bean.RelatedOrg;
import jeez.pms.bean.RelatedOrgGroup;
import jeez.pms.bean.SortModel1;
import jeez.pms.common.AddressListDb;
import jeez.pms.common.CustomerDb;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CharacterParser;
import jeez.pms.mobilesys.PinyinComparator1;
import jeez.pms.mobilesys.R;

@SuppressWarnings("rawtypes")
public class exrecipientsActivity extends BaseActivity {
	private Context cxt;
	private ListView listView;
	private ListView publistview;
	/**
	 * Selection mode read from the launching intent; 1 means phone numbers, and anything else,
	 * including the default 0, means email addresses.
	 */
	private int param;
	/**
	 * Rows currently shown in the personal tree; ListView positions index this list, not the full
	 * one.
	 */
	private ArrayList<OutlineElement> mPdfOutlinesCount = new ArrayList<OutlineElement>();
	/**
	 * Every personal node, from which expansion copies the children of a row into the visible
	 * list.
	 */
	private ArrayList<OutlineElement> mPdfOutlines = new ArrayList<OutlineElement>();
	/**
	 * Same pairing of visible and full lists for the public tree.
	 */
	private ArrayList<OutlineElement> pubOutlinesCount = new ArrayList<OutlineElement>();
	private ArrayList<OutlineElement> pubOutlines = new ArrayList<OutlineElement>();
	private TreeViewAdapter treeViewAdapter = null;
	private TreeViewAdapter pubtreeViewAdapter = null;
	/**
	 * 字符解析器
	 */
	private CharacterParser characterParser;
	/**
	 * 拼音比较器
	 */
	@SuppressWarnings("unused")
	private PinyinComparator1 pinyinComparator;
	/**
	 * 数据集合
	 */
	private List<SortModel1> SourceDateList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择外部收件人");
		setContentView(R.layout.extreelistview);
		cxt = this;
		listView = (ListView) findViewById(R.id.listview);
		publistview = (ListView) findViewById(R.id.publistview);
		// Must run before the adapters are built, since it fills the four lists the adapters keep
		// by reference.
		initialData();
		treeViewAdapter = new TreeViewAdapter(this, R.layout.extreeoutline,
				mPdfOutlinesCount, mPdfOutlines);
		listView.setAdapter(treeViewAdapter);
		// The view returned here is never attached to the list. Clicking its icon runs the same
		// toggle a user tap would, so row 0 (the root) is expanded before the screen shows and its
		// direct children appear.
		View iv_launch = treeViewAdapter.getView(0, null, listView)
				.findViewById(R.id.icon);
		iv_launch.performClick();

		pubtreeViewAdapter = new TreeViewAdapter(this, R.layout.extreeoutline,
				pubOutlinesCount, pubOutlines);
		publistview.setAdapter(pubtreeViewAdapter);
		View iv_launch2 = pubtreeViewAdapter.getView(0, null, publistview)
				.findViewById(R.id.icon);
		iv_launch2.performClick();
		setlistener();
		// 获取选择参数
		Intent intent = this.getIntent();
		if (intent != null) {
			param = intent.getIntExtra("param", 0);
		}
		super.Sync(cxt, this, 2);
	}

	private void setlistener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 从数据库查询
				long outid = mPdfOutlinesCount.get(position).getId();
				// Looks up the entries of the group whose id matches the tapped row; a null or
				// empty result shows no dialog.
				AddressListDb db = new AddressListDb(cxt);
				List<AddressList> addlist = db.queryAddressList(outid);
				db.close();
				if (addlist != null && addlist.size() > 0) {
					CharSequence[] strarray = new CharSequence[addlist.size()];
					List<String> blist = new ArrayList<String>();
					// Each entry adds exactly one string, so blist ends up the same size as
					// strarray. The contact goes in parentheses, which showdialog uses to tell
					// whether a contact exists.
					for (AddressList al : addlist) {
						// 电话号码
						if (param == 1) {
							if (al.getHandsetNumber() != null) {
								blist.add(al.getName() + "(" + al
										.getHandsetNumber() + ")");
							} else {
								blist.add(al.getName());
							}
						} else {// 邮箱地址
							if (al.getEmail() != null) {
								blist.add(al.getName() + "(" + al.getEmail()
										+ ")");
							} else {
								blist.add(al.getName());
							}
						}
					}
					for (int i = 0; i < strarray.length; i++) {
						strarray[i] = blist.get(i);
					}
					showdialog(strarray);
				}
			}
		});

		publistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getdialogdata(position);
			}
		});
	}

	/**
	 * Picks the source from the tapped public row. A group whose parent id is 0 (a child of the
	 * related-organization node, id 0) lists its organizations, id 10002 lists customers and id
	 * 10003 lists employees. Any other row, including the root and deeper groups, shows nothing.
	 */
	protected void getdialogdata(int position) {
		// 往来单位下的分组
		if (pubOutlinesCount.get(position).getParent() == 0) {
			// 从数据库查询
			long outid = pubOutlinesCount.get(position).getId();
			AddressListDb db = new AddressListDb(cxt);
			List<RelatedOrg> addlist = db.queryRelatedOrg(outid);
			db.close();
			if (addlist != null && addlist.size() > 0) {
				CharSequence[] strarray = new CharSequence[addlist.size()];
				List<String> blist = new ArrayList<String>();
				for (RelatedOrg al : addlist) {
					// 电话号码
					if (param == 1) {
						if (al.getHandset() != null) {
							blist.add(al.getName() + "(" + al.getHandset() + ")");
						} else {
							blist.add(al.getName());
						}
					} else {// 邮箱地址
						if (al.getEmail() != null) {
							blist.add(al.getName() + "(" + al.getEmail() + ")");
						} else {
							blist.add(al.getName());
						}
					}
				}
				for (int i = 0; i < strarray.length; i++) {
					strarray[i] = blist.get(i);
				}
				showdialog(strarray);
			}
		} else if (pubOutlinesCount.get(position).getId() == 10002) {// 点击了客户
			List<CustomerInfo> dataList = new CustomerDb().queryemail();
			// 使用完数据 释放资源
			DatabaseManager.getInstance().closeDatabase();
			// The shared database is closed right after the query. Unlike the other branches,
			// customer fields are tested against an empty string rather than null.
			if (dataList != null && dataList.size() > 0) {
				CharSequence[] strarray = new CharSequence[dataList.size()];
				List<String> blist = new ArrayList<String>();
				for (CustomerInfo al : dataList) {
					// 电话号码
					if (param == 1) {
						if (!al.getPhone().equals("")) {
							blist.add(al.getName() + "(" + al.getPhone() + ")");
						} else {
							blist.add(al.getName());
						}
					} else { // 邮箱地址
						if (!al.getEmail().equals("")) {
							blist.add(al.getName() + "(" + al.getEmail() + ")");
						} else {
							blist.add(al.getName());
						}
					}
				}
				for (int i = 0; i < strarray.length; i++) {
					strarray[i] = blist.get(i);
				}
				showdialog(strarray);
			}
		} else if (pubOutlinesCount.get(position).getId() == 10003) {// 点击了职员
			// 从数据库查询
			List<Employee> empllist = new EmployeeDb().query();
			// Employees come from one query with no filter by the tapped row.
			DatabaseManager.getInstance().closeDatabase();
			if (empllist != null && empllist.size() > 0) {
				CharSequence[] strarray1 = new CharSequence[empllist.size()];
				List<String> blist = new ArrayList<String>();
				for (Employee al : empllist) {
					// 电话号码
					if (param == 1) {
						if (al.getMobile() != null) {
							blist.add(al.getName() + "(" + al.getMobile() + ")");
						} else {
							blist.add(al.getName());
						}
					} else {// 邮箱地址
						if (al.getEmail() != null) {
							blist.add(al.getName() + "(" + al.getEmail() + ")");
						} else {
							blist.add(al.getName());
						}
					}
				}
				for (int i = 0; i < strarray1.length; i++) {
					strarray1[i] = blist.get(i);
				}
				showdialog(strarray1);
			}
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param dataList
	 */
	@SuppressWarnings("unused")
	private List<SortModel1> filledData1(List<CustomerInfo> dataList) {
		List<SortModel1> mSortList = new ArrayList<SortModel1>();
		for (int i = 0; i < dataList.size(); i++) {
			SortModel1 sortModel = new SortModel1();
			sortModel.setName(dataList.get(i).getName()); // 姓名
			sortModel.setPhone(dataList.get(i).getPhone());
			sortModel.setEmail(dataList.get(i).getEmail());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(dataList.get(i)
					.getName());
			// Only the first pinyin character decides the index letter. A name whose pinyin starts
			// with "z" gets "Z", and one starting with a digit or symbol gets "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * Each item's text is parsed on click, so the contact must stay inside the last pair of
	 * parentheses in the string.
	 */
	protected void showdialog(final CharSequence[] chars) {
		new AlertDialog.Builder(this).setTitle("请选择收件人").setItems(chars,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent();
						String str = String.valueOf(chars[which]);
						// Phone mode returns the whole "name(number)" string with result code 1.
						// An entry with no "(" only raises a toast, and the activity stays open.
						if (param == 1) {
							if (str.lastIndexOf("(") > -1) {
								it.putExtra("external", str);
								setResult(1, it);
								finish();
							} else {
								toast("没有此人的电话信息");
							}
						} else {
							if (str.lastIndexOf("(") > -1) {
								String email = str.substring(str
										.lastIndexOf("(") + 1, str
										.lastIndexOf(")"));
								if (!TextUtils.isEmpty(email)) {
									it.putExtra("external", email + ";");
									setResult(2, it);
									finish();
								}
							} else {
								toast("没有此人的邮箱信息");
							}
						}
					}
				}).show();
	}

	protected void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Root nodes go into both the full and the visible list. Every other node goes only into the
	 * full list and reaches the screen when its parent is expanded. Children are matched by parent
	 * id, so the personal root's id 0 adopts groups whose parent id is 0.
	 */
	protected void initialData() {
		// 初始化个人通讯录
		OutlineElement grandfather = new OutlineElement(0, "个人通讯录", false, true,
				1000, 0, false);
		mPdfOutlinesCount.add(grandfather);
		mPdfOutlines.add(grandfather);
		AddressListDb db = new AddressListDb(cxt);
		List<AddressGroup> addgrouplist = db.queryAddressListGroup();
		db.close();
		if (addgrouplist != null && addgrouplist.size() > 0) {
			for (AddressGroup ag : addgrouplist) {
				OutlineElement zaddressroup = new OutlineElement(ag.getID(),
						ag.getName(), true, ag.isIsDetail(), ag.getParentID(),
						ag.getLevel(), false);
				mPdfOutlines.add(zaddressroup);
			}
		}
		// 初始化公共通讯录
		OutlineElement pubgrandfather = new OutlineElement(10001, "公共通讯录",
				false, true, 10000, 0, false);
		// Reuses id 0 so that related-org groups with parent id 0 hang under it. Customers (10002)
		// and employees (10003) are fixed children of root 10001, and getdialogdata recognizes
		// them by these ids.
		OutlineElement myrelatedOrg = new OutlineElement(0, "往来单位", true, true,
				10001, 1, false);
		OutlineElement customers = new OutlineElement(10002, "客户", true, false,
				10001, 1, false);
		OutlineElement relatedusers = new OutlineElement(10003, "职员", true,
				false, 10001, 1, false);

		pubOutlinesCount.add(pubgrandfather);
		pubOutlines.add(pubgrandfather);
		pubOutlines.add(myrelatedOrg);
		pubOutlines.add(customers);
		pubOutlines.add(relatedusers);
		AddressListDb pubdb = new AddressListDb(cxt);
		List<RelatedOrgGroup> pubreltedgrouplist = pubdb
				.queryRelatedOrgGroups();
		pubdb.close();
		if (pubreltedgrouplist != null && pubreltedgrouplist.size() > 0) {
			for (RelatedOrgGroup ro : pubreltedgrouplist) {
				// Titles read "number-name". The level is shifted by one here, but expansion
				// resets each child's level to its parent's level plus one anyway.
				OutlineElement zaddressroup = new OutlineElement(ro.getID(), ro
						.getNumber() + "-" + ro.getName(), true, ro.isIsDetail(),
						ro.getParentID(), ro.getLevel() + 1, false);
				pubOutlines.add(zaddressroup);
			}
		}

	}

	/**
	 * @ClassName: TreeViewAdapter
	 * @Description: 树型结构的自定义化listview
	 */
	private class TreeViewAdapter extends ArrayAdapter {
		private LayoutInflater mInflater;
		@SuppressWarnings("unused")
		public List<String> checkList = new ArrayList<String>(200);
		public SparseArray<Boolean> checkstatus = new SparseArray<Boolean>(200);
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;
		ViewHolder holder;
		/**
		 * mfilelist is the visible list the ListView shows; mfilelistoutline is the full node
		 * list. Both are the activity's own lists, assigned without copying, so changes made here
		 * change them too.
		 */
		private List<OutlineElement> mfilelist;
		private List<OutlineElement> mfilelistoutline;

		public TreeViewAdapter(Context context, int textViewResourceId,
				List fileList, List flist) {

			super(context, textViewResourceId, fileList);
			this.mInflater = LayoutInflater.from(context);
			this.mfilelist = fileList;
			this.mfilelistoutline = flist;
			Resources res = context.getResources();
			mIconCollapse = BitmapFactory.decodeResource(res,
					R.drawable.outline_list_collapse);
			mIconExpand = BitmapFactory.decodeResource(res,
					R.drawable.outline_list_expand);
		}

		@Override
		public int getCount() {
			return mfilelist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the element.
			return position;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView, so each call also
			// attaches a new icon listener bound to this position.
			convertView = mInflater.inflate(R.layout.extreeoutline, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.text.setTextColor(Color.BLACK);
			holder.text.setTextSize(14);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
			int idx = position;
			int level = mfilelist.get(position).getLevel();
			// Indents by tree depth: level 0 gets 25 pixels of left padding, level 2 gets 75.
			holder.icon.setPadding(25 * (level + 1),
					holder.icon.getPaddingTop(), 0,
					holder.icon.getPaddingBottom());
			// Rows with children show the collapse or expand icon to match their state. Leaf rows
			// hide the icon with INVISIBLE, which still reserves its space.
			holder.text.setText(mfilelist.get(position).getOutlineTitle());
			// 文件夹的树型图标控制
			if ((mfilelist.get(idx).isMhasChild())
					&& (!mfilelist.get(idx).isExpanded())) {
				holder.icon.setImageBitmap(mIconCollapse);
			} else if (mfilelist.get(idx).isMhasChild()
					&& mfilelist.get(idx).isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			} else if (!mfilelist.get(idx).isMhasChild()) {
				holder.icon.setImageBitmap(mIconCollapse);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the row. Expanded rows collapse and all others expand, so a repeated
					// tap undoes the previous one.
					if (mfilelist.get(position).isExpanded()) {
						// 收缩
						mfilelist.get(position).setExpanded(false);
						OutlineElement element = mfilelist.get(position);
						ArrayList<OutlineElement> temp = new ArrayList<OutlineElement>();
						// Removes the run of following rows that are deeper than this one and
						// stops at the first row of equal or lower level. For example, clicking a
						// level 1 row at position 2 with rows 3 and 4 at levels 2 and 3 and row 5
						// at level 1 removes only rows 3 and 4.
						for (int i = position + 1; i < mfilelist.size(); i++) {

							if (element.getLevel() < mfilelist.get(i)
									.getLevel()) {
								temp.add(mfilelist.get(i));
							} else {
								break;
							}
						}
						mfilelist.removeAll(temp);
						notifyDataSetChanged();
					} else {
						// 展开,显示
						mfilelist.get(position).setExpanded(true);
						int level = mfilelist.get(position).getLevel() + 1;
						// Each matching child is inserted at position + 1, so children appear in
						// reverse of their full-list order: A then B in the full list shows as B,
						// A. Children are reset to collapsed, so grandchildren stay hidden until
						// opened.
						for (OutlineElement al : mfilelistoutline) {
							// 父节点
							if (al.getParent() == mfilelist.get(position)
									.getId()) {
								al.setLevel(level);
								al.setExpanded(false);
								mfilelist.add(position + 1, al);
							}
						}
						notifyDataSetChanged();
					}
				}

			});
			return convertView;
		}

		class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}
}
