package com.privovio.community.analytics

/**
 * Root of every community analytics event and an Event itself. Because it is sealed, all subtypes
 * live in this file, so a `when` over CommunityEvent can be exhaustive without an else branch.
 * Adding a subtype here makes such `when` expressions fail to compile until they handle it. Leaves
 * under Tab are plain classes with no fields, so two instances are equal only if they are the same
 * object. Every other leaf is a data class that carries an accessType and compares by its field
 * values, so two identical events are equal and give the same hash. The Writing and Video leaves
 * keep free and paid views as separate types rather than one type with a flag.
 */
sealed class CommunityEvent : Event {
    /**
     * 頻道Tab
     */
    sealed class Tab : CommunityEvent() {
        /**
         * 進入論壇頻道
         */
        class Forum : Tab()

        /**
         * 進入圖片頻道
         */
        class Photo : Tab()

        /**
         * 進入文章頻道
         */
        class Article : Tab()

        /**
         * 進入影音頻道
         */
        class Media : Tab()

        /**
         * 進入直播頻道
         */
        class Streaming : Tab()

        /**
         * 進入課程頻道
         */
        class Course : Tab()
    }

    /**
     * 論壇事件
     */
    sealed class Forum : CommunityEvent() {
        /**
         * Detail extends Forum, so an `is Forum` check also matches every Detail event. A `when`
         * that must tell them apart has to test Detail before Forum, because the first matching
         * branch wins. ReplySuccess and ReplyFail carry no articleId, unlike LikeReply and
         * ReplyArticle. ReplyFail holds the status code and its message as given, with no range or
         * emptiness check.
         */
        sealed class Detail : Forum() {
            /**
             * 主文點讚
             *
             * @property accessType 是否有權限
             * @property articleId   文章編號
             */
            data class LikeReply(
                val accessType: AccessType,
                val articleId: Long
            ) : Detail()

            /**
             * 回復失敗
             *
             * @property accessType 是否有權限
             * @property code       狀態碼
             * @property message    狀態碼說明
             */
            data class ReplyFail(
                val accessType: AccessType,
                val code: Int,
                val message: String
            ) : Detail()

            /**
             * 回復成功
             *
             * @property accessType 是否有權限
             */
            data class ReplySuccess(
                val accessType: AccessType
            ) : Detail()

            /**
             * 點擊回復主文
             *
             * @property accessType 是否有權限
             * @property articleId   文章編號
             */
            data class ReplyArticle(
                val accessType: AccessType,
                val articleId: Long
            ) : Detail()
        }

        /**
         * 點擊更多選項
         *
         * @property accessType 是否有權限
         * @property articleId   文章編號
         * @property from   來源頁面
         */
        data class ClickMoreOption(
            val accessType: AccessType,
            val articleId: Long,
            val from: PageFrom
        ) : Forum()

        /**
         *  點擊到發文頁
         *
         *  @property accessType 是否有權限
         */
        data class ClickToNewPost(
            val accessType: AccessType
        ) : Forum()

        /**
         * 點擊到文章詳細頁
         *
         * @property accessType 是否有權限
         * @property articleId   文章編號
         */
        data class ClickToPostDetail(
            val accessType: AccessType,
            val articleId: Long
        ) : Forum()

        /**
         * 文章刪除
         *
         * @property accessType 是否有權限
         * @property from     來源頁面
         */
        data class DeletePost(
            val accessType: AccessType,
            val from: PageFrom
        ) : Forum()

        /**
         * 文章舉報
         *
         * @property accessType 是否有權限
         * @property from      來源頁面
         */
        data class ImpeachPost(
            val accessType: AccessType,
            val from: PageFrom
        ) : Forum()

        /**
         * 文章點贊
         *
         * @property accessType 是否有權限
         * @property articleId   文章編號
         * @property from      來源頁面
         */
        data class LikePost(
            val accessType: AccessType,
            val articleId: Long,
            val from: PageFrom
        ) : Forum()

        /**
         * 文章分享
         *
         * @property accessType 是否有權限
         * @property articleId   文章編號
         * @property from     來源頁面
         */
        data class SharePost(
            val accessType: AccessType,
            val articleId: Long,
            val from: PageFrom
        ) : Forum()

        /**
         * 文章收藏
         *
         * @property accessType 是否有權限
         * @property articleId   文章編號
         * @property from        來源頁面
         */
        data class BookmarkPost(
            val accessType: AccessType,
            val articleId: Long,
            val from: PageFrom
        ) : Forum()
    }

    /**
     * 貼文事件
     */
    sealed class NewPost : CommunityEvent() {
        /**
         * 取消發文
         *
         * @property accessType 是否有權限
         * @property channelId      發文頻道
         */
        data class NewPostCancel(
            val accessType: AccessType,
            val channelId: Long
        ) : NewPost()

        /**
         * 發文失敗
         *
         * @property accessType 是否有權限
         * @property channelId      發文頻道
         * @property code              狀態碼
         * @property message        狀態碼內容
         */
        data class NewPostFail(
            val accessType: AccessType,
            val channelId: Long,
            val code: Int,
            val message: String
        ) : NewPost()

        /**
         * 發文成功
         *
         * @property accessType 是否有權限
         * @property channelId     發文頻道
         */
        data class NewPostSuccess(
            val accessType: AccessType,
            val channelId: Long
        ) : NewPost()
    }

    /**
     * 影音事件
     */
    sealed class Video : CommunityEvent() {
        /**
         *  看免費影音
         *
         * @property accessType 是否有權限
         * @property id    影音編號
         */
        data class WatchMediaFree(
            val accessType: AccessType,
            val id: Long
        ) : Video()

        /**
         *  看付費影音
         *
         * @property accessType 是否有權限
         * @property id    影音編號
         */
        data class WatchMediaPaid(
            val accessType: AccessType,
            val id: Long
        ) : Video()
    }

    /**
     * 寫文事件
     */
    sealed class Writing : CommunityEvent() {
        /**
         * 看免費文章
         *
         * @property accessType 是否有權限
         * @property id   文章編號
         */
        data class LookArticleFree(
            val accessType: AccessType,
            val id: Long
        ) : Writing()

        /**
         * 看付費文章
         *
         * @property accessType 是否有權限
         * @property id   文章編號
         */
        data class LookArticlePaid(
            val accessType: AccessType,
            val id: Long
        ) : Writing()
    }
}
