/*
 * Selection criteria read by the uploader. Start and end dates are parsed as year-month-day and
 * bound which log files get copied. A default instance gets mode 0.
 */
package app.logupload;

class LogQuery {
    private String[] files;
    private String[] tables;
    private String startDate;
    private String endDate;
    private int mode;
    

    public String[] getTables(){
        return this.tables;
    }

    public String[] getFiles(){
        return this.files;
    }

    public int getMode(){
        return this.mode;
    }

    public String getEndDate(){
        return this.endDate;
    }

    public String getStartDate(){
        return this.startDate;
    }

    public void setMode(final int mode){
        this.mode=mode;
    }

}
