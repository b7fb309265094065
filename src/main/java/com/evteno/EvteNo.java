package com.evteno;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

public class EvteNo extends Activity {	
	
	// The map image that we use to identify individual drum pieces.
	private Bitmap drumkitMap;

	// The ratio of the bitmap image size to the device display size
	private double heightRatio, widthRatio;
    
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
    
    // HashMap of colours -> instrument ids.
    private HashMap<Integer, Integer> instrumentMap = new HashMap<Integer, Integer>();	     	
    
    /** Called when the activity is resumed on the foreground */
    @Override
    public void onResume() {
    	super.onResume();

    	// NB: Need to (re-)init sound pool if returning from a "pause" operation because
    	// onPause released it.
    	initSoundPool();
    }
    
    /** Called when the Activity is put on pause */
    @Override
  	public void onPause() {
    	super.onPause();

    	// Released here, so onResume must rebuild the pool before any play call; playing on a
    	// released pool has no effect.
    	soundPool.release();
  	}
     
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Allow sound to be scaled with hardware buttons
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);  

		// Hide window title and status bar
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// Window features must be requested before setContentView.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
           
        // Load the drum kit bitmap so that we can use it to identify drum pieces.
        drumkitMap = BitmapFactory.decodeResource(getResources(), 
        		R.drawable.drumkit_map);
        
        // Get display metrics so that we can scale touch locations accordingly.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Ratios map screen pixels onto the bitmap. Example: a 480 px bitmap on an 800 px tall
        // display gives 0.6, so touch Y 400 reads bitmap row 240.
        heightRatio = (double)drumkitMap.getHeight()/dm.heightPixels;
        widthRatio = (double)drumkitMap.getWidth()/dm.widthPixels;
        
        // Set up the hash map once. We use it every time we detect a touch event.
        instrumentMap.put(Color.RED, KICK);
        instrumentMap.put(Color.GREEN, SNARE);
        instrumentMap.put(Color.BLUE, HIHAT);
        instrumentMap.put(Color.MAGENTA, HIHATOPEN);
        instrumentMap.put(Color.WHITE, RIDE);
        instrumentMap.put(Color.YELLOW, CRASH);
        instrumentMap.put(Color.GRAY, HIGHTOM);
        instrumentMap.put(Color.DKGRAY, MEDIUMTOM);
        instrumentMap.put(Color.BLACK, LOWTOM);

        // Allow up to 7 audio streams to be played.
        initSoundPool();
    }

    private void initSoundPool() {
        // Free the pool that this one replaces (onCreate's at the first resume); releasing one
        // that onPause already released does nothing.
        if (soundPool != null) soundPool.release();
        // Up to 7 sounds may overlap; older streams are dropped once more start.
        soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);

        // Sample ids from load replace the previous entries on each re-init, so the map always
        // points at the current pool.
        soundPoolMap.put(SNARE, soundPool.load(this, R.raw.snare, 1));
        soundPoolMap.put(KICK, soundPool.load(this, R.raw.kick, 1));
        soundPoolMap.put(HIHAT, soundPool.load(this, R.raw.hi_hat, 1));
        soundPoolMap.put(HIHATOPEN, soundPool.load(this, R.raw.hi_hat_open, 1));
        soundPoolMap.put(RIDE, soundPool.load(this, R.raw.ride, 1));
        soundPoolMap.put(HIGHTOM, soundPool.load(this, R.raw.high_tom, 1));
        soundPoolMap.put(MEDIUMTOM, soundPool.load(this, R.raw.medium_tom, 1));
        soundPoolMap.put(LOWTOM, soundPool.load(this, R.raw.low_tom, 1));
        soundPoolMap.put(CRASH, soundPool.load(this, R.raw.crash, 1));    	
    }
        
    /**
     * Kept as fields but only used within one touch event.
     */
    private int X, Y, action, actionPart, indexPart, pointerCount;
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {    	
    		
    	pointerCount=event.getPointerCount();
    	action=event.getAction();
    	
    	actionPart = action & MotionEvent.ACTION_MASK ;    	
    	
    	if(pointerCount==1) {    		
    		indexPart = 0;
    	} else {    		    		
    		// Pointer index sits in the bits above ACTION_POINTER_ID_SHIFT; with one pointer the
    		// action carries no index, so 0 is used directly. Example: 0x0105 gives index 1 with
    		// actionPart ACTION_POINTER_DOWN.
    		indexPart = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
    	}    	
    		    	
    	if(actionPart == MotionEvent.ACTION_DOWN || actionPart == MotionEvent.ACTION_POINTER_DOWN) {    		
    		X = (int)event.getX(indexPart);
    		Y = (int)event.getY(indexPart);		
    		    		
    		processSound(X, Y);
    	}
    	    	
    	// Returning true keeps the gesture, so later pointer-down events for added fingers are
    	// delivered.
    	return true;
	}
	
	/* 
	 * Instrument constants.
	 */
    private static final int SNARE = 1;
    private static final int KICK = 2;
    private static final int HIHAT = 3;
    private static final int HIHATOPEN = 4;
    private static final int RIDE = 5;
    private static final int HIGHTOM = 6;
    private static final int MEDIUMTOM = 7;
    private static final int LOWTOM = 8;
    private static final int CRASH = 9;
    
    /**
     * Instrument ids here must match the keys used in initSoundPool.
     */
    private void processSound(int touchX, int touchY) {
    	// Scale device touch location to bitmap touch location
    	int bitmapX = (int)(touchX * widthRatio);
    	int bitmapY = (int)(touchY * heightRatio);
    	
    	// Lookup is by exact ARGB colour, so the map image must use pure colours with no
    	// anti-aliasing; any other pixel falls through as null and plays nothing. A touch at the
    	// far edge can scale to width or height and throw.
    	int col = drumkitMap.getPixel(bitmapX, bitmapY);
    	
    	// Keys are Color constants set in onCreate; colours not listed there are ignored.
    	Integer id = instrumentMap.get(col);
    	if(id != null) {
	    	// Parameter: ID of sound to be played
			// Parameter: Left stereo volume (float value between 0.0 and 1.0)
			// Parameter: Right stereo volume (float value between 0.0 and 1.0)
			// Parameter: Priority (0 = lowest)
			// Parameter: loop (0 = no repeat, -1 = repeats indefinitely)
			// Parameter: Play rate (0.5 = min, 2.0 = max, 1.0 = normal)
	        soundPool.play(soundPoolMap.get(id), 1f, 1f, 1, 0, 1f);
    	}								
	}     
}
