/*
 * Binds AgendaFragment's view fields for ButterKnife. The constructor looks up each required view
 * in source by id, casts it to the field's type and assigns it into the target. It also gives the
 * filter button a debouncing click listener that calls launchFilterView. unbind nulls those fields
 * and the listener, and a second call throws.
 */
package io.aida.plato.activities.agenda;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class AgendaFragment_ViewBinding implements Unbinder {
  private AgendaFragment target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View filterBtnView;

  public AgendaFragment_ViewBinding(final AgendaFragment target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    // filter_btn is looked up once and serves both the filterBtn field and the click binding.
    view = Utils.findRequiredView(source, R.id.filter_btn, "field 'filterBtn' and method 'launchFilterView'");
    target.filterBtn = Utils.castView(view, R.id.filter_btn, "field 'filterBtn'", FloatingActionButton.class);
    filterBtnView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the first one is handled,
    // so one tap opens the filter overlay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.launchFilterView();
      }
    });
    target.filterView = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'filterView'", FrameLayout.class);
    target.closeFilterView = Utils.findRequiredViewAsType(source, R.id.close_view_pager, "field 'closeFilterView'", ImageView.class);
    target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    target.searchComponent = Utils.findRequiredView(source, R.id.search_component, "field 'searchComponent'");
  }

  @Override
  public void unbind() {
    AgendaFragment target = this.target;
    // A null target means the bindings were already cleared, so a second unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.filterBtn = null;
    target.filterView = null;
    target.closeFilterView = null;
    target.mask = null;
    target.searchComponent = null;

    filterBtnView.setOnClickListener(null);
    filterBtnView = null;
  }
}
