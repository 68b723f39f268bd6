/*
 * Holds the client-side name of what the mouse drags; put stores null as "", so get never returns
 * null.
 */
package com.obbelor.mgcollection.settings;

/**
 * 客户端侧"鼠标正拖着什么"的名称缓存（{@code ""} = 没拖）。
 */
public final class ClientDragState {
	private ClientDragState() {
	}

	private static String carrying = "";

	public static void put(String name) {
		carrying = name == null ? "" : name;
	}

	public static String get() {
		return carrying;
	}
}
