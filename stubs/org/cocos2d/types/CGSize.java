/*
 * Stand-in for cocos2d for Android's CGSize (org.cocos2d.types), which no registry serves.
 */
package org.cocos2d.types;

public class CGSize {
	public float width, height;

	public static CGSize make(float width, float height) {
		CGSize size = new CGSize();
		size.width = width;
		size.height = height;
		return size;
	}
}
