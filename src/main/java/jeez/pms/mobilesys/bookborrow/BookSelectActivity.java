/*
 * Lets the user pick one book from the locally stored list and returns it to the calling screen.
 * On start, a worker thread waits 500 ms and posts to the handler, which reads the current user's
 * books from BookDb and shows them, then runs a NeedDataSync; a successful sync reloads the list
 * from the database. Pulling the header runs DownloadBookAsync on a new thread, then either
 * reloads the list or just ends the refresh when it reports back. Worker callbacks reach the UI
 * only through handler message codes 1 to 5, so list and adapter changes happen on the main
 * thread.
 */
package jeez.pms.mobilesys.bookborrow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.SelectDataAdapter;
import jeez.pms.asynctask.DownloadBookAsync;
import jeez.pms.bean.Book;
import jeez.pms.bean.SourceData;
import jeez.pms.common.BookDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.NeedDataSync;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.PullToRefreshView;

/**
 * 选择图书
 */
public class BookSelectActivity extends BaseActivity {

    private ListView listView;
    private SelectDataAdapter adapter;
    /**
     * Rows currently shown in the list. Each reload replaces the whole list, and a tapped item is
     * read back through the adapter built from it.
     */
    private List<SourceData> SourceDateList;
    /**
     * Id of the logged-in user, read from config in onCreate; every BookDb query in this screen is
     * filtered by it.
     */
    private int UserID;
    private ImageButton bt_back;
    private PullToRefreshView pullToRefreshView;
    private TextView titlestring;
    private Context cxt;
    /**
     * Created on the main thread while the activity is constructed, so it is bound to the main
     * looper. Codes: 1 sync failed, 2 sync succeeded, 3 first load, 4 download succeeded, 5
     * download failed.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Sync failure: shows the failure data as an alert when present and clears the
                // loading text either way, so the loading text from onCreate does not stay up.
                case 1:
                    if (msg.obj != null)
                    {
                        alert(msg.obj.toString(),true);
                    }
                    hideLoadingText();
                    break;
                // Sync succeeded: query the database again so newly synced books appear. An empty
                // result keeps the previous adapter and only logs size 0.
                case 2:
                    BookDb bookdb=new BookDb();
                    List<Book> bookList= bookdb.query(UserID);
                    // Closes the database through the shared DatabaseManager right after the
                    // query, so each query is paired with a close.
                    DatabaseManager.getInstance().closeDatabase();
                    if(bookList!=null&&bookList.size()>0)
                    {
                        Log.i("size",String.valueOf(bookList.size()));
                        SourceDateList = filledData(bookList);
                        adapter =new SelectDataAdapter(cxt,SourceDateList);
                        listView.setAdapter(adapter);
                    }else
                    {
                        Log.i("size",String.valueOf(0));
                    }
                    hideLoadingText();
                    break;
                // Posted by filldata after its 500 ms delay, so the first query runs on the main
                // thread after the views are bound.
                case 3:
                    getdata();
                    break;
                // Header download finished: the same reload as case 2, but without hiding the
                // loading text. The pull header is closed whether or not any rows came back.
                case 4:
                    BookDb bookdb2=new BookDb();
                    List<Book> bookList2= bookdb2.query(UserID);
                    DatabaseManager.getInstance().closeDatabase();
                    if(bookList2!=null&&bookList2.size()>0)
                    {
                        SourceDateList = filledData(bookList2);
                        adapter =new SelectDataAdapter(cxt,SourceDateList);
                        listView.setAdapter(adapter);
                    }
                    pullToRefreshView.onHeaderRefreshComplete();
                    break;
                // Download failed: the list stays as it was and only the pull header is released.
                case 5:
                    pullToRefreshView.onHeaderRefreshComplete();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectbook);
        CommonHelper.initSystemBar(this);
        cxt=this;
        UserID= CommonHelper.getConfigSingleIntKey(cxt, "UserID");
        initview();
        setlistener();
        // The loading text must be shown before filldata starts, because it is hidden later only
        // by handler cases 1 and 2 or by getdata when rows exist.
        loadingText(cxt);
        filldata();
    }

    /**
     * With cached rows, shows them at once, hides the loading text and then syncs. With no rows,
     * it leaves the loading text up and relies on the sync callbacks (case 1 or 2) to hide it. A
     * sync starts in both branches, so message 2 may refresh the list a second time.
     */
    protected void getdata ()
    {
        BookDb bookdb=new BookDb();
        List<Book> bookList= bookdb.query(UserID);
        DatabaseManager.getInstance().closeDatabase();
        if(bookList!=null&&bookList.size()>0)
        {
            Log.i("size",String.valueOf(bookList.size()));
            SourceDateList = filledData(bookList);
            adapter =new SelectDataAdapter(cxt,SourceDateList);
            listView.setAdapter(adapter);
            hideLoadingText();
            sync(this);
        }else //没读到数据先同步一次
        {
            Log.i("size",String.valueOf(bookList == null ? 0 : bookList.size()));
            sync(this);
        }
    }


    /**
     * 为数据源对象设置匹配的数据
     */
    private List<SourceData> filledData(List<Book> date) {
        // Builds one SourceData per Book, in the same order, copying only the id and name. For
        // example, three books give three entries at positions 0 to 2, matching the list rows; an
        // empty input gives an empty list.
        List<SourceData> mSortList = new ArrayList<SourceData>();
        for (Book book:date){
            SourceData sortModel = new SourceData();
            sortModel.setId(book.getId());
            sortModel.setName(book.getName());
            mSortList.add(sortModel);
        }
        return mSortList;

    }
    /***
     * 填充内容
     */
    private void filldata() {
        // Waits 500 ms on a worker thread, then hands control back through message 3; if the
        // thread is interrupted, the load is skipped.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.sendEmptyMessage(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 同步设备数据
     */
    protected void sync(Activity activity) {
        NeedDataSync sync = new NeedDataSync(cxt);
        sync.PrepareListenerSource.addListener(new MyEventListener() {

            public void doEvent(Object sender, Object data) {

            }
        });
        // The ok data is parsed as a boolean from its string form. Only "true" (in any case)
        // triggers a reload; false or null leave the screen unchanged.
        sync.OkListenerSource.addListener(new MyEventListener() {
            public void doEvent(Object sender, Object data) {
                if (data != null)
                {
                    boolean b = Boolean.parseBoolean(data.toString());
                    if (b)
                    {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        // Any failure data, including null, is forwarded as msg.obj to case 1.
        sync.FailedListenerSource.addListener(new MyEventListener() {
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.obj=data;
                msg.what = 1;
                handler.sendMessage(msg);

            }
        });
        sync.Sync(activity);
    }

    private  void setlistener(){
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads from the adapter's own list, which was built from the same SourceDateList,
                // so the position maps to the tapped row.
                SourceData book = adapter.list.get(position);

                Intent intent =new Intent();
                intent.putExtra("sourcedata", book);
                // Returns the chosen SourceData under "sourcedata" with result code 1, so the
                // caller must check for 1 rather than RESULT_OK.
                setResult(1, intent);
                finish();

            }
        });
        //下拉刷新时重新下载图书数据
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // getbook runs on a new thread; its listeners only post messages 4 or 5, which
                // keeps UI updates on the main thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getbook();
                    }
                });
                thread.start();
            }


        });
        //上拉时延迟一秒后结束加载
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // There is no paging: the footer is released after 1000 ms without loading
                // anything.
                pullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshView.onFooterRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    private void initview(){
        bt_back = (ImageButton)findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        titlestring=(TextView)findViewById(R.id.titlestring);
        titlestring.setText("选择图书");
        pullToRefreshView=(PullToRefreshView)findViewById(R.id.pulltoreferesh);
        listView=(ListView)findViewById(R.id.country_lvcountry);
    }

    //同步图书数据
    private void getbook()
    {
        // Download success posts 4 and failure posts 5, whatever data the listener receives.
        DownloadBookAsync down =new DownloadBookAsync(cxt);
        down.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object data) {
                handler.sendEmptyMessage(4);
            }
        });
        down.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object data) {
                handler.sendEmptyMessage(5);
            }
        });
        down.download();
    }
}
