/*
 * Wraps one untyped value with a kind byte, and each method casts that value to the type it needs.
 * The database methods treat it as an SQLiteDatabase and read or write rows of "mytable", keyed by
 * an integer date, with markcolor and memo columns. The ad callbacks and the purchase handler
 * treat it as a ColorPickerActivity or a PurchaseActivity instead. So callers must only invoke the
 * methods that match what the value currently holds.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.ParcelFileDescriptor
import android.os.Trace
import android.widget.Toast

import com.torletia.simplemoonphasecalendar.ColorPickerActivity
import com.torletia.simplemoonphasecalendar.PurchaseActivity
import com.torletia.simplemoonphasecalendar.R

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.StringTokenizer
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class TaggedHolder : ListenerSink {
	val kind: Byte
	@JvmField
	var value: Any? = null

	constructor(value: Any?, kind: Byte) {
		this.kind = kind
		this.value = value
	}

	/**
	 * The Boolean argument is not stored and value stays null, so value must be set through the
	 * field before any method that casts it.
	 */
	constructor(kind: Byte, z: Boolean) {
		this.kind = kind
	}

	fun closeDatabase() {
		(value as SQLiteDatabase).close()
	}

	/**
	 * A null value is skipped here, whereas closeDatabase casts without a null check.
	 */
	fun endTransaction() {
		val db = value as SQLiteDatabase?
		if (db != null) {
			db.endTransaction()
			return
		}
	}

	/**
	 * Only markcolor is read, at index 1 of DATE_MARK_COLUMNS, from the first row whose date
	 * matches.
	 */
	fun readRecord(date: Int): MemoRecord {
		val whereClause = StringUtils.withPrefix(date, "date=")
		val db = value as SQLiteDatabase
		val cursor: Cursor = db.query(
			"mytable", DATE_MARK_COLUMNS,
			whereClause, null, null,
			null /* having */,
			null /* orderBy */
		)
		cursor.moveToNext()
		val record = MemoRecord()
		val columnIndex = 1
		record.markColor = cursor.getInt(columnIndex)
		cursor.close()
		return record
	}

	fun readFullRecord(date: Int): MemoRecord {
		val whereClause = StringUtils.withPrefix(date, "date=")
		val db = value as SQLiteDatabase
		val cursor: Cursor = db.query(
			"mytable", ALL_COLUMNS,
			whereClause, null, null,
			null /* having */,
			null /* orderBy */
		)
		cursor.moveToNext()
		val record = MemoRecord()
		// The indexes follow ALL_COLUMNS: date is 0, markcolor is 1 and memo is 2.
		val columnIndex = 2
		record.memo = cursor.getString(columnIndex)
		val columnIndex2 = 1
		record.markColor = cursor.getInt(columnIndex2)
		cursor.close()
		return record
	}

	fun deleteRecord(date: Int) {
		(value as SQLiteDatabase).delete("mytable", "date=?", arrayOf(date.toString()))
	}

	/**
	 * Adds a new row with all three columns and does not check whether the date already has one.
	 */
	fun insertRecord(date: Int, markColor: Int, memo: String) {
		val values = ContentValues()
		values.put("date", date)
		values.put("markcolor", markColor)
		values.put("memo", memo)
		val db = value as SQLiteDatabase
		db.insert("mytable", null, values)
	}

	/**
	 * Any exception from moveToFirst counts as no row, and the cursor is closed in both cases.
	 */
	fun recordExists(date: Int): Boolean {
		val whereClause = StringUtils.withPrefix(date, "date=")
		val db = value as SQLiteDatabase
		val cursor: Cursor = db.query(
			"mytable", DATE_MEMO_COLUMNS,
			whereClause, null, null,
			null /* having */,
			null /* orderBy */
		)
		var exists = false
		try {
			exists = cursor.moveToFirst()
		} catch (e: Exception) {
			exists = false
		}
		cursor.close()
		return exists
	}

	fun noop() {}

	/**
	 * Only code 3 shows the no-ads toast. Every failure clears adRequester and re-enables the
	 * button at full opacity. The dialog is dismissed only if its owner activity exists, is not
	 * finishing and the dialog is showing.
	 */
	override fun onAdFailedToLoad(z: AdError) {
		val b = value as ColorPickerActivity
		val a = z.details().code
		if (a == 3) {
			val b2 = b.baseContext
			val string = b.getString(R.string.no_ads_available)
			val toast = Toast.makeText(b2, string, 0)
			toast.show()
		}
		b.adRequester = null
		val dialog = b.progressDialog
		val ownerActivity = dialog.getOwnerActivity()
		if (ownerActivity != null && !ownerActivity.isFinishing() && b.progressDialog.isShowing()) {
			b.progressDialog.dismiss()
		}
		b.applyButton.setEnabled(true)
		val f = 1.0f
		b.applyButton.setAlpha(f)
	}

	override fun onAdLoaded(o: Any?) {
		val ad = o as RewardedAdLauncher
		val b = value as ColorPickerActivity
		b.adRequester = ad
		// Once its loading dialog was cancelled, the ad is kept rather than shown, and the button is
		// re-enabled.
		if (!b.adLoadCancelled) {
			b.showTrialAd()
		} else {
			b.applyButton.setEnabled(true)
			val f = 1.0f
			b.applyButton.setAlpha(f)
		}
	}

	/**
	 * Only result code 0 reaches onBillingSuccess, and any other code is ignored.
	 */
	fun onPurchaseResult(y: y9) {
		if (y.a == 0) {
			val b = value as PurchaseActivity
			b.onBillingSuccess()
		}
	}

	/**
	 * Only markcolor and memo change. Every row that matches the date is updated.
	 */
	fun updateRecord(date: Int, markColor: Int, memo: String) {
		val values = ContentValues()
		values.put("markcolor", markColor)
		values.put("memo", memo)
		val whereClause = StringUtils.withPrefix(date, "date=")
		val db = value as SQLiteDatabase
		db.update("mytable", values, whereClause, null)
	}

	companion object {
		@JvmField
		val DATE_MARK_COLUMNS: Array<String> = arrayOf("date", "markcolor")

		@JvmField
		val DATE_MEMO_COLUMNS: Array<String> = arrayOf("date", "memo")

		@JvmField
		val ALL_COLUMNS: Array<String> = arrayOf("date", "markcolor", "memo")

	}
}
