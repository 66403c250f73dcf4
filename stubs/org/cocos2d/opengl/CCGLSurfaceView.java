/*
 * Stand-in for cocos2d for Android's CCGLSurfaceView (org.cocos2d.opengl), which no registry
 * serves: the view set as content. No GL surface is made; its touches go to the running scene.
 */
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends View {

	public CCGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene != null)
			scene.onTouch(event);
		return true;
	}
}
