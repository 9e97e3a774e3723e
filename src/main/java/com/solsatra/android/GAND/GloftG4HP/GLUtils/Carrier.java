package com.solsatra.android.GAND.GloftG4HP.GLUtils;

/** The network operator the device is on (XPlayer.getCarrier). */
public class Carrier {
}
