/*
 * Gives deferred access to all service categories through the DatabaseHelper DAO.
 */
package br.com.selrino.gestor.helpers;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.ServiceCategory;

import java.util.List;
import java.util.concurrent.Callable;

public class ServiceCategoryHelper {

    private final DatabaseHelper mDbHelper;

    public ServiceCategoryHelper(DatabaseHelper dbHelper) {
        mDbHelper = dbHelper;
    }

    public Callable<List<ServiceCategory>> getServiceCategories() {
        // The query runs only when the returned Callable is called, and it returns every row,
        // since the builder adds no filter.
        return () -> mDbHelper.getServiceCategoryDao().queryBuilder().query();
    }
}
