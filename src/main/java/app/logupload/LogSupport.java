/*
 * Filesystem and logging helpers for building upload records. Paths are joined and created one
 * level at a time, files are copied, and whole folder trees are zipped. Fixed locations for logs,
 * database, preferences and upload records are resolved here, and errors are turned into text or
 * passed to the app's loggers. All members are static and no state is kept.
 */
package app.logupload;

import android.os.Environment;

import app.hang.ErrorReporter;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.valririo.www.app.ManagerApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.OkHttpClient;

public class LogSupport {

    /**
     * Streams one file into the archive under the entry name start/filename, where start is the
     * file's folder path relative to the zipped root, including the root's own name.
     */
    private static void addToZip(final File df,final String start,final ZipOutputStream zipOutputStream)
        throws IOException {
        try(final FileInputStream fis=new FileInputStream(df)){
            String name=start+"/"+df.getName();
            zipOutputStream.putNextEntry(new ZipEntry(name));
            byte[] buffer=new byte[1024];
            int readCount;
            while((readCount=fis.read(buffer))>0){
                zipOutputStream.write(buffer,0,readCount);
            }
            zipOutputStream.closeEntry();
        }
    }

    /**
     * Creates the directory with any missing parents. When no regular file exists anywhere beneath
     * it, an empty marker file is added so a later zip of it has at least one entry.
     */
    public static void ensureDir(final String dir) throws IOException {
        File dirFile=new File(dir);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        if(!hasFiles(dirFile)){
            markEmpty(dirFile);
        }
    }

    /**
     * Appends each non-empty part in turn and creates only that level with mkdir, so the starting
     * base must already exist. A regular file found where a level should be is deleted and
     * replaced by a directory. Example: base /x with parts a, null, b gives /x/a/b.
     */
    public static String joinAndCreate(String path,final String... vals){
        for(String part : vals){
            if((part!=null)&&(part.length()>0)){
                path=joinPath(path,part);
                File dirFile=new File(path);
                if(dirFile.exists()){
                    if(dirFile.isFile()){
                        dirFile.delete();
                        dirFile.mkdir();
                    }
                } else {
                    dirFile.mkdir();
                }
            }
        }
        return path;
    }

    /**
     * Joins with a single slash: a/ with /b gives a/b, and a with b or a/ with b gives a/b. A null
     * or empty base returns the child unchanged; a null or empty child returns the base.
     */
    public static String joinPath(final String base,final String child){
        String joined=base;
        do{
            if((base==null)||(base.isEmpty())){
                joined=child;
                break;
            }
            if((child==null)||(child.isEmpty())) break;
            // Bit 1 marks a trailing slash on base, bit 2 a leading slash on child; value 3 means
            // both.
            int slashFlags=0;
            if(base.endsWith("/")) slashFlags|=1;
            if(child.startsWith("/")) slashFlags|=2;
            if(slashFlags!=0){
                if((slashFlags==1)||(slashFlags==2)){
                    joined=base+child;
                } else {
                    joined=base+child.substring(1);
                }
            } else {
                joined=base+"/"+child;
            }
        }while(false);
        return joined;
    }

    /**
     * Creates or overwrites the target, copies in 1 KiB chunks, then gives the target the source's
     * modification time. I/O failures are logged rather than thrown, so the caller gets no signal
     * that a copy failed.
     */
    public static void copyFile(final File sf,String tp){
        File tf=new File(tp);
        try{
            if(!tf.exists()){
                tf.createNewFile();
            }
            FileInputStream fis=null;
            FileOutputStream fos=null;
            try{
                fis=new FileInputStream(sf);
                fos=new FileOutputStream(tf);
                byte[] buffer=new byte[1024];
                int readCount;
                while((readCount=fis.read(buffer))>0){
                    fos.write(buffer,0,readCount);
                }
            } finally {
                if(fos!=null){
                    fos.close();
                }
                if(fis!=null){
                    fis.close();
                }
            }
            tf.setLastModified(sf.lastModified());
        }catch(final IOException ex){
            LogSupport.logException(ex);
        }
    }

    public static void copyFileByPath(final String sp,final String tp){
        File sf=new File(sp);
        LogSupport.copyFile(sf,tp);
    }

    /**
     * A null directory, or one that cannot be created, is left alone; an existing empty.txt is
     * kept as it is.
     */
    private static void markEmpty(final File dir) throws IOException {
        do{
            if(dir==null) break;
            if(!dir.exists()){
                if(!dir.mkdirs()) break;
            }
            File marker=new File(dir,"empty.txt");
            marker.createNewFile();
        }while(false);
    }

    public static OkHttpClient createHttpClient(){
        return new OkHttpClient.Builder().build();
    }

    public static String getTimestamp(){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault()).format(new Date());
    }

    /**
     * Null gives a fixed placeholder; otherwise the message followed by the full stack trace.
     */
    public static String describeError(final Throwable ex){
        String res="No exception provided.";
        if(ex!=null){
            res="Message: "+ex.getMessage()+"\nStack Trace:\n"+LogSupport.stackTraceString(ex);
        }
        return res;
    }
    /**
     * joinAndCreate creates only the last segment, so the hidden parent folder on external storage
     * has to exist already.
     */
    public static String getLogDir(){
        return LogSupport.joinAndCreate(Environment.getExternalStorageDirectory().getAbsolutePath()
            +"/.valririo",".logs");
    }

    public static String getPrefsPath(){
        return ManagerApp.getInstance().getFilesDir().getParentFile().getPath()+"/shared_prefs/"+getPrefsFileName();
    }

    /**
     * The result is uploadRecords/<id>/record, with each level created. A non-empty id that
     * canonicalises outside the base, such as ../x, throws IllegalArgumentException. A null or
     * empty id skips both the check and that level, giving uploadRecords/record.
     */
    public static String getUploadRecordDir(final String id){
        final String base=LogSupport.joinAndCreate(Environment.getExternalStorageDirectory().getAbsolutePath()
            +"/.valririo","uploadRecords");
        if((id!=null)&&(id.length()>0)&&!LogSupport.isInside(base,LogSupport.joinPath(base,id))){
            throw new IllegalArgumentException("Invalid upload record name: "+id);
        }
        return LogSupport.joinAndCreate(base,id,"record");
    }

    /**
     * Canonical paths resolve .. segments first. The base itself does not count as inside, because
     * a separator must follow it, and any I/O error counts as outside.
     */
    private static boolean isInside(final String base,final String path){
        try{
            final String b=new File(base).getCanonicalPath();
            final String p=new File(path).getCanonicalPath();
            return p.startsWith(b+File.separator);
        }catch(final IOException ex){
            return false;
        }
    }

    public static String stackTraceString(final Throwable ex){
        StringWriter stringWriter=new StringWriter();
        PrintWriter printWriter=new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        return stringWriter.toString();
    }

    /**
     * Depth-first search that stops at the first regular file at any depth. Empty subfolders do
     * not count, and a missing, non-directory or unlistable path gives false.
     */
    private static boolean hasFiles(final File file){
        do{
            if(file==null) break;
            if(!file.exists()) break;
            if(!file.isDirectory()) break;
            File[] a=file.listFiles();
            if(a==null) break;
            for(File f : a){
                if(f.isFile()) return true;
                if(f.isDirectory()){
                    if(hasFiles(f)){
                        return true;
                    }
                }
            }
        }while(false);
        return false;
    }

    /**
     * Overwrites zipFileName with the whole tree. Entries are prefixed with the folder's own name,
     * so zipping .../record stores logs/a.log as record/logs/a.log.
     */
    public static void zipFolder(final String folderPath,final String zipFileName)
        throws IOException {
        File fd=new File(folderPath);
        if(!fd.exists()){
            throw new IOException("Source folder does not exist: "+folderPath);
        }
        String fv=fd.getName();
        try(FileOutputStream fos=new FileOutputStream(zipFileName);
            ZipOutputStream zos=new ZipOutputStream(fos);){
            addFolder(fd,fv,zos);
        }
    }

    /**
     * Subfolders extend the prefix. Empty ones produce no entry, because only files are written.
     */
    private static void addFolder(final File folder,final String start,final ZipOutputStream zipOutputStream)
        throws IOException {
        for(File f : folder.listFiles()){
            if(f.isDirectory()){
                LogSupport.addFolder(f,start+"/"+f.getName(),zipOutputStream);
            } else {
                LogSupport.addToZip(f,start,zipOutputStream);
            }
        }
    }

    /**
     * Database file in the app's data directory, next to its files directory.
     */
    public static String getDatabasePath(){
        return
            ManagerApp.getInstance().getFilesDir().getParentFile().getPath()+"/databases/"+"ValririoNew"+".db";
    }

    public static String getPrefsFileName(){
        return "valririo"+".options.xml";
    }

    public static void logException(final Exception ex){
        SyncConfigurationContainer.getInstance().getExceptionLogger()
            .logError(ex);
    }

    public static void logToSink(final String msg){
        ErrorReporter.getInstance().report(msg);
    }
}
