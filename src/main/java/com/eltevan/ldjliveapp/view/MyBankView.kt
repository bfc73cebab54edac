/*
 * Declares callbacks for a userBankItem list, the baseResponse of deleting a bank entry, and two
 * password checks with different result types.
 */
package com.eltevan.ldjliveapp.view

import com.eltevan.ldjliveapp.base.BaseView
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.hasPayPwItem
import com.eltevan.ldjliveapp.entity.userBankItem

interface MyBankView : BaseView {
    fun setBankList(info: userBankItem)
    fun delUserBank(data: baseResponse)
    fun checkPw(info: hasPayPwItem)
    fun checkPassword(inf: baseResponse)
}
