/*
 * Settings screen for the SMS feature, all stored through PrefsStore. It holds an on/off switch
 * added to the top banner, the SIM ICCID binding, a phone number and a message text. onCreate
 * loads the saved values and sets each field's enabled state and button label. onClick then
 * handles every button, the switch included, by view id. The switch shows either the content panel
 * or a mask view that only answers taps with a toast.
 */
package com.tc.safebox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tc.safebox.R;
import com.tc.safebox.util.BackupUtils;
import com.tc.safebox.util.Constants;
import com.tc.safebox.util.DialogHelper;
import com.tc.safebox.util.ActivityStack;
import com.tc.tcframework.util.ActivityTransitions;
import com.tc.tcframework.util.PrefsStore;

public class SmsActivity extends Activity implements View.OnClickListener {

	@Override
	public void onBackPressed() {
		// super finishes the activity; finishWithAnimation then adds the close animation.
		super.onBackPressed();
		finishWithAnimation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This works as a case label only because switchViewId is a final field set from a
		// compile-time constant resource id.
		case switchViewId:
			// The checkbox toggles before the click arrives, so isChecked is the new state. It is
			// saved at once and the panels are swapped to match.
			boolean isChecked = switchBox.isChecked();
			PrefsStore.putBoolean(this, Constants.smsSwitchKey, isChecked);
			if (isChecked) {
				maskView.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
				Toast.makeText(this, R.string.sms_opened, Toast.LENGTH_SHORT)
						.show();
			} else {
				maskView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
			}
			break;
		case R.id.top_banner_back:
			finishWithAnimation();
			break;
		case R.id.set_iccid:
			// Binding is confirmed through a dialog; SmsIccidCallback, given this activity,
			// handles the answer.
			DialogHelper.showDialog(this, false, R.string.set_iccid_dialog_title,
					R.string.set_iccid_dialog_msg, new SmsIccidCallback(this));
			break;
		case R.id.set_num:
			// The button label acts as the mode flag. When it reads modify, the field is locked
			// and the tap unlocks it; otherwise the tap saves.
			if (numberButton.getText().toString().equals(this.getText(R.string.modify))) {
				numberEdit.setEnabled(true);
				numberButton.setText(R.string.set);
				numberEdit.requestFocus();
			} else {
				// The text is saved untrimmed, but emptiness is judged on the trimmed text. For
				// example, saving three spaces stores them yet shows the closed-sending message.
				PrefsStore.putString(this, Constants.phoneNumberKey, numberEdit.getText().toString());
				numberEdit.setEnabled(false);
				numberButton.setText(R.string.modify);
				if (TextUtils.isEmpty(numberEdit.getText().toString().trim())) {
					Toast.makeText(this, R.string.send_sms_closed, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, R.string.set_phone_num_ok, Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.set_sms_content:
			if (contentButton.getText().toString().equals(this.getText(R.string.modify))) {
				contentEdit.setEnabled(true);
				contentButton.setText(R.string.set);
				contentEdit.requestFocus();
			} else {
				// Unlike the number, empty content is saved with the same success message.
				PrefsStore.putString(this, Constants.smsContentKey, contentEdit.getText().toString());
				Toast.makeText(this, R.string.set_sms_content_ok, Toast.LENGTH_LONG).show();
				contentEdit.setEnabled(false);
				contentButton.setText(R.string.modify);
			}
			break;
		case R.id.mask_view:
			Toast.makeText(this, R.string.sms_closed, Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!ActivityStack.isUnlocked()) {
			finish();
		}

		ActivityStack.getInstance().push(this);

		setContentView(R.layout.activity_sms);
		TextView textView = (TextView) findViewById(R.id.top_banner_title);
		textView.setText(getTitle());
		ImageButton imageButton = (ImageButton) findViewById(R.id.top_banner_back);
		imageButton.setVisibility(View.VISIBLE);
		imageButton.setOnClickListener(this);
		// The bound ICCID is read once here and compared below with the SIM's current ICCID.
		boundIccid = PrefsStore.getString(this, Constants.iccidKey);
		savedNumber = PrefsStore.getString(this, Constants.phoneNumberKey);
		savedContent = PrefsStore.getString(this, Constants.smsContentKey);

		RelativeLayout topBanner = (RelativeLayout) findViewById(R.id.top_banner);
		switchBox = new CheckBox(this);
		switchBox.setId(switchViewId);
		switchBox.setOnClickListener(this);
		// The switch is not part of the layout. It is created here, given the fixed id and pinned
		// to the banner's right edge, with margins taken from dimension resources.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.top_banner_switch_margin_right);
		params.topMargin = getResources().getDimensionPixelSize(
				R.dimen.top_banner_switch_margin_top);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		topBanner.addView(switchBox, params);

		maskView = findViewById(R.id.mask_view);
		contentView = findViewById(R.id.content_view);
		iccidView = (TextView) findViewById(R.id.iccid);
		numberEdit = (EditText) findViewById(R.id.receive_num);
		contentEdit = (EditText) findViewById(R.id.receive_sms_content);
		iccidButton = (Button) findViewById(R.id.set_iccid);
		numberButton = (Button) findViewById(R.id.set_num);
		contentButton = (Button) findViewById(R.id.set_sms_content);

		iccidView.setText(BackupUtils.getIccid(this));
		numberEdit.setText(savedNumber);
		contentEdit.setText(savedContent);
		
		iccidButton.setOnClickListener(this);
		numberButton.setOnClickListener(this);
		contentButton.setOnClickListener(this);
		maskView.setOnClickListener(this);

		String currentIccid = BackupUtils.getIccid(this);

		// Binding is offered only when a current ICCID exists and differs from the bound one. An
		// empty current value gives a disabled bind button. A value equal to the bound one gives a
		// disabled already-bound button. Anything else gives an enabled bind button.
		if (TextUtils.isEmpty(currentIccid) || currentIccid.equals(boundIccid)) {
			iccidButton.setEnabled(false);
			iccidView.setEnabled(false);
			if (TextUtils.isEmpty(currentIccid)) {
				iccidButton.setText(R.string.bind_iccid);
			} else {
				iccidButton.setText(R.string.bind_iccid_already);
			}
		} else {
			iccidButton.setEnabled(true);
			iccidButton.setText(R.string.bind_iccid);
			iccidView.setEnabled(true);
		}

		// A saved value starts locked with the modify label, and an empty one starts editable with
		// the set label, matching the toggle in onClick.
		if (TextUtils.isEmpty(savedNumber)) {
			numberEdit.setEnabled(true);
			numberButton.setText(R.string.set);
		} else {
			numberEdit.setEnabled(false);
			numberButton.setText(R.string.modify);
		}
		
		if (TextUtils.isEmpty(savedContent)) {
			contentEdit.setEnabled(true);
			contentButton.setText(R.string.set);
		} else {
			contentEdit.setEnabled(false);
			contentButton.setText(R.string.modify);
		}

		// Defaults to on when never stored, the same default SmsReceiver uses.
		boolean isSmsOpened = PrefsStore.getBoolean(this, Constants.smsSwitchKey, true);

		if (!isSmsOpened) {
			maskView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			switchBox.setChecked(false);
		} else {
			maskView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			switchBox.setChecked(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void finishWithAnimation() {
		finish();
		ActivityTransitions.playCloseAnimation(this);
	}

	private final int switchViewId = R.id.set_sms_switch;
	private CheckBox switchBox;
	private View maskView;
	private View contentView;
	private EditText numberEdit;
	private EditText contentEdit;
	TextView iccidView;
	private String boundIccid;
	private String savedNumber;
	private String savedContent;
	Button iccidButton;
	private Button numberButton;
	private Button contentButton;
}
