/*
 * Base class for table data that subclasses can copy with a shallow, field-by-field clone().
 */
package com.privovio.dalbetix.model.responseData

abstract class DataTableData : Cloneable{
    public override fun clone(): DataTableData {
        return super.clone() as DataTableData
    }
}
