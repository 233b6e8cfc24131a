/*
 * Gson type token for deserializing SelfserviceExtData.
 */
package app.holder;

import cn.valririo.www.vo.SelfserviceExtData;

import com.google.gson.reflect.TypeToken;

class SelfserviceExtDataToken extends TypeToken<SelfserviceExtData> {
}
