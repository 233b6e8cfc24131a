package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.Nullable;
import app.config.AppConfig;

/**
 * 打印任务基本配置
 *
 */

public abstract class PrintJobConfig extends BasePrintJob {

    /**
     * 设置是否需要打印标题
     *
     * @return 标题内容
     */
    @Nullable
    public String getTitle() {
        // null means no title is printed.
        return null;

    }

    /** Whether a job with no content is left unprinted. */
    public boolean skipWhenNullOrEmpty() {
        return false;
    }

    public boolean isExtraLineEnabled() {
        return false;
    }

    /**
     * 上边框
     *
     * @return 内边距
     */
    public int getTopMargin() {
        // The top and bottom padding defaults are both 4. Subclasses override any of these getters
        // per job.
        return 4;
    }

    /**
     * 下边框
     *
     * @return 内边距
     */
    public int getBottomMargin() {
        return 4;
    }

    /**
     * 左边框
     *
     * @return 内边距
     */
    public int getLeftMargin() {
        return AppConfig.defaultLeftMargin;
    }

    /**
     * 行间距
     *
     * @return 行间距
     */
    public int getLineSpacing() {
        return AppConfig.defaultLineSpacing;
    }

    /**
     * 打印份数
     *
     * @return 份数
     */
    public int getCopies() {
        // Copy count for this configuration, separate from BasePrintJob's getPrintTimes.
        return 1;
    }

    /**
     * 打印结束后进纸距离
     *
     * @return data
     */
    public int getPaperFeed() {
        return AppConfig.defaultPaperFeed;
    }

    /**
     * 切纸方式
     *
     * @return 切纸方式
     */
    public int getCutterMode() {
        // Cutter mode defaults to 1.
        return 1;
    }

    /**
     * 是否打印logo
     *
     * @return logo
     */
    public boolean isLogoShown() {
        // Follows the global logo setting unless a subclass overrides it.
        return AppConfig.showLogo;
    }
}
