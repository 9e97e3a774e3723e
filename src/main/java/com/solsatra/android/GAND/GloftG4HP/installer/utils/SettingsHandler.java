package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads res/raw/gi_settings: elements <status message="" active=""/> and
 * <item url="" token="" valid="" sent="" error="" stopped=""/> under any root.
 */
final class SettingsHandler extends DefaultHandler {
	private ArrayList<StatusHolder> pending = new ArrayList<StatusHolder>();
	private ArrayList<ConfigFlags> items = new ArrayList<ConfigFlags>();

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attrs) {
		String name = localName.length() > 0 ? localName : qName;
		if (name.equals("status")) {
			StatusHolder status = new StatusHolder();
			status.setMessage(value(attrs, "message"));
			status.setActive(!value(attrs, "active").equals("false"));
			this.pending.add(status);
		} else if (name.equals("item")) {
			ConfigFlags conf = new ConfigFlags();
			conf.setUrl(value(attrs, "url"));
			conf.setToken(value(attrs, "token"));
			conf.setDataValid(value(attrs, "valid").equals("true"));
			conf.setDataSent(value(attrs, "sent").equals("true"));
			conf.setHasError(value(attrs, "error").equals("true"));
			conf.setStopped(value(attrs, "stopped").equals("true"));
			this.items.add(conf);
		}
	}

	private static String value(Attributes attrs, String name) {
		String v = attrs.getValue(name);
		return v == null ? "" : v;
	}

	final ItemLists getSettings() {
		ItemLists lists = new ItemLists();
		lists.setPending(this.pending);
		lists.setItems(this.items);
		return lists;
	}
}
