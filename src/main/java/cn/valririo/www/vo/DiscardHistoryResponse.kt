/*
 * A response that pairs a status string with a list of discard histories.
 */
package cn.valririo.www.vo

data class DiscardHistoryResponse(val status: String, val data: List<DiscardHistory>)
