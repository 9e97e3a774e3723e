package com.solsatra.android.GAND.GloftG4HP.iab;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;
import com.solsatra.android.GAND.GloftG4HP.billing.common.AServerInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public final class ServerInfo extends AServerInfo {
    private String selectedItem = null;
    private String profileId = null;
    private ShopProfile serverData = null;
    private ServerXmlHandler xmlHandler;

    public ServerInfo() {
        try {
            this.saxFactory = SAXParserFactory.newInstance();
            this.saxParser = this.saxFactory.newSAXParser();
            this.xmlReader = this.saxParser.getXMLReader();
            this.xmlHandler = new ServerXmlHandler();
            this.xmlReader.setContentHandler(this.xmlHandler);
            this.device = new Device();
            this.player = new XPlayer(this.device);
        } catch (Exception e) {
        }
    }

    private ShopProfile getServerData() {
        return this.serverData;
    }

    private boolean hasProfile() {
        return this.profileId != null;
    }

    private boolean hasSelection() {
        return this.selectedItem != null && hasProfile();
    }

    private String getEscapedPrice() {
        String currentPrice = getPrice();
        if (currentPrice != null) {
            return StringCurrencytoChar(currentPrice);
        }
        return null;
    }

    private String getServerName() {
        return this.serverData == null ? null : this.serverData.getProfileName();
    }

    public String getServerUrl() {
        return this.serverData == null ? null : this.serverData.getServerUrl();
    }

    private KeyValueStore getSelectedFields() {
        return findFields(this.profileId, this.selectedItem);
    }

    // Escapes currency symbols as HTML entities.
    private static String StringCurrencytoChar(String str) {
        String newStr;
        try {
            if (str.contains("\ufffd")) {
                newStr = str.replaceAll("\ufffd", "&#8364");
            } else {
                newStr = str;
            }
        } catch (Exception e) {
            return str;
        }
        try {
            if (newStr.contains("\ufffd")) {
                newStr = newStr.replaceAll("\ufffd", "&#163");
            }
            if (newStr.contains("$")) {
                newStr = newStr.replace("$", "&#36");
            }
        } catch (Exception e2) {
        }
        return newStr;
    }

    private void setServerData(ShopProfile data) {
        this.serverData = data;
    }

    private void loadFromSource(InputSource source) {
        try {
            this.xmlReader.parse(source);
            this.serverData = this.xmlHandler.getProfile();
        } catch (Exception e) {
        }
    }

    private KeyValueStore findFields(String serverEntry, String field) {
        KeyValueStore result = null;
        if (this.serverData != null && serverEntry != null) {
            ShopCategory leaf = this.serverData.getItemById(serverEntry);
            if (leaf != null) {
                result = leaf.getItem(field);
            }
        }
        return result;
    }

    private String getServerValue(String key) {
        if (this.serverData == null || key == null) {
            return null;
        }
        return this.serverData.findCategory(key);
    }

    @Override
    public final String getEntryValue(String serverEntry, String field) {
        if (this.serverData == null || serverEntry == null) {
            return null;
        }
        ShopCategory leaf = this.serverData.getItemById(serverEntry);
        if (leaf != null) {
            return leaf.getProperty(field);
        }
        return null;
    }

    public final void updateEntry(String serverEntry, String field, String value, int index) {
        if (this.serverData != null) {
            ArrayList<ShopCategory> shopList = this.serverData.getItemsByCategory(serverEntry);
            if (shopList != null && index >= 0 && index < shopList.size()) {
                String key = shopList.get(index).getCategory();
                shopList.get(index).putProperty(field, value);
                if (key != null) {
                    this.serverData.setItemProperty(key, field, value);
                }
            }
        }
    }

    @Override
    public final boolean loadProfile() {
        long now = 0;
        XPlayer.sendIABProfileRequest(InAppBilling.sendRequest(0, 73));
        // Wait until the profile request has finished.
        while (!this.player.checkContainsError()) {
            try {
                Thread.sleep(50L);
            } catch (Exception e) {
            }
            if (System.currentTimeMillis() - now > 1500) {
                now = System.currentTimeMillis();
            }
        }
        if (XPlayer.getLastErrorCode() != 0) {
            return false;
        }
        this.selectedItem = null;
        InputSource source = new InputSource(new ByteArrayInputStream(XPlayer.getWHTTP().response.getBytes()));
        try {
            this.xmlReader.parse(source);
            this.serverData = this.xmlHandler.getProfile();
        } catch (Exception e2) {
        }
        return true;
    }

    @Override
    public final boolean selectProfile(String entryServerDetails) {
        if (this.serverData == null || entryServerDetails == null) {
            return false;
        }
        this.profileId = entryServerDetails;
        ShopCategory serverEntry = this.serverData.getItemById(entryServerDetails);
        if (serverEntry == null) {
            return false;
        }
        this.selectedItem = serverEntry.getSelectedKey();
        if (this.selectedItem.length()<=0) {
            return false;
        }
        return true;
    }

    public final byte[] getEntryBytes(String type, int index) {
        if (this.serverData == null) {
            return null;
        }
        ArrayList<ShopCategory> items = this.serverData.getItemsByCategory(type);
        if (items != null && index >= 0 && index < items.size()) {
            String value = items.get(index).getCategory();
            if (value != null) {
                return value.getBytes();
            }
        }
        return null;
    }

    public final byte[] getEntryFieldBytes(String type, String serverField, int index) {
        if (this.serverData == null) {
            return null;
        }
        ArrayList<ShopCategory> items = this.serverData.getItemsByCategory(type);
        if (items != null && index >= 0 && index < items.size()) {
            String value = items.get(index).getProperty(serverField);
            if (value != null) {
                return value.getBytes();
            }
        }
        return null;
    }

    @Override
    public final String getProfileId() {
        return this.profileId;
    }

    @Override
    public final boolean selectItem(String id) {
        this.selectedItem = null;
        if (!hasProfile() || id == null || findFields(this.profileId, id) == null) {
            return false;
        }
        this.selectedItem = id;
        return true;
    }

    public final byte[] getEntryAttributeBytes(String category, String key, int index) {
        String value = null;
        if (this.serverData == null) {
            return null;
        }
        ArrayList<ShopCategory> items = this.serverData.getItemsByCategory(category);
        if (items != null && index >= 0 && index < items.size()) {
            KeyValueStore selectedBilling = items.get(index).getSelectedItem();
            if (selectedBilling != null) {
                value = selectedBilling.getValue(key);
            }
            if (value != null) {
                return value.getBytes();
            }
        }
        return null;
    }

    public final int countEntries(String type) {
        if (this.serverData == null) {
            return 0;
        }
        int count = 0;
        ArrayList<ShopCategory> items = this.serverData.getItemsByCategory(type);
        if (items != null) {
            count = items.size();
        }
        return count;
    }

    @Override
    public final String getItemName() {
        if (hasSelection()) {
            KeyValueStore selectedFields = getSelectedFields();
            if (selectedFields != null) {
                return selectedFields.getValue(InAppBilling.sendRequest(0, 45));
            }
        }
        return null;
    }

    public final ShopCategory getServerEntry(String serverId) {
        return (this.serverData == null || serverId == null) ? null : this.serverData.getItemById(serverId);
    }

    @Override
    public final String getPrice() {
        if (hasSelection()) {
            KeyValueStore selectedFields = getSelectedFields();
            if (selectedFields != null) {
                Currency jpy = Currency.getInstance(Locale.JAPAN);
                if (selectedFields.getValue(InAppBilling.sendRequest(0, 46)).equals(jpy.getCurrencyCode())) {
                    return selectedFields.getValue(InAppBilling.sendRequest(0, 46)) + " " + selectedFields.getValue(InAppBilling.sendRequest(0, 45));
                }
                return selectedFields.getValue(InAppBilling.sendRequest(0, 45)) + " " + selectedFields.getValue(InAppBilling.sendRequest(0, 46));
            }
        }
        return null;
    }

    @Override
    public final String getPaymentMethod() {
        return this.serverData != null ? this.serverData.getPaymentMethod() : null;
    }

    @Override
    public final String getItemSku() {
        KeyValueStore selectedFields;
        if (!hasSelection() || (selectedFields = getSelectedFields()) == null) {
            return null;
        }
        return selectedFields.getValue(InAppBilling.sendRequest(0, 47));
    }

    @Override
    public final String getClientVersion() {
        return this.serverData == null ? null : this.serverData.getClientVersion();
    }

    @Override
    public final String getStoreId() {
        return this.serverData == null ? null : this.serverData.getStoreId();
    }

    @Override
    public final String getCurrencyCode() {
        KeyValueStore selectedFields;
        if (!hasSelection() || (selectedFields = getSelectedFields()) == null) {
            return null;
        }
        return selectedFields.getValue(InAppBilling.sendRequest(0, 46));
    }

    @Override
    public final String getItemDescription() {
        KeyValueStore selectedFields;
        if (!hasSelection() || (selectedFields = getSelectedFields()) == null) {
            return null;
        }
        return selectedFields.getValue(InAppBilling.sendRequest(0, 48));
    }

    @Override
    public final String getItemType() {
        KeyValueStore selectedFields;
        if (!hasSelection() || (selectedFields = getSelectedFields()) == null) {
            return null;
        }
        return selectedFields.getValue(InAppBilling.sendRequest(0, 50));
    }

    @Override
    public final String getItemQuantity() {
        KeyValueStore selectedFields;
        if (!hasSelection() || (selectedFields = getSelectedFields()) == null) {
            return null;
        }
        String value = selectedFields.getValue(InAppBilling.sendRequest(0, 51));
        if (value == null || value.equalsIgnoreCase("")) {
            return "0";
        }
        return value;
    }

    @Override
    public final String getItemIcon() {
        KeyValueStore selectedFields;
        if (!hasSelection() || (selectedFields = getSelectedFields()) == null) {
            return null;
        }
        return selectedFields.getValue(InAppBilling.sendRequest(0, 58));
    }

    @Override
    public final String getItemUrl() {
        KeyValueStore selectedFields;
        if (!hasSelection() || (selectedFields = getSelectedFields()) == null) {
        	return null;
        }
        return selectedFields.getValue(InAppBilling.sendRequest(0, 57));
    }

    @Override
    public final String getItemCode() {
        KeyValueStore selectedFields;
        if (!hasSelection() || (selectedFields = getSelectedFields()) == null) {
        	return null;
        }
        return selectedFields.getValue(InAppBilling.sendRequest(0, 60));
    }

    @Override
    public final String getItemLabel() {
        KeyValueStore selectedFields;
        if (!hasSelection() || (selectedFields = getSelectedFields()) == null) {
            return null;
        }
        return selectedFields.getValue(InAppBilling.sendRequest(0, 59));
    }

    @Override
    public final String getItemTitle() {
        KeyValueStore selectedFields;
        if (!hasSelection() || (selectedFields = getSelectedFields()) == null) {
            return null;
        }
        return selectedFields.getValue(InAppBilling.sendRequest(0, 52));
    }

    @Override
    public final String getItemPrice() {
        KeyValueStore selectedFields;
        if (!hasSelection() || (selectedFields = getSelectedFields()) == null) {
            return null;
        }
        return selectedFields.getValue(InAppBilling.sendRequest(0, 53));
    }

    @Override
    public final String getItemAmount() {
        KeyValueStore selectedFields;
        if (!hasSelection() || (selectedFields = getSelectedFields()) == null) {
            return null;
        }
        return selectedFields.getValue(InAppBilling.sendRequest(0, 49));
    }

    @Override
    public final String getItemExtra() {
        KeyValueStore selectedFields;
        if (!hasSelection() || (selectedFields = getSelectedFields()) == null) {
            return null;
        }
        return selectedFields.getValue(InAppBilling.sendRequest(0, 54));
    }

    @Override
    public final String getItemStatus() {
        KeyValueStore selectedFields;
        if (!hasSelection() || (selectedFields = getSelectedFields()) == null) {
            return null;
        }
        return selectedFields.getValue(InAppBilling.sendRequest(0, 55));
    }

    @Override
    public final String getSelectedItemId() {
        return this.selectedItem;
    }

    @Override
    public final boolean hasValidSelection() {
        return hasSelection();
    }

    public final byte[] getCountryCodeBytes() {
        return this.serverData == null ? null : this.serverData.getCountryCode().getBytes();
    }

    public final byte[] getCarrierBytes() {
        return this.serverData == null ? null : this.serverData.getCarrier().getBytes();
    }

    public final byte[] getDeviceModelBytes() {
        return this.serverData == null ? null : this.serverData.getDeviceModel().getBytes();
    }

    private String getSelectedValue(String field) {
        KeyValueStore selectedFields;
        if (!hasSelection() || (selectedFields = getSelectedFields()) == null) {
            return "";
        }
        return selectedFields.getValue(field);
    }

    @Override
    public final String getBillingType() {
        return this.selectedItem;
    }

    @Override
    public final boolean isBillingTypeSupported(String type) {
        return type != null && findFields(this.profileId, type) != null;
    }

    @Override
    public final String getApprovalFlag() {
        return getSelectedValue("approval");
    }

    @Override
    public final String getPayPalAppId() {
        return getSelectedValue("appid");
    }

    @Override
    public final String getTermsText() {
        return getSelectedValue("terms");
    }

    @Override
    public final String getItemUid() {
        return getItemSku();
    }

    @Override
    public final String getOperatorCode() {
        return getSelectedValue("operator");
    }

    @Override
    public final String getShortCode() {
        return getSelectedValue("shortcode");
    }

    @Override
    public final String getKeyword() {
        return getSelectedValue("keyword");
    }

    @Override
    public final String getMessageText() {
        return getSelectedValue("message");
    }
}
