/*
 * Callback contract: implementers receive a single string through GestisciDato.
 */
package me.weltabex.magictorch;

public interface IGestioneDato {
	public void GestisciDato(String strHttp);
}
