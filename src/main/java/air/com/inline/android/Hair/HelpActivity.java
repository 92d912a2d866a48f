/*
 * Shows a help screen: a menu of buttons that each swap in a scrolling help image, a Back button,
 * and a button that asks for confirmation before recalculating save data. The BaseActivity hooks
 * drive it. execCreate sets the views up, execClick swaps views by button id, resume and pause
 * create and release background music, and execDestroy frees sound and ads. The helpPageOpen flag
 * decides whether Back returns to the menu or closes the screen. A banner ad lives in its own
 * window at the bottom; loadAd requests it, and the listener stores the controller, shows it, and
 * loads a new one when it closes.
 */
package air.com.inline.android.Hair;

import air.com.inline.android.Hair.util.Const.Item.Kind;
import air.com.inline.android.Hair.util.HairDto;
import air.com.inline.android.Hair.util.MediaPlayerFactory;
import air.com.inline.android.Hair.util.SoundManager;
import air.com.inline.android.Hair.util.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAdController;

import jp.tu.fw.util.PrefUtil;

/**
 * ヘルプ画面
 */
public class HelpActivity extends BaseActivity {

	/** ログ用 **/
    private static final String TAG = "HelpActivity";
		
	/** サウンドマネージャ **/
	private SoundManager sm = null;
	/** MEDIAPLAYERファクトリー **/
	private MediaPlayerFactory mpf = null;
	/** 背景 */
	private Kind backKind;
	/** 広告Viewコンテナ */
	private ViewGroup mBannerView;
	
	/**
	 * True only while a help image page replaces the selection menu; set by each help button and
	 * cleared by Back, which closes the activity when it is false.
	 */
	private boolean helpPageOpen;
	
	/** 広告コントローラ */
	private NGABannerController mController;
	/**
	 * Request properties for the current banner, rebuilt on every loadAd call together with a new
	 * container view.
	 */
	private NGABannerProperties mProperties;
	/**
	 * Window manager that holds the banner container; loadAd and destroyAd remove the container
	 * through it, so it must be set by loadAd before either removes anything.
	 */
	private ViewManager mWindowManager;
	
	@Override
	protected int getLayoutId() {
		return (R.layout.help);
	}
	
	/* (non-Javadoc)
	 * @see air.com.inline.android.Hair.BaseActivity#execCreate(android.os.Bundle)
	 */
	@Override
	protected void execCreate(Bundle savedInstanceState) {
		
		// 広告の読込
		loadAd(this);
		// mController is only set in onReadyAd, so unless that has already run this call does
		// nothing; onReadyAd then calls showAd itself to reveal the banner.
		showAd(this);
	    
	    // SE生成
		this.sm = new SoundManager(this);
	    
	    FrameLayout frm = (FrameLayout)findViewById(R.id.frmBack);
	    // The stored background setting is turned into an item kind; Kind.nothing keeps the
	    // layout's own background, any other kind supplies an image resource.
	    backKind = HairDto.getItemKind(PrefUtil.getString("isbi", "pref_bald_paradise_for_saitou_status", this));
        if (!Kind.nothing.equals(backKind)) {
        	frm.setBackgroundResource(backKind.getImgId());
        }
	    
	    // ボタンのリスナー設定
	    Button btn = (Button) findViewById(R.id.btnBack);
	    btn.setOnClickListener(this);
	    
	    btn = (Button) findViewById(R.id.hunhetishi);
	    btn.setOnClickListener(this);
	    
	    btn = (Button) findViewById(R.id.btnHelp1);
	    btn.setOnClickListener(this);
	    btn = (Button) findViewById(R.id.btnHelp2);
	    btn.setOnClickListener(this);
	    btn = (Button) findViewById(R.id.btnHelp3);
	    btn.setOnClickListener(this);
	    btn = (Button) findViewById(R.id.btnHelp5);
	    btn.setOnClickListener(this);
	    btn = (Button) findViewById(R.id.btnHelp6);
	    btn.setOnClickListener(this);
	    btn = (Button) findViewById(R.id.btnHelp9);
	    btn.setOnClickListener(this);
	    btn = (Button) findViewById(R.id.btnHelp10);
	    btn.setOnClickListener(this);
	    
	    
	    // Every help and web view starts hidden, so only the selection menu shows and Back closes
	    // the activity until a help button is pressed.
	    helpPageOpen = false;
	    ScrollView scr = (ScrollView) findViewById(R.id.scrHelp);
	    scr.setVisibility(View.GONE);
	    LinearLayout layout = (LinearLayout) findViewById(R.id.lnrHelp1);
	    layout.setVisibility(View.GONE);
	    layout = (LinearLayout) findViewById(R.id.lnrWebHelp);
	    layout.setVisibility(View.GONE);
	    WebView wv = (WebView)findViewById(R.id.webHelp);
	    wv.setVisibility(View.GONE);
	    // Passing true also drops the WebView's disk cache files, not only the in-memory cache.
	    wv.clearCache(true);
	    TextView txt = (TextView)findViewById(R.id.txtWebHelpErr);
	    txt.setVisibility(View.GONE);
	    ProgressBar pbr = (ProgressBar)findViewById(R.id.pbrWebHelp);
	    pbr.setVisibility(View.GONE);
	}
	
	/**
	 * 再開時にコールされます。
	 */
	@Override
	protected void execResume() {
		// MEDIAPLAYERをセットして、再生
		this.mpf = new MediaPlayerFactory(this);
		// A new player is made on every resume and released in execPause, so each foreground
		// period gets its own player.
		this.mpf.create(0);
        this.mpf.play();
	}
	
	/**
	 * @param loadUrl
	 */
	private void webLoad(final String loadUrl) {
	    // Loads loadUrl into the help WebView, showing the status text and progress bar until the
	    // page finishes, then either the page or an error message.
	    final WebView wv = (WebView)findViewById(R.id.webHelp);
	    wv.setVerticalScrollbarOverlay(true);
        
	    wv.getSettings().setJavaScriptEnabled(true);
        // Only loadUrl is displayed in place; any other URL that starts loading, such as a tapped
        // link, is stopped and handed to another app through an ACTION_VIEW intent.
        wv.setWebViewClient(new WebViewClient() {
        	
        	// Set by onReadyError for loadUrl and read in onPageFinished, which still runs after a
        	// failed load; each webLoad call makes a new client, so the flag starts false per
        	// load.
        	boolean errFlag = false;
        	
        	/* (非 Javadoc)
        	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
        	 */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	
            	// For the help page itself the WebView stays hidden while the text view and
            	// spinner show until onPageFinished decides what to display.
            	if (loadUrl.equals(url)) {
              		WebView wv = (WebView)findViewById(R.id.webHelp);
              		wv.setVisibility(View.GONE);
                	TextView txt = (TextView)findViewById(R.id.txtWebHelpErr);
                	txt.setVisibility(View.VISIBLE);
                    ProgressBar pbr = (ProgressBar)findViewById(R.id.pbrWebHelp);
    			    pbr.setVisibility(View.VISIBLE);
            	} else {
            		
            		// ページリンクを無効にして、ブラウザ起動
            		view.stopLoading();
            		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            		startActivity(intent);
            	}
            }
        	
        	/* (非 Javadoc)
        	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
        	 */
            @Override
            public void onPageFinished(WebView view, String url) {
            	// Finish callbacks for other URLs are ignored, since those loads were already
            	// stopped in onPageStarted.
            	if (loadUrl.equals(url)) {
            		WebView wv = (WebView)findViewById(R.id.webHelp);
                	TextView txt = (TextView)findViewById(R.id.txtWebHelpErr);
            		if (errFlag) {
                		wv.setVisibility(View.GONE);
                    	txt.setVisibility(View.VISIBLE);
                    	txt.setText("通信に失敗しました。\n電波の良い所で再度お試し下さい。");
            		} else {
                		wv.setVisibility(View.VISIBLE);
                		txt.setVisibility(View.GONE);
            		}
                    ProgressBar pbr = (ProgressBar)findViewById(R.id.pbrWebHelp);
    			    pbr.setVisibility(View.GONE);
            	}
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	// Only a failure of the help page itself sets the flag; errors reported for other
            	// URLs leave the page shown.
            	if (loadUrl.equals(failingUrl)) {
            		errFlag = true;
                }
            }
        });
        
	    // URL指定
        wv.loadUrl(loadUrl);
	}
	
	@Override
	protected void execPause() {
		// MEDIAPLAYERを破棄
        if (this.mpf != null) {
        	// Releases the player made in execResume; the null check covers a pause before any
        	// resume has created one.
        	this.mpf.release();
        }
        
        // 一時停止します。
        System.gc();
        try { Thread.sleep(500); } catch(Exception e) {}
	}
	
	/* (非 Javadoc)
	 * @see air.com.inline.android.Hair.BaseActivity#execClick(android.view.View)
	 */
	@Override
	protected void execClick(final View v) {
	    
        // Every click first resets shared state: the help image is cleared, the web help area
        // hidden and the frame made transparent; each branch below then sets only what it needs.
        LinearLayout layout = (LinearLayout) findViewById(R.id.lnrHelp1);
        layout.setBackgroundDrawable(null);
	    layout = (LinearLayout) findViewById(R.id.lnrWebHelp);
	    layout.setVisibility(View.GONE);
	    
        FrameLayout frm = (FrameLayout)findViewById(R.id.frmBack);
        frm.setBackgroundResource(R.drawable.toumei);
			
	    switch (v.getId()) {
	    case R.id.btnBack:
		    sm.play(0);
		    // Back restores the saved background kind, or the default back drawable when the
		    // setting maps to Kind.nothing.
		    if (!Kind.nothing.equals(backKind)) {
	        	frm.setBackgroundResource(backKind.getImgId());
	        } else {
			    frm.setBackgroundResource(R.drawable.back);
	        }
	        
		    if (helpPageOpen) {
		    	helpPageOpen = false;
		    	LinearLayout hlpLayout = (LinearLayout) findViewById(R.id.lnrHelp1);
		    	hlpLayout.setVisibility(View.GONE);
		    	ScrollView hlpScr = (ScrollView) findViewById(R.id.scrHelp);
		    	hlpScr.setVisibility(View.GONE);
		    	// Scrolling back to the top here means the next help page opened starts at its top
		    	// rather than where the last one was left.
		    	hlpScr.fullScroll(ScrollView.FOCUS_UP);
			    ScrollView hlpSct = (ScrollView) findViewById(R.id.scrSelect);
			    hlpSct.setVisibility(View.VISIBLE);
			    LinearLayout sltLayout = (LinearLayout) findViewById(R.id.lnrSelect);
			    sltLayout.setVisibility(View.VISIBLE);
		    } else {
			    // With no help page open, Back ends the screen with RESULT_OK.
			    closeActivity(RESULT_OK, false);
		    }
		    break;
		// Every help button follows the same steps: click sound, mark a page open, show the help
		// scroll view and container with that topic's image as its background, and hide the menu;
		// btnHelp1, for example, shows hiku1.
		case R.id.btnHelp1:
		    sm.play(0);
		    helpPageOpen = true;
			ScrollView scr = (ScrollView) findViewById(R.id.scrHelp);
			scr.setVisibility(View.VISIBLE);
			LinearLayout hlpLayout = (LinearLayout) findViewById(R.id.lnrHelp1);
	    	hlpLayout.setVisibility(View.VISIBLE);
			hlpLayout.setBackgroundResource(R.drawable.hiku1);
	    	scr = (ScrollView) findViewById(R.id.scrSelect);
		    scr.setVisibility(View.GONE);
		    LinearLayout sltLayout = (LinearLayout) findViewById(R.id.lnrSelect);
		    sltLayout.setVisibility(View.GONE);
		    break;
		case R.id.btnHelp2:
		    sm.play(0);
		    helpPageOpen = true;
			scr = (ScrollView) findViewById(R.id.scrHelp);
			scr.setVisibility(View.VISIBLE);
			hlpLayout = (LinearLayout) findViewById(R.id.lnrHelp1);
	    	hlpLayout.setVisibility(View.VISIBLE);
			hlpLayout.setBackgroundResource(R.drawable.hzai1);
	    	scr = (ScrollView) findViewById(R.id.scrSelect);
		    scr.setVisibility(View.GONE);
		    sltLayout = (LinearLayout) findViewById(R.id.lnrSelect);
		    sltLayout.setVisibility(View.GONE);
		    break;
		case R.id.btnHelp3:
		    sm.play(0);
		    helpPageOpen = true;
			scr = (ScrollView) findViewById(R.id.scrHelp);
			scr.setVisibility(View.VISIBLE);
			hlpLayout = (LinearLayout) findViewById(R.id.lnrHelp1);
	    	hlpLayout.setVisibility(View.VISIBLE);
			hlpLayout.setBackgroundResource(R.drawable.hsyan1);
	    	scr = (ScrollView) findViewById(R.id.scrSelect);
		    scr.setVisibility(View.GONE);
		    sltLayout = (LinearLayout) findViewById(R.id.lnrSelect);
		    sltLayout.setVisibility(View.GONE);
		    break;
		case R.id.btnHelp5:
		    sm.play(0);
		    helpPageOpen = true;
			scr = (ScrollView) findViewById(R.id.scrHelp);
			scr.setVisibility(View.VISIBLE);
			hlpLayout = (LinearLayout) findViewById(R.id.lnrHelp1);
	    	hlpLayout.setVisibility(View.VISIBLE);
			hlpLayout.setBackgroundResource(R.drawable.hkami1);
	    	scr = (ScrollView) findViewById(R.id.scrSelect);
		    scr.setVisibility(View.GONE);
		    sltLayout = (LinearLayout) findViewById(R.id.lnrSelect);
		    sltLayout.setVisibility(View.GONE);
		    break;
		case R.id.btnHelp6:
		    sm.play(0);
		    helpPageOpen = true;
			scr = (ScrollView) findViewById(R.id.scrHelp);
			scr.setVisibility(View.VISIBLE);
			hlpLayout = (LinearLayout) findViewById(R.id.lnrHelp1);
	    	hlpLayout.setVisibility(View.VISIBLE);
			hlpLayout.setBackgroundResource(R.drawable.homoike1);
	    	scr = (ScrollView) findViewById(R.id.scrSelect);
		    scr.setVisibility(View.GONE);
		    sltLayout = (LinearLayout) findViewById(R.id.lnrSelect);
		    sltLayout.setVisibility(View.GONE);
		    break;
		case R.id.btnHelp9:
		    sm.play(0);
		    helpPageOpen = true;
			scr = (ScrollView) findViewById(R.id.scrHelp);
			scr.setVisibility(View.VISIBLE);
			hlpLayout = (LinearLayout) findViewById(R.id.lnrHelp1);
	    	hlpLayout.setVisibility(View.VISIBLE);
			hlpLayout.setBackgroundResource(R.drawable.evant1);
	    	scr = (ScrollView) findViewById(R.id.scrSelect);
		    scr.setVisibility(View.GONE);
		    sltLayout = (LinearLayout) findViewById(R.id.lnrSelect);
		    sltLayout.setVisibility(View.GONE);
		    break;
		case R.id.hunhetishi:
		    sm.play(0);
		    helpPageOpen = true;
			scr = (ScrollView) findViewById(R.id.scrHelp);
			scr.setVisibility(View.VISIBLE);
			hlpLayout = (LinearLayout) findViewById(R.id.lnrHelp1);
	    	hlpLayout.setVisibility(View.VISIBLE);
			hlpLayout.setBackgroundResource(R.drawable.hunhetishi);
	    	scr = (ScrollView) findViewById(R.id.scrSelect);
		    scr.setVisibility(View.GONE);
		    sltLayout = (LinearLayout) findViewById(R.id.lnrSelect);
		    sltLayout.setVisibility(View.GONE);
		    break;
		// This button leaves helpPageOpen and the views unchanged and only opens the confirmation
		// dialog.
		case R.id.btnHelp10:
		    sm.play(0);
		    // 精密再計算
		    this.showDialog(1);
		    break;
	    }
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than 1 returns null, so no dialog is shown for it.
		Dialog dlg = null;
		switch(id) {
		case 1:
			dlg = new Dialog(this, R.style.Theme_CustomDialog);
			
			dlg.setContentView(R.layout.dlg_recalc);
			
			// ＯＫボタン押下
			Button btnYes = (Button) dlg.findViewById(R.id.btnDlgEndYes);
			btnYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The recalculation runs on the UI thread and finishes before the dialog is
					// dismissed.
					Util.recalcSaveData(HelpActivity.this);
	        		dismissDialog(1);
				}
			});
			
			// キャンセルボタン押下
			Button btnNo = (Button) dlg.findViewById(R.id.btnDlgEndNo);
			btnNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	        		dismissDialog(1);
				}
			});
			break;
		}
		
		return dlg;
	}
	
	/**
	 * 破棄
	 */
	@Override
	protected void execDestroy() {
	    // SE解放
		this.sm.release();
		// Removes the banner window and closes any ready controller, so no overlay window outlives
		// the activity.
		this.destroyAd(this);
	}
	
	/**
	 * 広告読込
	 * @param activity
	 */
	private void loadAd(final Activity activity) {
		// A container still attached from an earlier load is removed first, so reloading after
		// onCloseAd does not stack banner windows.
		if (this.mBannerView != null ) {
			if (this.mBannerView.getParent() != null) {
				this.mWindowManager.removeView(this.mBannerView);
			}
		}
		
		// Viewを追加する
		this.mBannerView = new RelativeLayout(activity);
		this.mBannerView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
		
		// 下端中央に配置する
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
			WindowManager.LayoutParams.WRAP_CONTENT,
			WindowManager.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// Not focusable, so key events such as Back still go to the activity window underneath the
		// banner.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
		this.mWindowManager = (WindowManager)activity.getSystemService(WINDOW_SERVICE);
		this.mWindowManager.addView(this.mBannerView, params);
		
		this.mProperties = new NGABannerProperties(activity
				, AdConfig.appId, AdConfig.bannerPosId, this.mBannerView);
		this.mProperties.setListener(this.mAdListener);
		
		// NGASDKFactoryにリクエストする
		NGASDKFactory.getNGASDK().loadAd(this.mProperties);
		// The container stays hidden until showAd runs with a ready controller.
		this.mBannerView.setVisibility(View.GONE);
	}
	
	/**
	 * バナー広告リスナー
	 */
	NGABannerListener mAdListener = new NGABannerListener() {
		@Override
		public void onRequestAd() {
			Log.d(TAG, "onRequestAd");
		}
		
		@Override
		public <T extends NGAdController> void onReadyAd(T controller) {
			// The SDK hands back a generic controller; it is cast to the banner type because this
			// listener is only set on banner properties.
			HelpActivity.this.mController = (NGABannerController) controller;
			Log.d(TAG, "onReadyAd");
			HelpActivity.this.showAd(HelpActivity.this);
		}
		
		@Override
		public void onShowAd() {
			Log.d(TAG, "onShowAd");
		}
		
		@Override
		public void onCloseAd() {
			// After a close, the controller is dropped and a fresh banner requested; the showAd
			// call just below does nothing until onReadyAd sets the new controller.
			HelpActivity.this.mController = null;
			HelpActivity.this.mBannerView.setVisibility(View.GONE);
			Log.d(TAG, "onCloseAd");
			
			/**
			 * 次の広告を読み込んで表示する
			 */
			HelpActivity.this.loadAd(HelpActivity.this);
			HelpActivity.this.showAd(HelpActivity.this);
		}
		
		@Override
		public void onErrorAd(int errorCode, String message) {
			Log.d(TAG, "onErrorAd errorCode:" + errorCode + ", message:" + message);
		}
		
		@Override
		public void onClickAd() {
			Log.d(TAG, "onClickAd");
		}
	};
	
	/**
	 * 広告破棄
	 * @param activity
	 */
	private void destroyAd(Activity activity) {
		if (this.mBannerView != null) {
			// Both references are cleared after use, so a second call finds nothing to remove or
			// close.
			this.mWindowManager.removeView(this.mBannerView);
			this.mBannerView = null;
		}
		if (this.mController != null) {
			this.mController.closeAd();
			this.mController = null;
		}
	}
	
	/**
	 * 広告表示状態
	 * @param activity
	 */
	private void showAd(Activity activity) {
		// Shows both the ad and its container only once onReadyAd has stored a controller; before
		// that it does nothing.
		if (this.mController != null) {
			mController.showAd();
			mBannerView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 広告非表示状態
	 * @param activity
	 */
	private void closeAd(Activity activity) {
		// Hides and closes the current ad but keeps mController, so a later showAd call would use
		// the same controller again.
		if (this.mController != null) {
			this.mBannerView.setVisibility(View.GONE);
			this.mController.closeAd();
		}
	}
}
