/*
 * Shows the signature images whose file paths the caller passes in as "backurls" in a grid. The
 * user can add more by drawing them in TuyaActivity1 and remove them one at a time, and the edited
 * list is returned. The activity's urls field and the ItemAdapter hold the same list object. So a
 * delete tap in the grid and an append in onActivityResult both change the list that back
 * navigation later sends. Leaving by the back button or the system back key returns result code 1
 * with the list as "tuyaurls", but only when it still has entries.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.common.CommonHelper;

public class TuYAListActivty extends BaseActivity {

    private Context cxt;
    private TextView titlestring;
    private ImageButton bt_back;
    private Button btn_Tuya;
    private GridView gv_tuya;

    private int width;
    private ItemAdapter adapter;
    /**
     * Replaced in initView by the incoming extra, which may be null; onResume and onActivityResult
     * check for that before using it.
     */
    private List<String> urls=new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tuyalist);
        CommonHelper.initSystemBar(this);
        cxt=this;
        AppManager.getAppManager().addActivity(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels; each grid thumbnail is decoded at width/4 square, so a width of
        // 1080 gives 270 by 270.
        width = dm.widthPixels;
        initView();
        setlistener();
    }
    @Override
    protected void onResume() {
        // initView leaves urls null when the starting intent has no "backurls" extra, so an empty
        // list is put in place here; this runs after onCreate, so later drawing results always
        // find a list to append to.
        if(urls==null){
            urls=new ArrayList<String>();
        }

        super.onResume();
    }

    private void setlistener(){
        bt_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(adapter!=null){
                    // The cast holds because the list is either an ArrayList created in this class
                    // or the one returned by getStringArrayListExtra; an empty list sends no
                    // result, so the caller gets the default cancelled code.
                    if(adapter.urls!=null&&adapter.urls.size()>0){
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("tuyaurls", (ArrayList<String>) adapter.urls);
                        setResult(1,intent);
                        finish();
                    }else{
                        finish();
                    }

                }else{
                    finish();
                }
            }
        });
        btn_Tuya.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, TuyaActivity1.class);
                // Request code 1 is the one onActivityResult checks; TuyaActivity1 answers with
                // result code 1 and a "tuyaurl" extra only when something was drawn.
                startActivityForResult(intent, 1);
            }
        });
    }

    public void onBackPressed() {
        if(adapter!=null){
            if(adapter.urls!=null&&adapter.urls.size()>0){
                Intent intent = new Intent();
                intent.putStringArrayListExtra("tuyaurls", (ArrayList<String>) adapter.urls);
                setResult(1,intent);
                finish();
            }else{
                finish();
            }

        }else{
            finish();
        }
        super.onBackPressed();
    };


    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result appends one path and builds a fresh adapter over the same list, so the grid
        // shows every signature so far; an empty path is skipped but the grid is still rebuilt.
        if (requestCode == 1 && resultCode == 1) {
            if(data != null){
                String url=data.getStringExtra("tuyaurl");
               if(urls!=null){
                   if(!TextUtils.isEmpty(url)){
                       urls.add(url);
                   }
                   adapter=new ItemAdapter(cxt, urls);
                   gv_tuya.setAdapter(adapter);
               }
            } else{
                if(urls!=null){
                    adapter=new ItemAdapter(cxt, urls);
                    gv_tuya.setAdapter(adapter);
                    adapter.updateListView(urls);
                }
            }
        }
    }


    private void initView(){
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        titlestring = (TextView)findViewById(R.id.titlestring);
        titlestring.setText("查看签名");
        btn_Tuya=(Button)findViewById(R.id.btn_Tuya);
        gv_tuya=(GridView)findViewById(R.id.gv_tuya);
        Intent intent=getIntent();
        if(intent!=null){
            // Returns null when the extra is absent, replacing the empty list made at the field; a
            // missing or empty list leaves the grid without an adapter until the first drawing
            // comes back.
            urls=intent.getStringArrayListExtra("backurls");
            if(urls!=null&&urls.size()>0){
                adapter=new ItemAdapter(cxt, urls);
                gv_tuya.setAdapter(adapter);
            }
        }


    }

    /**
     * Adapter that keeps the reference it is given rather than a copy, so removals made here are
     * seen by the activity and by the back handlers through adapter.urls.
     */
    public class ItemAdapter extends BaseAdapter {
        public List<String> urls;
        private Context context;
        public  ItemAdapter(Context context,List<String> list) {
            this.context = context;
            this.urls = list;
        }
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        public void updateListView(List<String> urls){
            this.urls = urls;
            notifyDataSetChanged();
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String url=urls.get(position);
            if (convertView == null) {
                convertView =LayoutInflater.from(cxt).inflate(R.layout.tuyaitem , null);

            }
            ImageView itemimg=(ImageView)convertView.findViewById(R.id.itemimg);
            ImageView itemdelete=(ImageView)convertView.findViewById(R.id.itemdelete);
            // A path whose file does not exist gets no new bitmap set on the image view.
            if(new File(url).exists()){
                itemimg.setImageBitmap(CommonHelper.getImageThumbnail(url,width/4, width/4));
            }
            itemdelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the first entry equal to this path, so with duplicate paths only one
                    // is dropped per tap; notifyDataSetChanged then redraws the grid from the
                    // shortened list.
                    urls.remove(url);
                    notifyDataSetChanged();
                }
            });
            convertView.setTag(url);
            return convertView ;
        }

    }
}
