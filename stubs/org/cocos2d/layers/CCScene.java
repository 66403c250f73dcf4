/*
 * Stand-in for cocos2d for Android's CCScene (org.cocos2d.layers), which no registry serves: the
 * root node that the director runs; it hands touches to its touch-enabled layers.
 */
package org.cocos2d.layers;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {

	public static CCScene node() {
		return new CCScene();
	}

	public void onTouch(MotionEvent event) {
		for (CCNode child : new ArrayList<CCNode>(children))
			if (child instanceof CCLayer && ((CCLayer) child).isTouchEnabled)
				((CCLayer) child).onTouch(event);
	}
}
