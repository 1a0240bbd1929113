/*
 * Withdrawal screen that shows amount options in a three-column grid and sends the chosen amount
 * to the presenter. The balance comes in through the fragment arguments. onViewCreated asks the
 * presenter for the options, which come back through drawCashList. The cash button's enabled state
 * and its click handler both check the amount against the balance, so an amount above the balance
 * is refused. withdrawList is the same list object the adapter renders.
 */
package com.garlafen.durian.main.mine.redpackage.draw

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.base.MultiFragmentActivity
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.main.mine.redpackage.bean.WithdrawItem
import com.garlafen.durian.util.ToastUtil
import java.math.BigDecimal

class RedCashFragment :
    MvpFragment<RedCashView, RedCashPresenter>(),
    RedCashView ,
    WithDrawAdapter.ItemClickListener {

    companion object {

        const val BALANCE = "Balance"

        /**
         * The balance is stored as a Serializable argument, so onCreate can read it back.
         */
        fun newInstance(balance:BigDecimal):RedCashFragment{
            val fragment = RedCashFragment()
            val bundle = Bundle()
            bundle.putSerializable(BALANCE,balance)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val TAG = "RedCashFragment"
    private lateinit var adapter: WithDrawAdapter
    var balance:BigDecimal? = null

    private val withdrawList = mutableListOf<WithdrawItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        balance = (arguments?.getSerializable(BALANCE) as BigDecimal?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_red_cash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        listener?.setTitle("红包提现")

        // The adapter gets withdrawList itself. Later updates therefore change that list in place
        // rather than replacing it.
        adapter = WithDrawAdapter(
            withdrawList,
            this
        )
        requireView().findViewById<RecyclerView>(R.id.cash_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.cash_list).layoutManager =
            GridLayoutManager(aContext, 3, GridLayoutManager.VERTICAL, false)

        requireView().findViewById<TextView>(R.id.cash).setOnClickListener {
            try {

                // Only the first selected item counts. If nothing is selected, or the selected
                // item has no money, the else branch shows a toast.
                val money = withdrawList
                        .firstOrNull { it.select }
                        ?.money

                if(money != null){
                    // A positive difference means the amount is above the balance. For example, 10
                    // − 8 = 2 > 0, so a toast is shown and no request is made.
                    if(money.subtract(balance).toFloat() > 0){
                        ToastUtil.instance.showToast("提现金额不得大于余额")
                        return@setOnClickListener
                    }
                    presenter?.drawCash(money)

                }else{
                    ToastUtil.instance.showToast("程序异常")
                    return@setOnClickListener
                }
            }catch (e:Exception){
                Log.w(TAG,"onViewCreated: ")
            }
        }

        presenter?.getDrawMoney()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing the menu before calling super removes items the host added, so this screen
        // shows no option items.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun initPresenter(): RedCashPresenter = RedCashPresenter()

    override fun initView(): RedCashView = this

    override fun drawCashSuccess() {
        listener?.fragmentBackPress(false)
    }

    override fun drawCashList(drawList: List<WithdrawItem>) {

        // The list is cleared and refilled rather than reassigned, so the adapter's reference
        // stays valid for notifyDataSetChanged.
        withdrawList.clear()
        withdrawList.addAll(drawList)
        adapter.notifyDataSetChanged()

        // Posting runs the preselection after the RecyclerView handles the data change, so the
        // first option decides the button's initial state.
        requireView().findViewById<RecyclerView>(R.id.cash_list).post {
            withdrawSelect(0)
        }
    }

    override fun withdrawSelect(position: Int) {
        withdrawList[position].money?.let {
            // The button is enabled only when the amount is at most the balance. For example, 5 −
            // 8 = −3 enables it. An item with null money leaves the button unchanged.
            requireView().findViewById<TextView>(R.id.cash).isEnabled = it.subtract(balance).toFloat() <= 0
        }
    }

}
