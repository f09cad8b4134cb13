package com.privovio.cunstomgroup.page.edit

/**
 * For taking care of EditCustomGroupStockList and EditCustomGroupGroup to communicate
 *
 */
internal sealed class EditCustomGroupFragmentArgument
