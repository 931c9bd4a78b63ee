/*
 * Shows the list of source records for one employee, whose ID arrives in the launching Intent's
 * EmployeeID extra. onCreate builds the views, reads the ID, then shows a loading bar and starts a
 * DownloadTiaoxiuRecordAsync with that ID. The task's success and failure listeners turn their
 * callbacks into Handler messages: what 0 carries the result and what 1 signals failure. The list,
 * the alerts and the hiding of the loading bar therefore all happen in handleMessage on the main
 * thread.
 */
package jeez.pms.mobilesys.tiaoxiu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jeez.pms.adapter.SourceRecordAdapter;
import jeez.pms.asynctask.DownloadTiaoxiuRecordAsync;
import jeez.pms.bean.SourceRecord;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;

/**
 * 调休来源详情
 */
public class TiaoxiuSourceRecordActivity extends BaseActivity {
    private ListView mListView;
    private TextView mTitle;
    private int mEmployeeID;
    private Context mContext;
    private SourceRecordAdapter mSourceRecordAdapter;
    private ImageButton bt_back;
    /**
     * Created as a field, so it binds to the main thread's looper; whatever the what value, the
     * loading bar is hidden at the end.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Object obj = msg.obj;
                // A null result alerts here directly, while a non-null but empty list goes on to
                // showSourceRecord, which alerts with the same text.
                if (obj != null) {
                    @SuppressWarnings("unchecked")
                    List<SourceRecord> source = (List<SourceRecord>) obj;
                    showSourceRecord(source);
                } else {
                    alert("没有找到记录");
                }
            } else if (msg.what == 1) {
                alert("加载失败");
            }

            hideLoadingBar();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this stays ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiaoxiu_source_record);
        mContext = this;
        // Order matters: setFeatture writes to mTitle, which initView assigns, and
        // GetTiaoxiuRecord sends mEmployeeID, which setFeatture reads.
        initView();
        setFeatture();
        GetTiaoxiuRecord();
    }

    private void setFeatture() {
    	mTitle.setText("调休来源");
        Intent intent = this.getIntent();
        // A missing extra yields 0, and that value is still sent to the download task.
        mEmployeeID = intent.getIntExtra("EmployeeID", 0);
    }

    private void initView() {
        mListView = $(ListView.class, R.id.lv_tiaoxiu_list_record);
        mTitle = $(TextView.class, R.id.titlestring);
		mTitle.setTextColor(Color.WHITE);
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    }

    private void GetTiaoxiuRecord() {
    	loading(mContext, "加载中...");
        DownloadTiaoxiuRecordAsync service = new DownloadTiaoxiuRecordAsync(
                mContext, mEmployeeID,0,"");
        service.OkListenerSource.addListener(okListener);
        service.FailedListenerSource.addListener(failedListener);
        service.execute();
    }

    private MyEventListener okListener = new MyEventListener() {
        @Override
        public void doEvent(Object sender, Object obj) {
            Message m = handler.obtainMessage();
            m.what = 0;
            m.obj = obj;
            handler.sendMessage(m);
        }
    };

    private MyEventListener failedListener = new MyEventListener() {
        @Override
        public void doEvent(Object sender, Object obj) {
            Message m = handler.obtainMessage();
            m.what = 1;
            handler.sendMessage(m);
        }
    };

    /**
     * A non-empty list gets a new adapter that replaces any previous one; an empty list clears the
     * old adapter's list, if there is one, so stale rows disappear.
     */
    protected void showSourceRecord(List<SourceRecord> source) {
        if (source == null || source.size() == 0) {
            if (mSourceRecordAdapter != null) {
                mSourceRecordAdapter.mSource.clear();
                mSourceRecordAdapter.notifyDataSetChanged();
            }
            alert("没有找到记录");
        } else {
            mSourceRecordAdapter = new SourceRecordAdapter(mContext, source, false,0);
            mListView.setAdapter(mSourceRecordAdapter);
        }
    }


}
