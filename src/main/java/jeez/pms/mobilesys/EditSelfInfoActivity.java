/*
 * Lets the user edit their personal profile, validate it and upload it to the server. onCreate
 * builds the views and starts loading the education-degree spinner. On a fresh start it fills the
 * form from the local SelfInfoDb, then shows and refreshes the cached head image. On recreation,
 * onRestoreInstanceState refills the form and redisplays any pending photo. Album and camera
 * results come back through onActivityResult to sethead, which sets myBitmap and flag. The finish
 * button validates the form, builds XML with the head image only when flag is set, and submits it
 * with EditSelfInfoAsync. On success that task updates the local database, saves the head file,
 * broadcasts the change and closes the screen. theLarge, type, flag, myBitmap and EmployeeID are
 * shared across these steps, and EmployeeID is only valid after filldata has run.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jeez.pms.adapter.SpinnerAdapter;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CultrueDegreee;
import jeez.pms.bean.Head;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckUtil;
import jeez.pms.view.CommonDialog;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 编辑个人资料界面
 */
public class EditSelfInfoActivity extends BaseActivity {
    /**
     * Request code for the camera capture; onActivityResult matches on it and then reads the photo
     * from theLarge.
     */
    public static final int CAMERA = 2;
    /**
     * Request code for the album picker; onActivityResult matches on it and then resolves the
     * returned Uri to a file path.
     */
    public static final int IMAGE = 1;
    private String UserID;
    /**
     * Sixty density-independent pixels converted to pixels for this screen, e.g. 120 at a density
     * factor of 2.0.
     */
    private int width;
    private Context cxt;

    private TextView tv_post, tv_name, tv_edit;
    private EditText et_email, et_phone, et_mobilephone, et_birthday, et_birthaddress, et_address;
    private String email, phone, mobilephone;
    private RelativeLayout rl_emailbox, rl_phone, rl_mobilephone, rl_birthday, rl_head;
    private String EmployeeID;
    private ImageView im_head;
    private ImageButton bt_back;
    private Bitmap myBitmap;// 头像基础图片
    private Spinner sp_culturedegree;
    private int itemid;
    private String itemname;
    /**
     * Saved in onSaveInstanceState, so that on recreation onRestoreInstanceState knows whether to
     * redisplay a camera file.
     */
    private int type;// 类型，为1的时候从相册选择 为2的时候从相机照相
    /**
     * Absolute path of the picked or captured head image. It is set before the camera launches, so
     * the CAMERA result and a saved instance state both know where the file is.
     */
    private String theLarge;
    /**
     * Root of external storage, read once when the activity is built. It prefixes the cache paths
     * used for the restored head and for the saved head.
     */
    private String startPath = Environment.getExternalStorageDirectory().getPath();

    private SortModel sortModel;
    /**
     * Set only by sethead when the image file exists and cleared after a successful submit. While
     * true, the finish button sends the head as Base64 with head flag 1.
     */
    private boolean flag = false;// 标志是否获取图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before listeners attach to them, and filldata
        // must set EmployeeID before getnewhead or the restore path build file names from it.
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editselfinfo);
        CommonHelper.initSystemBar(this);
        cxt = this;
        // When this config flag is true, the finish button validates the form but sends nothing.
        isUnderLine = CommonHelper.getConfigSingleboolKey(this, "isUnderLine");
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, cxt.getResources().getDisplayMetrics());
        initview();
        setlistener();
        // Runs on every creation, including recreation, because the spinner contents are not part
        // of the saved state.
        new GetCultrueDegreeAsync().execute();
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else {
            filldata();
            // Only a fresh start fetches the server head. The restore path shows the local pending
            // or cached file instead.
            getnewhead();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the capture path across a process restart while the camera app is in front.
        // Otherwise the CAMERA result could not find the file.
        outState.putString("url", theLarge);
        outState.putInt("type", type);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Starts empty, so a null bundle or a missing "url" key falls through to the cached-head
        // fallback below.
        String url = "";
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            theLarge = url;
            int type = savedInstanceState.getInt("type");
            // Type 1 (album) only refills the form. Type 2 (camera) also redisplays the captured
            // file. Any other type only refills the form.
            if (type == 1) {
                filldata();
            } else if (type == 2) {
                filldata();
                sethead(url);
            } else {
                filldata();
            }
        }

        // With no saved path, tries the cache file named only by the employee ID, e.g. ID 42 gives
        // startPath plus the cache folder plus "42.jpg". sethead sets flag only if that file
        // exists.
        if (TextUtils.isEmpty(url)) {
            url = startPath + "/Jeez-cache/" + EmployeeID + ".jpg";
            sethead(url);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    private void setlistener() {
        bt_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving always goes through a confirmation, so edits are not dropped by one tap.
                showBackDialog();

            }
        });
        tv_edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A value of 1 for this shared setting blocks editing entirely. The toast shows
                // and nothing is validated or sent.
                if (CommonUtils.IsEditPersonalInfo == 1) {
                    ToastUtil.toastLong(getApplicationContext(), "抱歉，您没有编辑个人资料的权限");
                    return;
                }

                // A field still showing the placeholder text is treated as empty, so the
                // placeholder is never validated or uploaded. The email and phone values are kept
                // in fields because validate reads them from there.
                email = et_email.getText().toString().equals("未填写") ? "" : et_email.getText().toString();
                phone = et_phone.getText().toString().equals("未填写") ? "" : et_phone.getText().toString();
                mobilephone = et_mobilephone.getText().toString().equals("未填写") ? "" : et_mobilephone.getText().toString();
                String myday = et_birthday.getText().toString().equals("未填写") ? "" : et_birthday.getText().toString();
                String birth = et_birthaddress.getText().toString().equals("未填写") ? "" : et_birthaddress.getText()
                        .toString();
                String address = et_address.getText().toString().equals("未填写") ? "" : et_address.getText().toString();
                // validate must run after the fields above are assigned, since it checks the email
                // and mobilephone fields, not the EditTexts.
                if (!validate()) {
                    return;
                }
                if (!isUnderLine) {
                    String xml;
                    if (flag) {
                        String headbase64 = "";

                        try {
                            // Prefers re-encoding the original file at theLarge through the
                            // helper. Only when there is no path does it compress the 200-pixel
                            // thumbnail in myBitmap.
                            if (!TextUtils.isEmpty(theLarge)) {
                                headbase64 = UndertakeCheckUtil.getHeadBase64(theLarge);
                            } else {
                                headbase64 = Base64.encodeToString(Bitmap2Bytes(myBitmap), Base64.DEFAULT);
                            }
                        } catch (Exception e) {
                            // Any failure reading the file falls back to the thumbnail, so a head
                            // is still sent while flag is set.
                            headbase64 = Base64.encodeToString(Bitmap2Bytes(myBitmap), Base64.DEFAULT);
                            e.printStackTrace();
                        }

                        // The seventh argument marks whether a head is included: 1 here with the
                        // Base64 data, 0 with an empty string below.
                        xml = CommonHelper.EditSelfInfoXml(email, phone, mobilephone, myday, birth, address, 1,
                                headbase64);
                        Log.i("xml", xml);

                        // Kept until the server accepts the change, so a retry after a failure
                        // sends the head again.
                    } else {
                        xml = CommonHelper.EditSelfInfoXml(email, phone, mobilephone, myday, birth, address, 0, "");
                        Log.i("xml", xml);

                        flag = false;
                    }
                    // The XML is passed as the task's only parameter and becomes the "Param" value
                    // of the service call.
                    new EditSelfInfoAsync().execute(xml);
                }
            }
        });

        rl_head.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showdialog();
            }
        });
        et_birthday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectDateDialog(et_birthday, cxt);
            }
        });
        rl_birthday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectDateDialog(et_birthday, cxt);
            }
        });
    }

    protected void showBackDialog() {
        // The left button discards the edits and finishes the activity. The right button only
        // closes the dialog, so editing continues.
        new CommonDialog(cxt, "是否放弃对个人资料的修改", "放弃", "继续编辑") {

            @Override
            public void onBtnRightClick() {
                this.dismiss();
            }

            @Override
            public void onBtnLeftClick() {
                this.dismiss();
                EditSelfInfoActivity.this.finish();
            }
        }.show();
    }

    /**
     * 数据校验
     */
    private boolean validate() {

        // Both checks are skipped for empty values, so clearing a field is allowed. The mobile
        // number is checked first, so when both are bad only its message shows.
        if (!TextUtils.isEmpty(mobilephone)) {
            if (!isMPhoneNumberValid(mobilephone)) {
                this.alert("输入的手机号码格式不正确");
                return false;
            }
        }

        if (!TextUtils.isEmpty(email)) {
            if (!checkEmail(email)) {
                this.alert("输入的邮箱地址不正确");
                return false;
            }
        }
        return true;
    }

    /**
     * 用来检查电子邮件地址是否合法
     *
     * @param str 电子邮件地址
     */
    private boolean checkEmail(String str) {
        return Pattern.compile("^[0-9A-Za-z_.+-]+@([0-9A-Za-z-]+[.])+[A-Za-z]{2,}$").matcher(str).matches();
    }

    /**
     * 手机号码验证
     *
     * @return 验证通过返回true
     */
    private boolean isMPhoneNumberValid(String str) {
        // matches() needs the whole string, so every branch means exactly 11 digits starting with
        // 13, 15 or 18. "13812345678" passes, while "12812345678" and "1381234567" fail.
        Pattern regex = Pattern.compile("^13[0-9]{1}[0-9]{8}$|15[0-9]{1}[0-9]{8}$|18[0-9]{1}[0-9]{8}$");
        Matcher isNum = regex.matcher(str);
        return isNum.matches();
    }

    /**
     * 电话号码验证
     *
     * @return 验证通过返回true
     */
    private boolean isPhoneNumberValid(String str) {
        // A leading 0, then 2–3 digits, then 7–8 digits, for 10 to 12 digits in all. For example,
        // "01012345678" is 0 + "10" + 8 digits and matches.
        String regex = "0\\d{2,3}\\d{7,8}";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    // 将图片压缩为JPEG字节数组
    public byte[] Bitmap2Bytes(Bitmap bm) {
        // JPEG at quality 80. The same bytes serve as the upload fallback and as the file saved
        // after a successful edit. The bitmap must not be null.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {// Drawable转换为Bitmap
        // The drawable needs a positive intrinsic size. One without a size reports -1, and
        // Bitmap.createBitmap rejects that.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565, at half the memory of ARGB_8888. Any other opacity keeps
        // an alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    protected void showdialog() {
        // Storage access is checked before showing the chooser, because both paths read or write
        // image files on external storage. The right-hand button opens the app's permission
        // settings.
        if (!CommonHelper.isWRITE(this)) {
            new CommonDialog(this, "未打开应用存储权限，请在设置界面允许" + getResources().getString(R.string.app_name) + "存储权限", "取消", "设置") {

                @Override
                public void onBtnRightClick() {

                    this.dismiss();
                    CommonHelper.gotoPermission(EditSelfInfoActivity.this);
                }

                @Override
                public void onBtnLeftClick() {
                    this.dismiss();
                }
            }.show();
            return;
        }
        View contentView = LayoutInflater.from(cxt).inflate(R.layout.photo_choose_dialog, null);
        final Dialog dialog = new Dialog(cxt, R.style.transparentFrameWindowStyle);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height with full width pushes the dialog to the bottom
        // edge of the screen, as a bottom sheet.
        wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button btnmobilephone = (Button) contentView.findViewById(R.id.btn_phone);
        // The shared layout's first button is hidden. The next two are relabelled as the album
        // button and the camera button.
        btnmobilephone.setVisibility(View.GONE);
        TextView text1 = (TextView) contentView.findViewById(R.id.text1);
        Button btninnerphone = (Button) contentView.findViewById(R.id.btn_mobilephone);
        btninnerphone.setText("手机相册上传图片");
        btninnerphone.setVisibility(View.VISIBLE);
        TextView text22 = (TextView) contentView.findViewById(R.id.text2);
        text22.setVisibility(View.VISIBLE);
        Button btnmessage = (Button) contentView.findViewById(R.id.btn_message);
        btnmessage.setText("拍照上传图片");
        btnmessage.setVisibility(View.VISIBLE);
        Button bt_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        bt_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        btninnerphone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // type is set before the picker starts, so onSaveInstanceState records which
                // source is pending.
                type = 1;
                dialog.dismiss();
                // Before KitKat a generic content chooser is used. From KitKat on, the picker is
                // aimed straight at external media images.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent getAlbum = new Intent();
                    getAlbum.setAction(Intent.ACTION_GET_CONTENT);
                    getAlbum.setType("image/*");
                    startActivityForResult(Intent.createChooser(getAlbum, "选择图片"), IMAGE);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");// 相片类型
                    startActivityForResult(Intent.createChooser(intent, "选择图片"), IMAGE);
                }

            }
        });
        btnmessage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 2;
                dialog.dismiss();
                // The camera permission and availability are checked before any file is created.
                // On failure the user is offered the settings screen and nothing else happens.
                if (!CommonHelper.isCameraCanUse()) {
                    new CommonDialog(EditSelfInfoActivity.this, "打开相机失败，请在设置界面允许"
                            + getResources().getString(R.string.app_name) + "相机权限", "取消", "设置") {

                        @Override
                        public void onBtnRightClick() {

                            this.dismiss();
                            CommonHelper.gotoPermission(EditSelfInfoActivity.this);
                        }

                        @Override
                        public void onBtnLeftClick() {
                            this.dismiss();
                        }
                    }.show();
                    return;
                }

                String sysImagePath = "";

                // The cache folder is created only when external storage is mounted. Otherwise the
                // path stays empty and the alert below stops the capture.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    sysImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Jeez-cache/";
                    File cacheDir = new File(sysImagePath);
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }

                }

                if (CommonHelper.isEmpty(sysImagePath)) {
                    alert("无法保存照片，请检查SD卡是否挂载");
                    return;
                }

                // The file name is the current time in yyyyMMddHHmmss form plus ".jpg". Two
                // captures within the same second get the same name, and the second overwrites the
                // first.
                SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String filename = timeStampFormat.format(new Date());
                filename += ".jpg";

                File photoFile = new File(sysImagePath, filename);
                Uri imgUri = Uri.fromFile(photoFile);
                theLarge = sysImagePath + filename;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                } else {
                    Uri imgUri1 = CommonHelper.getUriForFile(EditSelfInfoActivity.this, photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri1);
                }
                startActivityForResult(intent, CAMERA);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves theLarge, myBitmap and flag as they were, so the
        // earlier head stays shown.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == IMAGE) {
            // The album result gives only a Uri, which must be turned into a file path before
            // sethead can read it. The camera result reuses the path chosen before launch.
            theLarge = getUploadTempFile(data.getData());
            sethead(theLarge);
        } else if (requestCode == CAMERA) {
            sethead(theLarge);
        }
    }

    private void sethead(String path) {
        File file = new File(path);
        if (file.exists()) {
            // Decodes a thumbnail of at most 200×200. A corner radius of 100 then makes it round
            // at that size. myBitmap keeps the unrounded thumbnail for upload and saving.
            myBitmap = CommonHelper.getImageThumbnail(path, 200, 200);
            Log.e("my", myBitmap.getByteCount() + "");
            im_head.setImageBitmap(CommonHelper.getRoundedCornerBitmap(myBitmap, 100.0f));
            flag = true;
        } else {
            // A missing file clears flag, so the next submit sends no head even if one was picked
            // earlier.
            flag = false;
        }
    }

    /**
     * 相册选取图片
     */
    private String getUploadTempFile(Uri uri) {
        // 获得真实的路径
        String fileKey = CommonHelper.getAbsolutePathFromNoStandardUri(uri);
        // First tries the helper for non-standard Uris. If that yields nothing, it falls back to
        // resolving the Uri as a media image.
        if (CommonHelper.isEmpty(fileKey)) {
            fileKey = CommonHelper.getAbsoluteImagePath(this, uri);
        }

        // When getFileFormat finds no format, the letters "jpg" are appended directly to the path.
        // Otherwise the path is returned unchanged.
        String formatName = CommonHelper.isEmpty(CommonHelper.getFileFormat(fileKey)) ? "jpg" : "";

        return fileKey + formatName;
    }

    private void filldata() {
        tv_edit.setVisibility(View.VISIBLE);
        // The database is closed right after the read, so no connection stays open while the form
        // is edited.
        SelfInfoDb selfInfoDb = new SelfInfoDb();
        PersonalData personalData = selfInfoDb.getPersonalData();
        DatabaseManager.getInstance().closeDatabase();
        String name = "";
        String deptname = "";
        String position = "";
        EmployeeID = "";
        UserID = "";
        String email = "";
        String phone = "";
        String mobile = "";
        String birthday = "";
        String birthaddress = "";
        String address = "";
        name = personalData.getName();
        deptname = personalData.getDeptName();
        position = personalData.getGangWei();
        email = personalData.getEmail();
        phone = personalData.getPhone();
        mobile = personalData.getMobile();
        personalData.getCulturedegree();
        birthday = personalData.getBirthday();
        birthaddress = personalData.getBirthaddress();
        address = personalData.getAddress();
        // These are the only places EmployeeID and UserID are set. The head file names, the
        // restore fallback and the GetNewHead call all depend on them.
        EmployeeID = String.valueOf(personalData.getEmployeeID());
        UserID = String.valueOf(personalData.getUserID());
        tv_name.setText(TextUtils.isEmpty(name) ? "" : name);
        // Joins the department and position with a bar: "Finance" and "Clerk" give
        // "Finance|Clerk", department alone gives "Finance", and position alone gives "|Clerk".
        tv_post.setText((TextUtils.isEmpty(deptname) ? "" : deptname)
                + (TextUtils.isEmpty(position) ? "" : ("|" + position)));
        et_email.setText(TextUtils.isEmpty(email) ? "" : email);
        et_phone.setText(TextUtils.isEmpty(phone) ? "" : phone);
        et_mobilephone.setText(TextUtils.isEmpty(mobile) ? "" : mobile);
        et_birthday.setText(TextUtils.isEmpty(birthday) ? "" : birthday);
        et_birthaddress.setText(TextUtils.isEmpty(birthaddress) ? "" : birthaddress);
        et_address.setText(TextUtils.isEmpty(address) ? "" : address);
    }

    private void getnewhead() {
        // Shows the locally cached head at once, named DbNumber followed by EmployeeID, e.g.
        // "db01" and "42" give "db0142.jpg". The server copy is requested only when an employee ID
        // is known.
        String number = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
        String filename = CommonUtils.savePath + number + EmployeeID + ".jpg";
        CommonUtils.setUserHeadImg(cxt, im_head, filename);
        if (!TextUtils.isEmpty(EmployeeID)) {
            new getnewheadAsync().execute();

        }

    }

    /**
     * Fills the education spinner from the GetDegrees service. Any network or parse failure leaves
     * the spinner empty but still hides the loading bar.
     */
    public class GetCultrueDegreeAsync extends AsyncTask<Void, Void, SoapObject> {

        @Override
        protected void onPreExecute() {
            loading(cxt, "正在下载文化程度");
        }

        @Override
        protected SoapObject doInBackground(Void... param) {

            String dbName = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
            int userid = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
            HashMap<String, Object> pars = new HashMap<String, Object>();
            pars.put("DbName", dbName);
            pars.put("UserID", userid);

            SoapObject res = null;
            try {
                // Every exception is swallowed and turned into a null result, which onPostExecute
                // treats as "no data".
                res = ServiceHelper.Invoke("GetDegrees", pars, cxt);
                return res;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(SoapObject res) {
            if (res != null) {
                String result = res.getProperty(0).toString();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        Log.i("culdegree", result);
                        ResponseResult responseresult = XmlHelper.deResponseResultSerialize(result);
                        if (responseresult.isSuccess()) {
                            // Each degree becomes a spinner entry with the name as its text and
                            // the numeric ID as a string tag. An empty or null list leaves the
                            // adapter unset.
                            List<CultrueDegreee> list = XmlHelper.deCultrueDegreeSerialize(responseresult.toString()).getList();
                            if (list != null && list.size() > 0) {
                                List<ContentValue> l = new ArrayList<ContentValue>();
                                for (int i = 0; i < list.size(); i++) {
                                    ContentValue cv = new ContentValue();
                                    cv.setText(list.get(i).getName());
                                    cv.setTag(String.valueOf(list.get(i).getID()));
                                    l.add(cv);
                                }
                                SpinnerAdapter ca = new SpinnerAdapter(cxt, 0, l);
                                sp_culturedegree.setAdapter(ca);

                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            hideLoadingBar();
            super.onPostExecute(res);
        }
    }

    // 保存个人资料点击完成时，异步上传至服务端，修改服务端个人资料，并关闭当前界面
    public class EditSelfInfoAsync extends AsyncTask<String, Void, SoapObject> {

        @Override
        protected void onPreExecute() {
            loading(cxt, "正在提交数据");
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            String content = params[0];
            String dbname = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
            int userid = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
            SoapObject res = null;
            HashMap<String, Object> pars = new HashMap<String, Object>();
            pars.put("DbName", dbname);
            pars.put("UserID", userid);
            // DbName and UserID come from the stored config, not from the profile loaded by
            // filldata.
            pars.put("Param", content);
            Log.i("Param", content);
            try {
                res = ServiceHelper.Invoke("UpdatePersonalInfo", pars, cxt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(SoapObject res) {
            if (res != null) {
                String result = res.getProperty(0).toString();
                Log.i("editselfinfo", result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        Log.i("editselfinfo", result);
                        ResponseResult responseresult = XmlHelper.deResponseResultSerialize(result);
                        if (responseresult.isSuccess()) {
                            // The local database gets the current EditText texts, so the next
                            // filldata shows what was just sent.
                            new SelfInfoDb().modify(et_phone.getText().toString(), EmployeeID,
                                    et_mobilephone.getText().toString(), et_email.getText().toString(),
                                    et_birthday.getText().toString(), et_birthaddress.getText().toString(),
                                    et_address.getText().toString());
                            DatabaseManager.getInstance().closeDatabase();
                            // The head file is replaced, not overwritten in place: an existing
                            // file is deleted first. Both branches write the same JPEG bytes to
                            // getSaveImageLocalPath.
                            if (myBitmap != null) {
                                byte[] bytes = Bitmap2Bytes(myBitmap);
                                String filename = getSaveImageLocalPath();
                                File imgfile = new File(filename);
                                if (!imgfile.exists()) {
                                    FileOutputStream fos = new FileOutputStream(filename);
                                    fos.write(bytes);
                                    fos.close();
                                } else {
                                    imgfile.delete();
                                    FileOutputStream fos = new FileOutputStream(filename);
                                    fos.write(bytes);
                                    fos.close();
                                }
                            }
                            flag = false;
                            Toast.makeText(cxt, "编辑成功", Toast.LENGTH_LONG).show();
                            // Result code 1 and the "change_head_complete" broadcast tell the
                            // caller and any listeners to reload the profile and head before this
                            // screen closes.
                            setResult(1);
                            Intent intent = new Intent();
                            intent.setAction("change_head_complete");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            Toast.makeText(cxt, responseresult.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // An exception during parsing or saving skips the remaining steps, so no
                        // toast, result, broadcast or finish follows.
                        e.printStackTrace();
                    }
                }

            }
            hideLoadingBar();
            super.onPostExecute(res);
        }
    }

    // 获取服务端最新头像
    @SuppressLint("StaticFieldLeak")
    private class getnewheadAsync extends AsyncTask<Void, Void, SoapObject> {
        /**
         * Holds the message of a general exception from the service call, so the null-result
         * branch can report it.
         */
        private String msg;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            String dbName = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
            int userid = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
            SoapObject res = null;
            HashMap<String, Object> pars = new HashMap<String, Object>();
            pars.put("DbName", dbName);
            pars.put("UserID", userid);
            // A fixed UpdateTime string is always sent together with the employee ID from
            // filldata.
            pars.put("UpdateTime", "1799/1/2 00:00:00");
            pars.put("EmployeeID", EmployeeID);

            try {
                res = ServiceHelper.Invoke("GetNewHead", pars, cxt);
            } catch (XmlPullParserException e) {
                // A parser failure reports a server error at once. res then stays null, and the
                // check below reports msg as well.
                sendErrorMsg("无法登陆服务器，服务器异常");
            } catch (Exception e) {
                msg = e.getMessage();
            }

            if (res == null) {
                hideLoadingBar();
                sendErrorMsg(msg);
            }
            return res;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            if (result != null) {
                String jsonhead = result.getProperty(0).toString();
                if (!TextUtils.isEmpty(jsonhead)) {
                    Log.i("newhead", jsonhead);
                    try {
                        Head h = XmlHelper.deHeadSerialize(jsonhead);
                        h.getUpdatetime();

                        String encodeStr = h.getPicdata();

                        if (!TextUtils.isEmpty(encodeStr)) {
                            // The decoded image replaces the cache file named DbNumber followed by
                            // EmployeeID, under a fixed /sdcard root rather than startPath. It is
                            // then shown as a round thumbnail the same way sethead does.
                            byte[] b = Base64.decode(encodeStr, Base64.DEFAULT);
                            String dbname = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
                            String path = "/sdcard/Jeez-cache/" + dbname + EmployeeID + ".jpg"
                                    + "";
                            String filename = dbname + EmployeeID + ".jpg";
                            File imgfile = new File(path);
                            if (!imgfile.exists()) {
                                FileOutputStream fos = new FileOutputStream("/sdcard/Jeez-cache/" + filename);
                                fos.write(b);
                                fos.close();
                            } else {
                                imgfile.delete();
                                FileOutputStream fos = new FileOutputStream("/sdcard/Jeez-cache/" + filename);
                                fos.write(b);
                                fos.close();
                            }
                            // Only the view is updated here. myBitmap and flag stay unchanged, so
                            // a head fetched from the server is not uploaded again on submit.
                            Bitmap bm = CommonHelper.getImageThumbnail(path, 200, 200);// 获取图片
                            bm = CommonHelper.getRoundedCornerBitmap(bm, 100.0f);
                            im_head.setImageBitmap(bm);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    private void initview() {
        ((TextView) findViewById(R.id.titlestring)).setText("编辑");
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        im_head = (ImageView) findViewById(R.id.im_head);
        rl_emailbox = (RelativeLayout) findViewById(R.id.rl_emailbox);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_mobilephone = (RelativeLayout) findViewById(R.id.rl_mobilephone);
        rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_post = (TextView) findViewById(R.id.tv_post);
        et_email = (EditText) findViewById(R.id.et_email);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_mobilephone = (EditText) findViewById(R.id.et_mobilephone);
        sp_culturedegree = (Spinner) findViewById(R.id.sp_culturedegree);
        et_birthday = (EditText) findViewById(R.id.et_birthday);
        et_birthaddress = (EditText) findViewById(R.id.et_birthaddress);
        et_address = (EditText) findViewById(R.id.et_address);
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.VISIBLE);
        // The edit text view is labelled and used as the finish button that triggers validation
        // and submission.
        tv_edit.setText("完成");
    }

    private String getSaveImageLocalPath() {
        String dbname = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
        // Builds startPath plus the cache folder plus DbNumber and EmployeeID joined with no
        // separator, e.g. "db01" and "42" give "db0142.jpg". This matches the name used when the
        // server head is cached.
        String filename = startPath + "/Jeez-cache/" + dbname + EmployeeID + ".jpg";
        return filename;
    }

    /**
     * 缩放Bitmap图片
     *
     * @param bitmap
     * @param w
     * @param h
     * @return newbmp
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {

        int width = bitmap.getWidth();

        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();

        // The two axes scale independently, so the aspect ratio is not kept. A 400×200 bitmap
        // zoomed to 100×100 scales by 0.25 and 0.5.
        float scaleWidht = ((float) w / width);

        float scaleHeight = ((float) h / height);

        matrix.postScale(scaleWidht, scaleHeight);

        // Filtering is enabled. The source bitmap is left as it is and a new scaled bitmap is
        // returned.
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return newbmp;

    }

    @Override
    protected void onDestroy() {
        // Frees the thumbnail's pixel memory when the screen goes away. The recycled check keeps
        // it from being recycled twice.
        if (myBitmap != null && !myBitmap.isRecycled()) {
            myBitmap.recycle();
        }

        super.onDestroy();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the activity declares it handles
        // itself. In those cases the activity is not recreated, so the saved-state path is not
        // used.
        super.onConfigurationChanged(newConfig);
    }

}
