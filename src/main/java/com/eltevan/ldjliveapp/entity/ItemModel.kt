package com.eltevan.ldjliveapp.entity

/**
 * One cell of the recharge grid, also posted on EventBus when picked.
 * type: 1001 a fixed amount, 1002 "other" (typed in); value: the label or amount; money: RMB;
 * sel: the cell's position, -1 for none.
 */
class ItemModel(var type: Int, var value: String?, var money: String?, var sel: Int)
