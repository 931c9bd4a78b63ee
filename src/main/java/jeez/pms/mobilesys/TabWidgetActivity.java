/*
 * Service dispatch screen built from intent-backed tabs: dispatch information and photos are
 * always shown, and a handling tab is added only when an item was passed in and the "isUnderLine"
 * config flag is false. The Serializable extra "RowObject" is read from the launching intent and
 * forwarded under the same key to the dispatch and handling tabs.
 */
package jeez.pms.mobilesys;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import java.io.Serializable;

import jeez.pms.common.CommonHelper;

public class TabWidgetActivity extends TabActivity implements TabHost.TabContentFactory {

    private final String ROWOBJECT = "RowObject";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_widget);
        setTitle(R.string.funcitem_newserice);

        Intent intent = getIntent();
        Bundle bundle = null;
        Serializable rowObject = null;
        // A missing intent, extras bundle or key leaves rowObject null. DispatchInfoActivity still
        // receives the key, with a null value.
        if(intent != null){
            bundle = intent.getExtras();
            if(bundle != null){
                rowObject = bundle.getSerializable(ROWOBJECT);
            }
        }

        TabHost tabHost = getTabHost();
        Intent tabIntent = new Intent(this, DispatchInfoActivity.class);
        tabIntent.putExtra(ROWOBJECT, rowObject);
        tabHost.addTab(tabHost.newTabSpec("dispatch")
                .setIndicator("派工信息")
                .setContent(tabIntent));
        // Both conditions must hold for the handling tab. Without a row object only the dispatch
        // and photo tabs appear, so photo shifts to the second position.
        if(rowObject != null && !CommonHelper.getConfigSingleboolKey(this, "isUnderLine")) {
            tabIntent = new Intent(this, ServiceDealActivity.class);
            tabIntent.putExtra(ROWOBJECT, rowObject);
            tabHost.addTab(tabHost.newTabSpec("deal")
                    .setIndicator("处理")
                    .setContent(tabIntent));
        }
        tabHost.addTab(tabHost.newTabSpec("photo")
                .setIndicator("照片")
                .setContent(new Intent(this, PhotoActivity.class)));
    }

    @Override
    public View createTabContent(String s) {
        return null;
    }
}
