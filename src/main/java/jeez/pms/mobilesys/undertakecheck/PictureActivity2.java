/*
 * Shows a list of photo attachments, lets the user add photos, and returns the list with its
 * positions to the caller. onCreate builds the views, reads the extras, and binds the accessories
 * extra to the AccessoryView. If that extra is empty and accessoriesid is nonzero, it loads the
 * list from the web service on a background task. Camera (30) and album (31) results pass through
 * ImageTuyaActivity under request 6789, and the returned URL is added to the view. The back
 * button, the done label and the back key return the list as AccList with result code 1.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

public class PictureActivity2 extends BaseActivity {

    private Context cxt;
    private ImageButton bt_back;
    private TextView textView;
    private LinearLayout ll_layoutll;
    private Button iv_photo;

    /**
     * Photo list shown by the view and returned as AccList. It is filled from the accessories
     * extra or from the service reply, and it is cleared before each refill.
     */
    private List<Accessory> acclist = new ArrayList<Accessory>();
    /**
     * position and groupPosition are echoed back unchanged so the caller can find the row to
     * update.
     */
    private int position;
    private int groupPosition;
    /**
     * Values 1 and 3 show the done label and the add-photo row.
     */
    private int type;

    private AccessoryView av_picture;
    /**
     * Camera file path from handler message 8000, read when request 30 returns.
     */
    private String theLarge;

    private TextView tv_edit;
    private int accessoriesid;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);  // requestFeature() 必须放在加载内容之前
        setContentView(R.layout.activity_picture);
        CommonHelper.initSystemBar(this);
        cxt = this;
        AppManager.getAppManager().addActivity(this);
        // initview runs before the extras are read, so type is still 0 and acclist is still empty
        // at that point. The visibility checks below are repeated once type is known.
        initview();
        setlistener();
        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getIntExtra("position", 0);
            groupPosition = intent.getIntExtra("groupPosition", 0);
            type = intent.getIntExtra("type", 0);
            Log.i("position", String.valueOf(position));

            accessoriesid = intent.getIntExtra("accessoriesid", 0);

            if (type == 1 || type == 3) {
                tv_edit.setVisibility(View.VISIBLE);
            }
            if (type == 1 || type == 3) {
                ll_layoutll.setVisibility(View.VISIBLE);
            } else {
                ll_layoutll.setVisibility(View.GONE);
            }

            // Any exception from the cast or the bind is swallowed, leaving the screen with
            // whatever was bound before.
            try {
                @SuppressWarnings("unchecked")
                ArrayList<Accessory> accList = (ArrayList<Accessory>) intent.getSerializableExtra("accessories");
                // Cleared first so that a refill never doubles the entries.
                acclist.clear();
                if (accList != null) {
                    acclist.addAll(accList);
                }
                // Unlike the item screen, there is no local flag here. Any nonzero accessoriesid
                // with an empty extra triggers the fetch.
                if (acclist != null && acclist.size() > 0) {
                    av_picture.bind(acclist);
                } else if (accessoriesid != 0) {
                    new GetAccessoriesAsync().execute();
                }
            } catch (Exception e) {

            }
        }
    }

    // 8000：保存拍照图片的路径
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 8000:
                    theLarge = (String) msg.obj;
                    break;
            }
        }

    };

    /**
     * Looks up the views, sets the title and done text, and hands the activity and handler to the
     * AccessoryView. It binds acclist while that list is still empty.
     */
    private void initview() {
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setText("完成");
        if (type == 1 || type == 3) {
            tv_edit.setVisibility(View.VISIBLE);
        }
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        textView = (TextView) findViewById(R.id.titlestring);
        textView.setText("图片");
        iv_photo = (Button) findViewById(R.id.iv_photo);
        ll_layoutll = (LinearLayout)findViewById(R.id.layoutll);
        if (type == 1 || type == 3) {
            ll_layoutll.setVisibility(View.VISIBLE);
        } else {
            ll_layoutll.setVisibility(View.GONE);
        }
        av_picture = (AccessoryView) findViewById(R.id.av_picture);
        // Lets the view's add-photo dialog post message 8000 back to this activity.
        av_picture.bindActivityAndHandler(PictureActivity2.this, handler);
        try {
            av_picture.bind(acclist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back and done handlers build the same result.
     */
    private void setlistener() {
        // 返回按钮
        bt_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (acclist != null) {
                    Intent intent = new Intent();
                    // The cast holds because acclist was created as an ArrayList, which lets it
                    // travel as a Serializable extra.
                    intent.putExtra("AccList", (ArrayList<Accessory>) acclist);
                    intent.putExtra("position", position);
                    intent.putExtra("groupPosition", groupPosition);
                    // The result code is 1, not RESULT_OK, so the caller must test for 1.
                    setResult(1, intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        tv_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acclist != null) {
                    Intent intent = new Intent();
                    intent.putExtra("AccList", (ArrayList<Accessory>) acclist);
                    intent.putExtra("position", position);
                    intent.putExtra("groupPosition", groupPosition);
                    setResult(1, intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        iv_photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog receives the handler so that it can report the camera path as message
                // 8000.
                av_picture.showdialogAddAcc(handler);
            }
        });
    }


    /**
     * The result is set before super.onBackPressed finishes the activity, so the caller receives
     * it.
     */
    @Override
    public void onBackPressed() {
        if (acclist != null) {
            Intent intent = new Intent();
            intent.putExtra("AccList", (ArrayList<Accessory>) acclist);
            intent.putExtra("position", position);
            intent.putExtra("groupPosition", groupPosition);
            setResult(1, intent);
            super.onBackPressed();
            finish();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @SuppressWarnings("unchecked")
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
                    av_picture.updateAccessoryView(url);
                }
                break;
        }

        // Camera and album results are acted on only for RESULT_OK. Each opens the editor at
        // position 0 under 6789.
        if (resultCode == RESULT_OK) { // 如果返回码正常
            switch (requestCode) { // 根据请求码分别处理
                case 30: // 拍照的请求码
                    Intent newintent = new Intent(cxt, ImageTuyaActivity.class);
                    // This is the path stored by message 8000.
                    newintent.putExtra("path", theLarge);
                    newintent.putExtra("position", 0);
                    startActivityForResult(newintent, 6789);
                    break;
                case 31: // 相册的请求码
                    Intent inte = new Intent(cxt, ImageTuyaActivity.class);
                    // The album result is turned into a file path by getUriString.
                    String path = getUriString(PictureActivity2.this, data);
                    inte.putExtra("path", path);
                    inte.putExtra("position", 0);
                    startActivityForResult(inte, 6789);
                    break;
            }
        }
    }


    @SuppressWarnings("rawtypes")
    private class GetAccessoriesAsync extends AsyncTask<Void, Void, SoapObject> {
        private String msg;

        @Override

        protected SoapObject doInBackground(Void... params) {
            SoapObject retSoapObject = null;
            HashMap<String, Object> properties = new HashMap<String, Object>();
            // Only the database number, user ID and AccID are sent here; no detail ID is included.
            properties.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
            properties.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
            properties.put("AccID", accessoriesid);
            try {
                // An error leaves the result null and keeps its text in msg, which onPostExecute
                // shows.
                retSoapObject = ServiceHelper.Invoke("GetAccessoriesByID", properties, cxt);
            } catch (XmlPullParserException e) {
                msg = e.getMessage();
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
                // ResponseResult. Its string form is then parsed again into Accessories.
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
                                // when at least one photo came back.
                                acclist.clear();
                                if (templist != null) {
                                    acclist.addAll(templist);
                                }
                                if (acclist != null && acclist.size() > 0) {
                                    av_picture.bind(acclist);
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
            } else if (msg != null) {
                Toast.makeText(cxt, msg, Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected void onPreExecute() {

        }
    }

}
