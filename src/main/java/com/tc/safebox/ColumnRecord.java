/*
 * Mutable holder for one entry's six strings: group name, title, account, avatar, password and
 * note. The restore code fills it from XML attributes, then reads it to build provider rows. Each
 * field starts null and stays null until its setter runs. Setters store the reference without any
 * check.
 */
package com.tc.safebox;

final public class ColumnRecord {
	private String groupName;
	private String title;
	private String account;
	private String avatar;
	private String password;
	private String note;

	public final String getGroupName() {
		return groupName;
	}

	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getAccount() {
		return account;
	}

	public final void setAccount(String account) {
		this.account = account;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}
}
