/*
 * Keeps thirty-seven private static int resource IDs in one class, each field set once at class
 * initialization to a literal, with no methods here reading or changing them. The literals are
 * consecutive: each two-digit suffix is the field's offset from stringId00, so any value can be
 * checked by adding that suffix to the first one.
 */
package com.solsatra.android.GAND.GloftG4HP;

/**
 * StringResourceIds class holds resource IDs of the 0x7f06 resource type,
 * named by their offset within that type.
 */
public final class StringResourceIds {
  /**
   * 2131099648 is 0x7f060000, the first ID of the 0x7f06 type, with an entry offset of zero.
   */
  private static int stringId00 = 2131099648;
  private static int stringId01 = 2131099649;
  private static int stringId02 = 2131099650;
  private static int stringId03 = 2131099651;
  private static int stringId04 = 2131099652;
  private static int stringId05 = 2131099653;
  private static int stringId06 = 2131099654;
  private static int stringId07 = 2131099655;
  private static int stringId08 = 2131099656;
  private static int stringId09 = 2131099657;
  private static int stringId10 = 2131099658;
  private static int stringId11 = 2131099659;
  private static int stringId12 = 2131099660;
  private static int stringId13 = 2131099661;
  private static int stringId14 = 2131099662;
  private static int stringId15 = 2131099663;
  private static int stringId16 = 2131099664;
  private static int stringId17 = 2131099665;
  private static int stringId18 = 2131099666;
  private static int stringId19 = 2131099667;
  private static int stringId20 = 2131099668;
  private static int stringId21 = 2131099669;
  private static int stringId22 = 2131099670;
  private static int stringId23 = 2131099671;
  private static int stringId24 = 2131099672;
  private static int stringId25 = 2131099673;
  private static int stringId26 = 2131099674;
  private static int stringId27 = 2131099675;
  private static int stringId28 = 2131099676;
  private static int stringId29 = 2131099677;
  private static int stringId30 = 2131099678;
  private static int stringId31 = 2131099679;
  private static int stringId32 = 2131099680;
  private static int stringId33 = 2131099681;
  private static int stringId34 = 2131099682;
  private static int stringId35 = 2131099683;
  /**
   * Offset 36 traced: 2131099648 + 36 = 2131099684, matching this literal.
   */
  private static int stringId36 = 2131099684;
}
