/*
 * Saves a RotaryKnob's rotation through Android's hierarchy-state mechanism. It then copies the
 * saved Parcelable through a real Parcel, so that its creator rebuilds it, and restores it into a
 * second knob. The test checks both the restored rotation and the value the position listener
 * receives.
 */
package dorroLor.beatbox.media.flash;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RotaryKnobTest {

    /** The knob's rotation survives a save, a trip through a Parcel (its creator) and a restore. */
    @Test
    public void rotationIsRestoredThroughItsParcel() {
        RotaryKnob knob = new RotaryKnob(RuntimeEnvironment.getApplication());
        // Hierarchy state is stored and looked up under the view id, so the knob that saves and
        // the knob that restores must share one id.
        knob.setId(7);
        knob.setRotation(135f);
        SparseArray<Parcelable> saved = new SparseArray<>();
        knob.saveHierarchyState(saved);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(saved.get(7), 0);
        // Rewinds the Parcel to its start; without this, readParcelable would begin after the data
        // just written.
        parcel.setDataPosition(0);
        SparseArray<Parcelable> read = new SparseArray<>();
        read.put(7, parcel.readParcelable(RotaryKnob.class.getClassLoader()));
        parcel.recycle();

        RotaryKnob restored = new RotaryKnob(RuntimeEnvironment.getApplication());
        restored.setId(7);
        float[] heard = new float[1];
        // The listener is set before restoring so that heard catches the rotation the restore
        // reports.
        restored.setOnKnobPositionChangeListener((k, rotation, fromUser, finished) -> heard[0] = rotation);
        restored.restoreHierarchyState(read);
        assertEquals(135f, restored.getRotation(), 0f);
        assertEquals(135f, heard[0], 0f);
    }
}
