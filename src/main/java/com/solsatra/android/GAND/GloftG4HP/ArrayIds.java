/*
 * Holds six consecutive integer constants in private static fields of a final class with no
 * methods.
 */
package com.solsatra.android.GAND.GloftG4HP;

public final class ArrayIds {
   private static int arrayId1 = 2130968576;
   private static int arrayId2 = 2130968577;
   private static int arrayId3 = 2130968578;
   private static int arrayId4 = 2130968579;
   private static int arrayId5 = 2130968580;
   private static int arrayId6 = 2130968581;
}
