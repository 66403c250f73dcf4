/*
 * Stand-in for cocos2d for Android's CCDrawingPrimitives (org.cocos2d.opengl), which no registry
 * serves. No renderer is rebuilt, so a line is not drawn.
 */
package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

public class CCDrawingPrimitives {

	public static void ccDrawLine(GL10 gl, CGPoint origin, CGPoint destination) {
	}
}
