package com.solsatra.android.GAND.GloftG4HP.iab;

import java.util.Hashtable;

/**
 * A store category: items keyed by label, plus string properties keyed by name.
 */
final class ShopCategory {
	@Override
	public final String toString() {
		return null;
	}
	/**
	 * The key of the selected store item
	 */
	private String selectedKey = "";
	/**
	 * The title of this category.
	 */
	private String title = "";
	/**
	 * The category id.
	 */
	private String category = "";
	/**
	 * The properties of this category, keyed by name.
	 */
	private Hashtable properties = new Hashtable();
	
	/**
	 * The items of this category, keyed by their label.
	 */
	private Hashtable items = new Hashtable();
	
	public ShopCategory(){
		
	}
	/**
	 * Adds the argued key value store to the set represented by this class
	 * @param argItem An Item that represents a class of other items
	 */
	public final void addItem(KeyValueStore argItem){
		if(argItem!=null){
			// A null item is ignored. An item whose label is already present replaces the earlier
			// one. A null label throws, since Hashtable rejects null keys.
			items.put(argItem.getLabel(),argItem);
		}
	}
	
	public final void putProperty(String argKey,String argValue){
		// Hashtable rejects null keys and values, so a pair with either one null is dropped
		// without notice.
		if(argKey!=null && argValue!=null){
			properties.put(argKey,argValue);
		}
	}
	/**
	 * Retrieves the KeyValueStore contained by this instance whose 
	 * Label matches the argued string
	 * @param argLable A String that matches an Item's Label. 
	 * @return the matching item, or null if there is none
	 */
	public final KeyValueStore getItem(String argLable){
		// A null label returns null only while the table is empty. Otherwise Hashtable.get throws
		// NullPointerException.
		if(!items.isEmpty()){
			return (KeyValueStore)items.get(argLable);
		}else{
			return null;
		}
	}
	/**
	 * The number of items held in this instance
	 * @return int The number of items held in this instance.
	 */
	public final int getItemCount(){
		return items == null ? 0 : items.size();
	}
	/**
	 * Retrieve a property of this item based on its key. 
	 * @param argKey The key of a property contained within this item.
	 * @return value of the associated argued property
	 * or "" if the property is not contained in this item.
	 */
	public final String getProperty(String argKey){
		// Never returns null: a missing key yields "". A null key throws once properties is
		// non-empty.
		if(!properties.isEmpty()&&properties.containsKey(argKey)){
			return (String)properties.get(argKey);
		}else{
			return "";
		}
	}
	/**
	 * @return the category
	 */
	public final String getCategory() {
		return category;
	}
	/**
	 * @param argCategory the category to set
	 */
	public final void setCategory(String argCategory) {
		this.category = argCategory;
	}
	/**
	 * @return the selectedKey
	 */
	public final String getSelectedKey() {
		return selectedKey;
	}
	/**
	 * The key of the currently selected item among the 
	 * items contained in this instance.
	 * @param argSelectedKey the selectedKey to set
	 */
	public final void setSelectedKey(String argSelectedKey) {
		this.selectedKey = argSelectedKey;
	}
	
	public final KeyValueStore getSelectedItem(){
		// The selected key is resolved on each call, so replacing the item under that label
		// changes the result.
		return this.getItem(this.selectedKey);
	}
	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}
	/**
	 * @param argTitle the title to set
	 */
	public final void setTitle(String argTitle) {
		this.title = argTitle;
	}
}
