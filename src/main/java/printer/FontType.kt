/*
 * Holds four text-style flags; hasAnyStyle is true when at least one is set, meaning the text is
 * not plain.
 */
package printer

data class FontType(
    var doubleWidth: Boolean = false, // 是否宽2字节（代表两个字符宽）
    var doubleHeight: Boolean = false, // 是否高2字节（代表两个字符高）
    var superLarge: Boolean = false, // 是否超大字型
    var isBold: Boolean = false, // 是否加粗
) {

    /**
     * 是否设置了字体样式，如果一个都没有设置则表示普通字体
     */
    fun hasAnyStyle(): Boolean {
        return doubleWidth || doubleHeight || superLarge || isBold
    }
}
