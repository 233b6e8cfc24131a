package cn.valririo.www.vo.face;

import java.io.Serializable;
import java.util.List;

/**
 * One page of customer face features.
 */
public class PageQueryCustomerFaceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int curPage;
    private int pageSize;
    private int totalSize;
    private List<CustomerFaceOfflineInfo> result;

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public List<CustomerFaceOfflineInfo> getResult() {
        return result;
    }

    public void setResult(List<CustomerFaceOfflineInfo> result) {
        this.result = result;
    }

}
