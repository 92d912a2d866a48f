/*
 * Reads and writes one file given by a folder and a name, as UTF-8 text or a PNG image. The write
 * methods create missing parent folders first. Every IO failure here is only logged, so callers
 * see no difference between a failed write and one that worked.
 */
package jp.tu.fw.io;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

//--------------------------------------------------------------
// フォルダdirのファイルnameの読み書き（失敗はログのみ）
//--------------------------------------------------------------
public class FileRw {
	private final File file;

	public FileRw(String dir, String name) {
		file = new File(dir, name);
	}

	public boolean delete() {
		return file.delete();
	}

	public void write(String text) {
		// The mkdirs result is not checked; if the folder is still missing, opening the stream
		// fails and that failure is only logged.
		file.getParentFile().mkdirs();
		// FileOutputStream truncates the file, so each write replaces all earlier content.
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			w.write(text);
		} catch (IOException e) {
			android.util.Log.e("FileRw", "write " + file, e);
		}
	}

	// PNGで保存
	public void write(Bitmap bitmap) {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so Bitmap.compress ignores the quality value of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			android.util.Log.e("FileRw", "write " + file, e);
		}
	}

	// 1行ずつ（ファイルがなければ空）
	public List<String> readAll() {
		List<String> lines = new ArrayList<String>();
		if (!file.exists()) return lines;
		// If reading fails partway, the lines read so far are still returned.
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				lines.add(line);
			}
		} catch (IOException e) {
			android.util.Log.e("FileRw", "read " + file, e);
		}
		return lines;
	}
}
