package com.solsatra.android.GAND.GloftG4HP.iab;

import java.util.Hashtable;

/** A collection of key/value pairs. */
final class KeyValueStore {

    /** The title of the collection. */
    private String  label       = "";

    /** Table with the key/value pairs. */
    private Hashtable<String, String>  entries     = new Hashtable<String, String>();

    /** Creates a KeyValueStore instance. */
    public KeyValueStore() {
    }

    /**
     * Gets the title of current KeyValueStore instance.
     * @return the title of current KeyValueStore instance.
     */
    public final String getLabel() {
        return this.label;
    }

    /**
     * Gets the value stored for a key.
     * @param key a key.
     * @return the value stored for the key or <tt>""</tt> if none is found.
     */
    public final String getValue(String key) {
        // A missing key gives "" rather than null. The isEmpty test only skips the lookup.
        return (!this.entries.isEmpty() && this.entries.containsKey(key))
                ? this.entries.get(key) : "";
    }

    /**
     * Sets a key/value pair in the current KeyValueStore instance.
     * @param key a key.
     * @param value a value.
     */
    public final void putValue(String key, String value) {
        // A null key or value is dropped without notice, where Hashtable would throw
        // NullPointerException.
        if (key != null && value != null) {
            this.entries.put(key, value);
        }
    }

    /**
     * Set the title of the current KeyValueStore instance.
     * @param label the title to set.
     */
    public final void setLabel(String label) {
        // No null check, so getLabel returns null after setLabel(null).
        this.label = label;
    }

    public final String toString() {
        return null;
    }
}
