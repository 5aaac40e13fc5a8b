/*
 * Stores the patient's daily challenges with DBFlow and reads back today's challenge logs.
 * storeAllDailyChallenges saves each log together with the objects it refers to, inside one
 * asynchronous transaction. It then keeps the rest of the challenge data as JSON in shared
 * preferences. getDailyChallengesLog queries logs dated from local midnight onward and attaches
 * each log's daily challenge, looked up by its stored foreign key.
 */
package com.fentadex.nutrifi.database;

import android.content.Context;
import android.database.Cursor;

import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.DailyChallenge;
import com.fentadex.nutrifi.vo.DailyChallengeLog;
import com.fentadex.nutrifi.vo.DailyChallengeLog_Table;
import com.fentadex.nutrifi.vo.DailyChallenge_Table;
import com.fentadex.nutrifi.vo.Group;
import com.fentadex.nutrifi.vo.Organization;
import com.fentadex.nutrifi.vo.PatientChallengeVo;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.Calendar;
import java.util.List;

public class ChallengesDbUtil {

    /**
     * Looked up once when the class is initialised, so FlowManager must already be set up before
     * any method here is first called.
     */
    private static DatabaseDefinition database = FlowManager.getDatabase(ChallengesDatabase.class);

    /**
     * Each log is processed on the transaction's background thread. The objects it refers to are
     * saved before the rows that point to them: challenge, forum, organisation logo and type,
     * organisation, owner, group, daily challenge, and finally the log itself.
     */
    public static void storeAllDailyChallenges(PatientChallengeVo patientChallengeVo, final Context context) {

        List<DailyChallengeLog> dailyChallengeLogList = patientChallengeVo.getPatientChallenges();
        ProcessModelTransaction processModelTransaction =
                new ProcessModelTransaction.Builder<>(
                        new ProcessModelTransaction.ProcessModel<DailyChallengeLog>() {
                            @Override
                            public void processModel(DailyChallengeLog dailyChallengeLog, DatabaseWrapper wrapper) {
                                Log.d("ChallengesDbUtil","date : " +dailyChallengeLog.getDate());
                                DailyChallenge dailyChallenge = dailyChallengeLog.getDailyChallenge();
                                dailyChallenge.getChallenge().save();
                                Group group = dailyChallenge.getGroup();
                                // The forum and the organisation logo are optional and are skipped
                                // when null. The group, organisation and owner are always saved,
                                // so each of them must be present.
                                if (group.getForum() != null) {
                                    group.getForum().save();
                                }
                                Organization organization = group.getOrganization();
                                if(organization.getOrgLogo() != null){
                                    organization.getOrgLogo().save();
                                }
                                if(organization.getOrgType() != null) {
                                    organization.getOrgType().save();
                                }
                                organization.save();
                                group.getOwner().save();
                                group.save();
                                dailyChallenge.save();
                                dailyChallengeLog.save();
                            }
                        }).processListener(
                        new ProcessModelTransaction.OnModelProcessListener<DailyChallengeLog>() {
                            @Override
                            public void onModelProcessed(long current, long total, DailyChallengeLog modifiedModel) {
                                Log.d("ChallengesDbUtil","model processing current:"+current +", total : "+total);

                            }
                        }).addAll(dailyChallengeLogList).build();
        // beginTransactionAsync returns at once, so the rows may not be written yet when this
        // method carries on to the preferences step. When the transaction succeeds it queries
        // today's logs again.
        database.beginTransactionAsync(processModelTransaction).error(new Transaction.Error() {
            @Override
            public void onError(Transaction transaction, Throwable error) {
                Log.d("ChallengesDbUtil","storing daily challenges failed : " + error);
            }
        }).success(new Transaction.Success() {
            @Override
            public void onSuccess(Transaction transaction) {
                getDailyChallengesLog();
            }
        }).build().execute();

        // Runs only when there are challenge logs. The list is set to null on the VO first, so the
        // JSON saved under "challengesmaps" in the "Nutrition" preferences holds the other fields
        // without the logs.
        if (patientChallengeVo.getPatientChallenges() != null && patientChallengeVo.getPatientChallenges().size() != 0) {
            patientChallengeVo.setPatientChallenges(null);
            String json = AppUtil.convertToJsonString(patientChallengeVo);
            context.getSharedPreferences("Nutrition", Context.MODE_PRIVATE).edit().
                    putString("challengesmaps", json).apply();
        }

    }

    /**
     * Returns every log dated at or after 00:00:00.000 today, in the device's time zone, with its
     * daily challenge loaded. For example, a call at 15:30 uses today's midnight, so it includes
     * all of today's logs and any later ones.
     */
    public static List<DailyChallengeLog> getDailyChallengesLog() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        Log.d("ChallengesDbUtil","Query time in milli : " + calendar.getTimeInMillis());
        Log.d("ChallengesDbUtil","Query time date : " + calendar.getTime());
        List<DailyChallengeLog> dailyChallengeLogList = SQLite.select().from(DailyChallengeLog.class).where(DailyChallengeLog_Table.date.
                greaterThanOrEq(calendar.getTime())).queryList();
                 for(DailyChallengeLog dailyChallengeLog : dailyChallengeLogList){
                     // Reads the raw dailyChallenge_id column for this log id, so the related
                     // challenge can be loaded by key with a separate query.
                     Cursor cursor = SQLite.select(DailyChallengeLog_Table.dailyChallenge_id).from(DailyChallengeLog.class).
                             where(DailyChallengeLog_Table.id.is(dailyChallengeLog.getId())).query();
                     if(cursor.moveToFirst()){
                         long id = cursor.getLong(cursor.getColumnIndex("dailyChallenge_id"));
                         Log.d("ChallengesDbUtil","daily challenge log id: "+id);
                         DailyChallenge dailyChallenge = SQLite.select().from(DailyChallenge.class).
                                 where(DailyChallenge_Table.id.is(id)).querySingle();
                         // When the log row or its challenge cannot be found, the log keeps
                         // whatever dailyChallenge it already had from the first query.
                         if(dailyChallenge != null) {
                             dailyChallengeLog.setDailyChallenge(dailyChallenge);
                         }else{
                             Log.d("ChallengesDbUtil","daily challenge is null");
                         }
                     }
                     cursor.close();
                     Log.d("ChallengesDbUtil","dailyChallenge log : "+AppUtil.convertToJsonString(dailyChallengeLog));
                 }
        return dailyChallengeLogList;
    }
}
