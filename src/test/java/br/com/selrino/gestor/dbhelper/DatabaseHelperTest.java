/*
 * Tests the schema of DatabaseHelper by reading table names from sqlite_master. The first test
 * calls each public getter that takes no arguments and returns Dao, checks that the DAO's table
 * exists on a new database, and expects 33 such getters. The second test strips a database back to
 * what it treats as version 43 and inserts a row. It then reopens the helper and checks that the
 * upgrade brought back the dropped tables and columns and kept the row.
 */
package br.com.selrino.gestor.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/** The schema: every mapped table on a new install, and an upgrade that keeps the stored rows. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context mContext = ApplicationProvider.getApplicationContext();

    @Test
    public void newDatabaseHasEveryMappedTable() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(mContext);
        Set<String> tables = tables(helper.getWritableDatabase());
        int daos = 0;
        for (Method getter : DatabaseHelper.class.getMethods()) {
            // Methods with parameters are skipped, because each getter is invoked with no
            // arguments. The count of 33 catches a Dao getter added or removed.
            if (getter.getReturnType() == Dao.class && getter.getParameterCount() == 0) {
                String table = ((Dao<?, ?>) getter.invoke(helper)).getTableName();
                assertTrue(table + " missing", tables.contains(table));
                daos++;
            }
        }
        assertEquals(33, daos);
        helper.close();
    }

    @Test
    public void upgradeFrom43AddsTheLaterSchemaAndKeepsTheRows() {
        DatabaseHelper helper = new DatabaseHelper(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Back to schema 43: without the 44 tables and the 45 columns.
        db.execSQL("DROP TABLE service_products");
        db.execSQL("DROP TABLE service_order_service_products");
        db.execSQL("ALTER TABLE service_orders DROP COLUMN cashierId");
        db.execSQL("ALTER TABLE service_orders DROP COLUMN forFreeSituationId");
        for (String column : new String[]{"requiredOpenedCashierForVehicleEntry", "requiredPlateOrPhoto",
                "requiredVehiclePlate", "requiredVehicleModel", "requiredVehicleColor",
                "requiredClientRegisterInfo", "requiredVehicleDamage", "requiredEntryPhoto"}) {
            db.execSQL("ALTER TABLE establishment_settings DROP COLUMN " + column);
        }
        // A row with only serviceOrderId set, written while the schema is at version 43, is the
        // data the upgrade must keep.
        db.execSQL("INSERT INTO service_orders (serviceOrderId) VALUES ('so-1')");
        // SQLiteOpenHelper runs its upgrade when the stored version is below the helper's own.
        // Lowering the version to 43 makes the next getWritableDatabase upgrade from 43.
        db.setVersion(43);
        helper.close();

        helper = new DatabaseHelper(mContext);
        db = helper.getWritableDatabase();
        assertTrue(tables(db).contains("service_products"));
        assertTrue(tables(db).contains("service_order_service_products"));
        // Selecting cashierId shows the column is back, since rawQuery throws on a column the
        // table lacks.
        try (Cursor cursor = db.rawQuery("SELECT serviceOrderId, cashierId FROM service_orders", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("so-1", cursor.getString(0));
        }
        try (Cursor cursor = db.rawQuery("SELECT requiredEntryPhoto FROM establishment_settings", null)) {
            // A column count of 1 means requiredEntryPhoto, the last of the eight dropped settings
            // columns, exists again.
            assertEquals(1, cursor.getColumnCount());
        }
        helper.close();
    }

    /**
     * sqlite_master also lists tables SQLite and Android create for themselves, such as
     * android_metadata. The callers only test whether a name is present.
     */
    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }
}
