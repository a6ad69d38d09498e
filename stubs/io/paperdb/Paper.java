// Stand-in for the Paper library (io.paperdb): key-value storage, one Kryo-serialized file per key.
package io.paperdb;

import android.content.Context;

import java.io.File;

public class Paper {

    private static Context sContext;
    private static Book sBook;

    /** Must be called once (e.g. in Application.onCreate) before book(). */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        sBook = null;
    }

    /** The default book: files under getFilesDir()/io.paperdb. */
    public static synchronized Book book() {
        if (sContext == null) {
            throw new IllegalStateException("Paper.init is not called");
        }
        if (sBook == null) {
            sBook = new Book(new File(sContext.getFilesDir(), "io.paperdb"));
        }
        return sBook;
    }

    /** @deprecated use {@code Paper.book().delete(key)}. */
    @Deprecated
    public static void delete(String key) {
        book().delete(key);
    }
}
