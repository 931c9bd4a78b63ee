/*
 * Lets the user add, edit and delete customer trace records locally and submit them to a SOAP
 * service for the bill whose id arrives in the launching intent. onCreate reads the intent extras,
 * binds the views and listeners, then starts CustomerTraceAsync, which fetches the bill's existing
 * traces into the upper list. New or edited entries come back from CustomerTraceActivity through
 * onActivityResult and live only in the customerTraces field until Save serializes them with
 * CreateCustomerTraceXml and SendCustomerTraceAsync posts them. The context menu and
 * onActivityResult share the position and selectItem fields, so an edit must be chosen from the
 * menu before its result returns.
 */
package jeez.pms.mobilesys.businessmanage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.CustomerTraceAdapter;
import jeez.pms.bean.CustomerTrace;
import jeez.pms.bean.CustomerTraces;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.view.MyListView;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class CustomerTraceListActivity extends BaseActivity
{
	/**
	 * Request codes let onActivityResult tell an add result from an edit result, since both launch
	 * the same CustomerTraceActivity.
	 */
	private static final int REQUEST_ADD = 1;
	private static final int REQUEST_MODIFY = 2;
	/**
	 * Shows traces already stored on the server; no context menu is attached to it.
	 */
	private MyListView lv_customertrace;
	private ImageButton bt_back;
	private TextView titlestring;
	private Button bt_addcustomertrace;
	/**
	 * Shows the unsaved, locally built traces; this is the only list with the delete and modify
	 * menu.
	 */
	private MyListView lv_customertrace1;
	/**
	 * Bill id from the "KID" extra, defaulting to 0; it is sent both as the lookup Value and as
	 * the BillID on submit.
	 */
	private int mBillID;
	private int mMsgID;
	private String mSourceID;
	private CustomerTraceAdapter customerTraceAdapter;
	/**
	 * Pending traces that Save submits; starts empty and is only changed by add, modify and delete
	 * on the UI thread.
	 */
	private List<CustomerTrace> customerTraces=new ArrayList<CustomerTrace>();
	private Context cxt;
	private Button btn_Save;
	/**
	 * Row chosen in the context menu, kept so the REQUEST_MODIFY result can swap it out.
	 */
	private CustomerTrace selectItem;
	/**
	 * Index of that row, used as the insertion slot for the edited copy.
	 */
	private int position;
	private Button bt_list;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the content
		// is already set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customertracelist);
		cxt=this;
		//加入应用程序管理
		AppManager.getAppManager().addActivity(this);
		//全局捕获异常
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(CustomerTraceListActivity.this);
		Intent intent=getIntent();
		mBillID = intent.getIntExtra("KID", 0);
		mMsgID=intent.getIntExtra("MsgID", 0);
		mSourceID=intent.getStringExtra("SourceID");
		initview();
		setlistener();
		// Runs after initview so the async task's onPostExecute finds lv_customertrace already
		// bound.
		getdata();
	}
	private void getdata()
	{
		new CustomerTraceAsync().execute();
	}
	private void setlistener()
	{
		bt_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				CustomerTraceListActivity.this.finish();
			}
		});
		lv_customertrace1.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{
			@Override
			public void onCreateContextMenu(ContextMenu menu, View view,
					ContextMenu.ContextMenuInfo info)
			{
				// Item ids 1 and 2 here must match the switch in onContextItemSelected.
				menu.setHeaderTitle("操作");  
				menu.add(0, 1, 0, "删除");  
				menu.add(0, 2, 0, "修改"); 
			}
		});
		bt_addcustomertrace.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(cxt,CustomerTraceActivity.class);
				startActivityForResult(intent,REQUEST_ADD);
			}
		});
		btn_Save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty list never reaches the service; the user gets an alert instead of a
				// request carrying an empty Bills element.
				if(customerTraces!=null&&customerTraces.size()>0){
					String s=CreateCustomerTraceXml(customerTraces);
					Log.i("xml", s);
					new SendCustomerTraceAsync().execute(s);
				}else{
					alert("请先添加客户追踪");
				}
			}
		});
	}
	// 转义文本中的XML特殊字符，其他类型原样交给MessageFormat
	private static Object escapeXml(Object value)
	{
		// Non-String values go to MessageFormat unchanged, which applies its own formatting, for
		// example digit grouping for numbers.
		if (!(value instanceof String))
		{
			return value;
		}
		String text = (String) value;
		// The ampersand is replaced first so the entities added afterwards are not escaped again;
		// "a<b&c" becomes "a&lt;b&amp;c", whereas replacing "<" first would turn it into
		// "a&amp;lt;b&amp;c".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	/**
	 * Builds one Bill element per trace inside a Bills root, in list order; a null or empty list
	 * still yields the declaration plus "<Bills></Bills>".
	 */
	public static String CreateCustomerTraceXml(List<CustomerTrace> customerTraces)
	{
		StringBuilder sb = new StringBuilder(256);
		sb.append("<?xml version='1.0' encoding='utf-8'?>");
		sb.append("<Bills>");
		if (customerTraces != null && customerTraces.size() > 0)
		{
			for(CustomerTrace customerTrace:customerTraces){
				sb.append("<Bill>");
				// Each value is escaped before substitution, and MessageFormat writes "null" for a
				// null field, so a missing date becomes the text null rather than an empty tag.
				sb.append(MessageFormat.format("<Date>{0}</Date>",escapeXml(customerTrace.getDate()))); // 日期
				sb.append(MessageFormat.format("<Event>{0}</Event>", escapeXml(customerTrace.getItem()))); // 事件
				sb.append(MessageFormat.format("<CustRes>{0}</CustRes>", escapeXml(customerTrace.getFeedback()))); // 客户反馈
				sb.append(MessageFormat.format("<ChoseRes>{0}</ChoseRes>", escapeXml(customerTrace.getReason()))); // 选择理由
				sb.append(MessageFormat.format("<NewRequest>{0}</NewRequest>", escapeXml(customerTrace.getDemand()))); // 新要求
				sb.append(MessageFormat.format("<NextDate>{0}</NextDate>", escapeXml(customerTrace.getNexttime()))); // 下次日期
				sb.append(MessageFormat.format("<NextEvent>{0}</NextEvent>", escapeXml(customerTrace.getNextitem()))); // 下次事件
				sb.append(MessageFormat.format("<Result>{0}</Result>", escapeXml(customerTrace.getResult()))); // 结果
				sb.append(MessageFormat.format("<Description>{0}</Description>", escapeXml(customerTrace.getDescription()))); // 描述
				sb.append("</Bill>");
			}
		}
		sb.append("</Bills>");
		return sb.toString();
	}
	private void bindlistview(List<CustomerTrace> customerTraces){
		// Nothing is rebound for an empty list, so the previously set adapter stays on screen;
		// deletedialog relies on notifyDataSetChanged for that case.
		if(customerTraces!=null&&customerTraces.size()>0){
			customerTraceAdapter=new CustomerTraceAdapter(customerTraces,cxt,1);
			lv_customertrace1.setAdapter(customerTraceAdapter);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {           
	   // resultCode is not checked; an intent carrying a "CustomerTrace" extra is what counts as a
	   // result, and a back press with no data adds nothing.
	   if (requestCode==REQUEST_ADD) {               
		       if(data!=null){
		        	CustomerTrace customerTrace = (CustomerTrace)data.getSerializableExtra("CustomerTrace");
		        	customerTraces.add(customerTrace);
		        	bindlistview(customerTraces);
		       }
	       }else if(requestCode==REQUEST_MODIFY){
	    	   if(data!=null){
	    		   CustomerTrace customerTrace = (CustomerTrace)data.getSerializableExtra("CustomerTrace");
	    		   // The edited copy goes in at the old index, pushing the original one slot down;
	    		   // remove(Object) then drops the first element equal to selectItem. With [A,B,C]
	    		   // and B edited to B', this gives [A,B',B,C] and then [A,B',C].
	    		   customerTraces.add(position, customerTrace);
	    		   customerTraces.remove(selectItem);
	    		   bindlistview(customerTraces);
	    	   }
	       }
	   super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int id = item.getItemId();  
		AdapterView.AdapterContextMenuInfo menuInfo;  
        menuInfo= (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); // 获取当前被选选项的信息  
        // Stored in fields, not locals, because the modify result arrives later in
        // onActivityResult and needs both.
        position= menuInfo.position; // 获取当前选项的位置  
        // The item comes from the local list view, so the cast holds only while that adapter holds
        // CustomerTrace objects.
        selectItem=(CustomerTrace)lv_customertrace1.getItemAtPosition(position);
		switch(id)  
        {  
        case 1:
        	deletedialog(selectItem);
        	break;  
        case 2:
        	modify(selectItem);
        	break;  
        }
		return false;
	}
	private void modify(CustomerTrace selectItem)
	{
		Intent intent = new Intent(cxt,CustomerTraceActivity.class);
		intent.putExtra("CustomerTrace",selectItem);
		startActivityForResult(intent, REQUEST_MODIFY);
	}
	private void deletedialog(final CustomerTrace selectItem)
	{
		new AlertDialog.Builder(cxt).setTitle("确定删除吗").setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Deletion touches only the local list; nothing is sent to the server until Save.
			customerTraces.remove(selectItem);
			bindlistview(customerTraces);
			// Needed when the last row is removed: bindlistview skips an empty list, so only this
			// call refreshes the existing adapter.
			customerTraceAdapter.notifyDataSetChanged();
		}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			//不操作
		}
		}).show();
	}
	private void initview()
	{
		bt_back=(ImageButton)findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring=(TextView)findViewById(R.id.titlestring);
		titlestring.setText("客户追踪");
		lv_customertrace=(MyListView)findViewById(R.id.lv_customertrace);
		bt_addcustomertrace=(Button)findViewById(R.id.bt_addcustomertrace);
		lv_customertrace1=(MyListView)findViewById(R.id.lv_customertrace1);
		btn_Save=(Button)findViewById(R.id.btn_Save);
		bt_list=(Button)findViewById(R.id.bt_tlist);
		// This screen hides the shared layout's list button.
		bt_list.setVisibility(View.GONE);
	}
	/**
	 * Loads the bill's stored traces; the task passes no parameters, so params is ignored and the
	 * bill comes from mBillID.
	 */
	private class CustomerTraceAsync extends AsyncTask<String,Void,SoapObject>{
		private String msg;
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected SoapObject doInBackground(String... params) {
			HashMap<String,Object> namevaluepairs = new HashMap<String, Object>();
			// Database number and user id come from stored app configuration and are sent with
			// every call.
			namevaluepairs.put("DbName",CommonHelper.getConfigSingleStringKey(cxt,"DbNumber"));
			namevaluepairs.put("UserID",CommonHelper.getConfigSingleIntKey(cxt,"UserID"));
			namevaluepairs.put("Value",mBillID);
			SoapObject result=null;
			try
			{
				result = ServiceHelper.Invoke("GetCustTraces", namevaluepairs,cxt);
			} catch (XmlPullParserException e)
			{
				CustomerTraceListActivity.this.hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");
				result = null;
			}catch(Exception ex){
				// Only the generic catch stores a message; msg stays null for parser failures.
				msg=ex.getMessage();
				result = null;
			}
			if (result == null)
			{
				CustomerTraceListActivity.this.hideLoadingBar();
				sendErrorMsg(msg);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(SoapObject result) 
		{
			if(result!=null){
				// The service reply is expected as an XML string in the first property of the SOAP
				// result.
				String value=result.getProperty(0).toString();
				if(!TextUtils.isEmpty(value))
				{
					try
					{
						Log.i("customertrace", value);
						ResponseResult responseResult=XmlHelper.deResponseResultSerialize(value);
						if(responseResult.isSuccess()){
							// The traces are parsed from responseResult.toString(), so the
							// ResponseResult carries the payload text when the call succeeds.
							CustomerTraces customerTraces=XmlHelper.deCustomerTracesSerialize(responseResult.toString());
							if(customerTraces!=null){
								List<CustomerTrace> customerTraces1=customerTraces.getList();
								if(customerTraces1!=null&&customerTraces1.size()>0){
									// Adapter mode 0 is used for server records and 1 for local
									// ones; the view height is then set explicitly after binding.
									CustomerTraceAdapter baseadapter=new CustomerTraceAdapter(customerTraces1,cxt,0);
									lv_customertrace.setAdapter(baseadapter);
									CommonHelper.setListViewHeight(lv_customertrace);
								}
							}
						}else{
							Toast.makeText(cxt,responseResult.getErrorMessage(), Toast.LENGTH_LONG).show();
							CustomerTraceListActivity.this.hideLoadingBar();
						}
					} catch (Exception e)
					{
						// Parse failures are only logged, leaving the upper list empty without
						// notifying the user.
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	/**
	 * Posts the XML built by CreateCustomerTraceXml as Value under the CreateCustomerTrace method,
	 * together with BillID.
	 */
	private class SendCustomerTraceAsync extends AsyncTask<String,Void,SoapObject>{
		private String msg;
		@Override
		protected void onPreExecute() {
			// The loading bar shown here is hidden on every outcome: in doInBackground when the
			// call fails, and in onPostExecute for success, a server error or a parse failure.
			CustomerTraceListActivity.this.loading(cxt, "正在提交...");
		}
		@Override
		protected SoapObject doInBackground(String... params)
		{
			// Exactly one argument is expected; the Save handler always passes the generated XML
			// string.
			String xml = params[0];
			HashMap<String,Object> namevaluepairs = new HashMap<String, Object>();
			namevaluepairs.put("DbName",CommonHelper.getConfigSingleStringKey(cxt,"DbNumber"));
			namevaluepairs.put("UserID",CommonHelper.getConfigSingleIntKey(cxt,"UserID"));
			namevaluepairs.put("BillID",mBillID); //单据ID
			namevaluepairs.put("Value",xml);
			SoapObject result=null;
			try
			{
				result = ServiceHelper.Invoke("CreateCustomerTrace", namevaluepairs,cxt);
			} catch (XmlPullParserException e)
			{
				CustomerTraceListActivity.this.hideLoadingBar();
				sendErrorMsg("无法登陆服务器，服务器异常");
				result = null;
			}catch(Exception ex){
				msg=ex.getMessage();
				result = null;
			}
			if (result == null)
			{
				CustomerTraceListActivity.this.hideLoadingBar();
				sendErrorMsg(msg);
			}
			return result;
		}
		@Override
		protected void onPostExecute(SoapObject result)
		{
			if(result!=null){
				String value=result.getProperty(0).toString();
				if(!TextUtils.isEmpty(value))
				{
					try
					{
						Log.i("sendcustomertrace", value);
						ResponseResult responseResult=XmlHelper.deResponseResultSerialize(value);
						if(responseResult.isSuccess()){
							Toast.makeText(cxt,"提交成功", Toast.LENGTH_LONG).show();
							// On success the screen closes, discarding the local list, since the
							// traces are now stored on the server.
							CustomerTraceListActivity.this.finish();
							CustomerTraceListActivity.this.hideLoadingBar();
						}else{
							Toast.makeText(cxt,responseResult.getErrorMessage(), Toast.LENGTH_LONG).show();
							CustomerTraceListActivity.this.hideLoadingBar();
						}
						
					} catch (Exception e)
					{
						e.printStackTrace();
						CustomerTraceListActivity.this.hideLoadingBar();
						// A reply that cannot be parsed is reported as a failed submit even though
						// the call itself returned.
						Toast.makeText(cxt,"提交失败", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
}
