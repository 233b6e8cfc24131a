/*
 * Connects SelfPickNumberActivity's fields to the views in its layout and routes clicks on ll_bar,
 * ll_project, tips_ll and btn_know to the activity's onViewClicked. bind resolves every id against
 * the source and fails with an exception naming the field when a required view is absent. unbind
 * clears the fields it set, but the click listeners stay attached to the views.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.view.ProjectChooseView;

public class SelfPickNumberActivity$$ViewBinder<T extends cn.valririo.www.android_phone_queue.activity.SelfPickNumberActivity> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair finds the view by id, then castView assigns it to the field as its declared
        // type, such as EditText for edEatingNum.
        view = finder.findRequiredView(source, R.id.ed_eating_num, "field 'edEatingNum'");
        target.edEatingNum = finder.castView(view,R.id.ed_eating_num, "field 'edEatingNum'");
        view = finder.findRequiredView(source, R.id.ed_tel, "field 'edTel'");
        target.edTel = finder.castView(view,R.id.ed_tel, "field 'edTel'");
        view = finder.findRequiredView(source, R.id.ll_eating_numer, "field 'llEatingNumer'");
        target.llEatingNumer = finder.castView(view,R.id.ll_eating_numer, "field 'llEatingNumer'");
        view = finder.findRequiredView(source, R.id.ll_tel, "field 'llTel'");
        target.llTel = finder.castView(view,R.id.ll_tel, "field 'llTel'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view,R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.ll_bar, "field 'll_bar' and method 'onViewClicked'");
        target.ll_bar = finder.castView(view,R.id.ll_bar, "field 'll_bar'");
        // The debouncing listener ignores a click that arrives before the runnable it posted on
        // the previous click has run. Otherwise it forwards the clicked view to onViewClicked,
        // which switches on the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // projectChooseView gets no click listener here; the activity shows it and handles its
        // item clicks in showProjectChooser.
        view = finder.findRequiredView(source, R.id.projectchoose_view, "field 'projectChooseView'");
        target.projectChooseView = finder.castView(view,R.id.projectchoose_view, "field 'projectChooseView'");
        view = finder.findRequiredView(source, R.id.ll_project, "field 'llProject' and method 'onViewClicked'");
        target.llProject = finder.castView(view,R.id.ll_project, "field 'llProject'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.projectname_tv, "field 'projectnameTv'");
        target.projectnameTv = finder.castView(view,R.id.projectname_tv, "field 'projectnameTv'");
        view = finder.findRequiredView(source, R.id.tips_ll, "field 'tipsLl' and method 'onViewClicked'");
        target.tipsLl = finder.castView(view,R.id.tips_ll, "field 'tipsLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_know, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View clickedView) {
                // btn_know has no field, so only its click is forwarded; onViewClicked treats it
                // the same as tips_ll and hides the tips panel.
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are reset to null here; the listeners set in bind remain on the views.
        target.edEatingNum = null;
        target.edTel = null;
        target.llEatingNumer = null;
        target.llTel = null;
        target.tvTitle = null;
        target.ll_bar = null;
        target.projectChooseView = null;
        target.llProject = null;
        target.projectnameTv = null;
        target.tipsLl = null;
    }
}
