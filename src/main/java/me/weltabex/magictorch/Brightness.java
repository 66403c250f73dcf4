/*
 * Singleton that reads and sets screen brightness. loadBrightness stores the window and content
 * resolver and caches the system level, getBrightness rereads that level, and setBrightness writes
 * both the system setting and the window's own brightness. loadBrightness must be called first,
 * since the other two methods use the stored resolver and window.
 */
package me.weltabex.magictorch;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class Brightness extends Activity{

	private static Brightness INSTANCE = null;
	
	private ContentResolver cResolver; 
	private Window window;
	private float brightness;

	private Brightness()
	{
		
	}
	
	public static Brightness getInstance()
	{

        if(INSTANCE != null)
            return INSTANCE;
        else
            INSTANCE = new Brightness();
            return INSTANCE;
    }

	public void loadBrightness(Window _window, ContentResolver _cResolver){
		
		Log.i("Brightness", "loadBrightness.. ");
		cResolver = _cResolver;
		window=_window;
		
		
		// The system value runs from 0 to 255 and is divided by 255.0f; for example 128 gives
		// about 0.502. If the setting is missing, the field keeps its previous value, 0 before any
		// read.
		try	{
		//Get the current system brightness, from 0 to 1 as getBrightness keeps it
			brightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS)/255.0f;
		}	catch (Settings.SettingNotFoundException e)	{
				//Log an error in case it couldn't be retrieved
			Log.e("Error", "Cannot access system brightness");
			e.printStackTrace();
		}
		
		Log.i("Brightness", "FINE loadBrightness.. ");
	}
	
	public float getBrightness(){
		
		
	    try{
	    //Get the current system brightness
	    	brightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS)/255.0f;
	    }catch (Settings.SettingNotFoundException e){
	        //Log an error in case it couldn't be retrieved
	        Log.e("Error", "Cannot access system brightness");
	        e.printStackTrace();
	    }
	    // On a failed read this returns the last cached value.
	    return brightness;
	}
	
	/**
	 * The system setting is written from the cached field scaled back to 0..255 (0.5 becomes 127),
	 * while the window receives value directly; the window change is applied on the UI thread.
	 */
	public void setBrightness(float value){
		
		//Set the system brightness using the brightness variable value
		    Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS,
		    		(int) (brightness *255));
		    //Get the current window attributes
		    final WindowManager.LayoutParams layoutpars = window.getAttributes();
		    //Set the brightness of this window
		    layoutpars.screenBrightness = value;
		    //Apply attribute changes to this window
		   
		    runOnUiThread(new Runnable(){ public void run(){window.setAttributes(layoutpars); } });
		    
	}
}
