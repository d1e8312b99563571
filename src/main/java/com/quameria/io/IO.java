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
import java.util.Objects;

import javax.naming.NoPermissionException;

/**
 * IO 操作
 *
 * 文件类工具
 *
 */
public class IO implements OS.FileSystem {

    /**
     * 格式化路径为分隔符结尾
     *
     * 以分隔符结尾修正路径
     *
     * <p>使用方法：
     * <blockquote><pre>/Users/Desktop</pre></blockquote>
     *
     * <blockquote><pre>C:\Users</pre></blockquote>
     *
     * @param path - 文件路径
     * @param path  普通路径
     * @return 格式化路径
     * @return 修正后的路径
     */
    public static String fitPath(String path) {
        // Appends the platform separator only when it is missing, so "a/b" and "a/b/" both become
        // "a/b/" and a name can be concatenated directly after.
        return path.endsWith(SEP) ? path : path.concat(SEP);
    }

    /**
     * 获取文件名
     *
     * 提取简单文件名 (不包含拓展名)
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
     * @param file  文件
     * @return 文件名
     * @return 简单文件名, null 返回 null, 报错提示无法提取该文件拓展名
     */
    public static String simpleFileName(File file) {
        if (file == null) {
            return null;
        }
        // Directories keep their full name, so a directory called "v1.2" is not cut down to "v1".
        if (file.isDirectory()) {
            return file.getName();
        }
        String name = file.getName();
        // Only the last dot counts: "a.tar.gz" yields "a.tar". A leading-dot name such as ".cfg"
        // yields an empty string.
        int dot = name.lastIndexOf(".");
        if (dot != -1) {
            return name.substring(0, dot);
        }
        return name;
    }

    /**
     * 获取文件扩展名
     *
     * 提取文件拓展名 (不包含 .)
     *
     * <p>父目录或无扩展名 返回空字符串
     *
     * <p>使用方法：
     * <blockquote><pre>/Users/naruto.png</pre></blockquote>
     * 返回：
     * <blockquote><pre>png</pre></blockquote>
     *
     * @param file - 文件对象
     * @param file  文件
     * @return 文件扩展名
     * @return 文件拓展名, null 返回 null, 目录返回空
     */
    public static String fileExtension(File file) {
        if (file == null) {
            return null;
        }
        // Directories never report an extension, even when their name contains a dot.
        if (file.isDirectory()) {
            return "";
        }
        String name = file.getName();
        int dot = name.lastIndexOf(".");
        if (dot != -1) {
            // A trailing dot, as in "name.", returns an empty extension rather than falling
            // through to the no-dot case.
            return name.substring(dot + 1);
        }
        return "";
    }

    /**
     * 获取当前 Jar 包运行路径
     *
     * 获取 jar 文件所在绝对路径
     *
     * <p>导出 Jar 后执行
     *
     * <p>使用方法：
     * <blockquote><pre>IO.getJarAbsolutePath(Main.class)</pre></blockquote>
     * 返回：
     * <blockquote><pre>/data/home/unwind.jar</pre></blockquote>
     *
     * @param clazz - 当前执行类
     * @param clazz jar 内任意类型
     * @return Java 可执行 Jar
     * @return Jar 文件运行目录
     */
    public static String getJarAbsolutePath(Class<?> clazz) {
        // The code-source path is URL-encoded (spaces appear as %20), so it is decoded before
        // building the File. The result is the jar file itself, or the classes directory when not
        // run from a jar.
        return new File(Decoder.url(
            clazz.getProtectionDomain().getCodeSource().getLocation().getPath()))
            .getAbsolutePath();
    }

    /**
     * 创建目录
     *
     * 获取自定目录, 如果目录不存在则创建
     *
     * <p>无权限将抛出异常
     *
     * <p>使用方法：
     * <blockquote><pre>dir("/Users/Music")</pre></blockquote>
     *
     * @param path - 路径
     * @param path  目录路径
     * @return 目录对象
     * @return 可操作的 File
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 没有写入权限或无法创建目录
     */
    public static synchronized File dir(String path) throws NoPermissionException {
        // Synchronized so that concurrent callers do not race between the exists check and mkdirs.
        // An existing path is returned as is, even if it is a regular file.
        File dir = new File(path);
        if (!dir.exists()) {
            // Only the last path segment is validated. Invalid characters in parent segments are
            // left to mkdirs to reject.
            if (!OS.isValidFileName(dir.getName())) {
                String msg = "Illegal directory name: %s, not allow char: %s";
                if (OS.IS_WINDOWS) {
                    throw new IllegalArgumentException(msg.formatted(dir.getName(), Arrays.asList(OS.INVALID_WINDOWS_SPECIFIC_CHARS)));
                } else {
                    throw new IllegalArgumentException(msg.formatted(dir.getName(), Arrays.asList(OS.INVALID_UNIX_SPECIFIC_CHARS)));
                }
            }
            // mkdirs also returns false when another process creates the directory in between.
            // Because of the exists check above, that case reports as a permission failure.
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
        // A path that does not exist falls back to def and creates nothing, unlike dir(String).
        File dir = new File(path);
        if (dir.exists()) {
            if (dir.isFile()) {
                // For a relative name with no directory part, such as "a.txt", getParentFile is
                // null, and null is returned rather than def.
                return dir.getParentFile();
            }
            return dir;
        }
        return def;
    }

    /**
     * 创建文件
     *
     * 获取自定义文件, 从上级创建并写入
     *
     * <p>无权限将抛出异常
     *
     * <p>
     * 子文件必须以相对路径传入
     *
     * <p>使用方法：
     * <blockquote><pre>file(new File("/Users/Music"), "Math.mp3")</pre></blockquote>
     *
     * @param parent - 父目录
     * @param parent  上级目录
     * @param name   - 文件名
     * @param name  上级目录的待创建的相对位置
     * @return 文件对象
     * @return 可操作的 file
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 没有写入权限或无法创建或文件文件
     * @throws IOException           IO 异常
     * @throws IOException 创建文件发生错误
     */
    public static File file(File parent, String name) throws NoPermissionException, IOException {
        // name must be relative. It is appended after the parent's absolute path plus a separator,
        // so an absolute name produces a doubled path.
        return file(fitPath(parent.getAbsolutePath()) + name, null);
    }

    /**
     * 创建文件
     *
     * 获取自定义文件, 如果文件不存在将自动创建并写入
     *
     * <p>无权限将抛出异常
     *
     * <p>使用方法：
     * <blockquote><pre>file("/Users/Music/Math.mp3")</pre></blockquote>
     *
     * @param path - 文件路径
     * @param path  文件路径
     * @return 文件对象
     * @return 可操作的 file
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 没有写入权限或无法创建或文件文件
     * @throws IOException           IO 异常
     * @throws IOException 创建文件发生错误
     */
    public static File file(String path) throws NoPermissionException, IOException {
        return file(path, null);
    }

    /**
     * 获取自定义文件, 如果文件不存在将自动创建并写入
     *
     * <p>
     * 回调的实现方面调用在当前处理线程, 请勿将耗时工作放入回调内
     *
     * <p>
     * 回调返回值直接返回当前文件
     *
     * @param path  文件路径
     * @param onCreatedFile 文件创建完成回调
     * @return 可操作的 file
     * @throws NoPermissionException 没有写入权限或无法创建或文件文件
     * @throws IOException 创建文件发生错误
     */
    public static synchronized File file(String path, CallbackArg<File> onCreatedFile) throws NoPermissionException, IOException {
        // For a bare name such as "a.txt", getParentFile is null. No directory is created, and the
        // file is resolved against the working directory.
        File file = new File(path);
        File parent = file.getParentFile();
        // Parent directories are created first, otherwise createNewFile would throw an IOException
        // for the missing directory.
        if (parent != null && !parent.exists()) {
            // dir and this method both lock IO.class, and Java monitors are reentrant, so this
            // nested call cannot deadlock.
            dir(parent.getAbsolutePath()); // 确保上级存在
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
            // The assignment records whether this call created the file, so the callback below
            // fires only on first creation and never for a file that already existed.
            if (!(isCreated = file.createNewFile())) {
                throw new NoPermissionException("Can not create the file: " + file.getAbsolutePath());
            }
        }
        // 写以及读权限判断
        boolean canReadable = file.canRead();
        boolean canWritable = file.canWrite();
        if (!canReadable || !canWritable) {
            throw new NoPermissionException("Can not write or read the file: " + file.getAbsolutePath());
        }
        // The callback runs while the class-level lock is held, so a slow callback blocks
        // every other file/dir call.
        if (onCreatedFile != null && isCreated) { // 文件新建回调
            onCreatedFile.handler(file);
        }
        return file;
    }

    /**
     * 重命名文件
     *
     * 重命名文件, 名称决定是否覆盖文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>rename(new File("/Users/Documents/news"), "news.md");</pre></blockquote>
     *
     * @param file    文件对象
     * @param newName 新文件名
     * @param name  重命名名称
     * @return 新文件对象
     * @return 重命名变更后 File
     */
    public static File rename(File file, String newName) {
        // The name is checked before the file system is touched, so an invalid name fails with
        // IllegalArgumentException and the source is left unchanged.
        if (OS.isValidFileName(newName)) {
            // The new name stays in the same directory as the source. name must be a bare file
            // name, which the validity check above enforces.
            File resultFile = new File(fitPath(file.getParent()) + newName);
            // 这里需要理解 renameTo 具体行为
            // to 是直接到达的文件路径, 若 to 已存在, 返回 false 重命名失败, 且无论成功或失败, 均不会处理 from 残余
            if (!file.renameTo(resultFile) || !resultFile.exists()) {
                // Failure is reported as an unchecked ActionException, unlike the checked exceptions
                // used elsewhere in this class.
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
     * 输出文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile(new File("c:\\data.xml"), "<data>ba</data>".getBytes());</pre></blockquote>
     *
     * @param file  文件
     * @param file  文件对象
     * @param bytes 二进制数据
     * @param bytes  文件内容
     * @throws IOException           IO 异常
     * @throws IOException 写入失败
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 没有写入权限或无法创建或文件文件
     */
    public static void toFile(File file, byte[] bytes) throws IOException, NoPermissionException {
        // The file is created, and its parents too, before the stream opens. Existing content is
        // truncated, not appended.
        try (OutputStream os = getOutputStream(file)) {
            // getOutputStream has already created and truncated the file, so if write fails the
            // file is left empty or partial.
            os.write(bytes);
            os.flush();
        }
    }

    /**
     * 写入字符串到文件
     *
     * 输出文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile(new File("C:\\data.xml"), "<data>ba</data>");</pre></blockquote>
     *
     * @param file 文件
     * @param file  文件对象
     * @param data 字符串数据
     * @param data  文件内容
     * @throws IOException           IO 异常
     * @throws IOException 写入失败
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 没有写入权限或无法创建或文件文件
     */
    public static void toFile(File file, String data) throws IOException, NoPermissionException {
        toFile(file, data, StandardCharsets.UTF_8);
    }

    /**
     * 写入字符串到文件
     *
     * 根据自定字符编码
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile(new File("C:\\data.xml"), "<data>ba</data>", "UTF-8");</pre></blockquote>
     *
     * @param file    文件
     * @param file  文件对象
     * @param data    字符串数据
     * @param data  文件内容
     * @param charset 字符集
     * @param charset 字符编码
     * @throws IOException           IO 异常
     * @throws IOException 写入失败
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 没有写入权限或无法创建或文件文件
     */
    public static void toFile(File file, String data, String charset) throws IOException, NoPermissionException {
        // An unsupported charset name throws UnsupportedEncodingException, an IOException, before
        // any file is touched.
        toFile(file, new ByteArrayInputStream(data.getBytes(charset)), null);
    }

    /**
     * 写入字符串到文件
     *
     * 根据自定字符编码
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile(new File("C:\\data.xml"), "<data>ba</data>", StandardCharsets.UTF_8);</pre></blockquote>
     *
     * @param file    文件
     * @param file  文件对象
     * @param data    字符串数据
     * @param data  文件内容
     * @param charset 字符集
     * @param charset 字符编码
     * @throws IOException           IO 异常
     * @throws IOException 写入失败
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 没有写入权限或无法创建或文件文件
     */
    public static void toFile(File file, String data, Charset charset) throws IOException, NoPermissionException {
        // The whole string is encoded into memory first. The receiving overload closes this stream
        // along with the file stream.
        toFile(file, new ByteArrayInputStream(data.getBytes(charset)), null);
    }

    /**
     * 写入输入流写入到文件
     *
     * 输出文件, 并返回创建文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile("C:\\data.xml", inputStream);</pre></blockquote>
     *
     * @param absFile 绝对路径文件对象
     * @param absFile  待创建文件绝对路径
     * @param is      输入流
     * @param is 源数据输入流
     * @return 文件对象
     * @throws IOException           IO 异常
     * @throws IOException 写入失败
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 没有写入权限或无法创建或文件文件
     */
    public static File toFile(String absFile, InputStream is) throws IOException, NoPermissionException {
        File file = new File(absFile);
        toFile(file, is, null);
        return file;
    }

    /**
     * 写入输入流到文件
     *
     * 输出文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile(new File("C:\\data.xml"), inputStream);</pre></blockquote>
     *
     * @param file 文件
     * @param file 待创建文件
     * @param is   输入流
     * @param is 源数据输入流
     * @throws IOException           IO 异常
     * @throws IOException 写入失败
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 没有写入权限或无法创建或文件文件
     */
    public static void toFile(File file, InputStream is) throws IOException, NoPermissionException {
        toFile(file, is, null);
    }

    /**
     * 写入输入流到文件
     *
     * 输出文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile(new File("C:\\data.xml"), inputStream, onWrote);</pre></blockquote>
     *
     * @param file    文件
     * @param file 待创建文件
     * @param is      输入流
     * @param is 源数据输入流
     * @param onWrote 写入进度回调
     * @param onWrote 写入回调
     * @return 是否写入成功
     * @return 是否完整写入完毕，被终止为 false
     * @throws IOException           IO 异常
     * @throws IOException 写入失败
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 没有写入权限或无法创建或文件文件
     */
    public static boolean toFile(File file, InputStream is, OnWriteCallback onWrote) throws IOException, NoPermissionException {
        // The path is rebuilt from the absolute parent so that a relative File resolves against
        // the working directory before file() creates it.
        file = file(file.getAbsoluteFile().getParent() + SEP + file.getName());
        // toOutputStream closes both the input stream and the file stream. Callers must not reuse
        // the input stream afterwards.
        return toOutputStream(is, new FileOutputStream(file), onWrote);
    }

    /**
     * 写入对象序列化二进制到文件
     *
     * 输出序列化对象
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toFile(new File("C:/file/object"), object)</pre></blockquote>
     *
     * @param file   文件
     * @param object 序列化对象
     * @param object  被序列化的对象
     * @throws IOException           IO 异常
     * @throws IOException 写入失败
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 没有写入权限或无法创建或文件文件
     */
    public static void toFile(File file, Object object) throws IOException, NoPermissionException {
        // The file has been created and truncated before serialization starts. If writeObject
        // fails, the stream is still closed and the file stays empty or partial.
        toOutputStream(getOutputStream(file), object);
    }

    /**
     * 输入流对象反序列化
     *
     * 将序列化的文件反序列化为对象
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toObject(new File("C:/file/person"), Person.class);</pre></blockquote>
     *
     * @param clazz 接收类
     * @param file  序列化文件
     * @param file      序列化的文件
     * @param <T>   目标类型
     * @param <T>       对象类型
     * @return 原始对象
     * @return          泛型对象
     * @throws IOException            IO 异常
     * @throws IOException 读取失败
     * @throws ClassNotFoundException 对象类异常
     * @throws ClassNotFoundException 反序列化对象类型不匹配
     */
    @SuppressWarnings("unchecked")
    public static <T> T toObject(File file, Class<T> clazz) throws IOException, ClassNotFoundException {
        // The try-with-resources closes the file even when deserialization fails. The clazz
        // argument is not checked against the object read.
        try (InputStream is = getInputStream(file); ObjectInputStream ois = new ObjectInputStream(is)) {
            // The cast is unchecked. A type mismatch surfaces as a ClassCastException at the
            // caller's assignment, not here.
            return (T) ois.readObject();
        }
    }

    /**
     * 读取文件每行文件到字符串数组
     *
     * 读取并按行拆分文本文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toStringLines(new File("C:\\user.sql"))</pre></blockquote>
     *
     * @param file 文件
     * @return 字符串数组
     * @return 数据
     * @throws IOException - IO 异常
     * @throws IOException 读取失败
     */
    public static String[] toStringLines(File file) throws IOException {
        // The "\r\n" alternative is listed first so a Windows line ending counts as one break, not
        // two. Trailing empty lines are dropped by split.
        return toString(file).split("\r\n|[\r\n]");
    }

    /**
     * 按行读取文件数据
     *
     * 读取并按行回调文本文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toStringLines(new File("C:\\user.sql"), str -> System.out.println(str));</pre></blockquote>
     *
     * @param file         文件
     * @param lineCallback 行回调
     * @param lineCallback  按行回调
     * @throws IOException - IO 异常
     * @throws IOException 读取失败
     */
    public static void toStringLines(File file, CallbackArg<String> lineCallback) throws IOException {
        // Always decodes as UTF-8, regardless of any charset overloads, and streams line by line
        // instead of loading the whole file.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
            new FileInputStream(file), StandardCharsets.UTF_8
        ))) {
            String line;
            while ((line = br.readLine()) != null) {
                // An exception from the callback stops reading, and try-with-resources still
                // closes the file.
                lineCallback.handler(line);
            }
        }
    }

    /**
     * 读取文件字符串内容
     *
     * 读取文本文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toString(new File("C:/Users/person.json"))</pre></blockquote>
     *
     * @see StandardCharsets#UTF_8 UTF-8
     *
     * @param file 文件
     * @return 字符串内容
     * @return 文本数据
     * @throws IOException - IO 异常
     * @throws IOException 读取失败
     */
    public static String toString(File file) throws IOException {
        // Passing null selects the (InputStream, CallbackArg) overload, which defaults to UTF-8,
        // not a null charset.
        return toString(getInputStream(file), null);
    }

    /**
     * 读取文件字符串内容
     *
     * 读取文本文件, 带进度回调
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toString(new File("C:/Users/person.json"), str -> System.out.println(str))</pre></blockquote>
     *
     * @see StandardCharsets#UTF_8 UTF-8
     *
     * @param file   文件
     * @param onRead 每次读取回调
     * @param onRead 读取回调
     * @return 字符串内容
     * @return 文本数据
     * @throws IOException - IO 异常
     * @throws IOException 读取失败
     */
    public static String toString(File file, CallbackArg<String> onRead) throws IOException {
        return toString(getInputStream(file), onRead);
    }

    /**
     * 读取文件字符串内容
     *
     * 读取文本文件, 支持自定义编码
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toString(new File("C:/Users/person.json"), StandardCharsets.UTF_8)</pre></blockquote>
     *
     * @param file    文件
     * @param charset 编码
     * @param charset 自定义编码
     * @return 字符串内容
     * @return 文本数据
     * @throws IOException - IO 异常
     * @throws IOException 读取失败
     */
    public static String toString(File file, Charset charset) throws IOException {
        return toString(getInputStream(file), charset, null);
    }

    /**
     * 读取文件字符串内容
     *
     * 读取文本文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toString(new File("C:/Users/person.json"), StandardCharsets.UTF_8, str -> System.out.println(str))</pre></blockquote>
     *
     * @param file    文件
     * @param charset 编码
     * @param charset 自定义编码
     * @param onRead  每次读取回调
     * @param onWrote 写入回调
     * @return 字符串内容
     * @return 文本数据
     * @throws IOException - IO 异常
     * @throws IOException 读取失败
     */
    public static String toString(File file, Charset charset, CallbackArg<String> onRead) throws IOException {
        return toString(getInputStream(file), charset, onRead);
    }

    /**
     * 输入流转字符串
     *
     * 从输入流读取文本文件
     *
     * <p>
     * 默认读取结束后关闭输入流
     *
     * <p>
     * 默认使用 UTF-8 格式编码读取文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toString(inputStream)</pre></blockquote>
     *
     * @see StandardCharsets#UTF_8 UTF-8
     *
     * @param is 输入流
     * @return 字符串
     * @return 文本数据
     * @throws IOException IO 异常
     * @throws IOException 读取失败
     */
    public static String toString(InputStream is) throws IOException {
        // is is closed only when reading succeeds, as in the three-argument overload.
        return toString(is, StandardCharsets.UTF_8, null);
    }

    /**
     * 输入流转字符串
     *
     * 从输入流读取文本文件
     *
     * <p>
     * 默认读取结束后关闭输入流
     *
     * <p>
     * 默认使用 UTF-8 格式编码读取文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toString(inputStream, str -> System.out.println(str))</pre></blockquote>
     *
     * @see StandardCharsets#UTF_8 UTF-8
     *
     * @param is     输入流
     * @param onRead 每次读取回调
     * @param onRead 读取回调
     * @return 字符串
     * @return 文本数据
     * @throws IOException IO 异常
     * @throws IOException 读取失败
     */
    public static String toString(InputStream is, CallbackArg<String> onRead) throws IOException {
        return toString(is, StandardCharsets.UTF_8, onRead);
    }

    /**
     * 输入流转字符串
     *
     * 从输入流读取文本文件
     *
     * <p>有读取回调时内容只交给回调，返回空字符串
     *
     * <p>
     * 默认读取结束后关闭输入流
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toString(inputStream, StandardCharsets.UTF_8, null)</pre></blockquote>
     *
     * @param is      输入流
     * @param charset 编码
     * @param charset 自定义编码
     * @param onRead  每次读取回调
     * @param onRead 读取回调
     * @return 字符串
     * @return 文本数据
     * @throws IOException IO 异常
     * @throws IOException 读取失败
     */
    public static String toString(InputStream is, Charset charset, CallbackArg<String> onRead) throws IOException {
        // With a callback the chunks go only to the callback, and the method returns an empty
        // string.
        StringBuilder sb = new StringBuilder();
        BufferedInputStream bis = new BufferedInputStream(is);
        InputStreamReader isr = new InputStreamReader(bis, charset);
        // Chunks are split by char count (up to 4096), not by line, so a callback may receive
        // partial lines.
        char[] buffer = new char[4096];
        int l;
        // Both loops reuse one buffer. With a callback, each chunk is copied into a new String, so
        // the callback may keep it after the next read.
        if (onRead == null) {
            while ((l = isr.read(buffer)) != -1) {
                sb.append(buffer, 0, l);
            }
        } else {
            while ((l = isr.read(buffer)) != -1) {
                onRead.handler(new String(buffer, 0, l));
            }
        }
        // Closing happens only on the success path. If read throws, the caller's stream is left
        // open.
        isr.close();
        bis.close();
        is.close();
        return sb.toString();
    }

    /**
     * 获取 InputStream
     *
     * 从文件路径获取 InputStream
     *
     * <p>使用方法：
     *
     * <blockquote><pre>getInputStream("/Users/Desktop/xianyu.Refrigerator")</pre></blockquote>
     *
     * @param path 文件路径
     * @return 输入流
     * @return InputStream 输入流对象
     * @throws FileNotFoundException FileInputStream 异常
     * @throws FileNotFoundException 找不到文件
     */
    public static InputStream getInputStream(String path) throws FileNotFoundException {
        return getInputStream(new File(path));
    }

    /**
     * 获取 InputStream
     *
     * 从文件获取 InputStream
     *
     * <p>使用方法：
     *
     * <blockquote><pre>getInputStream(new File("/Users/Desktop/data.text"))</pre></blockquote>
     *
     * @param file 文件
     * @return 输入流
     * @return InputStream 输入流对象
     * @throws FileNotFoundException FileInputStream 异常
     * @throws FileNotFoundException 找不到文件
     */
    public static InputStream getInputStream(File file) throws FileNotFoundException {
        // A missing path or a directory fails at once with FileNotFoundException. The caller owns
        // the returned stream and must close it.
        return new FileInputStream(file);
    }

    /**
     * 获取 RandomAccessFile
     *
     * 从文件路径获取随机读写流 {@link RandomAccessFile}
     *
     * <p>使用方法：
     *
     * <blockquote><pre>getRandomAccessFile("/Users/Desktop/xianyu.Refrigerator")</pre></blockquote>
     *
     * @param path 文件路径
     * @return RandomAccessFile
     * @return RandomAccessFile 可随机读写流
     * @throws FileNotFoundException RandomAccessFile 异常
     * @throws FileNotFoundException 找不到文件
     */
    public static RandomAccessFile getRandomAccessFile(String path) throws FileNotFoundException {
        return getRandomAccessFile(new File(path));
    }

    /**
     * 获取 RandomAccessFile
     *
     * 从文件获取随机读写流 {@link RandomAccessFile}
     *
     * <p>使用方法：
     *
     * <blockquote><pre>getRandomAccessFile(new File("/Users/Desktop/data.text"))</pre></blockquote>
     *
     * @param file 文件
     * @return RandomAccessFile
     * @return RandomAccessFile 可随机读写流
     * @throws FileNotFoundException RandomAccessFile 异常
     * @throws FileNotFoundException 找不到文件
     */
    public static RandomAccessFile getRandomAccessFile(File file) throws FileNotFoundException {
        // The file is opened in "rw" mode, so a missing file is created rather than causing
        // FileNotFoundException, as long as its directory exists.
        return new RandomAccessFile(file, "rw");
    }

    /**
     * 获取 OutputStream
     *
     * 从文件路径获取 OutputStream
     *
     * <p>
     * 文件路径不存在时创建文件
     *
     * <p>使用方法（自动创建文件）：
     *
     * <blockquote><pre>getOutputStream("C:\\user.sql")</pre></blockquote>
     *
     * @param path 文件路径
     * @return 输出流
     * @return OutputStream 输出流对象
     * @throws IOException           IO 异常
     * @throws IOException 找不到文件
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 没有写入权限或无法创建或文件文件
     */
    public static OutputStream getOutputStream(String path) throws IOException, NoPermissionException {
        return getOutputStream(new File(path));
    }

    /**
     * 获取 OutputStream
     *
     * 从文件获取 OutputStream
     *
     * <p>
     * 文件不存在时创建文件
     *
     * <p>使用方法（自动创建文件）：
     *
     * <blockquote><pre>getOutputStream(new File("C:\\user.sql"))</pre></blockquote>
     *
     * @param file 文件路径
     * @param file  文件
     * @return 输出流
     * @return OutputStream 输出流对象
     * @throws IOException           IO 异常
     * @throws IOException 找不到文件
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 没有写入权限或无法创建或文件文件
     */
    public static OutputStream getOutputStream(File file) throws IOException, NoPermissionException {
        // Goes through file() so missing parents and the file itself are created before
        // FileOutputStream truncates it.
        return new FileOutputStream(file(file.getAbsolutePath()));
    }

    /**
     * 输出内容
     *
     * 输出数据到输出流
     *
     * <p>
     * 输出后自动关闭数据流
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toOutputStream(os, "ssss")</pre></blockquote>
     *
     * @param os   输出流
     * @param data 字符串
     * @param data    待输出的数据
     * @throws IOException IO 异常
     */
    public static void toOutputStream(OutputStream os, String data) throws IOException {
        // The text is always encoded as UTF-8, and os is closed afterwards.
        toOutputStream(os, data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 输出内容
     *
     * 输出数据到输出流
     *
     * <p>
     * 本方法不进行乱码处理
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toOutputStream(os, bytes)</pre></blockquote>
     *
     * @param os    输出流
     * @param bytes 二进制数据
     * @param sourceBytes   待输出的数据
     * @throws IOException IO 异常
     */
    public static void toOutputStream(OutputStream os, byte[] bytes) throws IOException {
        // Both streams are closed afterwards, including the caller's output stream.
        toOutputStream(new ByteArrayInputStream(bytes), os);
    }

    /**
     * 输出文件内容
     *
     * 展示传输 file 到 OutputStream
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toOutputStream(os, new File("/Users/Movie/info.txt"))</pre></blockquote>
     *
     * @param os   输出流
     * @param os    待导出的 OutputStream
     * @param file 文件
     * @param file  待导出的 file
     * @return 写入是否成功
     * @return 是否完整输出，被终止为 false
     * @throws IOException IO 异常
     * @throws IOException 发生传输异常
     */
    public static boolean toOutputStream(OutputStream os, File file) throws IOException {
        // The file stream opened here is closed by the copy, together with os.
        return toOutputStream(getInputStream(file), os, null);
    }

    /**
     * 输出输入流到输出流
     *
     * 转换 InputStream 数据到 OutputStream
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toOutputStream(is, os)</pre></blockquote>
     *
     * @param is 输入流
     * @param os 输出流
     * @return 写入是否成功
     * @return 是否完整输出，被终止为 false
     * @throws IOException IO 异常
     * @throws IOException 发生传输异常
     */
    public static boolean toOutputStream(InputStream is, OutputStream os) throws IOException {
        return toOutputStream(is, os, null, null);
    }

    /**
     * 输出输入流到输出流
     *
     * 转换 InputStream 数据到 OutputStream, 带写入回调
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toOutputStream(is, os, onWrote)</pre></blockquote>
     *
     * @param is      输入流
     * @param os      输出流
     * @param onWrote 写入回调
     * @return 写入是否成功
     * @return 是否完整输出，被终止为 false
     * @throws IOException IO 异常
     * @throws IOException 发生传输异常
     */
    public static boolean toOutputStream(InputStream is, OutputStream os, OnWriteCallback onWrote) throws IOException {
        return toOutputStream(is, os, onWrote, null);
    }

    /**
     * 输出输入流到输出流
     *
     * 转换 InputStream 数据到 OutputStream, 带写入回调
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
     * @param beforeClose 输出流关闭前回调
     * @return 写入是否成功
     * @return 是否完整输出，被终止为 false
     * @throws IOException IO 异常
     * @throws IOException 发生传输异常
     */
    public static boolean toOutputStream(InputStream is, OutputStream os, OnWriteCallback onWrote, Callback beforeClose) throws IOException {
        // Both the buffers and the raw streams are flushed and closed below. Ownership of is and
        // os passes to this method.
        BufferedInputStream bis = new BufferedInputStream(is);
        BufferedOutputStream bos = new BufferedOutputStream(os);
        // Reads return up to 4096 bytes, so the callback sees chunks of at most this size, and the
        // last one may be shorter.
        byte[] buffer = new byte[4096];
        int l;
        boolean interrupt = false;
        if (onWrote != null) {
            long c = 0;
            while ((l = bis.read(buffer)) != -1) {
                // c accumulates the running total before the callback sees it. After chunks of
                // 4096 and 100 bytes the calls are (4096, 4096) and then (4196, 100).
                if (!onWrote.handler(c += l, l)) {
                    // On abort the current chunk is not written, but earlier chunks remain in the
                    // destination, so an interrupted copy leaves a partial file.
                    // 若中断, 终止写入目标输出流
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
        // beforeClose runs after all data is written but before any stream closes, so it can still
        // act on open streams.
        if (beforeClose != null) {
            beforeClose.handler();
        }
        // Flushing bos first pushes its buffered bytes into os. Closing a BufferedOutputStream
        // also closes the stream it wraps.
        bos.flush();
        bos.close();
        bis.close();
        os.flush();
        os.close();
        is.close();
        // Without a callback this is always true. false only means the callback stopped the copy,
        // and the bytes written before that remain.
        return !interrupt;
    }

    /**
     * 输出输入流 start 到 end（含）区间的数据到输出流，不关闭流
     *
     * 输出 InputStream 指定范围数据到 OutputStream
     *
     * @param is    输入流
     * @param os    输出流
     * @param start 起始位置
     * @param start 从位置开始(含)
     * @param end   结束位置（含）
     * @param end 到位置结束 (含)
     * @throws IOException IO 异常
     * @throws IOException 流不正常
     */
    public static void toOutputStream(InputStream is, OutputStream os, long start, long end) throws IOException {
        // skip may legally skip fewer bytes than asked on a short read, so it is retried until it
        // makes no progress. Only a stream that ends before start is an error.
        long skip = is.skip(start);
        for (long s; skip < start && 0 < (s = is.skip(start - skip)); ) {
            skip += s;
        }
        // This is reported as an unchecked ActionException rather than an IOException, and nothing
        // has been written to os yet.
        if (skip != start) {
            throw new ActionException(ResultCode.ERROR, "skip fail");
        }
        byte[] buffer = new byte[8192];
        // end is inclusive: start 0 and end 99 copy 100 bytes. Neither stream is closed here.
        long remaining = end - start + 1;
        while (0 < remaining) {
            // The cast cannot overflow because the value never exceeds the 8192-byte buffer. Short
            // reads are fine, since remaining drops only by what was actually read.
            int toRead = (int) Math.min(buffer.length, remaining);
            int read = is.read(buffer, 0, toRead);
            // Stops quietly when the stream ends before end, so fewer bytes than requested may be
            // written with no error.
            if (read == -1) {
                break; // EOF
            }
            os.write(buffer, 0, read);
            remaining -= read;
        }
    }

    /**
     * 输出指定数据到随机读写流
     *
     * @param raf 可随机读写流
     * @param bytes 输入数据
     * @throws IOException 读写发生错误
     */
    public static void toRandomStream(RandomAccessFile raf, byte[] bytes) throws IOException {
        toRandomStream(raf, new ByteArrayInputStream(bytes));
    }

    /**
     * 输出指定数据流到随机读写流
     *
     * @param raf 可随机读写流
     * @param is 输入数据流
     * @throws IOException 读写发生错误
     */
    public static void toRandomStream(RandomAccessFile raf, InputStream is) throws IOException {
        byte[] buffer = new byte[4096];
        int l;
        // Writes at the file's current pointer and advances it. Neither stream is closed.
        while ((l = is.read(buffer)) != -1) {
            // A short read just writes what was read. Nothing is closed, and the caller keeps both
            // streams.
            raf.write(buffer, 0, l);
        }
    }

    /**
     * {@link ByteArrayOutputStream} 转 {@link ByteArrayInputStream}
     *
     * @param baos 源 {@link ByteArrayOutputStream}
     * @return {@link ByteArrayInputStream}
     */
    public static ByteArrayInputStream toInputStream(ByteArrayOutputStream baos) {
        // toByteArray copies the data, so later writes to baos do not appear in the returned
        // stream.
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * 从 {@link RandomAccessFile from} 开始读取至终结位置
     *
     * @param raf 读取起始文件
     * @param from 起始文件读取位置
     * @param size 读取大小，负数则至末尾 {@link RandomAccessFile#length()}
     * @return 读取数据的输入流
     * @throws IOException 读取时异常
     */
    public static InputStream toInputStream(RandomAccessFile raf, long from, long size) throws IOException {
        raf.seek(from);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The requested slice is held in memory twice, once in os and once in the copy toByteArray
        // makes. A size of zero or less takes the rest of the file.
        toOutputStream(os, raf, from, size);
        return new ByteArrayInputStream(os.toByteArray());
    }

    /**
     * 从 RandomAccessFile 的 from 位置读取最多 size 字节到输出流，size 不大于 0 时读到末尾
     *
     * 从 {@link RandomAccessFile from} 开始读取至终结位置
     *
     * @param os   输出流
     * @param raf  RandomAccessFile
     * @param raf 读取起始文件
     * @param from 起始位置
     * @param from 起始文件读取位置
     * @param size 读取字节数
     * @param size 读取大小，负数则至末尾 {@link RandomAccessFile#length()}
     * @throws IOException IO 异常
     * @throws IOException 读取时异常
     */
    public static void toOutputStream(OutputStream os, RandomAccessFile raf, long from, long size) throws IOException {
        // seek moves the caller's file pointer. After the copy it sits where the last read
        // stopped, which can be past the last byte written.
        raf.seek(from);
        byte[] buffer = new byte[4096];
        long c = 0;
        int l;
        while ((l = raf.read(buffer)) != -1) {
            // Once fewer than 4096 bytes remain, only the remainder is written, then the loop
            // ends. Example: size 5000 writes 4096 bytes, then min(l, 904). A size of zero or less
            // copies to end of file.
            if (0 < size && size - c < buffer.length) {
                os.write(buffer, 0, (int) Math.min(l, size - c));
                break;
            }
            os.write(buffer, 0, l);
            // c counts only full chunks. The final partial write breaks out before c is updated.
            // With size 8192, two full chunks are written, the third read writes min(l, 0) = 0
            // bytes, and the loop ends.
            c += l;
        }
    }

    /**
     * 对象序列化输出
     *
     * 转换序列化对象到输出流
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toOutputStream(outputStream, object)</pre></blockquote>
     *
     * @param os     输出流
     * @param object 序列化对象
     * @throws IOException IO 异常
     * @throws IOException 写入失败
     */
    public static void toOutputStream(OutputStream os, Object object) throws IOException {
        // Both resources close the same stream, and the ObjectOutputStream is closed first so its
        // buffered data flushes before the underlying close.
        try (os; ObjectOutputStream oos = new ObjectOutputStream(os)) {
            oos.writeObject(object);
        }
    }

    /**
     * 获取文件树
     *
     * 获取文件树数据
     *
     * <p>使用方法：
     *
     * <blockquote><pre>treeFile("/Users/Desktop")</pre></blockquote>
     *
     * @param path 文件路径
     * @param path  相对路径
     * @return 文件树对象
     * @return  文件树视图数据
     */
    public static TreeFile treeFile(String path) {
        return new TreeFile(path);
    }

    /**
     * 获取目录中的所有文件（不包含目录本身）
     *
     * 获取目录下所有文件(包含目录下文件所在的子目录所有文件)无序<br>
     * 如果传入的是文件而不是目录则直接返回该文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>listFile(new File("C:\\Users\\Desktop")</pre></blockquote>
     *
     * @param file 文件对象
     * @param file    File
     * @return 文件列表
     * @return List&lt;File&gt;   文件列表
     */
    public static List<File> listFile(File file) {
        List<File> result = new ArrayList<>();
        // A null or missing file yields an empty list, never null.
        if (file != null && file.exists()) {
            if (file.isFile()) {
                result.add(file);
            } else {
                // Breadth-first walk without recursion, so deep trees cannot overflow the stack.
                // Only regular files are collected; directories, including empty ones, are not.
                Deque<File> deque = new ArrayDeque<>();
                deque.addLast(file);
                while (!deque.isEmpty()) {
                    // listFiles returns null for unreadable directories, which are then skipped
                    // silently.
                    File[] files = deque.pollFirst().listFiles();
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
     * 复制文件或目录<br>
     * 复制的目录会带上本级的跟路径<br>
     * 如果目标文件或目录存在则自动覆盖
     *
     * <p>使用方法：
     *
     * <blockquote><pre>copy(new File("D:\\work"), "C:\\Users\\Desktop")</pre></blockquote>
     *
     * @param from   原目录、文件
     * @param from  待复制文件或目录
     * @param toPath 目标目录
     * @param toPath 目标位置
     * @throws IOException           IO 异常
     * @throws IOException 写入时异常
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 没有写入权限或无法创建或文件文件
     */
    public static void copy(File from, String toPath) throws NoPermissionException, IOException {
        copy(from, toPath, null);
    }

    /**
     * 复制文件或目录到新目录
     *
     * 复制文件或目录<br>
     * 复制的目录会带上本级的跟路径<br>
     * 如果目标文件或目录存在则自动覆盖<br>
     * <br>
     * 回调函数写入总进度大小和待写出缓冲池大小
     *
     * <p>使用方法：
     *
     * <blockquote><pre>copy(new File("D:\\work"), "C:\\Users\\Desktop", callback)</pre></blockquote>
     *
     * @param from     原目录、文件
     * @param from  待复制文件或目录
     * @param toPath   目标目录
     * @param toPath 目标位置
     * @param callback 写入回调
     * @throws IOException           IO 异常
     * @throws IOException 写入时异常
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 没有写入权限或无法创建或文件文件
     */
    public static void copy(File from, String toPath, OnWriteCallback callback) throws NoPermissionException, IOException {
        // A null or missing source is ignored without any error, so the caller cannot tell that
        // nothing was copied.
        if (from != null && from.exists()) {
            if (from.isFile()) {
                // file() creates the target, and destroy deletes it again, clearing any old
                // content. getOutputStream then recreates it through file().
                File target = file(fitPath(toPath) + from.getName());
                // The target already exists here because file() has just created it, and
                // Files.isSameFile needs both paths to exist when they differ. The check must come
                // before destroy, or copying a file onto itself would delete the source.
                if (Files.isSameFile(target.toPath(), from.toPath())) {
                    return; // 目标即源文件, 无需复制
                }
                destroy(target);
                // Each call keeps its own running counter, so during a copy the total passed to
                // callback restarts at zero for every file. toOutputStream closes both streams, so
                // no handle stays open per copied file.
                toOutputStream(getInputStream(from), getOutputStream(target), callback);
            } else {
                Deque<File> dirctoryDeque = new ArrayDeque<>();
                dirctoryDeque.addLast(from);
                // The relative path starts after from's parent, so from's own directory name is
                // kept under toPath. Copying "/a/b" to "/x" yields "/x/b/...".
                String basePath = Objects.toString(from.getParent(), "");
                while (!dirctoryDeque.isEmpty()) {
                    File[] files = dirctoryDeque.pollFirst().listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].isDirectory()) {
                                dirctoryDeque.addLast(files[i]);
                            } else {
                                // Empty source directories produce no target entries, because only
                                // files are copied.
                                String path = files[i].getPath().substring(basePath.length());
                                File target = file(fitPath(toPath) + path);
                                // Copying a directory into its own parent maps each file onto
                                // itself. For example, "/a/b" copied to "/a" gives "/a/" + "/b/x",
                                // which File reduces to "/a/b/x". Skipping here keeps destroy from
                                // deleting the source file.
                                if (Files.isSameFile(target.toPath(), files[i].toPath())) {
                                    continue; // 目标即源文件, 无需复制
                                }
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
     * 移动文件或目录
     *
     * <p>使用方法：
     *
     * <blockquote><pre>move(new File("/Users/play/Web"), "/Users/Desktop")</pre></blockquote>
     *
     * @param from   原目录
     * @param from  源文件
     * @param toPath 目标目录
     * @throws IOException           IO 异常
     * @throws IOException 目录写入异常
     * @throws NoPermissionException 没有权限
     * @throws NoPermissionException 无目录写入权限
     */
    public static void move(File from, String toPath) throws NoPermissionException, IOException {
        if (from != null && from.exists()) {
            if (from.isFile()) { // 是文件的情况
                // file() creates an empty placeholder first, which REPLACE_EXISTING then
                // overwrites.
                // 目标带上文件名, 强制覆盖目标同名文件
                Files.move(from.toPath(), file(fitPath(toPath) + from.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else { // 整个目录移动
                Deque<File> dirctoryDeque = new ArrayDeque<>();
                dirctoryDeque.addLast(from);
                // Same rule as copy: from's own name is kept under toPath. Source directories are
                // emptied but not removed.
                String basePath = Objects.toString(from.getParent(), "");
                while (!dirctoryDeque.isEmpty()) {
                    File[] files = dirctoryDeque.pollFirst().listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].isDirectory()) { // 暂存子目录继续遍历
                                dirctoryDeque.addLast(files[i]);
                            } else { // 文件遍历出来就移动走
                                String path = files[i].getPath().substring(basePath.length());
                                // file() has already created an empty target, so REPLACE_EXISTING
                                // is required here. Without it Files.move would fail because the
                                // target exists.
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
     * 删除文件或目录
     *
     * <p>使用方法：
     *
     * <blockquote><pre>destroy(new File("/Users/play/unnamed.mp4"))</pre></blockquote>
     *
     * @param file 文件
     * @param file  待删除
     */
    public static synchronized void destroy(File file) {
        // A null or missing path is a no-op.
        if (file != null && file.exists()) {
            // 目录暂存文件(仅遍历子文件)
            Deque<File> dirctoryDeque = new ArrayDeque<>(); // 用于查找可删除目录
            // For a regular file the walk below is skipped, and only the final delete of file
            // itself runs.
            if (file.isDirectory()) {
                dirctoryDeque.addLast(file);
            }
            // 目录删除文件(该列表最后一个需要遍历是最后删除待删除文件自己)
            Deque<File> deleteDeque = new ArrayDeque<>(); // 用于删除目录
            // file is queued first so the reverse pass deletes it last, after every subdirectory
            // has been emptied and removed.
            deleteDeque.addLast(file);
            while (!dirctoryDeque.isEmpty()) {
                File[] files = dirctoryDeque.pollFirst().listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) { // 暂存子目录继续遍历
                            dirctoryDeque.addLast(files[i]);
                            deleteDeque.addLast(files[i]);
                        } else if (!files[i].delete()) {
                            // 文件遍历出来就删除掉
                            // Failures are only printed to stderr. The walk goes on, and the
                            // parent directory delete will then also fail.
                            System.err.println(files[i].getAbsolutePath() + " delete fail");
                        }
                    }
                }
            }
            // 反向删除目录
            while (!deleteDeque.isEmpty()) {
                // Subdirectories are always queued after their parent, so taking from the tail
                // deletes children first. For the queue a, a/b, a/b/c, the deletes run on c, then
                // b, then a.
                File dir = deleteDeque.pollLast();
                // A directory that still holds a file that failed to delete fails here too. It is
                // reported on stderr and nothing is thrown.
                if (!dir.delete()) {
                    System.err.println(dir.getAbsolutePath() + " delete fail");
                }
            }
        }
    }

    /**
     * 获取 jar resource 中的文件数据
     *
     * 资源转为 InputStream
     *
     * <p>使用方法：
     *
     * <blockquote><pre>resourceToInputStream(this.getClass(), "/unwind.yml")</pre></blockquote>
     *
     * @param clazz 当前执行类
     * @param path  resource 文件路径
     * @param srcPath 资源路径
     * @return 输入流
     * @return InputStream
     */
    public static InputStream resourceToInputStream(Class<?> clazz, String path) {
        // Uses the class loader, so path is absolute within the classpath; a leading slash is
        // dropped, since the class loader does not accept it. A missing resource yields null.
        return clazz.getClassLoader().getResourceAsStream(path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * 判断 jar resource 是否存在指定文件
     *
     * 资源是否存在
     *
     * <p>注意：返回时会主动关闭
     *
     * <p>使用方法：
     *
     * <blockquote><pre>resourceExist(this.getClass(), "/unwind.yml")</pre></blockquote>
     *
     * @param clazz 当前执行类
     * @param path  resource 文件路径
     * @param srcPath 资源路径
     * @return 是否存在
     */
    public static boolean resourceExist(Class<?> clazz, String path) throws IOException {
        InputStream stream = resourceToInputStream(clazz, path);
        // The stream is opened only to test whether the resource is present and is closed at once.
        if (stream != null) {
            stream.close();
            return true;
        }
        return false;
    }

    /**
     * 转换 jar resource 中的文件数据
     *
     * 转文件对象为Bytes
     *
     * <p>使用方法：
     *
     * <blockquote><pre>resourceToBytes(this.getClass(), "/unwind.yml")</pre></blockquote>
     *
     * @param clazz 当前执行类
     * @param path  resource 文件路径
     * @param srcPath  资源路径
     * @return 文件数据
     * @return  字节数据
     */
    public static byte[] resourceToBytes(Class<?> clazz, String path) throws IOException {
        // A missing resource gives a null stream, which fails with a NullPointerException here.
        return toBytes(resourceToInputStream(clazz, path));
    }

    /**
     * 转换 jar resource 中的文件数据
     *
     * 转换资源为字符串
     *
     * <p>使用方法：
     *
     * <blockquote><pre>resourceToString(this.getClass(), "/unwind.yml")</pre></blockquote>
     *
     * @param clazz 当前执行类
     * @param path  resource 文件路径
     * @param srcPath   资源路径
     * @return 字符串
     */
    public static String resourceToString(Class<?> clazz, String path) {
        try {
            // toString closes the resource stream after a successful read.
            return toString(resourceToInputStream(clazz, path));
        } catch (IOException e) {
            // An IOException is printed and reported as a null return.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 转换 jar resource 中的文件数据到磁盘
     *
     * Jar 资源转文件, 自动创建文件
     *
     * <p>使用方法：
     *
     * <blockquote><pre>resourceToDisk(this.getClass(), "/unwind.yml", "/tmp/file")</pre></blockquote>
     *
     * @param clazz    当前执行类
     * @param srcPath  resource 文件路径
     * @param srcPath  Jar 文件名
     * @param distPath 硬盘文件路径
     * @param distPath 资源输出至文件目录
     * @return 硬盘文件对象
     * @return 输出文件
     */
    public static File resourceToDisk(Class<?> clazz, String srcPath, String distPath) throws NoPermissionException {
        try {
            // distPath is the full output file path, not a directory. The resource stream is
            // closed after the copy.
            // A missing resource creates no file.
            if (!resourceExist(clazz, srcPath)) {
                // This is thrown only to reach the catch below, so a missing resource is printed
                // and reported as null. NoPermissionException is a naming exception, not an
                // IOException, so it escapes this catch and reaches the caller.
                throw new FileNotFoundException("Not found resource: " + srcPath);
            }
            // The resource is opened a second time here, because resourceExist closed the stream
            // it opened.
            return toFile(distPath, resourceToInputStream(clazz, srcPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取文件为字节数组
     *
     * 转换文件对象为字节数据
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toBytes(new File("/tmp/data"))</pre></blockquote>
     *
     * @param file 文件
     * @param file  文件名
     * @return 二进制数据
     * @return 字节数据
     * @throws FileNotFoundException 文件找不到异常
     * @throws IOException           IO 异常
     */
    public static byte[] toBytes(File file) throws IOException {
        return toBytes(getInputStream(file));
    }

    /**
     * 输入流读取为字节数组
     *
     * 转换文件流对象为字节数据
     *
     * <p>使用方法：
     *
     * <blockquote><pre>toBytes(inputStream)</pre></blockquote>
     *
     * @param is 输入流
     * @param is    文件流
     * @return 二进制数据
     * @return 字节数据
     * @throws IOException IO 异常
     */
    public static byte[] toBytes(InputStream is) throws IOException {
        // Reads the whole stream into memory. It is closed only if the read succeeds.
        byte[] bytes = is.readAllBytes();
        is.close();
        return bytes;
    }

    /**
     * 克隆字节数组
     *
     * 克隆字节数据
     *
     * <p>使用方法：
     *
     * <blockquote><pre>bytesClone([1, 123, 44])</pre></blockquote>
     *
     * @param bytes 原始字节数组
     * @param bytes 字节数据
     * @return 数组克隆
     * @return 克隆后字节数据
     */
    public static byte[] bytesClone(byte[] bytes) {
        // A null array throws NullPointerException. An empty array yields a new empty array, never
        // the same instance.
        byte[] result = new byte[bytes.length];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        return result;
    }

    /**
     * 设置文件隐藏
     *
     * Windows 系统隐藏文件或目录, 隐藏共享目录可用
     *
     * <p>
     * Linux 默认穿過以前缀为 . 的文件名和/或路径名
     *
     * <p>
     * Mac OS 使用 ：chflags hidden file
     *
     * <p>使用方法：
     *
     * <blockquote><pre>hideFile(file0, file1, dir2)</pre></blockquote>
     *
     * @param files 目录、文件
     * @param files 文件或目录 File
     * @throws IOException IO 异常
     * @throws IOException 执行失败
     */
    public static void hideFile(File ...files) throws IOException {
        for (int i = 0; i < files.length; i++) {
            // The "dos:hidden" attribute exists only on DOS-style file systems. Elsewhere
            // setAttribute throws, stopping at the first file.
            Files.setAttribute(files[i].toPath(), "dos:hidden", true, LinkOption.NOFOLLOW_LINKS);
        }
    }

    /**
     * 计算目录或文件的占用空间
     *
     * 计算文件大小(包括目录下所有子目录以及子文件)
     *
     * <p>使用方法：
     *
     * <blockquote><pre>calcSize(new File("/tmp/data"))</pre></blockquote>
     *
     * @param file 目录、文件
     * @param file  待计算的文件
     * @return 目录下所有文件占用空间
     * @return 文件大小(字节)
     */
    public static synchronized long calcSize(File file) {
        // Only the lengths of regular files are summed, not the directory entries themselves. A
        // null or missing file gives 0, because listFile returns an empty list.
        long total = 0;
        List<File> files = listFile(file);
        for (int i = 0; i < files.size(); i++) {
            // listFile returns only regular files, so this check only filters entries removed
            // between the listing and now.
            if (files.get(i).isFile()) { // 遍历时排除目录
                // If a file disappears after the isFile check, length returns 0 instead of
                // throwing.
                total += files.get(i).length();
            }
        }
        return total;
    }

    /**
     * 计算文件数据的 md5 摘要
     *
     * 获取文件 md5 值
     *
     * <p>使用方法：
     *
     * <blockquote><pre>md5(new File("C:\\work\\user.exe"))</pre></blockquote>
     *
     * @param file 文件
     * @param file  待文件
     * @return md5 摘要
     * @return md5 值
     * @throws FileNotFoundException FileInputStream 找不到异常
     */
    public static String md5(File file) throws FileNotFoundException {
        return md5(getInputStream(file));
    }

    /**
     * 计算输入流数据的 md5 摘要
     *
     * 把 InputStream 转为 md5 值
     *
     * <p>
     * 结束时会自动清理资源
     *
     * <p>使用方法：
     *
     * <blockquote><pre>md5(inputStream)</pre></blockquote>
     *
     * @param stream 文件输入流
     * @param stream InputStream 流
     * @return md5 摘要
     * @return md5 值
     */
    public static String md5(InputStream stream) {
        // try (stream) closes the caller's stream on every path, including a failed read. toBytes
        // and toString close it only on success.
        try (stream) {
            // A new digest is made on each call because a MessageDigest keeps state across update
            // calls. A shared instance would mix data from concurrent callers.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int l;
            while ((l = stream.read(buffer)) != -1) {
                md.update(buffer, 0, l);
            }
            byte[] bytes = md.digest();
            // MD5 produces 16 bytes, so the result is always 32 lowercase hex characters.
            char[] chars = new char[bytes.length * 2]; // 预分配缓冲区，每个字节对应两个字符
            int j = 0;
            for (int i = 0; i < bytes.length; i++) {
                // Masking after the shift drops the sign extension of negative bytes: a byte of -1
                // gives index 15 for both nibbles, that is "ff".
                // 高4位
                chars[j++] = Text.HEX_DIGITS_LOWER[bytes[i] >>> 4 & 0xf];
                // 低4位
                chars[j++] = Text.HEX_DIGITS_LOWER[bytes[i] & 0xf];
            }
            return new String(chars);
        } catch (IOException | NoSuchAlgorithmException e) {
            // Checked failures are rethrown unchecked, so callers see a RuntimeException for read
            // errors.
            throw new RuntimeException(e);
        }
    }

    /**
     * OutputStream 写入字节回调
     *
     * 文件写入回调
     *
     * <p>
     * 回调方法默认实现为 return true, 终止方法返回总写入文件大小和上次写入大小 <br>
     * handler 方法返回值为是否继续写入, 返回 true 继续, 返回 false 终止写入 <br>
     * 以回调实现进度条
     *
     */
    public interface OnWriteCallback {

        /**
         * 写入进度
         *
         * 处理当前写入进度大小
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
         * @param total         总写入文件大小
         * @param now   本次写入字节数
         * @param now           当前写入文件大小
         * @return 是否继续写流操作
         * @return 返回是否继续写入
         */
        default boolean handler(long total, long now) {
            // An implementation that does not override this never stops a copy.
            return true;
        }
    }
}
