/*
 * The view measures and lays itself out as a horizontal SeekBar with width and height swapped,
 * then rotates the canvas to draw upright. Touches are handled here rather than by the superclass:
 * the finger's vertical position becomes progress, and updateProgress passes each real change to
 * the VerticalBarListener.
 */
package dorroLor.beatbox.media.verticalbars;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar drawn and dragged vertically: 0 at the bottom, getMax() at the top. The range comes
 * from the layout XML. Changes are reported to its own VerticalBarListener.
 */
public class VerticalSeekBar extends SeekBar {

	public interface VerticalBarListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private VerticalBarListener listener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(VerticalBarListener l) {
		listener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passing the height as the width makes the superclass lay the track along the view's
		// vertical side.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The superclass measured with swapped specs, so its result is swapped back to give the
		// real on-screen size.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// Rotating by -90 degrees turns the horizontal track upward; the translate by -height then
		// brings it back into view, with the track's start at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		updateProgress(progress, false);
	}

	private void updateProgress(int progress, boolean fromUser) {
		int old = getProgress();
		super.setProgress(progress);
		// The check uses the clamped value read after super.setProgress, so a repeated or
		// out-of-range value fires no callback.
		if (listener != null && getProgress() != old) {
			listener.onProgressChanged(this, getProgress(), fromUser);
		}
		// Re-running the size layout makes the superclass reposition the thumb for the new
		// progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			setPressed(true);
			// The top edge (y 0) gives getMax() and the bottom gives 0. With max 100 and height
			// 400, y 100 gives 100 - 25 = 75. Dragging past the view's edges gives values outside
			// 0..max, which setProgress clamps.
			updateProgress(getMax() - (int) (getMax() * event.getY() / getHeight()), true);
			break;
		case MotionEvent.ACTION_MOVE:
			updateProgress(getMax() - (int) (getMax() * event.getY() / getHeight()), true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}
}
