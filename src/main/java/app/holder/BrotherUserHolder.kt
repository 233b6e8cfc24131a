/*
 * Keeps the latest array of brother users; setUsers replaces it, null included.
 */
package app.holder

import cn.valririo.www.vo.BrotherUser

/**
 * 功能：品牌用户信息持有者
 */
object BrotherUserHolder {
    private var users: Array<BrotherUser>? = null

    fun setUsers(users: Array<BrotherUser>?) {
        this.users = users
    }
}
