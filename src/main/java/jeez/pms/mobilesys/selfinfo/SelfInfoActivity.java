/*
 * Shows the signed-in user's profile as read from the local SelfInfoDb: name, department with
 * post, email, lists of phone and mobile numbers, birthday, native place, address and a head
 * image. onCreate finds the views in initView and then fills them in initData. initData also sets
 * EmployeeID, which setHead and showBigHead use to build the image path savePath + DbNumber +
 * EmployeeID + ".jpg". The edit button opens EditSelfInfoActivity with request code 1, and a
 * result code of 1 reloads everything through initData.
 */
package jeez.pms.mobilesys.selfinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.PersonalData;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.EditSelfInfoActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.MyListView;

/**
 * 个人信息
 */
public class SelfInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private ImageButton ib_edit, bt_back;
	private Button bt_tlist;
	private ImageView iv_head;
	private TextView tv_name, tv_department, tv_email, tv_mobile, tv_telephone,
			tv_birthday, tv_native_place, tv_address;
	private MyListView mlv_mobile, mlv_telephone;
	/**
	 * Set from the stored record in initData, so the head image paths are only right after
	 * initData has run.
	 */
	private String EmployeeID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView adds content, otherwise Android
		// throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selfinfo);
		// 系统栏美化
		CommonHelper.initSystemBar(this);
		initView();
		initData();
	}

	private void initView() {
		title = $(TextView.class, R.id.titlestring);
		title.setText("个人资料");
		ib_edit = $(ImageButton.class, R.id.ib_edit);
		ib_edit.setVisibility(View.VISIBLE);
		bt_tlist = $(Button.class, R.id.bt_tlist);
		bt_tlist.setVisibility(View.GONE);
		bt_back = $(ImageButton.class, R.id.bt_back);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setImageResource(R.drawable.imageback);

		iv_head = $(ImageView.class, R.id.iv_head);
		tv_name = $(TextView.class, R.id.tv_name);
		tv_department = $(TextView.class, R.id.tv_department);
		mlv_mobile = $(MyListView.class, R.id.mlv_mobile);
		mlv_telephone = $(MyListView.class, R.id.mlv_telephone);
		// The number lists are disabled so their rows only display numbers and do not react to
		// taps.
		mlv_mobile.setEnabled(false);
		mlv_telephone.setEnabled(false);
		tv_email = $(TextView.class, R.id.tv_email);
		tv_email.setTextColor(getResources().getColor(R.color.gray_font));
		tv_birthday = $(TextView.class, R.id.tv_birthday);
		tv_native_place = $(TextView.class, R.id.tv_native_place);
		tv_address = $(TextView.class, R.id.tv_address);
		ib_edit.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		iv_head.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ib_edit) {
			// A flag value of 1 blocks editing and only shows a toast; any other value opens the
			// editor.
			if (1 == CommonUtils.IsEditPersonalInfo) {
				ToastUtil.toastLong(getApplicationContext(), "抱歉，您没有编辑个人资料的权限");
			} else {
				Intent intent = new Intent(this, EditSelfInfoActivity.class);
				intent.putExtra("param", 1);
				// Request code 1 is the only code onActivityResult checks for a reload.
				startActivityForResult(intent, 1);
			}
		} else if (id == R.id.bt_back) {
			finish();
		} else if (id == R.id.iv_head) {
			showBigHead();
		}

	}

	private void initData() {
		SelfInfoDb db = new SelfInfoDb();
		PersonalData personalData = db.getPersonalData();
		// The database is closed right after this single read, before any view is filled.
		DatabaseManager.getInstance().closeDatabase();
		EmployeeID = "";
		String name = personalData.getName(), depName = personalData
				.getDeptName(), gangWei = personalData.getGangWei(), email = personalData
				.getEmail(), telephone = personalData.getPhone(), mobile = personalData
				.getMobile(), birthday = personalData.getBirthday(), nativeplace = personalData
				.getBirthaddress(), address = personalData.getAddress();
		// String.valueOf gives the id as text for the image path, so an id of 25 becomes "25".
		EmployeeID = String.valueOf(personalData.getEmployeeID());

		tv_name.setText((TextUtils.isEmpty(name) ? "" : name));
		// "Sales" with post "Manager" gives "Sales - Manager", an empty post gives just "Sales",
		// and an empty department with post "Manager" gives " - Manager".
		tv_department.setText((TextUtils.isEmpty(depName) ? "" : depName)
				+ (TextUtils.isEmpty(gangWei) ? "" : " - " + gangWei));
		tv_email.setText((TextUtils.isEmpty(email) ? "" : email));

		if (!TextUtils.isEmpty(telephone)) {
			// Numbers stored as "a/b" are turned into "a,b" so that bind lists one row each. When
			// the value is empty, the list is bound to no rows.
			String str_telephone = telephone.replaceAll("/", ",");
			bind(str_telephone, mlv_telephone);
		} else {
			bind("", mlv_telephone);
		}

		if (!TextUtils.isEmpty(mobile)) {
			// Same conversion as for the telephone, so "a/b" becomes two mobile rows.
			String str_mobile = mobile.replaceAll("/", ",");
			bind(str_mobile, mlv_mobile);
		} else {
			bind("", mlv_mobile);
		}
		tv_birthday.setText((TextUtils.isEmpty(birthday) ? "" : birthday));
		tv_native_place.setText((TextUtils.isEmpty(nativeplace) ? ""
				: nativeplace));
		tv_address.setText((TextUtils.isEmpty(address) ? "" : address));
		setHead();
	}

	private void setHead() {
		String dbNumber = CommonHelper.getConfigSingleStringKey(this,
				"DbNumber");
		// With DbNumber "01" and EmployeeID "25", the path is savePath + "0125.jpg".
		String iconPath = CommonUtils.savePath + dbNumber + EmployeeID + ".jpg";
		CommonUtils.setUserHeadImg(this, iv_head, iconPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the editor's request code 1 together with result code 1 reloads the screen; any
		// other result leaves the shown data unchanged.
		if (requestCode == 1 && resultCode == 1) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showBigHead() {
		String dbNumber = CommonHelper.getConfigSingleStringKey(this,
				"DbNumber");
		String strFile = CommonUtils.savePath + dbNumber + EmployeeID + ".jpg";
		File f = new File(strFile);
		 
		// If no cached head file exists, tapping the image does nothing.
		if (f.exists()) {
			// The extension runs from the first dot anywhere in the full path to the end; when
			// savePath and DbNumber hold no dot, this is ".jpg".
			int dotIndex = strFile.indexOf(".");
			String ext = "";
			if (dotIndex > -1) {
				ext = strFile.substring(strFile.indexOf("."), strFile.length());
			} else {
				ext = ".jpg";
			}

			CommonHelper.openDownload(strFile, this, ext);
		}

	}

	/**
	 * Splits on commas, one row per part: "a,b" gives rows "a" and "b", text with no comma gives
	 * one row, and empty text gives no rows. split drops trailing empty parts, so "a," gives one
	 * row, while ",a" gives an empty row and "a".
	 */
	private void bind(String str_telephone, MyListView myListView) {
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(str_telephone)) {
			int commaIndex = str_telephone.indexOf(",");
			if (commaIndex > -1) {
				String[] array = str_telephone.split(",");
				if (array != null) {
					for (int i = 0; i < array.length; i++) {
						list.add(array[i]);
					}
				}
			} else {
				list.add(str_telephone);
			}
		}
		// Resource 0 is passed because getView inflates its own row layout and does not use the
		// base adapter's one.
		MyAdapter adapter = new MyAdapter(this, 0, list);
		myListView.setAdapter(adapter);
	}

	/**
	 * Draws each number string in item_phone_num, reusing convertView when the list hands one
	 * back.
	 */
	class MyAdapter extends ArrayAdapter {
		private Context context;
		private List<String> list;

		public MyAdapter(Context context, int resource, List<String> list) {
			super(context, resource, list);
			this.context = context;
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mView = convertView;
			if (mView == null) {
				mView = LayoutInflater.from(context).inflate(
						R.layout.item_phone_num, null);
			}
			TextView item_tv_num = (TextView) mView
					.findViewById(R.id.tv_phone_num);
			item_tv_num.setText(list.get(position));
			// getResources here is the enclosing activity's, since MyAdapter is an inner class.
			item_tv_num.setTextColor(getResources().getColor(R.color.gray_font));
			return mView;
		}
	}

}
