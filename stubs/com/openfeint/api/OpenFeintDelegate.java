/*
 * Stand-in for the OpenFeint client's delegate (com.openfeint.api), which can't be had: the game
 * subclasses it to hear of the service's events; the stand-in has none to tell.
 */
package com.openfeint.api;

public abstract class OpenFeintDelegate {
}
