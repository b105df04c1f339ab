package com.dradator.sysmon;

/**
 * A screen of the content area. MainActivity initializes it when it is shown and disposes it when
 * it is hidden; run() is the periodic refresh that SysmonService calls for registered screens.
 */
public interface IContentArea extends Runnable {
	void initialize();

	void update();

	/**
	 * May be called on a screen that was never initialized, as the tests' teardown does.
	 */
	void dispose();
}
