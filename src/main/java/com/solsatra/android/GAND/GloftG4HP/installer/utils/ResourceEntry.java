package com.solsatra.android.GAND.GloftG4HP.installer.utils;

public final class ResourceEntry
{
	private String name;
	private int type;
	private int offset;
	private long size;
	private String path;
	private int length;
	private String checksum;
	private int index;

	public final String getName()
	{
		return this.name;
	}

	public final void setOffset(final int offset)
	{
		this.offset = offset;
	}

	public final void setSize(final long size)
	{
		this.size = size;
	}

	public final void setName(final String name)
	{
		this.name = name;
	}

	public final String getPath()
	{
		return this.path;
	}

	public final void setLength(final int length)
	{
		this.length = length;
	}

	public final void setPath(final String path)
	{
		this.path = path;
	}

	public final String getChecksum()
	{
		return this.checksum;
	}

	public final void setType(final int type)
	{
		this.type = type;
	}

	public final void setChecksum(final String checksum)
	{
		this.checksum = checksum;
	}

	public final int getOffset()
	{
		return this.offset;
	}

	public final void setIndex(final int index)
	{
		this.index = index;
	}

	public final long getSize()
	{
		return this.size;
	}

	public final int getLength()
	{
		return this.length;
	}

	public final int getType()
	{
		return this.type;
	}

	public final int getIndex()
	{
		return this.index;
	}

}
