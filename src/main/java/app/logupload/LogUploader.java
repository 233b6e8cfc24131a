/*
 * Turns sync items that carry an upload command into a chunked upload of logs and database to a
 * server. checkConsume parses the command and queues it on TaskRunner, which runs upload when no
 * other upload holds its lock and reportBusy otherwise. upload calls init to get the spec, then
 * backupLogs copies and zips the selected data. Start, block and end requests send the zip, and
 * the local copies are deleted afterwards. Every request is a POST whose control values travel as
 * HTTP headers.
 */
package app.logupload;

import app.config.RamStatic;
import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.query.Expression;
import cn.garravan.valririo.sync.subscription.SyncEntityConsumer;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkCashier;
import json.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogUploader
    implements SyncEntityConsumer {

    /**
     * Created once, eagerly; the private constructor makes getInstance the only way in.
     */
    private static LogUploader INSTANCE=new LogUploader();

    /**
     * Created on first use and reused for every request.
     */
    private OkHttpClient client;

    private OkHttpClient getClient(){
        if(client==null){
            client= LogSupport.createHttpClient();
        }
        return client;
    }

    /**
     * Copies the selected logs and/or database into recordDir, zips it into recordDir.zip beside
     * it, then deletes the folder. The zip path is returned even when zipping or deletion failed;
     * such failures are only logged.
     */
    private String backupLogs(final UploadTaskList.UploadTaskSpec spec,
                              final String recordDir){
        LogQuery query=spec.getSource();
        // A spec without a source still works: the empty query has no dates, so every log file is
        // selected.
        if(query==null){
            query=new LogQuery();
            query.setMode(0);
        }

        // bit 1: copy the log files, bit 2: copy the database
        int mode=spec.getMode();
        if((mode&1)!=0){
            final String logDir=LogSupport.getLogDir();
            final String targetDir=LogSupport.joinAndCreate(recordDir,"logs");
            final File logDirFile=new File(logDir);
            if(logDirFile.exists()){
                final File[] files=logDirFile.listFiles();
                final ArrayList<File> selectedFiles=new ArrayList<>();
                for(File logFile : files){
                    // A missing date becomes 0 and an unparsable one -1; only positive values act
                    // as bounds.
                    int startDate=query.getStartDate()==null?0:
                        parseDate(query.getStartDate());
                    int endDate=query.getEndDate()==null?0:
                        parseDate(query.getEndDate());
                    // When any bound is set, a file is kept only if its name starts with a
                    // parsable date inside the inclusive range. Example: 2024-03-01 to 2024-03-05
                    // gives 20240301..20240305, so 2024-03-05.log (20240305) is kept and app.log
                    // (-1) is dropped.
                    if(startDate>0||endDate>0){
                        String logFileName=logFile.getName();
                        int fileDate=parseDate(logFileName);
                        boolean inRange=fileDate>0;
                        if(inRange){
                            if(startDate>0&&fileDate<startDate) inRange=false;
                            if(endDate>0&&fileDate>endDate) inRange=false;
                            if(inRange) selectedFiles.add(logFile);
                        }
                    } else {
                        selectedFiles.add(logFile);
                    }
                }
                if(!selectedFiles.isEmpty()){
                    for(File logFile : selectedFiles){
                        LogSupport.copyFile(logFile,LogSupport.joinPath(targetDir,logFile.getName()));
                    }
                }
                this.logMessage(String.format("拷贝日志成功（文件数：%d），配置信息：%s",
                    selectedFiles.size(),GsonUtil.getGson().toJson(query)));
            } else {
                this.logMessage(String.format("拷贝日志失败，日志目录“%s”不存在。",logDir));
            }
        }

        if((mode&2)!=0){
            final String targetDir=LogSupport.joinAndCreate(recordDir,"posDb");
            // The database part is handed to DbUploader with the same query and the posDb folder.
            DbUploader.upload(query,targetDir);
            this.logMessage(String.format("DB拷贝成功，配置信息：%s",
                GsonUtil.getGson().toJson(query)));
        }
        String fileName=recordDir+".zip";
        try{
            // Adds a marker file when nothing was copied, so the zip is never built from a folder
            // without files.
            LogSupport.ensureDir(recordDir);
            LogSupport.zipFolder(recordDir,fileName);
            this.logMessage(String.format("压缩文件成功，文件路径：%s",fileName));
            final File df=new File(recordDir);
            // deleteTree reports failure only as false; throwing here sends it to the same failure
            // log.
            if(!this.deleteTree(df)) throw new IOException(recordDir);

            this.logMessage(String.format("删除临时文件夹成功：%s",recordDir));
        }catch(final IOException ex){
            this.logMessage(String.format("删除临时文件夹失败：%s\r\n%s",recordDir,
                LogSupport.describeError(ex)));
        }

        return fileName;
    }

    /**
     * uploadversion 1 is always present; session and action are added only when non-empty. post
     * sends these as headers.
     */
    private HashMap<String,String> buildUploadParams(final String session,
                                                     final String action){
        HashMap<String,String> m=new HashMap<>();
        m.put("uploadversion","1");
        if((session!=null)&&(session.length()>0)){
            m.put("uploadsession",session);
        }
        if((action!=null)&&(action.length()>0)){
            m.put("uploadaction",action);
        }
        return m;
    }

    private void logError(final Exception ex){
        LogSupport.logException(ex);
    }

    private void logMessage(final String msg){
        LogSupport.logToSink(msg);
    }

    /**
     * Children go first, because File.delete fails on a non-empty directory. The result is that of
     * the top-level delete alone, so it is false if any child remained.
     */
    private boolean deleteTree(final File f){
        final File[] children=f.listFiles();
        if(children!=null){
            for(File c : children) this.deleteTree(c);
        }
        return f.delete();
    }

    /**
     * Main task for TaskRunner, run only while its lock is held.
     */
    private void runUpload(final UploadTask task,final String raw){
        this.upload(task,raw);
    }

    /**
     * Fallback for TaskRunner, run when another job holds the lock.
     */
    private void runBusy(final UploadTask task,final String raw){
        this.reportBusy(task,raw);
    }

    /**
     * Any exception before the end request sends an error report to the server and skips end. The
     * local zip and record folder are removed whenever init succeeded, and failures of init itself
     * are only logged.
     */
    private void upload(final UploadTask task,final String raw){
        String url=task.getUrl();
        String sid=task.getName();
        try{
            ApiResponse<UploadTaskList.UploadTaskSpec> res=this.requestInit(url,sid);
            if(res.isSuccess()){
                UploadTaskList.UploadTaskSpec sp=res.getData();
                // The local folder is keyed by the task name, while the server session uses the
                // name returned by init. A task name that escapes the base throws here and reaches
                // the outer catch.
                String record=LogSupport.getUploadRecordDir(sid);
                try{
                    // Single-pass loop, so that break jumps straight to cleanup.
                    do{
                        HashMap<String,String> m;
                        try{
                            String name=backupLogs(sp,record);
                            File df=new File(name);
                            // Blocks are 524288 bytes, rounded up. A 1,200,000-byte zip gives 2
                            // full blocks plus a 151,424-byte remainder, so 3 blocks.
                            int zipSize=(int)df.length(),blockCount=zipSize/524288;
                            if((zipSize%524288)>0) blockCount++;

                            m=buildUploadParams(sp.getName(),"start");
                            final BleTaskFactory startRequest=new BleTaskFactory();
                            startRequest.setTotalSize(zipSize);
                            startRequest.setBlockSize(524288);
                            startRequest.setBlockCount(blockCount);
                            // post throws on transport or HTTP failure, which the catch below
                            // turns into an error report; an API-level refusal only logs and
                            // stops.
                            PlainResponse startResponse=this.post(url,m,startRequest,PlainResponse.class);
                            if(!startResponse.isSuccess()){
                                this.logMessage(String.format("请求上传日志失败（%s）：%s","start",startResponse.getMessage()));
                                break;
                            }
                            final byte[] buffer;
                            // A single-block zip gets a buffer of exactly its size, so that block
                            // needs no trimming copy.
                            if(blockCount==1){
                                buffer=new byte[zipSize];
                            } else {
                                buffer=new byte[524288];
                            }
                            final FileInputStream fin=new FileInputStream(df);
                            try{
                                int i=0;
                                do{
                                    byte[] block=buffer;
                                    // The same header map is reused, switching the action from
                                    // start to upload but keeping the session.
                                    m.put("uploadaction","upload");
                                    if(buffer.length>0){
                                        int readCount=fin.read(buffer,0,buffer.length);
                                        // The short last block is copied into a right-sized array,
                                        // so no stale bytes from the previous block are sent.
                                        if(readCount<buffer.length){
                                            block=new byte[readCount];
                                            System.arraycopy(buffer,0,block,0,readCount);
                                        }
                                    }
                                    m.put("uploadblock",Integer.toString(i));
                                    PlainResponse blockResponse=this.post(url,m,block,PlainResponse.class);
                                    // A block the server refuses is logged and the loop moves on;
                                    // only exceptions abort the transfer.
                                    if(blockResponse.isSuccess()){
                                        this.logMessage(String.format("上传数据块（%d）成功！",i));
                                    } else {
                                        this.logMessage(String.format("上传数据块（%d）失败，错误信息：%s",i,blockResponse.getMessage()));
                                    }
                                }while(++i<blockCount);
                            } finally {
                                fin.close();
                            }
                        }catch(Exception ex){
                            // Reported under the server's session name. If this post fails too,
                            // the exception passes through cleanup to the outer catch.
                            this.sendError(url,sp.getName(),LogSupport.describeError(ex));
                            break;
                        }
                        try{
                            // The block index header is dropped. Null data makes post send a JSON
                            // null body, and a null class leaves the reply unparsed.
                            m.put("uploadaction","end");
                            m.remove("uploadblock");
                            this.post(url,m,null,null);
                        }catch(Exception ex){
                            // all blocks are sent already, a failed end request is not reported
                        }
                    }while(false);
                } finally {
                    try{
                        // Runs after success, abort or exception alike, so no record or zip
                        // outlives the attempt.
                        new File(record+".zip").delete();
                        final File df=new File(record);
                        if(df.exists()&&!this.deleteTree(df)) throw new IOException(record);
                        this.logMessage(String.format("删除上传目录成功：%s",record));
                    }catch(Throwable ex){
                        this.logMessage(String.format("删除上传目录失败：%s\r\n%s",record,LogSupport.describeError(ex)));
                    }
                }
            } else {
                this.logMessage(String.format("请求上传日志失败(%s)：%s","init",res.getMessage()));
            }
        }catch(Exception ex){
            this.logError(ex);
        }
    }

    /**
     * Init still runs so the server names the session, and an error is posted for it instead of an
     * upload. Exceptions from post here reach TaskRunner's job handler.
     */
    private void reportBusy(final UploadTask task,final String raw){
        this.logMessage("已经有一个日志上传任务正在执行："+raw);
        final String url=task.getUrl();
        String sid=task.getName();
        ApiResponse<UploadTaskList.UploadTaskSpec> res=this.requestInit(url,sid);
        if((res!=null)&&(res.isSuccess())){
            sid=res.getData().getName();
            this.sendError(url,sid,"已经有一个日志上传任务正在执行。");
        }
    }

    /**
     * Parses the item's content as an UploadTask and queues it, with reportBusy as the fallback.
     * The method always returns false.
     */
    @Override
    public boolean checkConsume(final SyncDefinitionItem item){
        String raw=extractContent(item);
        if(raw!=null){
            UploadTask task=null;
            try{
                task=JsonUtils.parseObject(raw,UploadTask.class);
            }catch(Exception ex){
                this.logError(ex);
            }
            if((task!=null)&&task.isUploadable()){
                final UploadTask uploadTask=task;
                TaskRunner.submit(()->this.runUpload(uploadTask,raw),()->this.runBusy(uploadTask,raw));
            } else {
                this.logMessage("接收到的内容错误："+raw);
            }
        }
        return false;
    }

    /**
     * Returns the first assignment whose field is named content, ignoring case, and whose
     * parameter is a String. Matches with other parameter types are skipped. Null when nothing
     * fits or the list is null.
     */
    private String extractContent(final SyncDefinitionItem item){
        final List<Expression> al=item.getAssignExpressions();
        String v=null;
        if(al!=null){
            for(Expression e : al){
                if("content".equalsIgnoreCase(e.getField().getName())){
                    Object o=e.getParameter();
                    if((o!=null)&&(o instanceof String)){
                        v=(String)o;
                        break;
                    }
                }
            }
        }
        return v;
    }

    /**
     * Reads a leading year-month-day of digit runs joined by '-' and returns yyyymmdd as an int,
     * or -1. Accepted ranges are year 1..2999, month 1..12 and day 1..31, with no per-month check.
     * Text after the day is ignored, so 2024-3-7_app.log gives 20240307.
     */
    private int parseDate(final String v){
        int d=-1;
        do{
            if((v==null)||v.isEmpty()) break;
            // One-element array used as an in/out cursor for parseDigits.
            int[] a={0};
            int year=this.parseDigits(v,a);
            if((year<=0)||(year>=3000)) break;
            if((a[0]>=v.length())||(v.charAt(a[0])!='-')) break;
            a[0]++;
            int month=this.parseDigits(v,a);
            if((month<=0)||(month>12)) break;
            if((a[0]>=v.length())||(v.charAt(a[0])!='-')) break;
            a[0]++;
            int day=this.parseDigits(v,a);
            if((day<=0)||(day>31)) break;
            d=year*10000+month*100+day;
        }while(false);
        return d;
    }

    /**
     * Reads the run of ASCII digits at index[0] and moves the cursor past it. With no digit there
     * it returns -1 and leaves the cursor alone.
     */
    private int parseDigits(final String v,final int[] index){
        int n=v.length();
        int i=index[0];
        int s=0;
        for(;i<n;i++){
            int c=v.charAt(i);
            if((c<48)||(c>57)) break;
            c-=48;
            s=s*10+c;
        }
        if(i>index[0]){
            index[0]=i;
            return s;
        }
        return -1;
    }

    /**
     * byte[] data is sent as octet-stream; anything else, null included, is sent as Gson JSON.
     * Params become headers, and set replaces a repeated name. A 2xx reply with a body yields null
     * for a null class, the raw text for String, or the parsed object. Every other outcome ends in
     * a RuntimeException naming the url.
     */
    private <T> T post(final String url,final HashMap<String,String> params,
        final Object data,final Class<T> cls){
        RequestBody body;
        if(data instanceof byte[]){
            MediaType mediaType=MediaType.parse("application/octet-stream");
            body=RequestBody.create(mediaType,(byte[])data);
        } else {
            String json=GsonUtil.getGson().toJson(data);
            MediaType mediaType=MediaType.parse("application/json");
            body=RequestBody.create(mediaType,json);
        }

        Headers.Builder b=new Headers.Builder();
        for(Map.Entry<String,String> d : params.entrySet()){
            b.set(d.getKey(),d.getValue());
        }

        Request r=new Request.Builder().headers(b.build()).url(url).post(body).build();
        // try-with-resources closes the response on every path.
        try(Response resp=this.getClient().newCall(r).execute()){
            if((resp.isSuccessful())&&(resp.body()!=null)){
                if(cls==null) return null;
                String m=resp.body().string();
                if(cls==String.class) return (T)m;
                return JsonUtils.parseObject(m,cls);
            }
        }catch(IOException ex){
            this.logError(ex);
        }

        throw new RuntimeException(String.format("访问地址“%s”出现异常",url));
    }

    /**
     * The message travels as a JSON error body under action error; a failed post throws to the
     * caller.
     */
    private void sendError(final String url,final String session,final String msg){
        HashMap<String,String> m=new HashMap<>();
        m.put("uploadaction","error");
        m.put("uploadsession",session);
        ErrorRequest req=new ErrorRequest();
        req.setError(msg);
        this.post(url,m,req,null);
    }

    /**
     * Sends only the version header. The options carry the task name, the account, the cashier uid
     * and a zip name built from account and job number; account u1 with job 07 gives u1_07.zip.
     * With no logged-in cashier both values are empty, giving u1_.zip.
     */
    private ApiResponse<UploadTaskList.UploadTaskSpec> requestInit(final String url,final String name){
        final String user=RamStatic.valririoAccount.getAccount();
        SdkCashier sc=RamStatic.cashierData.getLoginCashier();
        String cashierUid,jobNumber;
        if(sc!=null){
            cashierUid=Long.toString(sc.getUid());
            jobNumber=sc.getJobNumber();
        } else {
            cashierUid=jobNumber="";
        }
        final UploadOptions opt=new UploadOptions();
        opt.setPath(name);
        opt.setUrl(user);
        opt.setBody(cashierUid);
        opt.setTimeout(4);
        opt.setMethod(user+"_"+jobNumber+".zip");
        opt.setToken(ClickGuard.getToken());
        opt.setContentType(ClickGuard.getContentType());
        return this.post(url,this.buildUploadParams(null,null),opt,UploadTaskList.class);
    }

    private LogUploader(){

    }

    public static LogUploader getInstance(){
        return INSTANCE;
    }

}
