/*
 * Writes and reads the products used in a service order's services. The write methods return
 * Callables, but the register timestamp and synced flag are set on the object when the method is
 * called, before the Callable runs. Deactivation sets status 0 and synced 0 instead of deleting,
 * and the lookup by order returns only rows with status 1.
 */
package br.com.selrino.gestor.helpers;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.ServiceOrderServiceProduct;
import br.com.selrino.gestor.utils.DateTimeUtil;

import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ServiceOrderServiceProductHelper {

    private final DatabaseHelper mDbHelper;

    public ServiceOrderServiceProductHelper(DatabaseHelper dbHelper){
        mDbHelper = dbHelper;
    }

    public Callable<Integer> create(ServiceOrderServiceProduct serviceOrderServiceProduct){

        // create always overwrites the register time with the current time.
        serviceOrderServiceProduct.setRegisterDateTime(DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter()));

        return () -> mDbHelper.getServiceOrderServiceProductDao().create(serviceOrderServiceProduct);
    }

    public Callable<Dao.CreateOrUpdateStatus> createOrUpdate(ServiceOrderServiceProduct serviceOrderServiceProduct){

        serviceOrderServiceProduct.setSynced(0);

        // createOrUpdate keeps an existing register time, so updating a row does not change when
        // it was first registered.
        if (serviceOrderServiceProduct.getRegisterDateTime() == null){
            serviceOrderServiceProduct.setRegisterDateTime(DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter()));
        }

        return () -> mDbHelper.getServiceOrderServiceProductDao().createOrUpdate(serviceOrderServiceProduct);
    }

    /**
     * Runs at once rather than as a Callable; on failure the error is printed and an empty list is
     * returned.
     */
    public List<ServiceOrderServiceProduct> getServiceOrderServiceProductsByServiceOrderId(String serviceOrderId){

        List<ServiceOrderServiceProduct> serviceOrderServiceProductsList = new ArrayList<>();

        try {
            serviceOrderServiceProductsList = mDbHelper.getServiceOrderServiceProductDao()
                    .queryBuilder().where().eq("serviceOrderId", serviceOrderId).and()
                    .eq("status", 1).query();
        } catch (Exception e){
            e.printStackTrace();
        }

        return serviceOrderServiceProductsList;
    }

    public Callable<Integer> deactivateServiceOrderServiceProducts(String serviceOrderId) {

        return () -> {
            String sql = "UPDATE service_order_service_products SET status = 0 , synced = 0  where serviceOrderId = ?";
            return mDbHelper.getServiceOrderServiceProductDao().executeRaw(sql, serviceOrderId);
        };
    }
}
