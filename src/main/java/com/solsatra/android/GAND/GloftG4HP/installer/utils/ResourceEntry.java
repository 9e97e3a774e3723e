/*
 * Describes one packed resource (folder, file name, zip name, offset, size, length, CRC and
 * index), filled in by ResourceLoader.readEntries from a binary index and read back through the
 * getters.
 */
package com.solsatra.android.GAND.GloftG4HP.installer.utils;

public final class ResourceEntry
{
	private String folder;
	/**
	 * The loader's end offset comes from this offset plus the length of the last entry read.
	 */
	private int offset;
	private int size;
	/**
	 * Kept as a long because the loader reads it with readLong.
	 */
	private long crc;
	private String fileName;
	private int length;
	private String zipName;
	/**
	 * Position of the entry within one readEntries call, counted from zero across all folder
	 * groups of that call.
	 */
	private int index;

	public final String getFolder()
	{
		return this.folder;
	}

	public final void setSize(final int size)
	{
		this.size = size;
	}

	public final void setCrc(final long crc)
	{
		this.crc = crc;
	}

	public final void setFolder(final String folder)
	{
		this.folder = folder;
	}

	public final String getFileName()
	{
		return this.fileName;
	}

	public final void setLength(final int length)
	{
		this.length = length;
	}

	public final void setFileName(final String fileName)
	{
		this.fileName = fileName;
	}

	public final String getZipName()
	{
		return this.zipName;
	}

	public final void setOffset(final int offset)
	{
		this.offset = offset;
	}

	public final void setZipName(final String zipName)
	{
		this.zipName = zipName;
	}

	public final int getSize()
	{
		return this.size;
	}

	public final void setIndex(final int index)
	{
		this.index = index;
	}

	public final long getCrc()
	{
		return this.crc;
	}

	public final int getLength()
	{
		return this.length;
	}

	public final int getOffset()
	{
		return this.offset;
	}

	public final int getIndex()
	{
		return this.index;
	}

}
