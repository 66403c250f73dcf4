/*
 * Derives an AES-128 key from a seed string and seals texts with AES-GCM into Base64 strings that
 * string preferences can hold, then opens them again. The constructor fixes the key once. encrypt
 * writes the IV ahead of the ciphertext and its 128-bit tag, and decrypt reads them back in that
 * layout. Any mismatch makes decrypt return the empty string instead of throwing.
 */
package me.weltabex.magictorch;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifratura AES dello stato di acquisto, con la chiave ricavata dal seme (l'IMEI del dispositivo).
 * Il testo cifrato è in Base64, così le SharedPreferences lo possono tenere.
 */
public class Crypto {

	/**
	 * decrypt reads exactly this many leading bytes back as the IV, so both methods must share it.
	 */
	private static final int IV_LENGTH = 12;

	private final SecretKeySpec key;

	public Crypto(String seed) {
		try {
			// The key is the first 128 bits of the seed's SHA-256.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
			key = new SecretKeySpec(digest, 0, 16, "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** AES-GCM under a random IV, which leads the result. */
	public String encrypt(String text) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh random IV on every call, so sealing the same text twice gives different
			// strings.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
			byte[] sealed = cipher.doFinal(text.getBytes("UTF-8"));
			// The IV comes first, then the ciphertext with its 16-byte tag: a 1-byte text gives 12
			// + 17 = 29 bytes, or 40 Base64 characters.
			byte[] out = new byte[IV_LENGTH + sealed.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A value not encrypted under this key (another seed's, plain text, garbage) gives "". */
	public String decrypt(String text) {
		try {
			byte[] in = Base64.decode(text, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// Input shorter than the IV, a different key or one altered byte makes init or doFinal
			// throw, and the catch turns that into "".
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
