/*
 * One price-and-times row; price and times may be null.
 */
package com.privovio.dalbetix.view.stock.tabfragment.baseinfo

data class BaseInfoPriceAndTimes(val title : String,val price : Float?, val times : Float?)
