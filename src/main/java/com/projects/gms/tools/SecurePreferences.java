/*
 * Reads hash the name to find the entry and decrypt its Base64 value; writes go through Editor,
 * which encrypts under a fresh IV and saves nothing until commit. Booleans are stored as encrypted
 * "true" or "false" text, so both getters read the same kind of entry.
 */
package com.projects.gms.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The user's stored settings, kept in SharedPreferences with hashed keys and AES-encrypted values.
 * The key is derived from the package name and the device's ANDROID_ID.
 */
public class SecurePreferences {

	private static final String FILE = "gms_secure_prefs";
	private final SharedPreferences prefs;
	private final SecretKeySpec key;

	public SecurePreferences(Context context) {
		prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// SHA-256 cut to 16 bytes gives an AES-128 key; another package name or ANDROID_ID yields
		// another key, and earlier entries then cannot be read back correctly.
		key = new SecretKeySpec(Arrays.copyOf(sha256(context.getPackageName() + androidId), 16), "AES");
	}

	public Editor edit() {
		return new Editor(prefs.edit());
	}

	public String getString(String name, String defValue) {
		String stored = prefs.getString(hashKey(name), null);
		// A stored value that fails to decrypt throws IllegalStateException instead of returning
		// defValue.
		return stored == null ? defValue : decrypt(stored);
	}

	public boolean getBoolean(String name, boolean defValue) {
		String stored = prefs.getString(hashKey(name), null);
		// parseBoolean yields false for any text other than "true", ignoring case.
		return stored == null ? defValue : Boolean.parseBoolean(decrypt(stored));
	}

	public class Editor {
		private final SharedPreferences.Editor editor;

		Editor(SharedPreferences.Editor editor) {
			this.editor = editor;
		}

		public Editor putString(String name, String value) {
			if (value == null)
				editor.remove(hashKey(name));
			else
				editor.putString(hashKey(name), encrypt(value));
			return this;
		}

		public Editor putBoolean(String name, boolean value) {
			editor.putString(hashKey(name), encrypt(String.valueOf(value)));
			return this;
		}

		public Editor clear() {
			// Clears the whole preferences file; on commit the clear is applied before this
			// editor's puts, whatever the call order.
			editor.clear();
			return this;
		}

		public boolean commit() {
			return editor.commit();
		}
	}

	private static String hashKey(String name) {
		return Base64.encodeToString(sha256(name), Base64.NO_WRAP);
	}

	private String encrypt(String value) {
		try {
			byte[] iv = new byte[16];
			// A new random IV for each write means the same value is stored differently every
			// time.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] sealed = cipher.doFinal(value.getBytes("UTF-8"));
			// Stored layout is IV then ciphertext: "true" pads to one 16-byte block, giving 32
			// bytes or 44 Base64 characters; decrypt reads the IV back from the first 16.
			byte[] all = Arrays.copyOf(iv, iv.length + sealed.length);
			System.arraycopy(sealed, 0, all, iv.length, sealed.length);
			return Base64.encodeToString(all, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String decrypt(String stored) {
		try {
			byte[] all = Base64.decode(stored, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, 16));
			return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] sha256(String text) {
		try {
			// String.valueOf turns a null name into "null", so it shares that name's entry.
			return MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
