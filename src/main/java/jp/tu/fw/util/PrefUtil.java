/*
 * Static helpers over a named, app-private SharedPreferences file. They offer getters with fixed
 * defaults (false, null, 0), setters that commit synchronously, a text dump of all entries, a
 * typed write from a string, and clearing the file. Each call looks the file up again by name, so
 * no handle is kept between calls.
 */
package jp.tu.fw.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

//--------------------------------------------------------------
// SharedPreferences（prefName毎）の読み書き
//--------------------------------------------------------------
public class PrefUtil {

	private static SharedPreferences getPref(String prefName, Context ctx) {
		return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, String prefName, Context ctx) {
		return getPref(prefName, ctx).getBoolean(key, false);
	}

	public static String getString(String key, String prefName, Context ctx) {
		return getPref(prefName, ctx).getString(key, null);
	}

	public static int getInt(String key, String prefName, Context ctx) {
		return getPref(prefName, ctx).getInt(key, 0);
	}

	public static void setInt(int value, String key, String prefName, Context ctx) {
		// commit writes before returning, so a later get in the same flow sees the value.
		getPref(prefName, ctx).edit().putInt(key, value).commit();
	}

	public static void setString(String value, String key, String prefName, Context ctx) {
		getPref(prefName, ctx).edit().putString(key, value).commit();
	}

	// 全項目を「key : value : Type」の1行ずつで返す
	public static String getAllStr(String prefName, Context ctx) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> e : getPref(prefName, ctx).getAll().entrySet()) {
			// For example, the int 5 stored under iexp gives the line "iexp : 5 : Integer".
			sb.append(e.getKey()).append(" : ").append(e.getValue()).append(" : ")
					.append(e.getValue().getClass().getSimpleName()).append("\n");
		}
		return sb.toString();
	}

	// typeはgetAllStrの型名（Boolean, Integer, Long, Float, String）
	public static void setObject(String value, String key, String type, String prefName, Context ctx) {
		SharedPreferences.Editor editor = getPref(prefName, ctx).edit();
		// Boolean text other than "true" in any case stores false. Number text that does not parse
		// throws before commit, so nothing is written. Any unmatched type name is stored as a
		// String.
		if ("Boolean".equals(type)) {
			editor.putBoolean(key, Boolean.parseBoolean(value));
		} else if ("Integer".equals(type)) {
			editor.putInt(key, Integer.parseInt(value));
		} else if ("Long".equals(type)) {
			editor.putLong(key, Long.parseLong(value));
		} else if ("Float".equals(type)) {
			editor.putFloat(key, Float.parseFloat(value));
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}

	public static void allRemove(String prefName, Context ctx) {
		// Removes every key in this one named file only.
		getPref(prefName, ctx).edit().clear().commit();
	}
}
