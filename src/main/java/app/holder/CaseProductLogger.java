/*
 * Writes each case barcode response through the CaseProductService singleton and logs only whether
 * the insert returned a positive value.
 */
package app.holder;

import app.db.tables.CaseProductService;
import app.logging.DebugLog;
import cn.valririo.www.mo.SdkCaseProductResponse;

import java.util.List;

/**
 * 箱条码表服务
 */
public class CaseProductLogger {


    /**
     * 箱条码入库
     *
     * @param caseProductResult 箱条码数据列表
     */
    public static void logCaseResults(List<SdkCaseProductResponse> caseProductResult) {
        for (SdkCaseProductResponse code : caseProductResult) {
            //写入箱条码数据
            long result = CaseProductService.getInstance().insert(code);
            // A failed insert is logged as false and the loop continues with the next record.
            DebugLog.info("dev", "case result = " + (result > 0));
        }
    }
}
