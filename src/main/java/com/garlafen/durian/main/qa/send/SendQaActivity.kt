/*
 * Screen for writing text with up to nine picked images, which it hands to SendQaPresenter.
 * addList backs a three-column grid: type 1 entries hold a local image path, and a type 0 entry
 * with an empty path is the add slot, kept at the end while fewer than nine images are present.
 * Picking, previewing and deleting all edit addList in place and then refresh the adapter. A
 * successful send finishes with result code 233.
 */
package com.garlafen.durian.main.qa.send

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.photo.MediaEntry
import com.garlafen.durian.photo.PreviewActivity
import com.garlafen.durian.util.ToastUtil
import kotlinx.android.synthetic.main.activity_send_qa.*

class SendQaActivity : MvpActivity<SendQaView, SendQaPresenter>(), SendQaView, AddAdapter.AddClickListener {

    private val TAG = "SendActivity"

    private val addList = ArrayList<AddBean>()

    private var adapter: AddAdapter? = null

    // Both starters use request code 233, the same value sendQaSuccess sets as the result code.
    companion object {
        fun starter(context: Activity) {
            context.startActivityForResult(Intent(context, SendQaActivity::class.java), 233)
        }

        fun starter(fragment: Fragment) {
            fragment.startActivityForResult(Intent(fragment.context, SendQaActivity::class.java), 233)
        }
    }

    override fun initPresenter(): SendQaPresenter {
        return SendQaPresenter()
    }

    override fun initView(): SendQaView {
        return this
    }

    override fun getContentView(): Int {
        return R.layout.activity_send_qa
    }

    override fun afterView() {
        setLightMode()
        toolbar.setNavigationIcon(R.drawable.arrow_gray)
        addList.add(AddBean(0, ""))
        adapter = AddAdapter(addList).apply {
            setClickListener(this@SendQaActivity)
        }
        qa_add_img.adapter = adapter
        qa_add_img.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        qa_send.setOnClickListener {
            // Whitespace-only input counts as empty, and the trimmed text is what gets sent.
            if (qa_input.text.trim().isEmpty()) {
                ToastUtil.instance.showToast("请输入你要发布内容")
                return@setOnClickListener
            }
            presenter?.sendQa(qa_input.text.trim().toString(), addList)
        }
    }

    // Builds the preview list from type 1 entries only. Because the add slot sits last, position
    // still matches the grid index of the tapped image.
    override fun showImage(position: Int) {
        val mediaList = ArrayList<MediaEntry>()
        for (addBean in addList) {
            if (addBean.type != 0) {
                mediaList.add(MediaEntry().apply {
                    type = 0
                    mediaLocalPath = addBean.path
                })
            }
        }
        if (mediaList.size <= 0) return
        PreviewActivity.startActivity(this, mediaList, position, true)
    }

    override fun deleteImage(position: Int) {
        fixSelect(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result code RESULT_DELETE with a "pos" extra means the preview removed that image.
        if (resultCode == PreviewActivity.RESULT_DELETE && data != null) {
            val pos = data.getIntExtra("pos", -1)
            fixSelect(pos)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Removes the entry at pos if the list is longer than pos, then re-adds the add slot if none
    // remains. For example, deleting one image from a full list of nine leaves eight images plus a
    // new add slot at the end.
    private fun fixSelect(pos: Int) {
        if (addList.size > pos) {
            addList.removeAt(pos)
        }
        if (addList.none { it.type == 0 }) addList.add(AddBean(0, ""))
        adapter?.notifyDataSetChanged()
    }


    override fun addImg() {
        // Counts entries with a path, which are the real images, so the gallery allows 9 - size
        // more; with 4 images it allows 5.
        val size = addList.filter { it.path.isNotEmpty() }.size
        if (size >= 9) return
        RxGalleryFinalApi.openMultiSelectImage(this, 9 - size, object : RxBusResultDisposable<ImageMultipleResultEvent>() {
            override fun onEvent(t: ImageMultipleResultEvent?) {
                t ?: return
                t.result?.let {
                    // drop the trailing "add" placeholder before inserting the picked images
                    addList.removeAt(addList.size - 1)
                    for (media in it) {
                        Log.i(TAG, "onEvent: path -> ${media.originalPath}")
                        // Each image is inserted at index 0, so a batch lands ahead of older
                        // images in reverse order of selection.
                        addList.add(0, AddBean(1, media.originalPath))
                    }
                    // With 9 images the add slot is not re-added until one is deleted.
                    if (addList.size < 9) {
                        addList.add(AddBean(0, ""))
                    }
                    adapter?.notifyDataSetChanged()
                }
            }

        })
    }

    override fun sendQaSuccess() {
        setResult(233)
        finish()
    }

    override fun startLoading(str: CharSequence) {
        showLoading(str, false)
    }

    override fun endLoading() {
        dismissLoading()
    }

}
