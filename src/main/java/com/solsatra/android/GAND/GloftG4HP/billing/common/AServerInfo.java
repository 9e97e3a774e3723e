package com.solsatra.android.GAND.GloftG4HP.billing.common;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

/** The shop profile the billing server gave: its items, their billing options and the option selected. */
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

    /** Property field of the item itemId. */
    public abstract String getEntryValue(String itemId, String field);

    /** Fetches the shop profile from the billing server. */
    public abstract boolean loadProfile();

    /** Selects the item itemId and its default billing option. */
    public abstract boolean selectProfile(String itemId);

    /** Selects the billing option of the item selected that has this billing type. */
    public abstract boolean selectItem(String billingType);

    public abstract boolean isBillingTypeSupported(String billingType);

    public abstract boolean hasValidSelection();

    public abstract String getSelectedItemId();

    /** "1" when the billing option selected needs an approval request first. */
    public abstract String getApprovalFlag();

    public abstract String getPayPalAppId();

    public abstract String getTermsText();

    public abstract String getItemUid();

    public abstract String getItemName();

    public abstract String getPaymentMethod();

    public abstract String getItemSku();

    public abstract String getClientVersion();

    public abstract String getStoreId();

    public abstract String getCurrencyCode();

    public abstract String getItemDescription();

    public abstract String getItemType();

    public abstract String getItemQuantity();

    public abstract String getItemIcon();

    public abstract String getItemUrl();

    public abstract String getItemCode();

    public abstract String getItemLabel();

    public abstract String getItemTitle();

    public abstract String getItemPrice();

    public abstract String getItemAmount();

    public abstract String getItemExtra();

    public abstract String getItemStatus();
}
