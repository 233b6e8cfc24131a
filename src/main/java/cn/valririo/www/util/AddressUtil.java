package cn.valririo.www.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import cn.valririo.www.mo.Province;

/**
 * Addresses: the store address as printed, and the province, city and county lists of the
 * registration screen (asset "province.json": provinces with their cities and counties).
 */
public class AddressUtil {

    public static final String PROVINCE_ASSET = "province.json";

    /** The address on one line, without surrounding blanks; "" for none. */
    public static String format(String address) {
        return TextUtil.toPrintable(address);
    }

    public static ArrayList<Province> loadProvinces(Context context) {
        String json = AssetUtil.readText(context, PROVINCE_ASSET);
        if (json == null) {
            return new ArrayList<>();
        }
        ArrayList<Province> provinces = GsonUtil.getGson().fromJson(json, new TypeToken<ArrayList<Province>>() {
        }.getType());
        return provinces == null ? new ArrayList<Province>() : provinces;
    }
}
