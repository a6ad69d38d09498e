// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): outcome of initialize().
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR, SERVICE_MISSING, DEVELOPER_KEY_INVALID
}
