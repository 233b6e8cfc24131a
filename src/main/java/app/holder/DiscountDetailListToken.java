/*
 * Gson type token that keeps List<SdkDiscountDetail> as the element type when deserializing.
 */
package app.holder;

import cn.valririo.www.mo.SdkDiscountDetail;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class DiscountDetailListToken extends TypeToken<List<SdkDiscountDetail>> {
}
