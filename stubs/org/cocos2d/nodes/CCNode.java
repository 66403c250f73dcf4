/*
 * Stand-in for cocos2d for Android's CCNode (org.cocos2d.nodes), which no registry serves. No GL
 * drawing is rebuilt: a node keeps its children in drawing order, its position and scale, and its
 * timers. schedule runs the node's public method of that name taking a float on the main thread
 * every interval seconds, given the seconds elapsed, until it is unscheduled or its scene stops.
 */
package org.cocos2d.nodes;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCNode {

	protected final List<CCNode> children = new ArrayList<CCNode>();
	private final Map<String, Runnable> timers = new HashMap<String, Runnable>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int zOrder;
	private CGPoint position = CGPoint.make(0, 0);
	private float scaleX = 1.0f, scaleY = 1.0f;
	protected float width, height;

	public void addChild(CCNode child) {
		reorderChild(child, 0);
	}

	/** Brings the child to the front of the children with its z. */
	public void reorderChild(CCNode child, int z) {
		children.remove(child);
		child.zOrder = z;
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= z)
			i++;
		children.add(i, child);
	}

	/** Overridden by the nodes that draw; nothing calls it without a renderer. */
	public void draw(GL10 gl) {
	}

	public void schedule(String selector, float interval) {
		unschedule(selector);
		final Method method;
		try {
			method = getClass().getMethod(selector, float.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(selector, e);
		}
		final long delay = (long) (interval * 1000);
		Runnable tick = new Runnable() {
			long last = SystemClock.uptimeMillis();

			public void run() {
				long now = SystemClock.uptimeMillis();
				// Posted before the call, so that a method that unschedules itself stops here.
				handler.postDelayed(this, delay);
				try {
					method.invoke(CCNode.this, (now - last) / 1000.0f);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				last = now;
			}
		};
		timers.put(selector, tick);
		handler.postDelayed(tick, delay);
	}

	public void unschedule(String selector) {
		Runnable tick = timers.remove(selector);
		if (tick != null)
			handler.removeCallbacks(tick);
	}

	/** Stops the timers of this node and of its children. */
	public void onExit() {
		for (Runnable tick : timers.values())
			handler.removeCallbacks(tick);
		timers.clear();
		for (CCNode child : children)
			child.onExit();
	}

	public void setPosition(float x, float y) {
		position = CGPoint.make(x, y);
	}

	public void setPosition(CGPoint point) {
		setPosition(point.x, point.y);
	}

	public CGPoint getPosition() {
		return CGPoint.make(position.x, position.y);
	}

	public void setScale(float scale) {
		scaleX = scale;
		scaleY = scale;
	}

	public float getScale() {
		return scaleX;
	}

	public void setScaleX(float scale) {
		scaleX = scale;
	}

	public float getScaleX() {
		return scaleX;
	}

	/** The box centred on the position, of the node's size times its scales. */
	public CGRect getBoundingBox() {
		float w = width * scaleX, h = height * scaleY;
		return CGRect.make(position.x - w / 2, position.y - h / 2, w, h);
	}
}
