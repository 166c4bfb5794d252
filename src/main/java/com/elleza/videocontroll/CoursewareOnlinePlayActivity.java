/*
 * Plays a list of courseware frames (images, audio and video) from a JSON array passed in the
 * launching intent, one frame per ViewPager page. DataHolder parses the JSON into DataItems;
 * FAdapter packs each item into a Bundle for a PagerF fragment, and PagerF calls back into
 * fillPage to load the page image, attach a zoomer and show a play button. play and stopPlay drive
 * one shared VideoView and controller, and the isPlaying flag they set changes how touches, the
 * top bar, page changes and leaving behave. When comments are hidden, stopping, paging and leaving
 * broadcast study progress through studyCourseHistory.
 */
package com.elleza.videocontroll;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elleza.videocontroll.viedocontroll.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen player whose pages are built from wareJson; onCreate must read the intent before
 * building DataHolder, and build the views before setting the title.
 */
public class CoursewareOnlinePlayActivity extends BaseActivity {
	public static final String extra_wareName = "wareName";
	public static final String extra_wareJson = "wareJson";
	public static final String extra_courseId = "wareCourseId";
	public static final String extra_resourceId = "wareResourceId";
    public static final String extra_canComment = "wareCanComment";
    public static final String extra_commentContent = "warecommentContent";
    public static final String extra_CommentLevel = "wareCommentLevel";
    public static final String extra_isShowComment = "isshowcoment";
    public static final String extra_curItemPostion = "curItemPostion";
    /**
     * Action of the broadcast built in studyCourseHistory, carrying course_id, lesson_id,
     * chapter_id, file_id, duration and lesson_name extras.
     */
    public static final String ACTION_STUDY_HISTORY = "com.course.send.studyhistory";//同步历史记录

    /**
     * Static, assigned the application context at the end of onCreate; studyCourseHistory sends
     * its broadcast through it.
     */
    private static Context mContext;//上下文，用于发广播
    /**
     * Page to open first and, when comments are hidden, the item that fillPage auto-plays;
     * fillPage sets it to -1 after starting so a re-created page does not start again.
     */
    private static int mCurPlayItemNum=0;//播放文件的位置
	/**
	 * Only gates the output of log().
	 */
	private boolean debug = false;

	private String wareName;
	private String wareJson;
	
	private DataHolder mDataHolder;
	/**
	 * Toggled by a confirmed single tap through showbar; the evaluate button clears it directly.
	 */
	private boolean isBarShowing = false;
	/**
	 * Set by play and cleared by stopPlay; back, the touch routing, showbar and page changes all
	 * branch on it.
	 */
	private boolean isPlaying = false;
	/**
	 * Defaults to true when the extra is absent; when false the evaluate button is hidden,
	 * playback auto-starts and resumes at the saved position, and history is broadcast.
	 */
	private boolean mIsShowComment = true;;

	/**
	 * Holds the page-selection list; its dismiss listener is onDlgDms, which leaves the activity
	 * through back().
	 */
	private PopupMessage popup;
	private PopupMessage popupMessage;

	private DisplayMetrics dm = new DisplayMetrics();
	private LayoutInflater mInflater;
	private CustomProgressDialog mDialog;

	private GestureDetector pagerG;
	private TextView titleTV;
	private ImageButton btnFenye;
	private ImageButton btnBack;//返回键
	private ImageButton btnEvaluate;
	private View.OnClickListener btnBackLis;
	private View.OnClickListener btnEvaluateLis;

	private RelativeLayout cc_m_topbar;
	private IMediaPlayController mPlayController;

	private ViewPager mViewPager;
	private VideoView mPlayView;

	private ImageLoader imgLoader = ImageLoader.getInstance();
	private FAdapter mPageAdapter;
	/* 播放完成 */
	private MediaPlayer.OnCompletionListener onPlayOver;
	/* 做好了播放准备工作后 */
	private MediaPlayer.OnPreparedListener onReady;
	private MediaPlayer.OnErrorListener onPlayError;
	// 评论
	private Comment evaComment;

	/**
	 * Routes a dismiss of popup into back(), so history handling and finish() run the same way as
	 * for the Back key.
	 */
	private DialogInterface.OnDismissListener onDlgDms = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			back();
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示应用程序标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wkt_courseware_media_play);
		
		mInflater = LayoutInflater.from(this);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mDialog = CustomProgressDialog.createDialog(this);//自定义的Dialog
		popup = new PopupMessage(this);//弹出框
		popup.setOnDialogDismiss(onDlgDms);
		popupMessage = new PopupMessage(this);//评论的
		
		// Must run before DataHolder is created, because DataHolder's constructor parses wareJson.
		myIntent();
		mDataHolder = new DataHolder();
		// Finds views, wires listeners and the adapter; initViewData needs titleTV from here, so
		// it has to come after.
		initView(null);
		initViewData();
		mContext=getApplicationContext();//使用应用上下文，用于用广播同步历史记录

	}
	
	/**
	 * 初始化数据
	 */
	private void initViewData() {
		// Shows the starting page 1-based, e.g. mCurPlayItemNum 2 with 5 items gives "name (3/5)".
		titleTV.setText(createTitle(mCurPlayItemNum));
	}

	private void myIntent() {
		Intent i = getIntent();
		if (i != null) {
			Bundle b = i.getExtras();
			if (b != null) {
				wareName = b.getString(extra_wareName);
				wareJson = b.getString(extra_wareJson);
				mIsShowComment = b.getBoolean(extra_isShowComment, true);
				mCurPlayItemNum = b.getInt(extra_curItemPostion, 0);
			}
		}
	}

	/**
	 * Handles Back on key release and consumes it so only back() decides how the activity closes.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Every path finishes the activity; when playing, stopPlay decides whether history is
	 * broadcast, otherwise it is broadcast once here.
	 */
	private void back() {
		popup.dismissPopupWindow();
		if (isPlaying) {//正在播放则先停止播放，由stopPlay同步历史记录
			stopPlay();
			finish();
		} else {
			studyCourseHistory();//未在播放时也记录一次
			finish();//返回就完事
		}
	}

	/**
	 * Returns null when the adapter has no current fragment; the cast holds because FAdapter only
	 * creates PagerF pages.
	 */
	private ImageView getCurrentImgView() {
		PagerF f = (PagerF) mPageAdapter.getCurrentItem();
		if (f == null) {
			return null;
		}
		View v = f.getView();
		ImageView img = (ImageView) v.findViewById(R.id.course_play_img);
		return img;
	}

	/**
	 * The zoomer is stored in the image tag only after the image finishes loading, so this is null
	 * before that or when loading fails.
	 */
	private ImageZoomer getCurrentZoomer() {
		ImageZoomer d = null;
		ImageView v = getCurrentImgView();
		if (v != null) {
			Object o = v.getTag();
			if (o instanceof ImageZoomer) {
				d = ((ImageZoomer) o);
			}
		}

		return d;
	}

	/**
	 * True when the page has no bgPath and so only shows its defaultBg drawable; pinch and pan are
	 * ignored for such pages.
	 */
	private boolean isCurImgDefault() {
		DataItem di = mDataHolder.get(mViewPager.getCurrentItem());
		return !(di.bgPath != null && di.bgPath.length() != 0);
	}

	/**
	 * Gesture listener for viewPagerOnTouch; returning true from onDown lets the detector follow
	 * the rest of the gesture.
	 */
	private class ViewPagerGesture extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A confirmed single tap (not part of a double tap) toggles the top bar and, while
			// playing, the controller.
			showbar(!isBarShowing);
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Consumes a scroll only while horizontal drift stays under 50 px: e1.x 100 to e2.x
			// 130 gives 30, so the touch is kept from the pager; e2.x 200 gives 100, so it is not
			// consumed and the pager can swipe.
			boolean r = e1 != null && e2 != null && Math.abs(e2.getX() - e1.getX()) < 50;
			return r;
		}
	}

	/**
	 * Needs instanceView to have run first, since it sets a touch listener on mPlayController.
	 */
	private void instanceListener() {
		pagerG = new GestureDetector(this, new ViewPagerGesture());

		btnBackLis = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		};
		// Hides the bar and controller and shows the comment view; evaComment only exists when
		// mIsShowComment is true, which is also the only case where this button stays visible.
		btnEvaluateLis = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isBarShowing=false;
				cc_m_topbar.setVisibility(View.GONE);
				mPlayController.setVisibility(View.GONE);
				evaComment.setVisible(true);
			}
		};

		onPlayOver = new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				stopPlay();
			} // end onCompletion
		};
		
		// Consumes every touch on the controller so taps there do not reach views underneath.
		mPlayController.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent me) {
				view.performClick();
				return true;
			}
		});

		// Closes the loading dialog that play() showed before start().
		onReady = new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mDialog.dismiss();
			}
		};
		
		// Closes the loading dialog, shows a toast and resets the player state through stopPlay.
		onPlayError = new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mDialog.dismiss();
				Toast.makeText(CoursewareOnlinePlayActivity.this, "播放异常中止，请稍后再试", Toast.LENGTH_SHORT).show();
				stopPlay();
				return false;
			}
		};
	}

	private void instanceView() {
		mPlayView = (VideoView) findViewById(R.id.course_m_play_video);
		mPlayController = (IMediaPlayController) findViewById(R.id.courseware_media_controller);
		mViewPager = (ViewPager) findViewById(R.id.vp_play);
		btnFenye = (ImageButton) findViewById(R.id.cc_m_fenye);
		btnBack = (ImageButton) findViewById(R.id.cc_m_fanhui);
		btnEvaluate = (ImageButton) findViewById(R.id.cc_m_evaluate);
		titleTV = (TextView) findViewById(R.id.cc_m_title);
		cc_m_topbar = (RelativeLayout) findViewById(R.id.cc_m_topbar);
		// The comment view is created only when comments are shown; otherwise the evaluate button
		// is hidden.
		if(mIsShowComment){
			evaComment = new Comment(this);
			evaComment.initCommentView();
		}else{
			btnEvaluate.setVisibility(View.GONE);
		}

	}

	/**
	 * Creates views and listeners, binds the controller to the VideoView, sets up the pager on the
	 * starting page and hands the page list to popup under btnFenye.
	 */
	private void initView(ViewGroup vg) {
		instanceView();
		instanceListener();

		mPlayController.setMediaPlayer(mPlayView);
		mPageAdapter = new FAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setOnPageChangeListener(new ViewPagerListener());
		// Opens on the page requested in the intent; fillPage later compares positions against the
		// same value to auto-play.
		mViewPager.setCurrentItem(mCurPlayItemNum);

		// 导航的
		RelativeLayout rl = (RelativeLayout) mInflater.inflate(R.layout.wkt_courseware_media_play_page_select, vg,
				false);
		ListView vFenye = (ListView) rl.findViewById(R.id.cm_fenye_select);
		vFenye.setAdapter(new FenyeAdapter(this, R.layout.wkt_courseware_media_play_page_item,
				R.id.course_play_fenyeitem_tv, mDataHolder.getAll()));
		popup.showPopupWindowDown(btnFenye, rl, 0, 0);

		((TextView) cc_m_topbar.findViewById(R.id.cc_m_title)).setText(wareName);

		mPlayView.setOnTouchListener(playOnTouch);
		mViewPager.setOnTouchListener(viewPagerOnTouch);
		
		//监听
		btnBack.setOnClickListener(btnBackLis);
		btnEvaluate.setOnClickListener(btnEvaluateLis);
		mPlayView.setOnCompletionListener(onPlayOver);
		mPlayView.setOnPreparedListener(onReady);
		mPlayView.setOnErrorListener(onPlayError);
	}

	@Override
	protected void onPause() {
		super.onPause();
		popup.dismissPopupWindow();
	}
	

	/**
	 * Chooses between the gesture detector (taps and small scrolls) and the page's ImageZoomer
	 * (pinch and pan); baseMove latches once the image cannot pan in the swipe direction, so the
	 * rest of that gesture is left to the pager until ACTION_UP.
	 */
	private View.OnTouchListener viewPagerOnTouch = new View.OnTouchListener() {
		boolean baseMove = false;

		@Override
		public boolean onTouch(View v, MotionEvent me) {
			boolean b = false;

			ImageZoomer z = getCurrentZoomer();

			if (z == null) {
				b = pagerG.onTouchEvent(me);
			} else {
				// && binds tighter than ||, so this is (one pointer and image can pan neither way)
				// or playing; both cases skip the zoomer.
				if (me.getPointerCount() == 1 && !z.canLeft() && !z.canRight() || isPlaying) {
					b = pagerG.onTouchEvent(me);
				} else {
					ImageView iv = getCurrentImgView();
					if (iv != null) {

						switch (me.getActionMasked()) {
						case MotionEvent.ACTION_UP:
							z.onTouch(iv, me);
							baseMove = false;
							break;
						case MotionEvent.ACTION_DOWN:// 点击屏幕时
							// Down is consumed only when the image can pan right, so the pager
							// cannot start a swipe from it.
							v.performClick();
							if (z.canRight()) {
								b = true;
							}
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
							// Pinch start reaches the zoomer only for real images, not
							// placeholders.
							if (!isCurImgDefault()) {
								z.onTouch(iv, me);
								b = true;
							}
							break;
						case MotionEvent.ACTION_MOVE:
							if (isCurImgDefault()) {
								break;
							}
							// Two or more pointers means a pinch, handled by the zoomer regardless
							// of direction.
							if (me.getPointerCount() > 1) {
								z.onTouch(iv, me);
								b = true;
								break;
							}
							if (baseMove) {
								break;
							}

							{
								boolean isRight = false;

								// Direction comes from the batched history of this move: first
								// historical X 300 and last 280 gives isRight true; with fewer
								// than two samples isRight stays false and the left branch is
								// used.
								int pixs = me.getHistorySize();
								if (pixs > 1) {
									isRight = me.getHistoricalX(0, 0) > me.getHistoricalX(0, pixs - 1);
								}

								if (isRight) {
									if (z.canRight()) {
										z.onTouch(iv, me);
										b = true;
									} else {
										// The image cannot pan further right, so the rest of the
										// gesture falls through to the pager.
										baseMove = true;
									}
								} else {// left
									if (z.canLeft()) {
										z.onTouch(iv, me);
										b = true;
									} else {
										baseMove = true;
									}
								}

							}
							break;
						case MotionEvent.ACTION_POINTER_UP:
							z.onTouch(iv, me);
							break;
						default:
							break;
						}
					}
				}
			}

			return b;
		}
	};
	private View.OnTouchListener playOnTouch;

	/**
	 * Shows or hides the current page's play button; does nothing until the fragment and its view
	 * exist.
	 */
	private void gonePlayBtn(boolean gone) {
		Fragment f = mPageAdapter.getCurrentItem();
		if (f == null) {
			return;
		}
		View v = f.getView();
		if (v == null) {
			return;
		}

		View btn = v.findViewById(R.id.course_play_btn);
		btn.setVisibility(gone ? View.GONE : View.VISIBLE);
	}

	/**
	 * The button's tag is the DataItem set in fillPage, so the click plays that item.
	 */
	private View.OnClickListener playLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gonePlayBtn(true);
			Object o = v.getTag();
			if (o instanceof DataItem) {
				play((DataItem) o);
			}
		}
	};

	/**
	 * Tags the page with its position so fitcenter can find it with findViewWithTag, then loads
	 * the image and sets up the play button for the item type.
	 */
	private void fillPage(RelativeLayout out, int position) {
		out.setTag(position);
		DataItem item = mDataHolder.get(position);
		if (item != null) {
			final ImageView iv = (ImageView) out.findViewById(R.id.course_play_img);

			// Shows defaultBg while loading, for an empty URI and on failure, caches on disc only,
			// and decodes as RGB_565, two bytes per pixel instead of four.
			DisplayImageOptions opt = new DisplayImageOptions.Builder().showImageOnLoading(item.defaultBg)
					.showImageForEmptyUri(item.defaultBg).showImageOnFail(item.defaultBg).cacheInMemory(false)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			try{
				// Memory cache limit is 1048576 bytes (1 MiB) and disc cache 20971520 bytes (20
				// MiB), with two low-priority threads taking the newest request first.
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
						.threadPriority(Thread.NORM_PRIORITY - 1).threadPoolSize(2)
						.memoryCache(new WeakMemoryCache()).memoryCacheSize(1048576)
						.denyCacheImageMultipleSizesInMemory().discCacheSize(20971520)
						.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
				ImageLoader.getInstance().init(config);
				imgLoader.displayImage(item.bgPath, iv, opt, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The zoomer is attached only after a successful load, which is what
						// getCurrentZoomer and fitcenter rely on.
						ImageZoomer z = new ImageZoomer(iv);
						iv.setOnTouchListener(z);
						iv.setTag(z);
					}
				});
			}catch(OutOfMemoryError e){

			}

			ImageButton btnPlay = (ImageButton) out.findViewById(R.id.course_play_btn);

			// Audio, video and any non-image type get a play button carrying their DataItem.
			if (item.type != DataItem.TYPE_IMG) {
				btnPlay.setVisibility(View.VISIBLE);
				btnPlay.setOnClickListener(playLis);
				btnPlay.setTag(item);

				if(!mIsShowComment){//不是评论，可以继续播放
					// Auto-plays only the starting page, once, when comments are hidden.
					if(position==mCurPlayItemNum){
						play(item);
						mCurPlayItemNum=-1;
					}
				}
			} else {
				btnPlay.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Marks playback, hides the bar, sets the VideoView background (the loaded bgPath bitmap for
	 * audio, transparent otherwise), then starts dataPath behind a loading dialog that onReady or
	 * onPlayError closes.
	 */
	private void play(DataItem item) {
		isPlaying = true;
		if (isBarShowing) {
			showbar(false);
		}
		if (item.type == DataItem.TYPE_MUSIC) {

			imgLoader.loadImage(item.bgPath, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					Drawable drawable = new BitmapDrawable(bitmap);
					mPlayView.setBackgroundDrawable(drawable);
				}
			});
		} else {
			mPlayView.setBackgroundColor(Color.TRANSPARENT);
		}

		if (item.dataPath != null) {
			mPlayView.setVideoPath(item.dataPath);
			mPlayView.setVisibility(View.VISIBLE);

			if(!mIsShowComment){//不是评论，可以继续播放
				// Resumes at the saved duration taken from FrameInfo, only when comments are
				// hidden.
				mPlayView.seekTo(item.duration);
			}
			mPlayController.changePlayBtnState(true);
			mDialog.setMessage("加载中...");
			mDialog.show();
			mPlayView.start();
		}
	}

	/**
	 * Clears playback state, broadcasts history when stopped partway, stops the VideoView and
	 * resets the controller and the page's play button.
	 */
	private void stopPlay() {
		isPlaying = false;
		if(!mIsShowComment){
			//停止播放的时候，播放位置和总的位置如果不一样，则是播放到中间手动停止的，需要同步历史播放记录
			if(mPlayView.getDuration()!=mPlayView.getCurrentPosition()){
				studyCourseHistory();
			}
		}
		if (mPlayView.isPlaying()) {
			mPlayView.stopPlayback();
		}
		mPlayController.changePlayBtnState(false);
		mPlayController.setVisibility(View.INVISIBLE);//隐藏播放控制器
		mPlayController.stopRefreshProgress();
		mPlayController.clearProgress();
		gonePlayBtn(false);
		mPlayView.setVisibility(View.INVISIBLE);

	}
	
	/**
	 * 广播学习记录，用于同步历史记录
	 */
	private void studyCourseHistory(){
		if(!mIsShowComment){//不是评课才同步记录
			PagerF f = (PagerF) mPageAdapter.getCurrentItem();
			if (f == null) {
				return;
			}
			Bundle bundle=f.getArguments();//获取信息
			DataItem dataItem = (DataItem)f.createItem(bundle);//处理为Dataitem后好提取信息
			// createItem copies only display fields, so the ids are read from the bundle here.
			dataItem.fileId = bundle.getInt("fileId");
			dataItem.courseId = bundle.getInt("courseId");
			dataItem.lessonId = bundle.getInt("lessonId");
			dataItem.chapterId = bundle.getInt("chapterId");
			if(dataItem.type!=DataItem.TYPE_IMG){//不是图片才存贮时长，其他的都是默认为0
				// Images keep duration 0; other types report the VideoView's current position in
				// milliseconds.
				dataItem.duration=mPlayView.getCurrentPosition();
			}
			Intent intent=new Intent(ACTION_STUDY_HISTORY);//自定义的广播
			intent.putExtra("course_id", dataItem.courseId);//课程id
			intent.putExtra("lesson_id", dataItem.lessonId);//课时id
			intent.putExtra("chapter_id", dataItem.chapterId);//章id
			intent.putExtra("file_id", dataItem.fileId);//资源id
			intent.putExtra("duration", dataItem.duration);//播放时长
			intent.putExtra("lesson_name", wareName);//课程名
			mContext.sendBroadcast(intent);//发送广播
		}
	}

	void log(String tag,String msg){
		if(debug){
			Log.e(tag, msg);
		}
	}
	
	/**
	 * Shows or hides the top bar; the controller and its progress refresh follow only while
	 * playing.
	 */
	private void showbar(boolean show) {
		isBarShowing = show;
		if (show) {
			cc_m_topbar.setVisibility(View.VISIBLE);
			if(isPlaying){
				mPlayController.setVisibility(View.VISIBLE);
				mPlayController.startRefreshProgress();
			}
		} else {
			cc_m_topbar.setVisibility(View.INVISIBLE);
			if(isPlaying){
				mPlayController.setVisibility(View.INVISIBLE);
				mPlayController.stopRefreshProgress();
			}
		}
	}

	/**
	 * Builds "name (n/total)", e.g. position 0 with 5 items gives "name (1/5)".
	 */
	private String createTitle(int position) {
		return wareName + " (" + (position + 1) + "/" + mDataHolder.size() + ")";
	}

	
	/**
	 * Recenters the zoomed image of a neighbouring page; out-of-range positions and pages without
	 * a view or zoomer are skipped.
	 */
	private void fitcenter(int position){
		if(position < 0 || position > mPageAdapter.getCount() - 1 ){
			return;
		}
		

		View page = mViewPager.findViewWithTag(position);
		ImageView iv = page == null ? null : (ImageView) page.findViewById(R.id.course_play_img);
		if(iv == null){
			return;
		}
		Object z = iv.getTag();
		if(z instanceof ImageZoomer){
			((ImageZoomer) z).fixCenter();
		}
		
	}
	private class ViewPagerListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Neighbours are reset so a page scrolled back into view is not left panned or zoomed.
			titleTV.setText(createTitle(position));
			
			fitcenter(position -1);
			fitcenter(position +1);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// When a swipe starts settling, playback is stopped (which may broadcast) or history
			// is broadcast directly.
			case ViewPager.SCROLL_STATE_SETTLING:
				if(isPlaying){
					stopPlay();
				}
				else{
					//翻页时，存贮之前播放的数据
					studyCourseHistory();
				}
				break;
			default:
				break;

			}
		}

	}

	/**
	 * Page fragment; it reads its Bundle from saved state or, failing that, from its arguments,
	 * and lets the activity fill the view.
	 */
	public static class PagerF extends BaseFragment {
		int position;
		int dataType;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
			if (b == null) {
				b = getArguments();
			}
			CoursewareOnlinePlayActivity act=(CoursewareOnlinePlayActivity) getActivity();
			RelativeLayout out = (RelativeLayout) inflater.inflate(R.layout.wkt_courseware_media_play_view,
					container, false);
			position = b.getInt("position");
			dataType = b.getInt("type");
			act.fillPage(out, position);

			return out;
		}
		/**
		 * Copies only type, drawables and paths; ids and duration are filled by
		 * studyCourseHistory.
		 */
		DataItem createItem(Bundle b){
			DataItem di = new DataItem();
			di.type = b.getInt("type");
			di.defaultBg = b.getInt("defaultBg");
			di.defaultIcon = b.getInt("defaultIcon");
			di.dataPath = b.getString("dataPath");
			di.bgPath = b.getString("bgPath");
			di.iconPath = b.getString("iconPath");
			return di;
		}
		
	}

	/**
	 * Creates each PagerF with a Bundle of every DataItem field, keyed by the names PagerF and
	 * studyCourseHistory read back.
	 */
	private class FAdapter extends FragmentPagerAdapter {

		public FAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Bundle b = new Bundle();
			DataItem di = mDataHolder.get(position);

			b.putInt("position", position);
			b.putInt("type", di.type);
			b.putInt("defaultBg", di.defaultBg);
			b.putInt("defaultIcon", di.defaultIcon);
			b.putString("dataPath", di.dataPath);
			b.putString("bgPath", di.bgPath);
			b.putString("iconPath", di.iconPath);
			b.putInt("courseId", di.courseId);
			b.putInt("fileId", di.fileId);
			b.putInt("chapterId", di.chapterId);
			b.putInt("lessonId", di.lessonId);
			b.putInt("duration", di.duration);
			
			return Fragment.instantiate(CoursewareOnlinePlayActivity.this, PagerF.class.getName(), b);
		}

		@Override
		public int getCount() {
			return mDataHolder.size();
		}

	}

	/**
	 * One playable or viewable frame; duration holds the saved play position in milliseconds.
	 */
	private static class DataItem {
		static final int TYPE_IMG = 0;// 只能显示图像，不能播放
		static final int TYPE_MUSIC = 1;
		static final int TYPE_VIDEO = 2;
		static final int TYPE_ZIP = 3;
		
		int type = TYPE_IMG;
		String dataPath;
		String bgPath;
		String iconPath;
		int defaultBg;
		int defaultIcon;

		int courseId;
		int fileId;
		int lessonId;
		int chapterId;
		int duration;//播放时长
		
	}

	/**
	 * Parses wareJson in its constructor and keeps only items initItem accepts, so page indexes
	 * follow that filtered order.
	 */
	private class DataHolder {
		List<DataItem> data = new ArrayList<DataItem>();

		DataItem get(int position) {
			return data.get(position);
		}

		List<DataItem> getAll() {
			return data;
		}

		int size() {
			return data.size();
		}

		/**
		 * Maps a FrameInfo by resource type: exact "JPG" gives an image, a type containing "MP3"
		 * audio, containing "MP4" video; "ZIP", an empty type or anything else returns false and
		 * is dropped.
		 */
		private boolean initItem(DataItem di, FrameInfo v) {
			String type = v.getResourceType();
			if (type == null || type.length() == 0) {
				return false;
			}
			
			di.duration=v.getDuration();
			
            di.courseId=v.getCourseId();
            di.chapterId=v.getChapterId();
            di.lessonId=v.getLessonId();
            di.fileId=v.getFileId();

			if ("JPG".equals(type)) {
				di.dataPath = v.getResourceUrl();
				di.bgPath = di.dataPath;
				di.iconPath = v.getThumbimgUrl();
				di.defaultBg = R.drawable.wkt_courseware_play_img;
				di.defaultIcon = R.drawable.wkt_courseware_play_img;
				di.type = DataItem.TYPE_IMG;
				return true;
			} else if (type.contains("MP3")) {
				
				// Audio plays getAudioUrl while getResourceUrl serves as its background image.
				di.dataPath = v.getAudioUrl();
				di.bgPath = v.getResourceUrl();
				di.iconPath = v.getThumbimgUrl();
				
				di.defaultBg = R.drawable.wkt_courseware_play_audio;
				di.defaultIcon = R.drawable.wkt_courseware_play_audio;
				di.type = DataItem.TYPE_MUSIC;
				
				
				return true;
			} else if (type.contains("MP4")) {
				di.dataPath = v.getResourceUrl();
				di.bgPath = v.getVideoImgUrl();
				di.iconPath = v.getThumbimgUrl();
				
				di.defaultBg = R.drawable.wkt_courseware_play_video;
				di.defaultIcon = R.drawable.wkt_courseware_play_video;
				di.type = DataItem.TYPE_VIDEO;
				return true;
			} else if ("ZIP".equals(type)) {
				// 压缩包不在此播放
				di.type = DataItem.TYPE_ZIP;
				di.dataPath = v.getResourceUrl();
				return false;
			}

			
			return false;
		}

		/**
		 * Reads the outer wareJson, so it must be created after myIntent.
		 */
		private DataHolder() {
			init();
		}

		void init() {
			String json = CoursewareOnlinePlayActivity.this.wareJson;
			// A null or blank JSON leaves the list empty, giving zero pages.
			if (json == null || json.trim().length() == 0) {
				return;
			}

			// 课件列表
			Gson g = new Gson();
			Type collectionType = new TypeToken<List<FrameInfo>>() {
			}.getType();
			List<FrameInfo> fi = g.fromJson(json, collectionType);

			if (fi != null) {
				int len = fi.size();
				for (int i = 0; i < len; i++) {
					FrameInfo f = fi.get(i);
					
					DataItem di = new DataItem();
					
					if (initItem(di, f)) {
						data.add(di);
					}
				}
			}
		}

	}

	/**
	 * Page list in the popup; each row shows the thumbnail and 1-based number, and the current
	 * page is highlighted.
	 */
	private class FenyeAdapter extends ArrayAdapter<DataItem> {

		public FenyeAdapter(Context context, int resource, int textViewResourceId, List<DataItem> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when no row is recycled; recycled rows are refilled below.
				convertView = super.getView(position, convertView, parent);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.course_play_fenyeitem_iv);
			TextView tv = (TextView) convertView.findViewById(R.id.course_play_fenyeitem_tv);

			DataItem di = getItem(position);

			runOnUiThreadUpdateImageView(di.iconPath, iv);
			tv.setText("" + (position + 1));

			if (position == mViewPager.getCurrentItem()) {
				convertView.setBackgroundColor(Color.parseColor("#90f27585"));
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}

			convertView.setTag(position);
			convertView.setOnClickListener(lis);

			return convertView;
		}

		/**
		 * Picks a page from the list: closes the popup, stops playback or broadcasts history, then
		 * scrolls if the page differs.
		 */
		private View.OnClickListener lis = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismissPopupWindow();
				int position = (Integer) v.getTag();
				if(isPlaying){
					stopPlay();
				}
				else{
					//切换页面前，存贮之前播放的数据
					studyCourseHistory();
				}
				if (position != mViewPager.getCurrentItem()) {
					mViewPager.setCurrentItem(position, true);
				}
			}
		};

	}
}
