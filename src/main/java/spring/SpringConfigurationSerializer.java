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

    public static void serialize(SpringConfiguration springConfiguration, File file) {
        ObjectOutputStream outputStream = null;
        try {
            outputStream = new ObjectOutputStream(new FileOutputStream(file));
            outputStream.writeObject(springConfiguration);
            outputStream.close();
        }
        catch (IOException e) {
        }
    }

    public static SpringConfiguration deserialize(File file) {
        ObjectInputStream inputStream = null;
        try {
            inputStream = new ObjectInputStream(new FileInputStream(file)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!SpringConfiguration.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class");
                    }
                    return super.resolveClass(desc);
                }
            };
            SpringConfiguration springConfiguration = (SpringConfiguration) inputStream
                    .readObject();
            inputStream.close();
            return springConfiguration;
        }
        catch (Exception e) {
            return null;
        }
    }

}
