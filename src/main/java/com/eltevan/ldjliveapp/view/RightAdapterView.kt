/*
 * Declares add and delete callbacks that return the baseResponse along with the type and pos they
 * apply to.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.baseResponse

interface RightAdapterView : BaseView{
    fun setAddLiveauth(result: baseResponse, type: String, pos: Int)

    fun setDelLiveauth(result: baseResponse, type: String, pos: Int)
}
