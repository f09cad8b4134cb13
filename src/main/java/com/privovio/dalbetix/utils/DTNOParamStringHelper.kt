/*
 * Joins six values as Key=value pairs, each ending in ";", for example
 * "AssignID=A;DTMode=1;…;MTPeriod=3;".
 */
package com.privovio.dalbetix.utils

fun getDTNOParamString(assignID: String, dTMode: Int, dTRange: Int, dTOrder: Int, majorTable: String, mTPeriod: Int): String{
    return "AssignID="+assignID+";" +
            "DTMode="+dTMode+";" +
            "DTRange="+dTRange+";" +
            "DTOrder="+dTOrder+";" +
            "MajorTable="+majorTable+";" +
            "MTPeriod="+mTPeriod+";"
}
