/*
 * Writes numbers into the phone's contacts and takes them out again. add inserts each number as a
 * raw contact named by the number, with one mobile phone row. batchDelContact removes every raw
 * contact of this app's account type in one delete.
 */
package app.aldetra.cn.util

import android.content.ContentProviderOperation
import android.content.Context
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts

/** Imported numbers are contacts under this app's own account type, so that deleting touches no other contact. */
object ContactUtil {

    private const val ACCOUNT_NAME = "imported"

    fun add(list: List<String>, context: Context) {
        // The contacts provider takes at most 500 operations a batch; each number takes 3.
        for (chunk in list.chunked(100)) {
            // 100 numbers per chunk make 300 operations; 250 numbers go in batches of 300, 300 and
            // 150 operations.
            val ops = ArrayList<ContentProviderOperation>()
            for (number in chunk) {
                // This is the index of the raw contact insert in ops, which the next two rows
                // point back to; ops restarts for each chunk, so the index matches its batch.
                val raw = ops.size
                ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                        .withValue(RawContacts.ACCOUNT_TYPE, context.packageName)
                        .withValue(RawContacts.ACCOUNT_NAME, ACCOUNT_NAME).build())
                ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, raw)
                        .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.DISPLAY_NAME, number).build())
                ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, raw)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, number).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build())
            }
            // An exception here stops the loop, and earlier batches stay written.
            context.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
        }
    }

    fun batchDelContact(context: Context?) {
        if (context == null) return
        // As a sync adapter, the delete removes the rows rather than only marking them deleted.
        val uri = RawContacts.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build()
        context.contentResolver.delete(uri, "${RawContacts.ACCOUNT_TYPE}=?", arrayOf(context.packageName))
    }
}
