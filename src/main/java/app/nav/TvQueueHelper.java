/*
 * Builds queue views for the configured business type. One is the list of type settings, which can
 * be led by an all-records entry. The other is one display entity per type, holding its waiting
 * count, the numbers now being called and the last waiting number. Each type costs two database
 * queries, one for waiting records and one for calling records.
 */
package app.nav;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.queue.SyncQueueNumberTypeSetting;
import cn.valririo.www.queue.TvQueueEntity;

import java.util.ArrayList;

import app.config.ConfigLoader;
import app.db.tables.QueueDatabase;
import app.db.tables.QueueTypeDao;

public class TvQueueHelper {
    public static ArrayList<SyncQueueNumberTypeSetting> getTypeSettingsWithAll() {
        ArrayList<SyncQueueNumberTypeSetting> queueNumberTypeSettingList = QueueTypeDao.getInstance().query("type=?", new String[]{"" + ConfigLoader.businessType});
        // A synthetic entry with uid -1 and a localized label is put at index 0, so it comes
        // before the real types.
        SyncQueueNumberTypeSetting syncQueueNumberTypeSetting = new SyncQueueNumberTypeSetting();
        syncQueueNumberTypeSetting.setProjectName(ViewUtils.getString(R.string.all_record));
        syncQueueNumberTypeSetting.setUid(-1L);
        queueNumberTypeSettingList.add(0, syncQueueNumberTypeSetting);
        return queueNumberTypeSettingList;
    }

    public static ArrayList<TvQueueEntity> getTvQueueEntities() {
        ArrayList<TvQueueEntity> entities = new ArrayList<>();
        ArrayList<SyncQueueNumberTypeSetting> typeSettings = getTypeSettings();
        for (SyncQueueNumberTypeSetting syncQueueNumberTypeSetting : typeSettings) {
            // The waiting count and the last waiting number both come from this one query result.
            ArrayList<SyncQueueNumberRecord> waitingRecords = QueueDatabase.getInstance().queryWaitingRecords(syncQueueNumberTypeSetting.getProjectName());
            int size = waitingRecords.size();
            TvQueueEntity tvQueueEntity = new TvQueueEntity();
            tvQueueEntity.setProjectName(syncQueueNumberTypeSetting.getProjectName());
            tvQueueEntity.setWaittingCount(size);
            StringBuilder sb = new StringBuilder();
            ArrayList<SyncQueueNumberRecord> callingRecords = QueueDatabase.getInstance().queryCallingRecords(syncQueueNumberTypeSetting.getProjectName());
            // Joins the prefix and number of each calling record with single spaces and no
            // trailing space, so A1 and A2 give "A1 A2". No calling records give an empty string.
            for (int i = 0; i < callingRecords.size(); i = i + 1) {
                SyncQueueNumberRecord syncQueueNumberRecord = callingRecords.get(i);
                sb.append(syncQueueNumberRecord.getQueueNumberPrefix() + syncQueueNumberRecord.getQueueNumber());
                if (i < callingRecords.size() - 1) {
                    sb.append(" ");
                }
            }
            tvQueueEntity.setCurrentCallNumber(sb.toString());
            // Uses the last record of the waiting list, or an empty string when nobody is waiting.
            tvQueueEntity.setCurrentQueueNumber(size > 0 ? (waitingRecords.get(size - 1).getQueueNumberPrefix() + waitingRecords.get(size - 1).getQueueNumber()) : "");
            entities.add(tvQueueEntity);
        }
        return entities;
    }

    public static ArrayList<SyncQueueNumberTypeSetting> getTypeSettings() {
        // The business type is turned into a string to bind the single placeholder.
        return QueueTypeDao.getInstance().query("type=?", new String[]{"" + ConfigLoader.businessType});
    }
}
