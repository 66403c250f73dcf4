/*
 * Stand-in for the OpenFeint client's notification kinds (com.openfeint.api), which can't be had.
 */
package com.openfeint.api;

public abstract class Notification {

	public enum Category {
		HighScore
	}

	public enum Type {
		Success
	}
}
