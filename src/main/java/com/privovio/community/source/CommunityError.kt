/*
 * Exception that says which kind of failure happened (Code) and which operation failed (API). It
 * can also hold the underlying throwable.
 */
package com.privovio.community.source

/**
 * error is kept only as a field. Exception() gets no cause or message.
 */
class CommunityError(val code: Code, val api: API, val error: Throwable?) : Exception() {
    /**
     * Failure categories that callers can branch on, instead of inspecting the wrapped throwable.
     */
    enum class Code {
        SERVER, NETWORK, AUTH, ILLEGAL, CANCEL, EXPIRED, DB_FAILED
    }

    /**
     * Names the operation that failed, so one error type can serve every data source.
     */
    enum class API {
        GET_LATEST_ARTICLES,
        GET_CACHE_FORUM_PAGE_DATA,
        UPDATE_FORUM_PAGE_DATA,
        EXPAND_POST,
        LIKE_POST,
        SAVE_ARTICLE,
        PICK_IMAGE,
        PICTURE_CAPTURE,
        NEW_POST,
        GET_STOCK_TAGS,
        GET_CACHE_STOCK_TAGS,
        SAVE_CACHE_STOCK_TAGS,
        GET_LABEL_STOCK_HISTORY,
        SAVE_LABEL_STOCK,
        GET_POST_DETAIL,
        LIKE_REPLY,
        REPLY_POST,
        GET_NOTES,
        GET_MEDIAS,
        GET_MEDIA_URL
    }
}
