/*
 * Entry activity that sets up two SDKs: it registers an event receiver with UCGameSdk, initialises
 * UCGameSdk with game parameters plus any pull-up info from the launch intent, and initialises
 * NGASDK with AdConfig.appId. When the receiver's event-1 handler fires, it opens WelcomeActivity
 * on the UI thread. A launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT marks the instance as a
 * repeat and finishes it before any SDK init. Back goes into the SDK exit call, and both the
 * event-15 handler and a throwing exit call end in exitApp, which kills the process.
 */
package air.com.inline.android.Hair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class  Ucmain extends Activity {
	private static final String TAG = "";
	private static String ad_appid = "";
	/**
	 * Set only in onCreate for a brought-to-front launch; each lifecycle override still calls
	 * super first and returns right after its check, so the flag only changes what is logged
	 * there.
	 */
	public Boolean mRepeatCreate = false;
	private String app_id = "";
	private String app_key ="";
	private Button mPayBtn;

	Handler handler = null;		// 画面更新ハンドラ
	Thread thread = null;		// ハンドラ操作スレッド
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shanpingtu);


		//注册SDK消息监听器
		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
		// 判断是否是从桌面icon呼出的页面，如果是桌面点击，则退出SDK
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			android.util.Log.i(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
			mRepeatCreate = true;
			// finish then return skips both SDK inits for this repeat instance; the receiver was
			// registered just above, so it is registered either way.
			finish();
			return;
		}
		// getPullupInfo can return null, and that null is put into the SDK params as the
		// pullup_info value.
		ucSdkInit(getPullupInfo(getIntent()));

			initSdk(this, new NGASDK.InitCallback(){
				@Override
				public void success() {
					Log.d("", "");
				}
							
				@Override
				public void fail(Throwable throwable) {
					throwable.printStackTrace();
				}
			});
	}
	
	private void gotonext() {
		Intent intent = new Intent();
    	// 指定启动类
    	intent.setClass(Ucmain.this, WelcomeActivity.class);
    	// No flags and no finish, so this activity stays below WelcomeActivity in the back stack.
    	startActivity(intent); // 启动Activity
 	
	}

		//初始化sdk
	private void ucSdkInit(String pullupInfo){
	
		GameParamInfo gpi = new GameParamInfo();
		//填写游戏在UC开放平台的游戏ID
		gpi.setGameId(1065601);										//(必填)参数类型int 
		Log.d("gameid", "");
		//竖屏
		gpi.setOrientation(UCOrientation.PORTRAIT);					//（必填）
		 
		
		
		SDKParams sdkParams = new SDKParams();
		// gameParams carries the whole GameParamInfo object; app_id and app_key come from the
		// instance fields.
		sdkParams.put("gameParams", gpi); 				//（必填）
		sdkParams.put("pullup_info", pullupInfo); 		//(微游戏闪折（新版交叉推广）传入桌面快捷方式的信息；否则不必填)
		
		
		
		//(必填）可以是数字串,也可以是字母组成。字母大小写区分。 
		sdkParams.put("app_id", app_id); 					
		//(必填)字母大小写区分 
		sdkParams.put("app_key", app_key); 
		
		
		try {
			// Only AliLackActivityException is caught here; moving on to WelcomeActivity happens
			// later, in the receiver's event-1 handler, not after this call.
			UCGameSdk.defaultSdk().initSdk(this, sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}
	public void doPay(View view){
		SDKParams params = new SDKParams();
		params.put("app_name", "");
		params.put("product_name", "");
		params.put("order_amount", "0.1");
		params.put("notify_url", "http://192.168.1.1/notifypage.do");
		// 该关键字非必要，开发者可以根据需要选用
		params.put("attach_info", "你的透传参数");
		// The order id is the current time in milliseconds, so two calls within the same
		// millisecond share one id.
		params.put("cp_order_id", "" + System.currentTimeMillis());
		try{
			UCGameSdk.defaultSdk().pay(this, params);
		}catch (Exception e){
			e.printStackTrace();
			
			Log.d("pay", "charge failed - Exception: "+e.toString()+"\n");
		}
	}
	/*
	 * 调用登录功能
	 */
	public void login(){
	try {
		// Checked SDK exceptions are printed and swallowed, so a failed login call leaves the
		// screen as it is.
		UCGameSdk.defaultSdk().login(this, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
	}
	public void exit(View view){
		try
		{
			Log.d("=====test===", "exit");
			UCGameSdk.defaultSdk().exit(this, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The app closes at once only when the SDK exit call throws; otherwise closing waits
			// for the event-15 handler.
			exitApp();
		}
	}
	// 真正退出
	private void exitApp() {
		// 强制返回
		this.finish();
		// Brings the launcher to the front with CLEAR_TOP after finish, then kills this process.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	@Override
	public void onBackPressed() {
		exit(null);
	}
	/**
	 * 日期格式化
	 * @param time 日期时间 ，可以使用System.currentTimeMillis()获取
	 * @param format 日期格式 如"YYYY-MM-dd HH:mm:ss" 
	 * @return 返回格式化后的字符串
	 */
	private String formatDate(long time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
		// The pattern is applied after construction, e.g. "HH:mm" gives "14:05" for 14:05 in the
		// device time zone; the locale fixes names such as months.
		sdf.applyPattern(format);
		return sdf.format(time);
	}
	/**
	 * 解析闪折（新版交叉推广）传入桌面快捷方式的信息
	 * @param intent 启动Intent
	 * @return 桌面快捷方式的信息
	 */
	private String getPullupInfo(Intent intent) {
		if (intent == null) 
	        return null;

		String data = intent.getDataString();
        // The intent's data URI string is preferred; the "data" extra is read only when it is null
        // or empty, and may itself be null.
        if (TextUtils.isEmpty(data)) {
            data = intent.getStringExtra("data");
        }
		return data;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(mRepeatCreate) {
			android.util.Log.i(TAG, "onStart is repeat activity!");
			return;
		} 
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(mRepeatCreate) {
			android.util.Log.i(TAG, "onRestart is repeat activity!");
			return;
		} 
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(mRepeatCreate) {
			android.util.Log.i(TAG, "onStop is repeat activity!");
			return;
		} 
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(mRepeatCreate) {
			android.util.Log.i(TAG, "onNewIntent is repeat activity!");
			return;
		} 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mRepeatCreate) {
			android.util.Log.i(TAG, "onActivityResult is repeat activity!");
			return;
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mRepeatCreate) {
			android.util.Log.i("onResume", "is repeat activity!");
			return;
		} 
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mRepeatCreate) {
			android.util.Log.i(TAG, "AppActivity:onPause is repeat activity!");
			return;
		} 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mRepeatCreate) {
			android.util.Log.i(TAG, "onDestroy is repeat activity!");
			return;
		} 
	}
	
	/**
	 * 接收UC SDK消息， 包括初始化成功，失败； 登录成功，失败， 充值成功失败，退出窗关闭等。
	 */
	private SDKEventReceiver receiver = new SDKEventReceiver(){
		
		// Calls exitApp directly on the callback's thread, unlike the other handlers, which go
		// through runOnUiThread.
		@Subscribe(event = 15) 
		private void onExit(String msg){
			Log.d("=====test===", "ON_EXIT_SUCC");
			exitApp();
		}
		
		// 退出取消时回调
		@Subscribe(event = 16) 
		private void onExitCanceled(String msg) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(Ucmain.this, "", Toast.LENGTH_LONG).show();
				}
			});
		}

		//登陆成功， sid或token为空表示变为游客；否则正常登录
		@Subscribe(event = 4) 
		private void onLoginSucc(final String sid){
			
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null or empty sid picks the offline-login toast, any other value the
					// user-login toast.
					if(TextUtils.isEmpty(sid)){
						Toast.makeText(Ucmain.this, ">> 离线登录成功", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(Ucmain.this, ">> 用户登录成功", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		
		/**  
		 * 登录失败
		 */
		@Subscribe(event = 5) 
		private void onLoginFailed(String msg){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(Ucmain.this, "", Toast.LENGTH_LONG).show();
				}
			});
		}
		
		
		//初始化成功
		@Subscribe(event = 1) 
		private void onInitSucc(){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(Ucmain.this, "", Toast.LENGTH_LONG).show();
					// gotonext is called only here, so WelcomeActivity opens only after the
					// event-1 handler runs.
					gotonext();
				}
			});
		}
		
		//该回调被触发说明SDK初始化失败
		@Subscribe(event = 2) 
		private void onInitFailed(String msg){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(Ucmain.this, "", Toast.LENGTH_LONG).show();
				}
			});
		}


		@Subscribe(event = 7) 
		private void onPaySucc(final Bundle bundle){
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(Ucmain.this, "", Toast.LENGTH_LONG).show();
					// runOnUiThread runs this at once on the UI thread or posts it from any other
					// thread, so it may read the Bundle before or after "result" is added below.
					android.util.Log.i("alisdk", "此处为支付成功回调: callback data = "+ bundle.getString("response"));
				}
			});
			
			bundle.getString("response");
			// Adds a "result" entry to the SDK's Bundle in place before logging the whole Bundle.
			bundle.putString("result", "00");
			android.util.Log.i("alisdk", "pay succ" + bundle);
		}


		@Subscribe(event = 8)
		private void onPayFail(String reason) {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(Ucmain.this, "", Toast.LENGTH_LONG).show();
				}
			});
			
			android.util.Log.i("alisdk", "pay exit");
		}

		@Subscribe(event = 20) 
		private void onExecutePrivilegeSucc(String customData){
			Log.d("", "data=" + customData);
		}
		
		/** 执行特权失败的回调方法 */
		@Subscribe(event = 21) 
		private void onExecutePrivilegeFailed(String customData){
			
		}

	};

	/**
	 * Static variant used by onCreate; unlike WelcomeActivity's initSdk it also sets debugMode to
	 * false.
	 */
	private static void initSdk(Activity activity, final NGASDK.InitCallback mInitCallback) {
		Log.d("", "");
		NGASDK ngasdk = NGASDKFactory.getNGASDK();
		Map<String, Object> configMap = new HashMap<String, Object>();
		configMap.put("appId", AdConfig.appId);
		configMap.put("debugMode", false);
		ngasdk.init(activity, configMap, mInitCallback);
	}
}
