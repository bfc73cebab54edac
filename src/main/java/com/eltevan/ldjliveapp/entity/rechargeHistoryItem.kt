/*
 * An empty class, separate from the nested payHistoryItem.rechargeHistoryItem.
 */
package com.eltevan.ldjliveapp.entity

class rechargeHistoryItem {
}
