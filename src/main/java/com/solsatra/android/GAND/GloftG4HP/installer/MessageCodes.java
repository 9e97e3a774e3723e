/*
 * Defines four private integer codes starting at 0x104, each one greater than the one before.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

public final class MessageCodes
{
    private static int MESSAGE_CODE_1 = 0x104;

    private static int MESSAGE_CODE_2 = MESSAGE_CODE_1 + 1;

    private static int MESSAGE_CODE_3 = MESSAGE_CODE_2 + 1;

    private static int MESSAGE_CODE_4 = MESSAGE_CODE_3 + 1;
}
