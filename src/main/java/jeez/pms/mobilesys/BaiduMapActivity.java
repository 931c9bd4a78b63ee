/*
 * Shows a trip's recorded track on a Baidu map inside a fragment. onCreateView sets up the map and
 * starts an asynchronous fetch keyed by the trip ID from the fragment arguments. Both outcome
 * listeners post the result to a handler. The handler parses it into points and draws a start
 * marker, a line and an end marker, or shows a toast when too few points come back. The lifecycle
 * overrides pass pause, resume and destroy on to the map view.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.asynctask.GetEmployeeLocatioinAsync;
import jeez.pms.common.MyEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("Instantiatable")
public class BaiduMapActivity extends Fragment{

	private Context mContext;
	private MapView bMapView;
	private BaiduMap mBaiduMap;
	private double mLatitude;
	private double mLongitude;
	private BitmapDescriptor startPoint = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_st);
	private BitmapDescriptor endPoint = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_en);
	private int mOutId;
	private int mEmployeeId;
	private int mType;

	/**
	 * Used by the system when it makes the fragment again (rotation, restore): onCreateView then
	 * takes the context from the activity and the trip from the arguments.
	 */
	public BaiduMapActivity() {
	}

	/**
	 * Only the trip ID goes into the arguments. The context, employee ID and type live in fields
	 * alone, and onCreateView takes the context and trip ID again from the activity and the
	 * arguments.
	 */
	public BaiduMapActivity(Context context,int outid,int emploteeid,int type) {
		this.mContext=context;
		this.mOutId=outid;
		this.mEmployeeId=emploteeid;
		this.mType=type;
		Bundle args = new Bundle();
		args.putInt("OutID", outid);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext = getActivity();
		mOutId = getArguments().getInt("OutID");
		View view = inflater.inflate(R.layout.activity_baidu_map, container, false);
		bMapView=(MapView)view.findViewById(R.id.bmapsView);
		mBaiduMap = bMapView.getMap();
		mBaiduMap.setBuildingsEnabled(false);
		// Starting zoom; localCenter switches to zoom 16 once a track is drawn.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		getEmployeeLocatioin();
		return view;
	}
	
	//获得出差位置信息
		private void getEmployeeLocatioin(){
				GetEmployeeLocatioinAsync getLatitudeAsync =new GetEmployeeLocatioinAsync(mContext,mOutId);
				// The fetch may report back off the main thread, so both listeners only post the
				// data to handler: what 8 on success, 1 on failure.
				getLatitudeAsync.OkListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object observable, Object data) {
					Message message = handler.obtainMessage();
					message.obj=data;
					message.what=8;
					handler.sendMessage(message);
				}
			});
			getLatitudeAsync.FailedListenerSource.addListener(new MyEventListener() {
				
				@Override
				public void doEvent(Object observable, Object data) {
					Message message = handler.obtainMessage();
					message.obj=data;
					message.what=1;
					handler.sendMessage(message);
				}
			});
			getLatitudeAsync.execute();
		}
	/**
	 * Bound to the looper of the thread that builds the fragment. handleMessage ignores what and
	 * treats any non-null obj as a JSON array of objects with latitude and longitude. Text that
	 * does not parse throws into the empty catch, so nothing is drawn and no toast appears.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			try{
				List<LatLng> points = new ArrayList<LatLng>();
				if(msg.obj!=null){
					String result=msg.obj.toString();
					JSONArray tracks=new JSONArray(result);
					for(int i=0;i<tracks.length();i++){
						JSONObject track=tracks.getJSONObject(i);
						points.add(new LatLng(track.getDouble("latitude"), track.getDouble("longitude")));
					}
				}
	            
	          // Between 2 and 9999 points are drawn; with one point or none the toast shows
	          // instead. The first point gets the start marker and the camera, the last gets the
	          // end marker, and the line has width 10 in semi-transparent red (ARGB alpha 0xAA).
	          if(points.size()>1&&points.size()<10000){
				localCenter(points.get(0),startPoint);
	            OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAAFF0000).points(points);
	            mBaiduMap.addOverlay(ooPolyline);
	            OverlayOptions endMarker = new MarkerOptions().position(points.get(points.size()-1)).icon(endPoint).zIndex(9).draggable(true);;
	            mBaiduMap.addOverlay(endMarker);
	          }else{
	        	  Toast.makeText(mContext, "没有找到您的轨迹", Toast.LENGTH_SHORT).show();
	          }
			}catch(Exception ex){
			
			}
		}

	};

	/**
	 * Adds a marker at the point and moves the camera there at zoom 16.
	 */
	private void localCenter(LatLng cenpt,BitmapDescriptor point) {
		OverlayOptions oo = new MarkerOptions().position(cenpt).icon(point).zIndex(9).draggable(true);;
		mBaiduMap.addOverlay(oo); 
		MapStatus mMapStatus = new MapStatus.Builder()
		.target(cenpt)
		.zoom(16f)
		.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}
	/**
	 * These overrides pass the fragment's destroy, pause and resume on to the map view.
	 */
	@Override
	public void onDestroy() {
		bMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		bMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		bMapView.onResume();
		super.onResume();
	}
	

}
