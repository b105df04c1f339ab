/*
 * Declares a utility class with no members to call.
 */
package com.dradator.sysmon.module.common.util;

public class IntentUtil
{
}
