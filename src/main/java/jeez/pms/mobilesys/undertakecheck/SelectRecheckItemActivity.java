/*
 * Lets the user pick inspection items (typeId 1) or area devices (typeId 2) from a tree and
 * returns the selection map to the caller. onCreate reads the type, the incoming selection map and
 * the offline flag, then loads data either from the local RecheckDB or through
 * GetCJReCheckItemsAsync. Both paths end in the handler, which builds a TreeNode hierarchy, gives
 * every node a SelectableHeaderHolder sharing the same map, and records each shown ID in itemIDs.
 * After each build removeNotExist drops map entries whose IDs were not shown, so the returned map
 * only keys IDs present in the current tree.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jeez.pms.asynctask.GetCJReCheckItemsAsync;
import jeez.pms.bean.ParentADevice;
import jeez.pms.bean.ParentCJItem;
import jeez.pms.bean.ReCheckItem;
import jeez.pms.bean.ReCheckItems;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.RecheckDB;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.treeview.model.TreeNode;
import jeez.pms.treeview.view.AndroidTreeView;

/**
 * 定界选择查验项目 或 区域设备
 */
public class SelectRecheckItemActivity extends BaseActivity{
	
	private AndroidTreeView tView;
	private int typeId;
	private Context cxt;
	private ImageButton bt_back;
	private RelativeLayout container;
	private TextView tv_complete;
	private Button bt_clear,bt_complete;
	/**
	 * Selected items keyed by ID; replaced by the caller's "Map" extra in onCreate and handed to
	 * every node holder, so all holders and the returned result share this one instance.
	 */
	private HashMap<Integer, ReCheckItem> map =new HashMap<Integer, ReCheckItem>(); 
	private boolean isOffLine=false;
	private int UserID;
	/**
	 * IDs of every node added while filling the tree; cleared only by the clear button, just
	 * before the tree is rebuilt.
	 */
	private List<Integer> itemIDs =new ArrayList<Integer>();
	private TextView titlestring;
	
	/**定界验收条目改版标签 model(在线)*/
	private ReCheckItems recheckItems;
	/**
	 * Offline tree kept after message 3 so the clear button can rebuild it through message 5
	 * without reading the database again.
	 */
	private List<ReCheckItem> treeModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recheck_item);
		CommonHelper.initSystemBar(this);
		cxt = this;
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
		AppManager.getAppManager().addActivity(this);
		// 注册未捕捉抛出异常处理类
		CrashHandler.getInstance().init(this);
		Intent intent =getIntent();
		if (intent != null) {
			typeId = intent.getIntExtra("typeID", 0);
			// The cast is unchecked; selections the caller already held come back in through this
			// map.
			map=(HashMap<Integer, ReCheckItem>) intent.getSerializableExtra("Map");
			isOffLine=intent.getBooleanExtra("isOffLine", false);
		}
		// The loading bar is hidden only by the handler, after one of its messages has been
		// processed.
		loading(cxt, "正在加载数据...");
		initView();
		setListener();
		if (isOffLine)
			getLocalData();
		else
			getData();
	}
	/**获取本地数据*/
	private void getLocalData() {
		List<ReCheckItem> alllist=new ArrayList<ReCheckItem>();
		if (typeId == 1) {
			RecheckDB db=new RecheckDB(); 
			List<ParentCJItem> parentItems=db.queryCJItem(String.valueOf(UserID));
			// The database is closed right after the query, before the rows are converted.
			DatabaseManager.getInstance().closeDatabase();
			List<ReCheckItem> list=rebuildData(parentItems);
			if (list!=null&&list.size()>0) {
				for (int i = 0; i < list.size(); i++) {
					ReCheckItem item=list.get(i);
					// Each flat item with its nested chain is merged into alllist, so items
					// sharing an ID at the same depth become one node.
					bulidTreeModel(alllist,item);
				}
			}
		}
		else if (typeId == 2) {
			RecheckDB db=new RecheckDB();
			List<ParentADevice> parentDevices=db.queryParentADevice(String.valueOf(UserID));
			DatabaseManager.getInstance().closeDatabase();
			List<ReCheckItem> list=rebuildADeviceData(parentDevices);
			if (list!=null&&list.size()>0) {
				for (int i = 0; i < list.size(); i++) {
					ReCheckItem item=list.get(i);
					bulidTreeModel(alllist,item);
				}
			}
		}
		// Message 3 carries the merged tree; an empty result, including a typeId other than 1 or
		// 2, is reported through message 2 as a no-data alert.
		if (alllist.size()>0) {
			Message msg = handler.obtainMessage();
			msg.what=3;
			msg.obj=alllist;
			handler.sendMessage(msg);
		} else {
			Message msg = handler.obtainMessage();
			msg.what=2;
			msg.obj="没有数据";
			handler.sendMessage(msg);
		}
	}

	/**
	 * Removes from map every key not in itemIDs, using the iterator so removal during the loop
	 * doesn't throw ConcurrentModificationException. For example, map keys {3, 8} with itemIDs [3,
	 * 5] leaves only key 3.
	 */
	private void removeNotExist()
	{
		Iterator<Map.Entry<Integer, ReCheckItem>> iterator=map.entrySet().iterator();
		while(iterator.hasNext()){
			Integer key=iterator.next().getKey();
			if (!itemIDs.contains(key)) {
				iterator.remove();
			}
		}
	}

	/**递归 */
	private void setParentId(ParentCJItem parent) {
		if (parent!=null) {
			int ID = parent.getCJItemID();
			ParentCJItem item=parent.getParentCJItem();
			if (item!=null) {
				item.setParentId(ID);
				setParentId(item);
			}
		}
	}
	/**定界查验项 实体类转换成 treenode 实体类 
	 * @param  list -- 实体类列表*/
	private List<ReCheckItem> rebuildData(List<ParentCJItem> list) {
		List<ReCheckItem> recheckItem =new ArrayList<ReCheckItem>();
		if (list!=null&&list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				ParentCJItem item=list.get(i);
				ReCheckItem repairitem=new ReCheckItem();
				ParentCJItem2ReCheckItem(repairitem,item);
				recheckItem.add(repairitem);
			}
		}
		return recheckItem;
	}
	/**递归 */
	private void ParentCJItem2ReCheckItem(ReCheckItem dest,ParentCJItem source ) {
		// Copies ID and name, then follows getParentCJItem one level at a time, hanging a new
		// ReCheckItem off each level through setReCheckItem; the recursion ends at the first null
		// parent.
		dest.setID(source.getCJItemID());
		dest.setName(source.getCJItem());
		ParentCJItem parent = source.getParentCJItem();
		if (parent!=null) {
			ReCheckItem gitem=new ReCheckItem();
			dest.setReCheckItem(gitem);
			ParentCJItem2ReCheckItem(gitem, parent);
		}
	}
	/**区域设备 实体类转换成 treenode 实体类*/
	private List<ReCheckItem> rebuildADeviceData(
			List<ParentADevice> list) {
		List<ReCheckItem> recheckItem =new ArrayList<ReCheckItem>();
		if (list!=null&&list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				ParentADevice item=list.get(i);
				ReCheckItem repairitem=new ReCheckItem();
				ParentADevice2ReCheckItem(repairitem,item);
				recheckItem.add(repairitem);
			}
		}
		return recheckItem;
	}
	/**递归 */
	private void ParentADevice2ReCheckItem(ReCheckItem dest,ParentADevice source ) {
		// Same conversion as for inspection items, walking getParentADevice instead.
		dest.setID(source.getADeviceID());
		dest.setName(source.getADevice());
		ParentADevice parent = source.getParentADevice();
		if (parent!=null) {
			ReCheckItem gitem=new ReCheckItem();
			dest.setReCheckItem(gitem);
			ParentADevice2ReCheckItem(gitem, parent);
		}
	}
	/**递归
	 * @param  treelist -- 存储塞选后的列表
	 * @param item -- 待加入的元素
	 * */
	public static List<ReCheckItem> bulidTreeModel(List<ReCheckItem> treelist,ReCheckItem item) {
		// Merges one chain, an item plus the items nested through getReCheckItem, into treelist.
		// At each level a node with the same ID is reused, otherwise a copy holding only ID, name
		// and an empty child list is appended; the nested item is then merged into that node's
		// list. For example, chains 5→9 and 5→12 give one node 5 with children 9 and 12. Matching
		// is by ID only, so the first name seen for an ID is kept. Returns the same list it was
		// given.
		if (item!=null) {
			/** 1. 如果列表为空 直接新增节点*/
			if (treelist.size()==0) {
				ReCheckItem tofilteritem =new ReCheckItem();
				tofilteritem.setID(item.getID());
				tofilteritem.setName(item.getName());
				tofilteritem.setList(new ArrayList<ReCheckItem>());
				treelist.add(tofilteritem);
				ReCheckItem childItem=item.getReCheckItem();
				if (childItem!=null) {/***只有子节点不为空 的时候才递归 否则父节节点就重复收录了  余下以此类推***/
					bulidTreeModel(tofilteritem.getList(), childItem);
				}
			}
			else {/**2.否则查找相同节点，找不到则新增 */
				boolean isAdd=true;
				for (int i = 0; i < treelist.size(); i++) {
					/**2.1 列表中的节点id 与 item的节点id对比 */
					ReCheckItem tofilteritem =treelist.get(i);
					if (tofilteritem.getID()==item.getID()) {
						/**2.2 ID一样  并且接下来可能会有子节点*/
						isAdd=false;
						List<ReCheckItem> chilerenlist=treelist.get(i).getList();
						// A matched node may lack a child list, so one is created and set back
						// before recursing into it.
						if (chilerenlist==null) {
							chilerenlist=new ArrayList<ReCheckItem>();
						}
						treelist.get(i).setList(chilerenlist);
						ReCheckItem childreitem=item.getReCheckItem();
						if (childreitem!=null) {
							bulidTreeModel(treelist.get(i).getList(), childreitem);
						}
						// Stops at the first matching ID, so at most one node per ID is extended.
						break;
					}
				}
				if (isAdd) {
					ReCheckItem tofilteritem =new ReCheckItem();
					tofilteritem.setID(item.getID());
					tofilteritem.setName(item.getName());
					tofilteritem.setList(new ArrayList<ReCheckItem>());
					treelist.add(tofilteritem);
					ReCheckItem childItem=item.getReCheckItem();
					if (childItem!=null) {
						bulidTreeModel(tofilteritem.getList(), childItem);
					}
				}
			}
		}
		return treelist;
	}
	/**
	 * 在线加载
	 * @param root
	 * @param _entity
	 */
	protected void fillRecheckItemsData(TreeNode root, ReCheckItems _entity){
		
		// Depth-first: each item is recorded in itemIDs and added under root, then its
		// getReCheckItems children are filled under the new node. A null entity or an empty list
		// ends the branch.
		if (_entity == null) {
			return;
		}
		List<ReCheckItem> list = _entity.getList();
		if(list == null || list.size()<= 0){
			return;
		}
		for(int i = 0 ; i<list.size(); i++){
			ReCheckItem item = list.get(i);
			itemIDs.add(item.getID());
			ReCheckItems childReCheckItems = item.getReCheckItems();
			TreeNode childRoot = new TreeNode(item).
					setViewHolder(new SelectableHeaderHolder(cxt, map));
			root.addChild(childRoot);
			fillRecheckItemsData(childRoot, childReCheckItems);
		}
	}
	/**离线塞选*/
	protected void fillLocalRecheckItemsData(TreeNode root, List<ReCheckItem> list){
	
		// Same depth-first fill as the online version, but children come from getList, as built by
		// bulidTreeModel.
		if(list == null || list.size()<= 0){
			return;
		}
		for(int i = 0 ; i<list.size(); i++){
			ReCheckItem item = list.get(i);
			itemIDs.add(item.getID());
			List<ReCheckItem> childReCheckItems = item.getList();
			TreeNode childRoot = new TreeNode(item).
					setViewHolder(new SelectableHeaderHolder(cxt, map));
			root.addChild(childRoot);
			fillLocalRecheckItemsData(childRoot, childReCheckItems);
		}
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg){
			// 1 and 3 build the first tree from online or offline data; 4 and 5 rebuild from the
			// data already held, clearing the container first; 2 shows an error. removeNotExist
			// runs only after a tree is filled, when itemIDs is complete.
			switch (msg.what) {
			case 1:
				recheckItems = (ReCheckItems)msg.obj;
				TreeNode root = TreeNode.root();
				fillRecheckItemsData(root, recheckItems);
				tView = new AndroidTreeView(cxt, root);
				tView.setDefaultAnimation(true);
				tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
				tView.setDefaultViewHolder(IconTreeItemHolder.class);														 
				container.addView(tView.getView());
				removeNotExist();
				break;
			case 2:
				String errorMes = msg.obj.toString();
				alert(errorMes);
				break;
			case 3:
				treeModel = (List<ReCheckItem>)msg.obj;
				TreeNode root3 = TreeNode.root();
				fillLocalRecheckItemsData(root3, treeModel);
				tView = new AndroidTreeView(cxt, root3);
				tView.setDefaultAnimation(true);
				tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
				tView.setDefaultViewHolder(IconTreeItemHolder.class);														 
				container.addView(tView.getView());
				removeNotExist();
				break;
			case 4:
				// Reuses recheckItems saved by message 1; root is the variable declared in case 1,
				// reassigned here.
				root = TreeNode.root();
				fillRecheckItemsData(root, recheckItems);
				tView = new AndroidTreeView(cxt, root);
				tView.setDefaultAnimation(true);
				tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
				tView.setDefaultViewHolder(IconTreeItemHolder.class);														 
				container.removeAllViews();
				container.addView(tView.getView());
				removeNotExist();
				break;
			case 5:
				TreeNode root5 = TreeNode.root();
				fillLocalRecheckItemsData(root5, treeModel);
				tView = new AndroidTreeView(cxt, root5);
				tView.setDefaultAnimation(true);
				tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
				tView.setDefaultViewHolder(IconTreeItemHolder.class);														 
				container.removeAllViews();
				container.addView(tView.getView());
				removeNotExist();
				break;
			default:
				break;
			}
			// Every message, including unknown ones, hides the loading bar.
			hideLoadingBar();
		}
	};
	private MyEventListener okListener =new  MyEventListener() {
		
		@Override
		public void doEvent(Object source, Object value) {
			// Null results are ignored, so no message is posted for them.
			if (value!= null) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = value;
				handler.sendMessage(msg);
			}
			
		}
	};
	private MyEventListener failedListener = new MyEventListener() {
		
		@Override
		public void doEvent(Object source, Object value) {
			if (value != null) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = value;
				handler.sendMessage(msg);
			}
			
		}
	};
	private void initView() {
		bt_back=(ImageButton)findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		tv_complete =(TextView)findViewById(R.id.tv_edit);
		tv_complete.setText("完成");
		// The header's done text is hidden; bt_complete below returns the same result.
		tv_complete.setVisibility(View.GONE);
		if (typeId == 1) {
			titlestring.setText("查验项目");
		} else if (typeId == 2) {
			titlestring.setText("区域设备");
		}
		container = (RelativeLayout) findViewById(R.id.container);
		LinearLayout ll_btn  =(LinearLayout)findViewById(R.id.ll_btn);
		ll_btn.setVisibility(View.VISIBLE);
		bt_clear=(Button)findViewById(R.id.bt_clear);
		bt_complete=(Button)findViewById(R.id.bt_complete);
	}
	private void setListener() {
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle =new Bundle();
				bundle.putSerializable("Map", map);
				Intent intent=new Intent();
				intent.putExtras(bundle);
				// Result code 2 with the map under "Map", identical to what the complete button
				// returns.
				setResult(2,intent);
				finish();
			}
			
		});
		bt_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the selection and the recorded IDs are emptied, then the held data is
				// redrawn through message 5 offline or 4 online, which refills itemIDs.
				map.clear();
				itemIDs.clear();
				if (isOffLine) {
					handler.sendEmptyMessage(5);
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		});
		bt_complete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle =new Bundle();
				bundle.putSerializable("Map", map);
				Intent intent=new Intent();
				intent.putExtras(bundle);
				setResult(2,intent);
				finish();
			}
		});
	}
	private void getData() {
		// typeId is passed to the task; its ok and failed results arrive on okListener and
		// failedListener, which post to the handler.
		GetCJReCheckItemsAsync task = new GetCJReCheckItemsAsync(cxt, typeId);
		task.OkListenerSource.addListener(okListener);
		task.FailedListenerSource.addListener(failedListener);
		task.execute();
	}
}
