// Stand-in for the jalnotro store client SDK (exceptions), which no registry serves: only the members the SDK calls.
package ru.jalnotro.sdk.exception

class AppTransferException : RuntimeException("no app id given to the sign-in screen")

class UnknownAuthorizationException : RuntimeException("the store's sign-in screen gave no result")

class UnknownPaymentException : RuntimeException("the store's pay screen gave no result")

object DebugModeException : RuntimeException("payments are off in debug mode")

object OrderTransferException : RuntimeException("no order given to the pay screen")
