package JALDAZA;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log file of the library's calls, in the app's files folder. Nothing is written before init.
 */
public class LogManager {

	/**
	 * Null until init; writeLog then writes nothing.
	 */
	private static File mLogFile = null;

	public static synchronized void init(Context context, String FileName){
		mLogFile = new File(context.getFilesDir(), FileName);
	}

	/** Appends one line: time, level and text. */
	public static synchronized void writeLog(String level, String text){
		appendLine(mLogFile, level + " " + text);
	}

	/** Appends the time and text as one line to file; does nothing when file is null. */
	static void appendLine(File file, String text){
		if (file == null)
			return;
		// A new formatter for each line, because SimpleDateFormat is not thread-safe and
		// appendLine takes no lock of its own.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		// Opened in append mode and closed after each line, so every line reaches the file at
		// once.
		try (FileWriter writer = new FileWriter(file, true)) {
			writer.write(time + " " + text + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
