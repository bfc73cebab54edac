/*
 * Shows the gift-giver ranking for one live session: onCreate reads the "liveid" extra and asks a
 * GiftRankPresenter for the ranking for that session and the current user, passing 50. The
 * presenter answers through onGetGiftRank, which binds the returned list to the recycler view.
 */
package com.eltevan.ldjliveapp.ui

import android.os.Bundle
import android.view.View
import com.eltevan.ldjliveapp.Presenter.GiftRankPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.GiftGiverAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.base.BaseActivity
import com.eltevan.ldjliveapp.entity.LiveGiftRank
import com.eltevan.ldjliveapp.view.GiftRankView
import kotlinx.android.synthetic.main.act_gift_givers.*

class ActGiftGivers : BaseActivity(), GiftRankView {

    lateinit var giftRankPresenter: GiftRankPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_gift_givers)
        initTitle("礼物排行", this, false)
        giftRankPresenter = GiftRankPresenter(this)
        val liveid = intent.getStringExtra("liveid")
        // The double `!!` throws if no user info or user id is set, so a logged-in user must exist
        // before this screen opens.
        giftRankPresenter
                .searchLivegivegiftList(liveid, liveApplication.mUserInfo!!.userid!!,50)
    }

    override fun onGetGiftRank(giftRank: LiveGiftRank) {
        // Each callback builds a new adapter over the result, and `root!!` throws if the response
        // has no list.
        rvGivers.setAdapter(GiftGiverAdapter(giftRank.root!!, false))
        rvGivers.setOverScrollMode(View.OVER_SCROLL_NEVER)
    }

    override fun HideLodding() {}

    override fun ShowLodding(msg: String) {}

    override fun showToast(msg: String) {}
}
