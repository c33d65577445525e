/*
 * Edits the stored random password options: an on/off switch, whether capitals, symbols and
 * numbers are included, and a length. onCreate builds the rows from XML and sets their state from
 * PrefsStore. onPreferenceTreeClick writes each tapped checkbox back to PrefsStore. For the length
 * row it instead opens a modal number picker dialog whose listeners receive this activity. The
 * back key and the banner back button both finish with the close animation.
 */
package com.tc.safebox.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tc.safebox.R;
import com.tc.safebox.util.ActivityStack;
import com.tc.tcframework.util.ActivityTransitions;
import com.tc.tcframework.util.PrefsStore;
import com.tc.tcframework.widget.NumberPicker;

public class RdmPwdSettingsActivity extends PreferenceActivity implements
		View.OnClickListener {
	private CheckBoxPreference switchPref;
	private CheckBoxPreference capitalPref;
	private CheckBoxPreference symbolPref;
	private CheckBoxPreference numberPref;
	/**
	 * Package-visible, unlike the checkbox fields. Its summary shows the stored length.
	 */
	Preference pwdLengthPref;
	/**
	 * These are the XML keys used to find rows and to tell which row was tapped. The values
	 * themselves live in PrefsStore under separate "radom_pwd" names.
	 */
	private String switchKey = "random_pwd_switch";
	private String capitalKey = "random_pwd_capital";
	private String symbolKey = "random_pwd_symbol";
	private String numberKey = "random_pwd_number";
	private String lengthKey = "random_pwd_length";

	private void finishWithAnimation() {
		finish();
		ActivityTransitions.playCloseAnimation(this);
	}

	@Override
	public void onBackPressed() {
		finishWithAnimation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_back:
			finishWithAnimation();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// finish() only schedules closing. onCreate carries on, pushes this activity onto
		// ActivityStack and builds the screen regardless.
		if (!ActivityStack.isUnlocked()) {
			finish();
		}

		ActivityStack.getInstance().push(this);

		setContentView(R.layout.activity_settings);
		addPreferencesFromResource(R.xml.rmd_pwd_settings);
		pwdLengthPref = findPreference(lengthKey);

		
		switchPref = (CheckBoxPreference) findPreference(switchKey);
		 capitalPref = (CheckBoxPreference) findPreference(capitalKey);
		 symbolPref = (CheckBoxPreference) findPreference(symbolKey);
		 numberPref = (CheckBoxPreference) findPreference(numberKey);

		TextView textView = (TextView) findViewById(R.id.top_banner_title);
		textView.setText(R.string.rdm_pwd_title);
		ImageButton imageButton = (ImageButton) findViewById(R.id.top_banner_back);
		imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(this);
        
        // When nothing is stored yet, the switch defaults to on and the three character options to
        // off.
        switchPref.setChecked(PrefsStore.getBoolean(this, "radom_pwd", true));
        capitalPref.setChecked(PrefsStore.getBoolean(this, "radom_pwd_capital", false));
        symbolPref.setChecked(PrefsStore.getBoolean(this, "radom_pwd_symbol", false));
        numberPref.setChecked(PrefsStore.getBoolean(this, "radom_pwd_number", false));
        // getInt is called without a default, so the summary shows whatever PrefsStore returns for
        // a length that was never saved.
        pwdLengthPref.setSummary(PrefsStore.getInt(this, "radom_pwd_length") + "");
	}
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		 final String key = preference.getKey();
		 if (capitalKey.equals(key)) {
			 // The checkbox has already toggled when this callback runs, so isChecked gives the
			 // new state, which is what gets saved.
			 if (capitalPref.isChecked()) {
				 PrefsStore.putBoolean(this, "radom_pwd_capital", true);
			 } else {
				 PrefsStore.putBoolean(this, "radom_pwd_capital", false);
			 }
			 // Returning true marks checkbox taps as handled, so they never reach super.
			 return true;
		 } else if (symbolKey.equals(key)) {
			 if (symbolPref.isChecked()) {
				 PrefsStore.putBoolean(this, "radom_pwd_symbol", true);
			 } else {
				 PrefsStore.putBoolean(this, "radom_pwd_symbol", false);
			 }
			 return true;
		 } else if (numberKey.equals(key)) {
			 if (numberPref.isChecked()) {
				 PrefsStore.putBoolean(this, "radom_pwd_number", true);
			 } else {
				 PrefsStore.putBoolean(this, "radom_pwd_number", false);
			 }
			 return true;
		 } else if (switchKey.equals(key)) {
			 if (switchPref.isChecked()) {
				 PrefsStore.putBoolean(this, "radom_pwd", true);
			 } else {
				 PrefsStore.putBoolean(this, "radom_pwd", false);
			 }
			 return true;
		 } else if(lengthKey.equals(key)) {
			 // The length read before the dialog opens is later handed to the cancel listener.
			 int currentLength = PrefsStore.getInt(this, "radom_pwd_length");
			 View view = this.getLayoutInflater().inflate(R.layout.random_pwd_length_picker_dialog, null);
			 NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.length_picker);
			 numberPicker.setDefaultRange();
			 numberPicker.refreshDisplay();
			 numberPicker.setCurrent(currentLength);
			 numberPicker.setFocusable(true);
			 numberPicker.setFocusableInTouchMode(true);
			 numberPicker
			 .setOnChangeListener(new RdmPwdLengthChangeListener(this));
			 Dialog dialog = new Dialog(this, R.style.DialogTheme);
			 dialog.setContentView(view);
			 // Back and outside touches cannot close the dialog. Both buttons receive it and are
			 // the way out.
			 dialog.setCancelable(false);
			 dialog.show();
			 // Buttons are wired after show(). The cancel listener gets the starting length and
			 // the dialog; the OK listener gets the dialog.
			 Button button = (Button) view.findViewById(R.id.btn_cancel);
			 button.setOnClickListener(new RdmPwdLengthCancelListener(this, currentLength, dialog));
			 button = (Button) view.findViewById(R.id.btn_ok);
			 button.setOnClickListener(new RdmPwdSummaryClickListener(this, dialog));
		 }
		// The length row and any unknown key fall through to super, unlike the checkbox rows.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
