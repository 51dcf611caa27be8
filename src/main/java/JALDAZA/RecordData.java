package JALDAZA;

import android.content.Context;

import java.io.File;

/**
 * Records the bytes sent to and read from the printer, in the app's files folder: one line each,
 * the direction and the bytes in hex. Nothing is recorded before init.
 */
public class RecordData {

	public static final String SEND = "SEND";
	public static final String RECEIVE = "RECEIVE";
	/**
	 * Null until init; record then writes nothing.
	 */
	private static File mRecordFile = null;

	public static synchronized void init(Context context, String FileName){
		mRecordFile = new File(context.getFilesDir(), FileName);
	}

	public static synchronized void record(String direction, byte[] buffer, int offset, int length){
		if (mRecordFile == null)
			return;
		StringBuilder hex = new StringBuilder(direction);
		// Only buffer[offset..offset+length) is written; the caller keeps that range inside
		// buffer.
		for (int i = offset; i < offset + length; i++) {
			// & 0xFF makes a negative byte print as two digits; for example, -1 prints as ff.
			hex.append(String.format(" %02x", buffer[i] & 0xFF));
		}
		// appendLine adds the time in front of the line.
		LogManager.appendLine(mRecordFile, hex.toString());
	}
}
