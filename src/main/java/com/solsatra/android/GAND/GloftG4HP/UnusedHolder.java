package com.solsatra.android.GAND.GloftG4HP;

/**
 * Empty class.
 */
public final class UnusedHolder {
}
