/*
 * Main settings menu where each preference row starts another screen with the open animation. The
 * back key and the banner back button return to GroupActivity. onCreate builds the rows from XML
 * and drops the SMS row when BackupUtils reports no SMS support. onResume sets the protection
 * row's summary each time the screen is shown, depending on whether a protection question is
 * stored.
 */
package com.tc.safebox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tc.safebox.R;
import com.tc.safebox.util.ActivityStack;
import com.tc.safebox.util.BackupUtils;
import com.tc.safebox.util.SecretStore;
import com.tc.safebox.util.SecretType;
import com.tc.tcframework.util.ActivityTransitions;

public class SettingsActivity extends PreferenceActivity implements
		View.OnClickListener {

	@Override
	public void onBackPressed() {
		// Starts GroupActivity explicitly before finishing, so back always lands there whatever
		// screen opened this one.
		Intent intent = new Intent(this, GroupActivity.class);
		startActivity(intent);
		ActivityTransitions.playCloseAnimation(this);
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.top_banner_back:
			intent.setClass(this, GroupActivity.class);
			startActivity(intent);
			ActivityTransitions.playCloseAnimation(this);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// finish() does not stop onCreate; the registration and setup below still run.
		if (!ActivityStack.isUnlocked()) {
			finish();
		}

		ActivityStack.getInstance().push(this);
		setContentView(R.layout.activity_settings);
		addPreferencesFromResource(R.xml.settings);
		protectionPref = findPreference(protectionKey);

		TextView textView = (TextView) findViewById(R.id.top_banner_title);
		textView.setText(R.string.settings_title);
		ImageButton imageButton = (ImageButton) findViewById(R.id.top_banner_back);
		imageButton.setVisibility(View.VISIBLE);
		imageButton.setOnClickListener(this);
		Preference smsPreference = findPreference(smsKey);

		// The SMS row is removed rather than disabled, so it is absent entirely when
		// isSmsSupported returns false.
		if (!BackupUtils.isSmsSupported(this)) {
			this.getPreferenceScreen().removePreference(smsPreference);
		}
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		final String key = preference.getKey();
		// Each branch that starts a screen replaces this empty intent; any other key starts
		// nothing.
		Intent intent = new Intent();

		if (modifyPwdKey.equals(key)) {
			intent = new Intent(SettingsActivity.this, LoginActivity.class);
			// Changing the password reuses LoginActivity, switched into that mode by the ALTER
			// action.
			intent.setAction("com.tc.safebox.action.ALTER");
			startActivity(intent);
			ActivityTransitions.playOpenAnimation(this);
		} else if (protectionKey.equals(key)) {
			intent = new Intent("com.tc.safebox.action.PWD_PROTECTION");
			startActivity(intent);
			ActivityTransitions.playOpenAnimation(this);
		} else if (backupKey.equals(key)) {
			intent = new Intent(this, BackupActivity.class);
			startActivity(intent);
			ActivityTransitions.playOpenAnimation(this);
		} else if (rdmPwdKey.equals(key)) {
			intent = new Intent(this, RdmPwdSettingsActivity.class);
			startActivity(intent);
			ActivityTransitions.playOpenAnimation(this);
		} else if (smsKey.equals(key)) {
			intent = new Intent(this, SmsActivity.class);
			startActivity(intent);
			ActivityTransitions.playOpenAnimation(this);
		} else if (aboutKey.equals(key)) {
			intent = new Intent(this, AboutActivity.class);
			// AboutActivity is told the caller's simple class name, here SettingsActivity.
			intent.putExtra("callingActivity", this.getClass().getSimpleName());
			startActivity(intent);
			ActivityTransitions.playOpenAnimation(this);
		} else if (patternKey.equals(key)) {
			intent = new Intent(this, PatternSettingActivity.class);
			startActivity(intent);
			ActivityTransitions.playOpenAnimation(this);
		}

		// 若上面都没有被点击，此处不可少
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read in onResume rather than onCreate, so the summary changes as soon as the user
		// returns from setting up protection.
		String encryptedString = SecretStore.loadSecret(this, SecretType.PWD_QUESTION);

		// Any non-empty stored secret counts as protection being set. An empty or null value shows
		// the set-protection text.
		if (!TextUtils.isEmpty(encryptedString)) {
			protectionPref.setSummary(R.string.alter_pwd_protection);
		} else {
			protectionPref.setSummary(R.string.set_pwd_protection);
		}
	}

	/**
	 * XML keys of the rows, compared with the tapped preference's key.
	 */
	private String protectionKey = "pwd_protection";
	private String rdmPwdKey = "rdm_pwd";
	private String modifyPwdKey = "modify_pwd";
	private String backupKey = "backup";
	private String smsKey = "sms";
	private String aboutKey = "about";
	private String patternKey = "pattern";
	private Preference protectionPref;
}
