package jeez.pms.mobilesys.message;

import java.util.List;

import jeez.pms.bean.Message;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.MessageDb;
import jeez.pms.mobilesys.DraftListActivity;

/**
 * 草稿箱 of the company SMS: the messages SendMessageActivity saved locally (MessageDb, signal
 * "draft"). A tap reopens one in SendMessageActivity under "messagedraft"; a long press deletes
 * it. The list reloads on the "messagedraft" broadcast SendMessageActivity sends after saving.
 */
public class MessageDraftActivity extends DraftListActivity<Message> {

    public MessageDraftActivity() {
        super("messagedraft", SendMessageActivity.class);
    }

    @Override
    protected List<Message> queryDrafts() {
        MessageDb db = new MessageDb();
        List<Message> drafts = db.query("draft");
        DatabaseManager.getInstance().closeDatabase();
        return drafts;
    }

    @Override
    protected void deleteDraft(Message draft) {
        MessageDb db = new MessageDb();
        db.delete(draft.get_id());
        DatabaseManager.getInstance().closeDatabase();
    }

    @Override
    protected String[] rowText(Message message) {
        return new String[]{message.getRecpientName(), message.getContent()};
    }
}
