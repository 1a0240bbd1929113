/*
 * Base for MVP detail fragments that carries two pairing beans in the fragment arguments. A caller
 * constructs a subclass and calls newInstance on it, which stores both beans as Serializable
 * values under BASE_INFO and OTHER_INFO. onCreate then reads them back into the public fields.
 */
package com.garlafen.durian.main.love.detail

import android.os.Bundle
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.base.MvpFragmentView
import com.garlafen.durian.main.love.bean.PairUserBaseBean
import com.garlafen.durian.main.love.bean.PairUserOtherBean

abstract class PairDesFragment<V : MvpFragmentView, P : MvpFragmentPresenter<V>> : MvpFragment<V, P>() {

    var pairUserBaseBean: PairUserBaseBean? = null
    var pairUserOtherBean: PairUserOtherBean? = null

    companion object {
        const val BASE_INFO = "BaseInfo"
        const val OTHER_INFO = "OtherInfo"
    }

    /**
     * Returns this same fragment rather than a new one, so call it on a freshly built instance
     * before it is added; any arguments set earlier are replaced.
     */
    fun newInstance(pairUserBaseBean: PairUserBaseBean?,
                    pairUserOtherBean: PairUserOtherBean?): PairDesFragment<V, P> {
        val bundle = Bundle().apply {
            putSerializable(BASE_INFO, pairUserBaseBean)
            putSerializable(OTHER_INFO, pairUserOtherBean)
        }
        this.arguments = bundle
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A key that is absent or holds null leaves its field null. Subclasses should read the
        // fields only after super.onCreate.
        arguments?.let {
            if (it.containsKey(BASE_INFO)) {
                pairUserBaseBean = it.getSerializable(BASE_INFO) as PairUserBaseBean?
            }
            if (it.containsKey(OTHER_INFO)) {
                pairUserOtherBean = it.getSerializable(OTHER_INFO) as PairUserOtherBean?
            }
        }
    }
}
