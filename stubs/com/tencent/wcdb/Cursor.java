// Stand-in for WCDB's com.tencent.wcdb.Cursor (Tencent WCDB, not served by Maven Central):
// the platform cursor interface, as the app's queries read it.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
