/*
 * Downloads a list of resource parts in parallel by grouping them into Section downloads and
 * running up to five at a time. The constructor builds the sections at once; start launches the
 * first batch, and monitor must be called repeatedly to retry failed sections, start waiting ones
 * and set finished or failed. Errors are reported through GameInstaller.addErrorNumber with codes
 * 551 to 554 and set failed, which turns start into a no-op and makes monitor stop every section.
 */
package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import com.solsatra.android.GAND.GloftG4HP.installer.GameInstaller;

import java.util.ArrayList;
import java.util.Vector;

public final class Downloader implements InstallerConstants {
	/**
	 * Sections start in list order, so this count is also the index of the next section to start.
	 */
	private int startedCount;
	private ArrayList sections;
	private String savePath;
	private int sectionCount;
	private Vector fileParts;
	private int startOffset;
	private final int chunkSize = 1048576;

	public boolean finished;
	public boolean failed;

	/**
	 * Static, so it is shared by every Downloader; each section build resets it to false through
	 * resume.
	 */
	private static boolean paused = false;

	private int totalSize = 0;
	private String url;

	private void setStartOffset(int offset) {
		this.startOffset = offset;
	}

	/**
	 * Walks fileParts in order and begins a new section when a part's index does not follow the
	 * previous one, or when the current group has already reached the cap. The check comes before
	 * adding, so a group can pass the cap by one part. With indexes 3, 4 and 6, each 10 bytes, and
	 * a cap of 15: 3 starts a group, 4 joins it, and 6 breaks the run, giving [3,4] and [6]. The
	 * parameter is the size cap and hides the field of the same name.
	 */
	private void buildSections(int totalSize) {
		this.sections = new ArrayList();
		this.sectionCount = 0;

		if (this.fileParts.size() != 0) {
			Vector array = new Vector();
			int lastIndex = ((ResourceEntry) this.fileParts.get(0)).getIndex();
			int currentSize = ((ResourceEntry) this.fileParts.get(0))
					.getLength();

			array.add(this.fileParts.get(0));

			for (int i = 1; i < this.fileParts.size(); i++) {
				if (lastIndex + 1 != ((ResourceEntry) this.fileParts.get(i))
						.getIndex() || (currentSize >= totalSize)) {
					// Each Section gets the current list size as its number, so sections are
					// numbered 0, 1, 2 and so on in order.
					Section s = new Section(this.url, this.savePath, array,
							this.startOffset, this.sections.size());
					this.sections.add(s);
					this.sectionCount += 1;

					array = new Vector();
					array.add(this.fileParts.get(i));
					currentSize = ((ResourceEntry) this.fileParts.get(i))
							.getLength();
				} else {
					array.add(this.fileParts.get(i));
					currentSize += ((ResourceEntry) this.fileParts.get(i))
							.getLength();
				}

				lastIndex = ((ResourceEntry) this.fileParts.get(i))
						.getIndex();
			}

			Section s = new Section(this.url, this.savePath, array,
					this.startOffset, this.sections.size());
			this.sections.add(s);
			this.sectionCount += 1;

			for (int i = 0; i < this.sectionCount; i++) {
				for (int j = 0; j < ((Section) this.sections.get(i)).getFileParts()
						.size(); j++) {
				}
			}
		}
	}

	/**
	 * Sections are built inside the constructor; a null or empty part list records 551 and leaves
	 * failed true with no sections built.
	 */
	public Downloader(String url, String savePath, Vector fileParts,
			int startOffset, int totalSize) {
		this.url = "";
		this.savePath = "";
		this.totalSize = 0;
		this.startOffset = 0;
		this.sectionCount = 0;
		this.startedCount = 0;
		this.startOffset = startOffset;
		this.fileParts = fileParts;
		this.url = url;
		this.savePath = savePath;
		this.totalSize = totalSize;

		try {
			initSectionsSafely();
		} catch (Exception e) {
			GameInstaller.addErrorNumber(551);
			this.failed = true;
		}
	}

	/**
	 * Throws for a null or empty part list so each caller can record its own error code; otherwise
	 * it rebuilds the sections, clears finished and resets the static paused flag.
	 */
	private void initSectionsSafely() throws Exception {
		if ((this.fileParts == null) || (this.fileParts.size() <= 0))
			throw new Exception();
		this.startedCount = 0;

		initSections();

		this.finished = false;
		resume();
	}

	private void initSections() {
		this.startedCount = 0;
		// Splits the total size five ways, capped at 20971520 bytes. 52428800 gives 10485760;
		// 209715200 gives 41943040, which is capped to 20971520. A total below 5 gives a cap of 0,
		// so each part becomes its own section.
		int sectionSize = this.totalSize / 5;

		// Cap each section at 20 MB
		if (20971520 < sectionSize)
			sectionSize = 20971520;

		buildSections(sectionSize);
	}

	/**
	 * The same path JoinFiles.join writes to when it is given no ResourceEntry.
	 */
	private String getJoinedFilePath() {
		return this.savePath + "/joinedFile.zip";
	}

	private int getSectionTotal() {
		int sum = 0;
		for (int i = 0; i < this.sectionCount; i++) {
			sum += ((Section) this.sections.get(i)).getWrittenCount();
		}
		return sum;
	}

	private static void pause() {
		paused = true;
	}

	private static void resume() {
		paused = false;
	}

	/**
	 * Starts at most five sections, or all of them if there are fewer. An exception stops the
	 * loop, records 553 and sets failed, and sections started before it keep running.
	 */
	public final void start() {
		if (!this.failed) {
			try {
				int startCount = 5;
				if (this.sectionCount < startCount)
					startCount = this.sectionCount;
				for (int i = 0; i < startCount; i++) {
					((Section) this.sections.get(i)).start();
					this.startedCount += 1;
				}
			} catch (Exception e) {
				GameInstaller.addErrorNumber(553);
				this.failed = true;
			}
		}
	}

	/**
	 * Clears failed and rebuilds the sections from the new parts, which resets startedCount to
	 * zero, so start must be called again to launch them; failure records 552.
	 */
	public final void restart(Vector vector) {
		this.fileParts = vector;
		this.failed = false;
		try {
			initSectionsSafely();
		} catch (Exception e) {
			GameInstaller.addErrorNumber(552);
			this.failed = true;
		}
	}

	/**
	 * Makes one polling pass. A failed section that can retry is stopped, replaced by a copy built
	 * from it, started again, and is not counted. Other failed sections count as failed, and
	 * completed ones count as completed.
	 */
	public final void monitor() {
		if (this.failed)
			stopAll();
		else {
			int failedCount = 0;
			int completedCount = 0;

			for (int i = 0; i < this.sectionCount; i++) {
				if (((Section) this.sections.get(i)).hasFailed()) {
					if (((Section) this.sections.get(i)).canRetry()) {
						((Section) this.sections.get(i)).stop();
						this.sections.set(i,
								new Section((Section) this.sections.get(i)));
						((Section) this.sections.get(i)).start();
					} else {
						failedCount++;
					}
				} else if (((Section) this.sections.get(i)).isCompleted()) {
					completedCount++;
				}
			}

			// Failure is declared only when every section has ended and at least one ended with no
			// retry left; while others still run, failed sections just wait.
			if ((failedCount > 0) && (failedCount + completedCount == this.sectionCount)) {
				this.failed = true;
				stopAll();
			} else {
				// At most one new section starts per pass. With 8 sections, 5 started and 2
				// completed, 3 are active, so section 5 starts and startedCount becomes 6.
				if ((this.startedCount - (failedCount + completedCount) < 5)
						&& (this.startedCount < this.sectionCount)) {
					((Section) this.sections.get(this.startedCount)).start();
					this.startedCount += 1;
				}

				// This branch is reached only with no unretryable failures, so finished means
				// every section completed.
				if (failedCount + completedCount >= this.sectionCount)
					this.finished = true;
			}
		}
	}

	/**
	 * Calls stop on every non-null section in the list, started or not; an exception records 554
	 * and sets failed.
	 */
	public final void stopAll() {
		try {
			for (int i = 0; i < this.sections.size(); i++) {
				if (this.sections.get(i) != null)
					((Section) this.sections.get(i)).stop();
			}
		} catch (Exception e) {
			GameInstaller.addErrorNumber(554);
			this.failed = true;
		}
	}

	/**
	 * Adds up getDownloadedSize over the first sectionCount sections in a long accumulator.
	 */
	public final long getTotalDownloaded() {
		long total = 0L;

		for (int i = 0; i < this.sectionCount; i++) {
			total += ((Section) this.sections.get(i)).getDownloadedSize();
		}
		return total;
	}
}
