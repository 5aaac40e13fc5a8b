/*
 * Keeps a patient's profile, nutrition, exercise, medication, affirmation, vitals, appointment,
 * upload-image and Firebase-topic data in a local SQLite database, and rebuilds value objects from
 * it for a given day, time or patient. Every method here reads and writes through one static
 * database handle and a connection counter that all instances share. insertUsers takes a list of
 * patient records and hands each part of a record to a writer for its table. Query methods join
 * plan tables with time and diary tables to answer "what is planned" and "what was logged" for a
 * date. Local-entry methods write rows with isDirty=1, the dirty getters collect those rows, and
 * the remove methods delete them. Private row writers such as insertNuritionDiaryTable do not open
 * the database themselves, so they must run while a caller holds it open, usually inside that
 * caller's transaction.
 */
package com.fentadex.nutrifi.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.AddressVO;
import com.fentadex.nutrifi.vo.AffirmationVO;
import com.fentadex.nutrifi.vo.AppointmentQueueVO;
import com.fentadex.nutrifi.vo.ExerciseCollectionVO;
import com.fentadex.nutrifi.vo.ExerciseDayPlanVO;
import com.fentadex.nutrifi.vo.ExerciseDiaryVO;
import com.fentadex.nutrifi.vo.ExercisePlanPatientCollectionVO;
import com.fentadex.nutrifi.vo.ExerciseVO;
import com.fentadex.nutrifi.vo.FileUploadImagesVO;
import com.fentadex.nutrifi.vo.FileVO;
import com.fentadex.nutrifi.vo.FirebaseTopics;
import com.fentadex.nutrifi.vo.FoodGroupVO;
import com.fentadex.nutrifi.vo.FoodVO;
import com.fentadex.nutrifi.vo.MacroNutrientsVO;
import com.fentadex.nutrifi.vo.MedicationDiaryVO;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.fentadex.nutrifi.vo.MuscleGroup;
import com.fentadex.nutrifi.vo.NutritionDayPlanVO;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.NutritionPlanPatientVO;
import com.fentadex.nutrifi.vo.NutritionTimePlanVO;
import com.fentadex.nutrifi.vo.NutritionVitalsVO;
import com.fentadex.nutrifi.vo.OrgBranchVO;
import com.fentadex.nutrifi.vo.OrganisationVO;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.fentadex.nutrifi.vo.ServingSizeVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;
import com.fentadex.nutrifi.vo.UserProfileVO;
import com.fentadex.nutrifi.vo.UserRecordVO;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The class-level suppression covers every SimpleDateFormat built without a Locale below; all of
 * them use the pattern "yyyy-MM-dd hh:mm:ss" ("yyyy-MM-dd HH:mm:ss" for the medication plan
 * dates) or "h:mm a" with the device default locale.
 */
@SuppressLint("SimpleDateFormat")
public class DatabaseHandler {

	/**
	 * Created lazily by either open method. Closing it closes the database object it produced,
	 * which is the same object the static database field points to.
	 */
	private SqliteHelper sqlHelper;
	/**
	 * Used only to build the SqliteHelper. Since dbInit keeps a single handler, the context given
	 * on the first dbInit call is the one that is kept.
	 */
	private Context context;
	/**
	 * Shared by every instance and every method. After closeDatabase closes the helper, this field
	 * still refers to the closed handle, which is why both open methods check isOpen() before
	 * reusing it.
	 */
	private static SQLiteDatabase database;
	/**
	 * Singleton returned by dbInit; deleteDatabaseAndClearStaticVariables resets it to null so the
	 * next dbInit builds a fresh handler.
	 */
	private static DatabaseHandler dbHandler;
	/**
	 * openDatabase increments it and closeDatabase decrements it, and
	 * deleteDatabaseAndClearStaticVariables sets it back to 0. closeDatabase closes the helper
	 * only when the count is exactly 1.
	 */
	public static int openConnections;

	/**
	 * Stores the context only; no database work happens until one of the open methods runs.
	 */
	public DatabaseHandler(Context context) {
		this.context = context;
	}

	/**
	 * Lazy singleton: the first call creates the handler and every later call returns it, ignoring
	 * the context passed on that call.
	 */
	public static DatabaseHandler dbInit(Context context) {
		if (dbHandler == null) {
			Log.d("DB tag...", "New connection");
			dbHandler = new DatabaseHandler(context);
		}
		return dbHandler;
	}

	/**
	 * Opens the shared handle for reading and counts the open; every caller in this class pairs it
	 * with closeDatabase in a finally block.
	 */
	public DatabaseHandler openDatabase() throws SQLException {
		if (sqlHelper == null)
			sqlHelper = new SqliteHelper(context);
		// Reopens when the handle was never created or was closed by an earlier closeDatabase, so
		// a method that runs after another method has closed the helper still gets a usable
		// handle.
		if (database == null || !database.isOpen())
			database = sqlHelper.getReadableDatabase();
		// Counts this open so closeDatabase knows when the last matching close has arrived.
		// Example: two nested openDatabase calls raise the count to 2; the first close only lowers
		// it to 1, and the second closes the helper.
		openConnections++;
		return this;
	}

	/**
	 * Decrements the shared counter and closes the helper only on the call that sees exactly 1.
	 * Any other value, including 0 or a negative count, only decrements.
	 */
	public void closeDatabase() {
		if (openConnections == 1) {
			// SQLiteOpenHelper.close() closes the database it handed out; the static field keeps
			// the closed object, and the isOpen() checks in the open methods replace it on the
			// next open.
			sqlHelper.close();
		}
		openConnections--;
	}

	/**
	 * Opens a writable handle and starts a transaction on it. Callers must later call
	 * setTransactionSeccessful to commit and EndTransaction to finish.
	 */
	public DatabaseHandler openDatabaseAndBeginTransaction() throws SQLException {
		if (sqlHelper == null)
			sqlHelper = new SqliteHelper(context);
		// A handle left read-only by an earlier openDatabase is replaced with a writable one,
		// since every transaction started here is used for inserts, updates or deletes.
		if (database == null || !database.isOpen() || database.isReadOnly())
			database = sqlHelper.getWritableDatabase();
		// Android transactions nest on the same handle. A nested transaction ended without being
		// marked successful makes the outermost one roll back as well.
		database.beginTransaction();
		return this;
	}

	/**
	 * Marks the current transaction so that EndTransaction commits it. Android throws
	 * IllegalStateException when no transaction is open or it is already marked.
	 */
	public void setTransactionSeccessful() {
		database.setTransactionSuccessful();
	}

	/**
	 * Commits when setTransactionSeccessful was called for this transaction; otherwise rolls back
	 * every write made since beginTransaction.
	 */
	public void EndTransaction() {
		database.endTransaction();
	}

	/**
	 * Writes the nutrition diary rows of every patient in the list in one transaction, so either
	 * all rows land or, on the first failure, none do.
	 */
	public void updateNutritionDiary(ArrayList<PatientUserVO> patientUserVOs)
			throws Exception {
		try {
			this.openDatabaseAndBeginTransaction();
			for (PatientUserVO patientUserVO : patientUserVOs) {
				// Each PatientUserVO is expected to carry a record; the diary list inside it may
				// be null, and such patients are skipped.
				UserRecordVO recordVO = patientUserVO.getRecordVO();
				ArrayList<NutritionDiaryVO> nutritionDiaryVOs = recordVO
						.getNutritionDiaryList();
				if (nutritionDiaryVOs != null) {
					for (NutritionDiaryVO nutritionDiaryVO : nutritionDiaryVOs) {
						// insertNuritionDiaryTable writes straight to the shared handle and relies
						// on the transaction opened just above.
						this.insertNuritionDiaryTable(nutritionDiaryVO);
					}
				}
			}
			// Reached only if every row was written. On an exception, the finally block ends the
			// transaction without marking it successful, so it rolls back.
			this.setTransactionSeccessful();
		} catch (SQLException e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			// Callers receive a plain Exception that carries only the message of the original
			// failure.
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		} finally {
			// endTransaction throws when no transaction is open, so the check lets the finally
			// block run even when opening the database itself failed.
			if (database != null && database.inTransaction())
				this.EndTransaction();
			// Balances the close even though openDatabaseAndBeginTransaction did not change the
			// counter.
			this.closeDatabase();
		}
	}

	/*
	 * This method will extract the user profile details, for all the users
	 */
	public void insertUsers(ArrayList<PatientUserVO> patientUserVOs) {
		// First proccess the user profile table updation
		for (PatientUserVO patientUserVO : patientUserVOs) {

			// Update the Users table
			UserRecordVO recordVO = patientUserVO.getRecordVO();
			// Each stage below has its own try block that only prints the failure. A failing stage
			// therefore does not stop the later stages for this patient or the next patients, and
			// insertUsers itself never throws for these failures.
			try {
				// Upserts the user row, or deletes the patient's row when the status is "Deleted";
				// this commits in its own transaction before any plan data is written.
				insertUser(patientUserVO);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// nutrition diary list
			try {
				// Runs its own transaction, which commits or rolls back independently of the user
				// row above.
				updateNutritionDiary(patientUserVOs);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// For each nutrition plan, the plan row and its per-day food rows are written first,
			// then the organisation and, when present, the nutritionist, both tagged with the plan
			// id.
			try {
				// Update the Nutrition Plans table
				ArrayList<NutritionPlanPatientVO> nutritionPlanPatientVOs = recordVO
						.getNutritionPlansList();
				if (nutritionPlanPatientVOs != null) {
					for (NutritionPlanPatientVO nutritionPlanPatientVO : nutritionPlanPatientVOs) {
						this.insertUsersNutritionPlanIntoDB(nutritionPlanPatientVO);
						// The organisation row is stored with this plan's id, so a patient with
						// several plans gets one organisation row written per plan.
						this.insertOrgDetails(nutritionPlanPatientVO.getOrganisation(), nutritionPlanPatientVO.getPlanId());
						UserProfileVO planNutritionist =  nutritionPlanPatientVO.getCreatedBy();
						// Plans without a creator skip the nutritionist write; the organisation
						// write above runs whether or not there is a creator.
						if (planNutritionist!=null) {
							this.insertNutritionistProfile(planNutritionist, nutritionPlanPatientVO.getPlanId());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Update the Exercise Plans table
				ArrayList<ExercisePlanPatientCollectionVO> exercisePlanPatientCollectionVOs = recordVO
						.getExercisePlansList();
				// A null exercise plan list is skipped. Within the loop, a failure on one plan
				// ends the loop for this patient because the try wraps the whole loop.
				if (exercisePlanPatientCollectionVOs != null) {
					for (ExercisePlanPatientCollectionVO exercisePlanPatientCollectionVO : exercisePlanPatientCollectionVOs) {
						this.insertUsersExercisePlanIntoDB(exercisePlanPatientCollectionVO);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// exercise diary list
			try {
				// The exercise diary runs in its own transaction after the exercise plans have
				// been written.
				updateExerciseDiary(patientUserVOs);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// medication plan list
			ArrayList<MedicationVO> medicationVOs = recordVO.getMedicationsList();
			// The try wraps the whole loop, so a failure on one medication skips the remaining
			// medications of this patient, while medications already written stay committed.
			if (medicationVOs != null) {
				try {
					// Update the Medications Details
					for (MedicationVO medicationVO : medicationVOs) {
						this.insertMedicationPlanToDB(medicationVO);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// affirmation plan list
			ArrayList<AffirmationVO> affirmationVOs = recordVO.getAffirmationsList();
			if (affirmationVOs != null) {
				try {
					// Each affirmation time is written in its own transaction, so a failure midway
					// leaves the rows before it committed.
					this.insertAffirmationPlanIntoDB(affirmationVOs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// nutrition vitals
			if (recordVO.getNutritionVitalsVO() != null) {
				try {
					// Vitals are stored under the patient id taken from the PatientUserVO, not
					// from the vitals object.
					this.insertNutritionVitalsIntoDB(recordVO.getNutritionVitalsVO(), patientUserVO.getPatientId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// medication diary list
			try {
				// The medication diary runs in its own transaction; failures on single rows inside
				// it are only printed.
				updateMedicationDiary(patientUserVOs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same shape as updateNutritionDiary, but for exercise diary rows: one transaction covers all
	 * patients' rows, and failures are rethrown with only their message.
	 */
	public void updateExerciseDiary(ArrayList<PatientUserVO> patientUserVOs)
			throws Exception {
		try {
			this.openDatabaseAndBeginTransaction();
			for (PatientUserVO patientUserVO : patientUserVOs) {
				UserRecordVO recordVO = patientUserVO.getRecordVO();
				ArrayList<ExerciseDiaryVO> exerciseDiaryVOs = recordVO
						.getExerciseDiaryList();
				// Null and empty diary lists are both skipped; the empty check makes no difference
				// to the result and only avoids entering the loop.
				if (exerciseDiaryVOs != null && exerciseDiaryVOs.size() != 0) {
					for (ExerciseDiaryVO exerciseDiaryVO : exerciseDiaryVOs) {
						// Writes through the shared handle inside the transaction opened above.
						insertUserExerciseDiaryDetailsIntoDB(exerciseDiaryVO);
					}
				}
			}
			// Marks success only after every row in every patient's list has been written.
			this.setTransactionSeccessful();
			this.EndTransaction();
		} catch (SQLException e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		} finally {
			this.closeDatabase();
		}
	}

	/**
	 * Writes the medication diary rows of all patients in one transaction.
	 */
	public void updateMedicationDiary(ArrayList<PatientUserVO> patientUserVOs)
			throws Exception {
		try {
			this.openDatabaseAndBeginTransaction();
			for (PatientUserVO patientUserVO : patientUserVOs) {
				UserRecordVO recordVO = patientUserVO.getRecordVO();
				List<MedicationDiaryVO> medicationDiaryVOs = recordVO
						.getMedicationDiaryList();
				if (medicationDiaryVOs != null) {
					for (MedicationDiaryVO medicationDiaryVO : medicationDiaryVOs) {
						// Failures on single rows are caught and printed here, so a bad row is
						// left out while the rest still commit with the transaction.
						try {
							this.insertMedicationDiaryToDB(medicationDiaryVO);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			this.setTransactionSeccessful();
			this.EndTransaction();
		} catch (SQLException e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		} finally {
			this.closeDatabase();
		}
	}

	/**
	 * Does nothing when the vitals object is null; otherwise writes one row in its own short
	 * transaction and rethrows failures with only their message.
	 */
	private void insertNutritionVitalsIntoDB(NutritionVitalsVO nutritionVitalsVO, long currPatientId) throws Exception {
		if (nutritionVitalsVO != null) {
			try {
				ContentValues vals = new ContentValues();
				// The patient id comes from the argument, so the same vitals object could be filed
				// under whichever patient the caller passes.
				vals.put("patient_id", currPatientId);
				vals.put("height", nutritionVitalsVO.getHeight());
				vals.put("weight", nutritionVitalsVO.getWeight());
				vals.put("metabolic_age", nutritionVitalsVO.getMetabolicAge());
				vals.put("waist_circumference", nutritionVitalsVO.getWaistCircumference());
				vals.put("neck_circumference", nutritionVitalsVO.getNeckCircumference());
				vals.put("head_circumference", nutritionVitalsVO.getHeadCircumference());
				vals.put("hip_circumference", nutritionVitalsVO.getHipCircumference());
				vals.put("body_mass_index", nutritionVitalsVO.getBodyMassIndex());
				vals.put("fat_percentage", nutritionVitalsVO.getFatPercentage());
				vals.put("ideal_body_weight", nutritionVitalsVO.getIdealBodyWeight());

				vals.put("base_metabolism_rate", nutritionVitalsVO.getBaseMetabolismRate());
				vals.put("daily_calorie_requirement", nutritionVitalsVO.getDailyCalorieRequirement());
				vals.put("sleep_time", nutritionVitalsVO.getSleepTime());

				vals.put("wake_up_time", nutritionVitalsVO.getWakeUpTime());
				vals.put("bp_systolic", nutritionVitalsVO.getBPSystolic());
				vals.put("bp_diostolic", nutritionVitalsVO.getBPDiostolic());
				vals.put("heart_rate", nutritionVitalsVO.getHeartRate());
				vals.put("respiratory_rate", nutritionVitalsVO.getRespiratoryRate());
				vals.put("spo2", nutritionVitalsVO.getSPO2());
				vals.put("fasting_blood_sugar", nutritionVitalsVO.getFastingBloodSugar());
				vals.put("random_blood_sugar", nutritionVitalsVO.getRandomBloodSugar());

				vals.put("temperature", nutritionVitalsVO.getTemperature());
				vals.put("ecg_reading", nutritionVitalsVO.getECGReading());
				this.openDatabaseAndBeginTransaction();
				// With CONFLICT_REPLACE, SQLite deletes any existing row that clashes on a unique
				// or primary key and inserts this one. Which columns form that key is set by the
				// table schema, not here.
				database.insertWithOnConflict("nutrition_vitals_tbl", null,
						vals, SQLiteDatabase.CONFLICT_REPLACE);
				setTransactionSeccessful();
				EndTransaction();
			} catch (SQLException e) {
				throw new Exception(e.getMessage());
			} catch (Exception e) {
				throw new Exception(e.getMessage());
			} finally {
				// Runs on both the success and failure paths to balance the counter.
				closeDatabase();
			}
		}

	}

	/**
	 * Only the rows of nutrition_vitals_tbl for patientId are read.
	 * When there are several rows, the values of the last row win, because each row overwrites the
	 * same object.
	 */
	public NutritionVitalsVO getNutritionVitalsVO(long patientId) throws Exception {
		// When no row matches, this freshly built object is returned unchanged, so callers receive
		// default field values rather than null.
		NutritionVitalsVO nutritionVitalsVO = new NutritionVitalsVO();
		Cursor cursor = null;
		try {
			this.openDatabase();
			String selectQuery = "select * from nutrition_vitals_tbl where patient_id = ?";
			// The patient id is bound as a string argument; SQLite compares it with patient_id
			// using the column's type affinity.
			cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(patientId) });
			if (cursor.moveToFirst()) {
				do {
					nutritionVitalsVO.setHeight(cursor.getDouble(cursor.getColumnIndex("height")));
					nutritionVitalsVO.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
					nutritionVitalsVO.setMetabolicAge(cursor.getInt(cursor.getColumnIndex("metabolic_age")));
					nutritionVitalsVO.setWaistCircumference(cursor.getDouble(cursor.getColumnIndex("waist_circumference")));
					nutritionVitalsVO.setNeckCircumference(cursor.getDouble(cursor.getColumnIndex("neck_circumference")));
					nutritionVitalsVO.setHeadCircumference(cursor.getDouble(cursor.getColumnIndex("head_circumference")));

					nutritionVitalsVO.setHipCircumference(cursor.getDouble(cursor.getColumnIndex("hip_circumference")));
					nutritionVitalsVO.setBodyMassIndex(cursor.getDouble(cursor.getColumnIndex("body_mass_index")));
					nutritionVitalsVO.setFatPercentage(cursor.getDouble(cursor.getColumnIndex("fat_percentage")));
					nutritionVitalsVO.setIdealBodyWeight(cursor.getDouble(cursor.getColumnIndex("ideal_body_weight")));
					nutritionVitalsVO.setBaseMetabolismRate(cursor.getDouble(cursor.getColumnIndex("base_metabolism_rate")));

					nutritionVitalsVO.setDailyCalorieRequirement(cursor.getDouble(cursor.getColumnIndex("daily_calorie_requirement")));
					// Sleep and wake-up times are read as text, the way they were stored by
					// insertNutritionVitalsIntoDB.
					nutritionVitalsVO.setSleepTime(cursor.getString(cursor.getColumnIndex("sleep_time")));
					nutritionVitalsVO.setWakeUpTime(cursor.getString(cursor.getColumnIndex("wake_up_time")));
					nutritionVitalsVO.setBPSystolic(cursor.getDouble(cursor.getColumnIndex("bp_systolic")));
					nutritionVitalsVO.setBPDiostolic(cursor.getDouble(cursor.getColumnIndex("bp_diostolic")));

					nutritionVitalsVO.setHeartRate(cursor.getDouble(cursor.getColumnIndex("heart_rate")));
					nutritionVitalsVO.setRespiratoryRate(cursor.getDouble(cursor.getColumnIndex("respiratory_rate")));
					nutritionVitalsVO.setSPO2(cursor.getDouble(cursor.getColumnIndex("spo2")));
					nutritionVitalsVO.setFastingBloodSugar(cursor.getDouble(cursor.getColumnIndex("fasting_blood_sugar")));
					nutritionVitalsVO.setRandomBloodSugar(cursor.getDouble(cursor.getColumnIndex("random_blood_sugar")));

					nutritionVitalsVO.setTemperature(cursor.getDouble(cursor.getColumnIndex("temperature")));
					// ECG reading is also kept as text; all other measurements are read as doubles
					// or, for metabolic age, an int.
					nutritionVitalsVO.setECGReading(cursor.getString(cursor.getColumnIndex("ecg_reading")));

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return nutritionVitalsVO;
	}

	/**
	 * Expands each affirmation into one row per reminder time. Example: an affirmation with times
	 * [t1, t2] produces two rows that are the same except for affirmation_time.
	 */
	private void insertAffirmationPlanIntoDB(
			ArrayList<AffirmationVO> affirmationVOs) throws Exception {
		if (affirmationVOs != null) {
			for (AffirmationVO affirmationVO : affirmationVOs) {

				List<Long> timeList = affirmationVO.getTimes();

				// An affirmation with a null time list writes no rows at all.
				if (timeList != null) {
					for (Long time : timeList) {
						try {
							ContentValues vals = new ContentValues();
							vals.put("id", affirmationVO.getId());
							vals.put("affirmation_id",
									affirmationVO.getAffirmationId());
							vals.put("affirmation_desc",
									affirmationVO.getAffirmationDesc());
							vals.put("frequency_code",
									affirmationVO.getFrequencyCode());
							vals.put("problem_code",
									affirmationVO.getProblemCode());
							vals.put("cause_of_problem",
									affirmationVO.getCauseofProblem());
							vals.put("org_id", affirmationVO.getOrgId());
							vals.put("patient_id", affirmationVO.getPatientId());
							// The reminder time is stored as the long exactly as given; the
							// getters below order and filter by this value.
							vals.put("affirmation_time", time);
							// Start and end dates are stored as text so the day queries can
							// compare them with SQLite date().
							vals.put("from_date",
									(String) android.text.format.DateFormat
									.format("yyyy-MM-dd hh:mm:ss",
											affirmationVO.getStartDate()));
							vals.put("to_date",
									(String) android.text.format.DateFormat
									.format("yyyy-MM-dd hh:mm:ss",
											affirmationVO.getEndDate()));
							// Every row opens, commits and closes its own transaction, so rows
							// written before a failure remain, and the failure is rethrown, which
							// ends both loops.
							this.openDatabaseAndBeginTransaction();
							database.insertWithOnConflict("affirmation_plan_tbl",
									null, vals, SQLiteDatabase.CONFLICT_REPLACE);
							setTransactionSeccessful();
							EndTransaction();
						} catch (SQLException e) {
							throw new Exception(e.getMessage());
						} catch (Exception e) {
							throw new Exception(e.getMessage());
						} finally {
							closeDatabase();
						}
					} // innermost for loop ends
				}
			} // outermost for loop ends
		}
	}

	/**
	 * Returns each distinct reminder time for the patient's affirmations that are active on the
	 * day of now.
	 */
	public ArrayList<Long> getDistinctAffirmationTimesForTheDay(long currPatientId,
			String now) throws Exception {
		ArrayList<Long> distinctTimesList = new ArrayList<Long>();
		// date() keeps only the day part on both sides, so the hour in now is ignored. Example: a
		// plan whose from_date and to_date fall on the same day is included for any now on that
		// day.
		String selectQuery = "select DISTINCT(affirmation_time) from affirmation_plan_tbl "
				+ " WHERE date(?) >= date(from_date) AND date(to_date) >= date(?)"
				+ " and patient_id=" + currPatientId;
		// The two placeholders both take now, in the order they appear in the WHERE clause.
		String[] selectionArgs = new String[] { now, now };
		Log.d("DatabaseHandler", "selectQuery>>" + selectQuery);
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {

					// Values come back in the order SQLite returns them, since the query has no
					// ORDER BY.
					distinctTimesList.add(cursor.getLong(cursor
							.getColumnIndex("affirmation_time")));

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return distinctTimesList;
	}

	/**
	 * Returns every affirmation row active on the day of now for the patient, one object per
	 * reminder time, ordered by affirmation_time.
	 */
	public ArrayList<AffirmationVO> getAffirmationPlansForTheDay(long currPatientId,
			String now) throws Exception {
		ArrayList<AffirmationVO> affirmationVOList = new ArrayList<AffirmationVO>();
		// The same affirmation appears once for each stored time, because
		// insertAffirmationPlanIntoDB writes one row per time.
		String selectQuery = "select affirmation_id,affirmation_desc,affirmation_time,"
				+ "frequency_code, problem_code,cause_of_problem from affirmation_plan_tbl "
				+ " WHERE date(?) >= date(from_date) AND date(to_date) >= date(?) "
				+ "and patient_id ="
				+ currPatientId
				+ " order by affirmation_time";
		String[] selectionArgs = new String[] { now, now };

		Log.d("DatabaseHandler", "getExercisesForTheDay>>>selectQuery="
				+ selectQuery);
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {
					// Only id, description, time, frequency, problem and cause are filled in;
					// dates and patient fields are left at their defaults.
					AffirmationVO vo = new AffirmationVO();
					vo.setAffirmationId(cursor.getString(cursor
							.getColumnIndex("affirmation_id")));
					vo.setAffirmationDesc(cursor.getString(cursor
							.getColumnIndex("affirmation_desc")));
					vo.setAffirmationTime(cursor.getLong(cursor
							.getColumnIndex("affirmation_time")));
					vo.setFrequencyCode(cursor.getString(cursor
							.getColumnIndex("frequency_code")));
					vo.setProblemCode(cursor.getString(cursor
							.getColumnIndex("problem_code")));
					vo.setCauseofProblem(cursor.getString(cursor
							.getColumnIndex("cause_of_problem")));
					affirmationVOList.add(vo);

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return affirmationVOList;
	}

	// User Exercise Diary details
	private void insertUserExerciseDiaryDetailsIntoDB(
			ExerciseDiaryVO exerciseDiaryVO) {

		// Writes through the shared handle without opening it or starting a transaction, so it
		// relies on updateExerciseDiary's open transaction.
		Log.d("DatabaseHandler", "Inserting data into Exercise Diary Table");
		ExerciseVO exerciseVO = exerciseDiaryVO.getExerciseVO();

		// Entries with no exercise or no exercise date are skipped silently, which keeps
		// date_of_exercise non-null for the rows that are written.
		if (exerciseDiaryVO != null && exerciseVO != null
				&& exerciseDiaryVO.getDateOfExercise() != null) {
			ContentValues vals = new ContentValues();
			vals.put("org_id", exerciseDiaryVO.getOrgId());
			vals.put("patient_id", exerciseDiaryVO.getPatientId());
			vals.put("id", exerciseDiaryVO.getId());
			vals.put("plan_id", exerciseDiaryVO.getPlanId());
			vals.put("day_plan_id", exerciseDiaryVO.getDayPlanId());
			// Stored as text so later queries can use date(date_of_exercise) to compare by day.
			vals.put("date_of_exercise",
					(String) android.text.format.DateFormat.format(
							"yyyy-MM-dd hh:mm:ss",
							exerciseDiaryVO.getDateOfExercise()));

			// Distance, duration, weight, sets and repetitions come from the nested ExerciseVO,
			// not from the diary object.
			vals.put("distance", exerciseVO.getDistance());
			vals.put("duration", exerciseVO.getDuration());
			vals.put("weight", exerciseVO.getWeight());
			vals.put("sets", exerciseVO.getSets());
			vals.put("repetition", exerciseVO.getRepetition());
			vals.put("object_id", exerciseVO.getObjectId());
			vals.put("exercise_id", exerciseVO.getExerciseId());

			// CONFLICT_REPLACE lets a later sync of the same diary entry overwrite the earlier row
			// when they share a unique key.
			database.insertWithOnConflict("exercise_diary_tbl", null, vals,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
		
		
	}

	/**
	 * Writes the plan row, then rebuilds the plan's exercise_time_tbl rows from the week map and
	 * the day templates.
	 */
	private void insertUsersExercisePlanIntoDB(
			ExercisePlanPatientCollectionVO exercisePlanPatientCollectionVO) throws Exception {
		Log.d("DatabaseHandler", "Inserting exercise details into DB");
		// This commits in its own transaction before the time rows below are touched.
		insertUsersExercisePlan(exercisePlanPatientCollectionVO);
		List<ExerciseDayPlanVO> exerciseDayPlanVO = exercisePlanPatientCollectionVO
				.getDayPlans();

		// Removes every time row of this plan before re-inserting, so rows of templates that have
		// been dropped from the week map do not remain. It runs on the shared handle with no
		// transaction of its own.
		database.delete("exercise_time_tbl",
				"plan_id=" + exercisePlanPatientCollectionVO.getPlanId(), null);

		// insertion of user defined plan
		Map<String, String> userPlan = exercisePlanPatientCollectionVO
				.getPlanForWeek();
		// A null week map leaves the plan with no time rows at all after the delete above.
		if (userPlan != null) {
			for (String userPlanDay : userPlan.keySet()) {
				// Each map value names a day template by id, and the map key is stored as
				// plan_day_week on every exercise row for that day.
				String currTemplate = userPlan.get(userPlanDay);
				for (ExerciseDayPlanVO dayPlanVO : exerciseDayPlanVO) {
					String dayPlanId = String.valueOf(dayPlanVO.getId());
					// Matching compares text after trimming, ignoring case. Example: a week entry
					// mapped to " 12" matches the day plan whose id is 12 and not the one whose id
					// is 7.
					if (currTemplate.trim().equalsIgnoreCase(dayPlanId.trim())) {
						List<ExerciseVO> allExercisesForTheTemplateList = dayPlanVO
								.getExerciseList();
						if (allExercisesForTheTemplateList != null) {
							for (ExerciseVO exerciseVO : allExercisesForTheTemplateList) {
								insertAllExercisesForTheTemplate(exerciseVO,
										dayPlanVO,
										userPlanDay,
										exercisePlanPatientCollectionVO);
							}
						}
						// Stops at the first matching template, so a day gets the exercises of one
						// template only.
						break;
					}
				}
			}
		}
	}

	/**
	 * Writes one exercise_time_tbl row for one exercise of a day template on one day of the week,
	 * through the shared handle.
	 */
	private void insertAllExercisesForTheTemplate(ExerciseVO exerciseVO,
			ExerciseDayPlanVO exerciseDayPlanVO, String currUserDay,
			ExercisePlanPatientCollectionVO exercisePlanPatientCollectionVO) {
		// The preferred time comes from the plan, not the exercise, so every exercise of the plan
		// gets the same preferred_time.
		Long prefferedTime = exercisePlanPatientCollectionVO
				.getPreferredTime();
		long planId = exercisePlanPatientCollectionVO.getPlanId();
		ExerciseCollectionVO exerciseCollectionVO = exerciseVO
				.getExerciseCollectionVO();

		// Joins the muscle group names before the null check; the result is stored in
		// muscle_group_names.
		String commaSeparatedMuscleGroupNames = getCommaSeparatedMuscleGroupNames(exerciseCollectionVO);

		// Rows are written only when the exercise, the day template and the exercise's collection
		// data are all present.
		if (exerciseVO != null && exerciseDayPlanVO != null
				&& exerciseCollectionVO != null) {
			ContentValues vals = new ContentValues();
			vals.put("template_name", exerciseDayPlanVO.getDayPlanName());
			vals.put("org_id", exerciseDayPlanVO.getOrgId());
			// The id column holds the day template's id, not the exercise's; getExercisesForTheDay
			// reads it back as the day plan id.
			vals.put("id", exerciseDayPlanVO.getId());
			vals.put("exercise_id", exerciseCollectionVO.getExerciseId());
			vals.put("plan_id", planId);
			vals.put("exercise_name", exerciseCollectionVO.getExerciseName());
			vals.put("exercise_category",
					exerciseCollectionVO.getExerciseCategory());
			// Stores the week-map key so day queries can filter on plan_day_week.
			vals.put("plan_day_week", currUserDay);
			vals.put("exercise_category_name",
					exerciseCollectionVO.getExerciseCategoryName());
			vals.put("exercise_type", exerciseCollectionVO.getExerciseType());
			vals.put("exercise_type_name",
					exerciseCollectionVO.getExerciseTypeName());
			vals.put("body_area", exerciseCollectionVO.getBodyArea());
			vals.put("body_area_name", exerciseCollectionVO.getBodyAreaName());
			vals.put("distance", exerciseVO.getDistance());

			vals.put("duration", exerciseVO.getDuration());
			vals.put("preffered_time", prefferedTime);
			vals.put("weight", exerciseVO.getWeight());
			vals.put("sets", exerciseVO.getSets());
			vals.put("repetition", exerciseVO.getRepetition());
			vals.put("object_id", exerciseVO.getObjectId());
			vals.put("you_tube_video_url",
					exerciseCollectionVO.getYouTubeVideoUrl());
			vals.put("muscle_group_names", commaSeparatedMuscleGroupNames);
			vals.put("benefits", exerciseCollectionVO.getBenefits());
			// sequence orders the exercises within a day in getExercisesForTheDay and
			// getExerciseListForSpecifiedTime.
			vals.put("sequence", exerciseCollectionVO.getSequence());
			database.insertWithOnConflict("exercise_time_tbl", null, vals,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * Builds a comma-separated list of the exercise's muscle group names. Example: ["Chest",
	 * "Triceps"] gives "Chest,Triceps"; a null collection object or an empty list gives "".
	 */
	private String getCommaSeparatedMuscleGroupNames(
			ExerciseCollectionVO exerciseCollectionVO) {
		String muscleGroupNames = "";
		if (exerciseCollectionVO != null) {
			List<MuscleGroup> muscleGroups = exerciseCollectionVO
					.getMuscleGroup();
			if (!muscleGroups.isEmpty()) {
				for (int i = 0; i < muscleGroups.size(); i++) {
					muscleGroupNames += muscleGroups.get(i).getMuscleGroupName();
					// A comma is added after every name except the last, so the result has no
					// trailing comma.
					if (i != (muscleGroups.size() - 1)) {
						muscleGroupNames += ",";
					}
				}
			}
		}
		return muscleGroupNames;
	}

	private void insertUsersExercisePlan(
			ExercisePlanPatientCollectionVO exercisePlanPatientCollectionVO) throws Exception {
		{
			// Plans without a start or end date are skipped without an error, and no plan row is
			// written for them.
			if (exercisePlanPatientCollectionVO != null
					&& exercisePlanPatientCollectionVO.getStartDate() != null
					&& exercisePlanPatientCollectionVO.getEndDate() != null) {
				try {
					ContentValues vals = new ContentValues();
					vals.put("plan_id",
							exercisePlanPatientCollectionVO.getPlanId());
					vals.put("plan_name",
							exercisePlanPatientCollectionVO.getPlanName());
					vals.put("org_id",
							exercisePlanPatientCollectionVO.getOrgId());
					// A boolean put into ContentValues is stored as 1 or 0; the plan queries in
					// this class select publish = 0.
					vals.put("publish",
							exercisePlanPatientCollectionVO.isPublish());
					vals.put("patient_id",
							exercisePlanPatientCollectionVO.getPatientId());
					vals.put("preffered_time",
							exercisePlanPatientCollectionVO.getPreferredTime());
					vals.put("from_date",
							(String) android.text.format.DateFormat.format(
									"yyyy-MM-dd hh:mm:ss",
									exercisePlanPatientCollectionVO
									.getStartDate()));
					vals.put("to_date",
							(String) android.text.format.DateFormat.format(
									"yyyy-MM-dd hh:mm:ss",
									exercisePlanPatientCollectionVO.getEndDate()));
					// When version is null the column is left out of the insert, so a replacing
					// insert gives that column the table's default.
					if (exercisePlanPatientCollectionVO.getVersion() != null) {
						vals.put("version",
								(String) android.text.format.DateFormat
								.format("yyyy-MM-dd hh:mm:ss",
										exercisePlanPatientCollectionVO
										.getVersion()));
					}
					// Opened only after all values are built, so the transaction covers just the
					// single insert.
					this.openDatabaseAndBeginTransaction();
					database.insertWithOnConflict("exercise_plan_tbl", null,
							vals, SQLiteDatabase.CONFLICT_REPLACE);
					this.setTransactionSeccessful();
					this.EndTransaction();
				} catch (SQLException e) {
					Log.d("DatabaseHandler",
							"Inside insertUsersExercisePlan()>>SQLException");
					throw new Exception(e.getMessage());
				} catch (Exception e) {
					Log.d("DatabaseHandler",
							"Inside insertUsersExercisePlan()>>Exception");
					throw new Exception(e.getMessage());
				} finally {
					Log.d("DatabaseHandler",
							"Inside insertUsersExercisePlan()>>closeDatabase");
					this.closeDatabase();
				}
			}
		}
	}

	/**
	 * Upserts one user row, or deletes the patient's rows when the status is "Deleted", in its own
	 * transaction; a null argument does nothing.
	 */
	public void insertUser(PatientUserVO patientUserVO) throws Exception {
		if (patientUserVO != null) {
			try {

				ContentValues vals = new ContentValues();
				vals.put("user_id", patientUserVO.getUserProfileId());
				vals.put("patient_id", patientUserVO.getPatientId());
				vals.put("first_name", patientUserVO.getFirstName());
				vals.put("last_name", patientUserVO.getLastName());
				vals.put("gender", patientUserVO.getGender());
				vals.put("event_log_id", patientUserVO.getEventLogId());
				vals.put("status", patientUserVO.getStatus());
				vals.put("patient_access_id",
						patientUserVO.getPatientAccessId());
				vals.put("phone_number", patientUserVO.getPhoneNumber());
				vals.put("relationship", patientUserVO.getRelationship());
				vals.put("pic_id", patientUserVO.getPicId());
				vals.put("pic_name", patientUserVO.getPicName());
				vals.put("filename", patientUserVO.getFileName());
				vals.put("role", patientUserVO.getRole());
				// Stored as 1 or 0; getProfile turns it back into a boolean by comparing it with
				// 1.
				vals.put("under_emergency", patientUserVO.isUnderEmergency());
				vals.put("emergency_url_token", patientUserVO.getEmergencyTokenUrl());
				vals.put("emergency_api_key", patientUserVO.getEmergencyAPIKEY());

				this.openDatabaseAndBeginTransaction();
				// TextUtils.equals treats two nulls as equal and one null as unequal, so a null
				// status falls through to the insert.
				if (TextUtils.equals(patientUserVO.getStatus(), "Deleted"))
					database.delete("user_tbl",
							"patient_id=" + patientUserVO.getPatientId(), null);
				else
					database.insertWithOnConflict("user_tbl", null, vals,
							SQLiteDatabase.CONFLICT_REPLACE);
				this.setTransactionSeccessful();
				this.EndTransaction();
			} catch (SQLException e) {
				Log.i("DatabaseHandler", "Exception:" + e.getMessage());
				throw new Exception(e.getMessage());
			} catch (Exception e) {
				Log.i("DatabaseHandler", "Exception:" + e.getMessage());
				throw new Exception(e.getMessage());
			} finally {
				this.closeDatabase();
			}
		}
	}

	/*
	 * Return the patient id of logged in patient id, it will return 0 if patient id object does not exists
	 */
	public long getLoggedInPatientId() throws Exception {
		long patientId = 0;
		// IS compares like = here. The row with relationship 'Self' is the logged-in user's own;
		// if several match, the first row returned wins.
		String profileQuery = "SELECT patient_id from user_tbl " +
				" WHERE relationship IS 'Self'";
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(profileQuery, null);
			if (cursor.moveToFirst()) {
				patientId = cursor.getLong(cursor.getColumnIndex("patient_id"));
			}

			// The cursor is closed inside the try, so on a failure before this line only the
			// database is closed by the finally block.
			cursor.close();
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			closeDatabase();
		}
		return patientId;
	}

	/*
	 * Return the user id of logged in user id, it will return 0 if user id object does not exists
	 */
	public long getLoggedInUserId() throws Exception {
		long userId = 0;
		// Same lookup as getLoggedInPatientId but returns user_id, and 0 when no 'Self' row
		// exists.
		String profileQuery = "SELECT user_id from user_tbl " +
				" WHERE relationship IS 'Self'";
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(profileQuery, null);
			if (cursor.moveToFirst()) {
				userId = cursor.getLong(cursor.getColumnIndex("user_id"));
			}

			cursor.close();
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			closeDatabase();
		}
		return userId;
	}

	/**
	 * Writes the plan row, clears its nutrition_time_tbl rows, then re-inserts the foods of each
	 * day in the week map.
	 */
	public void insertUsersNutritionPlanIntoDB(
			NutritionPlanPatientVO nutritionPlanPatientVO)
					throws Exception {
		// Commits in its own transaction before the delete below, which runs on the shared handle
		// without a transaction of its own.
		this.insertUsersNutritionPlanTable(nutritionPlanPatientVO);
		// Deleting first means days dropped from the week map leave no stale food rows for this
		// plan.
		database.delete("nutrition_time_tbl",
				"plan_id=" + nutritionPlanPatientVO.getPlanId(), null);
		Map<String, NutritionDayPlanVO> allFoodPlansForGivenWeekMap = nutritionPlanPatientVO
				.getDayPlans();
		// Without a week map the plan keeps its plan row but has no food rows after the delete.
		if (nutritionPlanPatientVO.getPlanForWeek() != null) {
			Map<String, String> daysOfTheWeekMap = nutritionPlanPatientVO
					.getPlanForWeek();

			for (String day : daysOfTheWeekMap.keySet()) {
				String foodTemplateNameForTheDay = daysOfTheWeekMap
						.get(day);
				if (!allFoodPlansForGivenWeekMap.isEmpty()) {
					NutritionDayPlanVO nutritionDayPlanVO = allFoodPlansForGivenWeekMap
							.get(foodTemplateNameForTheDay);
					if (nutritionDayPlanVO != null) {
						this.insertNutritionDayPlanVO(nutritionDayPlanVO,
								day, nutritionPlanPatientVO.getPlanId());
					}
				}
			}
		}
	}

	/**
	 * Writes every food of every meal time of one day template in a single transaction. The
	 * transaction is also committed when the time-plan list is null, with nothing written.
	 */
	public void insertNutritionDayPlanVO(
			NutritionDayPlanVO nutritionDayPlanVO, String day, long planId)
					throws Exception {
		try {
			// insertNutritionTimePlan writes through the same handle, so every food row of the day
			// shares this one transaction.
			this.openDatabaseAndBeginTransaction();
			List<NutritionTimePlanVO> nutritionTimePlanVOList = nutritionDayPlanVO
					.getNutritionTimePlanVOs();
			if (nutritionTimePlanVOList != null) {
				for (NutritionTimePlanVO nutritionTimePlanVO : nutritionTimePlanVOList) {
					List<TimeFoodVO> timeFoods = nutritionTimePlanVO
							.getTimeFoods();
					if (timeFoods != null) {
						for (TimeFoodVO timeFoodVO : timeFoods) {
							// Meal-time fields are repeated on each food's row. Example: a
							// breakfast time plan with three foods yields three nutrition_time_tbl
							// rows that share time_plan_id and time_consumed.
							this.insertNutritionTimePlan(planId,
									nutritionTimePlanVO, day,
									nutritionDayPlanVO.getDayPlanId(),
									nutritionDayPlanVO.getDayPlanName(),
									timeFoodVO);
						}
					}
				}
			}
			// When the inner loops are complete update database
			this.setTransactionSeccessful();
			this.EndTransaction();
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			this.closeDatabase();
		}
	}

	/**
	 * Upserts one nutrition_plan_tbl row in its own transaction; plans missing a start or end date
	 * are skipped without an error.
	 */
	public void insertUsersNutritionPlanTable(
			NutritionPlanPatientVO nutritionPlanPatientVO)
					throws Exception {

		if (nutritionPlanPatientVO != null
				&& nutritionPlanPatientVO.getStartDate() != null
				&& nutritionPlanPatientVO.getEndDate() != null) {
			try {
				ContentValues vals = new ContentValues();
				vals.put("plan_id", nutritionPlanPatientVO.getPlanId());
				vals.put("plan_name", nutritionPlanPatientVO.getPlanName());
				vals.put("plan_type", nutritionPlanPatientVO.getPlanType());
				vals.put("org_id", nutritionPlanPatientVO.getOrgId());
				// Stored as 1 or 0; the nutrition queries join only plans with publish = 0.
				vals.put("publish", nutritionPlanPatientVO.isPublish());
				vals.put("patient_id", nutritionPlanPatientVO.getPatientId());
				vals.put("from_date",
						(String) android.text.format.DateFormat
						.format("yyyy-MM-dd hh:mm:ss",
								nutritionPlanPatientVO.getStartDate()));
				vals.put("to_date",
						(String) android.text.format.DateFormat.format(
								"yyyy-MM-dd hh:mm:ss",
								nutritionPlanPatientVO.getEndDate()));
				// As with exercise plans, a null version leaves the column out, so a replacing
				// insert gives it the table default.
				if (nutritionPlanPatientVO.getVersion() != null) {
					vals.put("version",
							(String) android.text.format.DateFormat.format(
									"yyyy-MM-dd hh:mm:ss",
									nutritionPlanPatientVO.getVersion()));
				}
				this.openDatabaseAndBeginTransaction();
				database.insertWithOnConflict("nutrition_plan_tbl", null, vals,
						SQLiteDatabase.CONFLICT_REPLACE);
				this.setTransactionSeccessful();
				this.EndTransaction();
			} catch (SQLException e) {
				throw new Exception(e.getMessage());
			} catch (Exception e) {
				throw new Exception(e.getMessage());
			} finally {
				this.closeDatabase();
			}
		}
	}

	/**
	 * Builds one nutrition_time_tbl row for one food at one meal time and writes it through the
	 * shared handle, so the caller must hold it open.
	 */
	public void insertNutritionTimePlan(long planId,
			NutritionTimePlanVO nutritionTimePlanVO, String day,
			String dayPlanId, String dayPlanName, TimeFoodVO timeFoodVO) {
		ServingSizeVO servingSizeVO = timeFoodVO.getServingSize();
		FoodVO foodVO = timeFoodVO.getFood();
		MacroNutrientsVO macroNutrientsVO = foodVO.getMacroNutrients();

		if (nutritionTimePlanVO != null) {
			ContentValues vals = new ContentValues();
			vals.put("plan_id", planId);
			vals.put("plan_day_week", day);
			vals.put("day_plan_id", dayPlanId);
			vals.put("day_plan_name", dayPlanName);
			vals.put("time_plan_id", nutritionTimePlanVO.getTimePlanId());
			// The meal time is stored twice: as text, which getTimePlan filters on, and as a long,
			// which getTimePlanTimeStamp filters on.
			vals.put("time_consumed", nutritionTimePlanVO.getTimeConsumed());
			vals.put("time_consumed_long",
					nutritionTimePlanVO.getTimeConsumedTimeStamp());
			vals.put("time_con_desc",
					nutritionTimePlanVO.getTimeConsumedDescription());
			vals.put("target_calorie", nutritionTimePlanVO.getTargetCalorie());
			vals.put("target_protein", nutritionTimePlanVO.getTargetProtein());
			vals.put("description", nutritionTimePlanVO.getDescription());
			vals.put("food_id", foodVO.getFoodId());
			vals.put("food_name", foodVO.getFoodName());

			// Food group columns are left out when the food has no group, so they keep the table
			// default.
			if (foodVO.getFoodGroup() != null) {
				vals.put("food_group_id", foodVO.getFoodGroup().getFoodGroupId());
				vals.put("food_group_name", foodVO.getFoodGroup()
						.getFoodGroupName());
			}
			vals.put("remarks", timeFoodVO.getRemarks());
			vals.put("no_of_serving", timeFoodVO.getNoOfServings());
			// Protein, fat and carbohydrate are stored per food; the goal query multiplies them by
			// servings and serving weight.
			vals.put("food_protein", macroNutrientsVO.getProtein());
			vals.put("food_fat", macroNutrientsVO.getFat());
			vals.put("food_carb", macroNutrientsVO.getCarbohydrate());
			vals.put("food_energy", foodVO.getEnergy());
			vals.put("food_ref_number", foodVO.getFoodReferenceNumber());
			vals.put("food_ref_database", foodVO.getFoodReferenceDatabase());
			vals.put("food_active", foodVO.isActive());
			vals.put("food_serving_id", servingSizeVO.getServingSizeId());
			vals.put("food_serving_size", servingSizeVO.getSize());
			vals.put("food_serving_quantity", servingSizeVO.getQuantity());
			vals.put("food_serving_measure", servingSizeVO.getMeasure());
			vals.put("food_serving_weight", servingSizeVO.getWeight());

			// CONFLICT_REPLACE lets a row that clashes on a unique key replace the earlier one
			// instead of failing.
			database.insertWithOnConflict("nutrition_time_tbl", null, vals,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/*
	 * Inserting Data for Nutrition Diary
	 */
	public void insertNuritionDiaryTable(NutritionDiaryVO nutritionDiaryVO)
			throws Exception {

		// Writes through the shared handle without opening it, so it relies on
		// updateNutritionDiary's transaction; entries with no consumption date are skipped.
		if (nutritionDiaryVO != null && nutritionDiaryVO.getDateConsumed() != null) {
			ServingSizeVO servingSizeVO = nutritionDiaryVO.getServingSize();

			MacroNutrientsVO macroNutrientsVO = nutritionDiaryVO
					.getMacroNutrients();

			FoodGroupVO foodGroupVO = nutritionDiaryVO.getFoodGroup();

			ContentValues vals = new ContentValues();

			vals.put("nutrition_diary_id",
					nutritionDiaryVO.getNutritionDiaryId());
			vals.put("patient_id", nutritionDiaryVO.getPatientId());
			vals.put("org_id", nutritionDiaryVO.getOrgId());
			vals.put("plan_id", nutritionDiaryVO.getPlanId());
			vals.put("org_id", nutritionDiaryVO.getOrgId());
			vals.put("day_plan_id", nutritionDiaryVO.getDayPlanId());
			// Stored as text so the diary queries can match by day with date(date_consumed).
			vals.put("date_consumed", (String) android.text.format.DateFormat
					.format("yyyy-MM-dd hh:mm:ss",
							nutritionDiaryVO.getDateConsumed()));
			vals.put("time_key", nutritionDiaryVO.getTimeKey());

			// An empty or null time leaves time_consumed out of the row, so it gets the table
			// default.
			if (!TextUtils.isEmpty(nutritionDiaryVO.getTimeConsumed())) {
				boolean onlyNumericValue = AppUtil.isNumeric(nutritionDiaryVO.getTimeConsumed());
				if (onlyNumericValue) {
					// A purely numeric time is taken as already being a millisecond value and
					// stored as given.
					vals.put("time_consumed", nutritionDiaryVO.getTimeConsumed());
				} else {
					// time given as text such as "8:30 AM" is stored as milliseconds
					Log.d("DatabaseHandler", "not a number : "+nutritionDiaryVO.getTimeConsumed());
					SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
					Calendar calendar = Calendar.getInstance();
					// Parsing text that has only a time gives that time on the epoch day in the
					// default time zone. Example: "8:30 AM" with the zone at UTC gives 30,600,000.
					// The AM/PM text must match the device locale, and a parse failure propagates,
					// so updateNutritionDiary rolls back its whole batch.
					Date date = formatter.parse(nutritionDiaryVO.getTimeConsumed());
					// Passing through Calendar leaves the value unchanged; getTimeInMillis returns
					// the parsed instant.
					calendar.setTime(date);
					vals.put("time_consumed", calendar.getTimeInMillis());
				}
			}

			vals.put("food_id", nutritionDiaryVO.getFoodId());
			vals.put("food_name", nutritionDiaryVO.getFoodName());

			if (foodGroupVO != null) {
				vals.put("food_group_id", foodGroupVO.getFoodGroupId());
				vals.put("food_group_name", foodGroupVO.getFoodGroupName());
			}

			vals.put("no_of_serving", nutritionDiaryVO.getNoOfServings());

			vals.put("food_protein", macroNutrientsVO.getProtein());
			vals.put("food_fat", macroNutrientsVO.getFat());
			vals.put("food_carb", macroNutrientsVO.getCarbohydrate());

			vals.put("food_energy", nutritionDiaryVO.getEnergy());

			vals.put("food_serving_id", servingSizeVO.getServingSizeId());
			vals.put("food_serving_size", servingSizeVO.getSize());
			vals.put("food_serving_quantity", servingSizeVO.getQuantity());
			vals.put("food_serving_measure", servingSizeVO.getMeasure());
			vals.put("food_serving_weight", servingSizeVO.getWeight());

			// CONFLICT_REPLACE makes a re-synced diary entry with the same unique key overwrite
			// the existing row.
			database.insertWithOnConflict("nutrition_diary_tbl", null, vals,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/*
	 * This method returns the nutrition diary entries for a specific time and day.
	 */
	@SuppressLint("SimpleDateFormat")
	public ArrayList<NutritionDiaryVO> getNutritionDiary(long patientId, String foodPlanId, String timeKey, String dateString) throws Exception {
		ArrayList<NutritionDiaryVO> nutritionDiaryVOList = new ArrayList<NutritionDiaryVO>();
		// Plan id, time key and date are bound parameters; the patient id is inserted as a quoted
		// literal. date() makes the match by day only, so any time on that day is accepted.
		String selectQuery = "SELECT org_id, patient_id, plan_id, day_plan_id, date_consumed, "
				+ "time_key,time_consumed, food_id, food_name, food_group_id,"
				+ "food_group_name,no_of_serving,food_protein,food_fat,food_carb,food_energy,"
				+ "food_serving_weight,food_serving_id,food_serving_size,"
				+ "food_serving_quantity,food_serving_measure"
				+ " FROM nutrition_diary_tbl WHERE "
				+ "plan_id = ? AND "
				+ "patient_id='"
				+ patientId
				+ "' AND "
				+ "time_key = ? AND "
				+ "Date(date_consumed)=date(?)";
		// Argument order must follow the placeholders: plan_id, then time_key, then the date.
		String[] selectionArgs = new String[] { foodPlanId, timeKey, dateString };

		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {
					NutritionDiaryVO nutritionDiaryVO = new NutritionDiaryVO();

					// date_consumed is read back with the pattern it was written with.
					nutritionDiaryVO.setDateConsumed(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(cursor.getString(cursor.getColumnIndex("date_consumed"))));
					nutritionDiaryVO.setDayPlanId(cursor.getString(cursor
							.getColumnIndex("day_plan_id")));
					nutritionDiaryVO.setFoodId(cursor.getInt(cursor
							.getColumnIndex("food_id")));
					nutritionDiaryVO.setFoodName(cursor.getString(cursor
							.getColumnIndex("food_name")));

					nutritionDiaryVO.setNoOfServings(cursor.getDouble(cursor.getColumnIndex("no_of_serving")));
					nutritionDiaryVO.setPlanId(cursor.getString(cursor.getColumnIndex("plan_id")));

					nutritionDiaryVO.setTimeKey(cursor.getString(cursor.getColumnIndex("time_key")));
					nutritionDiaryVO.setTimeConsumed(cursor.getString(cursor
							.getColumnIndex("time_consumed")));

					// A food group object is attached even when the row has none; null columns
					// read back as 0 for the id and null for the name.
					FoodGroupVO foodGroupVO = new FoodGroupVO();
					foodGroupVO
					.setFoodGroupId(cursor.getInt(cursor
							.getColumnIndex("food_group_id")));
					foodGroupVO.setFoodGroupName(cursor.getString(cursor
							.getColumnIndex("food_group_name")));
					nutritionDiaryVO.setFoodGroup(foodGroupVO);

					// food_energy is read with getLong, so any fractional part in the stored value
					// is dropped.
					nutritionDiaryVO.setEnergy(cursor.getLong(cursor.getColumnIndex("food_energy")));

					MacroNutrientsVO macroNutrientsVO = new MacroNutrientsVO();
					macroNutrientsVO.setCarbohydrate(cursor.getDouble(cursor.getColumnIndex("food_carb")));
					macroNutrientsVO.setFat(cursor.getDouble(cursor.getColumnIndex("food_fat")));
					macroNutrientsVO.setProtein(cursor.getDouble(cursor.getColumnIndex("food_protein")));
					nutritionDiaryVO.setMacroNutrients(macroNutrientsVO);

					ServingSizeVO servingSizeVO = new ServingSizeVO();
					servingSizeVO.setMeasure(cursor.getString(cursor
							.getColumnIndex("food_serving_measure")));
					servingSizeVO.setQuantity(cursor.getString(cursor
							.getColumnIndex("food_serving_quantity")));
					servingSizeVO.setSize(cursor.getString(cursor
							.getColumnIndex("food_serving_size")));
					servingSizeVO.setServingSizeId(cursor.getString(cursor
							.getColumnIndex("food_serving_id")));
					servingSizeVO.setWeight(cursor.getDouble(cursor
							.getColumnIndex("food_serving_weight")));

					nutritionDiaryVO.setServingSize(servingSizeVO);
					nutritionDiaryVOList.add(nutritionDiaryVO);

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return nutritionDiaryVOList;
	}


	/*
	 * This method returns the nutrition diary entries for a specific day.
	 */
	@SuppressLint("SimpleDateFormat")
	public ArrayList<NutritionDiaryVO> getNutritionDiaryForDay(long patientId, String dateString) throws Exception {
		// Same mapping as getNutritionDiary but without the plan and time-key filters, so every
		// meal time of the patient's day is returned.
		ArrayList<NutritionDiaryVO> nutritionDiaryVOList = new ArrayList<NutritionDiaryVO>();
		String selectQuery = "SELECT org_id, patient_id, plan_id, day_plan_id, date_consumed, "
				+ "time_key,time_consumed, food_id, food_name, food_group_id,"
				+ "food_group_name,no_of_serving,food_protein,food_fat,food_carb,food_energy,"
				+ "food_serving_weight,food_serving_id,food_serving_size,"
				+ "food_serving_quantity,food_serving_measure"
				+ " FROM nutrition_diary_tbl WHERE "
				+ "patient_id='"
				+ patientId
				+ "' AND "
				+ "Date(date_consumed)=date(?)";
		// The single placeholder takes the date; only its day part matters because of date().
		String[] selectionArgs = new String[] { dateString };

		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {
					NutritionDiaryVO nutritionDiaryVO = new NutritionDiaryVO();

					// A row with a date_consumed that does not fit the pattern throws, and the
					// whole call fails with that message.
					nutritionDiaryVO.setDateConsumed(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(cursor.getString(cursor.getColumnIndex("date_consumed"))));
					nutritionDiaryVO.setDayPlanId(cursor.getString(cursor.getColumnIndex("day_plan_id")));
					nutritionDiaryVO.setFoodId(cursor.getInt(cursor.getColumnIndex("food_id")));
					nutritionDiaryVO.setFoodName(cursor.getString(cursor.getColumnIndex("food_name")));
					nutritionDiaryVO.setNoOfServings(cursor.getDouble(cursor.getColumnIndex("no_of_serving")));
					nutritionDiaryVO.setPlanId(cursor.getString(cursor.getColumnIndex("plan_id")));
					nutritionDiaryVO.setTimeKey(cursor.getString(cursor.getColumnIndex("time_key")));
					nutritionDiaryVO.setTimeConsumed(cursor.getString(cursor.getColumnIndex("time_consumed")));

					FoodGroupVO foodGroupVO = new FoodGroupVO();
					foodGroupVO.setFoodGroupId(cursor.getInt(cursor.getColumnIndex("food_group_id")));
					foodGroupVO.setFoodGroupName(cursor.getString(cursor.getColumnIndex("food_group_name")));

					nutritionDiaryVO.setFoodGroup(foodGroupVO);
					nutritionDiaryVO.setEnergy(cursor.getLong(cursor.getColumnIndex("food_energy")));

					MacroNutrientsVO macroNutrientsVO = new MacroNutrientsVO();
					macroNutrientsVO.setCarbohydrate(cursor.getDouble(cursor.getColumnIndex("food_carb")));
					macroNutrientsVO.setFat(cursor.getDouble(cursor.getColumnIndex("food_fat")));
					macroNutrientsVO.setProtein(cursor.getDouble(cursor.getColumnIndex("food_protein")));
					nutritionDiaryVO.setMacroNutrients(macroNutrientsVO);

					ServingSizeVO servingSizeVO = new ServingSizeVO();
					servingSizeVO.setMeasure(cursor.getString(cursor.getColumnIndex("food_serving_measure")));
					servingSizeVO.setQuantity(cursor.getString(cursor.getColumnIndex("food_serving_quantity")));
					servingSizeVO.setSize(cursor.getString(cursor.getColumnIndex("food_serving_size")));
					servingSizeVO.setServingSizeId(cursor.getString(cursor.getColumnIndex("food_serving_id")));
					servingSizeVO.setWeight(cursor.getDouble(cursor.getColumnIndex("food_serving_weight")));

					nutritionDiaryVO.setServingSize(servingSizeVO);
					nutritionDiaryVOList.add(nutritionDiaryVO);
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return nutritionDiaryVOList;
	}

	/**
	 * Returns one entry per distinct meal time planned for the patient on the given day of the
	 * week within the plan's active range.
	 */
	public ArrayList<NutritionTimePlanVO> getTimeOfServingsForDay(
			long patientId, String dateString, String day) throws Exception {
		Log.d("DatabaseHandler", "patientId=" + patientId);
		Log.d("DatabaseHandler", "dateString=" + dateString);
		Log.d("DatabaseHandler", "Day=" + day);
		ArrayList<NutritionTimePlanVO> nutritionTimePlanVOList = new ArrayList<NutritionTimePlanVO>();
		// GROUP BY time_consumed collapses the foods of one meal time into one row. The other
		// selected columns come from an unspecified row of that group, as SQLite does for bare
		// columns.
		String selectQuery = "select a.plan_id, day_plan_id,time_plan_id,"
				+ "time_consumed,time_consumed_long,time_con_desc from nutrition_plan_tbl a, "
				+ "nutrition_time_tbl b where a.plan_id = b.plan_id "
				+ "and publish = 0 and " + "a.patient_id = "
				+ patientId
				+ " and from_date <= ? and to_date >= ? "
				+ " and plan_day_week = ?"
				+ " group by time_consumed;";
		// from_date and to_date are compared as plain text here, not through date(), so dateString
		// must use the same "yyyy-MM-dd hh:mm:ss" layout for the order to hold.
		String[] selectionArgs = new String[] { dateString, dateString, day };
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {
					NutritionTimePlanVO nutritionTimePlanVO = new NutritionTimePlanVO();
					nutritionTimePlanVO
					.setPlanId(cursor.getLong(cursor
							.getColumnIndex("plan_id")));
					nutritionTimePlanVO.setDayPlanId(cursor.getString(cursor
							.getColumnIndex("day_plan_id")));
					nutritionTimePlanVO.setTimePlanId(cursor.getString(cursor
							.getColumnIndex("time_plan_id")));
					nutritionTimePlanVO.setTimeConsumed(cursor.getString(cursor
							.getColumnIndex("time_consumed")));
					nutritionTimePlanVO.setTimeConsumedTimeStamp(cursor.getLong(cursor
							.getColumnIndex("time_consumed_long")));
					nutritionTimePlanVO
					.setTimeConsumedDescription(cursor.getString(cursor
							.getColumnIndex("time_con_desc")));

					nutritionTimePlanVOList.add(nutritionTimePlanVO);

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return nutritionTimePlanVOList;
	}

	/**
	 * Returns the foods planned for one meal time, matched by its text form, on one day of the
	 * week for the patient's active plans.
	 */
	public ArrayList<TimeFoodVO> getTimePlan(long patientId, String dateString,
			String day, String timeString) throws Exception {
		ArrayList<TimeFoodVO> timeFoodVOList = new ArrayList<TimeFoodVO>();
		String selectQuery = "select a.plan_id, time_plan_id,no_of_serving,remarks, "
				+ "time_consumed, food_id, food_name,food_protein,food_fat,food_carb,"
				+ "food_energy,food_serving_measure,food_serving_id, food_serving_size,"
				+ "food_serving_weight, food_serving_quantity from nutrition_plan_tbl a, "
				+ "nutrition_time_tbl b where a.plan_id = b.plan_id "
				+ "and publish = 0 and " + "a.patient_id = "
				+ patientId
				+ " "
				+ "and from_date <= ? and to_date >= ? "
				+ " and plan_day_week = ?"
				+ " and time_consumed = ?";
		// Argument order follows the placeholders: the two range bounds, then the day, then the
		// meal-time text.
		String[] selectionArgs = new String[] { dateString, dateString, day, timeString };
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {
					TimeFoodVO timeFoodVO = new TimeFoodVO();
					// Only id, name, energy and macronutrients are filled in on the food; the food
					// group and reference fields are left unset.
					FoodVO foodVO = new FoodVO();
					MacroNutrientsVO macroNutrientsVO = new MacroNutrientsVO();

					foodVO.setFoodId(cursor.getLong(cursor
							.getColumnIndex("food_id")));
					foodVO.setFoodName(cursor.getString(cursor
							.getColumnIndex("food_name")));
					foodVO.setEnergy(cursor.getLong(cursor
							.getColumnIndex("food_energy")));
					macroNutrientsVO.setProtein(cursor.getDouble(cursor
							.getColumnIndex("food_protein")));
					macroNutrientsVO.setFat(cursor.getDouble(cursor
							.getColumnIndex("food_fat")));
					macroNutrientsVO.setCarbohydrate(cursor.getDouble(cursor
							.getColumnIndex("food_carb")));
					foodVO.setMacroNutrients(macroNutrientsVO);
					timeFoodVO.setFood(foodVO);

					ServingSizeVO servingSizeVO = new ServingSizeVO();
					servingSizeVO.setMeasure(cursor.getString(cursor
							.getColumnIndex("food_serving_measure")));
					servingSizeVO.setQuantity(cursor.getString(cursor
							.getColumnIndex("food_serving_quantity")));
					servingSizeVO.setWeight(cursor.getDouble(cursor
							.getColumnIndex("food_serving_weight")));
					servingSizeVO.setSize(cursor.getString(cursor
							.getColumnIndex("food_serving_size")));
					servingSizeVO.setServingSizeId(cursor.getString(cursor
							.getColumnIndex("food_serving_id")));
					timeFoodVO.setServingSize(servingSizeVO);
					timeFoodVO.setNoOfServings(cursor.getDouble(cursor
							.getColumnIndex("no_of_serving")));

					timeFoodVO.setRemarks(cursor.getString(cursor
							.getColumnIndex("remarks")));
					timeFoodVOList.add(timeFoodVO);

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return timeFoodVOList;
	}

	/**
	 * Same as getTimePlan but matches the meal time by its stored long value, which is inserted
	 * into the query as a quoted literal.
	 */
	public ArrayList<TimeFoodVO> getTimePlanTimeStamp(long patientId, String dateString, String day,
			long timeString) throws Exception {

		ArrayList<TimeFoodVO> timeFoodVOList = new ArrayList<TimeFoodVO>();
		String selectQuery = "select a.plan_id, time_plan_id,no_of_serving,remarks, "
				+ "time_consumed, food_id, food_name,food_protein,food_fat,food_carb,"
				+ "food_energy,food_serving_measure,food_serving_id, food_serving_size,"
				+ "food_serving_weight, food_serving_quantity from nutrition_plan_tbl a, "
				+ "nutrition_time_tbl b where a.plan_id = b.plan_id "
				+ "and publish = 0 and " + "a.patient_id = "
				+ patientId
				+ " "
				+ "and from_date <= ? and to_date >= ? "
				+ " and plan_day_week = ?"
				+ " and time_consumed_long ='" + timeString + "'";
		// Only three placeholders are bound; the time value is already inside the query text.
		String[] selectionArgs = new String[] { dateString, dateString, day };
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {
					TimeFoodVO timeFoodVO = new TimeFoodVO();
					FoodVO foodVO = new FoodVO();
					MacroNutrientsVO macroNutrientsVO = new MacroNutrientsVO();

					foodVO.setFoodId(cursor.getLong(cursor
							.getColumnIndex("food_id")));
					foodVO.setFoodName(cursor.getString(cursor
							.getColumnIndex("food_name")));
					foodVO.setEnergy(cursor.getLong(cursor
							.getColumnIndex("food_energy")));
					macroNutrientsVO.setProtein(cursor.getDouble(cursor
							.getColumnIndex("food_protein")));
					macroNutrientsVO.setFat(cursor.getDouble(cursor
							.getColumnIndex("food_fat")));
					macroNutrientsVO.setCarbohydrate(cursor.getDouble(cursor
							.getColumnIndex("food_carb")));
					foodVO.setMacroNutrients(macroNutrientsVO);
					timeFoodVO.setFood(foodVO);

					ServingSizeVO servingSizeVO = new ServingSizeVO();
					servingSizeVO.setMeasure(cursor.getString(cursor
							.getColumnIndex("food_serving_measure")));
					servingSizeVO.setQuantity(cursor.getString(cursor
							.getColumnIndex("food_serving_quantity")));
					servingSizeVO.setWeight(cursor.getDouble(cursor
							.getColumnIndex("food_serving_weight")));
					servingSizeVO.setSize(cursor.getString(cursor
							.getColumnIndex("food_serving_size")));
					servingSizeVO.setServingSizeId(cursor.getString(cursor
							.getColumnIndex("food_serving_id")));
					timeFoodVO.setServingSize(servingSizeVO);
					timeFoodVO.setNoOfServings(cursor.getDouble(cursor
							.getColumnIndex("no_of_serving")));

					timeFoodVO.setRemarks(cursor.getString(cursor
							.getColumnIndex("remarks")));
					timeFoodVOList.add(timeFoodVO);

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return timeFoodVOList;
	}


	/**
	 * The two tables are joined on plan_id, so each exercise_time_tbl row for the day pairs only
	 * with its own active exercise plan of the patient. Order is by preferred time, then by
	 * sequence.
	 */
	public ExerciseDayPlanVO getExercisesForTheDay(long patientId,
			String dateString, String day) throws Exception {
		ArrayList<ExerciseVO> exerciseVOsList = new ArrayList<ExerciseVO>();
		ExerciseDayPlanVO exerciseDayPlanVO = new ExerciseDayPlanVO();
		String selectQuery = "select b.preffered_time,a.sets,a.distance,a.duration,a.repetition,"
				+ "a.exercise_id,a.exercise_category,a.exercise_category_name,"
				+ "a.you_tube_video_url,a.id,a.benefits,a.muscle_group_names,a.body_area,"
				+ "a.body_area_name,a.exercise_type,a.exercise_name,a.sequence,a.weight "
				+ ",a.exercise_type_name from exercise_time_tbl a, exercise_plan_tbl b "
				+ " WHERE "
				+ " a.plan_id = b.plan_id and publish = 0  "
				+ " and date(from_date) <= date(?) and date(to_date) >= date(?) "
				+ "and b.patient_id = "
				+ patientId
				+ " and plan_day_week = ? "
				+ "order by a.preffered_time, a.sequence";
		String[] selectionArgs = new String[] { dateString, dateString, day };
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {
					ExerciseVO exerciseVO = new ExerciseVO();
					exerciseVO.setDistance(cursor.getInt(cursor
							.getColumnIndex("distance")));
					exerciseVO.setDuration(cursor.getInt(cursor
							.getColumnIndex("duration")));
					exerciseVO.setSets(cursor.getInt(cursor
							.getColumnIndex("sets")));
					exerciseVO.setWeight(cursor.getInt(cursor
							.getColumnIndex("weight")));
					exerciseVO.setRepetition(cursor.getInt(cursor
							.getColumnIndex("repetition")));

					ExerciseCollectionVO exerciseCollectionVO = new ExerciseCollectionVO();
					exerciseCollectionVO.setBenefits(cursor.getString(cursor
							.getColumnIndex("benefits")));
					exerciseCollectionVO.setBodyArea(cursor.getInt(cursor
							.getColumnIndex("body_area")));
					exerciseCollectionVO.setBodyAreaName(cursor.getString(cursor
							.getColumnIndex("body_area_name")));

					exerciseCollectionVO.setSequence(cursor.getInt(cursor
							.getColumnIndex("sequence")));
					exerciseCollectionVO.setExerciseCategory(cursor.getInt(cursor
							.getColumnIndex("exercise_category")));
					exerciseCollectionVO.setExerciseCategoryName(cursor
							.getString(cursor
									.getColumnIndex("exercise_category_name")));
					exerciseCollectionVO.setExerciseId(cursor.getInt(cursor
							.getColumnIndex("exercise_id")));
					exerciseCollectionVO.setExerciseName(cursor.getString(cursor
							.getColumnIndex("exercise_name")));
					exerciseCollectionVO.setExerciseType(cursor.getInt(cursor
							.getColumnIndex("exercise_type")));
					exerciseCollectionVO.setExerciseTypeName(cursor.getString(cursor
							.getColumnIndex("exercise_type_name")));
					// The preferred time comes from the plan table and is kept as milliseconds;
					// java.sql.Time wraps that millisecond value without changing it.
					long dbTime = cursor.getLong(cursor
							.getColumnIndex("preffered_time"));

					exerciseCollectionVO.setPreferredTime(new Time(dbTime));
					exerciseCollectionVO.setYouTubeVideoUrl(cursor
							.getString(cursor.getColumnIndex("you_tube_video_url")));
					exerciseVO.setExerciseCollectionVO(exerciseCollectionVO);

					// This stores the id value of the row.
					exerciseDayPlanVO.setId(cursor.getInt(cursor.getColumnIndex("id")));

					// Each row becomes one exercise in the order of preferred time, then sequence.
					exerciseVOsList.add(exerciseVO);

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		// The list is set even when no row matched, so callers get an empty list rather than null.
		exerciseDayPlanVO.setExerciseList(exerciseVOsList);

		return exerciseDayPlanVO;
	}

	/**
	 * Returns the exercises of the given day of the week whose preferred time equals
	 * editTimeStamp, for plans active today.
	 */
	public ExerciseDayPlanVO getExercisesForTheTime(long patientId,	String dateString, String day, long editTimeStamp) throws Exception {
		ArrayList<ExerciseVO> exerciseVOsList = new ArrayList<ExerciseVO>();
		ExerciseDayPlanVO exerciseDayPlanVO = new ExerciseDayPlanVO();
		String selectQuery = "select b.preffered_time,a.sets,a.distance,a.duration,a.repetition,"
				+ "a.exercise_id,a.exercise_category,a.exercise_category_name,"
				+ "a.you_tube_video_url,a.id,a.benefits,a.muscle_group_names,a.body_area,"
				+ "a.body_area_name,a.exercise_type,a.exercise_name,a.sequence,a.weight "
				+ ",a.exercise_type_name from exercise_time_tbl a, exercise_plan_tbl b "
				+ " WHERE "
				+ "date('now"
				+ "') >= date(from_date) AND date(to_date) >= date('"
				+ "now"
				+ "')"
				+ " and publish = 0  "
				+ "and b.patient_id = "
				+ patientId
				+ ""
				+ " and plan_day_week = ?"
				+ " and a.preffered_time = '" + editTimeStamp + "' "
				+ "order by a.preffered_time, a.sequence";
		String[] selectionArgs = new String[] { day };
		Log.d("DatabaseHandler", "getExercisesForTheDay>>>selectQuery="
				+ selectQuery);
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {
					ExerciseVO exerciseVO = new ExerciseVO();
					ExerciseCollectionVO exerciseCollectionVO = new ExerciseCollectionVO();
					exerciseCollectionVO.setBenefits(cursor.getString(cursor
							.getColumnIndex("benefits")));
					exerciseCollectionVO.setBodyArea(cursor.getInt(cursor
							.getColumnIndex("body_area")));
					exerciseCollectionVO.setBodyAreaName(cursor.getString(cursor
							.getColumnIndex("body_area_name")));

					exerciseVO.setDistance(cursor.getInt(cursor
							.getColumnIndex("distance")));
					exerciseVO.setDuration(cursor.getInt(cursor
							.getColumnIndex("duration")));

					exerciseCollectionVO.setSequence(cursor.getInt(cursor
							.getColumnIndex("sequence")));
					exerciseCollectionVO.setExerciseCategory(cursor.getInt(cursor
							.getColumnIndex("exercise_category")));
					exerciseCollectionVO.setExerciseCategoryName(cursor
							.getString(cursor
									.getColumnIndex("exercise_category_name")));
					exerciseCollectionVO.setExerciseId(cursor.getInt(cursor
							.getColumnIndex("exercise_id")));
					exerciseCollectionVO.setExerciseName(cursor.getString(cursor
							.getColumnIndex("exercise_name")));
					exerciseCollectionVO.setExerciseType(cursor.getInt(cursor
							.getColumnIndex("exercise_type")));
					exerciseCollectionVO.setExerciseTypeName(cursor.getString(cursor
							.getColumnIndex("exercise_type_name")));
					long dbTime = cursor.getLong(cursor
							.getColumnIndex("preffered_time"));
					Log.d("DatabaseHandler",
							"@@@@@In getExercisesForTheDay@@@@@@Time long="
									+ dbTime);
					// Wraps the stored milliseconds; the logged Time shows it as a time of day.
					Time timeTimeFormat = new Time(dbTime);
					exerciseCollectionVO.setPreferredTime(timeTimeFormat);
					Log.d("DatabaseHandler",
							"@@@@@In getExercisesForTheDay@@@@@@Time"
									+ timeTimeFormat);
					exerciseVO.setSets(cursor.getInt(cursor
							.getColumnIndex("sets")));
					exerciseVO.setWeight(cursor.getInt(cursor
							.getColumnIndex("weight")));
					exerciseVO.setRepetition(cursor.getInt(cursor
							.getColumnIndex("repetition")));
					exerciseCollectionVO.setYouTubeVideoUrl(cursor
							.getString(cursor.getColumnIndex("you_tube_video_url")));
					exerciseVO.setExerciseCollectionVO(exerciseCollectionVO);
					exerciseDayPlanVO.setId(cursor.getInt(cursor.getColumnIndex("id")));

					exerciseVOsList.add(exerciseVO);

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		exerciseDayPlanVO.setExerciseList(exerciseVOsList);

		return exerciseDayPlanVO;
	}

	/*
	 * This method queries the database to retrieve details for the given patient id.
	 */
	public PatientUserVO getProfile(long patientId) throws Exception {
		// When no row matches, the empty object is returned, so fields such as the patient id stay
		// at their defaults.
		PatientUserVO patientUserVO = new PatientUserVO();
		String profileQuery = "SELECT * from user_tbl "
				+ "WHERE patient_id ='" + patientId + "'";

		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(profileQuery, null);
			// Only the first row for the patient is read.
			if (cursor.moveToFirst()) {
				patientUserVO.setUserProfileId(cursor.getLong(cursor.getColumnIndex("user_id")));
				patientUserVO.setPatientId(cursor.getLong(cursor.getColumnIndex("patient_id")));
				patientUserVO.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
				patientUserVO.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
				patientUserVO.setEventLogId(cursor.getLong(cursor.getColumnIndex("event_log_id")));
				patientUserVO.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_number")));
				patientUserVO.setFileName(cursor.getString(cursor
						.getColumnIndex("filename")));
				patientUserVO.setRelationship(cursor.getString(cursor
						.getColumnIndex("relationship")));
				patientUserVO.setGender(cursor.getInt(cursor
						.getColumnIndex("gender")));
				patientUserVO.setRole(cursor.getString(cursor
						.getColumnIndex("role")));
				patientUserVO.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				patientUserVO.setPatientAccessId(cursor.getLong(cursor
						.getColumnIndex("patient_access_id")));
				patientUserVO.setPicId(cursor.getLong(cursor
						.getColumnIndex("pic_id")));
				patientUserVO.setPicName(cursor.getString(cursor
						.getColumnIndex("pic_name")));
				patientUserVO.setEmergencyTokenUrl(cursor.getString(cursor
						.getColumnIndex("emergency_url_token")));
				// Stored as 1 or 0 by insertUser; any value other than 1, including null read as
				// 0, gives false.
				patientUserVO.setUnderEmergency(cursor.getInt(cursor
						.getColumnIndex("under_emergency")) == 1);
				patientUserVO.setEmergencyAPIKEY(cursor.getString(cursor
						.getColumnIndex("emergency_api_key")));
			}
			cursor.close();
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			closeDatabase();
		}
		return patientUserVO;
	}

	/**
	 * Sums the day's planned energy and macronutrients over every food of the active plans for the
	 * given day of the week.
	 */
	public NutritionTimePlanVO getPlanProteinAndCalorieGoalForTheDay(
			long patientId, String dateString, String day) throws Exception {
		NutritionTimePlanVO nutritionTimePlanVO = new NutritionTimePlanVO();
		// Each food adds servings × value × serving weight / 100. Example: 2 servings of a food
		// with energy 150 and serving weight 50 add 2 × 150 × 50 / 100 = 150; adding 1 serving of
		// energy 200 at weight 30 adds 60, so the total is 210.
		String selectQuery = "select sum(no_of_serving*food_energy*b.food_serving_weight/100) as total_energy,"
				+ " sum(no_of_serving*food_protein*b.food_serving_weight/100) as total_protein,"
				+ " sum(no_of_serving*food_fat*b.food_serving_weight/100) as total_fat,"
				+ " sum(no_of_serving*food_carb*b.food_serving_weight/100) as total_carbohydrate "
				+ "from nutrition_plan_tbl a, nutrition_time_tbl b where a.plan_id = b.plan_id "
				+ "and publish = 0 and "
				+ "a.patient_id = "
				+ patientId
				+ " and from_date <= ? and to_date >= ?"
				+ " and  b.plan_day_week = ?";
		String[] selectionArgs = new String[] { dateString, dateString, day };
		Log.d("DatabaseHandler-getPlanProteinAndCalorieGoalForTheDay",
				"query : " + selectQuery);
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			// An aggregate query returns one row even when no food matches; each sum is then NULL,
			// which the SQLite cursor reads as 0.
			if (cursor.moveToFirst()) {
				// getLong drops any fraction; a summed protein of 6.3, for example, is returned as
				// 6. Calorie and protein targets, and fat and carbohydrate, are all read this way.
				nutritionTimePlanVO.setTargetCalorie(cursor.getLong(cursor
						.getColumnIndex("total_energy")));
				nutritionTimePlanVO.setTargetProtein(cursor.getLong(cursor
						.getColumnIndex("total_protein")));
				nutritionTimePlanVO.setTargetFat(cursor.getLong(cursor
						.getColumnIndex("total_fat")));
				nutritionTimePlanVO.setTargetCarb(cursor.getLong(cursor
						.getColumnIndex("total_carbohydrate")));
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return nutritionTimePlanVO;
	}

	/**
	 * Applies the same per-food formula as the goal query to the logged diary rows of one plan on
	 * one day, so goals and actuals can be compared directly.
	 */
	public NutritionTimePlanVO getPlanProteinAndCalorieActualsForTheDay(
			long patientId, String planId, String dateString) throws Exception {
		NutritionTimePlanVO actualPlanDetails = new NutritionTimePlanVO();
		String selectQuery = "SELECT sum(no_of_serving*food_energy*b.food_serving_weight/100) as total_energy, "
				+ "sum(no_of_serving*food_protein*b.food_serving_weight/100) as total_protein, "
				+ "sum(no_of_serving*food_fat*b.food_serving_weight/100) as total_fat, "
				+ "sum(no_of_serving*food_carb*b.food_serving_weight/100) as total_carbohydrate "
				+ "FROM nutrition_diary_tbl as b WHERE "
				+ "plan_id = ? AND "
				+ "patient_id='"
				+ patientId
				+ "' and "
				+ "date(b.date_consumed) = "
				+ "date(?)";
		String[] selectionArgs = new String[] { planId, dateString };

		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				// The totals are stored in the target fields of the returned object even though
				// they are actual values.
				actualPlanDetails.setTargetCalorie(cursor.getLong(cursor
						.getColumnIndex("total_energy")));
				actualPlanDetails.setTargetProtein(cursor.getLong(cursor
						.getColumnIndex("total_protein")));
				actualPlanDetails.setTargetFat(cursor.getLong(cursor
						.getColumnIndex("total_fat")));
				actualPlanDetails.setTargetCarb(cursor.getLong(cursor
						.getColumnIndex("total_carbohydrate")));
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return actualPlanDetails;
	}

	/**
	 * Only acts when the shared handle has been created; it deletes the "nutrition.db" file,
	 * closes the handle and resets all shared state.
	 */
	public void deleteDatabaseAndClearStaticVariables(Context context) {
		if (database != null) { // implies that we should close and delete the
			// database
			context.deleteDatabase("nutrition.db");
			if (database.isOpen()) {
				database.close();
			}
			// With database, the counter and the singleton cleared, the next dbInit and open
			// create a new handler and a new helper, which builds a new database file.
			database = null;
			openConnections = 0;
			dbHandler = null;
		}
	}

	/**
	 * Writes one medication_plan_tbl row per dose time, all in one transaction, so either every
	 * time of the medication is stored or none is.
	 */
	public void insertMedicationPlanToDB(MedicationVO medicationVO) throws Exception {
		if (medicationVO != null && medicationVO.getStartDate() != null &&
				medicationVO.getEndDate() != null) {
			try {
				List<Long> timeList = medicationVO.getTimes();
				this.openDatabaseAndBeginTransaction();
				// Each row repeats the medication's details and differs only in medication_time.
				// Example: times [t1, t2, t3] give three rows.
				for (Long time: timeList) {
					ContentValues vals = new ContentValues();
					vals.put("medication_id", medicationVO.getId());
					vals.put("patient_id", medicationVO.getPatientId());
					vals.put("medication_name", medicationVO.getMedicationName());
					vals.put("medication_route", medicationVO.getRoute());
					vals.put("dosage_type", medicationVO.getDosageType());
					vals.put("medication_strength", medicationVO.getStrength());
					vals.put("medication_strength_measure", medicationVO.getStrengthMeasure());
					vals.put("medication_drug_id", medicationVO.getDrugId());
					vals.put("medication_frequency_code", medicationVO.getFrequencyCode());
					vals.put("medication_before_after", medicationVO.getMealBeforeOrAfter());
					// The dates use the 24-hour pattern HH, and the medication plan readers parse
					// them with the same pattern.
					vals.put("medication_start_date",
							(String) android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss",
									medicationVO.getStartDate()));
					vals.put("medication_end_date",
							(String) android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss",
									medicationVO.getEndDate()));
					vals.put("medication_time", time);
					vals.put("medication_remark", medicationVO.getRemarks());
					// Rows that clash on a unique key are replaced, so re-syncing the same plan
					// does not fail.
					database.insertWithOnConflict("medication_plan_tbl", null, vals,
							SQLiteDatabase.CONFLICT_REPLACE);
				}
				setTransactionSeccessful();
				EndTransaction();
			} catch (SQLException e) {
				throw new Exception(e.getMessage());
			} catch (Exception e) {
				throw new Exception(e.getMessage());
			} finally {
				closeDatabase();
			}
		}
	}

	/**
	 * Writes through the shared handle without opening it, so it relies on updateMedicationDiary's
	 * open transaction; entries with no consumption date are skipped.
	 */
	public void insertMedicationDiaryToDB(MedicationDiaryVO medicationDiaryVO)
			throws Exception {
		if (medicationDiaryVO != null && medicationDiaryVO.getDateConsumed() != null) {
			try {
				ContentValues contentValues = new ContentValues();
				contentValues.put("medication_diary_id", medicationDiaryVO.getId());
				contentValues.put("medication_id", medicationDiaryVO.getMedicationId());
				contentValues.put("patient_id", medicationDiaryVO.getPatientId());
				contentValues.put("medication_name", medicationDiaryVO.getMedicationName());
				contentValues.put("medication_route", medicationDiaryVO.getRoute());
				contentValues.put("dosage_type", medicationDiaryVO.getDosageType());
				contentValues.put("medication_strength", medicationDiaryVO.getStrength());
				contentValues.put("medication_strength_measure", medicationDiaryVO.getStrengthMeasure());
				contentValues.put("medication_drug_id", medicationDiaryVO.getDrugId());
				contentValues.put("medication_frequency_code", medicationDiaryVO.getFrequencyCode());
				contentValues.put("medication_before_after", medicationDiaryVO.getMealBeforeOrAfter());
				// Stored as text so the join in getCurrentMedicationPlans can match the day
				// through date(actual.date_consumed).
				contentValues.put("date_consumed",
						(String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss",
								medicationDiaryVO.getDateConsumed()));
				// The time consumed is stored as given; the plan join matches it against
				// medication_time by equality.
				contentValues.put("time_consumed", medicationDiaryVO.getTimeConsumed());
				database.insertWithOnConflict("medication_diary_tbl", null, contentValues,
						SQLiteDatabase.CONFLICT_REPLACE);
			} catch (SQLException e) {
				throw new Exception(e.getMessage());
			} catch (Exception e) {
				throw new Exception(e.getMessage());
			}
		}
	}

	/**
	 * Distinct dose times active on the day of dateTimeString, ordered by medication_time.
	 */
	public ArrayList<MedicationVO> getCurrentMedications(String dateTimeString) throws Exception {
		ArrayList<MedicationVO> timeList = new ArrayList<MedicationVO>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String selectQuery = "SELECT distinct medication_time " +
				"FROM medication_plan_tbl "
				+ " where date(?) >= date(medication_start_date) AND date(medication_end_date) >= date(?) order by medication_time";
		String[] selectionArgs = new String[] { dateTimeString, dateTimeString };
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {
					// Each distinct time is wrapped in its own MedicationVO holding a one-element
					// times list; the other fields stay unset.
					MedicationVO medicationVO = new MedicationVO();
					Long time = cursor.getLong(cursor.getColumnIndex("medication_time"));

					List<Long> objTimes = new ArrayList<Long>();
					objTimes.add(time);
					medicationVO.setTimes(objTimes);

					timeList.add(medicationVO);
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return timeList;
	}
	public ArrayList<MedicationVO> getCurrentMedicationPlans(
			String dateTimeString) throws Exception {
		ArrayList<MedicationVO> timeList = new ArrayList<MedicationVO>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String selectQuery = "SELECT medication_id,medication_name,medication_route,dosage_type,medication_strength,"
				+ "medication_strength_measure,medication_frequency_code,medication_drug_id,medication_frequency_code,"
				+ "medication_before_after,medication_start_date,medication_end_date,medication_time,medication_remark "
				+ "FROM medication_plan_tbl "
				+ "WHERE "
				+ "date('"
				+ dateTimeString
				+ "') >= date(medication_start_date) AND date(medication_end_date) >= date('"
				+ dateTimeString + "') order by date('medication_time')";

		// The LEFT OUTER JOIN keeps every planned dose active on the day and attaches a diary row
		// only when the same medication and patient were logged on that day at exactly the planned
		// time.
		String newQuery = "Select plan.patient_id, plan.medication_id, plan.medication_name, plan.medication_route, plan.dosage_type, plan.medication_strength, "
				+ "plan.medication_strength_measure, plan.medication_frequency_code, plan.medication_drug_id, plan.medication_frequency_code, plan.medication_before_after, "
				+ "plan.medication_start_date, plan.medication_end_date, plan.medication_time, plan.medication_remark, actual.time_consumed "
				+ "from medication_plan_tbl plan LEFT OUTER JOIN medication_diary_tbl actual ON plan.medication_id = actual.medication_id and plan.patient_id = actual.patient_id "
				+ "and date(actual.date_consumed) = date(?) and plan.medication_time = actual.time_consumed "
				+ "where date(?) >= date(medication_start_date) AND date(medication_end_date) >= date(?) order by medication_time";
		// All three placeholders take dateString: the day used for the diary match, then the two
		// plan range bounds.
		String[] selectionArgs = new String[] { dateTimeString, dateTimeString, dateTimeString };
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(newQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {
					MedicationVO medicationVO = new MedicationVO();
					medicationVO
							.setPatientId(cursor.getLong(cursor
									.getColumnIndex("patient_id")));
					medicationVO.setId(cursor.getLong(cursor
							.getColumnIndex("medication_id")));
					medicationVO.setMedicationName(cursor.getString(cursor
							.getColumnIndex("medication_name")));
					medicationVO
							.setRoute(cursor.getString(cursor
									.getColumnIndex("medication_route")));
					medicationVO
							.setDosageType(cursor.getString(cursor
									.getColumnIndex("dosage_type")));
					medicationVO
							.setStrength(cursor.getInt(cursor
									.getColumnIndex("medication_strength")));
					medicationVO.setStrengthMeasure(cursor.getString(cursor
							.getColumnIndex("medication_strength_measure")));
					medicationVO.setDrugId(cursor.getString(cursor
							.getColumnIndex("medication_drug_id")));
					medicationVO
							.setFrequencyCode(cursor.getString(cursor
									.getColumnIndex("medication_frequency_code")));
					medicationVO.setMealBeforeOrAfter(cursor.getString(cursor
							.getColumnIndex("medication_before_after")));
					// Start and end are parsed with the same 24-hour pattern they were written
					// with, so values round-trip.
					medicationVO
							.setStartDate(format.parse(cursor.getString(cursor
									.getColumnIndex("medication_start_date"))));
					medicationVO
							.setEndDate(format.parse(cursor.getString(cursor
									.getColumnIndex("medication_end_date"))));
					medicationVO.setRemarks(cursor.getString(cursor.getColumnIndex("medication_remark")));

					// For a dose with no matching diary row, time_consumed is NULL and reads as 0.
					// Example: a planned time T logged at T gives T, and an unlogged dose gives 0.
					medicationVO.setTimeConsumed(cursor.getLong(cursor.getColumnIndex("time_consumed")));
					Log.d("DatabaseHandler", "medication time consumed : "+medicationVO.getTimeConsumed());

					// The planned time is returned as a one-element times list, matching the shape
					// used by insertMedicationPlanToDB.
					Long time = cursor.getLong(cursor
							.getColumnIndex("medication_time"));

					List<Long> objTimes = new ArrayList<Long>();
					objTimes.add(time);
					medicationVO.setTimes(objTimes);

					timeList.add(medicationVO);

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return timeList;
	}

	/**
	 * Same join as getCurrentMedicationPlans, limited to doses whose planned time equals
	 * selectedTime.
	 */
	public ArrayList<MedicationVO> getCurrentTimeMedicationPlan(String dateTimeString,long patientId, long selectedTime) throws Exception {
		ArrayList<MedicationVO> timeList = new ArrayList<MedicationVO>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String selectQuery = "SELECT medication_id,medication_name,medication_route,dosage_type,medication_strength,"
				+ "medication_strength_measure,medication_frequency_code,medication_drug_id,medication_frequency_code,"
				+ "medication_before_after,medication_start_date,medication_end_date,medication_time,medication_remark "
				+ "FROM medication_plan_tbl "
				+ "WHERE "
				+ "date('"
				+ dateTimeString
				+ "') >= date(medication_start_date) AND date(medication_end_date) >= date('"
				+ dateTimeString + "') and medication_time='"+selectedTime+"' order by date('medication_time')";

		String newQuery = "Select plan.patient_id, plan.medication_id, plan.medication_name, plan.medication_route, plan.dosage_type, plan.medication_strength, "
				+ "plan.medication_strength_measure, plan.medication_frequency_code, plan.medication_drug_id, plan.medication_frequency_code, plan.medication_before_after, "
				+ "plan.medication_start_date, plan.medication_end_date, plan.medication_time, plan.medication_remark, actual.time_consumed "
				+ "from medication_plan_tbl plan LEFT OUTER JOIN medication_diary_tbl actual ON plan.medication_id = actual.medication_id and plan.patient_id = actual.patient_id "
				+ "and date(actual.date_consumed) = date(?) and plan.medication_time = actual.time_consumed "
				+ "where date(?) >= date(medication_start_date) AND date(medication_end_date) >= date(?) and medication_time='"+selectedTime+"' order by medication_time";
		String[] selectionArgs = new String[] { dateTimeString, dateTimeString, dateTimeString };
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(newQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {
					MedicationVO medicationVO = new MedicationVO();
					medicationVO
							.setId(cursor.getLong(cursor
									.getColumnIndex("medication_id")));
					medicationVO.setMedicationName(cursor.getString(cursor
							.getColumnIndex("medication_name")));
					// The patient id comes from the argument, not from the row.
					medicationVO.setPatientId(patientId);
					medicationVO
							.setRoute(cursor.getString(cursor
									.getColumnIndex("medication_route")));
					medicationVO
							.setDosageType(cursor.getString(cursor
									.getColumnIndex("dosage_type")));
					medicationVO
							.setStrength(cursor.getInt(cursor
									.getColumnIndex("medication_strength")));
					medicationVO.setStrengthMeasure(cursor.getString(cursor
							.getColumnIndex("medication_strength_measure")));
					medicationVO.setDrugId(cursor.getString(cursor
							.getColumnIndex("medication_drug_id")));
					medicationVO
							.setFrequencyCode(cursor.getString(cursor
									.getColumnIndex("medication_frequency_code")));
					medicationVO.setMealBeforeOrAfter(cursor.getString(cursor
							.getColumnIndex("medication_before_after")));
					medicationVO
							.setStartDate(format.parse(cursor.getString(cursor
									.getColumnIndex("medication_start_date"))));
					medicationVO
							.setEndDate(format.parse(cursor.getString(cursor
									.getColumnIndex("medication_end_date"))));
					medicationVO.setRemarks(cursor.getString(cursor.getColumnIndex("medication_remark")));

					medicationVO.setTimeConsumed(cursor.getLong(cursor.getColumnIndex("time_consumed")));

					Long time = cursor.getLong(cursor
							.getColumnIndex("medication_time"));

					List<Long> objTimes = new ArrayList<Long>();
					objTimes.add(time);
					medicationVO.setTimes(objTimes);

					timeList.add(medicationVO);

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return timeList;
	}

	/**
	 * Returns the id of an exercise plan of the patient active on the day of dateString, or 0 when
	 * none is.
	 */
	public long getCurrentExercisePlanId(String dateString,
			long patientId) throws Exception {
		long planId = 0;
		String selectQuery = "select plan_id from exercise_plan_tbl "
				+ " WHERE "
				+ "  date(from_date) <= date(?) and date(to_date) >= date(?)"
				+ " and patient_id = "
				+ patientId;
		String[] selectionArgs = new String[] { dateString, dateString };
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			// The loop keeps overwriting planId, so with several overlapping plans the last row
			// returned wins; the query has no ORDER BY.
			if (cursor.moveToFirst()) {
				do {
					planId = cursor.getLong(cursor.getColumnIndex("plan_id"));

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return planId;
	}

	/**
	 * Same as getCurrentExercisePlanId but for nutrition plans: the last matching row's id, or 0
	 * when none match.
	 */
	public long getCurrentFoodPlanId(
			String dateString, long patientId) throws Exception {
		String selectQuery = "select plan_id from nutrition_plan_tbl "
				+ " WHERE "
				+ "  date(from_date) <= date(?) and date(to_date) >= date(?)"
				+ " and patient_id = " + patientId;
		String[] selectionArgs = new String[] { dateString, dateString };
		Cursor cursor = null;
		long planId = 0;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {
					planId = cursor.getLong(cursor.getColumnIndex("plan_id"));

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return planId;
	}

	/**
	 * Lists every planned exercise of one plan for a day of the week, next to what was logged for
	 * it on the given date, ordered by sequence.
	 */
	public ArrayList<ExerciseDiaryVO> getExerciseListForSpecifiedTime(
			long patientId, long planId, String day, String dateString) throws Exception {
		ArrayList<ExerciseDiaryVO> exerciseDiaryVOList = new ArrayList<ExerciseDiaryVO>();
		String selectQuery = "select a.plan_id,b.id as template_id,c.id as diary_id,b.preffered_time,a.org_id, "
				+ "b.exercise_id, b.exercise_name,b.exercise_category, b.exercise_category_name, b.exercise_type, b.exercise_type_name,c.patient_id, b.body_area, "
				+ "b.body_area_name,b.benefits,b.you_tube_video_url,b.distance as planned_distance,"
				+ "b.duration as planned_duration,b.weight as planned_weight,b.sets as planned_sets,b.repetition as planned_repetition,b.sequence, "
				+ "c.distance actual_distance,c.duration as actual_duration,c.weight as actual_weight,c.sets as actual_sets,c.date_of_exercise,"
				+ "c.repetition as actual_repetition,c.exercise_id as actual_exercise_id "
				+ "from exercise_plan_tbl a, "
				+ "exercise_time_tbl b left outer join exercise_diary_tbl c "
				+ "on b.exercise_id = c.exercise_id and c.plan_id = b.plan_id  and a.patient_id=c.patient_id "
				+ "AND  date(c.date_of_exercise) = date(?) "
				+ "where publish = 0 and "
				+ "a.patient_id="
				+ patientId
				+ " and b.plan_day_week = ? and "
				+ "b.plan_id="
				+ planId
				+ " and a.plan_id="
				+ planId
				+ " order by b.sequence";
		// The date comes first because its placeholder sits in the join condition, before the day
		// placeholder in WHERE.
		String[] selectionArgs = new String[] { dateString, day };

		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {

					ExerciseDiaryVO vo = new ExerciseDiaryVO();
					ExerciseVO exerciseVO = new ExerciseVO();
					ExerciseCollectionVO collectionVO = new ExerciseCollectionVO();
					// The plan and patient ids are taken from the arguments rather than the row.
					vo.setPlanId(String.valueOf(planId));
					Log.d("DatabaseHandler", "planId=" + planId);
					vo.setDayPlanId(String.valueOf(cursor.getLong(cursor
							.getColumnIndex("template_id"))));
					vo.setPatientId(String.valueOf(patientId));
					vo.setOrgId(cursor.getLong(cursor.getColumnIndex("org_id")));

					// With no diary entry for the exercise, diary_id is NULL and reads as 0, and
					// so do all the actual_ values below.
					vo.setId(cursor.getLong(cursor.getColumnIndex("diary_id")));

					// set planned value of exercise
					exerciseVO.setDistance(cursor.getInt(cursor
							.getColumnIndex("planned_distance")));
					exerciseVO.setDuration(cursor.getInt(cursor
							.getColumnIndex("planned_duration")));
					exerciseVO.setSets(cursor.getInt(cursor
							.getColumnIndex("planned_sets")));
					exerciseVO.setWeight(cursor.getDouble(cursor
							.getColumnIndex("planned_weight")));
					exerciseVO.setRepetition(cursor.getInt(cursor
							.getColumnIndex("planned_repetition")));
					exerciseVO.setExerciseId(cursor.getInt(cursor
							.getColumnIndex("exercise_id")));

					// Example: a plan of 3 sets with a diary entry of 2 sets gives planned sets 3
					// and actual sets 2; without an entry the actual sets are 0.
					exerciseVO.setActualDistance(cursor.getInt(cursor
							.getColumnIndex("actual_distance")));
					exerciseVO.setActualDuration(cursor.getInt(cursor
							.getColumnIndex("actual_duration")));
					exerciseVO.setActualSets(cursor.getInt(cursor
							.getColumnIndex("actual_sets")));
					exerciseVO.setActualWeight(cursor.getDouble(cursor
							.getColumnIndex("actual_weight")));
					exerciseVO.setActualRepetition(cursor.getInt(cursor
							.getColumnIndex("actual_repetition")));
					exerciseVO.setActualExerciseId(cursor.getLong(cursor
							.getColumnIndex("actual_exercise_id")));

					// set collection
					collectionVO.setPreferredTime(new Time(cursor.getLong(cursor
							.getColumnIndex("preffered_time"))));
					collectionVO.setExerciseName(cursor.getString(cursor
							.getColumnIndex("exercise_name")));
					collectionVO.setYouTubeVideoUrl(cursor.getString(cursor
							.getColumnIndex("you_tube_video_url")));

					exerciseVO.setExerciseCollectionVO(collectionVO);
					vo.setExerciseVO(exerciseVO);

					exerciseDiaryVOList.add(vo);

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return exerciseDiaryVOList;
	}

	/**
	 * Runs the caller's query text as given; it must select a column named exercise_count, and the
	 * value from the last row is returned, or 0 when there are no rows.
	 */
	public int getCount(String selectQuery) throws Exception {
		Log.d("DatabaseHandler", selectQuery);
		Cursor cursor = null;
		int exerciseCount = 0;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					// getColumnIndex returns -1 when the alias is missing, and the read then fails
					// and is rethrown as a plain Exception.
					exerciseCount = cursor.getInt(cursor
							.getColumnIndex("exercise_count"));
					Log.d("DatabaseHandler", "Cursor Count="+cursor.getCount());
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return exerciseCount;
	}

	/**
	 * Same as getAffirmationPlansForTheDay but limited to rows whose affirmation_time equals
	 * selectedTime, which is inserted into the query as text.
	 */
	public ArrayList<AffirmationVO> getAffirmationPlansForTheSpecificTime(long currPatientId, String now, Long selectedTime) throws Exception {
		ArrayList<AffirmationVO> affirmationVOList = new ArrayList<AffirmationVO>();
		String selectQuery = "select affirmation_id,affirmation_desc,affirmation_time,"
				+ "frequency_code, problem_code,cause_of_problem from affirmation_plan_tbl "
				+ " WHERE date(?) >= date(from_date) AND date(to_date) >= date(?) "
				+ "and patient_id ="
				+ currPatientId
				+ " "
				+ " and affirmation_time="+selectedTime+""
				+ " order by affirmation_time";
		String[] selectionArgs = new String[] { now, now };

		Log.d("DatabaseHandler", "getExercisesForTheDay>>>selectQuery="
				+ selectQuery);
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, selectionArgs);
			if (cursor.moveToFirst()) {
				do {
					AffirmationVO vo = new AffirmationVO();
					vo.setAffirmationId(cursor.getString(cursor
							.getColumnIndex("affirmation_id")));
					vo.setAffirmationDesc(cursor.getString(cursor
							.getColumnIndex("affirmation_desc")));
					vo.setAffirmationTime(cursor.getLong(cursor
							.getColumnIndex("affirmation_time")));
					vo.setFrequencyCode(cursor.getString(cursor
							.getColumnIndex("frequency_code")));
					vo.setProblemCode(cursor.getString(cursor
							.getColumnIndex("problem_code")));
					vo.setCauseofProblem(cursor.getString(cursor
							.getColumnIndex("cause_of_problem")));
					affirmationVOList.add(vo);

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return affirmationVOList;
	}

	/**
	 * Upserts the nutritionist who created a plan, tagged with that plan's id, in its own
	 * transaction; the caller has already checked createdBy for null.
	 */
	public void insertNutritionistProfile(UserProfileVO createdBy, long planId)
			throws Exception {
		try {
			this.openDatabaseAndBeginTransaction();
			ContentValues vals = new ContentValues();
			vals.put("user_profile_id", createdBy.getUserProfileId());
			vals.put("display_name", createdBy.getDisplayName());
			vals.put("email", createdBy.getEmail());
			vals.put("tel_mobile", createdBy.getTelMobile());
			vals.put("tel_work", createdBy.getTelWork());
			vals.put("tel_home", createdBy.getTelHome());
			vals.put("city_of_practice", createdBy.getCityOfPractice());
			vals.put("handle", createdBy.getHandle());
			vals.put("doctor_type", createdBy.getDoctorType());
			vals.put("about_me", createdBy.getAboutMe());

			vals.put("profile_url", createdBy.getProfileUrl());
			vals.put("file_id", createdBy.getServerTS());
			// The plan id ties this profile row to the plan it came from.
			vals.put("plan_id", planId);
			database.insertWithOnConflict("nutritionist_profile_tbl",
					null, vals, SQLiteDatabase.CONFLICT_REPLACE);
			setTransactionSeccessful();
			EndTransaction();
		} catch (SQLException e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		} finally {
			this.closeDatabase();
		}
	}

	/**
	 * Upserts the plan's organisation in its own transaction, tagged with the plan id.
	 */
	public void insertOrgDetails(OrganisationVO organisationVO, long planId)
			throws Exception {
		FileVO fileVO = null;
		// Logo columns are written only when a logo is present; otherwise they keep the table
		// default.
		if (organisationVO.getOrgLogo()!=null) {
			fileVO = organisationVO.getOrgLogo();
		}
		try {
			this.openDatabaseAndBeginTransaction();
			ContentValues vals = new ContentValues();
			vals.put("org_id", organisationVO.getOrgId());
			vals.put("org_name", organisationVO.getOrgName());
			if (fileVO != null) {
				vals.put("org_logo_id", fileVO.getFileId());
				vals.put("org_logo_name", fileVO.getDisplayName());
			}
			vals.put("org_email", organisationVO.getEmail());
			vals.put("org_phone", organisationVO.getPhone());
			vals.put("org_type", organisationVO.getOrgType());
			vals.put("plan_id", planId);

			database.insertWithOnConflict("organisation_tbl",
					null, vals, SQLiteDatabase.CONFLICT_REPLACE);
			setTransactionSeccessful();
			EndTransaction();
		} catch (SQLException e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		} finally {
			this.closeDatabase();
		}
	}

	/**
	 * Fills the object from the first row organisation_tbl returns, or returns it empty when the
	 * table has no rows.
	 */
	public OrganisationVO getCurrentOrganisation(long planId) throws Exception {

		Cursor cursor = null;
		OrganisationVO organisationVO = new OrganisationVO();
		String selectQuery = "SELECT org_id,org_name,org_logo_id,org_logo_name,org_email,org_phone,org_type,"
				+ "plan_id FROM organisation_tbl";

		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, null);
			// The query has no WHERE clause, so which row comes first is whatever SQLite returns
			// first.
			if (cursor.moveToFirst()) {
				organisationVO.setEmail(cursor.getString(cursor.getColumnIndex("org_email")));
				organisationVO.setOrgName(cursor.getString(cursor.getColumnIndex("org_name")));
				organisationVO.setPhone(cursor.getString(cursor.getColumnIndex("org_phone")));
				organisationVO.setOrgType(cursor.getString(cursor.getColumnIndex("org_type")));
				organisationVO.setOrgId(cursor.getLong(cursor.getColumnIndex("org_id")));
				FileVO fileVO = new FileVO();
				fileVO.setFileId(cursor.getLong(cursor.getColumnIndex("org_logo_id")));
				fileVO.setDisplayName(cursor.getString(cursor.getColumnIndex("org_logo_name")));
				// A logo object is attached even when the row has none; its id then reads as 0 and
				// its name as null.
				organisationVO.setOrgLogo(fileVO);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other methods, the cause is kept on the rethrown exception.
			throw new Exception(e.getMessage(), e);
		} finally {
			this.closeDatabase();
		}
		return organisationVO;
	}

	/**
	 * Replaces a locally logged diary entry: it deletes the matching rows and inserts the new one
	 * flagged isDirty=1, inside one transaction so both steps commit together.
	 */
	public void localNutritionDiaryTableUpdate (NutritionDiaryVO nutritionDiaryVO, String date)
			throws Exception {
		if (nutritionDiaryVO != null && nutritionDiaryVO.getDateConsumed() != null) {
			try {
				this.openDatabaseAndBeginTransaction();
				// Rows are matched by patient, plan, time key, food and an exact date_consumed
				// text. date must equal the stored text, since there is no date() here, unlike the
				// day queries.
				String whereClause = "patient_id="+nutritionDiaryVO.getPatientId()+
						" and plan_id=? and time_key=?" +
						" and date_consumed=? and food_id="+nutritionDiaryVO.getFoodId();
				String[] whereArgs = new String[] {
						String.valueOf(nutritionDiaryVO.getPlanId()),
						String.valueOf(nutritionDiaryVO.getTimeKey()),
						String.valueOf(date) };

				// The delete removes every row that matches, and its count is not checked, so the
				// insert below runs whether zero or several rows were removed.
				database.delete("nutrition_diary_tbl", whereClause, whereArgs);
				ServingSizeVO servingSizeVO = nutritionDiaryVO.getServingSize();
				MacroNutrientsVO macroNutrientsVO = nutritionDiaryVO.getMacroNutrients();
				FoodGroupVO foodGroupVO = nutritionDiaryVO.getFoodGroup();
				ContentValues vals = new ContentValues();
				// The flag marks the row for getLocalNutritionDiary, which returns only isDirty=1
				// rows.
				vals.put("isDirty", 1);
				vals.put("nutrition_diary_id",nutritionDiaryVO.getNutritionDiaryId());
				vals.put("patient_id",nutritionDiaryVO.getPatientId());
				vals.put("org_id",nutritionDiaryVO.getOrgId());
				vals.put("plan_id",nutritionDiaryVO.getPlanId());
				vals.put("org_id",nutritionDiaryVO.getOrgId());
				vals.put("day_plan_id",nutritionDiaryVO.getDayPlanId());
				vals.put("date_consumed",
						(String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss",nutritionDiaryVO.getDateConsumed()));
				vals.put("time_key",nutritionDiaryVO.getTimeKey());
				if (!TextUtils.isEmpty(nutritionDiaryVO.getTimeConsumed())) {
					boolean onlyNumericValue = AppUtil.isNumeric(nutritionDiaryVO.getTimeConsumed());
					if (onlyNumericValue) {
						vals.put("time_consumed", nutritionDiaryVO.getTimeConsumed());
					}
					else {
						Log.d("DatabaseHandler", "not a number : "+nutritionDiaryVO.getTimeConsumed());
						// Same time conversion as insertNuritionDiaryTable: non-numeric text such
						// as "8:30 AM" is stored as milliseconds on the epoch day.
						SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
						Calendar calendar = Calendar.getInstance();
						Date date1 = formatter.parse(nutritionDiaryVO.getTimeConsumed());
						calendar.setTime(date1);
						vals.put("time_consumed", calendar.getTimeInMillis());
					}
				}
				vals.put("food_id",nutritionDiaryVO.getFoodId());
				vals.put("food_name",nutritionDiaryVO.getFoodName());

				if (foodGroupVO != null) {
					vals.put("food_group_id",foodGroupVO.getFoodGroupId());
					vals.put("food_group_name",foodGroupVO.getFoodGroupName());
				}

				vals.put("no_of_serving",nutritionDiaryVO.getNoOfServings());
				vals.put("food_protein",macroNutrientsVO.getProtein());
				vals.put("food_fat",macroNutrientsVO.getFat());
				vals.put("food_carb",macroNutrientsVO.getCarbohydrate());
				vals.put("food_energy",nutritionDiaryVO.getEnergy());
				vals.put("food_serving_id",servingSizeVO.getServingSizeId());
				vals.put("food_serving_size",servingSizeVO.getSize());
				vals.put("food_serving_quantity",servingSizeVO.getQuantity());
				vals.put("food_serving_measure",servingSizeVO.getMeasure());
				vals.put("food_serving_weight",servingSizeVO.getWeight());

				// The returned row id is only logged.
				long rows = database.insertWithOnConflict("nutrition_diary_tbl", null, vals,
						SQLiteDatabase.CONFLICT_REPLACE);
				Log.d("DatabaseHandler", "inserted rows : "+rows);
				setTransactionSeccessful();
				EndTransaction();
			} catch (SQLException e) {
				throw new Exception(e.getMessage());
			} catch (Exception e) {
				throw new Exception(e.getMessage());
			} finally {
				closeDatabase();
			}
		}
	}

	/**
	 * Deletes the diary row with this nutrition_diary_id, whatever its isDirty value, in its own
	 * transaction.
	 */
	public void removeDirtyEntryFromNutritionDiary (NutritionDiaryVO nutritionDiaryVO) throws Exception {
		int deletedRows = 0;
		Log.d("DatabaseHandler", "food deleted status : B "+nutritionDiaryVO.getNutritionDiaryId());
		try {
			this.openDatabaseAndBeginTransaction();
			Log.d("DatabaseHandler", "food deleted status : C");
			String dateString = (String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss",
					nutritionDiaryVO.getDateConsumed());
			// The id is bound as a string parameter; the number of deleted rows is only logged.
			deletedRows = database.delete("nutrition_diary_tbl", "nutrition_diary_id=?", new String[]{Long.toString(nutritionDiaryVO.getNutritionDiaryId())});
			Log.d("DatabaseHandler", "food deleted status : D");
			Log.d("DatabaseHandler", "food deleted status : "+deletedRows);
			this.setTransactionSeccessful();
			this.EndTransaction();
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			closeDatabase();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public ArrayList<NutritionDiaryVO> getLocalNutritionDiary() throws Exception {
		ArrayList<NutritionDiaryVO> nutritionDiaryVOList = new ArrayList<NutritionDiaryVO>();
		String selectQuery = "SELECT nutrition_diary_id,org_id, patient_id, plan_id, day_plan_id, date_consumed, "
				+ "time_key,time_consumed, food_id, food_name, food_group_id,"
				+ "food_group_name,no_of_serving,food_protein,food_fat,food_carb,food_energy,"
				+ "food_serving_weight,food_serving_id,food_serving_size,"
				+ "food_serving_quantity,food_serving_measure"
				+ " FROM nutrition_diary_tbl WHERE "
				+ "isDirty=1";

		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					NutritionDiaryVO nutritionDiaryVO = new NutritionDiaryVO();

					nutritionDiaryVO.setNutritionDiaryId(cursor.getLong(cursor.getColumnIndex("nutrition_diary_id")));
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					// The date text is parsed with the same pattern it was written with.
					nutritionDiaryVO.setDateConsumed(format.parse(cursor.getString(cursor.getColumnIndex("date_consumed"))));
					nutritionDiaryVO.setDayPlanId(cursor.getString(cursor.getColumnIndex("day_plan_id")));
					nutritionDiaryVO.setFoodId(cursor.getInt(cursor.getColumnIndex("food_id")));
					nutritionDiaryVO.setFoodName(cursor.getString(cursor.getColumnIndex("food_name")));
					nutritionDiaryVO.setNoOfServings(cursor.getDouble(cursor.getColumnIndex("no_of_serving")));
					nutritionDiaryVO.setPlanId(cursor.getString(cursor.getColumnIndex("plan_id")));
					nutritionDiaryVO.setTimeKey(cursor.getString(cursor.getColumnIndex("time_key")));
					nutritionDiaryVO.setTimeConsumed(cursor.getString(cursor.getColumnIndex("time_consumed")));

					FoodGroupVO foodGroupVO = new FoodGroupVO();
					foodGroupVO.setFoodGroupId(cursor.getInt(cursor.getColumnIndex("food_group_id")));
					foodGroupVO.setFoodGroupName(cursor.getString(cursor.getColumnIndex("food_group_name")));

					nutritionDiaryVO.setFoodGroup(foodGroupVO);
					nutritionDiaryVO.setEnergy(cursor.getLong(cursor.getColumnIndex("food_energy")));

					MacroNutrientsVO macroNutrientsVO = new MacroNutrientsVO();
					macroNutrientsVO.setCarbohydrate(cursor.getDouble(cursor.getColumnIndex("food_carb")));
					macroNutrientsVO.setFat(cursor.getDouble(cursor.getColumnIndex("food_fat")));
					macroNutrientsVO.setProtein(cursor.getDouble(cursor.getColumnIndex("food_protein")));
					nutritionDiaryVO.setMacroNutrients(macroNutrientsVO);

					ServingSizeVO servingSizeVO = new ServingSizeVO();
					servingSizeVO.setMeasure(cursor.getString(cursor.getColumnIndex("food_serving_measure")));
					servingSizeVO.setQuantity(cursor.getString(cursor.getColumnIndex("food_serving_quantity")));
					servingSizeVO.setSize(cursor.getString(cursor.getColumnIndex("food_serving_size")));
					servingSizeVO.setServingSizeId(cursor.getString(cursor.getColumnIndex("food_serving_id")));
					servingSizeVO.setWeight(cursor.getDouble(cursor.getColumnIndex("food_serving_weight")));

					nutritionDiaryVO.setServingSize(servingSizeVO);
					nutritionDiaryVOList.add(nutritionDiaryVO);

				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return nutritionDiaryVOList;
	}

	/**
	 * Logs a medication dose locally: it deletes matching rows and inserts the new entry with
	 * isDirty=1, both in one transaction.
	 */
	public void insertMedicationDiaryToDBLocally(MedicationDiaryVO medicationDiaryVO) throws Exception {
		if (medicationDiaryVO != null && medicationDiaryVO.getDateConsumed() != null) {
			try {
				this.openDatabaseAndBeginTransaction();
				String dateString = (String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss",
						medicationDiaryVO.getDateConsumed());
				// The match uses medication_diary_id against the VO's medication id, plus patient,
				// exact date_consumed text and time_consumed, all inserted into the query as
				// literals.
				String whereClause = "medication_diary_id="+medicationDiaryVO.getMedicationId()+
						" and patient_id="+medicationDiaryVO.getPatientId()+" and date_consumed='"+dateString+"' and" +
						" time_consumed="+medicationDiaryVO.getTimeConsumed();
				// The delete count is only logged, so the insert below runs whether or not a row
				// was removed.
				int result = database.delete("medication_diary_tbl", whereClause, null);
				Log.d("DatabaseHandler", "medicine deleted status : "+result);
				ContentValues contentValues = new ContentValues();
				// getDirtyMedicationEnteries returns only rows carrying this flag.
				contentValues.put("isDirty", 1);
				contentValues.put("medication_diary_id", medicationDiaryVO.getId());
				contentValues.put("medication_id", medicationDiaryVO.getMedicationId());
				contentValues.put("patient_id", medicationDiaryVO.getPatientId());
				contentValues.put("medication_name", medicationDiaryVO.getMedicationName());
				contentValues.put("medication_route", medicationDiaryVO.getRoute());
				contentValues.put("dosage_type", medicationDiaryVO.getDosageType());
				contentValues.put("medication_strength", medicationDiaryVO.getStrength());
				contentValues.put("medication_strength_measure", medicationDiaryVO.getStrengthMeasure());
				contentValues.put("medication_drug_id", medicationDiaryVO.getDrugId());
				contentValues.put("medication_frequency_code", medicationDiaryVO.getFrequencyCode());
				contentValues.put("medication_before_after", medicationDiaryVO.getMealBeforeOrAfter());
				contentValues.put("date_consumed", dateString);
				contentValues.put("time_consumed", medicationDiaryVO.getTimeConsumed());
				long rowId = database.insertWithOnConflict("medication_diary_tbl", null, contentValues,
						SQLiteDatabase.CONFLICT_REPLACE);
				Log.d("DatabaseHandler", "Row id inserted : "+rowId);
				setTransactionSeccessful();
				EndTransaction();
			} catch (SQLException e) {
				throw new Exception(e.getMessage());
			} catch (Exception e) {
				throw new Exception(e.getMessage());
			} finally {
				closeDatabase();
			}
		}
	}

	/**
	 * Returns every medication diary row flagged isDirty=1, with its date parsed using the pattern
	 * it was written with.
	 */
	public ArrayList<MedicationDiaryVO> getDirtyMedicationEnteries() throws Exception {
		ArrayList<MedicationDiaryVO> timeList = new ArrayList<MedicationDiaryVO>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String selectQuery = new StringBuilder().append("SELECT ").append(
				"medication_diary_id,medication_id,medication_name,medication_route,dosage_type,medication_strength,"
						+ "medication_strength_measure,medication_drug_id,medication_frequency_code,"
						+ "medication_before_after,patient_id,date_consumed,time_consumed").append(
				" FROM medication_diary_tbl WHERE isDirty=1").toString();
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					MedicationDiaryVO medicationDiaryVO = new MedicationDiaryVO();
					medicationDiaryVO.setMedicationId(cursor.getLong(cursor.getColumnIndex("medication_id")));
					medicationDiaryVO.setPatientId(cursor.getLong(cursor.getColumnIndex("patient_id")));
					medicationDiaryVO.setMedicationName(cursor.getString(cursor.getColumnIndex("medication_name")));
					medicationDiaryVO.setRoute(cursor.getString(cursor.getColumnIndex("medication_route")));
					medicationDiaryVO.setDosageType(cursor.getString(cursor.getColumnIndex("dosage_type")));
					medicationDiaryVO.setStrength(cursor.getInt(cursor.getColumnIndex("medication_strength")));
					medicationDiaryVO.setStrengthMeasure(cursor.getString(cursor.getColumnIndex("medication_strength_measure")));
					medicationDiaryVO.setDrugId(cursor.getString(cursor.getColumnIndex("medication_drug_id")));
					medicationDiaryVO.setFrequencyCode(cursor.getString(cursor.getColumnIndex("medication_frequency_code")));
					medicationDiaryVO.setMealBeforeOrAfter(cursor.getString(cursor.getColumnIndex("medication_before_after")));
					// A date_consumed that does not fit the pattern throws and fails the whole
					// call.
					medicationDiaryVO.setDateConsumed(format.parse(cursor.getString(cursor.getColumnIndex("date_consumed"))));
					medicationDiaryVO.setPatientId(cursor.getLong(cursor.getColumnIndex("patient_id")));
					medicationDiaryVO.setTimeConsumed(cursor.getLong(cursor.getColumnIndex("time_consumed")));
					timeList.add(medicationDiaryVO);
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return timeList;
	}

	/**
	 * Deletes every medication diary row flagged isDirty=1 in one transaction; the count is only
	 * logged.
	 */
	public void removeAllDirtyEntryFromMedicationDiaryDiary() throws Exception {
		try {
			this.openDatabaseAndBeginTransaction();
			int result = database.delete("medication_diary_tbl", "isDirty=?", new String[]{"1"});
			Log.d("DatabaseHandler", "number rows deleted : "+result);
			this.setTransactionSeccessful();
			this.EndTransaction();
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			closeDatabase();
		}
	}

	/**
	 * Writes one exercise diary row with isDirty=1 in its own transaction; entries with no
	 * exercise or no date are skipped.
	 */
	public void insertExerciseLocally(ExerciseDiaryVO exerciseDiaryVO) throws Exception {
		ExerciseVO exerciseVO = exerciseDiaryVO.getExerciseVO();

		if (exerciseDiaryVO != null && exerciseVO != null && exerciseDiaryVO.getDateOfExercise() != null) {
			Log.d("DatabaseHandler", "Inserting data into Exercise Diary Table B");
			ContentValues vals = new ContentValues();
			// getDirtyExerciseLog returns only rows carrying this flag.
			vals.put("isDirty", 1);
			vals.put("org_id", exerciseDiaryVO.getOrgId());
			vals.put("patient_id", exerciseDiaryVO.getPatientId());
			vals.put("id", exerciseDiaryVO.getId());
			vals.put("plan_id", exerciseDiaryVO.getPlanId());
			vals.put("day_plan_id", exerciseDiaryVO.getDayPlanId());
			vals.put("date_of_exercise", (String) android.text.format.DateFormat.format(
					"yyyy-MM-dd hh:mm:ss", exerciseDiaryVO.getDateOfExercise()));

			vals.put("distance", exerciseVO.getDistance());
			vals.put("duration", exerciseVO.getDuration());
			vals.put("weight", exerciseVO.getWeight());
			vals.put("sets", exerciseVO.getSets());
			vals.put("repetition", exerciseVO.getRepetition());
			vals.put("object_id", exerciseVO.getObjectId());
			vals.put("exercise_id", exerciseVO.getExerciseId());

			try {
				this.openDatabaseAndBeginTransaction();
				database.insertWithOnConflict("exercise_diary_tbl", null, vals,
						SQLiteDatabase.CONFLICT_REPLACE);
				this.setTransactionSeccessful();
				this.EndTransaction();
				Log.d("DatabaseHandler", "Inserting data into Exercise Diary Table C");
			} catch (SQLException e) {
				throw new Exception(e.getMessage());
			} catch (Exception e) {
				throw new Exception(e.getMessage());
			} finally {
				closeDatabase();
			}
		}
	}

	/**
	 * Returns every exercise diary row flagged isDirty=1. The attached collection object is left
	 * empty.
	 */
	public ArrayList<ExerciseDiaryVO> getDirtyExerciseLog() throws Exception {
		ArrayList<ExerciseDiaryVO> exerciseDiaryVOsList = new ArrayList<ExerciseDiaryVO>();
		String selectQuery = "SELECT org_id,id,exercise_id,date_of_exercise,patient_id,"
				+ "plan_id,day_plan_id,plan_day_week,distance,duration,weight,sets,repetition,"
				+ "exercise_category,exercise_category_name,exercise_type,exercise_type_name,"
				+ "body_area,body_area_name,exercise_name,preffered_time,sequence"
				+ " FROM exercise_diary_tbl WHERE "
				+ "isDirty=1";

		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					ExerciseDiaryVO exerciseDiaryVO = new ExerciseDiaryVO();
					ExerciseVO exerciseVO = new ExerciseVO();
					ExerciseCollectionVO exerciseCollectionVO = new ExerciseCollectionVO();

					exerciseDiaryVO.setPlanId(cursor.getString(cursor.getColumnIndex("plan_id")));
					exerciseDiaryVO.setDayPlanId(cursor.getString(cursor.getColumnIndex("day_plan_id")));
					exerciseDiaryVO.setPatientId(cursor.getString(cursor.getColumnIndex("patient_id")));
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					String dateTime = cursor.getString(cursor.getColumnIndex("date_of_exercise"));
					// The date text is parsed with the pattern insertExerciseLocally wrote it
					// with.
					exerciseDiaryVO.setDateOfExercise(format.parse(dateTime));
					exerciseDiaryVO.setOrgId(cursor.getLong(cursor.getColumnIndex("org_id")));
					exerciseDiaryVO.setId(cursor.getLong(cursor.getColumnIndex("id")));

					exerciseVO.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
					exerciseVO.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
					exerciseVO.setSets(cursor.getInt(cursor.getColumnIndex("sets")));
					exerciseVO.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
					exerciseVO.setRepetition(cursor.getInt(cursor.getColumnIndex("repetition")));
					exerciseVO.setExerciseId(cursor.getInt(cursor.getColumnIndex("exercise_id")));

					exerciseVO.setExerciseCollectionVO(exerciseCollectionVO);
					exerciseDiaryVO.setExerciseVO(exerciseVO);

					exerciseDiaryVOsList.add(exerciseDiaryVO);
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return exerciseDiaryVOsList;
	}

	/**
	 * Deletes every exercise diary row flagged isDirty=1 in one transaction; the count is only
	 * logged.
	 */
	public void removeAllDirtyEntryFromExerciseDiary() throws Exception {
		try {
			this.openDatabaseAndBeginTransaction();
			int result = database.delete("exercise_diary_tbl", "isDirty=?", new String[]{"1"});
			Log.d("DatabaseHandler", "number rows deleted : "+result);
			this.setTransactionSeccessful();
			this.EndTransaction();
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			closeDatabase();
		}
	}

	/**
	 * Stores one image path with its page number in its own transaction; failures are printed and
	 * not thrown.
	 */
	public void insertFileUploadImage(int pageNumber, String image_path) {
		try {
			this.openDatabaseAndBeginTransaction();
			ContentValues vals = new ContentValues();
			vals.put("image_path", image_path);
			vals.put("page_number", pageNumber);
			database.insertWithOnConflict("file_upload_images_tbl", null, vals,
					SQLiteDatabase.CONFLICT_REPLACE);
			this.setTransactionSeccessful();
			this.EndTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeDatabase();
		}
	}

	/**
	 * Returns the stored images whose page number is not -1, then appends one entry with an empty
	 * path and page -1, so the list has at least one element even on failure.
	 */
	public ArrayList<FileUploadImagesVO> getFileUploadImages() {
		ArrayList<FileUploadImagesVO> contacts_list = new ArrayList<FileUploadImagesVO>();
		String selectQuery = "SELECT * from file_upload_images_tbl " +
				"where page_number != '-1'";
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					FileUploadImagesVO ob = new FileUploadImagesVO();
					ob.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
					ob.setPage_number(cursor.getInt(cursor.getColumnIndex("page_number")));
					ob.setImage_path(cursor.getString(cursor.getColumnIndex("image_path")));
					contacts_list.add(ob);
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} catch (Exception e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		Log.d("DatabaseHandler", "contacts_list -- "+contacts_list.size());
		// The appended entry is built in memory and never written to the table.
		FileUploadImagesVO vo = new FileUploadImagesVO();
		vo.setImage_path("");
		vo.setPage_number(-1);
		contacts_list.add(vo);

		return contacts_list;
	}

	/*
	 * Returns the stored images without the placeholder row (page_number -1)
	 */
	public ArrayList<FileUploadImagesVO> getFileUploadImagesToServer() {
		// Failures are only logged, so callers get an empty or partial list rather than an
		// exception.
		ArrayList<FileUploadImagesVO> contacts_list = new ArrayList<FileUploadImagesVO>();
		String selectQuery = "SELECT * from file_upload_images_tbl " +
				"where page_number != '-1'";
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					FileUploadImagesVO ob = new FileUploadImagesVO();
					ob.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
					ob.setPage_number(cursor.getInt(cursor.getColumnIndex("page_number")));
					ob.setImage_path(cursor.getString(cursor.getColumnIndex("image_path")));
					contacts_list.add(ob);
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} catch (Exception e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		Log.d("DatabaseHandler", "contacts_list ----> "+contacts_list.size());
		return contacts_list;
	}

	/**
	 * Deletes the image row with this _id in its own transaction; failures are only logged.
	 */
	public void removeFileUploadImages(int id) {
		try {
			this.openDatabaseAndBeginTransaction();
			database.delete("file_upload_images_tbl", "_id=" + id, null);
			this.setTransactionSeccessful();
			EndTransaction();
		} catch (SQLException e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} catch (Exception e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} finally {
			this.closeDatabase();
		}
	}

	/**
	 * Passing null as the where clause deletes every row of the table.
	 */
	public void deleteFileUploadImages() {
		try {
			this.openDatabaseAndBeginTransaction();
			database.delete("file_upload_images_tbl",null,null);
			this.setTransactionSeccessful();
			EndTransaction();
		} catch (SQLException e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} catch (Exception e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} finally {
			this.closeDatabase();
		}
	}

	/**
	 * Returns the number of rows updated: 1 when the id exists, 0 when it does not, and -1 when an
	 * exception was caught.
	 */
	public int updateFileUploadImages(int id, String imagePath) {
		int status = -1;
		try {
			this.openDatabaseAndBeginTransaction();
			ContentValues vals = new ContentValues();
			vals.put("image_path", imagePath);
			status = database.update("file_upload_images_tbl",
					vals, "_id=?", new String[] {String.valueOf(id)});
			this.setTransactionSeccessful();
			EndTransaction();
		} catch (SQLException e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} catch (Exception e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} finally {
			this.closeDatabase();
		}
		return status;
	}

	/**
	 * Upserts each appointment in its own transaction, filling any missing date with the current
	 * time at the moment of insert.
	 */
	public void insertAppointmentDetails(List<AppointmentQueueVO> appointmentQueueVOArrayList) {
		AppointmentQueueVO appointmentQueueVO;
		try {
			Log.e("appointmentQueueVOArrayList size->", "" + appointmentQueueVOArrayList.size());
			for (int i = 0; i < appointmentQueueVOArrayList.size(); i++) {
				appointmentQueueVO = appointmentQueueVOArrayList.get(i);
				ContentValues vals = new ContentValues();
				vals.put("firstName", appointmentQueueVO.getFirstName());
				vals.put("lastName", appointmentQueueVO.getLastName());
				vals.put("gender", appointmentQueueVO.getGender());
				vals.put("status", appointmentQueueVO.getStatus());
				vals.put("phoneNumber", appointmentQueueVO.getPhoneNumber());
				// Example: an appointment with no time is stored with the current time, which
				// getAppointmentDetails then treats as today.
				if (appointmentQueueVO.getTimeOfAppointment() != null) {
					vals.put("timeOfAppointment", (String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss", appointmentQueueVO.getTimeOfAppointment()));
				} else {
					Calendar calendar = Calendar.getInstance();
					vals.put("timeOfAppointment", (String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss", calendar.getTimeInMillis()));
				}
				vals.put("appointmentId", appointmentQueueVO.getAppointmentId());
				vals.put("remarks", appointmentQueueVO.getRemarks());
				vals.put("appointmentWithDisplayName", appointmentQueueVO.getAppointmentWithDisplayName());
				vals.put("patientId", appointmentQueueVO.getPatientId());
				if (appointmentQueueVO.getDateCreated() != null) {
					vals.put("dateCreated", (String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss", appointmentQueueVO.getDateCreated()));
				} else {
					Calendar calendar = Calendar.getInstance();
					vals.put("dateCreated", (String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss", calendar.getTimeInMillis()));
				}
				if (appointmentQueueVO.getLastUpdated() != null) {
					vals.put("lastUpdated", (String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss", appointmentQueueVO.getLastUpdated()));
				} else {
					Calendar calendar = Calendar.getInstance();
					vals.put("lastUpdated", (String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss", calendar.getTimeInMillis()));
				}
				vals.put("orgId", appointmentQueueVO.getOrgId());
				if (appointmentQueueVO.getCreatedDate() != null) {
					vals.put("createdDate", (String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss", appointmentQueueVO.getCreatedDate()));
				} else {
					Calendar calendar = Calendar.getInstance();
					vals.put("createdDate", (String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss", calendar.getTimeInMillis()));
				}
				if (appointmentQueueVO.getUpdatedDate() != null) {
					vals.put("updatedDate", (String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss", appointmentQueueVO.getUpdatedDate()));
				} else {
					Calendar calendar = Calendar.getInstance();
					vals.put("updatedDate", (String) android.text.format.DateFormat.format("yyyy-MM-dd hh:mm:ss", calendar.getTimeInMillis()));
				}
				vals.put("slotTime", appointmentQueueVO.getSlotTime());
				vals.put("slotTiming", appointmentQueueVO.getSlotTiming());
				// Branch name, phone and coordinates are written only when the branch, and for
				// coordinates the address, are present.
				if (appointmentQueueVO.getOrgBranch() != null) {
					vals.put("displayName", appointmentQueueVO.getOrgBranch().getDisplayName());
					vals.put("telephone", appointmentQueueVO.getOrgBranch().getTelephone());
					if (appointmentQueueVO.getOrgBranch().getAddress() != null) {
						vals.put("longitude", appointmentQueueVO.getOrgBranch().getAddress().getLongitude());
						vals.put("latitude", appointmentQueueVO.getOrgBranch().getAddress().getLatitude());
					}
				}
				// Every appointment opens and begins its own transaction, while closeDatabase runs
				// once after the loop.
				this.openDatabaseAndBeginTransaction();
				try {
					long val=database.insertWithOnConflict("appointments_tbl", null, vals,
							SQLiteDatabase.CONFLICT_REPLACE);
					Log.e("insert->",""+val);
					this.setTransactionSeccessful();
				} finally {
					this.EndTransaction();
				}
			}
		} catch (Exception ex) {
			Log.d("exception=",ex.getMessage());
		} finally {
			this.closeDatabase();
		}
	}
	/**
	 * Returns the appointments stored for today or later, with their dates parsed back using the
	 * pattern they were written with.
	 */
	public ArrayList<AppointmentQueueVO> getAppointmentDetails() throws Exception {
		ArrayList<AppointmentQueueVO> appointmentQueueVOArrayList = new ArrayList<AppointmentQueueVO>();
		// CURRENT_DATE is the UTC date as "YYYY-MM-DD". A stored value on that day compares
		// greater, because it is the same text followed by a time, so today's appointments are
		// included.
		String selectQuery = "SELECT * FROM appointments_tbl WHERE timeOfAppointment >= CURRENT_DATE";
		Log.d("DatabaseHandler", "SELECT * FROM appointments_tbl WHERE timeOfAppointment >= CURRENT_DATE");
		Cursor cursor = null;
		try {
			this.openDatabase();
			cursor = database.rawQuery(selectQuery, null);
			Log.e("getCount","" + cursor.getCount());
			if (cursor != null && cursor.moveToFirst()) {
				do {
					SimpleDateFormat format;
					AppointmentQueueVO appointmentQueueVO = new AppointmentQueueVO();
					appointmentQueueVO.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
					appointmentQueueVO.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
					appointmentQueueVO.setGender((cursor.getInt(cursor.getColumnIndex("gender"))));
					appointmentQueueVO.setStatus((cursor.getInt(cursor.getColumnIndex("status"))));
					appointmentQueueVO.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));
					format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					String dateTime = cursor.getString(cursor.getColumnIndex("timeOfAppointment"));
					appointmentQueueVO.setTimeOfAppointment(format.parse(dateTime));
					appointmentQueueVO.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
					appointmentQueueVO.setAppointmentWithDisplayName(cursor.getString(cursor.getColumnIndex("appointmentWithDisplayName")));
					appointmentQueueVO.setPatientId(cursor.getLong(cursor.getColumnIndex("patientId")));
					appointmentQueueVO.setAppointmentId(cursor.getLong(cursor.getColumnIndex("appointmentId")));

					format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					dateTime = cursor.getString(cursor.getColumnIndex("dateCreated"));
					appointmentQueueVO.setDateCreated(format.parse(dateTime));

					format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					dateTime = cursor.getString(cursor.getColumnIndex("lastUpdated"));
					appointmentQueueVO.setLastUpdated(format.parse(dateTime));

					appointmentQueueVO.setOrgId(cursor.getLong(cursor.getColumnIndex("orgId")));

					format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					dateTime = cursor.getString(cursor.getColumnIndex("createdDate"));
					appointmentQueueVO.setCreatedDate(format.parse(dateTime));

					format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					dateTime = cursor.getString(cursor.getColumnIndex("updatedDate"));
					appointmentQueueVO.setUpdatedDate(format.parse(dateTime));

					appointmentQueueVO.setSlotTime(cursor.getInt(cursor.getColumnIndex("slotTime")));
					appointmentQueueVO.setSlotTiming(cursor.getString(cursor.getColumnIndex("slotTiming")));

					OrgBranchVO orgBranchVO=new OrgBranchVO();
					orgBranchVO.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
					orgBranchVO.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
					AddressVO addressVO=new AddressVO();
					addressVO.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
					addressVO.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));

					// A branch and address are attached to every appointment; null columns read
					// back as null strings.
					orgBranchVO.setAddress(addressVO);
					appointmentQueueVO.setOrgBranch(orgBranchVO);
					appointmentQueueVOArrayList.add(appointmentQueueVO);
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
			throw new Exception(e.getMessage());
		} finally {
			if(cursor != null){
				cursor.close();
			}
			closeDatabase();
		}
		Log.i("DatabaseHandler", "appointmentQueueVOArrayList:" + appointmentQueueVOArrayList.size());
		return appointmentQueueVOArrayList;
	}

	/**
	 * Deletes the appointment with this id, inserted into the where clause as a number, in its own
	 * transaction; failures are only logged.
	 */
	public void removeAppointment(long appointmentId) {
		try {
			openDatabaseAndBeginTransaction();
			database.delete("appointments_tbl", "appointmentId=" + appointmentId, null);
			setTransactionSeccessful();
			EndTransaction();
		}
		catch (SQLException e){
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} catch (Exception e) {
			Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} finally {
			closeDatabase();
		}
	}

	/**
	 * Upserts every topic in one transaction; a null list does nothing.
	 */
	public void insertFCMTopics(ArrayList<FirebaseTopics> topicArrayList) {

		if (topicArrayList != null) {
			try {
				openDatabaseAndBeginTransaction();

				for (FirebaseTopics firebaseTopic: topicArrayList) {
					ContentValues vals = new ContentValues();
					vals.put("topic_id", firebaseTopic.getId());
					vals.put("topic_display_name", firebaseTopic.getTopicDisplayName());
					vals.put("topic_name", firebaseTopic.getTopicName());
					vals.put("date_created", firebaseTopic.getDateCreated());
					// Booleans are stored as 1 or 0, and the getters turn them back by comparing
					// with 1.
					vals.put("is_mandatory", firebaseTopic.isMandatory());
					vals.put("has_subscribed", firebaseTopic.isHasSubscribed());
					database.insertWithOnConflict("fcm_topics_tbl", null, vals,
							SQLiteDatabase.CONFLICT_REPLACE);
				}

			} catch (SQLException e) {
				Log.d("EXCEPTION", e.getMessage());
			} catch (Exception e) {
				Log.d("EXCEPTION", e.getMessage());
			} finally {
				// The finally block marks the transaction successful whatever happened, so topics
				// inserted before an error are kept.
				setTransactionSeccessful();
				EndTransaction();
				closeDatabase();
			}
		}

	}

	/**
	 * Returns every stored topic; failures are only logged, so callers get an empty or partial
	 * list rather than an exception.
	 */
	public ArrayList<FirebaseTopics> getFCMTopics() {
		ArrayList<FirebaseTopics> topicArrayList = new ArrayList<FirebaseTopics>();
		String selectQuery = "SELECT * from fcm_topics_tbl";
		Cursor cursor = null;
		android.util.Log.d("getFCMTopics", selectQuery);
		try {
			openDatabase();
			cursor = database.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					FirebaseTopics firebaseTopic = new FirebaseTopics();
					firebaseTopic.setId(cursor.getInt(cursor.getColumnIndex("topic_id")));
					firebaseTopic.setTopicDisplayName(cursor.getString(cursor.getColumnIndex("topic_display_name")));
					firebaseTopic.setTopicName(cursor.getString(cursor.getColumnIndex("topic_name")));
					// Any value other than 1 reads as false.
					firebaseTopic.setHasSubscribed(cursor.getInt(cursor.getColumnIndex("has_subscribed"))==1 );
					firebaseTopic.setDateCreated(cursor.getString(cursor.getColumnIndex("date_created")));
					firebaseTopic.setMandatory(cursor.getInt(cursor.getColumnIndex("is_mandatory"))==1 );
					topicArrayList.add(firebaseTopic);
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			android.util.Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} catch (Exception e) {
			android.util.Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} finally {
			if(cursor != null){
				cursor.close();
			}
			closeDatabase();
		}
		return topicArrayList;
	}

	public ArrayList<FirebaseTopics> getUnSubscribedFCMTopics() {
		ArrayList<FirebaseTopics> topicArrayList = new ArrayList<FirebaseTopics>();
		// Rows whose has_subscribed is NULL are not returned, because NULL != 1 is not true in
		// SQL.
		String selectQuery = "SELECT * from fcm_topics_tbl where has_subscribed!=1";
		Cursor cursor = null;
		android.util.Log.d("getFCMTopics", selectQuery);
		try {
			openDatabase();
			cursor = database.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					FirebaseTopics firebaseTopic = new FirebaseTopics();
					firebaseTopic.setId(cursor.getInt(cursor.getColumnIndex("topic_id")));
					firebaseTopic.setTopicDisplayName(cursor.getString(cursor.getColumnIndex("topic_display_name")));
					firebaseTopic.setTopicName(cursor.getString(cursor.getColumnIndex("topic_name")));
					firebaseTopic.setHasSubscribed(cursor.getInt(cursor.getColumnIndex("has_subscribed"))==1 );
					firebaseTopic.setDateCreated(cursor.getString(cursor.getColumnIndex("date_created")));
					firebaseTopic.setMandatory(cursor.getInt(cursor.getColumnIndex("is_mandatory"))==1 );
					topicArrayList.add(firebaseTopic);
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			android.util.Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} catch (Exception e) {
			android.util.Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} finally {
			if(cursor != null){
				cursor.close();
			}
			closeDatabase();
		}
		return topicArrayList;
	}

	/**
	 * Returns the number of rows updated, 0 when the topic id is unknown, or -1 when an exception
	 * was caught.
	 */
	public int updateFCMTopicSubscriptionStatus(int topicId, int hasSubscribed) {
		int status = -1;
		try {
			openDatabaseAndBeginTransaction();
			ContentValues vals = new ContentValues();
			vals.put("has_subscribed", hasSubscribed);
			status = database.update("fcm_topics_tbl",
					vals,
					"topic_id=?",
					new String[] {String.valueOf(topicId)});
			setTransactionSeccessful();
			EndTransaction();
		} catch (SQLException e) {
			android.util.Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} catch (Exception e) {
			android.util.Log.i("DatabaseHandler", "Exception:" + e.getMessage());
		} finally {
			closeDatabase();
		}
		return status;
	}
}
