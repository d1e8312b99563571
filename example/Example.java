/*
 * Runs the IO helpers end to end. It creates a temporary folder and writes a note into it, then
 * reads the note back, prints its MD5 and prints the folder's formatted size. It then copies the
 * folder into a second temporary folder, lists the copied files and deletes both folders.
 */
import com.quameria.io.IO;
import com.quameria.io.IOSize;

import java.io.File;
import java.nio.file.Files;

/**
 * 使用示例：写入、读取、md5、大小、复制与列出文件
 */
public class Example {

    public static void main(String[] args) throws Exception {
        File folder = Files.createTempDirectory("quameria-io").toFile();
        File note = IO.file(folder, "note.txt");
        IO.toFile(note, "hello quameria-io");
        System.out.println("read: " + IO.toString(note));
        System.out.println("md5: " + IO.md5(note));
        System.out.println("size: " + IOSize.format(IO.calcSize(folder)));
        File copy = Files.createTempDirectory("quameria-io-copy").toFile();
        // As IOTest expects, the folder lands inside the target under its own name.
        IO.copy(folder, copy.getAbsolutePath());
        for (File file : IO.listFile(copy)) {
            System.out.println("copied: " + file.getAbsolutePath());
        }
        IO.destroy(folder);
        IO.destroy(copy);
    }
}
