/*
 * Shows an equipment maintenance screen as two intent-backed tabs, fault information from
 * DeviceActivity and photos from PhotoActivity, and opens on the fault tab.
 */
package jeez.pms.mobilesys;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class TabDeviceActivity extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_device);
        setTitle(R.string.funcitem_newequipmaintain);

        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("faultInfo")
                .setIndicator("故障信息")
                .setContent(new Intent(this, DeviceActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("photo")
                .setIndicator("照片")
                .setContent(new Intent(this, PhotoActivity.class)));
        // Index 0 is the fault information tab, the first one added.
        tabHost.setCurrentTab(0);
    }
}
