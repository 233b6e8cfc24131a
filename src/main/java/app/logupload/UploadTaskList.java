/*
 * API response whose payload type is UploadTaskSpec. Each spec pairs a mode and a name with the
 * LogQuery that describes what to upload.
 */
package app.logupload;

class UploadTaskList extends ApiResponse<UploadTaskList.UploadTaskSpec> {
    public static class UploadTaskSpec
    {
        private int mode;

        private String name;

        private LogQuery source;

        public LogQuery getSource() {
            return source;
        }

        public int getMode() {
            return mode;
        }

        public String getName() {
            return name;
        }
    }
}
