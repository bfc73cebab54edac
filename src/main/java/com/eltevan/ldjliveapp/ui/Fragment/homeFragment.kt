package com.eltevan.ldjliveapp.ui.Fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.ui.Fragment.home.VideoListFragment
import com.eltevan.ldjliveapp.ui.Fragment.home.liveFragment
import com.eltevan.ldjliveapp.ui.Fragment.home.shopFragment
import com.eltevan.ldjliveapp.ui.Fragment.home.videoFragment

/**
 * The home tab of ActMain: a row of four tabs (home sections, categories, live rooms, 语录) over
 * one container. Each fragment is created on its first visit, and switching hides the others, as
 * ActMain.showFragment does.
 */
class homeFragment : Fragment(), RadioGroup.OnCheckedChangeListener {
    private val fragments = arrayOfNulls<Fragment>(4)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val group = view.findViewById<RadioGroup>(R.id.rg_home)!!
        for (i in fragments.indices) {
            fragments[i] = childFragmentManager.findFragmentByTag("home_$i")
        }
        group.setOnCheckedChangeListener(this)
        // a push kept while the app was in the background (liveApplication.mPush) is opened by liveFragment
        group.check(if (com.eltevan.ldjliveapp.application.liveApplication.mPush != null) R.id.rb_home_live else R.id.rb_home_video)
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb_home_video -> showFragment(0)
            R.id.rb_home_type -> showFragment(1)
            R.id.rb_home_live -> showFragment(2)
            R.id.rb_home_voice -> showFragment(3)
        }
    }

    private fun showFragment(index: Int) {
        val transaction = childFragmentManager.beginTransaction()
        fragments.filterNotNull().forEach { transaction.hide(it) }
        val shown = fragments[index]
        if (shown != null) {
            transaction.show(shown)
            shown.userVisibleHint = true
        } else {
            val created = when (index) {
                0 -> VideoListFragment()
                1 -> videoFragment()
                2 -> liveFragment()
                else -> shopFragment()
            }
            fragments[index] = created
            transaction.add(R.id.fl_home_content, created, "home_$index")
        }
        transaction.commitAllowingStateLoss()
    }
}
