/*
 * Lists backup files from the storage directory and lets the user create a backup, restore one, or
 * view or delete a file through a long-press menu. Backup (type 0) and restore (type 1) both open
 * a password dialog built in showPasswordVerification. Restore first pull-parses the chosen XML
 * file, loading the RSA private and public keys into RsaXmlRestorer and the saved password into
 * restoredPassword, and shows the dialog when the sb_login element closes. The adapter, the
 * context menu and the restore button all index into backupFiles, which refreshBackupList replaces
 * with a sorted array view.
 */
package com.tc.safebox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tc.safebox.R;
import com.tc.safebox.RsaXmlRestorer;
import com.tc.safebox.util.ActivityStack;
import com.tc.safebox.util.Constants;
import com.tc.safebox.util.DialogHelper;
import com.tc.safebox.util.EncodeUtil;
import com.tc.safebox.util.SecretStore;
import com.tc.safebox.util.SecretType;
import com.tc.tcframework.util.ActivityTransitions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BackupActivity extends Activity implements View.OnClickListener {

  /**
   * Holds File objects. It stays the empty list if the directory listing returns null; otherwise
   * it becomes a fixed-size view over the sorted array.
   */
  List backupFiles = new ArrayList();
  /**
   * Absolute path of the file picked for restore.
   */
  String selectedFilePath = "";

  private Button backupButton;
  private ListView storeList;
  /**
   * Row that was long-pressed, kept from onCreateContextMenu for onContextItemSelected.
   */
  private int selectedPosition;

  ContentResolver contentResolver;
  ProgressDialog progressDialog;

  final String logTag = getClass().getSimpleName();

  /**
   * Called when the activity is first created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // finish() does not return, so the rest of the setup still runs before the activity closes.
    if (!ActivityStack.isUnlocked())
      finish();
    setContentView(R.layout.activity_backup_and_restore);
    contentResolver = getContentResolver();

    // 1、Title bar
    TextView title = (TextView) findViewById(R.id.top_banner_title);
    title.setText(getTitle());
    ImageButton backButton = (ImageButton) findViewById(R.id.top_banner_back);
    backButton.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(this);

    // 2、backup button
    backupButton = (Button) findViewById(R.id.backup);
    backupButton.setOnClickListener(this);

    // 3、stores
    storeList = (ListView) findViewById(R.id.stores);
    this.registerForContextMenu(storeList);
    storeList.setEmptyView(findViewById(R.id.empty_view));
    // The adapter is set before refreshBackupList, which casts and notifies it.
    storeList.setAdapter(new BackupAdapter(this));
    refreshBackupList();
  }

  /**
   * Formats a backup time with the backup_time_format pattern.
   */
  static String formatBackupTime(BackupActivity activity, long time) {
    // A new formatter is made on each call; format accepts the long as epoch milliseconds.
    return new SimpleDateFormat(activity.getString(R.string.backup_time_format)).format(time);
  }

  /**
   * Trims off everything from the first underscore of a backup file name.
   * 
   * @param orgName
   */
  static String trimTimestamp(String orgName) {
    try {
      // Keeps the text before the first underscore; for example, "work_123.xml" gives "work", and
      // a name without an underscore is returned whole. A name made only of underscores splits to
      // an empty array, and the catch then keeps the name unchanged.
      orgName = orgName.split("_")[0];
    } catch (Exception e) {
      // nothing to trim
    }
    return orgName;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
      // Item ids 0 and 1 added below are the cases matched in onContextItemSelected.
      selectedPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
      String selectedFileName = ((File) backupFiles.get(((AdapterView.AdapterContextMenuInfo) menuInfo).position)).getName();
      menu.setHeaderTitle(trimTimestamp(selectedFileName));
      menu.add(Menu.NONE, 0, Menu.NONE, R.string.detail);
      menu.add(Menu.NONE, 1, Menu.NONE, R.string.delete);
    }
    super.onCreateContextMenu(menu, v, menuInfo);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Uses the position saved when the menu was built, not the menu item's own info.
    File selectedFile = (File) backupFiles.get(selectedPosition);
    switch (id) {
      case 0: // detail
        // The details show the file name and its parent directory with a trailing separator; there
        // is no callback.
        DialogHelper.showDialog(
            this,
            false,
            R.string.detail,
            getString(R.string.backup_name) + selectedFile.getName() + getString(R.string.backup_address)
                + selectedFile.getParent() + File.separator, null);
        break;
      case 1: // delete
        // The confirmation dialog gets a BackupFileCallback built with this activity and the
        // selected file.
        DialogHelper.showDialog(this, true, R.string.delete_alert,
            getString(R.string.delete_backup_alert, selectedFile.getName()), new BackupFileCallback(this, selectedFile));
        break;
      default:
        break;
    }
    return super.onContextItemSelected(item);
  }

  private void exitActivity() {
    finish();
    ActivityTransitions.playCloseAnimation(this);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    exitActivity();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.top_banner_back:
        exitActivity();
        break;
      case R.id.backup: // backup
        // Type 0 marks a backup in the password dialog and its confirm listener.
        showPasswordVerification(0);
        break;
      case R.id.restore: // restore
        // The restore button's tag must be an Integer row position into backupFiles.
        selectedFilePath = ((File) backupFiles.get((Integer) v.getTag())).getAbsolutePath();
        FileInputStream inStream = null;
        try {
          inStream = new FileInputStream(selectedFilePath);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
          // A missing file leaves the switch with nothing loaded.
          break;
        }

        XmlPullParser parser = Xml.newPullParser();
        try {
          parser.setInput(inStream, "UTF-8");
          int event = parser.getEventType(); //获取事件类型
          while (event != XmlPullParser.END_DOCUMENT) {
            String key, value;
            switch (event) {
              case XmlPullParser.START_DOCUMENT:
                break;
              case XmlPullParser.START_TAG: //deal startTag
                String name = parser.getName();
                if (name.equals("column")) {
                  // Both are reset for each column element, so values from an earlier column are
                  // not carried over.
                  key = value = "";
                  for (int i = 0, j = parser.getAttributeCount(); i < j; i++) {
                    String attributeName = parser.getAttributeName(i);
                    String attributeValue = parser.getAttributeValue(i);
                    // Any attribute whose name ends in "key" sets the key, while the value
                    // attribute must be named exactly "value"; if several match, the last one
                    // wins.
                    if (attributeName.endsWith("key")) {
                      key = attributeValue;
                    }
                    if (attributeName.equals("value")) {
                      value = attributeValue;
                    }
                  }
                  // Columns whose key matches none of the three constants are ignored.
                  if (key.equals(Constants.privateKeyName)) {
                    RsaXmlRestorer.setPrivateKey(EncodeUtil.privateKeyFromString(value));
                  } else if (key.equals(Constants.publicKeyName)) {
                    RsaXmlRestorer.setPublicKey(EncodeUtil.publicKeyFromString(value));
                  } else if (key.equals(Constants.passwordKey)) {
                    // Static, so the value outlives this call and stays reachable from the
                    // dialog's listener classes.
                    restoredPassword = value;
                  }
                }
                break;
              case XmlPullParser.END_TAG: //deal endTag
                String nodeName = parser.getName();
                // The closing sb_login element ends parsing: the dialog opens in restore mode, and
                // the return still runs the finally block that closes the stream.
                if (nodeName.equals("sb_login")) {
                  showPasswordVerification(1);
                  return;
                }
                break;
              default:
                break;
            }
            //Go to next tag
            event = parser.next();
          }
        } catch (XmlPullParserException e) {
          // On a parse or read error, any keys already handed to RsaXmlRestorer stay set.
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          try {
            inStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Reloads the backup files and refreshes {@link #storeList}.
   */
  final void refreshBackupList() {
    // sort and add to list
    File[] files = new File(Constants.storageDirectory).listFiles(new BackupFileFilter(this));
    // listFiles returns null when the directory is missing or unreadable; the previous list is
    // then kept.
    if (files != null) {
      Arrays.sort(files, new FileDateComparator(this));
      backupFiles = Arrays.asList(files);
    }
    ((BackupAdapter) storeList.getAdapter()).notifyDataSetChanged();
  }

  /** password read from the restored backup */
  static String restoredPassword;

  // shows the password verification dialog if a password is set
  private void showPasswordVerification(final int operType) {
    // With no stored password, nothing is shown, so neither backup nor restore goes further from
    // here.
    final String rawPwd = SecretStore.loadSecret(this, SecretType.PWD);
    if (!TextUtils.isEmpty(rawPwd)) {
      View layout = getLayoutInflater().inflate(R.layout.pwd_retrive_dialog, null);
      final Dialog dialog = new Dialog(this, R.style.DialogTheme);
      dialog.setContentView(layout);

      ((TextView) layout.findViewById(R.id.dialog_title)).setText(R.string.pwd_verification);
      TextView question = ((TextView) layout.findViewById(R.id.question));
      // Type 1 (restore) shows the backup-specific prompt; any other type shows the general one.
      if (operType == 1) {
        question.setText(R.string.backup_pwd_verification_prompt);
      } else {
        question.setText(R.string.pwd_verification_prompt);
      }

      final EditText password = (EditText) layout.findViewById(R.id.answer);
      password.setHint("");

      layout.findViewById(R.id.btn_cancel).setOnClickListener(new BackupCancelClickListener(this, dialog));
      final Button okButton = (Button) layout.findViewById(R.id.btn_ok);
      // The confirm listener receives the operation type, the stored password, the input field and
      // the dialog to close.
      okButton.setOnClickListener(new BackupConfirmClickListener(this, operType, rawPwd, password, dialog));
      // The text watcher is tied to the OK button.
      password.addTextChangedListener(new BackupNonEmptyTextWatcher(this, okButton));
      dialog.show();
    }
  }
}
