/*
 * Routes each Android lifecycle callback, click and activity result to an overridable exec hook,
 * so a subclass only fills in the hooks it needs plus the layout id. onCreate fixes the order:
 * logger, intent parameters, content view, then execCreate. That order means execCreate can
 * already look up views and use the logger. Child screens are started for a result with string
 * extras, and screens close by setting a result code before finishing.
 */
package air.com.inline.android.Hair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Map;

import jp.tu.fw.log.LogCatWrite;

//--------------------------------------------------------------
// 画面の共通処理：ライフサイクルをexec～へ振り分けます
//--------------------------------------------------------------
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	//***** ログ
	protected LogCatWrite logger = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLogger();
		setCommonParamInit(getIntent());
		// The layout must be set before execCreate because subclasses call findViewById there, and
		// before setContentView those lookups return null.
		setContentView(getLayoutId());
		execCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		execResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		execPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		execDestroy();
	}

	@Override
	public void onClick(View v) {
		execClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		execActivityResult(requestCode, resultCode, data);
	}

	//--------------------------------------------------------------
	// 子画面を開きます（dataは文字列のExtraとして渡します）
	//--------------------------------------------------------------
	protected void openChildActivity(Class<?> cls, Map<String, String> data) {
		Intent intent = new Intent(this, cls);
		if (data != null) {
			for (Map.Entry<String, String> e : data.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		// Every child is started with request code 0, so execActivityResult cannot tell children
		// apart by requestCode; each map entry becomes a String extra, and a null map adds none.
		startActivityForResult(intent, 0);
	}

	//--------------------------------------------------------------
	// 結果を返して画面を閉じます
	//--------------------------------------------------------------
	protected void closeActivity(int result, boolean flag) {
		setResult(result);
		finish();
	}

	protected void closeActivity(int result, int layoutId, boolean flag) {
		closeActivity(result, flag);
	}

	protected void setLogger() {
		logger = new LogCatWrite();
	}

	protected void setCommonParamInit(Intent intent) {
	}

	protected abstract int getLayoutId();

	protected void execCreate(Bundle savedInstanceState) {
	}

	protected void execResume() {
	}

	protected void execPause() {
	}

	protected void execDestroy() {
	}

	protected void execClick(View v) {
	}

	protected void execActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
