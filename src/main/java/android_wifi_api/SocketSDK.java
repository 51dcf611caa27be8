package android_wifi_api;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * TCP client for a network printer. The constructor connects; socket stays null when it could not.
 */
public class SocketSDK {

	private static final int CONNECTTIMEOUT = 3000;
	/**
	 * Null when the connect failed and again after clearSocket; write and read then return false
	 * or 0 at once.
	 */
	public Socket socket = null;
	private PushbackInputStream mInputStream;
	private OutputStream mOutputStream;
	/** True while a read blocks; the printer is then known to hold the connection open. */
	private volatile boolean mReading = false;

	public SocketSDK(String host, int port){
		// socket is assigned only after both streams are obtained, so any failure leaves it null.
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), CONNECTTIMEOUT);
			mInputStream = new PushbackInputStream(s.getInputStream());
			mOutputStream = s.getOutputStream();
			socket = s;
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
			try {
				// Closes the unconnected socket so a failed constructor holds nothing open.
				s.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	public boolean isConnected(){
		// Socket.isConnected stays true after close, which is why getConnectedToPos also checks
		// isClosed.
		return socket != null && socket.isConnected();
	}

	/** True while the connection is open and the printer has not closed its end. */
	public boolean getConnectedToPos(){
		if (!isConnected() || socket.isClosed())
			return false;
		// A probe now would compete with the blocked read for incoming bytes.
		if (mReading)
			return true;
		try {
			// A peer that closed its end gives end of data at once; a byte that waits is put back.
			socket.setSoTimeout(1);
			int b = mInputStream.read();
			if (b < 0)
				return false;
			mInputStream.unread(b);
			return true;
		} catch (SocketTimeoutException e) {
			// No data within the timeout means the peer is still there.
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				// Timeout 0 restores blocking reads for read.
				socket.setSoTimeout(0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean write(byte[] buffer){
		if (socket == null)
			return false;
		try {
			mOutputStream.write(buffer);
			mOutputStream.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Blocks until data arrives; returns the count read, 0 on error or end of data. */
	public int read(byte[] buffer){
		if (socket == null)
			return 0;
		mReading = true;
		try {
			int len = mInputStream.read(buffer);
			// End of data (-1) is mapped to 0 like an error, so callers cannot tell the two apart.
			return len > 0 ? len : 0;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		} finally {
			mReading = false;
		}
	}

	public boolean clearSocket(){
		try {
			socket.close();
			socket = null;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
