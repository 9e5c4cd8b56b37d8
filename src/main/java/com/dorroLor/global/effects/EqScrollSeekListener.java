/*
 * Scrolls the equalizer's horizontal strip from a seek bar and copies the position into
 * RotaryKnob's static mode and state, for user changes only.
 */
package com.dorroLor.global.effects;

import android.widget.HorizontalScrollView;
import android.widget.SeekBar;

import dorroLor.beatbox.media.flash.RotaryKnob;

class EqScrollSeekListener implements SeekBar.OnSeekBarChangeListener{

final	GraphicEQ_Options options;
EqScrollSeekListener(GraphicEQ_Options options ){
this.options=options;
}
	
	@Override
	public void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {

		if (fromUser) {
			
			try {

				// Both statics get progress times 0.2, truncated; for example, 12 gives 2.
				RotaryKnob.mode = (int) (progress * 0.2f);
				RotaryKnob.state = (int) (progress * 0.2f);
				// With a child width of 1000 and a max of 20, the step is 100, so progress 7
				// scrolls to x 700. The max must be at least 2, or the division throws and is
				// caught below.
				int stepSize = (this.options.scrollLayout.getChildAt(1)).getWidth()
						/ (seekBar.getMax() / 2);
				
			((HorizontalScrollView)	(this.options.scrollLayout.getChildAt(1))).smoothScrollTo(stepSize * progress, 0);
				
				

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
}
