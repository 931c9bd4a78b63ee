/*
 * Serializable row model for one chat-list entry, holding the group's id, name, type, unread count
 * and last message's speaker, time, type and text. It uses empty-string and zero defaults, with
 * type fields starting at 1.
 */
package jeez.pms.chat.entity;

import java.io.Serializable;

public class ChatListEntity  implements Serializable {


    private int GroupID = 0;//聊天组ID
    private String GroupName = "";//聊天组名称
    private String FinalSpeaker = "";//最后一条消息发送人姓名
    /**
     * Zero makes ChatListAdapter hide the time; any other value is formatted there as epoch
     * milliseconds.
     */
    private long FinalSpeakTime = 0;//最后一条消息时间
    /**
     * ChatListAdapter hides its badge at 0 and shows 99+ above 99.
     */
    private int NotReadCount = 0;
    /**
     * Picks the list icon in ChatListAdapter: 1, 4, and 2 or 3 map to three icons, and any other
     * value reuses the 2 or 3 icon.
     */
    private int groupType = 1;
    private int msgType = 1;
    private String msgData = "";

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }

    public ChatListEntity() {
    }


    public long getFinalSpeakTime() {
        return FinalSpeakTime;
    }

    public void setFinalSpeakTime(long finalSpeakTime) {
        FinalSpeakTime = finalSpeakTime;
    }


    public int getGroupID() {
        return GroupID;
    }

    public void setGroupID(int groupID) {
        GroupID = groupID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getFinalSpeaker() {
        return FinalSpeaker;
    }

    public void setFinalSpeaker(String finalSpeaker) {
        FinalSpeaker = finalSpeaker;
    }

    public int getNotReadCount() {
        return NotReadCount;
    }

    public void setNotReadCount(int notReadCount) {
        NotReadCount = notReadCount;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

}
