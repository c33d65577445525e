/*
 * Shows the lock-pattern settings screen: a switch to turn the pattern on or off, an entry to
 * change it, and a show-path checkbox. Turning the switch on opens ChooseLockPatternActivity, and
 * turning it off opens ConfirmLockPatternActivity. Change uses ChooseLockPatternActivity with its
 * own request code. onActivityResult stores, replaces or removes the PATTERN secret and the
 * pattern_switch preference, then reloads the on or off preference XML. After each result,
 * refreshPreferenceStates sets the checkboxes again from saved preferences, so a cancelled flow
 * puts the switch back to its stored state.
 */
package com.tc.safebox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tc.safebox.R;
import com.tc.safebox.util.ActivityStack;
import com.tc.safebox.util.SecretStore;
import com.tc.safebox.util.SecretType;
import com.tc.tcframework.util.ActivityTransitions;
import com.tc.tcframework.util.PrefsStore;

public class PatternSettingActivity extends PreferenceActivity implements
		View.OnClickListener {

	private String patternSwitchKey = "pattern_swith";
	private String modifyPatternKey = "modify_pattern";
	private String showPathKey = "show_pattern_path";
	private boolean patternEnabled;
	private CheckBoxPreference patternSwitchPref;
	private CheckBoxPreference showPathPref;

	/**
	 * Request codes tell onActivityResult which child screen returned.
	 */
	private final int chooseRequestCode = 100;
	private final int confirmRequestCode = 101;
	private final int modifyRequestCode = 102;
	
	
	/**
	 * Looks the preferences up again each time, because removeAll and addPreferencesFromResource
	 * replace the objects. showPathPref can be null when the loaded XML has no such key.
	 */
	private void refreshPreferenceStates() {
		patternEnabled = PrefsStore.getBoolean(this,
				"pattern_switch", false);
		patternSwitchPref = (CheckBoxPreference) findPreference(patternSwitchKey);
		showPathPref = (CheckBoxPreference) findPreference(showPathKey);
		if (showPathPref != null)
			showPathPref.setChecked(PrefsStore.getBoolean(PatternSettingActivity.this,
					"show_pattern_path",
					true));
		patternSwitchPref.setChecked(patternEnabled);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Enabling succeeded: the switch pref is set, the chosen pattern from the "password" extra
		// is saved, and the screen reloads in its on layout. On cancel, the refresh unchecks the
		// switch.
		case chooseRequestCode:
			if (resultCode == RESULT_OK) {
				PrefsStore.putBoolean(this,
						"pattern_switch", true);
				SecretStore.saveSecret(PatternSettingActivity.this,
						SecretType.PATTERN, data.getStringExtra("password"));
				getPreferenceScreen().removeAll();
				addPreferencesFromResource(R.xml.pattern_settings_on);
				refreshPreferenceStates();
				Toast.makeText(this, R.string.set_pattern_success,
						Toast.LENGTH_LONG).show();
			} else {
				refreshPreferenceStates();
			}
			break;
		// Disabling succeeded after the pattern was confirmed: the secret and the switch are
		// cleared and the off layout is loaded.
		case confirmRequestCode:
			if (resultCode == RESULT_OK) {
				SecretStore.removeSecret(PatternSettingActivity.this,
						SecretType.PATTERN);
				PrefsStore.putBoolean(this,
						"pattern_switch", false);
				getPreferenceScreen().removeAll();
				addPreferencesFromResource(R.xml.pattern_settings_off);
				refreshPreferenceStates();
				Toast.makeText(this, R.string.delete_pattern_success,
						Toast.LENGTH_LONG).show();
			} else {
				refreshPreferenceStates();
			}
			break;
		// Change only replaces the stored pattern; the switch and layout stay as they are.
		case modifyRequestCode:
			if (resultCode == RESULT_OK) {
				SecretStore.updateSecret(PatternSettingActivity.this, SecretType.PATTERN,
						data.getStringExtra("password"));
				Toast.makeText(this, R.string.update_pattern_success,
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		exitSetting();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.top_banner_back:
			exitSetting();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		String pref = preference.getKey();
		if (patternSwitchKey.equals(pref)) {
			// The checkbox has already toggled when the click arrives, so checked means the user
			// is turning the pattern on.
			if (patternSwitchPref.isChecked()) {
				startActivityForResult(new Intent(this,
						ChooseLockPatternActivity.class), chooseRequestCode);
			} else {
				startActivityForResult(new Intent(this,
						ConfirmLockPatternActivity.class), confirmRequestCode);
			}
			return true;
		} else if (showPathKey.equals(pref)) {
			// The show-path choice is saved straight from the checkbox, with no child screen.
			boolean checked = showPathPref.isChecked();
			PrefsStore.putBoolean(PatternSettingActivity.this,
					"show_pattern_path",
					checked);
			return true;
		} else if (modifyPatternKey.equals(pref)) {
			// Change falls through to super after starting the child screen.
			startActivityForResult(new Intent(this,
					ChooseLockPatternActivity.class), modifyRequestCode);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	private void exitSetting() {
		finish();
		ActivityTransitions.playCloseAnimation(PatternSettingActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ActivityStack.isUnlocked()) {
			finish();
		}
		ActivityStack.getInstance().push(this);
		setContentView(R.layout.activity_settings);
		patternEnabled = PrefsStore.getBoolean(PatternSettingActivity.this,
				"pattern_switch", false);
		// The XML that is loaded follows the saved switch state.
		if (patternEnabled) {
			addPreferencesFromResource(R.xml.pattern_settings_on);
		} else {
			addPreferencesFromResource(R.xml.pattern_settings_off);
		}
		TextView title = (TextView) findViewById(R.id.top_banner_title);
		title.setText(R.string.pattern_title);
		ImageButton back = (ImageButton) findViewById(R.id.top_banner_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		refreshPreferenceStates();
	}
}
