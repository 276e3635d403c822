/*
 * Saves one SpringConfiguration to a file with Java object serialization and reads it back.
 * Reading accepts only SpringConfiguration in the stream and turns any failure into null.
 */
package spring;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

abstract class SpringConfigurationSerializer {

    /**
     * Creates or overwrites the file; I/O errors propagate to the caller, and try-with-resources
     * closes both streams.
     */
    public static void serialize(SpringConfiguration springConfiguration, File file) throws IOException {
        try (FileOutputStream fileStream = new FileOutputStream(file);
                ObjectOutputStream outputStream = new ObjectOutputStream(fileStream)) {
            outputStream.writeObject(springConfiguration);
        }
    }

    public static SpringConfiguration deserialize(File file) {
        try (FileInputStream fileStream = new FileInputStream(file);
                ObjectInputStream inputStream = new ObjectInputStream(fileStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Any class descriptor in the stream whose name is not SpringConfiguration is
                    // rejected by throwing InvalidClassException before the class is resolved.
                    if (!SpringConfiguration.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class");
                    }
                    return super.resolveClass(desc);
                }
            }) {
            return (SpringConfiguration) inputStream.readObject();
        }
        catch (Exception e) {
            // A missing file, an unreadable stream, a rejected class or a failed cast all end
            // here, so callers must check for null.
            return null;
        }
    }

}
