/*
 * Hosts a native game. startGame, the entry point, loads the native library, forces full-screen
 * landscape, creates the sensor, orientation and audio hooks, calls GL2JNILib.init once and
 * records device traits such as the slide keyboard state. Lifecycle callbacks then suspend and
 * resume the native game and the accelerometer, while touch and key callbacks become GL2JNILib
 * calls. State is shared through the static instance and started fields and through flags on
 * GL2JNILib and GL2JNIView. startGame must run before any sensor method, since sensorManager is
 * assigned only there.
 */
package com.solsatra.glf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class GL2JNIActivity extends Activity implements SurfaceHolder.Callback, ViewTreeObserver.OnGlobalLayoutListener
{
	private static String logTag = "GL2JNIActivityr";

	/**
	 * Set in startGame when isXperiaPlayDevice passes; it makes onTouchEvent treat touchpad events
	 * separately.
	 */
	private static boolean		  xperiaPlay			   = false;
	/**
	 * Set as a side effect of isXperiaPlayDevice; when true, both key handlers swap the back and
	 * center keys by scan code.
	 */
	private static boolean		  slideKeyRemapDevice	   = false;

	GL2JNIView					  view;

	/**
	 * Limits GL2JNILib.init to one call per activity, made by whichever of startGame or
	 * onConfigurationChanged comes first.
	 */
	private boolean				  initialized			   = false;

	private static boolean multiSourceSupported = false;
	private boolean musicActive = false;

	private String libraryName = "gl2jni";
	/**
	 * The accelerometer state last asked for through setSensorsEnabled, which
	 * applySensorState(true) restores.
	 */
	private boolean sensorsEnabled;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private SensorEventListener sensorListener;
	private OrientationEventListener orientationListener;
	private AudioManager audioManager;
	
	public static boolean started = false;
	/**
	 * Assigned in startGame. IsGameStarted checks it, so once it is set, later startGame calls
	 * only log.
	 */
	public static GL2JNIActivity instance = null;
	
	public static GL2JNIActivity getActivityContext() {
		return instance;
	}
	
	public static boolean IsGameStarted() {
		return instance != null;
	}
	
	private static void setResourcePath(String path) {
		GL2JNILib.setResourcePath(path);
	}
	
	
	//PSEUDO TOUCH
	private boolean	 touchIdle							   = true;
	/**
	 * Per-pointer slots indexed directly by pointer id, so ids must stay below 15. A value of -1
	 * marks a free slot, and startX/startY hold the last position recorded for that id.
	 */
	private int[]	 startX								   = new int[15];
	private int[]	 startY								   = new int[15];
	private int[]	 pointerIds								= new int[15];
	/**
	 * Set to 1 after onTouchEvent releases a pointer for jumping, so a later nearby move presses
	 * it again.
	 */
	private int[]	 pointerMoved							= new int[15];
	private boolean	 userInteracted							= false;

	/**
	 * On devices passing isXperiaPlayDevice with an 11-character Build.ID, the text from index 8
	 * is parsed as a number: 183 selects hardKeyboardHidden, while 184 or more, or any other ID
	 * length, selects navigationHidden. A non-numeric suffix throws NumberFormatException. Callers
	 * compare the result with KEYBOARDHIDDEN_NO/YES, whose values 1 and 2 the navigation constants
	 * share.
	 */
	private int getSlideState(Configuration config) {
		if(isXperiaPlayDevice()){
			if(Build.ID.length() == 11){
				int iVersionNumber = Integer.parseInt(Build.ID.substring(8));
				if(iVersionNumber < 184) {
					return config.hardKeyboardHidden;
				}
			} 
			return config.navigationHidden;
		} else {
			return config.hardKeyboardHidden;
		}
	}

	
	public final void setLibraryName(String name) {
		this.libraryName = name;
	}
	
	/**
	 * A setting value of 0 means auto-rotation is off; a missing setting or any other exception
	 * yields false.
	 */
	public final boolean isAccelerometerRotationOff() {
		try{
			return Settings.System.getInt(getContentResolver(), 
	                  android.provider.Settings.System.ACCELEROMETER_ROTATION) == 0;
		}catch (Exception e){
			return false;
		}
	}


	public final boolean isMusicActive() {
		return musicActive;
	}
		
	/**
	 * Writes the music volume back at its current level, so the level stays the same, but
	 * FLAG_PLAY_SOUND makes the system play its feedback sound.
	 */
	public final void resetVolume() {
		AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);				 
	    int STREAM_TYPE = AudioManager.STREAM_MUSIC;
	    int currentVolumeLevel = am.getStreamVolume(STREAM_TYPE);

	    // Re-apply the current music volume
	    am.setStreamVolume(STREAM_TYPE, currentVolumeLevel, AudioManager.FLAG_PLAY_SOUND);
	}
	
	/**
	 * With the id at -1, isPointerNear and isPointerDragged report false for this slot until
	 * recordPointer runs again.
	 */
	private void resetPointer(int id) {
		pointerIds[id] = -1;
		startX[id] = startY[id] = -1;
	}

	private void recordPointer(int id, int x, int y) {
		startX[id] = x;
		startY[id] = y;
		pointerIds[id] = id;
	}

	/**
	 * Checks only horizontal distance: a start of 100 and a current x of 115 differ by 15, under
	 * 20, so the pointer counts as near.
	 */
	private boolean isPointerNear(int id, int curx) {
		if (pointerIds[id] == id && Math.abs(startX[id] - curx) < 20)
			return true;
		return false;
	}

	/**
	 * recordPointer runs after every move, so this measures the jump from the previous event:
	 * going from x 100 to 450 is 350, over 300, so the pointer counts as dragged.
	 */
	private boolean isPointerDragged(int id, int curx, int cury) {
		if (pointerIds[id] == id)
			if (Math.abs(startX[id] - curx) > 300 || Math.abs(startY[id] - cury) > 300)
				return true;
		return false;
	}

	/**
	 * 0 selects landscape and any other value selects reverse landscape; the call goes through
	 * instance, so startGame must have run.
	 */
	public static void SetAndroidOrientation(int orientation) {
		if(orientation == 0) {
			GL2JNIActivity.getActivityContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			GL2JNIActivity.getActivityContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}
	}
	
	public static boolean isAndroidOrientationAvailable() {
		int sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		if(sdkVersion >= Build.VERSION_CODES.GINGERBREAD)
			return true;
		return false;
	}
	
	/**
	 * Finds the installer class by reflection from the package name and reads its static sbStarted
	 * field, counting an unreadable field as false. Returns true after starting the installer for
	 * a result, and false when the class is absent, the installer already started, or anything
	 * else fails.
	 */
	protected boolean launchInstallerIfNeeded() {
		try {
			final String INSTALLER_CLASS_NAME = this.getPackageName() 
					+ ".installer.GameInstaller";
			boolean sbStarted = false;

			Class<?> clazz = Class.forName(INSTALLER_CLASS_NAME);
			try {
				sbStarted = clazz.getField("sbStarted").getBoolean(
						null);
			} catch (Exception e) {
			}

			// if installation is not started
			if (sbStarted == false) {
				Intent intent = new Intent();
				intent.setClassName(this.getPackageName(), INSTALLER_CLASS_NAME);
				Log.d("GL2JNIActivity", "startActivity: " + INSTALLER_CLASS_NAME);
				this.startActivityForResult(intent, 0);
				return true;
			}
		} catch (java.lang.ClassNotFoundException e) {
			// no installer class: nothing to launch
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Hands the parent of the window's root view to GL2JNILib.processTouchpadAsPointer; any
	 * exception is ignored.
	 */
	private void updatePointerCapture(boolean bEnable) {
		try {
			View docView = getWindow().getDecorView();

			final View rootView = docView.getRootView();

			if (rootView != null) {
				final ViewParent parent = rootView.getParent();
				if (parent != null) {
					GL2JNILib.processTouchpadAsPointer(0, parent,
							true);
				}
			}
		} catch (Exception e) {
			// nothing
		}
	}
	
	public final void setSensorsEnabled(boolean enable) {
		updateSensorRegistration(enable);
		this.sensorsEnabled = enable;
	}

	/**
	 * Unregistering first means enabling twice never leaves two registrations.
	 */
	private void updateSensorRegistration(boolean enable) {			
		this.sensorManager.unregisterListener(sensorListener);
		if (enable) {
			this.sensorManager.registerListener(sensorListener, this.accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	private void updateMusicState() {
		if (this.audioManager != null) {
			musicActive = this.audioManager.isMusicActive();			
		}
		
	}
	
	/**
	 * false turns the listener off without touching sensorsEnabled; true restores whatever
	 * setSensorsEnabled last asked for.
	 */
	public final void applySensorState(boolean enable) {
		if (enable) {
			this.updateSensorRegistration(this.sensorsEnabled);
		} else {
			this.updateSensorRegistration(false);
		}
	}

	/**
	 * Requires DPAD navigation, no keyboard, and a model string match in MANUFACTURER_MODEL. It
	 * sets slideKeyRemapDevice whenever the name contains SO-01D, even if the configuration checks
	 * then fail.
	 */
	private boolean isXperiaPlayDevice() {
		String deviceName = android.os.Build.MANUFACTURER+"_"+android.os.Build.MODEL;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo config = am.getDeviceConfigurationInfo();
        
        if(deviceName.indexOf("SO-01D") != -1)
        	slideKeyRemapDevice = true;
        	
        return (config.reqNavigation == Configuration.NAVIGATION_DPAD && config.reqKeyboardType == Configuration.KEYBOARD_NOKEYS && (deviceName.indexOf("R800") != -1 || deviceName.indexOf("SO-01D") != -1));
	}

	public final void dispatchWindowFocus(boolean hasFocus) {
		if(null != view) {
			view.onWindowFocusChanged(hasFocus);
		}
	}
	
	protected void startGame(boolean firstTime) {
		// ENTRY POINT
		if (!IsGameStarted()) {
			Log.d("GL2JNIActivity", "startGame");
			instance = this;
			
			// ready starts false and is switched on only for API levels 11 to 13 or two named
			// models; onKeyDown reads it on volume keys.
			GL2JNILib.ready = false;
			
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
				GL2JNILib.ready = true;
			else
			{
				if(android.os.Build.MODEL.equals("ADR6330VW") || android.os.Build.MODEL.equals("ADR6425LVW"))
					GL2JNILib.ready = true;
			}
			
			//loadLibs
			if(firstTime) {
				Log.d("GL2JNIActivity", "startGame2");
				System.loadLibrary(libraryName);
			}				
			
			// Landscape, full screen, screen kept on
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			this.orientationListener = new OrientationListener(this, this);
			this.sensorListener = new AccelerometerListener(this);
			this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			
			started = true;
			
			if (this.audioManager != null) {
				this.musicActive = this.audioManager.isMusicActive();
			}
			
			if (this.musicActive) {
				GL2JNILib.pauseUserMusic();
			}
			
			if(!initialized) {
				GL2JNILib.init();
				initialized = true;
			}
			
	        try {
	        	// Calling getSource on a fresh event probes whether the method exists; where it is
	        	// missing, a LinkageError is thrown and the flag stays false.
	        	MotionEvent.obtain(1, 1, 0, 0, 0, 0).getSource(); 
	            multiSourceSupported = true;
	        } catch (LinkageError e) {
	        	multiSourceSupported = false;
	        }

	        for (int i = 0; i < startX.length; i++) {
	        	resetPointer(i);
				pointerMoved[i] = 0;
			}
	        
			if (isXperiaPlayDevice()) {
				Log.d("KDebug", "GL2JNILib.nativeSetXperiaPlay(true);");
				GL2JNILib.zeusDevice = true;
				xperiaPlay = true;
			} else {
				Log.d("KDebug", "GL2JNILib.nativeSetXperiaPlay(false);");
				GL2JNILib.zeusDevice = false;
			}
			
			Configuration config = getResources().getConfiguration();
			// When the slide state is neither shown nor hidden, slideEnabled keeps its previous
			// value.
			if (getSlideState(config) == Configuration.KEYBOARDHIDDEN_NO) {
				GL2JNILib.slideEnabled = true;
				Log.d("KDebug", "s_IsSlideEnabled true");
			} else if (getSlideState(config) == Configuration.KEYBOARDHIDDEN_YES) {
				GL2JNILib.slideEnabled = false;
				Log.d("KDebug", "s_IsSlideEnabled false");
			}
		} else {
			Log.e(logTag, "IsGameStarted()");
		}
	}
	
	/**
	 * The empty override keeps the default handler from finishing the activity on back.
	 */
	@Override public void onBackPressed() {
	}
	
	/**
	 * When soundEnabled is false, turns the accelerometer off and suspends the native game. It
	 * then sets soundEnabled true so a second pause does not suspend again; onResume clears it
	 * after resumeGame.
	 */
	@Override public void onPause() {
		Log.e(logTag, String.format("GL2JNIActivity.java::onPause() Thread: %d...", Thread.currentThread().getId()));
		GL2JNILib.loaded = false;
		super.onPause();
		
		
		//Real pause
		if(null != view) {
			Log.e(logTag, "m_view != null");
			view.onActivityPause();
			if(!GL2JNILib.soundEnabled) {
				
				applySensorState(false);
				
				GL2JNILib.suspendGame();
				GL2JNILib.soundEnabled = true;
			}
		} else {
			Log.e(logTag, "m_view == null");
		}
	}

	@Override protected void onResume() {
		if(GL2JNILib.debugMode) {
			super.onResume();
			return;
		}
		
		Log.e(logTag, "onResume()");
		GL2JNILib.loaded = false;
		super.onResume();
		
		// If started is false but the game was already initialized, only the resume dialog is
		// hidden and sensors are restored; the view is not resumed.
		if(started == false && GL2JNIView.gameInitialized == true) {
			Log.e(logTag, "onResume() - RETURN");
			GL2JNIView.HideResumeDialog();
			
			applySensorState(true);
			
			return;
		}

		if(null != view) {
			Log.e(logTag, "m_view != null");
			Log.e(logTag, "GL2JNILib.resumeGame()");
			view.onActivityResume();
			
			if(GL2JNIView.gameInitialized == true && !GL2JNIView.IsResumming())
			{
				Log.d("KDebug", "GL2JNIActivity.onResume() resume game");
				GL2JNILib.resumeGame(false);
				GL2JNILib.soundEnabled = false;
				
				applySensorState(true);
			}
		}
			
		// touchIdle is false when the last touch event was a move, so a finger may still be down;
		// up events at (0,0) for ids 0 to 4 release them.
		if (!touchIdle) {
			 // release the first five pointers
			 for (int i = 0; i < 5; i++) {
				 GL2JNILib.touchEvent(0, 0, 0, i);
			 }
		}
	}


	/**
	 * Codes sent to GL2JNILib are 0 for up, 1 for down and 2 for move, plus 3 for touchpad input.
	 * A move reports every pointer. Any other event reports only the pointer at the action index,
	 * except a final up on API 12, which reports all pointers. Each reported position is recorded
	 * for the next comparison.
	 */
	@Override public boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		int pointerCount = event.getPointerCount();
		int actionIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		event.getEventTime();
		touchIdle = false;
	
		// touch states: 0 up, 1 down, 2 move; touchpad events are shifted by 3
		int pflags = 0;

		// Touchpad input on the flagged device is consumed but dropped unless psKeyEnabled is set.
		if (xperiaPlay && InputDevice.SOURCE_TOUCHPAD == event.getSource()) {
			if(!GL2JNILib.psKeyEnabled)
				return true;
			pflags = 3;
		}

		int pidx = 0;
		int new_state;
		
		if (action == MotionEvent.ACTION_MOVE) {
			for (pidx = 0; pidx < pointerCount;  pidx++) {
				int pointerID = event.getPointerId(pidx);
				// assumed id matches index!?
				int curx = (int) event.getX(pidx);
				int cury = (int) event.getY(pidx);
				
				// A pointer that jumps over 300 px is released with an up at its previous position
				// and marked. If it later moves within 20 px horizontally, it is pressed again
				// with a down. For example, moving from 100 to 500 sends an up at 100, and a
				// following move to 510 sends a down at 510.
				boolean isDragged = isPointerDragged(pointerID, curx, cury);

				if (isDragged) {
					// jumped too far: release the pointer at its last position
					GL2JNILib.touchEvent(pflags, startX[pointerID], startY[pointerID], pointerID);
					
					pointerMoved[pointerID] = 1;
				} else {
					int state = pointerMoved[pointerID] == 1 && isPointerNear(pointerID, curx) ? 1 : 2;
					if (state == 1) {
						GL2JNILib.touchEvent(pflags + 1, curx, cury, pointerID);
						
						pointerMoved[pointerID] = 0;
					} else {
						GL2JNILib.touchEvent(pflags + 2, curx, cury, pointerID);
					}
				}
				recordPointer(pointerID, curx, cury);
			}
		}
		else {
			if (action == MotionEvent.ACTION_DOWN) {
				new_state = pflags + 1;
			}
			else if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {  
				new_state = pflags + 1;
			}
			else if (actionCode == MotionEvent.ACTION_POINTER_UP) {  
				new_state = pflags;
			}
			else if (action == MotionEvent.ACTION_UP) {
				new_state = pflags;
			}
			else {
	            // not interesting
				return true;
	        }
			pidx = actionIndex;
			
			int pointerID = event.getPointerId(pidx);
			// Down and up events mark the stream idle, so onResume releases pointers only after a
			// move.
			touchIdle = true;
			int curx, cury;
			if (action == MotionEvent.ACTION_UP && Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
				// on API 12 send the up event for every pointer
				for (int i = 0; i < pointerCount; i++) {
					curx = (int) event.getX(i);
					cury = (int) event.getY(i);
					
					GL2JNILib.touchEvent(new_state, curx, cury, event.getPointerId(i));
					
					recordPointer(event.getPointerId(i), curx, cury);
				}
			}
			else {
				curx = (int) event.getX(pidx);
				cury = (int) event.getY(pidx);
				
				GL2JNILib.touchEvent(new_state, curx, cury, pointerID);
				
				recordPointer(pointerID, curx, cury);
			}
		}
		
		event.getPointerId(actionIndex);
	
		return true;
	}


	/**
	 * Reports slide changes to the native side and keeps slideEnabled in step; init runs here if
	 * it has not run yet.
	 */
	@Override public void onConfigurationChanged(Configuration config) {

		super.onConfigurationChanged(config);
		
		if (getSlideState(config) == Configuration.KEYBOARDHIDDEN_NO) {
			GL2JNILib.nativeIsSlideChanged(true);
			GL2JNILib.slideEnabled = true;
		} else if (getSlideState(config) == Configuration.KEYBOARDHIDDEN_YES) {
			GL2JNILib.nativeIsSlideChanged(false);
			GL2JNILib.slideEnabled = false;
		}
		
		if (!initialized) {
			GL2JNILib.init();
			initialized = true;
		}
	}

		
	/**
	 * Checks run in order. Search is swallowed, and menu and back are swallowed while keyEnabled.
	 * The remap device swaps back and center by scan codes 304 and 305. Back with scan code 305
	 * goes native as 227 when psKeyEnabled, otherwise to the platform. Back and menu go to
	 * keyEvent. Volume keys set loaded when ready. Other keys go native only when psKeyEnabled and
	 * they are not camera or home.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent msg) {
		
		System.out.println("onKeyDown " + keyCode + " ,msg.getScanCode ()="+msg.getScanCode());
		GL2JNILib.loaded = false;
		
		if(keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		
		if(GL2JNILib.keyEnabled && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}
		
		if(slideKeyRemapDevice) {
			if(keyCode == KeyEvent.KEYCODE_BACK && msg.getScanCode() == 304) {
				keyCode  = KeyEvent.KEYCODE_DPAD_CENTER;
			} else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && msg.getScanCode() == 305) {
				keyCode = KeyEvent.KEYCODE_BACK;
			}
		}
		
		if(keyCode == KeyEvent.KEYCODE_BACK && msg.getScanCode() == 305) {
			if(!GL2JNILib.psKeyEnabled) {
				return super.onKeyDown(keyCode, msg);
			} else {
				GL2JNILib.nativeOnKeyDown(227, msg);
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			GL2JNILib.keyEvent(keyCode, true);
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP ) {
				if(GL2JNILib.ready)
					GL2JNILib.loaded = true;
				return super.onKeyDown(keyCode, msg);
			} else {
				if(!GL2JNILib.psKeyEnabled)
					return super.onKeyDown(keyCode, msg);
				else {
					if (keyCode != KeyEvent.KEYCODE_CAMERA && keyCode != KeyEvent.KEYCODE_HOME )
						return GL2JNILib.nativeOnKeyDown(keyCode, msg);
					else
						return super.onKeyDown(keyCode, msg);
				}
			}
		}
	}
		
	/**
	 * Mirrors onKeyDown for releases after a 100 ms sleep on the calling thread, and returns false
	 * at once while view is null.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean ret = false;
		
		try{
			Thread.sleep(100);
	     }catch (Exception e){
	     }
		
		if(view == null) {
			return ret;
		}
		
		if(keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		
		if(GL2JNILib.keyEnabled && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}
		
		if(slideKeyRemapDevice) {
			if(keyCode == KeyEvent.KEYCODE_BACK && msg.getScanCode() == 304) {
				keyCode  = KeyEvent.KEYCODE_DPAD_CENTER;
			} else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && msg.getScanCode() == 305) {
				keyCode = KeyEvent.KEYCODE_BACK;
			}
		}
				
		if(keyCode == KeyEvent.KEYCODE_BACK && msg.getScanCode() == 305) {
			if(!GL2JNILib.psKeyEnabled) {
				ret = super.onKeyUp(keyCode, msg);
			} else {
				// The native result is replaced by true, so this release is reported as handled.
				ret = GL2JNILib.nativeOnKeyUp(227, msg);
				ret = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			GL2JNILib.keyEvent(keyCode, false);
			
			return true;	
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			ret = super.onKeyUp(keyCode, msg);
		}  else if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_HOME  ) {
			ret = super.onKeyUp(keyCode, msg);
		} else {
			
			if (!GL2JNILib.psKeyEnabled) {
				return super.onKeyUp(keyCode, msg);
			} else
				ret =  GL2JNILib.nativeOnKeyUp(keyCode, msg);
		}
		return ret;
	}

	@Override public void onUserInteraction() {
		if (!userInteracted) {
				updatePointerCapture(true);
			userInteracted = true;
		}
	}

		
	/**
	 * sensorManager is null if startGame never ran, hence the check.
	 */
	@Override protected void onDestroy() {
		if (sensorManager != null)
			sensorManager.unregisterListener(sensorListener);
		super.onDestroy();
	}

	/**
	 * The layout and surface callbacks accept events without acting on them.
	 */
	@Override public void onGlobalLayout() {
	}
	
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
