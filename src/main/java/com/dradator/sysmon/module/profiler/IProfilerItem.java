/*
 * Contract for one benchmark item: beginProfile runs it, then name, score and result text describe
 * it.
 */
package com.dradator.sysmon.module.profiler;

public interface IProfilerItem {
	void beginProfile();

	String getProfilerName();

	long getItemScore();
	String getProfileResult();

	void setOnProfileBegin(Runnable onProfileBegin);

	void setOnProfileEnd(Runnable onProfileEnd);
}
