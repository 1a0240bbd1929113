/*
 * Template activity: onCreate calls beforeView, sets the layout from getContentView, makes
 * R.id.toolbar the action bar, then calls afterView unless isAbstractSubClass returns true.
 * Subclasses add a menu through menu and afterMenu. On every resume it walks the content view
 * tree, so that touching any view other than an EditText clears focus from the EditTexts it
 * collected and hides the keyboard. It also has permission helpers and a single reused
 * ProgressDialog for loading messages.
 */
package com.garlafen.durian.base

import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.garlafen.durian.R

/**
 * 基础Activity
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * setupUI appends to this on every onResume without checking, so one EditText can be listed
     * several times; clearFocus simply repeats on it.
     */
    private val editTexts = mutableListOf<EditText>()
    var loadingDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeView()
        setContentView(getContentView())
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))  //设置toolbar为Acitivity的ActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(showBackAsUp()) //显示返回按钮
        // When a subclass returns true from isAbstractSubClass, afterView is not called here.
        if (!isAbstractSubClass()) {
            afterView()
        }


    }

    open fun beforeView() {}

    open fun showBackAsUp(): Boolean = true

    open fun isAbstractSubClass() = false

    fun setLightMode() {
        //改变StatusBar的颜色  android 6.0才有
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            //黑色字体
            var systemUi = decorView.getSystemUiVisibility()
            // OR adds the light-status-bar flag and keeps any flags already set on the decor view.
            systemUi = systemUi or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = systemUi


        }
    }

    abstract fun getContentView(): Int

    abstract fun afterView()

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (menu() != 0) {
            menuInflater.inflate(menu(), menu)
        }
        afterMenu(menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        if (item.itemId == android.R.id.home) {
            //back
            onBackPressed()
        }

        // The home item also goes to super, and its result is returned as is, so this method does
        // not mark the click as handled.
        return super.onOptionsItemSelected(item)
    }

    open fun menu(): Int = 0

    open fun afterMenu(menu: Menu) {}

    override fun onResume() {
        super.onResume()
        // Repeated on each resume, so views added since the last pass also get listeners.
        setupUI(findViewById<View>(android.R.id.content))

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            // An activity's onTouchEvent only gets touches that no view consumed, such as taps on
            // empty space.
            onHideSoftInput(event)
        }
        return super.onTouchEvent(event)
    }

    /**
     * 遍历所有View，触发事件
     */
    open fun setupUI(view: View) {
        // 设置点击事件, 用于切换焦点, 隐藏输入框, 隐藏游标
        if (view !is EditText) {
            // A ViewGroup gets no listener; it is only walked by the loop below.
            if (view is ViewGroup) {
            } else {
                // This replaces any touch listener the view already had, and clearFocus runs on
                // every touch event, not only on down.
                view.setOnTouchListener { v, event ->
                    clearFocus()
                    // Clickable views and CompoundButtons return false, so their normal click
                    // handling still runs; mockClick and clearClick are empty hooks unless
                    // overridden.
                    if (v is CompoundButton || v.isClickable) {
                        if (event.action == MotionEvent.ACTION_UP) {
                            //模拟onClick事件以触发原有的OnCLickListener
                            mockClick(v)
                            clearClick(v)
                        }
                        return@setOnTouchListener false
                    }
                    if (event.action == MotionEvent.ACTION_UP) {
                        // Non-clickable views get performClick on ACTION_UP, which runs an
                        // attached OnClickListener if there is one.
                        v.performClick()
                        clearClick(v)
                    }

                    false
                }
            }
        } else {
            editTexts.add(view)
        }

        if (view is ViewGroup) {
            // 遍历所有的View找到view里所有EditText
            var i = 0
            // Recursion depth follows the depth of the view hierarchy.
            while (i < view.childCount) {
                val innerView = view.getChildAt(i)
                setupUI(innerView)
                i++
            }
        }
    }

    /**
     * 事件传递到view后，对view进行操作
     */
    open fun onHideSoftInput(event: MotionEvent) {
        val imm = getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        if (event.action == MotionEvent.ACTION_DOWN) {
            // With no focused view there is no window token, so there is no keyboard to hide.
            if (currentFocus == null || currentFocus!!.windowToken == null) {
                return
            }
            imm.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    open fun hideInputWindows() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val rootView = window.decorView
        // Uses the decor view's token, so the keyboard is hidden whichever view in this window has
        // focus.
        imm.hideSoftInputFromWindow(rootView.windowToken, 0)
    }

    fun showInputWindows(editText: EditText) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    //用于点击非EdView区域时,清空并隐藏输入框
    open fun clearFocus() {
        for (e in editTexts) {
            e.clearFocus()
        }
        hideInputWindows()
    }

    /**
     * 用于清空除 checkBox 和 Switch外的 clickable事件
     */
    open fun clearClick(view: View){}
    /**
     * 模拟点击事件
     */
    open fun mockClick(view: View) {}

    fun checkPermission(permissions: Array<String>): Boolean {
        // Below API 23, permissions are granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        for (permission in permissions) {
            // Stops at the first permission not granted; an empty array returns true.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    fun requestMyPermission(permissions: Array<String>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Results come back to onRequestPermissionsResult with request code 100; below API 23
            // nothing is requested.
            requestPermissions(permissions, 100)
        }
    }

    /**
     * 显示加载框
     */
    open fun showLoading(tip: CharSequence, cancelAble: Boolean) {
        // Made once and reused; if it is already showing, it is dismissed and shown again with the
        // new message and cancel setting.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(this)
        }
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            it.setCancelable(cancelAble)
            it.setMessage(tip)
            it.show()
        }
    }


    open fun dismissLoading() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so that a showing dialog does not outlive its
        // activity's window.
        dismissLoading()
        super.onDestroy()
    }
}
