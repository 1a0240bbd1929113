/*
 * Shows an invite poster built from an InvitePost and lets the user share it to WeChat Moments.
 * The share path runs in order: the poster view is drawn into a bitmap, saved to the album on an
 * IO thread, then a TipDialog is shown on the main thread, whose next action shares that same
 * bitmap through WxShare. This dialog is the WxShare listener, so it closes on success and toasts
 * on error.
 */
package com.garlafen.durian.main.mine.invite

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View

import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.base.BaseDialog
import com.garlafen.durian.base.TipDialog
import com.garlafen.durian.main.mine.bean.InvitePost
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.util.img.BitmapSave
import com.garlafen.durian.wxapi.WxShare

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.dialog_invite.*

/**
 * Describe: a dialog for invite friend by share img
 */
class InviteDialog(val invitePost: InvitePost,context: Context) :
    BaseDialog(context,R.style.translucentDialog),
    WxShare.WxShareResultListener {
    private val TAG = "InviteDialog"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invite)
        // The width is only checked for null; the scale factor is fixed and does not depend on its
        // value.
        var width = window?.windowManager?.defaultDisplay?.width
        width?.let {
            val scale = 0.768f
            invite_post.scaleX = scale
            invite_post.scaleY = scale
        }
        Glide.with(context).load(invitePost.bgUrl).into(invite_background)
        Glide.with(context).load(invitePost.avatarUrl).into(invite_header)
        invite_name.text = "Hi,我是" + invitePost.nickName
        invite_tip.text = invitePost.desc
        // qrCode holds Base64-encoded image bytes. Base64.decode throws on malformed input, while
        // undecodable bytes make decodeByteArray return null, leaving the view empty.
        val decode: ByteArray = Base64.decode(invitePost.qrCode, Base64.DEFAULT)
        invite_qrcode.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.size))

        invite_share_wechat.setOnClickListener { share() }
        invite_share_close.setOnClickListener { dismiss() }
    }

    override fun show() {
        super.show()
        setWidth(1f, Gravity.BOTTOM)
    }

    private fun share() {
        // Returns null before the poster is laid out, in which case tapping share does nothing.
        val cacheBitmapFromView = getCacheBitmapFromView(invite_post)
        if (cacheBitmapFromView != null) {
            // The save runs on the IO scheduler and the result is delivered on the main thread;
            // the subscription is registered with addDispose under the key "saveImage".
            Observable.just(cacheBitmapFromView)
                .subscribeOn(Schedulers.io())
                .map { BitmapSave.addPictureToAlbum(context, it, "durian_invite.png") }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onComplete() {
                        Log.i(TAG, "onComplete: save Success ")
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDispose("saveImage", d)
                    }

                    // Both outcomes still offer the Moments share; only the tip text differs.
                    override fun onNext(isSuccess: Boolean) {
                        if (isSuccess) {
                            showSaveSuccess(cacheBitmapFromView, "图片已保存，朋友圈分享")
                        } else {
                            showSaveSuccess(cacheBitmapFromView, "图片保存失败，为你调整朋友圈分享")
                        }
                    }

                    // A thrown save error is only logged, so no tip or share prompt appears.
                    override fun onError(e: Throwable) {
                        Log.w(TAG, "onError: ", e)
                    }
                })
        }
    }

    // Despite the name, this is also called after a failed save.
    private fun showSaveSuccess(cacheBitmapFromView: Bitmap,tip:String) {
        val dialog = TipDialog(context )
        dialog.setNextListener(object : TipDialog.NextListener {
            override fun onNext() {
                val wxShare = WxShare(dialog.context)
                // Share results are reported back to wxShareSuccess and wxShareError below.
                wxShare.setListener(this@InviteDialog)
                wxShare.shareCircle(cacheBitmapFromView)
            }

        })
        dialog.showTip(tip)
    }

    // Uses the measured size, so draw() renders at full size without the view's own scale. For
    // example, 600x1000 ARGB_8888 takes 4 bytes per pixel, about 2.4 MB.
    private fun getCacheBitmapFromView(view: View): Bitmap? {
        val width = view.measuredWidth
        val height = view.measuredHeight
        if (width > 0 && height > 2) {
            //构建一个存储Bitmap的容器
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            //将布局绘制到Bitmap上
            view.draw(Canvas(bitmap))
            return bitmap
        } else {
            return null
        }

    }

    override fun wxShareSuccess() {
        this.dismiss()
    }

    override fun wxShareError(errorMsg: String) {
        ToastUtil.instance.showToast(errorMsg)
    }
}
