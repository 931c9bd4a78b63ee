/*
 * Shows a list of attachments in a ListView that fills this LinearLayout, and lets the user open,
 * rename or delete them. The caller fills it through one of the bind overloads and supplies a
 * Handler. Rename and delete requests are not carried out here; they are posted to that Handler as
 * messages 9000 and 275. LoadNum splits the list: positions below it are loaded entries, which are
 * opened from their file data or downloaded on demand. Positions at or after it count as newly
 * added and are opened directly with a VIEW intent. Download results come back through listeners,
 * and the internal handler then hides the progress dialog.
 */
package jeez.pms.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.asynctask.DownloadAccessoriesAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.R;

@Deprecated
public class AccessoriesView extends LinearLayout
{
	private Context mContext;
	private ListView mListView;
	/**
	 * Created by the first bind call. The one-list bind reuses it and swaps its list, while the
	 * other two overloads replace it every time.
	 */
	AccessoriesViewAdapter _AccessoriesViewAdapter;
	/**
	 * Receives rename (what 9000) and delete (what 275) requests. It is set only by setHandler or
	 * by the bind overloads that take a Handler, so one of those must run before the action sheet
	 * or the delete link is used.
	 */
	private Handler fHander;

	private ProgressDialog loadingBar;
	private Dialog mAlertDialog;
	/**
	 * Boundary index: positions below it are handled as loaded attachments, and positions at or
	 * above it as newly added ones. The two- and four-argument bind overloads set it to the list
	 * size.
	 */
	private int LoadNum = 0;

	private TextView tv_tital;
	/**
	 * Action sheet created by showdialogComu; while it is showing, item clicks are ignored.
	 */
	Dialog dialog;

	/**
	 * Read only on long-click, and only when isUndertakeDetail is true.
	 */
	private int type;// 0,不可编辑，1可编辑
	/**
	 * When true, the action-sheet buttons skip the LoadNum check, and long-click depends on type
	 * and on the item's accessory ID being 0.
	 */
	private boolean isUndertakeDetail = false;

	/**
	 * Receives the outcome of a download. Message 1 (success) only hides the progress dialog.
	 * Message 2 (failure) hides it and shows the message text as a long toast if that text is
	 * non-empty.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				loadingBar.hide();
				break;
			case 2:
				loadingBar.hide();
				if (msg.obj != null)
				{
					String x = (String) msg.obj;
					if (!TextUtils.isEmpty(x))
					{
						Toast.makeText(mContext, x, Toast.LENGTH_LONG).show();
					}
				}

				break;
			default:
				break;
			}
		}
	};

	public AccessoriesView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.mContext = context;
		initView();

	}

	/*
	 * 打开附件视图的点击事件
	 */
	private AdapterView.OnItemClickListener downloadClick = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Without storage write permission, shows a dialog whose right button leads to the
			// permission settings, then returns, so nothing is opened or downloaded.
			if (!CommonHelper.isWRITE(mContext))
			{
				new CommonDialog(mContext,
						"未打开应用存储权限，请在设置界面允许" + getResources().getString(R.string.app_name) + "存储权限", "取消", "设置")
				{
					@Override
					public void onBtnRightClick()
					{
						dismiss();
						CommonHelper.gotoPermission(mContext);
					}

					@Override
					public void onBtnLeftClick()
					{
						dismiss();
					}
				}.show();

				return;
			}

			// getView stores each row's Accessory as the row view's tag, and it is read back here.
			final Accessory acc = (Accessory) view.getTag();

			if (dialog != null && dialog.isShowing())
			{
				return;
			}

			// Loaded entries either carry a file path in their file data or must be fetched; newly
			// added entries take the else branch further down.
			if (position < LoadNum)
			{
				String extension;
				String pathpic = null;
				pathpic = acc.getFileData();
				if (!TextUtils.isEmpty(pathpic))
				{
					// Default when the path has no extension. For "/dir.v2/photo" the last dot
					// comes before the last slash, so the check fails and ".jpg" is kept.
					extension = ".jpg";

					// The extension runs from the last dot of the file name to the end, so
					// "a.b.png" gives ".png". Without a dot in the file name it stays ".jpg".
					if (pathpic.lastIndexOf(".") > pathpic.lastIndexOf("/"))
					{
						int size = pathpic.length();
						int start = pathpic.lastIndexOf(".");
						extension = pathpic.substring(start, size);
					}
					CommonHelper.openDownload(pathpic, mContext, extension);

				}
				else
				{
					// Without file data, the accessory's file name is treated as a local path. If
					// that file exists it is opened; otherwise a progress dialog is shown and an
					// asynchronous download starts, which reports back through handler.
					String dbNumber = CommonHelper.getConfigSingleStringKey(mContext, "DbNumber");
					String folderName = dbNumber + "d" + String.valueOf(acc.getAccessoriesID());

					String folderPath = "/sdcard/Jeez-cache/" + folderName + "." + acc.getFileType();
					File file = new File(acc.getFileName());

					if (file.exists())
					{
						CommonHelper.openDownload(acc.getFileName(), mContext, acc.getFileType());
					}
					else
					{

						// Must run before the task starts, because both result messages call hide
						// on the dialog this creates.
						loading(mContext);
						int accessoryId = acc.getAccessoriesID();
						String fileName = acc.getFileName();
						String fileTypeName = acc.getFileType();
						Log.d("zhangjie", "accessoryId = " + accessoryId);
						Log.d("zhangjie", "fileName = " + fileName);
						DownloadAccessoriesAsync task = new DownloadAccessoriesAsync(mContext, accessoryId,
								fileName, fileTypeName);
						// okListener and failedListener turn the task's result into messages 1 and
						// 2 on handler.
						task.OkListenerSource.addListener(okListener);
						task.FailedListenerSource.addListener(failedListener);
						task.execute();

					}

				}
			}
			else
			{

				try
				{
					// Newly added entries are local files opened through getFileIntent. Any
					// exception from building or starting the intent is caught and ignored, so the
					// click then does nothing.
					Intent intent = getFileIntent(acc.getFileName(), acc.getFileType());
					mContext.startActivity(intent);
				}
				catch (Exception e)
				{

				}
			}
		}
	};

	/*
	 * 附件下载成功与失败的事件
	 */
	private MyEventListener okListener = new MyEventListener()
	{

		@Override
		public void doEvent(Object sender, Object e10)
		{
			handler.sendEmptyMessage(1);
		}
	};
	/**
	 * Sends message 2 only when a payload is given, passing its toString as the toast text.
	 */
	private MyEventListener failedListener = new MyEventListener()
	{

		@Override
		public void doEvent(Object sender, Object x)
		{
			if (x != null)
			{
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = x.toString();
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Creates a new spinner ProgressDialog on each call and overwrites the previous reference. The
	 * dialog_content layout is applied after show, and its title is set to "正在打开...".
	 */
	private void loading(Context context)
	{

		// 弹出加载提示
		loadingBar = new ProgressDialog(context);
		loadingBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式
		loadingBar.setCanceledOnTouchOutside(false);
		Window dialogWindow = loadingBar.getWindow();
		WindowManager.LayoutParams attrs = dialogWindow.getAttributes();
		dialogWindow.requestFeature(Window.FEATURE_PROGRESS); // 此处须在show方法前调用
		// dimAmount darkens what lies behind the dialog, and alpha makes the dialog itself partly
		// transparent, both at 0.8.
		attrs.dimAmount = 0.8f;
		attrs.alpha = 0.8f;
		dialogWindow.setAttributes(attrs);
		loadingBar.show();
		loadingBar.setContentView(R.layout.dialog_content);
		TextView tv_text = (TextView) loadingBar.findViewById(R.id.dialog_title);
		tv_text.setText("正在打开...");

	}

	/**
	 * Builds the only child, a ListView filling this layout. Item clicks go to downloadClick, and
	 * long clicks open the rename/delete sheet.
	 */
	private void initView()
	{

		mListView = new ListView(mContext);
		// 设置ListView滚动条背景
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		// 监听ListVIEW
		mListView.setOnItemClickListener(downloadClick);
		mListView.setBackgroundColor(Color.WHITE);
		mListView.setVerticalScrollBarEnabled(false);// 去掉ListView滚动条
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mListView.setLayoutParams(param);
		mListView.setPadding(0, 0, 0, 0);
		this.addView(mListView);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// In undertake-detail mode the sheet opens only when the view is editable (type
				// not 0) and the accessory ID is 0. Otherwise it opens only for positions at or
				// after LoadNum.
				if (isUndertakeDetail)
				{
					if (type != 0)// 可编辑
					{
						if (listAcc.get(position).getAccessoryID() == 0)
							showdialogComu(position);
					}
				}
				else
				{
					if (position >= LoadNum)
						showdialogComu(position);
				}

				// Returning false reports the long press as not consumed.
				return false;
			}
		});

	}

	/**
	 * Shows an action sheet that reuses the photo chooser layout: the phone button is hidden, and
	 * the other two are relabelled rename and delete. Rename posts message 9000 to fHander with
	 * the position. Delete asks for confirmation through tureRemodialog. Outside undertake-detail
	 * mode both actions need position >= LoadNum; otherwise they show a toast instead.
	 */
	protected void showdialogComu(final int position)
	{
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.photo_choose_dialog, null);
		dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 设置位置
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// An x of 0, a y offset equal to the display height and full width put the sheet along the
		// bottom of the screen.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示位置
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		// view视图与dialog的关联，显示无外边框的dialog
		dialog.show();
		Button btn_cancel;
		
		Button btn_phone = (Button) view.findViewById(R.id.btn_phone);
		btn_phone.setVisibility(View.GONE);//打电话界面先隐藏
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		Button btn_mobilephone = (Button) view.findViewById(R.id.btn_mobilephone);
		btn_mobilephone.setText("重命名");
		btn_mobilephone.setVisibility(View.VISIBLE);
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		Button btn_message = (Button) view.findViewById(R.id.btn_message);
		btn_message.setText("删除");
		btn_message.setVisibility(View.VISIBLE);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		text2.setVisibility(View.VISIBLE);

		btn_mobilephone.setVisibility(View.VISIBLE);

		// 取消
		btn_cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		btn_mobilephone.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				//重命名
				if (isUndertakeDetail)
				{
					Message msg = fHander.obtainMessage();
					msg.what = 9000;
					// The position is boxed as an Integer in msg.obj, so the receiving handler
					// must cast it that way.
					msg.obj = position;
					fHander.sendMessage(msg);
				}
				else
				{
					if (position >= LoadNum)
					{
						Message msg = fHander.obtainMessage();
						msg.what = 9000;
						msg.obj = position;
						fHander.sendMessage(msg);
					}
					else
					{
						Toast.makeText(mContext, "只能对新增图片附件进行该操作", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		btn_message.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				//删除
				if (isUndertakeDetail)
				{
					tureRemodialog(position);
				}
				else
				{
					if (position >= LoadNum)
					{
						tureRemodialog(position);
					}
					else
					{
						Toast.makeText(mContext, "只能对新增图片附件进行该操作", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * After confirmation, posts message 275 to fHander. In undertake-detail mode obj is the
	 * Integer position; otherwise it is the Accessory at that position in listAcc. The receiver
	 * therefore has to handle both payload types.
	 */
	protected void tureRemodialog(final int position)
	{
		new CommonDialog(mContext, "您确定要删除吗？", "取消", "确定")
		{
			@Override
			public void onBtnRightClick()
			{
				if (isUndertakeDetail)
				{
					Message msg = fHander.obtainMessage();
					msg.what = 275;
					msg.obj = position;
					fHander.sendMessage(msg);
				}
				else
				{
					Accessory remove_acc = listAcc.get(position);
					Message msg = fHander.obtainMessage();
					msg.what = 275;
					msg.obj = remove_acc;
					fHander.sendMessage(msg);
				}
				dismiss();
			}

			@Override
			public void onBtnLeftClick()
			{
				dismiss();
			}
		}.show();
	}

	/**
	 * Renders each Accessory as a row with a display name, a size text, a type icon and a delete
	 * link. It tags each row with its Accessory for the click handler. bind may replace mList
	 * directly and then notify.
	 */
	private class AccessoriesViewAdapter extends BaseAdapter
	{
		private List<Accessory> mList;

		public AccessoriesViewAdapter(List<Accessory> accList)
		{
			this.mList = accList;
		}

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Accessory getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * * 取得文件大小
		 * 
		 * @param f
		 * @return
		 * @throws Exception
		 */
		private long getFileSize(File f) throws Exception
		{
			long size = 0;
			if (f.exists())
			{
				try (FileInputStream fis = new FileInputStream(f))
				{
					size = fis.available();
				}
			}
			else
			{
				f.createNewFile();
				Log.e("获取文件大小", "文件不存在!");
			}
			return size;
		}

		/**
		 * Sums sizes over a directory tree, recursing into subdirectories and adding getFileSize
		 * for each file. getView calls it only for an existing directory.
		 */
		private long getFileSizes(File f) throws Exception
		{
			long size = 0;
			File flist[] = f.listFiles();
			for (int i = 0; i < flist.length; i++)
			{
				if (flist[i].isDirectory())
				{
					size = size + getFileSizes(flist[i]);
				}
				else
				{
					size = size + getFileSize(flist[i]);
				}
			}
			return size;
		}

		/**
		 * Chooses the unit by comparing against successive powers of 1024 and formats with two
		 * decimals. For example, 1536 is below 1048576, so 1536/1024 = 1.5 becomes "1.50K". 500
		 * becomes "500.00B", and 0 returns "0B" directly.
		 */
		private String FormetFileSize(long fileS)
		{// 转换文件大小
			DecimalFormat df = new DecimalFormat("#.00");
			String fileSizeString = "";
			if (fileS == 0)
			{
				return "0B";
			}
			else if (fileS < 1024)
			{
				fileSizeString = df.format((double) fileS) + "B";
			}
			else if (fileS < 1048576)
			{
				fileSizeString = df.format((double) fileS / 1024) + "K";
			}
			else if (fileS < 1073741824)
			{
				fileSizeString = df.format((double) fileS / 1048576) + "M";
			}
			else
			{
				fileSizeString = df.format((double) fileS / 1073741824) + "G";
			}
			return fileSizeString;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup paren)
		{
			// Reuses the recycled row when the ListView supplies one; otherwise inflates
			// accessories_view.
			View view = null;// 要返回给系统的View
			if (convertView == null)
			{
				LayoutInflater factory = LayoutInflater.from(mContext);
				view = factory.inflate(jeez.pms.mobilesys.R.layout.accessories_view, null);

			}
			else
			{
				view = convertView;
			}

			final Accessory acc = mList.get(position);
			boolean isNew = acc.getIsNew();
			LinearLayout ll_prob_type = (LinearLayout) view.findViewById(R.id.ll_prob_type);
			ImageView iv_file = (ImageView) view.findViewById(R.id.iv_file);
			TextView tv_fileName = (TextView) view.findViewById(R.id.tv_fileName);
			TextView tv_fileSize = (TextView) view.findViewById(R.id.tv_fileSize);
			TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
			// Shows the rename if set, otherwise the file name, in both cases only the part after
			// the last slash. "/sdcard/a/b.jpg" shows "b.jpg". A name without a slash is shown
			// whole, because lastIndexOf returns -1.
			if (acc.getReName() != null && !acc.getReName().equals(""))
			{
				tv_fileName.setText(acc.getReName().substring(acc.getReName().lastIndexOf("/") + 1,
						acc.getReName().length()));
			}
			else
			{
				tv_fileName.setText(acc.getFileName().substring(acc.getFileName().lastIndexOf("/") + 1,
						acc.getFileName().length()));
			}
			tv_fileName.setTextColor(Color.parseColor("#282828"));
			// The stored size is shown with a K suffix. When the stored size is 0, the local
			// file's formatted size replaces it below.
			tv_fileSize.setText(acc.getFileSize() + "K");
			tv_fileSize.setTextColor(Color.parseColor("#787878"));
			// 获取本地文件大小
			if (acc.getFileSize() == 0)
			{
				File f = new File(acc.getFileName());
				try
				{
					// A missing path shows "0B", and a directory is summed recursively. On an
					// exception the error is logged and the earlier "0K" text stays.
					long size = !f.exists() ? 0 : (f.isDirectory() ? getFileSizes(f) : getFileSize(f));
					String s = FormetFileSize(size);
					tv_fileSize.setText(s);

				}
				catch (Exception e)
				{
					e.printStackTrace();
					Log.e("获取文件大小", "获取失败!");
				}
			}
			else
			{
				tv_fileSize.setVisibility(View.VISIBLE);
			}
			// Rows not flagged as new hide the delete link.
			if (!isNew)
			{
				tv_delete.setVisibility(View.GONE);
				tv_fileSize.setVisibility(View.VISIBLE);
			}
			// 获取附件类型
			if (!TextUtils.isEmpty(acc.getFileType()))
			{
				// Matches on the end of the lower-cased type, so "DOCX" and ".docx" both get the
				// Word icon. Unknown or empty types fall back to the picture icon.
				String typeLowerCase = acc.getFileType().toLowerCase();

				if (typeLowerCase.endsWith("doc") || typeLowerCase.endsWith("docx"))
				{
					iv_file.setImageResource(R.drawable.word);
				}
				else if (typeLowerCase.endsWith("ppt") || typeLowerCase.endsWith("pptx"))
				{
					iv_file.setImageResource(R.drawable.ppt);
				}
				else if (typeLowerCase.endsWith("xls") || typeLowerCase.endsWith("xlsx"))
				{
					iv_file.setImageResource(R.drawable.xls);
				}
				else if (typeLowerCase.endsWith("txt"))
				{
					iv_file.setImageResource(R.drawable.txt);
				}
				else if (typeLowerCase.endsWith("pdf"))
				{
					iv_file.setImageResource(R.drawable.pdf);
				}
				else if (typeLowerCase.endsWith("aac"))
				{
					iv_file.setImageResource(R.drawable.luyin);
				}
				else
				{
					iv_file.setImageResource(R.drawable.pic);
				}

			}
			else
			{
				iv_file.setImageResource(R.drawable.pic);
			}

			// The delete link confirms through dialog1 and posts message 275 with the Accessory
			// itself, whatever the mode.
			tv_delete.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog1(position);
				}
			});

			// 将附件对象存入视图标签，并返回
			view.setTag(acc);
			return view;
		}

		protected void dialog1(final int position)
		{
			new AlertDialog.Builder(mContext).setTitle("您确定要删除吗？").setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							Accessory remove_acc = mList.get(position);
							Message msg = fHander.obtainMessage();
							msg.what = 275;
							msg.obj = remove_acc;
							fHander.sendMessage(msg);
						}
					}).setNegativeButton("取消", null).show();
		}

	}

	/**
	 * 文件打开,选择识别文件类型
	 * 
	 * @param filePath
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public Intent getFileIntent(String filePath, String type)
	{
		File file = new File(filePath);
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Uri uri = null;
		// From Android N (API 24), file URIs can't be shared with other apps. So a content URI
		// from CommonHelper.getUriForFile is used, with read and write grant flags. Older versions
		// use a plain file URI and the new-task flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			uri = CommonHelper.getUriForFile(mContext,file);

		}
		else
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				uri = Uri.fromFile(file);
		}

		// The type is matched by suffix in this order; "docx" does not end in "doc", so it reaches
		// its own branch. A type that matches nothing leaves the intent with only its action,
		// category and flags, and no data.
		if (type.endsWith("doc"))
		{

			intent.setDataAndType(uri, "application/msword");

		}
		else if (type.endsWith("docx"))
		{
			intent.setDataAndType(uri,
					"application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		}
		else if (type.endsWith("pdf"))
		{
			intent.setDataAndType(uri, "application/pdf");
		}

		else if (type.endsWith("jpg"))
		{

			intent.setDataAndType(uri, "image/jpeg");

		}
		else if (type.endsWith("jpeg"))
		{
			intent.setDataAndType(uri, "image/jpeg");
		}
		else if (type.endsWith("png"))
		{
			intent.setDataAndType(uri, "image/png");
		}
		else if (type.endsWith("bmp"))
		{
			intent.setDataAndType(uri, "image/bmp");
		}
		else if (type.endsWith("xls"))
		{

			intent.setDataAndType(uri, "application/vnd.ms-excel");
		}
		else if (type.endsWith("xlsx"))
		{
			intent.setDataAndType(uri,
					"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		}
		else if (type.endsWith("txt"))
		{
			intent.setDataAndType(uri, "text/plain");
		}
		else if (type.endsWith("xml"))
		{
			intent.setDataAndType(uri, "text/xml");
		}
		else if (type.endsWith("html"))
		{
			intent.setDataAndType(uri, "text/html");
		}
		else if (type.endsWith("aac"))
		{ // aac格式
			intent.setDataAndType(uri, "audio/aac");
		}

		return intent;

	}

	/**
	 * The list currently shown. bind stores the caller's list here and hands it to the adapter, so
	 * positions mean the same entry in both places.
	 */
	List<Accessory> listAcc = new ArrayList<Accessory>();

	/**
	 * Swaps in a new list without changing LoadNum or the handler. It reuses the adapter if one
	 * exists, otherwise creates one, then passes the ListView to CommonHelper.setListViewHeight.
	 */
	public void bind(List<Accessory> listAcc) throws Exception
	{
		this.listAcc = listAcc;

		if (this.listAcc == null || this.listAcc.size() == 0)
		{
			if (_AccessoriesViewAdapter != null)
				_AccessoriesViewAdapter.notifyDataSetChanged();

		}
		if (_AccessoriesViewAdapter != null)
		{
			_AccessoriesViewAdapter.mList = this.listAcc;
			_AccessoriesViewAdapter.notifyDataSetChanged();

		}
		else
		{
			// 设置ListView的适配器
			_AccessoriesViewAdapter = new AccessoriesViewAdapter(this.listAcc);
			// 载入主界面到ListView
			mListView.setAdapter(_AccessoriesViewAdapter);
		}

		CommonHelper.setListViewHeight(mListView);

	}

	public void setHandler(Handler myHandler) throws Exception
	{
		this.fHander = myHandler;
	}

	/**
	 * Moves the loaded/new boundary without rebinding; later clicks and long clicks read the new
	 * value.
	 */
	public void setLoadNum(int val) throws Exception
	{
		this.LoadNum = val;
	}

	public int GetLoadNum() throws Exception
	{
		return this.LoadNum;
	}

	/**
	 * Stores the handler and sets LoadNum to the list size, so every current entry counts as
	 * loaded. It then always builds a new adapter.
	 */
	public void bind(List<Accessory> listAcc, Handler myHandler) throws Exception
	{
		this.fHander = myHandler;
		this.listAcc = listAcc;
		this.LoadNum = listAcc.size();

		if (this.listAcc == null || this.listAcc.size() == 0)
		{
			if (_AccessoriesViewAdapter != null)
				_AccessoriesViewAdapter.notifyDataSetChanged();

		}
		// 设置ListView的适配器
		_AccessoriesViewAdapter = new AccessoriesViewAdapter(this.listAcc);
		// 载入主界面到ListView
		mListView.setAdapter(_AccessoriesViewAdapter);
		CommonHelper.setListViewHeight(mListView);

	}

	/**
	 * Works like the two-argument bind, but also stores the undertake-detail mode and the
	 * editability type that the long-click and action handlers read.
	 */
	public void bind(List<Accessory> listAcc, Handler fHander, boolean isUndertakeDetail, int type)
			throws Exception
	{

		this.isUndertakeDetail = isUndertakeDetail;
		this.type = type;
		this.fHander = fHander;
		this.listAcc = listAcc;
		this.LoadNum = listAcc.size();

		if (this.listAcc == null || this.listAcc.size() == 0)
		{
			if (_AccessoriesViewAdapter != null)
				_AccessoriesViewAdapter.notifyDataSetChanged();
		}

		// 设置ListView的适配器
		_AccessoriesViewAdapter = new AccessoriesViewAdapter(this.listAcc);
		// 载入主界面到ListView
		mListView.setAdapter(_AccessoriesViewAdapter);

		CommonHelper.setListViewHeight(mListView);
	}

}
