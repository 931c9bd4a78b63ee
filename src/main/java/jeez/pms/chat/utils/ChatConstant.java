package jeez.pms.chat.utils;

/**
 * These values serve as Handler message what codes, as in DialogUtils, so each one must stay
 * distinct.
 */
public interface ChatConstant {
	/**
	 * 刷新的message
	 */
	int Refresh = 0;
	/**
	 * 发送通知成功
	 */
	int SendSuccess = 1;
	/**
	 * 发送通知失败
	 */
	int SendFail = 2;
	/**
	 * 接收通知成功
	 */
	int ReceiveSuccess = 3;
	/**
	 * 接收通知失败
	 */
	int ReceiveFail = 4;
	/**
	 * 其他人抢到命令
	 */
	int OtherReceiveSuccess = 5;
	/**
	 * 发送获取在线人数的请求
	 */
	int SendOnlineQuest = 6;
	/**
	 * 获取缩略图成功
	 */
	int GetThumbnailImageSuccess = 7;
	/**
	 * 获取缩略图失败
	 */
	int GetThumbnailImageFail = 8;
	/**
	 * 获取图片成功
	 */
	int GetImageSuccess = 9;
	/**
	 * 获取图片失败
	 */
	int GetImageFail = 10;
	/**
	 * 退出聊天
	 */
	int Exit = 11;
}
