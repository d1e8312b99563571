package com.quameria.io;

import com.quameria.java.TimiJava;
import com.quameria.java.bean.ActionException;
import com.quameria.java.bean.Callback;
import com.quameria.java.bean.CallbackArg;
import com.quameria.java.bean.ResultCode;
import com.quameria.utils.Decoder;
import com.quameria.utils.OS;
import com.quameria.utils.Text;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import javax.naming.NoPermissionException;

/**
 * IO 操作
 *
 */
public class IO implements OS.FileSystem {

    /**
     * 格式化路径为分隔符结尾
     *
     * <p>使用方法：
     * <blockquote><pre>/Users/Desktop</pre></blockquote>
     *
     * <blockquote><pre>C:\Users</pre></blockquote>
     *
     * @param path - 文件路径
     * @return 格式化路径
     */
    public static String fitPath(String path) {
        return path.endsWith(SEP) ? path : path.concat(SEP);
    }

    /**
     * 获取文件名
     *
     * <p>父目录 返回子目录名
     *
     * <p>无扩展名文件 返回文件名
     *
     * <p>使用方法：
     * <blockquote><pre>/Users/Desktop</pre></blockquote>
     * 返回：
     * <blockquote><pre>Desktop</pre></blockquote>
     *
     * <blockquote><pre>C:\Users\config.yml</pre></blockquote>
     * 返回：
     * <blockquote><pre>config</pre></blockquote>
     *
     * @param file - 文件对象
     * @return 文件名
     */
    public static String simpleFileName(File file) {
        if (file == null) {
            return null;
        }
        if (file.isDirectory()) {
            return file.getName();
        }
        String name = file.getName();
        int dot = name.lastIndexOf(".");
        if (dot != -1) {
            return name.substring(0, dot);
        }
        return name;
    }

    /**
     * 获取文件扩展名
     *
     * <p>父目录或无扩展名 返回空字符串
     *
     * <p>使用方法：
     * <blockquote><pre>/Users/naruto.png</pre></blockquote>
     * 返回：
     * <blockquote><pre>png</pre></blockquote>
     *
     * @param file - 文件对象
     * @return 文件扩展名
     */
    public static String fileExtension(File file) {
        if (file == null) {
            return null;
        }
        if (file.isDirectory()) {
            return "";
        }
        String ext = file.getName();
        int dot = ext.lastIndexOf(".");
        if (dot != -1) {
            return ext.substring(dot + 1);
        }
        return "";
    }

    /**
     * 获取当前 Jar 包运行路径
     *
     * <p>导出 Jar 后执行
     *
     * <p>使用方法：
     * <blockquote><pre>IO.getJarAbsolutePath(Main.class)</pre></blockquote>
     * 返回：
     * <blockquote><pre>/data/home/unwind.jar</pre></blockquote>
     *
     * @param clazz - 当前执行类
     * @return Java 可执行 Jar
     */
    public static String getJarAbsolutePath(Class<?> clazz) {
        return new File(Decoder.url(
            clazz.getProtectionDomain().getCodeSource().getLocation().getPath()))
            .getAbsolutePath();
    }

    /**
     * 创建目录
     *
     * <p>无权限将抛出异常
     *
     * <p>使用方法：
     * <blockquote><pre>dir("/Users/Music")</pre></blockquote>
     *
     * @param path - 路径
     * @return 目录对象
     * @throws NoPermissionException 没有权限
     */
    public static synchronized File dir(String path) throws NoPermissionException {
        File dir = new File(path);
        if (!dir.exists()) {
            if (!OS.isValidFileName(dir.getName())) {
                String msg = "Illegal directory name: %s, not allow char: %s";
                if (OS.IS_WINDOWS) {
                    throw new IllegalArgumentException(msg.formatted(dir.getName(), Arrays.asList(OS.INVALID_WINDOWS_SPECIFIC_CHARS)));
                } else {
                    throw new IllegalArgumentException(msg.formatted(dir.getName(), Arrays.asList(OS.INVALID_UNIX_SPECIFIC_CHARS)));
                }
            }
            if (!dir.mkdirs()) {
                throw new NoPermissionException("Can not create out put directory: " + dir.getAbsolutePath());
            }
        }
        return dir;
    }

    /**
     * 转换目录
     *
     * <p>目录不存在时使用默认目录
     *
     * <p>path 值为文件路径时返回父目录
     *
     * <p>使用方法：
     * <blockquote><pre>dir("/Users/Music", new File("/Users/Movie"))</pre></blockquote>
     * 返回：
     * <blockquote><pre>new File("/Users/Music")</pre></blockquote>
     *
     * @param path 目录路径
     * @param def  默认目录
     * @return 目录对象
     */
    public static File dir(String path, File def) {
        if (TimiJava.isEmpty(path)) {
            return def;
        }
        File dir = new File(path);
        if (dir.exists()) {
            if (dir.isFile()) {
                return dir.getParentFile();
            }
            return dir;
        }
        return def;
    }

    /**
     * 创建文件
     *
     * <p>无权限将抛出异常
     *
     * <p>使用方法：
     * <blockquote><pre>file(new File("/Users/Music"), "Math.mp3")</pre></blockquote>
     *
     * @param parent - 父目录
     * @param name   - 文件名
     * @return 文件对象
     * @throws NoPermissionException 没有权限
     * @throws IOException           IO 异常
     */
    public static File file(File parent, String name) throws NoPermissionException, IOException {
        return file(fitPath(parent.getAbsolutePath()) + name, null);
    }

    /**
     * 创建文件
     *
     * <p>无权限将抛出异常
     *
     * <p>使用方法：
     * <blockquote><pre>file("/Users/Music/Math.mp3")</pre></blockquote>
     *
     * @param path - 文件路径
     * @return 文件对象
     * @throws NoPermissionException 没有权限
     * @throws IOException           IO 异常
     */
    public static File file(String path) throws NoPermissionException, IOException {
        return file(path, null);
    }

    public static synchronized File file(String path, CallbackArg<File> onCreatedFile) throws NoPermissionException, IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            dir(parent.getAbsolutePath());
        }
        boolean isCreated = false;
        if (!file.exists()) {
            if (!OS.isValidFileName(file.getName())) {
                String msg = "Illegal directory name: %s, not allow char: %s";
                if (OS.IS_WINDOWS) {
                    throw new IllegalArgumentException(msg.formatted(file.getName(), Arrays.asList(OS.INVALID_WINDOWS_SPECIFIC_CHARS)));
                } else {
                    throw new IllegalArgumentException(msg.formatted(file.getName(), Arrays.asList(OS.INVALID_UNIX_SPECIFIC_CHARS)));
                }
            }
            if (!(isCreated = file.createNewFile())) {
                throw new NoPermissionException("Can not create the file: " + file.getAbsolutePath());
            }
        }
        boolean canExecutable = file.setExecutable(true, false);
        boolean canReadable = file.setReadable(true, false);
        boolean canWritable = file.setWritable(true, false);
        if (!canExecutable || !canReadable || !canWritable) {
            throw new NoPermissionException("Can not write or read the file: " + file.getAbsolutePath());
        }
        if (onCreatedFile != null && isCreated) {
            onCreatedFile.handler(file);
        }
        return file;
    }

    /**
     * 重命名文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>rename(new File("/Users/Documents/news"), "news.md");</pre></blockquote>
     *
     * @param file    文件对象
     * @param newName 新文件名
     * @return 新文件对象
     */
    public static File rename(File file, String newName) {
        if (OS.isValidFileName(newName)) {
            File resultFile = new File(fitPath(file.getParent()) + newName);
            if (!file.renameTo(resultFile) || !resultFile.exists()) {
                throw new ActionException(ResultCode.RESULT_BAD, "rename file fail: from "
                    + file.getAbsolutePath() + ", to " + resultFile.getAbsolutePath());
            }
            return resultFile;
        } else {
            String msg = "Illeagl file name: %s, not allow char: %s";
            if (OS.IS_WINDOWS) {
                throw new IllegalArgumentException(msg.formatted(newName, Arrays.asList(OS.INVALID_WINDOWS_SPECIFIC_CHARS)));
            } else {
                throw new IllegalArgumentException(msg.formatted(newName, Arrays.asList(OS.INVALID_UNIX_SPECIFIC_CHARS)));
            }
        }
    }

    /**
     * 写入二进制数据到文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile(new File("c:\\data.xml"), "<data>ba</data>".getBytes());</pre></blockquote>
     *
     * @param file  文件
     * @param bytes 二进制数据
     * @throws IOException           IO 异常
     * @throws NoPermissionException 没有权限
     */
    public static void toFile(File file, byte[] bytes) throws IOException, NoPermissionException {
        OutputStream os = getOutputStream(file);
        os.write(bytes);
        os.flush();
        os.close();
    }

    /**
     * 写入字符串到文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile(new File("C:\\data.xml"), "<data>ba</data>");</pre></blockquote>
     *
     * @param file 文件
     * @param data 字符串数据
     * @throws IOException           IO 异常
     * @throws NoPermissionException 没有权限
     */
    public static void toFile(File file, String data) throws IOException, NoPermissionException {
        toFile(file, data, StandardCharsets.UTF_8);
    }

    /**
     * 写入字符串到文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile(new File("C:\\data.xml"), "<data>ba</data>", "UTF-8");</pre></blockquote>
     *
     * @param file    文件
     * @param data    字符串数据
     * @param charset 字符集
     * @throws IOException           IO 异常
     * @throws NoPermissionException 没有权限
     */
    public static void toFile(File file, String data, String charset) throws IOException, NoPermissionException {
        toFile(file, new ByteArrayInputStream(data.getBytes(charset)), null);
    }

    /**
     * 写入字符串到文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile(new File("C:\\data.xml"), "<data>ba</data>", StandardCharsets.UTF_8);</pre></blockquote>
     *
     * @param file    文件
     * @param data    字符串数据
     * @param charset 字符集
     * @throws IOException           IO 异常
     * @throws NoPermissionException 没有权限
     */
    public static void toFile(File file, String data, Charset charset) throws IOException, NoPermissionException {
        toFile(file, new ByteArrayInputStream(data.getBytes(charset)), null);
    }

    /**
     * 写入输入流写入到文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile("C:\\data.xml", inputStream);</pre></blockquote>
     *
     * @param absFile 绝对路径文件对象
     * @param is      输入流
     * @return 文件对象
     * @throws IOException           IO 异常
     * @throws NoPermissionException 没有权限
     */
    public static File toFile(String absFile, InputStream is) throws IOException, NoPermissionException {
        File file = new File(absFile);
        toFile(file, is, null);
        return file;
    }

    /**
     * 写入输入流到文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile(new File("C:\\data.xml"), inputStream);</pre></blockquote>
     *
     * @param file 文件
     * @param is   输入流
     * @throws IOException           IO 异常
     * @throws NoPermissionException 没有权限
     */
    public static void toFile(File file, InputStream is) throws IOException, NoPermissionException {
        toFile(file, is, null);
    }

    /**
     * 写入输入流到文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile(new File("C:\\data.xml"), inputStream, onWrote);</pre></blockquote>
     *
     * @param file    文件
     * @param is      输入流
     * @param onWrote 写入进度回调
     * @return 是否写入成功
     * @throws IOException           IO 异常
     * @throws NoPermissionException 没有权限
     */
    public static boolean toFile(File file, InputStream is, OnWriteCallback onWrote) throws IOException, NoPermissionException {
        file = file(file.getAbsoluteFile().getParent() + SEP + file.getName());
        return toOutputStream(is, new FileOutputStream(file), onWrote);
    }

    /**
     * 写入对象序列化二进制到文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile(new File("C:/file/object"), object)</pre></blockquote>
     *
     * @param file   文件
     * @param object 序列化对象
     * @throws IOException           IO 异常
     * @throws NoPermissionException 没有权限
     */
    public static void toFile(File file, Object object) throws IOException, NoPermissionException {
        toOutputStream(getOutputStream(file), object);
    }

    /**
     * 输入流对象反序列化
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toObject(new File("C:/file/person"), Person.class);</pre></blockquote>
     *
     * @param clazz 接收类
     * @param file  序列化文件
     * @param <T>   目标类型
     * @return 原始对象
     * @throws IOException            IO 异常
     * @throws ClassNotFoundException 对象类异常
     */
    @SuppressWarnings("unchecked")
    public static <T> T toObject(File file, Class<T> clazz) throws IOException, ClassNotFoundException {
        try (InputStream is = getInputStream(file); ObjectInputStream ois = new ObjectInputStream(is)) {
            return (T) ois.readObject();
        }
    }

    /**
     * 读取文件每行文件到字符串数组
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toStringLines(new File("C:\\user.sql"))</pre></blockquote>
     *
     * @param file 文件
     * @return 字符串数组
     * @throws IOException - IO 异常
     */
    public static String[] toStringLines(File file) throws IOException {
        return toString(file).split("\r\n|[\r\n]");
    }

    /**
     * 按行读取文件数据
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toStringLines(new File("C:\\user.sql"), str -> System.out.println(str));</pre></blockquote>
     *
     * @param file         文件
     * @param lineCallback 行回调
     * @throws IOException - IO 异常
     */
    public static void toStringLines(File file, CallbackArg<String> lineCallback) throws IOException {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
            new FileInputStream(file), StandardCharsets.UTF_8
        ))) {
            String line;
            while ((line = br.readLine()) != null) {
                lineCallback.handler(line);
            }
        }
    }

    /**
     * 读取文件字符串内容
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toString(new File("C:/Users/person.json"))</pre></blockquote>
     *
     * @param file 文件
     * @return 字符串内容
     * @throws IOException - IO 异常
     */
    public static String toString(File file) throws IOException {
        return toString(getInputStream(file), null);
    }

    /**
     * 读取文件字符串内容
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toString(new File("C:/Users/person.json"), str -> System.out.println(str))</pre></blockquote>
     *
     * @param file   文件
     * @param onRead 每次读取回调
     * @return 字符串内容
     * @throws IOException - IO 异常
     */
    public static String toString(File file, CallbackArg<String> onRead) throws IOException {
        return toString(getInputStream(file), onRead);
    }

    /**
     * 读取文件字符串内容
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toString(new File("C:/Users/person.json"), StandardCharsets.UTF_8)</pre></blockquote>
     *
     * @param file    文件
     * @param charset 编码
     * @return 字符串内容
     * @throws IOException - IO 异常
     */
    public static String toString(File file, Charset charset) throws IOException {
        return toString(getInputStream(file), charset, null);
    }

    /**
     * 读取文件字符串内容
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toString(new File("C:/Users/person.json"), StandardCharsets.UTF_8, str -> System.out.println(str))</pre></blockquote>
     *
     * @param file    文件
     * @param charset 编码
     * @param onRead  每次读取回调
     * @return 字符串内容
     * @throws IOException - IO 异常
     */
    public static String toString(File file, Charset charset, CallbackArg<String> onRead) throws IOException {
        return toString(getInputStream(file), charset, onRead);
    }

    /**
     * 输入流转字符串
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toString(inputStream)</pre></blockquote>
     *
     * @param is 输入流
     * @return 字符串
     * @throws IOException IO 异常
     */
    public static String toString(InputStream is) throws IOException {
        return toString(is, StandardCharsets.UTF_8, null);
    }

    /**
     * 输入流转字符串
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toString(inputStream, str -> System.out.println(str))</pre></blockquote>
     *
     * @param is     输入流
     * @param onRead 每次读取回调
     * @return 字符串
     * @throws IOException IO 异常
     */
    public static String toString(InputStream is, CallbackArg<String> onRead) throws IOException {
        return toString(is, StandardCharsets.UTF_8, onRead);
    }

    /**
     * 输入流转字符串
     *
     * <p>有读取回调时内容只交给回调，返回空字符串
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toString(inputStream, StandardCharsets.UTF_8, null)</pre></blockquote>
     *
     * @param is      输入流
     * @param charset 编码
     * @param onRead  每次读取回调
     * @return 字符串
     * @throws IOException IO 异常
     */
    public static String toString(InputStream is, Charset charset, CallbackArg<String> onRead) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedInputStream bis = new BufferedInputStream(is);
        InputStreamReader isr = new InputStreamReader(bis, charset);
        char[] buffer = new char[4096];
        int l;
        if (onRead == null) {
            while ((l = isr.read(buffer)) != -1) {
                sb.append(buffer, 0, l);
            }
        } else {
            while ((l = isr.read(buffer)) != -1) {
                String string = new String(buffer, 0, l);
                onRead.handler(string);
            }
        }
        isr.close();
        bis.close();
        is.close();
        return sb.toString();
    }

    /**
     * 获取 InputStream
     *
     * <p>使用方法：
     *
     * <blockquote><pre>getInputStream("/Users/Desktop/xianyu.Refrigerator")</pre></blockquote>
     *
     * @param path 文件路径
     * @return 输入流
     * @throws FileNotFoundException FileInputStream 异常
     */
    public static InputStream getInputStream(String path) throws FileNotFoundException {
        return getInputStream(new File(path));
    }

    /**
     * 获取 InputStream
     *
     * <p>使用方法：
     *
     * <blockquote><pre>getInputStream(new File("/Users/Desktop/data.text"))</pre></blockquote>
     *
     * @param file 文件
     * @return 输入流
     * @throws FileNotFoundException FileInputStream 异常
     */
    public static InputStream getInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    /**
     * 获取 RandomAccessFile
     *
     * <p>使用方法：
     *
     * <blockquote><pre>getRandomAccessFile("/Users/Desktop/xianyu.Refrigerator")</pre></blockquote>
     *
     * @param path 文件路径
     * @return RandomAccessFile
     * @throws FileNotFoundException RandomAccessFile 异常
     */
    public static RandomAccessFile getRandomAccessFile(String path) throws FileNotFoundException {
        return getRandomAccessFile(new File(path));
    }

    /**
     * 获取 RandomAccessFile
     *
     * <p>使用方法：
     *
     * <blockquote><pre>getRandomAccessFile(new File("/Users/Desktop/data.text"))</pre></blockquote>
     *
     * @param file 文件
     * @return RandomAccessFile
     * @throws FileNotFoundException RandomAccessFile 异常
     */
    public static RandomAccessFile getRandomAccessFile(File file) throws FileNotFoundException {
        return new RandomAccessFile(file, "rw");
    }

    /**
     * 获取 OutputStream
     *
     * <p>使用方法（自动创建文件）：
     *
     * <blockquote><pre>getOutputStream("C:\\user.sql")</pre></blockquote>
     *
     * @param path 文件路径
     * @return 输出流
     * @throws IOException           IO 异常
     * @throws NoPermissionException 没有权限
     */
    public static OutputStream getOutputStream(String path) throws IOException, NoPermissionException {
        return getOutputStream(new File(path));
    }

    /**
     * 获取 OutputStream
     *
     * <p>使用方法（自动创建文件）：
     *
     * <blockquote><pre>getOutputStream(new File("C:\\user.sql"))</pre></blockquote>
     *
     * @param file 文件路径
     * @return 输出流
     * @throws IOException           IO 异常
     * @throws NoPermissionException 没有权限
     */
    public static OutputStream getOutputStream(File file) throws IOException, NoPermissionException {
        return new FileOutputStream(file(file.getAbsolutePath()));
    }

    /**
     * 输出内容
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toOutputStream(os, "ssss")</pre></blockquote>
     *
     * @param os   输出流
     * @param data 字符串
     * @throws IOException IO 异常
     */
    public static void toOutputStream(OutputStream os, String data) throws IOException {
        toOutputStream(os, data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 输出内容
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toOutputStream(os, bytes)</pre></blockquote>
     *
     * @param os    输出流
     * @param bytes 二进制数据
     * @throws IOException IO 异常
     */
    public static void toOutputStream(OutputStream os, byte[] bytes) throws IOException {
        toOutputStream(new ByteArrayInputStream(bytes), os);
    }

    /**
     * 输出文件内容
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toOutputStream(os, new File("/Users/Movie/info.txt"))</pre></blockquote>
     *
     * @param os   输出流
     * @param file 文件
     * @return 写入是否成功
     * @throws IOException IO 异常
     */
    public static boolean toOutputStream(OutputStream os, File file) throws IOException {
        return toOutputStream(getInputStream(file), os, null);
    }

    /**
     * 输出输入流到输出流
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toOutputStream(is, os)</pre></blockquote>
     *
     * @param is 输入流
     * @param os 输出流
     * @return 写入是否成功
     * @throws IOException IO 异常
     */
    public static boolean toOutputStream(InputStream is, OutputStream os) throws IOException {
        return toOutputStream(is, os, null, null);
    }

    /**
     * 输出输入流到输出流
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toOutputStream(is, os, onWrote)</pre></blockquote>
     *
     * @param is      输入流
     * @param os      输出流
     * @param onWrote 写入回调
     * @return 写入是否成功
     * @throws IOException IO 异常
     */
    public static boolean toOutputStream(InputStream is, OutputStream os, OnWriteCallback onWrote) throws IOException {
        return toOutputStream(is, os, onWrote, null);
    }

    /**
     * 输出输入流到输出流
     *
     * <p>使用方法：
     *
     * <blockquote><pre>
     * toOutputStream(is, os, onWrote, () -> {
     *     System.out.println("complete");
     * })</pre></blockquote>
     *
     * @param is          输入流
     * @param os          输出流
     * @param onWrote     写入回调
     * @param beforeClose 关闭流前回调
     * @return 写入是否成功
     * @throws IOException IO 异常
     */
    public static boolean toOutputStream(InputStream is, OutputStream os, OnWriteCallback onWrote, Callback beforeClose) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(is);
        BufferedOutputStream bos = new BufferedOutputStream(os);
        byte[] buffer = new byte[4096];
        int l;
        boolean interrupt = false;
        if (onWrote != null) {
            long c = 0;
            while ((l = bis.read(buffer)) != -1) {
                if (!onWrote.handler(c += l, l)) {
                    interrupt = true;
                    break;
                }
                bos.write(buffer, 0, l);
            }
            bos.flush();
        } else {
            while ((l = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, l);
            }
        }
        if (beforeClose != null) {
            beforeClose.handler();
        }
        bos.flush();
        bos.close();
        bis.close();
        os.flush();
        os.close();
        is.close();
        return !interrupt;
    }

    /**
     * 输出输入流 start 到 end（含）区间的数据到输出流，不关闭流
     *
     * @param is    输入流
     * @param os    输出流
     * @param start 起始位置
     * @param end   结束位置（含）
     * @throws IOException IO 异常
     */
    public static void toOutputStream(InputStream is, OutputStream os, long start, long end) throws IOException {
        long skip = is.skip(start);
        if (skip != start) {
            throw new ActionException(ResultCode.ERROR, "skip fail");
        }
        byte[] buffer = new byte[8192];
        long remaining = end - start + 1;
        while (0 < remaining) {
            int toRead = (int) Math.min(buffer.length, remaining);
            int read = is.read(buffer, 0, toRead);
            if (read == -1) {
                break;
            }
            os.write(buffer, 0, read);
            remaining -= read;
        }
    }

    public static void toRandomStream(RandomAccessFile raf, byte[] bytes) throws IOException {
        toRandomStream(raf, new ByteArrayInputStream(bytes));
    }

    public static void toRandomStream(RandomAccessFile raf, InputStream is) throws IOException {
        byte[] buffer = new byte[4096];
        int l;
        while ((l = is.read(buffer)) != -1) {
            raf.write(buffer, 0, l);
        }
    }

    public static ByteArrayInputStream toInputStream(ByteArrayOutputStream baos) {
        return new ByteArrayInputStream(baos.toByteArray());
    }

    public static InputStream toInputStream(RandomAccessFile raf, long from, long size) throws IOException {
        raf.seek(from);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        toOutputStream(os, raf, from, size);
        return new ByteArrayInputStream(os.toByteArray());
    }

    /**
     * 从 RandomAccessFile 当前位置读取最多 size 字节到输出流，size 不大于 0 时读到末尾
     *
     * @param os   输出流
     * @param raf  RandomAccessFile
     * @param from 起始位置
     * @param size 读取字节数
     * @throws IOException IO 异常
     */
    public static void toOutputStream(OutputStream os, RandomAccessFile raf, long from, long size) throws IOException {
        byte[] buffer = new byte[4096];
        long c = 0;
        int l;
        while ((l = raf.read(buffer)) != -1) {
            if (0 < size && size - c < buffer.length) {
                os.write(buffer, 0, (int) Math.min(l, size - c));
                break;
            }
            os.write(buffer, 0, l);
            c += l;
        }
    }

    /**
     * 对象序列化输出
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toOutputStream(outputStream, object)</pre></blockquote>
     *
     * @param os     输出流
     * @param object 序列化对象
     * @throws IOException IO 异常
     */
    public static void toOutputStream(OutputStream os, Object object) throws IOException {
        try (OutputStream stream = os; ObjectOutputStream oos = new ObjectOutputStream(os)) {
            oos.writeObject(object);
        }
    }

    /**
     * 获取文件树
     *
     * <p>使用方法：
     *
     * <blockquote><pre>treeFile("/Users/Desktop")</pre></blockquote>
     *
     * @param path 文件路径
     * @return 文件树对象
     */
    public static TreeFile treeFile(String path) {
        return new TreeFile(path);
    }

    /**
     * 获取目录中的所有文件（不包含目录本身）
     *
     * <p>使用方法：
     *
     * <blockquote><pre>listFile(new File("C:\\Users\\Desktop")</pre></blockquote>
     *
     * @param file 文件对象
     * @return 文件列表
     */
    public static List<File> listFile(File file) {
        List<File> result = new ArrayList<>();
        if (file != null && file.exists()) {
            if (file.isFile()) {
                result.add(file);
            } else {
                Deque<File> deque = new ArrayDeque<>();
                deque.addLast(file);
                while (!deque.isEmpty()) {
                    File poll = deque.pollFirst();
                    File[] files = poll.listFiles();
                    if (files != null) {
                        for (int i = 0; i <files.length; i++) {
                            if (files[i].isDirectory()) {
                                deque.addLast(files[i]);
                            } else {
                                result.add(files[i]);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 复制文件或目录到新目录
     *
     * <p>使用方法：
     *
     * <blockquote><pre>copy(new File("D:\\work"), "C:\\Users\\Desktop")</pre></blockquote>
     *
     * @param from   原目录、文件
     * @param toPath 目标目录
     * @throws IOException           IO 异常
     * @throws NoPermissionException 没有权限
     */
    public static void copy(File from, String toPath) throws NoPermissionException, IOException {
        copy(from, toPath, null);
    }

    /**
     * 复制文件或目录到新目录
     *
     * <p>使用方法：
     *
     * <blockquote><pre>copy(new File("D:\\work"), "C:\\Users\\Desktop", callback)</pre></blockquote>
     *
     * @param from     原目录、文件
     * @param toPath   目标目录
     * @param callback 写入回调
     * @throws IOException           IO 异常
     * @throws NoPermissionException 没有权限
     */
    public static void copy(File from, String toPath, OnWriteCallback callback) throws NoPermissionException, IOException {
        if (from != null && from.exists()) {
            if (from.isFile()) {
                File target = file(fitPath(toPath) + from.getName());
                destroy(target);
                toOutputStream(getInputStream(from), getOutputStream(target), callback);
            } else {
                Deque<File> dirctoryDeque = new ArrayDeque<>();
                dirctoryDeque.addLast(from);
                String basePath = from.getParent();
                while (!dirctoryDeque.isEmpty()) {
                    File[] files = dirctoryDeque.pollFirst().listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].isDirectory()) {
                                dirctoryDeque.addLast(files[i]);
                            } else {
                                String path = files[i].getPath().substring(basePath.length());
                                File target = file(fitPath(toPath) + path);
                                destroy(target);
                                toOutputStream(getInputStream(files[i]), getOutputStream(target), callback);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 转移文件或目录到新目录
     *
     * <p>使用方法：
     *
     * <blockquote><pre>move(new File("/Users/play/Web"), "/Users/Desktop")</pre></blockquote>
     *
     * @param from   原目录
     * @param toPath 目标目录
     * @throws IOException           IO 异常
     * @throws NoPermissionException 没有权限
     */
    public static void move(File from, String toPath) throws NoPermissionException, IOException {
        if (from != null && from.exists()) {
            if (from.isFile()) {
                Files.move(from.toPath(), file(fitPath(toPath) + from.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Deque<File> dirctoryDeque = new ArrayDeque<>();
                dirctoryDeque.addLast(from);
                String basePath = from.getParent();
                while (!dirctoryDeque.isEmpty()) {
                    File[] files = dirctoryDeque.pollFirst().listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].isDirectory()) {
                                dirctoryDeque.addLast(files[i]);
                            } else {
                                String path = files[i].getPath().substring(basePath.length());
                                Files.move(files[i].toPath(), file(fitPath(toPath) + path).toPath(), StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 清理文件或目录
     *
     * <p>使用方法：
     *
     * <blockquote><pre>destroy(new File("/Users/play/unnamed.mp4"))</pre></blockquote>
     *
     * @param file 文件
     */
    public static synchronized void destroy(File file) {
        if (file != null && file.exists()) {
            Deque<File> dirctoryDeque = new ArrayDeque<>(); // 用于查找可删除目录
            if (file.isDirectory()) {
                dirctoryDeque.addLast(file);
            }
            Deque<File> deleteDeque = new ArrayDeque<>(); // 用于删除目录
            deleteDeque.addLast(file);
            while (!dirctoryDeque.isEmpty()) {
                File[] files = dirctoryDeque.pollFirst().listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            dirctoryDeque.addLast(files[i]);
                            deleteDeque.addLast(files[i]);
                        } else if (!files[i].delete()) {
                            System.err.println(files[i].getAbsolutePath() + " delete fail");
                        }
                    }
                }
            }
            while (!deleteDeque.isEmpty()) {
                File dir = deleteDeque.pollLast();
                if (!dir.delete()) {
                    System.err.println(dir.getAbsolutePath() + " delete fail");
                }
            }
        }
    }

    /**
     * 获取 jar resource 中的文件数据
     *
     * <p>使用方法：
     *
     * <blockquote><pre>resourceToInputStream(this.getClass(), "/unwind.yml")</pre></blockquote>
     *
     * @param clazz 当前执行类
     * @param path  resource 文件路径
     * @return 输入流
     */
    public static InputStream resourceToInputStream(Class<?> clazz, String path) {
        return clazz.getClassLoader().getResourceAsStream(path);
    }

    /**
     * 判断 jar resource 是否存在指定文件
     *
     * <p>注意：返回时会主动关闭
     *
     * <p>使用方法：
     *
     * <blockquote><pre>resourceExist(this.getClass(), "/unwind.yml")</pre></blockquote>
     *
     * @param clazz 当前执行类
     * @param path  resource 文件路径
     * @return 是否存在
     */
    public static boolean resourceExist(Class<?> clazz, String path) throws IOException {
        InputStream stream = resourceToInputStream(clazz, path);
        if (stream != null) {
            stream.close();
            return true;
        }
        return false;
    }

    /**
     * 转换 jar resource 中的文件数据
     *
     * <p>使用方法：
     *
     * <blockquote><pre>resourceToBytes(this.getClass(), "/unwind.yml")</pre></blockquote>
     *
     * @param clazz 当前执行类
     * @param path  resource 文件路径
     * @return 文件数据
     */
    public static byte[] resourceToBytes(Class<?> clazz, String path) throws IOException {
        return toBytes(resourceToInputStream(clazz, path));
    }

    /**
     * 转换 jar resource 中的文件数据
     *
     * <p>使用方法：
     *
     * <blockquote><pre>resourceToString(this.getClass(), "/unwind.yml")</pre></blockquote>
     *
     * @param clazz 当前执行类
     * @param path  resource 文件路径
     * @return 字符串
     */
    public static String resourceToString(Class<?> clazz, String path) {
        try {
            return toString(resourceToInputStream(clazz, path));
        } catch (IOException e) {
            e.fillInStackTrace();
        }
        return null;
    }

    /**
     * 转换 jar resource 中的文件数据到磁盘
     *
     * <p>使用方法：
     *
     * <blockquote><pre>resourceToDisk(this.getClass(), "/unwind.yml", "/tmp/file")</pre></blockquote>
     *
     * @param clazz    当前执行类
     * @param srcPath  resource 文件路径
     * @param distPath 硬盘文件路径
     * @return 硬盘文件对象
     */
    public static File resourceToDisk(Class<?> clazz, String srcPath, String distPath) throws NoPermissionException {
        try {
            return toFile(distPath, resourceToInputStream(clazz, srcPath));
        } catch (IOException e) {
            e.fillInStackTrace();
        }
        return null;
    }

    /**
     * 读取文件为字节数组
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toBytes(new File("/tmp/data"))</pre></blockquote>
     *
     * @param file 文件
     * @return 二进制数据
     * @throws FileNotFoundException 文件找不到异常
     * @throws IOException           IO 异常
     */
    public static byte[] toBytes(File file) throws IOException {
        return toBytes(getInputStream(file));
    }

    /**
     * 输入流读取为字节数组
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toBytes(inputStream)</pre></blockquote>
     *
     * @param is 输入流
     * @return 二进制数据
     * @throws IOException IO 异常
     */
    public static byte[] toBytes(InputStream is) throws IOException {
        byte[] bytes = is.readAllBytes();
        is.close();
        return bytes;
    }

    /**
     * 克隆字节数组
     *
     * <p>使用方法：
     *
     * <blockquote><pre>bytesClone([1, 123, 44])</pre></blockquote>
     *
     * @param bytes 原始字节数组
     * @return 数组克隆
     */
    public static byte[] bytesClone(byte[] bytes) {
        byte[] result = new byte[bytes.length];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        return result;
    }

    /**
     * 设置文件隐藏
     *
     * <p>使用方法：
     *
     * <blockquote><pre>hideFile(file0, file1, dir2)</pre></blockquote>
     *
     * @param files 目录、文件
     * @throws IOException IO 异常
     */
    public static void hideFile(File ...files) throws IOException {
        for (int i = 0; i < files.length; i++) {
            Files.setAttribute(files[i].toPath(), "dos:hidden", true, LinkOption.NOFOLLOW_LINKS);
        }
    }

    /**
     * 计算目录或文件的占用空间
     *
     * <p>使用方法：
     *
     * <blockquote><pre>calcSize(new File("/tmp/data"))</pre></blockquote>
     *
     * @param file 目录、文件
     * @return 目录下所有文件占用空间
     */
    public static synchronized long calcSize(File file) {
        long total = 0;
        List<File> files = listFile(file);
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).isFile()) {
                total += files.get(i).length();
            }
        }
        return total;
    }

    /**
     * 计算文件数据的 md5 摘要
     *
     * <p>使用方法：
     *
     * <blockquote><pre>md5(new File("C:\\work\\user.exe"))</pre></blockquote>
     *
     * @param file 文件
     * @return md5 摘要
     * @throws FileNotFoundException FileInputStream 找不到异常
     */
    public static String md5(File file) throws FileNotFoundException {
        return md5(getInputStream(file));
    }

    /**
     * 计算输入流数据的 md5 摘要
     *
     * <p>使用方法：
     *
     * <blockquote><pre>md5(inputStream)</pre></blockquote>
     *
     * @param stream 文件输入流
     * @return md5 摘要
     */
    public static String md5(InputStream stream) {
        try (InputStream in = stream) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int l;
            while ((l = stream.read(buffer)) != -1) {
                md.update(buffer, 0, l);
            }
            byte[] bytes = md.digest();
            char[] chars = new char[bytes.length * 2];
            int j = 0;
            for (int i = 0; i < bytes.length; i++) {
                chars[j++] = Text.HEX_DIGITS_LOWER[bytes[i] >>> 4 & 0xf];
                chars[j++] = Text.HEX_DIGITS_LOWER[bytes[i] & 0xf];
            }
            return new String(chars);
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * OutputStream 写入字节回调
     *
     */
    public interface OnWriteCallback {

        /**
         * 写入进度
         *
         * <p>使用方法：
         *
         * <blockquote><pre>
         *     OnWriteCallback callback = new OnWriteCallback() {
         *         &#64;Override
         *         public boolean handler(long total, long now) {
         *             System.out.println(total);
         *             System.out.println(now);
         *             return false; // 中断写流操作
         *         }
         *     };
         * </pre></blockquote>
         *
         * @param total 总写入字节数
         * @param now   本次写入字节数
         * @return 是否继续写流操作
         */
        default boolean handler(long total, long now) {
            return true;
        }
    }
}
