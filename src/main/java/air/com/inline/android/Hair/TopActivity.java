/*
 * Title screen: execCreate builds a SoundManager, makes the whole top layout clickable and starts
 * an endless blink on the start image, while each resume builds a MediaPlayerFactory that each
 * pause releases. A tap plays sound 0 and picks the next screen from a stored preference flag.
 * BACK shows dialog 1, which calls exit; exit hands closing to UCGameSdk and falls back to exitApp
 * if that call throws. Dialog 100 backs up or restores the preference set through setting.txt.
 */
package air.com.inline.android.Hair;

import air.com.inline.android.Hair.util.MediaPlayerFactory;
import air.com.inline.android.Hair.util.SoundManager;
import air.com.inline.android.Hair.util.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.uc.gamesdk.UCGameSdk;

import jp.tu.fw.animation.AnimationUtil;
import jp.tu.fw.io.FileRw;
import jp.tu.fw.util.PrefUtil;

//--------------------------------------------------------------
// ハゲ楽園のトップ画面です
// タイトル画面を実装
//--------------------------------------------------------------

public class TopActivity extends BaseActivity {
	//--------------------------------------------------------------
	// フィールド
	//--------------------------------------------------------------
	//***** サウンド
	private SoundManager sm	= null;			// サウンドマネージャーです
	/**
	 * Replaced on each execResume and released on each execPause.
	 */
	private MediaPlayerFactory mpf = null;	// メディアプレイヤーファクトリです
	//--------------------------------------------------------------
	// 生成処理
	//--------------------------------------------------------------
	@Override
	protected void execCreate(Bundle savedInstanceState) {
		// サウンドマネージャー生成
		sm = new SoundManager(this);

		//***** クリック設定
		((LinearLayout)findViewById(R.id.lnrTopScreen)).setOnClickListener(this);

		//***** スタートアニメーション
		((ImageView)findViewById(R.id.imgStart)).startAnimation(AnimationUtil.getSwitchLight( 1f, 0.1f, 2000, Animation.INFINITE));
	}

	//--------------------------------------------------------------
	// Activity表示処理
	//--------------------------------------------------------------
	@Override
	protected void execResume() {
		//***** 音楽再生
		mpf = new MediaPlayerFactory(this);
		// execPause releases the factory, so a new one is built and started every time the screen
		// comes back.
		mpf.create(0);
		mpf.play();
	}


	//--------------------------------------------------------------
	// クリック処理
	//--------------------------------------------------------------
	@Override
	protected void execClick(View v) {

		if (v.getId() == R.id.lnrTopScreen) {

			// sm comes from execCreate, which has to run before any click arrives here.
			sm.play(0);

			//***** Top
			if (PrefUtil.getBoolean("", "pref_bald_paradise_for_saitou_status", this)) {

				// The stored boolean chooses the next screen: true opens MainActivity, false opens
				// OpeningChapterActivity.
				openChildActivity(MainActivity.class, null);

			}else {
				//***** 初回
				openChildActivity(OpeningChapterActivity.class, null);
			}
		}
	}

	//--------------------------------------------------------------
	// システムキーイベント監視
	//--------------------------------------------------------------
	@Override
	public boolean dispatchKeyEvent( KeyEvent event ){
		// キーコードを取得
		int keyCode = event.getKeyCode();

		if( keyCode == KeyEvent.KEYCODE_BACK ){
			// Only the key-down shows dialog 1, so one press opens it once; down and up both
			// return false so the default back action is skipped.
			if (event.getAction() == KeyEvent.ACTION_DOWN) showDialog(1);
			return false;
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Volume and menu keys are swallowed the same way, without reaching super.
			return false;
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return false;
		}else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	//--------------------------------------------------------------
	// ダイアログ生成処理
	//--------------------------------------------------------------
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// 返却用ダイアログ
		Dialog d = null;

		switch (id) {
		case 1 :
			// Case 1 leaves d null after calling exit, and the deprecated dialog API does not
			// cache a null result, so each back press calls exit again.
			exit(null);
			break;
		case 100 :
			// 確認メッセージを表示する
			d = new AlertDialog.Builder(this)
			.setTitle("")
			.setMessage("")
			.setNegativeButton("", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Backs up the preference set: the old setting.txt is deleted and the toString
					// of getAllStr is written in its place.
					FileRw rw = new FileRw(Util.getDirPath(), "setting.txt");
					rw.delete();
					rw.write(PrefUtil.getAllStr("pref_bald_paradise_for_saitou_status", TopActivity.this).toString());
				}
			})
			.setPositiveButton("", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PrefUtil.allRemove("pref_bald_paradise_for_saitou_status", TopActivity.this);

					// Restore clears the preference set, then replays setting.txt line by line;
					// each line must split on " : " into at least three parts, e.g. "a : b : c"
					// gives setObject("b", "a", "c", ...), and fewer parts throw
					// ArrayIndexOutOfBoundsException.
					for (String str : new FileRw(Util.getDirPath(), "setting.txt").readAll()) {
						String[] key = str.split(" : ");
						PrefUtil.setObject(key[1], key[0], key[2], "pref_bald_paradise_for_saitou_status", TopActivity.this);
					}
				}
			})
			.create();
			break;
		default:
			// ダイアログを生成する。（Activityクラスの変なコンテクストを参照しないように）
			d = new Dialog(this);
			d.setTitle("");
			break;
		}
		return d;
	}

	//--------------------------------------------------------------
	// onPause処理
	//--------------------------------------------------------------
	@Override
	protected void execPause() {
		// The null check covers a pause that comes before any resume built a factory.
		if (mpf != null) mpf.release();
	}

	//--------------------------------------------------------------
	// 終了処理
	//--------------------------------------------------------------
	@Override
	protected void execDestroy() {
		// Pairs with the SoundManager created in execCreate.
		sm.release();
	}

	public void exit(View view){
		try
		{
			Log.d("=====test===", "exit");
			// Only an exception from this call reaches exitApp below.
			UCGameSdk.defaultSdk().exit(this, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			exitApp();
		}
	}
	// 真正退出
	private void exitApp() {
		// 强制返回
		finish();
		// After finish, a HOME intent brings the launcher forward, then killProcess ends this
		// process.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	//--------------------------------------------------------------
	// レイアウトID取得
	//--------------------------------------------------------------
	@Override
	protected int getLayoutId() {
		return R.layout.top;
	}
}
