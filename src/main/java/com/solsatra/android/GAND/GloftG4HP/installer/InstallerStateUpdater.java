/*
 * Runnable that swaps the installer's content view to a dialog layout and fills it in for one
 * dialog type. Each case sets the main message, relabels or hides the yes, no and cancel buttons,
 * and adds the buttons meant to respond to the installer's pending list. After the switch, every
 * button in that list gets the installer's shared clickListener, so only listed buttons get a
 * listener from this runnable. The installer's dialogType and previousDialogType fields track the
 * current and prior dialog. Any exception while building the layout moves the installer to state
 * 21 and skips attaching listeners.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.Encrypter;
import com.solsatra.android.GAND.GloftG4HP.R;

import java.util.ArrayList;
import java.util.Locale;

final class InstallerStateUpdater implements Runnable 
{	
	private GameInstaller installer;
	
	/**
	 * Layout resource inflated by setContentView and also recorded as the installer's
	 * dialogLayoutId.
	 */
	private int layoutId;
	
	/**
	 * One of the GameInstaller LAYOUT_ constants; it picks the switch case and becomes the
	 * installer's dialogType.
	 */
	private int dialogType;
	
	/**
	 * Context handed to the installer's getString overload for each message lookup.
	 */
	private Context context;
	
	InstallerStateUpdater(GameInstaller installer, int layoutId, int dialogType, Context context)
	{
		this.installer = installer;
		this.layoutId = layoutId;
		this.dialogType = dialogType;
		this.context = context;
	}
	
	@Override
	public final void run() 
	{
		try
		{
			// The layout id is recorded before the content view changes, so it is set even if a
			// later step throws.
			installer.dialogLayoutId = layoutId;
			installer.setContentView(layoutId);	
			
			// previousDialogType moves only when the type really changes, so posting the same
			// dialog again keeps the older prior type; the LAYOUT_DOWNLOAD_ANYTIME case reads it
			// to decide on cancelling the notification.
			if (dialogType != installer.dialogType)
			{
				installer.previousDialogType = installer.dialogType;
				installer.dialogType = dialogType;
			}			
			
			switch (dialogType)
			{
				// Status-only screen: all three buttons are hidden and nothing joins the pending
				// list, so the user cannot act here.
				case GameInstaller.LAYOUT_CHECKING_REQUIRED_FILES:
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
					installer.setButtonVisible(R.id.data_downloader_yes, false);
					installer.setButtonVisible(R.id.data_downloader_no, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.CHECKING_REQUIRED_FILES, context));
					break;
				
				// Yes or no on downloading over the carrier; wifiMode 2 uses its own question, any
				// other mode joins the question and an extra note with a newline.
				case GameInstaller.LAYOUT_CONFIRM_3G:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
										
					if(installer.wifiMode == 2)
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_FILES_THROUGH_CARRIER_QUESTION_3G_ORANGE_IL, context));
					}
					else
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_FILES_THROUGH_CARRIER_QUESTION, context) + "\n" + installer.getString(R.string.DOWNLOAD_FILES_THROUGH_CARRIER_EXTRA, context));
					}
					break;
					
				// Update confirmation with yes and no active and cancel hidden.
				case GameInstaller.LAYOUT_CONFIRM_UPDATE:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.STATE_CONFIRM_UPDATE, context));
					break;

				// All three buttons stay active and are relabelled retry Wi-Fi, carrier and
				// cancel; wifiMode 2 also relabels the no button and uses its own no-Wi-Fi
				// message.
				case GameInstaller.LAYOUT_CONFIRM_WAITING_FOR_WIFI:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_yes));
					((Button)installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.RETRY_WIFI, context));
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_no));
					((Button)installer.findViewById(R.id.data_downloader_no)).setText(installer.getString(R.string.CARRIER, context));
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_cancel));
					((Button)installer.findViewById(R.id.data_downloader_cancel)).setText(installer.getString(R.string.CANCEL, context));
					if(installer.wifiMode == 2)
					{
						((Button)installer.findViewById(R.id.data_downloader_no)).setText(installer.getString(R.string.USE_3G_ORANGE_IL, context));
						((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.ERROR_NO_WIFI_DETECTED_3G_ORANGE_IL, context));
					}else{
						((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.ERROR_NO_WIFI_DETECTED, context));
					}
					
					break;
					
				// Single OK button; the message depends on wifiMode being 1, 2 or any other value.
				case GameInstaller.LAYOUT_DOWNLOAD_ANYTIME:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_yes));
					((Button)installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.OK, context));
					
					installer.setButtonVisible(R.id.data_downloader_no, false);
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
					
					if (installer.wifiMode == 1)
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_ANYTIME_MESSAGE_MINIMAL, context));
					}
					else if (installer.wifiMode == 2)
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_ANYTIME_MESSAGE_3G_ORANGE_IL, context));
					}
					else
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_ANYTIME_MESSAGE, context));
					}
					
					// Compares with previousDialogType as updated above: arriving from a different
					// type always cancels the notification, and a repeat of this type cancels it
					// again unless the prior type was also this one.
					if (dialogType != installer.previousDialogType)
					{
						installer.cancelNotification();
					}
					
					break;
					
				// Download screen with only cancel active. The progress maximum is the total size
				// in kilobytes plus one, so a zero size still gives a maximum of 1; e.g. totalSize
				// 5,000,000 bytes gives 4882 + 1 = 4883.
				case GameInstaller.LAYOUT_DOWNLOAD_FILES:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_cancel));
					
					installer.setButtonVisible(R.id.data_downloader_yes, false);
					installer.setButtonVisible(R.id.data_downloader_no, false);
					
					((ProgressBar)installer.findViewById(R.id.data_downloader_linear_progress_bar)).setMax((int)(installer.totalSize / 1024 + 1));
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DONT_TURN_OFF_YOUR_PHONE, context));
					// The progress text starts hidden; ProgressTextUpdater makes it visible when
					// it sets text, so text placed here shows only after that.
					TextView iv = ((TextView)installer.findViewById(R.id.data_downloader_progress_text));
					iv.setVisibility(View.INVISIBLE);

					// wifiMode 1 puts the Wi-Fi warning in the hidden progress text; otherwise
					// networkMode 1 formats the required megabytes into the main text instead.
					if (installer.wifiMode == 1)
					{
						iv.setText(installer.getString(R.string.DONT_TURN_OFF_YOUR_PHONE_WIFI, context));
					}
					else if(installer.networkMode == 1)
					{
						TextView tv = (TextView)installer.findViewById(R.id.data_downloader_main_text);
						
						// Shifting right by 20 divides by 1,048,576, and adding one rounds up:
						// 10,485,760 bytes gives 10, shown as 11; an exact multiple still gets the
						// extra one.
						int reqMB = GameInstaller.m_iRealRequiredSize >> 20;
						reqMB +=1;
						

						tv.setText(installer.getFormatted(R.string.DONT_TURN_OFF_YOUR_PHONE_WIFI, null, "" + reqMB));
					}
					else
					{
						installer.findViewById(R.id.data_downloader_main_text);
					}

					// The ads page loads in this WebView with JavaScript on and
					// InstallerWebViewClient as its client; the view is left invisible here.
					WebView w = (WebView)installer.findViewById(R.id.data_downloader_webview); // ads
					w.setWebViewClient(new InstallerWebViewClient(installer));
					w.getSettings().setJavaScriptEnabled(true);
					String ms = Device.getDeviceId();
					String lng = Locale.getDefault().getLanguage().toLowerCase();
					// Language code for the URL: ko becomes kr, de, es, fr, it, ja, pt and zh pass
					// through unchanged, and every other language falls back to en.
					if("ko".equals(lng)) lng = "kr"; else if("de".equals(lng) || "es".equals(lng) || "fr".equals(lng) || "it".equals(lng) || "ja".equals(lng) || "pt".equals(lng) || "zh".equals(lng)) ; else lng = "en";
					// The device id fills the #ID# placeholder only after Encrypter.crypt, and
					// enc=1 is appended to the URL; #GAME# becomes G4HP and #LANG# the code above.
					String mse = Encrypter.crypt(ms);
					w.loadUrl(GameInstaller.INSTALLER_ADS_URL.replace("#GAME#", "G4HP").replace("#LANG#", lng).replace("#ID#", mse) + "&enc=1");
					w.setVisibility(View.INVISIBLE);   					
					break;
					
				// Confirmation for cancelling a running download, with yes and no active.
				case GameInstaller.LAYOUT_DOWNLOAD_FILES_CANCEL_QUESTION:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_FILE_CANCEL_QUESTION, context));
					break;
					
				// Download failure screen; yes and no stay active and cancel is hidden.
				case GameInstaller.LAYOUT_DOWNLOAD_FILES_ERROR:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_FAIL, context));
					break;				

				// No-Wi-Fi question. The spinner is hidden first, then wifiMode picks the labels:
				// 1 offers later with a minimal message, while 0 and 2 hide the no button, show
				// the spinner again and relabel yes as use Wi-Fi, with 2 also using its own
				// message.
				case GameInstaller.LAYOUT_DOWNLOAD_FILES_NO_WIFI_QUESTION:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_FILES_NO_WIFI_QUESTION, context));
					
					installer.setProgressVisible(R.id.data_downloader_progress_bar, false);
					
					if (installer.wifiMode == 1)
					{
						((Button)installer.findViewById(R.id.data_downloader_no)).setText(installer.getString(R.string.LATER, context));
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.ERROR_NO_WIFI_DETECTED_MINIMAL, context));
					}
					else if (installer.wifiMode == 0)
					{
						((Button)installer.findViewById(R.id.data_downloader_no)).setText(installer.getString(R.string.USE_3G, context));
						
						installer.setButtonVisible(R.id.data_downloader_no, false);
						installer.setProgressVisible(R.id.data_downloader_progress_bar, true);
						((Button)installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.USE_WIFI, context));
					}
					else if (installer.wifiMode == 2)
					{
						((Button)installer.findViewById(R.id.data_downloader_no)).setText(installer.getString(R.string.USE_3G_ORANGE_IL, context));
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_FILES_NO_WIFI_QUESTION_3G_ORANGE_IL, context));
						installer.setButtonVisible(R.id.data_downloader_no, false);
						installer.setProgressVisible(R.id.data_downloader_progress_bar, true);
						((Button)installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.USE_WIFI, context));
					}
					
					break;
				
				// Asks before downloading and shows the required megabytes.
				case GameInstaller.LAYOUT_DOWNLOAD_FILES_QUESTION:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
										
					// Same rounding as the download screen: 52,428,800 bytes shifts to 50, shown
					// as 51.
					int reqMB = GameInstaller.m_iRealRequiredSize >> 20;
					reqMB +=1;
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getFormatted(R.string.DOWNLOAD_FILES_QUESTION, null, "" + reqMB));
					
																
					break;
					
				// License screen with only OK active; the message is the installer's drmError text
				// with {GAME_NAME} replaced by the app name.
				case GameInstaller.LAYOUT_LICENSE_INFO:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_yes));
					((Button)installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.OK, context));
					
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
					installer.setButtonVisible(R.id.data_downloader_no, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getFormatted(installer.drmError, "{GAME_NAME}", installer.getString(R.string.app_name)));
					
					break;
					
				// No carrier data found; yes and no active.
				case GameInstaller.LAYOUT_NO_DATA_CONNECTION_FOUND:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.ERROR_NO_CARRIER_DATA_DETECTED, context));
					break;
					
				// Connection failure while checking for an update, offering yes or no.
				case GameInstaller.LAYOUT_RETRY_UPDATE_VERSION:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.STATE_CONNECT_FAIL, context));
					break;
					
				// Storage screen with only OK. isCheckSet(0) selects the no-storage message
				// showing the full requirement; otherwise the shortfall is shown, e.g. requiredMb
				// 300 and freeSpaceMb 120 give 180.
				case GameInstaller.LAYOUT_SD_SPACE_INFO:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_yes));
					((Button)installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.OK, context));
					
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
					installer.setButtonVisible(R.id.data_downloader_no, false);
					
					if (installer.isCheckSet(0))
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getFormatted(R.string.NO_EXTERNAL_STORAGE_FOUND, null, "" + installer.requiredMb));
					}
					else
					{
						long req = installer.requiredMb - installer.freeSpaceMb;
						
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getFormatted(R.string.NO_ENOUGH_SPACE_AVAILABLE, null, "" + req));
					}
					break;
					
				// Status-only screen while a version request is sent; no button is active.
				case GameInstaller.LAYOUT_SEARCHING_FOR_NEW_VERSION:
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
					installer.setButtonVisible(R.id.data_downloader_yes, false);
					installer.setButtonVisible(R.id.data_downloader_no, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.STATE_SEND_REQUEST, context));
					break;
					
				// Only cancel stays active while Wi-Fi is being turned on.
				case GameInstaller.LAYOUT_SEARCHING_FOR_WIFI:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_cancel));
					
					installer.setButtonVisible(R.id.data_downloader_yes, false);
					installer.setButtonVisible(R.id.data_downloader_no, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.WAIT_WHILE_ACTIVATING_WIFI, context));
					break;
					
				// Completion screen: OK active, spinner hidden. State 29 shows the no-new-version
				// text; otherwise the success text, and when downloadStarted is set the OK button
				// is hidden and the spinner shown again.
				case GameInstaller.LAYOUT_SUCCESS_DOWNLOADED:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_yes));
					((Button)installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.OK, context));
					
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
					installer.setButtonVisible(R.id.data_downloader_no, false);
					
					installer.setProgressVisible(R.id.data_downloader_progress_bar, false);
					
					if (installer.state == 29)
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.STATE_NO_NEW_VERSION, context));
					}
					else
					{
						if (installer.downloadStarted)
						{
							installer.setButtonVisible(R.id.data_downloader_yes, false);
							installer.setProgressVisible(R.id.data_downloader_progress_bar, true);
						}
						
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_SUCCESSFULLY, context));
					}
					
					break;
					
				// Progress maximum is the number of entries in resourceList, so on this screen
				// progress counts files rather than kilobytes.
				case GameInstaller.LAYOUT_VERIFYING_FILES:
					((ProgressBar)installer.findViewById(R.id.data_downloader_linear_progress_bar)).setMax(installer.resourceList.size());					
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
					installer.setButtonVisible(R.id.data_downloader_yes, false);
					installer.setButtonVisible(R.id.data_downloader_no, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.VERIFYING, context));
					break;

				// No Wi-Fi found: yes and no are relabelled OK and cancel; wifiMode 2 uses its own
				// message.
				case GameInstaller.LAYOUT_WAITING_FOR_WIFI:
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_yes));
					((Button)installer.findViewById(R.id.data_downloader_yes)).setText(installer.getString(R.string.OK, context));
					
					installer.getPendingList().add((Button)installer.findViewById(R.id.data_downloader_no));
					((Button)installer.findViewById(R.id.data_downloader_no)).setText(installer.getString(R.string.CANCEL, context));
					
					installer.setButtonVisible(R.id.data_downloader_cancel, false);
					
					if (installer.wifiMode == 2)
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.ERROR_NO_WIFI_DETECTED_3G_ORANGE_IL, context));
					}
					else
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.ERROR_NO_WIFI_DETECTED_2, context));
					}
					break;	
			}
		}catch(Exception e)
		{
			// Reached when a view is missing or a cast fails while building the layout; state 21
			// is set and run returns before any listener is attached.
			installer.setState(21);
			return;
		}
		
		try{					
			// The unchecked cast relies on getPendingList returning an ArrayList of buttons;
			// exceptions while attaching are ignored.
			for (Button button : (ArrayList<Button>) installer.getPendingList())
					button.setOnClickListener(installer.clickListener);
		}catch(Exception e){}
	}

}
