/*
 * Shows one level of a knowledge-base folder tree as a list. With a positive "id" extra it fetches
 * that folder's children; otherwise it fetches the root tree the user may see. Tapping a folder
 * starts a new instance of this activity, so each level is its own activity. A breadcrumb bar,
 * built from the application-wide PathView stack and pathActivities list, jumps back by finishing
 * the activities above the tapped level. Most background results reach the UI as message codes on
 * the handler, which hides the loading bar and binds the list or shows a message. Deletes, renames
 * after a rights check, and uploads after a rights check all reload the current level when they
 * succeed.
 */
package jeez.pms.mobilesys.knowlege;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Stack;

import jeez.pms.adapter.TreesAdapter;
import jeez.pms.asynctask.AddFileRightAsync;
import jeez.pms.asynctask.DownloadChildKnowledgeAsync;
import jeez.pms.asynctask.DownloadFile;
import jeez.pms.asynctask.DownloadKnowledgeAsync;
import jeez.pms.asynctask.HasFileRightAsync;
import jeez.pms.asynctask.RemoveFileAsync;
import jeez.pms.asynctask.UpdateFolderNameAsync;
import jeez.pms.bean.FilePath;
import jeez.pms.bean.Tree;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.UpFile;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.JeezApplication;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;

/** 知识库 */
public class KnowledgeActivity extends BaseActivity {
	private Context mContext;
	private ListView mListView;
	private TextView mLoading;
	private TreesAdapter mTreesAdapter;
	/**
	 * Folder shown by this instance, read from the "id" extra; -1 when absent means the root tree.
	 * It is also the folder used for uploads, deletes and the add-right check.
	 */
	private int mCurrentFolderID;
	private int margin;
	/**
	 * Title from the "title" extra; null at the root, so the root instance adds no breadcrumb
	 * entry and is never registered in pathActivities.
	 */
	private String pathTitle;
	/**
	 * Item last long-pressed, set in onContextItemSelected; the rename dialog and renameFoleName
	 * read it later, so they rely on that call having run first.
	 */
	private Tree mTree;
	private EditText mEditText;
	private Button bt_add;
	private final int REQUEST_EX = 1;

	/**
	 * Walks pathActivities from newest to oldest, finishing each until it reaches the one whose
	 * title equals the tapped text; that one and all older ones stay open. Example: with A, B, C
	 * open and "A" tapped, C and B finish. If no title matches, every registered activity is
	 * finished.
	 */
	private View.OnClickListener pathClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String title = ((TextView) v).getText().toString();
			for (int i = JeezApplication.pathActivities.size() - 1; i >= 0; i--) {
				FilePath filePath = JeezApplication.pathActivities.get(i);
				if (filePath.getTitle().equals(title)) {
					break;
				} else {
					filePath.getActivity().finish();
				}
			}
		}
	};
	
	/**
	 * The button roles are swapped: the negative button is labelled confirm and starts the rename,
	 * while the positive one is labelled cancel and only closes the dialog.
	 */
	private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int which) {
			switch (which) {
			case Dialog.BUTTON_NEGATIVE:
				String folderName = mEditText.getText().toString();
				renameFoleName(folderName);
				break;
			case Dialog.BUTTON_POSITIVE:
				return;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideLoadingBar();
			if (msg.what == 0) {
				bindList(msg.obj);
			}else if(msg.what==1){
				alert("对不起，你没有查看权限！");
			}else if(msg.what==2){
				if(msg.obj!=null){
					alert(msg.obj.toString(), true);
				}
			}else if(msg.what==3){
				alert("对不起，您没有文件新增权！");
			}else if(msg.what==4){
				if(msg.obj!=null){
					alert(msg.obj.toString(), true);
				}
			}else if(msg.what==5){
				if(msg.obj!=null){
					alert(msg.obj.toString(), true);
				}
				// Reloading re-runs loadTree with the same intent extras, so the same folder is
				// fetched again.
				reaload();
			}else if(msg.what==6){
				alertDialog();
			}else if(msg.what==7){
				alert("对不起，你没有修改文件名称的权限！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The window feature has to be requested before content is set, which is why this comes
		// before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledg);
		CommonHelper.initSystemBar(this);
		isUnderLine = CommonHelper.getConfigSingleboolKey(this, "isUnderLine");
		mContext = this;
		margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				5f, mContext.getResources().getDisplayMetrics());
		// initView must come before loadTree so the list exists when results arrive, and loadTree
		// before initPath because loadTree sets pathTitle.
		initView();
		loadTree();
		initPath();
		
		// Without storage permission, a dialog that cannot be dismissed either opens settings or
		// finishes this activity; the list request has already started either way.
		if(!CommonHelper.isWRITE(mContext)) {
			
			Dialog mDialog = new CommonDialog(mContext, "未打开应用存储权限，请在设置界面允许"+getResources().getString(R.string.app_name)+"存储权限", "取消", "设置") {
				
				@Override
				public void onBtnRightClick() {
					dismiss();
					// 打开权限设置
					CommonHelper.gotoPermission(mContext);
				}
				
				@Override
				public void onBtnLeftClick() {
					dismiss();
					KnowledgeActivity.this.finish();
				}
			};
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			mDialog.show();
		}
	}

	/** 初始化标题路径 */
	private void initPath() {
		if (!TextUtils.isEmpty(pathTitle)) {
			final FilePath path = new FilePath();
			path.setActivity(this);
			path.setTitle(pathTitle);
			JeezApplication.pathActivities.add(path);
		}

		// The first call only creates the stack and draws no breadcrumbs. Later calls push this
		// title when it is absent or found only at index 0, then redraw the whole stack.
		if (JeezApplication.PathView == null) {
			JeezApplication.PathView = new Stack<String>();
		} else {
			if (pathTitle != null
					&& JeezApplication.PathView.indexOf(pathTitle) <= 0) {
				JeezApplication.PathView.push(pathTitle);
			}
			LinearLayout hs_view = $(LinearLayout.class, R.id.hs_view);
			// Each stacked title becomes a clickable label with an arrow on its right and a 5dp
			// right margin, using the margin computed in onCreate.
			for (String tv : JeezApplication.PathView) {
				TextView textView = new TextView(this);
				Drawable dw = getResources().getDrawable(
						R.drawable.home_index_arrow);
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						dw, null);
				textView.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams pam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				pam.setMargins(0, 0, margin, 0);
				textView.setLayoutParams(pam);
				textView.setText(tv);
				textView.setTextSize(15);
				textView.setClickable(true);
				textView.setTextColor(getResources().getColorStateList(
						R.color.title_text_color));
				textView.setOnClickListener(pathClickListener);
				hs_view.addView(textView);
			}
		}
	}

	/** 加载文件夹树 */
	private void loadTree() {
		Intent intent = getIntent();
		// Only positive IDs are treated as folders, so a missing extra or 0 loads the root tree.
		mCurrentFolderID = intent.getIntExtra("id", -1);
		pathTitle = intent.getStringExtra("title");
		if (mCurrentFolderID > 0) {
			/** 获取文件夹文件 */
			initData(mCurrentFolderID);
		} else {
			/** 获取文件树 */
			downloadTree();
		}
	}

	/** 加载文件 */
	private void initData(int ID) {
		DownloadChildKnowledgeAsync async = new DownloadChildKnowledgeAsync(
				mContext, ID);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				Message msgB = handler.obtainMessage();
				msgB.what = 0;
				msgB.obj = data;
				handler.sendMessage(msgB);
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				// A failure that carries no data posts nothing, so the loading bar stays visible.
				if(data!=null){
					Message msgB = handler.obtainMessage();
					msgB.obj = data;
					msgB.what=2;
					handler.sendMessage(msgB);
				}
			}
		});
		async.execute();
	}

	/** 初始化控件 */
	private void initView() {
		mListView = $(ListView.class, R.id.lv_files);
		mListView.setDivider(null);
		mLoading = $(TextView.class, R.id.tv_loading);
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFileRight();
			}
		});
		// The button stays hidden; uploads are reached through the options menu, which also calls
		// addFileRight.
		bt_add.setVisibility(View.GONE);
		$(TextView.class, R.id.tv_item);
		$(TextView.class, R.id.tv_root).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Finishes every registered activity from newest to oldest. The root
						// instance was never registered, so it stays open.
						for (int i = JeezApplication.pathActivities.size() - 1; i >= 0; i--) {
							FilePath filePath = JeezApplication.pathActivities
									.get(i);
							filePath.getActivity().finish();
						}
					}
				});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The Tree is read from the row view's tag; rows without a tag are ignored.
				final Tree item = (Tree) view.getTag();
				if (item != null) {
					// 类型0为文件夹
					if (item.getType() == 0) {
						// Folders open directly here, without the rights check that isHashRight
						// performs.
						Intent intentNext = new Intent(mContext,
								KnowledgeActivity.class);
						intentNext.putExtra("id", item.getId());
						intentNext.putExtra("title", item.getFolderName());
						startActivity(intentNext);
					} else {
						openFile(item);
					}
				}
			}
		});
		
		mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				Tree item = (Tree) info.targetView.getTag();
				// Folders (type 0) get rename with item id 1, other items get delete with id 0;
				// onContextItemSelected branches on these ids.
				if (item.getType() == 0) {
					menu.add(0, 1, 0, "重命名");
				} else {
					menu.add(0, 0, 0, "删除");
				}
			}
		});
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		mTree = (Tree) info.targetView.getTag();
		if(item.getItemId()==0){
			RemoveFileAsync(mTree);
		}else{
			// Before renaming, the server is asked about rights on that folder. The reply is
			// parsed with Boolean.parseBoolean, so any text other than "true" in any case counts
			// as false, and null data posts nothing.
			HasFileRightAsync async=new HasFileRightAsync(mContext, mTree.getId());
			async.OkListenerSource.addListener(new MyEventListener(){
				@Override
				public void doEvent(Object sender, Object data) {
					if(data!=null){
						boolean flag=Boolean.parseBoolean(data.toString());
						if(flag){
							handler.sendEmptyMessage(6);
						}else{
							handler.sendEmptyMessage(7);
						}
					}
				}
			});
			async.FailedListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object sender, Object data) {
					Message msg=handler.obtainMessage();
					msg.what=2;
					msg.obj=data;
					handler.sendMessage(msg);
				}
			});
			async.execute();
		}
		return super.onContextItemSelected(item);
	}
	
	/** 修改文件夹名字 */
	private void alertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("请输入名称");
		AlertDialog dialog = builder.create();
		dialog.setButton(Dialog.BUTTON_POSITIVE, "取消", clickListener);
		dialog.setButton(Dialog.BUTTON_NEGATIVE, "确定", clickListener);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.file_name_text, null);
		// The inflated layout's root is cast directly, so it must itself be an EditText.
		mEditText = (EditText) view;
		// The field is filled with the current name and selects all on focus, so typing replaces
		// the old name.
		mEditText.setText(mTree.getFolderName());
		mEditText.setSelectAllOnFocus(true);
		dialog.setView(view);
		dialog.show();
	}
	
	/** 重命名文件夹 */
	private void renameFoleName(String name){
		// An unchanged name returns before any request or loading bar.
		if(name.equals(mTree.getFolderName())){
			return;
		}
		// The handler hides this loading bar on both outcomes, code 5 and code 4.
		loading(mContext,"正在修改...");
		UpdateFolderNameAsync async = new UpdateFolderNameAsync(mContext,
				mTree.getId(), name);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 5;
				msg.obj="修改成功";
				handler.sendMessage(msg);
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		async.execute();
	}
	
	/** 删除文件 */
	private void RemoveFileAsync(Tree tree){
		loading(mContext,"正在删除...");
		// Sends both the item id and the current folder id. Success posts code 5, which shows the
		// message and reloads; failure posts code 4.
		RemoveFileAsync removeFileAsync = new RemoveFileAsync(mContext, tree.getId(),mCurrentFolderID);
		removeFileAsync.OkListenerSource.addListener(new MyEventListener(){
			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 5;
				msg.obj="删除成功！";
				handler.sendMessage(msg);
			}
		});
		removeFileAsync.FailedListenerSource.addListener(new MyEventListener(){
			@Override
			public void doEvent(Object sender, Object data) {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
		removeFileAsync.execute();
	}
	
	/** 打开文件 */
	protected void openFile(Tree tree) {
		// The hide callback sends an empty code 2; with no obj, that only hides the loading bar.
		DownloadFile mDownloadFile=new DownloadFile(mContext, this, tree.getAccessoriesID(),tree.getFileName(),tree.getFileType());
		mDownloadFile.execute(new DownloadFile.HideCallback() {
			@Override
			public void hide() {
				handler.sendEmptyMessage(2);
			}
		});
	}
	
	/** 判断是否有查看文件夹权 */
	protected void isHashRight(final int id, final String folderName) {
		// On a true reply the child instance is started straight from the listener. False posts
		// code 1, and null data does nothing.
		HasFileRightAsync async = new HasFileRightAsync(mContext, id);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				if(data!=null){
					boolean result = Boolean.parseBoolean(data.toString());
					if(result){
						Intent intentNext = new Intent(mContext,KnowledgeActivity.class);
						intentNext.putExtra("id", id);
						intentNext.putExtra("title", folderName);
						startActivity(intentNext);
					}else{
						handler.sendEmptyMessage(1);
					}
				}
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				Message msgB = handler.obtainMessage();
				msgB.what=2;
				msgB.obj = data;
				handler.sendMessage(msgB);
			}
		});
		async.execute();
	}

	/** 相应权限的文件树 */
	private void downloadTree() {
		DownloadKnowledgeAsync async = new DownloadKnowledgeAsync(mContext);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				Message msgB = handler.obtainMessage();
				msgB.what = 0;
				msgB.obj = data;
				handler.sendMessage(msgB);
			}
		});
		// Root-tree failures use code 4 instead of 2; both show the text in the same way.
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				Message msgB = handler.obtainMessage();
				msgB.what = 4;
				msgB.obj = data;
				handler.sendMessage(msgB);
			}
		});
		async.execute();
	}

	/** 绑定数据 */
	private void bindList(Object obj) {
		// A null result keeps the loading label and changes it to the empty-folder text. Any list,
		// even an empty one, hides the label.
		if (obj != null) {
			List<Tree> list = (List<Tree>) obj;
			mLoading.setVisibility(View.GONE);
			// The first result creates the adapter. Later results, after a reload, swap in the new
			// list and notify the existing adapter.
			if (mTreesAdapter == null) {
				mTreesAdapter = new TreesAdapter(mContext, list);
				mListView.setAdapter(mTreesAdapter);
			} else {
				mTreesAdapter.list.clear();
				mTreesAdapter.list = list;
				mTreesAdapter.notifyDataSetChanged();
			}
			
		} else {
			mLoading.setText("该文件夹为空");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every entry that points to this instance, then pops the top title whenever the
		// stack is non-empty.
		for (int i = JeezApplication.pathActivities.size() - 1; i >= 0; i--) {
			if (JeezApplication.pathActivities.get(i).getActivity() == this) {
				JeezApplication.pathActivities.remove(i);
			}
		}
		if (JeezApplication.PathView != null
				&& JeezApplication.PathView.size() > 0) {
			JeezApplication.PathView.pop();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The add item appears only when PathView holds at least one title.
		if(JeezApplication.PathView!=null){
			if(JeezApplication.PathView.size()>=1){
				menu.add(Menu.NONE,1,0,"添加文件");
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selected options item, not only id 1, starts the add-right check.
		addFileRight();
		return super.onOptionsItemSelected(item);
	}
	
	/** 文件新增权限判断 */
	private void addFileRight(){
		// The check runs against the current folder. True opens the picker from the listener and
		// false posts code 3; a failure also posts code 3, showing the same no-right message
		// without its data.
		AddFileRightAsync async=new AddFileRightAsync(mContext, mCurrentFolderID);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				if(data!=null){
					boolean result = Boolean.parseBoolean(data.toString());
					if(result){
						openSdcardPath();
					}else{
						handler.sendEmptyMessage(3);
					}
				}
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				Message msgB = handler.obtainMessage();
				msgB.what=3;
				msgB.obj = data;
				handler.sendMessage(msgB);
			}
		});
		async.execute();
	}
	
	/** 打开SD卡 */
	protected void openSdcardPath() {
		// Asks for any openable content through a chooser. If no app can handle the request, an
		// alert asks the user to install a file manager.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");// 无类型限制
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(
					Intent.createChooser(intent, "请选择一个要上传的文件"), REQUEST_EX);
		} catch (ActivityNotFoundException ex) {
			alert("请安装文件管理器");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK counts, so a cancelled picker does nothing. The chosen file is
		// uploaded into the current folder, and the list reloads when the upload hides its
		// progress.
		if (resultCode == RESULT_OK && requestCode == REQUEST_EX) {
			Uri uri = data.getData();
			UpFile uf = new UpFile(mContext, this, uri, mCurrentFolderID);
			uf.upLoad(new UpFile.HideCallback() {
				@Override
				public void hide() {
					reaload();
				}
			});
		}
	}
	
	/**
	 * Only re-runs loadTree, which rereads the intent extras; the breadcrumb bar is not redrawn.
	 */
	protected void reaload() {
		loadTree();
	}
}
