/*
 * A kind of Area that adds a list of its counties.
 */
package cn.valririo.www.mo;

import java.util.ArrayList;

public class City extends Area {

    private ArrayList<County> counties;

    public ArrayList<County> getCounties() {
        return counties;
    }
}
