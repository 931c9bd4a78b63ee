/*
 * Composes, shows and sends one text message. onCreate binds the views, then filldata fills them
 * from the launching intent: a sent message is shown read-only, a draft is reopened for editing,
 * or a given message is loaded for reuse. The shared phone field carries the recipient number
 * through filldata, the recipient picker, draft saving and sending. save hands a Message to
 * SendMessageAsync, whose success and failure listeners post what 1 or what 2 to handler. Leaving
 * with text in either field offers to store it as a draft through MessageDb.
 */
package jeez.pms.mobilesys.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.asynctask.SendMessageAsync;
import jeez.pms.bean.Message;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MessageDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.SelectBussinessUnitActivity;
import jeez.pms.mobilesys.SelectCustomerActivity;
import jeez.pms.mobilesys.SelectExternalRecipientActivity;
import jeez.pms.mobilesys.WorkerSelectActivity;

public class SendMessageActivity extends BaseActivity {
    private Button bt_send, bt_list, bt_back, bt_recipient, bt_draft,bt_delete;
    private TextView title;
    private ImageView mUsers;
    private LinearLayout ll_layout;
    private Context cxt;
    private EditText et_recipient, et_content;
    /**
     * Recipient number or numbers that are actually sent; the visible recipient box may hold names
     * instead.
     */
    private String phone = "";
    /**
     * mMessage is set only when viewing an already sent message, and its presence changes back
     * handling and supplies the id for deletion; messagedraft is set when editing a saved draft,
     * so saving updates that row instead of inserting.
     */
    private Message messagedraft, mMessage;
    private ImageButton btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the framework throws once
        // the content is installed.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sendmessage);
        CommonHelper.initSystemBar(this);
        cxt = this;
        AppManager.getAppManager().addActivity(this);
        CrashHandler.getInstance().init(this);
        // initview must come first because filldata writes into the views it looks up, and
        // setlisteners attaches handlers to those same views.
        initview();
        filldata();
        setlisteners();
    }

    private void filldata() {
        Intent intent = getIntent();
        if (intent != null) {
            String worker = intent.getStringExtra("name");
            // getStringExtra gives null when the extra is absent, so phone can become null here;
            // getvalue and onActivityResult both cope with that.
            phone = intent.getStringExtra("phone");
            if (!TextUtils.isEmpty(worker)) {
                // Appends rather than replaces, keeping any text already in the box.
                et_recipient.append(worker);
            }
            mMessage = (Message) intent.getSerializableExtra("messagelist");
            messagedraft = (Message) intent.getSerializableExtra("messagedraft");
            Message message = (Message) intent.getSerializableExtra("msg");
            // A viewed message takes priority over a draft, but the msg block below runs
            // independently and overwrites the fields set by either branch.
            if (mMessage != null) {
                et_recipient.setText(mMessage.getRecipient());
                et_recipient.setEnabled(false);
                et_content.setEnabled(false);
                et_content.setText(mMessage.getContent());
                TextView tv_sendtime = (TextView) findViewById(R.id.tv_sendtime);
                tv_sendtime.setVisibility(View.VISIBLE);
                tv_sendtime.setText(mMessage.getSendtime());
                // The recipient reads "name(phone)"; take the part in the last brackets
                phone = mMessage.getRecipient().substring(mMessage.getRecipient().lastIndexOf("(") + 1, mMessage.getRecipient().length() - 1);
                // The picker and action area are hidden because a sent message cannot be edited or
                // resent here.
                mUsers.setVisibility(View.GONE);
                ll_layout.setVisibility(View.GONE);
            } else if (messagedraft != null) {
                et_recipient.setText(messagedraft.getRecpientName());
                Log.i("name", messagedraft.getRecpientName());
                et_content.setText(messagedraft.getContent());
                // Drafts keep the number in recipient and the displayed text in RecpientName,
                // matching how showdialog stores them.
                phone = messagedraft.getRecipient();
            }
            if (message != null) {
                // The sender is shown in the recipient box, while the number to send to comes from
                // the message's recipient.
                et_recipient.setText(message.getSender());
                et_content.setText(message.getContent());
                phone = message.getRecipient();
            }
        }
    }

    private void initview() {
        ll_layout = (LinearLayout) findViewById(R.id.layoutll);
        title = (TextView) findViewById(R.id.titlestring);
        title.setText("发送短信");
        bt_send = (Button) findViewById(R.id.btn_send);
        bt_list = (Button) findViewById(R.id.btn_list);
        bt_back = (Button) findViewById(R.id.btn_back);
        bt_recipient = (Button) findViewById(R.id.bt_recipient);
        mUsers = (ImageView) findViewById(R.id.imgbtn_users);
        et_recipient = (EditText) findViewById(R.id.et_recipient);
        et_content = (EditText) findViewById(R.id.et_content);
        bt_draft = (Button) findViewById(R.id.btn_draft);
        bt_delete= $(Button.class, R.id.btn_msg_delete);
        btn_back = (ImageButton) findViewById(R.id.bt_back);
        btn_back.setImageResource(R.drawable.imageback);
        btn_back.setBackgroundResource(R.drawable.btn_back_bg);
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same decision as onKeyDown: a viewed message, or two empty fields, closes at
                // once with result 2; anything else asks about saving a draft.
                if (mMessage != null) {
                    setResult(2);
                    finish();
                } else if (et_content.getText().toString().equals("") && et_recipient.getText().toString().equals("")) {
                    setResult(2);
                    finish();
                } else {
                    showdialog();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMessage != null) {
                setResult(2);
                finish();
            } else if (et_content.getText().toString().equals("") && et_recipient.getText().toString().equals("")) {
                setResult(2);
                finish();
            } else {
                showdialog();
            }
        }
        // Returns false for every key, so the event is reported as not handled.
        return false;
    }

    private void showdialog() {
        new AlertDialog.Builder(cxt)
                .setTitle("是否将短信内容保存到草稿箱")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Editing a draft updates the existing row by its id; otherwise a new
                        // draft is inserted through a one-element list. The database is closed
                        // right after either write.
                        if (messagedraft != null) {
                            MessageDb db = new MessageDb();
                            Message mmessage = new Message();
                            mmessage.setContent(et_content.getText().toString());
                            mmessage.setRecpientName(et_recipient.getText().toString());
                            mmessage.setRecipient(phone);
                            db.modify(messagedraft.get_id(), mmessage, "draft");
                            DatabaseManager.getInstance().closeDatabase();
                        } else {
                            List<Message> messagelist = new ArrayList<Message>();
                            Message mmessage = new Message();
                            mmessage.setContent(et_content.getText().toString());
                            mmessage.setRecpientName(et_recipient.getText().toString());
                            mmessage.setRecipient(phone);
                            MessageDb db = new MessageDb();
                            messagelist.add(mmessage);
                            db.add(messagelist, "draft");
                            DatabaseManager.getInstance().closeDatabase();
                        }
                        // Broadcasts the "messagedraft" action so any receiver registered for it
                        // can reload its draft data.
                        Intent intent = new Intent();
                        intent.setAction("messagedraft");
                        sendBroadcast(intent);
                        setResult(2);
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining discards the text but still closes with result 2.
                        setResult(2);
                        finish();
                    }
                }).show();
    }

    private void setlisteners() {
        bt_list.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, MessageListActivity.class);
                startActivity(intent);
            }
        });
        bt_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                finish();
            }
        });
        bt_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        bt_recipient.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mUsers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three pickers keep their selections in static lists, so they are cleared
                // before a new selection; the result comes back to onActivityResult under request
                // code 2.
                WorkerSelectActivity.selectstr.clear();
                SelectCustomerActivity.selectstr.clear();
                SelectBussinessUnitActivity.selectstr.clear();
                Intent intent = new Intent(cxt, SelectExternalRecipientActivity.class);
                intent.putExtra("param", "短信外部收件人");
                startActivityForResult(intent, 2);
            }
        });
        bt_draft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, MessageDraftActivity.class);
                startActivity(intent);
            }
        });
        bt_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(cxt).create();
                dialog.setTitle("提示");
                dialog.setMessage("确定要删除吗?");
                // The confirm label sits on the negative button and runs dialogOkListener, while
                // the cancel label sits on the positive button and does nothing.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", dialogOkListener);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", dialogCancelListener);
                dialog.show();
            }
        });
    }

    private DialogInterface.OnClickListener dialogOkListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Deletes the message opened for viewing, using its stored id.
            delete(mMessage.get_id());
        }
    };

    private DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    private void delete(int id) {
        MessageDb db = new MessageDb();
        boolean result = db.delete(id);
        // The database is closed before the result is checked; on success the list screen opens
        // and this one finishes, and on failure the user stays here.
        DatabaseManager.getInstance().closeDatabase();
        if (result) {
            alert("删除成功");
            startActivity(new Intent(cxt, MessageListActivity.class));
            finish();
        } else {
            alert("删除失败");
        }
    }

    protected void save() {

        // Nothing is sent unless both fields are filled; getvalue then builds the message from the
        // current field contents.
        if (!validate()) {
            return;
        }
        Message message = getvalue();

        // The progress indicator stays up until handler receives a result and calls
        // hideLoadingBar.
        loading(cxt, "正在发送...");

        SendMessageAsync sendMessageAsync = new SendMessageAsync(cxt);
        sendMessageAsync.listnerSource.addListener(myEventListener);
        sendMessageAsync.failListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object source, Object param) {
                // Failure text travels as obj under what 2, so handleMessage can show it.
                android.os.Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = param;
                handler.sendMessage(message);
            }
        });
        sendMessageAsync.execute(message);
    }

    private Message getvalue() {
        Message message = new Message();
        // With no number collected from an intent or the picker, the typed recipient text itself
        // is used as the number.
        if (TextUtils.isEmpty(phone)) {
            phone = et_recipient.getText().toString();
        }
        Log.i("phone1", phone);
        message.setRecipient(phone);
        // Date and time are joined directly with no separator.
        message.setSendtime(this.getNowDate() + this.getNowTime());
        message.setContent(et_content.getText().toString());
        message.setRecpientName(et_recipient.getText().toString());
        return message;
    }

    private boolean validate() {
        // Checks the recipient first, then the content, stopping at the first empty field and
        // focusing it.
        if (TextUtils.isEmpty(et_recipient.getText().toString())) {
            alert("请选择收件人");
            et_recipient.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(et_content.getText().toString())) {
            alert("请输入短信内容");
            et_content.requestFocus();
            et_content.setCursorVisible(true);
            et_content.setFocusable(true);
            return false;
        }
        return true;
    }

    private MyEventListener myEventListener = new MyEventListener() {

        @Override
        public void doEvent(Object source, Object param) {
            // Only a non-null result is treated as success and posted as what 1.
            if (param != null) {
                android.os.Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = param;
                handler.sendMessage(message);
            }
        }
    };
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity and
     * runs handleMessage there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Success clears both fields and phone, then finishes with result 2.
                    alert("发送成功");
                    et_recipient.setText("");
                    et_content.setText("");
                    phone = "";
                    setResult(2);
                    finish();
                    hideLoadingBar();
                    break;
                case 2:
                    // Failure shows the reported text when there is any and keeps the screen open
                    // so the user can retry.
                    if (msg.obj != null) {
                        alert(msg.obj.toString());
                    }
                    hideLoadingBar();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result of 2 from the external recipient picker is handled, and data may be null
        // if the picker returns none.
        if (requestCode == 2) {
            if (resultCode == 2) {
                if (data != null) {
                    String name = data.getStringExtra("name");
                    String phoneStr = data.getStringExtra("phone");
                    // Numbers accumulate across repeated picks. If phone was null, the
                    // concatenation yields "null" followed by the number, for example "null123",
                    // and the substring from index 4 leaves "123".
                    phone += phoneStr;
                    if(phone.startsWith("null")){
                        phone = phone.substring(4,phone.length());
                    }
                    Log.i("phone2", phone);
                    // The picked name is appended, so the box lists every chosen recipient.
                    et_recipient.append(name);
                }
            }
        }
    }
}
