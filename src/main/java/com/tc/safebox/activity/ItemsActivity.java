/*
 * Shows one group's saved accounts in a grid and lets the user add, edit, move or delete them
 * through an inline editor and a long-press menu. onCreate reads the group id from the launching
 * intent, looks up the group's name, and binds itemsCursor to the grid; itemsCursor holds that
 * group's rows from ViewItemColumns. onItemClick, the context menu and the save path each move
 * itemsCursor to a position before reading from it. Tapping a cell or the add button fills or
 * clears the editor and shows it in place of the grid. OK writes through the ContentResolver, and
 * then refreshItems rebinds the cursor and finishWithResult sets a result; text columns pass
 * through EncodeUtil on the way into and out of the provider.
 */
package com.tc.safebox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tc.safebox.AvatarColumns;
import com.tc.safebox.GroupColumns;
import com.tc.safebox.ItemColumns;
import com.tc.safebox.R;
import com.tc.safebox.ViewItemColumns;
import com.tc.safebox.util.ActivityStack;
import com.tc.safebox.util.EncodeUtil;
import com.tc.safebox.util.ImageUtil;
import com.tc.safebox.util.PasswordGenerator;
import com.tc.tcframework.util.PrefsStore;

public class ItemsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Cursor position of the item open in the editor. onItemClick sets it and the OK handler reads
     * it again in edit mode; because it is static, every instance of this activity shares it.
     */
    private static int selectedPosition;

    ContentResolver resolver;

    private GridView itemsGrid;

    private ImageView avatarView;

    private View addItemButton;

    /**
     * Group whose items are shown, taken from the launching intent's "id" extra, with 0 when the
     * extra is absent. It is the group_id filter for every item query and the group_id written on
     * each insert.
     */
    long groupId;

    /**
     * Filled from the matching group row; it stays empty when no row matches groupId.
     */
    String groupName = "";

    /**
     * Avatar row chosen for the item in the editor, where 0 means none. clearEditor resets it to
     * 0, and an insert skips the avatar_id column when it is 0.
     */
    private long avatarId;

    /**
     * This group's item rows, replaced by refreshItems after each insert or changed update.
     * Callers move it to a position before reading, so its rows must match the grid's.
     */
    Cursor itemsCursor;

    TextView itemNameView;

    private ViewGroup itemTitleLayout;

    private ViewGroup bottomButtons;

    private Button okButton;

    private Button cancelButton;

    private EditText nameEdit;

    private EditText accountEdit;

    private EditText pwdEdit;

    private ImageView pwdStateIcon;

    private View randomPwdButton;

    private EditText noteEdit;

    private View itemsLayout;

    private View itemEditLayout;

    private EditText groupNameEdit;

    /**
     * Pixel size used to bound the avatar drawable shown in the delete dialog.
     */
    int iconSize;

    /**
     * Whether the password field shows plain text. It also decides whether the random-password
     * button is enabled.
     */
    private boolean pwdVisible;

    private ItemsCursorAdapter itemAdapter;

    /**
     * Holds modeEdit or modeAdd. When OK is pressed it decides between updating the row at
     * selectedPosition and inserting a new row.
     */
    private int editMode;

    // Result of validating the editor fields
    private final int stateOk = 1,
            stateNameEmpty = 2,
            stateAccountEmpty  = 3,
            statePwdEmpty = 4;

    // Whether the editor shows an existing item or a new one
    private final int modeEdit = 0,
            modeAdd = 1,
            modeUpdate = 2,
            modeNew = modeAdd;

    /**
     * Sets RESULT_OK with the group id and the current group name; the activity itself stays open.
     * It runs after every insert and after any update that changed a column.
     */
    final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        setResult(RESULT_OK, intent);
    }

    /**
     * Switches between the editor and the list. The title, edit fields and OK/Cancel bar always
     * share one state, and the grid and group-name field take the opposite one. Any value other
     * than VISIBLE, such as GONE, shows the list.
     */
    private void setEditorVisibility(int visibility) {
        itemTitleLayout.setVisibility(visibility);
        itemEditLayout.setVisibility(visibility);
        bottomButtons.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            itemsLayout.setVisibility(View.GONE);
            groupNameEdit.setVisibility(View.GONE);
        }
        else {
            itemsLayout.setVisibility(View.VISIBLE);
            groupNameEdit.setVisibility(View.VISIBLE);
        }
    }

    // Reports that an item of this group was moved to another group.
    static void setMovedGroupResult(ItemsActivity activity, long newGroupId) {
        // Unlike finishWithResult, this result carries both the old and the new group id and no
        // group name.
        Intent intent = new Intent();
        intent.putExtra("groupId", activity.groupId);
        intent.putExtra("newGroupId", newGroupId);
        activity.setResult(RESULT_OK, intent);
    }

    /**
     * Applies pwdVisible to the field. The input type switches between visible-password and masked
     * text, the state icon swaps, and the random-password button is enabled only while the
     * password is visible.
     */
    private void updatePasswordVisibility() {
        if (pwdVisible) {
            pwdStateIcon.setImageResource(R.drawable.show_pwd);
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            randomPwdButton.setEnabled(true);
        }
        else {
            pwdStateIcon.setImageResource(R.drawable.hide_pwd);
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            randomPwdButton.setEnabled(false);
        }
    }

    /**
     * Masks the password again after the editor closes. It does nothing when the field is already
     * masked.
     */
    private void hidePassword() {
        if (pwdVisible) {
            pwdVisible = false;
            updatePasswordVisibility();
        }
    }

    /**
     * Re-queries this group's items and hands the new cursor to the adapter, which closes the old
     * one. itemsCursor and the grid then share the same rows, so later position lookups match
     * what is on screen.
     */
    final void refreshItems() {
        // The group id is bound to the placeholder as a string; for example, groupId 7 binds "7"
        // to "group_id = ?".
        String[] params = {groupId + ""};
        itemsCursor = resolver.query(ViewItemColumns.viewItemUri, null, "group_id = ?", params, null);
        itemAdapter.changeCursor(itemsCursor);
    }

    /**
     * Closes the soft keyboard, using nameEdit's window token to identify the window.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    /**
     * Resets every editor field and puts back the add-avatar placeholder. Setting avatarId to 0
     * means a later insert writes no avatar_id.
     */
    private void clearEditor() {
        nameEdit.setText("");
        accountEdit.setText("");
        pwdEdit.setText("");
        noteEdit.setText("");
        avatarView.setImageResource(R.drawable.ic_add_avatar);
        avatarId = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the avatar picker started from the avatar view. A returned id of 0
        // leaves the shown image as it is, although avatarId is still overwritten with 0.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    avatarId = intent.getLongExtra("avatarId", 0);
                    if (avatarId != 0) {
                        // Looks up the avatar row to get its image path. If the bitmap is missing
                        // or recycled, the old image stays on screen even though avatarId already
                        // holds the new id.
                        Cursor cursor = resolver.query(ContentUris.withAppendedId(AvatarColumns.contentUri, avatarId), null, null, null, null);
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            Bitmap avatar = ImageUtil.loadBitmap(this, cursor.getString(cursor.getColumnIndex("avatar")));
                            if (avatar != null && !avatar.isRecycled())
                                avatarView.setImageBitmap(avatar);
                        }
                        cursor.close();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On API 16 and later, finishAffinity also finishes the activities below this one that
        // share its affinity in the task, not just this screen; earlier versions only finish this
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            finishAffinity();
        else
            finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_item:
                // A new item starts with the password shown, so typed or generated text is
                // visible.
                editMode = modeAdd;
                itemNameView.setText(R.string.new_account);
                nameEdit.requestFocus();
                setEditorVisibility(View.VISIBLE);
                if (!pwdVisible) {
                    pwdVisible = true;
                    updatePasswordVisibility();
                }
                break;
            case R.id.avatar:
                startActivityForResult(new Intent(this, IconsActivity.class), 1);
                break;
            case R.id.btn_ok:
                // Fields are checked in the order name, account, password, and the first empty one
                // sets state. Only an empty name stops the save with a message; an empty account
                // or password still reaches the save path.
                ContentValues newValues = new ContentValues();
                boolean hasChanges = false;

                String name = nameEdit.getText().toString().trim();
                String account = accountEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString().trim();
                // The note is not trimmed, so whitespace is kept, stored and compared exactly as
                // typed.
                String note = noteEdit.getText().toString();
                int state = stateOk;
                if (TextUtils.isEmpty(name))
                    state = stateNameEmpty;
                else if (TextUtils.isEmpty(account))
                    state = stateAccountEmpty;
                else if (TextUtils.isEmpty(pwd))
                    state = statePwdEmpty;

                switch (state) {
                    case stateNameEmpty:
                        Toast.makeText(this, R.string.item_name_null, Toast.LENGTH_SHORT).show();
                        break;
                    case stateOk:
                    case stateAccountEmpty:
                    case statePwdEmpty:
                        switch (editMode) {
                            case modeEdit:
                            case modeUpdate:
                                // The cursor has to be moved back here because building the
                                // context menu may have moved it since this item was opened.
                                itemsCursor.moveToPosition(selectedPosition);
                                // Only columns whose editor text differs from the cursor's decrypted
                                // value go into the update. Each one is encrypted before it is
                                // stored.
                                if (!name.equals(EncodeUtil.rsaDecrypt(this, itemsCursor.getString(itemsCursor.getColumnIndex("title"))))) {
                                    newValues.put("title", EncodeUtil.rsaEncrypt(this, name));
                                    hasChanges = true;
                                }
                                if (!account.equals(EncodeUtil.rsaDecrypt(this, itemsCursor.getString(itemsCursor.getColumnIndex("account"))))) {
                                    newValues.put("account", EncodeUtil.rsaEncrypt(this, account));
                                    hasChanges = true;
                                }
                                if (!pwd.equals(EncodeUtil.rsaDecrypt(this, itemsCursor.getString(itemsCursor.getColumnIndex("password"))))) {
                                    newValues.put("password", EncodeUtil.rsaEncrypt(this, pwd));
                                    hasChanges = true;
                                }
                                if (!note.equals(EncodeUtil.rsaDecrypt(this, itemsCursor.getString(itemsCursor.getColumnIndex("note"))))) {
                                    newValues.put("note", EncodeUtil.rsaEncrypt(this, note));
                                    hasChanges = true;
                                }
                                // The avatar id is stored and compared without EncodeUtil, unlike
                                // the text columns.
                                if (avatarId != itemsCursor.getInt(itemsCursor.getColumnIndex("avatar_id"))) {
                                    newValues.put("avatar_id", avatarId);
                                    hasChanges = true;
                                }
                                // When no column changed, nothing is written and no result is set,
                                // but the editor still closes further down.
                                if (hasChanges) {
                                    resolver.update(ContentUris.withAppendedId(ItemColumns.contentUri, itemsCursor.getInt(itemsCursor.getColumnIndex("_id"))), newValues, null, null);
                                    refreshItems();
                                    finishWithResult();
                                }
                                break;
                            // Empty fields are left out of the insert values. group_id is always
                            // set, so the new row matches this group's query.
                            case modeAdd:
                                if (!TextUtils.isEmpty(name))
                                    newValues.put("title", EncodeUtil.rsaEncrypt(this, name));
                                if (!TextUtils.isEmpty(account))
                                    newValues.put("account", EncodeUtil.rsaEncrypt(this, account));
                                if (!TextUtils.isEmpty(pwd))
                                    newValues.put("password", EncodeUtil.rsaEncrypt(this, pwd));
                                if (!TextUtils.isEmpty(note))
                                    newValues.put("note", EncodeUtil.rsaEncrypt(this, note));
                                if (avatarId != 0)
                                    newValues.put("avatar_id", avatarId);
                                newValues.put("group_id", groupId);
                                resolver.insert(ItemColumns.contentUri, newValues);
                                // Re-queries so the grid and itemsCursor's positions include the
                                // new row.
                                refreshItems();
                                finishWithResult();
                                break;
                            default:
                                break;
                        }

                        // Every save that passes the name check ends here, including an edit with
                        // no changes: the editor is cleared and hidden and the password masked
                        // again.
                        clearEditor();
                        hideKeyboard();
                        setEditorVisibility(View.GONE);
                        hidePassword();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.btn_cancel:
                clearEditor();
                hideKeyboard();
                setEditorVisibility(View.GONE);
                hidePassword();
                break;
            case R.id.random_pwd:
                // Replaces the password text with a generated one. A disabled view gets no clicks,
                // so this runs only while the password is visible.
                pwdEdit.setText(PasswordGenerator.generate(this));
                break;
            case R.id.pwd_state:
                pwdVisible = !pwdVisible;
                updatePasswordVisibility();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Dialog dialog;
        View dialogLayout;
        // Item ids 0 (move) and 1 (delete) are the ones added in onCreateContextMenu. That method
        // also moved itemsCursor to the long-pressed row, which the delete dialog reads.
        switch (item.getItemId()) {
            case 0:
                // Lists every group from the provider in a dialog. The picker's click listener is
                // given this activity and the dialog.
                dialogLayout = getLayoutInflater().inflate(R.layout.move_group_dialog, null);
                dialog = new Dialog(this, R.style.DialogTheme);
                dialog.setContentView(dialogLayout);
                ListView listView = (ListView) dialogLayout.findViewById(R.id.groups);
                Cursor groupsCursor = resolver.query(GroupColumns.contentUri, null, null, null, null);
                listView.setAdapter(new MoveGroupCursorAdapter(this, this, groupsCursor));
                listView.setOnItemClickListener(new GroupPickerItemClickListener(this, dialog));
                dialog.show();
                break;

            case 1:
                dialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                dialog = new Dialog(this, R.style.DialogTheme);
                dialog.setContentView(dialogLayout);
                ((TextView) dialogLayout.findViewById(R.id.dialog_title)).setText(R.string.delete);
                TextView dialogContent = (TextView) dialogLayout.findViewById(R.id.message);
                dialogContent.setText(EncodeUtil.rsaDecrypt(this, itemsCursor.getString(itemsCursor.getColumnIndex("title"))));
                // Uses the stored avatar path when there is one, sized to iconSize. Otherwise the
                // launcher icon is drawn above the title.
                String avatar = itemsCursor.getString(itemsCursor.getColumnIndex("avatar"));
                if (!TextUtils.isEmpty(avatar)) {
                    Drawable drawable = ImageUtil.loadDrawable(this, avatar);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    dialogContent.setCompoundDrawables(null, drawable, null, null);
                }
                else {
                    dialogContent.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_launcher, 0, 0);
                }
                dialogLayout.findViewById(R.id.btn_cancel).setOnClickListener(new ItemsCancelClickListener(this, dialog));
                dialogLayout.findViewById(R.id.btn_ok).setOnClickListener(new ItemDeleteClickListener(this, dialog));
                dialog.show();
                break;
            default:
                break;
        }
        // Returns the superclass result whichever item was chosen.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When ActivityStack.isUnlocked() returns false the activity is finished. finish() does not
        // return, so the rest of onCreate still runs.
        if (!ActivityStack.isUnlocked()) {
            finish();
        }
        // The icon size and resolver are fetched before any query or dialog uses them.
        iconSize = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        resolver = getContentResolver();
        setContentView(R.layout.activity_items);
        groupNameEdit = (EditText)findViewById(R.id.group_name);
        groupNameEdit.addTextChangedListener(new GroupNameWatcher(this));
        itemNameView = (TextView)findViewById(R.id.item_name);
        itemTitleLayout = (ViewGroup)findViewById(R.id.item_title);
        bottomButtons = (ViewGroup)findViewById(R.id.bottom_buttons);
        addItemButton = findViewById(R.id.add_item);
        addItemButton.setOnClickListener(this);
        itemsLayout = findViewById(R.id.layout_items);
        itemEditLayout = findViewById(R.id.layout_item_edit);
        okButton = (Button)findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        cancelButton = (Button)findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        avatarView = (ImageView)findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        nameEdit = (EditText)findViewById(R.id.name);
        nameEdit.addTextChangedListener(new TitleTextWatcher(this));
        accountEdit = (EditText)findViewById(R.id.accout);
        pwdEdit = (EditText)findViewById(R.id.pwd);
        pwdStateIcon = (ImageView)findViewById(R.id.pwd_state);
        pwdStateIcon.setOnClickListener(this);
        randomPwdButton = findViewById(R.id.random_pwd);
        randomPwdButton.setOnClickListener(this);
        randomPwdButton.setOnLongClickListener(new RdmPwdLongClickListener(this));
        noteEdit = (EditText)findViewById(R.id.note);
        itemsGrid = (GridView)findViewById(R.id.group_items);
        itemsGrid.setOnItemClickListener(this);
        Intent intent = getIntent();
        // With no "id" extra the id is 0. If no group row matches, itemsCursor and itemAdapter
        // stay unset and the name field shows an empty string.
        groupId = intent.getLongExtra("id", 0);
        Uri uri = ContentUris.withAppendedId(GroupColumns.contentUri, groupId);
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            groupName = cursor.getString(cursor.getColumnIndex("group_name"));
            String[] params = {groupId + ""};
            itemsCursor = resolver.query(ViewItemColumns.viewItemUri, null, "group_id = ?", params, null);
            // The adapter and this activity share one cursor; refreshItems later swaps it through
            // changeCursor.
            itemAdapter = new ItemsCursorAdapter(this, this, itemsCursor);
            itemsGrid.setAdapter(itemAdapter);
        }
        cursor.close();
        groupNameEdit.setText(groupName);
        // A long press on a grid cell opens the move/delete menu built in onCreateContextMenu.
        registerForContextMenu(itemsGrid);
        setEditorVisibility(View.GONE);
    }

    /**
     * Grid position last long-pressed, recorded when the context menu is built.
     */
    private int menuPosition;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Items are added only when the menu info is an AdapterContextMenuInfo, which comes from a
        // long press on a grid cell.
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menuPosition = info.position;
            itemsCursor.moveToPosition(menuPosition);
            menu.setHeaderTitle(EncodeUtil.rsaDecrypt(this, itemsCursor.getString(itemsCursor.getColumnIndex("title"))));
            menu.add(Menu.NONE, 0, Menu.NONE, R.string.move);
            menu.add(Menu.NONE, 1, Menu.NONE, R.string.delete);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        editMode = modeEdit;
        // The cursor position is read from the clicked cell's tag, which must hold an Integer,
        // rather than from the position argument.
        selectedPosition = (int) v.getTag();
        itemsCursor.moveToPosition(selectedPosition);
        nameEdit.setText(EncodeUtil.rsaDecrypt(this, itemsCursor.getString(itemsCursor.getColumnIndex("title"))));
        accountEdit.setText(EncodeUtil.rsaDecrypt(this, itemsCursor.getString(itemsCursor.getColumnIndex("account"))));
        pwdEdit.setText(EncodeUtil.rsaDecrypt(this, itemsCursor.getString(itemsCursor.getColumnIndex("password"))));
        noteEdit.setText(EncodeUtil.rsaDecrypt(this, itemsCursor.getString(itemsCursor.getColumnIndex("note"))));
        setEditorVisibility(View.VISIBLE);
        // Keeps the item's current avatar id, so OK can tell whether a newly picked avatar differs
        // from it.
        avatarId = itemsCursor.getLong(itemsCursor.getColumnIndex("avatar_id"));
        Bitmap avatar = ImageUtil.loadBitmap(this, itemsCursor.getString(itemsCursor.getColumnIndex("avatar")));
        if (avatar != null && !avatar.isRecycled())
            avatarView.setImageBitmap(avatar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so a change to the "radom_pwd" preference takes effect on
        // return. The button is shown when the key is unset.
        randomPwdButton.setVisibility(PrefsStore.getBoolean(this, "radom_pwd", true)
                ? View.VISIBLE
                : View.GONE
        );
    }
}
