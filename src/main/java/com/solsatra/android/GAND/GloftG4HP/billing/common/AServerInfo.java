package com.solsatra.android.GAND.GloftG4HP.billing.common;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

/**
 * The shop profile the billing server gave: its items, their billing options and the option selected.
 * Beyond what the game server client needs (the abstract getters) a profile answers as one with nothing selected.
 */
public abstract class AServerInfo {
    protected SAXParserFactory saxFactory;
    protected SAXParser saxParser;
    protected XMLReader xmlReader;
    protected Device device;
    protected XPlayer player;

    public abstract String getServerUrl();

    public abstract String getProfileId();

    public abstract String getPrice();

    public abstract String getBillingType();

    public abstract String getOperatorCode();

    public abstract String getShortCode();

    public abstract String getKeyword();

    public abstract String getMessageText();

    public String getEntryValue(String itemId, String field) {
        return null;
    }

    public boolean loadProfile() {
        return false;
    }

    public boolean selectProfile(String itemId) {
        return false;
    }

    public boolean selectItem(String billingType) {
        return false;
    }

    public boolean isBillingTypeSupported(String billingType) {
        return false;
    }

    public boolean hasValidSelection() {
        return false;
    }

    public String getSelectedItemId() {
        return null;
    }

    public String getApprovalFlag() {
        return null;
    }

    public String getPayPalAppId() {
        return null;
    }

    public String getTermsText() {
        return null;
    }

    public String getItemUid() {
        return null;
    }

    public String getItemName() {
        return null;
    }

    public String getPaymentMethod() {
        return null;
    }

    public String getItemSku() {
        return null;
    }

    public String getClientVersion() {
        return null;
    }

    public String getStoreId() {
        return null;
    }

    public String getCurrencyCode() {
        return null;
    }

    public String getItemDescription() {
        return null;
    }

    public String getItemType() {
        return null;
    }

    public String getItemQuantity() {
        return null;
    }

    public String getItemIcon() {
        return null;
    }

    public String getItemUrl() {
        return null;
    }

    public String getItemCode() {
        return null;
    }

    public String getItemLabel() {
        return null;
    }

    public String getItemTitle() {
        return null;
    }

    public String getItemPrice() {
        return null;
    }

    public String getItemAmount() {
        return null;
    }

    public String getItemExtra() {
        return null;
    }

    public String getItemStatus() {
        return null;
    }
}
