// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks): long link built from its parameters;
// "shortening" answers, already successful, with the long link itself.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DynamicLink {

    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Query parameters of the long link, as the parameter classes below collect them. */
    static class Params {
        final Map<String, String> query = new LinkedHashMap<>();

        Params put(String key, Object value) {
            if (value != null && !value.toString().isEmpty()) query.put(key, value.toString());
            return this;
        }
    }

    public static final class Builder {
        private Uri longLink;
        private String domain;
        private final Params params = new Params();

        Builder() {
        }

        public Builder setLink(Uri link) { params.put("link", link); return this; }

        public Builder setDynamicLinkDomain(String domain) { this.domain = domain; return this; }

        public Builder setIosParameters(IosParameters p) { params.query.putAll(p.query); return this; }

        public Builder setAndroidParameters(AndroidParameters p) { params.query.putAll(p.query); return this; }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters p) { params.query.putAll(p.query); return this; }

        public Builder setLongLink(Uri longLink) { this.longLink = longLink; return this; }

        /** {@code https://<domain>/?link=<link>&ibi=..&apn=..&amv=..&st=..&sd=..&si=..} */
        public DynamicLink buildDynamicLink() {
            if (!params.query.containsKey("link") || domain == null || domain.isEmpty()) {
                throw new IllegalArgumentException("Link and dynamic link domain must be set");
            }
            String base = domain.contains("://") ? domain : "https://" + domain;
            while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
            Uri.Builder b = Uri.parse(base + "/").buildUpon();
            for (Map.Entry<String, String> e : params.query.entrySet()) b.appendQueryParameter(e.getKey(), e.getValue());
            return new DynamicLink(b.build());
        }

        /** A completed task: successful with the long link as the "short" link. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri result;
            try {
                result = longLink != null ? longLink : buildDynamicLink().getUri();
            } catch (IllegalArgumentException e) {
                return Tasks.forException(e);
            }
            // The returned task is already complete, so listeners added to it run at once on the
            // calling thread. Firebase completes it later, after a server call that can fail for
            // network reasons even when the link is well formed.
            return Tasks.<ShortDynamicLink>forResult(() -> result);
        }
    }

    public static final class IosParameters extends Params {
        public static final class Builder {
            private final IosParameters p = new IosParameters();

            public Builder(String bundleId) { p.put("ibi", bundleId); }

            public IosParameters build() { return p; }
        }
    }

    public static final class AndroidParameters extends Params {
        public static final class Builder {
            private final AndroidParameters p = new AndroidParameters();

            /** For this app's own package (the running Application's; the real SDK asks FirebaseApp). */
            public Builder() {
                try {
                    Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                    if (app != null) p.put("apn", ((android.content.Context) app).getPackageName());
                } catch (ReflectiveOperationException ignored) {
                    // no application: the link names no package
                }
            }

            public Builder setMinimumVersion(int v) { p.put("amv", v); return this; }

            public AndroidParameters build() { return p; }
        }
    }

    public static final class SocialMetaTagParameters extends Params {
        public static final class Builder {
            private final SocialMetaTagParameters p = new SocialMetaTagParameters();

            public Builder setTitle(String title) { p.put("st", title); return this; }

            public Builder setDescription(String description) { p.put("sd", description); return this; }

            public Builder setImageUrl(Uri imageUrl) { p.put("si", imageUrl); return this; }

            public SocialMetaTagParameters build() { return p; }
        }
    }
}
