/*
 * Runs after the views exist. It fills BoomServiceX.globalMetrics from the activity's display and
 * wires the equalizer toggle to EqToggleClickListener. The finally block logs the time since
 * initThread.startTime whether or not the setup succeeds.
 */
package com.dorroLor.global.effects;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;

class ToggleButtonInitializer implements Runnable{

final	DelayedInitThread initThread;

ToggleButtonInitializer(DelayedInitThread initThread){
this.initThread=initThread;
}

@Override
public void run()
{
	
	
	try
	{
		
		// A new DisplayMetrics replaces the shared static object before getMetrics fills it.
		BoomServiceX.globalMetrics = new DisplayMetrics();
		((Activity) this.initThread.equalizer.activityContext).getWindowManager()
				.getDefaultDisplay()
				.getMetrics(BoomServiceX.globalMetrics);

		this.initThread.equalizer.eqToggle.setTextColor(Color.BLACK);
		// eqToggle must already be set by EqViewInflater. If it is null, the call throws and is
		// caught below, and the button gets no listener.
		this.initThread.equalizer.eqToggle
				.setOnClickListener(new EqToggleClickListener(this));
	}
	catch (OutOfMemoryError e)
	{
		
		e.printStackTrace();
	}
	
	catch (RuntimeException er)
	{
		
		er.printStackTrace();
	}
	
	catch (Exception e)
	{

		if (BoomServiceX.isLoggingEnabled)
		{
			e.printStackTrace();
		}
	}
	
	finally
	{Log.d("Activity Timer", "Time taken:"
			+ (System.currentTimeMillis() - this.initThread.startTime));
		
		
	}
}
	
}
