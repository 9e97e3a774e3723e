package com.solsatra.android.GAND.GloftG4HP.installer.utils;

/**
 * This class provides the basic shared constants used by the installer
 * application.
 */
public interface InstallerConstants {
    public static final String SECTION_PREFIX = "section.";

    public static final String JOINED_FILE_NAME = "joinedFile.zip";

    /**
     * 128 * 1024 = 131072 bytes.
     */
    public static final int BUFFER_SIZE = 128 * 1024;

    public static final int MAX_RETRIES = 8;

    /**
     * 15 seconds, expressed in milliseconds.
     */
    public static final int TIMEOUT_MILLIS = 15 * 1000;

}
