/*
 * Static bridge between the game and C2DM push messaging, holding a weak reference to the activity
 * that Init or InstallerInit must set before preference or registration-id calls.
 * GetPandoraURLService finds each service's host through a locator and caches good answers.
 * GetJanusToken gets access tokens, and PostJanusToken binds them to this device's registration
 * id. Tokens are kept in shared preferences, as RandomUserID/RandomUserToken for the device and
 * UserID/UserIDToken for the online user. SendPush and DeletePush post form bodies with those
 * tokens, while local alarms go to LocalPushManager. getLaunchIntent and generateNotification
 * build incoming notifications, and static flags hold launch state for the game to read back.
 */
package com.solsatra.android.GAND.GloftG4HP.PushNotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.R;
import com.google.android.c2dm.C2DMessaging;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class C2DMAndroidUtils
{
	private static String idPrefix = "lID";
	private static Bundle launchBundle;
	/**
	 * Set by Init or InstallerInit; once the activity is collected, get() returns null and the
	 * Context passed on is null.
	 */
	static WeakReference activityRef;
	private static String logTag = "C2DMAndroidUtils";
	/**
	 * Maps a service name to its host string; only answers from a 200 response with a non-empty
	 * body are stored, and Init replaces the map with an empty one.
	 */
	private static HashMap pandoraUrlCache;
	private static String senderEmail = "push-sender@mail.example";
	private static final String packageName = "com.solsatra.android.GAND.GloftG4HP";
	private static final String mainActivityName = "com.solsatra.android.GAND.GloftG4HP.GloftG4HP";
	private static String playAction = "play";
	private static String urlAction = "url";
	private static String infoAction = "info";
	private static String launchAction = "launch";
	private static int onValue = 1;
	private static int counter = 0;
	/**
	 * Milliseconds, given to setConnectTimeout on each HTTPS post.
	 */
	private static int connectTimeout = 500;
	private static String pandoraBaseUrl = "http://locator.example:20000";
	private static String clientId = "YOUR_CLIENT_ID";
	private static String authService = "auth";
	private static String messageService = "message";
	private static String platform = "android";
	private static String liveIdPrefix = "gllive";
	private static String transportName = "c2dm";
	private static String subjectKey = "subject";
	private static String usernameKey = "username";
	private static String typeKey = "type";
	private static String bodyKey = "body";
	private static String urlKey = "url";
	public static boolean enabled = false;
	private static boolean launchedFromNotification = false;
	public static boolean active = false;
	/**
	 * True only while SendPushToMyself runs; it makes SendPush use the device credential and
	 * allows local alarms.
	 */
	private static boolean useRandomCredential = false;
	/**
	 * Type of the last notification built by getLaunchIntent; GetFNInfo hands it out once and then
	 * clears it.
	 */
	private static String pendingFnInfo = "";

	
	/**
	 * Returns 1 if the push was removed and 0 otherwise, including when no device token is stored
	 * or pushId is empty. Ids beginning with PN_LID_ are local alarms cancelled on the device; any
	 * other id is deleted on the message service with the device token.
	 */
	public static int DeletePush(String pushId)
	{
		int ok = 0;
		try
		{
			SharedPreferences prefs = Prefs.get((Context) activityRef.get());
			String accessToken = prefs.getString("RandomUserToken", null);
			
			if(isEmptyOrNull(accessToken) || isEmptyOrNull(pushId))
			{
				return 0;
			}
			
			if(pushId.startsWith("PN_LID_"))
			{
				LocalPushManager.CancelAlarm(pushId);
				ok = 1;
			}
			else
			{
				URL url = new URL("https://" + GetPandoraURLService(messageService) + "/messages/" + transportName + "/me/" + pushId );
				HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
				connection.setConnectTimeout(connectTimeout);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				// setFollowRedirects is static, so this sets the default for every
				// HttpURLConnection in the process, not only this connection.
				HttpsURLConnection.setFollowRedirects(true);
				connection.setRequestProperty("Connection", "Keep-Alive");
				String body = "access_token=" + accessToken;
				DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
				dos.writeBytes(body);
				dos.close();
				// Success means the response's reason phrase equals OK; the numeric status is not
				// read.
				if ("OK".equals(connection.getResponseMessage()))
				{
					ok = 1;
				}
				else
				{
					ok = 0;
				}
			}
		}
		catch (Exception e)
		{
			ok = 0;
		}
		
		return ok;
	}
	
	/**
	 * Uses the stored activity as the context.
	 */
	public static void EnableDisablePushNotifications(int active)
	{
		EnableDisablePushNotifications((Context) activityRef.get(), active);
	}

	/**
	 * 1 stores true and 0 stores false; any other value commits the editor with no change.
	 */
	public static void EnableDisablePushNotifications(Context c, int active)
	{
		SharedPreferences prefs = Prefs.get((Context) activityRef.get());
		SharedPreferences.Editor prefsEditor = prefs.edit();
		if(active == 1)
		{
			prefsEditor.putBoolean("enablePushNotification", true);
		}
		else
		{
			if(active == 0)
			{
				prefsEditor.putBoolean("enablePushNotification", false);
			}
		}
		prefsEditor.commit();
	}
	
	/**
	 * Returns whatever SetBundleData last stored, or null if nothing was stored.
	 */
	public static Bundle GetBundleData()
	{
		if(launchBundle != null)
		{
			return launchBundle;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * One-shot read: a second call returns an empty string until getLaunchIntent records another
	 * type.
	 */
	public static String GetFNInfo()
	{
		String fnInfo = "";
		
		if(pendingFnInfo.equals(""))
		{
			fnInfo = "";
		}
		else
		{
			fnInfo = pendingFnInfo;
			pendingFnInfo = "";
		}
		
		return fnInfo;
	}

	/**
	 * Asks the auth service for an access token for the given username, password and credential
	 * type, scoped to the message service. Any failure or empty reply gives an empty string.
	 */
	public static String GetJanusToken(String username, String password, String credentialType)
	{
		try
		{
			URL url = new URL("https://" + GetPandoraURLService(authService) + "/authorize?client_id=" + clientId + "&username=" + username + "&password=" + password + "&credential_type="
					+ credentialType + "&scope=" + messageService + "&access_token_only=true");

			HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
			BufferedReader rd = new BufferedReader(new InputStreamReader(c.getInputStream()));

			String token = null;
			String line;
			// Only the last line read is kept. Example: a reply of "x", then "tok" yields tok,
			// while a reply ending in a blank line yields "" and so an empty result.
			while ((line = rd.readLine()) != null)
			{
				token = line;
			}
			rd.close();

			if(!isEmptyOrNull(token))
			{
				return token;
			}
		}
		catch (Exception e)
		{
		}

		return "";
	}

	/**
	 * Returns the host for a service, from the cache or by a GET to <base>/locate?service=<name>.
	 * The base comes from the system property push.locator.url, falling back to pandoraBaseUrl. An
	 * exception gives an empty string.
	 */
	public static String GetPandoraURLService(String servicePandoraName)
	{
		try
		{
			// Created here as well as in Init, so the lookup works before Init has run.
			if(pandoraUrlCache == null)
			{
				pandoraUrlCache = new HashMap();
			}

			String url = (String) pandoraUrlCache.get(servicePandoraName);

			if(url == null)
			{
				HttpClient client = new DefaultHttpClient();
				String pandoraUrlService = System.getProperty("push.locator.url", pandoraBaseUrl) + "/locate?service=" + servicePandoraName;
				HttpGet get = new HttpGet(pandoraUrlService);
				HttpResponse response = client.execute(get);

				HttpEntity entity = response.getEntity();

				String pandoraServiceResponse = "";
				if(entity != null)
				{
					pandoraServiceResponse = EntityUtils.toString(entity);
				}
				// The body has already been read into a string, so closing the connection manager
				// here loses nothing.
				client.getConnectionManager().shutdown();

				if(response.getStatusLine().getStatusCode() == 200 && !isEmptyOrNull(pandoraServiceResponse))
				{
					pandoraUrlCache.put(servicePandoraName, pandoraServiceResponse);
				}

				// A non-200 or empty answer is still returned to the caller but is not cached, so
				// the next call asks the locator again.
				url = pandoraServiceResponse;
			}

			return url;
		}
		catch (Exception e)
		{
		}

		return "";
	}

	/**
	 * With no registration id yet the result is just "android:".
	 */
	public static String GetTokenID()
	{
		final String registrationId = C2DMessaging.getRegistrationId((Context) activityRef.get());

		if(!isEmptyOrNull(registrationId))
		{
			return "android:" + registrationId;
		}

		return "android:";
	}

	/**
	 * Falls back to the literal user_not_found when C2DMReceiver.replyTo is null or empty.
	 */
	public static String GetUserID()
	{
		if(!isEmptyOrNull(C2DMReceiver.replyTo))
		{
			return C2DMReceiver.replyTo;
		}

		return "user_not_found";
	}

	public static int HasPushNotification()
	{
		return 0;
	}

	/**
	 * Must run before any method that reads activityRef. It also empties the service cache, so
	 * hosts are looked up again, and then calls into native code.
	 */
	public static void Init(Activity activity)
	{
		activityRef = new WeakReference(activity);
		LocalPushManager.Init();
		pandoraUrlCache = new HashMap();

		nativeInit();
	}
	
	/**
	 * Only stores the activity; unlike Init it leaves the cache, local alarms and native side
	 * alone.
	 */
	public static void InstallerInit(Activity activity)
	{
		activityRef = new WeakReference(activity);
	}

	/**
	 * Turns the push preference off while the installer runs and registers with C2DM only if there
	 * is no registration id yet.
	 */
	public static void InstallerOnCreate(Intent intent)
	{
		EnableDisablePushNotifications((Context) activityRef.get(), 0);
		
		if (isEmptyOrNull(C2DMessaging.getRegistrationId((Context) activityRef.get())))
		{
			C2DMessaging.register((Context) activityRef.get(), senderEmail);
		}
	}
	
	/**
	 * Turns the push preference back on when the installer ends.
	 */
	public static void InstallerOnFinish()
	{
		EnableDisablePushNotifications((Context) activityRef.get(), 1);
		
		isEmptyOrNull(C2DMessaging.getRegistrationId((Context) activityRef.get()));
	}

	/**
	 * Reports the flag set by SetLaunchStatus and cleared by ResetLaunchStatus as 1 or 0.
	 */
	public static int LaunchGamebyNotification()
	{
		if(launchedFromNotification == true)
		{
			return 1;
		}
		return 0;
	}

	/**
	 * Does nothing if the activity has been collected; errors such as having no app for the URL
	 * are swallowed.
	 */
	public static void OpenBrowser(String url)
	{
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));

		try
		{
			if (activityRef.get() != null)
			{
				((Activity) activityRef.get()).startActivity(browserIntent);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Binds an access token to this device's C2DM endpoint by posting access_token, locale and
	 * replace_label. Returns false when there is no registration id, on any exception, or when the
	 * reason phrase is not OK.
	 */
	public static boolean PostJanusToken(String janusToken, String replaceLabel)
	{
		try
		{
			String registrationId = C2DMessaging.getRegistrationId((Context) activityRef.get());

			if(isEmptyOrNull(registrationId))
			{
				return false;
			}

			URL url = new URL("https://" + GetPandoraURLService(messageService) + "/transports/" + transportName + "/endpoints/" + registrationId);
			HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

			connection.setConnectTimeout(connectTimeout);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			HttpsURLConnection.setFollowRedirects(true);
			connection.setRequestProperty("Connection", "Keep-Alive");

			// Locale.toString gives forms such as en_US; the locale and label are URL-encoded,
			// while the token is sent as it is.
			String locale = encodeString(Locale.getDefault().toString());

			String body = "access_token=" + janusToken;

			body += "&locale=" + locale;

			body += "&replace_label=" + encodeString(replaceLabel);

			DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
			dos.writeBytes(body);
			dos.close();

			if ("OK".equals(connection.getResponseMessage()))
			{
				return true;
			}
			return false;
		}
		catch (Exception e)
		{
		}
		return false;
	}

	public static native void nativeInit();

	/**
	 * Plays the default notification sound on the notification stream, and returns quietly if the
	 * device has no default sound or no ringtone for it.
	 */
	public static void playNotificationSound(Context context)
	{
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (notification == null)
		{
			return;
		}

		Ringtone r = RingtoneManager.getRingtone(context, notification);
		if (r == null)
		{
			return;
		}

		r.setStreamType(AudioManager.STREAM_NOTIFICATION);
		r.play();
	}

	public static void ResetLaunchStatus()
	{
		launchedFromNotification = false;
	}

	public static void ResetNotificationStatus()
	{
	}

	/**
	 * Sends a push to a user and returns the server's id for it, a local alarm id, or an empty
	 * string. The bundle keys body and username fill those fields, and every other non-empty key
	 * is sent as an extra parameter.
	 */
	public static String SendPush(Bundle bundle, String delay, String replaceLabel)
	{
		String parameters = "";
		String id = "";
		String body = "";
		String username = "";
		
		if (bundle != null)
		{
			for (String key : bundle.keySet())
			{
				if (key.equals(bodyKey))
				{
					body = (String) bundle.get(bodyKey);
				}
				else if (key.equals(usernameKey))
				{
					username = (String) bundle.get(usernameKey);
				}
				else if (!isEmptyOrNull(key))
				{
					// Extra keys gain an X_ prefix and encoded values. Example: key level with
					// value "3 a" adds &X_level=3+a.
					parameters = parameters + "&X_" + key + "=" + encodeString((String) bundle.get(key));
				}
			}

			String accessToken = "";
			
			SharedPreferences prefs = Prefs.get((Context) activityRef.get());
			
			// For a self-send the stored device id replaces any username from the bundle;
			// otherwise the online token is paired with the bundle's username.
			if(useRandomCredential)
			{
				username = prefs.getString("RandomUserID", null);
				accessToken = prefs.getString("RandomUserToken", null);
			}
			else
			{
				accessToken = prefs.getString("UserIDToken", null);
			}
			
			if(isEmptyOrNull(accessToken) || isEmptyOrNull(username))
			{
				return id;
			}
			
			if(isEmptyOrNull(delay))
			{
				delay = "0";
			}
			
			// A non-numeric delay throws NumberFormatException here, outside the try below, so it
			// reaches the caller.
			int delayValue = Integer.parseInt(delay);
			
			// Self-sends with a delay from 1 to 86400 become local alarms. A self-send with delay
			// 0 passes neither test and returns an empty id. Negative or larger delays, and every
			// send with the online credential, go to the server.
			if(useRandomCredential && delayValue > 0 && delayValue <= 86400)
			{
				id = LocalPushManager.SetAlarm(bundle, delayValue);
			}
			else if(!useRandomCredential || delayValue != 0)
			{
				try
				{
					URL url = new URL("https://" + GetPandoraURLService(messageService) + "/messages/" + transportName + "/" + username);
					
					HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
					
					connection.setConnectTimeout(connectTimeout);
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod("POST");
					HttpsURLConnection.setFollowRedirects(true);
					connection.setRequestProperty("Connection", "Keep-Alive");
					// The form body is built in order: body, delay, optional replace_label,
					// access_token, then the X_ parameters.
					body = "body=" + encodeString(body);
					body = body + "&delay=" + delay;
					
					if (!isEmptyOrNull(replaceLabel))
					{
						body = body+ "&replace_label=" + encodeString(replaceLabel) + "&access_token=" + accessToken + parameters;
					}
					else
					{
						body = body + "&access_token=" + accessToken + parameters;
					}
					
					DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
					dos.writeBytes(body);
					dos.close();
					
					if ("OK".equals(connection.getResponseMessage()))
					{
						InputStream responseStream = connection.getInputStream();
						BufferedReader r = new BufferedReader(new InputStreamReader(responseStream));
						StringBuffer response = new StringBuffer();
						String line;
						while ((line = r.readLine()) != null)
						{
							response.append(line);
							response.append('\r');
						}
						r.close();

							// The id is cut from the raw reply, from just after the first "id": "
							// up to the next quote. For example, a reply holding "id": "abc"
							// yields abc, and the spacing after the colon must match exactly.
							int pointer = response.indexOf("\"id\": \"") + 7;
						return response.substring(pointer, response.indexOf("\"", pointer));
					}
				}
				catch (Exception e)
				{
				}
			}
		}
		return id;
	}
	
	/**
	 * The finally block clears the flag even when SendPush throws, as on a bad delay, so later
	 * SendPush calls use the online credential again.
	 */
	public static String SendPushToMyself(Bundle bundle, String delay, String replaceLabel)
	{
		useRandomCredential = true;
		try
		{
			return SendPush(bundle, delay, replaceLabel);
		}
		finally
		{
			useRandomCredential = false;
		}
	}

	/**
	 * A null bundle is ignored, so the last stored bundle stays.
	 */
	public static void SetBundleData(Bundle b)
	{
		if(b != null)
		{
			launchBundle = b;
		}
	}

	public static void SetLaunchStatus(boolean status)
	{
		launchedFromNotification = status;
	}

	/**
	 * Gets a device credential from the stored RandomUserID, or a new random one, used as both
	 * username and password. It stores the result through SetOfflineUserCredential. Returns 1 if a
	 * RandomUserID is in preferences afterwards.
	 */
	public static int SetOfflineDeviceCredential()
	{
		SharedPreferences prefs = Prefs.get((Context) activityRef.get());
		String deviceID = prefs.getString("RandomUserID", null);
		
		if(isEmptyOrNull(deviceID))
		{
			deviceID = getRandomCredential();
		}

		String deviceToken = GetJanusToken(deviceID, deviceID, platform);
		
		if(!isEmptyOrNull(deviceToken))
		{
			SetOfflineUserCredential(deviceID, deviceToken);
			
			// Read again because storing happens only if PostJanusToken succeeds. If an older id
			// was stored and the post fails, the old id is found and 1 is still returned.
			deviceID = prefs.getString("RandomUserID", null);
			
			if(!isEmptyOrNull(deviceID))
			{
				return 1;
			}
		}
		
		return 0;
	}

	/**
	 * Posts the token with the device id as the replace label, and only on success stores the id
	 * and token. Example: G_ID_x is stored as android:G_ID_x, while android:G_ID_x is kept as it
	 * is.
	 */
	public static void SetOfflineUserCredential(String userID, String userToken)
	{
		SUtils.setContext((Context) activityRef.get());
		String usernameSubject = Device.getDeviceId();
		
		if(isEmptyOrNull(userID) || isEmptyOrNull(userToken) || isEmptyOrNull(usernameSubject))
		{
			return;
		}
		
		if(PostJanusToken(userToken, usernameSubject))
		{
			if(!userID.startsWith(platform + ":"))
			{
				userID = platform + ":" + userID;
			}
			
			SharedPreferences prefs = Prefs.get((Context) activityRef.get());
			SharedPreferences.Editor prefsEditor = prefs.edit();
			
			prefsEditor.putString("RandomUserID", userID);
			prefsEditor.putString("RandomUserToken", userToken);
			prefsEditor.commit();
		}
	}

	/**
	 * Needs a stored RandomUserID, which is sent as the replace label. On success it stores the
	 * user id with gllive: added unconditionally, and the token that SendPush uses when not
	 * sending to itself.
	 */
	public static void SetOnlineUserCredential(String userID, String userToken)
	{
		SharedPreferences prefs = Prefs.get((Context) activityRef.get());
		String usernameSubject = prefs.getString("RandomUserID", null);
		
		if(isEmptyOrNull(userID) || isEmptyOrNull(userToken) || isEmptyOrNull(usernameSubject))
		{
			return;
		}
		
		if(PostJanusToken(userToken, usernameSubject))
		{
			userID = liveIdPrefix + ":" + userID;
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString("UserID", userID);
			prefsEditor.putString("UserIDToken", userToken);
			prefsEditor.commit();
		}
	}

	public static void ShowAlert()
	{
	}

	/**
	 * Turns the push preference on.
	 */
	public static void VideoOnCreate()
	{
		EnableDisablePushNotifications((Context) activityRef.get(), 1);
	}

	/**
	 * UTF-8 form encoding, so a space becomes + and & becomes %26; any exception yields an empty
	 * string.
	 */
	public static String encodeString(String value)
	{
		String encodedValue = "";
		try
		{
			encodedValue = URLEncoder.encode(value, "UTF-8");
		}
		catch (Exception ex)
		{

		}
		return encodedValue;
	}

	/**
	 * Posts a notification with a custom layout showing the icon and title, with the message as
	 * ticker text, auto-cancel and the default vibration; tapping it fires fnIntent when one is
	 * given.
	 */
	public static void generateNotification(Context context, String title, String message, Intent fnIntent)
	{
		int icon = R.drawable.pn_status_icon;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, message, when);

    		RemoteViews remoteViews = new RemoteViews(packageName, R.layout.custom_notification_layout);
      		remoteViews.setImageViewResource(R.id.image, R.drawable.icon);
    		remoteViews.setTextViewText(R.id.text, title);

       		notification.contentView = remoteViews;

       		if (fnIntent != null)
		{
			// Request code 0 and no flags, so the platform may reuse a matching earlier
			// PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, fnIntent, 0);
			notification.contentIntent = contentIntent;
		}

		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;

		SharedPreferences prefs = Prefs.get(context);
		int notificationID = prefs.getInt("notificationID", 0);

		// Send the notification to the system.
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationID, notification);

		//increment notification id
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// Ids cycle from 0 to 31: after id 31 the stored value becomes (31 + 1) % 32 = 0, so the
		// 33rd notification replaces the first if it is still shown.
		prefsEditor.putInt("notificationID", (notificationID + 1) % 32);
		prefsEditor.commit();
	}

	/**
	 * Builds the intent a notification fires for its type and records the type for GetFNInfo. info
	 * gives an empty NEW_TASK intent, and url with a non-empty url gives a VIEW intent. play and
	 * launch reopen the main activity single-top with autoStartGame. Any other type, or url
	 * without a url, returns null, so the notification has no tap action.
	 */
	public static Intent getLaunchIntent(Context context, String subject, String type, String url)
	{
		Intent fnIntent = null;
		
		pendingFnInfo = type;
		
		if (type.equals(infoAction))
		{
			fnIntent = new Intent();
			fnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		else if (type.equals(urlAction) && !isEmptyOrNull(url))
		{
			try
			{
				fnIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				fnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			catch (Exception e)
			{
			}
		}
		else if (type.equals(playAction) || type.equals(launchAction))
		{
			fnIntent = new Intent();
			fnIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			fnIntent.setClassName(packageName, mainActivityName);
			fnIntent.putExtra("autoStartGame", true);
		}

		return fnIntent;
	}

	/**
	 * Builds G_ID_<activity string>_T_hour-minute-second_D_day-month-year_RN_<random int>0.
	 * Calendar counts months from 0, hence the +1. An @ in the activity string becomes -, so
	 * Foo@1a2b appears as Foo-1a2b.
	 */
	private static String getRandomCredential()
	{
		Calendar calendar = Calendar.getInstance();
		SecureRandom random = new SecureRandom();
		String timestamp = "T_" + calendar.get(Calendar.HOUR_OF_DAY) + "-" + calendar.get(Calendar.MINUTE) + "-" + calendar.get(Calendar.SECOND) + "_D_"
				+ (calendar.get(Calendar.DAY_OF_MONTH)) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR) + "_";
		String ret = ("G_ID_" + activityRef.get() + "_").replace("@", "-");
		String rand = "RN_" + random.nextInt() + "0";
		ret = ret + timestamp + rand;

		return ret;
	}

	private static boolean isEmptyOrNull(String s)
	{
		if(s == null || s.length() == 0)
		{
			return true;
		}
		return false;
	}
	
}
