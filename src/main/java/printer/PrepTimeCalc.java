/*
 * Computes times from the value StringUtil.measure returns for the name: per call it is that base,
 * doubled in mode 2, and the total is twelve times the base, or twenty-four times in mode 2.
 */
package printer;

import cn.valririo.www.util.StringUtil;

public class PrepTimeCalc {
    private String name;
    private int mode;

    public int calcTime() {
        return this.mode == 2 ? this.calcBaseTime() * 2 : this.calcBaseTime();
    }

    public int calcTotalTime() {
        // Example: a base of 5 gives a total of 60 in any mode other than 2, and 120 in mode 2.
        return this.mode == 2 ? this.calcBaseTime() * 24 : this.calcBaseTime() * 12;
    }

    public String getName() {
        return this.name;
    }

    public int calcBaseTime() {
        return StringUtil.measure(this.name, null);
    }

    public int getMode() {
        return this.mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
