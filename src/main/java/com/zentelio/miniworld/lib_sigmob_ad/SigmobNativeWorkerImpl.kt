/*
 * Loads WindMill native ads in batches and shows them one at a time inside a reusable
 * WMNativeAdContainer, filling the custom layout supplied by the render worker. showAdImpl either
 * moves to the next unshown entry of the current batch or asks the lazily built WMNativeAd to load
 * more. Load results come back to this object, as the load listener, through onFeedAdLoad or
 * onError. nativeDataList holds the batch, position marks its next entry, and adArg holds the
 * latest show request, which rendering and reporting read. The container from getNativeAdShowView
 * must exist before an ad is connected, and release destroys both the batch and the loader.
 */
package com.zentelio.miniworld.lib_sigmob_ad

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zentelio.miniworld.ad.LogUtils
import com.zentelio.miniworld.ad.internal.BaseAdArg
import com.zentelio.miniworld.ad.internal.nativeAd.NativeAdWorker
import com.zentelio.miniworld.ad.internal.nativeAd.NativeRenderWorker
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.windmill.gdt.GDTNativeAdData
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.natives.WMNativeAd
import com.windmill.sdk.natives.WMNativeAdContainer
import com.windmill.sdk.natives.WMNativeAdData
import com.windmill.sdk.natives.WMNativeAdRender
import com.windmill.sdk.natives.WMNativeAdRequest
import java.util.concurrent.atomic.AtomicInteger

class SigmobNativeWorkerImpl : NativeRenderWorker(),
    com.windmill.sdk.natives.WMNativeAd.NativeAdLoadListener {
    /**
     * Latest arguments passed to showAdImpl; later asynchronous callbacks such as onFeedAdLoad and
     * onError read them when reporting results.
     */
    internal var adArg: NativeAdArg? = null
    /**
     * Current batch from the loader; null until the first successful load, then replaced by each
     * new batch.
     */
    private var nativeDataList: MutableList<WMNativeAdData>? = null
    /**
     * Index of the next entry to show in nativeDataList; reset to 0 for each batch and moved past
     * every entry consumed.
     */
    private var position: Int = 0
    private var windNativeUnifiedAd: WMNativeAd? = null
    private var windContainer: WMNativeAdContainer? = null
    /**
     * Source of the request user id; it starts at 1 and is incremented before use, so the first id
     * is 2.
     */
    private val atomicInteger = AtomicInteger(1)

    /**
     * With a batch on hand, the next entry is shown, and a new load starts only once the batch is
     * exhausted; with no batch yet, a load starts at once. A load needs an Activity, and without
     * one nothing happens. Example: a batch of 3 serves three calls, and the fourth call finds
     * position 3 and loads again.
     */
    override fun showAdImpl(baseAdArg: NativeAdArg?) {
        adArg = baseAdArg
        if (nativeDataList != null) {
            if (!realShowNativeAd() && baseAdArg != null && baseAdArg.getActivity() != null) {
                val nativeAd = getNativeAd(baseAdArg.getActivity())
                nativeAd?.loadAd(this)
            }
        } else {
            if (baseAdArg != null && baseAdArg.getActivity() != null) {
                val nativeAd = getNativeAd(baseAdArg.getActivity())
                nativeAd?.loadAd(this)
            }
        }
    }

    /**
     * 显示广告，或者显示下一个广告
     *
     * @return 是否真实显示了广告
     */
    private fun realShowNativeAd(): Boolean {
        // The do/while walks forward from position and skips null entries. The first non-null
        // entry ends the method with true, even when no layout could be built for it, and position
        // already points past it.
        if (nativeDataList != null && position < nativeDataList!!.size) {
            do {
                val data = nativeDataList!![position++]
                if (data != null) {
                    // Builds the custom layout for the current arguments; the render callbacks
                    // below look up their views inside this child.
                    val child = initNativeRenderUI(adArg)
                    // 将自定义的view添加到DSPNativeAdContainer
                    if (child != null) {
                        bindListener(data)
                        // Places the ad into windContainer, which getNativeAdShowView must already
                        // have created; the renderer hands child over as the view and fills it in
                        // renderAdView.
                        data.connectAdToView(
                            adArg?.getActivity(),
                            windContainer,
                            object : WMNativeAdRender<WMNativeAdData> {
                                override fun renderAdView(view: View, o: WMNativeAdData) {
                                    try {
                                        val title = data.title
                                        var desc = data.desc
                                        // An empty description is replaced by fixed fallback text,
                                        // so the text view shows either the description or that
                                        // text.
                                        if (TextUtils.isEmpty(desc)) {
                                            desc = "听说点开它的人都交了好运!"
                                        }
                                        val showIv = child.findViewById<ImageView>(R.id.show_iv)
                                        val showTv = child.findViewById<TextView>(R.id.show_tv)
                                        val logoIv = child.findViewById<ImageView>(R.id.logo_iv)
                                        val tipTv = child.findViewById<TextView>(R.id.ad_tip_tv)
                                        showTv?.text = if (TextUtils.isEmpty(desc)) title else desc

                                        // 因为渲染差异，为了保持每个渠道的展示效果一致进行隐藏
                                        if (logoIv != null) {
                                            logoIv.visibility = View.GONE
                                            tipTv.visibility = View.VISIBLE
                                        }

                                        // 填充view，绑定view进行视频创建等
                                        val clickViews = ArrayList<View>()
                                        // The whole rendered view is registered as clickable, and
                                        // the download button is registered as the creative view.
                                        clickViews.add(view)

                                        val creativeViews = ArrayList<View>()
                                        val downloadContainer = child.findViewById<View>(R.id.download_btn)
                                        creativeViews.add(downloadContainer)
                                        data.bindViewForInteraction(
                                            adArg?.getActivity(),
                                            view,
                                            clickViews,
                                            creativeViews,
                                            null
                                        )

                                        // Runs after interaction binding, inside the render
                                        // callback, so it searches the container as it stands at
                                        // that point.
                                        fixGDTLogo(data)

                                        // Pattern 4 clears native_render_layout_1 and binds media
                                        // into it, so earlier children are removed first; every
                                        // other value, 2 included, binds the image into show_iv.
                                        when (data.adPatternType) {
                                            2 -> {
                                                //大图广告，显示在ImageView中
                                                LogUtils.i(
                                                    " show image native ",
                                                    data.adPatternType
                                                )
                                                val images = ArrayList<ImageView?>()
                                                images.add(showIv)
                                                data.bindImageViews(adArg?.getActivity(), images, 0)
                                            }
                                            4 -> {
                                                //视频广告或者gif广告展示
                                                LogUtils.i(
                                                    " show video native",
                                                    data.adPatternType
                                                )
                                                val mediaContainer = child.findViewById<ViewGroup>(R.id.native_render_layout_1)
                                                mediaContainer.removeAllViews()
                                                data.bindMediaView(adArg?.getActivity(), mediaContainer)
                                            }
                                            else -> {
                                                //大图广告，显示在ImageView中
                                                LogUtils.i(
                                                    " show image native ",
                                                    data.adPatternType
                                                )
                                                val images = ArrayList<ImageView?>()
                                                images.add(showIv)
                                                data.bindImageViews(adArg?.getActivity(), images, 0)
                                            }
                                        }
                                    } catch (throwable: Throwable) {
                                        LogUtils.i(" native render fair ", throwable.toString())
                                    }
                                }

                                override fun createView(context: Context, i: Int): View? {
                                    // 初始自定义布局
                                    return child
                                }
                            })
                        // Success is reported as soon as the ad is connected; the actual show is
                        // reported separately by onADExposed.
                        reportNativeResult(adArg, true)
                        LogUtils.i("native ad show success")
                    }
                    return true
                }
            } while (position < nativeDataList!!.size)
        }


        // False means no entry was left, and showAdImpl then loads a new batch.
        return false
    }

    /**
     * Only GDT data is touched: the first NativeAdContainer child of windContainer is found and
     * its first ImageView child is hidden. Any exception is swallowed, so this never stops
     * rendering.
     */
    internal fun fixGDTLogo(nativeAdData: WMNativeAdData) {
        //gdt feed 有自带的logo显示需要隐藏
        try {
            if (nativeAdData is GDTNativeAdData) {
                if (windContainer == null) {
                    return
                }
                val childCount = windContainer!!.childCount
                for (j in 0..childCount) {
                    val childView = windContainer!!.getChildAt(j)
                    if (childView is NativeAdContainer) {
                        val adContainer = childView
                        val containerChildCount = adContainer.childCount
                        for (k in 0..containerChildCount) {
                            val view = adContainer.getChildAt(k)
                            if (view is ImageView) {
                                adContainer.getChildAt(k).visibility = View.GONE
                                break
                            }
                        }
                        break
                    }
                }
            }
        } catch (ignore: Throwable) {
        }

    }


    /**
     * 设置广告可视化回调，通过此回调可以了解广告的生命周期
     */
    private fun bindListener(nativeAdData: WMNativeAdData) {

        // Clicks and exposures feed the click and show reports, while errors and render success
        // are only logged.
        nativeAdData.setInteractionListener(object : WMNativeAdData.NativeAdInteractionListener {
            override fun onADClicked(adInfo: AdInfo) {
                reportAdClick()
                LogUtils.i(" native show click")
            }

            override fun onADError(adInfo: AdInfo, windMillError: WindMillError) {
                LogUtils.i(
                    " native show fair ",
                    windMillError.errorCode,
                    " , ",
                    windMillError.message
                )
            }

            override fun onADExposed(adInfo: AdInfo) {
                reportAdShow()
                LogUtils.i(" native ad exposed ")
            }

            override fun onADRenderSuccess(
                adInfo: AdInfo,
                view: View,
                totalDuration: Float,
                currentPosition: Float
            ) {
                LogUtils.i(" onADRenderSuccess")
            }
        })

        //视频事件回调,可以了解视频的开始、暂停、恢复、完成等事件
        if (nativeAdData.adPatternType == 4) {
            // Only pattern 4 gets a media listener, and it starts playback as soon as the video
            // loads.
            nativeAdData.setMediaListener(object :
                WMNativeAdData.NativeADMediaListener {
                override fun onVideoLoad() {
                    LogUtils.i(" native video load success")
                    nativeAdData.startVideo()
                }

                override fun onVideoError(windMillError: WindMillError) {
                    LogUtils.i(" native video load fair ", windMillError.toString())
                }

                override fun onVideoStart() {
                    LogUtils.i(" native video play start")
                }

                override fun onVideoPause() {

                }

                override fun onVideoResume() {

                }

                override fun onVideoCompleted() {
                    LogUtils.i(" native video play end")
                }

            }
            )
        }
    }


    /**
     * The loader is created once and reused for later loads, so its request, with the inherited
     * channelId and the user id, is fixed by the first call.
     */
    private fun getNativeAd(activity: Activity): WMNativeAd? {
        if (windNativeUnifiedAd == null) {
            val option = HashMap<String, Any>()
            val userId = atomicInteger.incrementAndGet()
            option["user_id"] = userId
            windNativeUnifiedAd = WMNativeAd(
                activity,
                WMNativeAdRequest(channelId, userId.toString(), 3, option)
            )
        }
        return windNativeUnifiedAd
    }

    /**
     * Detaches the container from its parent and empties it, but keeps the instance so that
     * getNativeAdShowView returns it again.
     */
    override fun removeAdImpl(baseAdArg: BaseAdArg?) {
        if (windContainer != null) {
            NativeAdWorker.Utils.removeParent(windContainer!!)
            windContainer!!.removeAllViews()
        }
    }

    /**
     * Creates the container lazily from the inherited context and returns that same instance
     * afterward; realShowNativeAd connects ads into it.
     */
    override fun getNativeAdShowView(): ViewGroup {
        if (windContainer == null) {
            windContainer = WMNativeAdContainer(context)
        }
        return windContainer as ViewGroup
    }

    /**
     * Base release runs first; then every ad in the batch is destroyed, followed by the loader.
     */
    override fun release() {
        super.release()
        releaseAd(nativeDataList)
        if (windNativeUnifiedAd != null) {
            windNativeUnifiedAd!!.destroy()
        }
    }

    /**
     * 销毁该广告对象
     */
    protected fun releaseAd(arrayList: MutableList<WMNativeAdData>?) {
        // A null list and null entries are skipped; every other entry is destroyed.
        if (arrayList == null) {
            return
        }
        for (adData in arrayList) {
            if (adData == null) {
                continue
            }
            adData.destroy()
        }
    }

    /**
     * The failure is always logged but reported only while the worker is not stopped.
     */
    override fun onError(windMillError: WindMillError, s: String) {
        LogUtils.i("request native ad fair ", windMillError.errorCode, " , ", windMillError.message)
        if (isStop) return
        reportNativeResult(adArg, false)
    }

    /**
     * The ads are read from windNativeUnifiedAd; the string argument is not used. A null or empty
     * list is reported as a failure. A new batch replaces the list, whose entries are destroyed, and
     * restarts at index 0.
     */
    override fun onFeedAdLoad(s: String) {
        // Results that arrive after the worker has stopped are dropped without any report.
        if (isStop) return
        if (windNativeUnifiedAd == null) return
        val adList = windNativeUnifiedAd!!.nativeADDataList
        val realListSize = adList?.size ?: 0
        if (realListSize <= 0) {
            reportNativeResult(adArg, false)
            return
        }
        position = 0
        releaseAd(nativeDataList)
        nativeDataList = adList
        realShowNativeAd()
    }

}
