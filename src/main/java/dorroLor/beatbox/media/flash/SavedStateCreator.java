/*
 * Rebuilds RotaryKnob.SavedState objects by handing the parcel to SavedState's own constructor,
 * which reads the values back in the order they were written.
 */
package dorroLor.beatbox.media.flash;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for RotaryKnob.SavedState: the parcel holds the superclass state followed by
 * the rotation.
 */
final class SavedStateCreator implements Parcelable.Creator<RotaryKnob.SavedState> {

	@Override
	public RotaryKnob.SavedState createFromParcel(Parcel in) {
		return new RotaryKnob.SavedState(in);
	}

	@Override
	public RotaryKnob.SavedState[] newArray(int size) {
		// The array holds only nulls; the Parcelable machinery fills it.
		return new RotaryKnob.SavedState[size];
	}
}
