/*
 * Holds one client-side flag for whether warping is allowed; it is false until set is called.
 */
package com.obbelor.mgcollection.settings;

/**
 * 客户端侧传送许可缓存。
 */
public final class ClientWarp {
	private static boolean allowed;

	private ClientWarp() {
	}

	public static void set(boolean value) {
		allowed = value;
	}

	public static boolean allowed() {
		return allowed;
	}
}
