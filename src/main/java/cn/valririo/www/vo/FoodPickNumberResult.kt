/*
 * Holds one queue ticket as an immutable serializable value. The name, phone, queuing time and
 * sunCode fields may be null, and every other field is required.
 */
package cn.valririo.www.vo

import java.io.Serializable

data class FoodPickNumberResult(
	val number: String,
	val memberUid: Long,
	val status: Int,
	val name: String?,
	val phone: String?,
	val queuingTime: String?,
	val dinersNumber: Int,
	val callNumber: Int,
	val queueName: String,
	val previousQuantity: Int,
	val waitingTime: Int,
	val sunCode: String?
) : Serializable {
	companion object {
		/**
		 * A fixed version id lets serialized tickets still deserialize after compatible class
		 * changes.
		 */
		private const val serialVersionUID: Long = -720822
	}
}
