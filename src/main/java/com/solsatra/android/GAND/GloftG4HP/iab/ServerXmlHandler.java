package com.solsatra.android.GAND.GloftG4HP.iab;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the shop profile the billing server sends:
 * {@code <profile name url country carrier model><item id list default ...attributes><billing type ...fields/></item></profile>}.
 * url is the billing server's address; an item's attributes are its properties (id: item id, list: the list
 * it belongs to, default: its default billing type), a billing element's attributes the fields of one billing option.
 */
final class ServerXmlHandler extends DefaultHandler {
    private ShopProfile profile;
    private ShopCategory item;

    ShopProfile getProfile() {
        return this.profile;
    }

    @Override
    public void startDocument() {
        this.profile = new ShopProfile();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        if (qName.equals("profile")) {
            this.profile.setProfileName(atts.getValue("name"));
            this.profile.setServerUrl(atts.getValue("url"));
            this.profile.setCountryCode(atts.getValue("country"));
            this.profile.setCarrier(atts.getValue("carrier"));
            this.profile.setDeviceModel(atts.getValue("model"));
        } else if (qName.equals("item")) {
            this.item = new ShopCategory();
            this.item.setCategory(atts.getValue("id"));
            this.item.setTitle(atts.getValue("list"));
            this.item.setSelectedKey(atts.getValue("default"));
            for (int i = 0; i < atts.getLength(); i++) {
                this.item.putProperty(atts.getQName(i), atts.getValue(i));
            }
        } else if (qName.equals("billing")) {
            KeyValueStore billing = new KeyValueStore();
            billing.setLabel(atts.getValue("type"));
            for (int i = 0; i < atts.getLength(); i++) {
                billing.putValue(atts.getQName(i), atts.getValue(i));
            }
            this.item.addItem(billing);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equals("item")) {
            this.profile.addItem(this.item);
        }
    }
}
