/*
 * Runs one group chat screen. Rows come first from the local ChatDBManager store, then from SOAP
 * calls made through ChatBiz, and live updates arrive as socket notices that reach this activity
 * as "receivemsg" broadcasts. localmsgs holds the rows in display order; sending, receiving and
 * socket notices append or update entries in it, usually write the same change to the database,
 * and then refresh the adapter. AsyncTasks, plain threads and a 15-second Timer do the network
 * work and hand results back to the main-thread handler as what-codes. An outgoing message is
 * listed at once with its spinner and "!" flags set, gets its server MessageID from the SOAP reply
 * in parseXML, and has both flags cleared only when the socket receipt carrying that id reaches
 * the SendSuccess case.
 */
package jeez.pms.chat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import jeez.pms.bean.Employee;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.adapter.ChatContentAdapter1;
import jeez.pms.chat.entity.ChatMsgEntity;
import jeez.pms.chat.manager.ChatDBManager;
import jeez.pms.chat.manager.ChatManager;
import jeez.pms.chat.manager.MediaManager;
import jeez.pms.chat.service.ChatBiz;
import jeez.pms.chat.service.DeleteUnReadMessagesAsync;
import jeez.pms.chat.service.GetThumbnailTextMessageAsync;
import jeez.pms.chat.service.UdpClient;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.DialogUtils;
import jeez.pms.chat.view.AlertDialog;
import jeez.pms.chat.view.AudioRecordButton;
import jeez.pms.chat.view.BuddleView;
import jeez.pms.chat.view.ScrollListView;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/***********************ChatActivity整体功能*******************
 * 
 * 1.进入时先加载本地数据库中的消息，再向服务器请求未读消息（或历史消息），去掉与本地重复的消息后，
 * 把其余消息加入本地消息集合并存入数据库。
 * 
 * 2.通过UDP长链接接收其他成员的消息通知，息屏时下线，亮屏时重新连接；
 * 上滑到顶部时触发OnLoad事件，从数据库加载更早的消息。
 * 
 * 3.发送消息：先存入本地集合，然后再发送到服务器，发送成功的话去掉“!“，发送失败的话就加上”!“显示发送失败。
 *   接收消息：收到消息通知后，把消息添加到集合，加载到View。
 * 
 * ***************************************************************************/
@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity implements OnClickListener,
		ChatContentAdapter1.Callback {
	
	
	/**
	 * Activity context captured in onCreate; the inner tasks, threads and receivers read
	 * configuration values through it.
	 */
	private Context cxt;
	private RelativeLayout layout; //标题栏布局
	private LinearLayout imagebutton; //返回键所在布局 绑定事件返回消息队列界面
	private TextView tvgroupname; //群组名称
	private ImageView ivgroup; //群组头像 ： 点击跳转群组信息详情界面
	private TextView unreadnumtv; //未读消息数
	private SimpleDateFormat df;
	private AudioRecordButton btn; //按住说话按钮
	private ScrollListView listview; //消息内容显示的listview
	private View viewanim; 
	private ChatContentAdapter1 adapter; //自定义adapter，加载消息内容
	/**
	 * Server messages from the latest GetUnReadMessageList reply; rows already in localmsgs are
	 * removed from it before the rest are appended.
	 */
	private List<ChatMsgEntity> mDataArrays; //未读消息集合
	/**
	 * Rows in display order; click() resolves a tapped position with localmsgs.get(position), so
	 * list positions and indexes here must stay aligned.
	 */
	private List<ChatMsgEntity> localmsgs; //本地消息集合
	private Button gagbtn; //群组禁言时，按钮变成“全员禁言中”
	private BuddleView buddle; //新消息提示，不是一进入聊天界面就显示，而是有新消息
				      //1.当手机向上滑到最新界面时，提示会自动消失
					  //2.有新消息就会显示新消息提示
					  //3.点击之后，自动滑到最新界面，提示自动消失
	private ChatMsgEntity preclickentity; //上一次点击的消息
	private UdpClient client; //长链接
	
	
	private EditText sendmsget; //文字输入框
	private ImageButton camerabtn; //照相 触发选择是相机还是相册
	private Button sendbtn; //发送按钮 编辑框不为空时显示，否则不显示

	
	
	/**
	 * Count of notices that arrived while the list was scrolled up; reset to 0 when the bubble is
	 * tapped or showBuddle fires.
	 */
	private int buddlenum = 0; 
	
	private ChatDBManager manager; //聊天消息数据库管理类

	
	/**
	 * Sent as the IsHistory parameter of GetUnReadMessageList; it becomes true only when the local
	 * store has no rows for this group, so an empty chat asks the server for history.
	 */
	private boolean IsHistory = false; //用来判断第一次请求网络，判断是未读消息还是历史消息。
	
	/**
	 * What-codes understood by the handler below; background tasks and receivers post them with a
	 * ChatMsgEntity or a String[] in obj.
	 */
	private final int Refresh = 0; //刷新列表
	
	private final int SendSuccess = 1; //发送成功，根据返回的MessageID更新本地消息
	
	private final int SendFail = 2; //发送失败，显示”!“

	private final int ReceiveSuccess = 3; //从服务器获取消息成功
	private final int ReceiveFail = 4;  //从服务器获取消息失败
	private final int OtherReceiveSuccess = 5;
	private final int SendOnlineQuest = 6;
	private final int GetThumbnailImageSuccess = 7;
	private final int GetThumbnailImageFail = 8;
	private final int GetImageSuccess = 9;
	private final int GetImageFail = 10;
	private final int Exit = 11;
	private int employeeid;  
	private int groupID;     
	private int groupType;    //该组类型
	private int groupCteateTime; //群组创建时间
	private String groupName; //群组名称
	private boolean hasUnreadMessage = false;
	
	/**
	 * Number of older pages loaded so far; OnLoad passes it to queryappoint as the page index and
	 * uses it to compute the scroll position afterwards.
	 */
	private int numrefresh = 0;
	
	/**
	 * Last SenderStatus read from a server reply: 0 lets sending continue, 1 opens the exit
	 * dialog, 2 and 3 switch the input area to a muted layout.
	 */
	private int SenderStatus;
	
	/**
	 * Set by click() for the tapped row: true when the row's sender is this user's employee id,
	 * which decides between resend and refetch on the "!" icon.
	 */
	boolean isMine = false;
	
	
	
	/**
	 * Request codes for startActivityForResult; onActivityResult also handles 3, returned by
	 * ShowPictureActivity.
	 */
	private final int IMAGE = 1; // 读取手机相册返回值标志
	private final int CAMERA = 2; // 读取手机相机返回值标志
	
	/**
	 * Absolute path of the photo file the camera writes; set before the camera intent starts and
	 * read back in onActivityResult.
	 */
	private String theLarge; // 照相时的原始图片文件路径
	
	private ImageButton voicebtn; //点击选择语音状态
	private ImageButton keyboardbtn; //点击选择键盘状态
	
	private Uri origUri; // 照相时原始文件的uri变量	
	
	private ChangeGroupNameReceiver changeNameReceiver;
	private ConnectionChangeReceiver connectionReceiver;
	private ScreenBoardcastReceiver screenReceiver;
	private AddMessageReceiver addMessageReceiver;
	private AddUnReadNumReceiver unReadNumReceiver;
	private IsShowForbidReceiver forbidReceiver;
	/**
	 * Unread count of other groups shown in the title bar, seeded in initData and raised by
	 * AddUnReadNumReceiver.
	 */
	private int notReadCount = 0;
	
	//定时器 定时发送在线请求
	private Timer timer;
	
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages run
	 * on the UI thread even when posted from doInBackground or plain threads.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			
			
			case Refresh:
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				break;
			case SendSuccess:
				
				// Receipt fields from ReceiveSocketReceiver: ids[0] is the MessageID and ids[1]
				// the message type. The lookup can only match after parseXML has copied the server
				// MessageID onto the pending entity.
				String[] ids = (String[])msg.obj;
				int messageid = Integer.parseInt(ids[0]);
				int MessageType = Integer.parseInt(ids[1]);
				ChatMsgEntity sentMsg = new ChatMsgEntity();
				// The last row with a matching MessageID wins. When none matches, sentMsg stays a new
				// entity outside localmsgs, so the updates below change no displayed row.
				for (int i = 0; i < localmsgs.size(); i++) {
					if(messageid == localmsgs.get(i).getMessageID()){
						sentMsg = localmsgs.get(i);
					}
				}				
				switch (MessageType)  
				{
				// Voice rows are matched in the database by their file path; the text and picture
				// cases below match by send time instead.
				case 1:
					//将MessageID修改，文件名称不修改
					 
					String old = sentMsg.getFilePathString();
					//新消息：不加载，不发送状态
					sentMsg.setLoad(false);
					sentMsg.setWarm(false);
					sentMsg.setMessageID(messageid);
					manager.updateMessageId(old, messageid, sentMsg.getUserid());
					manager.updateIsWarm(sentMsg);
					break;
				case 2:
					sentMsg.setLoad(false);
					sentMsg.setWarm(false);
					sentMsg.setMessageID(messageid);
					//时间不为空时，按时间更新MessageID
					if(sentMsg.getTime() != null){
						manager.updateMessageIDByTime(sentMsg.getTime(), messageid, sentMsg.getUserid());
					}
					
					manager.updateIsWarm(sentMsg);
					
					break;
				case 3 : 
					//图片
					sentMsg.setLoad(false);
					sentMsg.setWarm(false);
					sentMsg.setMessageID(messageid);
					if(sentMsg.getTime() != null){
						manager.updateMessageIDByTime(sentMsg.getTime(), messageid, sentMsg.getUserid());
					}
					
					manager.updateIsWarm(sentMsg);
					// Pictures also persist the image path, which SendMessageToServer replaced
					// with the compressed copy before sending.
					manager.updateImageFilePath(sentMsg);
					break;
				default:
					break;
				}				
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				// A resend leaves the scroll position alone; a first send jumps to the newest row.
				if(!sentMsg.isReSend())
					listview.setSelection(listview.getCount()-1);
				break;
			// Only the spinner is cleared; Warm stays as it was set at send time, so the "!"
			// remains visible on the failed row.
			case SendFail:
				ChatMsgEntity entity = new ChatMsgEntity();
				entity = (ChatMsgEntity)msg.obj;
				entity.setLoad(false);
				
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				listview.setSelection(listview.getCount()-1);
				break;
			case ReceiveSuccess:
				final ChatMsgEntity received = (ChatMsgEntity)msg.obj;
				// ReceiveSocketReceiver posts this code with no obj when a broadcast has no notice
				// text, so a null obj is ignored.
				if(received == null)
					break;
				
				switch (received.getMessagetype()) {
				case 1:
					if(received != null){
						//设置为已加载
						received.setReaded(true);
						received.setReRead(false);
						received.setLoad(false);
						received.setWarm(false);
						// Other rows go through CloseOtherVoice before this row is flagged clicked
						// and playing, the same flags click() toggles for a voice file already on
						// disk.
						CommonUtils.CloseOtherVoice(localmsgs, received);
						//播放语音
						received.setClick(true);
						received.setPlay(true);
						
						// Persists the file path written by GetMessageFromServer and the read
						// state, so the next tap finds a read row with a local file and plays it
						// without a download.
						manager.updateFilePath(received);
						manager.updateIsRead(received);
						manager.updateIsWarm(received);
						adapter.notifyDataSetChanged();
						
						//滑动到当前消息
						int num = 0;
						// The last row with this MessageID gives num; the list scrolls only when
						// num is at or past the last visible row, e.g. last visible 20 and num 25
						// scrolls, num 19 does not.
						for (int i = 0; i < localmsgs.size(); i++) {
							if(received.getMessageID() == localmsgs.get(i).getMessageID()){
								num = i;
							}
						}
						if(num > listview.getLastVisiblePosition()-1)
							listview.smoothScrollToPosition(num);
					}
					break;
				case 2:
					if(received != null){
						// A text refetched from an existing row comes back as the same listed
						// object; a fresh notice entity from showText is not listed yet and is
						// appended and stored here.
						if(localmsgs.contains(received)){
							received.setLoad(false);
							received.setWarm(false);
							manager.updateIsWarm(received);
						}else{
							localmsgs.add(received);
							manager.insertSingle(received);
						}
						adapter.notifyDataSetChanged();
					}
					// RequestEnd is set by the notice case when the list was at its last row or
					// empty, and cleared by showBuddle; while it is true, new rows scroll the list
					// to its end.
					if(RequestEnd)
						listview.setSelection(listview.getCount()-1);
					break;
				default:
					break;
				}
				break;
			// Refetch failed: the spinner stops and "!" is shown and saved, so the row can be
			// tapped again to retry.
			case ReceiveFail:
				ChatMsgEntity en = (ChatMsgEntity)msg.obj;
				if(en != null){
					en.setLoad(false);
					en.setWarm(true);
					adapter.notifyDataSetChanged();
					manager.updateIsWarm(en);
				}
				break;
			case OtherReceiveSuccess:
				String[] objs = (String[])msg.obj;
				// Logging counter; together with socketNoticeCount and newNoticeCount it shows how
				// many notices arrive, how many reach the handler and how many are new.
				noticeCount++;
				Log.e("hello", "k = "+noticeCount);
				
				// temporarydatas holds every MessageID already handled from a notice, so a
				// repeated notice is dropped before any work. Notices for other groups are
				// recorded here too but not shown.
				if(!temporarydatas.contains(Integer.valueOf(objs[3]))){
					temporarydatas.add(Integer.valueOf(objs[3]));
					newNoticeCount++;
					Log.e("hello", "j = "+newNoticeCount);
					if(groupID == Integer.valueOf(objs[0])){
						// Acknowledges the notice over the socket with the message id and type;
						// the send runs on a plain thread to keep socket work off the main thread.
						new Thread(){
							public void run() {
								String msg = "05|" + CommonHelper.getConfigSingleStringKey(cxt,"DbNumber") + ";"+
				            			  CommonHelper.getConfigSingleIntKey(cxt, "UserID") + ";" + 
					         		      CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID) + 
					     		          ";" + Integer.valueOf(objs[3]) + ";" + Integer.valueOf(objs[4]) ;
					     		client.sendMsgBySocket(msg);
							};
						}.start();
						
						//不在列表底部时 显示新消息提示buddle
						ChatMsgEntity noticeEntity = new ChatMsgEntity();
						
						// Example: 40 rows with row 30 as the last visible one raises the bubble
						// count; with row 39 visible, or an empty list, RequestEnd is set instead
						// so the new row scrolls into view.
						if(!(listview.getCount() == 0) && listview.getLastVisiblePosition() != listview.getCount()-1){
							buddlenum ++;
							buddle.setVisibility(View.VISIBLE);
							buddle.showView(buddlenum);
						}else{
							RequestEnd = true;
						}
						noticeEntity.setGroupid(groupID);
						int employeeid = Integer.valueOf(objs[1]);
						String name = objs[2];
						noticeEntity.setName(name);
						noticeEntity.setEmployeedid(employeeid);
						noticeEntity.setMessageID(Integer.valueOf(objs[3]));
						noticeEntity.setMessagetype(Integer.valueOf(objs[4]));
						
						// The sender's sex is looked up in the local employee table by the id in
						// objs[1].
						EmployeeDb db = new EmployeeDb();
						int sex = db.getEmployeeInfoByEmployeeId(String.valueOf(employeeid)).getSex();
						noticeEntity.setSex(sex);
						
						// Voice notices are listed straight away from their metadata; text and
						// picture content must first be fetched from the server by the show
						// methods.
						switch (Integer.valueOf(objs[4])) {
						case 1:
							showVoice(noticeEntity,objs);
							break;
						case 2:
							showText(noticeEntity,objs);
							break;
						case 3:
							showPicture(noticeEntity,objs);
							break;
						default:
							break;
						}
					}
				}
				
				break;
			// Posted by GetUnReadMessageListAsnyc after each successful load, so it runs again
			// after every reconnect and screen-on.
			case SendOnlineQuest:
				//上线后每隔15秒发送一次在线请求
				new Thread(){
					
					
					public void run() {
						
						if(client != null){
							// Sent once per load: the "01" string carries the database number,
							// user id, employee id, group id and group type.
							String msg = "01|" + CommonHelper.getConfigSingleStringKey(cxt,"DbNumber") + ";"+
									          CommonHelper.getConfigSingleIntKey(cxt, "UserID") + ";" + 
								              CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID) + 
							                  ";" + groupID + ";" + groupType ;
							client.sendMsgBySocket(msg);
						}
					}
				}.start();
				// Every SendOnlineQuest cancels the previous Timer and makes a new one, so offline()
				// cancels the only running one. SendOnlineQuest is posted after each successful
				// unread fetch.
				if(timer != null)
					timer.cancel();
				// The repeating task sends the same fields under "03" while the client field is
				// not null.
				timer = new Timer();
				TimerTask task = new TimerTask() {				
					@Override
					public void run() {
						if(client != null){
							String msg = "03|" + CommonHelper.getConfigSingleStringKey(cxt,"DbNumber") + ";"+
							          CommonHelper.getConfigSingleIntKey(cxt, "UserID") + ";" + 
				         		      CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID) + 
				     		          ";" + groupID + ";" + groupType ;
							client.sendMsgBySocket(msg);
						}
					}
				};
				
				// First run at delay 0, then every 15 × 1000 = 15000 ms, on the Timer's own
				// thread.
				timer.schedule(task, 0 , 15 * 1000);
				
				
				break;
			// A thumbnail for a MessageID already in localmsgs only updates the stored path;
			// otherwise the row is appended and inserted. A picture row already appended by
			// GetUnReadMessageListAsnyc, for instance, only gets its path updated.
			case GetThumbnailImageSuccess:
				ChatMsgEntity thumbEntity = (ChatMsgEntity)msg.obj;
				
				boolean isRepeat = false;
				for (int i = 0; i < localmsgs.size(); i++) {
					if(thumbEntity.getMessageID() == localmsgs.get(i).getMessageID()){
						isRepeat = true;
					}
				}
				if(!isRepeat){
					localmsgs.add(thumbEntity);
					manager.insertSingle(thumbEntity);
				}else{
					manager.updateImageThumbnailPaht(thumbEntity);
				}
				adapter.notifyDataSetChanged();
				if(RequestEnd)
					listview.setSelection(listview.getCount()-1);
				break;
			case Exit:     //退出聊天
				finish();
				break;
			default:
				break;
			}
		};
	};
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the window feature cannot be requested once content is
		// set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_chat);
		CommonHelper.initSystemBar(this);


		CrashHandler.getInstance().init(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		
		
		// App-internal actions go through registerAppReceiver; the connectivity and screen
		// broadcasts come from the system and use plain registerReceiver.
		changeNameReceiver = new ChangeGroupNameReceiver();
		IntentFilter changeNameFilter = new IntentFilter("changename");
		registerAppReceiver(changeNameReceiver, changeNameFilter);
		
		
		receive = new ReceiveSocketReceiver();
		IntentFilter cmdFilter = new IntentFilter("receivemsg");
		registerAppReceiver(receive, cmdFilter);
		
		// Besides the screen-on receiver, this receiver is the only code here that starts
		// GetUnReadMessageListAsnyc, which loads server messages, registers the row callback and
		// starts the presence timer.
		connectionReceiver = new ConnectionChangeReceiver();
		IntentFilter connectionfilter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connectionReceiver, connectionfilter);
		
		screenReceiver = new ScreenBoardcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		registerReceiver(screenReceiver, filter);
		
		addMessageReceiver = new AddMessageReceiver();
		IntentFilter chatMsgFilter = new IntentFilter("ChatMsg");
		registerAppReceiver(addMessageReceiver, chatMsgFilter);
		
		unReadNumReceiver = new AddUnReadNumReceiver();
		IntentFilter myEntityFilter = new IntentFilter("myentity");
		registerAppReceiver(unReadNumReceiver, myEntityFilter);
		
		forbidReceiver = new IsShowForbidReceiver();
		IntentFilter forbidFilter = new IntentFilter("isForbid");
		registerAppReceiver(forbidReceiver, forbidFilter);
		
		// initView must run first, since initData wires listeners onto the views it finds.
		initView();
		initData();
	}
	
	/**
	 * On Android 13 (TIRAMISU) and later a runtime receiver is registered with an export flag;
	 * RECEIVER_NOT_EXPORTED lets only this app's own broadcasts reach it.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Publishes the open group id in the shared CommonUtils.Current_GroupId while this screen is
	 * in front; onPause resets it.
	 */
	protected void onResume() {
		super.onResume();
		CommonUtils.Current_GroupId = groupID;
	}
	
	
	/**
	 * Only looks up views and attaches the input-button click listeners; the remaining listeners
	 * are set in initData.
	 */
	private void initView() {
		layout = (RelativeLayout) findViewById(R.id.title_ac);
		imagebutton = (LinearLayout) findViewById(R.id.bt_back_ac);
		
		tvgroupname = (TextView) findViewById(R.id.tv_ac);
		ivgroup = (ImageView) findViewById(R.id.image_ac);
		
		unreadnumtv = (TextView) findViewById(R.id.tv_unreadnum_ac);
		btn = (AudioRecordButton) findViewById(R.id.bg_audiobtn_acb);
		listview = (ScrollListView) findViewById(R.id.listview_ac);
		keyboardbtn = (ImageButton) findViewById(R.id.keyboard_acb);
		keyboardbtn.setOnClickListener(this);
		voicebtn = (ImageButton) findViewById(R.id.voice_acb);
		voicebtn.setOnClickListener(this);
		sendmsget = (EditText)findViewById(R.id.et_sendmsg_acb);
				
		camerabtn = (ImageButton) findViewById(R.id.camera_acb);
		camerabtn.setOnClickListener(this);
		
		sendbtn = (Button)findViewById(R.id.btn_sendMsg_acb);
		sendbtn.setOnClickListener(this);
		
		gagbtn = (Button)findViewById(R.id.show_gag_acb);
		buddle = (BuddleView)findViewById(R.id.buddleview_ac);

		pb = (ProgressBar) findViewById(R.id.pb_ac);
		messagelayout = (RelativeLayout) findViewById(R.id.layout_ac);
	}
	
	/**
	 * MessageIDs of socket notices already processed by the OtherReceiveSuccess case.
	 */
	private Vector<Integer> temporarydatas = new Vector<Integer>(); 
	
	/**
	 * Reads the intent extras, loads the first page from the database, builds the adapter, wires
	 * the recorder and starts the socket reader. Loading from the server is left to the
	 * connectivity and screen receivers.
	 */
	private void initData() {
		sendmsget.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty box shows the camera button; any text swaps it for the send button.
				if(s.length() == 0){
					sendbtn.setVisibility(View.GONE);
					camerabtn.setVisibility(View.VISIBLE);
				}else{
					sendbtn.setVisibility(View.VISIBLE);
					camerabtn.setVisibility(View.GONE);
				}
				
			}
		});
		
		listview.setOpen(true);
		listview.setInterfacs(new ScrollListView.IReflashListener() {
			
			
			@Override
			public void OnLoad() {
					// Loads the next older page: numrefresh goes 1, 2, 3 and queryappoint returns
					// the page for that index.
					List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
					numrefresh ++;
					//加载更早的消息，然后滑动到原先的位置
					list = manager.queryappoint(groupID, CommonHelper.getConfigSingleIntKey(cxt, "UserID"), numrefresh);
					
					// Reversing, appending and reversing again puts the new rows in front of the
					// existing ones, in the same reversed order initData gives the first page.
					Collections.reverse(localmsgs);
					localmsgs.addAll(list);
					Collections.reverse(localmsgs);
					
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
					// Example: 30 rows in the list with numrefresh 1 selects row 30 − 15 × 1 + 1 =
					// 16.
					listview.setSelection( localmsgs.size()-15*numrefresh + 1);
				listview.loadingComplete();
			}

			@Override
			public void showBuddle() {
				//当手机滑到底部时将提示消失
				buddlenum = 0;
				buddle.setVisibility(View.GONE);
				
				RequestEnd = false;
			}
		});
		
		buddle.setOnClickListener(this);
	
		
		// True when the caller passed has_unread_message; the title-bar back button then returns
		// RESULT_OK.
		hasUnreadMessage = getIntent().getBooleanExtra("has_unread_message", false);
		// The group type comes from the shared static set before this screen opens, not from the
		// intent.
		groupType = CommonUtils.Current_GroupType;

		groupID = getIntent().getIntExtra("GroupID", 0);
		groupName = getIntent().getStringExtra("GroupName");
		
		// Total unread across all groups in MessageQueueActivity.sortdatas minus this group's own
		// count, e.g. 12 in total with 5 here shows "(7)".
		notReadCount = CommonUtils.getUnreadMessageCount(MessageQueueActivity.sortdatas);
		for (int i = 0; i < MessageQueueActivity.sortdatas.size(); i++) {
			if(groupID == MessageQueueActivity.sortdatas.get(i).getGroupID()){
				notReadCount = notReadCount - MessageQueueActivity.sortdatas.get(i).getNotReadCount();
				break;
			}
		}
		
			if(notReadCount == 0)
				unreadnumtv.setVisibility(View.GONE);
			else{
				unreadnumtv.setVisibility(View.VISIBLE);
				// Above 99 the label is capped, so 150 unread shows "(99+)".
				if(notReadCount > 99){
					unreadnumtv.setText("(99+)");
				}else
					unreadnumtv.setText("(" + notReadCount + ")");
			}
		
		groupCteateTime = getIntent().getIntExtra("Time", 0);
		employeeid = CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID);
		imagebutton.setOnClickListener(this);
		if(!TextUtils.isEmpty(groupName))
		tvgroupname.setText(groupName);
		

		 // This client is replaced on every screen-on and closed by offline().
		 client = new UdpClient(this);
		
		
		manager = new ChatDBManager();
		// Page 0 is the first page; OnLoad requests the following indexes for older rows.
		localmsgs = manager.queryappoint(groupID, CommonHelper.getConfigSingleIntKey(cxt, "UserID"),0);  
		
		// With no local rows the list stays hidden behind the progress bar until
		// GetUnReadMessageListAsnyc succeeds, and the first request asks for history.
		if(localmsgs == null || localmsgs.size() == 0){
			pb.setVisibility(View.VISIBLE);
			messagelayout.setVisibility(View.GONE);
			IsHistory = true;
		}
		// The reversal puts the database rows in the order the list displays them.
		Collections.reverse(localmsgs);
		 if(localmsgs == null){
			 localmsgs = new ArrayList<ChatMsgEntity>();
		}

		if(adapter == null){
			adapter = new ChatContentAdapter1(cxt, localmsgs,handler);
			listview.setAdapter(adapter);
			listview.setSelection(localmsgs.size()-1);
		}
		ivgroup.setOnClickListener(this);
		df = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
		
		// Runs when recording finishes; the recording is turned into a payload by ChatManager,
		// stored with setBase64, listed and sent like a text message.
		btn.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
					
					@Override
					public void onFinished(float seconds, String filePath) {
						try {
							
							ChatManager cm = new ChatManager();
							File file = cm.getVoiceFile(filePath);
							String voicebase64 = cm.changeVoiceType(file);
							// An empty payload stops the send and shows a dialog asking the user
							// to open the permission page.
							if(TextUtils.isEmpty(voicebase64)){
								final AlertDialog alertDialog = new AlertDialog(cxt);		
								alertDialog.setTitle("提示");
								alertDialog.setMessage("请确认是否打开权限管理页面");
								alertDialog.setPositionButton("确定");
								alertDialog.setNegativeButton("取消");
								alertDialog.show();
								
							}else{
								ChatMsgEntity entity = new ChatMsgEntity();
								// The length is capped at 50 and otherwise rounded, so 12.6 s is
								// stored as 13 and 63 s as 50.
								if(seconds > 50){
									Toast.makeText(cxt, "语音时间因控制在50秒之内", Toast.LENGTH_SHORT).show();
									entity.setMsglength(50);
								}else{
									entity.setMsglength(Math.round(seconds));
								}
								Date date = new Date(System.currentTimeMillis()); 
								entity.setGroupid(groupID);
								entity.setUserid(CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
								entity.setMessagetype(1);
								entity.setEmployeedid(employeeid);
								EmployeeDb db = new EmployeeDb();
								Employee employee = new Employee();
								int sex = db.getEmployeeInfoByEmployeeId(String.valueOf(employeeid)).getSex();
								entity.setSex(sex);
								String name = db.getNameById(employeeid);
								// The employee code is the text between the first "(" and the
								// first ")" of the stored name, and the row shows "department -
								// code". A name without both brackets throws here and the catch
								// below drops the recording.
								String employeecode = name.substring(name.indexOf("(") + 1, name.indexOf(")"));
								String deptname = db.getDeptName(employeecode);
								name = deptname + " - " + employeecode;
								entity.setName(name);
								entity.setTime(date);
								entity.setFilePathString(filePath);
								entity.setReaded(true);
								entity.setLoad(true);//加载条
								entity.setWarm(true);//感叹号
								entity.setPlay(false);
								entity.setReSend(false);
								entity.setBase64(voicebase64);
								// Voice rows get a timestamp as LocalMessageID, while text and
								// picture rows use the constant "123".
								entity.setLocalMessageID(CommonUtils.getTimeStamp());
								// The row is stored and shown before the network call; the
								// SendSuccess receipt later clears both flags, while SendFail only
								// stops the spinner.
								manager.insertSingle(entity);
								localmsgs.add(entity);
								if(adapter == null){
									adapter = new ChatContentAdapter1(cxt,localmsgs,handler);
									listview.setAdapter(adapter);
								}else{			
									adapter.notifyDataSetChanged();
								}
								listview.setSelection(listview.getCount()-1);
								
								new SendMessageToServer().execute(entity);   
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});		
		
		// ReadThread runs client.receiveBySocket off the main thread for the client created above.
		new ReadThread().start();
	}
	public void onBackPressed() {
		backToMessageQueue();
		super.onBackPressed();
		
		
	}
	/**
	 * Shared by the back key and the title-bar back button: sets the shared IsBack2MessageQueue
	 * flag, then opens the tab host through CommonUtils.
	 */
	private void backToMessageQueue() {
		CommonUtils.IsBack2MessageQueue = true;
		CommonUtils.turnToTabHostActivity(this);
		
	}

	private RelativeLayout messagelayout;
	private ProgressBar pb;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buddleview_ac:
			//点击新消息提示，滑到最新消息，提示消失
			listview.setSelection(listview.getCount()-1);
			
			buddlenum = 0;
			buddle.setVisibility(View.GONE);

			break;
		case R.id.bt_back_ac:
			if(hasUnreadMessage){
				setResult(RESULT_OK);
			}
			backToMessageQueue();
			finish();
			break;
		case R.id.image_ac:
			
			// Type 4 chats open member detail with the group id in both fields; other groups open
			// GroupinformationActivity under request code 4.
			if(CommonUtils.Current_GroupType == 4){
				SortModel bean = new SortModel();
				bean.setId(groupID);
				bean.setEmployeeid(groupID);
				CommonUtils.turnToGroupMemberDetail(ChatActivity.this, bean, false);
			}else{
				Bundle bundle = new Bundle();
				bundle.putInt("GroupID", groupID);
				bundle.putString("GroupName", groupName);
				
				// The group counts as muted when the record button and text box are hidden and the
				// gag button is shown, the layout parseXML and IsShowForbidReceiver set for a
				// mute.
				if(btn.getVisibility() != View.VISIBLE && sendmsget.getVisibility() != View.VISIBLE && gagbtn.getVisibility() == View.VISIBLE){
					bundle.putBoolean("isForbid", true);
				}else{
					bundle.putBoolean("isForbid", false);
				}
				
				Intent intent = new Intent(ChatActivity.this,GroupinformationActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.keyboard_acb: //选择键盘按钮
			btn.setVisibility(View.GONE);
			keyboardbtn.setVisibility(View.GONE);
			voicebtn.setVisibility(View.VISIBLE);
			sendmsget.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(sendmsget.getText().toString())){
				sendbtn.setVisibility(View.VISIBLE);
				camerabtn.setVisibility(View.GONE);
				
			}
			// The box must be focusable in touch mode and hold focus before showSoftInput can open
			// the keyboard on it.
			sendmsget.setFocusable(true);
			sendmsget.setFocusableInTouchMode(true);
			sendmsget.requestFocus();
			
			gagbtn.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager)sendmsget.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(sendmsget, 0);
			
			
			break;
		case R.id.voice_acb: //选择语音按钮  edittext 消失  语音按钮出现
			gagbtn.setVisibility(View.GONE);
			keyboardbtn.setVisibility(View.VISIBLE);
			voicebtn.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
			camerabtn.setVisibility(View.VISIBLE);
			sendbtn.setVisibility(View.GONE);
			sendmsget.setVisibility(View.GONE);
			sendmsget.clearFocus();
			imm = (InputMethodManager)sendmsget.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(sendmsget.getWindowToken(), 0);
			break;	
		case R.id.camera_acb: //照相图标
			showPictureDialog();
			break;
		case R.id.btn_sendMsg_acb: //发送文字信息的时候触发的事件
			String text=sendmsget.getText().toString().trim();
			// The trimmed text must be under 300 characters: 299 is sent, 300 gets the warning
			// toast. A text of only spaces trims to nothing and gets the empty-content toast.
			if(text.length() < 300){
				if(TextUtils.isEmpty(text))
				{
					if(text.equals(""))
					{
						Toast.makeText(cxt, "请输入有效内容,内容不能为空格", Toast.LENGTH_SHORT).show();
						break;
					}
					
				}else{
					sendmsget.setText("");
					
					ChatMsgEntity entity = new ChatMsgEntity();
					
					entity.setMessagetype(2);
					entity.setGroupid(groupID);
					entity.setUserid(CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
					entity.setEmployeedid(employeeid);
					entity.setTime(new Date(System.currentTimeMillis()));
					
					Employee em = new Employee();
					EmployeeDb db = new EmployeeDb();
					int sex = db.getEmployeeInfoByEmployeeId(String.valueOf(employeeid)).getSex();
					entity.setSex(sex);
					String name = db.getNameById(employeeid);
					String employeecode = name.substring(name.indexOf("(") + 1, name.indexOf(")"));
					String deptname = db.getDeptName(employeecode);
					name = deptname + " - " + employeecode;
					entity.setName(name);
					ChatManager cm = new ChatManager();
					
					// The stored text is the result of ChatManager.changeBase64;
					// SendMessageToServer sends this field unchanged as MessageData.
					entity.setText(cm.changeBase64(text));
					entity.setLoad(true);
					entity.setReSend(false); //是否是重发
					entity.setLocalMessageID("123"); //本地消息ID
					entity.setWarm(true);
					// Stored before sending; the SendSuccess case later finds the text row in the
					// database by its send time.
					manager.insertSingle(entity);
					
					localmsgs.add(entity);
					
					if(adapter == null){
						adapter = new ChatContentAdapter1(cxt,localmsgs,handler);
						listview.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					listview.setSelection(listview.getCount()-1);
					
					new SendMessageToServer().execute(entity);
					
				}
			}else{
				Toast.makeText(cxt, "文字超过300字,请重新发送", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}

		
	}


	/**
	 * Checks storage permission first; without it a dialog links to the settings page and no
	 * picker opens.
	 */
	private void showPictureDialog() {
		if(!CommonHelper.isWRITE(this)) {
			CommonDialog commondialog = new CommonDialog(this, "未打开应用存储权限，请在设置界面允许" + getResources().getString(R.string.app_name) + "存储权限", "取消", "设置") {
				@Override
				public void onBtnRightClick() {
					this.dismiss();
					CommonHelper.gotoPermission(ChatActivity.this);
				}

				@Override
				public void onBtnLeftClick() {
					this.dismiss();
				}
			};
			commondialog.show();
		}else{
			View view = LayoutInflater.from(cxt).inflate(R.layout.photo_choose_dialog,null);
			final Dialog dialog = new Dialog(cxt, R.style.transparentFrameWindowStyle);
			dialog.setContentView(view,	new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			
			
			
			Window window = dialog.getWindow();
			// 设置显示动画
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
			
			// 设置显示位置
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// 设置显示位置
			dialog.onWindowAttributesChanged(wl);
			// 设置点击外围解散
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			
			// The layout's phone button is hidden, so this dialog offers only album, camera and
			// cancel.
			Button btn = (Button) view.findViewById(R.id.btn_phone);
			btn.setVisibility(View.GONE);

			TextView text = (TextView) view.findViewById(R.id.text1);
		
			Button albumButton = (Button) view.findViewById(R.id.btn_mobilephone);//手机相册
			albumButton.setText("手机相册上传图片");
			albumButton.setVisibility(View.VISIBLE);

			TextView text1 = (TextView) view.findViewById(R.id.text2);
			text1.setVisibility(View.VISIBLE);
			
			Button cameraButton = (Button) view.findViewById(R.id.btn_message);//照相
			cameraButton.setText("拍照上传图片");
			cameraButton.setVisibility(View.VISIBLE);

			Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);//取消
			cancelButton.setOnClickListener(new OnClickListener() { // 取消按钮被点击了
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

			albumButton.setOnClickListener(new OnClickListener() { // "相册"按钮被点击了
						public void onClick(View v) {
							dialog.dismiss();
							// Before KitKat a GET_CONTENT chooser is used, from KitKat on
							// ACTION_PICK on the external images collection; both return under
							// IMAGE.
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_GET_CONTENT);
								intent.setType("image/*");
								startActivityForResult(Intent.createChooser(intent, "选择图片"), IMAGE);
							}else{
								Intent intent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								intent.setType("image/*");
								startActivityForResult(Intent.createChooser(intent, "选择图片"),IMAGE);
							}
						}
					});

			cameraButton.setOnClickListener(new OnClickListener() {// "拍照"按钮被点击了
						public void onClick(View v) {
							dialog.dismiss();
							// When the camera cannot be used, a dialog pointing to the settings
							// page replaces the capture intent.
							if(!CommonHelper.isCameraCanUse()){
								CommonDialog dialog = new CommonDialog(ChatActivity.this, "打开相机失败，请在设置界面允许" + getResources().getString(R.string.app_name) + "相机权限", "取消", "设置") {
								    @Override
								    public void onBtnRightClick() {
											this.dismiss();
											CommonHelper.gotoPermission(ChatActivity.this);
								    }
								    @Override
								    public void onBtnLeftClick() {
								        this.dismiss();
								    }
								};

								dialog.show();
						}else {

                        String state = Environment.getExternalStorageState(); // 获取SD卡状态判断SD卡是不是存在

                        String sdPath = "";

                        // Photos go under App-cache on external storage, created if missing; when
                        // storage is not mounted sdPath stays empty and the alert below ends the
                        // flow.
                        if (state.equals(Environment.MEDIA_MOUNTED)) {

                            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/App-cache/";

                            File destDir = new File(sdPath);

                            if (!destDir.exists())
                                destDir.mkdirs();

                        }
                        if (CommonHelper.isEmpty(sdPath)) {
							alert("无法保存照片，请检查SD卡是否挂载");
							return;
						}
						// The name is the current time as yyyyMMddHHmmss plus .jpg, so two
						// captures within the same second write the same file.
						String format = "yyyyMMddHHmmss";
						SimpleDateFormat sdf = new SimpleDateFormat(format);
						String timeStamp = sdf.format(new Date());
						String filename = timeStamp + ".jpg";
						
						File file = new File(sdPath,filename);
						
						
						
						Uri uri = Uri.fromFile(file);
						// MediaStore.ACTION_IMAGE_CAPTURE 表示利用手机的摄像头拍照
						Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						origUri = uri; // 保存原始文件位置
						// theLarge must be set before the camera starts, since onActivityResult
						// reads the photo only through it.
						theLarge = sdPath + filename;


						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
							//提取URI
							Uri fileuri = CommonHelper.getUriForFile(ChatActivity.this, file);
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileuri);
						}else{
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 指定原始文件位置
						}

						startActivityForResult(openCameraIntent, CAMERA);
					}
					}
					});
		}
		
	}

	
	/**
	 * Handles "receivemsg" broadcasts; unregistered in onDestroy.
	 */
	private ReceiveSocketReceiver receive;
	
	private boolean RequestEnd = false;
	
	/**
	 * Reads the SendMessageToServer reply. Status 0 restores whichever input mode is showing and
	 * announces the message over the socket, status 1 opens the exit dialog, and statuses 2 and 3
	 * or IsSuccess false post SendFail. A JSONException is only printed.
	 */
	private void parseXML(String arg,ChatMsgEntity entity){
		try {
			JSONObject jsonObject = new JSONObject(arg);
			
			boolean issuccess = jsonObject.getBoolean("IsSuccess");
			if(issuccess){
				SenderStatus = jsonObject.getInt("SenderStatus");
				
				switch (SenderStatus) {
				case 0:
					
					
					// A visible gag button means a mute layout is showing; it is replaced by the
					// voice-record layout.
					if(gagbtn.getVisibility() == View.VISIBLE){
						voicebtn.setVisibility(View.GONE);
						sendbtn.setVisibility(View.GONE);
						
						keyboardbtn.setVisibility(View.VISIBLE);
						gagbtn.setVisibility(View.GONE);
						btn.setVisibility(View.VISIBLE);
						camerabtn.setVisibility(View.VISIBLE);
						
					}else if(sendmsget.getVisibility() == View.VISIBLE){
						String text = sendmsget.getText().toString();
						if(TextUtils.isEmpty(text)){
							keyboardbtn.setVisibility(View.GONE);
							voicebtn.setVisibility(View.VISIBLE);
							camerabtn.setVisibility(View.VISIBLE);
							sendbtn.setVisibility(View.GONE);
							gagbtn.setVisibility(View.GONE);
							btn.setVisibility(View.GONE);
						}else{
							sendbtn.setVisibility(View.VISIBLE);
							camerabtn.setVisibility(View.GONE);
							keyboardbtn.setVisibility(View.GONE);
							voicebtn.setVisibility(View.VISIBLE);
							gagbtn.setVisibility(View.GONE);
							btn.setVisibility(View.GONE);
						}
					}else if(btn.getVisibility() == View.VISIBLE){
						keyboardbtn.setVisibility(View.VISIBLE);
						camerabtn.setVisibility(View.VISIBLE);
						sendbtn.setVisibility(View.GONE);
						voicebtn.setVisibility(View.GONE);
						gagbtn.setVisibility(View.GONE);
						sendmsget.setVisibility(View.GONE);
					}
					
					
					// The server id must be stored on the entity now, because the SendSuccess
					// receipt finds the row by this id; SendTime is only forwarded in the socket
					// string.
					int MessageID = jsonObject.getInt("MessageID");
					long CreatedTime = jsonObject.getLong("SendTime");
					entity.setMessageID(MessageID);
					
					if(client != null){
						// Fields of the "04" string in order: database number, user id, employee
						// id, sender name, group id, group type, MessageID, message type, speech
						// length, send time.
						String msg = "04|" + CommonHelper.getConfigSingleStringKey(cxt,"DbNumber") + ";"+
					            	       CommonHelper.getConfigSingleIntKey(cxt, "UserID") + ";" + 
				         		           CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID) + ";" + 
				     		               entity.getName() + ";" + groupID + ";" + groupType + ";"
				     		               + MessageID + ";" + entity.getMessagetype() + ";" + entity.getMsglength() + ";" + CreatedTime ;
					     // The send runs on its own thread, since this method is called from
					     // onPostExecute on the main thread.
					     new Thread(){
					     	public void run() {
					     		client.sendMsgBySocket(msg);
					     	};
					     }.start();
					}
					
					break;
					
				case 1://被移出群组
					// The handler passed to DialogUtils also carries the Exit case, which finishes
					// this screen.
					DialogUtils.showExitGroupDialog(cxt, handler,groupID,entity);
					break;
				case 2://全员禁言
					gagbtn.setVisibility(View.VISIBLE);
					sendbtn.setVisibility(View.GONE);
					gagbtn.setText("全员禁言中");
					
					voicebtn.setVisibility(View.GONE);
					camerabtn.setVisibility(View.GONE);
					sendmsget.setVisibility(View.GONE);
					keyboardbtn.setVisibility(View.GONE);
					sendbtn.setVisibility(View.GONE);
					btn.setVisibility(View.GONE);				
					
					// Muted: the pending row gets SendFail, which stops its spinner and leaves its
					// "!" showing.
					Message message = new Message();
					message.what = SendFail; 		
					message.obj = entity;
					handler.sendMessage(message);
					break;
				case 3://被管理员禁言
					
					gagbtn.setVisibility(View.VISIBLE);
					sendbtn.setVisibility(View.GONE);
					gagbtn.setText("您已被禁言");
					
					voicebtn.setVisibility(View.GONE);
					camerabtn.setVisibility(View.GONE);
					keyboardbtn.setVisibility(View.GONE);
					sendbtn.setVisibility(View.GONE);
					sendmsget.setVisibility(View.GONE);
					btn.setVisibility(View.GONE);
					
					Message messagepre = new Message();
					messagepre.what = SendFail; 		
					messagepre.obj = entity;
					handler.sendMessage(messagepre);
					break;
				default:
					break;
				}
				
			}else{
				// IsSuccess false is handled as a failed send of this entity.
				Message m = new Message();
				m.what = SendFail; 		
				m.obj = entity;
				handler.sendMessage(m);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the last row whose MessageID equals the reply's MessageID; when nothing matches,
	 * IsSuccess is false or parsing fails, a new empty entity comes back, never null.
	 */
	private ChatMsgEntity findEntityByMessageID(String arg){
		ChatMsgEntity entity = new ChatMsgEntity();
		try {
			JSONObject jsonObject = new JSONObject(arg);
			
			boolean issuccess = jsonObject.getBoolean("IsSuccess");
			if(issuccess){
				int MessageID = jsonObject.getInt("MessageID");
				for (int i = 0; i < localmsgs.size(); i++) {
					if(MessageID == localmsgs.get(i).getMessageID()){
						entity = localmsgs.get(i);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * Returns MessageData on success; a failed reply toasts the server's ErrorMessage, and any
	 * parse error is printed, both leaving the initial empty result.
	 */
	private String parseXMLToVoice(String arg){
		String data = "";
		try {
			JSONObject jsonObject = new JSONObject(arg);
			
			boolean issuccess = jsonObject.getBoolean("IsSuccess");
			if(issuccess){
				
				data = jsonObject.getString("MessageData");
			}else{
				Toast.makeText(getApplicationContext(), jsonObject.getString("ErrorMessage") , Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Parses GetUnReadMessageList replies. The sender status switches the input controls as in
	 * parseXML, without posting anything, and each UnReadMessageList item becomes a ChatMsgEntity
	 * for this group and user. A JSONException stops parsing, and the items built so far are still
	 * returned.
	 */
	private List<ChatMsgEntity> parseXMLToData(String arg) {
		
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		try {
			JSONObject jsonObject = new JSONObject(arg);
			
			boolean issuccess = jsonObject.getBoolean("IsSuccess");
			if(issuccess){
				SenderStatus = jsonObject.getInt("SenderStatus");
				
				//1.被移出群组
				//2.全员禁言
				//3.被管理员禁言
				switch (SenderStatus) {
				case 1://被移出群组
					DialogUtils.showExitGroupDialog(cxt, handler,groupID,null);
					break;
				case 2://全员禁言
					gagbtn.setVisibility(View.VISIBLE);
					sendbtn.setVisibility(View.GONE);
					gagbtn.setText("全员禁言中");
					
					voicebtn.setVisibility(View.GONE);
					camerabtn.setVisibility(View.GONE);
					keyboardbtn.setVisibility(View.GONE);
					sendbtn.setVisibility(View.GONE);
					btn.setVisibility(View.GONE);
					break;
				case 3://被管理员禁言
					gagbtn.setVisibility(View.VISIBLE);
					sendbtn.setVisibility(View.GONE);
					gagbtn.setText("您已被禁言");
					
					voicebtn.setVisibility(View.GONE);
					camerabtn.setVisibility(View.GONE);
					keyboardbtn.setVisibility(View.GONE);
					sendbtn.setVisibility(View.GONE);
					btn.setVisibility(View.GONE);
					
					break;
				default:
					break;
				}

				JSONArray jsonArray = jsonObject.getJSONArray("UnReadMessageList");
				if (jsonArray.length() != 0||jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) { //把获取到的JSON数据赋值给实体类
						ChatMsgEntity ces = new ChatMsgEntity();

						ces.setGroupid(groupID);
						ces.setUserid(CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
						ces.setMsglength(jsonArray.getJSONObject(i).getInt("SpeechLength"));
						// CreatedTime is in milliseconds since the epoch.
						ces.setTime(changeTimeType(jsonArray.getJSONObject(i).getLong("CreatedTime"))); //毫秒数转成Date
						ces.setEmployeedid(jsonArray.getJSONObject(i).getInt("SenderID"));
						ces.setMessagetype(jsonArray.getJSONObject(i).getInt("MessageType"));
						ces.setText(jsonArray.getJSONObject(i).getString("MessageData"));
						
						String name = jsonArray.getJSONObject(i).getString("SenderName");
						if(!TextUtils.isEmpty(name)){
							ces.setName(name);
						}else{
							ces.setName("未知");
						}
						
						if(jsonObject.getBoolean("IsHistory")){  //如果IsHistory为true就代表是历史消息，为false就代表是未读消息
							
							ces.setReaded(true);
						}else{
							
							ces.setReaded(false);
						}
						
						// This MessageID is what GetUnReadMessageListAsnyc compares to drop items
						// already in localmsgs.
						ces.setMessageID(jsonArray.getJSONObject(i).getInt("MessageID"));
						EmployeeDb db = new EmployeeDb();
						int sex = db.getEmployeeInfoByEmployeeId(String.valueOf(jsonArray.getJSONObject(i).getInt("SenderID"))).getSex();
						ces.setSex(sex);
						
						ces.setPlay(false); //新对象 播放状态设置为false
						ces.setLoad(false);
						ces.setWarm(false);
						list.add(ces);
					}
				}
				
			}else{
				Toast.makeText(getApplicationContext(), "请检查网络是否正常", Toast.LENGTH_SHORT).show();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Converts epoch milliseconds from a server reply or a socket notice into a Date.
	 */
	private Date changeTimeType(long mis){
		Date date;
		date = new Date(mis);
		long l = date.getTime();
		return date;
	}
	

	
	/**
	 * Notice fields used here: Objs[5] is the speech length in seconds and Objs[6] the send time
	 * in milliseconds. The audio is not fetched now; Readed false makes the first tap in click()
	 * download it.
	 */
	public void showVoice(ChatMsgEntity entity,String[] Objs) 
	{		
		entity.setMsglength(Integer.valueOf(Objs[5]));
		entity.setTime(changeTimeType(Long.valueOf(Objs[6])));
		entity.setUserid(CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
		entity.setWarm(false);
		entity.setLoad(false);
		entity.setReaded(false);
		String msgid = Objs[3];
		entity.setMessagetype(Integer.valueOf(Objs[4]));
		// Unlike text and pictures, the voice row is listed and stored at once.
		localmsgs.add(entity);
		manager.insertSingle(entity);
		adapter.notifyDataSetChanged();
		if(RequestEnd){
			listview.setSelection(listview.getCount()-1);
		}
	}

	/**
	 * Only fills time and flags; the row is listed by the ReceiveSuccess case once
	 * GetMessageFromServer returns the text.
	 */
	public void showText(ChatMsgEntity entity,String[] Objs) {
		entity.setTime(changeTimeType(Long.valueOf(Objs[6])));
		entity.setUserid(CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
		entity.setWarm(false);
		entity.setLoad(false);
		entity.setReaded(false);
		new GetMessageFromServer().execute(entity);
	}
	
	/**
	 * The thumbnail task gets the handler, whose GetThumbnailImageSuccess case adds or updates
	 * picture rows.
	 */
	public void showPicture(ChatMsgEntity entity,String[] Objs) {
		entity.setTime(changeTimeType(Long.valueOf(Objs[6])));
		entity.setUserid(CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
		entity.setWarm(false);
		entity.setLoad(false);
		entity.setReaded(false);
		new GetThumbnailTextMessageAsync(this, handler).execute(entity);
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onPause() {
		super.onPause();
		MediaManager.pause();	
		
		// Resets the group id published in onResume.
		CommonUtils.Current_GroupId = -1;
	}

	/**
	 * Releases playback and recording, sends the offline string and closes the socket, closes the
	 * database, and unregisters all seven receivers registered in onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		MediaManager.release();
		btn.getAudioManager().release();
		
		offline();
		
		//关闭数据库
		DatabaseManager.getInstance().closeDatabase();
		
		unregisterReceiver(receive);
		unregisterReceiver(changeNameReceiver);
		unregisterReceiver(connectionReceiver);
		unregisterReceiver(screenReceiver);
		unregisterReceiver(addMessageReceiver);
		unregisterReceiver(unReadNumReceiver);
		unregisterReceiver(forbidReceiver);
		
	}
	
	/**
	 * Row callback from the adapter: position indexes localmsgs, and the id of v tells which part
	 * of the row was tapped. preclickentity is updated after every tap.
	 */
	@Override
	public void click(View v, int position) {
		ChatMsgEntity entity = localmsgs.get(position);
		
		if(employeeid == entity.getEmployeedid())
			isMine = true;
		else
			isMine = false;
		
		entity.setMine(isMine);
		
		switch (v.getId()) {
			case R.id.iv_chatcontent:
				//已读且语音文件存在则播放或停止，否则从服务器重新获取
				CommonUtils.CloseOtherVoice(localmsgs, entity);
				// A read voice row with its file on disk toggles playback locally; otherwise the
				// audio is downloaded and the ReceiveSuccess case plays it.
				if(entity.isReaded() && entity.getFilePathString() != null){
					
					File file = new File(entity.getFilePathString()); 
					
					if(file.exists()){
						entity.setClick(true);
						entity.setReRead(true);
						
						if(entity.isPlay())
							entity.setPlay(false);
						else
							entity.setPlay(true);
					}else{
						entity.setLoad(true);
						entity.setWarm(false);
						
						new GetMessageFromServer().execute(entity);
					}		
					
					
				}else{
					entity.setLoad(true);
					entity.setWarm(false);
					new GetMessageFromServer().execute(entity);
				}
				adapter.notifyDataSetChanged();
				break;
				
			case R.id.warm_iv:
				//点击感叹号：自己的消息重发，别人的消息重新获取
				if(isMine){
					// Voice resends rebuild the payload from the file; text keeps its stored text;
					// pictures are compressed again from ImageFilePath inside SendMessageToServer.
					switch (entity.getMessagetype()) {
					case 1:
						entity.setLoad(true);
						entity.setReSend(true); //设置为重发状态
						ChatManager cm = new ChatManager();
						File file = cm.getVoiceFile(entity.getFilePathString());
						String voicebase64 = cm.changeVoiceType(file);
						entity.setBase64(voicebase64);
						break;
					case 2:
						entity.setLoad(true);
						entity.setReSend(true);
						break;
					case 3:
						entity.setLoad(true);
						entity.setReSend(true);
						break;
					default:
						break;
					}
					adapter.notifyDataSetChanged();
					new SendMessageToServer().execute(entity);
				}else{	
					if(adapter != null){							
						entity.setLoad(true);
						entity.setWarm(false);
						adapter.notifyDataSetChanged();
					}
					
					// Another member's row: the content is fetched again, with the spinner on
					// until ReceiveSuccess or ReceiveFail.
					new GetMessageFromServer().execute(entity);
				}
				break;
			// The avatar's tag carries its row position, resolved through the adapter.
			case R.id.iv_userhead:
				//查看个人信息
				ChatMsgEntity ent = (ChatMsgEntity) adapter.getItem((int) v.getTag());
				SortModel bean = new SortModel();
				bean.setId(groupID);
				bean.setEmployeeid(ent.getEmployeedid());
				CommonUtils.turnToGroupMemberDetail(this, bean, false);
				break;
			case R.id.imagecontent_chat:
					
					// Either decode returns null when its file is missing or unreadable; with no
					// thumbnail nothing opens.
					Bitmap mBitmap = BitmapFactory.decodeFile(entity.getImageFilePath());
					Bitmap mThumbnailBitmap = BitmapFactory.decodeFile(entity.getImageThumbnailFilePath());
					
					// The labelled break only leaves the if without opening anything.
					view: if(mThumbnailBitmap == null){
						
						break view;
					}else{
						//有原图的话直接显示，没有的话显示缩略图并获取原图
						if(mBitmap != null){
							Intent i = new Intent(ChatActivity.this,ShowPictureActivity.class);
							i.putExtra("ImageUri", entity.getImageFilePath());
							i.putExtra("isLoad", false);
							startActivity(i);
						}else{
							// Only the thumbnail is local: ShowPictureActivity is told to load the
							// original by MessageID and type and answers under request code 3.
							String imageuri = entity.getImageThumbnailFilePath();
							int messageid = entity.getMessageID();
							int messagetype = entity.getMessagetype();
							Intent i = new Intent(ChatActivity.this,ShowPictureActivity.class);
							i.putExtra("messageid", messageid);
							i.putExtra("messagetype", messagetype);
							i.putExtra("ImageUri", imageuri);
							i.putExtra("isLoad", true);
							startActivityForResult(i,3);
						}
					}
				
				break;
			default:
				break;
		}
		preclickentity = entity;
	}
	
    /**
     * IMAGE and CAMERA results both become picture messages through sendPicture; request code 3
     * brings a downloaded original's path back from ShowPictureActivity.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Thumbnail edge in pixels: 50 dp converted with the screen density, e.g. 150 at density
        // 3.0; the int cast drops any fraction.
        final int density = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, cxt.getResources().getDisplayMetrics());
        if (requestCode == IMAGE) {
            if (intent != null) {
					// The picked image's Uri from intent.getData() is turned into a file path by
					// CommonUtils.
					String filePath = CommonUtils.getUploadTempFile(intent.getData(),this);
					
                	Bitmap bitmap = CommonUtils.compressImage(CommonHelper.getImageThumbnail(filePath, density, density));
                	Bitmap output = CommonHelper.getRoundedCornerBitmap(bitmap, 7);

                	//发送图片给服务器
					sendPicture(output, filePath);
            }
        } else if (requestCode == CAMERA) {
            	Bitmap bitmap = CommonHelper.getImageThumbnail(theLarge, density, density);
            	// A missing or unreadable photo file gives a null thumbnail, and nothing is sent.
            	if(bitmap != null){
                	Bitmap mPic = CommonHelper.getRoundedCornerBitmap(bitmap, 7);
                	BitmapFactory.decodeFile(theLarge);
                	//发送图片给服务器
    				sendPicture(mPic, theLarge);
            	}
        }else if(requestCode == 3){
        	int messageid = intent.getExtras().getInt("messageid");
        	String result = intent.getExtras().getString("pathresult");
        	//判断消息id是否合法
        	if(messageid == -1 || TextUtils.isEmpty(result))
        		return;
        	
        	// Every row with the returned MessageID gets the new image path in memory and in the
        	// database, so the next tap finds the original and opens it directly.
        	for (int i = 0; i < localmsgs.size(); i++) {
				if (messageid == localmsgs.get(i).getMessageID()) {
					localmsgs.get(i).setImageFilePath(result);
					manager.updateImageFilePath(localmsgs.get(i));
				}
			}
        }
    }
    /** 发送图片给服务器
     * @param output 图像的bitmap
     * @param imgPath 图片存放路径
     */
    private void sendPicture(Bitmap output, String imgPath) {
    	
		// Builds a picture row like a text row; the thumbnail bitmap is kept on the entity and
		// saved as a thumbnail file, while the full image at imgPath is compressed only when
		// SendMessageToServer runs.
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setMessagetype(3);
		entity.setGroupid(groupID);
		entity.setUserid(CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
		entity.setEmployeedid(employeeid);
		entity.setTime(new Date(System.currentTimeMillis()));
		
		Employee em = new Employee();
		EmployeeDb db = new EmployeeDb();
		String name = db.getNameById(employeeid);
		// Same "department - code" display name as text and voice; a name without both brackets
		// throws here.
		String employeecode = name.substring(name.indexOf("(") + 1, name.indexOf(")"));
		String deptname = db.getDeptName(employeecode);
		int sex = db.getEmployeeInfoByEmployeeId(String.valueOf(employeeid)).getSex();
		entity.setSex(sex);
		name = deptname + " - " + employeecode;
		entity.setName(name);
		
		entity.setBitmap(output);
		entity.setImageFilePath(imgPath);
		ChatManager cm = new ChatManager();
		String compressStr = cm.changeBitmapToBase64(output);
		entity.setImageThumbnailFilePath(CommonUtils.saveImageThumbNailFile(compressStr));
		
		entity.setLoad(true);
		entity.setReSend(false); //是否是重发
		entity.setLocalMessageID("123"); //本地消息ID
		entity.setWarm(true);
		manager.insertSingle(entity);
		

		
		localmsgs.add(entity);
		
		if(adapter == null){
			adapter = new ChatContentAdapter1(cxt,localmsgs,handler);
			listview.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		listview.setSelection(listview.getCount()-1);
		
		new SendMessageToServer().execute(entity);
	}

	/**
	 * Flag 1 makes this chat finish with RESULT_OK when the user returns to it; the flag is reset
	 * to -1 first, so it acts once.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(CommonUtils.Flag_Eixt_Or_Dissolve_Group == 1){
			CommonUtils.Flag_Eixt_Or_Dissolve_Group = -1;
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Builds the "02" string on the calling thread; the background thread then cancels the
	 * presence timer, sends the string and closes the client. Called on screen-off and in
	 * onDestroy.
	 */
	private void offline(){
		String msg = "02|" + CommonHelper.getConfigSingleStringKey(cxt,"DbNumber") + ";"+
                 CommonHelper.getConfigSingleIntKey(cxt, "UserID") + ";" + 
                 CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID) + 
                 ";" + groupID + ";" + groupType ;
		
		new Thread(){
			public void run() {
				if(client != null){
					if(timer != null)
						timer.cancel();
					client.sendMsgBySocket(msg);
					client.close();
				}
			};
		}.start();
	}
	
	/**
	 * Runs client.receiveBySocket for whatever client the field holds when the thread runs; a new
	 * ReadThread follows each new client on screen-on.
	 */
	class ReadThread extends Thread{
		public void run(){
			if(client != null)
				client.receiveBySocket();
			super.run();
		}
	}
	
	/**
	 * 发送消息异步
	 */
	public class SendMessageToServer extends AsyncTask<ChatMsgEntity, Void, SoapObject> {
		/**
		 * The entity being sent, kept for onPostExecute so the reply updates the same object that
		 * was listed.
		 */
		private ChatMsgEntity entity;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected SoapObject doInBackground(ChatMsgEntity... params) {
			entity = params[0];
			SoapObject object = null;
			HashMap<String, Object> parameters = new HashMap<String, Object>(); 
			parameters.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			parameters.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			parameters.put("SenderID", CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID));
			parameters.put("GroupID", groupID);
			
			// MessageData depends on the type: text sends the stored text, pictures a freshly
			// compressed copy of the file, voice the stored payload.
			if(params[0].getMessagetype() == 2){
				parameters.put("MessageData", params[0].getText());
			}
			else if(params[0].getMessagetype() == 3){

				//读取图片 转成base64
				Bitmap bitmap = BitmapFactory.decodeFile(entity.getImageFilePath());
				String base64 = CommonUtils.compressbigImage(bitmap);
				String compressbigpath = CommonUtils.saveImageFile(base64);
					
				//更新图片地址为压缩后保存的文件
				entity.setImageFilePath(compressbigpath);
					
				//保存base64  重发时可以直接使用
				entity.setBase64(base64);
					
				// The compressed file replaced ImageFilePath above, so the SendSuccess case saves
				// that path to the database.
				parameters.put("MessageData", base64);
			}
			else
				parameters.put("MessageData", params[0].getBase64());
			
			// Only voice carries a speech length; other types send 0.
			if(params[0].getMessagetype() == 1){
				parameters.put("SpeechLength", params[0].getMsglength());
			}else{
				parameters.put("SpeechLength", 0);
			}
			
			
			
			parameters.put("MessageType", params[0].getMessagetype()); //1-语音 2-文字 3-图片
			parameters.put("GroupType", groupType);
			parameters.put("LocalMessageID", params[0].getLocalMessageID());
			try {
				object = ChatBiz.Invoke("SendMessageToServer", parameters,cxt);
			} catch (Exception e) {
				// A failed call posts SendFail from this worker thread; the handler runs it on the
				// main thread.
				Message m = new Message();
				m.what = SendFail; 		
				m.obj = entity;
				handler.sendMessage(m);
				e.printStackTrace();
			}
			return object;
		}
		@Override  
		protected void onPostExecute(SoapObject result) {
			// A null reply is treated as a network failure of this send.
			if(result == null){
				 Toast.makeText(getApplicationContext(),"请检查网络是否正常", Toast.LENGTH_SHORT).show(); //服务端网络问题
				 
				 Message m = new Message();
				 m.what = SendFail; 		
				 m.obj = entity;
				 handler.sendMessage(m);
			}else{
				// The reply's first property holds the JSON string parseXML reads.
				String arg = result.getProperty(0).toString();				 
				parseXML(arg,entity); //修改消息的发送状态，并且修改相应按钮状态
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * 从服务器获取消息内容异步
	 */
	public class GetMessageFromServer extends AsyncTask<ChatMsgEntity, Void, SoapObject> {
		/**
		 * The entity to fill; the same object is handed to the handler afterwards.
		 */
		private ChatMsgEntity entity;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected SoapObject doInBackground(ChatMsgEntity... params) {
			entity = params[0];
			SoapObject object = null;
			HashMap<String, Object> parameters = new HashMap<String, Object>(); 
			parameters.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			parameters.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			// The content is requested by MessageID and message type.
			parameters.put("MessageID", params[0].getMessageID());
			parameters.put("MessageType", params[0].getMessagetype());
			try {
				object = ChatBiz.Invoke("GetMessageFromServer", parameters,cxt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}
		@Override  
		protected void onPostExecute(SoapObject result) {
			if(result == null){
				Toast.makeText(getApplicationContext(),"请检查网络是否正常", Toast.LENGTH_SHORT).show();
				
				Message m = new Message();
				m.what = ReceiveFail;
				m.obj = entity;
				handler.sendMessage(m);
			}else{
				       String arg = result.getProperty(0).toString();
				       
				       // MessageData from the reply is decoded with Base64.DEFAULT below.
				       String base64string = parseXMLToVoice(arg);
					   // Voice files are named by the current time in milliseconds with an .aac
					   // suffix.
					   String name = String.valueOf(System.currentTimeMillis());
						
					   byte[] Base64Bytes;
					try {
						Base64Bytes = Base64.decode(base64string, Base64.DEFAULT);
						switch (entity.getMessagetype()) {
						case 1:
							// Voice data is written under App-cache/Audio, created with its
							// parents if missing.
							File destDir = new File(Environment.getExternalStorageDirectory()+"/App-cache/Audio/");
							if (!destDir.exists()){
								 destDir.mkdirs();  // 连同上级目录一起建
							 }
							
							FileOutputStream outputStream=new FileOutputStream(Environment.getExternalStorageDirectory()+"/App-cache/Audio/"+name+".aac");
							String fn = Environment.getExternalStorageDirectory()+"/App-cache/Audio/"+name+".aac";
							outputStream.write(Base64Bytes);
							entity.setFilePathString(fn);
							break;
						case 2:
							// Text rows keep the server's MessageData string unchanged.
							entity.setText(base64string);
							break;
						default:
							break;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				// ReceiveSuccess is posted even when writing the file failed with an IOException.
				Message m = new Message();
				m.what = ReceiveSuccess;
				m.obj = entity;
				handler.sendMessage(m);
			}

			super.onPostExecute(result);
		}
		
	}
	
	
	/**
	 * Turns "receivemsg" broadcasts into handler messages. The noticebysocket extra is split at
	 * "|"; type 1 is another member's notice and any other type is a receipt for this user's own
	 * send.
	 */
	public class ReceiveSocketReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("noticebysocket");
			Message m = new Message();
			
			if(!TextUtils.isEmpty(message)){
				String[] s = message.split("\\|");
				
				int type = Integer.valueOf(s[0]);
				// Example: "1|group;employee;name;messageId;type;length;time" gives a seven-field
				// array for OtherReceiveSuccess.
				if(type == 1){
					//其他用户发送的消息通知  part[0]--groupid  part[1]--employeeid  part[2]--name  part[3]--messageid  part[4]--messagetype  part[5]--语音长度  part[6]--时间
					String[] part = s[1].split(";");
					socketNoticeCount++;
					Log.e("hello", "i = "+socketNoticeCount);
					
					m.what = OtherReceiveSuccess;
					m.obj = part;
					handler.sendMessage(m);
				
					
				}else{
					//发送成功的回执  [0]--messageid  [1]--messagetype
					m.what = SendSuccess;
					// The receipt payload after "|" is "messageId;type".
					m.obj = s[1].split(";");
					handler.sendMessage(m);
				}
			}else{
				// With no notice text, ReceiveSuccess is posted with a null obj, which the handler
				// ignores.
				m.what = ReceiveSuccess; 		
				handler.sendMessage(m);
			}
			
		}
		
	}
	
	/**
	 * Log counters only: raw type-1 notices in the receiver, notices new to temporarydatas, and
	 * notices reaching the handler.
	 */
	int socketNoticeCount = 0;
	int newNoticeCount = 0;
	int noticeCount = 0;
	
	/**
	 * 获取未读消息列表异步
	 */
	public class GetUnReadMessageListAsnyc extends AsyncTask<String, Void, SoapObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected SoapObject doInBackground(String... params) {
			// Requests unread messages, or history when IsHistory is true, for this group,
			// employee and group type.
			SoapObject object = null;
			HashMap<String, Object> parameters = new HashMap<String, Object>(); 
			parameters.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			parameters.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			parameters.put("GroupID", groupID);
			parameters.put(Config.EMPLOYEEID, CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID));
			parameters.put("GroupType", groupType);
			parameters.put("IsHistory", IsHistory);
			
			try {
				object = ChatBiz.Invoke("GetUnReadMessageList", parameters,cxt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}
		@Override  
		protected void onPostExecute(SoapObject result) {
			// A null reply only toasts: the progress bar stays, no callback is set and no presence
			// timer starts.
			if(result == null)
				Toast.makeText(getApplicationContext(),"请检查网络是否正常", Toast.LENGTH_SHORT).show();
			else{
				String arg = result.getProperty(0).toString();
				mDataArrays = parseXMLToData(arg);
				// deletetime is the time of the reply's last message, handed to
				// DeleteUnReadMessagesAsync for this group.
				if(mDataArrays != null && mDataArrays.size() != 0){
					long deletetime = mDataArrays.get(mDataArrays.size()-1).getTime().getTime();
					new DeleteUnReadMessagesAsync(cxt, groupID).execute(deletetime); //异步删除未读消息表
				}
				
				// Items whose MessageID is already in localmsgs are dropped, so reloads after
				// reconnect or screen-on do not add those rows twice.
				List<ChatMsgEntity> templist = new ArrayList<ChatMsgEntity>();
				for (int i = 0; i < mDataArrays.size(); i++) {
					for (int j = 0; j < localmsgs.size(); j++) {
						if(mDataArrays.get(i).getMessageID() == localmsgs.get(j).getMessageID()){
							templist.add(mDataArrays.get(i));
						}
					}
					
				}
				
				mDataArrays.removeAll(templist);
				
				//未读列表里有图片时 获取缩略图
				for (int i = 0; i < mDataArrays.size(); i++) {
					// Picture items also get a thumbnail fetch; they are appended below as well,
					// so a later GetThumbnailImageSuccess for them only updates the path.
					if(mDataArrays.get(i).getMessagetype() == 3){
						new GetThumbnailTextMessageAsync(cxt, handler).execute(mDataArrays.get(i));   
					}
				}
 				
				if(mDataArrays != null && mDataArrays.size() != 0)
					manager.insertMore(mDataArrays);
				
				if(mDataArrays != null && mDataArrays.size() != 0){
					if(localmsgs == null && localmsgs.size() == 0){
						localmsgs = new ArrayList<ChatMsgEntity>();
						for (int i = 0; i < mDataArrays.size(); i++) {
							localmsgs.add(mDataArrays.get(i));
						}
					}else{
						for (int i = 0; i < mDataArrays.size(); i++) {
							localmsgs.add(mDataArrays.get(i));
						}
					}
				}
				adapter.notifyDataSetChanged();
				listview.setSelection(localmsgs.size()-1);
				
				if(adapter == null){
					adapter = new ChatContentAdapter1(cxt,localmsgs,handler);
				}
				// Registers this activity for row taps, which is how click() is reached.
				adapter.setCallback(ChatActivity.this); //为listview中的按钮设置监听 
				// Sends the online string and restarts the 15-second timer.
				handler.sendEmptyMessage(SendOnlineQuest);
			
				// Reveals the list hidden in initData when the local store was empty.
				pb.setVisibility(View.GONE);
				messagelayout.setVisibility(View.VISIBLE);
			}

			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * With neither mobile nor Wi-Fi connected it toasts and rebuilds the adapter over the local
	 * rows; otherwise it reloads server messages.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
				//当前用户手机没有网络 列表重新加载
				Toast.makeText(cxt, "请检查网络是否正常", Toast.LENGTH_SHORT).show();
				if(localmsgs != null || localmsgs.size() != 0){
					adapter = new ChatContentAdapter1(cxt,localmsgs,handler);
					listview.setAdapter(adapter);
					listview.setSelection(localmsgs.size()-1);
				}
				
				adapter.setCallback(ChatActivity.this); //为listview中的按钮设置监听 
				
			} else {
				//有网络时获取未读消息
				GetUnReadMessageListAsnyc task = new GetUnReadMessageListAsnyc();   
				// From Honeycomb on the task runs on the thread pool, so it does not wait behind
				// other AsyncTasks on the serial executor.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					task.execute("");
				}
			
			}
		}
	}
	
	/**
	 * Updates the title when a "changename" broadcast carries a Name extra.
	 */
	public class ChangeGroupNameReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String newName = intent.getStringExtra("Name");
			tvgroupname.setText(newName);
		}
		
		
	}
	
	
	/**
	 * 监听手机屏幕是否关闭
	 */
	public class ScreenBoardcastReceiver extends BroadcastReceiver {

		/**
		 * Screen-on creates a new client, reloads messages, which resends the online string and
		 * restarts the timer, and starts a reader for that client; screen-off goes offline and
		 * closes the client.
		 */
		public void onReceive(Context context, Intent intent) {
			if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
				client = new UdpClient(cxt);
				GetUnReadMessageListAsnyc task = new GetUnReadMessageListAsnyc();   
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					task.execute("");
				}
				new ReadThread().start();
			}else if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
				offline();
			}

		}
	}
	
	//有新消息添加时的回调：添加消息并滑动到最新消息
	public class AddMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
				ChatMsgEntity entity = (ChatMsgEntity)intent.getSerializableExtra("ChatMsgEntity");
				if(entity != null)
				{
					// Only the last row's MessageID is compared, so the entity is skipped just
					// when it repeats the newest row.
					if(localmsgs.isEmpty() || localmsgs.get(localmsgs.size()-1).getMessageID()!= entity.getMessageID())			
					{
						EmployeeDb db = new EmployeeDb();
						String name = db.getNameById(entity.getEmployeedid());
						String employeecode = "";
						// Without a stored name the code stays empty and the department lookup is
						// made with it.
						if(!TextUtils.isEmpty(name)){
							employeecode = name.substring(name.indexOf("(") + 1, name.indexOf(")"));
						}
						String deptname = db.getDeptName(employeecode);
						name = deptname + " - " + employeecode;
						if(!TextUtils.isEmpty(name)){
							entity.setName(name);
						}else{
							entity.setName("未知");
						}	
						entity.setReaded(false);
						entity.setUserid(CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
						entity.setPlay(false);
						entity.setLoad(false);
						entity.setWarm(false);
											
			            // The row is shown before it is written to the database.
			            localmsgs.add(entity);	
			            adapter.notifyDataSetChanged();
			            listview.setSelection(localmsgs.size()-1); 
			            manager.insertSingle(entity); 
					}
					
				}
			
		}
	}
	
	
	/**
	 * Applies the mute state from an "isForbid" broadcast: true leaves only the gag button
	 * visible; false restores the voice-record layout.
	 */
	public class IsShowForbidReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent != null){
				boolean isForbid = intent.getExtras().getBoolean("isForbid");
				if(isForbid){
					gagbtn.setVisibility(View.VISIBLE);
					keyboardbtn.setVisibility(View.GONE);
					voicebtn.setVisibility(View.GONE);
					sendmsget.setVisibility(View.GONE);
					btn.setVisibility(View.GONE);
					
					camerabtn.setVisibility(View.GONE);
					sendbtn.setVisibility(View.GONE);
				}else{
					keyboardbtn.setVisibility(View.VISIBLE);
					btn.setVisibility(View.VISIBLE);
					camerabtn.setVisibility(View.VISIBLE);
					voicebtn.setVisibility(View.GONE);
					sendmsget.setVisibility(View.GONE);
					sendbtn.setVisibility(View.GONE);	
					gagbtn.setVisibility(View.GONE);
				}
			}
		
			
		}

	}
	
	/**
	 * Each "myentity" broadcast adds one to the title's unread count, shown as "(99+)" once it
	 * passes 99.
	 */
	public class AddUnReadNumReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			notReadCount++;
			unreadnumtv.setVisibility(View.VISIBLE);
			if(notReadCount > 99){
				unreadnumtv.setText("(99+)");
			}else
				unreadnumtv.setText("("+notReadCount+")");
		}
		
		
	}
	
}
