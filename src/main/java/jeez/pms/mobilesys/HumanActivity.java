/*
 * Builds a grid of form tiles limited to the module ids stored for the current user, and opens the
 * matching form screen on tap. The two-argument constructor stores the context, the gesture
 * detector and UserID. getView then reads module ids through UserRightDb, maps each known id to an
 * icon and a title with addModules, and inflates the grid. GridViewAdapter reads the parallel icos
 * and titles lists and tags each cell by its icon, and itemClick picks the screen from that tag.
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

import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.UserRightDb;
import jeez.pms.mobilesys.overtimeapply.OvertimeApplyActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;
import jeez.pms.mobilesys.travelapply.NewTravelApplyActivity;
import jeez.pms.mobilesys.vacationapply.VacationApplyActivity;

/**
 * Not an Activity but a plain helper whose getView returns an inflated page for a host to place in
 * parent.
 */
public class HumanActivity {

	private Context cxt;

	private GestureDetector mGestureDetector;
    /**
     * Parallel lists: the icon and title at the same index form one tile, and getCount uses the
     * icon count.
     */
    private ArrayList<Integer> icos;
    private ArrayList<Integer> titles;
    /**
     * The user's module ids; loaded once and reused while non-empty.
     */
    private List<Integer> mHumanModel;
    private int UserID;
    /**
     * Leaves the context unset, so getView needs an instance built with the two-argument
     * constructor.
     */
    public HumanActivity() {
    }

    public HumanActivity(Context context, GestureDetector gestureDetector) {
        cxt = context;
        mGestureDetector = gestureDetector;
        // Read once here, so a different user needs a new instance.
        UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
    }

    public View getView(ViewGroup parent, Bundle savedInstanceState) {
        // Both lists are rebuilt on every call, so calling again does not pile up tiles from
        // earlier calls. Tiles come only from addModules, one per matching id.
        icos = new ArrayList<Integer>();
        titles = new ArrayList<Integer>();

        UserRightDb formRightDb = new UserRightDb(String.valueOf(UserID));
        if(mHumanModel==null||mHumanModel.size()==0){
            // Fetched from the user rights store only when no ids are cached; an empty result is
            // fetched again on the next call.
            mHumanModel = formRightDb.getHumanModel();
        }
        // The shared database is closed right after the read.
        DatabaseManager.getInstance().closeDatabase();
        for (Integer i :
                mHumanModel) {
            addModules(i);
        }
        GridViewAdapter ga = new GridViewAdapter(cxt);
        LayoutInflater mInflater = LayoutInflater.from(cxt);
        View view = mInflater.inflate(R.layout.activity_human, parent, false);
        GridView gv = (GridView) view.findViewById(R.id.gv_human);
        // Touches go to the gesture detector first; when it returns true the grid does not handle
        // that touch itself, so a gesture can take it before the grid scrolls or clicks.
        gv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mGestureDetector.onTouchEvent(motionEvent);
            }
        });
        gv.setAdapter(ga);
        gv.setOnItemClickListener(itemClick);
        return view;
    }

    private class GridViewAdapter extends BaseAdapter {
        private Context cxt;

        public GridViewAdapter(Context cxt) {
            this.cxt = cxt;
        }

        public int getCount() {
            return icos.size();
        }

        /**
         * There are no item objects; clicks are resolved from the view tag, not from the position.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(cxt);
                convertView = inflater.inflate(R.layout.gv_item, null);
            }

            int zhiwei = icos.get(position);
            // Tags 17 to 21 map each icon to the code that itemClick switches on.
            if (zhiwei == R.drawable.jb) {
                convertView.setTag(17);
            } else if (zhiwei == R.drawable.diaox) {
                convertView.setTag(18);
            } else if (zhiwei == R.drawable.wq) {
                convertView.setTag(19);
            } else if (zhiwei == R.drawable.xj) {
                convertView.setTag(20);
            } else if (zhiwei == R.drawable.cc) {
                convertView.setTag(21);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.ivico);
            TextView tv = (TextView) convertView.findViewById(R.id.tv_boardtitle);
            TextPaint paint = tv.getPaint();
            paint.setFakeBoldText(true);     //绘制字体的加粗效果
            iv.setImageResource(zhiwei);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Width in pixels.
            tv.setWidth(80);
            tv.setText(titles.get(position));
            return convertView;
        }
    }

    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = null;
            // Reads the tag set in the adapter's getView; e.g. an overtime tile, tagged 17, opens
            // OvertimeApplyActivity.
            int tag = Integer.parseInt(view.getTag().toString());
            switch (tag) {
                case 17:
                    intent = new Intent(cxt, OvertimeApplyActivity.class);
                    break;
                case 18:
                    intent = new Intent(cxt, NewTiaoxiuActivity.class);
                    break;
                case 20:
                    intent = new Intent(cxt, VacationApplyActivity.class);
                    break;
                case 21:
                    intent = new Intent(cxt, NewTravelApplyActivity.class);
                    break;
            }
            // tiles without a target screen (e.g. outwork) do nothing
            if (intent != null) {
                cxt.startActivity(intent);
            }
        }
    };

    /**
     * Each id adds at most one tile, as the five constants differ, and unknown ids add nothing;
     * tile order follows the order of mHumanModel.
     */
    private void addModules(int mdid) {
        if (mdid == 2270783) {//加班申请
            icos.add(R.drawable.jb);
            titles.add(R.string.overtimeapply);
        }
        if (mdid == 2270774) {//休假申请
            icos.add(R.drawable.xj);
            titles.add(R.string.vacationapply);
        }
        if (mdid == 2270785) {//调休申请
            icos.add(R.drawable.diaox);
            titles.add(R.string.tiaoxiu);
        }
        if (mdid == 2271154) {//外勤
            icos.add(R.drawable.wq);
            titles.add(R.string.outwork);
        }
        if (mdid == 2271138) {//差旅申请
            icos.add(R.drawable.cc);
            titles.add(R.string.travel);
        }
    }
}
