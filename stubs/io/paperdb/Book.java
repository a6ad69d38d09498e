// Stand-in for the Paper library (io.paperdb): a book stores each key in its own file, serialized with Kryo.
package io.paperdb;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.serializers.CollectionSerializer;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class Book {

    private final File dir;
    private final Kryo kryo = new Kryo();

    Book(File dir) {
        this.dir = dir;
        kryo.setClassLoader(Book.class.getClassLoader());
        kryo.setInstantiatorStrategy(new Kryo.DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
        // Arrays.asList lists can't be filled element by element: they are read back as ArrayLists.
        kryo.addDefaultSerializer(Arrays.asList().getClass(), new CollectionSerializer() {
            @Override
            protected Collection create(Kryo k, Input input, Class<Collection> type) {
                return new ArrayList<>();
            }
        });
    }

    private File file(String key) {
        return new File(dir, key + ".pt");
    }

    /** Stores value under key, replacing the old one. Null values are not allowed. */
    public synchronized <T> Book write(String key, T value) {
        if (value == null) throw new IllegalArgumentException("Paper doesn't support writing null root values");
        dir.mkdirs();
        File tmp = new File(dir, key + ".tmp");
        try (Output output = new Output(new FileOutputStream(tmp))) {
            kryo.writeClassAndObject(output, value);
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't save " + key, e);
        }
        File target = file(key);
        if ((target.exists() && !target.delete()) || !tmp.renameTo(target)) {
            throw new IllegalStateException("Couldn't save " + key);
        }
        return this;
    }

    /** The stored value, or null if there is none. */
    public <T> T read(String key) {
        return read(key, null);
    }

    /** The stored value, or defaultValue if there is none. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T read(String key, T defaultValue) {
        File f = file(key);
        if (!f.isFile()) return defaultValue;
        try (Input input = new Input(new FileInputStream(f))) {
            return (T) kryo.readClassAndObject(input);
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't read " + key, e);
        }
    }

    public synchronized boolean exist(String key) {
        return file(key).isFile();
    }

    public synchronized void delete(String key) {
        file(key).delete();
    }
}
