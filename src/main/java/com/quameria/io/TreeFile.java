/*
 * Snapshots a directory tree in memory: constructing it on a directory recursively wraps each
 * entry below it as a TreeFile child. foreach then walks that snapshot depth-first, giving the
 * callback each node with its path relative to the root. Changes on disk after construction are
 * not seen.
 */
package com.quameria.io;

import com.quameria.java.TimiJava;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import lombok.Getter;

/**
 * 树形文件
 *
 */
public class TreeFile extends File {

    @Getter
    private List<TreeFile> children;

    public TreeFile(String pathname) {
        super(pathname);
        if (isDirectory()) {
            build();
        }
    }

    private void build() {
        // Guards against rebuilding; children stays null for plain files and whenever listFiles
        // returns null.
        if (children != null) return;
        File[] files = listFiles();
        if (files == null) return;
        children = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            // The child's constructor already builds its own subtree when it is a directory, so
            // the build call below returns at once unless that earlier listing yielded null.
            TreeFile f = new TreeFile(files[i].getAbsolutePath());
            children.add(f);
            if (f.isDirectory()) {
                f.build();
            }
        }
    }

    /**
     * 递归遍历树形文件
     *
     * @param callback 遍历回调，返回当前文件路径及文件实例，path 是通过当前文件实例获取相对路径
     * @throws Exception 回调异常
     */
    public void foreach(ForeachCallback callback) throws Exception {
        Stack<TreeFile> stack = new Stack<>();
        stack.push(this);
        while (!stack.isEmpty()) {
            TreeFile item = stack.pop();
            // Math.min keeps the root itself in range, giving it "" as its path; e.g. root /data
            // and item /data/a/b.txt cut at index 6, giving "a/b.txt".
            String relPath = item.getAbsolutePath().substring(Math.min(item.getAbsolutePath().length(), getAbsolutePath().length() + 1));
            callback.handler(relPath, item);
            if (TimiJava.isNotEmpty(item.children)) {
                // Children go on in list order and come off in reverse, so siblings are visited
                // last to first; an exception from the callback ends the walk.
                for (int i = 0, size = item.children.size(); i < size; i++) {
                    stack.push(item.children.get(i));
                }
            }
        }
    }

    /**
     * Relative paths are cut from getAbsolutePath, so they use the platform's separator.
     */
    public interface ForeachCallback {

        /**
         * 处理遍历文件回调
         *
         * @param relativePath 相对文件路径
         * @param file         当前文件实例
         * @throws Exception 回调异常
         */
        void handler(String relativePath, File file) throws Exception;
    }
}
