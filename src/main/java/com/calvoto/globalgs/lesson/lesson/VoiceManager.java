/*
 * Plays one audio url at a time through a shared MediaPlayer held by a lazily created singleton,
 * and mirrors playback into a ProgressBar and a selected-state ImageView. The play overloads
 * record the new bar and image, keeping the old ones in preProgressBar and preStateImg. The
 * single-argument play then picks from the player state whether to resume, stop or start fresh. A
 * one-thread scheduler polls every 100 ms to advance the bar, clear the previous bar and stop at
 * the end. The interrupt and isShowProgressPercent flags are shared between the UI calls and that
 * poll.
 */
package com.calvoto.globalgs.lesson.lesson;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvoto.globalgs.Util.LogUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VoiceManager  {
	private static final String TAG = "VoiceManager";

	/**
	 * Set by the first getInstance call and returned by every later one.
	 */
	private static VoiceManager instance;

	/**
	 * Runs the progress poll, and is replaced by initServiceExecutor on each fresh playback and on
	 * stop.
	 */
	ScheduledExecutorService service;
	MediaPlayer mp;
	String currentUri;

	/**
	 * Raised by stop so that a poll still running skips progress updates, and cleared when the
	 * executor is recreated.
	 */
	boolean interrupt = false;
	boolean isShowProgressPercent = false;
	ProgressBar progressBar;
	ProgressBar preProgressBar;
	ImageView preStateImg;
	ImageView stateImg;
	/**
	 * Bound to the looper of the thread that first calls getInstance, and the poll posts view
	 * changes here.
	 */
	Handler handler = new Handler();

	public static VoiceManager getInstance() {
		if (instance == null) {
			instance = new VoiceManager();
		}
		return instance;
	}
	
	/**
	 * @param second msecond 값
	 * msecond를 초 단위로 올림 변환(n초를 넘으면 n+1초)
	 * @return result
	 */
	private static long ceil(long second){
		// Example: 1200 ms gives 1.2, which rounds up to 2.0 and returns 2000, while 1000 stays
		// 1000.
		double s = Math.ceil(((double)second/1000))*1000;
		long result = (long) s;
		return result;
	}
	
	/**
	 * @param msecond
	 * msecond를 초 단위로 내림 변환(1초 미만은 0으로 변환)
	 * @return result
	 */
	private static long floor(long msecond){
		// Example: 1999 ms returns 1000 and 999 returns 0.
		double s = Math.floor(((double)msecond / 1000)) * 1000;
		long result = (long) s;
		return result;
	}
	public void initProgressBar(){
		if(progressBar != null) {
			int max = progressBar.getMax();
			// The max is saved and restored around the reset, so only the progress goes back to 0.
			progressBar.setMax(0);
			progressBar.setProgress(0);
			progressBar.setMax(max);
			progressBar.requestLayout();
		}
		if(preProgressBar != null) {
			int max = preProgressBar.getMax();
			preProgressBar.setMax(0);
			preProgressBar.setProgress(0);
			preProgressBar.setMax(max);
			preProgressBar.requestLayout();
		}
	}

	public void initServiceExecutor()  {
		// Shuts down any live poll before creating the new one, so only the latest scheduler keeps
		// running the task.
		if (service != null && !service.isTerminated()) {
			service.shutdownNow();
			service = null;
			LogUtil.d(TAG, "initServiceExecutor = "+interrupt);
		}
		interrupt = false;
		service = Executors.newScheduledThreadPool(1);
	}

	public boolean isPlay(){
		return (mp == null) ? false : mp.isPlaying();
	}
	
	public void pause(){
		try {
			if(mp != null){
				// Pausing keeps the position, so a later play of the same url resumes from there.
				mp.pause();
				stateImg.setSelected(false);
			}else{
				mp.start();
				stateImg.setSelected(true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param url 파일url
	 * @param progress 프로그래스 바
	 */
	public void play(String url, ProgressBar progress) {
		// The bar is set before play so the poll sees it, and currentUri is set afterwards because
		// stop inside play clears it.
		setProgress(progress);
		play(url);
		currentUri = url;
	}

	public void  setInterrupt(boolean interrupt){
		this.interrupt = interrupt;
	}
	public void setProgress(ProgressBar progressBar) {
		// The previous bar moves to preProgressBar so the poll can zero it once the new track
		// plays.
		preProgressBar = this.progressBar;
		this.progressBar = progressBar;
	}
		
	/**
	 * @param millisecond 표시할 시간(msecond)
	 * @param textView 텍스트 뷰 (시간이 표현될 뷰)
	 */
	public void setTimerText(long millisecond, TextView textView){
		// Example: 79300 ms rounds up to 80000, which is 80 s, so min 1 and second 20.
		long audioDuration = VoiceManager.ceil(millisecond) /1000; // 초 단위로 올림한 뒤 m:ss 형태로 표시 ex) 1:20
		long min = audioDuration / 60;
		long second = audioDuration % 60;
		// A one-digit second is zero-padded, so 65 s shows as 1:05.
		if(second < 10) textView.setText(min + ":" +"0"+second);
		else textView.setText(min + ":" + second);
		
	}
	
	/**
	 * @param isShowProgressPercent
	 * false이면 진행 중인 재생을 다음 갱신 시 중지
	 */
	public void showProgressPercent(boolean isShowProgressPercent) {
		this.isShowProgressPercent = isShowProgressPercent;
	}
	
	/**
	 * 재생 상태이미지 해제!
	 * 프로그래스 바 초기화!
	 */
	public void stop(){
		try {
			if(mp != null){
				// interrupt is raised before release, so a poll already in flight skips its
				// progress update.
				interrupt = true;
				currentUri = null;
				mp.stop();
				mp.release();
				mp = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			// The bar reset is posted 100 ms later, one poll interval after stop.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initProgressBar();
				}
			}, 100);
			initServiceExecutor();
			if (stateImg != null) {
				stateImg.setSelected(false);
			}
		}
	}
	
	/**
	 * 재생 상태이미지 변함!
	 * 프로그래스 바 색상 변함!
	 * @param url 파일url
	 */
	public void play(String url, ProgressBar progress, ImageView stateImg) {
		// The previous image is kept so that the playing branch below or the poll can deselect it.
		preStateImg = this.stateImg;
		this.stateImg = stateImg;
		setProgress(progress);
		play(url);
		currentUri = url;
	}
	
	
	public void play(final String url){
		try {
			// With no image view any player is stopped. With one, a playing track is stopped, a
			// finished one is stopped, and a paused one with the same url resumes and returns.
			// Every path that does not return builds a new player.
			if (stateImg == null) {
				if(mp != null){
					stop();
				} else {
					initServiceExecutor();
				}
			} else {
				if( mp == null ) {
					initServiceExecutor();
				} else if (mp.isPlaying()) {
					stop();
					preStateImg.setSelected(false);
				} else {   // false 중지
					// A position equal to the duration means the paused track had reached its end,
					// so it restarts from scratch.
					if( mp.getCurrentPosition() == mp.getDuration() ) {
						stop();
					} else {
						if (url.equals(currentUri)) { //이어서 플레이
							stateImg.setSelected(true);
							mp.seekTo(mp.getCurrentPosition());
							mp.start();
							return;
						} else {
							stop();
						}
					}
				}
			}
			/** 실제 음성파일 플레이시 MediaPlayer 객체 생성 */
			mp = new MediaPlayer();
			
			try {
				// prepare blocks until the source is ready. On failure the player is released, mp
				// is left null and the error falls to the outer catch.
				mp.setDataSource(url);
				mp.prepare();
			} catch (Throwable e) {
				mp.release();
				mp = null;
				throw e;
			}
			mp.start();
			// This must be true before the first poll runs, which is at once, or that poll would
			// stop the track.
			isShowProgressPercent = true;
			if (stateImg != null) {
				stateImg.setSelected(true);
			}
			
			service.scheduleWithFixedDelay(new Runnable() {

				@Override
				public void run() {
					if (isShowProgressPercent) {
						if (mp.isPlaying() && !interrupt) {
							if (progressBar != null) {
								// Progress only moves forward, so a reading below the bar's value
								// leaves the bar unchanged.
								if (mp.getCurrentPosition() > progressBar.getProgress()) {
									progressBar.setProgress(mp.getCurrentPosition());
								}
							}
							// A previous bar with a different tag and nonzero progress is zeroed,
							// and its image deselected, on the handler. The fields are copied to
							// finals first because they may change before the post runs.
							if (preProgressBar != null && preProgressBar.getProgress() != 0 && 
									!(preProgressBar.getTag().equals(progressBar.getTag()))) {
								final ProgressBar bar = preProgressBar;
								final ImageView img = preStateImg;
								handler.post(new Runnable() {
									@Override
									public void run() {
										bar.setProgress(0);
										if (img != null) {
											img.setSelected(false);
										}
									}
								});
							}
						} else {
							// Not playing at the end position means the track finished. stop runs
							// only if mp still holds this player, so a newer track is left alone.
							if (mp.getCurrentPosition() == mp.getDuration()) {
								final MediaPlayer player = mp;
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (mp == player) {
											stop();
										}
									}
								});
							}
						}
					} else {
						stop();
					}
				}
			}, 0L, 100, TimeUnit.MILLISECONDS);

			
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					initProgressBar();
				}
			});
			
			// On completion the image is cleared, the bars are reset and the executor replaced
			// before stop releases the player.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (stateImg != null) {
						stateImg.setSelected(false);
					}
					initProgressBar();
					initServiceExecutor();
					stop();
				}
			});

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
