package com.calrelio.amp_library.model.youtube.GetTracksResponse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A YouTube video of the "videos" response: id, snippet (title, channel, thumbnails), statistics
 * (view count as a numeric string) and content details (ISO-8601 duration). Parcelable so queues
 * can travel in fragment arguments; stored with Paper in YouTube playlists.
 */
public class YoutubeSongStatsItem implements Parcelable {

    private String id;
    private Snippet snippet;
    private Statistics statistics;
    private ContentDetails contentDetails;

    public YoutubeSongStatsItem() {
    }

    protected YoutubeSongStatsItem(Parcel in) {
        id = in.readString();
        snippet = in.readParcelable(Snippet.class.getClassLoader());
        statistics = in.readParcelable(Statistics.class.getClassLoader());
        contentDetails = in.readParcelable(ContentDetails.class.getClassLoader());
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(snippet, flags);
        dest.writeParcelable(statistics, flags);
        dest.writeParcelable(contentDetails, flags);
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

    public static class Snippet implements Parcelable {
        private String title;
        private String channelTitle;
        private Thumbnails thumbnails;

        public Snippet() {
        }

        protected Snippet(Parcel in) {
            title = in.readString();
            channelTitle = in.readString();
            thumbnails = in.readParcelable(Thumbnails.class.getClassLoader());
        }

        public String getTitle() {
            return title;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(channelTitle);
            dest.writeParcelable(thumbnails, flags);
        }

        public static final Creator<Snippet> CREATOR = new Creator<Snippet>() {
            @Override
            public Snippet createFromParcel(Parcel in) {
                return new Snippet(in);
            }

            @Override
            public Snippet[] newArray(int size) {
                return new Snippet[size];
            }
        };
    }

    public static class Thumbnails implements Parcelable {
        private Thumbnail medium;
        private Thumbnail high;

        public Thumbnails() {
        }

        protected Thumbnails(Parcel in) {
            medium = in.readParcelable(Thumbnail.class.getClassLoader());
            high = in.readParcelable(Thumbnail.class.getClassLoader());
        }

        public Thumbnail getMedium() {
            return medium;
        }

        public Thumbnail getHigh() {
            return high;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(medium, flags);
            dest.writeParcelable(high, flags);
        }

        public static final Creator<Thumbnails> CREATOR = new Creator<Thumbnails>() {
            @Override
            public Thumbnails createFromParcel(Parcel in) {
                return new Thumbnails(in);
            }

            @Override
            public Thumbnails[] newArray(int size) {
                return new Thumbnails[size];
            }
        };
    }

    public static class Thumbnail implements Parcelable {
        private String url;

        public Thumbnail() {
        }

        protected Thumbnail(Parcel in) {
            url = in.readString();
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        public static final Creator<Thumbnail> CREATOR = new Creator<Thumbnail>() {
            @Override
            public Thumbnail createFromParcel(Parcel in) {
                return new Thumbnail(in);
            }

            @Override
            public Thumbnail[] newArray(int size) {
                return new Thumbnail[size];
            }
        };
    }

    public static class Statistics implements Parcelable {
        private String viewCount;

        public Statistics() {
        }

        protected Statistics(Parcel in) {
            viewCount = in.readString();
        }

        /** A numeric string, or null when hidden. */
        public String getViewCount() {
            return viewCount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(viewCount);
        }

        public static final Creator<Statistics> CREATOR = new Creator<Statistics>() {
            @Override
            public Statistics createFromParcel(Parcel in) {
                return new Statistics(in);
            }

            @Override
            public Statistics[] newArray(int size) {
                return new Statistics[size];
            }
        };
    }

    public static class ContentDetails implements Parcelable {
        private String duration;

        public ContentDetails() {
        }

        protected ContentDetails(Parcel in) {
            duration = in.readString();
        }

        /** ISO-8601, e.g. "PT3M35S". */
        public String getDuration() {
            return duration;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(duration);
        }

        public static final Creator<ContentDetails> CREATOR = new Creator<ContentDetails>() {
            @Override
            public ContentDetails createFromParcel(Parcel in) {
                return new ContentDetails(in);
            }

            @Override
            public ContentDetails[] newArray(int size) {
                return new ContentDetails[size];
            }
        };
    }
}
