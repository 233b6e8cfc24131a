package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A place of the address picker (province, city or county).
 */
public class Area implements Serializable {

    private String areaName;

    public String getAreaName() {
        return areaName;
    }
}
