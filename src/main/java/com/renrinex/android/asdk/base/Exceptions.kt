/*
 * Defines the SDK's exceptions, all subclasses of ASDKException, with messages that embed the
 * order id, channel id or method name concerned. ApiErrorFactory gives Java callers static
 * constructors. The http, http-error and network variants all build an HttpErrorException, and
 * both api variants build an ApiErrorException, so a caller can tell transport failures from API
 * failures by type. The cancel reason and the no-channel error are single shared instances, so
 * their stack trace is the one taken when each was first created.
 */
package com.renrinex.android.asdk.base

open class ASDKException(message: String?, cause: Throwable? = null) : Exception(message, cause)

/** An HTTP status other than 200, or no body. */
class HttpErrorException(val errorCode: Int, val methodName: String, val rspMsg: String) :
    ASDKException("$methodName http error $errorCode: $rspMsg")

/** A reply whose retcode is not 0. */
class ApiErrorException(val errorCode: Int, val methodName: String, val rspMsg: String) :
    ASDKException("$methodName api error $errorCode: $rspMsg")

object ApiErrorFactory {
    @JvmStatic
    fun createHttpException(errorCode: Int, methodName: String, rspMsg: String) =
        HttpErrorException(errorCode, methodName, rspMsg)

    @JvmStatic
    fun createHttpError(errorCode: Int, methodName: String, rspMsg: String) =
        createHttpException(errorCode, methodName, rspMsg)

    /**
     * A network failure also becomes an HttpErrorException, and its type does not set it apart
     * from an HTTP status error.
     */
    @JvmStatic
    fun createNetworkException(errorCode: Int, methodName: String, rspMsg: String) =
        createHttpException(errorCode, methodName, rspMsg)

    @JvmStatic
    fun createApiException(errorCode: Int, methodName: String, rspMsg: String) =
        ApiErrorException(errorCode, methodName, rspMsg)

    @JvmStatic
    fun createApiError(errorCode: Int, methodName: String, rspMsg: String) =
        createApiException(errorCode, methodName, rspMsg)
}

class ASDKNotInitializedException(message: String) : ASDKException("sdk not initialized: $message")
class InitContextCheckException(message: String) : ASDKException(message)
class ChannelInitializeException : ASDKException("pay channel init params invalid")

class CloseChannelSelectDialogException : ASDKException("channel select dialog closed") {
    companion object {
        @JvmField
        val CANCEL_REASON = CloseChannelSelectDialogException()
    }
}

class PaymentCanceledException(orderId: String, cause: Throwable?) :
    ASDKException("payment of order '$orderId' canceled", cause)

class PaymentChannelInternalError(channelId: Long, cause: Throwable?) :
    ASDKException("pay channel $channelId error", cause)

class PayFailedException(orderId: String) : ASDKException("payment of order '$orderId' failed")
class OrderNotFoundException(orderId: String) : ASDKException("order '$orderId' not found")
class OrderHandleTimeoutException(orderId: String) : ASDKException("order '$orderId' handle timeout")
class OrderVerifyFailedException(orderId: String) : ASDKException("order '$orderId' verify failed")
class OrderVerifySubmitFailedException(orderId: String) :
    ASDKException("order '$orderId' verify submit failed")

class ProductNotFoundException(message: String) : ASDKException(message)
class PurchaseConfirmException(message: String) : ASDKException(message)
class LoginTimeOutException : ASDKException("login timeout")
class LoginAutoTimeOutException : ASDKException("login auto timeout")
/**
 * Being an object, it has exactly one instance; Java code reaches it as
 * NoAvailablePaymentChannelException.INSTANCE.
 */
object NoAvailablePaymentChannelException : ASDKException("no available payment channel")
