/*
 * Stand-in for the redeem-code client's Unlockable (net.ggxsoft.ru.client), which can't be had: the
 * activity that hears the licence server's answer (10 purchased, 11 failed, 12 already purchased).
 */
package net.ggxsoft.ru.client;

public interface Unlockable {
	public void onUnlockResponse(int response);
}
