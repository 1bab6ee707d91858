// Stand-in for the jalnotro store client SDK (utlis), which no registry serves: only the members the SDK calls.
package ru.jalnotro.sdk.utlis

import android.content.Intent
import ru.jalnotro.sdk.model.PayOrder

private const val EXTRA_ORDER = "ru.jalnotro.sdk.ORDER"

fun Intent.putOrder(order: PayOrder): Intent = putExtra(EXTRA_ORDER, order)

fun getOrder(intent: Intent): PayOrder? = intent.getSerializableExtra(EXTRA_ORDER) as? PayOrder
