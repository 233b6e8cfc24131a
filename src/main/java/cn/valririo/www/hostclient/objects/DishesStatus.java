/*
 * Enumerates the preparation states of a dish with int codes 0 to 4, and nests an enum for
 * table-level states. Through @SerializedName, Gson reads and writes each constant as its quoted
 * code string instead of its name.
 */
package cn.valririo.www.hostclient.objects;

import com.google.gson.annotations.SerializedName;

public enum DishesStatus {

    /**
     * 普通
     */
    @SerializedName("0")
    Normal(0),
    /**
     * 延后制作
     */
    @SerializedName("1")
    DelayedProduction(1),
    /**
     * 急部制作
     */
    @SerializedName("2")
    UrgentProduction(2),
    /**
     * 制作中、划菜
     */
    @SerializedName("3")
    InProduction(3),
    /**
     * 上菜
     */
    @SerializedName("4")
    ServeOfFood(4);

    int status;

    DishesStatus(int status) {
        this.status = status;
    }

    /**
     * Maps an int code back to a constant. The default label shares the Normal branch, so any code
     * outside 0 to 4, such as 7 or -1, gives Normal instead of throwing.
     */
    public static DishesStatus getDishesStatus(int key) {
        switch (key) {
            case 0:
            default:
                return Normal;
            case 1:
                return DelayedProduction;
            case 2:
                return UrgentProduction;
            case 3:
                return InProduction;
            case 4:
                return ServeOfFood;
        }
    }


    public int getStatus() {
        return status;
    }

    /**
     * Table-level subset that holds only codes 0 and 2.
     */
    public enum TableDishesStatus {
        @SerializedName("0")
        Normal(0),
        @SerializedName("2")
        UrgentProduction(2);

        int status;

        TableDishesStatus(int status) {
            this.status = status;
        }

        /**
         * Codes 0 and 2 map directly; any other code, including 1, falls through to Normal.
         */
        public static TableDishesStatus getTableDishesStatus(int key) {
            switch (key) {
                case 0:
                    return Normal;
                case 2:
                    return UrgentProduction;
            }
            return Normal;
        }

        public int getStatus() {
            return status;
        }
    }
}
