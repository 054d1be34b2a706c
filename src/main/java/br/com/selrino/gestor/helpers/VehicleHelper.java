/*
 * Manages the local vehicles table: lists plates, looks vehicles up by plate or model, saves
 * single vehicles flagged as not synced, and replaces the whole table with the list received from
 * the server. Most methods return Callables that reach the database only when called;
 * persistVehicle runs at once.
 */
package br.com.selrino.gestor.helpers;

import android.text.TextUtils;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.dto.success.PlatesResponse;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.table.TableUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public class VehicleHelper {
    private final DatabaseHelper mDbHelper;

    public VehicleHelper(DatabaseHelper mDbHelper) {
        this.mDbHelper = mDbHelper;
    }

    public Callable<List<String>> getAll() {
        // The row mapper keeps only the first column, the plate, and DISTINCT drops repeated
        // plates.
        return () -> mDbHelper.getVehicleDao().queryRaw(" select DISTINCT plate from vehicles",
                (columnNames, resultColumns) -> resultColumns[0]).getResults();
    }

    /**
     * Lists plates that have no service order with situationId 1.
     */
    public Callable<List<String>> getAllNotPending() {
        return () -> {
            GenericRawResults<String> results = mDbHelper.getVehicleDao().queryRaw(
                    " select DISTINCT plate from vehicles where plate not in " +
                            "(SELECT plate FROM service_orders WHERE situationId=1)",
                    (columnNames, resultColumns) -> resultColumns[0]);
            return results.getResults();
        };
    }

    public Callable<Vehicle> getVehicleByPlate(String plate) {
        return () -> mDbHelper.getVehicleDao().queryBuilder().where().eq("plate", plate).queryForFirst();
    }

    public Callable<List<Vehicle>> getVehiclesByPlates(List<String> plates) {
        return () -> mDbHelper.getVehicleDao().queryBuilder()
                .where()
                .in("plate", plates)
                .query();
    }

    /**
     * Matches models containing the text, among plates with a service order in situation 1; for
     * example "Gol" is bound as "%Gol%".
     */
    public Callable<List<Vehicle>> getVehiclesByVehicleModel(String vehicleModel) {
        return () -> {
            String sql = " select * from vehicles" +
                    " where plate IN (SELECT plate FROM service_orders WHERE situationId = 1)" +
                    " and vehicleModel LIKE ?";
            GenericRawResults<Vehicle> result = mDbHelper.getVehicleDao().queryRaw(sql, mDbHelper.getVehicleDao().getRawRowMapper(),
                    "%" + vehicleModel + "%");
            return result.getResults();
        };
    }

    /**
     * Runs immediately on the calling thread; any failure is printed and swallowed, so the caller
     * gets no signal that the save failed.
     */
    public void persistVehicle(String plate, String vehicleModel, String color) {
        try {
            Vehicle vehicle = new Vehicle(plate, vehicleModel, color);
            vehicle.setNotSynced();
            mDbHelper.getVehicleDao().createOrUpdate(vehicle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Callable<Integer> persistPlatesFromServer(PlatesResponse plates, String lastSync) {
        return () -> {
            // The table is cleared first, empty plates are removed from the response's own
            // collection, the rest are inserted, then every row is stamped with lastSync and
            // synced = 1; the UPDATE's row count is returned.
            TableUtils.clearTable(mDbHelper.getConnectionSource(), Vehicle.class);
            Collection<Vehicle> collection = plates.getData();
            collection.removeIf(vehicle -> TextUtils.isEmpty(vehicle.getPlate()));
            mDbHelper.getVehicleDao().create(collection);
            return mDbHelper.getVehicleDao().executeRaw("UPDATE vehicles SET lastSync = ?, synced = 1", lastSync);
        };
    }

    public Callable<Dao.CreateOrUpdateStatus> createOrUpdateVehicle(Vehicle vehicle) {
        // setNotSynced runs when the Callable is built, not when it is called, so the vehicle is
        // flagged even if the Callable never runs.
        vehicle.setNotSynced();
        return () -> mDbHelper.getVehicleDao().createOrUpdate(vehicle);
    }
}
