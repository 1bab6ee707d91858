/*
 * Lets a dialog string be either a resource id resolved against a Context when shown, or a ready
 * literal. It is Serializable, so it can be stored in an intent extra as a serialized object.
 */
package ru.jalnotro.sdk.presentation.entity

import android.content.Context
import java.io.Serializable

internal sealed interface StringProvider : Serializable {

    fun getString(context: Context): String

    data class Res(val resId: Int) : StringProvider {
        /**
         * The resource is looked up at each call, so the text follows the configuration of the
         * Context passed in.
         */
        override fun getString(context: Context): String {
            return context.getString(resId)
        }
    }

    data class Str(val string: String) : StringProvider {
        override fun getString(context: Context): String {
            return string
        }
    }

    private companion object {
        private const val serialVersionUID = -1L
    }
}
