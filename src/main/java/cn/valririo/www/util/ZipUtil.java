package cn.valririo.www.util;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Zip archives of the AI study data and images (zip4j).
 */
public class ZipUtil {

    /** Packs the files into a password-protected archive; false when that failed. */
    public static boolean zipFiles(List<String> paths, String zipPath, String password) {
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new File(path));
        }
        try (ZipFile zip = new ZipFile(zipPath, password.toCharArray())) {
            zip.addFiles(files, parameters);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Packs files and folders (with what they hold) into the archive. */
    public static void zipFiles(String zipPath, List<File> files) throws ZipException {
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (File file : files) {
                if (file.isDirectory()) {
                    zip.addFolder(file);
                } else {
                    zip.addFile(file);
                }
            }
        } catch (ZipException e) {
            throw e;
        } catch (java.io.IOException e) {
            throw new ZipException(e);
        }
    }

    /** Adds a folder, with what it holds, to the archive. */
    public static void addFolder(String zipPath, File folder) throws ZipException {
        List<File> files = new ArrayList<>();
        files.add(folder);
        zipFiles(zipPath, files);
    }

    /** Extracts the archive into the folder; deleteAfter removes the archive once extracted. */
    public static void unzip(File zipFile, File targetDir, boolean deleteAfter) throws ZipException {
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        try (ZipFile zip = new ZipFile(zipFile)) {
            zip.extractAll(targetDir.getAbsolutePath());
        } catch (ZipException e) {
            throw e;
        } catch (java.io.IOException e) {
            throw new ZipException(e);
        }
        if (deleteAfter) {
            zipFile.delete();
        }
    }
}
