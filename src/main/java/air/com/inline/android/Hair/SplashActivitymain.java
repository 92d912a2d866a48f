/*
 * Shows a splash layout and, on each execResume, starts a worker thread that sleeps one second and
 * then posts to a Handler a task that opens TopActivity and closes this screen. execPause calls
 * freeResource, which clears the handler and interrupts the thread, so a pause during the wait
 * ends the sleep early and nothing is posted. The back key is swallowed, and doPay sends a fixed
 * payment request through UCGameSdk.
 */
package air.com.inline.android.Hair;

import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.param.SDKParams;

public class SplashActivitymain extends BaseActivity {
	//--------------------------------------------------------------
	// フィールド
	//--------------------------------------------------------------
	//***** ハンドラ類
	Handler handler = null;		// 画面更新ハンドラ
	Thread thread = null;		// ハンドラ操作スレッド

	//--------------------------------------------------------------
	// onResume処理
	//--------------------------------------------------------------
	@Override
	protected void execResume() {
		//***** ハンドラ生成
				if (handler == null)
					handler = new Handler();

				// A fresh thread is made on each resume; the no-argument Handler above binds to
				// the thread running execResume, which is where the posted task will run.
				thread = new Thread(new Runnable()
		        {
		            public void run()
		            {
		                // Posting is skipped once freeResource has set handler to null.
		                try
		                {
		                	// 1秒間スリープします
		                	Thread.sleep(1000);	//1000=1秒

		                	// Intent を生成して、遷移します
		                	if (handler != null)
		                		handler.post(new Runnable()
		    		            {
		    		                public void run()
		    		                {
		    		                	logger.outd("run TitleActivity thread");
		    		                	// Opening the next screen and then closing this one happen
		    		                	// in one posted task, so both run on the Handler's thread
		    		                	// in that order.
		    		                	openChildActivity(TopActivity.class, null);
		    		                    // アクティビティを閉じます
		    		                    closeActivity(RESULT_OK, false);	// スプラッシュ画面が二重で表示されないようにする
		    		                }
		    		            } );
		                }
		                catch (InterruptedException e) { logger.outd("InterruptedException !! [in sleep]", e); }
		                catch (Exception e) { logger.oute("Exception !! [in sleep]", e); }
		            }
		        });

				// スレッドをスタート
				thread.start();
	}

	//--------------------------------------------------------------
	// onPause処理
	//--------------------------------------------------------------
	@Override
	protected void execPause() {
		freeResource();
	}

	//--------------------------------------------------------------
	// リソース解放処理（画面遷移/アプリ終了の時に呼び出します）
	//--------------------------------------------------------------
	private void freeResource() {
		if (handler != null) {
			handler = null;
		}
		// Interrupting the sleeping worker makes Thread.sleep throw InterruptedException, which
		// the worker only logs.
		if (thread != null) {
			thread.interrupt();
		}
	}

	//--------------------------------------------------------------
	// レイアウトID取得
	//--------------------------------------------------------------
	@Override
	protected int getLayoutId() {
		return R.layout.shanpingtu;
	}

	/**
	 * システムキーイベント監視
	 */
	@Override
	public boolean dispatchKeyEvent( KeyEvent event ){
		// キーコードを取得
		int keyCode = event.getKeyCode();

		// Returning false without calling super stops BACK before the default handling that would
		// close the activity.
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			// 有効にすると戻れなくなります
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	public void doPay(View view){
		SDKParams params = new SDKParams();
		params.put("app_name", "");
		params.put("product_name", "");
		params.put("order_amount", "0.1");
		params.put("notify_url", "http://192.168.1.1/notifypage.do");
		params.put("attach_info", "你的透传参数");
		// The order id is the current time in milliseconds written as decimal text.
		params.put("cp_order_id", "" + System.currentTimeMillis());
		try{
			// Any exception from the SDK is caught and logged; nothing is retried or returned.
			UCGameSdk.defaultSdk().pay(this, params);
		}catch (Exception e){
			e.printStackTrace();
			
			Log.d("pay", "charge failed - Exception: "+e.toString()+"\n");
		}
	}
}
