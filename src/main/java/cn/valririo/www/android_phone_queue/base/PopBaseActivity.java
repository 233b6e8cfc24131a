/*
 * Base for pop-up style screens. Every finish plays a top-to-bottom slide. After resume, a tap on
 * the window's decor view sets RESULT_CANCELED and closes the screen.
 */
package cn.valririo.www.android_phone_queue.base;

import android.view.View;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class PopBaseActivity extends BaseActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_top_to_bottom, R.anim.slide_top_out_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
