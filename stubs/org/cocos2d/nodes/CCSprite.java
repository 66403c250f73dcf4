/*
 * Stand-in for cocos2d for Android's CCSprite (org.cocos2d.nodes), which no registry serves: the
 * image from the app's assets, of the size its PNG header gives, with opacity and colour. No GL
 * texture is made.
 */
package org.cocos2d.nodes;

import java.io.DataInputStream;
import java.io.IOException;

import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode {

	private int opacity = 255;
	private ccColor3B color = ccColor3B.ccc3(255, 255, 255);

	public static CCSprite sprite(String path) {
		CCSprite sprite = new CCSprite();
		try {
			DataInputStream in = new DataInputStream(CCDirector.sharedDirector().getActivity().getAssets().open(path));
			// A PNG keeps its width and height in the IHDR chunk, 16 bytes in.
			in.skipBytes(16);
			sprite.width = in.readInt();
			sprite.height = in.readInt();
			in.close();
		} catch (IOException e) {
			throw new IllegalArgumentException(path, e);
		}
		return sprite;
	}

	public void setOpacity(int opacity) {
		// Only stores the value; cocos2d's CCSprite also applies it to the sprite's drawn colours.
		this.opacity = opacity;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setColor(ccColor3B color) {
		this.color = color;
	}
}
