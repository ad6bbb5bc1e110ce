/*
 * Dismisses the owner's location dialog on click only when the owner reports location enabled for
 * the stored context; otherwise the click does nothing and the dialog stays open.
 */
package app.driver.jobs2;

import android.content.Context;
import android.view.View;

import org.jetbrains.annotations.Nullable;

public final class ConfirmClickListener implements android.view.View.OnClickListener {

  public final LocationDialogs owner;
  public final Context context;

  public ConfirmClickListener(LocationDialogs owner, @Nullable Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public final void onClick(View view) {
     if (owner.isLocationEnabled(context)) {
       owner.dismissDialog();
     }
  }
}
