/*
 * Supplies a non-null package label mode and whether it is enabled.
 */
package app.label;

import androidx.annotation.NonNull;

import cn.valririo.www.vo.PackageLabelMode;

public interface PackageLabelSource {
    @NonNull
    PackageLabelMode getMode();
    boolean isEnabled();
}
