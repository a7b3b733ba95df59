/*
 * Defines integer codes 0 to 6 for a task's lifecycle and maps each code to a short display name.
 * Any other value gets a fallback name.
 */
package com.ixvonix.lib;

public class TaskStatus {


	// Preparing
	public static final int statusPrepare = 0;
	// Waiting
	public static final int statusWait = 1;

	// in progress
	public static final int statusProcess = 2;

	// Suspended
	public static final int statusPause = 3;

	// Have been canceled
	public static final int statusCancel = 4;

	// Has been completed
	public static final int statusSucceeded = 5;

	// Failed
	public static final int statusFailed = 6;

	/**
	 * Example: 3 returns "Pause". The default case breaks out to the fallback return below the
	 * switch.
	 */
	public static String getStatusName(int status) {
		switch (status) {
			case statusPrepare:
				return "Prepare";
			case statusWait:
				return "Wait";
			case statusProcess:
				return "Process";
			case statusPause:
				return "Pause";
			case statusCancel:
				return "Cancel";
			case statusSucceeded:
				return "Succ";
			case statusFailed:
				return "Fail";
			default:
				break;
		}
		return "Unkonw";
	}
}
