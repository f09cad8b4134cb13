package com.privovio.dalbetix.model.dtno

import com.privovio.dalbetix.model.BaseKLineData

/** The day-K rows that KChartHighLightLineView reads: the app's K-line data under this name. */
typealias KLineData = BaseKLineData
