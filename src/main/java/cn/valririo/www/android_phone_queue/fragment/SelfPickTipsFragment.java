/*
 * Shows a tips panel from a fixed layout whose btn_know button has an empty click handler.
 */
package cn.valririo.www.android_phone_queue.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.android_phone_queue.base.BaseFragment;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class SelfPickTipsFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the layout's root are not resolved
        // against a container.
        this.rootView = inflater.inflate(R.layout.include_selfpick_tips, null);
        rootView.findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No action is bound to this button.
            }
        });
        return rootView;
    }
}
