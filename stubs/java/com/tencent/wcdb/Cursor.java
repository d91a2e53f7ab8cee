// Stands in for WCDB's com.tencent.wcdb.Cursor (native SQLCipher build, not usable under Robolectric): the
// same contract as android.database.Cursor.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
