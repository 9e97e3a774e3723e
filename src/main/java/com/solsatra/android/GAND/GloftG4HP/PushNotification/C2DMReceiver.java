/*
 * Handles incoming push messages. A message is dropped if it has no extras, was already seen,
 * arrives while the user has turned notifications off, or lacks a type or body. Otherwise its
 * fields are copied into static state, defaults and overrides are applied, and a notification with
 * a launch intent is posted through C2DMAndroidUtils. The recent-id list and message fields are
 * static, so every receiver instance shares them.
 */
package com.solsatra.android.GAND.GloftG4HP.PushNotification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.c2dm.C2DMBaseReceiver;

import java.util.Vector;

public class C2DMReceiver extends C2DMBaseReceiver {
    private static String    logTag              = "C2DMReceiver";
    /**
     * Ids of recently handled messages, used to drop repeats; the first receiver constructed
     * creates it.
     */
    private static Vector    recentIds;

    public static String     replyTo             = null;

    private static String    title              = null;
    private static String    subject            = null;
    private static String    type               = null;
    private static String    body               = null;
    private static String    url                = null;
    private static String    playButtonText     = null;
    private static String    ignoreButtonText   = null;
    private static String    okButtonText       = null;
    private static String    cancelButtonText   = null;

    public C2DMReceiver() {
        super("push-sender@mail.example");
        if (recentIds == null) {
            recentIds = new Vector();
        }
    }

    @Override
    public final void onMessage(Context context, Intent intent) {

        SharedPreferences prefs = Prefs.get(context);

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        String id = (String)extras.get("id");
        // A null id is stored and matched like any other, so a second message without an id is
        // also dropped.
        if (recentIds.contains(id)) {
            return;
        }

        // keep only a small window of recently seen message ids
        if (recentIds.size() > 5) {
            // Up to six ids are kept; the seventh new id clears the list and becomes its only
            // entry.
            recentIds.clear();
        }
        // The id is recorded before the preference check, so messages that arrive while
        // notifications are off still count as seen.
        recentIds.add(id);

        // check if push notifications are enabled
        if (!prefs.getBoolean("enablePushNotification", true)) {
            // user disabled push notifications
            return;
        }

        String newTitle = (String)extras.get("title");
        String newSubject = (String)extras.get("subject");
        String newReplyTo = (String)extras.get("reply_to");
        String newType = (String)extras.get("type");
        String newBody = (String)extras.get("body");
        String newUrl = (String)extras.get("url");
        String newPlayButtonText = (String)extras.get("button_play");
        String newIgnoreButtonText = (String)extras.get("button_ignore");
        String newOkButtonText = (String)extras.get("button_ok");
        String newCancelButtonText = (String)extras.get("button_cancel");
        extras.get("display");

        // Type and body are required; nothing from the message is stored when either is missing.
        if (newType == null || newBody == null) {
            return;
        }

        title = newTitle;
        subject = newSubject;
        type = newType;
        replyTo = newReplyTo;
        body = newBody;
        url = newUrl;
        playButtonText = newPlayButtonText;
        ignoreButtonText = newIgnoreButtonText;
        okButtonText = newOkButtonText;
        cancelButtonText = newCancelButtonText;

        // A non-empty subject replaces the title, e.g. title "A" with subject "B" shows "B".
        if (subject != null && !"".equals(subject)) {
            title = subject;
        }

        if (okButtonText == null || "".equals(okButtonText)) {
            okButtonText = "Ok";
        }

        // For url messages the cancel label stands in for the ignore label.
        if (type.equals("url")) {
            ignoreButtonText = cancelButtonText;
        }

        C2DMAndroidUtils.SetBundleData(extras);

        C2DMAndroidUtils.playNotificationSound(context);
        Intent intentFromNotification = C2DMAndroidUtils.getLaunchIntent(context,body,type,url);
        //  push new notification message
        C2DMAndroidUtils.generateNotification(context, body, title, intentFromNotification);
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b() {
    }

    @Override
    public final void c() {
    }
}
