/*
 * Writes a database file by hand at version 20, holding a gestor table with one row, then starts
 * LoginActivity and checks that the row's id was sent to the server and the stored old user id
 * reset to 0. The file is closed before the activity opens the same name, so the app finds version
 * 20 when it opens it.
 */
package br.com.selrino.gestor.login;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A database at the old schema 20 is rebuilt, and its user is migrated on the server. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @Test
    public void oldSchemaUserIsMigratedAndForgotten() {
        TestSupport.runRxInPlace();
        StubServer server = TestSupport.restartServer();
        Context context = ApplicationProvider.getApplicationContext();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("jump_park_gestor.db"), null);
        old.execSQL("CREATE TABLE gestor (gestorId INTEGER, nome TEXT)");
        old.execSQL("INSERT INTO gestor VALUES (501, 'Ana')");
        old.setVersion(20);
        old.close();

        Robolectric.buildActivity(LoginActivity.class).setup();

        // The first recorded request carries the row's id 501 in its path, so the migration call
        // precedes any other request.
        assertEquals("/501/migration", server.requests().get(0).path());
        assertEquals(0, new SyncSharedPreferences(context).getOldUserId().intValue());
    }
}
