package com.tc.safebox;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import com.tc.safebox.util.Constants;
import com.tc.safebox.util.EncodeUtil;
import com.tc.tcframework.util.FileCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Imports backed-up items from an XML file through the provider. The static keys must be set
 * through the setters before encrypt or restoreFromXml is used.
 */
final public class RsaXmlRestorer {
	private static RSAPrivateKey privateKey;
	private static RSAPublicKey publicKey;
	
	/**
	 * A null or empty input is returned unchanged. A missing public key and any cipher failure
	 * both give "". doFinal handles a single RSA block, so input longer than the key allows fails
	 * and also gives "".
	 */
	public static String encrypt(String toBeEncrypted) {
		byte[] clearText;
		byte[] cipherText;
		String retStr;

		retStr = "";
		
		if (TextUtils.isEmpty(toBeEncrypted)) {
			return toBeEncrypted;
		}
		
		if (publicKey == null) {
			return retStr;
		}
		
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			clearText = toBeEncrypted.getBytes("utf-8");
			cipherText = cipher.doFinal(clearText);
			retStr = EncodeUtil.toBase64(cipherText);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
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

		return retStr;
	}
	
	/**
	 * A missing file returns without any message. Only column elements after a view_item start tag
	 * are imported. Each column inserts one item, and rows inserted before a parse error remain.
	 */
	public static void restoreFromXml(Context appContext, String xmlPath) {
		FileInputStream fis;
		int type;
		String name;
		String avatarPath;
		File avatarFile;
		XmlPullParser parser;
		
		ColumnRecord rec;
		ContentValues values;
		String title;
		String account;
		String password;
		String note;
		String avatar;
		String groupName;
		ContentResolver cr;
		Cursor cursor;
		Uri uri;
		String selection;
		String[] selectionArgs = new String[1];
		long groupId;
		long avatarId;
		
		name = null;
		
		try {
			fis = new FileInputStream(xmlPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		parser = Xml.newPullParser();
		
		try {
			parser.setInput(fis, "UTF-8");
			type = parser.getEventType();
			boolean viewItem = false;
			
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equals("view_item")) {
						viewItem = true;
					}
					
					// viewItem is never reset, so columns after the first view_item start tag are
					// always taken.
					if (viewItem == true && name.equals("column")) {
						rec = new ColumnRecord();
						int count = parser.getAttributeCount();
						
						for (int i = 0; i < count; i++) {
							String attributeName = parser.getAttributeName(i);
							String attributeValue = parser.getAttributeValue(i);
							
							// A skipped attribute leaves the matching record field null.
							if (TextUtils.isEmpty(attributeName)
									|| TextUtils.isEmpty(attributeValue)) {
								continue;
							}
							
							if (attributeName.equals("group_name")) {
								rec.setGroupName(attributeValue);
							} else if (attributeName.equals("title")) {
								rec.setTitle(attributeValue);
							} else if (attributeName.equals("account")) {
								rec.setAccount(attributeValue);
							} else if (attributeName.equals("password")) {
								rec.setPassword(attributeValue);
							} else if (attributeName.equals("note")) {
								rec.setNote(attributeValue);
							} else if (attributeName.equals("avatar")) {
								rec.setAvatar(attributeValue);
							}
						}
						
						values = new ContentValues();
						cr = appContext.getContentResolver();
						title = rec.getTitle();
						account = rec.getAccount();
						password = rec.getPassword();
						note = rec.getNote();
						avatar = rec.getAvatar();
						groupName = rec.getGroupName();
						groupId = 0;
						avatarId = 0;
						
						// check avatar, if not exists add it to database and file storage
						if (!TextUtils.isEmpty(avatar)) {
							selection = "avatar = ?";
							selectionArgs[0] = avatar;
							cursor = appContext.getContentResolver().query(
								AvatarColumns.contentUri, 
								null, 
								selection, 
								selectionArgs, 
								null);
							
							if (cursor.getCount() == 0) {
								values.put("avatar", avatar);
								uri = appContext.getContentResolver().insert(
										AvatarColumns.contentUri, 
										values);
								avatarId = ContentUris.parseId(uri);
							} else {
								cursor.moveToFirst();
								avatarId = 
									cursor.getLong(cursor.getColumnIndex(AvatarColumns._ID));
							}
							
							values.clear();
							cursor.close();
							
							// copy avatar to file storage
							avatarPath = Constants.storageDirectory + avatar;
							avatarFile = new File(avatarPath);
							
							// The destination is filesDir plus the raw avatar name.
							// isWithinDirectory rejects names that resolve elsewhere, such as
							// "../x.png".
							File avatarDest = new File(appContext.getFilesDir().getAbsolutePath() 
									+ File.separator + avatar);
							
							// The avatar row is kept even when no file is copied.
							if (avatarFile.exists()
									&& isWithinDirectory(appContext.getFilesDir(), avatarDest)) {
								FileCopier.copy(
									avatarFile, 
									avatarDest);
							}
						}
						
						// check group, if not exists add it to database
						if (!TextUtils.isEmpty(groupName)) {
							selection = "group_name = ?";
							selectionArgs[0] = groupName;
							cursor = cr.query(
									GroupColumns.contentUri,
								    null, 
								    selection, 
								    selectionArgs, 
								    null);
							
							if (cursor != null && cursor.getCount() > 0) {
								cursor.moveToFirst();
								groupId = 
									cursor.getLong(cursor.getColumnIndex(GroupColumns._ID));
							} else {
								values.put("group_name", groupName);
								// Restored groups get sort_id 1000 rather than the provider's
								// default of 0.
								values.put("sort_id", 1000);
								uri = cr.insert(GroupColumns.contentUri, values);
								groupId = ContentUris.parseId(uri);
							}
							
							if (cursor != null) {
								cursor.close();
							}
						}
						
						// Clears the group values so they do not go into the item row.
						values.clear();
						
						// decrypt with the backup key and re-encode, if it differs from the current private key
						if (!RsaXmlRestorer.privateKey.equals(EncodeUtil.getPrivateKey())) {
							if (!TextUtils.isEmpty(title)) {
								title = decrypt(title);
								title = EncodeUtil.rsaEncrypt(appContext, title);
							}
						
							if (!TextUtils.isEmpty(account)) {
								account = decrypt(account);
								account = EncodeUtil.rsaEncrypt(appContext, account);
							}
						
							if (!TextUtils.isEmpty(password)) {
								password = decrypt(password);
								password = EncodeUtil.rsaEncrypt(appContext, password);
							}
						
							if (!TextUtils.isEmpty(note)) {
								note = decrypt(note);
								note = EncodeUtil.rsaEncrypt(appContext, note);
							}
						}
						
						// Empty fields are left out, so the provider's defaults apply, for example
						// title "".
						if (TextUtils.isEmpty(title) == false) {
							values.put("title", title);
						}
						if (TextUtils.isEmpty(account) == false) {
							values.put("account", account);
						}
						if (TextUtils.isEmpty(password) == false) {
							values.put("password", password);
						}
						if (TextUtils.isEmpty(note) == false) {
							values.put("note", note);
						}
						// avatar_id is set only when an avatar was found or inserted. group_id is
						// always written, and is 0 when there is no group name.
						if (avatarId != 0) {
							values.put("avatar_id", avatarId);
						}
						values.put("group_id", groupId);
						
						cr.insert(ItemColumns.contentUri, values);
					}
					
					break;
				case XmlPullParser.END_TAG:
					// The first view_item end tag ends the restore, and anything after it is
					// ignored. The success toast appears only on this path, never after a parse or
					// IO error.
					if (parser.getName().equals("view_item")) {
						// all columns restored; the restore may run off the main thread, so the
						// toast is shown from there
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								Toast.makeText(
										appContext, 
										R.string.restore_success, 
										Toast.LENGTH_LONG).show();
							}
						});
						
						return;
					}
					
					break;
				default:
					break;
				}
				
				type = parser.next();
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setPrivateKey(RSAPrivateKey key) {
		privateKey = key;
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links. The appended separator keeps "/x/files2/a"
	 * from matching "/x/files", and the directory itself does not count as inside. An IOException
	 * gives false.
	 */
	private static boolean isWithinDirectory(File directory, File file) {
		try {
			String dirPath = directory.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(dirPath + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static void setPublicKey(RSAPublicKey key) {
		publicKey = key;
	}
	
	/**
	 * A null or empty input is returned unchanged. A missing private key or any cipher failure
	 * gives "".
	 */
	private static String decrypt(String toBeDecrypted) {
		byte[] cipherText;
		byte[] clearText;
		String retStr;

		retStr = "";
		
		if (TextUtils.isEmpty(toBeDecrypted)) {
			return toBeDecrypted;
		}
		
		if (privateKey == null)
			return "";

		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			cipherText = EncodeUtil.fromBase64(toBeDecrypted);
			clearText = cipher.doFinal(cipherText);
			retStr = new String(clearText).replaceFirst("^\u0000+", "");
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

		return retStr;
	}
}
