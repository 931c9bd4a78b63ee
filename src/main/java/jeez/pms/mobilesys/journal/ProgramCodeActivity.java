/*
 * Shows a pull-to-refresh list of program codes downloaded from the server and hands the tapped
 * one back to the caller as an activity result. onCreate builds the views and wires the listeners.
 * When online, it then starts DownloadProgramCodeAsync behind a loading dialog. The task's success
 * and failure listeners turn each outcome into a Message for the handler, which parses the
 * returned XML into ProgramCode objects and binds them through ProgramCodeAdapter, or shows the
 * error text. Each row carries its ProgramCode as the view tag, and the item click listener reads
 * that tag to build the result intent.
 */
package jeez.pms.mobilesys.journal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import jeez.pms.asynctask.DownloadProgramCodeAsync;
import jeez.pms.bean.ProgramCode;
import jeez.pms.bean.ProgramCodes;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;

public class ProgramCodeActivity extends BaseActivity
        implements XListView.IXListViewListener {

    /**
     * Result code sent back with the chosen item; a caller checks for 3 before reading the
     * "programcode" extra.
     */
    public static final int resultcode = 3;

    //页面控件
    private TextView title;
    private ImageButton bt_back;
    private Button bt_list;
    private XListView lv_programcode;

    private Context cxt;

    //消息处理
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 2 carries the response XML, 3 the server's error text and 4 the
            // network failure text, and each of these closes the loading dialog. Routing through
            // this handler keeps view work on the thread whose looper built it, whichever thread
            // fires the listeners.
            switch (msg.what) {
                case 2:
                    //请求成功，绑定数据
                    if(msg.obj !=null){
                        parsexmltolist(msg.obj);
                    }

                    hideLoadingBar();
                    break;
                case 3:
                    //请求失败，提示信息
                    String errormsg = (String)msg.obj;

                    alert(errormsg);

                    hideLoadingBar();
                    break;
                case 4:
                    //网络错误
                    String errormass = (String)msg.obj;
                    alert(errormass);

                    hideLoadingBar();
                    break;
                case 5:

                	alert("没有信息");
                	break;

				}
        }
    };

    /**
     * Converts the task's ResponseResult into message 2 with the payload from getTag, or message 3
     * with the error message; null data posts nothing.
     */
    private MyEventListener callbacklistener = new MyEventListener() {

        @Override
        public void doEvent(Object sender, Object data) {
            if(data!=null){
                ResponseResult rs = (ResponseResult) data;
                Message msg = handler.obtainMessage();
                if(rs.isSuccess()){
                    msg.what = 2;
                    msg.obj = rs.getTag();
                    handler.sendMessage(msg);
                }else{
                    msg.what = 3;
                    msg.obj = rs.getErrorMessage();
                    handler.sendMessage(msg);
                }
            }

        }
    };

    /**
     * Reports a failed request as message 4, using the data's toString text as the alert.
     */
    private MyEventListener failedlisener = new MyEventListener() {

        @Override
        public void doEvent(Object sender, Object data) {
            if(data!=null){
                Message msg = handler.obtainMessage();
                msg.what = 4;
                msg.obj = data.toString();
                handler.sendMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题  
        super.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        // setContentView comes after requestWindowFeature, since window features can't be
        // requested once content has been added.
        setContentView(R.layout.activity_journallist1);
        CommonHelper.initSystemBar(this);
        cxt = this;
        
		 AppManager.getAppManager().addActivity(this);
		    CrashHandler crashHandler = CrashHandler.getInstance();
		    //注册crashHandler
		    crashHandler.init(this);

        // Order matters: getlocaldata may start the download, whose results need the list and
        // listeners that initview and setlistener set up first.
        initview();
        setlistener();
        getlocaldata();

    }

    /**
     * Turns the XML payload into ProgramCode rows. Empty text does nothing, and a parse with no
     * rows shows an alert. A thrown exception is only printed, leaving whatever the list already
     * shows.
     */
    protected void parsexmltolist(Object obj) {
        String xml = obj.toString();
        Log.i("xml", xml);
        if (!TextUtils.isEmpty(xml)) {
            try {
                ProgramCodes sbutil = XmlHelper.deProgramCodeSerialize(xml);
                if (sbutil != null) {
                    List<ProgramCode> list = sbutil.getList();
                    if (list != null && list.size() > 0) {

                    	bindList(list);
                    } else {
                        alert("没有任何信息");
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();

            }
        }

    }


    private void initview() {
        lv_programcode = (XListView) findViewById(R.id.country_lvcountry);
        // Only pull-to-refresh is used; load-more is switched off, so onLoadMore is never needed.
        lv_programcode.setPullLoadEnable(false);
        lv_programcode.setXListViewListener(this);

        title = (TextView) findViewById(R.id.titlestring);
        title.setText("计划编号");
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_list = (Button) findViewById(R.id.bt_tlist);
        // The list button in the shared header layout has no role on this screen.
        bt_list.setVisibility(View.GONE);

    }

    private void setlistener() {
    	lv_programcode.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter stores each row's ProgramCode as its tag, so the item comes from the
				// tag rather than the position; a row with no tag is ignored.
				Object obj = view.getTag();
		        if(obj!=null){
		        	ProgramCode pc = (ProgramCode)obj;
		            Intent it = new Intent();
		            it.putExtra("programcode", pc);
		            // The chosen item goes back under "programcode" with result code 3, and the
		            // activity closes.
		            setResult(resultcode, it);
		            finish();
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

    private void getlocaldata() {
    	// isUnderLine comes from BaseActivity; when it is true no download starts and the list
    	// stays empty.
    	if (!isUnderLine)
		{
			loading(cxt,"正在下载");
			getservedata();
		}
    }


    private void bindList(List<ProgramCode> countries) {
        ProgramCodeAdapter adapter = new ProgramCodeAdapter(countries, cxt);
        lv_programcode.setAdapter(adapter);
    }

    private void getservedata() {
       // Each call builds a new task, since an AsyncTask instance can run only once; both
       // listeners report back through the handler.
       DownloadProgramCodeAsync asy = new DownloadProgramCodeAsync(cxt);
       asy.listenerSource.addListener(callbacklistener);
       asy.failListenerSource.addListener(failedlisener);
       asy.execute();
    }

    @Override
    public void onRefresh() {
        //下拉刷新事件
        lv_programcode.postDelayed(new Runnable() {

            @Override
            public void run() {

            	// After a one-second delay a fresh download starts and the refresh spinner stops
            	// at once; the new rows arrive later through the handler and replace the adapter.
            	getservedata();

                lv_programcode.stopRefresh();

            }
        }, 1000);

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Binds ProgramCode items to progresscodelist rows and tags each row with its item for the
     * click listener.
     */
    public class ProgramCodeAdapter extends BaseAdapter {
        private List<ProgramCode> list = null;
        private Context context = null;

        public ProgramCodeAdapter(List<ProgramCode> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Reuses the recycled row when one is given and inflates a new one otherwise.
            if (null != convertView) {
                view = convertView;
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.progresscodelist, null);
            }
            TextView tv_programcode = (TextView)view.findViewById(R.id.tv_programcode);
            TextView tv_programname = (TextView)view.findViewById(R.id.tv_programname);
            ProgramCode pc = list.get(position);
            if(pc!=null){
            	// A null code or name becomes an empty string, so a reused row doesn't keep the
            	// previous item's text.
            	tv_programcode.setText(pc.getProgramcode() == null ?"":pc.getProgramcode());
            	tv_programname.setText(pc.getProgramname() == null ?"":pc.getProgramname());
                view.setTag(pc);
            }

            return view;
        }

    }
}
