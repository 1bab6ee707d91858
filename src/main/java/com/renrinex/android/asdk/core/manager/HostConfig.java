/*
 * Holds the SDK's API and report host lists as static constants. apiHosts is a read-only Kotlin
 * list, while mutableApiHosts and reportHosts are mutable lists whose contents can change at
 * runtime even though the references are final.
 */
package com.renrinex.android.asdk.core.manager;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class HostConfig {
    public static final List<String> apiHosts = CollectionsKt.listOf("asdk.primary.example", "asdk.secondary.example");
    public static final List<String> mutableApiHosts = CollectionsKt.mutableListOf("asdk.primary.example", "asdk.secondary.example");
    public static final List<String> reportHosts = CollectionsKt.mutableListOf("report.primary.example", "report.secondary.example");

    static {
        // These lists are built but not kept.
        CollectionsKt.listOf("asdk-test.primary.example");
        CollectionsKt.mutableListOf("asdk-test.primary.example");
        CollectionsKt.mutableListOf("rdelivery.tertiary.example");
    }
}
