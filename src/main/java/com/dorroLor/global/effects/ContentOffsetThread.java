package com.dorroLor.global.effects;

/**
 * Runs loadSkinBitmaps off the thread that started it.
 */
class ContentOffsetThread extends Thread{

	final EqViewInflater this$2;
	final float pixelSize;
	ContentOffsetThread(EqViewInflater paramEqViewInflater,float inset){
		this.this$2=paramEqViewInflater;
		pixelSize=inset;
		
	}		
	@Override
	public void run()
	{
		

		try
		{
			// The cast truncates the inset, e.g. 42.7 becomes 42 pixels.
			this.this$2.this$1.equalizer.loadSkinBitmaps(this.this$2.this$1.equalizer.activityContext, (int)pixelSize);

			
		}
		catch (Exception e)
		{
			
			e.printStackTrace();

		} 
		
		

	}
}
