/*
 * Full-screen popup that shows a six-character password, one character per box, with a cancel
 * button that closes it. The constructor inflates the layout and finds the views but does not show
 * the window. The caller calls setPsw and then shows the popup. setPsw changes the boxes only when
 * given exactly six characters.
 */
package jeez.pms.mobilesys.opendoor;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

@SuppressWarnings("deprecation")
public class OpenDoorPswPopWindow extends PopupWindow {

	private Context mContext;
	private View mView;
	private TextView psw1;
	private TextView psw2;
	private TextView psw3;
	private TextView psw4;
	private TextView psw5;
	private TextView psw6;
	private Button btnCancel;

	public OpenDoorPswPopWindow(Context context) {
		mContext = context;
		mView = View.inflate(mContext, R.layout.opendoor_psw_popwindow, null);
		/** 设置PopupWindow外形属性 */
		// 设置PopupWindow的布局宽
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// 设置PopupWindow的布局高
		setHeight(WindowManager.LayoutParams.FILL_PARENT);
		// 设置PopupWindow的背景颜色
		Drawable dra = new ColorDrawable(0x00000000);
		// Alpha zero keeps the area around the layout see-through.
		setBackgroundDrawable(dra);
		// 设置PopupWindow的可触性
		setFocusable(true);
		// 设置PopupWindow的外围可触性
		setOutsideTouchable(true);
		// 进行PopuWindow视图容器的设定。
		setContentView(mView);
		// 进行控件的初始化。
		initView();
	}

	private void initView() {
		// The six boxes are filled in order from the first to the sixth character in setPsw.
		psw1 = (TextView) mView.findViewById(R.id.txt_psw_1);
		psw2= (TextView) mView.findViewById(R.id.txt_psw_2);
		psw3 = (TextView) mView.findViewById(R.id.txt_psw_3);
		psw4= (TextView) mView.findViewById(R.id.txt_psw_4);
		psw5 = (TextView) mView.findViewById(R.id.txt_psw_5);
		psw6= (TextView) mView.findViewById(R.id.txt_psw_6);
		btnCancel = (Button) mView.findViewById(R.id.btn_cancel);

		// The cancel button's only job is to close the popup.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setPsw(String psw) {
		// Null, empty or any length other than six returns without touching the boxes. For example
		// "12345" leaves them as they were, while "123456" puts 1 to 6 into boxes one to six.
		if (TextUtils.isEmpty(psw) || psw.length() != 6) {
			return;
		}
		// Indexes 0 to 5 are safe because the length check above guarantees exactly six
		// characters.
		char[] pswChar = psw.toCharArray();
		psw1.setText(String.valueOf(pswChar[0]));
		psw2.setText(String.valueOf(pswChar[1]));
		psw3.setText(String.valueOf(pswChar[2]));
		psw4.setText(String.valueOf(pswChar[3]));
		psw5.setText(String.valueOf(pswChar[4]));
		psw6.setText(String.valueOf(pswChar[5]));

	}
}
