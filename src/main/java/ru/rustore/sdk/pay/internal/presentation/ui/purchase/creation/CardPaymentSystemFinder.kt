/*
 * Exposes a view holder's card payment system icon as a Function0 that looks it up on demand.
 */
package ru.rustore.sdk.pay.internal.presentation.ui.purchase.creation

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.rustore.sdk.pay.R

internal class CardPaymentSystemFinder(
    private val viewHolder: RecyclerView.ViewHolder
) : Function0<ImageView?> {

    override fun invoke(): ImageView? {
        // The lookup is not cached and returns null if no view in the item has this id.
        return viewHolder.itemView.findViewById<ImageView>(R.id.card_payment_system)
    }
}
