/*
 * One datagram socket, bound to an ephemeral local port, serves both directions. sendMsgBySocket
 * and receiveBySocket share it, and close ends the receive loop and releases it. The constructor
 * resolves the server host once. If that fails, the fields stay null, and later calls fail inside
 * their own catch blocks, where the error is only logged. receiveBySocket blocks its caller until
 * close is called.
 */
package jeez.pms.chat.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;

/**
 * Sends text datagrams to the server of the "Url" setting on CommonUtils.intercomDnsPort, and in receiveBySocket
 * rebroadcasts that server's datagrams as "receivemsg" intents.
 */
public class UdpClient {
	private DatagramSocket socket;
	private InetAddress serverAddress;
	String result = "";
	boolean isStart = true;
	private Context context;

	public UdpClient(Context context) {
		this.context = context;
		// The socket is always null in a newly built object, so this block always runs.
		if (socket == null) {
			Log.e("hello", "new socket");
			try {
				socket = new DatagramSocket();
				// Uses the text before the first colon of the "Url" setting as the host name.
				serverAddress = InetAddress.getByName(CommonHelper.getConfigSingleStringKey(context, "Url").split(":")[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void sendMsgBySocket(String message) {
		try {
			// The text is encoded with the platform default charset.
			byte[] buff = message.getBytes();
			DatagramPacket packet = new DatagramPacket(buff, buff.length, serverAddress, CommonUtils.intercomDnsPort);
			socket.send(packet);
			Log.e("hello", message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void receiveBySocket() {
		while (isStart) {
			try {
				final DatagramPacket packet;
				byte[] buff = new byte[1024];
				// The address given here is replaced by the sender's on receive; replies arrive on
				// this socket's local port.
				packet = new DatagramPacket(buff, buff.length, serverAddress, CommonUtils.intercomDnsPort);
				socket.receive(packet);
				if (!serverAddress.equals(packet.getAddress())) {
					continue;
				}
				// Each accepted datagram gets its own thread, and a fresh buffer is allocated
				// every iteration, so a later receive cannot overwrite data a thread is still
				// reading.
				new Thread() {
					public void run() {
						super.run();
						result = new String(packet.getData(), packet.getOffset(), packet.getLength());
						Intent intent = new Intent();
						intent.setAction("receivemsg");
						intent.putExtra("noticebysocket", result);
						context.sendBroadcast(intent);
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void close() {
		if (socket != null) {
			// Closing the socket unblocks a pending receive with an exception; the loop ends once
			// it sees isStart false.
			socket.close();
		}
		isStart = false;
		Log.e("hello", "close socket");
		// After this the client cannot be reused: sends throw inside their catch and are only
		// logged, so a new UdpClient is needed.
		socket = null;
	}

}
