/*
 * Eagerly created singleton with no state; the private constructor blocks other instances.
 */
package com.dradator.sysmon.module.overview;

public class OverviewBiz {

    public static final OverviewBiz Instance = new OverviewBiz();

    private OverviewBiz() {

    }

}
