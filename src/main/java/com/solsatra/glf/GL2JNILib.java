/*
 * Connects a native OpenGL game library to its Android activity. Native methods carry lifecycle,
 * rendering, input and audio calls into native code. The static Java methods give the game access
 * to the running activity, its storage folders, key bytes and other screens. Every Java helper
 * goes through the static GL2JNIActivity.instance, so that field must be set before any of them is
 * called. Static fields hold settings shared with the view and the native side, such as surface
 * bit depths, key and slide flags, and frame counts that can only grow.
 */
package com.solsatra.glf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewParent;

import com.garsafen.mobile.android.PaymentPanelActivity;
import com.solsatra.android.GAND.GloftG4HP.DRM.Gloft.GloftDRM;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.ResLoader;
import com.solsatra.android.GAND.GloftG4HP.R;
import com.solsatra.android.GAND.GloftG4HP.iab.InAppBillingActivity;
import com.solsatra.android.GAND.GloftG4HP.installer.utils.Tracking;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GL2JNILib
{
	/**
	 * Overrides the resource folder that setupPaths uses; while it is null, setupPaths asks
	 * getSDFolder instead.
	 */
	private static String resourcePath;
	private static int lastViewId = -1;
	private static GloftDRM drm;
	/**
	 * Last language passed to openIGP or openGLLive, starting at 0; a negative argument to either
	 * method reuses this value.
	 */
	private static int language = 0;
	public static boolean soundEnabled = false; 

	// glView ability
	public static int depthBits = 16;
	/**
	 * Defaults to 16-bit colour and depth, no stencil and no multisampling until setViewSettings
	 * replaces all four values.
	 */
	public static int colorBits = 16;
	public static int stencilBits = 0;
	public static int multisampleLevel = 0;

	public static boolean keyEnabled = true;
	public static boolean psKeyEnabled = false;
	public static boolean zeusDevice = false;

	public static boolean slideEnabled = false;
	
	static boolean initialized = false;

	public static void createView() {
		GL2JNIActivity.instance.view = new GL2JNIView(
				GL2JNIActivity.instance.getApplication(), false);
		// Replaces the activity's view, so setCurrentContext only works once this has run.
		GL2JNIActivity.instance.setContentView(GL2JNIActivity.instance.view);
	}

	// Initializes tracking and reports the game launch.
	public static void d()
	{
		Tracking.init(((TelephonyManager) GL2JNIActivity.instance.getSystemService(Context.TELEPHONY_SERVICE)));
		Tracking.onLaunchGame();
	}
	
	// Returns the running activity.
	public static Activity da() 
	{
		// The null case is only logged, and callers still receive null.
		if (GL2JNIActivity.instance == null)
			Log.d("Game", "Fatal Error Game Instance null");

		return GL2JNIActivity.instance;
	}

	// Returns the bundled igli resource, or the device default when it is missing.
	public static byte[] db()
	{
		// The default is read first so that it is returned whenever ResLoader yields null for the
		// resource.
		byte[] result = Device.getDefaultKey();
		byte[] resource = ResLoader.getBytes(R.raw.igli);
		return resource == null ? result : resource;
	}

	// Returns the DRM key, or the device default when it cannot be read.
	public static byte[] dc()
	{
		// The DRM object is created on first use and then reused by later calls.
		if (drm == null)
			drm = new GloftDRM(GL2JNIActivity.instance);
		byte[] result = Device.getDefaultKey();
		try
		{
			// Any exception here leaves result at the default key; getBytes encodes the string
			// with the platform default charset.
			result = drm.getKeyString().getBytes();
		}
		catch (Exception e)
		{

		}
		return result;
	}

	public static int activeIab = 0;

	public static int lastFrameCount = 0;
	static boolean ready = false;
	static boolean loaded = false;

	public static native void nativeSetXperiaPlay(boolean bvalue);

	public static native boolean nativeOnKeyDown(int keyCode, KeyEvent event);

	public static native boolean nativeOnKeyUp(int keyCode, KeyEvent event);

	public static native boolean processTouchpadAsPointer(int keyCode, ViewParent parent, boolean isRear);

	public static void setPSKeyEnable(boolean val)
	{
		Log.d("KDebug", "GL2JNILib.setPSKeyEnable(" + val + ")");
		psKeyEnabled = val;
	}

	public static void setResourcePath(String path)
	{
		resourcePath = path;
	}

	/**
	 * The result of mkdirs is ignored, so an existing or uncreatable folder goes unreported unless
	 * an exception is thrown.
	 */
	private static void ensurePathExists(String path)
	{
		try
		{
			(new File(path)).mkdirs();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static boolean setCurrentContext(int id)
	{
		return GL2JNIActivity.instance.view.setCurrentContext(id);
	}

	public static boolean debugMode = false;

	public static int clearFrames = 2;
	public static int noSwapFrames = 100;

	/**
	 * Only ever raises the count: from 2, setClearFrames(1) keeps 2 and setClearFrames(5) makes it
	 * 5.
	 */
	public static void setClearFrames(int value)
	{
		if (value > clearFrames)
			clearFrames = value;
	}

	/**
	 * Same raise-only rule as setClearFrames, starting from 100.
	 */
	public static void setNoSwapFrames(int value)
	{
		if (value > noSwapFrames)
			noSwapFrames = value;
	}

	/**
	 * Looks up the class named by the package plus ".GLiveMain" and invokes its
	 * updateTrophyFile(int) with a null receiver, so that method must be static; a missing class
	 * or method is only printed.
	 */
	public static void notifyTrophy(int achievenmentID)
	{
		try
		{
			String className = GL2JNIActivity.instance.getPackageName() + ".GLiveMain";
			Class<?> clz = Class.forName(className);
			Method method = clz.getDeclaredMethod("updateTrophyFile", int.class);
			method.invoke(null, new Integer(achievenmentID));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void setActiveIAB(int value)
	{
		activeIab = value;
	}

	public static boolean isWifiEnabled()
	{
		return false;
	}

	public static native void getViewSettings();

	public static void setViewSettings(int depthBits, int colorBits, int stencilBits, int multisampleLevel)
	{
		GL2JNILib.depthBits = depthBits;
		GL2JNILib.colorBits = colorBits;
		GL2JNILib.stencilBits = stencilBits;
		GL2JNILib.multisampleLevel = multisampleLevel;
	}

	public static native void initGL();

	public static native void init();

	public static void setupPaths()
	{
		// This local shadows the field, so the getSDFolder fallback is not stored back into
		// resourcePath.
		String resourcePath = GL2JNILib.resourcePath;

		if (resourcePath == null)
			resourcePath = getSDFolder();

		String dataPath = GL2JNIActivity.instance.getFilesDir().getAbsolutePath();
		String cachePath = GL2JNIActivity.instance.getCacheDir().getAbsolutePath();

		ensurePathExists(resourcePath);
		ensurePathExists(dataPath);
		ensurePathExists(cachePath);
		
		setPaths(resourcePath, dataPath, cachePath);
		// Marks a first run when DateLog.sav is absent from the app's files folder.
		setFirsTime( ! (new File(dataPath + "/DateLog.sav")).exists());
		
	}
	
	public static native void setPaths(String resPath, String dataPath, String cachePath);

	public static native void resize(int w, int h);

	public static native void step();

	public static native void destroy();

	public static native void touchEvent(int action, int inputDeviceType, int buttonsState, int pointerIndex);

	public static native int getNumExtraContext();

	public static native void resumeVox();
	
	public static native void suspendVox();

	public static native void accelerometerEvent(float x, float y, float z);

	public static native void keyEvent(int keyCode, boolean down);

	public static native void orientationChanged(int orientation);

	public static native void suspendGame();

	public static native void resumeGame(boolean q);

	public static native void stateChanged(boolean activityFinished);

	public static native void setFirsTime(boolean firstTime);

	// audio managment
	public static native void ResumeSound();
	
	@SuppressWarnings("rawtypes")	
	public static String getSDFolder() 
	{
		// Tries three sources in order and returns the first non-empty one: a stored "SDFolder"
		// preference, then SUtils.checkAndSetSDFolder, then a fixed folder on external storage.
		String sdFolder = null;

		// check STU code
		try
		{
			String packageName = GL2JNIActivity.instance.getPackageName();
			Class clz = Class.forName(packageName+".GLUtils.SUtils");
			// The preference file name comes from the static mPreferencesName field of the
			// installer's GameInstaller class, read with a null receiver.
			Method method = clz.getDeclaredMethod ("getPreferenceString", new Class[] { String.class, String.class });
			Class<?> clz2 = Class.forName(packageName+".installer.GameInstaller");
			Field mPreferencesNameField = clz2.getField("mPreferencesName");
			Object result = mPreferencesNameField.get(null);
			sdFolder = (String)method.invoke(clz, "SDFolder", result);
			Log.d("GL2JNILib", "getSDFolder Result: ("+sdFolder+")");
			// A null or empty preference falls through to the next source, and any exception from
			// this step is swallowed silently.
			if (sdFolder != null && sdFolder.length() > 0)
			{
				Log.d("KDebug", "getSDFolder() ,  SDFolder PreferenceString: "+sdFolder);
				return sdFolder;
			}
		}catch (Exception e){}
		
		// STU
		try
		{
			Class clz =  Class.forName(GL2JNIActivity.instance.getPackageName()+".GLUtils.SUtils") ;
			Method method = clz.getDeclaredMethod ("checkAndSetSDFolder");
			sdFolder = (String)method.invoke(clz);
			// As in the first step, a null or empty result moves on to the external-storage
			// fallback.
			if (sdFolder != null && sdFolder.length() > 0)
			{
				Log.d("KDebug", "getSDFolder() ,  sdFolder1: "+sdFolder);
				return sdFolder;
			}
		}catch (Exception e)
		{
			 Log.d("KDebug", "getSDFolder(), try caculate internal storage error "+e);
		}
		// Normal device
		Log.d("KDebug", "getSDFolder() ,  Environment.getExternalStorageDirectory().getAbsolutePath(): "+Environment.getExternalStorageDirectory().getAbsolutePath() + "/solsatra/games/");
		// The last path segment is the activity's local class name, so each activity gets its own
		// folder under the games directory.
		sdFolder =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/solsatra/games/" + GL2JNIActivity.instance.getLocalClassName();

		return sdFolder;
	}	
	
	public static byte[] getResource(String resName)
	{
		try
		{
			// Drops one leading dot; a name without a leading slash is then resolved relative to
			// this class's package by getResourceAsStream.
			if (resName.startsWith("."))
				resName = resName.substring(1);

			InputStream in = GL2JNILib.class.getResourceAsStream(resName);
			if (in == null)
				return null;
			DataInputStream dl = new DataInputStream(in);

			System.out.print("getResource " + resName + ": " + dl.available() + " bytes");

			// available() may be less than the whole resource: read to its end
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until read returns -1 at end of stream, copying in 4096-byte chunks.
			for (int n; (n = dl.read(buffer)) > 0; )
				data.write(buffer, 0, n);

			dl.close();

			// Both a missing resource and an IOException lead to a null return, so callers cannot
			// tell the two apart.
			return data.toByteArray();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}
	
	public static void stopUserMusic()
	{
		// Sends the "stop" command as a broadcast, which only reaches music players that listen
		// for this action.
		Intent intent = new Intent();
		intent.setAction("com.android.music.musicservicecommand");
		intent.putExtra("command", "stop");
		GL2JNIActivity.instance.sendBroadcast(intent);
	}

	/**
	 * Pause the music playing in the background if any.
	 */
	public static void pauseUserMusic()
	{
		Intent intent = new Intent();
		intent.setAction("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		GL2JNIActivity.instance.sendBroadcast(intent);
	}

	/**
	 * Check whether the user is playing music in the background.
	 */
	public static boolean isUserMusicPlaying()
	{
		return GL2JNIActivity.instance.isMusicActive();
	}
	public static native void setNumExtraContext(int numOfContext);

	public static native boolean nativeDestroyResource();

	public static native boolean nativeRestoreResource();
	
	/**
	 * Nothing in this class sets keyEnabled back to true after this call.
	 */
	public static void setDisableKey()
	{
		Log.v("tdtanvn", "jsetDisableKey()");
		keyEnabled = false;
	}
	public static int resultCode;
	public static int soundState;

	/**
	 * A negative language means "use the last one": openIGP(3) followed by openIGP(-1) sends 3
	 * both times.
	 */
	public static void openIGP(int igpLanguage)
	{
		if (igpLanguage < 0)
			igpLanguage = language;
		else
			language = igpLanguage;
		try
		{
			String path = GL2JNIActivity.instance.getPackageName();
			// The activity class is found by name at run time, so a missing class is printed and
			// no screen opens.
			Class<?> clz = Class.forName(path + ".IGPActivity");
			
			Intent intent = new Intent(GL2JNIActivity.instance, clz);
			intent.putExtra("language", igpLanguage);
			GL2JNIActivity.instance.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same language rule as openIGP and shares the same stored language value.
	 */
	public static void openGLLive(int glLanguage)
	{
		if (glLanguage < 0)
			glLanguage = language;
		else
			language = glLanguage;
		try
		{
			String path = GL2JNIActivity.instance.getPackageName();
			Class<?> clz = Class.forName(path + ".GLiveMain");
			
			Intent intent = new Intent(GL2JNIActivity.instance, clz);
			intent.putExtra("language", glLanguage);
			GL2JNIActivity.instance.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void launchGLIAB()
	{
		// Unlike openIGP, this call has no catch, so a failure to start the activity reaches the
		// caller.
		Intent intent = new Intent(GL2JNIActivity.instance, InAppBillingActivity.class);
		GL2JNIActivity.instance.startActivity(intent);
	}

	public static boolean isSlideEnabled()
	{
		return slideEnabled;
	}
	
	public native static boolean nativeIsSlideChanged(boolean isEnabled);

	public static boolean isZEUSDevice()
	{
		return zeusDevice;
	}

	public static void launchBOKU()
	{
		// Like launchGLIAB, this starts the activity directly and catches no exception.
		Intent intent = new Intent(GL2JNIActivity.instance, PaymentPanelActivity.class);
					GL2JNIActivity.instance.startActivity(intent);
	}

	public static void openBrowser(String address)
	{
		try
		{
			// A null or empty address is ignored; when no app can handle the URI, the exception is
			// printed instead of being thrown.
			if (address != null && address.length() > 0)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
				GL2JNIActivity.instance.startActivity(intent);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void enableAccelerometer(boolean enable,float rate)
	{
		// Only the enable flag is passed on, to the activity's sensor switch.
		GL2JNIActivity.instance.setSensorsEnabled(enable);
	}
	

}
