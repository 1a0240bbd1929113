package com.garlafen.durian.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.base.BaseActivity
import kotlinx.android.synthetic.main.activity_preview.*

/**
 * Full-screen pager over local paths or URLs, opened at the tapped position.
 */
class PreviewActivity : BaseActivity() {

    companion object {
        private const val LIST = "list"
        private const val POSITION = "position"
        private const val CAN_DELETE = "canDelete"
        const val RESULT_DELETE = 291

        /**
         * From an Activity it is started for result; with canDelete the screen offers "删除", which
         * answers RESULT_DELETE with the Int extra "pos" of the image shown.
         */
        @JvmStatic
        @JvmOverloads
        fun startActivity(context: Context?, list: List<MediaEntry>, position: Int, canDelete: Boolean = false) {
            context ?: return
            val intent = Intent(context, PreviewActivity::class.java)
                .putExtra(LIST, ArrayList(list))
                .putExtra(POSITION, position)
                .putExtra(CAN_DELETE, canDelete)
            if (context is Activity) {
                context.startActivityForResult(intent, RESULT_DELETE)
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    private var list: List<MediaEntry> = listOf()

    override fun getContentView(): Int = R.layout.activity_preview

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun afterView() {
        list = intent.getSerializableExtra(LIST) as? List<MediaEntry> ?: listOf()
        preview_pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = list.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                val entry = list[position]
                Glide.with(image).load(if (entry.mediaLocalPath.isNullOrEmpty()) entry.mediaUrl else entry.mediaLocalPath)
                    .into(image)
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        preview_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                title = "${position + 1}/${list.size}"
            }
        })
        val position = intent.getIntExtra(POSITION, 0).coerceIn(0, maxOf(list.size - 1, 0))
        preview_pager.currentItem = position
        title = "${position + 1}/${list.size}"
        preview_delete.visibility = if (intent.getBooleanExtra(CAN_DELETE, false)) View.VISIBLE else View.GONE
        preview_delete.setOnClickListener {
            setResult(RESULT_DELETE, Intent().putExtra("pos", preview_pager.currentItem))
            finish()
        }
    }
}
