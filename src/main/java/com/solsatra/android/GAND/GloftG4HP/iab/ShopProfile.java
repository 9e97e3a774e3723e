package com.solsatra.android.GAND.GloftG4HP.iab;

import android.util.Log;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Profile settings plus its categories, indexed two ways: by title, where several categories may
 * share one, and by category id, one per id.
 */
public final class ShopProfile {
	@Override
	public final String toString() {
		return null;
	}
	private String profileName  = ""; 
	private String locale       = "";
	private String serverUrl    = "";
	private String region       = "";
	private String language     = "";
	private String timezone     = "";
	
	private String clientVersion = "";
	private String storeId =  "";
	private String paymentMethod = "";
	private String countryCode = "";
	private String carrier = "";
	private String deviceModel = "";
	
	
	/**
	 * The categories of this profile, grouped by their title.
	 */
	private Hashtable itemsByCategory = new Hashtable();
	/**
	 * @return the locale
	 */
	private String getLocale() {
		return locale;
	}

	/**
	 * @return the region
	 */
	private String getRegion() {
		return region;
	}

	/**
	 * @return the language
	 */
	private String getLanguage() {
		return language;
	}

	/**
	 * @return the timezone
	 */
	private String getTimezone() {
		return timezone;
	}

	/**
	 * @return the profileName
	 */
	public final String getProfileName() {
		return profileName;
	}
	/**
	 * 
	 * @param argCategory The title of the associated category
	 * @return Each ShopCategory in this profile with the argued title if it exists 
	 * or null if the argued title is not a key used by this instance.
	 */
	public final ArrayList getItemsByCategory(String argCategory){
		// Returns the stored list itself, so changes made by the caller alter the profile.
		return itemsByCategory.containsKey(argCategory) ? (ArrayList)itemsByCategory.get(argCategory):null;
	}
	
	public final void addItem(ShopCategory argItem){
		// A null category is ignored. Every added category goes into both indexes.
		if(argItem != null){
			String _title = argItem.getTitle();
			// Categories with the same title accumulate in one list, in insertion order.
			if(itemsByCategory.containsKey(_title)){
				((ArrayList)itemsByCategory.get(_title)).add(argItem);
			}else{
				ArrayList _items = new ArrayList();
				_items.add(argItem);
				itemsByCategory.put(_title, _items);
			}
			// A second category with the same id replaces the first in itemsById but stays in its
			// title list. itemsById is a field initializer, so it exists before any addItem call.
			// A null title or id throws here.
			this.itemsById.put(argItem.getCategory(), argItem);
		}
	}
	
	public final void setItemProperty(String argItemKey,String argObjKey,String argValue){
		// The id must have been added through addItem. Otherwise _item is null and putProperty
		// throws NullPointerException.
		ShopCategory _item = ((ShopCategory)itemsById.get(argItemKey));
		_item.putProperty(argObjKey, argValue);
	}
	/**
	 * The categories of this profile, keyed by their category id.
	 */
	private Hashtable itemsById = new Hashtable();
	
	/**
	 * @return the serverUrl
	 */
	public final String getServerUrl() {
		return serverUrl;
	}
	/**
	 * 
	 * @param aName The value to look for in each category's item. 
	 * @return the category id of the first matching category, or null if none matches
	 */
	public final String findCategory(String aName){
		if(aName != null){
			String _ret = null;
			// Hashtable enumeration order is unspecified. When several categories match, which id
			// is returned is not fixed.
			for(Enumeration _e = this.itemsById.keys();_e.hasMoreElements();){
				ShopCategory _cat = (ShopCategory)itemsById.get(_e.nextElement());
				// Every category must hold an item under key sendRequest(0,64). Otherwise getItem
				// returns null and this call throws.
				if(aName.equals(_cat.getItem(InAppBilling.sendRequest(0,64)).getValue(InAppBilling.sendRequest(0,49)))){
					_ret = _cat.getCategory();
					break;										
				}
			}
			return _ret;
		}
		return null;
	}
	
	/**
	 * Looks up a category of this profile by its category id.
	 * @param argItemKey the category id
	 * @return the matching category, or null if there is none
	 */
	public final ShopCategory getItemById(String argItemKey){
		try{
		// containsKey(null) throws NullPointerException. It is caught here, logged with the key,
		// and turned into null.
		return this.itemsById.containsKey(argItemKey) ? (ShopCategory)itemsById.get(argItemKey):null;
		}catch(Exception e){
			Log.d("IAB", "ShopProfile======getItemById()==================key = " + argItemKey);
			return null;
		}
	}
	/**
	 * The value of the version
	 */
	public final String getClientVersion(){
		return clientVersion;
	}
	public final String getStoreId(){
		return storeId;
	}
	/**
	 * @param argProfileName the profileName to set
	 */
	public final void setProfileName(String argProfileName) {
		this.profileName = argProfileName;
	}
	public final String getPaymentMethod() {
		return paymentMethod;
	}
	/**
	 * @param argLocale the locale to set
	 */
	public final void setLocale(String argLocale) {
		this.locale = argLocale;
	}
	/**
	 * @return the countryCode
	 */
	public final String getCountryCode() {
		return countryCode;
	}
	/**
	 * @param argServerUrl the serverUrl to set
	 */
	public final void setServerUrl(String argServerUrl) {
		this.serverUrl = argServerUrl;
	}
	/**
	 * @return the carrier
	 */
	public final String getCarrier() {
		return carrier;
	}
	/**
	 * @param argRegion the region to set
	 */
	public final void setRegion(String argRegion) {
		this.region = argRegion;
	}
	/**
	 * @return the deviceModel
	 */
	public final String getDeviceModel() {
		return deviceModel;
	}
	/**
	 * @param argLanguage the language to set
	 */
	public final void setLanguage(String argLanguage) {
		this.language = argLanguage;
	}
	/**
	 * @param argClientVersion the clientVersion to set
	 */
	public final void setClientVersion(String argClientVersion) {
		this.clientVersion = argClientVersion;
	}
	/**
	 * @param argTimezone the timezone to set
	 */
	public final void setTimezone(String argTimezone) {
		this.timezone = argTimezone;
	}
	/**
	 * @param argStoreId the storeId to set
	 */
	public final void setStoreId(String argStoreId) {
		this.storeId = argStoreId;
	}
	/**
	 * @param argPaymentMethod the paymentMethod to set
	 */
	public final void setPaymentMethod(String argPaymentMethod) {
		this.paymentMethod = argPaymentMethod;
	}
	/**
	 * @param argCountryCode the countryCode to set
	 */
	public final void setCountryCode(String argCountryCode) {
		this.countryCode = argCountryCode;
	}
	/**
	 * @param argCarrier the carrier to set
	 */
	public final void setCarrier(String argCarrier) {
		this.carrier = argCarrier;
	}
	/**
	 * @param argDeviceModel the deviceModel to set
	 */
	public final void setDeviceModel(String argDeviceModel) {
		this.deviceModel = argDeviceModel;
	}
	
}
