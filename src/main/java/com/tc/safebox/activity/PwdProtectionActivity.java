/*
 * Sets or changes the security question and answer that LoginActivity's retrieve-password dialog
 * relies on. With no stored question it starts in set mode: a question is picked from the spinner,
 * the answer is typed twice, and both are saved. With a stored question it starts in verify mode:
 * the decrypted question is shown, and the typed answer's digest must match the stored answer. On
 * a match the screen switches to the set layout and OK then updates both secrets. verifyMode and
 * verified choose what OK does, and the text watchers and spinner listener get this activity.
 */
package com.tc.safebox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tc.safebox.R;
import com.tc.safebox.util.ActivityStack;
import com.tc.safebox.util.EncodeUtil;
import com.tc.safebox.util.SecretStore;
import com.tc.safebox.util.SecretType;
import com.tc.tcframework.util.ActivityTransitions;

public class PwdProtectionActivity extends Activity implements View.OnClickListener {
    private TextView titleView;
    private TextView questionView;
    EditText answerInput;
    /**
     * True when a question was already stored at onCreate.
     */
    boolean verifyMode;
    /**
     * Becomes true once the stored answer was matched in verify mode.
     */
    boolean verified;

    private String encodedAnswer;
    EditText confirmInput;
    Spinner questions;
    Button okButton;
    /**
     * The question text saved as PWD_QUESTION when OK succeeds.
     */
    String selectedQuestion;

    private void closeActivity() {
        finish();
        ActivityTransitions.playCloseAnimation(this);
    }

    @Override
    public void onBackPressed() {
        this.closeActivity();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_ok:
                // Three cases: verified change, verification of the current answer, and first-time
                // setup.
                if (verifyMode) {
                    if (verified) {
                        // After verification, the answer and its confirmation must be equal; the
                        // existing secrets are then updated. On a mismatch a toast shows and the
                        // screen stays.
                        if (confirmInput.getText().toString().equals(answerInput.getText().toString())) {
                            SecretStore.updateSecret(this, SecretType.PWD_QUESTION, selectedQuestion);
                            SecretStore.updateSecret(this, SecretType.PWD_ANSWER, answerInput.getText().toString());
                            Toast.makeText(this, R.string.pwd_protection_update_ok, Toast.LENGTH_SHORT).show();
                            closeActivity();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.pwd_protection_confirm_error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Verification needs a shown question and a digest match with the stored
                        // answer.
                        if (!TextUtils.isEmpty(questionView.getText())
                                && encodedAnswer.equals(EncodeUtil.rsaEncryptDigest(answerInput.getText().toString(), getApplicationContext()))) {
                            // On success the fixed question gives way to the spinner and the
                            // confirmation field, and both fields are cleared for the new answer.
                            verified = true;
                            Toast.makeText(this, R.string.pwd_protection_verify_ok, Toast.LENGTH_SHORT).show();
                            titleView.setText(R.string.alter_pwd_protection);
                            questionView.setVisibility(View.GONE);
                            questions.setVisibility(View.VISIBLE);
                            answerInput.getText().clear();
                            confirmInput.setVisibility(View.VISIBLE);
                            confirmInput.getText().clear();
                        } else {
                            Toast.makeText(this, R.string.pwd_protection_verify_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // First-time setup: the matching answer and the selected question are saved as
                    // new secrets.
                    if (confirmInput.getText().toString().equals(answerInput.getText().toString())) {
                        SecretStore.saveSecret(this, SecretType.PWD_QUESTION, selectedQuestion);
                        SecretStore.saveSecret(this, SecretType.PWD_ANSWER, answerInput.getText().toString());
                        Toast.makeText(this, R.string.pwd_protection_set_ok, Toast.LENGTH_SHORT).show();
                        closeActivity();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.pwd_protection_confirm_error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Cancel and back close without saving anything.
            case R.id.btn_cancel:
                closeActivity();
                break;
            case R.id.top_banner_back:
                closeActivity();
                break;
            default:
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
        setContentView(R.layout.activity_pwd_protection);
        titleView = (TextView) findViewById(R.id.top_banner_title);
        titleView.setTextColor(getResources().getColor(R.color.green));

        this.questions = (Spinner) findViewById(R.id.questions);
        this.questions.setOnItemSelectedListener(new PwdQuestionSelectedListener(this));

        String encodedQuestion = SecretStore.loadSecret(this, SecretType.PWD_QUESTION);
        // No stored question means set mode; otherwise the question is decrypted and shown, and
        // the stored answer is kept for the check.
        if (TextUtils.isEmpty(encodedQuestion)) {
            verifyMode = false;
            titleView.setText(R.string.set_pwd_protection);
            questions.setVisibility(View.VISIBLE);
        } else {
            verifyMode = true;
            titleView.setText(R.string.verify_pwd_protection);
            questionView = (TextView) findViewById(R.id.question);
            questionView.setVisibility(View.VISIBLE);
            questionView.setText(EncodeUtil.rsaDecrypt(this, encodedQuestion));
            encodedAnswer = SecretStore.loadSecret(this, SecretType.PWD_ANSWER);
        }
        answerInput = (EditText) findViewById(R.id.answer);
        answerInput.addTextChangedListener(new PwdProtectionFieldWatcher(this));
        this.confirmInput = (EditText) findViewById(R.id.answer_confirm);
        confirmInput.addTextChangedListener(new PwdProtectionBothFieldsWatcher(this));
        // The confirmation field is hidden only while the current answer is still being verified.
        if (verifyMode && !verified) {
            confirmInput.setVisibility(View.GONE);
        } else {
            confirmInput.setVisibility(View.VISIBLE);
        }
        ImageButton back = (ImageButton) findViewById(R.id.top_banner_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        // OK starts disabled. The watchers above see both fields, and onClick checks the fields
        // again when OK is pressed.
        okButton.setEnabled(false);
        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

    }
}
