/*
 * Stand-in for cocos2d for Android's CGPoint (org.cocos2d.types), which no registry serves:
 * a point of the layer, origin bottom-left.
 */
package org.cocos2d.types;

public class CGPoint {
	public float x, y;

	public static CGPoint make(float x, float y) {
		CGPoint point = new CGPoint();
		point.x = x;
		point.y = y;
		return point;
	}
}
