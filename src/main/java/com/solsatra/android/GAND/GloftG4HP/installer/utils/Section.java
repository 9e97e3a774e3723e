package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import com.solsatra.android.GAND.GloftG4HP.installer.GameInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Vector;

/**
 * One download worker: fetches a run of consecutive pack entries with one
 * HTTP Range request and unpacks each entry's zip blob into its data file.
 * Not a Thread subclass: Thread.stop() is final.
 */
final class Section implements Runnable, InstallerConstants {
	private String url;
	private String savePath;
	private Vector parts;
	private int startOffset;
	private int sectionIndex;
	private int retries = 0;
	private long doneBytes = 0L;
	private volatile int written = 0;
	private volatile long downloaded = 0L;
	private volatile boolean ended = false;
	private volatile boolean stopped = false;
	private HttpClient client = new HttpClient();

	Section(String url, String savePath, Vector parts, int startOffset, int sectionIndex) {
		this.url = url;
		this.savePath = savePath;
		this.parts = parts;
		this.startOffset = startOffset;
		this.sectionIndex = sectionIndex;
	}

	/** Retry of a failed section: goes on after the files it already wrote. */
	Section(Section old) {
		this(old.url, old.savePath, old.parts, old.startOffset, old.sectionIndex);
		this.retries = old.retries + 1;
		this.written = old.written;
		this.doneBytes = old.doneBytes;
		this.downloaded = old.downloaded;
	}

	final void start() {
		new Thread(this).start();
	}

	final void stop() {
		this.stopped = true;
		this.client.close();
	}

	final boolean hasFailed() {
		return this.ended && !isCompleted();
	}

	final boolean canRetry() {
		return this.retries < MAX_RETRIES;
	}

	final boolean isCompleted() {
		return this.written == this.parts.size();
	}

	final long getDownloadedSize() {
		return this.downloaded;
	}

	final Vector getFileParts() {
		return this.parts;
	}

	final int getWrittenCount() {
		return this.written;
	}

	public final void run() {
		try {
			long len = 0;
			for (int i = this.written; i < this.parts.size(); i++)
				len += ((ResourceEntry) this.parts.get(i)).getLength();
			ResourceEntry first = (ResourceEntry) this.parts.get(this.written);
			LimitedInputStream lim = new LimitedInputStream(
					this.client.openRange(this.url, first.getOffset(), this.startOffset, len));
			byte[] buf = new byte[32768];
			while (!this.stopped && this.written < this.parts.size()) {
				ResourceEntry e = (ResourceEntry) this.parts.get(this.written);
				lim.setLimit(e.getLength());
				CountingZipInputStream z = new CountingZipInputStream(lim);
				if (z.getNextEntry() == null)
					throw new IOException(e.getFileName());
				String folder = e.getFolder().replace(".\\\\", "").replace(".\\", "").replace("\\", "/");
				File file = new File(this.savePath + "/" + folder + "/" + e.getFileName());
				file.getParentFile().mkdirs();
				new File(file.getParent(), ".nomedia").createNewFile();
				FileOutputStream out = new FileOutputStream(file);
				try {
					for (int n; !this.stopped && (n = z.read(buf)) > 0;) {
						out.write(buf, 0, n);
						this.downloaded = Math.max(this.downloaded, this.doneBytes + z.getBytesRead());
					}
				} finally {
					out.close();
				}
				if (this.stopped)
					break;
				z.closeEntry();
				lim.skipToLimit();
				lim.resetCount();
				this.doneBytes += e.getLength();
				this.downloaded = Math.max(this.downloaded, this.doneBytes);
				this.written++;
			}
		} catch (SocketTimeoutException ex) {
			HttpClient.incrementConnectionTimeout();
			GameInstaller.addErrorNumber(561);
		} catch (Exception ex) {
			GameInstaller.addErrorNumber(560);
		}
		this.client.close();
		this.ended = true;
	}
}
