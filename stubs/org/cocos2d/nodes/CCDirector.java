/*
 * Stand-in for cocos2d for Android's CCDirector (org.cocos2d.nodes), which no registry serves. It
 * keeps the view it is attached to and the running scene; no GL renderer is rebuilt. Touches reach
 * the running scene through CCGLSurfaceView, on the main thread like the scenes' timers.
 */
package org.cocos2d.nodes;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {

	private static CCDirector sharedDirector = null;

	private View view;
	private CCScene runningScene;

	public static CCDirector sharedDirector() {
		if (sharedDirector == null)
			sharedDirector = new CCDirector();
		return sharedDirector;
	}

	public void attachInView(View view) {
		this.view = view;
	}

	public Activity getActivity() {
		return (Activity) view.getContext();
	}

	/** Frames are not drawn here, so there is no counter to show. */
	public void setDisplayFPS(boolean show) {
	}

	/** Frames are not drawn here; the timers keep their own intervals. */
	public void setAnimationInterval(double interval) {
	}

	/** Runs the first scene; a scene that runs already is not stopped by it. */
	public void runWithScene(CCScene scene) {
		runningScene = scene;
	}

	/** The running scene exits and this one runs in its place. */
	public void replaceScene(CCScene scene) {
		end();
		runningScene = scene;
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void end() {
		if (runningScene != null)
			runningScene.onExit();
		runningScene = null;
	}

	/** The view's size in pixels, or the display's while the view is not laid out yet. */
	public CGSize displaySize() {
		if (view.getWidth() > 0)
			return CGSize.make(view.getWidth(), view.getHeight());
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		return CGSize.make(metrics.widthPixels, metrics.heightPixels);
	}

	/** From the view's coordinates (origin top-left) to the layer's (origin bottom-left). */
	public CGPoint convertToGL(CGPoint point) {
		return CGPoint.make(point.x, displaySize().height - point.y);
	}
}
