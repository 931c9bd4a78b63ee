/*
 * Serializable model of one chat message, holding sender and group ids, text, a base64 payload,
 * voice, image and thumbnail paths, a bitmap and time fields. It also carries display and delivery
 * flags such as click, play, read, re-read, resend and load. Plain getters and setters store
 * values without validation, and msglength is a public field as well. The voice path has two
 * accessor pairs sharing one field, and the three-argument constructor fills it together with time
 * and length.
 */
package jeez.pms.chat.entity;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Date;

public class ChatMsgEntity implements Serializable {


    private boolean isMine;//是否是自己发出的消息
    /**
     * Public as well as behind getMsglength and setMsglength, which read and write this same
     * field.
     */
    public int msglength;
    private Date time;
    private boolean isClick = false;// 是否当前item被点击
    private boolean isReaded = false;

    /**
     * Starts false and is separate from isReaded; nothing here keeps the two flags in step.
     */
    private boolean isReRead = false;

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    private String base64;



    private int employeedid;
    private int groupid;
    private String name;
    /**
     * Shared by getVoiceFilePath and setVoiceFilePath, getFilePathString and setFilePathString,
     * and the three-argument constructor, so a write through any of them is seen by all.
     */
    private String voiceFilePath;
    private String text;       // 消息内容
    /**
     * Stays -1 until setMessageID is called.
     */
    private int MessageID = -1;//msg的messageID error
    /**
     * A String kept apart from the int MessageID; nothing in this class links the two.
     */
    private String LocalMessageID;

    private boolean isWarm;

    private boolean isReSend;
    private  int userid;

    private boolean isLoad;//是否发送成功

    private String imageThumbnailFilePath;//图片缩略图
    private String imageFilePath;//大图

    /**
     * Plain int stored as given; the class checks no range or set of values.
     */
    private int messagetype;

    private boolean isPlay = false;//是否在播放动画


    private Bitmap bitmap;

    /**
     * A raw long kept separate from the Date in time; setting one never updates the other.
     */
    private long timestamp;

    private int sex;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isReRead() {
        return isReRead;
    }

    public void setReRead(boolean reRead) {
        isReRead = reRead;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public void setVoiceFilePath(String voiceFilePath) {
        this.voiceFilePath = voiceFilePath;
    }


    public String getImageThumbnailFilePath() {
        return imageThumbnailFilePath;
    }

    public void setImageThumbnailFilePath(String imageThumbnailFilePath) {
        this.imageThumbnailFilePath = imageThumbnailFilePath;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap=bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }


    public boolean isReSend() {
        return isReSend;
    }

    public void setReSend(boolean reSend) {
        isReSend = reSend;
    }


    public String getLocalMessageID() {
        return LocalMessageID;
    }

    public void setLocalMessageID(String localMessageID) {
        LocalMessageID = localMessageID;
    }

    public boolean isWarm() {
        return isWarm;
    }

    public void setWarm(boolean warm) {
        isWarm = warm;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public boolean isLoad() {
        return isLoad;
    }

    public void setLoad(boolean load) {
        isLoad = load;
    }



    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }



    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMessageID() {
        return MessageID;
    }

    public void setMessageID(int messageID) {
        MessageID = messageID;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public void setReaded(boolean readed) {
        isReaded = readed;
    }



    public ChatMsgEntity() {

    }


    /**
     * Fills only time, length and voice path; every other field keeps its declared or language
     * default, such as MessageID -1, null strings and false flags.
     */
    public ChatMsgEntity(Date time, int length, String path) {
        super();
        this.time = time;
        this.msglength = length;
        this.voiceFilePath = path;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }


    public int getMsglength() {
        return msglength;
    }

    public void setMsglength(int msglength) {
        this.msglength = msglength;
    }

    /**
     * Despite its generic name, reads the voice path field.
     */
    public String getFilePathString() {
        return voiceFilePath;
    }

    public void setFilePathString(String filePathString) {
        this.voiceFilePath = filePathString;
    }



    public int getEmployeedid() {
        return employeedid;
    }

    public void setEmployeedid(int employeedid) {
        this.employeedid = employeedid;
    }

}
