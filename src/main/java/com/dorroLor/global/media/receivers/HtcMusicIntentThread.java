/*
 * Applies one music-player broadcast, received through HTCMusicReceiver, to the shared playback
 * state in BoomServiceX, then pauses or resumes one of its two DSP players to match. Each
 * broadcast gets its own thread, and run() holds the monitor of BoomServiceX.mediaAppInfo for its
 * whole body, so threads for separate broadcasts apply their changes one at a time. The body first
 * restarts the player starter thread when it is stuck or gone, then tests the action for
 * metachanged, playbackcomplete and playstatechanged. Only playstatechanged goes on to the
 * pause/resume step, which signals BoomServiceX.pauseCondition after a resume.
 */
package com.dorroLor.global.media.receivers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.LockScreen;
import com.dorroLor.global.effects.LockScreen_Intent;

import java.util.concurrent.TimeUnit;

class HtcMusicIntentThread extends Thread {
	   
	final HTCMusicReceiver receiver;
	
	final Intent intent;
	
	final Context context;
	
	HtcMusicIntentThread(HTCMusicReceiver receiver, Intent intent, Context context) {
		
		
		this.receiver = receiver;
		this.intent = intent;
		this.context = context;
	}
	
	
	@Override
	public void run(){	
	   // Broadcasts close together run at once; the threads of all the players take turns here.
	   synchronized (BoomServiceX.mediaAppInfo) {
		
	      try{
	         	boolean isStarterAlive=false;
	         	// Restart the player thread when it is stuck or no longer running
				try{
	        	 // A null thread leaves isStarterAlive false, so the last branch restarts it as well. A
	        	 // NEW thread also counts as not alive. RUNNABLE and TIMED_WAITING threads are
	        	 // left alone.
	        	 if (BoomServiceX.PlayerStarterThread!=null){
	        	 isStarterAlive=BoomServiceX.PlayerStarterThread.isAlive();
	        	 }
	        	  // getState() is read again in each branch, so a thread that changes state
	        	  // between checks may match a later branch or none; at most one RestartThread
	        	  // call is made per broadcast.
	        	  if (BoomServiceX.PlayerStarterThread!=null && BoomServiceX.PlayerStarterThread.getState()==State.WAITING)
	        	 {
	   	         ((BoomServiceX)BoomServiceX.globalContext).RestartThread();
	        	 }
	        	 
	        	 else if (BoomServiceX.PlayerStarterThread!=null && BoomServiceX.PlayerStarterThread.getState()==State.BLOCKED)
	        	 {
	   	         ((BoomServiceX)BoomServiceX.globalContext).RestartThread();
	        	 }
	        	 else if (BoomServiceX.PlayerStarterThread!=null && BoomServiceX.PlayerStarterThread.getState()==State.TERMINATED)
	        	 {
	   	         ((BoomServiceX)BoomServiceX.globalContext).RestartThread();
	        	 }
	        	  else if(isStarterAlive==false){
	   	        	 ((BoomServiceX)BoomServiceX.globalContext).RestartThread();
	   	           
	   	        }

		      }catch(Exception e){
		      	  // A failed restart is only logged, and the broadcast is still applied below.
		      	  e.printStackTrace();
		      }
		      
	           	 
	   	// The three action tests use contains and are separate ifs, not else-if, so an action is
	   	// matched by substring whatever its prefix.
	   	if (this.intent.getAction().contains("metachanged")  ){
	         {				
			  // Extras are read with no null check: a missing bundle or isplaying value throws a
			  // NullPointerException here or at the test below, which the outer catch logs before
			  // run() ends.
			  BoomServiceX.mediaAppInfo.isPlayerDetected = (Boolean) this.intent.getExtras().get("isplaying");
			  // String.valueOf turns a missing id into the text "null", so this never stores null.
			  BoomServiceX.mediaAppInfo.currentPath = String.valueOf(this.intent.getExtras().get("id"));
	    	  
			  Log.w(receiver.logTag,"metachanged");
	         if (!BoomServiceX.mediaAppInfo.isPlayerDetected)
	           {
	             // lastPlayStartTime is used as a flag. A value of 1 marks not playing, and 0
	             // playing.
	             BoomServiceX.mediaAppInfo.lastPlayStartTime = 1;
	         }
	           else
	           {
	             BoomServiceX.mediaAppInfo.lastPlayStartTime = 0;
	           
	           }
	         // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that may not be an
	         // Activity, where Android otherwise throws.
	         if (LockScreen_Intent.instance==null){
	        	 Intent i = new Intent(context, LockScreen.class);   
		 	     i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 	        i.putExtra("ScreenOnOff", false);
		 	        context.startActivity(i);
	         }
	    }
	 	}
	 	
	 	
	 	if (this.intent.getAction().contains("playbackcomplete")){
	       {
	         // With currentSong cleared, the next playstatechanged treats any path as a new song
	         // and sets the flag from isplaying.
	         BoomServiceX.currentSong="";
	         BoomServiceX.mediaAppInfo.isPlayerDetected = (Boolean) this.intent.getExtras().get("isplaying");
	         
	         Log.w(receiver.logTag,"playbackcomplete");
	       
	       }
 	
	 	}
	 	
	 	
	 	if (this.intent.getAction().contains("playstatechanged")){
	       {
	       
	         // Every play state change is recorded for the pause/resume step.
	    	   Log.w(receiver.logTag,"playstatechanged");
	    	   
	           BoomServiceX.mediaAppInfo.isPlayerDetected = (Boolean) this.intent.getExtras().get("isplaying");
	        	  BoomServiceX.mediaAppInfo.currentPath = String.valueOf(this.intent.getExtras().get("id"));
	             
	 
	         // The null test always passes after String.valueOf; the flag follows isplaying only
	         // when the path differs from currentSong ignoring case, e.g. currentSong "" and id 42
	         // give path "42", a change.
	         if ((BoomServiceX.mediaAppInfo.currentPath != null) && (!BoomServiceX.currentSong.equalsIgnoreCase(BoomServiceX.mediaAppInfo.currentPath)))
	         {
	        	   if (!BoomServiceX.mediaAppInfo.isPlayerDetected)
		           {
		             BoomServiceX.mediaAppInfo.lastPlayStartTime = 1;
		         }
		           else
		           {
		        	   
		             BoomServiceX.mediaAppInfo.lastPlayStartTime = 0;
		           
		             
		           }
	         }
	         
	         // After this step the flag is always 0.
	         if (BoomServiceX.mediaAppInfo.lastPlayStartTime == 1)
	         {
	           BoomServiceX.mediaAppInfo.lastPlayStartTime = 0;
	         }
	       
	       } 
	         


	 	
	       	 // This is still inside the playstatechanged block, so pause and resume happen only
	       	 // for that action. Only the first player found in the matching state is touched, and
	       	 // AudioMusicPlayer is resumed only while it holds the track (isaudioTrack1Playing).
	       	 if (!BoomServiceX.mediaAppInfo.isPlayerDetected)
	      	   {
	      	 if (!BoomServiceX.ischeckShouldRestartCalled)
	      	 {
			    try
			    {
			         // AudioMusicPlayer is tested first, so if both are playing only it is paused.
			         if (BoomServiceX.AudioMusicPlayer!=null &&  BoomServiceX.AudioMusicPlayer.isPlaying()==true)
			         {
				         Log.d("Engine", "About to Pause DSP Player");
				         BoomServiceX.AudioMusicPlayer.pause();
				         BoomServiceX.isPaused=true;
				         return;
         
	                   }
		          else if (BoomServiceX.AudioMusicPlayer2!=null &&  BoomServiceX.AudioMusicPlayer2.isPlaying()==true)
		          {
			         Log.d("Engine", "About to Pause DSP Player");
			         BoomServiceX.AudioMusicPlayer2.pause();
			         BoomServiceX.isPaused=true;
			         return;
		          }
	      
			    }catch(Exception e){
			    	// A throw from isPlaying or pause is logged and run() ends with isPaused
			    	// unchanged.
			    	e.printStackTrace();
			     }

	      		}else{
	      	 return;
	      	 }
	      
	      	   }else
	      	   {
		      	    if (!BoomServiceX.ischeckShouldRestartCalled)
		      	   {

		      	       try{
		      	          // AudioMusicPlayer also needs isaudioTrack1Playing, while
		      	          // AudioMusicPlayer2 is resumed whenever it exists and is stopped.
		      	          if (BoomServiceX.AudioMusicPlayer!=null && BoomServiceX.isaudioTrack1Playing && !BoomServiceX.AudioMusicPlayer.isPlaying())
		      	          {
		      			         Log.d("Engine", "About to Resume DSP Player");
		      			         BoomServiceX.AudioMusicPlayer.start();
		      			
		      				    // pauseCondition is signalled while holding pauseLocker, as Lock
		      				    // conditions require; if the lock is not free within 3 seconds,
		      				    // the player is already started but waiters stay asleep and
		      				    // isPaused is left as it was. An interrupt during the wait lands
		      				    // in the catch below.
		      				    if (BoomServiceX.pauseLocker.tryLock(3, TimeUnit.SECONDS)){
		      				    	try{
		      			          BoomServiceX.pauseCondition.signalAll();
		      			        BoomServiceX.isPaused = false;
		      				    	}catch(Exception e){
		      				    		e.printStackTrace();
		      				    	}finally{
		      				    		try{
		      				    		// Unlocking in finally releases the lock even if signalAll
		      				    		// throws.
		      				    		BoomServiceX.pauseLocker.unlock();
		      				    		}catch(Exception ex){
		      				    		ex.printStackTrace();
		      				    		}
		      				    	}
		      				    }
		      			        return;
		      			        
		      			        
		      	          }else if ( (BoomServiceX.AudioMusicPlayer2!=null && !BoomServiceX.AudioMusicPlayer2.isPlaying()))
		      	          {
		      	        	  Log.d("Engine", "About to Resume DSP Player");
		      			         BoomServiceX.AudioMusicPlayer2.start();

		      				    if (BoomServiceX.pauseLocker.tryLock(3, TimeUnit.SECONDS)){
		      				    	try{
		      			          BoomServiceX.pauseCondition.signalAll();
		      			        BoomServiceX.isPaused = false;
		      				    	}catch(Exception e){
		      				    		e.printStackTrace();
		      				    	}finally{
		      				    		try{
		      				    		BoomServiceX.pauseLocker.unlock();
		      				    		}catch(Exception ex){
		      				    		ex.printStackTrace();
		      				    		}
		      				    	}
		      				    }
		      			        return;
		      			        
		      			        
		      	          }
		      	          
		      	          
		      	       }catch(Exception e){
		      	    	   e.printStackTrace();
		      	       }
		      	   }
	      	   }

	 	}
	      }catch(Exception e){
	      	// Whichever step fails, returning from run() still releases the mediaAppInfo monitor.
	      	e.printStackTrace();
	      }
	      
	      
	   }
	}
	}
