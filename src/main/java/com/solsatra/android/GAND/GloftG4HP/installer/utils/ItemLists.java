/*
 * Pairs two raw ArrayLists, items and pending; each setter stores the caller's list reference as
 * is, so changes made through either side are shared.
 */
package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import java.util.ArrayList;

final class ItemLists
{
	/**
	 * Both lists stay null until set, so either getter may return null.
	 */
	private ArrayList m_items = null;
	private ArrayList m_pending = null;

	public ItemLists()
	{
	}

	public final ArrayList getItems()
	{
		return this.m_items;
	}

	public final void setItems(final ArrayList items)
	{
		this.m_items = items;
	}

	public final ArrayList getPending()
	{
		return this.m_pending;
	}

	public final void setPending(final ArrayList pending)
	{
		this.m_pending = pending;
	}
}
