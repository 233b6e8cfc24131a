/*
 * Holds one row for the large queue screen: a project name, how many are waiting, and the numbers
 * currently called and issued. Both numbers are strings, so a prefixed value such as A01 is stored
 * whole. Unlike PickNumberRecordEntity, this class is not Serializable.
 */
package cn.valririo.www.queue;

/**
 * 大屏
 */

public class TvQueueEntity {
    private String projectName;// 项目名
    private int waittingCount;// 等待数
    private String currentCallNumber;// 当前叫号
    private String currentQueueNumber;// 当前排号

    public String getCurrentCallNumber() {
        return currentCallNumber;
    }

    public String getCurrentQueueNumber() {
        return currentQueueNumber;
    }

    public String getProjectName() {
        return projectName;
    }

    public int getWaittingCount() {
        return waittingCount;
    }

    public void setCurrentCallNumber(String currentCallNumber) {
        this.currentCallNumber = currentCallNumber;
    }

    public void setCurrentQueueNumber(String currentQueueNumber) {
        this.currentQueueNumber = currentQueueNumber;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setWaittingCount(int waittingCount) {
        this.waittingCount = waittingCount;
    }
}
