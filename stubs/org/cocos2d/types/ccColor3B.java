/*
 * Stand-in for cocos2d for Android's ccColor3B (org.cocos2d.types), which no registry serves:
 * a colour of three 0-255 channels.
 */
package org.cocos2d.types;

public class ccColor3B {
	public int r, g, b;

	public ccColor3B(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public static ccColor3B ccc3(int r, int g, int b) {
		return new ccColor3B(r, g, b);
	}
}
