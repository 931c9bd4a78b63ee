/*
 * Gathers the chat module's shared constants: an app id, server addresses, user-facing messages,
 * Handler message codes, activity request codes, broadcast action strings, and small enumerations
 * for chat, content and group types. Values are unique only within their own group; for example,
 * ShowImageSuccess and IsSuperTalkEnabled_Unable are both 0, so each must be compared against its
 * own group. loginURL carries {0} and {1} slots that must be filled in before use. ChatContent
 * values 1 to 3 match the voice, text and image codes given for ChatConfig.MessageType, and
 * ChatType values 1 to 4 equal Current_GroupType values 1 to 4. IsEditPersonalInfo uses 0 for
 * enabled, the reverse of IsSuperTalkEnabled.
 */
package jeez.pms.chat.utils;

/**
 * 常量
 */
public interface IConstant {
    /**
     * 微信开发平台分配的ID
     */
    String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * 服务器编码
     */
    String loginURL = "http://update.example:8089/OnLineUpdateWeb/IPSet.aspx?CompanyNumber={0}&UserNumber={1}&IsAndroid=1";
    // 巡更管理URL
    String gljscURL = "http://update.example:8089";
    /**
     * 显示图片失败
     */
    int ShowImageFail = 1;

    /**
     * 显示图片成功
     */
    int ShowImageSuccess = 0;

    /**
     * 没有连接到网络，请检查网络设置
     */
    String String_Not_Connect_Network = "没有连接到网络,请检查网络设置";
    /**
     * 网络通信错误
     */
    String String_Network_Communicate_Error = "网络通信错误";
    /**
     * 已读未读消息个数
     */
    String String_Unread_Message_Count = "unread_message_count";
    /**
     * 创建群组成功
     */
    String Receiver_Create_Group_Success = "receiver_create_group_success";
    /**
     * 网络请求信息成功
     */
    int Msg_Request_Info_Success = 103;
    /**
     * 服务器异常
     */
    int Msg_Server_Error = 104;
    /**
     * 群组禁言成功
     */
    int Msg_Forbid_Talk_Success = 105;
    /**
     * The Handler codes run from 100 to 106 with no repeats, so one switch can tell them apart.
     */
    int Msg_Sync_Worker_Data = 101;
    /**
     * 提交数据成功
     */
    int Msg_Submit_Data_Success = 102;
    /**
     * 无数据
     */
    int Msg_Has_No_Data = 106;
    /**
     * 显示群组成员
     */
    int Msg_Show_Worker_List = 100;
    /**
     * 有离线信息
     */
    int Request_Code_Has_Unread_Message = 3;
    /**
     * 退群or解散群
     */
    int Request_Code_Exit_OrDissolve_Group = 4;
    /**
     * 移除群成员
     */
    int Request_Code_Delete_Group_Member = 5;
    /**
     * 离线信息
     */
    String Extra_hasUnreadMessage = "has_unread_message";

    /**
     * 完成下载人员信息
     */
    String Receiver_Finish_Download_Employee_Info = "finishemp";
    /**
     * 完成绑定账号
     */
    String Receiver_Finish_Bind_Client_Code = "finishbind";
    /**
     * 退群or解散群
     */
    String Receiver_Exit_Or_Dissolve_Group = "receiver_exit_or_dissolve_group";
    /**
     * 新增群成员
     */
    String Receiver_Add_Group_Member = "receiver_add_group_member";
    /**
     * 群名称变更
     */
    String Receiver_Change_Group_Name = "changename";
    /**
     * 请求类型为Post
     */
    int Web_Submit_Data = 201;
    /**
     * 请求类型为Get
     */
    int Web_Request_Info = 202;
    /**
     * 完成上传离线数据
     */
    String Receiver_Finish_Upload_OffLineData = "finish_upload_offLineData";
    /**
     * 完成稽核任务
     */
    String Receiver_Finish_Inspection_Task = "finish_inspection_task";
    /**
     * Broadcast action names here are plain strings, and a sender and receiver must use identical
     * text for a broadcast to match.
     */
    String Receiver_CheHui_Success = "chehui_success";
    /**
     * 未读消息条数
     */
    String Receiver_Unread_Message_Count = "receiver_unread_message_count";
    /**
     * -1 marks that no flag is set; only 1 has a named meaning.
     */
    int Flag_Default = -1;//默认
    int Flag_Exit_Or_Dissolve_Group = 1;//退群或解散群
    /**
     * 对讲类型
     */

    /**
     * 机构
     */
    int ChatType_institution = 2;
    /**
     * 部门
     */
    int ChatType_department = 3;
    /**
     * 个人
     */
    int ChatType_personal = 4;
    /**
     * 群组
     */
    int ChatType_Type = 1;
    /**
     * 对讲类型 end
     */
    /**
     * 聊天内容类型
     */
    /**
     * 语音
     */
    int ChatContent_VOICE = 1;
    /**
     * 文本
     */
    int ChatContent_TEXT = 2;
    /**
     * 图片
     */
    int ChatContent_IMAGE = 3;
    /**
     * 当前选择的类型 GroupType
     */
    /**
     * 群组
     */
    int Current_GroupType_Group = 1;
    /**
     * -1 stands for no group selected; Current_GroupType_Default, Flag_Default and
     * Notification_Type_Default also use -1.
     */
    int Current_GroupId_Default = -1;

    /**
     * 机构负责人
     */
    int Current_GroupType_Organization = 2;
    /**
     * 部门负责人
     */
    int Current_GroupType_Department = 3;
    /**
     * 个人
     */
    int Current_GroupType_Personal = 4;
    /**
     * 全部
     */
    int Current_GroupType_All = 5;
    /**
     * 机构专讲
     */
    int Current_GroupType_Organization_Speaker = 6;
    /**
     * 部门专讲
     */
    int Current_GroupType_Department_Speaker = 7;
    /**
     * 声音提醒
     */
    int Notification_Type_Voice = 10;
    /**
     * 默认提醒
     */
    int Notification_Type_Default = -1;
    /**
     * -1 lies outside the named group types 1 to 7.
     */
    int Current_GroupType_Default = -1;

    /**
     * These two dialog codes only need to differ from each other.
     */
    int Dialog_Clean_File = 1;
    int Dialog_Clean_Chat_Content = 2;

    /**
     * 是否开通超级对讲
     */
    // 开通
    int IsSuperTalkEnabled_Enable = 1;
    // 未开通
    int IsSuperTalkEnabled_Unable = 0;
    /**
     * 未开通超级对讲
     */
    String String_Super_Talk_Is_Unable = "未开通超级对讲";
    /**
     * 对讲是否可编辑
     */
    // 可以
    int IsEditPersonalInfo_Enable = 0;
    // 不可以
    int IsEditPersonalInfo_Unable = 1;
}
