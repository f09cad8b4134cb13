/*
 * Wraps a CustomGroupWeb service behind ICustomGroupApi. Each operation moves onto
 * dispatcherProvider.compute() with withContext, makes one web request (two for a transfer), and
 * folds the web layer's Result into a domain Result. On success the Result holds a value object.
 * On failure it holds a CustomGroupApiErrorException tagged with an API action and an ErrorCode:
 * HttpException becomes NETWORK, and every other throwable becomes SERVER. A response body that
 * lacks a required field also becomes a SERVER failure carrying a newly built EmptyBodyException,
 * and the API enum ties each action to a string resource for its error message.
 */
package com.privovio.cunstomgroup.model.group

import androidx.annotation.StringRes
import com.privovio.backend2.base.model.dispatcher.DefaultDispatcherProvider
import com.privovio.backend2.base.model.dispatcher.DispatcherProvider
import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.customgroup.service.CustomGroupWeb
import com.privovio.backend2.customgroup.service.api.common.CustomGroupType
import com.privovio.cunstomgroup.R
import com.privovio.cunstomgroup.model.group.CustomGroupProvider.ErrorCode
import com.privovio.cunstomgroup.model.group.exception.CustomGroupApiErrorException
import com.privovio.cunstomgroup.model.group.vo.AddCustomGroup
import com.privovio.cunstomgroup.model.group.vo.AddStockInCustomGroup
import com.privovio.cunstomgroup.model.group.vo.DeleteCustomGroup
import com.privovio.cunstomgroup.model.group.vo.DeleteStockInCustomGroup
import com.privovio.cunstomgroup.model.group.vo.RenameCustomGroup
import com.privovio.cunstomgroup.model.group.vo.SortCustomGroup
import com.privovio.cunstomgroup.model.group.vo.SortStockInCustomGroup
import com.privovio.cunstomgroup.model.group.vo.TransferStockToAnotherCustomGroup
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Callers may pass their own DispatcherProvider to choose where requests run; when they pass none,
 * a DefaultDispatcherProvider is created for this instance.
 */
class CustomGroupApi(
    web: CustomGroupWeb,
    dispatcher: DispatcherProvider = DefaultDispatcherProvider()
) : ICustomGroupApi {
    /**
     * Every request in this class goes through this instance. It is internal rather than private,
     * so code in the same module can reach it.
     */
    internal val customGroupWeb: CustomGroupWeb = web
    /**
     * Every public operation wraps its request in withContext(dispatcherProvider.compute()), so
     * the calling coroutine is suspended rather than blocked.
     */
    private val dispatcherProvider: DispatcherProvider = dispatcher

    /**
     * Sends two full-list updates in a fixed order: first the target group, then the source group.
     * Both stock lists are sent exactly as the caller built them; nothing here moves a stock from
     * one list to the other. If the first request fails, the second is never sent. If the second
     * request fails, the target update has already gone out, and nothing in this method undoes it.
     */
    override suspend fun transferStockToAnotherGroup(
        fromGroup: CustomGroupData,
        toGroup: CustomGroupData
    ): Result<TransferStockToAnotherCustomGroup> =
        withContext(dispatcherProvider.compute()) {
            //  |-- 變更目標分組 (Add)
            //  |-- 變更來源分組 (Delete)
            val apiResponse = customGroupWeb.updateCustomList(
                customGroupType = CustomGroupType.Stock,
                docNo = toGroup.docNo,
                docName = toGroup.docName,
                stockList = toGroup.stockList
            )
            // The labelled return leaves the outer withContext at once, so a failed target update
            // yields a TransferStockToAnotherGroup failure and skips the source request.
            apiResponse.exceptionOrNull()?.let { throwable ->
                return@withContext dealTransferError(throwable)
            }

            // getOrThrow cannot throw here, because a failed apiResponse has already returned
            // above.
            val isSuccess = apiResponse.getOrThrow()
            // Runs on the same compute dispatcher as the enclosing block, and its value becomes
            // the value of the whole method.
            withContext(dispatcherProvider.compute()) {
                val fromResponse = customGroupWeb.updateCustomList(
                    customGroupType = CustomGroupType.Stock,
                    docNo = fromGroup.docNo,
                    docName = fromGroup.docName,
                    stockList = fromGroup.stockList
                )
                // The flag in the result is the AND of both requests' flags. For example, target
                // true and source false gives Result.success carrying false. Success therefore
                // means both calls completed, not that both reported true. A failure here goes
                // through dealTransferError, the same path as a failed first step.
                fromResponse.fold({ isFromSuccess ->
                    Result.success(
                        TransferStockToAnotherCustomGroup(isSuccess && isFromSuccess, fromGroup, toGroup)
                    )
                }, { throwable ->
                    dealTransferError(throwable)
                })
            }
        }

    /**
     * Reorders stocks by resending the group's whole stock list through updateCustomList. The new
     * order exists only in the order of newGroupData.stockList. This is the same web call used to
     * add and delete stocks; only the API tag on errors differs.
     */
    override suspend fun sortStockInGroup(newGroupData: CustomGroupData): Result<SortStockInCustomGroup> =
        withContext(dispatcherProvider.compute()) {
            val apiResponse = customGroupWeb.updateCustomList(
                customGroupType = CustomGroupType.Stock,
                docNo = newGroupData.docNo,
                docName = newGroupData.docName,
                stockList = newGroupData.stockList
            )
            // A false flag from the server still produces Result.success, so callers must check
            // the flag in SortStockInCustomGroup. In the failure branch, HttpException maps to
            // NETWORK. ServerException, EmptyBodyException and any other throwable all map to
            // SERVER, so the last two branches build identical exceptions.
            apiResponse.fold({ isSuccess ->
                val data = SortStockInCustomGroup(isSuccess, newGroupData)
                Result.success(data)
            }, { throwable ->
                Result.failure(
                    when (throwable) {
                        is HttpException -> CustomGroupApiErrorException(
                            action = API.SortStockInGroup,
                            errorCode = ErrorCode.NETWORK,
                            throwable = throwable
                        )

                        is ServerException, is EmptyBodyException -> CustomGroupApiErrorException(
                            action = API.SortStockInGroup,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )

                        else -> CustomGroupApiErrorException(
                            action = API.SortStockInGroup,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )
                    }
                )
            })
        }

    /**
     * Sends the group order as a list of docNo values, with the list position giving each group's
     * place. The same list is echoed back in SortCustomGroup on success.
     */
    override suspend fun sortCustomGroup(docNos: List<Int>): Result<SortCustomGroup> =
        withContext(dispatcherProvider.compute()) {
            val apiResponse = customGroupWeb.updateCustomGroupOrder(
                docNo = docNos
            )

            // isSuccess in the response may be null. A non-null value, true or false, becomes
            // Result.success. A null value becomes a SERVER failure, as if the body were empty.
            apiResponse.fold({ updateResponse ->
                updateResponse.isSuccess?.let { isSuccess ->
                    val data = SortCustomGroup(isSuccess, docNos)
                    Result.success(data)
                } ?: let {
                    // This exception is created locally to mark the missing field; no exception
                    // was thrown by the web call in this case.
                    val serverException = EmptyBodyException()
                    val data = CustomGroupApiErrorException(
                        API.SortCustomGroup,
                        CustomGroupProvider.ErrorCode.SERVER,
                        serverException
                    )
                    Result.failure(data)
                }
            }, { throwable ->
                Result.failure(
                    when (throwable) {
                        is HttpException -> CustomGroupApiErrorException(
                            action = API.SortCustomGroup,
                            errorCode = ErrorCode.NETWORK,
                            throwable = throwable
                        )

                        is ServerException, is EmptyBodyException -> CustomGroupApiErrorException(
                            action = API.SortCustomGroup,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )

                        else -> CustomGroupApiErrorException(
                            action = API.SortCustomGroup,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )
                    }
                )
            })
        }

    /**
     * Renames the group identified by docNo. On success, the requested name and docNo are echoed
     * back alongside the server's result value.
     */
    override suspend fun renameCustomGroup(
        docNo: Int,
        newDocName: String
    ): Result<RenameCustomGroup> =
        withContext(dispatcherProvider.compute()) {
            // Only docNo and the new name are sent. The group's stock list is not part of this
            // request.
            val apiResponse = customGroupWeb.renameCustomGroup(
                docNo = docNo,
                docName = newDocName
            )
            // it is the web layer's success value, passed unchanged as RenameCustomGroup's first
            // argument. Errors map the same way as elsewhere: HttpException to NETWORK, everything
            // else to SERVER.
            apiResponse.fold({
                Result.success(
                    RenameCustomGroup(
                        it,
                        docNo,
                        newDocName
                    )
                )
            }, { throwable ->
                Result.failure(
                    when (throwable) {
                        is HttpException -> CustomGroupApiErrorException(
                            action = API.RenameCustomGroup,
                            errorCode = ErrorCode.NETWORK,
                            throwable = throwable
                        )

                        is ServerException, is EmptyBodyException -> CustomGroupApiErrorException(
                            action = API.RenameCustomGroup,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )

                        else -> CustomGroupApiErrorException(
                            action = API.RenameCustomGroup,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )
                    }
                )
            })
        }

    /**
     * Removes stocks by resending the full list in newGroupData, which must already exclude the
     * stocks being removed. Nothing here compares it with the previous list.
     */
    override suspend fun deleteStockInGroup(newGroupData: CustomGroupData): Result<DeleteStockInCustomGroup> =
        withContext(dispatcherProvider.compute()) {
            val apiResponse = customGroupWeb.updateCustomList(
                customGroupType = CustomGroupType.Stock,
                docNo = newGroupData.docNo,
                docName = newGroupData.docName,
                stockList = newGroupData.stockList
            )

            // The server's flag and the submitted group data are wrapped together. A false flag is
            // still Result.success.
            apiResponse.fold({ isSuccess ->
                Result.success(DeleteStockInCustomGroup(isSuccess, newGroupData))
            }, { throwable ->
                Result.failure(
                    when (throwable) {
                        is HttpException -> CustomGroupApiErrorException(
                            action = API.DeleteStockInGroup,
                            errorCode = ErrorCode.NETWORK,
                            throwable = throwable
                        )

                        is ServerException, is EmptyBodyException -> CustomGroupApiErrorException(
                            action = API.DeleteStockInGroup,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )

                        else -> CustomGroupApiErrorException(
                            action = API.DeleteStockInGroup,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )
                    }
                )
            })
        }

    /**
     * Deletes a whole group by docNo. This uses a dedicated web call, not updateCustomList.
     */
    override suspend fun deleteCustomGroup(docNo: Int): Result<DeleteCustomGroup> =
        withContext(dispatcherProvider.compute()) {
            val apiResponse = customGroupWeb.deleteCustomGroup(docNo)
            // On success, the server's flag is returned together with the docNo that was
            // requested. Failures are tagged DeleteCustomGroup.
            apiResponse.fold({ isSuccess ->
                Result.success(DeleteCustomGroup(isSuccess, docNo))
            }, { throwable ->
                Result.failure(
                    when (throwable) {
                        is HttpException -> CustomGroupApiErrorException(
                            action = API.DeleteCustomGroup,
                            errorCode = ErrorCode.NETWORK,
                            throwable = throwable
                        )

                        is ServerException, is EmptyBodyException -> CustomGroupApiErrorException(
                            action = API.DeleteCustomGroup,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )

                        else -> CustomGroupApiErrorException(
                            action = API.DeleteCustomGroup,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )
                    }
                )
            })
        }

    /**
     * Adds stocks by resending the full list in newGroupData, which must already contain the new
     * stocks. This is the same request shape as deleting or sorting stocks.
     */
    override suspend fun addStockInGroup(
        newGroupData: CustomGroupData
    ): Result<AddStockInCustomGroup> =
        withContext(dispatcherProvider.compute()) {
            val apiResponse = customGroupWeb.updateCustomList(
                customGroupType = CustomGroupType.Stock,
                docNo = newGroupData.docNo,
                docName = newGroupData.docName,
                stockList = newGroupData.stockList
            )
            // The server's flag and the submitted group data are returned. A false flag is not
            // turned into a failure.
            apiResponse.fold({ isSuccess ->
                Result.success(AddStockInCustomGroup(isSuccess, newGroupData))
            }, { throwable ->
                Result.failure(
                    when (throwable) {
                        is HttpException -> CustomGroupApiErrorException(
                            action = API.AddStockInGroup,
                            errorCode = ErrorCode.NETWORK,
                            throwable = throwable
                        )

                        is ServerException, is EmptyBodyException -> CustomGroupApiErrorException(
                            action = API.AddStockInGroup,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )

                        else -> CustomGroupApiErrorException(
                            action = API.AddStockInGroup,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )
                    }
                )
            })
        }

    /**
     * Creates a group from a name and succeeds only when the response carries both a docNo and a
     * docName. Inside the nested let, docName is the lambda parameter, which shadows the function
     * argument. AddCustomGroup therefore holds the name the server returned, not the name that was
     * requested.
     */
    override suspend fun addCustomGroup(docName: String): Result<AddCustomGroup> =
        withContext(dispatcherProvider.compute()) {
            val apiResponse = customGroupWeb.addCustomGroup(docName)
            // Example: a response with docNo 5 and docName null fails at the inner let. A response
            // with a null docNo fails at the outer let. Both cases produce the same SERVER failure
            // with an EmptyBodyException.
            apiResponse.fold({ addCustomResponse ->
                addCustomResponse.docNo?.let { docNo ->
                    addCustomResponse.docName?.let { docName ->
                        val data = AddCustomGroup(docNo, docName)
                        Result.success(data)
                    } ?: let {
                        // Reached when docNo is present but docName is null.
                        val serverException = EmptyBodyException()
                        Result.failure(
                            CustomGroupApiErrorException(
                                action = API.AddCustomGroup,
                                errorCode = ErrorCode.SERVER,
                                throwable = serverException
                            )
                        )
                    }
                } ?: let {
                    // Reached when docNo itself is null; the docName field is never checked in
                    // this case.
                    val serverException = EmptyBodyException()
                    Result.failure(
                        CustomGroupApiErrorException(
                            action = API.AddCustomGroup,
                            errorCode = ErrorCode.SERVER,
                            throwable = serverException
                        )
                    )
                }
            }, { throwable ->
                Result.failure(
                    when (throwable) {
                        is HttpException -> CustomGroupApiErrorException(
                            action = API.AddCustomGroup,
                            errorCode = ErrorCode.NETWORK,
                            throwable = throwable
                        )

                        is ServerException, is EmptyBodyException -> CustomGroupApiErrorException(
                            action = API.AddCustomGroup,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )

                        else -> CustomGroupApiErrorException(
                            action = API.AddCustomGroup,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )
                    }
                )
            })
        }

    /**
     * Fetches every group with its order and stock lists in one request. A null group list in the
     * response becomes a SERVER failure. An empty list becomes a successful empty result.
     */
    override suspend fun fetchCustomGroupFromServer(): Result<List<CustomGroupData>> =
        withContext(dispatcherProvider.compute()) {
            val apiResponse = customGroupWeb.getCustomGroupWithOrderAndList()
            // mapNotNull drops every group for which CustomGroupData.migrate returns null. The
            // returned list can therefore be shorter than the server's list, or even empty, while
            // still counting as a success.
            apiResponse.fold({ customGroupWithOrderAndListResponse ->
                customGroupWithOrderAndListResponse.group?.let { customGroupList ->
                    val data = customGroupList.mapNotNull { customGroup ->
                        CustomGroupData.migrate(customGroup)
                    }
                    Result.success(data)
                } ?: let {
                    val serverException = EmptyBodyException()
                    Result.failure(
                        CustomGroupApiErrorException(
                            action = API.FetchCustomGroupFromServer,
                            errorCode = ErrorCode.SERVER,
                            throwable = serverException
                        )
                    )
                }
            }, { throwable ->
                Result.failure(
                    when (throwable) {
                        is HttpException -> CustomGroupApiErrorException(
                            action = API.FetchCustomGroupFromServer,
                            errorCode = ErrorCode.NETWORK,
                            throwable = throwable
                        )

                        is ServerException, is EmptyBodyException -> CustomGroupApiErrorException(
                            action = API.FetchCustomGroupFromServer,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )

                        else -> CustomGroupApiErrorException(
                            action = API.FetchCustomGroupFromServer,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )
                    }
                )
            })
        }

    /**
     * The body matches fetchCustomGroupFromServer step for step and calls the same web method. The
     * only difference is that errors are tagged FetchCustomGroupRefreshCache. Nothing in this
     * method reads or writes a cache.
     */
    override suspend fun fetchCustomGroupRefreshCache(): Result<List<CustomGroupData>> =
        withContext(dispatcherProvider.compute()) {
            val apiResponse = customGroupWeb.getCustomGroupWithOrderAndList()
            // A null group list fails, and migrate results that are null are silently dropped,
            // exactly as in fetchCustomGroupFromServer.
            apiResponse.fold({ customGroupWithOrderAndListResponse ->
                customGroupWithOrderAndListResponse.group?.let { customGroupList ->
                    val data = customGroupList.mapNotNull { customGroup ->
                        CustomGroupData.migrate(customGroup)
                    }
                    Result.success(data)
                } ?: let {
                    val serverException = EmptyBodyException()
                    Result.failure(
                        CustomGroupApiErrorException(
                            action = API.FetchCustomGroupRefreshCache,
                            errorCode = ErrorCode.SERVER,
                            throwable = serverException
                        )
                    )
                }
            }, { throwable ->
                Result.failure(
                    when (throwable) {
                        is HttpException -> CustomGroupApiErrorException(
                            action = API.FetchCustomGroupRefreshCache,
                            errorCode = ErrorCode.NETWORK,
                            throwable = throwable
                        )

                        is ServerException, is EmptyBodyException -> CustomGroupApiErrorException(
                            action = API.FetchCustomGroupRefreshCache,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )

                        else -> CustomGroupApiErrorException(
                            action = API.FetchCustomGroupRefreshCache,
                            errorCode = ErrorCode.SERVER,
                            throwable = throwable
                        )
                    }
                )
            })
        }

    /**
     * Failure for a response whose body is missing.
     */
    private fun <T> bodyNullNotify(action: API): Result<T> {
        // The error code is always SERVER and the cause is always a newly built
        // EmptyBodyException, whatever the action. The generic type T lets the result match any
        // operation's return type.
        return Result.failure(
            CustomGroupApiErrorException(
                action = action,
                errorCode = ErrorCode.SERVER,
                throwable = EmptyBodyException()
            )
        )
    }

    /**
     * Failure for an error while transferring stocks between groups.
     */
    internal fun dealTransferError(throwable: Throwable): Result<TransferStockToAnotherCustomGroup> {
        // Maps a throwable to an exception tagged TransferStockToAnotherGroup: HttpException to
        // NETWORK, everything else to SERVER. This method is used for both requests of a transfer,
        // so the exception does not record whether the target step or the source step failed.
        val exception = when (throwable) {
            is HttpException -> CustomGroupApiErrorException(
                action = API.TransferStockToAnotherGroup,
                errorCode = ErrorCode.NETWORK,
                throwable = throwable
            )

            is ServerException, is EmptyBodyException -> CustomGroupApiErrorException(
                action = API.TransferStockToAnotherGroup,
                errorCode = ErrorCode.SERVER,
                throwable = throwable
            )

            else -> CustomGroupApiErrorException(
                action = API.TransferStockToAnotherGroup,
                errorCode = ErrorCode.SERVER,
                throwable = throwable
            )
        }
        // Always a failure. This method never yields a successful transfer result.
        return Result.failure(exception)
    }

    /**
     * Custom group api.
     */
    enum class API : IGetAction {
        /**
         * Each entry overrides getActionName with its own resource ID. A
         * CustomGroupApiErrorException carries the entry, so that ID identifies the failed
         * operation. This entry maps to the from_cache error string.
         */
        FetchCustomGroupRefreshCache {
            override fun getActionName(): Int {
                return R.string.custom_group_kit_error_fetch_custom_group_from_cache
            }
        },
        /**
         * This entry is used only by fetchCustomGroupFromServer, whose request is identical to the
         * one tagged with the entry above.
         */
        FetchCustomGroupFromServer {
            override fun getActionName(): Int {
                return R.string.custom_group_kit_error_fetch_custom_group_from_server
            }
        },
        /**
         * Used for every failure of addCustomGroup, including a response missing docNo or docName.
         */
        AddCustomGroup {
            override fun getActionName(): Int {
                return R.string.custom_group_kit_error_add_group
            }
        },
        DeleteCustomGroup {
            override fun getActionName(): Int {
                return R.string.custom_group_kit_error_delete_group
            }
        },
        /**
         * Used for failures that reorder groups themselves. SortStockInGroup below covers
         * reordering stocks within one group.
         */
        SortCustomGroup {
            override fun getActionName(): Int {
                return R.string.custom_group_kit_error_sort_group
            }
        },
        RenameCustomGroup {
            override fun getActionName(): Int {
                return R.string.custom_group_kit_error_change_group_name
            }
        },
        /**
         * AddStockInGroup, DeleteStockInGroup and SortStockInGroup tag the same updateCustomList
         * request. Only this tag tells their errors apart.
         */
        AddStockInGroup {
            override fun getActionName(): Int {
                return R.string.custom_group_kit_error_add_stock
            }
        },
        DeleteStockInGroup {
            override fun getActionName(): Int {
                return R.string.custom_group_kit_error_delete_stock
            }
        },
        SortStockInGroup {
            override fun getActionName(): Int {
                return R.string.custom_group_kit_error_sort_stock
            }
        },
        /**
         * Used only through dealTransferError, for a failure in either step of a transfer.
         */
        TransferStockToAnotherGroup {
            override fun getActionName(): Int {
                return R.string.custom_group_kit_error_transfer_stock
            }
        };
    }

    /**
     * Get action.
     */
    interface IGetAction {
        /**
         * Get action name.
         */
        @StringRes
        fun getActionName(): Int
    }
}
