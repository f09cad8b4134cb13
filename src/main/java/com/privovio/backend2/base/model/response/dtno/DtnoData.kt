package com.privovio.backend2.base.model.response.dtno

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

/**
 * A data table: column titles and rows of cell strings, row[i] under title[i].
 */
data class DtnoData(
    @SerializedName("Title")
    val title: List<String>?,
    @SerializedName("Data")
    val data: List<List<String?>>?
)

/**
 * DtnoData read together with the server's error.
 */
data class DtnoDataWithError(
    @SerializedName("Title")
    val title: List<String>?,
    @SerializedName("Data")
    val data: List<List<String?>>?
) : CMoneyError(), IWithError<DtnoData> {
    override fun toRealResponse(): DtnoData = DtnoData(title, data)
}
