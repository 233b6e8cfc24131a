/*
 * Connects the fields and click handler of MainActivity to views in its layout. bind finds each
 * view by id in the source through the Finder, casts it to the field's type and assigns it to the
 * target. unbind nulls those four fields again.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_content, "field 'flContent'");
    target.flContent = (FrameLayout) finder.castView(view, R.id.fl_content, "field 'flContent'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.right_drawer_list, "field 'mDrawerListView'");
    target.mDrawerListView = (ListView) finder.castView(view, R.id.right_drawer_list, "field 'mDrawerListView'");
    view = finder.findRequiredView(source, R.id.navigation, "field 'mNavigation'");
    target.mNavigation = (BottomNavigationView) finder.castView(view, R.id.navigation, "field 'mNavigation'");
    // The close icon is not stored in a field. It only gets a DebouncingOnClickListener, which
    // passes accepted clicks on to target.onClick.
    view = finder.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the four bound fields are cleared here. The click listener that bind set stays on the
    // view.
    target.flContent = null;
    target.mDrawerLayout = null;
    target.mDrawerListView = null;
    target.mNavigation = null;
  }
}
