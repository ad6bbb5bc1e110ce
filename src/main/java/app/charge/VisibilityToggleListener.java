/*
 * Toggles a current-job row's detail view on each click. A GONE view becomes visible, and any
 * other state, whether visible or INVISIBLE, becomes GONE.
 */
package app.charge;

import android.view.View;
import android.widget.LinearLayout;

public final class VisibilityToggleListener implements View.OnClickListener {
   public final CurrentJobAdapter.CurrentJobHolder holder;

   public VisibilityToggleListener(CurrentJobAdapter.CurrentJobHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      // 8 is View.GONE, 0 is View.VISIBLE
      int visibility = this.holder.getDetailView().getVisibility();
      // Because GONE is the default, an INVISIBLE (4) view also collapses rather than opening.
      int newVisibility = 8;
      LinearLayout detailView;
      if (visibility == 8) {
         detailView = this.holder.getDetailView();
         newVisibility = 0;
      } else {
         detailView = this.holder.getDetailView();
      }

      detailView.setVisibility(newVisibility);
   }
}
