/*
 * Shows a fixed menu screen with a header and three clickable rows, and starts another activity
 * for a tapped row. onCreateView looks up the rows and header views, sets the header title, then
 * calls initEvent, which registers this fragment as the click listener of every row. onClick then
 * routes each tap by the view's id, so one handler serves all three rows.
 */
package com.eltevan.ldjliveapp.ui.Fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.eltevan.ldjliveapp.R
import com.eltevan.ldjliveapp.ui.ActFeedbackList
import com.eltevan.ldjliveapp.ui.ActNotice

class messageFragment : Fragment(),View.OnClickListener {

    private var mParam1: String? = null
    private var mParam2: String? = null

    private var mListener: OnFragmentInteractionListener? = null
    private val PLUS_ONE_URL = "http://developer.android.com"
    var llFeedback:LinearLayout? = null
    var llCoustomer:LinearLayout? = null
    var llLive:LinearLayout? = null
    var ivBackup:ImageView? = null
    var tvTitle:TextView?  = null

    /**
     * v!! throws on a null view; Android passes the tapped view here. activity!! in the branches
     * requires the fragment to be attached when a row is tapped.
     */
    override fun onClick(v: View?) {
        when(v!!.id)
        {
            R.id.ll_customer->{
            }
            R.id.ll_feedback->{
                // The feedback list screen gets its title through the title extra.
                var bundle = Bundle()
                bundle.putString("title","我的建议")
                val intent = Intent(activity, ActFeedbackList::class.java)
                intent!!.putExtras(bundle)
                activity!!.startActivity(intent)
            }
            R.id.ll_live->{

                // The notice screen is started with an empty bundle, so it receives no extras.
                var bundle = Bundle()
                val intent = Intent(activity, ActNotice::class.java)
                intent!!.putExtras(bundle)
                activity!!.startActivity(intent)
            }
            else ->{
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_messag, container, false)
        llFeedback = view.findViewById<LinearLayout>(R.id.ll_feedback)
        llCoustomer = view.findViewById<LinearLayout>(R.id.ll_customer)
        llLive = view.findViewById<LinearLayout>(R.id.ll_live)
        ivBackup = view.findViewById<ImageView>(R.id.iv_backup)
        tvTitle = view.findViewById<TextView>(R.id.tv_title)
        // INVISIBLE hides the header image but keeps its space in the layout.
        ivBackup!!.visibility = View.INVISIBLE
        tvTitle!!.text = getString(R.string.filed_message)
        // initEvent dereferences the row fields with !!, so it must run after the findViewById
        // lookups above; a layout missing any of these ids makes it throw.
        initEvent()

        return  view
    }

    fun initEvent()
    {
        llFeedback!!.setOnClickListener(this)
        llCoustomer!!.setOnClickListener(this)
        llLive!!.setOnClickListener(this)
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
         * @return A new instance of fragment messageFragment.
         */
        fun newInstance(param1: String, param2: String):messageFragment {
            // Packs both strings into the arguments bundle under the ARG_PARAM1 and ARG_PARAM2
            // keys.
            val fragment = messageFragment()
            val bundle = Bundle()
            bundle.putString(ARG_PARAM1, param1)
            bundle.putString(ARG_PARAM2, param2)
            fragment.arguments = bundle
            return fragment
        }
    }
}// Required empty public constructor
