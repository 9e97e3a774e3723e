/*
 * Holds an active flag, starting true, and a message, starting empty, behind plain accessors with
 * no other logic.
 */
package com.solsatra.android.GAND.GloftG4HP.installer.utils;

final class StatusHolder
{
	private boolean active;
	private String message;

	public StatusHolder()
	{
		this.active = true;
		this.message = "";
	}

	public final void setMessage(final String message)
	{
		this.message = message;
	}

	public final void setActive(final boolean active)
	{
		this.active = active;
	}

	public final boolean isActive()
	{
		return this.active;
	}

	public final String getMessage()
	{
		return this.message;
	}
}
