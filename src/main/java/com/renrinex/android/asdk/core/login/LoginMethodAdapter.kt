/*
 * Shows login methods in a RecyclerView and binds each one with the shared loginId. The item
 * layout depends on orientation and on how many methods there are.
 */
package com.renrinex.android.asdk.core.login

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrinex.android.asdk.core.R
import com.renrinex.android.asdk.core.net.entity.LoginMethod

internal class LoginMethodAdapter(
    private val context: Context
) :
    RecyclerView.Adapter<LoginMethodViewHolder>() {

    /**
     * Callers fill this list directly; the adapter itself never calls notify.
     */
    val loginMethods = ArrayList<LoginMethod>()
    var loginId: String = ""

    override fun getItemCount(): Int {
        return loginMethods.size
    }

    override fun onBindViewHolder(holder: LoginMethodViewHolder, position: Int) {
        // Skips binding when position is past the end of the list.
        if (loginMethods.size > position) {
            val loginMethod = loginMethods[position]
            holder.bind(loginMethod, loginId)
        }
    }

    /**
     * Only a LoginActivity context in landscape with exactly one or two methods gets a dedicated
     * layout. For example, landscape with three methods uses login_method_item. The layout is
     * chosen by the list size at creation time, so holders already created keep their layout if
     * the list changes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoginMethodViewHolder {
        if (context is LoginActivity) {
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (loginMethods.size == 2) {
                    return LoginMethodViewHolder(
                        LayoutInflater.from(context).inflate(
                            R.layout.login_method_item_land_2,
                            parent, false
                        ),
                    )
                } else if (loginMethods.size == 1) {
                    return LoginMethodViewHolder(
                        LayoutInflater.from(context).inflate(
                            R.layout.login_method_item_land_1,
                            parent, false
                        ),
                    )
                }
            }
        }

        return LoginMethodViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.login_method_item,
                parent, false
            ),
        )
    }
}
