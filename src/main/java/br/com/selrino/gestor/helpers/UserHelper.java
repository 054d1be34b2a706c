/*
 * Wraps reads and writes of the local user table in Callables that touch the database only when
 * called; getCurrentUser returns the first row whose userId is not null, or null if there is none.
 */
package br.com.selrino.gestor.helpers;

import br.com.selrino.gestor.api.base.ServiceFactory;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.User;

import com.j256.ormlite.table.TableUtils;

import java.util.concurrent.Callable;

public class UserHelper {

    private final DatabaseHelper mDbHelper;

    public UserHelper(DatabaseHelper mDbHelper) {
        this.mDbHelper = mDbHelper;
    }

    public Callable<Integer> updateUser(User user) {
        return () -> mDbHelper.getUserDao().update(user);
    }

    public Callable<User> getCurrentUser() {
        return () -> mDbHelper.getUserDao().queryBuilder().where().isNotNull("userId").queryForFirst();
    }

    public Callable<Integer> login(User user) {
        return () -> {
            // The table is emptied before the insert, so after a login exactly one user row
            // remains; the jump adapters are refreshed last and the create count is returned.
            TableUtils.clearTable(mDbHelper.getConnectionSource(), User.class);
            int result = mDbHelper.getUserDao().create(user);
            ServiceFactory.refreshJumpAdapters();
            return result;
        };
    }
}
