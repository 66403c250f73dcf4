/*
 * Stand-in for the OpenFeint client's settings (com.openfeint.api), which can't be had: the game's
 * name.
 */
package com.openfeint.api;

import java.util.Map;

public class OpenFeintSettings {

	final String name;

	/** Only the name is kept: the stand-in signs in to no server. */
	public OpenFeintSettings(String name, String key, String secret, String id, Map<String, Object> options) {
		this.name = name;
	}
}
