// Stand-in for SQLCipher (net.zetetic:android-database-sqlcipher): its native library does not
// load on the JVM, so the app's cursors are Android's own (see database/SQLiteDatabase).
package net.sqlcipher;

/** A cursor of the SQLCipher database: here, any Android cursor. */
public interface Cursor extends android.database.Cursor {
}
