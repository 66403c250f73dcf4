/*
 * Stand-in for cocos2d for Android's CCLayer (org.cocos2d.layers), which no registry serves: a node
 * that receives the touches of the view while touch is enabled.
 */
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {

	boolean isTouchEnabled;

	public void setIsTouchEnabled(boolean enabled) {
		isTouchEnabled = enabled;
	}

	void onTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			ccTouchesBegan(event);
			break;
		case MotionEvent.ACTION_MOVE:
			ccTouchesMoved(event);
			break;
		case MotionEvent.ACTION_UP:
			ccTouchesEnded(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			ccTouchesCancelled(event);
			break;
		}
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
}
