/*
 * Upload command parsed from synced JSON. It is accepted only when name, url and flags are present
 * and flags has bit value 4 set.
 */
package app.logupload;

class UploadTask {
    private Integer flags;
    private String name;
    private String url;

    public String getName(){
        return this.name;
    }

    public String getUrl(){
        return this.url;
    }

    public boolean isUploadable(){
        if(this.name==null) return false;
        if(this.url==null) return false;
        if(this.flags==null) return false;
        return (this.flags&4)!=0;
    }

}
