/*
 * Tracks progress counters and unlocked flags for a fixed set of achievements, saves them through
 * AppPreferences, and reports unlocks, progress resets and scores to OpenFeint. One shared
 * instance comes from getInstance, and setContext must run before the other methods, since it
 * fills the ids and thresholds and loads saved state. Callers raise entries of nTrophy and call
 * checkTrophy, which compares each counter with its threshold, marks the entry unlocked, bumps the
 * meta counter at index 0 and writes the changed slot back. The dashboard, connection and
 * lifecycle methods forward to OpenFeint.
 */
package me.weltabex.magictorch;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.openfeint.api.Notification;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;
import com.openfeint.internal.notifications.SimpleNotification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Trophy extends Activity {
	// Trophy - OpenFeint
	static final String gameName = "Magic Torch";
	static final String gameKey = "YOUR_OPENFEINT_GAME_KEY";
	static final String gameSecret = "YOUR_OPENFEINT_GAME_SECRET";
	static final String gameID = "YOUR_OPENFEINT_GAME_ID";
	/**
	 * Filled by the list callbacks in ConnectOpenFeint and stays null until those succeed.
	 */
	public static List<Achievement> achievements = null;
	public static List<Leaderboard> leaderboards = null;
	/**
	 * Progress counters. Index 0 counts how many entries are unlocked, and indices 1 to 12 count
	 * game events.
	 */
	public int[] nTrophy = new int[totTrophy];
	public int[] nMaxTrophy = new int[totTrophy];
	/**
	 * Unlocked flags, parallel to nTrophy, nMaxTrophy and idTrophy.
	 */
	public boolean[] bTrophy = new boolean[totTrophy];
	public String[] idTrophy = new String[totTrophy];
	/**
	 * Sizes all four parallel arrays. As a static field it is set before any instance exists, so
	 * each array gets length 13.
	 */
	private static int totTrophy = 13;
	public boolean showNotify;
	public Context context;
	private AppPreferences appPrefs;
	
	/** This is a static instance. */
	private static Trophy INSTANCE = null;

	/** A private Constructor prevents any other
	 * class from instantiating.
	 */
	private Trophy() {

	}

	/** Static 'instance' method */
	public static Trophy getInstance( ) {
		// The first call creates the instance, and every later call returns that same object.
		if ( INSTANCE == null){
			System.out.println("Nuova istanza getInstance()");
			INSTANCE = new Trophy();	
		}
		return INSTANCE;
	}
	
	/**
	 * Must come before the other methods, because appPrefs and context stay null until this runs.
	 */
	public void setContext( Context _context ){
		Log.i("Trophy","Init Trophy setContext.. ");
		context = _context;
		initTrophy();
		Log.i("Trophy","FINE Trophy setContext.. ");
	}
	
    /**
     * Exceptions from OpenFeint are swallowed, so lifecycle calls never propagate them.
     */
    public void Exit() {
		try{
			OpenFeint.onExit();
		}catch( Exception e ){
			
		}
    }

    public void Pause() {
		try{
			OpenFeint.onPause();
		}catch( Exception e ){
			
		}
    }

    public void Resume() {
		try{
			OpenFeint.onResume();
		}catch( Exception e ){
			
		}
    }
    
    public void initTrophy(){
    	idTrophy[0] = "1483372"; // TROPHY 00
    	idTrophy[1] = "1483382"; // TROPHY 01
    	idTrophy[2] = "1483392"; // TROPHY 02
    	idTrophy[3] = "1483402"; // TROPHY 03
    	idTrophy[4] = "1483412"; // TROPHY 04
    	idTrophy[5] = "1483422"; // TROPHY 05
    	idTrophy[6] = "1483432"; // TROPHY 06
    	idTrophy[7] = "1483442"; // TROPHY 07
    	idTrophy[8] = "1483452"; // TROPHY 08
    	idTrophy[9] = "1483462"; // TROPHY 09
    	idTrophy[10] = "1483472"; // TROPHY 10
    	idTrophy[11] = "1483482"; // TROPHY 11
    	idTrophy[12] = "1483492"; // TROPHY 12

    	// The threshold for index 0 is 13 - 1 = 12. Each unlock adds one to nTrophy[0], so entry 0
    	// unlocks once all twelve other entries have.
    	nMaxTrophy[0] = totTrophy-1; // Acrhivi totali
    	nMaxTrophy[1] = 1; // TROPHY 01
    	nMaxTrophy[2] = 100; // TROPHY 02
    	nMaxTrophy[3] = 1000; // TROPHY 03
    	nMaxTrophy[4] = 10000; // TROPHY 04
    	nMaxTrophy[5] = 60; // TROPHY 05
    	nMaxTrophy[6] = 300; // TROPHY 06
    	nMaxTrophy[7] = 600; // TROPHY 07
    	nMaxTrophy[8] = 1; // TROPHY 08
    	nMaxTrophy[9] = 200; // TROPHY 09
    	nMaxTrophy[10] = 10; // TROPHY 10
    	nMaxTrophy[11] = 100; // TROPHY 11
    	nMaxTrophy[12] = 1; // TROPHY 12

    	// Must be set before MemoryTrophy, which reads appPrefs straight away.
    	appPrefs = AppPreferences.getInstance();

    	// Load mode. The -1 is ignored on this path.
    	MemoryTrophy( true, -1 );
    }

    public void checkTrophy() {
        for(int i=0;i<totTrophy;i++){
        	checkTrophy(i);
        }
    }

    public void checkTrophy(int nAchievement) {
        // Entries already unlocked are skipped, so each unlock is reported and counted once.
        if (bTrophy[nAchievement]==false) {
            if (nTrophy[nAchievement]>=nMaxTrophy[nAchievement]) {
                //achivi
                bTrophy[nAchievement] = true;
                // Example: when the twelfth of entries 1 to 12 unlocks, nTrophy[0] reaches 12 >=
                // 12 and the recursive call unlocks entry 0. If entry 0 is the one being checked,
                // nTrophy[0] becomes 13 and the recursion stops because bTrophy[0] is already
                // true.
                nTrophy[0]++;
                checkTrophy(0);
                showAchievement(nAchievement);
                // Saves only this slot. The recursive call above has already saved slot 0.
                MemoryTrophy(false,nAchievement);
            } else {
                // memorizza nTrophy
                MemoryTrophy(false,nAchievement);
            }
        }
    }
    
    public void ShowNotification( int rMessage ){
    	// Resolves the resource id to text through context.
    	ShowNotification( context.getString( rMessage ) );
    }

    public void ShowNotification( final String message ){
    	// Posts the notification through runOnUiThread instead of showing it on the caller's
    	// thread.
    	runOnUiThread(new Runnable() {
    		public void run() {
    			SimpleNotification.show(message, Notification.Category.HighScore, Notification.Type.Success);
    		}
    	});
    }

    public void ShowMessage( int rMessage ){
    	ShowMessage( context.getString( rMessage ) );
    }

    public void ShowMessage( final String message ){
    	runOnUiThread(new Runnable() {
    		public void run() {
    			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    		}
    	});
    }
    
	/**
	 * Sends a progression percentage for one entry. It is used only by resetAchievement, with 0.
	 */
	private void showAchievement(int nAch, float percent) {
    	if( OpenFeint.isUserLoggedIn() ){
			String idAchievement = idTrophy[nAch];
	
			Achievement tmpAchievement = new Achievement( idAchievement );
			
	        Achievement.UpdateProgressionCB progress = new Achievement.UpdateProgressionCB() {
                @Override
                public void onSuccess(boolean newUnlock) {
					setResult(RESULT_OK);
					finish();            
				}
                @Override
                public void onFailure(final String exceptionMessage) {
                	setResult(RESULT_CANCELED);
					finish();            
                }
            };
            
	        tmpAchievement.updateProgression( percent, progress );
    	}
	}

	private void showAchievement(int nAch) {
		// When no user is logged in, nothing is sent, but checkTrophy has already set the local
		// flag.
		if( OpenFeint.isUserLoggedIn() ){
			String idAchievement = idTrophy[nAch];
			
			System.out.println("nAch: "+nAch+"  idAch: "+idAchievement);
			Achievement tmpAchievement = new Achievement( idAchievement );
	
	        Achievement.UnlockCB unlockCB = new Achievement.UnlockCB() {
                    @Override
                    public void onSuccess(boolean newUnlock) {
                    	setResult(RESULT_OK);
    					finish();            
                    }
                    
                    @Override
                    public void onFailure(final String exceptionMessage) {
            			// Reports the failure to the player as a long toast.
            			ShowMessage("Error 2 (" + exceptionMessage + ") unlocking achievement.");
            			setResult(RESULT_CANCELED);
    					finish();            
                    }
            };
    		
            tmpAchievement.unlock(unlockCB);
    	}
	}
	
	public void sendScore(String idLeaderboard, long scoreValue) {
		if (OpenFeint.isUserLoggedIn()) {
			Score s = new Score(scoreValue, null);
			Leaderboard l = new Leaderboard(idLeaderboard);
	
			s.submitTo(l, new Score.SubmitToCB() {
				@Override
				public void onSuccess(boolean newHighScore) {
					setResult(RESULT_OK);
					finish();
				}
	
				@Override
				public void onFailure(final String exceptionMessage) {
					ShowMessage("Error (" + exceptionMessage + ") posting score.");
					setResult(RESULT_CANCELED);
					finish();
				}
			});
    	}
    }

	public void resetAchievement() {
		if (OpenFeint.isUserLoggedIn()) {
		    // Runs only while logged in, so local state and server progress are cleared together.
		    // Each entry's server progress is set to 0.
		    for (int i = 0; i < totTrophy; i++) {
		    	bTrophy[i] = false;
		    	nTrophy[i] = 0;
		    	showAchievement( i, 0.0F );
		    }
		    
		    // Passing -1 with a populated store writes every slot.
		    MemoryTrophy( false, -1 );
    	}
    }
 
	public boolean isOnline() {
		boolean tmpOnline = false;
		try {
			// Any exception from OpenFeint is treated as offline.
			tmpOnline = OpenFeint.isUserLoggedIn();
		} catch (Exception e) {

		}
		return (tmpOnline);
	}

	public void OpenDashboard() {
		try {
			// Not being logged in and any thrown exception both end in the same info message. The
			// three methods below follow the same pattern.
			if (OpenFeint.isUserLoggedIn()) {
				Dashboard.open();
			} else
				appPrefs.showMessage(R.string.NOCONNOF, R.string.I_INFO);
		} catch (Exception e) {
			appPrefs.showMessage(R.string.NOCONNOF, R.string.I_INFO);
		}
	}

	public void OpenAchievement() {
		try {
			if (OpenFeint.isUserLoggedIn()) {
				Dashboard.openAchievements();
			} else
				appPrefs.showMessage(R.string.NOCONNOF, R.string.I_INFO);
		} catch (Exception e) {
			appPrefs.showMessage(R.string.NOCONNOF, R.string.I_INFO);
		}
	}

	public void OpenLeaderboards() {
		try {
			if (OpenFeint.isUserLoggedIn()) {
				Dashboard.openLeaderboards();
			} else
				appPrefs.showMessage(R.string.NOCONNOF, R.string.I_INFO);
		} catch (Exception e) {
			appPrefs.showMessage(R.string.NOCONNOF, R.string.I_INFO);
		}
	}

	public void OpenLeaderboard(String idLeaderboard) {
		try {
			if (OpenFeint.isUserLoggedIn()) {
				Dashboard.openLeaderboard(idLeaderboard);
			} else
				appPrefs.showMessage(R.string.NOCONNOF, R.string.I_INFO);
		} catch (Exception e) {
			appPrefs.showMessage(R.string.NOCONNOF, R.string.I_INFO);
		}
	}

	public void ConnectOpenFeint() {
		// Initialization and both list requests run together on the UI thread. The lists are
		// requested right after initialize returns, without waiting for a login.
		runOnUiThread(new Runnable() {public void run() {
			System.out.println("ConnectOpenFeint...");
			Map<String, Object> options = new HashMap<String,Object>();
			options.put("SettingCloudStorageCompressionStrategy", "CloudStorageCompressionStrategyDefault");
	
            OpenFeintSettings settings = new OpenFeintSettings( gameName, gameKey, gameSecret, gameID, options );
            OpenFeint.initialize( context, settings, new OpenFeintDelegate() {
            } );

            Achievement.list(new Achievement.ListCB() {
    			@Override
    			public void onSuccess(List<Achievement> _achievements) {
    				achievements = _achievements;
    			}
    		}); 

            Leaderboard.list(new Leaderboard.ListCB() {
    			@Override
    			public void onSuccess(List<Leaderboard> _leaderboards) {
    				leaderboards = _leaderboards;
    			}
    		});
    	}
		});
	}
	
	/**
	 * The "VoidTrophy" flag defaults to true, meaning nothing has been stored yet. In that case
	 * either mode writes the current arrays for all slots and clears the flag. Otherwise, load
	 * mode reads the flags and counters back, and save mode writes every slot when numTrophy is
	 * negative, or only slot numTrophy when it is not.
	 */
	public void MemoryTrophy( boolean bLoad, int numTrophy ) {
		boolean voidDB = appPrefs.readBoolean("VoidTrophy",true);
		
		if( bLoad ){
			if( voidDB ){
				for( int i=0; i<totTrophy; i++ ){
					appPrefs.writeBoolean("TrophyON-"+i,bTrophy[i]);
					appPrefs.writeInteger("TrophyCount-"+i,nTrophy[i]);
				}
				
				appPrefs.writeBoolean("VoidTrophy",false);
			}else{
				// The meta counter is rebuilt by counting the stored unlocked flags rather than
				// read from its stored count. That keeps it consistent with bTrophy.
				nTrophy[0] = 0;
				for( int i=0; i<totTrophy; i++ ){
					bTrophy[i] = appPrefs.readBoolean("TrophyON-"+i,false);
					if( bTrophy[i] )
						nTrophy[0]++;
					// Index 0 is skipped here because its value was just recomputed.
					if( i > 0 )
						nTrophy[i] = appPrefs.readInteger("TrophyCount-"+i,0);
				}
			}
		}else{
			if( voidDB ){
				for( int i=0; i<totTrophy; i++ ){
					appPrefs.writeBoolean("TrophyON-"+i,bTrophy[i]);
					appPrefs.writeInteger("TrophyCount-"+i,nTrophy[i]);
				}
				appPrefs.writeBoolean("VoidTrophy",false);
			}else{
				if(numTrophy < 0 ){
					for( int i=0; i<totTrophy; i++ ){
						appPrefs.writeBoolean("TrophyON-"+i,bTrophy[i]);
						appPrefs.writeInteger("TrophyCount-"+i,nTrophy[i]);
					}					
				}else{
					appPrefs.writeBoolean("TrophyON-"+numTrophy,bTrophy[numTrophy]);
					appPrefs.writeInteger("TrophyCount-"+numTrophy,nTrophy[numTrophy]);
				}
			}
		}
	}
}
