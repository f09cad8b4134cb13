package io.privobex.android.sdk.media.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The media service (CMS): videos, live broadcasts and playlists. Requests carry the application
 * key as X-App-Token. A list answers one page; the next page's URL comes in the Link header
 * (rel="next") and is requested as it is through the *Paging methods.
 */
public interface CmsServiceEndPoint {

    /**
     * A live broadcast with what playing it needs.
     */
    @GET("v1/lives/{live_id}/playback")
    Call<Broadcast> getLiveVideoDetailInPlayback(@Path("live_id") String liveId);

    /**
     * A live broadcast as a browsable item, with the videos of an ended one.
     */
    @GET("v1/lives/{live_id}")
    Call<Broadcast> getLiveVideoDetailInBrowsing(@Path("live_id") String liveId);

    /**
     * The first page of live broadcasts; a null filter is left out.
     */
    @GET("v1/lives")
    Call<Broadcast[]> getLiveVideoInfo(@Query("sort") String sort,
                                       @Query("owner_member_id") String owner,
                                       @Query("category_ids") String category,
                                       @Query("status") String status,
                                       @Query("types") String type);

    @GET
    Call<Broadcast[]> getLiveVideoInfoPaging(@Url String paging);

    /**
     * The RTMP edge URLs of a low-latency broadcast.
     */
    @GET("v1/lives/{live_id}/rtmp_edge_streams")
    Call<RtmpEdgeStream> getLiveVideoRtmpEdgeStream(@Path("live_id") String liveId);

    /**
     * The first page of videos; a null filter is left out.
     */
    @GET("v1/videos")
    Call<Video2[]> getVideoInfo(@Query("sort") String sort,
                                @Query("owner_member_id") String owner,
                                @Query("category_ids") String category);

    @GET
    Call<Video2[]> getVideoInfoPaging(@Url String paging);

    @GET("v1/videos/{video_id}")
    Call<Video2> getVideoDetail(@Path("video_id") String videoId);

    @GET("v1/playlists/{playlist_id}")
    Call<Playlist> getPlaylist(@Path("playlist_id") String playlistId);

    /**
     * The first page of a playlist's items.
     */
    @GET("v1/playlists/{playlist_id}/items")
    Call<PlaylistItem[]> getPlaylistItemInfo(@Path("playlist_id") String playlistId);

    @GET
    Call<PlaylistItem[]> getPlaylistItemInfoPaging(@Url String paging);

    @GET("v1/playlists/{playlist_id}/items/{item_id}")
    Call<PlaylistItem> getPlaylistItemDetail(@Path("playlist_id") String playlistId,
                                             @Path("item_id") String itemId);

    /**
     * The member's latest viewing history: the video last watched and where it stopped.
     */
    @GET("v1/me/viewing_history")
    Call<ViewingHistory> getViewingHistory();

    class Video2 {
        public String id;
        public String title;
        public String synopsis;
        public String poster_url;
        public String created_at;
        /** Whole seconds. */
        public String duration;
        public String stream_url;
        public String account_id;
        public boolean available;
        public AdTag ad_tag;
        public Map<String, Object> statistic_summary;
        public String collector_url;
        /** "none", "flat" or "equirectangular". */
        public String projection;
        public h[] text_tracks;
        public boolean viewing_history_enabled;
    }

    class AdTag {
        public String url;
    }

    /**
     * A live broadcast: a video with its live state.
     */
    class Broadcast extends Video2 {
        /** "live", "upcoming" or "ended". */
        public String status;
        public String cover_url;
        public boolean dvr_enabled;
        public String start_time;
        public String started_at;
        public Chatroom chatroom;
        public String type;
        public Map<String, Object> ccu_statistic_summary;
        /** The recordings of an ended broadcast. */
        public Video2[] videos;
    }

    class Chatroom {
        public String name;
    }

    /**
     * A side-loaded text track of a video; handed to the player in a Bundle.
     */
    class h implements Parcelable {
        public String id;
        public String mime_type;
        public String language;
        public String url;

        public h() {
        }

        public h(Parcel in) {
            id = in.readString();
            mime_type = in.readString();
            language = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(mime_type);
            dest.writeString(language);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<h> CREATOR = new Creator<h>() {
            @Override
            public h createFromParcel(Parcel in) {
                return new h(in);
            }

            @Override
            public h[] newArray(int size) {
                return new h[size];
            }
        };
    }

    class Playlist {
        public String id;
        public String title;
        public String synopsis;
        public String poster_url;
    }

    /**
     * A video in a playlist, with the playlist's collector URL and viewing history setting.
     */
    class PlaylistItem {
        public String id;
        public String playlist_id;
        public Video2 video;
        public String collector_url;
        public boolean viewing_history_enabled;
    }

    class ViewingHistory {
        public String video_id;
        /** Seconds. */
        public long position;
    }

    class RtmpEdgeStream {
        public String[] urls;
    }
}
