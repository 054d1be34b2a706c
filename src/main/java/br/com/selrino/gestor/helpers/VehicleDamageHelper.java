/*
 * Reads and writes vehicle damage records and their lookup tables (parts, damage types, damage
 * categories) through the shared DatabaseHelper DAOs. Every method returns a Callable, so no query
 * runs until the caller invokes call(), and any SQL error surfaces from that call. The listing
 * methods run one raw SQL query that joins each damage row to the descriptions of its part,
 * category and type, and they map each row into a VehicleDamageCollection of four objects. The
 * plate, service order and joined-by-id lookups only see rows with status 1; the plain lookup by
 * id ignores status.
 */
package br.com.selrino.gestor.helpers;

import android.text.TextUtils;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.VehicleDamage;
import br.com.selrino.gestor.model.VehicleDamageCategory;
import br.com.selrino.gestor.model.VehicleDamageType;
import br.com.selrino.gestor.model.VehiclePart;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.util.List;
import java.util.concurrent.Callable;

public class VehicleDamageHelper {
    /**
     * Every Callable built here fetches its DAO from this helper when it runs, not when the
     * Callable is created.
     */
    private final DatabaseHelper mDbHelper;

    public VehicleDamageHelper(DatabaseHelper mDbHelper) {
        this.mDbHelper = mDbHelper;
    }

    /**
     * Lists all vehicle parts in ascending partId order, so repeated calls give a stable order.
     */
    public Callable<List<VehiclePart>> getVehicleParts() {
        return () -> mDbHelper.getVehiclePartDao()
                .queryBuilder()
                .orderBy("partId", true)
                .query();
    }

    /**
     * Lists all damage types in ascending damageTypeId order.
     */
    public Callable<List<VehicleDamageType>> getVehicleDamageTypes() {
        return () -> mDbHelper.getVehicleDamageTypeDao()
                .queryBuilder()
                .orderBy("damageTypeId", true)
                .query();
    }

    /**
     * Returns only the categories whose partId equals the given part; no ORDER BY is set, so the
     * order is whatever the database yields, and an unknown partId gives an empty list.
     */
    public Callable<List<VehicleDamageCategory>> getVehicleDamageCategories(int partId) {
        return () -> mDbHelper.getVehicleDamageCategoryDao()
                .queryBuilder()
                .where()
                .eq("partId", partId)
                .query();
    }

    public Callable<Boolean> checkVehicleDamageByPlate(String plate) {
        // True when at least one row with this exact plate and status 1 exists; queryForFirst
        // returns null when nothing matches, which becomes false, and rows with any other status
        // are ignored.
        return () -> mDbHelper.getVehicleDamageDao().queryBuilder().where().eq("plate", plate).and().eq("status", 1).queryForFirst() != null;
    }

    public Callable<Boolean> checkVehicleDamageByServiceOrderId(String serviceOrderId) {
        // Same check keyed on serviceOrderId instead of plate: any matching row with status 1
        // makes the result true.
        return () -> mDbHelper.getVehicleDamageDao().queryBuilder().where().eq("serviceOrderId", serviceOrderId).and().eq("status", 1).queryForFirst() != null;
    }

    /**
     * Inserts the damage when no row with its id exists and updates that row otherwise; the
     * returned status tells the caller which of the two happened and how many rows changed.
     */
    public Callable<Dao.CreateOrUpdateStatus> create(VehicleDamage vehicleDamage) {
        return () -> mDbHelper.getVehicleDamageDao().createOrUpdate(vehicleDamage);
    }

    /**
     * Lists the damages with status 1 for one plate, ordered by damageId ascending. LEFT JOIN
     * keeps a damage even when its part, category or type has no matching row; the joined
     * descriptions are then null.
     */
    public Callable<List<VehicleDamageCollection>> getVehicleDamageListByPlate(String plate) {
        return () -> {
            // v.* supplies every damage column; the part, category and type descriptions are
            // renamed to part, category and type so the mapper can find them by name alongside the
            // damage's own columns.
            String query = "SELECT v.*, p.partId AS joinedPartId, p.description AS part, c.description AS category, t.description AS type FROM vehicle_damages AS v " +
                    "LEFT JOIN vehicle_parts AS p ON v.partId = p.partId " +
                    "LEFT JOIN vehicle_damage_categories AS c ON v.categoryId = c.damageCategoryId " +
                    "LEFT JOIN vehicle_damage_types AS t ON v.typeId = t.damageTypeId " +
                    "WHERE v.plate = ? AND v.status = 1 " +
                    "ORDER BY v.damageId ASC";
            // queryRaw binds the plate to the single placeholder and passes each row to the mapper
            // below; getResults collects every mapped row into a list, which is empty when the
            // plate has no damages with status 1.
            GenericRawResults<VehicleDamageCollection> rawResults = mDbHelper.getVehicleDamageDao()
                    .queryRaw(query, resultColumns -> {
                        // Four fresh objects per row: the category and type objects receive only
                        // their descriptions, not their ids, since those ids are set on the damage
                        // itself as categoryId and typeId.
                        VehiclePart part = new VehiclePart();
                        VehicleDamage vehicleDamage = new VehicleDamage();
                        VehicleDamageCategory damageCategory = new VehicleDamageCategory();
                        VehicleDamageType damageType = new VehicleDamageType();
                        // p.partId is aliased, so partId appears once in the result, from v.*. This
                        // lookup and the one for the damage resolve to the same column, so part
                        // and damage always carry the same id.
                        part.setPartId(resultColumns.getInt(resultColumns.findColumn("partId")));
                        // part is the alias of p.description, so it is null when no vehicle_parts
                        // row matched the damage's partId.
                        part.setDescription(resultColumns.getString(resultColumns.findColumn("part")));
                        // Each column is located by name with findColumn for every row, so the
                        // mapper does not depend on the column order that v.* produces.
                        vehicleDamage.setDamageId(resultColumns.getString(resultColumns.findColumn("damageId")));
                        vehicleDamage.setPlate(resultColumns.getString(resultColumns.findColumn("plate")));
                        vehicleDamage.setObservation(resultColumns.getString(resultColumns.findColumn("observation")));
                        vehicleDamage.setCategoryId(resultColumns.getInt(resultColumns.findColumn("categoryId")));
                        vehicleDamage.setTypeId(resultColumns.getInt(resultColumns.findColumn("typeId")));
                        vehicleDamage.setPartId(resultColumns.getInt(resultColumns.findColumn("partId")));
                        vehicleDamage.setServiceOrderId(resultColumns.getString(resultColumns.findColumn("serviceOrderId")));
                        vehicleDamage.setUserId(resultColumns.getInt(resultColumns.findColumn("userId")));
                        vehicleDamage.setPhotoUrl(resultColumns.getString(resultColumns.findColumn("photoUrl")));
                        vehicleDamage.setPhotoUri(resultColumns.getString(resultColumns.findColumn("photoUri")));
                        vehicleDamage.setLastSync(resultColumns.getString(resultColumns.findColumn("lastSync")));
                        vehicleDamage.setStatus(resultColumns.getInt(resultColumns.findColumn("status")));
                        vehicleDamage.setRegisterDateTime(resultColumns.getString(resultColumns.findColumn("registerDateTime")));
                        // category and type come from the aliases in the SELECT; either is null
                        // when its LEFT JOIN found no match.
                        damageCategory.setDescription(resultColumns.getString(resultColumns.findColumn("category")));
                        damageType.setDescription(resultColumns.getString(resultColumns.findColumn("type")));
                        // The constructor takes the objects in the order part, damage, category,
                        // type.
                        return new VehicleDamageCollection(part, vehicleDamage, damageCategory, damageType);
                    }, String.valueOf(plate));
            return rawResults.getResults();
        };
    }

    /**
     * Runs the same SQL, binding and row mapping as getVehicleDamageListByPlate, so both return
     * the same list for the same plate; editing one does not change the other.
     */
    public Callable<List<VehicleDamageCollection>> getVehicleDamageByPlate(String plate) {
        return () -> {
            String query = "SELECT v.*, p.partId AS joinedPartId, p.description AS part, c.description AS category, t.description AS type FROM vehicle_damages AS v " +
                    "LEFT JOIN vehicle_parts AS p ON v.partId = p.partId " +
                    "LEFT JOIN vehicle_damage_categories AS c ON v.categoryId = c.damageCategoryId " +
                    "LEFT JOIN vehicle_damage_types AS t ON v.typeId = t.damageTypeId " +
                    "WHERE v.plate = ? AND v.status = 1 " +
                    "ORDER BY v.damageId ASC";
            GenericRawResults<VehicleDamageCollection> rawResults = mDbHelper.getVehicleDamageDao()
                    .queryRaw(query, resultColumns -> {
                        // Mapping is field for field the same as in the list query above; a column
                        // added to vehicle_damages reaches the returned objects only if each of
                        // these mappers reads it.
                        VehiclePart part = new VehiclePart();
                        VehicleDamage vehicleDamage = new VehicleDamage();
                        VehicleDamageCategory damageCategory = new VehicleDamageCategory();
                        VehicleDamageType damageType = new VehicleDamageType();
                        part.setPartId(resultColumns.getInt(resultColumns.findColumn("partId")));
                        part.setDescription(resultColumns.getString(resultColumns.findColumn("part")));
                        vehicleDamage.setDamageId(resultColumns.getString(resultColumns.findColumn("damageId")));
                        vehicleDamage.setPlate(resultColumns.getString(resultColumns.findColumn("plate")));
                        vehicleDamage.setObservation(resultColumns.getString(resultColumns.findColumn("observation")));
                        vehicleDamage.setCategoryId(resultColumns.getInt(resultColumns.findColumn("categoryId")));
                        vehicleDamage.setTypeId(resultColumns.getInt(resultColumns.findColumn("typeId")));
                        vehicleDamage.setPartId(resultColumns.getInt(resultColumns.findColumn("partId")));
                        vehicleDamage.setServiceOrderId(resultColumns.getString(resultColumns.findColumn("serviceOrderId")));
                        vehicleDamage.setUserId(resultColumns.getInt(resultColumns.findColumn("userId")));
                        vehicleDamage.setPhotoUrl(resultColumns.getString(resultColumns.findColumn("photoUrl")));
                        vehicleDamage.setPhotoUri(resultColumns.getString(resultColumns.findColumn("photoUri")));
                        vehicleDamage.setLastSync(resultColumns.getString(resultColumns.findColumn("lastSync")));
                        vehicleDamage.setStatus(resultColumns.getInt(resultColumns.findColumn("status")));
                        vehicleDamage.setRegisterDateTime(resultColumns.getString(resultColumns.findColumn("registerDateTime")));
                        damageCategory.setDescription(resultColumns.getString(resultColumns.findColumn("category")));
                        damageType.setDescription(resultColumns.getString(resultColumns.findColumn("type")));
                        return new VehicleDamageCollection(part, vehicleDamage, damageCategory, damageType);
                    }, String.valueOf(plate));
            return rawResults.getResults();
        };
    }

    /**
     * Lists the damages with status 1 attached to one service order, ordered by damageId
     * ascending; only the column tested in WHERE differs from the plate queries.
     */
    public Callable<List<VehicleDamageCollection>> getVehicleDamageByServiceOrderId(String serviceOrderId) {
        return () -> {
            String query = "SELECT v.*, p.partId AS joinedPartId, p.description AS part, c.description AS category, t.description AS type FROM vehicle_damages AS v " +
                    "LEFT JOIN vehicle_parts AS p ON v.partId = p.partId " +
                    "LEFT JOIN vehicle_damage_categories AS c ON v.categoryId = c.damageCategoryId " +
                    "LEFT JOIN vehicle_damage_types AS t ON v.typeId = t.damageTypeId " +
                    "WHERE v.serviceOrderId = ? AND v.status = 1 " +
                    "ORDER BY v.damageId ASC";
            // serviceOrderId is bound to the single placeholder; because of String.valueOf a null
            // id is sent as the text "null" and matches only rows that store that text.
            GenericRawResults<VehicleDamageCollection> rawResults = mDbHelper.getVehicleDamageDao()
                    .queryRaw(query, resultColumns -> {
                        VehiclePart part = new VehiclePart();
                        VehicleDamage vehicleDamage = new VehicleDamage();
                        VehicleDamageCategory damageCategory = new VehicleDamageCategory();
                        VehicleDamageType damageType = new VehicleDamageType();
                        part.setPartId(resultColumns.getInt(resultColumns.findColumn("partId")));
                        part.setDescription(resultColumns.getString(resultColumns.findColumn("part")));
                        vehicleDamage.setDamageId(resultColumns.getString(resultColumns.findColumn("damageId")));
                        vehicleDamage.setPlate(resultColumns.getString(resultColumns.findColumn("plate")));
                        vehicleDamage.setObservation(resultColumns.getString(resultColumns.findColumn("observation")));
                        vehicleDamage.setCategoryId(resultColumns.getInt(resultColumns.findColumn("categoryId")));
                        vehicleDamage.setTypeId(resultColumns.getInt(resultColumns.findColumn("typeId")));
                        vehicleDamage.setPartId(resultColumns.getInt(resultColumns.findColumn("partId")));
                        vehicleDamage.setServiceOrderId(resultColumns.getString(resultColumns.findColumn("serviceOrderId")));
                        vehicleDamage.setUserId(resultColumns.getInt(resultColumns.findColumn("userId")));
                        vehicleDamage.setPhotoUrl(resultColumns.getString(resultColumns.findColumn("photoUrl")));
                        vehicleDamage.setPhotoUri(resultColumns.getString(resultColumns.findColumn("photoUri")));
                        vehicleDamage.setLastSync(resultColumns.getString(resultColumns.findColumn("lastSync")));
                        vehicleDamage.setStatus(resultColumns.getInt(resultColumns.findColumn("status")));
                        vehicleDamage.setRegisterDateTime(resultColumns.getString(resultColumns.findColumn("registerDateTime")));
                        damageCategory.setDescription(resultColumns.getString(resultColumns.findColumn("category")));
                        damageType.setDescription(resultColumns.getString(resultColumns.findColumn("type")));
                        return new VehicleDamageCollection(part, vehicleDamage, damageCategory, damageType);
                    }, String.valueOf(serviceOrderId));
            return rawResults.getResults();
        };
    }

    /**
     * Lists damages with status 1 that belong to the service order or, when a plate is given, also
     * those with that plate, ordered by damageId ascending.
     */
    public Callable<List<VehicleDamageCollection>> getVehicleDamageByPlateOrServiceOrderId(String plate, String serviceOrderId) {
        return () -> {
            String plateRef;
            String[] arguments;
            // TextUtils.isEmpty treats both null and "" as empty, so either value drops the plate
            // clause and leaves a single placeholder.
            if (!TextUtils.isEmpty(plate)) {
                plateRef = " OR v.plate = ? ";
                // Argument order must follow placeholder order: serviceOrderId fills the first
                // placeholder and plate the second. Example: plate "ABC1D23" and serviceOrderId
                // "77" give WHERE (v.serviceOrderId = ? OR v.plate = ?) with arguments ["77",
                // "ABC1D23"].
                arguments = new String[]{String.valueOf(serviceOrderId), plate};
            } else {
                plateRef = "";
                arguments = new String[]{String.valueOf(serviceOrderId)};
            }
            // The parentheses around the id and plate tests keep the OR inside the status filter;
            // without them AND binds first, and rows matching the service order would come back
            // whatever their status.
            String query = "SELECT v.*, p.partId AS joinedPartId, p.description AS part, c.description AS category, t.description AS type FROM vehicle_damages AS v " +
                    "LEFT JOIN vehicle_parts AS p ON v.partId = p.partId " +
                    "LEFT JOIN vehicle_damage_categories AS c ON v.categoryId = c.damageCategoryId " +
                    "LEFT JOIN vehicle_damage_types AS t ON v.typeId = t.damageTypeId " +
                    "WHERE (v.serviceOrderId = ? " + plateRef + ") " +
                    "AND v.status = 1 " +
                    "ORDER BY v.damageId ASC";
            // arguments always holds as many values as the query has placeholders, because the
            // same branch chose both the clause and the array.
            GenericRawResults<VehicleDamageCollection> rawResults = mDbHelper.getVehicleDamageDao()
                    .queryRaw(query, resultColumns -> {
                        VehiclePart part = new VehiclePart();
                        VehicleDamage vehicleDamage = new VehicleDamage();
                        VehicleDamageCategory damageCategory = new VehicleDamageCategory();
                        VehicleDamageType damageType = new VehicleDamageType();
                        part.setPartId(resultColumns.getInt(resultColumns.findColumn("partId")));
                        part.setDescription(resultColumns.getString(resultColumns.findColumn("part")));
                        vehicleDamage.setDamageId(resultColumns.getString(resultColumns.findColumn("damageId")));
                        vehicleDamage.setPlate(resultColumns.getString(resultColumns.findColumn("plate")));
                        vehicleDamage.setObservation(resultColumns.getString(resultColumns.findColumn("observation")));
                        vehicleDamage.setCategoryId(resultColumns.getInt(resultColumns.findColumn("categoryId")));
                        vehicleDamage.setTypeId(resultColumns.getInt(resultColumns.findColumn("typeId")));
                        vehicleDamage.setPartId(resultColumns.getInt(resultColumns.findColumn("partId")));
                        vehicleDamage.setServiceOrderId(resultColumns.getString(resultColumns.findColumn("serviceOrderId")));
                        vehicleDamage.setUserId(resultColumns.getInt(resultColumns.findColumn("userId")));
                        vehicleDamage.setPhotoUrl(resultColumns.getString(resultColumns.findColumn("photoUrl")));
                        vehicleDamage.setPhotoUri(resultColumns.getString(resultColumns.findColumn("photoUri")));
                        vehicleDamage.setLastSync(resultColumns.getString(resultColumns.findColumn("lastSync")));
                        vehicleDamage.setStatus(resultColumns.getInt(resultColumns.findColumn("status")));
                        vehicleDamage.setRegisterDateTime(resultColumns.getString(resultColumns.findColumn("registerDateTime")));
                        damageCategory.setDescription(resultColumns.getString(resultColumns.findColumn("category")));
                        damageType.setDescription(resultColumns.getString(resultColumns.findColumn("type")));
                        return new VehicleDamageCollection(part, vehicleDamage, damageCategory, damageType);
                    }, arguments);
            return rawResults.getResults();
        };
    }

    /**
     * Fetches one damage by id with no status filter, so it also finds rows whose status is not 1;
     * returns null when no row has that id.
     */
    public Callable<VehicleDamage> getVehicleDamageById(String damageId) {
        return () -> mDbHelper.getVehicleDamageDao().queryBuilder().where().eq("damageId", damageId).queryForFirst();
    }

    /**
     * Joined view of one damage: same columns and mapping as the list queries, filtered by
     * damageId and status 1, with no ORDER BY because only the first row is used.
     */
    public Callable<VehicleDamageCollection> getVehicleDamageCollectionById(String damageId) {
        return () -> {
            String sql = "SELECT v.*, p.partId AS joinedPartId, p.description AS part, c.description AS category, t.description AS type FROM vehicle_damages AS v " +
                    "LEFT JOIN vehicle_parts AS p ON v.partId = p.partId " +
                    "LEFT JOIN vehicle_damage_categories AS c ON v.categoryId = c.damageCategoryId " +
                    "LEFT JOIN vehicle_damage_types AS t ON v.typeId = t.damageTypeId " +
                    "WHERE v.damageId = ? AND v.status = 1 ";
            // The damage id is bound to the single placeholder; a null id is sent as the text
            // "null".
            GenericRawResults<VehicleDamageCollection> rawResults = mDbHelper.getVehicleDamageDao()
                    .queryRaw(sql, resultColumns -> {
                        VehiclePart part = new VehiclePart();
                        VehicleDamage vehicleDamage = new VehicleDamage();
                        VehicleDamageCategory damageCategory = new VehicleDamageCategory();
                        VehicleDamageType damageType = new VehicleDamageType();
                        part.setPartId(resultColumns.getInt(resultColumns.findColumn("partId")));
                        part.setDescription(resultColumns.getString(resultColumns.findColumn("part")));
                        vehicleDamage.setDamageId(resultColumns.getString(resultColumns.findColumn("damageId")));
                        vehicleDamage.setPlate(resultColumns.getString(resultColumns.findColumn("plate")));
                        vehicleDamage.setObservation(resultColumns.getString(resultColumns.findColumn("observation")));
                        vehicleDamage.setCategoryId(resultColumns.getInt(resultColumns.findColumn("categoryId")));
                        vehicleDamage.setTypeId(resultColumns.getInt(resultColumns.findColumn("typeId")));
                        vehicleDamage.setPartId(resultColumns.getInt(resultColumns.findColumn("partId")));
                        vehicleDamage.setServiceOrderId(resultColumns.getString(resultColumns.findColumn("serviceOrderId")));
                        vehicleDamage.setUserId(resultColumns.getInt(resultColumns.findColumn("userId")));
                        vehicleDamage.setPhotoUrl(resultColumns.getString(resultColumns.findColumn("photoUrl")));
                        vehicleDamage.setPhotoUri(resultColumns.getString(resultColumns.findColumn("photoUri")));
                        vehicleDamage.setLastSync(resultColumns.getString(resultColumns.findColumn("lastSync")));
                        vehicleDamage.setStatus(resultColumns.getInt(resultColumns.findColumn("status")));
                        vehicleDamage.setRegisterDateTime(resultColumns.getString(resultColumns.findColumn("registerDateTime")));
                        damageCategory.setDescription(resultColumns.getString(resultColumns.findColumn("category")));
                        damageType.setDescription(resultColumns.getString(resultColumns.findColumn("type")));
                        return new VehicleDamageCollection(part, vehicleDamage, damageCategory, damageType);
                    }, String.valueOf(damageId));
            // getFirstResult returns only the first mapped row, or null when the id is unknown or
            // its status is not 1.
            return rawResults.getFirstResult();
        };
    }

}
