/*
 * Pairs an amount string with a mutable click flag; data-class equality compares both.
 */
package com.eltevan.ldjliveapp.entity

data class TourMoneyItem(var amount: String, var isClick: Boolean) {
}
