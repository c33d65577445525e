package com.tc.safebox.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import com.tc.safebox.LoginColumns;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncodeUtil {
	static {
		System.loadLibrary("safebox");
	}

	private static RSAPublicKey publicKey;
	private static RSAPrivateKey privateKey;

	public static RSAPrivateKey getPrivateKey() {
		return privateKey;
	}

	public static String toBase64(byte[] a) {
		return Base64.encodeToString(a, Base64.DEFAULT);
	}

	public static byte[] fromBase64(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	public static RSAPublicKey publicKeyFromString(String s) {
		byte[] bytes = decodeAES(fromBase64(s));
		X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(bytes);
		RSAPublicKey pubKey = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			pubKey = (RSAPublicKey) keyFactory.generatePublic(pubKeySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		return pubKey;
	}

	public static RSAPrivateKey privateKeyFromString(String s) {
		byte[] bytes = decodeAES(fromBase64(s));
		PKCS8EncodedKeySpec priKeySpec = new PKCS8EncodedKeySpec(bytes);
		RSAPrivateKey priKey = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			priKey = (RSAPrivateKey) keyFactory.generatePrivate(priKeySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		return priKey;
	}

	public static String rsaEncrypt(Context context, String src) {
		String dst = src;
		if (!TextUtils.isEmpty(src)) {
			dst = "";
			if (publicKey == null) {
				loadKeys(context);
			}
			try {
				Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, publicKey);
				dst = toBase64(cipher.doFinal(src.getBytes("utf-8")));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			}
		}
		return dst;
	}

	public static String rsaDecrypt(Context context, String src) {
		String dst = src;
		if (!TextUtils.isEmpty(src)) {
			dst = "";
			if (privateKey == null) {
				loadKeys(context);
			}
			try {
				Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, privateKey);
				dst = new String(cipher.doFinal(fromBase64(src))).replaceFirst("^\u0000+", "");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			}
		}
		return dst;
	}

	public static String rsaEncryptDigest(String s, Context context) {
		if (!TextUtils.isEmpty(s)) {
			return hashString(rsaEncrypt(context, s));
		}
		return s;
	}

	// Reads the RSA key pair from the provider; creates and stores a new one
	// (wrapped by the native AES routine) when either key is missing.
	private static void loadKeys(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(LoginColumns.contentUri, null, null,
				null, null);
		while (cursor.moveToNext()) {
			if (Constants.publicKeyName.equals(cursor.getString(cursor
					.getColumnIndex("key")))) {
				publicKey = publicKeyFromString(cursor.getString(cursor
						.getColumnIndex("value")));
			} else if (Constants.privateKeyName.equals(cursor.getString(cursor
					.getColumnIndex("key")))) {
				privateKey = privateKeyFromString(cursor.getString(cursor
						.getColumnIndex("value")));
			}
		}
		cursor.close();
		if (publicKey == null || privateKey == null) {
			try {
				KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
				kpg.initialize(1024, new SecureRandom());
				KeyPair kp = kpg.generateKeyPair();
				privateKey = (RSAPrivateKey) kp.getPrivate();
				String encodedPrivateKey = toBase64(encodeAES(privateKey.getEncoded()));
				ContentValues values = new ContentValues();
				values.put("key", Constants.privateKeyName);
				values.put("value", encodedPrivateKey);
				resolver.insert(LoginColumns.contentUri, values);
				values.clear();
				publicKey = (RSAPublicKey) kp.getPublic();
				String encodedPublicKey = toBase64(encodeAES(publicKey
						.getEncoded()));
				values.put("key", Constants.publicKeyName);
				values.put("value", encodedPublicKey);
				resolver.insert(LoginColumns.contentUri, values);
				values.clear();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
	}

	private static native String getHexDigits();

	public static String md5Hex(byte[] src) {
		String hex = null;
		char hexDigits[] = getHexDigits().toCharArray();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(src);
			byte digest[] = md.digest();
			char hexChars[] = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte digestByte = digest[i];
				hexChars[k++] = hexDigits[digestByte >>> 4 & 0xf];
				hexChars[k++] = hexDigits[digestByte & 0xf];
			}
			hex = new String(hexChars);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return hex;
	}

	public static String hashString(String src) {
		if (!TextUtils.isEmpty(src)) {
			src = toBase64(src.getBytes());
		}
		return md5Hex(src.getBytes());
	}

	private native static byte[] encodeAES(byte[] src);

	private static native byte[] decodeAES(byte[] src);

	public static byte[] encrypt(byte[] src, String iv, String key) {
		byte[] raw = key.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec,
					new IvParameterSpec(iv.getBytes()));
			return cipher.doFinal(src);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] decrypt(byte[] src, String iv, String key) {
		byte[] raw = key.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec,
					new IvParameterSpec(iv.getBytes()));
			return cipher.doFinal(src);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

}
