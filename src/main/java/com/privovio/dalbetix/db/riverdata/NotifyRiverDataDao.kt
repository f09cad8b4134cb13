package com.privovio.dalbetix.db.riverdata

/** The river DAO under the name its Koin definition asks for. */
typealias NotifyRiverDataDao = RiverDataDao
