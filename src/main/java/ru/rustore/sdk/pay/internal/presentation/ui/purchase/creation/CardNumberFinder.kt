/*
 * Exposes a view holder's card number text view as a Function0 that looks it up on demand.
 */
package ru.rustore.sdk.pay.internal.presentation.ui.purchase.creation

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.rustore.sdk.pay.R

internal class CardNumberFinder(
    private val viewHolder: RecyclerView.ViewHolder
) : Function0<TextView?> {

    override fun invoke(): TextView? {
        // Each call searches the item view again and returns null when the id is absent.
        return viewHolder.itemView.findViewById<TextView>(R.id.card_number)
    }
}
