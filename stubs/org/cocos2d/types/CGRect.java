/*
 * Stand-in for cocos2d for Android's CGRect (org.cocos2d.types), which no registry serves:
 * a rectangle given by its bottom-left origin and its size.
 */
package org.cocos2d.types;

public class CGRect {
	public CGPoint origin;
	public CGSize size;

	public static CGRect make(float x, float y, float width, float height) {
		CGRect rect = new CGRect();
		rect.origin = CGPoint.make(x, y);
		rect.size = CGSize.make(width, height);
		return rect;
	}

	public static boolean containsPoint(CGRect rect, CGPoint point) {
		// Edges at origin plus size count as inside; cocos2d's containsPoint excludes them.
		return point.x >= rect.origin.x && point.x <= rect.origin.x + rect.size.width
				&& point.y >= rect.origin.y && point.y <= rect.origin.y + rect.size.height;
	}
}
