/*
 * Shows a paged feed of newsfeed items in an XRecyclerView and opens a live, push or video screen
 * when an item is tapped. onCreateView inflates the layout and calls initView, which creates the
 * dynamicPresenter, wires pull-to-refresh and load-more, and requests page 0. Responses arrive
 * through setDynamicList, which either rebuilds the adapter for page 0 or appends later pages to
 * rListItems, the list the adapter shows. The page field is shared by the loading callbacks and
 * setDynamicList, which rolls it back when a load fails.
 */
package com.eltevan.ldjliveapp.ui.Fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.qualavia.httputils.ctrl.XRecyclerView
import com.qualavia.httputils.utils.ToastUtil
import com.eltevan.ldjliveapp.Presenter.dynamicPresenter
import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.adapter.DynamicListAdapter
import com.eltevan.ldjliveapp.application.liveApplication
import com.eltevan.ldjliveapp.entity.newsfeed
import com.eltevan.ldjliveapp.ui.ActLiveDetail
import com.eltevan.ldjliveapp.ui.ActPush
import com.eltevan.ldjliveapp.ui.ActVideoDetail
import com.eltevan.ldjliveapp.view.dynamicView

class dynamicFragment : Fragment(), dynamicView {

    private var mParam1: String? = null
    private var mParam2: String? = null

    var lPresenter: dynamicPresenter? = null

    private var mListener: OnFragmentInteractionListener? = null
    private val PLUS_ONE_URL = "http://developer.android.com"
    /**
     * Index of the page most recently requested; onLoadMore advances it before asking the
     * presenter, and a failed load steps it back.
     */
    var page: Int? = 0
    var rootView:View? = null
    var ivBackup:ImageView? = null
    var tvTitle:TextView? = null

    var rvRecycler: XRecyclerView? = null
    /**
     * Backing list for Adapter; replaced by result.root on page 0 and extended in place on later
     * pages.
     */
    var rListItems: ArrayList<newsfeed.newsfeedItem>? = null
    var Adapter: DynamicListAdapter? = null
    /**
     * Handles the response for the given page. Success means the string field success equals
     * "true", so any other value, including null, takes the failure branch. The parameter page
     * shadows the field, which is why the failure branch writes this.page.
     */
    override fun setDynamicList(result: newsfeed, page: Int) {
        if (TextUtils.equals("true",result.success))
        {
            if (page ==0)
            {
                // Page 0 replaces the whole list and builds a fresh adapter with a new click
                // listener, so a refresh discards every earlier page.
                rListItems = result.root
                Adapter = DynamicListAdapter(rListItems!!, activity)
                rvRecycler!!.setAdapter(Adapter)
                Adapter!!.setOnItemClickLitsener(object : DynamicListAdapter.OnItemClickListener
                {
                    override fun onItemClick(view: View, postion: Int, item: newsfeed.newsfeedItem) {

                        var bundle = Bundle()

                        var intent:Intent
                        // LIVE items pass pid, type, host and livekind; every other typename is
                        // treated as a video and passes the same liveid under the videoid key.
                        if (TextUtils.equals(item.typename,"LIVE"))
                        {
                            bundle.putString("pid",item.liveid)
                            bundle.putString("type",item.livetype)
                            bundle.putString("host",item.livehost)
                            bundle.putString("livekind",item.livekind)

                            // the host of the live stream opens the push screen, everyone else the viewer
                            if (TextUtils.equals(liveApplication.mUserInfo!!.userid,item.livehost))
                            {
                                intent = Intent(activity as Context,ActPush::class.java)
                            }else{
                                intent = Intent(activity as Context,ActLiveDetail::class.java)

                            }

                        }else{

                            bundle.putString("videoid",item.liveid)
                            intent = Intent(activity as Context,ActVideoDetail::class.java)
                        }

                        intent!!.putExtras(bundle)
                        startActivity(intent)
                    }
                })
            }else{
                // Later pages are appended; result.root must be non-null here or the !! throws.
                for (i in  result.root!!)
                {
                    rListItems!!.add(i)
                }
                // Points the adapter at rListItems and redraws every row with
                // notifyDataSetChanged.
                Adapter!!.items = rListItems
                Adapter!!.notifyDataSetChanged()
            }
            // The list is marked complete when the loaded count reaches the reported total. For
            // example, with a total of 25 and pages of 10, 10 and 5 items, the size reaches 25
            // after page 2.
            if (rListItems!!.size >= result.total!!)
            {
                rvRecycler!!.setNoMore(true,1)
            }else{
                rvRecycler!!.setNoMore(false,1)
            }
        }else{
            // A failed load undoes onLoadMore's increment: if page 2 fails, this.page drops to 1
            // and the next load-more asks for page 2 again. setNoMore(false) keeps further
            // load-more attempts possible.
            if (page > 0) this.page = page - 1
            rvRecycler!!.setNoMore(false,1)
            ToastUtil.showToast(activity,"加载失败")
        }
    }

    override fun ShowLodding(msg: String) {
        TODO("not implemented")
    }

    override fun HideLodding() {
        TODO("not implemented")
    }

    override fun showToast(msg: String) {
        TODO("not implemented")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dynamic, container, false)
        rootView = view
        ivBackup = view.findViewById<ImageView>(R.id.iv_backup)
        tvTitle = view.findViewById<TextView>(R.id.tv_title)
        // INVISIBLE hides the header image while it still takes up its space in the layout.
        ivBackup!!.visibility = View.INVISIBLE
        tvTitle!!.text = getString(R.string.filed_dynamic)
        // initView reads rootView, so it must run after rootView is set above.
        initView()

        return  view
    }
    fun initView()
    {
        lPresenter = dynamicPresenter(this)

        // Starts empty so the refresh's clear and the size check have a list before the first
        // response arrives.
        rListItems = ArrayList<newsfeed.newsfeedItem>()

        rvRecycler = rootView!!.findViewById<XRecyclerView>(R.id.rvRecycler)
        var manager = LinearLayoutManager(activity)
        manager!!.setOrientation(LinearLayoutManager.VERTICAL)
        rvRecycler!!.setLayoutManager(manager)
        //设置加载动画
        rvRecycler!!.setRefreshProgressStyle(22)
        rvRecycler!!.setLoadingMoreProgressStyle(7)
        rvRecycler!!.setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onRefresh() {
                // After a one-second delay the refresh clears the shown rows, resets page to 0 and
                // requests it again; refreshComplete and setNoMore(false) run as soon as
                // getDynamicList returns.
                val handler = Handler()
                handler.postDelayed(
                    {
                        rListItems?.clear()
                        Adapter?.notifyDataSetChanged()
                        page =0
                        lPresenter!!.getDynamicList(page!!)
                        rvRecycler!!.refreshComplete()
                        rvRecycler!!.setNoMore(false,1)
                    }, 1000)
            }

            override fun onLoadMore() {
                // Increments before requesting, so page holds the index being asked for when the
                // response is handled.
                page = page!! + 1
                lPresenter!!.getDynamicList(page!!)
            }
        })
        // Initial load of page 0, whose successful response builds the adapter in setDynamicList.
        lPresenter!!.getDynamicList(page!!)
    }

    fun onButtonPressed(uri: Uri) {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        private val PLUS_ONE_REQUEST_CODE = 0
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment dynamicFragment.
         */
        fun newInstance(param1: String, param2: String):dynamicFragment {
            // Stores both strings in the arguments bundle under the ARG_PARAM1 and ARG_PARAM2
            // keys.
            val fragment = dynamicFragment()
            val bundle = Bundle()
            bundle.putString(ARG_PARAM1, param1)
            bundle.putString(ARG_PARAM2, param2)
            fragment.arguments = bundle
            return fragment
        }
    }
}// Required empty public constructor
