package jeez.pms.mobilesys.planmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import jeez.pms.adapter.PlanListAdapter;
import jeez.pms.asynctask.GetPlansByIDAsync;
import jeez.pms.bean.PlanManage;
import jeez.pms.bean.PlanManages;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.xlistview.XListView;

/**
 * 计划管理: the plans given to the employee (GetPlansByID); a picked plan opens its completion form.
 */
public class PlanListActivity extends BaseActivity {
	private List<PlanManage> plans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectprobtype);
		CommonHelper.initSystemBar(this);
		((TextView) findViewById(R.id.titlestring)).setText("计划管理");
		ImageButton bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final XListView listView = (XListView) findViewById(R.id.country_lvcountry);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list's header row
				Intent intent = new Intent(PlanListActivity.this, AddPlanCompletionActivity.class);
				intent.putExtra("PlanManage", plans.get(position - 1));
				startActivity(intent);
			}
		});
		loading(this, "正在加载...");
		GetPlansByIDAsync async = new GetPlansByIDAsync(this);
		async.OkListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				hideLoadingBar();
				plans = ((PlanManages) eventData).getPlanManages();
				if (plans == null || plans.isEmpty()) {
					alert("没有计划任务");
				} else {
					listView.setAdapter(new PlanListAdapter(PlanListActivity.this, plans));
				}
			}
		});
		async.FailedListenerSource.addListener(new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object eventData) {
				hideLoadingBar();
				alert(String.valueOf(eventData));
			}
		});
		async.execute();
	}
}
