/*
 * Stores messages in the Message table, grouped by a signal string; query returns only the
 * messages that carry a given signal. Before each message is stored, its send time is parsed with
 * one of two date patterns and rewritten as Date.toLocaleString() text. Rows are addressed by
 * local _id for updates and deletes.
 */
package jeez.pms.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jeez.pms.bean.Message;

public class MessageDb {
    private SQLiteDatabase db;
    private final String TB_NAME = "MessageDraft";
    private final String TBNAME = "Message";

    private DbHelper helper;

    public MessageDb() {
        db = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * Clears the entire Message table, whatever the signal.
     */
    public void delete() {
        db.delete(TBNAME, null, null);
    }

    /**
     * A null send time, or one that fits neither pattern, leaves SendTime out of the insert. The
     * stored text comes from toLocaleString, so its format depends on the device locale rather
     * than on the input.
     */
    public long add(Message message, String signal) {
        ContentValues values = new ContentValues();
        values.put("ID", message.getID());
        values.put("Recipient", message.getRecipient());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (message.getSendtime() != null) {
            try {
                Date date = simpleDateFormat.parse(message.getSendtime());
                values.put("SendTime", date.toLocaleString());
            } catch (Exception e1) {
                // Reached when the dash-separated pattern fails. A time written with slashes, in
                // the second pattern, is parsed here instead.
                try {
                    simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Date date = simpleDateFormat.parse(message.getSendtime());
                    values.put("SendTime", date.toLocaleString());
                } catch (Exception e2) {
                    Log.e("jeez", e2.getMessage());
                }

            }
        }
        values.put("Content", message.getContent());
        values.put("Signal", signal);
        values.put("RecipientName", message.getRecpientName());
        return db.insert(TBNAME, null, values);
    }

    /**
     * Updates recipient, content, recipient name and signal of the row with the given _id. ID and
     * SendTime are left unchanged.
     */
    public boolean modify(int kid, Message message, String signal) {
        ContentValues values = new ContentValues();

        values.put("Recipient", message.getRecipient());
        values.put("Content", message.getContent());
        values.put("RecipientName", message.getRecpientName());
        values.put("Signal", signal);
        return db.update(TBNAME, values, "_id=?", new String[]{String.valueOf(kid)}) > 0;
    }

    /**
     * Inserts all messages in one transaction. Because the single add only returns -1 when an
     * insert fails, the batch still commits in that case.
     */
    public void add(List<Message> messages, String signal) {
        db.beginTransaction();

        try {
            for (Message message : messages) {

                add(message, signal);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }

    }

    /**
     * Matches the signal exactly. _id is read into the message so callers can later pass it to
     * modify or delete.
     */
    public List<Message> query(String signal) {
        List<Message> Lisedatas = new ArrayList<Message>();
        Cursor cursor = db.query(TBNAME, new String[]{"_id", "ID", "Recipient",
                "SendTime", "Content", "RecipientName"}, "Signal=?",
                new String[]{signal}, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Message message = new Message();
                message.set_id(cursor.getInt(0));
                message.setID(cursor.getInt(1));
                message.setRecipient(cursor.getString(2));
                message.setSendtime(cursor.getString(3));
                message.setContent(cursor.getString(4));
                message.setRecpientName(cursor.getString(5));
                Lisedatas.add(message);
            }
        }
        cursor.close();
        return Lisedatas;
    }

    public boolean delete(int kid) {

        return db.delete(TBNAME, "_id=?",
                new String[]{String.valueOf(kid)}) > 0;

    }

    /**
     * Returns the highest ID, or 0 when the table is empty.
     */
    public int getMessageId() {
        int i = 0;
        String sql = MessageFormat.format("select Max(ID) from {0}", TBNAME);
        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() > 0) {
            if (c.moveToNext())
                i = c.getInt(0);
        }
        c.close();
        return i;
    }


}
