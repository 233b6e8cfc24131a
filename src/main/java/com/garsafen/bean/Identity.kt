/*
 * Mutable holder for an identification code, binary data and a name. The values can be set through
 * setters, but no getters are provided.
 */
package com.garsafen.bean

class Identity {
    /**
     * 识别码
     */
    private var code: String? = null

    /**
     * 二进制数据
     */
    private var data: ByteArray? = null

    /**
     * 名称
     */
    private var name: String? = null

    fun setCode(code: String?) {
        this.code = code
    }

    /**
     * Stores the given array reference as it is, without copying.
     */
    fun setData(data: ByteArray?) {
        this.data = data
    }

    fun setName(name: String?) {
        this.name = name
    }
}
