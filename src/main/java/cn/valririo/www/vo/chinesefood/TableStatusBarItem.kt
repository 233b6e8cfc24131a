/*
 * A status bar item holding one table status, its name, its count and whether it is shown.
 */
package cn.valririo.www.vo.chinesefood

import cn.valririo.www.hostclient.objects.TableStatus
import java.io.Serializable

data class TableStatusBarItem(val status: TableStatus /* 状态 */, val name: String /* 名称 */, var cnt: Int /* 数量 */,
                              val isShow: Boolean = true) : Serializable {

    companion object {
        private const val serialVersionUID = -3028L
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is TableStatusBarItem) return false
        // Equality and hashCode use only the identity of the status object, so items with
        // different names, counts or visibility are equal when they share the same status
        // instance.
        return status === other.status
    }

    override fun hashCode(): Int = System.identityHashCode(status)
}
