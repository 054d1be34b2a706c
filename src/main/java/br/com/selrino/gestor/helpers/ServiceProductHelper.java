/*
 * Looks up the service-product rows linked to one service through the DAO supplied by the shared
 * database helper, by filtering for equality on the serviceId column.
 */
package br.com.selrino.gestor.helpers;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.ServiceProduct;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

public class ServiceProductHelper {

    private final DatabaseHelper mDbHelper;

    public ServiceProductHelper(DatabaseHelper dbHelper) {
        this.mDbHelper = dbHelper;
    }

    public List<ServiceProduct> getServiceProductsByServiceId(int serviceId) {
        // This empty list is returned if any step below throws, because the exception is only
        // printed. Callers therefore cannot tell a failed query from a service with no products.
        List<ServiceProduct> serviceProducts = new ArrayList<>();

        try {
            Dao<ServiceProduct, Integer> mServicesDao;
            QueryBuilder<ServiceProduct, Integer> mSearchQB;

            mServicesDao = this.mDbHelper.getServiceProductDao();
            mSearchQB = mServicesDao.queryBuilder();

            Where<ServiceProduct, Integer> where;

            where = mSearchQB.where();
            where.eq("serviceId", serviceId);

            serviceProducts = mSearchQB.query();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return serviceProducts;
    }
}
