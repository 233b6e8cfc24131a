/*
 * Serializable value that pairs a promotion rule's uid and name with its RuleSummary. Hash sets
 * and maps therefore keep one entry per rule uid.
 */
package cn.valririo.www.vo

import app.checkout.model.RuleSummary
import java.io.Serializable

data class PromotionDiscountAndProducts(
		val promotionRuleUid: Long,
		val name: String,
		val promotionProductDiscountGroup: RuleSummary
) : Serializable {
	companion object {
		private const val serialVersionUID: Long = -28
	}

	// Equality depends on promotionRuleUid only
	override fun equals(other: Any?): Boolean {
		other ?: return false
		if (other !is PromotionDiscountAndProducts) return false

		return promotionRuleUid == other.promotionRuleUid
	}

	/**
	 * Hashes the uid alone, matching equals, so equal objects always share a hash.
	 */
	override fun hashCode(): Int = promotionRuleUid.hashCode()
}
