/*
 * Runs the main screen of a hair-pulling game: the player drags hair images to the mouth to
 * collect them, and the screen also hosts banner and rewarded-video ads through the NGA SDK. On
 * each resume, execResume rebuilds StatusDto, uses calcStopTerm to catch up on the time the app
 * was away, and starts a thread that posts a one-second tick to the main-thread Handler; each tick
 * runs cycleOperation (grow, lose and sprout hair) and then cycleDraw. onTouch tracks one drag at
 * a time through touchMoveDto and scores the hair when it is released at the mouth. The background
 * threads share handler, cycleThreadStopFlg and eateFlag. execPause calls freeResource, which
 * stops the cycle thread and sets handler to null so that delayed threads stop posting.
 */
package air.com.inline.android.Hair;

import air.com.inline.android.Hair.util.Const;
import air.com.inline.android.Hair.util.HairDto;
import air.com.inline.android.Hair.util.MediaPlayerFactory;
import air.com.inline.android.Hair.util.SoundManager;
import air.com.inline.android.Hair.util.StatusDto;
import air.com.inline.android.Hair.util.TouchMoveDto;
import air.com.inline.android.Hair.util.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.tu.fw.animation.AnimationUtil;
import jp.tu.fw.io.FileRw;

/**
 * Handles touches on every hair image itself. Dialogs are identified by number: 1, 4 and 5 for
 * level and skill-up, 6 and 7 for item rewards, 101–107 for tutorial steps, and 201 for events.
 * All of them are built in onCreateDialog.
 */
public class MainActivity extends BaseActivity implements View.OnTouchListener{
	private static final String TAG=MainActivity.class.getSimpleName();

	/**
	 * The tick counter. The cycle thread increments it and wraps it from 11 back to 0, so it
	 * cycles through 0..10. cycleDraw reads it to choose the blink frames.
	 */
	public int cycleCnt;
	/**
	 * Rebuilt on every resume from saved data. Almost every game rule is delegated to it.
	 */
	public StatusDto statusDto;

	/**
	 * The head drawable that the screen falls back to: head3 while dirty, head1 otherwise. The
	 * drag, eat and blink code all restore this value.
	 */
	public int defaultHeadId;
	/**
	 * The cycle thread loops while this is false. freeResource sets it before interrupting the
	 * thread, so the woken thread exits instead of looping again.
	 */
	public boolean cycleThreadStopFlg;
	private SoundManager sm = null;
	/**
	 * True while the eating animation thread runs. While it is set, cycleOperation leaves the head
	 * image alone and cycleDraw skips blinking, so they do not overwrite the animation frames.
	 */
	public  boolean eateFlag;
	private Random rand;
	/**
	 * Non-null only while a hair is being dragged or eaten. ACTION_DOWN requires it to be null, so
	 * only one hair can be handled at a time.
	 */
	private TouchMoveDto touchMoveDto;
	/**
	 * Cooldown for the reward button. It is restarted on each click of that button.
	 */
	private	TimeCount jilishipincd;
	/**
	 * 300000 ms is 300 seconds. This matches the 300/240/180/120-second bands in TimeCount.onTick.
	 */
	private int jilishipincdtime=300000;
	private ViewGroup mBannerView;
	/**
	 * The first call to the no-argument closeAd only sets this. Every later call relaunches the
	 * activity, because nothing resets it.
	 */
	private boolean canCloseAd = false;
	/**
	 * The window manager that hosts the floating banner view. It is assigned in loadAd and used
	 * again to remove the view.
	 */
	private ViewManager mWindowManager=null;
	private NGABannerProperties mProperties;
	private NGABannerController mController;
	private NGAVideoController mvideoController;
	private Button btnJilishipin;
	private MediaPlayerFactory mpf = null;
	/**
	 * Main-thread handler that background threads post to. Each of them checks it for null before
	 * posting, so setting it to null stops all pending delayed UI work.
	 */
	private Handler handler = null;
	private Thread threadEate = null;
	private Thread threadCycle = null;
	private Thread threadEvent = null;
	/**
	 * One-time setup: starts the cooldown timers, initialises ads, and attaches click and touch
	 * listeners.
	 */
	protected void execCreate(Bundle savedInstanceState) {
		jilishipincd =new TimeCount(jilishipincdtime, 1000);
		// This is a second TimeCount instance, separate from jilishipincd. It drives the same
		// button, so the reward button stays locked for the first 300 seconds after creation.
		new TimeCount(jilishipincdtime, 1000).start();
		initAdSdk();
		// Requests a video ad early so a controller may already be ready when the reward button is
		// first clicked.
		loadvideoAd(MainActivity.this);
		//keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
												
		//sound effects
		sm = new SoundManager(MainActivity.this);
		
		//listener setting
		((Button)findViewById(R.id.btnDrug1)).setOnClickListener(MainActivity.this);
		((Button)findViewById(R.id.btnDrug2)).setOnClickListener(MainActivity.this);
		((Button)findViewById(R.id.btnDrug3)).setOnClickListener(MainActivity.this);
		((Button)findViewById(R.id.btnShampoo)).setOnClickListener(MainActivity.this);
		((Button)findViewById(R.id.btnShop)).setOnClickListener(MainActivity.this);
		((Button)findViewById(R.id.btnGatya)).setOnClickListener(MainActivity.this);
		((Button)findViewById(R.id.btnMemory)).setOnClickListener(MainActivity.this);
		((Button)findViewById(R.id.btnHelp)).setOnClickListener(MainActivity.this);
		// Kept in a field because TimeCount changes its clickability and background on every tick.
		btnJilishipin = (Button)findViewById(R.id.jilishipin);
		btnJilishipin.setOnClickListener(MainActivity.this);
		// Every hair view is routed to onTouch. StatusDto.isMove decides there whether that hair
		// can be dragged.
		for(Integer i : HairDto.getHairIdList()) {
			((ImageView)findViewById(i)).setOnTouchListener(MainActivity.this);
		}
	}
	/**
	 * Rebuilds game state on every resume. The order matters: statusDto must exist before the head
	 * image, the counters and calcStopTerm use it, and handler must exist before any thread posts
	 * to it.
	 */
	protected void execResume(){
		//Random
		rand = new Random(Calendar.getInstance().getTimeInMillis());
		
		//music play
		mpf = new MediaPlayerFactory(MainActivity.this);
		// Background music. freeResource releases it on pause.
		mpf.create(0);
		mpf.play();

		// Resets the per-session flags. Threads from before the pause were interrupted, and the
		// eating animation may not have reached its final frame.
		touchMoveDto = null;
		eateFlag = false;
		cycleCnt = 0;
		
		//データ復元・初期		
		statusDto = new StatusDto(MainActivity.this, rand);
		
		//head default
		Calendar now = Calendar.getInstance();
		// Clears milliseconds so that all time comparisons in this class work in whole seconds.
		now.set(Calendar.MILLISECOND, 0);
		// Chooses the starting head before the first tick. cycleOperation then switches it only
		// when the dirty state changes.
		if(statusDto.isDirty(now)){
			defaultHeadId = R.drawable.head3;
		}else{
			defaultHeadId = R.drawable.head1;
		}
		LinearLayout headLayout = ((LinearLayout)findViewById(R.id.lnrHead));
		headLayout.setBackgroundResource(MainActivity.this.defaultHeadId);
					
		//ドラッグボタン表示
		setDrugBtnVisibility();

		// Recomputes the collected total before the digits are drawn.
		statusDto.setSum(MainActivity.this);
		setSumView();

		((ImageView) findViewById(R.id.ImgGlasses)).setImageResource( statusDto.getGlassesImageId());

		((LinearLayout)findViewById(R.id.lnrCameraArea)).setBackgroundResource(statusDto.getBackgroundImgId());

		//シャンプー綺麗ボタン
	    this.setAutoShampooImage(now, true);
		//レベル表示
		setLevelView();
		
		//毛再起動時計算
		this.calcStopTerm(now);

		// Called after the catch-up calculation and before the cycle thread starts.
		statusDto.setChangeFlag();
		
		//毛の再描画スレッド再起動
		this.cycleThreadStopFlg = false;
		// Kept across resumes if it already exists. freeResource sets it to null on pause, so this
		// normally creates a new one.
		if(this.handler == null){
			this.handler = new Handler();
		}

		// An event runs only after tutorial step 7 has been shown and when the stored event kind
		// is not NewKind. After 3 seconds it plays sound 5, updates the event kind and shows
		// dialog 201.
		if( statusDto.getTutorialFlag(7) != 0 && !Const.Event.NewKind.equals(statusDto.getEventKind())){
			//新しいイベントがあるはず → イベント実行
			this.threadEvent = new Thread(new Runnable(){
				public void run(){
					try{
						Thread.sleep(3000);
						// The activity may have paused during the sleep. A null handler means
						// nothing is shown.
						if(MainActivity.this.handler != null){							
							MainActivity.this.handler.post(new Runnable(){
								public void run(){							
									MainActivity.this.sm.play(5);
									MainActivity.this.statusDto.setEventKind(MainActivity.this);
									MainActivity.this.showDialog(201);
								}
							});
						}
					}catch(InterruptedException e){
						logger.outd("InterruptedException !! [in sleep]", e);					
					}catch(Exception e){
						logger.oute("Exception !! [in sleep]", e);
					}
				}
			});
			this.threadEvent.start();

		}
		
		// Each loop posts one tick to the main thread, advances cycleCnt and sleeps one second.
		// Trace of cycleCnt: 0 → 1 … 10, then 11 is over 10 and becomes 0, so a full cycle is 11
		// ticks.
		this.threadCycle = new Thread(new Runnable(){
			public void run(){
				while(!MainActivity.this.cycleThreadStopFlg){
					try{
						if(MainActivity.this.handler != null){							
							MainActivity.this.handler.post(new Runnable(){
								public void run(){							
									Calendar now = Calendar.getInstance();
									now.set(Calendar.MILLISECOND, 0);

									// Operation runs before drawing, so each tick's state changes
									// are visible in the same frame.
									MainActivity.this.cycleOperation(now);
									MainActivity.this.cycleDraw(now);
								}
							});
						}
											
						MainActivity.this.cycleCnt ++;
						if(MainActivity.this.cycleCnt > 10 ){
							MainActivity.this.cycleCnt = 0;
						}
						
						Thread.sleep(1000);
					}catch(InterruptedException e){
						logger.outd("InterruptedException !! [in sleep]", e);					
					}catch(Exception e){
						logger.oute("Exception !! [in sleep]", e);		
						// Any other failure stops the loop. Setting handler to null also stops
						// every other thread from posting UI work.
						MainActivity.this.handler = null;
						break;
					}
				}
				// Saves hair status once the loop ends. freeResource waits while this thread is
				// alive before setting handler to null, so the save is posted first and runs on
				// the handler's thread afterwards.
				if(MainActivity.this.handler != null){
					MainActivity.this.handler.post(new Runnable(){
						public void run(){
							MainActivity.this.statusDto.saveHairStatus(MainActivity.this);						
						}
					});
				}
			}
		});
		this.threadCycle.start();

	}
	//ドラッグボタンセット
	private void setDrugBtnVisibility(){
		((ImageView)findViewById(R.id.imgDrugBtn1)).setImageResource(this.statusDto.getDrugKind1().getId2());
		FrameLayout frm = ((FrameLayout)findViewById(R.id.frmDrug2));
		ImageView img = (ImageView)findViewById(R.id.imgDrugBtn2);
		if(this.statusDto.getSetDrugKindNum()<2){
			frm.setVisibility(View.GONE);
		}else{
			frm.setVisibility(View.VISIBLE);
			img.setImageResource(this.statusDto.getDrugKind2().getId2());
		}
		frm = ((FrameLayout)findViewById(R.id.frmDrug3));
		img = (ImageView)findViewById(R.id.imgDrugBtn3);
		if(this.statusDto.getSetDrugKindNum()<3){
			frm.setVisibility(View.GONE);
		}else{
			frm.setVisibility(View.VISIBLE);
			img.setImageResource(this.statusDto.getDrugKind3().getId2());
		}
	}
	
	//毛処理
	private void cycleOperation(Calendar now){
		//通常
		int spd = 1;
		//加速時間
		if(this.statusDto.isSpeedupTime(now)){
			// With a rate of 3, the loss check below uses 300/3 = 100, so a hair is lost on about
			// 1 tick in 100 instead of 1 in 300.
			spd = this.statusDto.getSpeedupRate();
		}
		//dirty
		boolean dirtyFlg = this.statusDto.isDirty(now);
		LinearLayout headLayout = ((LinearLayout)findViewById(R.id.lnrHead));
		//ハゲイメージ
		if(!this.eateFlag){
			if(dirtyFlg){
				// The head changes only on the transition to dirty. This keeps the tutorial dialog
				// from being queued again on every dirty tick.
				if(defaultHeadId != R.drawable.head3){
					defaultHeadId = R.drawable.head3;
					headLayout.setBackgroundResource(R.drawable.head3);
					//チュートリアル
					if(this.statusDto.getTutorialFlag(5) == 0){
						// Shows tutorial dialog 105 one second after the head first turns dirty,
						// if that step has not been seen. The delay lets the new head image appear
						// first.
						new Thread(new Runnable(){
							public void run(){
								try{
									Thread.sleep(1000);
								}catch(Exception e){
									logger.oute("Exception !! [in sleep]", e);
								}								
								if(MainActivity.this.handler != null){
									MainActivity.this.handler.post(new Runnable(){
										public void run(){							
											MainActivity.this.showDialog(105);
										}
									});
								}
							}
						}).start();
					}
				}
				
				//ハゲる
				if(this.rand.nextInt(1000000)%(300/spd)==0){
					this.statusDto.lostHair(now, MainActivity.this);
				}
				
			}else{
				if(defaultHeadId != R.drawable.head1){
					defaultHeadId = R.drawable.head1;
					headLayout.setBackgroundResource(R.drawable.head1);
				}
			}
		}
		
		// Growth runs every tick regardless of dirt or eating.
		this.statusDto.growHair(now);
		
		//生え替わり
		// 生える確率
		int hae = this.rand.nextInt(1000000)%(30/spd);
		if(!dirtyFlg && hae == 0){
			this.statusDto.bornHair(now);
		}
	}
	
	/**
	 * Redraws the counters, the auto-shampoo indicator, the speedup banner and every hair. It also
	 * replaces dropped hairs and animates blinking.
	 */
	private void cycleDraw(Calendar now){
		//毛本数
		setSumView();

		this.setAutoShampooImage(now,false);
		
		// 加速
		LinearLayout spupLayout = ((LinearLayout)findViewById(R.id.lnrSpeedup));
		ImageView spUpImg = (ImageView)findViewById(R.id.imgSpeedUp);
		if(this.statusDto.isSpeedupTime(now)){
			spupLayout.setVisibility(View.VISIBLE);
			// Counts the speedup animation steps. The returned value chooses the image.
			int imgCnt = this.statusDto.speedupImageCountup();
			if(imgCnt == 0){
				spUpImg.setImageResource( R.drawable.toumei);
			}else if(imgCnt == 1){
				spUpImg.setImageResource( R.drawable.toumei);
			}else{
				spUpImg.setImageResource( R.drawable.toumei);
			}
			ImageView firstimg = (ImageView)findViewById(R.id.imgSpeedupRate1);
			// Shows the rate digit: 4 and 3 get their own images, and any other rate shows 2.
			if(this.statusDto.getSpeedupRate() == 4){
				firstimg.setImageResource(R.drawable.no4);
			}else if(this.statusDto.getSpeedupRate() == 3){
				firstimg.setImageResource(R.drawable.no3);
			}else{
				firstimg.setImageResource(R.drawable.no2);
			}						
		}else{
			spupLayout.setVisibility(View.INVISIBLE);
		}
		
		Map<Integer, HairDto> hairMap = this.statusDto.getHairMap();
		ImageView hairImg;
		// Each map key is a hair ImageView id, so findViewById resolves the view directly from the
		// key.
		for(Integer hairId : hairMap.keySet()){
			hairImg = (ImageView)findViewById(hairId);
			
			HairDto hairDto = hairMap.get(hairId);
			hairDto.draw(hairImg);
			// The first hair that reaches its third status triggers tutorial 101 after one second.
			// Creating dialog 101 sets tutorial flag 1, which stops later ticks from requesting
			// it.
			if(hairDto.isStatusThird() && this.statusDto.getTutorialFlag(1) == 0){
				new Thread(new Runnable(){
					public void run(){
						try{
							Thread.sleep(1000);
						}catch(Exception e){
							logger.oute("Exception !! [in sleep]", e);
						}								
						if(MainActivity.this.handler != null){
							MainActivity.this.handler.post(new Runnable(){
								public void run(){							
									MainActivity.this.showDialog(101);
								}
							});
						}
					}
				}).start();
			}
			// A dropped hair is replaced by a fresh HairDto under the same key. Only the value of
			// an existing key changes.
			if(hairDto.isDrop()){
				hairDto = new HairDto();
				hairMap.put(hairId, hairDto);
			}
		}

		
		// Blinking happens only with the clean head and outside the eating animation. cycleCnt 4
		// shows head31 and 9 shows head32, each for one tick of the 11-tick cycle.
		if(this.defaultHeadId == R.drawable.head1 && !this.eateFlag){
			LinearLayout layout = ((LinearLayout)findViewById(R.id.lnrHead));
			// 目パチ
			if(this.cycleCnt == 4){
				layout.setBackgroundResource(R.drawable.head31);
			}else if(this.cycleCnt == 9){
				layout.setBackgroundResource(R.drawable.head32);
			}else{
				layout.setBackgroundResource(this.defaultHeadId);
			}
		}
	}
	//自動シャンプー時間中は綺麗ボタンを点滅表示する
	public void setAutoShampooImage(Calendar now, boolean init)
	{
		ImageView lnrShampooAuto = ((ImageView)findViewById(R.id.ImgShampooAuto));

		if(this.statusDto.isAutoShampooTime(now)){
			if(init || (lnrShampooAuto.getVisibility() != View.VISIBLE)){
				lnrShampooAuto.setVisibility(View.VISIBLE);
				lnrShampooAuto.startAnimation(AnimationUtil.getSwitchLight(1, 0.1f, 2000, Animation.INFINITE));
			}
		}else{
			lnrShampooAuto.setVisibility(View.INVISIBLE);
			lnrShampooAuto.setAnimation(null);
		}
	}
	
	/**
	 * Click dispatch. Navigation buttons play sound 0 and open a child screen, the shampoo button
	 * plays sound 1, and the reward button handles the video ad.
	 */
	protected void execClick(View v) {
		switch(v.getId()){
		case R.id.btnShampoo:
			sm.play(1);
			
			executeShampoo();
			break;
		case R.id.btnDrug1:
		case R.id.btnDrug2:
		case R.id.btnDrug3:
			sm.play(0);
			
			openChildActivity(DrugActivity.class, null);
			
			break;
		case R.id.btnGatya:
			sm.play(0);
			
			openChildActivity(Gatya2Activity.class, null);
			
			break;
		case R.id.btnShop:
			sm.play(0);
			
			openChildActivity(ShopActivity.class, null);
			
			break;
		case R.id.btnMemory:
			sm.play(0);
			
			openChildActivity(MemoryCategoryActivity.class, null);
			
			break;
		case R.id.btnHelp:
			sm.play(0);
			
			openChildActivity(HelpActivity.class, null);
			
			break;
		case R.id.jilishipin:

			// Requests a fresh video ad. It then shows the current one only if a controller is
			// already ready; showvid and the cooldown run right after, whether or not a controller
			// was ready.
			loadvideoAd(MainActivity.this);
			if(mvideoController != null) {
				mvideoController.showAd();
			}
			showvid();
			// Restarts the 300-second cooldown. TimeCount keeps the button unclickable until
			// onFinish.
			jilishipincd.start();

			break;
		}
	}
	/**
	 * Takes a screenshot of the camera area. The old image.png is deleted first. The game buttons
	 * and upper panels are hidden and the frame is switched to the logo before the drawing cache
	 * is written, then everything is restored before the preview screen opens.
	 */
	private void executeCamera(View view){
		FileRw fr = new FileRw(Util.getDirPath(), "image.png");
		fr.delete();
		
		Button shopBtn = ((Button)findViewById(R.id.btnShop));
		Button gachaBtn = ((Button)findViewById(R.id.btnGatya));
		Button objectBtn = ((Button)findViewById(R.id.btnMemory));
		Button helpBtn = ((Button)findViewById(R.id.btnHelp));
		LinearLayout ippanLayout = (LinearLayout)findViewById(R.id.lnrUpperArea);
		LinearLayout btnLayout = (LinearLayout)findViewById(R.id.lnrHeadBtnArea);
		LinearLayout wakuLayout = (LinearLayout)findViewById(R.id.lnrWaku);
		
		shopBtn.setVisibility(View.INVISIBLE);
		gachaBtn.setVisibility(View.INVISIBLE);
		objectBtn.setVisibility(View.INVISIBLE);
		helpBtn.setVisibility(View.INVISIBLE);
		ippanLayout.setVisibility(View.INVISIBLE);
		btnLayout.setVisibility(View.INVISIBLE);
		wakuLayout.setBackgroundResource(R.drawable.rogo);
		
		View rootView = findViewById(R.id.lnrCameraArea);
		// The drawing cache must be enabled for getDrawingCache to return the current bitmap. It
		// is disabled again right after the write.
		rootView.setDrawingCacheEnabled(true);
		fr.write(rootView.getDrawingCache());
		rootView.setDrawingCacheEnabled(false);

		shopBtn.setVisibility(View.VISIBLE);
		gachaBtn.setVisibility(View.VISIBLE);	
		objectBtn.setVisibility(View.VISIBLE);
		helpBtn.setVisibility(View.VISIBLE);
		ippanLayout.setVisibility(View.VISIBLE);
		btnLayout.setVisibility(View.VISIBLE);
		wakuLayout.setBackgroundResource(R.drawable.waku);
		
		this.openChildActivity(CameraPreviewActivity.class, null);
		
	}
	//シャンプー
	private void executeShampoo(){
		Calendar now = Calendar.getInstance();
		now.set(Calendar.MILLISECOND, 0);
		//シャンプーしすぎの場合
		if(this.statusDto.isSurplusShampoo(now)){
			/* ランダムで抜ける */
			if(this.rand.nextInt(1000000)%3 == 0){
				this.statusDto.lostHair(now, MainActivity.this);
			}
		}
		this.setSumView();
		//最後のシャンプー日時保存
		this.statusDto.saveLastShampooDate(MainActivity.this, now);
		
		//シャンプーアニメーション
		ImageView hairOtoshiImg = (ImageView)findViewById(R.id.ImgAwa);	
		hairOtoshiImg.setBackgroundResource(R.drawable.shampoo_animation);		
		AnimationDrawable pushAnimation =  (AnimationDrawable)hairOtoshiImg.getBackground();
		// Stopping before starting makes a repeated press replay the foam from its first frame.
		pushAnimation.stop();
		pushAnimation.start();
		
	}
	/* タッチ中位置判断 */
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		
		Calendar now = Calendar.getInstance();
		now.set(Calendar.MILLISECOND, 0);
		
		/* リアルタイム位置座標取得 */
		float posX = motionevent.getRawX();
		float posY = motionevent.getRawY();
		
		final LinearLayout headLayout;
		
		switch(motionevent.getAction()){
		case MotionEvent.ACTION_DOWN:{
			// A drag starts only if none is active and StatusDto allows this hair to move. The
			// view then plays a scale pulse.
			if(this.touchMoveDto == null && this.statusDto.isMove(view.getId())){
				this.touchMoveDto = new TouchMoveDto(view, posX, posY);
				view.startAnimation(AnimationUtil.getScaleUpDown(1, 1, 0.7f, 1.3f, 0.5f, 1, 600, 1));
				break;
			}
			// Declining ACTION_DOWN tells Android not to deliver the rest of this gesture to this
			// view.
			return false;
		}
		case MotionEvent.ACTION_UP:{
			if(this.touchMoveDto != null){
				if(this.touchMoveDto.checkArrive()) { 
					//口の中についた
					logger.outd("Action up : arrive");
					// A hair released at the mouth while dirty is not collected: it is put back
					// and the head reset.
					if(this.statusDto.isDirty(now)){
						//汚れた
						this.touchMoveDto.initMargin();
						this.touchMoveDto = null;
						LinearLayout lnrHead = ((LinearLayout)findViewById(R.id.lnrHead));
						lnrHead.setBackgroundResource(this.defaultHeadId);
					
					}else{
						//取った
						sm.play(2);
						
						// The hair record is found by the dragged view's id, the same key used in
						// the hair map.
						HairDto hairDto = this.statusDto.getHairMap().get(this.touchMoveDto.view.getId());
						Const.Hair.Kind hairKind = hairDto.getHairKind();
						List<ImageView> getPointImgList = new ArrayList<ImageView>(0);
						ImageView getPointImg = (ImageView)findViewById(R.id.imgGetPoint1);
						getPointImgList.add(getPointImg);
						getPointImg = (ImageView)findViewById(R.id.imgGetPoint10);
						getPointImgList.add(getPointImg);
						getPointImg = (ImageView)findViewById(R.id.imgGetPoint100);
						getPointImgList.add(getPointImg);
						// The hair kind's EP is drawn in three digit images, for ones, tens and
						// hundreds.
						Util.setNumberImg(hairKind.getEp(), getPointImgList, false);
						
						// When isLevelUp reports a level-up, the level-up sound and dialog 1
						// follow, and the drug slots are refreshed because a new slot may open.
						if(this.statusDto.isLevelUp(MainActivity.this, this.touchMoveDto.view.getId())){
							sm.play(6);
							
							this.showDialog(1);
							this.setDrugBtnVisibility();
						}
						this.setLevelView();
						this.setSumView();
						
						ImageView epImg = (ImageView)findViewById(R.id.imgGetEp);
						ViewGroup.LayoutParams layoutParamsEpImg = epImg.getLayoutParams();
						
						LinearLayout getPointLayout = (LinearLayout)findViewById(R.id.lnrGetPoint);
						ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)getPointLayout.getLayoutParams();
						DisplayMetrics disMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
						// Places the EP popup just past the end of the EP bar. For example, a bar
						// 100 px wide with scaledDensity 2 gives a left margin of 100 + 104 = 204
						// px.
						mlp.leftMargin = layoutParamsEpImg.width + (int) (52 * disMetrics.scaledDensity);
						getPointLayout.startAnimation(AnimationUtil.getSwitchLight(0, 1, 1600, 1));
						
						//new drug
						Const.Drug.Kind newDrug = this.statusDto.getNewDrug(MainActivity.this);
						if(!Const.Drug.Kind.nothing.equals(newDrug)){
							sm.play(5);
							
							Map<String, String> data = new HashMap<String, String>(0);
							data.put("newDrugImageId", String.valueOf(newDrug.getId2()));
							data.put("newDrugImageNameId", String.valueOf(newDrug.getName()));
							openChildActivity(GatyaActivity.class, data);
						}
						
						//new item
						Const.Item.Kind newItem = this.statusDto.getNewItem(MainActivity.this);
						if(!Const.Item.Kind.nothing.equals(newItem)){
							sm.play(5);
							
							this.showDialog(newItem.getDlgId());
						}

						//All Hair Collect
						int oldDrugKindNum = this.statusDto.getSetDrugKindNum();
						// Applies only to hair kinds ordered before kind100 in the enum. When
						// checkComplete reports a full collection: 2 slots shows dialog 4, 3 slots
						// that were already 3 opens the opening chapter, and a newly reached 3
						// shows dialog 5.
						if(Const.Hair.Kind.kind100.compareTo(hairKind) > 0 && this.statusDto.checkComplete(hairKind.toString(), this)){
							if(this.statusDto.getSetDrugKindNum()==2){
								sm.play(6);
								
								this.showDialog(4);
							}else if(this.statusDto.getSetDrugKindNum()==3){
								if(oldDrugKindNum == 3){
									sm.play(5);
									
									this.openChildActivity(OpeningChapterActivity.class, null);
								}else{
									sm.play(6);
									
									this.showDialog(5);
								}
							}
							this.setDrugBtnVisibility();
						}

						// touchMoveDto stays non-null until the animation's final frame. This
						// blocks new drags while the mouth is eating.
						this.touchMoveDto.init();

						//口動画
						if(this.handler == null){
							this.handler = new Handler();
						}
						// Eating animation: head22, 23, 24 and 23 are shown 200 ms apart, then the
						// sentinel 0, for about one second in total.
						this.threadEate = new Thread(new Runnable(){
							public void run(){
								final int[] headAnime = new int[]{R.drawable.head22, R.drawable.head23, R.drawable.head24, R.drawable.head23, 0};
								MainActivity.this.eateFlag = true;								
								for(int i = 0; i < headAnime.length; i++){
									try{
										final int drawableId = headAnime[i];
										Thread.sleep(200);
										if(MainActivity.this.handler != null){
											MainActivity.this.handler.post(new Runnable(){
												public void run(){
													LinearLayout layout = (LinearLayout)findViewById(R.id.lnrHead);
													layout.setBackgroundResource(drawableId);
													// The sentinel frame restores the default head and
													// releases the drag. It then shows tutorial 103 if
													// that step has not been seen.
													if(drawableId == 0){
														layout.setBackgroundResource(MainActivity.this.defaultHeadId);
														MainActivity.this.touchMoveDto = null;

														if(MainActivity.this.statusDto.getTutorialFlag(3) == 0){
															MainActivity.this.showDialog(103);
														}
													}
												}
											});
										}
									}catch(InterruptedException e){
										logger.outd("InterruptedException !! [in sleep]", e);
										// On interrupt the remaining frames are skipped and
										// handler is set to null. eateFlag is still cleared below.
										MainActivity.this.handler = null;
										break;
									}catch(Exception e){
										logger.oute("Exception !! [in sleep]", e);
										MainActivity.this.handler = null;
										break;
									}
								}
								MainActivity.this.eateFlag = false;
							}
						});
						this.threadEate.start();
						
					}
				}else{
					//not arrived
					this.touchMoveDto.initMargin();
					this.touchMoveDto = null;
				}				
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:{			
			if(this.touchMoveDto != null){
				// Reads the move flag before isMove updates it, so sound 4 plays only on the first
				// movement of a drag.
				final boolean oldFlag = this.touchMoveDto.getMoveFlg();
				final boolean nowFlag = this.touchMoveDto.isMove(posX, posY);
				if(nowFlag){
					if(nowFlag && !oldFlag){
						this.sm.play(4);
					}
					this.touchMoveDto.setMargin(posX, posY);
					
					headLayout = (LinearLayout)findViewById(R.id.lnrHead);
					
					// While the hair is over the mouth, the head shows head4 when dirty or head21
					// when clean. Anywhere else, it shows the default head.
					if(this.touchMoveDto.checkArrive()) {
						if(this.statusDto.isDirty(now)){
							headLayout.setBackgroundResource(R.drawable.head4);
						}else{
							headLayout.setBackgroundResource(R.drawable.head21);
						}
					}else{						
						headLayout.setBackgroundResource(this.defaultHeadId);
					}
				}
			}
			break;
		}
		
		default:{
			break;
		}
		}
		return true;
	}
	
	/* レベル表示セット */
	private void setLevelView() {

		List<ImageView> lvImgList = new ArrayList<ImageView>(0);
		ImageView lv100Img = (ImageView)findViewById(R.id.imgLevel1);
		lvImgList.add(lv100Img);
		lv100Img = (ImageView)findViewById(R.id.imgLevel10);
		lvImgList.add(lv100Img);
		lv100Img = (ImageView)findViewById(R.id.imgLevel100);
		lvImgList.add(lv100Img);
		Util.setNumberImg(this.statusDto.getLevel(), lvImgList, false);
		
		// EPバーの幅計算
		LinearLayout level2Layout = (LinearLayout)findViewById(R.id.lnrLevel);
		ImageView epFrontImg = (ImageView)findViewById(R.id.imgGetEp);
		ViewGroup.LayoutParams layoutParamsEpbar = epFrontImg.getLayoutParams();
		layoutParamsEpbar.width = this.statusDto.getEpbarWidth(level2Layout);
		epFrontImg.setLayoutParams(layoutParamsEpbar);
	
	}
	
	/* 抜けた本数セット */
	private void setSumView(){
		List<ImageView> sumImgList = new ArrayList<ImageView>(0);
		ImageView sumImg = (ImageView)findViewById(R.id.imgNum1);
		sumImgList.add(sumImg);
		sumImg = (ImageView)findViewById(R.id.imgNum10);
		sumImgList.add(sumImg);
		sumImg = (ImageView)findViewById(R.id.imgNum100);
		sumImgList.add(sumImg);
		sumImg = (ImageView)findViewById(R.id.imgNum1000);
		sumImgList.add(sumImg);
		sumImg = (ImageView)findViewById(R.id.imgNum10000);
		sumImgList.add(sumImg);
		sumImg = (ImageView)findViewById(R.id.imgNum100000);
		sumImgList.add(sumImg);
		sumImg = (ImageView)findViewById(R.id.imgNum1000000);
		sumImgList.add(sumImg);
		Util.setNumberImg(this.statusDto.getSumCnt(), sumImgList, false);
	}
	/**
	 * Threads are stopped and handler cleared first, so no tick redraws the views that free() then
	 * clears.
	 */
	@Override
	protected void execPause() {
		//Thread終了
		this.freeResource();
		
		if(this.touchMoveDto != null){
			this.touchMoveDto.initMargin();
			this.touchMoveDto = null;
		}
		
		this.free();
	}
	/**
	 * Releases image drawables from the foam, speedup and hair views, requests garbage collection,
	 * and pauses 50 ms.
	 */
	public void free(){
		ImageView imageView = (ImageView)findViewById(R.id.ImgAwa);
		imageView.setBackgroundDrawable(null);
		
		imageView = (ImageView)findViewById(R.id.imgSpeedUp);
		imageView.setImageDrawable(null);
		
		imageView = (ImageView)findViewById(R.id.imgSpeedupRate1);
		imageView.setImageDrawable(null);

		for(Integer i : HairDto.getHairIdList()) {
			imageView = (ImageView)findViewById(i);
			imageView.setImageDrawable(null);
		}
		
		System.gc();
		
		try{
			Thread.sleep(50);
		}catch(Exception e){}
	}
	/**
	 * Releases the music and stops the background threads.
	 */
	private void freeResource(){
		if(this.mpf != null){
			this.mpf.release();
		}
		if(this.threadCycle != null){
			/* スレッド停止 */
			this.cycleThreadStopFlg = true;
			this.threadCycle.interrupt();			
			/* スレッドが終了するのを一瞬待つ */
			for(int i = 0; this.threadCycle.isAlive() || i > 10; i++){
				try{
					logger.outd("MainActivity wait threadCycle finish !! [ "+i+" ]");
					Thread.sleep(100);
				}catch(InterruptedException e){
					logger.outd("MainActivity wait threadCycle finish !!", e);
				}
			}
		}
		// The eating and event threads react to interrupt. The delayed tutorial threads are
		// stopped instead by the null handler check below.
		if(this.threadEate != null){
			this.threadEate.interrupt();
		}
		if(this.threadEvent != null){
			this.threadEvent.interrupt();
		}
		if(this.handler != null){
			this.handler = null;
		}
	}
	
	/**
	 * With the activity-managed dialog API, this runs once per id and later showDialog calls reuse
	 * the dialog. That is why each tutorial case sets its flag here, on first creation. Tutorial
	 * steps are chained: 101→102, 103→104, 106→107.
	 */
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		switch(id){
		case 1:{
			dialog = new Dialog(this, R.style.Theme_CustomDialog);
			dialog.setContentView(R.layout.dlg_levelup);
			
			Button btn = (Button)dialog.findViewById(R.id.btnDlgLevelupYes);
			btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					sm.play(0);
					
					MainActivity.this.dismissDialog(1);
				}
			});
			break;
		}
		case 201:{
			dialog = new Dialog(this, R.style.Theme_CustomDialog);
			dialog.setContentView(R.layout.dlg_getevent);
			
			Button btn = (Button)dialog.findViewById(R.id.btnDlgLevelupYes);
			btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					sm.play(0);
					
					MainActivity.this.dismissDialog(201);
				}			
			});
			break;
		}
		case 101:{
			this.statusDto.setTutorialFlag(1, MainActivity.this);
			
			dialog = new Dialog(this, R.style.Theme_CustomDialog);
			dialog.setContentView(R.layout.dlg_tuto1);
			
			Button btn = (Button)dialog.findViewById(R.id.btnDlgTutoOk);
			btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					sm.play(0);
					
					MainActivity.this.showDialog(102);
					MainActivity.this.dismissDialog(101);
				}			
			});
			break;
		}
		case 102:{
			this.statusDto.setTutorialFlag(2, this);
			
			dialog = new Dialog(this, R.style.Theme_CustomDialog);
			dialog.setContentView(R.layout.dlg_tuto2);
			
			Button btn = (Button)dialog.findViewById(R.id.btnDlgTutoOk);
			btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					sm.play(0);
					
					MainActivity.this.dismissDialog(102);
				}			
			});
			break;
		}
		case 103:{
			this.statusDto.setTutorialFlag(3, MainActivity.this);
			
			dialog = new Dialog(this, R.style.Theme_CustomDialog);
			dialog.setContentView(R.layout.dlg_tuto3);
			
			Button btn = (Button)dialog.findViewById(R.id.btnDlgTutoOk);
			btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					sm.play(0);
					
					MainActivity.this.showDialog(104);
					MainActivity.this.dismissDialog(103);
				}			
			});
			break;
		}
		case 104:{
			this.statusDto.setTutorialFlag(4, MainActivity.this);
			
			dialog = new Dialog(this, R.style.Theme_CustomDialog);
			dialog.setContentView(R.layout.dlg_tuto4);
			
			Button btn = (Button)dialog.findViewById(R.id.btnDlgTutoOk);
			btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					sm.play(0);
					
					// チュートリアル用ダミー時間
					Calendar cal = Calendar.getInstance();
					// Saves a last-shampoo time 1,258,000 ms (20 min 58 s) earlier than now.
					cal.add(Calendar.MILLISECOND, -1258000);
					MainActivity.this.statusDto.saveLastShampooDate(MainActivity.this, cal);
					

					MainActivity.this.dismissDialog(104);
				}
			});
			break;
		}
		case 105:{
			this.statusDto.setTutorialFlag(5, MainActivity.this);			
			dialog = new Dialog(this, R.style.Theme_CustomDialog);
			dialog.setContentView(R.layout.dlg_tuto5);
			
			Button btn = (Button)dialog.findViewById(R.id.btnDlgTutoOk);
			btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					sm.play(0);
					
					MainActivity.this.dismissDialog(105);
				}
			});
			break;
		}
		case 106:{
			this.statusDto.setTutorialFlag(6, MainActivity.this);			
			dialog = new Dialog(this, R.style.Theme_CustomDialog);
			dialog.setContentView(R.layout.dlg_tuto6);
			
			Button btn = (Button)dialog.findViewById(R.id.btnDlgTutoOk);
			btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					sm.play(0);
					
					MainActivity.this.showDialog(107);
					MainActivity.this.dismissDialog(106);
				}
			});
			break;
		}
		case 107:{
			this.statusDto.setTutorialFlag(7, MainActivity.this);			
			dialog = new Dialog(this, R.style.Theme_CustomDialog);
			dialog.setContentView(R.layout.dlg_tuto7);
			
			Button btn = (Button)dialog.findViewById(R.id.btnDlgTutoOk);
			btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					sm.play(0);
					
					MainActivity.this.dismissDialog(107);
				}
			});
			break;
		}
		
		case 4:{
			dialog = new Dialog(this, R.style.Theme_CustomDialog);
			dialog.setContentView(R.layout.dlg_skillup1);
			
			Button btn = (Button)dialog.findViewById(R.id.btnDlgSkillupYes);
			btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					sm.play(0);
					
					MainActivity.this.dismissDialog(4);
				}
			});
			break;
		}
		case 5:{
			dialog = new Dialog(this, R.style.Theme_CustomDialog);
			dialog.setContentView(R.layout.dlg_skillup2);
			
			Button btn = (Button)dialog.findViewById(R.id.btnDlgSkillupYes);
			btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					sm.play(0);
					
					MainActivity.this.dismissDialog(5);
				}
			});
			break;
		}
		case 6:{
			dialog = new Dialog(this, R.style.Theme_CustomDialog);
			dialog.setContentView(R.layout.dlg_getglasses);
			
			Button btn = (Button)dialog.findViewById(R.id.btnDlgGetYes);
			btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					sm.play(0);
					
					MainActivity.this.dismissDialog(6);
						
				}
			});
			break;
		}
		case 7:{
			dialog = new Dialog(this, R.style.Theme_CustomDialog);
			dialog.setContentView(R.layout.dlg_getback);
			
			Button btn = (Button)dialog.findViewById(R.id.btnDlgGetYes);
			btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					sm.play(0);
					
					MainActivity.this.dismissDialog(7);
						
				}
			});
			break;
		}
		}
		return dialog;		
	}
		
	/* アプリの復帰時に呼び出し、その時点の正しいデータまで計算し直す */
	private void calcStopTerm(Calendar now) {
		long total = 0L;
		long point = 0L;

		long subTerm = 0L;
		// 経過時刻 ミリ秒
		total = now.getTimeInMillis() - this.statusDto.getLastOperateDate().getTimeInMillis();
		logger.outd("stopTime1=" + total);
		// A last-operate time in the future, for example after a clock change, counts as no time
		// away.
		if(total < 0){
			total = 0L;
		}
		logger.outd("stopTime2=" + total);
		// 綺麗な時間
		
		long fineSpeedupTime = this.statusDto.getFineTime();
		logger.outd("fineTime1=" + fineSpeedupTime);
		if(total < fineSpeedupTime){
			fineSpeedupTime = total;
		}
		logger.outd("fineTime2=" + fineSpeedupTime);

		long speedupTime = this.statusDto.getSpeedupTime();
		logger.outd("speedupTime1=" + speedupTime);
		if(total < speedupTime){
			speedupTime = total;
		}
		logger.outd("speedupTime2=" + speedupTime);
		// 汚れた後に残る加速時間
		long dirtySpeedupTime;
		// Speedup is applied to the clean period first. Any speedup left after the clean period
		// ends carries into the dirty period. Example: fine 300000 and speedup 400000 leave
		// dirtySpeedupTime 100000.
		if(fineSpeedupTime > speedupTime){
			subTerm = fineSpeedupTime - speedupTime;
			dirtySpeedupTime = 0L;
		}else{
			subTerm = 0L;
			dirtySpeedupTime = speedupTime - fineSpeedupTime;
			speedupTime = fineSpeedupTime;
		}

		// スピードアップ時間中→2倍成長
		point = (speedupTime * 2 + subTerm) / 1000;
		logger.outd("point=" + point + ", fineSpeedupTime=" + speedupTime + ", fineNormalTime=" + subTerm);
		
		// 成長
		for(HairDto hairDto : this.statusDto.getGrowHairList()){
			hairDto.grow(this.statusDto.getLevel(), point);
		}
		// 生え替わり
		this.statusDto.bornGrowHair(point, now);
		
		// 汚れた時 → ハゲ〜
		total = total - fineSpeedupTime;
		
		logger.outd("dirtyTime1=" + total);
		// 負なら0とする
		if(total < 0){
			total = 0L;
		}
		
		logger.outd("dirtyTime2=" + total);
		// The dirty period's first dirtySpeedupTime ms count double. Continuing the example: dirty
		// 300000 gives (100000×2 + 200000)/1000 = 400 loss points.
		if(total > dirtySpeedupTime){
			subTerm = total - dirtySpeedupTime;
			total = dirtySpeedupTime;
		}else{
			subTerm = 0;
		}
		
		point = (total * 2 + subTerm) / 1000;
		logger.outd("point=" + point + ", dirtySpeedupTime=" + total + ", dirtyNormalTime=" + subTerm);
		// ハゲ処理
		this.statusDto.lostHair(point, now, this);
		
		// 最後の描画日時
		this.statusDto.setLastDrawDate(now);
	}
	/**
	 * A child screen returning result code 1 triggers tutorial 106 after one second, if it has not
	 * been seen.
	 */
	protected void execActivityResult(int requestCode, int resultCode, Intent data){
		
		/* チュートリアル */	
		if(resultCode == 1 
				&& this.statusDto.getTutorialFlag(6) == 0){
			new Thread(new Runnable(){
				public void run(){
					try{
						Thread.sleep(1000);
					}catch(Exception e){
						logger.oute("Exception !! [in sleep]", e);
					}								
					if(MainActivity.this.handler != null){
						MainActivity.this.handler.post(new Runnable(){
							public void run(){							
								MainActivity.this.showDialog(106);
							}
						});
					}
				}
			}).start();
		}
		
	}	
	
	protected void execDestroy(){
		this.sm.release();
		this.destroyAd(this);
	}
	/**
	 * Reward for the video button: tries 100 sprout operations at the current second, then shows a
	 * confirmation dialog. The dialog is built fresh on each call, outside the showDialog cache.
	 */
	public void showvid() {
		for (int i = 0; i < 100; i++) {
			Calendar now = Calendar.getInstance();
			now.set(Calendar.MILLISECOND, 0);
			this.statusDto.bornHair(now);
		}

		final Dialog	jiliOkDialog = new Dialog(this, R.style.Theme_CustomDialog);
		jiliOkDialog.setContentView(R.layout.bawangtuofang);
		Button btn = (Button)jiliOkDialog.findViewById(R.id.btnDlgTutoOk);
		btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				jiliOkDialog.dismiss();
			}
		});
			jiliOkDialog.show();
	}
	/**
	 * After a successful SDK init, a banner load is requested and a video ad loaded. showAd only
	 * acts here if a banner controller already exists; otherwise the banner appears from
	 * onReadyAd.
	 */
	protected void initAdSdk() {//调用广告sdk
		initSdk(MainActivity.this, new NGASDK.InitCallback() {
		@Override
		public void success() {
		loadAd(MainActivity.this);
		showAd(MainActivity.this);
		loadvideoAd(MainActivity.this);
		}

		@Override
		public void fail(Throwable throwable) {
		Log.d(TAG, String.valueOf(throwable.getMessage()));
		// closeAd only arms its flag here, so a failed init leaves the game running without ads
		// instead of relaunching this activity, whose init would fail again.
		closeAd();
		}
		});
	}
	protected void closeAd() {
		if (canCloseAd) {
			startActivity(new Intent(MainActivity.this, MainActivity.class));
			finish();
		} else {
			canCloseAd = true;
		}
	}

	/**
	 * The SDK is initialised with an environment map that carries only the app id.
	 */
	protected void initSdk(Activity activity, final NGASDK.InitCallback initCallback) {
		Log.d(TAG, AdConfig.toStringFormat());
		NGASDK ngasdk = NGASDKFactory.getNGASDK();
		Map<String, Object> environment = new HashMap<String, Object>();
		environment.put("appId", AdConfig.appId);
		ngasdk.init(activity, environment, initCallback);
	}

	/**
	 * Banner callbacks. A ready controller is stored and shown straight away. On close the
	 * controller is dropped and a new banner loaded; the showAd right after that is empty until
	 * onReadyAd arrives.
	 */
	NGABannerListener mAdListener = new NGABannerListener() {
		@Override
		public void onRequestAd() {
			Log.d(TAG, "onRequestAd");
		}

		@Override
		public <T extends NGAdController> void onReadyAd(T controller) {
			mController = (NGABannerController) controller;
			Log.d(TAG, "onReadyAd");
			showAd(MainActivity.this);
		}

		@Override
		public void onShowAd() {
			Log.d(TAG, "onShowAd");
		}

		@Override
		public void onCloseAd() {
			mController = null;
			mBannerView.setVisibility(View.GONE);
			Log.d(TAG, "onCloseAd");
			loadAd(MainActivity.this);
			showAd(MainActivity.this);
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
	 * Each call replaces the floating banner. The previous view is removed from the window if it
	 * is attached, and a new RelativeLayout is added at the bottom centre. It stays GONE until
	 * showAd makes it visible.
	 */
	private void loadAd(Activity activity) {
		// 创建新实例前先移除旧的广告视图
		if (mBannerView != null && mBannerView.getParent() != null) {
			mWindowManager.removeView(mBannerView);
		}
		mBannerView = new RelativeLayout(activity);
		mBannerView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// A non-focusable window does not take key focus and lets touches outside it reach the
		// game window behind.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWindowManager = (WindowManager) activity.getSystemService(WINDOW_SERVICE);
		mWindowManager.addView(mBannerView, layoutParams);

		mProperties = new NGABannerProperties(activity, AdConfig.appId, AdConfig.bannerPosId, mBannerView);
		mProperties.setListener(mAdListener);
		NGASDKFactory.getNGASDK().loadAd(mProperties);
		mBannerView.setVisibility(View.GONE);
	}

	//視聴広告loadvideoad
	NGAVideoListener mvideoListener = new NGAVideoListener() {
		@Override
		public void onShowAd() {
			Log.d(TAG, "onShowAd");
		}

		@Override
		public void onClickAd() {
			Log.d(TAG, "onClickAd");
		}

		@Override
		public void onCloseAd() {
			mvideoController = null;
			Log.d(TAG, "onCloseAd");
			loadAd(MainActivity.this);
		}

		@Override
		public void onErrorAd(int code, String message) {
			mvideoController = null;
			Log.d(TAG, String.format("onErrorAd code=%s, message=%s", code, message));
		}

		@Override
		public void onRequestAd() {
			Log.d(TAG, "onRequestAd");
		}

		@Override
		public <T extends NGAdController> void onReadyAd(T controller) {
			mvideoController = (NGAVideoController) controller;
			Log.d(TAG, "onReadyAd");
		}

		@Override
		public void onCompletedAd() {
			Log.d(TAG, "onCompletedAd");

		}
	};

	/***
	 * 销毁
	 *
	 * @param activity
	 */
	private void destroyAd(Activity activity) {
		if (mBannerView != null) {
			mWindowManager.removeView(mBannerView);
			mBannerView = null;
		}

		if (mController != null) {
			mController.closeAd();
			mController = null;
		}
	}

	/***
	 * 显示
	 *
	 * @param activity
	 */
	private void showAd(Activity activity) {
		if (mController != null) {
			mController.showAd();
			mBannerView.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * 关闭
	 *
	 * @param activity
	 */
	private void closeAd(Activity activity) {
		if (mController != null) {
			mBannerView.setVisibility(View.GONE);
			mController.closeAd();
		}
	}

	/**
	 * Each call issues a new video request. The result arrives in mvideoListener.onReadyAd or
	 * onErrorAd.
	 */
	public void loadvideoAd(Activity activity){
		final NGAVideoProperties adProperties = new NGAVideoProperties(activity, AdConfig.appId, AdConfig.videoPosId);
		adProperties.setListener(mvideoListener);
		NGASDKFactory.getNGASDK().loadAd(adProperties);
	}

	/**
	 * Countdown that keeps the reward button locked and shows the remaining time as images. Whole
	 * seconds 241–299 show bawang4, 181–239 bawang1, 121–179 bawang2, and under 120 bawang3. For
	 * example, 250500 ms is 250 s, which shows bawang4. Exact values 300, 240, 180 and 120 match
	 * no branch, so the previous image stays for that tick.
	 */
	class TimeCount extends CountDownTimer  {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {//计时完毕时触发
			// The button is unlocked again when the countdown ends.
			btnJilishipin.setClickable(true);
			btnJilishipin.setBackgroundResource(R.drawable.bawang);
		}

		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			if ((millisUntilFinished /1000 <300) & (millisUntilFinished  /1000 >240) ){/*秒s取整数*/
				btnJilishipin.setClickable(false);
				btnJilishipin.setBackgroundResource(R.drawable.bawang4);
			}else if((millisUntilFinished /1000 <240) & (millisUntilFinished  /1000 >180)) {
				btnJilishipin.setClickable(false);
				btnJilishipin.setBackgroundResource(R.drawable.bawang1);
			} else if((millisUntilFinished /1000 >120) & (millisUntilFinished  /1000 <180)) {
				btnJilishipin.setClickable(false);
				btnJilishipin.setBackgroundResource(R.drawable.bawang2);
			} else
			if(millisUntilFinished /1000 <120) {
				btnJilishipin.setClickable(false);
				btnJilishipin.setBackgroundResource(R.drawable.bawang3);
			}
		}
	}
	/**
	 * Returns the main screen layout.
	 */
	protected int getLayoutId(){
		return R.layout.main;
	}

}
