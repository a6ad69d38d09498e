package com.calrelio.amp_library.model.youtube.GetTracksResponse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A YouTube video of the "videos" response: id, snippet (title, channel, thumbnails), statistics
 * (view count as a numeric string, or null when hidden) and content details (ISO-8601 duration).
 * Parcelable so queues can travel in intents and fragment arguments; stored with Paper in YouTube
 * playlists.
 */
public class YoutubeSongStatsItem implements Parcelable {

    private String id;
    private Snippet snippet = new Snippet();
    private Statistics statistics = new Statistics();
    private ContentDetails contentDetails = new ContentDetails();

    public YoutubeSongStatsItem() {
    }

    private YoutubeSongStatsItem(Parcel in) {
        id = in.readString();
        snippet.title = in.readString();
        snippet.channelTitle = in.readString();
        snippet.thumbnails.medium.url = in.readString();
        snippet.thumbnails.high.url = in.readString();
        statistics.viewCount = in.readString();
        contentDetails.duration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(snippet.title);
        dest.writeString(snippet.channelTitle);
        dest.writeString(snippet.thumbnails.medium.url);
        dest.writeString(snippet.thumbnails.high.url);
        dest.writeString(statistics.viewCount);
        dest.writeString(contentDetails.duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YoutubeSongStatsItem> CREATOR = new Creator<YoutubeSongStatsItem>() {
        @Override
        public YoutubeSongStatsItem createFromParcel(Parcel in) {
            return new YoutubeSongStatsItem(in);
        }

        @Override
        public YoutubeSongStatsItem[] newArray(int size) {
            return new YoutubeSongStatsItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public static class Snippet {
        private String title;
        private String channelTitle;
        private Thumbnails thumbnails = new Thumbnails();

        public String getTitle() {
            return title;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }
    }

    public static class Thumbnails {
        private Thumbnail medium = new Thumbnail();
        private Thumbnail high = new Thumbnail();

        public Thumbnail getMedium() {
            return medium;
        }

        public Thumbnail getHigh() {
            return high;
        }
    }

    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Statistics {
        private String viewCount;

        public String getViewCount() {
            return viewCount;
        }
    }

    public static class ContentDetails {
        private String duration;

        public String getDuration() {
            return duration;
        }
    }
}
