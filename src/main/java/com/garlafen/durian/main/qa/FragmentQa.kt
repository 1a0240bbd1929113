/*
 * Hosts the question-and-answer screen: two QaCateFragment pages, newest and hottest, in a
 * ViewPager with a TabLayout bound to it. The start button and the CreateQa menu item send a user
 * without a user id to LoginActivity. Otherwise the button opens AdvisoryActivity, and the menu
 * item asks Service.QA.checkTopicForbidden before opening SendQaActivity. A returned result code
 * of 233 moves the pager to the first page and reloads it.
 */
package com.garlafen.durian.main.qa

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garlafen.durian.R
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.BaseFragment
import com.garlafen.durian.base.TabPageAdapter
import com.garlafen.durian.login.LoginActivity
import com.garlafen.durian.main.qa.advisory.AdvisoryActivity
import com.garlafen.durian.main.qa.send.SendQaActivity
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.ToastUtil
import io.reactivex.functions.Consumer

class FragmentQa : BaseFragment() {

    private val TAG = "FragmentQa"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_qa, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tab order matters: index 0 is the newest-first list that onActivityResult refreshes.
        // Each key is the sort field the presenter sends with its list request. Pages the child
        // manager still holds from an earlier view are the ones the pager shows, so they are kept.
        fragments = listOf(
            page(0) ?: QaCateFragment.newInstance("createTime"),
            page(1) ?: QaCateFragment.newInstance("commentsNumber")
        )

        // Titles and fragments are matched by index, so the first title labels the createTime page
        // and the second labels the commentsNumber page.
        requireView().findViewById<ViewPager>(R.id.qa_cate_page).adapter =
                TabPageAdapter(listOf("最新", "最热"), childFragmentManager, fragments)

        // This runs after the adapter is set, so the TabLayout can build its two tabs from the
        // adapter's page titles.
        requireView().findViewById<TabLayout>(R.id.qa_tab).setupWithViewPager(requireView().findViewById(R.id.qa_cate_page))

        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)


        requireView().findViewById<TextView>(R.id.qa_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // context is null once the fragment is detached, and in that case the click does
                // nothing.
                context.let {
                    if (it != null) {
                        if (TokenHelper.getUserId().isEmpty()) {
                            LoginActivity.starter(it)
                        } else {
                            AdvisoryActivity.starter(it)
                        }
                    }
                }
            }
        })

    }

    /**
     * Page fragments in pager order; assigned in onViewCreated and read by onActivityResult
     * through index 0.
     */
    lateinit var fragments: List<QaCateFragment>

    // The pager's adapter tags each page it adds with the pager id and the page position.
    private fun page(position: Int) =
        childFragmentManager.findFragmentByTag("android:switcher:${R.id.qa_cate_page}:$position") as QaCateFragment?

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.qa_menu,menu)

        // The CreateQa item has a custom action view, which takes taps itself, so its listener
        // forwards them to onOptionsItemSelected to get the same handling as a plain menu item.
        val item = menu.findItem(R.id.CreateQa);
        item.actionView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onOptionsItemSelected(item)
            }
        })

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.CreateQa) {
            if (TokenHelper.getUserId().isEmpty()) {//免登录模式
                context.let {
                    if (it != null) {
                        LoginActivity.starter(it)
                    }
                }
            } else {
                // Logged-in users are checked against the server first. The first consumer gets
                // the response, and the second gets any thrown error, which only shows a toast and
                // logs.
                Service.QA.checkTopicForbidden(
                    TokenHelper.getUserId(),
                    Consumer {
                        if (it.isSuccess()) {
                            SendQaActivity.starter(this)
                        } else {
                            it.showError()
                        }
                    },
                    Consumer {
                        ToastUtil.instance.showToast("您当前无法发布问答，请检测网络是否正常")
                        Log.w(TAG, "onOptionsItemSelected: ", it)
                    })
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(
            TAG,
            "onActivityResult() called with: requestCode = [$requestCode], resultCode = [$resultCode], data = [$data]"
        )
        // Any other result code leaves both pages as they are.
        if (resultCode == 233) {
            requireView().findViewById<ViewPager>(R.id.qa_cate_page).setCurrentItem(0, false)
            fragments[0].refresh();
        }
    }

}
