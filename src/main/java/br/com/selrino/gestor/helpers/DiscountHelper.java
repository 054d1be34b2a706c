/*
 * Stores and reads Discount rows for service orders through the discount DAO. Writes run at once
 * and wrap any failure in a RuntimeException. Create and update mark the item unsynced, while
 * createOrUpdate stores it with the sync state it already carries.
 */
package br.com.selrino.gestor.helpers;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.Discount;

import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.List;
import java.util.concurrent.Callable;

public class DiscountHelper {

    private final DatabaseHelper mDbHelper;

    public DiscountHelper(DatabaseHelper dbHelper) {
        this.mDbHelper = dbHelper;
    }

    public Callable<List<Discount>> getAllDiscounts() {
        return () -> mDbHelper.getDiscountDao().queryForAll();
    }

    /**
     * Before the insert, every discount of the same service order is marked deleted by the
     * registering user and unsynced, leaving only the new one active. A failure of that update
     * stops the create and is thrown to the caller.
     */
    public void createDiscount(Discount item) {
        try {
            logicDeleteDiscountByServiceOrderId(item.getServiceOrderId(), item.getRegisterUserId());
            item.setNotSynced();
            mDbHelper.getDiscountDao().create(item);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void createOrUpdateDiscount(Discount item) {
        try {
            // Unlike createDiscount and updateDiscount, this leaves the item's sync flag
            // untouched.
            mDbHelper.getDiscountDao().createOrUpdate(item);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void updateDiscount(Discount item) {
        try {
            item.setNotSynced();
            mDbHelper.getDiscountDao().update(item);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Callable<Discount> getDiscountById(String id) {
        return () -> mDbHelper.getDiscountDao().queryBuilder()
                .where()
                .eq("id", id)
                .queryForFirst();
    }

    /**
     * Soft delete: rows with this service order id are kept but stamped with the deleting user and
     * marked unsynced.
     */
    private void logicDeleteDiscountByServiceOrderId(String id, Integer deletedUserId) {
        try {
            UpdateBuilder<Discount, Integer> updateBuilder = mDbHelper.getDiscountDao().updateBuilder();
            updateBuilder.where().eq("serviceOrderId", id);
            updateBuilder.updateColumnValue("deletedUserId", deletedUserId);
            updateBuilder.updateColumnValue("synced", false);
            // Updates every matching row, including rows that were already deleted.
            updateBuilder.update();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
