/*
 * Stand-in for cocos2d for Android's CCLabel (org.cocos2d.nodes), which no registry serves: a node
 * holding its text, font and size. No text is rendered.
 */
package org.cocos2d.nodes;

public class CCLabel extends CCSprite {

	private String text, font;
	private float size;

	public static CCLabel makeLabel(String text, String font, float size) {
		CCLabel label = new CCLabel();
		label.text = text;
		label.font = font;
		label.size = size;
		return label;
	}
}
