/*
 * Asks the user to draw the stored unlock pattern, and on first launch finishes at once with
 * RESULT_OK when the pattern switch is off or no pattern is stored. updateStage maps each
 * ConfirmStage to the header text and colour, the display mode and whether the view takes input.
 * The static helpers startLockout and postClearPattern and the fields storedPattern, wrongAttempts
 * and clearPatternRunnable are package-visible. ConfirmPatternListener and ConfirmClearRunnable
 * are built with this activity, and LockoutTimer is built with it in startLockout.
 */
package com.tc.safebox.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tc.safebox.R;
import com.tc.safebox.util.ActivityStack;
import com.tc.safebox.util.SecretStore;
import com.tc.safebox.util.SecretType;
import com.tc.safebox.widget.DisplayMode;
import com.tc.safebox.widget.LinearLayoutWithDefaultTouchRecepient;
import com.tc.safebox.widget.LockPatternView;
import com.tc.safebox.widget.PatternListener;
import com.tc.tcframework.util.PrefsStore;

/**
 * Displays a screen asking the user to enter the stored unlock pattern.
 */
public class ConfirmLockPatternActivity extends Activity implements View.OnClickListener {
  // how long we wait to clear a wrong pattern
  private static final int WRONG_PATTERN_CLEAR_TIMEOUT_MS = 2000;

  /**
   * Loaded in onCreate only when the switch is on or the activity is being recreated.
   */
  String storedPattern;
  LockPatternView lockPatternView;

  TextView headerText;
  /**
   * Count of wrong attempts; it is saved across recreation.
   */
  int wrongAttempts;

  Runnable clearPatternRunnable = new ConfirmClearRunnable(this);

  private PatternListener patternListener = new ConfirmPatternListener(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (!ActivityStack.isUnlocked())
      finish();
    setContentView(R.layout.confirm_lock_pattern);
    // 1、Title bar
    TextView title = (TextView) findViewById(R.id.top_banner_title);
    title.setText(R.string.verify_pattern);
    ImageButton backButton = (ImageButton) findViewById(R.id.top_banner_back);
    backButton.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(this);

    headerText = (TextView) findViewById(R.id.headerText);
    lockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
    ((LinearLayoutWithDefaultTouchRecepient) findViewById(R.id.topLayout)).setDefaultTouchRecepient(lockPatternView);
    lockPatternView.initialize();
    lockPatternView.setOnPatternListener(patternListener);
    // The view is set up in NeedToUnlock before onCreate decides whether to finish early.
    updateStage(ConfirmStage.NeedToUnlock);

    if (savedInstanceState != null) {
      // On recreation the count is restored and the pattern reloaded without checking the switch
      // again.
      wrongAttempts = savedInstanceState.getInt("num_wrong_attempts");
      storedPattern = SecretStore.loadSecret(this, SecretType.PATTERN);
    } else {
      // on first launch, if the pattern lock is off or no pattern is set,
      // then finish with success
      boolean patternLockSwitch = PrefsStore.getBoolean(this, "pattern_switch", false);
      // With the switch off, the result is OK whatever pattern is stored.
      if (!patternLockSwitch) {
        setResult(Activity.RESULT_OK);
        finish();
      } else {
        storedPattern = SecretStore.loadSecret(this, SecretType.PATTERN);
        // An empty or missing stored pattern also counts as confirmed.
        if (TextUtils.isEmpty(storedPattern)) {
          setResult(Activity.RESULT_OK);
          finish();
        }
      }
    }
  }

  final void updateStage(ConfirmStage stage) {
    switch (stage) {
      case NeedToUnlock:
        headerText.setText(R.string.lockpattern_need_to_unlock);
        headerText.setTextColor(Color.BLACK);
        lockPatternView.setEnabled(true);
        lockPatternView.enableInput();
        break;
      case NeedToUnlockWrong:
        headerText.setText(R.string.lockpattern_need_to_unlock_wrong);
        headerText.setTextColor(Color.RED);
        lockPatternView.setDisplayMode(DisplayMode.Wrong);
        lockPatternView.setEnabled(true);
        lockPatternView.enableInput();
        break;
      case LockedOut:
        // LockedOut clears and disables the view but leaves the header text as it was.
        lockPatternView.clearPattern();
        lockPatternView.setEnabled(false);
        break;
      default:
        break;
    }
  }

  // locks the pattern view and starts the lockout timer
  static void startLockout(ConfirmLockPatternActivity activity) {
    activity.updateStage(ConfirmStage.LockedOut);
    // The LockoutTimer gets this activity once the view is locked.
    new LockoutTimer(activity).start();
  }

  static void postClearPattern(ConfirmLockPatternActivity activity) {
    // Any pending clear is removed first, so the 2000 ms delay restarts from the latest wrong
    // pattern.
    activity.lockPatternView.removeCallbacks(activity.clearPatternRunnable);
    activity.lockPatternView.postDelayed(activity.clearPatternRunnable, WRONG_PATTERN_CLEAR_TIMEOUT_MS);
  }

  @Override
  public void onResume() {
    super.onResume();
    // if the view was left locked out after the lockout ended, reset it; a running lockout
    // (five counted misses, until LockoutTimer finishes) stays in force
    if (!lockPatternView.isEnabled() && wrongAttempts < 5) {
      wrongAttempts = 0;
      updateStage(ConfirmStage.NeedToUnlock);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only the attempt count is saved; the stage is not, so a recreated screen starts at
    // NeedToUnlock.
    outState.putInt("num_wrong_attempts", wrongAttempts);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.top_banner_back) {
      // No result is set, so the caller receives RESULT_CANCELED.
      finish();
    }
  }

}
