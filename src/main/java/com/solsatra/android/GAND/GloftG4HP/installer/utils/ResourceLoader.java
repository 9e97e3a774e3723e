/*
 * Reads a binary resource index, from a raw Android resource or a file path, into ResourceEntry
 * objects added to one shared Vector. Both loaders open a DataInputStream, parse only when bytes
 * are reported available, close the stream in finally and return that same Vector, so repeated
 * loads add to it. Parsing also records the largest length and size seen and where the last entry
 * ends.
 */
package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class ResourceLoader
{
	private Resources resources;
	/**
	 * Assigned only in the constructor, so every load returns this one growing list.
	 */
	private Vector entries = null;
	private long endOffset = 0L;
	private long maxLength = 0L;
	private long maxSize = 0L;

	public ResourceLoader(final Context context)
	{
		this.entries = new Vector();
		this.resources = context.getResources();
	}

	private Vector loadRaw(final int resId) throws IOException
	{
		final InputStream stream = this.resources.openRawResource(resId);
		final DataInputStream in = new DataInputStream(stream);
		try {
			// When no bytes are reported, parsing is skipped and the Vector comes back unchanged.
			final int available = in.available();
			if (available > 0) {
				this.readEntries(in);
			}
		} finally {
			in.close();
		}
		return this.entries;
	}

	private void readEntries(final DataInputStream in) throws IOException
	{
		ResourceEntry entry = null;
		int n = 0;
		// Each group is a UTF folder name and an int count, then count records of int offset, int
		// size, long CRC, UTF file name, int length and UTF zip name; groups repeat while bytes
		// remain.
		do {
			final String folder = in.readUTF();
			// n advances across groups, so two groups of 3 entries give indexes 0 to 5, while a
			// later load starts again at 0.
			for (int count = in.readInt(), i = 0; i < count; ++i, ++n) {
				entry = new ResourceEntry();
				final int offset = in.readInt();
				final int size = in.readInt();
				final long crc = in.readLong();
				final String fileName = in.readUTF();
				final int length = in.readInt();
				final String zipName = in.readUTF();
				entry.setFolder(folder);
				entry.setFileName(fileName);
				entry.setZipName(zipName);
				entry.setSize(size);
				entry.setCrc(crc);
				entry.setLength(length);
				entry.setOffset(offset);
				entry.setIndex(n);
				this.entries.add(entry);
				// Running maxima over every entry parsed by this loader, e.g. lengths 100 then 300
				// then 200 leave maxLength at 300.
				if (length > this.maxLength) {
					this.maxLength = length;
				}
				if (size > this.maxSize) {
					this.maxSize = size;
				}
			}
		} while (in.available() > 0);
		// The end is the last entry's offset plus its length, e.g. offset 4096 and length 512 give
		// 4608.
		this.endOffset = entry.getLength() + entry.getOffset();
	}

	private long getEndOffset()
	{
		return this.endOffset;
	}

	private long getMaxLength()
	{
		return this.maxLength;
	}

	public final long getMaxSize()
	{
		return this.maxSize;
	}

	public final Vector loadFile(final String nameString) throws IOException
	{
		final DataInputStream in = new DataInputStream(new FileInputStream(nameString));
		try {
			final int available = in.available();
			if (available > 0) {
				this.readEntries(in);
			}
		} finally {
			in.close();
		}
		return this.entries;
	}
}
