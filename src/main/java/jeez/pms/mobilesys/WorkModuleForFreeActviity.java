/*
 * Home screen showing a grid of function tiles and a company banner. initview reads the user's
 * entity IDs, UI rights and role from local databases. It then fills imgs with the mail tile and,
 * depending on role and rights, dispatch and complaint tiles, padded with blank tiles to a
 * multiple of four. Each drawable ID doubles as the tile's tag, which the click listener compares
 * to choose an activity. The banner is downloaded by SOAP on a background thread unless
 * SelfInfo.HaveGetPic is already set, and onResume swaps in a cached file when
 * SelfInfo.HaveChangePic is set. Back must be pressed twice within two seconds to stop the
 * service, report logout and exit.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.UIRightDb;
import jeez.pms.bean.UIRightItem;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.UserRightDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.emails.SendEmailActivity;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class WorkModuleForFreeActviity extends BaseActivity{
	private Context cxt;
	private GridView myGridView;
	/**
	 * Drawable IDs in grid order. Each ID is both the tile image and the key the click listener
	 * matches, so two tiles must not share a drawable.
	 */
	private List<Integer> imgs=new ArrayList<Integer>();
	private List<String> names=new ArrayList<String>();
	private Intent intent;
	private ImageButton bt_set;

	/**
	 * Screen width in pixels. Each tile is width/4 square, and the banner is scaled to this width.
	 */
	private int width;
	private ImageView imageView;
	
	/**
	 * Applies the downloaded banner on the main thread. It then sets the static
	 * SelfInfo.HaveGetPic, so later initview calls skip the download.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==0){
				Bitmap data=(Bitmap)msg.obj;
				SelfInfo.HaveGetPic=true;
				BitmapDrawable bd=new BitmapDrawable(data);	  
				imageView.setBackgroundDrawable(bd);	
			}
		}
	};
	/**
	 * Entity IDs the user may use, loaded from UserRightDb and tested by isHasEntityID.
	 */
	private List<Integer> mModel;	
	private List<UIRightItem> uiRightItems;
	private int userrole;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workmoduleforfree);
		// getParent is non-null only when this activity is embedded in a parent activity. cxt is
		// used for config reads, service calls, intents and exit.
		cxt=(Context)getParent();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		initview();
		setlistener();
		
	}	
	private void initview() {
		bt_set=(ImageButton)findViewById(R.id.bt_set);	
		bt_set.setImageResource(R.drawable.set);
		bt_set.setBackgroundResource(R.drawable.btn_back_bg);
		imageView = (ImageView)findViewById(R.id.imageview);
		myGridView=(GridView)findViewById(R.id.myGridView);
		// Each query is followed by closeDatabase, which releases the shared connection before the
		// next query opens it. Any exception skips everything after it, including setting the grid
		// adapter and fetching the banner.
		try {
			int userID=CommonHelper.getConfigSingleIntKey(cxt, "UserID");
			mModel = new UserRightDb(String.valueOf(userID)).query();
			DatabaseManager.getInstance().closeDatabase();
			Log.i("userrightsize", String.valueOf(mModel.size()));
			uiRightItems=new UIRightDb(String.valueOf(userID)).query();
			DatabaseManager.getInstance().closeDatabase();
			userrole=new SelfInfoDb().getUserRole();
			DatabaseManager.getInstance().closeDatabase();
			// Tiles are added only while imgs is empty, so a second run of initview keeps the
			// existing tiles instead of duplicating them.
			if(imgs!=null&&imgs.size()==0){
				imgs.add(R.drawable.ic_yj_default);
				names.add("邮件");	
				// Role 1 gets a tile whenever the entity ID is present. Any other role also needs
				// UI right 203 for the dispatch tile or 175 for the complaint tile.
				if(userrole==1){
					if(isHasEntityID(506, mModel)){
						imgs.add(R.drawable.ic_fwpg_default);
					}
					if(isHasEntityID(510, mModel)){
						imgs.add(R.drawable.ic_toushu_default);
					}
				}else{
					if(isHasEntityID(506, mModel)&&isHasRight(203, uiRightItems)){
						imgs.add(R.drawable.ic_fwpg_default);			
					}
					if(isHasEntityID(510, mModel)&&isHasRight(175, uiRightItems)){
						imgs.add(R.drawable.ic_toushu_default);
					}
				}	
				
				// Pads with blank rc20 tiles so the count is a multiple of four. For example, mail
				// plus dispatch is 2 tiles; 2 mod 4 is 2, so two blanks bring it to 4.
				if(imgs.size()%4==1){
					imgs.add(R.drawable.rc20);
					imgs.add(R.drawable.rc20);
					imgs.add(R.drawable.rc20);
				}else if(imgs.size()%4==2){
					imgs.add(R.drawable.rc20);
					imgs.add(R.drawable.rc20);
				}else if(imgs.size()%4==3)
					imgs.add(R.drawable.rc20);
				
			}		
			myGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			myGridView.setAdapter(new ItemAdapter());
			if(!SelfInfo.HaveGetPic)
				getcompbanner();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		// Loads the banner from a fixed cache path. The flag is cleared only if the file exists,
		// so when the file is missing the check repeats on the next resume.
		if(SelfInfo.HaveChangePic){
			File file=new File("/sdcard/Jeez-cache/companybanner.jpg");
			if(file.exists()){
				Log.i("cyx", "更换");
				Bitmap data=BitmapFactory.decodeFile("/sdcard/Jeez-cache/companybanner.jpg");
				BitmapDrawable bd=new BitmapDrawable(data);	  
				imageView.setBackgroundDrawable(bd);	
				SelfInfo.HaveChangePic=false;
			}
		
		}
		super.onResume();
	}
	
	/**
	 * Sends the database number, user ID and company number to GetCompanyBanner. The first reply
	 * property is parsed as a ResponseResult, and its toString text is Base64-decoded into a
	 * bitmap. The bitmap is scaled to screen width by 190 and posted to handler.
	 */
	private void getcompbanner() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String dbnumber=CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
				int userID=CommonHelper.getConfigSingleIntKey(cxt, "UserID");
				String companyNumber=CommonHelper.getConfigSingleStringKey(cxt, "CompanyNumber");
				Map<String, Object> params = new HashMap<String, Object>();				
				params.put("DbName", dbnumber);
				params.put("UserID", userID);
				params.put("CompanyNumber", companyNumber);
				try {
					SoapObject getRoot = ServiceHelper.Invoke( "GetCompanyBanner", params, cxt);					
					if (getRoot != null) {
						String data = getRoot.getProperty(0).toString();
						if (!TextUtils.isEmpty(data)) {
							Log.i("compbanner", data);
							ResponseResult result;
							try {
								result = XmlHelper.deResponseResultSerialize(data);
								if(result.isSuccess()){
									byte[] b1 = Base64.decode(result.toString(), Base64.DEFAULT);
									Bitmap bitmap = BitmapFactory.decodeByteArray(b1, 0, b1.length);
									Bitmap zoomedBitmap=CommonHelper.zoomBitmap(bitmap, width, 190);
									if(zoomedBitmap!=null){	
										Message message=handler.obtainMessage();
										message.what=0;
										message.obj=zoomedBitmap;
										handler.sendMessage(message);
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					} 
				} catch (XmlPullParserException e1) {			
					sendErrorMsg("无法登陆服务器，服务器异常");
				}catch (Exception e1) {			
					
				}
			
			}
		}).start();
	}
	
	
	/**
	 * Serves one tile per imgs entry and sets the drawable ID as each view's tag, which the click
	 * listener depends on.
	 */
	public class ItemAdapter extends BaseAdapter{

		@Override
		public int getCount() {			
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {			
			return imgs.get(position);
		}

		@Override
		public long getItemId(int position) {			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(convertView==null){
				convertView=View.inflate(WorkModuleForFreeActviity.this, R.layout.serviceitem, null);			
			}
			ImageView img=(ImageView)convertView.findViewById(R.id.itemimg);
			LinearLayout.LayoutParams params = null;
			RelativeLayout rl=(RelativeLayout)convertView.findViewById(R.id.rl);
			// Square layout of a quarter of the screen width, applied on every bind so recycled
			// views get the size too.
			params=new LinearLayout.LayoutParams(width/4, width/4);	
			rl.setLayoutParams(params);		
			img.setImageResource(imgs.get(position));
			convertView.setTag(imgs.get(position));
			return convertView;
		}
		
	}
	private void setlistener() {
		bt_set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(cxt,SettingActivity.class);
				startActivity(intent);
				
			}
		});
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object o =view.getTag();
				if(o!=null){					
					// The tag is the drawable ID, so the tile kind is chosen by comparing it with
					// the three tile drawables. Padding tiles match none of them and do nothing.
					int i=Integer.valueOf(o.toString());
					if(i==R.drawable.ic_yj_default){
						intent=new Intent(cxt, SendEmailActivity.class);
						startActivity(intent);
					}else if(i==R.drawable.ic_fwpg_default){
						intent=new Intent(cxt, DispatchInfoActivity.class);
						startActivity(intent);
					}else if (i==R.drawable.ic_toushu_default){
						intent=new Intent(cxt, ComplainActivity.class);
						startActivity(intent);
					}
					
				}
				
			}
		});
	}
	
	
	
	/**
	 * True for the two seconds after a first back press; a second press while it is set exits the
	 * app.
	 */
	private boolean first=false;  
    private Timer timer=new Timer();  
    @Override  
    public boolean dispatchKeyEvent(KeyEvent event) {  
        // Back events other than key-up are consumed here, so the default back handling does not
        // run. Key-up and all other keys go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK  
                && event.getAction() != KeyEvent.ACTION_UP) {  
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            	// Second press: clears the service's static start flag and stops it, tells the
            	// server on a background thread that this client is logged out, then exits through
            	// AppManager.
            	if(first){  
            		UpdateActiveService.isStart=false;
                	stopService(new Intent(cxt,UpdateActiveService.class));
                    updateloginactivestate();
                    AppManager.getAppManager().AppExit(cxt); 
                }else{  
                    first=true;  
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();  
                    // MyTask resets first after 2000 ms on the Timer's thread. Each first press
                    // schedules another task on the same Timer.
                    timer.schedule(new MyTask(), 2000);    
                }  
            }
            return true;  
        }  
        return super.dispatchKeyEvent(event);  
    }  
    
    
 // 为第一次Back键点击后，设置的点击间隔时间差  
    class MyTask extends TimerTask{  
        @Override  
        public void run() {  
            first=false;  
        }  
    }   
	/**
	 * Sends ClientID with isLogin false. Any exception, including a failed database read, is
	 * silently ignored.
	 */
	private void updateloginactivestate() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String clientid=new SelfInfoDb().getClientID();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("ClientID", clientid);
					params.put("isLogin", false);
					ServiceHelper.Invoke("UpdateLoginActiveState", params, cxt);
				} catch (Exception e) {
				}				
			}
		}).start();
	}
	/**
	 * Linear search for a UI right with the given ID. A null or empty list gives false.
	 */
	private boolean isHasRight(int rightID,List<UIRightItem> list){
		if(list!=null&&list.size()>0){
			for (UIRightItem uiRightItem : list) {
				if(uiRightItem.getID()==rightID)
					return true;
			}
		}
		return false;
	}
	private boolean isHasEntityID(int entityID,List<Integer> list){
		if(list!=null&&list.size()>0){
			for (Integer integer : list) {
				// integer is unboxed here, so the comparison is by value rather than by reference.
				if(integer==entityID){
					return true;
				}
			}
		
		}
		return false;
			
	}
}
