/*
 * Handles one music-player broadcast from MIUIMusicReceiver in its own thread, in step with the
 * HTC handler: both lock BoomServiceX.mediaAppInfo, so their threads take turns on the shared
 * state. run() restarts the player starter thread when needed, records the isplaying and id extras
 * in mediaAppInfo, and for metachanged opens the lock screen if none exists. A playstatechanged
 * action then pauses the first playing DSP player, or resumes a stopped one and wakes threads
 * waiting on BoomServiceX.pauseCondition.
 */
package com.dorroLor.global.media.receivers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorroLor.global.effects.BoomServiceX;
import com.dorroLor.global.effects.LockScreen;
import com.dorroLor.global.effects.LockScreen_Intent;

import java.util.concurrent.TimeUnit;

class MiuiMusicIntentThread extends Thread {
	   
	final MIUIMusicReceiver receiver;
	
	final Intent intent;
	
	final Context context;
	
	MiuiMusicIntentThread(MIUIMusicReceiver receiver, Intent intent, Context context) {
		
		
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
	        	 // A null or NEW thread leaves isStarterAlive false, so it is restarted as well.
	        	 // RUNNABLE and TIMED_WAITING threads are left alone.
	        	 if (BoomServiceX.PlayerStarterThread!=null){
	        	 isStarterAlive=BoomServiceX.PlayerStarterThread.isAlive();
	        	 }
	        	  // Each branch reads getState() anew, so at most one RestartThread call is made,
	        	  // and a thread that changes state mid-check may be missed.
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
		      	  // Only logged; the action is still applied.
		      	  e.printStackTrace();
		      }
   
			// Matching is by substring, and the three action tests are separate ifs rather than
			// else-if.
			if (this.intent.getAction().contains("metachanged")  ){
		         {		
				  // A missing extras bundle or isplaying value throws a NullPointerException here
				  // or at the next test; the outer catch logs it and run() ends.
				  BoomServiceX.mediaAppInfo.isPlayerDetected = (Boolean) this.intent.getExtras().get("isplaying");
				  // A missing id is stored as the text "null" by String.valueOf, never as null.
				  BoomServiceX.mediaAppInfo.currentPath = String.valueOf(this.intent.getExtras().get("id"));
		    	  
				  Log.w(receiver.logTag,"metachanged");
		         if (!BoomServiceX.mediaAppInfo.isPlayerDetected)
		           {
		             // lastPlayStartTime works as a flag: 1 marks not playing, and 0 playing.
		             BoomServiceX.mediaAppInfo.lastPlayStartTime = 1;
		         }
		           else
		           {
		             BoomServiceX.mediaAppInfo.lastPlayStartTime = 0;
		           
		           }
		         
		         // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that may
		         // not be an Activity.
		         if (LockScreen_Intent.instance==null){
		        	 Intent i = new Intent(this.context, LockScreen.class);   
			 	     i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 	        i.putExtra("ScreenOnOff", false);
			 	        context.startActivity(i);
		         }
		         
		         
		    }
		 	}
		 	
		 	
		 	if (this.intent.getAction().contains("playbackcomplete")){
		       {
		         // An empty currentSong makes the next playstatechanged count any path as a new
		         // song.
		         BoomServiceX.currentSong="";
		         BoomServiceX.mediaAppInfo.isPlayerDetected = (Boolean) this.intent.getExtras().get("isplaying");
		         
		       Log.w(this.receiver.logTag,"playbackcomplete");
		       }
		 	}
		 	
		 	
		 	if (this.intent.getAction().contains("playstatechanged")){
		       {
		       
		         // Every play state change is recorded for the pause/resume step.
		    	  Log.w(this.receiver.logTag,"playstatechanged");
		    	   
		           BoomServiceX.mediaAppInfo.isPlayerDetected = (Boolean) this.intent.getExtras().get("isplaying");
		        		  BoomServiceX.mediaAppInfo.currentPath = String.valueOf(this.intent.getExtras().get("id"));
		        	
		 
		         // currentPath is never null here, so only the case-insensitive compare decides;
		         // for currentSong "42" and id 42 the paths match, the flag is left as it was, and
		         // the step below then clears a 1.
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
		         
		         // The flag always ends at 0.
		         if (BoomServiceX.mediaAppInfo.lastPlayStartTime == 1)
		         {
		           BoomServiceX.mediaAppInfo.lastPlayStartTime = 0;
		         }
		       } 
		         
		       // This only runs for playstatechanged. A failed pause has no inner catch and falls
		       // to the outer one. AudioMusicPlayer is resumed only while it holds the track.
		       if (!BoomServiceX.mediaAppInfo.isPlayerDetected)
		      	   {
		      	if (!BoomServiceX.ischeckShouldRestartCalled)
		      	{
				// AudioMusicPlayer is checked first, so with both playing only it is paused.
				if (BoomServiceX.AudioMusicPlayer!=null && BoomServiceX.AudioMusicPlayer.isPlaying())
				{
					Log.d(this.receiver.logTag, "About to Pause DSP Player");
					BoomServiceX.AudioMusicPlayer.pause();
					BoomServiceX.isPaused=true;
				return;
	      
				}else if( (BoomServiceX.AudioMusicPlayer2!=null &&  BoomServiceX.AudioMusicPlayer2.isPlaying()))
				{
					Log.d(this.receiver.logTag, "About to Pause DSP Player");
					BoomServiceX.AudioMusicPlayer2.pause();
					BoomServiceX.isPaused=true;
				return;
				}
				    
		      		}else{
		      		// When ischeckShouldRestartCalled is set, neither player is paused.
		      		return;
		      	 }
			      
			      	   }else
			      	   {
		    if (!BoomServiceX.ischeckShouldRestartCalled)
		   {
				try{
		          // The first player needs isaudioTrack1Playing to resume; AudioMusicPlayer2 needs
		          // only to exist and be stopped.
		          if ( (BoomServiceX.AudioMusicPlayer!=null && BoomServiceX.isaudioTrack1Playing && !BoomServiceX.AudioMusicPlayer.isPlaying()))
		          {
				         Log.d( this.receiver.logTag, "About to Resume DSP Player");
				         BoomServiceX.AudioMusicPlayer.start();
				
					    // signalAll is called under pauseLocker, as Lock conditions require; after
					    // 3 seconds without the lock the started player stays running, waiters are
					    // not woken and isPaused keeps its value.
					    if (BoomServiceX.pauseLocker.tryLock(3, TimeUnit.SECONDS)){
					    	try{
				          BoomServiceX.pauseCondition.signalAll();
				        BoomServiceX.isPaused = false;
					    	}catch(Exception e){
					    		e.printStackTrace();
					    	}finally{
					    		try{
					    		// The nested try means a failed unlock is logged instead of
					    		// leaving the finally block by exception.
					    		BoomServiceX.pauseLocker.unlock();
					    		}catch(Exception ex){
					    			ex.printStackTrace();
					    		}
					    	}
					    }
				        return;
				        
				        
		          }else if ( (BoomServiceX.AudioMusicPlayer2!=null && !BoomServiceX.AudioMusicPlayer2.isPlaying()))
		          {
		        	  Log.d( this.receiver.logTag, "About to Resume DSP Player");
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
	      	// Failures from getAction, the extras or an interrupt during tryLock end here, and the
	      	// mediaAppInfo monitor is released as run() returns.
	      	e.printStackTrace();
	      }
	      
	      
	   }
	}
	}
