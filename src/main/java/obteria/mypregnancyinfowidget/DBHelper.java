package obteria.mypregnancyinfowidget;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Serves a prebuilt database copied from the asset PregnancyDB on first use. onCreate and
 * onUpgrade do nothing, so the schema and rows come only from that asset.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LENGTH = "length";
    public static final String COLUMN_WEIGHT = "weight";
    public static final String COLUMN_BABY = "baby";
    public static final String COLUMN_BODY = "body";

    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "pregnancy";

    /**
     * This is computed once, when the class loads. ApplicationContextProvider must already hold a
     * context before DBHelper is first touched.
     */
    private static String DB_PATH = ApplicationContextProvider.getContext().getFilesDir().getParent() + "/databases/";
    private static String DB_NAME = "PregnancyDB";

    public DBHelper() {
        super(ApplicationContextProvider.getContext(), DB_NAME, null, DATABASE_VERSION);

        try {
            createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    private void createDataBase() throws IOException {

        // Only existence is checked. A changed asset is never copied again while the file is
        // present.
        boolean dbExist = checkDataBase();

        if(dbExist){
            //do nothing - database already exist
        }else{

            //By calling this method and empty database will be created into the default system path
            //of your application so we are going to be able to overwrite that database with our database.
            this.getReadableDatabase();

            this.close();

            try {

                copyDataBase();

            } catch (IOException e) {

                // The empty file made above is removed, so the next start copies again. This is
                // rethrown as Error, which the IOException catch in the constructor does not
                // catch, so it reaches the caller.
                new File(DB_PATH + DB_NAME).delete();
                throw new Error(e.toString());

            }

        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){

        File dbFile = new File(DB_PATH + DB_NAME);

        return dbFile.exists();
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    public void copyDataBase() throws IOException{

        //Open your local db as the input stream
        InputStream myInput = ApplicationContextProvider.getContext().getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        //Open the empty db as the output stream. Both streams are closed, also when a read or write fails.
        try (myInput; OutputStream myOutput = new FileOutputStream(outFileName)) {

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream. The loop stops on any non-positive count.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public HashMap<String, String> getPregnancyInfo(int weeks){
        // Each call opens its own read-only handle by path and closes it before returning.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);

        // The id column holds the week number, which is bound as a parameter.
        Cursor cursor = db.rawQuery( "SELECT "+COLUMN_LENGTH+", "+COLUMN_WEIGHT+", "+COLUMN_BABY+", "+COLUMN_BODY+" FROM "+TABLE_NAME+" WHERE "+COLUMN_ID+"=?", new String[] { String.valueOf(weeks) } );

        HashMap<String, String> myInfo = new HashMap<>();
        // With no row for this week the map stays empty, and callers get null from get. If several
        // rows match, the last one wins.
        if(cursor.moveToFirst()) {
            do {
                myInfo.put(COLUMN_LENGTH, cursor.getString(cursor.getColumnIndex(COLUMN_LENGTH)));
                myInfo.put(COLUMN_WEIGHT, cursor.getString(cursor.getColumnIndex(COLUMN_WEIGHT)));
                myInfo.put(COLUMN_BABY, cursor.getString(cursor.getColumnIndex(COLUMN_BABY)));
                myInfo.put(COLUMN_BODY, cursor.getString(cursor.getColumnIndex(COLUMN_BODY)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return myInfo;
    }

}
