/*
 * Sends messages to Android's log under one fixed tag, at info, debug or error level, optionally
 * with a throwable's stack trace.
 */
package jp.tu.fw.log;

import android.util.Log;

//--------------------------------------------------------------
// LogCatへのログ出力
//--------------------------------------------------------------
public class LogCatWrite {
	private static final String TAG = "Hair";

	public void out(String msg) {
		Log.i(TAG, msg);
	}

	public void outd(String msg) {
		Log.d(TAG, msg);
	}

	public void outd(String msg, Throwable t) {
		Log.d(TAG, msg, t);
	}

	public void oute(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}
}
