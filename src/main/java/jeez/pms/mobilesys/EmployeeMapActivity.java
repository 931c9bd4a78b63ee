package jeez.pms.mobilesys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import jeez.pms.common.CommonHelper;

/**
 * The track of an employee's trip on the map (轨迹). The trip screen starts it with OutID (the trip's id), EmployeeID
 * and Type (EmployeeLocationType); the map fragment BaiduMapActivity asks the server for the track of OutID and draws
 * it, or says none was found.
 */
public class EmployeeMapActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_employee_map);
		CommonHelper.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		CommonHelper.initTitleBar(this, "轨迹");
		Intent intent = getIntent();
		getSupportFragmentManager().beginTransaction().add(R.id.fl_map, new BaiduMapActivity(this,
				intent.getIntExtra("OutID", 0), intent.getIntExtra("EmployeeID", 0), intent.getIntExtra("Type", 0)))
				.commit();
	}
}
