/*
 * Shows a modal prompt telling the user they were removed from the group or the group was
 * dissolved, and reports the choice back through the given Handler. Confirming deletes the user's
 * local chat records for that group and posts ChatConstant.Exit. Cancelling posts SendFail
 * carrying entity when one was given, and otherwise posts Refresh.
 */
package jeez.pms.chat.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import jeez.pms.chat.entity.ChatMsgEntity;
import jeez.pms.chat.manager.ChatDBManager;
import jeez.pms.common.CommonHelper;

public class DialogUtils {

    public static void showExitGroupDialog(final Context context, final Handler handler, final int groupid, final ChatMsgEntity entity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您被移出群组或者群组已解散,是否退出");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The user id comes from stored config under the key "UserID", so only this user's
                // rows for groupid are deleted before Exit is posted.
                ChatDBManager manager = new ChatDBManager();
                manager.deleteChatRecordByUserIdAndGroupId(CommonHelper.getConfigSingleIntKey(context, "UserID"), groupid);
                handler.sendEmptyMessage(ChatConstant.Exit);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (entity != null) {
                    Message msg = new Message();
                    msg.obj = entity;
                    msg.what = ChatConstant.SendFail;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(ChatConstant.Refresh);
                }
            }
        });
        builder.create().show();
    }
}
