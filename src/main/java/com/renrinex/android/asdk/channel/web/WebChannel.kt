/*
 * Runs web payments. pay stores the payment and its listener, then opens the pay URL in an in-app
 * web activity, a half-screen activity or the device browser. The result comes from a deep link
 * handled by onOutsidePayCallback, or, when an activity resumes, from a result dialog and a
 * give-up dialog shown to the user. Both routes end in startPayment, which checks the result on
 * the main thread, or in failPayment. The fields payment, purchaseListener, payCallbackHandled and
 * resultDialogShown are set by pay and cleared by onPaySucceed and failPayment, so pay must come
 * first and deep links after a finished payment are ignored.
 */
package com.renrinex.android.asdk.channel.web

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.OrderNotFoundException
import com.renrinex.android.asdk.base.PayChannel
import com.renrinex.android.asdk.base.PayChannelInitParams
import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.base.PaymentCallback
import com.renrinex.android.asdk.base.PaymentCanceledException
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.base.PurchaseConfirmListener
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.R
import com.renrinex.android.asdk.core.log.LogUtil
import com.renrinex.android.asdk.core.manager.LocaleHelper
import com.renrinex.android.asdk.core.manager.LocaleTags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ApJsApi

/** 网页支付渠道：用户付款之后，会弹出结果确认窗口，确认付款结果之后，然后同步支付结果 */
class WebChannel : PayChannel, ASDKPublic {
  companion object {
    // common 回调中 status 参数的取值
    const val COMMON_STATUS_SUCCEED = "succeed"

    const val COMMON_STATUS_CANCELED = "canceled"

    var DEBUG_PACKAGE_NAME: String? = null
  }

  private var channelId: Long = 0
  /**
   * The payment in progress. While it is null, onOutsidePayCallback ignores every link and
   * showResultDialog shows nothing.
   */
  private var payment: Payment? = null
  /**
   * Set once a deep link or dialog choice has been taken for this payment, so later links and the
   * resume dialog are skipped until the payment ends.
   */
  private var payCallbackHandled = false
  /**
   * Listener of the current payment. It is nulled after the first success or failure, so later
   * reports reach no one.
   */
  private var purchaseListener: PaymentCallback? = null
  private var resultDialogShown =
    false //用来判断获取焦点，是否已经弹出结果弹窗，保证获取焦点的时候才弹出弹窗，并且只弹一次
  private var browserMode = "0"
  // 1: 本公司自己PayWebViewActivity; 2：半屏幕支付；其他: 手机默认浏览器

  override fun getId(): Long = this.channelId

  override fun init(channelId: Long, context: Context, params: PayChannelInitParams) {
    this.channelId = channelId
    // A missing "useInnerBrowser" entry becomes the string "null" and selects the default browser.
    browserMode = "${params.customParams["useInnerBrowser"]}"
  }

  override fun confirmPurchase(purchase: Purchase, listener: PurchaseConfirmListener) {
    // 网页支付无需确认，直接回调成功
    listener.onSucceed(purchase.orderId)
  }

  override fun checkPurchasesNeedRecover() {
    // nothing
  }

  override fun onActivityPause(activity: Activity) {
    LogUtil.logger.info("---DialogActivityTag----start---pay-----onActivityPause-${ASDKManager.isStartingPay}")
  }

  /**
   * Offers the result dialog once per payment, and not while ASDKManager.isStartingPay is true.
   * With no pending payment the flag is still set, but showResultDialog shows nothing.
   */
  override fun onActivityResume(activity: Activity) {
    LogUtil.logger.info("---DialogActivityTag----start---pay-----onActivityResume-${ASDKManager.isStartingPay}")
    if (!ASDKManager.isStartingPay && !resultDialogShown && !payCallbackHandled) {
      resultDialogShown = true
      showResultDialog(activity)
    }
  }

  /**
   * Accepts a deep link only while a payment is pending, only if its scheme is the package name
   * plus ".asdkcallback", and only the first time. For example, package com.example.app needs
   * scheme com.example.app.asdkcallback.
   */
  override fun onOutsidePayCallback(context: Context, data: Uri) {
    if (payment == null) {
      return
    }
    if (data.scheme != "${context.packageName}.asdkcallback") {
      return
    }
    if (payCallbackHandled) {
      return
    }
    // Only a payermax status of CLOSED or a common status of canceled cancels the payment. Any
    // other status, a missing status or an unknown host is not taken as success but sent to
    // startPayment for checking.
    when (data.host) {
      "payermax" -> {
        if (data.getQueryParameter("status") == "CLOSED") {
          payCallbackHandled = true
          //取消支付
          failPayment(PaymentCanceledException(payment?.orderId ?: "", null))
        } else {
          payCallbackHandled = true
          startPayment(context)
        }
      }
      "common" -> {
        if (data.getQueryParameter("status") == COMMON_STATUS_CANCELED) {
          payCallbackHandled = true
          //取消支付
          failPayment(PaymentCanceledException(payment?.orderId ?: "", null))
        } else {
          payCallbackHandled = true
          startPayment(context)
        }
      }
      else -> {
        payCallbackHandled = true
        startPayment(context)
      }
    }
  }

  /**
   * Resets all per-payment state, then opens the URL in the mode chosen below. The result arrives
   * later through onOutsidePayCallback or onActivityResume.
   */
  override fun pay(context: Context, payment: Payment, listener: PaymentCallback) {
    LogUtil.logger.info("---start---pay----${ASDKManager.isStartingPay},"
      + " pay-url:${payment.payUrl}")
    val payUrl = payment.payUrl
    // A null URL fails at once and leaves any earlier payment state as it was.
    if (payUrl == null) {
      listener.onPayFailed(Exception("pay url is empty"))
      return
    }
    this.payment = payment
    this.payCallbackHandled = false
    this.resultDialogShown = false
    this.purchaseListener = listener
    // A payUrl shaped like a JSON object means half-screen payment, for this payment only; the
    // configured browserMode stays for later payments.
    var mode = browserMode
    if (payUrl.startsWith("{\"") && payUrl.endsWith("\"}")) {
      mode = "2"
      // Order fields and the display locale, and below that the price and unit, are copied into
      // the shared ApJsApi.paymentJson before the half-screen page opens.
      ApJsApi.paymentJson.put("pay_url", payUrl)
      ApJsApi.paymentJson.put("channelId", payment.channelId)
      ApJsApi.paymentJson.put("orderId", payment.orderId)
      ApJsApi.paymentJson.put("productId", payment.productId)
      ApJsApi.paymentJson.put("channelProductId", payment.channelProductId)
      ApJsApi.paymentJson.put("userId", payment.userId)
      ApJsApi.paymentJson.put("language", LocaleTags.toLanguageTag(LocaleHelper.getDisplayLocale()))
      ApJsApi.paymentJson.put("country", LocaleHelper.getDisplayLocale().country)
      ApJsApi.paymentJson.put("customData", payment.customData)
      payment.markStarted()
      val productMap = ASDKManager.products
      // If the product is missing from ASDKManager.products, the payment fails before any page
      // opens, and failPayment also clears the state set above.
      if (productMap != null && productMap.containsKey(payment.productId)) {
        // A null product entry gives a price of 0 and an empty unit.
        ApJsApi.paymentJson.put("price", productMap[payment.productId]?.price ?: 0)
        ApJsApi.paymentJson.put("unit", productMap[payment.productId]?.unit ?: "")
        LogUtil.logger.info("---start---pay----adyen, pay-url:" + ApJsApi.paymentJson.toString())
      } else {
        failPayment(Exception("product id error:" + payment.productId))
        return
      }
    }
    // 按 browserMode 打开支付链接
    when (mode) {
      "1" -> {
        //本公司自己WebViewActivity
        val uri = Uri.parse(payment.payUrl)
        val intent = Intent(context, PayWebViewActivity::class.java)
        intent.data = uri
        // An Application context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context is Application) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
      }

      "2" -> {
        //半屏幕支付
        val uri = Uri.parse(payment.payUrl)
        val intent = Intent(context, PayWebViewHalfScreenActivity::class.java)
        intent.data = uri
        // This mode adds the flag for any non-Activity context, which is a wider test than in mode
        // 1.
        if (context !is Activity) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
      }

      else -> {
        //手机默认浏览器
        val intent = Intent().apply {
          action = Intent.ACTION_VIEW
          data = Uri.parse(payment.payUrl)
          // The browser intent gets the new-task flag whatever the context type.
          addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
      }
    }
  }

  /**
   * Yes cancels the payment. No goes back to the result dialog, so the user moves between the two
   * dialogs until they confirm or give up.
   */
  private fun showGiveUpDialog(activity: Activity) {
    // When the activity is finishing, no dialog appears and the payment stays pending.
    if (activity.isFinishing) {
      return
    }

    AlertDialog.Builder(activity)
      .setTitle(R.string.web_channel_give_up_dialog_title)
      .setMessage(R.string.web_channel_give_up_dialog_content)
      .setPositiveButton(R.string.yes) { _, _ ->
        failPayment(PaymentCanceledException(payment?.orderId ?: "", null))
      }
      .setNegativeButton(R.string.no) { _, _ ->
        showResultDialog(activity)
      }
      .show().apply {
        // Back presses and outside touches cannot dismiss it, so one of the buttons must be
        // chosen.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
      }
  }

  /**
   * Yes starts the result check through startPayment, and No leads to the give-up dialog. Nothing
   * is shown when the activity is finishing or no payment is pending.
   */
  private fun showResultDialog(activity: Activity) {
    if (activity.isFinishing) {
      return
    }

    if (payment != null) {
      AlertDialog.Builder(activity)
        .setTitle(R.string.web_channel_result_dialog_title)
        .setMessage(R.string.web_channel_result_dialog_content)
        .setPositiveButton(R.string.yes) { _, _ ->
          startPayment(activity)
        }
        .setNegativeButton(R.string.no) { _, _ ->
          showGiveUpDialog(activity)
        }
        .setCancelable(false)
        .show().apply {
          setCanceledOnTouchOutside(false)
        }
    }
  }

  internal fun startPayment(context: Context) {
    // The payment is copied to a local first, so the check keeps it even if a later call clears
    // the field.
    val checkingPayment = payment
    if (checkingPayment == null) {
      // If the state was already cleared, the listener is null too and this failure reaches no
      // one.
      failPayment(OrderNotFoundException("null"))
      return
    }

    // The result check runs on the main thread and itself ends the payment or offers a retry.
    CoroutineScope(Dispatchers.Main).launch {
      PaymentResultChecker(context, this@WebChannel, checkingPayment).check()
    }
  }

  /**
   * Builds a Purchase from the pending payment, using "" or 0L for missing fields, the fixed value
   * 1 and the current time. It hands the Purchase to the listener if there is one.
   */
  internal fun onPaySucceed() {
    purchaseListener?.let {
      val purchase = Purchase(
        payment?.orderId ?: "",
        payment?.productId ?: "",
        payment?.userId ?: "",
        payment?.payload ?: "",
        "",
        payment?.channelId ?: 0L,
        "",
        1,
        signature = null,
        purchaseTime = System.currentTimeMillis()
      )
      it.onPaySuccess(purchase)
    }
    // State is cleared even when there is no listener, so a repeated success report does nothing.
    purchaseListener = null
    payment = null
    resultDialogShown = false
    payCallbackHandled = false
  }

  /**
   * Reports the error, then clears the same state as onPaySucceed. After the first call the
   * listener is null, so repeated failures are silent.
   */
  internal fun failPayment(e: Throwable) {
    purchaseListener?.onPayFailed(e)
    payment = null
    purchaseListener = null
    resultDialogShown = false
    payCallbackHandled = false
  }
}
