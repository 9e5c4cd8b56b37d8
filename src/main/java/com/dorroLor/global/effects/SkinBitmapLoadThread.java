/*
 * Thread holding an inflater and a float size; its run reaches the equalizer through the
 * inflater's init thread and passes that equalizer's own activity context along with the size.
 */
package com.dorroLor.global.effects;

/**
 * Runs loadSkinBitmaps off the thread that started it.
 */
class SkinBitmapLoadThread extends Thread{

	final EqViewInflater viewInflater;
	final float pixelSize;
	SkinBitmapLoadThread(EqViewInflater viewInflater,float inset){
		this.viewInflater=viewInflater;
		// The inset argument is stored unchanged; it is converted to an int only in run.
		pixelSize=inset;
		
	}		
	@Override
	public void run()
	{
		

		try
		{
			// The cast truncates the inset, e.g. 42.7 becomes 42 pixels.
			this.viewInflater.initThread.equalizer.loadSkinBitmaps(this.viewInflater.initThread.equalizer.activityContext, (int)pixelSize);

			
		}
		catch (Exception e)
		{
			
			// The exception is printed and the thread ends; this class reports no failure back to
			// whoever started it.
			e.printStackTrace();

		} 
		
		

	}
}
