/*
 * Saves, lists and soft-deletes the services attached to a service order. The list query returns a
 * Callable, while create and createOrUpdate write immediately. Both writers build ids from the
 * order and the current time, mark each row unsynced, and wrap any failure in an unchecked
 * exception. Deactivation sets status 0 instead of deleting, so the status = 1 filter in
 * fetchServicesByServiceOrder hides those rows.
 */
package br.com.selrino.gestor.helpers;

import android.text.TextUtils;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.utils.DateTimeUtil;

import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

public class ServiceOrderServiceHelper {

    private final DatabaseHelper mDbHelper;

    public ServiceOrderServiceHelper(DatabaseHelper dbHelper){
        mDbHelper = dbHelper;
    }


    public Callable<List<ServiceOrderService>> fetchServicesByServiceOrder(String serviceOrderId){

        return () -> mDbHelper.getServiceOrderServiceDao()
                .queryBuilder().where().eq("serviceOrderId", serviceOrderId).and().eq("status", 1)
                .query();
    }

    public List<ServiceOrderService> create(List<ServiceOrderService> selectedServiceOrderServiceList, ServiceOrder serviceOrder){

        try {

            DateTime dateTime = DateTimeUtil.getCurrentDateTime();

            for (ServiceOrderService selectedServiceOrderService : selectedServiceOrderServiceList) {
                // Adding one second per item gives each item in the list a different timestamp, so
                // two entries for the same service in one call still get different ids. The first
                // item already uses the current time plus one second.
                dateTime = dateTime.plusSeconds(1);

                // The id is the user id, service id, order code and a yyyyMMddHHmmss timestamp
                // joined without a separator.
                selectedServiceOrderService.setServiceOrderServiceId(serviceOrder.getUserId().toString() + selectedServiceOrderService.getServiceId() + serviceOrder.getServiceOrderCode() + dateTime.toString("yyyyMMddHHmmss"));
                selectedServiceOrderService.setServiceOrderId(serviceOrder.getServiceOrderId());
                selectedServiceOrderService.setNotSynced();
                selectedServiceOrderService.setStatus(1);

                // An exception stops the loop and is thrown to the caller; items already created
                // stay saved.
                mDbHelper.getServiceOrderServiceDao().create(selectedServiceOrderService);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return selectedServiceOrderServiceList;
    }


    public List<ServiceOrderService> createOrUpdate(List<ServiceOrderService> selectedServiceOrderServiceList, ServiceOrder serviceOrder){

        try {

            DateTime dateTime = DateTimeUtil.getCurrentDateTime();

            for (ServiceOrderService selectedServiceOrderService : selectedServiceOrderServiceList) {

                // Only items without an id get a new one; existing ids are kept so that
                // createOrUpdate updates those rows. Unlike create, serviceOrderId and status are
                // left unchanged.
                if (TextUtils.isEmpty(selectedServiceOrderService.getServiceOrderServiceId())){
                    dateTime = dateTime.plusSeconds(1);
                    selectedServiceOrderService.setServiceOrderServiceId(serviceOrder.getUserId().toString() + selectedServiceOrderService.getServiceId() + serviceOrder.getServiceOrderCode() + dateTime.toString("yyyyMMddHHmmss"));
                }
                
                selectedServiceOrderService.setNotSynced();
                mDbHelper.getServiceOrderServiceDao().createOrUpdate(selectedServiceOrderService);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return selectedServiceOrderServiceList;
    }


    public int deactivateServiceOrderServices(String serviceOrderId) {

        try {

            // Clears both status and synced, so the deactivated rows are marked unsynced as well
            // as inactive.
            String sql = "UPDATE service_order_services SET status = 0 , synced = 0  where serviceOrderId = ?";

            return mDbHelper.getServiceOrderServiceDao().executeRaw(sql, serviceOrderId);

        } catch (Exception e) {
            // A failure returns 0, the same value as when no rows matched.
            e.printStackTrace();
            return 0;
        }
    }
}
