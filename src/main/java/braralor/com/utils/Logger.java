/*
 * Writes debug log lines prefixed with the time in milliseconds, the thread id and the thread
 * name. dumpBytes prints a byte array as comma-separated hex, 16 bytes per line.
 */
package braralor.com.utils;

import android.util.Log;

public class Logger {
	public static final boolean DEBUG = true;
	// For dump bytes...
	public static final int BYTES_PER_LINE = 16;

	public static void dumpBytes(String tag, byte[] data){
		int dataLen = data.length;

		// For 37 bytes, this gives 2 full lines and a last line of the 5 bytes from index 32.
		int oneLineCount = dataLen / BYTES_PER_LINE;
		int remainCount = oneLineCount * BYTES_PER_LINE;

		for(int i = 0 ; i < oneLineCount; i ++){
			String strData = "";
			for(int j = i * BYTES_PER_LINE; j < (i + 1) * BYTES_PER_LINE; j ++){
				strData += String.format("%02x,", data[j]);
			}
			logLine(tag, strData);
		}

		if(remainCount < dataLen){
			String strData = "";
			for(int i = remainCount; i < dataLen; i ++){
				strData += String.format("%02x,", data[i]);
			}
			logLine(tag, strData);
		}
	}

	public static void logLine(String tag, String strData){
		// Locking on the class lets only one thread build and write a line at a time.
		synchronized (Logger.class) {
			long now = System.currentTimeMillis();
			String name = Thread.currentThread().getName();
			Log.d(tag, "<" + now + ">:" + Thread.currentThread().getId() + ":" + name + ">>" + strData);
		}
	}

}
