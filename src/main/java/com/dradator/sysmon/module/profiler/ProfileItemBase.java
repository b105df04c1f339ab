/*
 * Holds the begin and end callbacks for profiler items; each subclass here checks each one for
 * null and runs it at the start and end of beginProfile, so they must be set before that call.
 */
package com.dradator.sysmon.module.profiler;

public abstract class ProfileItemBase implements IProfilerItem {

	public ProfileItemBase() {
		super();
	}

 

	public void setOnProfileBegin(Runnable onProfileBegin) {
		this.onProfileBegin = onProfileBegin;
	}

	public void setOnProfileEnd(Runnable onProfileEnd) {
		this.onProfileEnd = onProfileEnd;
	}

	/**
	 * Both stay null until their setter is called.
	 */
	protected Runnable onProfileBegin;
	protected Runnable onProfileEnd;

}
