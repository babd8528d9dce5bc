/*
 * ImageButton that reports a short tap as onSingleClick and a held press as onRepeat calls every
 * 50 ms. A long click sets longPressing and starts a Handler message loop that re-posts itself
 * while the flag stays true. The click that follows the release clears the flag instead of firing
 * onSingleClick. Touch down fades the button in, and a release, dragging off or a cancel fades it
 * out, unless system animations are disabled.
 */
package com.calvoto.nasmo.player.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

import com.calvoto.nasmo.utils.DeviceUtils;

/**
 * <code>DualClickableButton</code>
 * 버튼 터치 및 길게 클릭시 <code>Listener</code>에게 전달함
 *
 */
public class DualClickableButton extends ImageButton {

	/**
	 * <code>DualClickableButton</code>이벤트 리스너
	 *
	 */
	public interface OnDualClickListener {
		public void onSingleClick();
		public void onRepeat();
	}

	/**
	 * 버튼 터치시 애니메이션
	 */
	protected AlphaAnimation fadeInAnimation;
	/**
	 * 버튼 해재시 애니메이션
	 */
	protected AlphaAnimation fadeOutAnimation;

	/**
	 * <code>DualClickableButton</code>이벤트 리스너
	 */
	private OnDualClickListener dualClickListener;
	
	/**
	 * <code>DualClickableButton</code>을 길게 클릭 시, <code>OnDualClickListener</code>의
	 * <code>onRepeat()</code>함수를 연속적으로 호출하는 interval
	 */
	private final long repeatIntervalMs = 50;

	/**
	 * 길게 클릭 시, <code>DualClickableButton</code>의 <code>OnDualClickListener</code>의
	 * <code>onRepeat()</code>함수를 반복적으로 호출하기 위해 사용
	 */
	private Handler repeatHandler;

	protected boolean visible = true;

	/**
	 * 길게 클릭중임을 표시하기 위해 사용
	 */
	private boolean longPressing = false;

	public DualClickableButton(Context context) {
		super(context);
		initialize();
	}

	public DualClickableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {

		// Each message calls onRepeat and queues the next one 50 ms later, so clearing
		// longPressing ends the chain at the next message.
		repeatHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				if (longPressing && dualClickListener != null) {
					dualClickListener.onRepeat();
					sendEmptyMessageDelayed(0, repeatIntervalMs);
				}
			}
		};
		
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(100);
		fadeInAnimation.setFillAfter(true);
		fadeInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(400);
		fadeOutAnimation.setFillAfter(true);
		fadeOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Because onLongClick returns false, releasing after a long press still triggers
				// onClick; this branch swallows it.
				if (longPressing) {
					longPressing = false;
				} else {
					dualClickListener.onSingleClick();
				}
				fadeOut();
			}
		});

		setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				longPressing = true;
				repeatHandler.sendEmptyMessageDelayed(0, repeatIntervalMs);
				return false;
			}
		});

		setOnTouchListener(new OnTouchListener() {
			// The view's rectangle in parent coordinates, captured on ACTION_DOWN. MOVE events are
			// tested against it after adding the view's left and top to the local x and y.
			private Rect bounds;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
					fadeIn();
				}
				
				// Sliding out of the bounds or a cancel ends a long press and stops the repeats.
				// Returning false lets the normal click and long-click handling still run.
				if((event.getAction() == MotionEvent.ACTION_MOVE && !bounds.contains(view.getLeft()+(int)event.getX(), view.getTop()+(int)event.getY()))
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (longPressing) {
						longPressing = false;
						fadeOut();
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * visible records where the last fade ended, so each fade runs only from the opposite state.
	 */
	protected void fadeOut() {
		if (!DeviceUtils.isAnimationDisabled(getContext()) && visible) {
			visible = false;
			startAnimation(fadeOutAnimation);	
		}
	}
	
	protected void fadeIn() {
		if (!DeviceUtils.isAnimationDisabled(getContext()) && !visible) {
			startAnimation(fadeInAnimation);
			visible = true;
		}
	}

	/**
	 * Shows the button when it is attached, then fades it out after 1500 ms.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		fadeIn();
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				fadeOut();
			}
		}, 1500);
	}

	/**
	 * <code>OnDualClickListener</code>등록
	 */
	public void setOnDualClickListener(OnDualClickListener listener) {
		dualClickListener = listener;
	}
}
