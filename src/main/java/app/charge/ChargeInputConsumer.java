/*
 * Reacts to each text change of a charge field. It parses the text into the item's value within
 * the item's limits, then sums the values of every item in the adapter and reports that total to
 * the adapter's listener.
 */
package app.charge;

import android.text.TextUtils;

import com.mivetix.transitdriver.models.ChargeItem;

public final class ChargeInputConsumer<T> implements io.reactivex.functions.Consumer {
   public final ChargeAdapter adapter;
   public final ChargeItem item;

   public ChargeInputConsumer(ChargeAdapter adapter, ChargeItem item) {
      this.adapter = adapter;
      this.item = item;
   }

   @Override
   public void accept(Object value) {
      CharSequence text = (CharSequence) value;
      boolean empty = TextUtils.isEmpty(text.toString());
      double total = 0.0D;
      if (empty) {
         this.item.setValue(0.0D);
      } else {
         // Non-numeric text makes parseDouble throw NumberFormatException.
         double amount = Double.parseDouble(text.toString());
         // Amounts outside the item's limits are ignored, except zero
         if (amount >= this.item.getLowerLimit() && amount <= this.item.getLimit()) {
            // With limits 5 to 50, typing 20 sets 20, while typing 60 keeps the previous value.
            this.item.setValue(amount);
         } else if (amount == 0.0D) {
            this.item.setValue(0.0D);
         }
      }

      for (ChargeItem chargeItem : this.adapter.getData()) {
         total += chargeItem.getValue();
      }

      this.adapter.getListener().onAmount(total);
   }
}
