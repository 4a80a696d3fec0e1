package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Android calls onCreate before routing any request here, so mDbHelper is set by the time query,
 * insert, update, delete or bulkInsert run; the resolver sends a URI to this provider by the
 * authority held in AUTHORITY.
 */
public class ContentProviderDB extends ContentProvider {

	
	// uri
	public static final String AUTHORITY = "com.sollatra.FFTriathlon.database.crm.profile";
	// path to the content provider of profile features
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	
	
	// DATABASE FIELDS:
	// database
	private DatabaseHelper mDbHelper;
	
	
	
	/**
	 * Deletes in the table named by the URI's last segment; a null selection removes every row of
	 * that table, which is how the table adapters' clear works. No change notification is sent
	 * here.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = getTableName(uri);
		return mDbHelper.getWritableDatabase().delete(table, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Uses CONFLICT_REPLACE: if the new row clashes with a UNIQUE or PRIMARY KEY constraint of the
	 * target table, SQLite deletes the old row and stores the new one instead of failing.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long id = 0;
        String table = getTableName(uri);
        id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        if(id != -1) {
        	// The returned URI is the table URI plus the row id, and the change is announced on
        	// the table URI.
        	Uri _uri = ContentUris.withAppendedId(uri, id);
        	getContext().getContentResolver().notifyChange(uri, null);
        	return _uri;
        }

        // insertWithOnConflict returns -1 when no row was stored, and this turns that into an
        // SQLException for the caller rather than a null URI.
        throw new SQLException("Failed to add a record into " + uri);
	}

	/**
	 * Constructing the helper does not open or create the database file; SQLiteOpenHelper does
	 * that on the first getReadableDatabase or getWritableDatabase call, so schema creation or
	 * upgrade runs on the first query or write, not here.
	 */
	@Override
	public boolean onCreate() {
        mDbHelper = new DatabaseHelper(getContext());
        if(mDbHelper != null) {
            // création physique de la DATABASE (si elle n'existe pas)
            mDbHelper.createDataBase();
            return true;
        }
        return true;
	}

	/**
	 * Passes null for groupBy and having, so callers can filter and sort but not group; the caller
	 * owns the returned cursor and must close it.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		String table = getTableName(uri);
        return mDbHelper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/**
	 * Returns the number of rows changed; with a null selection every row of the table is updated.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
        String table = getTableName(uri);
		return mDbHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
	}
	
	
	
	// ☂ INSERT OPTIMISE
	// ==========================
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
        // Overrides the default row-by-row bulkInsert so all rows share one transaction and one
        // commit. The count covers rows whose insert returned an id: with three values where one
        // insert returns -1 without throwing, the other two commit and 2 is returned. An empty
        // array commits nothing and returns 0.
        int numInserted = 0;
        // The outer catch covers failures outside the row loop; if opening the database or reading
        // the table name throws, the method returns 0.
        try {

            String table = getTableName(uri);

            // récupération de la Database
            SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
            try {
                // On désactive l'autocommit
                sqlDB.beginTransaction();

                // Boucle sur tous les objets
                int count = values.length;
                for (int i = 0; i < count; i++) {
                    // insère la ligne et génère l'ovjet
                    long rowId = sqlDB.insertWithOnConflict(table, null, values[i], SQLiteDatabase.CONFLICT_REPLACE);
                    if (rowId != -1) {
                        numInserted++;
                    }
                }
                // Reached only if no insert threw. Otherwise endTransaction rolls back every row
                // of this call, the exception is swallowed, and the call returns 0.
                sqlDB.setTransactionSuccessful();
            } catch (Exception e) {
                numInserted = 0;
            } finally {
                // On reactive l'autocommit
                sqlDB.endTransaction();
            }

        } catch (Exception e) {
        }

        // Unlike insert, this returns without notifying observers of the table URI.
        return numInserted;
	}
	// ==========================
	
	
	
	
	// Map URI qui permet de retourner le nom réel de la table de ma BD
	public String getTableName(Uri uri) {

        String table = uri.getLastPathSegment();
        return table;
	}
	
	
	
	// extends SQLiteOpenHelper
	private class DatabaseHelper extends SQLiteOpenHelper {

		// database version
		private static final int DATABASE_VERSION = 65;
		
		// nom de base
		private static final String DATABASE_NAME = "CRMProfileDatabase";
		
		/**
		 * Field initialiser of this inner class, run when the helper is built in the provider's
		 * onCreate, reading the package name through the outer provider's context; copyDataBase
		 * writes its file into this directory.
		 */
		private String DB_PATH = "/data/data/"+ getContext().getApplicationContext().getPackageName() +"/databases/";
		private SQLiteDatabase dataBase;
		
		/**
		 * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file: a new
		 * file gets onCreate, and a lower stored version gets onUpgrade with that old version.
		 */
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		/**
		 * Runs only for a brand-new file, and onUpgrade is then not called, so this must create
		 * the same set of tables the upgrade chain ends with; a table added in onUpgrade also
		 * needs its statement here.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// DB modèles des formulaire CRM
            // CRM
            // Formulaires
            db.execSQL(FormTableAdapter.CREATE_TABLE);
            db.execSQL(FormSaveTableAdapter.CREATE_TABLE);
            // FormQuestion + FormQuestionItem
            db.execSQL(FormQuestionItemTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionAnswersTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionAnswers2TableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionLinkedItemTableAdapter.CREATE_TABLE);
            // FORM (+signal)
            db.execSQL(FormSignalTableAdapter.CREATE_TABLE);
            db.execSQL(FormEventTableAdapter.CREATE_TABLE);
            db.execSQL(FormStepTableAdapter.CREATE_TABLE);

            db.execSQL(ProfileFormResponseTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionAnswers3TableAdapter.CREATE_TABLE);

            // Module Profile
            db.execSQL(ProfileConfigTableAdapter.CREATE_TABLE);
            db.execSQL(ProfileDataTableAdapter.CREATE_TABLE);
            // Questions
            db.execSQL(ProfileFormQuestionTableAdapter.CREATE_TABLE);
            db.execSQL(ProfileFormQuestionItemTableAdapter.CREATE_TABLE);
            db.execSQL(ProfileFormQuestionLinkedItemTableAdapter.CREATE_TABLE);
            db.execSQL(ProfileFormQuestionAnswersTableAdapter.CREATE_TABLE);
            db.execSQL(QuestionLinkedProfileTableAdapter.CREATE_TABLE);
            // Dossier de renseignement
            db.execSQL(DRTableAdapter.CREATE_TABLE);
            db.execSQL(DRDataTableAdapter.CREATE_TABLE);
            db.execSQL(DRConfigTableAdapter.CREATE_TABLE);
            db.execSQL(DRAnswerTableAdapter.CREATE_TABLE);
            db.execSQL(DRAnswer2TableAdapter.CREATE_TABLE);
            db.execSQL(DRAnswer3TableAdapter.CREATE_TABLE);
            // Transaction
            db.execSQL(TSFormQuestionAnswersTableAdapter.CREATE_TABLE);
            // DR Transaction
            db.execSQL("CREATE TABLE IF NOT EXISTS ts_dr_answer " +
                    "(response_quest_id integer, quest_id integer, form_id integer, column_name text, display_name text, data_value text, percentage real, is_trigger integer default 0," +
                    "ref_id integer, default_value text)");
            // Module Specifique (profil sportif)
            db.execSQL("CREATE TABLE IF NOT EXISTS specific_module_ps (id integer, user_id integer, name text, rang integer, ps_date integer, edition text, competition text)");
            // module specific certificat médical
            db.execSQL("CREATE TABLE IF NOT EXISTS specific_module_sm (id integer, user_id integer, date_exam integer, date_limit integer, sm_label text, etat text)");
            // hors saison
            db.execSQL("CREATE TABLE IF NOT EXISTS specific_module_hs (id integer, user_id integer, external_id integer, num_shn integer, hs_period integer, is_activated integer, club_number text, " +
                    "club_name text, vile_club_name text, federation_club_name text, discipline_name text, pole_name text, cat_name text, date_begin integer, date_end integer, establishment_name text, justification_name text," +
                    "region text,club_address1 text,club_address2 text,club_cp text,club_ville text,club_region text)");
		}

		/**
		 * Each block runs when the stored version is below its number, top to bottom, so a device
		 * at version 30 runs the 31, 34, 38 and later blocks in turn up to 65. A block that drops
		 * and recreates a table discards its rows; one that only creates keeps what exists. A new
		 * block needs DATABASE_VERSION raised to at least its number, or it never runs.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

			// version 4 -> Ajout liste Form Signal
			if(oldVersion < 4) {
                sqLiteDatabase.execSQL(FormSignalTableAdapter.CREATE_TABLE);
			}
            // version 17 -> Evolution liste réponses aux questions saisie text
            if(oldVersion < 17) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS form_question_answers2");
                sqLiteDatabase.execSQL(FormQuestionAnswers2TableAdapter.CREATE_TABLE);
            }
            // version 18 -> Ajout liste des étapes dans la collection du formulaire
            if(oldVersion < 18) {
                sqLiteDatabase.execSQL(FormStepTableAdapter.CREATE_TABLE);
            }
            // version 19 -> recréation de crm_form_save
            if(oldVersion < 19) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS crm_form_save");
                sqLiteDatabase.execSQL(FormSaveTableAdapter.CREATE_TABLE);
            }
            // version 20 -> recréation de form_question_answers
            if(oldVersion < 20) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS form_question_answers");
                sqLiteDatabase.execSQL(FormQuestionAnswersTableAdapter.CREATE_TABLE);
            }
            // version 22 -> Ajout de event
            if(oldVersion < 22) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS form_event");
                sqLiteDatabase.execSQL(FormEventTableAdapter.CREATE_TABLE);
            }
            // version 27 -> recréation de profile_form_response
            if(oldVersion < 27) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS profile_form_response");
                sqLiteDatabase.execSQL(ProfileFormResponseTableAdapter.CREATE_TABLE);
            }
            // version 29 -> ajout des tables du profil
            if(oldVersion < 29) {
                sqLiteDatabase.execSQL(ProfileConfigTableAdapter.CREATE_TABLE);
                sqLiteDatabase.execSQL(ProfileDataTableAdapter.CREATE_TABLE);
                sqLiteDatabase.execSQL(ProfileFormQuestionLinkedItemTableAdapter.CREATE_TABLE);

                sqLiteDatabase.execSQL(ProfileFormQuestionAnswersTableAdapter.CREATE_TABLE);
            }
            // version 31 -> Correctif des select (items)
            if(oldVersion < 31) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS prf_form_question_item");
                sqLiteDatabase.execSQL(ProfileFormQuestionItemTableAdapter.CREATE_TABLE);
                // question liée au profil si besoin
                sqLiteDatabase.execSQL(QuestionLinkedProfileTableAdapter.CREATE_TABLE);
            }
            // version 34 -> ajout des tables DR
            if(oldVersion < 34) {
                sqLiteDatabase.execSQL(DRTableAdapter.CREATE_TABLE);
                sqLiteDatabase.execSQL(DRDataTableAdapter.CREATE_TABLE);
            }
            // version 38 -> evolution dossier
            if(oldVersion < 38) {
                sqLiteDatabase.execSQL(DRAnswer2TableAdapter.CREATE_TABLE);
            }
            // version 39 -> update enregistrement des formulaire
            if(oldVersion < 39) {
                // An upgrade from below 19 recreates crm_form_save twice, at the block for 19 and
                // here; only this second creation survives.
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS crm_form_save");
                sqLiteDatabase.execSQL(FormSaveTableAdapter.CREATE_TABLE);
            }
            // version 41
            if(oldVersion < 41) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS profile_config");
                sqLiteDatabase.execSQL(ProfileConfigTableAdapter.CREATE_TABLE);
            }
            // version 46
            if(oldVersion < 46) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS profile_form_response");
                sqLiteDatabase.execSQL(ProfileFormResponseTableAdapter.CREATE_TABLE);
            }
            // version 49 -> Ajout table ts_form_question_answers
            if(oldVersion < 49) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ts_form_question_answers");
                sqLiteDatabase.execSQL(TSFormQuestionAnswersTableAdapter.CREATE_TABLE);
            }
            // version 50 -> Ajout table du module specifique PS (si recréation de la table c'est qu'elle est inexistante)
            if(oldVersion < 50) {
                // Only created, not dropped first, so an existing specific_module_ps table keeps
                // its rows.
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS specific_module_ps (id integer, user_id integer, name text, rang integer, ps_date integer, edition text, competition text)");
            }
            // version 51 -> Ajout table de gestion des cartes de certificats médicaux
            if(oldVersion < 51) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS specific_module_sm");
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS specific_module_sm (id integer, user_id integer, date_exam integer, date_limit integer, sm_label text, etat text)");
            }
            // version 52 -> Ajout table pour hors saison
            if(oldVersion < 52) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS specific_module_hs");
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS specific_module_hs (id integer, user_id integer, external_id integer, num_shn integer, hs_period integer, is_activated integer, club_number text, " +
                        "club_name text, vile_club_name text, federation_club_name text, discipline_name text, pole_name text, cat_name text, date_begin integer, date_end integer, establishment_name text, justification_name text," +
                        "region text,club_address1 text,club_address2 text,club_cp text,club_ville text,club_region text)");
            }
            // version 53 -> ajout d'un table spécifique
            if(oldVersion < 53) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ts_dr_answer");
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ts_dr_answer " +
                        "(response_quest_id integer, quest_id integer, form_id integer, column_name text, display_name text, data_value text, percentage real, is_trigger integer default 0," +
                        "ref_id integer, default_value text)");
            }
            // version 55 -> recréation de prf_form_questions
            if(oldVersion < 55) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS prf_form_questions");
                sqLiteDatabase.execSQL(ProfileFormQuestionTableAdapter.CREATE_TABLE);
            }
            // version 57 -> Correction table dr_config
            if(oldVersion < 57) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS dr_config");
                sqLiteDatabase.execSQL(DRConfigTableAdapter.CREATE_TABLE);
            }
            // version 59 -> Correction table dr_answer
            if(oldVersion < 59) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS dr_answer");
                sqLiteDatabase.execSQL(DRAnswerTableAdapter.CREATE_TABLE);
            }
            // version 62 -> Correction table list
            if(oldVersion < 62) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS dr_answer3");
                sqLiteDatabase.execSQL(DRAnswer3TableAdapter.CREATE_TABLE);
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS crm_form_list");
                sqLiteDatabase.execSQL(FormTableAdapter.CREATE_TABLE);
            }
            // version 63 -> Correction table item
            if(oldVersion < 63) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS form_question_item");
                sqLiteDatabase.execSQL(FormQuestionItemTableAdapter.CREATE_TABLE);
            }
            // version 64 -> Correction table form_question
            if(oldVersion < 64) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS form_questions");
                sqLiteDatabase.execSQL(FormQuestionTableAdapter.CREATE_TABLE);
            }
            // version 65 -> Correction table answers
            if(oldVersion < 65) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS form_question_answers3");
                sqLiteDatabase.execSQL(FormQuestionAnswers3TableAdapter.CREATE_TABLE);
            }
		}
		
	    /**
	     * Closes the dataBase field if it is set, then lets SQLiteOpenHelper close the connection
	     * it opened.
	     */
	    @Override
	    public synchronized void close() {
	        if (dataBase != null) 
	            dataBase.close();
	        super.close();
	    }
	    
	    /**
	     * Returns false only when copying the asset throws an IOException; when checkDataBase
	     * reports the file present it returns true without touching the disk.
	     */
	    public boolean createDataBase() {

	        if (!checkDataBase()) {
	            try {
		        	copyDataBase();
	            } catch (IOException e) {
	            	e.printStackTrace();
	            	return false;
	            }
	        }
	        return true;
	    }
	    
	    // copy asset
	    private void copyDataBase() throws IOException {
	        // Copies the asset named CRMProfileDatabase to DB_PATH plus that name in 1024-byte
	        // chunks; for a 2500-byte asset the loop writes 1024, 1024 and 452 bytes and stops
	        // when read returns -1.
	        InputStream mInput = getContext().getAssets().open("CRMProfileDatabase");
	        String outFileName = DB_PATH + "CRMProfileDatabase";
	        OutputStream mOutput = new FileOutputStream(outFileName);
	        byte[] mBuffer = new byte[1024];
	        int mLength;
	        while ((mLength = mInput.read(mBuffer))>0){
	            mOutput.write(mBuffer, 0, mLength);
	        }
	        mOutput.flush();
	        mOutput.close();
	        mInput.close();
	    }
	    
	    // always reports the database as present, so the asset is never copied
	    private boolean checkDataBase() {
	    	return true;
	    }
	}

}
