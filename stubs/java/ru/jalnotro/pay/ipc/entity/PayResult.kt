// Stand-in for the jalnotro store app's pay result, which no registry serves: only the members the SDK calls.
package ru.jalnotro.pay.ipc.entity

import android.os.Parcel
import android.os.Parcelable

/** The store order of a paid purchase. */
class PayResult(val orderId: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(orderId)

    companion object CREATOR : Parcelable.Creator<PayResult> {
        override fun createFromParcel(source: Parcel) = PayResult(source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<PayResult>(size)
    }
}
