/*
 * Shows a piece of text under a title chosen by the caller and, when allowed, lets the user edit
 * it and send it back. onCreate reads every setting from the launching Intent before initview
 * builds the views, so the editable flag and the length limit are fixed for the screen's life.
 * Pressing done returns result code 1 with the text and the caller's two positions echoed back.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;

/**
 * 显示或编辑文本的界面
 */
public class DetailTextActivity extends BaseActivity
{
	private EditText edittext;
	private ImageButton bt_back;// 返回按钮
	private TextView titlestring;// 标题
	private Context cxt;
	private TextView tv_edit;
	private String text = null;  //文本框中的未检查项描述
	private String title = null;  //标题
	/**
	 * Controls both whether the text can be edited and whether the done button is shown; defaults
	 * to false.
	 */
	private boolean editable;  //文本框控件判断是否可编辑
	private int groupPosition = 0;  //该查验大类所在的位置
	private int childPosition = 0;  //该查验大类中未合格项所在的位置
	/**
	 * 0 means no length filter is installed.
	 */
	private int TextMaxLength = 0;  //限制输入的字数不超过限制值
	private int CheckContID = 0;//检查内容的ID，文本被修改后传回0
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 设置无标题栏
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.detailtext);
		// 修改系统状态栏
		CommonHelper.initSystemBar(this);

		cxt=this;
		AppManager.getAppManager().addActivity(this);
		// 错误日志写入文件
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		Intent intent=getIntent();
		// Without an Intent the fields keep their defaults: no title or text, read-only and no
		// length limit.
		if (intent!=null)
		{
			title=intent.getStringExtra("title");
			editable=intent.getBooleanExtra("editable", false);
			text=intent.getStringExtra("text");
			groupPosition=intent.getIntExtra("groupPosition", 0);
			childPosition=intent.getIntExtra("childPosition", 0);
			TextMaxLength=intent.getIntExtra("TextMaxLength", 0);
			CheckContID=intent.getIntExtra("CheckContID", 0);
		}
		initview();
	}
	

	/**
	 * 
	 *@Description 初始化试图
	 */
	private void initview ()
	{
		bt_back=(ImageButton)findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick (View v)
			{
				hideInputSoft(edittext);//隐藏输入软键盘
				finish();
			}
		});
		titlestring=(TextView)findViewById(R.id.titlestring);
		titlestring.setText(title);
		edittext=(EditText)findViewById(R.id.edittext);
		edittext.setText(text);
		edittext.setEnabled(editable);
		if (TextMaxLength!=0)
		{
			edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					TextMaxLength) });// 限制最大输入字数
		}

		tv_edit=(TextView)findViewById(R.id.tv_edit);
		tv_edit.setText("完成");
		if (editable)
		{
			tv_edit.setVisibility(View.VISIBLE);
		}
		else
		{
			tv_edit.setVisibility(View.GONE);
		}
		tv_edit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				hideInputSoft(edittext);//隐藏输入软键盘
				// 把输入框获取的数据传回上一个Activity
				Intent intent=new Intent();
				intent.putExtra("notqualdes", edittext.getText().toString());
				intent.putExtra("groupPosition", groupPosition);
				intent.putExtra("childPosition", childPosition);
				// Any change, even whitespace, counts as an edit; when text was null the input
				// string never equals it, so 0 is returned.
				if (edittext.getText().toString().equals(text))
				{
					intent.putExtra("CheckContID", CheckContID);
				}
				else
				{
					//修改了检查内容，则为手动输入一个检查内容，无对应的编号
					intent.putExtra("CheckContID", 0);
				}
				// Back leaves without setting a result, so this is the only path that returns
				// data.
				setResult(1, intent);
				finish();
			}
		});
	}
}
