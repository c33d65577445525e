/*
 * Spinner listener that copies the chosen security question's text into the activity's
 * selectedQuestion; when nothing is selected, the previous value stays in place.
 */
package com.tc.safebox.activity;

import android.view.View;
import android.widget.AdapterView;

final class PwdQuestionSelectedListener implements AdapterView.OnItemSelectedListener {

	final PwdProtectionActivity activity;
	
	PwdQuestionSelectedListener(PwdProtectionActivity activity) {
		this.activity = activity;
	}

	public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		activity.selectedQuestion = activity.questions.getSelectedItem().toString();
	}

	public final void onNothingSelected(AdapterView<?> parent) {}

}
