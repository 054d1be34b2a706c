/*
 * Wraps session reads and writes as Callables, so no database work runs until the caller invokes
 * call(), and any DAO exception surfaces there.
 */
package br.com.selrino.gestor.helpers;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.Session;

import java.util.concurrent.Callable;

public class SessionHelper {

    private final DatabaseHelper mDbHelper;

    public SessionHelper(DatabaseHelper dbHelper) {
        this.mDbHelper = dbHelper;
    }

    public Callable<Session> getCurrentSession() {
        // The current session is the first row whose sessionId is not null, or null if no row
        // matches; no ordering is applied.
        return () -> this.mDbHelper.getSessionDao()
                .queryBuilder()
                .where()
                .isNotNull("sessionId")
                .queryForFirst();
    }

    public Callable<Integer> openSession(Session session) {
        return () -> this.mDbHelper.getSessionDao().create(session);
    }

    public Callable<Integer> closeSession(Session session) {
        return () -> this.mDbHelper.getSessionDao().update(session);
    }

}
