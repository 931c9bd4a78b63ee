/*
 * Builds the service tab's grid of entry points, showing only the modules the signed-in user may
 * use. getView loads the user's service module IDs and UI right items from the local database.
 * addModules turns each permitted module into a matching pair of icon and title resource IDs,
 * appended in step to icos and titles. GridViewAdapter draws cells from those two lists and tags
 * each cell by its icon. itemClick then maps that tag to the activity to start. Touches on the
 * grid go to the gesture detector supplied by the caller.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

/**
 * 模块：服务
 */
public class ServiceActivity {
    /**
     * Used to read config, inflate layouts and start activities; set only by the two-argument
     * constructor.
     */
    private Context cxt;
    private GestureDetector mGestureDetector;
    private int UserID;
    /**
     * Module IDs cached across getView calls; reloaded only while null or empty.
     */
    private List<Integer> mServiceModel;
    /**
     * Parallel to titles: index i of both lists describes grid cell i, so they must always grow
     * together.
     */
    private ArrayList<Integer> icos;
    private ArrayList<Integer> titles;

    /**
     * Leaves the context, detector and user ID unset, so getView needs an instance built with the
     * other constructor.
     */
    public ServiceActivity() {
    }

    public ServiceActivity(Context context, GestureDetector gestureDetector) {
        cxt = context;
        mGestureDetector = gestureDetector;
        // The user ID is read once here, so a later user switch needs a new instance.
        UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
    }

    public View getView(ViewGroup contentView, Bundle savedInstanceState) {
        // Rebuilt on every call, so a second getView does not duplicate cells.
        icos = new ArrayList<Integer>();
        titles = new ArrayList<Integer>();

        UserRightDb urdb = new UserRightDb(String.valueOf(UserID));
        if (mServiceModel == null || mServiceModel.size() == 0) {
            mServiceModel = urdb.getServiceModel();
        }
        // The database is closed after each query, before the next helper opens it again.
        DatabaseManager.getInstance().closeDatabase();
        UIRightDb rdb = new UIRightDb(String.valueOf(UserID));
        List<UIRightItem> userRight = rdb.query();
        DatabaseManager.getInstance().closeDatabase();

        // Grid order follows the module list order; an ID that appears twice gives two cells.
        for (int moduleID : mServiceModel) {
            addModules(moduleID, userRight);
        }

        GridViewAdapter gridViewAdapter = new GridViewAdapter(cxt);
        View layout = LayoutInflater.from(cxt).inflate(
                R.layout.activity_service, contentView, false);
        final GridView gridview = (GridView) layout.findViewById(R.id.gv_service);
        // Returning the detector's result means a touch the detector consumes never reaches the
        // grid's own scroll and click handling.
        gridview.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        gridview.setAdapter(gridViewAdapter);
        gridview.setOnItemClickListener(itemClick);
        return layout;
    }

    /**
     * Each recognised module ID needs its own right ID in the list before its cell is added;
     * unknown module IDs add nothing. For example, module 621 adds the meter-data cell only when a
     * right item with ID 624 is present.
     */
    private void addModules(int moduleID, List<UIRightItem> userRight) {
        if (moduleID == 506) {
            if (isHas(203, userRight)) {
                icos.add(R.drawable.ic_newservice);
                titles.add(R.string.funcitem_newserice);
            }
        }

        if (moduleID == 621) {
            if (isHas(624, userRight)) {
                icos.add(R.drawable.ic_newmeterdata);
                titles.add(R.string.funcitem_newmeterdata);
            }
        }

        if (moduleID == 2270395) {
            if (isHas(4165, userRight)) {
                icos.add(R.drawable.ic_newequipmaintain);
                titles.add(R.string.funcitem_newequipmaintain);
            }
        }

        if (moduleID == 2271505) {
            if (isHas(11847, userRight)) {
                icos.add(R.drawable.complain);
                titles.add(R.string.title_complain);
            }
        }
    }

    /**
     * A null or empty rights list grants every module, so a user with no stored rights sees all
     * four cells.
     */
    private boolean isHas(int uiid, List<UIRightItem> userRight) {
        if (userRight == null || userRight.size() == 0)
            return true;
        for (UIRightItem item : userRight) {
            if (item.getID() == uiid)
                return true;
        }
        return false;
    }

    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = null;
            // The tag is the number set in the adapter's getView, read back through its string
            // form.
            int tag = Integer.parseInt(view.getTag().toString());
            switch (tag) {
                case 1:// 派单
                    intent = new Intent(cxt, DispatchInfoActivity.class);
                    break;
                case 2:// 维修
                    intent= new Intent(cxt, DeviceActivity.class);
                    break;
                case 3:// 抄表
                    intent = new Intent(cxt, MeterActivity.class);
                    break;
                case 9:// 投诉
                    intent = new Intent(cxt, ComplainActivity.class);
                    break;
                default:
                    break;
            }
            cxt.startActivity(intent);
        }

    };

    /**
     * Reads the outer class's icos and titles directly, so getCount reflects whatever the last
     * getView built.
     */
    private class GridViewAdapter extends BaseAdapter {
        private Context cxt;

        @SuppressWarnings("deprecation")
        public GridViewAdapter(Context cxt) {
            this.cxt = cxt;
        }

        @Override
        public int getCount() {
            return icos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        @SuppressWarnings("deprecation")
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view keeps its old tag and content, so the tag and text are reset below
            // on every call, not only when inflating.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(cxt);
                convertView = inflater.inflate(R.layout.gv_item, null);
            }
            int ico = icos.get(position);
            // Icon to tag: new service 1, equipment maintenance 2, meter data 3, complaint 9,
            // matching the cases in itemClick.
            if (ico == R.drawable.ic_newservice) {
                convertView.setTag(1);
            } else if (ico == R.drawable.ic_newequipmaintain) {
                convertView.setTag(2);
            } else if (ico == R.drawable.ic_newmeterdata) {
                convertView.setTag(3);
            } else if (ico == R.drawable.complain) {
                convertView.setTag(9);
            }

            ImageView iv_ico = (ImageView) convertView.findViewById(R.id.ivico);
            TextView tv_boardtitle = (TextView) convertView
                    .findViewById(R.id.tv_boardtitle);
            tv_boardtitle.getPaint().setFakeBoldText(true);
            iv_ico.setImageResource(ico);
            iv_ico.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The width is in pixels, not density-independent units.
            tv_boardtitle.setWidth(80);
            tv_boardtitle.setText(titles.get(position));
            return convertView;
        }

    }
}
