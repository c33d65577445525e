/*
 * Guides the user through drawing a new unlock pattern. updateStage applies each LockStage's
 * message, footer modes and clearsOnEntry flag to the header, the footer buttons and the pattern
 * view. If the pattern switch is on or a pattern is stored, ConfirmLockPatternActivity runs first
 * under request 55, and the Introduction stage is set when it returns. ChoosePatternListener is
 * given this activity, and the right button moves FirstChoiceValid to NeedToConfirm, then at
 * ChoiceConfirmed returns the encoded pattern in the "password" extra with RESULT_OK. Left Cancel
 * and a failed confirmation finish with result 1.
 */
package com.tc.safebox.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.tc.safebox.widget.PatternCodec;
import com.tc.safebox.widget.PatternListener;
import com.tc.tcframework.util.PrefsStore;

import java.util.List;

/**
 * Allows the user to choose a pattern to serve as their unlock pattern.
 */
public class ChooseLockPatternActivity extends Activity implements View.OnClickListener {
  // how long we wait to clear a wrong pattern
  private static final int WRONG_PATTERN_CLEAR_TIMEOUT_MS = 2000;

  protected TextView headerText;
  protected LockPatternView lockPatternView;
  TextView footerLeftButton, footerRightButton;

  /**
   * Stays null until a pattern is chosen; it survives recreation as a PatternCodec string.
   */
  protected List chosenPattern = null;

  protected PatternListener patternListener = new ChoosePatternListener(this);

  LockStage uiStage = LockStage.Introduction;

  Runnable clearPatternRunnable = new ChooseClearRunnable(this);

  private void clearPatternDelayed() {
    // Removing any pending clear first means only one clear runs, 2000 ms after the latest error.
    lockPatternView.removeCallbacks(clearPatternRunnable);
    lockPatternView.postDelayed(clearPatternRunnable, WRONG_PATTERN_CLEAR_TIMEOUT_MS);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!ActivityStack.isUnlocked())
      finish();
    boolean patternLockSwitch = PrefsStore.getBoolean(this, "pattern_switch", false);
    // confirm the current pattern first unless the pattern lock is off and no pattern is stored
    boolean confirmFirst = patternLockSwitch || !TextUtils.isEmpty(SecretStore.loadSecret(this, SecretType.PATTERN));
    if (confirmFirst)
      startActivityForResult(new Intent(this, ConfirmLockPatternActivity.class), 55);
    setContentView(R.layout.choose_lock_pattern);
    // 1、Title bar
    TextView title = (TextView) findViewById(R.id.top_banner_title);
    title.setText(R.string.set_pattern);
    ImageButton backButton = (ImageButton) findViewById(R.id.top_banner_back);
    backButton.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(this);
    // header layout
    headerText = (TextView) findViewById(R.id.headerText);
    lockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
    lockPatternView.setOnPatternListener(patternListener);
    lockPatternView.initialize();
    // footer
    footerLeftButton = (TextView) findViewById(R.id.footerLeftButton);
    footerRightButton = (TextView) findViewById(R.id.footerRightButton);
    footerLeftButton.setOnClickListener(this);
    footerRightButton.setOnClickListener(this);
    ((LinearLayoutWithDefaultTouchRecepient) findViewById(R.id.topLayout)).setDefaultTouchRecepient(lockPatternView);
    final boolean confirmExisting = getIntent().getBooleanExtra("confirm_credentials", false);
    if (savedInstanceState == null) {
      // first launch
      if (confirmExisting || !confirmFirst) {
        updateStage(LockStage.Introduction);
      }
    } else {
      // restore from previous state
      final String patternString = savedInstanceState.getString("chosenPattern");
      if (patternString != null) {
        chosenPattern = PatternCodec.stringToPattern(patternString);
      }
      // The saved ordinal is mapped back through values(), so it depends on LockStage keeping its
      // constant order.
      updateStage(LockStage.values()[savedInstanceState.getInt("uiStage")]);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("uiStage", uiStage.ordinal());
    if (chosenPattern != null) {
      outState.putString("chosenPattern", PatternCodec.patternToString(chosenPattern));
    }
  }

  protected final void updateStage(LockStage stage) {
    uiStage = stage;
    if (stage == LockStage.ChoiceTooShort) {
      // The too-short message fills its placeholder with 5.
      headerText.setText(getResources().getString(stage.messageId, 5));
    } else {
      headerText.setText(stage.messageId);
    }
    // Gone hides the left button; any other mode shows it with the mode's label and enabled state.
    if (stage.backAction == FooterMode.Gone) {
      footerLeftButton.setVisibility(View.GONE);
    } else {
      footerLeftButton.setVisibility(View.VISIBLE);
      footerLeftButton.setText(stage.backAction.labelId);
      footerLeftButton.setEnabled(stage.backAction.enabled);
    }
    footerRightButton.setText(stage.nextAction.labelId);
    footerRightButton.setEnabled(stage.nextAction.enabled);

    // The stage's clearsOnEntry flag decides whether the view accepts drawing.
    if (stage.clearsOnEntry) {
      lockPatternView.enableInput();
    } else {
      lockPatternView.disableInput();
    }
    // The view is reset to Correct first; the two wrong stages switch it to Wrong below.
    lockPatternView.setDisplayMode(DisplayMode.Correct);

    switch (uiStage) {
      case Introduction:
        lockPatternView.clearPattern();
        break;
      // Wrong stages show the pattern in Wrong mode and clear it after 2000 ms.
      case ChoiceTooShort:
        lockPatternView.setDisplayMode(DisplayMode.Wrong);
        clearPatternDelayed();
        break;
      case ConfirmWrong:
        lockPatternView.setDisplayMode(DisplayMode.Wrong);
        clearPatternDelayed();
        break;
      case NeedToConfirm:
        lockPatternView.clearPattern();
        break;
      default:
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 55:
        // Without RESULT_OK the screen closes with result 1, and updateStage still runs on the
        // closing activity.
        if (resultCode != RESULT_OK) {
          setResult(1);
          finish();
        }
        updateStage(LockStage.Introduction);
        break;
      default:
        break;
    }
  }

  @Override
  public void onClick(View v) {
    if (v == footerLeftButton) {
      // Retry discards the chosen pattern and starts again from Introduction.
      if (uiStage.backAction == FooterMode.Retry) {
        chosenPattern = null;
        lockPatternView.clearPattern();
        updateStage(LockStage.Introduction);
      } else if (uiStage.backAction == FooterMode.Cancel) {
        setResult(1);
        finish();
      } else {
        // Any other left-button mode means the stage table and the button are out of step.
        throw new IllegalStateException("left footer button pressed, but stage of " + uiStage + " doesn't make sense");
      }
    } else if (v == footerRightButton) {
      if (uiStage.nextAction == RightButtonMode.Continue) {
        // Continue is valid only in FirstChoiceValid; any other stage throws.
        if (uiStage != LockStage.FirstChoiceValid) {
          throw new IllegalStateException("expected ui stage " + LockStage.FirstChoiceValid + " when button is "
              + RightButtonMode.Continue);
        }
        updateStage(LockStage.NeedToConfirm);
      } else if (uiStage.nextAction == RightButtonMode.Confirm) {
        if (uiStage != LockStage.ChoiceConfirmed) {
          throw new IllegalStateException("expected ui stage " + LockStage.ChoiceConfirmed + " when button is "
              + RightButtonMode.Confirm);
        }
        final Intent intent = new Intent();
        // The chosen pattern goes back encoded by PatternCodec under the "password" key.
        intent.putExtra("password", PatternCodec.patternToString(chosenPattern));
        setResult(RESULT_OK, intent);
        finish();
      }
    } else if (v.getId() == R.id.top_banner_back) {
      // No result is set, so the caller receives RESULT_CANCELED.
      finish();
    }
  }

}
