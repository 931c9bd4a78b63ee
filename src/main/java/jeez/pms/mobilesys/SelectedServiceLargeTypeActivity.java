/*
 * Shows one level of a service type tree fetched from the server and lets the user drill down.
 * Each level opens a new instance of this activity, until a node with no children is reached.
 * onCreate reads the folder id and title and starts DownloadServiceLargeTypeAsync. It also records
 * this activity in the shared JeezApplication.pathActivities list and the PathView title stack,
 * which are drawn as tappable breadcrumbs. Results come back through handler: message 0 fills the
 * list, and message 1 opens the next level or, on a null result, closes the whole path.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Stack;

import jeez.pms.adapter.TreesAdapter;
import jeez.pms.asynctask.DownloadServiceLargeTypeAsync;
import jeez.pms.bean.FilePath;
import jeez.pms.bean.Tree;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.UpFile;

public class SelectedServiceLargeTypeActivity extends BaseActivity {
	//添加文件
	private final int REQUEST_EX = 1;
	private ListView mListView;
	private TreesAdapter mTreesAdapter;
	private Button bt_add;
	//加载框
	private TextView mLoading;
	/**
	 * Node from the last tapped row. Handler reads it after the child lookup returns, and bindList
	 * returns it as the result.
	 */
	private Tree mTree;
	/**
	 * Result code sent with the chosen node's "id" and "name" extras.
	 */
	public static final int REQUEST_SELECTED = 2;
	private Context mContext;
	/**
	 * Folder id from the "id" extra, defaulting to 0; uploads go into this folder.
	 */
	private int mCurrentFolderID;
	/**
	 * 5 dp converted to pixels once in onCreate and used as each breadcrumb's right margin.
	 */
	private int margin;
	private String pathTitle;


	/**
	 * Walks pathActivities from the newest entry down, finishing each activity until it reaches
	 * the one titled like the tapped breadcrumb, which stays open. With path [A, B, C], a tap on
	 * "A" finishes C and then B. If no title matches, every entry is finished.
	 */
	View.OnClickListener pathClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String title = ((TextView) v).getText().toString();
			for (int i = JeezApplication.pathActivities.size() - 1; i >= 0; i--) {
				//根据位置获取界面相关的信息如界面名称
				FilePath path = JeezApplication.pathActivities.get(i);
				//点的路径是第几个文件的名称
				if (path.getTitle().equals(title)) {
					break;
				} else {//关闭activity操作
					path.getActivity().finish();
				}
			}
		}
	};

	/**
	 * The title feature is requested before setContentView, as Android requires. loadTree must run
	 * before initPath and addPath because it sets pathTitle.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//隐藏
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledg);
		isUnderLine = CommonHelper.getConfigSingleboolKey(this, "isUnderLine");
		mContext = this;
		margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
		initView();
		//加载数据树
		loadTree();
		//初始化路径
		initPath();
		addPath();
	}

	/**
	 * Returns early when the newest entry is already this activity, so the calls from initPath and
	 * onCreate add only one entry.
	 */
	private void addPath() {
		int size = JeezApplication.pathActivities.size();
		if (size > 0 && JeezApplication.pathActivities.get(size - 1).getActivity() == this) {
			return;
		}
		FilePath filePath = new FilePath();
		filePath.setActivity(this);
		filePath.setTitle(pathTitle);
		JeezApplication.pathActivities.add(filePath);
	}

	/**
	 * On first use PathView is created empty and no breadcrumbs are drawn. Otherwise pathTitle is
	 * pushed unless it already sits above the bottom of the stack, and every stacked title is
	 * drawn, bottom to top.
	 */
	private void initPath() {
		if (!TextUtils.isEmpty(pathTitle)) {
			addPath();
		}
		LinearLayout ll;
		if (JeezApplication.PathView == null) {
			JeezApplication.PathView = new Stack<String>();
		} else {
			if (pathTitle != null && JeezApplication.PathView.indexOf(pathTitle) <= 0) {
				JeezApplication.PathView.push(pathTitle);
			}
			ll = $(LinearLayout.class, R.id.hs_view);
			for (String path : JeezApplication.PathView) {
				// Each breadcrumb is a TextView with a trailing arrow and the shared
				// pathClickListener.
				TextView tv = new TextView(this);
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
						.getDrawable(R.drawable.arrow_path), null);
				tv.setGravity(Gravity.CENTER_VERTICAL);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, margin, 0);
				tv.setLayoutParams(params);

				tv.setText(path);
				tv.setTextSize(15);
				tv.setClickable(true);
				tv.setTextColor(getResources().getColorStateList(R.color.white));
				tv.setOnClickListener(pathClickListener);
				ll.addView(tv);

			}

		}

	}

	private void loadTree(){
		Intent intent = getIntent();
		// The fetch uses isHas false, so its result goes to bindList for this screen.
		mCurrentFolderID = intent.getIntExtra("id", 0);
		pathTitle = intent.getStringExtra("title");
		initData(mCurrentFolderID, false);
	}

	/**
	 * isHas selects the message: false posts what 0 to fill this screen, and true posts what 1 for
	 * a tapped row's children. A failure posts what 2 only when error is non-null, and handler
	 * does nothing for it beyond hiding the loading bar.
	 */
	private void initData(int id, final boolean isHas) {
		DownloadServiceLargeTypeAsync async = new DownloadServiceLargeTypeAsync(mContext, id);
		async.OkListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object result) {
				if (isHas) {
					Message message = handler.obtainMessage();
					message.what = 1;
					message.obj = result;
					handler.sendMessage(message);
				} else {
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = result;
					handler.sendMessage(message);
				}
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {

			@Override
			public void doEvent(Object sender, Object error) {
				if(error != null) {
					//通过消息把请求失败的信息交给ui线程
					Message message = handler.obtainMessage();
					message.obj = error;
					message.what = 2;
					handler.sendMessage(message);
				}

			}

		});
		async.execute();
	}

	private void initView() {
		mListView = $(ListView.class, R.id.lv_files);
		mListView.setDivider(null);
		//加载框
		mLoading = $(TextView.class, R.id.tv_loading);
		//加号按钮
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_add.setVisibility(View.GONE);
		TextView textview_left = $(TextView.class, R.id.tv_item);
		TextView textview_path = $(TextView.class, R.id.tv_root);

		// Tapping the root label finishes every activity on the path.
		textview_path.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Remembers the tapped node and asks for its children; handler then decides
				// whether to open another level or finish.
				mTree = (Tree) view.getTag();
				if (mTree != null) {
					//查询所点节点是否还有子级
					initData(mTree.getId(), true);
				}

			}
		});
	}

	/**
	 * Finishes from newest to oldest; each activity removes its own entry in its onDestroy, not
	 * here.
	 */
	private void exit() {
		//关闭路径上的所有界面
		for (int i = JeezApplication.pathActivities.size() - 1; i >= 0; i--) {
			JeezApplication.pathActivities.get(i).getActivity().finish();
		}
	}


	/**
	 * The first result creates the adapter, and later results clear its old list and swap in the
	 * new one. A null result with a tapped node returns that node's id and name and finishes.
	 */
	private void bindList(Object obj) {
		//有数据则显示列表，否则返回当前所选节点
		if (obj != null) {
			@SuppressWarnings("unchecked")
			List<Tree> list = (List<Tree>) obj;
			mLoading.setVisibility(View.GONE);
			if (mTreesAdapter == null) {
				mTreesAdapter = new TreesAdapter(mContext, list, false);
				mListView.setAdapter(mTreesAdapter);
			} else {
				mTreesAdapter.list.clear();
				mTreesAdapter.list = list;
				mTreesAdapter.notifyDataSetChanged();
			}
		}else if (mTree != null) {
			Intent intent = new Intent();
			intent.putExtra("id", mTree.getId());
			intent.putExtra("name", mTree.getFolderName());
			setResult(REQUEST_SELECTED, intent);
			finish();
		}
	}


	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			//加载框隐藏
			hideLoadingBar();
			//处理文件树

			if(msg.what == 0) {
				bindList(msg.obj);

			}else if(msg.what == 1){
				// A null child result closes the whole path and leaves the node's id, its name and
				// a blank entry on PathView. Otherwise another instance of this screen opens for
				// the node.
				if(msg.obj == null){
					exit();
					JeezApplication.PathView.clear();
					JeezApplication.PathView.push(mTree.getId() + "");
					JeezApplication.PathView.push(mTree.getFolderName());
					JeezApplication.PathView.push(" ");

				}else{
					Intent intent = new Intent(mContext, SelectedServiceLargeTypeActivity.class);
					intent.putExtra("id", mTree.getId());
					intent.putExtra("title", mTree.getFolderName());
					startActivity(intent);
				}

			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pops one title for each destroyed level. The loop below walks backward so that removing
		// by index skips no entry belonging to this activity.
		if(JeezApplication.PathView != null && JeezApplication.PathView.size() > 0)
			JeezApplication.PathView.pop();
		for (int i = JeezApplication.pathActivities.size() - 1; i >= 0; i--) {
			if (JeezApplication.pathActivities.get(i).getActivity() == this) {
				JeezApplication.pathActivities.remove(i);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only a successful pick is handled; the upload's hide callback triggers the reload.
		if(resultCode == RESULT_OK) {
			if (requestCode == REQUEST_EX) {
				Uri uri =data.getData();
				new UpFile(mContext, SelectedServiceLargeTypeActivity.this, uri, mCurrentFolderID).upLoad(new UpFile.HideCallback() {
					@Override
					public void hide() {
						reaload();
					}

				});
			}
		}
	}

	//重新加载数据树
	protected void reaload() {
		// Repeats the initial fetch; since the adapter already exists, bindList swaps its list
		// instead of creating a new one.
		loadTree();
	}

}
