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
	
	private int layoutId;
	
	private int state;
	
	private Context context;
	
	InstallerStateUpdater(GameInstaller installer, int layoutId, int state, Context context)
	{
		this.installer = installer;
		this.layoutId = layoutId;
		this.state = state;
		this.context = context;
	}
	
	@Override
	public final void run() 
	{
		try
		{
			installer.currentLayoutId = layoutId;
			installer.setContentView(layoutId);	
			
			if (state != installer.currentState)
			{
				installer.previousState = installer.currentState;
				installer.currentState = state;
			}			
			
			switch (state)
			{
				case 0:
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
					installer.disableBackKeyForView(R.id.data_downloader_yes, false);
					installer.disableBackKeyForView(R.id.data_downloader_no, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.CHECKING_REQUIRED_FILES, context));
					break;
				
				case 1:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
										
					if(installer.installerVariant == 2)
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.DOWNLOAD_FILES_THROUGH_CARRIER_QUESTION_3G_ORANGE_IL, context));
					}
					else
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.DOWNLOAD_FILES_THROUGH_CARRIER_QUESTION, context) + "\n" + (String)installer.getString(R.string.DOWNLOAD_FILES_THROUGH_CARRIER_EXTRA, context));
					}
					break;
					
				case 2:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.STATE_CONFIRM_UPDATE, context));
					break;

				case 3:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_yes));
					((Button)installer.findViewById(R.id.data_downloader_yes)).setText((String)installer.getString(R.string.RETRY_WIFI, context));
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_no));
					((Button)installer.findViewById(R.id.data_downloader_no)).setText((String)installer.getString(R.string.CARRIER, context));
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_cancel));
					((Button)installer.findViewById(R.id.data_downloader_cancel)).setText((String)installer.getString(R.string.CANCEL, context));
					if(installer.installerVariant == 2)
					{
						((Button)installer.findViewById(R.id.data_downloader_no)).setText((String)installer.getString(R.string.USE_3G_ORANGE_IL, context));
						((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.ERROR_NO_WIFI_DETECTED_3G_ORANGE_IL, context));
					}else{
						((TextView) installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.ERROR_NO_WIFI_DETECTED, context));
					}
					
					break;
					
				case 4:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_yes));
					((Button)installer.findViewById(R.id.data_downloader_yes)).setText((String)installer.getString(R.string.OK, context));
					
					installer.disableBackKeyForView(R.id.data_downloader_no, false);
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
					
					if (installer.installerVariant == 1)
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_ANYTIME_MESSAGE_MINIMAL, context));
					}
					else if (installer.installerVariant == 2)
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_ANYTIME_MESSAGE_3G_ORANGE_IL, context));
					}
					else
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_ANYTIME_MESSAGE, context));
					}
					
					if (state != installer.currentState)
					{
						installer.onDownloadAnytimeShown();
					}
					
					break;
					
				case 5:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_cancel));
					
					installer.disableBackKeyForView(R.id.data_downloader_yes, false);
					installer.disableBackKeyForView(R.id.data_downloader_no, false);
					
					((ProgressBar)installer.findViewById(R.id.data_downloader_linear_progress_bar)).setMax((int)(installer.totalDownloadSize / 1024 + 1));
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.DONT_TURN_OFF_YOUR_PHONE, context));
					TextView iv = ((TextView)installer.findViewById(R.id.data_downloader_progress_text));
					iv.setVisibility(View.INVISIBLE);

					if (installer.installerVariant == 1)
					{
						iv.setText((String)installer.getString(R.string.DONT_TURN_OFF_YOUR_PHONE_WIFI, context));
					}
					else if(installer.downloadMessageMode == 1)
					{
						TextView tv = (TextView)installer.findViewById(R.id.data_downloader_main_text);
						
						int reqMB = GameInstaller.m_iRealRequiredSize >> 20;
						reqMB +=1;
						

						tv.setText(installer.getFormattedString(R.string.DONT_TURN_OFF_YOUR_PHONE_WIFI, null, "" + reqMB));
					}
					else
					{
						installer.findViewById(R.id.data_downloader_main_text);
					}

					WebView w = (WebView)installer.findViewById(R.id.data_downloader_webview); // ads
					w.setWebViewClient(new InstallerWebViewClient(installer));
					w.getSettings().setJavaScriptEnabled(true);
					String ms = Device.getDeviceId();
					String lng = Locale.getDefault().getLanguage().toLowerCase();
					if("ko".equals(lng)) lng = "kr"; else if("de".equals(lng) || "es".equals(lng) || "fr".equals(lng) || "it".equals(lng) || "ja".equals(lng) || "pt".equals(lng) || "zh".equals(lng)) ; else lng = "en";
					String mse = Encrypter.crypt(ms);
					w.loadUrl(GameInstaller.INSTALLER_ADS_URL.replace("#GAME#", "G4HP").replace("#LANG#", lng).replace("#ID#", mse) + "&enc=1");
					w.setVisibility(View.INVISIBLE);   					
					break;
					
				case 7:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.DOWNLOAD_FILE_CANCEL_QUESTION, context));
					break;
					
				case 8:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.DOWNLOAD_FAIL, context));
					break;				

				case 9:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.DOWNLOAD_FILES_NO_WIFI_QUESTION, context));
					
					installer.setViewVisibility(R.id.data_downloader_progress_bar, false);
					
					if (installer.installerVariant == 1)
					{
						((Button)installer.findViewById(R.id.data_downloader_no)).setText((String)installer.getString(R.string.LATER, context));
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.ERROR_NO_WIFI_DETECTED_MINIMAL, context));
					}
					else if (installer.installerVariant == 0)
					{
						((Button)installer.findViewById(R.id.data_downloader_no)).setText((String)installer.getString(R.string.USE_3G, context));
						
						installer.disableBackKeyForView(R.id.data_downloader_no, false);
						installer.setViewVisibility(R.id.data_downloader_progress_bar, true);
						((Button)installer.findViewById(R.id.data_downloader_yes)).setText((String)installer.getString(R.string.USE_WIFI, context));
					}
					else if (installer.installerVariant == 2)
					{
						((Button)installer.findViewById(R.id.data_downloader_no)).setText((String)installer.getString(R.string.USE_3G_ORANGE_IL, context));
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.DOWNLOAD_FILES_NO_WIFI_QUESTION_3G_ORANGE_IL, context));
						installer.disableBackKeyForView(R.id.data_downloader_no, false);
						installer.setViewVisibility(R.id.data_downloader_progress_bar, true);
						((Button)installer.findViewById(R.id.data_downloader_yes)).setText((String)installer.getString(R.string.USE_WIFI, context));
					}
					
					break;
				
				case 10:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
										
					int reqMB = GameInstaller.m_iRealRequiredSize >> 20;
					reqMB +=1;
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getFormattedString(R.string.DOWNLOAD_FILES_QUESTION, null, "" + reqMB));
					
																
					break;
					
				case 13:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_yes));
					((Button)installer.findViewById(R.id.data_downloader_yes)).setText((String)installer.getString(R.string.OK, context));
					
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
					installer.disableBackKeyForView(R.id.data_downloader_no, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.replaceToken(installer.completionMessage, "{GAME_NAME}", installer.getString(R.string.app_name)));
					
					break;
					
				case 16:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.ERROR_NO_CARRIER_DATA_DETECTED, context));
					break;
					
				case 17:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_yes));
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_no));
					
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.STATE_CONNECT_FAIL, context));
					break;
					
				case 18:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_yes));
					((Button)installer.findViewById(R.id.data_downloader_yes)).setText((String)installer.getString(R.string.OK, context));
					
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
					installer.disableBackKeyForView(R.id.data_downloader_no, false);
					
					if (installer.isStorageUnavailable(0))
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getFormattedString(R.string.NO_EXTERNAL_STORAGE_FOUND, null, "" + installer.requiredSpace));
					}
					else
					{
						long req = installer.requiredSpace - installer.availableSpace;
						
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getFormattedString(R.string.NO_ENOUGH_SPACE_AVAILABLE, null, "" + req));
					}
					break;
					
				case 19:
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
					installer.disableBackKeyForView(R.id.data_downloader_yes, false);
					installer.disableBackKeyForView(R.id.data_downloader_no, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.STATE_SEND_REQUEST, context));
					break;
					
				case 20:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_cancel));
					
					installer.disableBackKeyForView(R.id.data_downloader_yes, false);
					installer.disableBackKeyForView(R.id.data_downloader_no, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.WAIT_WHILE_ACTIVATING_WIFI, context));
					break;
					
				case 21:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_yes));
					((Button)installer.findViewById(R.id.data_downloader_yes)).setText((String)installer.getString(R.string.OK, context));
					
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
					installer.disableBackKeyForView(R.id.data_downloader_no, false);
					
					installer.setViewVisibility(R.id.data_downloader_progress_bar, false);
					
					if (installer.installerState == 29)
					{
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.STATE_NO_NEW_VERSION, context));
					}
					else
					{
						if (installer.autoLaunchGame)
						{
							installer.disableBackKeyForView(R.id.data_downloader_yes, false);
							installer.setViewVisibility(R.id.data_downloader_progress_bar, true);
						}
						
						((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText(installer.getString(R.string.DOWNLOAD_SUCCESSFULLY, context));
					}
					
					break;
					
				case 22:
					((ProgressBar)installer.findViewById(R.id.data_downloader_linear_progress_bar)).setMax((int)(installer.requiredFiles.size()));					
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
					installer.disableBackKeyForView(R.id.data_downloader_yes, false);
					installer.disableBackKeyForView(R.id.data_downloader_no, false);
					
					((TextView)installer.findViewById(R.id.data_downloader_main_text)).setText((String)installer.getString(R.string.VERIFYING, context));
					break;

				case 23:
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_yes));
					((Button)installer.findViewById(R.id.data_downloader_yes)).setText((String)installer.getString(R.string.OK, context));
					
					installer.getActiveButtons().add((Button)installer.findViewById(R.id.data_downloader_no));
					((Button)installer.findViewById(R.id.data_downloader_no)).setText((String)installer.getString(R.string.CANCEL, context));
					
					installer.disableBackKeyForView(R.id.data_downloader_cancel, false);
					
					if (installer.installerVariant == 2)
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
			installer.handleError(21);
			return;
		}
		
		try{					
			for (Button button : (ArrayList<Button>) installer.getActiveButtons())
					button.setOnClickListener(installer.buttonClickListener);
		}catch(Exception e){}
	}

}
