/*
 * Parses the raw XML resource gi_settings through a SAX reader whose content handler is a
 * SettingsHandler, and keeps the handler's ItemLists for lookups. The constructor wires the parser
 * chain together. load must run before any lookup, because only load assigns settings. Each lookup
 * starts from the answer for the name "default" (false when asked for "default" itself) and lets a
 * matching entry override it. Setup and parse errors are swallowed.
 */
package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class SettingsLoader {
    private ItemLists settings = null;
    private XMLReader reader;
    private SettingsHandler handler;
    private SAXParserFactory parserFactory;
    private SAXParser parser;

    /**
     * Any failure here is swallowed and leaves the fields after it null.
     */
    public SettingsLoader() {
        try {
            this.parserFactory = SAXParserFactory.newInstance();
            this.parser = parserFactory.newSAXParser();
            this.reader = this.parser.getXMLReader();
            this.handler = new SettingsHandler();
            this.reader.setContentHandler(this.handler);
        } catch (Exception e) {
        }
    }

    /**
     * Parses into the shared handler and ignores errors; unlike load, it does not read settings
     * back.
     */
    private void parseSource(InputSource source) {
        try {
            this.reader.parse(source);
        } catch (Exception e) {
        }
    }

    /**
     * A null name counts as empty. StatusHolder messages match case-insensitively, and the first
     * match wins. If "default" is active and "x" is listed inactive, "x" gives false, while an
     * unlisted "y" inherits true.
     */
    private boolean isFeatureEnabled(String url) {
        if (url == null)
            url = "";

        boolean isEnabled = false;

        ArrayList<StatusHolder> pendingUrls = this.settings.getPending();

        if (!url.equals("default"))
            isEnabled = this.isFeatureEnabled("default");

        for (int i = 0; i < pendingUrls.size(); i++) {
            StatusHolder url2 = pendingUrls.get(i);

            if (url2.getMessage().equalsIgnoreCase(url)) {
                isEnabled = url2.isActive();
                break;
            }
        }

        return isEnabled;
    }

    /**
     * Matches entries whose URL equals the name case-insensitively and whose token is empty, and
     * takes that entry's isDataValid value. For example, with "default" valid and "x" invalid, "y"
     * gives true and "x" gives false.
     */
    private boolean checkPermission(String url, String token) {
        if (url == null)
            url = "";

        boolean allowPermission = false;

        ArrayList<ConfigFlags> item = this.settings.getItems();

        if (!url.equals("default"))
            allowPermission = this.checkPermission("default", null);

        for (int i = 0; i < item.size(); i++) {
            ConfigFlags conf = item.get(i);
            if (conf.getUrl().equalsIgnoreCase(url) && conf.getToken().equalsIgnoreCase("")) {
                allowPermission = conf.isDataValid();
                break;
            } else if (conf.getUrl().equalsIgnoreCase(url) && conf.getToken().length() == 0) {
                allowPermission = conf.isDataValid();
            }
        }

        return allowPermission;
    }

    /**
     * Same lookup as checkPermission, answering with the entry's isDataSent flag.
     */
    private boolean checkRestriction(String url, String token) {
        if (url == null)
            url = "";
        boolean allowRestriction = false;

        ArrayList<ConfigFlags> item = this.settings.getItems();

        if (!url.equals("default"))
            allowRestriction = this.checkRestriction("default", null);

        for (int i = 0; i < item.size(); i++) {
            ConfigFlags conf = item.get(i);
            if (conf.getUrl().equalsIgnoreCase(url) && conf.getToken().equalsIgnoreCase("")) {
                allowRestriction = conf.isDataSent();
                break;
            } else if (conf.getUrl().equalsIgnoreCase(url) && conf.getToken().length() == 0) {
                allowRestriction = conf.isDataSent();
            }
        }
        return allowRestriction;
    }

    /**
     * Same lookup, answering with the entry's isHasError flag.
     */
    private boolean checkAccess(String url, String token) {
        if (url == null)
            url = "";
        boolean allowAccess = false;

        ArrayList<ConfigFlags> item = this.settings.getItems();

        if (!url.equals("default"))
            allowAccess = this.checkAccess("default", null);

        for (int i = 0; i < item.size(); i++) {
            ConfigFlags conf = item.get(i);
            if (conf.getUrl().equalsIgnoreCase(url) && conf.getToken().equalsIgnoreCase("")) {
                allowAccess = conf.isHasError();
                break;
            } else if (conf.getUrl().equalsIgnoreCase(url) && conf.getToken().length() == 0) {
                allowAccess = conf.isHasError();
            }
        }
        return allowAccess;
    }

    /**
     * Same lookup with the isStopped flag; with neither a match nor a "default" entry, the result
     * is false.
     */
    private boolean checkVisibility(String url, String token) {
        if (url == null) {
            url = "";
        }

        boolean canVisibility = false;

        ArrayList<ConfigFlags> item = this.settings.getItems();

        if (!url.equals("default")) {
            canVisibility = this.checkVisibility("default", null);
        }

        for (int i = 0; i < item.size(); i++) {
            ConfigFlags conf = item.get(i);
            if (conf.getUrl().equalsIgnoreCase(url) && conf.getToken().equalsIgnoreCase("")) {
                canVisibility = conf.isStopped();
                break;
            } else if (conf.getUrl().equalsIgnoreCase(url) && conf.getToken().length() == 0) {
                canVisibility = conf.isStopped();
            }
        }
        return canVisibility;
    }

    /**
     * settings is taken from the handler whether or not parsing finished; a null context or a
     * missing resource is caught by the outer block and leaves settings as it was.
     */
    public final void load(Context context) {
        try {
            Resources resource = context.getResources();
            int settingsXMLResID = com.solsatra.android.GAND.GloftG4HP.R.raw.gi_settings;
            InputSource inputSource1 = new InputSource(resource.openRawResource(settingsXMLResID));
            try {
                this.reader.parse(inputSource1);
            } catch (Exception ex) {
            }
            this.settings = this.handler.getSettings();
        } catch (Exception e) {
        }
    }
}
