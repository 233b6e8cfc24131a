/*
 * Exports the local preferences file and database into an output directory so they can be
 * uploaded. Mode 0 copies the whole database file. In other modes each entry becomes a TableTask:
 * a table name in mode 1, or a SQL query in mode 2. The task strips an optional trailing JSON spec
 * and reserves a unique destination table name in a shared map. Each task then queries the main
 * database, TableSchema creates a matching table in a new PosDB.db, and RowCopier inserts the rows
 * in transactions of up to 1000. One row per task, with its outcome and elapsed milliseconds, goes
 * into valririo_upload_infos.
 */
package app.logupload;

import android.content.ContentValues;

import app.db.tables.DatabaseHelper;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;

import json.JsonUtils;

class DbUploader
{

    /**
     * 上传操作
     * @param query 上传任务
     * @param outputDir 临时路径
     */
    public static void upload(LogQuery query, String outputDir)
    {
        // Copies the preferences file for every mode, then either copies the database file whole
        // or rebuilds selected tables in a fresh database at outputDir/PosDB.db.
        String destDb;

        LogSupport.copyFileByPath(LogSupport.getPrefsPath(), LogSupport.joinPath(outputDir, LogSupport.getPrefsFileName()));
        destDb = LogSupport.joinPath(outputDir, "PosDB.db");

        if (query.getMode() == 0)
        {
            // 模式 0：直接复制整个数据库文件
            LogSupport.copyFileByPath(LogSupport.getDatabasePath(), destDb);
        }
        else
        {
            ArrayList<TableTask> list = new ArrayList<>();
            // Maps lowercased destination table names to their chosen spelling. Every TableTask
            // shares this map, so destination names stay unique regardless of letter case.
            HashMap<String, String> names = new HashMap<>();
            if (query.getMode() == 1)
            {
                // A null or empty file list yields no tasks, but the destination database is still
                // created with its info table.
                if (query.getFiles() != null && query.getFiles().length > 0)
                {
                    // Each whole entry is compared, lowercased, with names already taken, so a
                    // repeated plain table name in any letter case is copied only once.
                    for (String item : query.getFiles())
                    {
                        if (item == null || item.isEmpty())
                        {
                            continue;
                        }

                        // 不重复
                        if (!names.containsKey(item.toLowerCase()))
                        {
                            list.add(new TableTask(query.getMode(), item, names));
                        }
                    }
                }
            }
            else if (query.getMode() == 2)
            {
                // 导出指定项
                for (String item : query.getTables())
                {
                    // Mode 2 entries are SQL queries and are not filtered for repeats; a clash on
                    // the table name after FROM gets a numbered name from makeUniqueName.
                    if (item == null || item.isEmpty())
                    {
                        continue;
                    }
                    list.add(new TableTask(query.getMode(), item, names));
                }
            }

            // 拷贝表到目标数据库
            SQLiteDatabase main = DatabaseHelper.getDatabase();
            // Tables are created with IF NOT EXISTS, so if a file already exists at this path,
            // rows are appended to its tables rather than replacing them.
            SQLiteDatabase dest = SQLiteDatabase.openOrCreateDatabase(destDb, null);
            // Sequential Id for info rows; the first task gets 1.
            long infoId = 0;
            try {
                createInfoTable(dest);
                for (TableTask item : list) {
                    String errorMessage;
                    // 记录操作信息
                    long ticks = System.currentTimeMillis();
                    // A failing task is caught and recorded so the remaining tasks still run. Rows
                    // from batches it already committed stay in the destination.
                    try {
                        item.copyRows(main, dest);
                        errorMessage = "success";
                    } catch (Throwable throwable) {
                        errorMessage = LogSupport.describeError(throwable);
                    }

                    infoId++;
                    // CostTicks is wall-clock milliseconds for this task, e.g. a start of 1000 and
                    // an end of 1250 stores 250.
                    insertInfo(dest, infoId, item.getTableName(), item.getSource(), errorMessage, System.currentTimeMillis() - ticks);
                }
            }
            finally
            {
                // The finally block closes the destination even when createInfoTable or an insert
                // into the info table throws.
                dest.close();
            }
        }
    }

    /**
     * Wraps a name in backticks and doubles any backtick inside, e.g. a`b becomes `a``b`, so names
     * with spaces or reserved words form valid SQL.
     */
    private static String quoteIdentifier(String name)
    {
        return "`" + name.replace("`", "``") + "`";
    }

    private static void createInfoTable(SQLiteDatabase database)
    {
        TableSchema schema = new TableSchema("valririo_upload_infos");
        schema.addColumn(Cursor.FIELD_TYPE_INTEGER, "Id");
        schema.addColumn(Cursor.FIELD_TYPE_STRING, "TableName");
        schema.addColumn(Cursor.FIELD_TYPE_STRING, "Content");
        schema.addColumn(Cursor.FIELD_TYPE_STRING, "Message");
        schema.addColumn(Cursor.FIELD_TYPE_INTEGER, "CostTicks");
        schema.addColumn(Cursor.FIELD_TYPE_STRING, "WriteTime");
        schema.createTable(database);
    }

    private static void insertInfo(SQLiteDatabase database, long id, String tableName, String content, String message, long costTicks)
    {
        ContentValues values = new ContentValues();
        values.put("Id", id);
        values.put("TableName", tableName);
        values.put("Content", content);
        values.put("Message", message);
        values.put("CostTicks", costTicks);
        values.put("WriteTime", LogSupport.getTimestamp());

        database.insert("valririo_upload_infos", null, values);
    }

    /**
     * One export unit. It holds the raw entry, the SQL or table name left after removing a
     * trailing JSON spec, and the destination table name reserved at construction.
     */
    private static class TableTask
    {
        private int mode;

        private String source;

        private String tableName;

        private String sql;

        private TableSpec spec;

        /**
         * The destination name is reserved in names during construction, so each task sees the
         * names claimed by tasks built before it.
         */
        public TableTask(int mode, String source, HashMap<String, String> names)
        {
            this.mode = mode;
            this.source = source;

            // 解析得到 prefix 和 limit
            this.spec = TableSpec.parse(this.source);
            // Without a trailing JSON spec, the whole entry is used as the table name or query.
            if (this.spec != null)
            {
                this.sql = spec.getPrefix();
            }
            else
            {
                this.sql = this.source;
            }

            this.resolveTableName(names);
        }

        /**
         * Finds the first "from", matched case-insensitively at an index above zero, that is
         * followed by whitespace, and returns the next run of non-whitespace characters. For
         * example, "select a from Orders where x" yields "Orders". The token is kept as written,
         * including any quotes or punctuation. An empty string is returned when no such "from"
         * exists.
         */
        private String extractTableName(String val)
        {
            String sql = val.toLowerCase();
            int pos = sql.indexOf("from");
            while (pos > 0)
            {
                pos += 4;
                if (isWhitespace(val.charAt(pos)))
                {
                    break;
                }

                // 从新定位
                pos = sql.indexOf("from", pos);
            }

            if (pos > 0)
            {
                // 跳过空格
                pos = skipSpaces(val, pos);
                if (pos < val.length())
                {
                    int end = pos + 1;
                    while (end < val.length() && !isWhitespace(val.charAt(end)))
                    {
                        end++;
                    }

                    return val.substring(pos, end);
                }
            }

            return "";
        }

        /**
         * Mode 1 uses the entry text itself as the destination name, while other modes take the
         * word after FROM. An empty result falls back to "newtable", and a name already in the map
         * gets a numeric suffix.
         */
        private void resolveTableName(HashMap<String, String> names)
        {
            if (tableName == null)
            {
                String table;
                if (this.mode == 1)
                {
                    table = this.sql;
                }
                else
                {
                    table = this.extractTableName(this.sql);
                }

                if (table == null || table.isEmpty())
                {
                    table = "newtable";
                }

                if (names.containsKey(table.toLowerCase()))
                {
                    table = makeUniqueName(table, names);
                }

                names.put(table.toLowerCase(), table);
                this.tableName = table;
            }
        }


        /**
         * Tries the suffixes _0 to _9999 against the lowercased map and returns the first free
         * one. For example, Orders with "orders" and "orders_0" taken gives Orders_1. If all are
         * taken, it returns the name plus "_" with no number.
         */
        private String makeUniqueName(String table, HashMap<String, String> names)
        {
            String prefix = table + "_";
            String pre = prefix.toLowerCase();

            for(int i = 0; i < 10000; i ++)
            {
                if (!names.containsKey(pre + i))
                {
                    // 名称不存在
                    return prefix + i;
                }
            }

            return prefix;
        }

        /**
         * Returns the first non-whitespace index at or after start, or the string length if there
         * is none.
         */
        private int skipSpaces(String val, int start)
        {
            while (start < val.length() && isWhitespace(val.charAt(start)))
            {
                start++;
            }

            return start;
        }

        /**
         * 拷贝表
         * @param main 数据库
         * @param destDb 目标
         */
        public void copyRows(SQLiteDatabase main, SQLiteDatabase destDb)
        {
            // Mode 1 selects every column of the quoted table name, optionally limited by the
            // spec. Other modes run the stored SQL unchanged.
            String query;
            if (this.mode == 1)
            {
                query = "select * from " + quoteIdentifier(sql);
                // The limit is the Integer field parsed from the spec, so only a number is
                // appended.
                if (spec != null && spec.limit != null)
                {
                    query += " limit " + spec.limit;
                }
            }
            else
            {
                query = sql;
            }

            Cursor cursor = null;
            try
            {
                cursor = main.rawQuery(query, null);
                // 创建表
                TableSchema schema = new TableSchema(this.tableName);
                // Column types are read from the result before the table is created, because
                // createTable needs them.
                schema.readColumns(cursor);

                // 创建目标表
                schema.createTable(destDb);

                RowCopier copier = new RowCopier(destDb);
                while(true)
                {
                    // Batches repeat until one returns fewer rows than the batch size. For
                    // example, 2500 rows give 1000, 1000 and 500, and exactly 2000 rows end with
                    // an empty third batch.
                    int cnt = copier.copyRows(cursor, this.tableName);
                    if (cnt < copier.getBatchSize())
                    {
                        break;
                    }
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }

        /**
         * Only space, tab, carriage return and newline count as whitespace.
         */
        private boolean isWhitespace(char val)
        {
            return val == ' ' || val == '\t' || val == '\r' || val == '\n';
        }

        public String getSource() {
            return source;
        }

        public String getTableName() {
            return tableName;
        }
    }

    /**
     * Optional settings parsed from a JSON object at the end of an entry, plus the trimmed text
     * before that object.
     */
    private static class TableSpec
    {
        private String prefix;
        
        private Integer limit;

        /**
         * Moves left past whitespace and returns the last non-whitespace index, or -1 if there is
         * none. A position at or past the end is returned unchanged.
         */
        private static int skipSpacesBackward(String sql, int pos)
        {
            if (pos<sql.length())
            {
                while (pos >= 0 && isWhitespace(sql.charAt(pos)))
                {
                    pos--;
                }
            }

            return pos;
        }

        /**
         * If the entry ends with '}' after trailing whitespace, scans left counting braces to find
         * the matching '{'. The balanced text is parsed as JSON, and prefix becomes the trimmed
         * text before it. For example, "Orders {...}" gives the prefix "Orders". Without a
         * trailing '}' or a matching '{', it returns null.
         */
        public static TableSpec parse(String sql)
        {
            // 1. 是否以 } 结尾, 得到匹配的 {...}  => tag
            // 2. 解析  TableSpec  spec
            // 3. 字符串前缀      spec.prefix
            TableSpec spec = null;
            int pos = skipSpacesBackward(sql, sql.length() - 1);
            if (sql.charAt(pos) == '}')
            {
                int end = pos;
                int count = 1;
                pos--;
                do
                {
                    char chr = sql.charAt(pos);
                    if (chr == '}')
                    {
                        count++;
                    }
                    else if (chr == '{')
                    {
                        if (--count == 0)
                        {
                            break;
                        }
                    }
                } while (--pos >= 0);

                if (count == 0)
                {
                    // 匹配成功
                    spec = JsonUtils.parseObject(sql.substring(pos, end + 1), TableSpec.class);
                    // pos sits on the matching '{', so the prefix ends at the last non-whitespace
                    // character before it.
                    spec.prefix = sql.substring(0, skipSpacesBackward(sql, pos - 1) + 1);
                }
            }

            return spec;
        }

        private static boolean isWhitespace(char chr)
        {
            return chr == '\t' || chr == '\n' || chr == '\r' || chr == ' ';
        }

        public String getPrefix() {
            return prefix;
        }
    }

    /**
     * Inserts rows from a cursor into one table, at most batchSize rows per call, and each call
     * that finds rows runs in its own transaction.
     */
    private static class RowCopier
    {
        private SQLiteDatabase database;

        private int batchSize;

        public RowCopier(SQLiteDatabase database)
        {
            this(database, 1000);
        }

        public RowCopier(SQLiteDatabase database, int batchSize)
        {
            this.database = database;
            this.batchSize = batchSize;
        }

        public int getBatchSize()
        {
            return this.batchSize;
        }

        /**
         * Reads from the cursor's current position onward, so consecutive calls continue where the
         * last one stopped. It returns the number of rows inserted.
         */
        public int copyRows(Cursor cursor, String tableName)
        {
            SQLiteStatement stmt = null;
            try
            {
                int cnt = 0;
                while(cursor.moveToNext())
                {
                    // The INSERT statement and the transaction start only on the first row, so a
                    // call that finds no rows opens nothing and returns 0.
                    if (stmt == null)
                    {
                        // 构造sql
                        StringBuilder builder = new StringBuilder();
                        builder.append("INSERT INTO ").append(quoteIdentifier(tableName)).append(" (");
                        int columnCount = cursor.getColumnCount();

                        for (int i = 0; i < columnCount; i++)
                        {
                            if (i > 0)
                            {
                                builder.append(",");
                            }

                            builder.append(quoteIdentifier(cursor.getColumnName(i)));
                        }

                        builder.append(") VALUES (");
                        for(int i = 0; i < columnCount; i ++)
                        {
                            if (i > 0)
                            {
                                builder.append(",");
                            }
                            builder.append("?");
                        }

                        builder.append(")");

                        database.beginTransaction();
                        stmt = database.compileStatement(builder.toString());
                    }

                    // SQLite parameters are 1-based, hence i + 1. Each value is bound according to
                    // its type in the current row.
                    for(int i = 0; i < cursor.getColumnCount(); i++)
                    {
                        if (cursor.isNull(i))
                        {
                            stmt.bindNull(i + 1);
                        }
                        else
                        {
                            switch (cursor.getType(i))
                            {
                                case Cursor.FIELD_TYPE_INTEGER:
                                    stmt.bindLong(i + 1, cursor.getLong(i));
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    stmt.bindString(i + 1, cursor.getString(i));
                                    break;
                                case Cursor.FIELD_TYPE_NULL:
                                    stmt.bindNull(i + 1);
                                    break;
                                case Cursor.FIELD_TYPE_BLOB:
                                    stmt.bindBlob(i + 1, cursor.getBlob(i));
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    stmt.bindDouble(i + 1, cursor.getDouble(i));
                                    break;
                            }
                        }
                    }

                    if (stmt != null)
                    {
                        stmt.executeInsert();
                        // Clearing the bindings keeps one row's values from carrying into the
                        // next.
                        stmt.clearBindings();
                    }

                    cnt ++;
                    // Stopping here leaves the cursor on the last copied row, so the next call's
                    // moveToNext resumes with the following row.
                    if (cnt >= this.batchSize)
                    {
                        break;
                    }
                }

                // The transaction is marked successful only after the loop finishes. An exception
                // skips this step, so endTransaction rolls the batch back.
                if (stmt != null)
                {
                    database.setTransactionSuccessful();
                }

                return cnt;
            }
            finally
            {
                if (stmt != null)
                {
                    database.endTransaction();
                    stmt.close();
                }
            }
        }
    }

    private static class ColumnDef
    {
        private int type;

        private String name;

        public String getName() {
            return name;
        }

        /**
         * Maps cursor field types to SQLite column types. Strings, nulls and any other type all
         * become TEXT.
         */
        public String getSqlType()
        {
            switch (type)
            {
                case Cursor.FIELD_TYPE_FLOAT:
                    return "REAL";
                case Cursor.FIELD_TYPE_INTEGER:
                    return "INTEGER";
                case Cursor.FIELD_TYPE_BLOB:
                    return "BLOB";
                default:
                    return "TEXT";
            }
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Column list and name for one table. It is filled either by addColumn or from a cursor, then
     * turned into a CREATE TABLE statement.
     */
    private static class TableSchema
    {
        // 表名
        private String tableName;

        // 列定义
        private ArrayList<ColumnDef> columns;

        public TableSchema(String tableName)
        {
            this.tableName = tableName;
            this.columns = new ArrayList<>();
        }

        public void addColumn(int type, String name)
        {
            ColumnDef column = new ColumnDef();
            column.setType(type);
            column.setName(name);

            this.columns.add(column);
        }

        /**
         * Builds CREATE TABLE IF NOT EXISTS with each quoted column and its type, so an existing
         * table with the same name keeps its own columns.
         */
        public void createTable(SQLiteDatabase database)
        {
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE IF NOT EXISTS ").append(quoteIdentifier(this.tableName)).append(" (\r\n");
            boolean first = true;
            for (ColumnDef column : columns)
            {
                if (first)
                {
                    first = false;
                }
                else
                {
                    builder.append(',');
                }

                builder.append(quoteIdentifier(column.getName())).append(" ").append(column.getSqlType()).append("\r\n");
            }

            builder.append(")");

            database.execSQL(builder.toString());
        }

        /**
         * Column types come from a single row. If the cursor is not on a row, it moves to the
         * first row and later moves back. An empty result makes every column TEXT, and a value
         * that is null in that row also gives TEXT.
         */
        public void readColumns(Cursor cursor)
        {
            // 读取列信息
            this.columns.clear();

            int pos = cursor.getPosition();
            int cnt = cursor.getCount();
            boolean moved = true;
            boolean restore = false;
            if (pos < 0 || pos >= cnt)
            {
                // 跳到到第一行
                moved = cursor.moveToFirst();
                restore = true;
            }

            // 拷贝所有列信息
            int columnCount = cursor.getColumnCount();
            for(int i = 0; i < columnCount; i++)
            {
                String name = cursor.getColumnName(i);
                this.addColumn(moved ? cursor.getType(i) : Cursor.FIELD_TYPE_STRING, name);
            }

            if (restore)
            {
                // Moving back to -1 matters: RowCopier starts with moveToNext, which would
                // otherwise skip the first row.
                cursor.moveToPosition(pos);
            }
        }
    }
}
