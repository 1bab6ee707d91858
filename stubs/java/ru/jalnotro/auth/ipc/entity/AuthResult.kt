// Stand-in for the jalnotro store app's sign-in result, which no registry serves: only the members the SDK calls.
package ru.jalnotro.auth.ipc.entity

import android.os.Parcel
import android.os.Parcelable

/** The store account that allowed the app. */
class AuthResult(val account: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(account)

    companion object CREATOR : Parcelable.Creator<AuthResult> {
        override fun createFromParcel(source: Parcel) = AuthResult(source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<AuthResult>(size)
    }
}
