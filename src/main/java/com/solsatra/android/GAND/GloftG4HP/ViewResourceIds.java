/*
 * Copies twenty-two view IDs from the generated R.id class into private static fields, one per
 * view, so each value comes from the matching R.id constant rather than from a literal. Nothing in
 * this class reads or writes these fields after initialization.
 */
package com.solsatra.android.GAND.GloftG4HP;

/**
 * ViewResourceIds class holds view resource IDs.
 */
public final class ViewResourceIds {
  /**
   * Each field name is the R.id name in camel case with an Id suffix, so a renamed view ID stops
   * this line from compiling until the reference here is changed too.
   */
  private static int glLiveWebViewId = R.id.gl_live_web_view;
  private static int homeId = R.id.home;
  private static int playId = R.id.play;
  private static int liveId = R.id.live;
  private static int searchId = R.id.search;
  private static int settingsId = R.id.settings;
  private static int marketPopupAppId = R.id.market_popup_app;
  private static int notificationsId = R.id.notifications;
  private static int askRegId = R.id.ask_reg;
  private static int loginRegInAskId = R.id.login_reg_in_ask;
  private static int regHeaderId = R.id.reg_header;
  private static int askRegHeaderId = R.id.ask_reg_header;
  private static int friendsId = R.id.friends;
  private static int notificationSizeId = R.id.notification_size;
  private static int notificationsTextId = R.id.notifications_text;
  private static int preferencesTextId = R.id.preferences_text;
  private static int notificationsSettingsId = R.id.notifications_settings;
  private static int friendsTextId = R.id.friends_text;
  private static int homeTextId = R.id.home_text;
  private static int reloadPlayId = R.id.reload_play;
  private static int reloadId = R.id.reload;
  private static int backButtonId = R.id.back_button;
}
