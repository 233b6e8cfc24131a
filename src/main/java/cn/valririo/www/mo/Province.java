/*
 * A province as an Area that also holds its cities.
 */
package cn.valririo.www.mo;

import java.util.ArrayList;

public class Province extends Area {

    /**
     * The getter returns this list itself, not a copy.
     */
    private ArrayList<City> cities;

    public ArrayList<City> getCities() {
        return cities;
    }
}
