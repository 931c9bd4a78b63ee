/*
 * Shows a pick list of construction units fetched from the web service and returns the chosen unit
 * to the caller. onCreate builds the view and calls GetLegacyArea, which shows a loading bar and
 * starts an AsynTaskWebService request for "GetConstructUnit". The reply arrives in handler under
 * Msg_Get_LegacyArea, which parses it into LegacyConstructUnits and binds its list to the list
 * view. A tap puts the element at that position into the result Intent under "Unit", sets
 * RETURN_CODE and finishes, so rows must have been loaded before a click.
 */
package jeez.pms.mobilesys.LegacyProject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.HashMap;

import jeez.pms.bean.LegacyConstructUnitsbean;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.baoxiaodan.AsynTaskWebService;

public class LegacyCaseUnitActivity extends BaseActivity {
    //请求一览信息
    private static final int Msg_Get_LegacyArea = 103;
    /**
     * Result code passed to setResult on a pick, letting the caller distinguish a chosen unit from
     * a plain back press.
     */
    public static final int RETURN_CODE = 1;
    private LegacyCaseUnitAdapter adapt;
    private ListView lv_dealcase;
    private Context cxt;
    private Button bt_list;
    private TextView title;
    private String param;
    private ImageButton bt_back;
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // Reads straight from LegacyConstructUnits, the same bean whose list fed the adapter,
            // so the position matches the tapped row.
            intent.putExtra("Unit", (Serializable) LegacyConstructUnits.getList().get(position));
            setResult(RETURN_CODE, intent);
            finish();
        }
    };
    /**
     * Empty until handler replaces it with the parsed reply; the click listener reads whichever
     * bean is current.
     */
    private LegacyConstructUnitsbean LegacyConstructUnits = new LegacyConstructUnitsbean();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; with the title bar removed, the titlestring view acts
        // as the heading.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deal_case);
        CommonHelper.initSystemBar(LegacyCaseUnitActivity.this);
        title = (TextView) findViewById(R.id.titlestring);
        cxt = this;
        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);

        initView();
        // Set after initView, so this text, not the one from setTitle, is what the user sees.
        title.setText("施工单位");
        GetLegacyArea();
    }


    private void initView() {
        setTitle(R.string.selectcase);
        lv_dealcase = (ListView) findViewById(R.id.lv_dealcase);
        lv_dealcase.setOnItemClickListener(itemListener);
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bt_list = (Button) findViewById(R.id.bt_tlist);
        // The layout's list button is not needed for choosing a unit, so it is hidden.
        bt_list.setVisibility(View.GONE);
    }

    private void GetLegacyArea() {
        loading(cxt, "正在请求数据");
        // Starts from the common parameter map and adds the database number and user id from the
        // stored config.
        HashMap<String, Object> hashMap = CommonUtils.getParamCommonHashMap(cxt);
        hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
        hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
        // The reply comes back to handler tagged with Msg_Get_LegacyArea and carrying the response
        // string in obj.
        new AsynTaskWebService(this, "GetConstructUnit", hashMap,
                handler, Msg_Get_LegacyArea).execute();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hidden before the switch, so every reply, whatever its code, clears the loading bar.
            hideLoadingBar();
            switch (msg.what) {
                case Msg_Get_LegacyArea: {
                    String result = (String) msg.obj;
                    try {
                        // If parsing or binding throws, the trace is printed and the previously
                        // shown list, empty at first, stays in place.
                        LegacyConstructUnits = XmlHelper.deSerializeLegacyConstructUnits(result);
                        adapt = new LegacyCaseUnitAdapter(LegacyConstructUnits.getList(), cxt);
                        lv_dealcase.setAdapter(adapt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };
}
