package jeez.pms.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.chat.adapter.ChatListAdapter;
import jeez.pms.chat.entity.ChatListEntity;
import jeez.pms.chat.manager.ChatDBManager;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;

/**
 * The chat conversations: one row per group found in this user's chat history (the ChatContent
 * table), newest first, with the last message and the unread count. A row opens ChatActivity;
 * its right pane deletes the conversation's history. sortdatas holds the rows for ChatActivity's
 * unread badge.
 */
public class MessageQueueActivity extends BaseActivity {
    public static List<ChatListEntity> sortdatas = new ArrayList<ChatListEntity>();

    private Context cxt;
    private ListView lv_queue;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message_queue);
        cxt = this;
        if (getParent() == null) {
            CommonHelper.initSystemBar(this);
        } else {
            // As a tab the host shows the title.
            findViewById(R.id.rl_title).setVisibility(View.GONE);
        }
        CommonHelper.initTitleBar(this, "消息");
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_queue = (ListView) findViewById(R.id.lv_queue);
        lv_queue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatListEntity entity = sortdatas.get(position);
                Intent intent = new Intent(cxt, ChatActivity.class);
                intent.putExtra("GroupID", entity.getGroupID());
                intent.putExtra("GroupName", entity.getGroupName());
                intent.putExtra("has_unread_message", entity.getNotReadCount() > 0);
                startActivity(intent);
            }
        });
        // The employees and users for new chats come with the base data.
        super.Sync(cxt, this, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindList();
    }

    private void bindList() {
        sortdatas = queryConversations(CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
        ChatListAdapter adapter = new ChatListAdapter(cxt, sortdatas);
        adapter.setOnRightItemClickListener(new ChatListAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {
                new ChatDBManager().deleteChatRecordByUserIdAndGroupId(
                        CommonHelper.getConfigSingleIntKey(cxt, "UserID"), sortdatas.get(position).getGroupID());
                DatabaseManager.getInstance().closeDatabase();
                bindList();
            }
        });
        lv_queue.setAdapter(adapter);
        tv_empty.setVisibility(sortdatas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The last message of every group the user chatted in, with the group's unread count. */
    private List<ChatListEntity> queryConversations(int userId) {
        List<ChatListEntity> list = new ArrayList<ChatListEntity>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String uid = String.valueOf(userId);
        Cursor c = db.rawQuery("select c.groupid, c.name, c.messagetype, c.messagedata, c.time,"
                + " (select count(*) from ChatContent u where u.groupid = c.groupid and u.userid = ? and u.isread = 0)"
                + " from ChatContent c where c._id in (select max(_id) from ChatContent where userid = ? group by groupid)"
                + " order by c._id desc", new String[]{uid, uid});
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
        while (c.moveToNext()) {
            ChatListEntity entity = new ChatListEntity();
            entity.setGroupID(c.getInt(0));
            entity.setGroupName(c.getString(1));
            entity.setFinalSpeaker(c.getString(1));
            entity.setMsgType(c.getInt(2));
            switch (c.getInt(2)) {
                case 1:
                    entity.setMsgData("[语音]");
                    break;
                case 3:
                    entity.setMsgData("[图片]");
                    break;
                default:
                    entity.setMsgData(c.getString(3));
                    break;
            }
            try {
                entity.setFinalSpeakTime(format.parse(c.getString(4)).getTime());
            } catch (ParseException | NullPointerException e) {
                entity.setFinalSpeakTime(0);
            }
            entity.setNotReadCount(c.getInt(5));
            list.add(entity);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return list;
    }
}
