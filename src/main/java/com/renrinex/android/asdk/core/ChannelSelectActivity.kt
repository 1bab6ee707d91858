/*
 * Shows a payment-channel picker for one product and reports the user's choice through the static
 * onChannelChosen callback. onCreate decodes the product and the channel list from JSON intent
 * extras and fills the shared channels list behind a ChannelAdapter. It then calls updateLayout,
 * which sizes the card for the current orientation, shows the product icon and texts, and binds
 * the close and pay buttons. The callback receives the adapter's selected position on pay, -1 on
 * close, and 0 when the extras hold no usable data.
 */
package com.renrinex.android.asdk.core

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.net.entity.PayChannelInfo
import com.renrinex.android.asdk.core.net.entity.Product
import com.renrinex.android.asdk.core.utils.ActivityUtils
import com.renrinex.android.asdk.core.utils.GlideImageLoader
import com.renrinex.android.asdk.core.utils.JsonUtils
import kotlinx.serialization.decodeFromString

internal class ChannelSelectActivity : Activity() {
    private val rootView: View by lazy { findViewById(R.id.channel_select_root) }
    private val closeButton: View by lazy { findViewById(R.id.channel_select_close) }
    private val productIcon: ImageView by lazy { findViewById(R.id.channel_select_product_icon) }
    private val productName: TextView by lazy { findViewById(R.id.channel_select_product_name) }
    private val productPrice: TextView by lazy { findViewById(R.id.channel_select_product_price) }
    private val channelRecycler: RecyclerView by lazy {
        findViewById(R.id.channel_select_product_recycler_view)
    }
    private val playButton: TextView by lazy { findViewById(R.id.channel_select_play) }

    /**
     * Filled in onCreate and passed by reference to the ChannelAdapter, so the adapter shows these
     * entries.
     */
    internal val channels = ArrayList<PayChannelInfo>()
    /**
     * Recomputed from the display size in onCreate and in updateLayout; true when width exceeds
     * height, e.g. 2400x1080.
     */
    private var isLandscape = true

    private var product: Product? = null

    companion object {
        internal val logger: Logger2 = LoggerFactory.getLogger("ChannelSelectActivityLog")

        /**
         * Set to the running activity in onCreate, unless finishOnCreate made it finish first.
         */
        internal var instance: ChannelSelectActivity? = null
        internal var onChannelChosen: ((Int) -> Unit)? = null
        /**
         * When true, a new instance finishes at once in onCreate, before instance is set or a
         * layout is inflated.
         */
        internal var finishOnCreate: Boolean = false

        private fun onChannelItemClick(activity: ChannelSelectActivity, view: View) {
            val recyclerView = activity.channelRecycler
            val channelAdapter = recyclerView.adapter as? ChannelAdapter
            // Falls back to position 0 when the adapter is missing or is not a ChannelAdapter.
            val selectPos = channelAdapter?.selectedPosition ?: 0
            logger.debug("点击pay now, 选中的位置是: $selectPos")
            onChannelChosen?.invoke(selectPos)
        }

        private fun onCloseClicked(view: View) {
            logger.debug("click close channel dialog.")
            onChannelChosen?.invoke(-1)
        }
    }

    private fun bindClickListeners() {
        closeButton.setOnClickListener { view ->
            onCloseClicked(view)
        }
        playButton.setOnClickListener { view ->
            onChannelItemClick(this@ChannelSelectActivity, view)
        }
    }

    /**
     * super is not called, so the back key does not close the picker; the user leaves through
     * close or pay.
     */
    override fun onBackPressed() {
        logger.debug("onBackPressed")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        logger.debug("onConfigurationChanged")
        updateLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.debug("onCreate")

        if (finishOnCreate) {
            finish()
            return
        }
        instance = this
        setContentView(R.layout.channel_select_portrait_activity)
        val display = windowManager.defaultDisplay
        val width = display.width
        val height = display.height
        logger.debug("width: $width, height: $height")
        isLandscape = width > height
        // Missing extras become empty text before JSON decoding.
        val productStr = intent.getStringExtra("key_product") ?: ""
        val payChannelInfosStr = intent.getStringExtra("key_channels") ?: ""
        logger.debug("productStr: $productStr, payChannelInfosStr: $payChannelInfosStr")
        product = JsonUtils.json.decodeFromString<Product?>(productStr)
        val payChannelInfos =
            JsonUtils.json.decodeFromString<ArrayList<PayChannelInfo>>(payChannelInfosStr)
        logger.debug("product: ${product?.id}, payChannelInfos: ${payChannelInfos?.size}")

        // A null product, or a null or empty channel list, skips layout, window sizing and
        // registration, and reports position 0 instead.
        if (product != null && payChannelInfos != null && payChannelInfos.isNotEmpty()) {
            channels.clear()
            channels.addAll(payChannelInfos)
            channelRecycler.adapter = ChannelAdapter(channels)
        } else {
            logger.info("select activity data is error, ${product == null}, ${payChannelInfos == null || payChannelInfos.isEmpty()}")
            onChannelChosen?.invoke(0)
            return
        }

        updateLayout()
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        window.setLayout(-1, -1)
        ActivityUtils.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.debug("onDestroy")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        logger.debug("onNewIntent")
    }

    override fun onPause() {
        super.onPause()
        logger.debug("onPause")
    }

    override fun onResume() {
        super.onResume()
        logger.debug("onResume")
    }

    /**
     * Called from onCreate and on every configuration change. It reads product with !!, so it
     * relies on onCreate having decoded one. It also rebinds both click listeners on each call.
     */
    internal fun updateLayout() {
        val display = windowManager.defaultDisplay
        val width = display.width
        val height = display.height
        logger.debug("width: $width, height: $height")
        isLandscape = width > height
        // The root card is MATCH_PARENT (-1) wide and WRAP_CONTENT (-2) high; its margins depend
        // on orientation.
        val mlp = (rootView.layoutParams as FrameLayout.LayoutParams).apply {
            this.height = -2
            this.width = -1
            if (isLandscape) {
                // Side margins are 45 dp rounded to pixels: density 2.0 gives 45*2+0.5 = 90.5,
                // truncated to 90 px. The top margin is 15% of display height, so a height of 1080
                // gives 162 px.
                setMargins(
                    (45f * resources.displayMetrics.density + 0.5f).toInt(),
                    (0.15 * windowManager.defaultDisplay.height).toInt(),
                    (45f * resources.displayMetrics.density + 0.5f).toInt(),
                    0
                )
                // In landscape the pay button is fixed at 328 dp, e.g. 656 px at density 2.0.
                playButton.layoutParams = playButton.layoutParams.apply {
                    this.width = (328f * resources.displayMetrics.density + 0.5f).toInt()
                }
            } else {
                // Portrait keeps only the 15% top margin and lets the pay button span the full
                // width.
                setMargins(
                    0,
                    (0.15 * windowManager.defaultDisplay.height).toInt(),
                    0,
                    0
                )
                playButton.layoutParams = playButton.layoutParams.apply {
                    this.width = -1
                }
            }
        }

        rootView.layoutParams = mlp
        // Three channel columns in landscape, a single column in portrait.
        channelRecycler.layoutManager = GridLayoutManager(this, if (isLandscape) 3 else 1)
        logger.info("ProductInfo: ${product!!.name}, ${product!!.symbol}, ${product!!.price}, logo:${product!!.logo}")

        val imageUrl = product!!.logo
        val placeholderResId = R.drawable.default_placeholder // 占位图资源 ID
        val errorResId = R.drawable.default_placeholder // 加载失败时的显示资源 ID

        // The same placeholder drawable shows while the logo loads and when it fails to load; both
        // source and transformed images are cached on disk.
        GlideImageLoader.loadImage(
            this,
            imageUrl,
            productIcon,
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderResId)
                .error(errorResId)
        )
        productName.text = product!!.name
        // Symbol and price are joined with no space, so "$" and 4.99 give "$4.99".
        productPrice.text = product!!.symbol + product!!.price.toString()

        bindClickListeners()
    }
}
