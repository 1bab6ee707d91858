/*
 * Orders LoginMethod objects by ascending method_id via Kotlin's compareValues, which puts null
 * ids first; other argument types throw ClassCastException.
 */
package com.renrinex.android.asdk.core.login;

import com.renrinex.android.asdk.core.net.entity.LoginMethod;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class MethodIdComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((LoginMethod) first).getMethod_id(), ((LoginMethod) second).getMethod_id());
    }
}
