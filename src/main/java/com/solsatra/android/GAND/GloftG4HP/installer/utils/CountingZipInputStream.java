package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * An input stream that keeps track of how many bytes were read.
 */
public final class CountingZipInputStream extends ZipInputStream {

    public CountingZipInputStream(InputStream stream) {
        super(stream);
    }

    private long getRemaining() {
        return inf.getRemaining();
    }

    private long getTotalIn() {
        return inf.getTotalIn();
    }

    private long getTotalOut() {
        return inf.getTotalOut();
    }

    /**
     * Counts compressed bytes the inflater has consumed, not the uncompressed bytes returned by
     * read().
     */
    public final long getBytesRead() {
        return inf.getBytesRead();
    }
}
