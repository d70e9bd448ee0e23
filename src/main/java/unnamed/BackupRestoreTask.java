/*
 * Runs one database backup job on the calling thread and reports a numeric result to the main
 * thread, with the job picked by the mode of the DbTask it was built with. Mode 1 stores the
 * backup password in the database, then writes the database file AES-CBC encrypted and Base64
 * encoded to a fixed file in the app's documents folder. Modes 2 and 3 restore the database from
 * that file or from a stored content URI, and copy a safety copy back when the restore cannot
 * finish. Mode 4 deletes by the backup path. The result code goes to BackupDialogTask one second
 * after the work ends.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BackupRestoreTask implements Runnable {
    /**
     * Source of the activity, mode and password for this run; it is only read here.
     */
    public final DbTask backupManager;

    public BackupRestoreTask(DbTask backupManager) {
        this.backupManager = backupManager;
    }

    @Override
    public final void run() {
        //
        // Setup values
        //
        DbTask task = this.backupManager;
        // Queued on the UI thread and not awaited, so the file work below carries on at the same
        // time on this thread.
        Activity activity = task.activity;
        activity.
                runOnUiThread(new TaskRunnable(this,  (byte) 8));

        
        // Both helpers are opened only to learn their file paths, and both handles are closed
        // before any file is copied over them.
        MemoDbHelper helper = new MemoDbHelper(activity);
        SQLiteDatabase db = helper.getReadableDatabase();
        String databasePath = db
                .getPath();
        // Starts at 1 for the backup case; every other mode overwrites it, first with 7.
        int resultCode = 1;

        
        MemoDbHelper helper2 = new MemoDbHelper(activity, "backup_data_tmp.db", null, 1);
        SQLiteDatabase db2 = helper2
                .getReadableDatabase();
        String safetyCopyPath = db2
                .getPath();
        // The app-specific external Documents directory holds the one backup file that modes 1, 2
        // and 4 all use.
        String backupPath = new File(activity
                .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),"backup_data.db")
                .toString();
        db
                .close();
        db2
                .close();

        //
        // Run the selected operation and set the result code
        //
        int mode = task.mode;
        // Mode 1 is the backup. Every other mode starts from code 7, which a restore keeps when it
        // is undone without reaching its outer catch.
        if (mode != 1) {
            resultCode = 7;
            if (mode == 4) {
                resultCode = 5;
                try {
                    // Gives 6 both when deleteDatabase returns false and when it throws.
                    if (!activity.deleteDatabase(backupPath)) {
                        resultCode = 6;
                    }
                } catch (Exception e) {
                    resultCode = 6;
                }
            } else if (mode == 3) {
                // Restore from the chosen backup uri; keep a copy of the current database first
                DbTask.copyFile(databasePath, safetyCopyPath);

                // The restore key comes from backup_pass_restore through
                // FormatUtils.formatPassword. The unpadded T_Pass is kept for the password check
                // later on, and keyPass is the copy that gets padded.
                SharedPreferences sf = activity.getSharedPreferences("pref", 0);
                String T_Pass = FormatUtils.formatPassword(sf.getString("backup_pass_restore", "Oldversion999999"));
                String keyPass = T_Pass;
                // Pads shorter passwords with x to exactly 16 characters: "moon42" (6 characters)
                // gets 10 x's and becomes "moon42xxxxxxxxxx". A 16-character password gets no
                // padding, and one of 17 or more characters is used unchanged.
                if (T_Pass.length() < 17) {
                    String space = "x";
                    StringBuilder spaceTemp = new StringBuilder();
                    int s = 16 - T_Pass.length();
                    for (int g = 0; g < s; g++) {
                        spaceTemp.append(space);
                    }
					keyPass = new StringBuilder(String.valueOf(T_Pass)).append(spaceTemp).toString();
                }
                String fromUri = sf.getString("backup_uri", "");
                Uri mBackupUri = Uri.parse(fromUri);
                File outFile = new File(databasePath);
                try {
                    // Two descriptors are opened on the same URI: isEncryptedStream reads one and
                    // the content is read from the other, so the check does not move the point
                    // where decryption or copying starts.
                    ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(mBackupUri, "r");
                    Objects.requireNonNull(pfd);
                    FileDescriptor fd = pfd.getFileDescriptor();
                    FileInputStream fileInputStream = new FileInputStream(fd);
                    ParcelFileDescriptor pfd2 = activity.getContentResolver().openFileDescriptor(mBackupUri, "r");
                    Objects.requireNonNull(pfd2);
                    FileDescriptor fd2 = pfd2.getFileDescriptor();
                    FileInputStream fileInputStreamTemp = new FileInputStream(fd2);
                   
                    // Opening this stream truncates the live database file, which is why the
                    // safety copy was made first and every failure path copies it back.
                    FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                    if (DbTask.isEncryptedStream(fileInputStreamTemp)) {
                        try {
							SecretKeySpec keySpec = new SecretKeySpec(keyPass.getBytes(), "AES");
                            IvParameterSpec iv = new IvParameterSpec("QRSTUVWXYZabcdef".getBytes());
                            Cipher mCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                            mCipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
                            // Undoes mode 1's output chain in reverse: Base64 is decoded first,
                            // then the AES-CBC layer with PKCS7 padding is removed.
                            CipherInputStream cipherInputStream = new CipherInputStream(new Base64InputStream(fileInputStream, Base64.DEFAULT), mCipher);
                            // Copies one byte per call until read returns -1 at the end of the
                            // stream.
                            while (true) {
                                int nextByte = cipherInputStream.read();
                                if (nextByte == -1) {
                                    break;
                                }
                                fileOutputStream.write(nextByte);
                            }
                            fileOutputStream.flush();
                            fileOutputStream.close();

                            // The password check runs only after the file has been written. On a
                            // mismatch the safety copy is put back and the code stays 7.
                            if (!T_Pass.equals(task.getPassword()))  {
                                // Password mismatch: put the previous database back
                                DbTask.copyFile(safetyCopyPath, databasePath);
                            } else {
                                resultCode = 3; // Restore completed
                            }

                        } catch (Exception e) {
                            // Decryption failed: put the previous database back
                            DbTask.copyFile(safetyCopyPath, databasePath);
                        }
                    } else {
                        // Not encrypted: copy as is
                        FileChannel src = fileInputStream.getChannel();
                        // Copies src.size() bytes from position 0 in a single transferTo call.
                        FileChannel dst = fileOutputStream.getChannel();
                        src.transferTo(0L, src.size(), dst);
                        src.close();
                        dst.close();
                        resultCode = 3;
                    }
                    fileOutputStream.close();
                    pfd.close();
                    pfd2.close();
                } catch (Exception e2) {
                    // Any exception while opening, checking or copying puts the live file back
                    // from the safety copy.
                    DbTask.copyFile(safetyCopyPath, databasePath);
                    resultCode = 4; // Restore failed
                }
            } else if (mode == 2) {
                // Restore from the backup file in the documents folder; keep a copy of the current database first
                DbTask.copyFile(databasePath, safetyCopyPath);
               
                // Derives the key the same way as mode 3, from the same backup_pass_restore
                // setting.
                SharedPreferences s = activity.getSharedPreferences("pref", 0);
                String T_PassTemp = FormatUtils.formatPassword(s.getString("backup_pass_restore", "Oldversion999999"));
                String keyPassTemp = T_PassTemp;

                
                if (T_PassTemp.length() < 17) {
                    String space2 = "x";
                    StringBuilder spaceTemp2 = new StringBuilder();
                    int s2 = 16 - T_PassTemp.length();
                    for (int g2 = 0; g2 < s2; g2++) {
                        spaceTemp2.append(space2);
                    }
                    keyPassTemp = new StringBuilder(String.valueOf(T_PassTemp)).append(spaceTemp2).toString();
                }
                
                // Reads the fixed file written by mode 1 instead of a chosen URI. A missing file
                // makes FileInputStream throw FileNotFoundException, which ends in code 4.
                File inFile2 = new File(backupPath);
                File outFile = new File(databasePath);

                try {
                    FileInputStream fileInputStream2 = new FileInputStream(inFile2);
                    // Two streams are opened on the same file, as in mode 3, but with the roles
                    // swapped: the check reads fileInputStream2 and the content comes from
                    // fileInputStreamTemp2.
                    FileInputStream fileInputStreamTemp2 = new FileInputStream(inFile2);
                    FileOutputStream fileOutputStream2 = new FileOutputStream(outFile);
                    if (DbTask.isEncryptedStream(fileInputStream2)) {
                        try {
                            
                            SecretKeySpec keySpec2 = new SecretKeySpec(keyPassTemp.getBytes(), "AES");
                            IvParameterSpec iv2 = new IvParameterSpec("QRSTUVWXYZabcdef".getBytes());
                            Cipher mCipher2 = Cipher.getInstance("AES/CBC/PKCS7Padding");
                            mCipher2.init(Cipher.DECRYPT_MODE, keySpec2, iv2);
                            CipherInputStream cipherInputStream2 = new CipherInputStream(new Base64InputStream(fileInputStreamTemp2, Base64.DEFAULT), mCipher2);
                            while (true) {
                                int nextByte2 = cipherInputStream2.read();
                                if (nextByte2 == -1) {
                                    break;
                                }
                                fileOutputStream2.write(nextByte2);
                            }
                            fileOutputStream2.flush();
                            fileOutputStream2.close();

                            // Same check and restore of the safety copy as mode 3.
                            if (!T_PassTemp.equals(task.getPassword())) {
                                // Password mismatch: put the previous database back
                                DbTask.copyFile(safetyCopyPath, databasePath);
                            } else {
                                resultCode = 3; // Restore completed
                            }

                        } catch (Exception e) {
                            // Decryption failed: put the previous database back
                            DbTask.copyFile(safetyCopyPath, databasePath);
                        }
                    } else {
                        // Not encrypted: copy as is
                        FileChannel src2 = fileInputStreamTemp2.getChannel();
                        FileChannel dst2 = fileOutputStream2.getChannel();
                        src2.transferTo(0L, src2.size(), dst2);
                        src2.close();
                        dst2.close();
                        resultCode = 3;
                    }
                    fileInputStream2.close();
                    fileInputStreamTemp2.close();
                    fileOutputStream2.close();
                } catch (Exception e2) {
                    DbTask.copyFile(safetyCopyPath, databasePath);
                    resultCode = 4; // Restore failed
                }
            } else {
                // Mode 5 does no file work and only reports 8; any mode not listed reports 99.
                resultCode = mode != 5 ? 99 : 8;
            }
        } else {

            SharedPreferences settings = activity.getSharedPreferences("pref", 0);
            // The backup reads backup_pass, a different setting from the backup_pass_restore that
            // the restore modes use, and formats it the same way.
            String password = settings.getString("backup_pass", "tZuai5zocQpnt5v6");
            String backupPass = FormatUtils.formatPassword(password);
            SQLiteDatabase db3 = new MemoDbHelper(activity).getReadableDatabase();

            // Record access below goes through this wrapper, which also ends the transaction and
            // closes the database in the finally block.
            TaggedHolder memoStore = new TaggedHolder(db3, (byte) 2);

            // Store the backup password in its reserved record
            boolean newlyCreated;
            // The record is looked up first so the password is updated in place when it exists and
            // inserted otherwise, which keeps a single record under this key.
            if (memoStore.recordExists(99990101)) {
                newlyCreated = false;
            } else {
                newlyCreated = true;
            }
            // The transaction covers only that one write. setTransactionSuccessful is reached only
            // if the write did not throw, so a failed write is discarded, and the empty catch lets
            // the backup go on anyway.
            if (db3 != null) {
                db3.beginTransaction();
            }
            try {
                if (!newlyCreated) {
                    memoStore.updateRecord(99990101, 0, backupPass);

                } else {
                    
                    memoStore.insertRecord(99990101, 0, backupPass);
                }

				if (db3 != null) {
					db3.setTransactionSuccessful();
				}

            } catch (Exception ignored) {
            } finally {

                memoStore.endTransaction();
                memoStore.closeDatabase();
                db3.close();
            }


            // Uses the same padding rule as the restores. It runs after the record was written, so
            // the stored password has no x's.
            if (backupPass.length() < 17) {
                String space = "x";
                StringBuilder spaceTemp = new StringBuilder();
                int s = 16 - backupPass.length();
                for (int g = 0; g < s; g++) {
                    spaceTemp.append(space);
                }
                backupPass = new StringBuilder(String.valueOf(backupPass)).append(spaceTemp).toString();
            }

            File inFile = new File(databasePath);
            File outFile2  = new File(backupPath);


            try {
                FileInputStream fileInputStream3  = new FileInputStream(inFile);
                // Creating this stream truncates any earlier backup at the same path.
                FileOutputStream fileOutputStream3  = new FileOutputStream(outFile2);

                
                SecretKeySpec keySpec = new SecretKeySpec(backupPass.getBytes(), "AES");
                IvParameterSpec iv = new IvParameterSpec("QRSTUVWXYZabcdef".getBytes());
                Cipher mCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                mCipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
                // Plain database bytes pass through AES-CBC encryption, then Base64 encoding, then
                // into the file; the restore modes undo this in reverse order.
                CipherOutputStream cipherOutputStream = new CipherOutputStream(new Base64OutputStream(fileOutputStream3, Base64.DEFAULT), mCipher);
                while (true) {
                    int nextByte = fileInputStream3.read();
                    if (nextByte == -1) {
                        break;
                    }
                    cipherOutputStream.write(nextByte);
                }
                // Closing writes the final padded cipher block and closes the Base64 and file
                // streams beneath it; without the close the file would end short.
                cipherOutputStream.flush();
                cipherOutputStream.close();
                fileInputStream3.close();

                resultCode = 1; // Backup completed

            } catch (Exception e) {
                // Any exception after the password record step, including failing to open either
                // file, gives 2.
                resultCode = 2; // Backup failed

            }
        }

        // The result goes back through a main-looper Handler after a fixed 1000 ms delay, together
        // with this task.
        Looper mainLooper = Looper.getMainLooper();

        new Handler(mainLooper).postDelayed(
                new BackupDialogTask(this, resultCode, (byte) 0), 1000L);
    }
}
