/*
 * Lets the user enter or edit one journal entry: the item, the responsible employee, the handling
 * description and the result. onCreate builds the views, fills them from a "journalItem" extra
 * when one is given, and wires the listeners. The employee can be typed with suggestions or picked
 * in WorkerSelectActivity, and a pick is written as "number(name)" text. Tapping the 完成 text, or
 * the hidden save button, which runs the same steps, validates the fields, builds a new
 * JournalItem and returns it with result code 2.
 */
package jeez.pms.mobilesys.journal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import jeez.pms.adapter.AutoCompleteEmployeeAdapter;
import jeez.pms.bean.Employee;
import jeez.pms.bean.JournalItem;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.TextBox;

/*
 *添加日志事项界面
 */
public class AddItemActiviy extends BaseActivity {

	private EditText et_item;
	private EditText et_description;
	private EditText et_result;
	private Button bt_save;
	private Button bt_back;
	private JournalItem journalItem;
	private TextView title;
	private AutoCompleteTextView auto_employee;
	private Context cxt;
	private ImageView imgbt_employee;
	private Employee mEmployee;
	private TextView tv_edit;
	public final static int resultcode = 2;
	private ImageButton btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 去掉标题栏
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_additem);
		CommonHelper.initSystemBar(this);
		cxt = this;
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);

		// 应用未捕获异常的捕获程序
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
		// initview must run first because filldata and setlistener use the fields it assigns.
		initview();
		filldata();

		setlistener();
	}

	private void filldata()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			// Without this extra, journalItem stays null, so the form starts empty and the saved
			// item gets no DID copied.
			journalItem = (JournalItem) intent.getSerializableExtra("journalItem");
			if (journalItem != null)
			{
				Log.i("DID", String.valueOf(journalItem.getDID()));
				et_item.setText(journalItem.getItem());
				et_description.setText(journalItem.getDescription());

				// 获取负责人姓名
				EmployeeDb db = new EmployeeDb();
				String employeeName = db.getNameById(journalItem.getEmployeeId());
				DatabaseManager.getInstance().closeDatabase();
				// A non-empty name is wrapped as "(name)" so the save handlers, which read from
				// after the last "(" to before the final character, can recover it. An empty or
				// null name is set as is.
				auto_employee.setText(TextUtils.isEmpty(employeeName) ? employeeName : "(" + employeeName + ")");
				et_result.setText(journalItem.getResult());
			}
		}
	}

	private void initview()
	{
		title = (TextView) findViewById(R.id.titlestring);
		title.setText("添加事项");

		et_item = ((TextBox) findViewById(R.id.et_item)).getEditText();
		et_description = ((TextBox) findViewById(R.id.et_description)).getEditText();
		et_result = ((TextBox) findViewById(R.id.et_result)).getEditText();
		bt_save = (Button) findViewById(R.id.btn_Save);
		// Hidden; tv_edit, shown below with the text 完成, is the visible way to save.
		bt_save.setVisibility(View.GONE);
		bt_back = (Button) findViewById(R.id.btn_back);
		imgbt_employee = (ImageView) findViewById(R.id.imgbt_employee);

		auto_employee = ((AutoCompleteTextBox) findViewById(R.id.auto_employee)).getAuto();
		auto_employee.setTextColor(Color.BLACK);
		// Suggestions start after one typed character.
		auto_employee.setThreshold(1);

		btn_back = (ImageButton) findViewById(R.id.bt_back);
		btn_back.setImageResource(R.drawable.imageback);
		btn_back.setBackgroundResource(R.drawable.btn_back_bg);
		btn_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				hideInputSoft(AddItemActiviy.this);
				finish();
			}
		});

		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setText("完成");
		tv_edit.setVisibility(View.VISIBLE);
	}

	private void setlistener()
	{
		auto_employee.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String value = ((TextView) view).getText().toString();
				auto_employee.setText(value);
			}
		});

		auto_employee.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					// A new adapter is set each time the box gains focus.
					AutoCompleteEmployeeAdapter adapter = new AutoCompleteEmployeeAdapter(cxt, 0, null, "Number", 0);
					auto_employee.setAdapter(adapter);
					auto_employee.setThreshold(1);
					auto_employee.setTextColor(Color.BLACK);
				}
			}
		});
		
		auto_employee.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// A tap gives the box focus, which in turn attaches the suggestion adapter.
				auto_employee.setFocusable(true);
				auto_employee.setFocusableInTouchMode(true);
				auto_employee.requestFocus();
			}
		});

		imgbt_employee.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(cxt, WorkerSelectActivity.class);
				intent.putExtra("param", "single");
				// onActivityResult matches request code 2 and accepts only result code 1.
				startActivityForResult(intent, 2);
			}
		});

		bt_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				hideInputSoft(AddItemActiviy.this);
				finish();
			}
		});
		
		bt_save.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				hideInputSoft(AddItemActiviy.this);
				if (!validate())
				{
					return;
				}

				JournalItem item = new JournalItem();
				if (journalItem != null)
				{
					// Carries the incoming item's DID over; for a new entry the DID stays at
					// JournalItem's default.
					item.setDID(journalItem.getDID());
					Log.i("DID1", String.valueOf(journalItem.getDID()));
				}

				item.setItem(et_item.getText().toString());
				item.setDescription(et_description.getText().toString());

				String employeeString = auto_employee.getText().toString();
				// Text such as "07(Name)" yields "Name", and the id is looked up by that name.
				// Text without "(" leaves the employee and the id unset.
				if (employeeString.lastIndexOf("(") > -1)
				{
					String employeeName = employeeString.substring(employeeString.lastIndexOf("(") + 1,
							employeeString.length() - 1);
					item.setEmployee(employeeName);
					// 获取employeeID
					EmployeeDb db = new EmployeeDb();
					int id = db.getIdByname(employeeName);
					DatabaseManager.getInstance().closeDatabase();
					item.setEmployeeId(id);
				}

				item.setResult(et_result.getText().toString());
				Intent intent = new Intent(cxt, SendJournalActivity.class);
				intent.putExtra("journalItem", item);
				Log.i("item", item.getItem());
				// The caller receives result code 2 with the item under "journalItem".
				setResult(2, intent);
				finish();
			}
		});
		
		tv_edit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideInputSoft(AddItemActiviy.this);
				if (!validate())
				{
					return;
				}

				JournalItem item = new JournalItem();
				if (journalItem != null)
				{
					// The same steps as the hidden save button: keep the DID, parse the employee
					// and return the item.
					item.setDID(journalItem.getDID());
					Log.i("DID1", String.valueOf(journalItem.getDID()));
				}

				item.setItem(et_item.getText().toString());
				item.setDescription(et_description.getText().toString());

				String employeeString = auto_employee.getText().toString();
				// Same parse as the save button: the name lies between the last "(" and the final
				// character.
				if (employeeString.lastIndexOf("(") > -1)
				{
					String employeeName = employeeString.substring(employeeString.lastIndexOf("(") + 1,
							employeeString.length() - 1);
					item.setEmployee(employeeName);
					// 获取employeeID
					EmployeeDb db = new EmployeeDb();
					int id = db.getIdByname(employeeName);
					DatabaseManager.getInstance().closeDatabase();
					item.setEmployeeId(id);
				}

				item.setResult(et_result.getText().toString());
				Intent intent = new Intent(cxt, SendJournalActivity.class);
				intent.putExtra("journalItem", item);
				Log.i("item", item.getItem());
				setResult(2, intent);
				finish();
			}
		});
	}

	/**
	 * Checks item, employee, description and result in that order. The first empty field gets an
	 * alert and focus, and the save stops.
	 */
	private boolean validate()
	{
		if (TextUtils.isEmpty(et_item.getText().toString()))
		{
			alert("事项不能为空");
			et_item.requestFocus();
			et_item.setCursorVisible(true);
			et_item.setFocusable(true);
			return false;
		}
		else if (TextUtils.isEmpty(auto_employee.getText().toString()))
		{
			alert("请选择负责人");
			auto_employee.requestFocus();
			return false;
		}
		else if (TextUtils.isEmpty(et_description.getText().toString()))
		{
			alert("请录入处理描述");
			et_description.requestFocus();
			return false;
		}
		else if (TextUtils.isEmpty(et_result.getText().toString()))
		{
			alert("请录入处理结果");
			et_result.requestFocus();
			return false;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 2 && resultCode == 1)
		{
			mEmployee = (Employee) data.getSerializableExtra("employee");
			// Builds the "number(name)" form the save handlers parse, with a null number or name
			// written as empty; number "07" and name "Name" give "07(Name)".
			auto_employee.setText((mEmployee.getNumber() == null ? "" : mEmployee.getNumber()) + "("
					+ (mEmployee.getName() == null ? "" : mEmployee.getName()) + ")");
			auto_employee.performCompletion();
		}
	}
}
