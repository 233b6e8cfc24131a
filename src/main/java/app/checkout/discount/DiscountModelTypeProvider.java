/*
 * Declares the contract for reporting a discount strategy's DiscountModelType.
 */
package app.checkout.discount;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

public interface DiscountModelTypeProvider {

	public DiscountModelType getModelType();	
}
