/*
 * Gives read-only lookups into a virus signature database that ships as an app asset. On first
 * construction the asset is copied into the cache directory, and later runs reuse that copy. The
 * file is then opened read-only and kept in one shared instance. Lookups match an MD5 string
 * against the table and return a name and description, or null when the database could not be
 * opened or nothing matches.
 */
package app.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calronix.cleaner.repository.bean.VirusInfo;

import app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.calronix.lazy.utils.ObservableStore;
import net.calronix.lazy.utils.StringUtils;

public class VirusDatabase {
    /**
     * Stays null when installation or opening failed, and every lookup then returns null.
     */
    SQLiteDatabase database;
    private static VirusDatabase instance;

    public VirusDatabase() {
        String path = installDatabase();
        if (StringUtils.isEmpty(path)) {
            return;
        }
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Lazily creates the shared instance, so the asset copy and the database opening both happen
     * inside the first call.
     */
    public static VirusDatabase getInstance() {
        if (instance == null) {
            instance = new VirusDatabase();
        }
        return instance;
    }

    private String getCachePath() {
        return ObservableStore.getConfig().getCacheDir().getAbsolutePath();
    }

    // Copies the bundled virus database from assets into the cache directory on first use
    private String installDatabase() {
        // An existing file at this path is taken as a complete install, because a failed copy
        // deletes the file further down.
        String path = getCachePath() + File.separator + "antivirus.db";
        FileOutputStream fos = null;
        InputStream input = null;
        File outDBFile = new File(path);
        if (outDBFile.exists()) {
            return path;
        }
        Logger.logInfo("install virus db");
        try {
            try {
                input = ObservableStore.getConfig().getResources().getAssets().open("antivirus.db");
                Logger.logInfo("open virus db succesfully");
            } catch (IOException e1) {
                Logger.logError("open virus db failed");
                e1.printStackTrace();
                return null;
            }
            outDBFile.createNewFile();
            fos = new FileOutputStream(outDBFile);

            int len = -1;
            byte[] buf = new byte[100 * 1024];
            // Copies in 100 KB chunks until read reports the end of the stream.
            while ((len = input.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            input.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("install virus db exception");
            // A partial copy is removed, so the next start installs the database again.
            try {
                if (input != null) input.close();
                if (fos != null) fos.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            outDBFile.delete();
            return null;
        }
        Logger.logInfo("install virus db ok");
        return path;
    }

    public VirusInfo findVirusInfo(String md5) {
        if (database == null)
            return null;
        // A lookup is refused while a transaction is open on this connection, and returns null
        // just as a miss does.
        if (database.inTransaction())
            return null;
        VirusInfo virusInfo = null;
        try {
            // The MD5 is bound as a query parameter, and only the first matching row is used.
            Cursor cursor = database.rawQuery("select * from datable where md5=?", new String[]{md5});
            if (cursor.moveToNext()) {
                virusInfo = new VirusInfo();
                // Columns are read by position, so name and description depend on their being the
                // fifth and sixth columns of the table.
                virusInfo.name = cursor.getString(4);
                virusInfo.desc = cursor.getString(5);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null covers no match, no database and a failed query alike, so callers cannot tell these
        // cases apart.
        return virusInfo;
    }
}
