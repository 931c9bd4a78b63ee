/*
 * Keeps a context and the employee locations last passed to search; initEngineManager and clear
 * have empty bodies, so no map work happens here.
 */
package jeez.pms.common;

import android.content.Context;

import java.util.List;

import jeez.pms.bean.EmployeeLocation;

//地图管理类

public class BaiduMapManager {

	 private List<EmployeeLocation> mPoints;
	
	//构造方法
	public BaiduMapManager(Context context)
	{
		this.mContext=context;
		initEngineManager();
	}
	
	public void search(List<EmployeeLocation> points)
	{
		this.mPoints=points;		
	
	}
	// 初始化BaiduMapManager
	private void initEngineManager() 
	{
		
	}
	
	public void clear()
	{
		
	}
	
	 private Context mContext = null;
	 
}
