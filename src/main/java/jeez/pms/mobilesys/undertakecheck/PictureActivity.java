/*
 * Shows the photo attachments of one item, lets the user add photos, and returns the list to the
 * caller. onCreate reads the extras and builds the views, then posts message 1. The handler for
 * that message binds the passed-in list to the AccessoryView. If that list is empty, it fetches
 * the list from the web service on a background task instead. A camera result (30) or album result
 * (31) is sent on to ImageTuyaActivity under request 6789, and the URL that comes back is added to
 * the view. The back button, the done label and the system back key all return newAccList with
 * result code 1 and the group and child positions.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.view.AccessoryView;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class PictureActivity extends BaseActivity {

    /**
     * Photo list bound to the view and returned to the caller. It is filled from the ItemPhotos
     * extra or from the service reply, and it is cleared before each refill so entries are not
     * doubled.
     */
    private List<Accessory> newAccList = new ArrayList<Accessory>();
    private Context cxt;
    private ImageButton bt_back;
    private TextView textView;
    private LinearLayout ll_layoutll;
    private Button iv_photo;
    /**
     * Sent to the service as DetailId.
     */
    private int detailID;
    /**
     * When nonzero, allows a server fetch if the passed-in list is empty.
     */
    private int accessoriesid;
    /**
     * groupPosition and childPosition are read from the intent and echoed back unchanged, so the
     * caller can find the row to update.
     */
    private int groupPosition;
    private int childPosition;
    /**
     * Values 1 and 3 show the done label and the add-photo row; any other value hides the row.
     */
    private int type;
    private AccessoryView av_undertakecheck;
    private TextView tv_edit;
    private int UserID;
    private int phototype;
    /**
     * Defaults to 1 both here and as the extra's default; getdata fetches from the server only
     * when it is 1.
     */
    private int local = 1;
    /**
     * Camera file path delivered by handler message 8000 and read when request 30 returns; it
     * stays null if no 8000 message arrived first.
     */
    private String theLarge;
    private int outId;
    private boolean isIssue;

    public static String protraitPath = "";


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);  // requestFeature() 必须放在加载内容之前
        setContentView(R.layout.undertakecheckpicture);
        Log.i("PictureActivity", "onCreate调用");
        CommonHelper.initSystemBar(this);
        cxt = this;
        AppManager.getAppManager().addActivity(this);
        UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Intent intent = getIntent();
        // Extras are read before initview so that initview already sees the final type and photo
        // list.
        if (intent != null) {
            detailID = intent.getIntExtra("DetailID", 0);
            groupPosition = intent.getIntExtra("groupPosition", 0);
            childPosition = intent.getIntExtra("childPosition", 0);
            type = intent.getIntExtra("type", 0);
            local = intent.getIntExtra("local", 1);
            @SuppressWarnings("unchecked")
            List<Accessory> ItemPhotos = (List<Accessory>) intent
                    .getSerializableExtra("ItemPhotos");
            // A missing ItemPhotos extra leaves the list empty, which makes getdata fall back to
            // the server fetch.
            newAccList.clear();
            if (ItemPhotos != null) {
                newAccList.addAll(ItemPhotos);
            }
            accessoriesid = intent.getIntExtra("accessoriesid", 0);
            phototype = intent.getIntExtra("phototype", 0);
            outId = intent.getIntExtra("outId", 0);
            isIssue = intent.getBooleanExtra("isIssue", false);
        }


        // initview must run before setlistener, because the listeners attach to the views it
        // finds. filldata only posts a message, so getdata runs after onCreate returns.
        initview();
        setlistener();
        filldata();
    }

    /**
     * 1：加载图片数据；8000：保存拍照图片的路径
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by filldata.
                case 1:
                    getdata();
                    break;
                // The add-photo flow reports the camera file path here before the result for
                // request 30 is handled.
                case 8000:
                    theLarge = (String) msg.obj;
                    break;
            }
        }

    };

    /**
     * Picks the data source. With a non-empty list, the list is rebound. With an empty list,
     * accessoriesid 12 and local 1, GetAccessoriesAsync runs. With local 0 or accessoriesid 0,
     * nothing is loaded.
     */
    protected void getdata() {
        if (newAccList != null && newAccList.size() > 0) {
            try {
                av_undertakecheck.bind(newAccList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (accessoriesid != 0 && local==1){
            new GetAccessoriesAsync().execute();
        }

    }

    private void filldata() {
        handler.sendEmptyMessage(1);
    }

    private void initview() {
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setText("完成");
        // The done label is only made visible here; for other types it keeps the visibility set by
        // the layout.
        if (type == 1 || type == 3) {
            tv_edit.setVisibility(View.VISIBLE);
        }
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        textView = (TextView) findViewById(R.id.titlestring);
        textView.setText("图片");
        iv_photo = (Button) findViewById(R.id.iv_photo);
        ll_layoutll = (LinearLayout) findViewById(R.id.layoutll);
        if (type == 1 || type == 3) {
            ll_layoutll.setVisibility(View.VISIBLE);
        } else {
            ll_layoutll.setVisibility(View.GONE);
        }
        av_undertakecheck = (AccessoryView) findViewById(R.id.av_undertakecheck);
        // Gives the view this activity and the handler, so its add-photo dialog can report back
        // through message 8000.
        av_undertakecheck.bindActivityAndHandler(PictureActivity.this, handler);
        try {
            // The list already holds the ItemPhotos extra, because onCreate read it before calling
            // initview.
            av_undertakecheck.bind(newAccList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The back and done handlers build the same result, so the caller treats both exits alike.
     */
    private void setlistener() {
        // 返回按钮
        bt_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("groupPosition", groupPosition);
                intent.putExtra("childPosition", childPosition);
                // The cast holds because newAccList was created as an ArrayList, which lets it
                // travel as a Serializable extra.
                intent.putExtra("ItemPhotos", (ArrayList<Accessory>) newAccList);
                // The result code is 1, not RESULT_OK, so the caller must test for 1.
                setResult(1, intent);
                finish();
            }
        });
        tv_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("groupPosition", groupPosition);
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("ItemPhotos", (ArrayList<Accessory>) newAccList);
                setResult(1, intent);
                finish();
            }
        });
        iv_photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog receives the handler so that it can post the camera path as message
                // 8000.
                av_undertakecheck.showdialogAddAcc(handler);
            }
        });
    }


    /**
     * setResult must come before super.onBackPressed, because super.onBackPressed finishes the
     * activity and a result set afterwards would not reach the caller.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("groupPosition", groupPosition);
        intent.putExtra("childPosition", childPosition);
        intent.putExtra("ItemPhotos", (ArrayList<Accessory>) newAccList);
        setResult(1, intent);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Fetches the item's photo list off the main thread and rebinds the view with it on the main
     * thread.
     */
    private class GetAccessoriesAsync extends AsyncTask<Void, Void, SoapObject> {
        private String msg;

        @Override

        protected SoapObject doInBackground(Void... params) {
            SoapObject retSoapObject = null;
            HashMap<String, Object> properties = new HashMap<String, Object>();
            // Database number and user ID come from stored configuration. AccID and DetailId
            // identify which attachment set to return.
            properties.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
            properties.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
            properties.put("AccID", accessoriesid);
            properties.put("DetailId", detailID);
            try {
                // Any exception leaves retSoapObject null, so onPostExecute changes nothing.
                retSoapObject = ServiceHelper.Invoke("GetCJCheckItemAccessories", properties, cxt);
            } catch (XmlPullParserException e) {
            } catch (Exception e) {
                msg = e.getMessage();
            }

            return retSoapObject;

        }


        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(SoapObject soap) {
            if (soap != null) {
                // The first property of the reply holds an XML string, which is parsed into a
                // ResponseResult.
                String resultStr = soap.getProperty(0).toString();
                if (!TextUtils.isEmpty(resultStr)) {
                    try {

                        ResponseResult result = XmlHelper
                                .deResponseResultSerialize(resultStr);
                        if (result.isSuccess()) {
                            Log.i("accessories", result.toString());
                            Accessories accessories = XmlHelper
                                    .deAccessoriesSerialize(result.toString());
                            if (accessories != null) {
                                List<Accessory> templist = accessories
                                        .getAccessoryList();
                                // The list is cleared before refilling. The view is rebound only
                                // when the reply has at least one photo.
                                newAccList.clear();
                                if (templist != null) {
                                    newAccList.addAll(templist);
                                }
                                if (newAccList != null && newAccList.size() > 0) {
                                    av_undertakecheck.bind(newAccList);
                                }

                            }
                        } else {
                            // A failed result shows the server's error text in a long toast.
                            Toast.makeText(cxt, result.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Request 6789 is the ImageTuyaActivity editor. Without data it returns before the camera and
     * album cases. Otherwise a non-empty URL is added to the view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6789:
                if (data == null) {
                    return;
                }
                String url = data.getStringExtra("url");
                if (url != null && !url.equals("")) {
                    av_undertakecheck.updateAccessoryView(url);
                }
                break;
        }

        // Camera (30) and album (31) results are handled only when the user did not cancel. Both
        // open the editor at position 0 under 6789, so a photo goes from capture to editor to
        // view.
        if (resultCode == RESULT_OK) { // 如果返回码正常
            switch (requestCode) { // 根据请求码分别处理
                case 30: // 拍照的请求码
                    Intent newintent = new Intent(cxt, ImageTuyaActivity.class);
                    // This uses the path that message 8000 stored in theLarge.
                    newintent.putExtra("path", theLarge);
                    newintent.putExtra("position", 0);
                    startActivityForResult(newintent, 6789);
                    break;
                case 31: // 相册的请求码
                    Intent inte = new Intent(cxt, ImageTuyaActivity.class);
                    // The album result is turned into a file path by getUriString before it is
                    // handed to the editor.
                    String path = getUriString(PictureActivity.this, data);
                    inte.putExtra("path", path);
                    inte.putExtra("position", 0);
                    startActivityForResult(inte, 6789);
                    break;
            }
        }
    }
}
