/*
 * Records lap durations from pairs of timestamps and formats them as text with a total and an
 * average. The Vector holds durations, and while inLap is false its last entry is still a raw
 * start timestamp. mark alternates between turning that start into a duration and storing the next
 * start.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

import java.util.Vector;

final class LapTimer {
	private Vector laps;
	private boolean inLap;

	public LapTimer(Long mark) {
		this.laps = new Vector();
		this.laps.add(mark);
		this.inLap = false;
	}

	/**
	 * Sums every entry but lists only indices offset to offset+limit-1; laps [50,30,20] with
	 * offset 1, limit 1 gives "(3) <Average: 33> <Total Time: 100> [1:2]" and then a tab-indented
	 * 30, the average using integer division.
	 */
	private String describeRange(int offset, int limit) {
		Long total = Long.valueOf(0L);
		String lapList = "";

		for (int i = 0; i < this.laps.size(); i++) {
			total = Long.valueOf(total.longValue()
					+ ((Long) this.laps.elementAt(i)).longValue());
			if ((i >= offset) && (i < offset + limit)) {
				lapList = lapList + "\t" + this.laps.elementAt(i) + "\n";
			}
		}

		String averageText = "";
		if (this.laps.size() > 1) {
			averageText = "("
					+ this.laps.size()
					+ ") <Average: "
					+ total.longValue() / this.laps.size()
					+ "> ";
		}

		return averageText + "<Total Time: " + total + "> " + "[" + offset
				+ ":" + (offset + limit) + "]" + "\n" + lapList;
	}

	/**
	 * Gives the same totals as describeRange without a range tag; listAll adds every entry on its
	 * own tab-indented line.
	 */
	private String describe(boolean listAll) {
		Long total = Long.valueOf(0L);
		String lapList = "";

		for (int i = 0; i < this.laps.size(); i++) {
			total = Long.valueOf(total.longValue()
					+ ((Long) this.laps.elementAt(i)).longValue());
			if (listAll) {
				lapList = lapList + "\t" + this.laps.elementAt(i) + "\n";
			}
		}

		String averageText = "";
		if (this.laps.size() > 1) {
			averageText = "("
					+ this.laps.size()
					+ ") <Average: "
					+ total.longValue() / this.laps.size()
					+ "> ";
		}

		return averageText + "<Total Time: " + total + ">\n" + lapList;
	}

	private void reset() {
		this.laps.clear();
	}

	/**
	 * Example: new LapTimer(100), then mark(150) turns [100] into [50]; mark(200) appends a start,
	 * giving [50,200]; and mark(230) replaces it with 30, giving [50,30].
	 */
	public final void mark(Long timestamp) {
		if (!this.inLap) {
			long previousTimestamp = ((Long) this.laps.lastElement())
					.longValue();
			this.laps.remove(this.laps.size() - 1);
			this.laps.add(Long.valueOf(timestamp.longValue()
					- previousTimestamp));
			this.inLap = true;
		} else {
			this.laps.add(timestamp);
			this.inLap = false;
		}
	}
}
