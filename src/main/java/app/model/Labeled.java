package app.model;

import androidx.annotation.NonNull;

/**
 * A host request that carries a label; HostClient puts it into the message's extra.
 */
public interface Labeled {
    @NonNull
    String getLabel();
}
