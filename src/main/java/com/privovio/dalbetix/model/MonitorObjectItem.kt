package com.privovio.dalbetix.model

/**
 * 即時監控物件(ex: 上市櫃、龍頭股、自選群組一)
 *
 * @param monitorObject 即時監控物件名稱
 * @param needLock 即時監控物件是否要上鎖
 */
class MonitorObjectItem(val monitorObject: String, val needLock: Boolean)
