/*
 * Android service that, once started through onStart, runs a loop thread listening for UDP
 * datagrams on local port 5555. Each datagram from the configured server host is rebroadcast as a
 * "receivemsg" intent, with its text in the "noticebysocket" extra. The socket and the server
 * address are created lazily inside the loop and kept in fields. Each accepted payload is handed
 * to a five-thread pool, so broadcasting does not delay the next receive. onBind returns null, so
 * the service can only be started, not bound.
 */
package jeez.pms.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jeez.pms.common.CommonHelper;

public class ReceiveSocketService extends Service {

	private InetAddress serverAddress;
	private DatagramSocket socket;
	private boolean isStart = true;
	private UdpClient client;
	private ExecutorService executorService = Executors.newFixedThreadPool(5);

	public void onStart(Intent intent, int startId) {
		// Each onStart call starts another ReadThread; all of them share the socket and
		// serverAddress fields.
		new ReadThread().start();
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class ReadThread extends Thread {
		String result = "";

		public void run() {
			super.run();
			while (isStart) {
				try {
					if (socket == null) {
						socket = new DatagramSocket(5555);
					}
					if (serverAddress == null) {
						serverAddress = InetAddress.getByName(CommonHelper.getConfigSingleStringKey(ReceiveSocketService.this, "Url").split(":")[0]);
					}
					byte[] buff = new byte[1024];
					// receive replaces the packet's address and port with the sender's, so only
					// the 1024-byte buffer matters; a longer datagram is cut to 1024 bytes.
					DatagramPacket packet = new DatagramPacket(buff, buff.length, serverAddress, 5555);
					Log.e("hello", "准备接受数据");
					socket.receive(packet);
					// Datagrams from any other host are dropped; the sender's port is not checked.
					if (!serverAddress.equals(packet.getAddress())) {
						continue;
					}
					Log.e("hello", "接受到了数据");
					result = new String(packet.getData(), packet.getOffset(), packet.getLength());
					executorService.submit(createThread(result));
				} catch (Exception e) {
					// Exceptions are only logged, and the loop tries again at once while isStart
					// stays true.
					e.printStackTrace();
				}
			}
		}
	}

	private Runnable createThread(final String result) {
		return new Runnable() {
			public void run() {
				Intent intent = new Intent();
				intent.setAction("receivemsg");
				intent.putExtra("noticebysocket", result);
				sendBroadcast(intent);
			}
		};
	}
}
