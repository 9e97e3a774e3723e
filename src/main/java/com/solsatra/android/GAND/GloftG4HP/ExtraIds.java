/*
 * Holds two fixed integer constants in private static fields.
 */
package com.solsatra.android.GAND.GloftG4HP;

public final class ExtraIds {
   private static int extraId1 = 2131361793;
   private static int extraId2 = 2131361792;
}
