/*
 * Edits, shows or deletes one inspection issue and hands the outcome back to the caller through
 * activity results. onCreate sets up the views and listeners. filldata then reads the launching
 * Intent into fields and does one of three things: it creates a blank Issue, queues a display
 * message, or fetches the issue from the server first. The Handler brings every async result back
 * onto the UI thread and into displayData. The pickers for type, severity and photos reply through
 * onActivityResult, which writes each choice into the shared issue field and the matching
 * TextView. Finishing with result 2 returns the edited issue, result 3 asks for its deletion, and
 * both echo the three list positions.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.asynctask.GetCJCheckItemIssueAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Issue;
import jeez.pms.bean.SeverityLevel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.UndertakeBaseDataDb;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;

/**
 * 查验问题的新增、查看与删除
 */
public class CheckProblemActivity extends BaseActivity
{
	private ImageButton bt_back;
	private TextView titlestring;//标题
	private RelativeLayout rl_QuesClassify,rl_addaccessories,rl_severity_level;
	private TextView tv_QuesClassify,tv_accessories,tv_severity_level,tv_dead_line,tv_cehui;
	private Button bt_delete;
	private Context cxt;
	private EditText et_pro_desc;//问题描述
	/**
	 * type comes from the Intent and 0 makes the screen read-only; the photo button also forces it
	 * to 0 once the issue has a server id. outId is passed through unchanged to the photo screen.
	 */
	private int phototype,outId,type,accessoriesid,UserID;
	/**
	 * Photos handed to PictureActivity; replaced by the issue's own list in displayData and by
	 * whatever list PictureActivity returns.
	 */
	private List<Accessory> newAccList = new ArrayList<>();
	/**
	 * Category context from the caller, forwarded as is to the type picker.
	 */
	private String quests;
	private int local = 1;//local=0是从服务器上重新下载的Issue，local=1是从本地数据库获取到的Issue
	private boolean cannotphoto = false;//表示现场不能拍照
	private int groupPosition;//该类的分组所在的位置
	private int childPosition;//该类所属的子类所在的位置
	private int issuePosition;//该类在列表中所在的位置
	/**
	 * Single working copy that every picker result edits and that is returned whole on completion;
	 * filldata makes it non-null before any listener can fire.
	 */
	private Issue issue;//问题的数据类
	/**
	 * Parsed with yyyy-MM-dd as the base date for deadline calculations; stays null when the
	 * caller omits it.
	 */
	private String checkDate;//检查日期
	

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 设置无标题栏
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_check_problem);
		// 修改系统状态栏
		CommonHelper.initSystemBar(this);

		cxt=this;
		AppManager.getAppManager().addActivity(this);
		// 错误日志写入文件
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		UserID=CommonHelper.getConfigSingleIntKey(this,"UserID");
		// Order matters: the listeners use views found by initview, and filldata then changes
		// their visibility and enabled state.
		initview();
		setlistener();
		filldata();
	}

	/**
	 *@Description 初始化试图
	 */
	private void initview ()
	{
		bt_back = (ImageButton)findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		
		titlestring=(TextView)findViewById(R.id.titlestring);
		titlestring.setText("查验问题");
		
		Button bt_tlist=(Button)findViewById(R.id.bt_tlist);
		bt_tlist.setVisibility(View.GONE);
		
		tv_cehui=(TextView)findViewById(R.id.tv_cehui);
		tv_cehui.setText("完成");
		tv_cehui.setVisibility(View.VISIBLE);
		
		rl_QuesClassify=(RelativeLayout)findViewById(R.id.rl_QuesClassify);// 问题分类
		tv_QuesClassify=(TextView)findViewById(R.id.tv_QuesClassify);
		
		rl_addaccessories=(RelativeLayout)findViewById(R.id.rl_addaccessories);
		tv_accessories=(TextView)findViewById(R.id.tv_accessories);
		
		rl_severity_level=(RelativeLayout)findViewById(R.id.rl_severity_level);
		tv_severity_level=(TextView)findViewById(R.id.tv_severity_level);//问题等级
		tv_dead_line=(TextView)findViewById(R.id.tv_dead_line);//整改期限
		et_pro_desc=(EditText)findViewById(R.id.et_pro_desc);
		bt_delete=(Button)findViewById(R.id.bt_delete);
	}

	/**
	 * 
	 *@Description 设置监听事件
	 */
	private void setlistener ()
	{
		// 返回按钮点击事件
		bt_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideInputSoft(et_pro_desc);//隐藏输入软键盘
				finish();
			}
		});
		
		tv_cehui.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only returns when a type is chosen and photos are attached; otherwise validate
				// shows a prompt and the screen stays open.
				if (validate())
				{
					hideInputSoft(et_pro_desc);//隐藏输入软键盘
					// 把问题信息传回上一个界面
					String pro_desc=et_pro_desc.getText().toString();
					// The description is copied from the EditText only here, so leaving through
					// the back button does not return typed text.
					issue.setIssueDesc(pro_desc);
					Intent intent=new Intent();
					intent.putExtra("issue", issue);
					intent.putExtra("groupPosition", groupPosition);
					intent.putExtra("childPosition", childPosition);
					intent.putExtra("issuePosition", issuePosition);
					// Result code 2 carries the edited issue; the positions are echoed back
					// unchanged from the launching Intent.
					setResult(2, intent);
					finish();
				}
			}
		});
		
		// 问题分类
		rl_QuesClassify.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(cxt, SelectSingleProbTypeActivity.class);
				intent.putExtra("quests", quests);
				intent.putExtra("selectnames", issue.getIssueTypeName());
				intent.putExtra("IssueTypeIds", issue.getIssueTypeId());
				// Request code 1; onActivityResult handles the reply only when it comes with
				// result code 1 and data.
				startActivityForResult(intent, 1);
			}
		});
		
		rl_severity_level.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				//选择问题等级，选择后根据整改响应天数设置整改期限
				Intent intent=new Intent(cxt, SelectSeverityLevelActivity.class);
				// Request code 2; onActivityResult reads the chosen SeverityLevel and recomputes
				// the deadline from checkDate.
				startActivityForResult(intent, 2);
			
			}
		});
		
		// 添加点击事件，跳转添加照片界面
		rl_addaccessories.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(cxt, PictureActivity.class);
				// An issue with a server id can only be viewed, so the photo screen opens with
				// type 0 whatever the caller passed.
				if(issue.getIssueId()!=0)
				{
					type=0;
				}
				intent.putExtra("type", type);
				Log.d("issuelog", "type1 = " + type);
				// phototype follows the issue's source, 26 for server issues and 24 for local
				// ones; any other local value sends neither extra.
				if(local==0)
				{
					intent.putExtra("phototype", 26);
					intent.putExtra("local", 0);
				}
				else if(local==1)
				{
					intent.putExtra("local", 1);
					intent.putExtra("phototype", 24);
				}
				intent.putExtra("ItemPhotos", (ArrayList<Accessory>)newAccList);
				intent.putExtra("outId", outId);
				intent.putExtra("isIssue", true);
				// Request code 3; onActivityResult accepts any result code here as long as data is
				// present.
				startActivityForResult(intent, 3);
			}
		});
		
		//删除问题
		bt_delete.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				showDeleteDialog();
				
			}
		});

	}
	
	/**
	 *@Description 删除问题的提示框
	 */
	protected void showDeleteDialog() {
		
		
		new CommonDialog(cxt, "确定要删除该问题吗", "取消", "确定")
		{
			@Override
			public void onBtnRightClick() {
				dismiss();
				Intent intent = new Intent();
				intent.putExtra("groupPosition", groupPosition);
				intent.putExtra("childPosition", childPosition);
				intent.putExtra("issuePosition", issuePosition);
				// Result code 3 asks the caller to remove the issue; only the positions are sent,
				// not the issue.
				setResult(3, intent);
				finish();
			}
			@Override
			public void onBtnLeftClick() {
				dismiss();
			}
		}.show();
	}

	/**
	 *@Description 填充数据
	 */
	private void filldata ()
	{
		//获取跳转过来的Intent
		Intent intent=getIntent();
		//获取传过来的type类型，type=0时不能填写问题
		type=intent.getIntExtra("type", 0);
		// Defaults to 1, so an issue is treated as locally stored when the caller does not say.
		local=intent.getIntExtra("local", 1);
		//获取问题中保存的照片
		newAccList=(ArrayList<Accessory>)intent.getSerializableExtra("ItemPhotos");
		//getIntExtra前面的字符串为传过来的资源名
		accessoriesid=intent.getIntExtra("accessoriesid", 0);
		phototype=intent.getIntExtra("phototype", 0);
		outId=intent.getIntExtra("outId", 0);
		cannotphoto=intent.getBooleanExtra("cannotphoto", false);
		//获取传过来的值，表示该问题所属的大类
		quests=intent.getStringExtra("quests");
		//获取整改期限计算的基础日期
		checkDate=intent.getStringExtra("checkDate");
		groupPosition=intent.getIntExtra("groupPosition", 0);
		childPosition=intent.getIntExtra("childPosition", 0);
		// -1 is the default for a new issue and keeps the delete button hidden.
		issuePosition=intent.getIntExtra("issuePosition", -1);
		issue=(Issue)intent.getSerializableExtra("issue");
		
		if(local==0)//如果是从服务器上下载的Issue
		{
			// Display is posted through the handler rather than called directly, so it runs after
			// onCreate returns and after the visibility rules below are applied.
			if(issue!=null)
			{
				//填充数据
				handler.sendEmptyMessage(3);
			}
			else//新增问题
			{
				issue=new Issue();
				// New issues get isFirstLoad false, so no server fetch is ever attempted for them.
				issue.setIsFirstLoad(false);
			}
		}
		else if(local==1)//如果是从本地数据库取到的Issue
		{
			if(issue!=null)
			{
				// isFirstLoad marks a local record that still needs its full data from the server;
				// the result arrives as message 4, which then posts message 3.
				if(issue.getIsFirstLoad())
				{
					//获取服务器上问题的数据
					getServerData(issue.getIssueId());
				}
				else
				{
					//填充数据
					handler.sendEmptyMessage(3);
				}
			}
			else //新增问题
			{
				issue=new Issue();
				issue.setIsFirstLoad(false);
			}
		}
		// Delete is offered only with a real list position, an editable mode and no server id.
		// Example: issuePosition 2, type 1, id 0 shows it; the same with id 57 hides it.
		if(issuePosition==-1||type==0||issue.getIssueId()!=0) 
		{
			bt_delete.setVisibility(View.GONE);
		}
		// Server-saved or type-0 issues become view-only: the done button is hidden and the
		// pickers and description are disabled, but the photo row stays clickable.
		if(type==0||issue.getIssueId()!=0)
		{
			//type为0，或者是查看已有的问题，则不能填写问题
			tv_cehui.setVisibility(View.GONE);
			rl_QuesClassify.setEnabled(false);
			rl_severity_level.setEnabled(false);
			et_pro_desc.setEnabled(false);
		}
		Log.d("issuelog", "type = "+type);
	}
	
	//在界面上显示数据
	protected void displayData ()
	{
		tv_QuesClassify.setText(issue.getIssueTypeName());
		// The severity name is looked up in local base data by id and user, and the database is
		// closed straight away. An id of 0, or a name that comes back empty, leaves the level and
		// deadline views untouched.
		if(issue.getSeverityLevelID()!=0)
		{
			String SeverityLevelName=new UndertakeBaseDataDb().getSeverityLevelByID(issue.getSeverityLevelID(),UserID);
			DatabaseManager.getInstance().closeDatabase();
			if(!TextUtils.isEmpty(SeverityLevelName))
			{
				tv_severity_level.setText(SeverityLevelName);
				// Issues with a server id keep their stored deadline. New ones recompute it from
				// checkDate and fall back to the stored deadline when no check date was passed.
				if(issue.getIssueId()!=0)
				{
					String deadLine=issue.getDeadLine();
					if(!TextUtils.isEmpty(deadLine))
					{
						tv_dead_line.setText(deadLine);
					}
					
				}
				else
				{
					if(!TextUtils.isEmpty(checkDate))
					{
						setDeadLine(tv_dead_line,SeverityLevelName);
					}
					else
					{
						//如果没有传来的checkDate，则显示issue中保存的deadLine
						String deadLine=issue.getDeadLine();
						if(!TextUtils.isEmpty(deadLine))
						{
							tv_dead_line.setText(deadLine);
						}
					}
				}
				
			}
			
			
		}
		et_pro_desc.setText(issue.getIssueDesc());
		// Server-saved issues always show no picture here, even if the Issue holds accessories.
		if(local==0&&issue.getIssueId()!=0)//如果是保存到服务器上的问题，则显示无图片
		{
			tv_accessories.setText("无图片");
		}
		else
		{
			Accessories mAccessories=issue.getAccessories();
			if(mAccessories!=null)
			{
				List<Accessory> mList=mAccessories.getAccessoryList();
				if(mList!=null&&mList.size()>0)
				{
					Log.d("issuelog", mList.get(0).getFileName().toString());
					// Adopts the issue's photos so the next PictureActivity launch starts from
					// them.
					newAccList=mList;
					tv_accessories.setText("有图片");
				}
				else
				{
					tv_accessories.setText("无图片");
				}
			}
			else
			{
				tv_accessories.setText("无图片");
			}
		}
	}
	
	
	/**
	 * @Description 根据查验时间和响应天数计算整改期限，并显示整改期限，存在问题实体类中
	 */
	private void setDeadLine (TextView tv_dead_line,String SeverityLevelName)
	{
		// Looks the level up again by name to get its response days, then adds them to checkDate.
		// Callers reach here only with a non-empty checkDate. If parsing still fails, the stack
		// trace is printed and checkTime stays 0, so the offset counts from the epoch.
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		long checkTime=0;
		UndertakeBaseDataDb UndertakeBaseDataDb=new UndertakeBaseDataDb();
		if(!TextUtils.isEmpty(SeverityLevelName))
		{
			SeverityLevel mSeverityLevel=UndertakeBaseDataDb.querySeverityLevel(UserID, SeverityLevelName);
			if(mSeverityLevel!=null)
			{
				try
				{
					checkTime=formatter.parse(checkDate).getTime();
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				//求出整改期限的时间
				long changjingLimitTime=checkTime+((long)mSeverityLevel.getResponseDays())*24*60*60*1000;
				String changjingLimitDate=formatter.format(new java.util.Date(changjingLimitTime));
				tv_dead_line.setText(changjingLimitDate);
				issue.setDeadLine(changjingLimitDate);
			}
				
		}
		// Closed on every path, including when no level matches the name.
		DatabaseManager.getInstance().closeDatabase();
	}



	/**
	 * @Description 加载网络数据
	 */
	private void getServerData (int issueid)
	{
		// The handler hides this loading bar on any message, success or failure.
		loading(cxt, "正在加载数据...");
		GetCJCheckItemIssueAsync mGetCJCheckItemIssueAsync=new GetCJCheckItemIssueAsync(cxt,issueid);
		
		// The listeners only post messages, so all UI work happens in handleMessage on the main
		// thread that created the handler.
		mGetCJCheckItemIssueAsync.OkListenerSource.addListener(new MyEventListener()
		{
			@Override
			public void doEvent (Object sender,Object event)
			{
				Message msg=handler.obtainMessage();
				msg.obj=event;
				msg.what=4;
				handler.sendMessage(msg);
			}
		});
		
		mGetCJCheckItemIssueAsync.FailedListenerSource.addListener(new MyEventListener()
		{
			
			@Override
			public void doEvent (Object sender,Object event)
			{
				Message msg=handler.obtainMessage();
				msg.obj=event;
				msg.what=1;
				handler.sendMessage(msg);
			}
		});
		mGetCJCheckItemIssueAsync.execute();
	}

		//校验数据是否为空
	private boolean validate ()
	{
		// Requires a chosen type and at least one photo; the photo check reads the label, which
		// onActivityResult and displayData set to 有图片 only for a non-empty list.
		if(TextUtils.isEmpty(tv_QuesClassify.getText()))
		{
			alert("请填写问题分类");
			return false;
		}
		if(!TextUtils.isEmpty(tv_accessories.getText())&&!"无图片".equals(tv_accessories.getText().toString()))
		{
		}
		else
		{
			alert("请添加图片");
			return false;
		}
		return true;
	}
	
	/**
	 * Message codes: 1 is a failure with text in obj, 3 refreshes the screen from issue, 4 carries
	 * the issue fetched from the server, and 5 starts the Intent in obj.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			hideLoadingBar();
			switch (msg.what)
			{
				case 1://失败
					String value=msg.obj.toString();
					if (value!=null)
					{
						alert(value);
					}
					break;
				case 3: 
					displayData();
					break;
				case 4://获取成功
					Issue issue = (Issue) msg.obj;
					if (issue!=null)
					{
						// The fetched issue takes over the local id, and isFirstLoad is cleared so
						// a later filldata with this issue skips the fetch.
						issue.setIssueId(CheckProblemActivity.this.issue.getIssueId());
						issue.setIsFirstLoad(false);
						//界面已经显示了的数据也要更新
						CheckProblemActivity.this.issue=issue;
						handler.sendEmptyMessage(3);
					}
					break;
				case 5:
					Intent mintent=(Intent)msg.obj;
					startActivity(mintent);
					break;
			}
		}
	};
	
	@Override
	protected void onActivityResult (int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		//问题分类、问题等级及照片选择后返回的数据
		if(requestCode==1)
		{
			// Type picker reply. ids defaults to 0 when absent; that clears the stored type id
			// while the returned names are still taken.
			if(resultCode==1&&data!=null)
			{
				try
				{
					String selectnames=data.getStringExtra("names");
					int IssueTypeId=0;
					if(data.getIntExtra("ids", 0)!=0)
					{
						IssueTypeId=data.getIntExtra("ids", 0);
					}
					issue.setIssueTypeId(IssueTypeId);
					issue.setIssueTypeName(selectnames);
					tv_QuesClassify.setText(selectnames);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
		else if(requestCode==2)
		{
			if(resultCode==2&&data!=null)
			{
				try
				{
					SeverityLevel mSeverityLevel=(SeverityLevel) data.getSerializableExtra("SeverityLevel");
					// Level id and name are stored before the date math, so if checkDate is
					// missing or unparsable the caught exception leaves the new level with the old
					// deadline.
					issue.setSeverityLevelID(mSeverityLevel.getID());
					issue.setSeverityLevelName(mSeverityLevel.getName());
					tv_severity_level.setText(issue.getSeverityLevelName());
					Log.d("issuelog", "checkDate = "+checkDate+",LevelName = "+mSeverityLevel.getName());
					SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
					long checkTime=formatter.parse(checkDate).getTime();
					//求出整改期限的时间
					long changjingLimitTime=checkTime+((long)mSeverityLevel.getResponseDays())*24*60*60*1000;
					String changjingLimitDate=formatter.format(new java.util.Date(changjingLimitTime));
					issue.setDeadLine(changjingLimitDate);
					tv_dead_line.setText(changjingLimitDate);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
		else if(requestCode==3)
		{
			// The photo reply is accepted with any result code; a null list is stored as is and
			// shown as no picture.
			if(data!=null)
			{
				try
				{
					List<Accessory> mNewAccList=(ArrayList<Accessory>)data.getSerializableExtra("ItemPhotos");
					newAccList=mNewAccList;
					Accessories mAccessories=issue.getAccessories();
					// Creates the Accessories holder on first use, so after this step the issue
					// always carries the latest list.
					if(mAccessories==null)
					{
						mAccessories=new Accessories();
						mAccessories.setAccessoryList(mNewAccList);
					}
					else
					{
						mAccessories.setAccessoryList(mNewAccList);
					}
					issue.setAccessories(mAccessories);
					if(mNewAccList!=null&&mNewAccList.size()>0)
					{
						tv_accessories.setText("有图片");
					}
					else
					{
						tv_accessories.setText("无图片");
					}
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
	}

}
