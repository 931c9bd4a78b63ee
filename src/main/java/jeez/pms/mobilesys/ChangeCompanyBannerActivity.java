/*
 * Lets the user view and replace the company banner image kept by the server. On open it shows a
 * local image file passed in the "url" extra. When no path is given, it downloads the current
 * banner from the GetCompanyBanner service on a worker thread and posts the scaled bitmap to the
 * main-thread Handler. The gallery and camera buttons send the chosen image path to
 * ClipPictureActivity and close this screen. The confirm button sends the picstr text to the
 * UpLoadCompanyBanner service through UpLoadCompanyBannerAsync, which closes the screen on
 * success. Both service calls send the DbNumber, UserID and CompanyNumber config values.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.screenshot.ClipPictureActivity;
import jeez.pms.view.CommonDialog;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class ChangeCompanyBannerActivity extends BaseActivity {
    private ImageView imageView;
    private ImageButton bt_back;
    private Button bt_pic1, bt_pic2, bt_ok;
    private TextView titlestring;

    /**
     * Absolute path of the camera output file, set before the camera is launched and passed to the
     * clipper when request code 2 returns.
     */
    private String theLarge;
    /**
     * picstr is the text uploaded as "Value"; it comes from the "picstr" extra or a request-3
     * result, and when empty there is nothing to upload. url is the local file path from a
     * request-3 result.
     */
    private String picstr, url;
    private Uri origUri;

    private Context cxt;
    /**
     * Screen width in pixels, used as the target width when the downloaded banner is scaled.
     */
    private int width;
    /**
     * Local banner file path taken from the "url" extra.
     */
    private String companybannerurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.changecompanybanner);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        cxt = this;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        width = dm.widthPixels;
        initview();
        setlisenter();
    }

    private void initview() {
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        titlestring = (TextView) findViewById(R.id.titlestring);
        titlestring.setText("企业图片设置");

        imageView = (ImageView) findViewById(R.id.imageview);
        bt_pic1 = (Button) findViewById(R.id.bt_pic1);
        bt_pic2 = (Button) findViewById(R.id.bt_pic2);
        bt_ok = (Button) findViewById(R.id.btn_ok);

        Intent intent = getIntent();
        if (intent != null) {
            companybannerurl = intent.getStringExtra("url");
            picstr = intent.getStringExtra("picstr");
        }
        // A non-empty path skips the download even when the file is missing or cannot be decoded,
        // which leaves the image view blank.
        if (!TextUtils.isEmpty(companybannerurl)) {
            File temfile = new File(companybannerurl);
            if (temfile.exists()) {
                Bitmap bit = BitmapFactory.decodeFile(companybannerurl);
                if (bit != null) {
                    BitmapDrawable drawable = new BitmapDrawable(bit);
                    imageView.setBackgroundDrawable(drawable);
                }
            }
        } else {
            getcompbanner();
        }
    }

    /**
     * Message 0 carries the scaled banner bitmap and marks SelfInfo.HaveGetPic. Any exception
     * while applying it, such as a failed cast, is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    Bitmap bm = (Bitmap) msg.obj;
                    SelfInfo.HaveGetPic = true;
                    BitmapDrawable bmpDraw1 = new BitmapDrawable(bm);
                    imageView.setBackgroundDrawable(bmpDraw1);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Runs the banner download on a new thread, because a service call is not allowed on the main
     * thread. Only a successfully decoded bitmap reaches the Handler.
     */
    private void getcompbanner() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String dbname = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
                int userid = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
                String companynumber = CommonHelper.getConfigSingleStringKey(cxt, "CompanyNumber");
                Map<String, Object> parems = new HashMap<String, Object>();
                parems.put("DbName", dbname);
                parems.put("UserID", userid);
                parems.put("CompanyNumber", companynumber);
                SoapObject response;
                try {
                    response = ServiceHelper.Invoke("GetCompanyBanner", parems, cxt);
                    if (response != null) {
                        // Property 0 holds the serialized ResponseResult text that XmlHelper
                        // parses.
                        String value = response.getProperty(0).toString();
                        if (!TextUtils.isEmpty(value)) {
                            Log.i("compbanner", value);
                            try {
                                ResponseResult rrs = XmlHelper.deResponseResultSerialize(value);
                                if (rrs.isSuccess()) {
                                    // The text form of a successful result is treated as Base64
                                    // image bytes; decoding or parse errors fall into the catch
                                    // below and are only printed.
                                    byte[] bytes = Base64.decode(rrs.toString(), Base64.DEFAULT);
                                    Bitmap mbitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    // Scales to the full screen width and a fixed 190 px height;
                                    // for example, a screen 1080 px wide gives a 1080×190 banner.
                                    mbitmap = CommonHelper.zoomBitmap(mbitmap, width, (190));

                                    if (mbitmap != null) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = mbitmap;
                                        handler.sendMessage(msg);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                } catch (XmlPullParserException e) {
                    // A response that cannot be parsed as XML reports a server error. Other
                    // exceptions are dropped silently, leaving the image unchanged.
                    sendErrorMsg("无法登陆服务器，服务器异常");
                } catch (Exception e) {
                }

            }
        }).start();

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void setlisenter() {
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_pic1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without storage permission a dialog opens instead. Its right button leads to the
                // permission settings, its left button only closes it, and the picker is not
                // launched.
                if (!CommonHelper.isWRITE(ChangeCompanyBannerActivity.this)) {
                    CommonDialog dialog = new CommonDialog(ChangeCompanyBannerActivity.this,
                            "未打开应用存储权限，请在设置界面允许" + getResources().getString(R.string.app_name) + "存储权限",
                            "取消", "设置") {

                        @Override
                        public void onBtnRightClick() {
                            dismiss();
                            CommonHelper.gotoPermission(ChangeCompanyBannerActivity.this);
                        }

                        @Override
                        public void onBtnLeftClick() {
                            dismiss();
                        }
                    };
                    dialog.show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // setAction replaces ACTION_GET_CONTENT, so the picker is launched as ACTION_PICK
                // over external images; the result arrives as request code 1.
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        });
        bt_pic2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!CommonHelper.isWRITE(ChangeCompanyBannerActivity.this)) {
                    CommonDialog dialog = new CommonDialog(ChangeCompanyBannerActivity.this,
                            "未打开应用存储权限，请在设置界面允许" + getResources().getString(R.string.app_name) + "存储权限",
                            "取消", "设置") {

                        @Override
                        public void onBtnRightClick() {
                            dismiss();
                            CommonHelper.gotoPermission(ChangeCompanyBannerActivity.this);
                        }

                        @Override
                        public void onBtnLeftClick() {
                            dismiss();
                        }
                    };
                    dialog.show();
                    return;
                }
                // The camera check runs only after the storage check has passed, so at most one
                // dialog appears per tap.
                if (!CommonHelper.isCameraCanUse()) {
                    CommonDialog dialog = new CommonDialog(ChangeCompanyBannerActivity.this,
                            "打开相机失败，请在设置界面允许" + getResources().getString(R.string.app_name) + "相机权限", "取消",
                            "设置") {

                        @Override
                        public void onBtnRightClick() {
                            dismiss();
                            CommonHelper.gotoPermission(ChangeCompanyBannerActivity.this);
                        }

                        @Override
                        public void onBtnLeftClick() {
                            dismiss();
                        }
                    };
                    dialog.show();
                    return;
                }
                String savePath = "";
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Jeez-cache/Image/";
                    File savedir = new File(savePath);
                    if (!savedir.exists()) {
                        savedir.mkdirs();
                    }
                }
                // savePath stays empty when external storage is not mounted, and in that case the
                // capture is abandoned with an alert.
                if (CommonHelper.isEmpty(savePath)) {
                    alert("无法保存照片，请检查SD卡是否挂载");
                    return;
                }
                // The name is fourteen digits running from year to second, plus ".jpg", so two
                // captures in the same second get the same file name.
                String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                String fileName = timeStamp + ".jpg";
                File out = new File(savePath, fileName);
                Uri uri = Uri.fromFile(out);
                origUri = uri;

                theLarge = savePath + fileName;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonHelper.getUriForFile(ChangeCompanyBannerActivity.this, out));
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                startActivityForResult(intent, 2);
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only a non-empty picstr is uploaded; otherwise the user is told nothing changed
                // and the screen closes.
                if (!TextUtils.isEmpty(picstr)) {
                    new UpLoadCompanyBannerAsync().execute(picstr);
                } else {
                    alert("图片没有更换");
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 checks only that data is present, not the result code. The resolved path goes
        // to the clipper and this screen finishes, so the clipped image does not come back here.
        if (requestCode == 1) {
            if (data != null) {
                String selectUri = getUploadTempFile(data.getData());
                Intent intent = new Intent(cxt, ClipPictureActivity.class);
                intent.putExtra("picpath", selectUri);
                startActivity(intent);
                finish();
            }
        } else if (requestCode == 2) {
            // Only a completed capture passes theLarge to the clipper. A cancelled capture leaves
            // this screen open.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(cxt, ClipPictureActivity.class);
                intent.putExtra("picpath", theLarge);
                startActivity(intent);
                finish();
            }
        } else if (requestCode == 3) {
            // A request-3 result is used only with result code 1. It supplies a new picstr for
            // upload and a file path to preview.
            if (resultCode == 1) {
                if (data != null) {
                    picstr = data.getStringExtra("picstr");
                    url = data.getStringExtra("url");
                    File file = new File(url);
                    if (file.exists()) {
                        Bitmap bit = BitmapFactory.decodeFile(url);
                        if (bit != null) {
                            BitmapDrawable drawable = new BitmapDrawable(bit);
                            imageView.setBackgroundDrawable(drawable);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves a picked content URI to a file path, first through the non-standard URI resolver
     * and then through the image path lookup when that returns empty.
     */
    private String getUploadTempFile(Uri uri) {
        String filePath = CommonHelper.getAbsolutePathFromNoStandardUri(uri);
        if (CommonHelper.isEmpty(filePath)) {
            filePath = CommonHelper.getAbsoluteImagePath(this, uri);
        }

        String extension = CommonHelper.getFileFormat(filePath);
        // When getFileFormat reports no extension, the letters "jpg" are appended with no dot; a
        // path that has one is returned unchanged.
        return filePath + (CommonHelper.isEmpty(extension) ? "jpg" : "");
    }

    /**
     * Uploads the picstr text given to execute. The request runs in doInBackground, and the result
     * is handled on the main thread in onPostExecute.
     */
    public class UpLoadCompanyBannerAsync extends AsyncTask<String, Void, SoapObject> {

        @Override
        protected void onPreExecute() {
            // The loading dialog is skipped when the activity is already finishing.
            if (!isFinishing()) {
                loading(cxt, "正在修改企业图片");
            }

        }

        @Override
        protected SoapObject doInBackground(String... params) {
            // The single argument is the picstr text, sent as the "Value" parameter.
            String value = params[0];
            String dbname = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
            int userid = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
            String companynumber = CommonHelper.getConfigSingleStringKey(cxt, "CompanyNumber");
            SoapObject response = null;
            Map<String, Object> parems = new HashMap<String, Object>();
            parems.put("DbName", dbname);
            parems.put("UserID", userid);
            parems.put("CompanyNumber", companynumber);
            parems.put("Value", value);
            Log.i("dbname", dbname);
            Log.i("userid", String.valueOf(userid));
            Log.i("companynuber", companynumber);
            Log.i("value", value);
            try {
                response = ServiceHelper.Invoke("UpLoadCompanyBanner", parems, cxt);
            } catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject response) {
            // A null response, an empty value or a parse error shows nothing to the user; only a
            // parsed result produces a toast.
            if (response != null) {
                String value = response.getProperty(0).toString();
                Log.i("uploadbanner", value);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        Log.i("uploadbanner", value);
                        ResponseResult rrs = XmlHelper.deResponseResultSerialize(value);
                        if (rrs.isSuccess()) {
                            // The changed-picture flag is set before finishing. A failed result
                            // keeps the screen open and shows the server's error message.
                            SelfInfo.HaveChangePic = true;
                            Toast.makeText(cxt, "修改成功", Toast.LENGTH_LONG).show();
                            Log.i("cyx", "更换成功");
                            finish();

                        } else {
                            Toast.makeText(cxt, rrs.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Runs on every path, so the loading bar from onPreExecute is always hidden.
            hideLoadingBar();
            super.onPostExecute(response);
        }

    }
}
