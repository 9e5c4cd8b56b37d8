/*
 * A rotating knob button: it draws its drawable rotated about the view center by the rotation
 * field and turns drags around that center into changes of the rotation. A drag starts on
 * ACTION_DOWN by recording the touch angle. Each ACTION_MOVE adds the shortest angular difference
 * since the last event and then clamps to the min/max range. ACTION_UP ends the drag and reports
 * it finished. A separate dragAngle counter steps by 6 per move and triggers haptic feedback in
 * fixed one-degree windows, skipping the rotation update on those moves. The rotation survives
 * state save and restore through SavedState.
 */
package dorroLor.beatbox.media.flash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class RotaryKnob extends ImageButton {
	public static int mode, state = 0;

	public interface OnKnobPositionChangeListener {
		/**
		 * Called when the knob position is changed.
		 * 
		 * @param knob
		 *            The rotary knob view.
		 *            
		 * @param rotation
		 *            Rotation angle (in degrees) the knob is currently at.
		 * 
		 * @param fromUser
		 *            True if the change is initiated by user interaction (i.e.
		 *            dragging) instead of being set programmatically.
		 * 
		 * @param finished
		 *            True when the user stops dragging.
		 */
		public void onPositionChanged(RotaryKnob knob, float rotation,
				boolean fromUser, boolean finished);
	}

	/**
	 * Limits in degrees, applied only after drag updates; they default to 0..270 unless layout
	 * attributes override them.
	 */
	private float maxRotation = 270f;
	private float minRotation = 0f;
	/**
	 * Current angle in degrees applied when drawing; direct writes to this public field bypass
	 * clamping and the listener.
	 */
	public float rotation = 0f;
	/**
	 * Kept apart from rotation: it steps by 6 on each drag move and is tested against the haptic
	 * windows. It starts at 34, so the first move makes it 40.
	 */
	private float dragAngle = 34f;
	private float pivotOffset = 0f;

	/**
	 * Refreshed in every onDraw, so touch math uses the center from the last draw.
	 */
	private final PointF center = new PointF(0, 0);
	/**
	 * A touch farther from the center than this starts a drag; at 0, only a touch exactly at the
	 * center is ignored.
	 */
	private float touchRadius = 0.0f;
	/**
	 * -360 is the sentinel for no drag in progress, since real angles from angleOf stay within
	 * -180..180.
	 */
	private double lastTouchAngle;

	public boolean enabled = true;
	protected OnKnobPositionChangeListener listener = null;


	public RotaryKnob(Context context) {
		super(context);
	}

	public RotaryKnob(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public RotaryKnob(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	/**
	 * Reached only from the constructors that receive an AttributeSet, so the one-argument
	 * constructor keeps the field defaults.
	 */
	private void readAttributes(AttributeSet attrs) {
		maxRotation = attrs.getAttributeFloatValue(
				"http://hazam.com", "maxRotation",270f);
		minRotation = attrs.getAttributeFloatValue(
				"http://hazam.com", "minRotation", 0f);

		validateRotationRange(maxRotation, minRotation);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.d("RotaryKnob", "onFinishInflate(): " + this);
	}

	/**
	 * Throws when the maximum is below the minimum, e.g. max 45 with min 90; equal limits pass.
	 */
	private void validateRotationRange(float max, float min) {
		if (maxRotation < minRotation)
			throw new RuntimeException("Invalid max, min rotation!");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.d("RotaryKnob", "onMeasure(widthMeasureSpec: " + widthMeasureSpec
				+ ", heightMeasureSpec: " + heightMeasureSpec + ")");
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Log.d("RotaryKnob", "onLayout, changed: " + changed + ", center: "
				+ center + ", sens: " + touchRadius);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.save();
		// Shifting right by one halves the size: a width of 201 gives center x 100.
		center.x = getWidth() >> 1;
		center.y = getHeight() >> 1;
		try {
			Log.d("RotaryKnob", "onDraw, mCenter.x: " + center.x
					+ ", mCenter.y: " + center.y + " Rotation: " + rotation);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//draw rotated background
		canvas.rotate(rotation, center.x, center.y);
		// The drawable is drawn under the rotation, and restore undoes it so later drawing is
		// unrotated.
		super.onDraw(canvas);
		canvas.restore();
	}

	/**
	 * Angle of the point in degrees, in the -180 to +180 range.
	 */
	protected double angleOf(float xc, float yc) {
		// atan2 takes y first. Because screen y points down, positive angles run clockwise: (0,
		// 10) gives 90.
		return Math.toDegrees(Math.atan2(yc, xc));
	}
/**
 * 1 marks that the current move landed in a haptic window; it is reset to 0 at the start of each
 * move.
 */
int hapticState=0;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		float xc = event.getX() - center.x;
		float yc = event.getY() - center.y;

		// A disabled knob still consumes the event, so nothing beneath it receives the touch.
		if (!isEnabled()) {
			result = true;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {

			//record where on the button we've started
			if (PointF.length(xc, yc) > touchRadius)
				lastTouchAngle = angleOf(xc, yc);
			else
				lastTouchAngle = -360;

			result = true;
			// Requires the drawable to be a StateListDrawable; any other drawable makes this cast
			// throw.
			StateListDrawable drawable = (StateListDrawable) this
					.getDrawable();
			drawable.setState(new int[] { android.R.attr.state_pressed });
		} else if (event.getAction() == MotionEvent.ACTION_UP) {// release
			// the
			// knob

			lastTouchAngle = -360;

			result = true;

			// Reports the final rotation with finished set to true; this is sent even if no drag
			// had started.
			if (listener != null)
				listener.onPositionChanged(this, rotation, true, true);

		}

		else if (event.getAction() == MotionEvent.ACTION_MOVE
				&& lastTouchAngle != -360) {

			hapticState=0;
			boolean vibrateActivated=false;


			// A dragAngle of 0 falls into the else branch and steps negative. Past ±360 it snaps
			// to ±358 and forces rotation to match.
			if(dragAngle>0)
			{
				if(dragAngle<360.0f)
					dragAngle+=6;
				else
				{
					dragAngle=358.0f;
					this.rotation = 358.0f;
				}
			}
			else
			{
				if(dragAngle>-360.0f)
					dragAngle+=-6;
				else
				{
					dragAngle=-358.0f;
					this.rotation = -358.0f;
				}
			}

			if(hapticState==0)
			{

 				// Each window is one degree wide, so dragAngle only lands in one when its 6-degree
 				// step from the last rotation hits it. Example: rotation 29 sets dragAngle to 29,
 				// the next move makes it 35, which is inside 34..35, so the knob vibrates.
 				if( (dragAngle<=-34) && (dragAngle>=-35)) {
					performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle<=-69) && (dragAngle>=-70)) {
					performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle<=-106) && (dragAngle>=-107)) {
					performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle<=-144) && (dragAngle>=-145)) {
					performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle<=-179) && (dragAngle>=-180)) {
					performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle<=-216) && (dragAngle>=-217)) {
					performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle<=-253) && (dragAngle>=-254)) {
					performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle<=-289) && (dragAngle>=-290)) {
					performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle<=-324) && (dragAngle>=-325)) {
					performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if(dragAngle<=-360) {
					performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}

				// The positive windows mirror the negative ones, and vibrateActivated keeps it to
				// one feedback per event.
				if( (dragAngle>=34) && (dragAngle<=35)) {
					if(!vibrateActivated)
						performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle>=69) && (dragAngle<=70)) {
					if(!vibrateActivated)
						performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle>=106) && (dragAngle<=107)) {
					if(!vibrateActivated)
						performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle>=144) && (dragAngle<=145)) {
					if(!vibrateActivated)
						performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle>=179) && (dragAngle<=180)) {
					if(!vibrateActivated)
						performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle>=216) && (dragAngle<=217)) {
					if(!vibrateActivated)
						performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle>=253) && (dragAngle<=254)) {
					if(!vibrateActivated)
						performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle>=289) && (dragAngle<=290)) {
					if(!vibrateActivated)
						performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if( (dragAngle>=324) && (dragAngle<=325)) {
					if(!vibrateActivated)
						performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}
				else
				if(dragAngle>=360) {
					if(!vibrateActivated)
						performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
					vibrateActivated=true;
					hapticState=1;
				}


			}

			//Check if its not a Vibration point!
			if(hapticState==0) {
				// On a haptic move, rotation and lastTouchAngle stay put, so the next move's delta
				// covers both moves.
				double currentAngle = angleOf(xc, yc);
				double delta = currentAngle - lastTouchAngle;
				double delta2;

				// delta2 is the same turn measured the other way round the circle, and the shorter
				// one is kept so crossing ±180 does not jump. Example: last 170, current -170
				// gives delta -340 and delta2 20, so rotation grows by 20.
				if (delta < 0)
					delta2 = 360 + delta;
				else
					delta2 = delta - 360;

				rotation += (Math.abs(delta) < Math.abs(delta2)) ? delta : delta2;
				// Copied before clampRotation runs, so dragAngle can hold a value outside the
				// min/max range; the next step starts from it.
				dragAngle = rotation;
				invalidate();
				lastTouchAngle = currentAngle;

				result = true;
				clampRotation();
			}
			else {
				// On a haptic move the event is left unconsumed.
				result = false;
			}

			// Called on every drag move, including haptic ones where rotation did not change.
			if (listener != null)
				listener.onPositionChanged(this, rotation, true, false);
		}

		return result;
	}

	private void clampRotation() {
		if (rotation < minRotation)
			rotation = minRotation;
		else if (rotation > maxRotation)
			rotation = maxRotation;
	}

	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	public void setRotation(float rotation) {
		// Skips equal values. It neither clamps nor updates dragAngle, and it reports fromUser as
		// true even for programmatic calls.
		if (this.rotation != rotation) {
                this.rotation = rotation;

                invalidate();
			if (listener != null)
				listener.onPositionChanged(this, rotation, true, false);
		}
	}

	public float getMaxRotation() {
		return maxRotation;
	}

	public float getMinRotation() {
		return minRotation;
	}

	/**
	 * The new listener is told the current rotation at once, with fromUser false; passing null
	 * just removes the listener.
	 */
	public void setOnKnobPositionChangeListener(OnKnobPositionChangeListener l) {
		listener = l;

		if (listener != null)
			listener.onPositionChanged(this, rotation, false, false);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.rotation = rotation;
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast requires the SavedState built by onSaveInstanceState; going through setRotation
		// notifies the listener when the value changes.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		setRotation(ss.rotation);
	}

	@Override
	public String toString() {
		// Labelled as SavedState but describes this view: the identity hash in hex, then the
		// rotation and both limits.
		String str = "RotaryKnob.SavedState{\n"
				+ Integer.toHexString(System.identityHashCode(this)) + "\n";
		str += " mRotation=" + Float.toString(rotation) + "\n";
		str += " mMaxRotation=" + Float.toString(maxRotation) + "\n";
		str += " mMinRotation=" + Float.toString(minRotation);

		str += "}\n";
		return str;
	}

	/**
	 * The Parcel layout is the superclass state followed by one float, and writeToParcel and the
	 * Parcel constructor must keep that order.
	 */
	public static class SavedState extends View.BaseSavedState {
		private float rotation;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			rotation = in.readFloat();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeFloat(rotation);
		}

		/**
		 * Parcelable requires a public static field named exactly CREATOR.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
	}
}
