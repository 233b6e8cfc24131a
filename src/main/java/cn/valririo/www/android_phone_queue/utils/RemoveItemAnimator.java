package cn.valririo.www.android_phone_queue.utils;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the number lists: a row that leaves (called, seated, passed) fades out quickly.
 */
public class RemoveItemAnimator extends DefaultItemAnimator {

    public RemoveItemAnimator() {
        setRemoveDuration(200);
    }
}
