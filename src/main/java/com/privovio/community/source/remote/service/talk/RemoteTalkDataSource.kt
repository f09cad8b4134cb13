/*
 * Wraps each talk-room endpoint of talkService in a suspend function that runs on the injected
 * dispatcher and turns every outcome into a Kotlin Result. Every method except getStickers
 * attaches the member GUID from setting's identity token. The handling is the same each time. A
 * non-successful HTTP status becomes HttpException and a missing body becomes EmptyBodyException.
 * A body whose responseCode is not the endpoint's success code becomes TalkException, and anything
 * thrown inside the try is returned as a failure. The success code is 1 everywhere except
 * getRoomLatestMessages, which expects 0.
 */
package com.privovio.community.source.remote.service.talk

import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.community.source.remote.service.talk.api.Message
import com.privovio.community.source.remote.service.talk.api.checkroomauth.CheckRoomAuth
import com.privovio.community.source.remote.service.talk.api.getStickers.GetStickers
import com.privovio.community.source.remote.service.talk.api.getliveviewerquantity.GetLiveViewerQuantity
import com.privovio.community.source.remote.service.talk.api.getroombeginningmessage.GetRoomBeginningMessage
import com.privovio.community.source.remote.service.talk.api.getroomlatestmessages.GetRoomLatestMessages
import com.privovio.community.source.remote.service.talk.exception.TalkException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import java.io.File

/**
 * The identity token is read from setting on every call rather than captured at construction, so
 * each request carries the GUID current at that moment; passing another dispatcher moves all
 * network work onto it.
 */
internal class RemoteTalkDataSource(private val setting: Setting,
                           private val talkService: TalkService,
                           private val dispatcher: CoroutineDispatcher = Dispatchers.IO) : TalkDataSource {

    /**
     * Returns the parsed room-auth data only when the HTTP call succeeds, a body is present and
     * responseCode is 1.
     */
    override suspend fun checkRoomAuth(roomId: Int): Result<CheckRoomAuth> = withContext(dispatcher) {
        // Exceptions from the service call or from toRealResponse are caught here and come back as
        // Result.failure instead of propagating to the caller.
        return@withContext try {
            val response = talkService.checkRoomAuth(
                roomId = roomId,
                memberGuid = setting.identityToken.memberGuid
            )
            if (response.isSuccessful) {
                response.body()?.let {
                    // responseCode is nullable, and a null code is not equal to 1, so a body
                    // without a code falls through to the failure branch.
                    if (it.responseCode == 1) {
                        Result.success(it.toRealResponse())
                    } else {
                        // Missing fields get defaults, so a body with null code and message yields
                        // TalkException(code = -1, message = "").
                        Result.failure(TalkException(code = it.responseCode ?: -1, message = it.responseMsg ?: ""))
                    }
                } ?: Result.failure(EmptyBodyException())
            } else {
                // HttpException keeps the Response, so callers can still read the status code of a
                // non-2xx reply.
                Result.failure(HttpException(response))
            }
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    /**
     * The caller's videoUrl is sent under the service's springVideoUrl parameter; success still
     * requires responseCode 1.
     */
    override suspend fun getLiveViewerQuantity(videoUrl: String): Result<GetLiveViewerQuantity> = withContext(dispatcher) {
        return@withContext try {
            val response = talkService.getLiveViewerQuantity(
                springVideoUrl = videoUrl,
                memberGuid = setting.identityToken.memberGuid
            )
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.responseCode == 1) {
                        Result.success(it.toRealResponse())
                    } else {
                        Result.failure(TalkException(code = it.responseCode ?: -1, message = it.responseMsg ?: ""))
                    }
                } ?: Result.failure(EmptyBodyException())
            } else {
                Result.failure(HttpException(response))
            }
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    /**
     * Same handling as checkRoomAuth, returning the room's beginning-message payload on
     * responseCode 1.
     */
    override suspend fun getRoomBeginningMessages(roomId: Int): Result<GetRoomBeginningMessage> = withContext(dispatcher) {
        return@withContext try {
            val response = talkService.getRoomBeginningMessages(
                roomId = roomId,
                memberGuid = setting.identityToken.memberGuid
            )
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.responseCode == 1) {
                        Result.success(it.toRealResponse())
                    } else {
                        Result.failure(TalkException(code = it.responseCode ?: -1, message = it.responseMsg ?: ""))
                    }
                } ?: Result.failure(EmptyBodyException())
            } else {
                Result.failure(HttpException(response))
            }
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    /**
     * Both lists are flattened into comma-separated strings before the request, so the service
     * receives text rather than arrays.
     */
    override suspend fun getRoomLatestMessages(
        roomIds: List<Int>,
        status: List<Int>
    ): Result<GetRoomLatestMessages> =
        withContext(dispatcher) {
            return@withContext try {
                val response = talkService.getRoomLatestMessages(
                    roomListStr = roomIds.joinToString(separator = ",") {
                        it.toString()
                    },
                    memberGuid = setting.identityToken.memberGuid,
                    status = status.joinToString(separator = ",") {
                        it.toString()
                    }
                )
                if (response.isSuccessful) {
                    response.body()?.let {
                        // This endpoint reports success with ResponseCode 0
                        if (it.responseCode == 0) {
                            Result.success(it.toRealResponse())
                        } else {
                            // A responseCode of 1, the success value for the other endpoints,
                            // lands in this failure branch for this endpoint.
                            Result.failure(TalkException(code = it.responseCode ?: -1, message = it.responseMsg ?: ""))
                        }
                    } ?: Result.failure(EmptyBodyException())
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (error: Throwable) {
                Result.failure(error)
            }
        }

    /**
     * messageId is passed through to getRoomOldMessages alongside the room and member GUID; only
     * the message list is returned, not the whole response.
     */
    override suspend fun getRoomOldMessages(roomId: Int, messageId: Long): Result<List<Message>> =
        withContext(dispatcher) {
            return@withContext try {
                val response = talkService.getRoomOldMessages(
                    roomId = roomId,
                    memberGuid = setting.identityToken.memberGuid,
                    messageId = messageId
                )
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.responseCode == 1) {
                            // Null messages and null entries are tolerated: a null list gives an
                            // empty list, and [m1, null, m2] gives [m1, m2].
                            Result.success(it.toRealResponse().messages?.filterNotNull() ?: emptyList())
                        } else {
                            Result.failure(TalkException(code = it.responseCode ?: -1, message = it.responseMsg ?: ""))
                        }
                    } ?: Result.failure(EmptyBodyException())
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (error: Throwable) {
                Result.failure(error)
            }
        }

    override suspend fun getStickers(): Result<GetStickers> =
        withContext(dispatcher) {
            return@withContext try {
                // This is the only call that sends neither a room id nor the member GUID.
                val response = talkService.getStickers()
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.responseCode == 1) {
                            Result.success(it.toRealResponse())
                        } else {
                            Result.failure(TalkException(code = it.responseCode ?: -1, message = it.responseMsg ?: ""))
                        }
                    } ?: Result.failure(EmptyBodyException())
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (error: Throwable) {
                Result.failure(error)
            }
        }

    /**
     * canInvite is forwarded unchanged as canBeInvited, including null.
     */
    override suspend fun joinRoom(roomId: Int, canInvite: Boolean?): Result<Unit> = withContext(dispatcher) {
        return@withContext try {
            val response = talkService.joinRoom(
                roomId = roomId,
                memberGuid = setting.identityToken.memberGuid,
                canBeInvited = canInvite
            )
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.responseCode == 1) {
                        // Apart from responseCode, the body's content is discarded; the caller
                        // only learns success or failure.
                        Result.success(Unit)
                    } else {
                        Result.failure(TalkException(code = it.responseCode ?: -1, message = it.responseMsg ?: ""))
                    }
                } ?: Result.failure(EmptyBodyException())
            } else {
                Result.failure(HttpException(response))
            }
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    override suspend fun uploadImage(roomId: Int, image: File, thumbnail: File): Result<Unit> = withContext(dispatcher) {
        return@withContext try {
            //縮圖
            val thumbnailRequestBody = thumbnail.asRequestBody(FORM_DATA_FORM_MEDIA_TYPE)
            // The form field name string is sent exactly as written, so changing its spelling
            // changes the part name the server receives.
            val thumbnailFormData = MultipartBody.Part.createFormData(
                name = "Thumbail",
                filename = thumbnail.name,
                body = thumbnailRequestBody
            )
            //原圖
            val requestBody = image.asRequestBody(FORM_DATA_FORM_MEDIA_TYPE)
            // The full-size image goes out as a second part named "Image", using the same shared
            // media type as the thumbnail.
            val formData = MultipartBody.Part.createFormData(
                name = "Image",
                filename = image.name,
                body = requestBody
            )
            // roomId and memberGuid are sent as plain multipart text parts with no media type.
            // asRequestBody reads the files only when OkHttp writes the request, so a missing or
            // unreadable file fails during this call and is caught below.
            val response = talkService.uploadImage(
                roomId = roomId.toString().toRequestBody(null),
                memberGuid = setting.identityToken.memberGuid.toRequestBody(null),
                imageData = formData,
                thumbnail = thumbnailFormData
            )
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.responseCode == 1) {
                        Result.success(Unit)
                    } else {
                        Result.failure(TalkException(code = it.responseCode ?: -1, message = it.responseMsg ?: ""))
                    }
                } ?: Result.failure(EmptyBodyException())
            } else {
                Result.failure(HttpException(response))
            }
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    /**
     * Sends a text message to the room. Success is signalled only by responseCode 1, and nothing
     * from the body is returned.
     */
    override suspend fun uploadMessage(roomId: Int, message: String): Result<Unit> = withContext(dispatcher) {
        return@withContext try {
            val response = talkService.uploadMessage(
                roomId = roomId,
                memberGuid = setting.identityToken.memberGuid,
                message = message
            )
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.responseCode == 1) {
                        Result.success(Unit)
                    } else {
                        Result.failure(TalkException(code = it.responseCode ?: -1, message = it.responseMsg ?: ""))
                    }
                } ?: Result.failure(EmptyBodyException())
            } else {
                Result.failure(HttpException(response))
            }
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    /**
     * Posts a sticker by URL to the room, handled exactly like uploadMessage.
     */
    override suspend fun uploadSticker(roomId: Int, url: String): Result<Unit> = withContext(dispatcher) {
        return@withContext try {
            val response = talkService.uploadSticker(
                roomId = roomId,
                memberGuid = setting.identityToken.memberGuid,
                url = url
            )
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.responseCode == 1) {
                        Result.success(Unit)
                    } else {
                        Result.failure(TalkException(code = it.responseCode ?: -1, message = it.responseMsg ?: ""))
                    }
                } ?: Result.failure(EmptyBodyException())
            } else {
                Result.failure(HttpException(response))
            }
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    /**
     * FORM_DATA_FORM_MEDIA_TYPE is built lazily on first use and then shared by both upload parts.
     * toMediaTypeOrNull returns null if the string cannot be parsed, and the file bodies would
     * then be sent without a content type.
     */
    companion object {
        /**
         * The form data media type
         */
        private val FORM_DATA_FORM_MEDIA_TYPE: MediaType? by lazy {
            "multipart/form-data; type=\"form-data\"".toMediaTypeOrNull()
        }
    }
}
