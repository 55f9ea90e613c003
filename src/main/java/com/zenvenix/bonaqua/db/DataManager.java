/*
 * Stores and reads the app's data in two SQLite databases through ORMLite DAOs. Person, person
 * logs, purposes, purpose logs, advice and cups go through a helper that OpenHelperManager shares
 * and counts; winners and running challenges go through a second helper that this class constructs
 * itself. Both helpers are opened lazily on first use and let go by clear(). The seed methods read
 * JSON assets and insert one row per array item; the getters query a table and hand back the
 * entity or list. Every method catches its own exceptions and prints the trace, so a failure shows
 * to the caller only as null or as no change.
 */
package com.zenvenix.bonaqua.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.zenvenix.bonaqua.entities.Advice;
import com.zenvenix.bonaqua.entities.Cup;
import com.zenvenix.bonaqua.entities.Person;
import com.zenvenix.bonaqua.entities.PersonLog;
import com.zenvenix.bonaqua.entities.Purpose;
import com.zenvenix.bonaqua.entities.PurposeLog;
import com.zenvenix.bonaqua.entities.RunningChallenge;
import com.zenvenix.bonaqua.entities.Winner;
import com.zenvenix.bonaqua.utils.Constants;
import com.zenvenix.bonaqua.utils.Utils;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing Constants brings ML_PER_KG, the BMI thresholds, the weight ids and dateFormat into
 * scope without qualification.
 */
public class DataManager implements Constants {

	String TAG = DataManager.class.getName();

	/**
	 * Used both to open asset files and to build the two database helpers, so it must stay valid
	 * for as long as this object is used.
	 */
	private Context context;

	private DatabaseHelper databaseHelper = null;
	private DatabaseHelperRunningChallenge databaseRunningChallengeHelper = null;

	/**
	 * Each method reassigns these fields from the helper before using them, so each one only holds
	 * whatever DAO was fetched last.
	 */
	private Dao<Person, Integer> personDAO = null;
	private Dao<PersonLog, Integer> personLogDAO = null;
	private Dao<Advice, Integer> adviceDAO = null;
	private Dao<Purpose, Integer> purposeDAO = null;
	private Dao<PurposeLog, Integer> purposeLogDAO = null;
	private Dao<Cup, Integer> cupDAO = null;

	private Dao<Winner, Integer> winnerDAO = null;
	private Dao<RunningChallenge, Integer> runningChallengeDAO = null;

	public DataManager(Context context) {
		this.context = context;
	}

	/**
	 * OpenHelperManager hands out one shared helper and counts its users; clear() gives this
	 * reference back through releaseHelper.
	 */
	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}
		return databaseHelper;
	}

	/**
	 * This helper is built directly rather than through OpenHelperManager, so clear() has to close
	 * it itself.
	 */
	private DatabaseHelperRunningChallenge getRunningChallengeHelper() {
		if (databaseRunningChallengeHelper == null) {
			databaseRunningChallengeHelper = new DatabaseHelperRunningChallenge(context);
		}
		return databaseRunningChallengeHelper;
	}

	// -----------------------------------------------------------------------------
	// SETTER
	// -----------------------------------------------------------------------------
	public void setPersonData(String name, int gender, float height, float weight) {
		try {
			// The single person row always gets id 1, and getPerson reads back the first row, so
			// the app keeps one profile.
			Person person = new Person();
			person.setId(1);
			person.setName(name);
			person.setGender(gender);
			person.setHeight(height);
			person.setWeight(weight);
			personDAO = getHelper().getPersonDao();
			personDAO.create(person);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void createPersonLogData(float height, float weight, Calendar date) {
		PersonLog personLog = new PersonLog();
		personLog.setWeight(weight);
		personLog.setDate(date.getTime());
		// The water goal grows linearly with weight: twice the weight gives twice the goal.
		personLog.setWaterGoal(weight * ML_PER_KG);

		// this value is for calc the bmi, from 0 to 3 =
		// Underweight/Normal/Overweight/Obese
		float bmi = weight / ((height / 100) * (height / 100));
		// Height is in centimetres and is divided by 100 to get metres; 72 kg at 180 cm gives 72 /
		// (1.8 * 1.8) = 22.2. The four ranges do not overlap, so at most one branch sets the
		// scale. A height of 0 with a positive weight makes bmi Infinity and lands on obese. A
		// height and weight of 0 make bmi NaN, which fails every test and leaves the underweight
		// default.
		int bmiScale = WEIGHT_UNDERWEIGHT_ID;
		if (bmi < BMI_MEASURE_UNDERWEIGHT) {
			bmiScale = WEIGHT_UNDERWEIGHT_ID;
		}
		if (bmi >= BMI_MEASURE_UNDERWEIGHT && bmi < BMI_MEASURE_NORMAL) {
			bmiScale = WEIGHT_NORMAL_ID;
		}
		if (bmi >= BMI_MEASURE_NORMAL && bmi < BMI_MEASURE_OVERWEIGHT) {
			bmiScale = WEIGHT_OVERWEIGHT_ID;
		}
		if (bmi >= BMI_MEASURE_OVERWEIGHT) {
			bmiScale = WEIGHT_OBESE_ID;
		}

		personLog.setWeightBMI(bmiScale);
		// A new log starts with no water counted; updatePersonLog later writes the running totals.
		personLog.setCurrentWaterLitre(0);
		personLog.setCurrentWaterPercent(0);

		try {
			personLogDAO = getHelper().getPersonLogDao();
			personLogDAO.create(personLog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPurposeLogData(int purposeId, int daysRemaining) {
		PurposeLog purposeLog = new PurposeLog();
		purposeLog.setPurposeId(purposeId);
		purposeLog.setDaysRemaining(daysRemaining);
		// The date is always the moment of the call, not a value from the caller.
		purposeLog.setDate(Calendar.getInstance().getTime());

		try {
			purposeLogDAO = getHelper().getPurposeLogDao();
			purposeLogDAO.create(purposeLog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCupsData() {
		try {
			String cups = "cups.json";

			// A missing asset or malformed JSON throws here or in the parse and lands in the outer
			// catch, so no cup is inserted at all.
			InputStream is = context.getAssets().open(cups);
			// available() is taken as the whole length, and the asset is read in one call into a
			// buffer of that size.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String cupsjson = new String(buffer, "UTF-8");
			JSONObject jsonRootObject = new JSONObject(cupsjson);
			JSONArray mCups = jsonRootObject.getJSONArray("cups");

			for (int i = 0; i < mCups.length(); i++) {
				JSONObject jO = mCups.getJSONObject(i);
				Cup cup = new Cup();
				cup.setId(jO.getInt("id"));
				cup.setMl(jO.getInt("ml"));
				cup.setIcon(jO.getString("icon"));

				// Each insert has its own try, so one failing row is printed and skipped while the
				// loop goes on with the rest.
				try {
					cupDAO = getHelper().getCupDao();
					cupDAO.create(cup);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAdviceData(String lang) {
		try {
			// The language code picks the asset; for example "en" opens advices_en.json.
			String advices = "advices_" + lang + ".json";

			InputStream is = context.getAssets().open(advices);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String advicejson = new String(buffer, "UTF-8");
			JSONObject jsonRootObject = new JSONObject(advicejson);
			JSONArray mAdvices = jsonRootObject.getJSONArray("advices");

			for (int i = 0; i < mAdvices.length(); i++) {
				JSONObject jO = mAdvices.getJSONObject(i);
				Advice advice = new Advice();
				advice.setId(jO.getInt("id"));
				advice.setTitle(jO.getString("title"));
				advice.setContent(jO.getString("content"));
				advice.setIcon(jO.getString("icon"));

				try {
					adviceDAO = getHelper().getAdviceDao();
					adviceDAO.create(advice);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clean the advice database
	 * 
	 * @return true if successful
	 */
	public boolean cleanAdviceData() {
		// Drops and recreates the advice table, so it can be filled again with setAdviceData, for
		// instance in another language.
		return getHelper().resetAdvice();
	}

	/**
	 * Clean the purpose database
	 * 
	 * @return true if successful
	 */
	public boolean cleanPurposeData() {
		return getHelper().resetPurpose();
	}

	/**
	 * Clean the old winners
	 * 
	 * @return true if successful
	 */
	public boolean removeOldWinners() {
		// Winners live in the second database, so this goes through the running-challenge helper.
		return getRunningChallengeHelper().resetWinners();
	}

	public void setPurposeData(String lang) {
		try {
			// Same flow as setAdviceData: a file per language, one row per item, and each insert
			// caught on its own.
			String purposes = "purposes_" + lang + ".json";

			InputStream is = context.getAssets().open(purposes);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String purposejson = new String(buffer, "UTF-8");
			JSONObject jsonRootObject = new JSONObject(purposejson);

			JSONArray mPurposes = jsonRootObject.getJSONArray("purposes");

			for (int i = 0; i < mPurposes.length(); i++) {
				JSONObject jO = mPurposes.getJSONObject(i);
				Purpose purpose = new Purpose();
				purpose.setId(jO.getInt("id"));
				purpose.setTitle(jO.getString("title"));
				purpose.setDays(jO.getInt("days"));
				purpose.setContent(jO.getString("content"));
				purpose.setIcon(jO.getString("icon"));

				try {
					purposeDAO = getHelper().getPurposeDao();
					purposeDAO.create(purpose);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -----------------------------------------------------------------------------
	// GETTER
	// -----------------------------------------------------------------------------

	public Person getPerson() {
		Person person = null;
		try {
			personDAO = getHelper().getPersonDao();
			// Takes the first row in the default query order; on an empty table get(0) throws, the
			// exception is caught, and null is returned.
			person = personDAO.queryForAll().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return person;
	}

	public PersonLog getDailyPersonLog() {
		PersonLog personLog = null;
		try {
			personLogDAO = getHelper().getPersonLogDao();
			QueryBuilder<PersonLog, Integer> personLogQb = personLogDAO.queryBuilder();
			// Ordering by date descending puts the newest log at index 0; with no logs the get
			// throws and null is returned.
			personLogQb.orderBy("date", false);
			personLog = personLogQb.query().get(0);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return personLog;
	}

	public void updatePersonLog(PersonLog personLog) {
		try {
			personLogDAO = getHelper().getPersonLogDao();
			personLogDAO.update(personLog);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<PersonLog> getPersonLogByWeek(Calendar from, Calendar to) {
		List<PersonLog> personLogs = null;

		try {
			personLogDAO = getHelper().getPersonLogDao();
			QueryBuilder<PersonLog, Integer> personLogQb = personLogDAO.queryBuilder();
			Where<PersonLog, Integer> where = personLogQb.where();
			where.between("date", from.getTime(), to.getTime());
			personLogs = personLogQb.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return personLogs;
	}

	public List<PersonLog> getAllPersonLog() {
		List<PersonLog> personLogs = null;

		try {
			personLogDAO = getHelper().getPersonLogDao();
			QueryBuilder<PersonLog, Integer> personLogQb = personLogDAO.queryBuilder();
			personLogs = personLogQb.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return personLogs;
	}

	public List<Purpose> getAllPurposes() {
		List<Purpose> purposes = null;

		try {
			purposeDAO = getHelper().getPurposeDao();
			QueryBuilder<Purpose, Integer> purposeQb = purposeDAO.queryBuilder();
			purposes = purposeQb.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return purposes;
	}

	public PurposeLog getDailyPurposeLog() {
		PurposeLog purposeLog = null;

		try {
			purposeLogDAO = getHelper().getPurposeLogDao();
			// Reads the whole table twice and returns the last row in the order it comes back. On
			// an empty table the index is -1, the get throws, and null is returned.
			int dailySize = purposeLogDAO.queryForAll().size();
			purposeLog = purposeLogDAO.queryForAll().get(dailySize - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return purposeLog;
	}

	public List<PurposeLog> getAllPurposeLog() {
		List<PurposeLog> purposeLog = null;

		try {
			purposeLogDAO = getHelper().getPurposeLogDao();
			QueryBuilder<PurposeLog, Integer> purposeLogQb = purposeLogDAO.queryBuilder();
			purposeLog = purposeLogQb.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return purposeLog;
	}

	public PurposeLog getLastPurposeLogById(int id) {
		PurposeLog purposeLog = null;

		try {
			purposeLogDAO = getHelper().getPurposeLogDao();
			QueryBuilder<PurposeLog, Integer> purposeLogQb = purposeLogDAO.queryBuilder();
			Where<PurposeLog, Integer> where = purposeLogQb.where();
			where.eq("purposeId", id);
			// The query runs once to count rows and again to fetch the last one. The size check
			// returns null for no match without relying on an exception.
			int size = purposeLogQb.query().size();
			if (size == 0) {
				purposeLog = null;
			} else {
				purposeLog = purposeLogQb.query().get(size - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return purposeLog;
	}

	public void createOrUpdatePurposeLog(PurposeLog purposeLog) {
		try {
			purposeLogDAO = getHelper().getPurposeLogDao();
			// Inserts the log if no row has its id, otherwise updates that row.
			purposeLogDAO.createOrUpdate(purposeLog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Advice> getAllAdvices() {
		List<Advice> advices = null;

		try {
			adviceDAO = getHelper().getAdviceDao();
			QueryBuilder<Advice, Integer> adviceQb = adviceDAO.queryBuilder();
			advices = adviceQb.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return advices;
	}

	public Purpose getPurpose(int id) {
		Purpose purpose = null;

		try {
			purposeDAO = getHelper().getPurposeDao();
			QueryBuilder<Purpose, Integer> purposeQb = purposeDAO.queryBuilder();
			Where<Purpose, Integer> where = purposeQb.where();
			where.eq("id", id);
			// With no row for the id, get(0) throws and null is returned.
			purpose = purposeQb.query().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return purpose;
	}

	public Purpose getFirstPurpose() {
		Purpose purpose = null;

		try {
			purposeDAO = getHelper().getPurposeDao();
			QueryBuilder<Purpose, Integer> purposeQb = purposeDAO.queryBuilder();
			// Ascending by days, so index 0 is the purpose with the fewest days.
			purposeQb.orderBy("days", true);
			purpose = purposeQb.query().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return purpose;
	}

	public Advice getAdvice(int id) {
		Advice advice = null;

		try {
			adviceDAO = getHelper().getAdviceDao();
			QueryBuilder<Advice, Integer> adviceQb = adviceDAO.queryBuilder();
			Where<Advice, Integer> where = adviceQb.where();
			where.eq("id", id);
			advice = adviceQb.query().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return advice;
	}

	public Advice getRandomAdvice() {
		Advice advice = null;
		Random rand = new Random();

		try {
			adviceDAO = getHelper().getAdviceDao();
			QueryBuilder<Advice, Integer> adviceQb = adviceDAO.queryBuilder();
			Where<Advice, Integer> where = adviceQb.where();
			where.eq("id", rand.nextInt(adviceDAO.queryForAll().size()) + 1);
			advice = adviceQb.query().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return advice;
	}

	public List<Cup> getAllCups() {
		List<Cup> cups = null;

		try {
			cupDAO = getHelper().getCupDao();
			QueryBuilder<Cup, Integer> cupQb = cupDAO.queryBuilder();
			cups = cupQb.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cups;
	}

	public Cup getCup(int id) {
		Cup cup = null;

		try {
			cupDAO = getHelper().getCupDao();
			QueryBuilder<Cup, Integer> cupQb = cupDAO.queryBuilder();
			Where<Cup, Integer> where = cupQb.where();
			where.eq("id", id);
			cup = cupQb.query().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cup;
	}

	public void createNewCup(int ml) {
		// TODO: remove hardcode newCup.setIcon
		Cup newCup = new Cup();
		// Unlike setCupsData, no id is set here, and every new cup gets the same icon whatever its
		// size.
		newCup.setMl(ml);
		newCup.setIcon("cup_1500");
		try {
			cupDAO = getHelper().getCupDao();
			cupDAO.create(newCup);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -----------------------------------------------------------------------------
	// GETTER AND SETTER FOR WINNERS
	// -----------------------------------------------------------------------------

	public List<Winner> getAllWinners() {
		List<Winner> winners = null;

		try {
			winnerDAO = getRunningChallengeHelper().getWinnerDao();
			QueryBuilder<Winner, Integer> winnerQb = winnerDAO.queryBuilder();
			// Ascending rank, so the list starts with rank 1 or the lowest rank stored.
			winnerQb.orderBy("rank", true);
			winners = winnerQb.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return winners;
	}

	public Winner getWinner(int id) {
		Winner winner = null;

		try {
			winnerDAO = getRunningChallengeHelper().getWinnerDao();
			QueryBuilder<Winner, Integer> winnerQb = winnerDAO.queryBuilder();
			Where<Winner, Integer> where = winnerQb.where();
			where.eq("id", id);
			// With no winner for the id, get(0) throws and null is returned.
			winner = winnerQb.query().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return winner;
	}

	public void createNewWinner(Winner winner) {
		try {
			winnerDAO = getRunningChallengeHelper().getWinnerDao();
			winnerDAO.create(winner);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -----------------------------------------------------------------------------
	// GETTER AND SETTER FOR RUNNING CHALLENGE
	// -----------------------------------------------------------------------------

	public List<RunningChallenge> getAllRunningChallenges() {
		List<RunningChallenge> runningchallenges = null;

		try {
			runningChallengeDAO = getRunningChallengeHelper().getRunningChallengeDao();
			QueryBuilder<RunningChallenge, Integer> runningChallengeQb = runningChallengeDAO.queryBuilder();
			runningchallenges = runningChallengeQb.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return runningchallenges;
	}

	public void createOrUpdateRunningChallenge(RunningChallenge runningchallenge) {
		try {
			runningChallengeDAO = getRunningChallengeHelper().getRunningChallengeDao();
			runningChallengeDAO.createOrUpdate(runningchallenge);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public RunningChallenge getDailyRunningChallengeLog() {
		RunningChallenge runningchallenge = null;

		try {
			runningChallengeDAO = getRunningChallengeHelper().getRunningChallengeDao();
			int dailySize = runningChallengeDAO.queryForAll().size();
			// Takes the last row in the order queryForAll returns it; on an empty table the index
			// -1 throws and null is returned.
			runningchallenge = runningChallengeDAO.queryForAll().get(dailySize - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return runningchallenge;
	}

	public List<RunningChallenge> getRunningChallengeByWeek(String from, String to) {
		List<RunningChallenge> runningchallenges = null;

		try {
			runningChallengeDAO = getRunningChallengeHelper().getRunningChallengeDao();
			QueryBuilder<RunningChallenge, Integer> runningchallengeQb = runningChallengeDAO.queryBuilder();
			Where<RunningChallenge, Integer> where = runningchallengeQb.where();
			where.between("date", from, to);
			runningchallenges = runningchallengeQb.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return runningchallenges;
	}

	public RunningChallenge getRunningChallengeTodayLog() {
		RunningChallenge runningchallenge = null;

		try {
			runningChallengeDAO = getRunningChallengeHelper().getRunningChallengeDao();
			QueryBuilder<RunningChallenge, Integer> runningchallengeQb = runningChallengeDAO.queryBuilder();
			Where<RunningChallenge, Integer> where = runningchallengeQb.where();
			where.eq("date", dateFormat.format(Utils.getTodayDate()));
			runningchallenge = runningchallengeQb.query().get(0);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return runningchallenge;
	}

	// -----------------------------------------------------------------------------
	// CLEAR
	// -----------------------------------------------------------------------------

	public void clear() {
		// Each helper that was used is let go: the counted one through OpenHelperManager, the
		// directly constructed one by closing it.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			// Nulling the fields lets the getters open fresh helpers lazily, so the object can
			// still be used after clear().
			databaseHelper = null;
		}
		if (databaseRunningChallengeHelper != null) {
			databaseRunningChallengeHelper.close();
			databaseRunningChallengeHelper = null;
		}
	}

}
