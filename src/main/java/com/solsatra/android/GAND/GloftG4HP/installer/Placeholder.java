/*
 * Empty final class with no fields, constructors or methods.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

public final class Placeholder {
}
