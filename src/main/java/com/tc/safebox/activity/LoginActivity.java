/*
 * Runs the app's lock screen, covering three flows over one numeric password field: first-run
 * setup when no PWD secret is stored, normal login, and changing the password when started with
 * the ALTER action. In setup and change, handlePasswordSubmit takes two entries: it keeps the
 * digest of the first in savedPassword and compares the second against it. Login compares the
 * digest of the entry with the stored secret and moves on through goToGroups. The flags
 * settingPassword, confirming, alterMode, alterModeActive and originalVerified choose what the OK
 * button does, and inputLength drives the dots in DotView. When the pattern_switch preference is
 * on and the screen is not in alter mode, a lock pattern view replaces the keypad. Listener, timer
 * and runnable classes get this activity and change its state through the static helpers.
 */
package com.tc.safebox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tc.safebox.GroupColumns;
import com.tc.safebox.ItemColumns;
import com.tc.safebox.R;
import com.tc.safebox.util.ActivityStack;
import com.tc.safebox.util.EncodeUtil;
import com.tc.safebox.util.SecretStore;
import com.tc.safebox.util.SecretType;
import com.tc.safebox.widget.DotView;
import com.tc.safebox.widget.LockPatternView;
import com.tc.safebox.widget.PatternListener;
import com.tc.tcframework.util.ActivityTransitions;
import com.tc.tcframework.util.PrefsStore;

public class LoginActivity extends Activity implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * The typed digits; its text is what gets digested and compared on OK.
     */
    EditText passwordInput;
    private View forgotPatternView;
    View keyboardView;
    DotView dotView;
    /**
     * True when onCreate found no PWD secret; sends OK to handlePasswordSubmit until a new
     * password is saved.
     */
    private boolean settingPassword;
    /**
     * Set once the first entry of a new password is accepted; the next OK compares against
     * savedPassword instead of starting over.
     */
    boolean confirming;
    /**
     * In alter mode, becomes true once the current password matched; from then on OK runs
     * handlePasswordSubmit for the new one.
     */
    boolean originalVerified;
    private boolean patternEnabled;
    /**
     * Counts failed logins in this instance. From the fifth failure on, LoginRetryCountDownTimer
     * starts.
     */
    int wrongAttempts;
    /**
     * Number of digits entered, kept in step with passwordInput by appendDigit and by every clear;
     * length checks use this count, not the text length.
     */
    int inputLength = 0;
    /**
     * Decides whether OK first checks the current password. The retrieve-password link clears it
     * while alterModeActive stays set.
     */
    boolean alterMode;
    /**
     * Decides updateSecret rather than saveSecret for the new password, and whether back closes
     * only this screen.
     */
    boolean alterModeActive;
    /**
     * The PATTERN secret, loaded in onCreate only when pattern mode is set up.
     */
    String patternValue;
    boolean resetPending;
    /**
     * Starts as the stored PWD secret. During setup or change, handlePasswordSubmit overwrites it
     * with the digest of the first entry, which the confirmation entry must then match.
     */
    private String savedPassword;
    ViewGroup patternLayout;
    private PatternListener patternListener = new LoginPatternListener(
            this);
    LockPatternView lockPatternView;

    /** Handles entering and confirming a new password. */
    private void handlePasswordSubmit() {
        // Second step: the entry must produce the same digest as the first one.
        if (this.confirming) {
            if (savedPassword.equals(EncodeUtil.rsaEncryptDigest(
                    passwordInput.getText().toString(), getApplicationContext()))) {
                String newPassword = passwordInput.getText().toString();
                // In alter mode a password already exists, so the secrets are updated; on first
                // setup they are saved.
                if (alterModeActive) {
                    SecretStore.updateSecret(this, SecretType.PWD, newPassword);
                    // Stores the last three characters, e.g. 123456 stores 456. The first step
                    // accepts at least 6 digits and the confirmation must match, so the substring
                    // always has three characters to take.
                    SecretStore.updateSecret(this, SecretType.PWD_LAST3, newPassword.substring(newPassword.length() - 3));
                } else {
                    SecretStore.saveSecret(this, SecretType.PWD, newPassword);
                    SecretStore.saveSecret(this, SecretType.PWD_LAST3, newPassword.substring(newPassword.length() - 3));
                }
                // Clearing settingPassword before leaving means OK no longer routes to setup on
                // this instance.
                settingPassword = false;
                goToGroups();
                Toast.makeText(getApplicationContext(), R.string.set_pwd_ok,
                        Toast.LENGTH_LONG).show();
            } else {
                // On a mismatch, setup restarts from the first entry: confirming goes back to
                // false and the hint asks for the new password again.
                Toast.makeText(this, R.string.login_psd_toast_confirm_err,
                        Toast.LENGTH_SHORT).show();
                passwordInput.getText().clear();
                passwordInput.setHint(R.string.login_psd_input_hint_original);
                dotView.setHintText(R.string.login_psd_input_hint_original);
                inputLength = 0;
                dotView.setDotCount(inputLength);
                confirming = false;
            }
        } else {
            // First step: fewer than 6 digits is rejected, e.g. 5 digits clears the field with a
            // toast. Between 6 and 13 digits is accepted, since appendDigit stops at 13.
            if (inputLength < 6) {
                passwordInput.getText().clear();
                inputLength = 0;
                dotView.setDotCount(inputLength);
                Toast.makeText(this, R.string.login_psd_toast_input_err,
                        Toast.LENGTH_SHORT).show();
            } else {
                // Keeps only the digest of the first entry, then clears the field so the same
                // keypad takes the confirmation.
                this.confirming = true;
                savedPassword = EncodeUtil.rsaEncryptDigest(passwordInput
                        .getText().toString(), getApplicationContext());
                passwordInput.getText().clear();
                inputLength = 0;
                dotView.setDotCount(inputLength);
                this.passwordInput
                        .setHint(R.string.login_psd_input_hint_confirm);
                dotView.setHintText(R.string.login_psd_input_hint_confirm);
            }
        }
    }

    /**
     * Opens the group list and finishes the login screen.
     */
    final void goToGroups() {
        // PatternSettingActivity and PwdProtectionActivity finish in onCreate unless
        // ActivityStack.isUnlocked() is true, so this mark is set before the next screen starts.
        ActivityStack.markUnlocked();
        startActivity(new Intent(LoginActivity.this, GroupActivity.class));
        finish();
    }

    /** Inserts a keypad digit at the cursor position. */
    static void appendDigit(LoginActivity activity, int keyCode) {
        // Input is capped at 13 digits; further key presses are ignored.
        if (activity.inputLength < 13) {
            int selectionStart = activity.passwordInput.getSelectionStart();
            // The digit is keyCode - KEYCODE_0, e.g. KEYCODE_1 inserts "1". It goes in at the
            // cursor, not always at the end.
            activity.passwordInput.getText().insert(selectionStart, String.valueOf(keyCode - KeyEvent.KEYCODE_0));
            activity.inputLength++;
            activity.dotView.setDotCount(activity.inputLength);
        }
    }

    /**
     * This uses patternLayout, so it only applies when onCreate set up pattern mode. The password
     * field is shown while LoginLockCountDownTimer runs.
     */
    static void lockOutPattern(LoginActivity activity) {
        // Swaps the pattern for the hidden password field and starts the lock countdown.
        activity.passwordInput.setVisibility(View.VISIBLE);
        activity.patternLayout.setVisibility(View.GONE);
        activity.dotView.setVisibility(View.INVISIBLE);
        new LoginLockCountDownTimer(activity).start();
    }

    /**
     * Removing any pending hidePatternTask first means repeated calls restart the 2-second delay
     * rather than queueing several clears.
     */
    static void scheduleClearPattern(LoginActivity activity) {
        activity.lockPatternView.removeCallbacks(activity.hidePatternTask);
        activity.lockPatternView.postDelayed(activity.hidePatternTask, 2000L);
    }

    /** Deletes all records and restores the default groups if none exist. */
    static void resetData(LoginActivity activity) {
        // Removes every item row, with no selection.
        activity.getContentResolver().delete(ItemColumns.contentUri, null, null);
        Cursor cursor = activity.getContentResolver().query(GroupColumns.contentUri, null, null, null, null);
        // Default groups are inserted only when the group table is empty, so existing groups are
        // kept.
        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            // The default_group resource is comma-separated; each name gets its index as sort_id,
            // e.g. "A,B" inserts A with 0 and B with 1.
            String[] groupNames = activity.getResources().getString(R.string.default_group).split(",");
            for (int index = 0; index < groupNames.length; index++) {
                // One ContentValues is reused; each pass overwrites both keys before the insert.
                values.put("group_name", groupNames[index]);
                values.put("sort_id", Integer.valueOf(index));
                activity.getContentResolver().insert(GroupColumns.contentUri, values);
            }
        }
        cursor.close();
    }

    /**
     * These static setters let other classes in this package, which hold only the activity, change
     * its flags.
     */
    static void resetConfirming(LoginActivity activity) {
        activity.confirming = false;
    }

    static void markOriginalVerified(LoginActivity activity) {
        activity.originalVerified = true;
    }

    static void markAlterMode(LoginActivity activity) {
        activity.alterMode = true;
    }

    static void markAlterModeActive(LoginActivity activity) {
        activity.alterModeActive = true;
    }

    /**
     * Posted on lockPatternView by scheduleClearPattern.
     */
    Runnable hidePatternTask = new LoginPatternResetRunnable(this);

    Handler handler = new LoginHandler(this);

    @Override
    public void onBackPressed() {
        // In alter mode only this screen closes and the caller shows again. Otherwise every
        // activity in ActivityStack is finished, so back from the lock screen leaves the app.
        if (alterModeActive) {
            finish();
            ActivityTransitions.playCloseAnimation(this);
        } else {
            ActivityStack.getInstance().finishAll();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.login_psd_ok:
                // An empty field only shows a prompt; no state changes.
                if (TextUtils.isEmpty(passwordInput.getText())) {
                    Toast.makeText(this,
                            R.string.login_psd_input_hint_inputpsd,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Order of checks: setup first, then alter mode, then normal login.
                    if (settingPassword) {
                        handlePasswordSubmit();
                    } else {
                        if (alterMode) {
                            if (!originalVerified) {
                                // Alter mode, first step: the entry is checked against the stored
                                // PWD secret, which savedPassword still holds at this point.
                                if (savedPassword.equals(EncodeUtil
                                        .rsaEncryptDigest(passwordInput
                                                .getText().toString(), getApplicationContext())
                                )) {
                                    // Correct current password: confirming is reset so
                                    // handlePasswordSubmit starts at its first step, and the hint
                                    // asks for the new password.
                                    confirming = false;
                                    passwordInput.getText().clear();
                                    passwordInput
                                            .setHint(R.string.login_psd_input_hint_original);
                                    dotView.setHintText(R.string.login_psd_input_hint_original);
                                    inputLength = 0;
                                    dotView.setDotCount(inputLength);
                                    originalVerified = true;
                                } else {
                                    Toast.makeText(this,
                                            R.string.login_psd_toast_confirm_err,
                                            Toast.LENGTH_SHORT).show();
                                    passwordInput.getText().clear();
                                    passwordInput
                                            .setHint(R.string.login_psd_input_hint_input_origin_psd);
                                    dotView.setHintText(R.string.login_psd_input_hint_input_origin_psd);
                                    inputLength = 0;
                                    dotView.setDotCount(inputLength);
                                }
                            } else {
                                handlePasswordSubmit();
                            }
                        } else {
                            // Normal login: a digest match opens the groups.
                            if (savedPassword.equals(EncodeUtil.rsaEncryptDigest(passwordInput
                                            .getText().toString(), getApplicationContext())
                                    )) {
                                goToGroups();
                            } else {
                                Toast.makeText(this,
                                        R.string.login_psd_toast_match_err,
                                        Toast.LENGTH_SHORT).show();
                                passwordInput.getText().clear();
                                passwordInput
                                        .setHint(R.string.login_psd_input_hint_inputpsd);
                                dotView.setHintText(R.string.login_psd_input_hint_inputpsd);
                                inputLength = 0;
                                dotView.setDotCount(inputLength);
                                // Failures 1 to 4 only show a toast and clear the field. On the
                                // fifth, the keypad and dots are hidden and
                                // LoginRetryCountDownTimer starts.
                                wrongAttempts++;
                                if (wrongAttempts >= 5) {
                                    passwordInput.setVisibility(View.VISIBLE);
                                    keyboardView.setVisibility(View.GONE);
                                    dotView.setVisibility(View.INVISIBLE);
                                    new LoginRetryCountDownTimer(this).start();
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.retrive_pwd_lable:
                // Leaves alter mode and drops any verification before the question dialog, and
                // clears whatever was typed.
                alterMode = false;
                originalVerified = false;
                passwordInput.getText().clear();
                inputLength = 0;
                dotView.setDotCount(inputLength);
                String encryptedQuestion = SecretStore.loadSecret(this, SecretType.PWD_QUESTION);
                // The dialog opens only when a question is stored. The question is decrypted for
                // display, while the stored answer goes to PwdVerifyClickListener as loaded.
                if (!TextUtils.isEmpty(encryptedQuestion)) {
                    String question = EncodeUtil.rsaDecrypt(this, encryptedQuestion);
                    final String savedAnswer = SecretStore.loadSecret(this, SecretType.PWD_ANSWER);
                    View view = getLayoutInflater().inflate(
                            R.layout.pwd_retrive_dialog, null);
                    final Dialog dialog = new Dialog(this,
                            R.style.DialogTheme);
                    dialog.setContentView(view);

                    TextView questionLabel = (TextView) view
                            .findViewById(R.id.question);
                    questionLabel.setText(question);
                    final EditText answerEdit = (EditText) view
                            .findViewById(R.id.answer);
                    Button cancel = (Button) view
                            .findViewById(R.id.btn_cancel);
                    cancel.setOnClickListener(new LoginDialogCancelListener(this,
                            dialog));
                    final Button ok = (Button) view
                            .findViewById(R.id.btn_ok);
                    ok.setOnClickListener(new PwdVerifyClickListener(this,
                            savedAnswer, answerEdit, cancel, questionLabel,
                            dialog));
                    // The watcher gets the OK button together with the answer field.
                    answerEdit.addTextChangedListener(new NonEmptyTextWatcher(this,
                            ok));
                    dialog.show();
                }
                break;
            case R.id.forgot_pattern:
                // Falls back from the pattern to the PIN keypad and hides the forgot-pattern link.
                keyboardView.setVisibility(View.VISIBLE);
                patternLayout.setVisibility(View.GONE);
                dotView.setVisibility(View.VISIBLE);
                forgotPatternView.setVisibility(View.GONE);
                forgotPatternView.setOnClickListener(this);
                break;
        }
    }

    /**
     * One listener serves the ten digit keys and the delete key.
     */
    private View.OnClickListener keypadListener = new PinKeypadListener(this);

    private ImageButton deleteButton;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the screen show over the keyguard and dismiss it. onStop clears these flags and
        // onNewIntent adds them again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_login);
        // Registering here lets finishAll in onBackPressed close this activity as well.
        ActivityStack.getInstance().push(this);
        Intent intent = getIntent();
        // Started with the ALTER action, the screen asks for the current password first, and back
        // only closes itself.
        if ("com.tc.safebox.action.ALTER".equals(intent.getAction())) {
            this.alterMode = true;
            this.alterModeActive = true;
        }
        savedPassword = SecretStore.loadSecret(this, SecretType.PWD);
        // No stored password means first launch, so the setup flow runs and LoginInitThread
        // starts.
        if (TextUtils.isEmpty(savedPassword)) {
            settingPassword = true;
            new LoginInitThread(this).start();
        } else {
            settingPassword = false;
        }
        // Pattern mode is off unless the preference was set.
        patternEnabled = PrefsStore.getBoolean(LoginActivity.this,
                "pattern_switch", false);
        passwordInput = (EditText) findViewById(R.id.login_psd_input);
        dotView = (DotView) findViewById(R.id.dot_view);
        dotView.setDenseSpacing();
        if (settingPassword) {
            passwordInput.setHint(R.string.login_psd_input_hint_original);
            dotView.setHintText(R.string.login_psd_input_hint_original);
        } else {
            if (alterMode) {
                passwordInput
                        .setHint(R.string.login_psd_input_hint_input_origin_psd);
                dotView.setHintText(R.string.login_psd_input_hint_input_origin_psd);
            } else {
                passwordInput
                        .setHint(R.string.login_psd_input_hint_inputpsd);
                dotView.setHintText(R.string.login_psd_input_hint_inputpsd);
            }
        }
        Button ok = (Button) findViewById(R.id.login_psd_ok);
        ok.setOnClickListener(this);
        TextView retrievePwd = (TextView) findViewById(R.id.retrive_pwd_lable);
        retrievePwd.setOnClickListener(this);
        // The retrieve link is enabled only when the screen is not in setup and a security
        // question is stored.
        retrievePwd
                .setEnabled(settingPassword ? false : !TextUtils.isEmpty(SecretStore
                        .loadSecret(this, SecretType.PWD_QUESTION)));

        keyboardView = findViewById(R.id.login_psd_keyboard);

        int[] keyIds = new int[] { R.id.one, R.id.two, R.id.three, R.id.four,
                R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine,
                R.id.zero, R.id.delete };
        for (int keyId : keyIds) {
            // The delete key gets a long-click that clears everything, besides its normal click
            // through keypadListener.
            if (keyId == R.id.delete) {
                deleteButton = (ImageButton) keyboardView.findViewById(keyId);
                deleteButton.setOnLongClickListener(this);
                deleteButton.setOnClickListener(keypadListener);
            } else {
                TextView key = (TextView) keyboardView.findViewById(keyId);
                key.setOnClickListener(keypadListener);
            }
        }

        // patternLayout, lockPatternView and forgotPatternView are assigned only in this branch,
        // so the pattern helpers depend on it having run.
        if (!alterMode && patternEnabled) {
            patternLayout = (ViewGroup) findViewById(R.id.pattern_layout);
            patternLayout.setVisibility(View.VISIBLE);
            lockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
            forgotPatternView = findViewById(R.id.forgot_pattern);
            patternValue = SecretStore.loadSecret(LoginActivity.this,
                    SecretType.PATTERN);
            keyboardView.setVisibility(View.GONE);
            lockPatternView.clearPattern();
            lockPatternView.setOnPatternListener(patternListener);
            // The path is hidden unless show_pattern_path is true; here it defaults to false.
            lockPatternView.setPathHidden(!PrefsStore.getBoolean(
                    LoginActivity.this,
                    "show_pattern_path",
                    false));

            dotView.setVisibility(View.GONE);
            forgotPatternView.setVisibility(View.VISIBLE);
            forgotPatternView.setOnClickListener(this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on delete clears the whole entry and consumes the event; other views return
        // false.
        boolean retval = false;
        int id = v.getId();
        switch (id) {
            case R.id.delete:
                passwordInput.setText("");
                inputLength = 0;
                dotView.setDotCount(inputLength);
                retval = true;
                break;
            default:
                break;
        }
        return retval;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance resets its alter flags from the new intent, and originalVerified is
        // always reset. settingPassword and confirming are left as they were.
        if ("com.tc.safebox.action.ALTER".equals(intent.getAction())) {
            this.alterMode = true;
            this.alterModeActive = true;
            this.originalVerified = false;
        } else {
            this.alterMode = false;
            this.alterModeActive = false;
            this.originalVerified = false;
        }
        // Hints are chosen with the same rules as in onCreate.
        if (settingPassword) {
            passwordInput.setHint(R.string.login_psd_input_hint_original);
            dotView.setHintText(R.string.login_psd_input_hint_original);
        } else {
            if (alterMode) {
                passwordInput
                        .setHint(R.string.login_psd_input_hint_input_origin_psd);
                dotView.setHintText(R.string.login_psd_input_hint_input_origin_psd);
            } else {
                passwordInput
                        .setHint(R.string.login_psd_input_hint_inputpsd);
                dotView.setHintText(R.string.login_psd_input_hint_inputpsd);
            }
        }
        // Adds the lock-screen flags again, since onStop cleared them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On restart, LoginActivity is started again with a plain intent, which carries no ALTER
        // action.
        startActivity(new Intent(LoginActivity.this,
                LoginActivity.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the flags so the window does not stay over the lock screen while it is not
        // visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }
}
