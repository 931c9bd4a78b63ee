/*
 * Lazily created singleton that formats chat presence and delivery notices as text and sends them
 * over UDP through one shared static UdpClient. Each notice is a two-digit code, then "|", then
 * fields separated by ";", starting with the stored DbNumber, UserID and employee ID. Each one-off
 * notice gets a new SendThread, while the heartbeat reuses one SendTask on a Timer every 15
 * seconds. initUDP must run before any send or OpenReceiveThread. initTimer and OpenSendTask must
 * run before HeartbeatRequest. OffLineRequest cancels the timer and closes the client after its
 * own send.
 */
package jeez.pms.chat.service;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;

public class UdpService {
	public static UdpService instance;
	private static UdpClient client;
	private static Timer timer;
	private static UdpService udp;
	private SendThread sendThread;
	private ReceiveThread receiveThread;
	private SendTask sendTask;

	public static UdpService getInstance() {
		if (instance == null) {
			instance = new UdpService();
		}
		return instance;
	}

	/*
	 * 上线通知
	 * context=context;selectGroupId=群组id;selectGroupType=群组类型;SenderID=发送者ID
	 * ;
	 */
	public void OnLineRequest(Context context, int selectGroupId, int selectGroupType, int SenderID) {
		// E.g. DbNumber "db", UserID 7, employee 12, group 3, type 1, sender 12 give
		// "01|db;7;12;3;1;12".
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("01");
		sBuffer.append("|");
		sBuffer.append(CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
		sBuffer.append(";");
		sBuffer.append(CommonHelper.getConfigSingleIntKey(context, "UserID"));
		sBuffer.append(";");
		sBuffer.append(CommonHelper.getConfigSingleIntKey(context, Config.EMPLOYEEID));
		sBuffer.append(";");
		sBuffer.append(selectGroupId);
		sBuffer.append(";");
		sBuffer.append(selectGroupType);
		sBuffer.append(";");
		sBuffer.append(SenderID);
		// The send runs on its own thread, off the caller's thread.
		sendThread = new SendThread();
		sendThread.update(sBuffer.toString());
		sendThread.start();
	}

	/*
	 * 下线通知 context=context
	 */
	public void OffLineRequest(Context context) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("02");
		sBuffer.append("|");
		sBuffer.append(CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
		sBuffer.append(";");
		sBuffer.append(CommonHelper.getConfigSingleIntKey(context, "UserID"));
		sBuffer.append(";");
		sBuffer.append(CommonHelper.getConfigSingleIntKey(context, Config.EMPLOYEEID));
		sendThread = new SendThread();
		sendThread.update(sBuffer.toString());
		sendThread.start();
		// Going offline also stops the heartbeat timer and closes the client once the notice has
		// been sent; initTimer and initUDP must run again before further use.
		CloseTimer();
		// Copies are taken now so that a later initUDP or send cannot change which thread is
		// joined or which client is closed.
		final Thread offlineSend = sendThread;
		final UdpClient offlineClient = client;
		new Thread() {
			@Override
			public void run() {
				try {
					// Waits so the 02 notice leaves before the socket closes; if interrupted, the
					// flag is restored and the client is still closed.
					offlineSend.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				if (offlineClient != null)
					offlineClient.close();
			}
		}.start();
	}

	/*
	 * 心跳维护 context=context;selectGroupId=群组id;selectGroupType=群组类型;SenderID=发送者ID
	 */
	public void HeartbeatRequest(Context context, int selectGroupId, int selectGroupType, int SenderID) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("03");
		sBuffer.append("|");
		sBuffer.append(CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
		sBuffer.append(";");
		sBuffer.append(CommonHelper.getConfigSingleIntKey(context, "UserID"));
		sBuffer.append(";");
		sBuffer.append(CommonHelper.getConfigSingleIntKey(context, Config.EMPLOYEEID));
		sBuffer.append(";");
		sBuffer.append(selectGroupId);
		sBuffer.append(";");
		sBuffer.append(selectGroupType);
		sBuffer.append(";");
		sBuffer.append(SenderID);
		// Timer.schedule throws IllegalStateException if this SendTask was already scheduled or
		// the timer was cancelled. After the first call, change the text with
		// UpdateHeartbeatRequest instead.
		sendTask.update(sBuffer.toString());
		// The first heartbeat goes out immediately, then one every 15000 ms.
		timer.schedule(sendTask, 0, 15000);
	}

	/*
	 * 修改心跳维护: selectGroupId=群组id; selectGroupType=群组类型; SenderID=发送者ID
	 */
	public void UpdateHeartbeatRequest(Context context, int selectGroupId, int selectGroupType, int SenderID) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("03");
		sBuffer.append("|");
		sBuffer.append(CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
		sBuffer.append(";");
		sBuffer.append(CommonHelper.getConfigSingleIntKey(context, "UserID"));
		sBuffer.append(";");
		sBuffer.append(CommonHelper.getConfigSingleIntKey(context, Config.EMPLOYEEID));
		sBuffer.append(";");
		sBuffer.append(selectGroupId);
		sBuffer.append(";");
		sBuffer.append(selectGroupType);
		sBuffer.append(";");
		sBuffer.append(SenderID);
		// Only the stored text changes; the next regular tick sends it, without rescheduling.
		sendTask.update(sBuffer.toString());
	}

	/*
	 * 发送成功通知：参数：MessageID: 消息ID; selectGroupId=群组id; selectGroupType=群组类型;
	 * strContent =消息内容； messagetype: 消息类型； SenderID=发送者ID;
	 * sendorPath: 发送预览; PersonTip 发送者头像; SendTime: 发送时间;
	 */
	public void SendSuccessRequest(Context context, String MessageID, int selectGroupId, int selectGroupType, String strContent, int messagetype,
			int SenderID, String sendorPath, int PersonTip, long SendTime) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("04");
		sBuffer.append("|");
		sBuffer.append(CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
		sBuffer.append(";");
		sBuffer.append(CommonHelper.getConfigSingleIntKey(context, "UserID"));
		sBuffer.append(";");
		sBuffer.append(CommonHelper.getConfigSingleIntKey(context, Config.EMPLOYEEID));
		sBuffer.append(";");
		sBuffer.append(MessageID);
		sBuffer.append(";");
		sBuffer.append(selectGroupId);
		sBuffer.append(";");
		sBuffer.append(selectGroupType);
		sBuffer.append(";");
		// strContent and sendorPath are inserted unescaped; a ";" or "|" inside them would shift
		// the positions of the fields that follow.
		sBuffer.append(strContent);
		sBuffer.append(";");
		sBuffer.append(messagetype);
		sBuffer.append(";");
		sBuffer.append(SenderID);
		sBuffer.append(";");
		sBuffer.append(sendorPath);
		sBuffer.append(";");
		sBuffer.append(PersonTip);
		sBuffer.append(";");
		// SendTime is appended as a decimal long.
		sBuffer.append(SendTime);
		sendThread = new SendThread();
		sendThread.update(sBuffer.toString());
		sendThread.start();
	}

	/*
	 * 接收成功 MessageID:接收消息的ID; UserInfoID:接收者ID;
	 */
	public void ReceiveSuccessRequest(Context context, int MessageID, int UserInfoID) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("05");
		sBuffer.append("|");
		sBuffer.append(CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
		sBuffer.append(";");
		sBuffer.append(CommonHelper.getConfigSingleIntKey(context, "UserID"));
		sBuffer.append(";");
		sBuffer.append(CommonHelper.getConfigSingleIntKey(context, Config.EMPLOYEEID));
		sBuffer.append(";");
		sBuffer.append(MessageID);
		sBuffer.append(";");
		sBuffer.append(UserInfoID);
		sendThread = new SendThread();
		sendThread.update(sBuffer.toString());
		sendThread.start();
	}

	public void CloseUdp() {
		// Closing the shared client also ends the loop of any ReceiveThread running on it.
		if (client != null)
			client.close();
	}

	public void CloseTimer() {
		// A cancelled Timer cannot take new tasks, so a later heartbeat needs initTimer and
		// OpenSendTask again.
		if (timer != null)
			timer.cancel();
	}

	public void initUDP(Context context) {
		// Replaces the shared client without closing the previous one.
		client = new UdpClient(context);
	}

	public void initTimer() {
		timer = new Timer();
	}

	public void OpenReceiveThread() {
		receiveThread = new ReceiveThread();
		// The thread blocks in the client's receive loop until that client is closed; if client is
		// null at start, the thread exits at once.
		receiveThread.start();
	}

	public void OpenSendTask() {
		sendTask = new SendTask();
	}

	class SendThread extends Thread {
		String msg = "";

		/**
		 * Must be called before start, because run sends msg once.
		 */
		public void update(String msg) {
			this.msg = msg;
		}

		@Override
		public void run() {
			super.run();
			client.sendMsgBySocket(msg);
		}
	}

	class ReceiveThread extends Thread {
		public void run() {
			super.run();
			if (client != null)
				client.receiveBySocket();
		}
	}

	class SendTask extends TimerTask {
		String msg = "";

		public void update(String msg) {
			this.msg = msg;
		}

		@Override
		public void run() {
			// Reads the static client on each tick, so a client replaced by initUDP is used from
			// the next tick.
			client.sendMsgBySocket(msg);
		}
	}
}
