/*
 * Builds a grid of module shortcuts for a host screen that supplies a Context and a
 * GestureDetector. getView reads the user's granted modules from UserRightDb and the UI rights
 * from UIRightDb, then addModules adds an icon and title for each module whose rights check
 * passes. icos and titles are parallel lists rebuilt on each getView call and read by the adapter
 * by position, so they must keep the same length and order. Grid touches go to the host's
 * GestureDetector, and a tapped cell's numeric tag picks the activity to open.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.UIRightDb;
import jeez.pms.bean.UIRightItem;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.UserRightDb;
import jeez.pms.mobilesys.inspection.EquipmentBillActivity;
import jeez.pms.mobilesys.inspection.FreeInspectionActivity;

/**
 * 品质管理
 */
public class PinzhiActivity {
    private ArrayList<Integer> icos;
    private ArrayList<Integer> titles;
    private Context cxt;
    /**
     * Module ids granted to the user; loaded on the first getView and reused on later calls unless
     * the list came back empty.
     */
    private List<Integer> mPinzhiModel;
    private GestureDetector mGestureDetector;
    /**
     * Read from config in the two-argument constructor and used as the key for both rights
     * databases.
     */
    private int UserID;

    public PinzhiActivity() {
    }

    public PinzhiActivity(Context cxt, GestureDetector mGestureDetector) {
        this.cxt = cxt;
        this.mGestureDetector = mGestureDetector;

        UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
    }

    /**
     * 给View赋值，并返回View
     */
    public View getView(ViewGroup view, Bundle savedInstanceState) {
        // Recreated on each call so repeated getView calls don't append duplicate cells.
        icos = new ArrayList<Integer>();
        titles = new ArrayList<Integer>();

        UserRightDb urdb_mobile = new UserRightDb(String.valueOf(UserID));
        if (mPinzhiModel == null || mPinzhiModel.size() == 0) {
            mPinzhiModel = urdb_mobile.getPinzhiModel();
        }
        // The shared database is closed through DatabaseManager after each query, before the next
        // rights table is opened.
        DatabaseManager.getInstance().closeDatabase();

        UIRightDb urdb = new UIRightDb(String.valueOf(UserID));
        // A null or empty rights list makes isHas accept every id, so each granted module then
        // gets its cells.
        List<UIRightItem> models = urdb.query();

        DatabaseManager.getInstance().closeDatabase();

        // Cells come only from the granted modules, one or two per module.
        for (Integer mid : mPinzhiModel) {

            addModules(mid, models);
        }

        GridViewAdapter adapter = new GridViewAdapter(cxt);

        //        调用PinzhiActivity布局文件

        View activityView = LayoutInflater.from(cxt).inflate(R.layout.activity_pinzhi,
                view, false);

        GridView gv = (GridView) activityView.findViewById(R.id.gv_pinzhi);
        gv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the detector's result lets a recognised gesture consume the touch;
                // otherwise the grid handles it, including item clicks.
                return mGestureDetector.onTouchEvent(event);
            }
        });
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(itemClick);
        return activityView;
    }

    // 获取mPinzhiModel中所存的值，来判断给pinzhi里的部分添加值
    private void addModules(Integer mid, List<UIRightItem> models) {

        // 部件 ID:2270077 巡检
        if (mid == 2270077 && isHas(2009, models)) {
            // Each case pairs a module id with a rights item id, e.g. module 2271976 adds the
            // examine cell when rights item 11328 is present.
            icos.add(R.drawable.workcheck);
            titles.add(R.string.title_workcheck);
        }
        // 部件 ID:2271976 质量考评
        if (mid == 2271976 && isHas(11328, models)) {
            icos.add(R.drawable.examine);
            titles.add(R.string.title_examine);

        }
        // 部件 ID:2270392 设备保养
        if (mid == 2270392 && isHas(1094, models)) {
            icos.add(R.drawable.ic_equipmaitainlist);
            titles.add(R.string.title_devicemaintain);

        }
        // 部件 ID:2272322 巡检管理
        if (mid == 2272322 && isHas(12881, models)) {
            // Both cells of this module depend on the same rights item 12881.
            icos.add(R.drawable.inspection);
            titles.add(R.string.btn_equip);
            // 自由巡检
            icos.add(R.drawable.ziyouxunj);
            titles.add(R.string.title_freeinspection);

        }
    }

    /**
     * 判断品质管理中是否包含某些功能模块，无权限数据时视为包含
     */
    private boolean isHas(int id, List<UIRightItem> models) {
        if (models == null || models.size() == 0)
            return true;
        // Linear scan on ID, e.g. with models holding IDs 2009 and 1094, isHas(11328) returns
        // false and the examine cell is left out.
        for (UIRightItem mid : models) {
            if (mid.getID() == id)
                return true;
        }
        return false;
    }

    /**
     * 设置grivview的监听事件，进入相应的activity
     */
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent it = null;

            // The tag is the integer GridViewAdapter.getView set from the cell's icon, e.g. the
            // inspection icon gives 6, which opens EquipmentBillActivity.
            int mid = Integer.parseInt(view.getTag().toString());
            switch (mid) {

                case 10:// 设备保养
                    it = new Intent(cxt, DeviceMaintainActivity.class);
                    break;

                case 6:// 点巡检
                    it = new Intent(cxt, EquipmentBillActivity.class);
                    break;

                case 22:// 自由巡检
                    it = new Intent(cxt, FreeInspectionActivity.class);
                    break;

                case 7:// 巡检
                    it = new Intent(cxt, CheckWorkActivity.class);
                    break;

                case 8:// 质量考评
                    it = new Intent(cxt, CheckExamineActivity.class);
                    break;
            }
            cxt.startActivity(it);
        }
    };

    private class GridViewAdapter extends BaseAdapter {
        private Context cxt;

        public GridViewAdapter(Context cxt) {
            this.cxt = cxt;
        }

        @Override
        public int getCount() {
            // Cell count follows icos, which getView filled before setting this adapter.
            return icos.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders because clicks rely on the view tag
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(cxt).inflate(
                        R.layout.gv_item, null);
            }
            // The icon resource decides the tag, so a cell's target follows its icon, not its
            // position in the grid.
            final int id = icos.get(position);
            if (id == R.drawable.inspection) {
                convertView.setTag(6);
            } else if (id == R.drawable.workcheck) {
                convertView.setTag(7);
            } else if (id == R.drawable.examine) {
                convertView.setTag(8);
            } else if (id == R.drawable.ic_equipmaitainlist) {
                convertView.setTag(10);
            } else if (id == R.drawable.ziyouxunj) {
                convertView.setTag(22);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.ivico);
            TextView tv = (TextView) convertView.findViewById(R.id.tv_boardtitle);
            //加粗
            TextPaint tp = tv.getPaint();
            tp.setFakeBoldText(true);

            iv.setImageResource(id);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // setWidth takes pixels, so the title is 80 px wide regardless of screen density.
            tv.setWidth(80);
            //设置文本
            tv.setText(titles.get(position));
            return convertView;
        }

    }

}
