/*
 * Holds four boolean status flags and two strings, a URL and a token, behind plain getters and
 * setters, with no checks, defaults beyond the constructor, or synchronization between them.
 */
package com.solsatra.android.GAND.GloftG4HP.installer.utils;

/**
 * class used to store status flags and two string values
 *
 */
final class ConfigFlags
{
	private boolean dataValid;
	private boolean dataSent;
	private boolean hasError;
	private boolean stopped;
	private String url;
	private String token;
	
	
	/**
	 * constructor of the config flags
	 */
	public ConfigFlags()
	{
		// Every flag starts false, so a fresh instance reports no valid, sent, errored or stopped
		// state until a setter changes it.
		this.dataValid = false;
		this.dataSent = false;
		this.hasError = false;
		this.stopped = false;
		// Both strings start empty rather than null, though the setters store whatever they are
		// given, null included.
		this.url = "";
		this.token = "";
	}
	
	public final void setUrl(final String url) {
		this.url = url;
	}

	public final void setDataValid(final boolean dataValid)
	{
		this.dataValid = dataValid;
	}
	
	public final boolean isDataValid()
	{
		return this.dataValid;
	}
	
	public final void setToken(final String token)
	{
		this.token = token;
	}
	
	public final void setDataSent(final boolean dataSent)
	{
		this.dataSent = dataSent;
	}
	
	public final boolean isDataSent()
	{
		return this.dataSent;
	}
	
	public final void setHasError(final boolean hasError)
	{
		this.hasError = hasError;
	}
	
	public final boolean isHasError()
	{
		return this.hasError;
	}
	
	public final void setStopped(final boolean stopped)
	{
		this.stopped = stopped;
	}
	
	public final boolean isStopped()
	{
		return this.stopped;
	}
	
	public final String getUrl() {
		return this.url;
	}
	
	public final String getToken()
	{
		return this.token;
	}
	
}
