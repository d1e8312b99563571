/*
 * Opens a jar and, while constructing, stores an input stream for each non-directory entry in a
 * map keyed by entry name, so lookups by path need no further scan. has tests that map,
 * getInputStream(String) returns the stored stream or throws FileNotFoundException, and getBytes
 * reads that stream through IO.toBytes.
 */
package com.quameria.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import lombok.Getter;

/**
 * 易于读取的 Jar 包
 *
 */
public class JarReader extends JarFile {

    /**
     * 所有文件流
     */
    @Getter
    private final Map<String, InputStream> files = new HashMap<>();

    public JarReader(File file) throws IOException {
        super(file);
        Enumeration<JarEntry> entries = entries();
        while (entries.hasMoreElements()) {
            JarEntry jarEntry = entries.nextElement();
            if (jarEntry != null && !jarEntry.isDirectory()) {
                // This call resolves to JarFile.getInputStream(ZipEntry); the String overload
                // below serves only from the stored map.
                files.put(jarEntry.getName(), getInputStream(jarEntry));
            }
        }
        
    }
    
    /**
     * 是否存在文件流
     * 
     * @param path 文件路径
     * @return 是否存在
     */
    public boolean has(String path) {
        return files.containsKey(path);
    }
    
    /**
     * 获取文件流
     * 
     * @param path 文件路径
     * @return 文件流
     * @throws FileNotFoundException 文件不存在
     */
    public InputStream getInputStream(String path) throws FileNotFoundException {
        if (has(path)) {
            // The same stream object comes back on every call for a path, so once it has been read
            // through, a later call gets it already consumed.
            return files.get(path);
        }
        throw new FileNotFoundException("Not found file: " + path);
    }
    
    /**
     * 获取文件字节数组
     * 
     * @param path 文件路径
     * @return 文件的字节数组
     * @throws IOException 文件不存在
     */
    public byte[] getBytes(String path) throws IOException {
        return IO.toBytes(getInputStream(path));
    }
}
