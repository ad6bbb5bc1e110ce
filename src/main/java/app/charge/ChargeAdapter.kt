/*
 * Shows ChargeItem entries as rows, each with a name and an editable value, and passes typed
 * values to a ChargeInputConsumer built for that row's item. Each bind ties one RxBinding text
 * subscription to the holder and disposes the previous one first, so only the current item's field
 * feeds input back.
 */
package app.charge

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.driver2.DoubleValueCallback
import com.jakewharton.rxbinding2.widget.RxTextView
import com.mivetix.transitdriver.R
import com.mivetix.transitdriver.models.ChargeItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class ChargeAdapter(val data: ArrayList<ChargeItem>, mContext: Context, val listener: DoubleValueCallback) : RecyclerView.Adapter<ChargeAdapter.ChargeHolder>() {

    override fun onBindViewHolder(holder: ChargeHolder, position: Int) {
        val item = data[position]
        // Only items whose modifyable flag is exactly 1 can be edited; disabled rows still get the
        // subscription below.
        holder.valueInput.isEnabled = item.modifyable == 1
        // Disposed before setText so that the old item's subscription does not receive this item's
        // text.
        holder.subscription?.dispose()
        // A recycled holder still shows its last item's text; the field starts from this item's.
        holder.valueInput.setText(item.value.toString())
        holder.subscription = RxTextView.textChangeEvents(holder.valueInput).observeOn(AndroidSchedulers.mainThread()).subscribe({v ->
            try {
                // Parsing works as a filter: text that is not a number, such as an empty field,
                // throws here and never reaches the consumer.
                var d = v.text().toString().toDouble()
                ChargeInputConsumer<Any>(this, item).accept(v.text())
            } catch (e: Exception){
                e.printStackTrace()
            }
        },{e ->
            e.printStackTrace()
        })
        holder.displayName.text = item.displayName
    }

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ChargeHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ChargeHolder(inflater, parent)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ChargeHolder(inflater: LayoutInflater, parent: ViewGroup):RecyclerView.ViewHolder(inflater.inflate(R.layout.charge_layout_item,parent,false)){
        val displayName: TextView
        val valueInput:  EditText
        var subscription: Disposable? = null

        init {
            displayName = itemView.findViewById(R.id.text_display_name)
            valueInput = itemView.findViewById(R.id.edit_charge_value)
        }
    }
}
