package jeez.pms.mobilesys.emails;

import android.text.TextUtils;

import java.util.List;

import jeez.pms.bean.Email;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmailDb;
import jeez.pms.mobilesys.DraftListActivity;

/**
 * 草稿箱: the mails SendEmailActivity saved locally (EmailDb, flag "draft"). A tap reopens one in
 * SendEmailActivity under "emaildraft"; a long press deletes it. The list reloads on the
 * "emaildraft" broadcast SendEmailActivity sends after saving.
 */
public class EmailDraftActivity extends DraftListActivity<Email> {

    public EmailDraftActivity() {
        super("emaildraft", SendEmailActivity.class);
    }

    @Override
    protected List<Email> queryDrafts() {
        EmailDb db = new EmailDb();
        List<Email> drafts = db.query1("draft");
        DatabaseManager.getInstance().closeDatabase();
        return drafts;
    }

    @Override
    protected void deleteDraft(Email draft) {
        EmailDb db = new EmailDb();
        db.delete(draft.get_id());
        DatabaseManager.getInstance().closeDatabase();
    }

    @Override
    protected String[] rowText(Email email) {
        return new String[]{TextUtils.isEmpty(email.getSubject()) ? "(无主题)" : email.getSubject(),
                email.getInnerNames()};
    }
}
