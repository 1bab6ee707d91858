// Stand-in for the RuStore SDK core, which no registry serves: only the members the SDK calls.
package ru.rustore.sdk.core.exception

/** The store app is not installed on the device. */
class RuStoreNotInstalledException : RuntimeException("RuStore is not installed")
