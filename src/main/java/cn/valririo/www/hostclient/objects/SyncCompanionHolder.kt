/*
 * Declares an empty serializable class whose only member is a fixed serialVersionUID.
 */
package cn.valririo.www.hostclient.objects

import java.io.Serializable

class SyncCompanionHolder : Serializable {
    companion object {
        private const val serialVersionUID = 8510289467618624058L
    }
}
