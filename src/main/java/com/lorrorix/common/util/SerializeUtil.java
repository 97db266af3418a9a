/*
 * Reads one object back from a Java-serialized byte array; try-with-resources closes the stream
 * even when readObject throws, and bad input surfaces as IOException or ClassNotFoundException.
 */
package com.lorrorix.common.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * 序列化工具
 */
public class SerializeUtil {

    /**
     * Java反序列化，null返回null
     */
    public static Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        }
    }
}
