/*
 * Shows one entry of a list of detail records at a time, lets the user step through them, and
 * returns the list. onCreate calls initView, then getExtraData, then initData. getExtraData reads
 * Position, ViewId, TitleName, AddNew and DetailsList from the caller and needs the buttons
 * already found. initData puts a FlowInfoDetailItemView for the entry at position into ll_text and
 * sets the title. Previous and next move position and rebuild the view; complete returns ViewId
 * and the list with RESULT_CODE.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.FlowInfoDetails;
import jeez.pms.common.CommonHelper;
import jeez.pms.view.FlowInfoDetailItemView;

@SuppressLint("NewApi")
public class FlowInfoDetailActivity extends BaseActivity {
	/**
	 * Result code sent with ViewId and DetailsList when complete is tapped.
	 */
	public static final int RESULT_CODE = 2;

	/**
	 * Read from the extras and sent back unchanged in the result.
	 */
	private int viewId;
	private TextView title;

	private LinearLayout ll_text; // 精髓所在，动态文本和控件
	private Context cxt;
	private ArrayList<FlowInfoContentValue> list = new ArrayList<FlowInfoContentValue>();
	private SharedPreferences sp;

	private FlowInfoDetailItemView itemView;

	private ArrayList<FlowInfoDetails> detailsList = new ArrayList<FlowInfoDetails>();

	/**
	 * Zero-based index into detailsList of the entry shown; the title shows it plus one.
	 */
	private int position; // 当前在列表中的位置

	private Button btnPre;
	private Button btnNext;
	private Button btnComplete;
	private String titleName;

	private int type;
	private int ApiVersion;
	private boolean AddNew = false;

	private ImageButton bt_back;
	private Button bt_list;
	private static final String tag = FlowInfoActivity.class.getSimpleName();

	// 隐藏加载框并提示消息
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 4 is handled: it hides the loading bar and alerts the message text when
			// one is given.
			if (msg.what == 4) {
				hideLoadingBar();
				if (msg.obj != null) {
					String text = msg.obj.toString();
					alert(text);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flow_info_detail);

		CommonHelper.initSystemBar(this);

		cxt = this;
		sp = getSharedPreferences("Config", Context.MODE_PRIVATE);
		ApiVersion = sp.getInt("ApiVersion", 0);

		initView();

		getExtraData();

		initData();
	}

	private void initData() {
		if (TextUtils.isEmpty(titleName)) {
			titleName = "明细";
		}
		// A null or empty list leaves ll_text and the title untouched and leaves itemView null.
		if (detailsList == null || detailsList.size() <= 0) {
			return;
		}
		list = detailsList.get(position).getDetailList();
		itemView = new FlowInfoDetailItemView(cxt, list, 0, 1, 1);
		// The view is rebuilt on every move, and clearing first keeps only one entry on screen.
		// With titleName 明细 and position 0, the title reads 明细1.
		ll_text.removeAllViews();
		ll_text.addView(itemView);
		title.setText(titleName + (position + 1));
	}

	private void initView() {
		ll_text = (LinearLayout) findViewById(R.id.ll_text);
		title = (TextView) findViewById(R.id.titlestring);

		btnPre = (Button) findViewById(R.id.btnPre);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnComplete = (Button) findViewById(R.id.btnComplete);

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_list = (Button) findViewById(R.id.bt_tlist);
		bt_list.setVisibility(View.GONE);

		bt_back.setOnClickListener(clickListener);
		btnPre.setOnClickListener(clickListener);
		btnNext.setOnClickListener(clickListener);
		btnComplete.setOnClickListener(clickListener);
	}

	/**
	 * 获取Intent中的额外数据
	 */
	@SuppressWarnings("unchecked")
	private void getExtraData() {
		// 获取值
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		Bundle extra = intent.getExtras();
		if (extra == null) {
			return;
		}
		// Missing keys give position 0 and viewId 0; a missing TitleName falls back to 明细 in
		// initData.
		position = extra.getInt("Position");
		viewId = extra.getInt("ViewId");
		titleName = extra.getString("TitleName");
		AddNew = extra.getBoolean("AddNew", false);
		detailsList = ((ArrayList<FlowInfoDetails>) extra
				.getSerializable("DetailsList"));

		// A new entry is shown on its own, so the stepping buttons are hidden.
		if (AddNew) {
			btnPre.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_back: {
				CommonHelper.hideInputSoft(cxt);
				finish();
				break;
			}
			case R.id.btnPre: {
				// These checks keep position within 0 to size - 1; at either end the view is left
				// as it is.
				if (position == 0) {
					alert("当前是第一条明细");
					return;
				}
				position--;
				initData();
				break;
			}
			case R.id.btnNext: {
				if (position == (detailsList.size() - 1)) {
					alert("已经到底了");
					return;
				}
				position++;
				initData();
				break;
			}
			case R.id.btnComplete: {
				CommonHelper.hideInputSoft(cxt);
				Intent intent = new Intent();
				intent.putExtra("ViewId", viewId);
				// The list goes back as this activity holds it, with every entry the caller sent.
				intent.putExtra("DetailsList", detailsList);
				setResult(RESULT_CODE, intent);
				finish();
				break;
			}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 返回明细界面
		case 11:
			// A null result is ignored. Otherwise the ViewId and FlowInfoContentValue extras go to
			// itemView.updateView, so itemView must already have been built by initData.
			if (data == null) {
				return;
			}
			int detailId = data.getIntExtra("ViewId", 0);
			data.getIntExtra("ViewType", 0);
			FlowInfoContentValue value = (FlowInfoContentValue) data
					.getSerializableExtra("FlowInfoContentValue");

			itemView.updateView(detailId, value);
			break;
		}
	}
}
