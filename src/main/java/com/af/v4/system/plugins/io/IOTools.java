/*
 * Reads resources from the classpath root through IOTools.class. Every entry point passes the
 * caller's path through formatRelativePath, which prefixes "/" and rejects null or
 * already-absolute paths. The resource is then streamed to a callback, checked for existence,
 * resolved to its decoded file path, or read fully as UTF-8 text.
 */
package com.af.v4.system.plugins.io;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import cn.hutool.core.util.URLUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 操作文件
 */
public final class IOTools {

    private static final Logger log = LoggerFactory.getLogger(IOTools.class);

    private static final String DEFAULT_PATH_PREFIX = "/";

    /**
     * Missing resources are ignored, because the fallback does nothing.
     */
    public static void getStream(String path, StreamRunnable runnable) {
        getStream(path, runnable, path2 -> {
        });
    }

    public static void getStream(String path, StreamRunnable runnable, NotFindable notFindable) {

        String relativePath = formatRelativePath(path);
        // The stream is open only while runnable runs and is closed afterwards, so callbacks must
        // finish reading before they return. notFindable receives the path as the caller wrote it,
        // without the prefix.
        try (InputStream stream = IOTools.class.getResourceAsStream(relativePath)) {
            if (stream != null) {
                runnable.run(stream);
            } else {
                notFindable.run(path);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static String formatRelativePath(String path) {
        // Only paths not starting with "/" are accepted: config/a.json becomes /config/a.json,
        // while both null and /config/a.json throw.
        if (path != null && !path.startsWith(DEFAULT_PATH_PREFIX)) {
            return DEFAULT_PATH_PREFIX + path;
        }
        throw new RuntimeException(new IllegalArgumentException("传入的参数为: " + path + ", 请检查参数格式"));
    }

    public static boolean hasResource(String path) {
        return IOTools.class.getResource(formatRelativePath(path)) != null;
    }


    /**
     * 读取文件的
     * @param path
     *             相对路径, 相对于 / 相对于 resources 相对于 classpath
     * @return
     *              文件内容
     */
    public static String readText(String path) {

        // Holder that lets the lambda hand its result out. It stays null only if the callback
        // never sets it, and the not-found branch prevents that by throwing.
        AtomicReference<String> builder = new AtomicReference<>();
        getStream(path, stream -> {
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line, including the last, ends with \r\n whatever the file's own line
                    // endings are, so a file containing a\nb yields a\r\nb\r\n.
                    sb.append(line).append("\r\n");
                }
                builder.set(sb.toString());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }, fileName -> {
            throw new RuntimeException(fileName + "文件不存在");
        });
        return builder.get();
    }



    public static String getAbsolutePath(String path) {
        URL resource = IOTools.class.getResource(formatRelativePath(path));
        if (resource == null) {
            throw new RuntimeException(new FileNotFoundException("找不到文件, 请检查文件路径" + path));
        }
        // Hutool decodes percent escapes in the URL path, so a space stored as %20 comes back as a
        // space.
        String absolutePath = URLUtil.getDecodedPath(resource);
        log.debug("文件的绝对路径为: {}", absolutePath);
        return absolutePath;
    }


    /**
     * 获取文件内容
     *
     * @param path 文件相对于 classpath 的路径
     * @return 文件内容
     * @apiNote 获取不到文件内容抛出异常
     */
    public static String readFile(String path) {

        // 找不到文件时抛出异常
        getAbsolutePath(path);
        // The earlier getAbsolutePath call throws for a missing resource before this stream is
        // opened. Unlike readText, the bytes are decoded as they are, keeping the file's own line
        // endings.
        try(InputStream stream = IOTools.class.getResourceAsStream(formatRelativePath(path))) {
            byte[] bytes = stream.readAllBytes();
            if (null == bytes) {
                throw new RuntimeException("文件异常");
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("找不到文件路径, 请检查配置");
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Callback given the open resource stream. It cannot throw checked exceptions, so IO errors
     * must be wrapped, as readText does.
     */
    @FunctionalInterface
    public interface StreamRunnable {
        void run(InputStream inputStream);
    }

    /**
     * Callback run with the caller's original path when the resource is not found.
     */
    @FunctionalInterface
    public interface NotFindable {
        void run(String path);
    }

}
