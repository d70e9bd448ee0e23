/*
 * Provides a preference screen for backing up, restoring, sending and deleting the app database.
 * onCreatePreferences loads the db_pref layout, adds a menu provider and gives four entries a
 * BackupPreferenceListener, each tagged with its own code from 1 to 4. DbOperationDialog builds a
 * confirmation dialog whose title and text depend on an "operation" argument from 0 to 3, and
 * hands a confirmed choice to DbConfirmListener. runOperation starts a DbTask with that code.
 * backupPath is static, so onCreateDialog and runOperation share it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.torletia.simplemoonphasecalendar.R;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

public class DatabasePrefsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static AlertDialog mainDialog;
    public static AlertDialog.Builder mainDialogBuilder;
    /**
     * Static, so every instance shares one password dialog; each call to showPasswordDialog
     * replaces both the builder and the dialog.
     */
    public static AlertDialog passwordDialog;
    public static AlertDialog.Builder passwordDialogBuilder;

    public static AlertDialog confirmDialog;
    public static AlertDialog.Builder confirmDialogBuilder;

    /**
     * Registered as a field initializer because AndroidX requires registration before the fragment
     * is created. The result goes to a BackupPreferenceListener tagged 0, a code apart from the 1
     * to 4 used for preference clicks.
     */
    public final ActivityResultLauncher activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new BackupPreferenceListener(this,(byte) 0));

    public static class DbOperationDialog extends AppCompatDialogFragment {
        /**
         * Holds the backup file path: onCreateDialog always sets it, and runOperation sets the
         * default only while it is still null.
         */
        public static String backupPath;
        public String dialogMessage;

        /**
         * arg is the operation code as text. "3" starts DbTask without checking for the file. Any
         * other code runs only if the backup file exists; for example, "1" with no file shows the
         * not-found toast and starts nothing. A non-numeric arg makes Integer.parseInt throw
         * NumberFormatException.
         */
        public static void runOperation(Activity activity, String arg) {
            if(backupPath==null)backupPath=new File(activity.getExternalFilesDir(
                    Environment.DIRECTORY_DOCUMENTS),"backup_data.db").toString();
            File file = new File(backupPath);
            //オペレーションを判定する
            if(arg.equals("3")) new DbTask(activity, 3).execute();//ファイル名を指定する必要なし
            else if(file.exists())new DbTask(activity, Integer.parseInt(arg)).execute();
            else showToast(activity,activity.getString(R.string.toast_file_not_found));
        }
        public static void showPasswordDialog(Activity activity, String arg){
            View view = null;
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(layoutInflater!=null)view=layoutInflater.inflate(R.layout.customdialog_setpassword,activity.findViewById(R.id.layout_root_pass));
            // If the inflater service is unavailable, view stays null and this throws instead of
            // showing a dialog with no input field.
            Objects.requireNonNull(view);
            final EditText editText = view.findViewById(R.id.editText_setpass);

            passwordDialogBuilder = new AlertDialog.Builder(activity);
            passwordDialogBuilder.setTitle(activity.getString(R.string.dialog_restorepass_title));
            passwordDialogBuilder.setMessage(activity.getString(R.string.dialog_restorepass_message));
            // Buttons are built with null listeners and given real ones after show(), so clicks go
            // to those listeners and the dialog does not dismiss itself on its own.
            passwordDialogBuilder.setPositiveButton("OK",null);
            passwordDialogBuilder.setNegativeButton(activity.getString(R.string.cancel),null);
            passwordDialogBuilder.setView(view);

            //ダイアログを開く
            passwordDialog = passwordDialogBuilder.show();

            //クリックリスナを設定する
            passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new PasswordConfirmListener(editText, activity, arg));
            passwordDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new PasswordCancelListener(editText, (byte) 0));

            //ダイアログ表示時にキーボードを開く
            Window window = passwordDialog.getWindow();
            // Keeps the soft keyboard open so the password can be typed right away.
            if(window != null) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        public static void showToast(Context activity, String message) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // requireArguments throws if the fragment was created without arguments.
            final int purpose = requireArguments().getInt("operation");
            String dialogTitle = "";
            // Recomputed on every dialog creation, so it also replaces any value runOperation set
            // earlier.
            backupPath = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),"backup_data.db").toString();

            // Japanese text puts the path before the sentence and other languages put it after. In
            // English, case 0 gives the backup message, then the path, then the overwrite warning.
            boolean isJapanese = Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage());

            switch (purpose) {
                case 0:
                    dialogTitle = getString(R.string.pref_dbsave_title);
                    if(isJapanese) dialogMessage = backupPath +getString(R.string.dialog_backup_message);
                    else dialogMessage = getString(R.string.dialog_backup_message) + backupPath;
                    dialogMessage+=getString(R.string.dialog_overwrite_buckup_message);
                    break;
                case 1:
                    dialogTitle = getString(R.string.pref_dbload_title);
                    if(isJapanese) dialogMessage = backupPath +getString(R.string.dialog_restore_message);
                    else dialogMessage = getString(R.string.dialog_restore_message) + backupPath;
                    dialogMessage+=getString(R.string.dialog_overwrite_currentnote_message);
                    break;
                case 2:
                    dialogTitle = getString(R.string.pref_dbsend_title);
                    dialogMessage = getString(R.string.dialog_recommend_drive_message);
                    break;
                case 3:
                    dialogTitle = getString(R.string.pref_dbdelete_title2);
                    dialogMessage = getString(R.string.pref_dbdelete_summary);
                    // A purpose outside 0 to 3 leaves the title empty and dialogMessage at its
                    // previous value, which is null on a new instance.
                    break;
            }
            // The same activity goes to DbConfirmListener, so a confirmed operation runs against
            // it.
            final FragmentActivity mActivity = getActivity();

            return new AlertDialog.Builder(mActivity)
                    .setTitle(dialogTitle)
                    .setMessage(dialogMessage)
                    .setPositiveButton(android.R.string.ok, new DbConfirmListener(this, purpose, mActivity))
                    .setNegativeButton(android.R.string.cancel, new DialogClickListener(this, (byte) 3))
                    .create();
        }
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run before findPreference, which finds nothing until the XML is loaded.
        setPreferencesFromResource(R.xml.db_pref, rootKey);

        //オプションメニューのリスナをセット
        requireActivity().addMenuProvider(new DbMenuProvider(this));

        // requireNonNull fails at once if db_pref lacks this key, rather than at click time.
        PreferenceScreen saveScreen = findPreference("prefkey_dbsave");
        Objects.requireNonNull(saveScreen);
        saveScreen.setOnPreferenceClickListener(new BackupPreferenceListener(this,(byte) 1));

        PreferenceScreen sendScreen = findPreference("prefkey_dbsend");
        Objects.requireNonNull(sendScreen);
        sendScreen.setOnPreferenceClickListener(new BackupPreferenceListener(this,(byte) 2));

        PreferenceScreen loadScreen = findPreference("prefkey_dbload");
        Objects.requireNonNull(loadScreen);
        loadScreen.setOnPreferenceClickListener(new BackupPreferenceListener(this,(byte) 3));

        PreferenceScreen deleteScreen = findPreference("prefkey_dbdelete");
        Objects.requireNonNull(deleteScreen);
        deleteScreen.setOnPreferenceClickListener(new BackupPreferenceListener(this,(byte) 4));
    }

    /**
     * Left empty: no preference change on this screen triggers any action.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
