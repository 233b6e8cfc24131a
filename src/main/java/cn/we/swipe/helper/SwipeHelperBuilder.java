/*
 * Attaches swipe handling to a RecyclerView. create rejects a null view; attach then builds a
 * DefaultSwipeCallback, wraps it in a WeSwipeHelper and attaches that helper to the view.
 */
package cn.we.swipe.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 为 RecyclerView 绑定 WeSwipeHelper 侧滑功能
 */

public class SwipeHelperBuilder {

    private int flags;

    private WeSwipeHelper helper;
    private final String tag = "WeSwipe";

    private final int priority = 1;

    private int defaultFlags = 0;



    public SwipeHelperBuilder() {

    }



    /**
     * 创建Creat 就是attach
     * Start to work
     */
    public static SwipeHelperBuilder create(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("WeSwipe : RecyclerView cannot be null !");
        }
        return new SwipeHelperBuilder().attach(recyclerView);
    }

    private SwipeHelperBuilder attach(RecyclerView recyclerView) {
        flags = defaultFlags;

        //添加滑动事件Add scroll monitor
        DefaultSwipeCallback callback = new DefaultSwipeCallback();
        helper = new WeSwipeHelper(callback);

        helper.attachToRecyclerView(recyclerView);

        // flags starts from defaultFlags, which is 0, and ends as 2 after this OR.
        flags |= 2;

        return this;
    }


}
