/*
 * Opens the app's SQLite database through ORMLite, builds every mapped table on a fresh install,
 * and carries older schemas forward to version 45 on upgrade. onUpgrade picks one chain of private
 * step methods by the exact stored version and runs each later step in order. Each step issues
 * ALTER TABLE, UPDATE or table creation through the lazily built DAO getters, and some also set
 * flags in the sync or printer preferences. The DAO getters keep each DAO in a field until close
 * clears it. Any exception during an upgrade ends in resetDB, which drops and recreates every
 * mapped table, so the stored rows are lost.
 */
package br.com.selrino.gestor.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.enums.EnumOperationSituation;
import br.com.selrino.gestor.enums.EnumProfile;
import br.com.selrino.gestor.model.Account;
import br.com.selrino.gestor.model.AppVersion;
import br.com.selrino.gestor.model.Cashier;
import br.com.selrino.gestor.model.Category;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Commission;
import br.com.selrino.gestor.model.CommissionSetting;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.CostCenter;
import br.com.selrino.gestor.model.Discount;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.ItemPrice;
import br.com.selrino.gestor.model.ItemSpecialPrice;
import br.com.selrino.gestor.model.PaymentMethod;
import br.com.selrino.gestor.model.Price;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceCategory;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.ServiceOrderServiceProduct;
import br.com.selrino.gestor.model.ServiceProduct;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.SpecialPrice;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.User;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.VehicleDamage;
import br.com.selrino.gestor.model.VehicleDamageCategory;
import br.com.selrino.gestor.model.VehicleDamageType;
import br.com.selrino.gestor.model.VehiclePart;
import br.com.selrino.gestor.myprinter.PrinterSharedPreferences;
import br.com.selrino.gestor.sharedpreferences.SyncSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Name of the SQLite file in the app's database directory; a different name would open or
     * create a separate, empty database.
     */
    private static final String DATABASE_NAME = "jump_park_gestor.db";
    /**
     * Schema version the open helper compares with the stored one. Every chain in onUpgrade ends
     * with update44To45Bd, so moving to 46 needs a new step appended to each chain plus a branch
     * for oldVersion 45; a stored 45 would otherwise match no branch and be left unchanged.
     */
    private static final int DATABASE_VERSION = 45;
    /**
     * Log tag used only by deleteOldTables; the other log calls use the class name.
     */
    private static final String TAG = "TAG";
    /**
     * Each DAO field below starts null and is filled by its getter on first use, then reused;
     * close clears the entity cache of any filled DAO and sets the field back to null, so the next
     * getter call asks ORMLite for a new one.
     */
    private Dao<Establishment, Integer> EstablishmentDao = null;
    private Dao<Client, Integer> ClientDao = null;
    private Dao<ServiceOrder, Integer> ServiceOrderDao = null;
    private Dao<Session, Integer> SessionDao = null;
    private Dao<Service, Integer> ServiceDao = null;
    private Dao<ServiceContract, Integer> ServiceContractDao = null;
    private Dao<ServiceOrderService, Integer> ServiceOrderServiceDao = null;
    private Dao<User, Integer> UserDao = null;
    private Dao<Invoice, Integer> InvoiceDao = null;
    private Dao<Transaction, Integer> TransactionDao = null;
    private Dao<Vehicle, Integer> VehicleDao = null;
    private Dao<EstablishmentSetting, Integer> EstablishmentSettingDao = null;
    private Dao<Account, Integer> AccountDao = null;
    private Dao<PaymentMethod, Integer> PaymentMethodDao = null;
    private Dao<Price, Integer> PriceDao = null;
    private Dao<ItemPrice, Integer> ItemPriceDao = null;
    private Dao<SpecialPrice, Integer> SpecialPriceDao = null;
    private Dao<ItemSpecialPrice, Integer> ItemSpecialPriceDao = null;
    private Dao<AppVersion, Integer> VersionDao = null;
    private Dao<Category, Integer> CategoryDao = null;
    private Dao<CostCenter, Integer> CostCenterDao = null;
    private Dao<Cashier, Integer> CashierDao = null;
    private Dao<VehicleDamage, Integer> VehicleDamageDao = null;
    private Dao<VehicleDamageType, Integer> VehicleDamageTypeDao = null;
    private Dao<VehiclePart, Integer> VehiclePartDao = null;
    private Dao<VehicleDamageCategory, Integer> VehicleDamageCategoryDao = null;
    private Dao<Commission, Integer> CommissionDao = null;
    private Dao<CommissionSetting, Integer> CommissionSettingDao = null;
    private Dao<Commissioned, Integer> CommissionedDao = null;
    private Dao<ServiceCategory, Integer> ServiceCategoryDao = null;
    private Dao<Discount, Integer> DiscountDao = null;
    private Dao<ServiceProduct, Integer> ServiceProductDao = null;
    private Dao<ServiceOrderServiceProduct, Integer> ServiceOrderServiceProductDao =
            null;
    /**
     * Preference stores the upgrade steps write to: the sync store receives sync mode, session,
     * old user id and message flags, and the printer store recomputes the cashier print mode. Both
     * are built in the constructor, before the open helper can call onUpgrade.
     */
    private final SyncSharedPreferences mSyncSharedPreferences;
    private final PrinterSharedPreferences mPrinterSharedPreferences;

    public DatabaseHelper(Context context) {
        // The raw ormlite_config resource is ORMLite's table configuration file, from which DAOs
        // read table and column definitions; the null argument selects SQLite's default cursor
        // factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);

        // Both preference wrappers are built from the same context handed to the open helper.
        mSyncSharedPreferences = new SyncSharedPreferences(context);
        mPrinterSharedPreferences = new PrinterSharedPreferences(context);
    }

    /**
     * Invoked by the open helper only when the database file has no schema yet; it builds every
     * mapped table from the current model classes, so a fresh install never goes through the
     * upgrade steps.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            createTables();

        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't createJumpAdapter database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs when the stored version is lower than DATABASE_VERSION. Each branch tests oldVersion
     * for equality, so at most one branch runs, and it runs the whole chain from its version up to
     * 45 in order, because a later step can rely on a column or table an earlier one adds.
     * Example: a database at 40 opened by a build at 45 matches only the 40 branch and runs
     * update40To41Bd(true), update41To42Bd, update42To43Bd, update43To44Bd and update44To45Bd.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onUpgrade");

            /**
             * Database updates needed when oldVersion is 44 and newVersion is at least 45:
             *   1 - update44To45Bd;
             */
            if (oldVersion == 44 && newVersion >= 45) {
                // A database already at 44 needs only the last step; this is the shortest chain.
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 43 and newVersion is at least 44:
             *   1 - update43To44Bd;
             *   2 - update44To45Bd;
             */
            if (oldVersion == 43 && newVersion >= 44) {
                // The tables created by update43To44Bd come from the current model classes, so
                // they already hold every mapped column and update44To45Bd only alters older
                // tables.
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 42 and newVersion is at least 43:
             *   1 - update42To43Bd;
             *   2 - update43To44Bd;
             *   3 - update44To45Bd;
             */
            if (oldVersion == 42 && newVersion >= 43) {
                // update42To43Bd probes vehicle_damages with hasColumn before adding
                // registerDateTime, so the step works both for a table altered over several
                // versions and for one created from the current class earlier in a longer chain.
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 41 and newVersion is at least 42:
             *   1 - update41To42Bd;
             *   2 - update42To43Bd;
             *   3 - update43To44Bd;
             *   4 - update44To45Bd;
             */
            if (oldVersion == 41 && newVersion >= 42) {
                // update41To42Bd probes service_order_services for commissioners the same way,
                // since update37To38Bd creates that table from the current class in every chain
                // starting at 37 or lower.
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 40 and newVersion is at least 41:
             *   1 - update40To41Bd(withVehicleDamagePhotoUri);
             *   2 - update41To42Bd;
             *   3 - update42To43Bd;
             *   4 - update43To44Bd;
             *   5 - update44To45Bd;
             */
            if (oldVersion == 40 && newVersion >= 41) {
                // true adds vehicle_damages.photoUri and blanks photoBytes; chains starting at 34
                // or lower pass false, and in those chains vehicle_damages is the table
                // update34To35Bd has just created from the current class.
                update40To41Bd(true);
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 39 and newVersion is at least 40:
             *   1 - update39To40Bd(withDateOfBirth);
             *   2 - update40To41Bd(withVehicleDamagePhotoUri);
             *   3 - update41To42Bd;
             *   4 - update42To43Bd;
             *   5 - update43To44Bd;
             *   6 - update44To45Bd;
             */
            if (oldVersion == 39 && newVersion >= 40) {
                // true adds clients.dateOfBirth; chains that also run update32To33Bd pass false,
                // since that step adds the same column and SQLite rejects adding a column name a
                // second time.
                update39To40Bd(true);
                update40To41Bd(true);
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 38 and newVersion is at least 39:
             *   1 - update38To39Bd(db, withDefaults);
             *   2 - update39To40Bd(withDateOfBirth);
             *   3 - update40To41Bd(withVehicleDamagePhotoUri);
             *   4 - update41To42Bd;
             *   5 - update42To43Bd;
             *   6 - update43To44Bd;
             *   7 - update44To45Bd;
             */
            if (oldVersion == 38 && newVersion >= 39) {
                update38To39Bd(db, true);
                update39To40Bd(true);
                update40To41Bd(true);
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 37 and newVersion is at least 38:
             *   1 - update37To38Bd;
             *   2 - update38To39Bd(db, withDefaults);
             *   3 - update39To40Bd(withDateOfBirth);
             *   4 - update40To41Bd(withVehicleDamagePhotoUri);
             *   5 - update41To42Bd;
             *   6 - update42To43Bd;
             *   7 - update43To44Bd;
             *   8 - update44To45Bd;
             */
            if (oldVersion == 37 && newVersion >= 38) {
                // update37To38Bd creates service_order_services and marks the matching sync in the
                // preferences; it first appears in this chain, which is why longer chains reach
                // update41To42Bd with that table freshly built.
                update37To38Bd();
                update38To39Bd(db, true);
                update39To40Bd(true);
                update40To41Bd(true);
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 36 and newVersion is at least 37:
             *   1 - update36To37Bd(withVehicleDamageStatus);
             *   2 - update37To38Bd;
             *   3 - update38To39Bd(db, withDefaults);
             *   4 - update39To40Bd(withDateOfBirth);
             *   5 - update40To41Bd(withVehicleDamagePhotoUri);
             *   6 - update41To42Bd;
             *   7 - update42To43Bd;
             *   8 - update43To44Bd;
             *   9 - update44To45Bd;
             */
            if (oldVersion == 36 && newVersion >= 37) {
                // true lets update36To37Bd add vehicle_damages.status before its unconditional
                // UPDATE sets status to 1 on every row; the 34 and lower chains pass false and
                // rely on the table update34To35Bd created.
                update36To37Bd(true);
                update37To38Bd();
                update38To39Bd(db, true);
                update39To40Bd(true);
                update40To41Bd(true);
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 35 and newVersion is at least 36:
             *   1 - update35To36Bd(withClientLinks, withVehicleDamagePhotoBase64);
             *   2 - update36To37Bd(withVehicleDamageStatus);
             *   3 - update37To38Bd;
             *   4 - update38To39Bd(db, withDefaults);
             *   5 - update39To40Bd(withDateOfBirth);
             *   6 - update40To41Bd(withVehicleDamagePhotoUri);
             *   7 - update41To42Bd;
             *   8 - update42To43Bd;
             *   9 - update43To44Bd;
             *   10 - update44To45Bd;
             */
            if (oldVersion == 35 && newVersion >= 36) {
                // Both flags are true only here: vehicle_damages.photoBase64 is added by this
                // chain alone, while the client link columns are also added by the 34 and 33
                // chains through the first flag.
                update35To36Bd(true, true);
                update36To37Bd(true);
                update37To38Bd();
                update38To39Bd(db, true);
                update39To40Bd(true);
                update40To41Bd(true);
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 34 and newVersion is at least 35:
             *   1 - update34To35Bd(withStreetNumberAsString);
             *   2 - update35To36Bd(withClientLinks, withVehicleDamagePhotoBase64);
             *   3 - update36To37Bd(withVehicleDamageStatus);
             *   4 - update37To38Bd;
             *   5 - update38To39Bd(db, withDefaults);
             *   6 - update39To40Bd(withDateOfBirth);
             *   7 - update40To41Bd(withVehicleDamagePhotoUri);
             *   8 - update41To42Bd;
             *   9 - update42To43Bd;
             *   10 - update43To44Bd;
             *   11 - update44To45Bd;
             */
            if (oldVersion == 34 && newVersion >= 35) {
                // From 34 the vehicle-damage flags of update35To36Bd, update36To37Bd,
                // update38To39Bd and update40To41Bd turn false, because update34To35Bd, the first
                // step here, creates vehicle_damages from the current class; the client flags stay
                // true since update32To33Bd is not in this chain.
                update34To35Bd(true);
                update35To36Bd(true, false);
                update36To37Bd(false);
                update37To38Bd();
                update38To39Bd(db, false);
                update39To40Bd(true);
                update40To41Bd(false);
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 33 and newVersion is at least 34:
             *  1 - update33To34Bd;
             *  2 - update34To35Bd(withStreetNumberAsString);
             *  3 - update35To36Bd(withClientLinks, withVehicleDamagePhotoBase64);
             *  4 - update36To37Bd(withVehicleDamageStatus);
             *  5 - update37To38Bd;
             *  6 - update38To39Bd(db, withDefaults);
             *  7 - update39To40Bd(withDateOfBirth);
             *  8 - update40To41Bd(withVehicleDamagePhotoUri);
             *  9 - update41To42Bd;
             *  10 - update42To43Bd;
             *  11 - update43To44Bd;
             *  12 - update44To45Bd;
             */
            if (oldVersion == 33 && newVersion >= 34) {
                // update33To34Bd only adds users.appRestrictions, so the flag values match the 34
                // chain exactly.
                update33To34Bd();
                update34To35Bd(true);
                update35To36Bd(true, false);
                update36To37Bd(false);
                update37To38Bd();
                update38To39Bd(db, false);
                update39To40Bd(true);
                update40To41Bd(false);
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 32 and newVersion is at least 33:
             *   1 - update32To33Bd;
             *   2 - update33To34Bd;
             *   3 - update34To35Bd(withStreetNumberAsString);
             *   4 - update35To36Bd(withClientLinks, withVehicleDamagePhotoBase64);
             *   5 - update36To37Bd(withVehicleDamageStatus);
             *   6 - update37To38Bd;
             *   7 - update38To39Bd(db, withDefaults);
             *   8 - update39To40Bd(withDateOfBirth);
             *   9 - update40To41Bd(withVehicleDamagePhotoUri);
             *   10 - update41To42Bd;
             *   11 - update42To43Bd;
             *   12 - update43To44Bd;
             *   13 - update44To45Bd;
             */
            if (oldVersion == 32 && newVersion >= 33) {
                // From 32 down, update32To33Bd adds dateOfBirth, typePricesLink, servicesLink and
                // streetNumberAsString to clients and copies streetNumber itself, so the client
                // flags of update34To35Bd, update35To36Bd and update39To40Bd turn false as well;
                // adding those columns again would raise an error and end in resetDB.
                update32To33Bd();
                update33To34Bd();
                update34To35Bd(false);
                update35To36Bd(false, false);
                update36To37Bd(false);
                update37To38Bd();
                update38To39Bd(db, false);
                update39To40Bd(false);
                update40To41Bd(false);
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 31 and newVersion is at least 32:
             *   1 - update31To32Bd;
             *   2 - update32To33Bd;
             *   3 - update33To34Bd;
             *   4 - update34To35Bd(withStreetNumberAsString);
             *   5 - update35To36Bd(withClientLinks, withVehicleDamagePhotoBase64);
             *   6 - update36To37Bd(withVehicleDamageStatus);
             *   7 - update37To38Bd;
             *   8 - update38To39Bd(db, withDefaults);
             *   9 - update39To40Bd(withDateOfBirth);
             *   10 - update40To41Bd(withVehicleDamagePhotoUri);
             *   11 - update41To42Bd;
             *   12 - update42To43Bd;
             *   13 - update43To44Bd;
             *   14 - update44To45Bd;
             */
            if (oldVersion == 31 && newVersion >= 32) {
                // Every older chain prepends one more step to the 32 chain and keeps its flag
                // values, since update32To33Bd runs in each of them.
                update31To32Bd();
                update32To33Bd();
                update33To34Bd();
                update34To35Bd(false);
                update35To36Bd(false, false);
                update36To37Bd(false);
                update37To38Bd();
                update38To39Bd(db, false);
                update39To40Bd(false);
                update40To41Bd(false);
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 30 and newVersion is at least 31:
             *   1 - update30To31Bd;
             *   2 - update31To32Bd;
             *   3 - update32To33Bd;
             *   4 - update33To34Bd;
             *   5 - update34To35Bd(withStreetNumberAsString);
             *   6 - update35To36Bd(withClientLinks, withVehicleDamagePhotoBase64);
             *   7 - update36To37Bd(withVehicleDamageStatus);
             *   8 - update37To38Bd;
             *   9 - update38To39Bd(db, withDefaults);
             *   10 - update39To40Bd(withDateOfBirth);
             *   11 - update40To41Bd(withVehicleDamagePhotoUri);
             *   12 - update41To42Bd;
             *   13 - update42To43Bd;
             *   14 - update43To44Bd;
             *   15 - update44To45Bd;
             */
            if (oldVersion == 30 && newVersion >= 31) {
                // update30To31Bd adds establishment_settings.pathLogo; no later step in the chain
                // reads or writes that column.
                update30To31Bd();
                update31To32Bd();
                update32To33Bd();
                update33To34Bd();
                update34To35Bd(false);
                update35To36Bd(false, false);
                update36To37Bd(false);
                update37To38Bd();
                update38To39Bd(db, false);
                update39To40Bd(false);
                update40To41Bd(false);
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 29 and newVersion is at least 30:
             *   1 - update29To30Bd;
             *   2 - update30To31Bd;
             *   3 - update31To32Bd;
             *   4 - update32To33Bd;
             *   5 - update33To34Bd;
             *   6 - update34To35Bd(withStreetNumberAsString);
             *   7 - update35To36Bd(withClientLinks, withVehicleDamagePhotoBase64);
             *   8 - update36To37Bd(withVehicleDamageStatus);
             *   9 - update37To38Bd;
             *   10 - update38To39Bd(db, withDefaults);
             *   11 - update39To40Bd(withDateOfBirth);
             *   12 - update40To41Bd(withVehicleDamagePhotoUri);
             *   13 - update41To42Bd;
             *   14 - update42To43Bd;
             *   15 - update43To44Bd;
             *   16 - update44To45Bd;
             */
            if (oldVersion == 29 && newVersion >= 30) {
                // Order matters here: update29To30Bd adds clients.comments before update32To33Bd
                // loads and updates each client through the DAO later in the same chain.
                update29To30Bd();
                update30To31Bd();
                update31To32Bd();
                update32To33Bd();
                update33To34Bd();
                update34To35Bd(false);
                update35To36Bd(false, false);
                update36To37Bd(false);
                update37To38Bd();
                update38To39Bd(db, false);
                update39To40Bd(false);
                update40To41Bd(false);
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 28 and newVersion is at least 29:
             *   1 - update28To29Bd;
             *   2 - update29To30Bd;
             *   3 - update30To31Bd;
             *   4 - update31To32Bd;
             *   5 - update32To33Bd;
             *   6 - update33To34Bd;
             *   7 - update34To35Bd(withStreetNumberAsString);
             *   8 - update35To36Bd(withClientLinks, withVehicleDamagePhotoBase64);
             *   9 - update36To37Bd(withVehicleDamageStatus);
             *   10 - update37To38Bd;
             *   11 - update38To39Bd(db, withDefaults);
             *   12 - update39To40Bd(withDateOfBirth);
             *   13 - update40To41Bd(withVehicleDamagePhotoUri);
             *   14 - update41To42Bd;
             *   15 - update42To43Bd;
             *   16 - update43To44Bd;
             *   17 - update44To45Bd;
             */
            if (oldVersion == 28 && newVersion >= 29) {
                // update28To29Bd adds service_orders.prePaid with no data change, so old orders
                // keep NULL there through the rest of the chain.
                update28To29Bd();
                update29To30Bd();
                update30To31Bd();
                update31To32Bd();
                update32To33Bd();
                update33To34Bd();
                update34To35Bd(false);
                update35To36Bd(false, false);
                update36To37Bd(false);
                update37To38Bd();
                update38To39Bd(db, false);
                update39To40Bd(false);
                update40To41Bd(false);
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 27 and newVersion is at least 28:
             *   1 - update27To28Bd;
             *   2 - update28To29Bd;
             *   3 - update29To30Bd;
             *   4 - update30To31Bd;
             *   5 - update31To32Bd;
             *   6 - update32To33Bd;
             *   7 - update33To34Bd;
             *   8 - update34To35Bd(withStreetNumberAsString);
             *   9 - update35To36Bd(withClientLinks, withVehicleDamagePhotoBase64);
             *   10 - update36To37Bd(withVehicleDamageStatus);
             *   11 - update37To38Bd;
             *   12 - update38To39Bd(db, withDefaults);
             *   13 - update39To40Bd(withDateOfBirth);
             *   14 - update40To41Bd(withVehicleDamagePhotoUri);
             *   15 - update41To42Bd;
             *   16 - update42To43Bd;
             *   17 - update43To44Bd;
             *   18 - update44To45Bd;
             */
            if (oldVersion == 27 && newVersion >= 28) {
                // update27To28Bd keeps one vehicle row per plate by reading them grouped by plate,
                // dropping vehicles and recreating it from the current class before inserting the
                // kept rows.
                update27To28Bd();
                update28To29Bd();
                update29To30Bd();
                update30To31Bd();
                update31To32Bd();
                update32To33Bd();
                update33To34Bd();
                update34To35Bd(false);
                update35To36Bd(false, false);
                update36To37Bd(false);
                update37To38Bd();
                update38To39Bd(db, false);
                update39To40Bd(false);
                update40To41Bd(false);
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 26 and newVersion is at least 27:
             *   1 - update26To27Bd;
             *   2 - update27To28Bd;
             *   3 - update28To29Bd;
             *   4 - update29To30Bd;
             *   5 - update30To31Bd;
             *   6 - update31To32Bd;
             *   7 - update32To33Bd;
             *   8 - update33To34Bd;
             *   9 - update34To35Bd(withStreetNumberAsString);
             *   10 - update35To36Bd(withClientLinks, withVehicleDamagePhotoBase64);
             *   11 - update36To37Bd(withVehicleDamageStatus);
             *   12 - update37To38Bd;
             *   13 - update38To39Bd(db, withDefaults);
             *   14 - update39To40Bd(withDateOfBirth);
             *   15 - update40To41Bd(withVehicleDamagePhotoUri);
             *   16 - update41To42Bd;
             *   17 - update42To43Bd;
             *   18 - update43To44Bd;
             *   19 - update44To45Bd;
             */
            if (oldVersion == 26 && newVersion >= 27) {
                // update26To27Bd adds and fills the lastSync, paymentDateTime and situationId
                // columns of orders, transactions and invoices before any later step alters those
                // tables.
                update26To27Bd();
                update27To28Bd();
                update28To29Bd();
                update29To30Bd();
                update30To31Bd();
                update31To32Bd();
                update32To33Bd();
                update33To34Bd();
                update34To35Bd(false);
                update35To36Bd(false, false);
                update36To37Bd(false);
                update37To38Bd();
                update38To39Bd(db, false);
                update39To40Bd(false);
                update40To41Bd(false);
                update41To42Bd();
                update42To43Bd();
                update43To44Bd();
                update44To45Bd();
            }

            /**
             * Database updates needed when oldVersion is 20 and newVersion is at least 26:
             *   1 - updateToNewVersion;
             */
            if (oldVersion == 20 && newVersion >= 26) {
                // A database at 20 is not migrated column by column: updateToNewVersion keeps only
                // the old user id, drops every table and builds the current schema. Versions below
                // 20 or from 21 to 25 match no branch, so onUpgrade leaves them unchanged.
                updateToNewVersion(db);
            }

        } catch (Exception e) {
            // Any exception from a step, including SQLite refusing an ALTER for an existing
            // column, drops and recreates all mapped tables, discarding their rows. The exception
            // is not rethrown, so onUpgrade returns normally and the open helper records the new
            // version.
            resetDB();
        }
    }

    /**
     * Creates the Establishment DAO through ORMLite on first call and caches it in the field. A
     * java.sql.SQLException from getDao is printed and swallowed, leaving the field null, so this
     * call returns null and the next call tries again. The declared android.database.SQLException
     * is unchecked, so callers need no try block. The same pattern holds for every getter below.
     */
    public Dao<Establishment, Integer> getEstablishmentDao() throws SQLException {
        if (EstablishmentDao == null) {
            try {
                EstablishmentDao = getDao(Establishment.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return EstablishmentDao;
    }

    /**
     * Used by the client steps: the ALTERs in update29To30Bd, update32To33Bd, update34To35Bd,
     * update35To36Bd and update39To40Bd, the quote cleanup of update31To32Bd, and the per-row
     * rewrite in update32To33Bd.
     */
    public Dao<Client, Integer> getClientDao() throws SQLException {
        if (ClientDao == null) {
            try {
                ClientDao = getDao(Client.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return ClientDao;
    }

    /**
     * Carries most of the service_orders ALTER and UPDATE statements in the upgrade steps;
     * update42To43Bd adds ocrPlate through the service DAO instead, with the same effect since the
     * SQL names the table.
     */
    public Dao<ServiceOrder, Integer> getServiceOrderDao() throws SQLException {
        if (ServiceOrderDao == null) {
            try {
                ServiceOrderDao = getDao(ServiceOrder.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return ServiceOrderDao;
    }

    /**
     * Used by update41To42Bd both to probe service_order_services with hasColumn and to add
     * commissioners when the probe finds nothing.
     */
    public Dao<ServiceOrderService, Integer> getServiceOrderServiceDao() throws SQLException {
        if (ServiceOrderServiceDao == null) {
            try {
                ServiceOrderServiceDao = getDao(ServiceOrderService.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return ServiceOrderServiceDao;
    }

    /**
     * Same lazy creation as the other getters; close resets it with the rest.
     */
    public Dao<Session, Integer> getSessionDao() throws SQLException {
        if (SessionDao == null) {
            try {
                SessionDao = getDao(Session.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return SessionDao;
    }

    /**
     * Vehicle rows are rewritten wholesale by update27To28Bd, which drops and recreates the table
     * while this cached DAO stays in the field, and trimmed by update41To42Bd.
     */
    public Dao<Vehicle, Integer> getVehicleDao() throws SQLException {
        if (VehicleDao == null) {
            try {
                VehicleDao = getDao(Vehicle.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return VehicleDao;
    }

    /**
     * The Commission, Commissioned and CommissionSetting tables are created by update41To42Bd and
     * by createTables; these three getters follow the shared lazy pattern.
     */
    public Dao<Commission, Integer> getCommissionDao() throws SQLException {
        if (CommissionDao == null) {
            try {
                CommissionDao = getDao(Commission.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return CommissionDao;
    }

    /**
     * Commissioned DAO, with the same lazy creation and null-on-failure behavior as the commission
     * getter above.
     */
    public Dao<Commissioned, Integer> getCommissionedDao() throws SQLException {
        if (CommissionedDao == null) {
            try {
                CommissionedDao = getDao(Commissioned.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return CommissionedDao;
    }

    /**
     * CommissionSetting DAO, built and cached the same way.
     */
    public Dao<CommissionSetting, Integer> getCommissionSettingDao() throws SQLException {
        if (CommissionSettingDao == null) {
            try {
                CommissionSettingDao = getDao(CommissionSetting.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return CommissionSettingDao;
    }

    /**
     * Used by update35To36Bd, update36To37Bd, update40To41Bd and update42To43Bd, each of which
     * touches vehicle_damages only when its flag or a hasColumn probe says so, except the status
     * UPDATE, which runs unconditionally.
     */
    public Dao<VehicleDamage, Integer> getVehicleDamageDao() throws SQLException {
        if (VehicleDamageDao == null) {
            try {
                VehicleDamageDao = getDao(VehicleDamage.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return VehicleDamageDao;
    }

    /**
     * The vehicle part, damage type and damage category tables come from update34To35Bd or
     * createTables and are never altered by a step in this class.
     */
    public Dao<VehicleDamageType, Integer> getVehicleDamageTypeDao() throws SQLException {
        if (VehicleDamageTypeDao == null) {
            try {
                VehicleDamageTypeDao = getDao(VehicleDamageType.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return VehicleDamageTypeDao;
    }

    public Dao<VehicleDamageCategory, Integer> getVehicleDamageCategoryDao() throws SQLException {
        if (VehicleDamageCategoryDao == null) {
            try {
                VehicleDamageCategoryDao = getDao(VehicleDamageCategory.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return VehicleDamageCategoryDao;
    }

    public Dao<VehiclePart, Integer> getVehiclePartDao() throws SQLException {
        if (VehiclePartDao == null) {
            try {
                VehiclePartDao = getDao(VehiclePart.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return VehiclePartDao;
    }

    /**
     * Used to alter the services table in update41To42Bd and, in update42To43Bd, service_orders.
     */
    public Dao<Service, Integer> getServiceDao() throws SQLException {
        if (ServiceDao == null) {
            try {
                ServiceDao = getDao(Service.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return ServiceDao;
    }

    /**
     * ServiceContract's table is created by update35To36Bd in every chain from 35 down, and by
     * createTables on a fresh install.
     */
    public Dao<ServiceContract, Integer> getServiceContractDao() throws SQLException {
        if (ServiceContractDao == null) {
            try {
                ServiceContractDao = getDao(ServiceContract.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return ServiceContractDao;
    }

    /**
     * Serves the logged-user lookups and restriction rewrites in update41To42Bd and
     * update42To43Bd, the users ALTERs, and the row count that update39To40Bd checks.
     */
    public Dao<User, Integer> getUserDao() throws SQLException {
        if (UserDao == null) {
            try {
                UserDao = getDao(User.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return UserDao;
    }

    /**
     * Category and cost center tables are only created and dropped here, never altered by an
     * upgrade step.
     */
    public Dao<Category, Integer> getCategoryDao() throws SQLException {
        if (CategoryDao == null) {
            try {
                CategoryDao = getDao(Category.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return CategoryDao;
    }

    public Dao<CostCenter, Integer> getCostCenterDao() throws SQLException {
        if (CostCenterDao == null) {
            try {
                CostCenterDao = getDao(CostCenter.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return CostCenterDao;
    }

    /**
     * Maps AppVersion; the field keeps the shorter name VersionDao.
     */
    public Dao<AppVersion, Integer> getVersionDao() throws SQLException {
        if (VersionDao == null) {
            try {
                VersionDao = getDao(AppVersion.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return VersionDao;
    }

    /**
     * Invoices gain lastSync and situationId in update26To27Bd, the transactions, closingAmount
     * and serviceContractId columns in update35To36Bd and closingUserId in update41To42Bd, all
     * through this DAO.
     */
    public Dao<Invoice, Integer> getInvoiceDao() throws SQLException {
        if (InvoiceDao == null) {
            try {
                InvoiceDao = getDao(Invoice.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return InvoiceDao;
    }

    /**
     * Transactions are altered through this DAO in update26To27Bd, update35To36Bd and
     * update41To42Bd.
     */
    public Dao<Transaction, Integer> getTransactionDao() throws SQLException {
        if (TransactionDao == null) {
            try {
                TransactionDao = getDao(Transaction.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return TransactionDao;
    }

    /**
     * Returns the EstablishmentSetting DAO despite the shorter getter name; it carries the
     * establishment_settings ALTERs of update27To28Bd, update30To31Bd, update41To42Bd and
     * update44To45Bd.
     */
    public Dao<EstablishmentSetting, Integer> getSettingsDao() throws SQLException {
        if (EstablishmentSettingDao == null) {
            try {
                EstablishmentSettingDao = getDao(EstablishmentSetting.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return EstablishmentSettingDao;
    }

    /**
     * The account, payment method, price and special price getters follow the same lazy pattern;
     * their tables are only created, dropped or closed by this class.
     */
    public Dao<Account, Integer> getAccountDao() throws SQLException {
        if (AccountDao == null) {
            try {
                AccountDao = getDao(Account.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return AccountDao;
    }

    public Dao<PaymentMethod, Integer> getPaymentMethodDao() throws SQLException {
        if (PaymentMethodDao == null) {
            try {
                PaymentMethodDao = getDao(PaymentMethod.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return PaymentMethodDao;
    }

    public Dao<Price, Integer> getPriceDao() throws SQLException {
        if (PriceDao == null) {
            try {
                PriceDao = getDao(Price.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return PriceDao;
    }

    public Dao<ItemPrice, Integer> getItemPriceDao() throws SQLException {
        if (ItemPriceDao == null) {
            try {
                ItemPriceDao = getDao(ItemPrice.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return ItemPriceDao;
    }

    public Dao<SpecialPrice, Integer> getSpecialPriceDao() throws SQLException {
        if (SpecialPriceDao == null) {
            try {
                SpecialPriceDao = getDao(SpecialPrice.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return SpecialPriceDao;
    }

    public Dao<ItemSpecialPrice, Integer> getItemSpecialPriceDao() throws SQLException {
        if (ItemSpecialPriceDao == null) {
            try {
                ItemSpecialPriceDao = getDao(ItemSpecialPrice.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return ItemSpecialPriceDao;
    }

    /**
     * Cashiers are queried in update26To27Bd for a cashier id and altered in update41To42Bd and
     * update42To43Bd.
     */
    public Dao<Cashier, Integer> getCashierDao() throws SQLException {
        if (CashierDao == null) {
            try {
                CashierDao = getDao(Cashier.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return CashierDao;
    }

    /**
     * These last four getters declare the unchecked SQLiteException instead; like the others they
     * swallow java.sql.SQLException and may return null.
     */
    public Dao<ServiceCategory, Integer> getServiceCategoryDao() throws SQLiteException {
        if (ServiceCategoryDao == null) {
            try {
                ServiceCategoryDao = getDao(ServiceCategory.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return ServiceCategoryDao;
    }

    /**
     * Discount DAO; its table is created by update42To43Bd or createTables.
     */
    public Dao<Discount, Integer> getDiscountDao() throws SQLiteException {
        if (DiscountDao == null) {
            try {
                DiscountDao = getDao(Discount.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return DiscountDao;
    }

    /**
     * ServiceProduct DAO, built and cached like the others.
     */
    public Dao<ServiceProduct, Integer> getServiceProductDao() throws SQLiteException {
        if (ServiceProductDao == null) {
            try {
                ServiceProductDao = getDao(ServiceProduct.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return ServiceProductDao;
    }

    /**
     * Tables for this DAO and the service product DAO are created together in update43To44Bd.
     */
    public Dao<ServiceOrderServiceProduct, Integer>
    getServiceOrderServiceProductDao() throws SQLiteException {
        if (ServiceOrderServiceProductDao == null) {
            try {
                ServiceOrderServiceProductDao = getDao(ServiceOrderServiceProduct.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return ServiceOrderServiceProductDao;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        // super.close() releases the helper's connection source first; the DAO references are then
        // cleared so a later getter call creates a DAO again instead of returning one from before
        // the close.
        super.close();

        if (ServiceOrderServiceProductDao != null) {
            // clearObjectCache discards any entity instances the DAO kept in its object cache, so
            // objects read before closing are not handed back afterwards.
            ServiceOrderServiceProductDao.clearObjectCache();
            ServiceOrderServiceProductDao = null;
        }
        if (ServiceProductDao != null) {
            ServiceProductDao.clearObjectCache();
            ServiceProductDao = null;
        }
        if (DiscountDao != null) {
            DiscountDao.clearObjectCache();
            DiscountDao = null;
        }
        if (ServiceCategoryDao != null) {
            ServiceCategoryDao.clearObjectCache();
            ServiceCategoryDao = null;
        }
        if (EstablishmentDao != null) {
            EstablishmentDao.clearObjectCache();
            EstablishmentDao = null;
        }
        if (ClientDao != null) {
            ClientDao.clearObjectCache();
            ClientDao = null;
        }
        if (VehicleDao != null) {
            VehicleDao.clearObjectCache();
            VehicleDao = null;
        }
        if (CommissionSettingDao != null) {
            CommissionSettingDao.clearObjectCache();
            CommissionSettingDao = null;
        }
        if (CommissionDao != null) {
            CommissionDao.clearObjectCache();
            CommissionDao = null;
        }
        if (CommissionedDao != null) {
            CommissionedDao.clearObjectCache();
            CommissionedDao = null;
        }
        if (ServiceDao != null) {
            ServiceDao.clearObjectCache();
            ServiceDao = null;
        }
        if (ServiceContractDao != null) {
            ServiceContractDao.clearObjectCache();
            ServiceContractDao = null;
        }
        if (UserDao != null) {
            UserDao.clearObjectCache();
            UserDao = null;
        }
        if (ServiceOrderDao != null) {
            ServiceOrderDao.clearObjectCache();
            ServiceOrderDao = null;
        }
        if (SessionDao != null) {
            SessionDao.clearObjectCache();
            SessionDao = null;
        }
        if (InvoiceDao != null) {
            InvoiceDao.clearObjectCache();
            InvoiceDao = null;
        }
        if (VersionDao != null) {
            VersionDao.clearObjectCache();
            VersionDao = null;
        }
        if (TransactionDao != null) {
            TransactionDao.clearObjectCache();
            TransactionDao = null;
        }
        if (EstablishmentSettingDao != null) {
            EstablishmentSettingDao.clearObjectCache();
            EstablishmentSettingDao = null;
        }
        if (PriceDao != null) {
            PriceDao.clearObjectCache();
            PriceDao = null;
        }
        if (PaymentMethodDao != null) {
            PaymentMethodDao.clearObjectCache();
            PaymentMethodDao = null;
        }
        if (ItemPriceDao != null) {
            ItemPriceDao.clearObjectCache();
            ItemPriceDao = null;
        }
        if (SpecialPriceDao != null) {
            SpecialPriceDao.clearObjectCache();
            SpecialPriceDao = null;
        }
        if (ItemSpecialPriceDao != null) {
            ItemSpecialPriceDao.clearObjectCache();
            ItemSpecialPriceDao = null;
        }
        if (CashierDao != null) {
            CashierDao.clearObjectCache();
            CashierDao = null;
        }
        if (ServiceOrderServiceDao != null) {
            ServiceOrderServiceDao.clearObjectCache();
            ServiceOrderServiceDao = null;
        }
        if (AccountDao != null) {
            AccountDao.clearObjectCache();
            AccountDao = null;
        }
        if (CategoryDao != null) {
            CategoryDao.clearObjectCache();
            CategoryDao = null;
        }
        if (CostCenterDao != null) {
            CostCenterDao.clearObjectCache();
            CostCenterDao = null;
        }
        if (VehicleDamageDao != null) {
            VehicleDamageDao.clearObjectCache();
            VehicleDamageDao = null;
        }
        if (VehicleDamageTypeDao != null) {
            VehicleDamageTypeDao.clearObjectCache();
            VehicleDamageTypeDao = null;
        }
        if (VehiclePartDao != null) {
            VehiclePartDao.clearObjectCache();
            VehiclePartDao = null;
        }
        if (VehicleDamageCategoryDao != null) {
            VehicleDamageCategoryDao.clearObjectCache();
            VehicleDamageCategoryDao = null;
        }
    }

    /**
     * Drops every mapped table and builds it again from the current classes, losing all rows;
     * tables outside the mapped list are left in place. onUpgrade calls this whenever a step
     * throws.
     */
    public void resetDB(){
        deleteTables();
        // Must follow deleteTables: createTable issues a plain CREATE TABLE, which fails on a
        // table that still exists.
        createTables();
    }

    /**
     * Creates one table per mapped model class from its current definition. The calls share one
     * try, so the first failure, such as a table that already exists, is printed and skips every
     * class listed after it.
     */
    private void createTables(){
        try {
            TableUtils.createTable(connectionSource, Account.class);
            TableUtils.createTable(connectionSource, AppVersion.class);
            TableUtils.createTable(connectionSource, Cashier.class);
            TableUtils.createTable(connectionSource, Category.class);
            TableUtils.createTable(connectionSource, Client.class);
            TableUtils.createTable(connectionSource, CostCenter.class);
            TableUtils.createTable(connectionSource, EstablishmentSetting.class);
            TableUtils.createTable(connectionSource, Establishment.class);
            TableUtils.createTable(connectionSource, Invoice.class);
            TableUtils.createTable(connectionSource, ItemPrice.class);
            TableUtils.createTable(connectionSource, ItemSpecialPrice.class);
            TableUtils.createTable(connectionSource, PaymentMethod.class);
            TableUtils.createTable(connectionSource, Price.class);
            TableUtils.createTable(connectionSource, ServiceOrder.class);
            TableUtils.createTable(connectionSource, Service.class);
            TableUtils.createTable(connectionSource, ServiceContract.class);
            TableUtils.createTable(connectionSource, Session.class);
            TableUtils.createTable(connectionSource, SpecialPrice.class);
            TableUtils.createTable(connectionSource, Transaction.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Vehicle.class);
            TableUtils.createTable(connectionSource, VehicleDamage.class);
            TableUtils.createTable(connectionSource, VehiclePart.class);
            TableUtils.createTable(connectionSource, VehicleDamageType.class);
            TableUtils.createTable(connectionSource, VehicleDamageCategory.class);
            TableUtils.createTable(connectionSource, ServiceOrderService.class);
            TableUtils.createTable(connectionSource, Commission.class);
            TableUtils.createTable(connectionSource, Commissioned.class);
            TableUtils.createTable(connectionSource, CommissionSetting.class);
            TableUtils.createTable(connectionSource, ServiceCategory.class);
            TableUtils.createTable(connectionSource, Discount.class);
            TableUtils.createTable(connectionSource, ServiceProduct.class);
            TableUtils.createTable(connectionSource, ServiceOrderServiceProduct.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops each mapped table with ignoreErrors set to true, so a table that is already missing
     * does not stop the rest of the list; any SQLException that still escapes is printed and ends
     * the loop there.
     */
    private void deleteTables() {
        try {
            TableUtils.dropTable(connectionSource, Account.class, true);
            TableUtils.dropTable(connectionSource, AppVersion.class, true);
            TableUtils.dropTable(connectionSource, Cashier.class, true);
            TableUtils.dropTable(connectionSource, Category.class, true);
            TableUtils.dropTable(connectionSource, Client.class, true);
            TableUtils.dropTable(connectionSource, CostCenter.class, true);
            TableUtils.dropTable(connectionSource, EstablishmentSetting.class, true);
            TableUtils.dropTable(connectionSource, Establishment.class, true);
            TableUtils.dropTable(connectionSource, Invoice.class, true);
            TableUtils.dropTable(connectionSource, ItemPrice.class, true);
            TableUtils.dropTable(connectionSource, ItemSpecialPrice.class, true);
            TableUtils.dropTable(connectionSource, PaymentMethod.class, true);
            TableUtils.dropTable(connectionSource, Price.class, true);
            TableUtils.dropTable(connectionSource, ServiceOrder.class, true);
            TableUtils.dropTable(connectionSource, Service.class, true);
            TableUtils.dropTable(connectionSource, ServiceContract.class, true);
            TableUtils.dropTable(connectionSource, Session.class, true);
            TableUtils.dropTable(connectionSource, SpecialPrice.class, true);
            TableUtils.dropTable(connectionSource, Transaction.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, Vehicle.class, true);
            TableUtils.dropTable(connectionSource, VehicleDamage.class, true);
            TableUtils.dropTable(connectionSource, VehicleDamageCategory.class, true);
            TableUtils.dropTable(connectionSource, VehicleDamageType.class, true);
            TableUtils.dropTable(connectionSource, VehiclePart.class, true);
            TableUtils.dropTable(connectionSource, ServiceOrderService.class, true);
            TableUtils.dropTable(connectionSource, Commission.class, true);
            TableUtils.dropTable(connectionSource, Commissioned.class, true);
            TableUtils.dropTable(connectionSource, CommissionSetting.class, true);
            TableUtils.dropTable(connectionSource, ServiceCategory.class, true);
            TableUtils.dropTable(connectionSource, Discount.class, true);
            TableUtils.dropTable(connectionSource, ServiceProduct.class, true);
            TableUtils.dropTable(connectionSource, ServiceOrderServiceProduct.class, true);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every table the database holds by name, whether or not a model maps it; it is used
     * when migrating from version 20.
     */
    private void deleteOldTables(SQLiteDatabase db) {
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master " +
                "WHERE type IS 'table' " +
                "AND name NOT IN ('sqlite_master', 'sqlite_sequence')", null)) {

            // Names are collected before any drop so the cursor over sqlite_master is fully read
            // before the schema it lists changes.
            List<String> tableNames = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                tableNames.add(cursor.getString(0));
            }

            for (String tableName : tableNames) {
                // Names beginning with sqlite_ are reserved for SQLite's own tables and are left
                // alone.
                if (tableName.startsWith("sqlite_")) continue;
                String dropTableSql = "DROP TABLE IF EXISTS " + tableName;
                db.execSQL(dropTableSql);
                Log.d(TAG, "Dropped table " + tableName);
            }
        }
    }

    /**
     * Reads gestorId from the first row of the gestor table and returns 0 when that table has no
     * rows; a missing table makes rawQuery throw, which sends onUpgrade to resetDB.
     */
    private Integer getOldUserId(SQLiteDatabase db) {
        Integer oldUserId = 0;

        try (Cursor cursor = db.rawQuery("SELECT gestorId, nome FROM gestor", null)){
            // Only the first row is read; any further rows are ignored.
            if (cursor.moveToNext()) {
                oldUserId = cursor.getInt(0);
            }
        }

        return oldUserId;
    }

    /**
     * - Added the columns cashierId and forFreeSituationId to the table "service_orders";
     * - Added the required* columns to the table "establishment_settings";
     */
    private void update44To45Bd() throws Exception {
        // ADD COLUMN without a default leaves every existing row at NULL, so older orders and
        // settings read these new columns as null until something writes them.
        getServiceOrderDao().executeRaw("ALTER TABLE service_orders ADD COLUMN cashierId integer;");
        getServiceOrderDao().executeRaw("ALTER TABLE service_orders ADD COLUMN "
                + "forFreeSituationId integer;");

        // executeRaw runs the statement as written; the table named in the SQL, not the DAO's
        // entity, decides what changes.
        getSettingsDao().executeRaw("ALTER TABLE establishment_settings ADD COLUMN "
                + "requiredOpenedCashierForVehicleEntry integer;");
        getSettingsDao().executeRaw("ALTER TABLE establishment_settings ADD COLUMN "
                + "requiredPlateOrPhoto integer;");
        getSettingsDao().executeRaw("ALTER TABLE establishment_settings ADD COLUMN "
                + "requiredVehiclePlate integer;");
        getSettingsDao().executeRaw("ALTER TABLE establishment_settings ADD COLUMN "
                + "requiredVehicleModel integer;");
        getSettingsDao().executeRaw("ALTER TABLE establishment_settings ADD COLUMN "
                + "requiredVehicleColor integer;");
        getSettingsDao().executeRaw("ALTER TABLE establishment_settings ADD COLUMN "
                + "requiredClientRegisterInfo integer;");
        getSettingsDao().executeRaw("ALTER TABLE establishment_settings ADD COLUMN "
                + "requiredVehicleDamage integer;");
        getSettingsDao().executeRaw("ALTER TABLE establishment_settings ADD COLUMN "
                + "requiredEntryPhoto integer;");
    }

    /**
     * - Create the tables for ServiceProduct and ServiceOrderServiceProduct;
     */
    private void update43To44Bd() throws Exception {
        // Both tables are created from the current model classes, so they start with every mapped
        // column and need no ALTER in a later step.
        TableUtils.createTable(connectionSource, ServiceProduct.class);
        TableUtils.createTable(connectionSource, ServiceOrderServiceProduct.class);
    }

    /**
     * - Add the restrictions 23 and 24 to the logged operator user;
     * - Create the table discounts;
     * - Add the columns discountId and discountAmount to the service_orders table;
     * - Add the columns automaticOpening and sequence to the cashiers table;
     * - Add the column ocrPlate to the service_orders table;
     * - Add the column registerDateTime to the vehicle_damages table;
     */
    private void update42To43Bd() throws Exception {
        // Get logged user:
        User loggedUser = getUserDao().queryBuilder().where().isNotNull("userId")
                .queryForFirst();

        // The logged user is the first row with a non-null userId; with none, or with a profile
        // other than operator, no restriction is added.
        if (loggedUser != null && loggedUser.getProfileId()
                .equals(EnumProfile.OPERATOR.getValue())) {
            // Add the new restrictions to the logged operator user:
            List<Integer> restrictionsList = loggedUser.getAppRestrictionsList();
            restrictionsList.add(23);
            restrictionsList.add(24);
            // The list is stored as a JSON array string; for example [3,7] becomes [3,7,23,24]
            // after the two additions.
            loggedUser.setAppRestrictions(new Gson().toJson(restrictionsList));
            getUserDao().update(loggedUser);
        }

        // Discount's table comes from the current class, while the orders' discountId and
        // discountAmount columns below are added by ALTER because service_orders is an older
        // table.
        TableUtils.createTable(connectionSource, Discount.class);

        getServiceOrderDao().executeRaw("ALTER TABLE service_orders ADD COLUMN "
                + "discountId varchar;");
        getServiceOrderDao().executeRaw("ALTER TABLE service_orders ADD COLUMN "
                + "discountAmount double;");

        // Existing cashiers get NULL for automaticOpening and sequence.
        getCashierDao().executeRaw("ALTER TABLE cashiers ADD COLUMN automaticOpening integer;");
        getCashierDao().executeRaw("ALTER TABLE cashiers ADD COLUMN sequence integer;");

        // Runs through the service DAO but alters service_orders, since executeRaw only sends the
        // SQL it is given.
        getServiceDao().executeRaw("ALTER TABLE service_orders ADD COLUMN ocrPlate integer;");

        // The column is already present when update34To35Bd built the table from the current class.
        if (!hasColumn(getVehicleDamageDao(), "vehicle_damages", "registerDateTime")) {
            getVehicleDamageDao().executeRaw("ALTER TABLE vehicle_damages ADD COLUMN "
                    + "registerDateTime varchar;");
        }

        // Only sets the flag in the sync preferences; the step reads nothing back.
        mSyncSharedPreferences.setShouldShowNewPlateInputChangesMessage(true);
    }

    /**
     * - Add uuid field to the user table;
     * - Add the restrictions 19, 20 and 21 to the logged operator user;
     * - Add closingUserId field to the invoices table;
     * - Add detailing field to the services table;
     * - Add categories field to the services table;
     * - Create service_categories table;
     */
    private void update41To42Bd() throws Exception {
        // The uuid column is added before the logged-user query below, so the row it reads and
        // updates already has it.
        getUserDao().executeRaw("ALTER TABLE users ADD COLUMN uuid varchar;");

        // Get logged user:
        User loggedUser = getUserDao().queryBuilder().where().isNotNull("userId")
                .queryForFirst();

        // Same selection as in update42To43Bd: only an operator found as the first user with a
        // userId gets the restrictions.
        if (loggedUser != null && loggedUser.getProfileId()
                .equals(EnumProfile.OPERATOR.getValue())) {
            // Add new restrictions to the logged operator user:
            List<Integer> restrictionsList = loggedUser.getAppRestrictionsList();
            restrictionsList.add(19);
            restrictionsList.add(20);
            restrictionsList.add(21);
            // For example, a stored [5] becomes [5,19,20,21].
            loggedUser.setAppRestrictions(new Gson().toJson(restrictionsList));
            getUserDao().update(loggedUser);
        }

        // Added closingUserId field:
        getInvoiceDao().executeRaw("ALTER TABLE invoices ADD COLUMN closingUserId integer;");

        // Add detailing field:
        getServiceDao().executeRaw("ALTER TABLE services ADD COLUMN detailing varchar;");

        getServiceDao().executeRaw("ALTER TABLE services ADD COLUMN categories varchar;");

        // service_categories is created from the current class, while the services.categories
        // column just above is added by ALTER on the older services table.
        TableUtils.createTable(connectionSource, ServiceCategory.class);

        /**
         * - Add the columns commissionedUuid and commissionedDateTime to the service_orders table;
         * - Add the columns covenantReceiptUri and covenantReceiptUrl to the service_orders table;
         * - Add commissioners field to the service_order_services table;
         * - Add requireReceiptCovantTypePrice and requireReceiptExpense to the
         * establishment_settings table;
         * - Add attachment, attachmentUri and attachmentDateTime fields to the transactions table;
         * - Add closingAttachments and openingAttachments fields to the cashiers table;
         * - Create the tables for Commission, Commissioned and CommissionSetting;
         * - Remove the vehicles with empty plates;
         * - Ensure the next sync will be manual;
         */
        getServiceOrderDao().executeRaw("ALTER TABLE service_orders ADD COLUMN "
                + "commissionedUuid varchar;");
        // Together with commissionedUuid above, these varchar columns start NULL on existing
        // orders.
        getServiceOrderDao().executeRaw("ALTER TABLE service_orders ADD COLUMN "
                + "commissionedDateTime varchar;");

        getServiceOrderDao().executeRaw("ALTER TABLE service_orders ADD COLUMN "
                + "covenantReceiptUri varchar;");
        getServiceOrderDao().executeRaw("ALTER TABLE service_orders ADD COLUMN "
                + "covenantReceiptUrl varchar;");

        // The column is already present when update37To38Bd built the table from the current class.
        if (!hasColumn(getServiceOrderServiceDao(), "service_order_services", "commissioners")) {
            getServiceOrderServiceDao().executeRaw("ALTER TABLE service_order_services ADD COLUMN "
                    + "commissioners text;");
        }

        // Settings rows gain both receipt-requirement columns with NULL values.
        getSettingsDao().executeRaw("ALTER TABLE establishment_settings ADD COLUMN "
                + "requireReceiptCovantTypePrice integer;");
        getSettingsDao().executeRaw("ALTER TABLE establishment_settings ADD COLUMN "
                + "requireReceiptExpense integer;");

        // The three attachment columns on transactions start NULL for existing rows.
        getTransactionDao().executeRaw("ALTER TABLE transactions ADD COLUMN attachment varchar;");
        getTransactionDao().executeRaw("ALTER TABLE transactions ADD COLUMN attachmentUri varchar;");
        getTransactionDao().executeRaw("ALTER TABLE transactions ADD COLUMN "
                + "attachmentDateTime varchar;");

        // Both cashier attachment columns are declared text and start NULL.
        getCashierDao().executeRaw("ALTER TABLE cashiers ADD COLUMN closingAttachments text;");
        getCashierDao().executeRaw("ALTER TABLE cashiers ADD COLUMN openingAttachments text;");

        // The three commission tables come from the current classes, as in createTables.
        TableUtils.createTable(connectionSource, Commission.class);
        TableUtils.createTable(connectionSource, Commissioned.class);
        TableUtils.createTable(connectionSource, CommissionSetting.class);

        // Both conditions are needed: plate = '' does not match NULL in SQL, so NULL plates are
        // caught by IS NULL.
        getVehicleDao().executeRaw("DELETE FROM vehicles where plate = ''  or plate IS NULL ");

        // Marks the next sync as manual; it runs last, so it is reached only after every statement
        // above succeeded.
        mSyncSharedPreferences.setSyncManual();
    }

    /**
     * - Change entryPhotoBytes field content to empty in the service_orders table;
     * - Add entryPhotoUri field to the service_orders table;
     * - Change photoBytes field content to empty in the vehicle_damages table (optional);
     * - Add photoUri field to the vehicle_damages table (optional);
     */
    private void update40To41Bd(boolean withVehicleDamagePhotoUri) throws Exception {
        // Add entryPhotoUri field and empty the entryPhotoBytes field content:
        getServiceOrderDao().executeRaw("ALTER TABLE service_orders ADD COLUMN "
                + "entryPhotoUri varchar;");
        // Every order's entryPhotoBytes becomes an empty string, dropping stored image bytes while
        // keeping the column; the new entryPhotoUri stays NULL for these rows.
        getServiceOrderDao().executeRaw("UPDATE service_orders SET entryPhotoBytes = ''");

        if (withVehicleDamagePhotoUri) {
            // Add photoUri field and empty the photoBytes field content:
            getVehicleDamageDao().executeRaw("ALTER TABLE vehicle_damages ADD COLUMN "
                    + "photoUri varchar;");
            // Runs only with the flag, so a vehicle_damages table built fresh by update34To35Bd in
            // the same chain keeps its photoBytes untouched.
            getVehicleDamageDao().executeRaw("UPDATE vehicle_damages SET photoBytes = ''");
        }
    }

    /**
     * - Add the field dateOfBirth to the clients table (optional)
     * - Close the session in case there is no previous sync and there are users
     * - Update the cashier print mode
     */
    private void update39To40Bd(boolean withDateOfBirth) throws Exception {
        // Skipped when update32To33Bd already added dateOfBirth in the same chain.
        if (withDateOfBirth) {
            getClientDao().executeRaw("ALTER TABLE clients ADD COLUMN dateOfBirth varchar;");
        }

        // Both must hold: no sync was ever recorded and at least one user row exists; a database
        // with users and a past sync keeps its session.
        if (!mSyncSharedPreferences.hasLastSync() && getUserDao().countOf() > 0) {
            mSyncSharedPreferences.setCloseSession();
        }

        // Runs whatever the flag and works only on the printer preferences.
        mPrinterSharedPreferences.updateCashierPrintMode();
    }

    private void update38To39Bd(SQLiteDatabase db, boolean withDefaults) throws Exception {}

    private boolean hasColumn(Dao<?, Integer> dao, String table, String column) throws Exception {
        for (String[] row : dao.queryRaw("PRAGMA table_info(" + table + ")").getResults()) {
            if (column.equalsIgnoreCase(row[1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * - Add the service_order_services table;
     * - New sync (Services Order Service)
     */
    private void update37To38Bd() throws Exception {
        // Create the ServiceOrderService entities table:
        TableUtils.createTable(connectionSource, ServiceOrderService.class);

        // Add the ServiceOrderService new sync
        mSyncSharedPreferences.setSyncServiceOrderService();
    }

    /**
     * - New fields in the ServiceOrder table:
     * - add entryWithoutPlate;
     * - add entryPhotoUrl;
     * - add entryPhotoBase64;
     * - New field in the VehicleDamage table (optional):
     * - add status
     * - Set the status of all vehicle damages to 1
     */
    private void update36To37Bd(boolean withVehicleDamageStatus) throws Exception {
        // New fields in the ServiceOrder entity table:
        getServiceOrderDao().executeRaw("ALTER TABLE service_orders ADD COLUMN "
                + "entryWithoutPlate integer;");
        // entryPhotoUrl and entryPhotoBase64 are text columns and, like entryWithoutPlate, start
        // NULL on existing orders.
        getServiceOrderDao().executeRaw("ALTER TABLE service_orders ADD COLUMN "
                + "entryPhotoUrl text;");
        getServiceOrderDao().executeRaw("ALTER TABLE service_orders ADD COLUMN "
                + "entryPhotoBase64 text;");

        // With false, vehicle_damages is the table update34To35Bd created earlier in the chain,
        // and no ALTER is issued.
        if (withVehicleDamageStatus) {
            // New field in the VehicleDamage entity table:
            getVehicleDamageDao().executeRaw("ALTER TABLE vehicle_damages ADD COLUMN status integer;");
        }

        // Runs whatever the flag; on a table created by update34To35Bd in the same chain nothing
        // has been inserted yet, so it matches no rows.
        getVehicleDamageDao().executeRaw("UPDATE vehicle_damages SET status = 1");
    }

    /**
     * - Add rpsGenerateOnline to the transactions table;
     * - Add transactions, closingAmount and serviceContractId to the invoices table;
     * - Add photoBase64 to the vehicle_damages table (optional);
     * - Add typePricesLink and servicesLink to the clients table (optional);
     * - Create the ServiceContract table;
     * - Add prePaidExit to the establishment_settings table;
     */
    private void update35To36Bd(boolean withClientLinks, boolean withVehicleDamagePhotoBase64)
            throws Exception {
        // New field in the Transaction entity table:
        getTransactionDao
                ().executeRaw("ALTER TABLE transactions ADD COLUMN rpsGenerateOnline integer;");

        // Three invoice columns are added unconditionally; existing invoices hold NULL in each.
        getInvoiceDao().executeRaw("ALTER TABLE invoices ADD COLUMN transactions text;");
        getInvoiceDao().executeRaw("ALTER TABLE invoices ADD COLUMN closingAmount double;");
        getInvoiceDao().executeRaw("ALTER TABLE invoices ADD COLUMN serviceContractId text;");

        // Only the chain from 35 passes true; other chains either start later or have
        // vehicle_damages freshly created.
        if (withVehicleDamagePhotoBase64) {
            // New fields in the VehicleDamage entity table:
            getVehicleDamageDao().executeRaw("ALTER TABLE vehicle_damages ADD COLUMN photoBase64 "
                    + "text;");
        }

        // Skipped when update32To33Bd already added both link columns in the same chain.
        if (withClientLinks) {
            // New fields in the Client entity table:
            getClientDao().executeRaw("ALTER TABLE clients ADD COLUMN typePricesLink text;");
            getClientDao().executeRaw("ALTER TABLE clients ADD COLUMN servicesLink text;");
        }

        // Built from the current ServiceContract class, so its columns need no later ALTER in this
        // class.
        TableUtils.createTable(connectionSource, ServiceContract.class);

        // Adds to establishment_settings through the establishment DAO; the SQL, not the DAO,
        // picks the table.
        getEstablishmentDao().executeRaw("ALTER TABLE establishment_settings ADD COLUMN "
                + "prePaidExit integer;");

        // Leaves the next sync in manual mode, as update34To35Bd and update41To42Bd also do.
        mSyncSharedPreferences.setSyncManual();
    }

    /**
     * - New entity tables: VehicleDamage, VehiclePart, VehicleDamageType and VehicleDamageCategory
     */
    private void update34To35Bd(boolean withStreetNumberAsString) throws Exception {
        // Create the VehicleDamage entities table:
        TableUtils.createTable(connectionSource, VehicleDamage.class);

        // Create the VehiclePart entities table:
        TableUtils.createTable(connectionSource, VehiclePart.class);

        // Create the VehicleDamageType entities table:
        TableUtils.createTable(connectionSource, VehicleDamageType.class);

        // Create the VehicleDamageCategory entities table:
        TableUtils.createTable(connectionSource, VehicleDamageCategory.class);

        // With true, the four tables created just above are followed by the client street number
        // copy; chains from 32 down pass false because update32To33Bd already did it.
        if (withStreetNumberAsString) {
            // The Client entity streetNumber field will be saved as a
            // string to the new streetNumberAsString field:
            getClientDao().executeRaw("ALTER TABLE clients ADD COLUMN streetNumberAsString text;");
            // streetNumberAsString is declared text, so SQLite stores each copied number as text:
            // a streetNumber of 125 becomes '125', and NULL stays NULL.
            getClientDao().executeRaw("UPDATE clients SET streetNumberAsString = streetNumber");
        }

        // Set the sync to manual:
        mSyncSharedPreferences.setSyncManual();
    }

    /**
     * - Add the field appRestrictions(String) to the User table;
     */
    private void update33To34Bd() throws Exception {
        // New field appRestrictions in the User entity table:
        getUserDao().executeRaw("ALTER TABLE users ADD COLUMN appRestrictions text;");
    }

    /**
     * - Add the field lastSync(String) to the Vehicle table;
     * - Add the field synced(Boolean) to the Vehicle table;
     * - Set the lastSync of all vehicles to the current date time;
     *
     * - Add the field dateOfBirth to the clients table
     * - Add the field typePricesLink to the clients table
     * - Add the field servicesLink to the clients table
     * - Add the field streetNumberAsString to the Client table
     * - The Client entity streetNumber field will be saved as a
     * string to the new streetNumberAsString field;
     *
     * - Parse the vehicle list to a simple list of plates in order to change
     * the "vehicles-oldVehicles" dependency:
     */
    private void update32To33Bd() throws Exception {
        // New fields in the Vehicle entity table:
        getVehicleDao().executeRaw("ALTER TABLE vehicles ADD COLUMN lastSync varchar;");
        // New vehicle columns start NULL; lastSync is then set on every row below.
        getVehicleDao().executeRaw("ALTER TABLE vehicles ADD COLUMN synced integer;");
        // The current date and time, formatted by DateTimeUtil, is embedded as a quoted SQL
        // literal, so all vehicles share one identical lastSync value.
        getVehicleDao().executeRaw("UPDATE vehicles SET lastSync = '" + DateTimeUtil
                .getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter())
                + "'");

        // New field in the Client entity table:
        getClientDao().executeRaw("ALTER TABLE clients ADD COLUMN dateOfBirth varchar;");

        getClientDao().executeRaw("ALTER TABLE clients ADD COLUMN typePricesLink text;");

        getClientDao().executeRaw("ALTER TABLE clients ADD COLUMN servicesLink text;");

        // The Client entity streetNumber field will be saved as a
        // string to the new streetNumberAsString field:
        getClientDao().executeRaw("ALTER TABLE clients ADD COLUMN streetNumberAsString text;");
        // Same copy as in update34To35Bd, which is why chains that run this step pass false there.
        getClientDao().executeRaw("UPDATE clients SET streetNumberAsString = streetNumber");

        // Parse the vehicle list to a simple list of plates:
        List<Client> clients = getClientDao().queryBuilder().query();

        Gson gson = new Gson();

        // Each client's old vehicle list is reduced to its plates and written back as a JSON
        // string; for example, two vehicles with plates P1 and P2 become ["P1","P2"], and an empty
        // old list becomes [].
        for (Client client : clients) {
            List<Vehicle> oldVehicles = client.getOldVehiclesList();
            List<String> vehicles = new ArrayList<>();

            for (Vehicle vehicle : oldVehicles) {
                vehicles.add(vehicle.getPlate());
            }

            client.setVehicles(gson.toJson(vehicles));

            // Each client is updated one at a time through the DAO, so the work grows with the
            // number of clients.
            getClientDao().update(client);
        }
    }

    /**
     * - Fix invalid cards in the client table. Some saved cards in the database were saved
     * with a quote in the original text;
     */
    private void update31To32Bd() throws Exception {
        // Removes every double quote from cards in rows that contain one; for example a stored
        // "A1" becomes A1, and rows without quotes are not touched because of the WHERE clause.
        getClientDao().executeRaw("UPDATE clients SET cards = REPLACE(cards, '\"', '') WHERE cards "
                + "LIKE '%\"%'");
    }

    /**
     * Add pathLogo(text) to the EstablishmentSetting table;
     */
    private void update30To31Bd() throws Exception {
        // Existing settings get NULL for pathLogo until something writes it.
        getSettingsDao().executeRaw("ALTER TABLE establishment_settings ADD COLUMN "
                + "pathLogo text;");
    }

    /**
     * - Add entryDateTimeUpdated(Integer) to the ServiceOrder table;
     * - Add the field comments to the clients table;
     */
    private void update29To30Bd() throws Exception {
        // Adds an integer column to service_orders and a varchar column to clients; neither gets a
        // value for existing rows.
        getServiceOrderDao().executeRaw("ALTER TABLE service_orders ADD COLUMN "
                + "entryDateTimeUpdated integer;");

        getClientDao().executeRaw("ALTER TABLE clients ADD COLUMN comments varchar;");
    }

    /**
     * Add prePaid(Integer) to the ServiceOrder table;
     */
    private void update28To29Bd() throws Exception {
        // Existing orders read prePaid as NULL after this single ALTER.
        getServiceOrderDao().executeRaw("ALTER TABLE service_orders ADD COLUMN prePaid integer;");
    }

    /**
     * Add new params "reserveActivation" and "establishmentCode";
     * - Delete duplicated plate vehicles;
     */
    private void update27To28Bd() throws Exception {
        // The new settings and establishment columns start NULL; the vehicle cleanup below is
        // independent of them.
        getSettingsDao().executeRaw("ALTER TABLE establishment_settings ADD COLUMN "
                + "reserveActivation integer;");

        getEstablishmentDao().executeRaw("ALTER TABLE establishments ADD COLUMN "
                + "establishmentCode varchar;");

        // GROUP BY plate returns one row per distinct plate, and SQLite chooses which of several
        // rows sharing a plate is returned. For example, rows with plates A, A and B come back as
        // two rows.
        List<Vehicle> listVehicles = getVehicleDao().queryBuilder().groupBy("plate")
                .query();

        // The kept rows are held in memory across the drop; the table is recreated from the
        // current Vehicle class before they are written back in one batch.
        TableUtils.dropTable(connectionSource, Vehicle.class, true);

        TableUtils.createTable(connectionSource, Vehicle.class);

        getVehicleDao().create(listVehicles);
    }

    /**
     * Add lastSync(String) to the "service_orders", "invoices" and "transactions" tables,
     * paymentDateTime and cashierId to "transactions" and situationId to "invoices";
     * - Update the paymentDateTime with the Transaction "transactionDateTime";
     * - Update the situationId with the situation "IN" for the invoices without transaction;
     * - Update the situationId with the situation "OUT" for the invoices with transaction;
     */
    private void update26To27Bd() throws Exception {
        // lastSync is added to all three tables first, since the UPDATE statements at the end of
        // this step fill it.
        getServiceOrderDao().executeRaw("ALTER TABLE service_orders ADD COLUMN lastSync varchar;");
        getTransactionDao().executeRaw("ALTER TABLE transactions ADD COLUMN lastSync varchar;");
        getInvoiceDao().executeRaw("ALTER TABLE invoices ADD COLUMN lastSync varchar;");

        getTransactionDao().executeRaw("ALTER TABLE transactions ADD COLUMN paymentDateTime "
                + "varchar;");
        getInvoiceDao().executeRaw("ALTER TABLE invoices ADD COLUMN situationId integer;");
        getTransactionDao().executeRaw("ALTER TABLE transactions ADD COLUMN cashierId integer;");

        // paymentDateTime must be filled before transactions copy it into lastSync further down;
        // reversing the order would copy NULL.
        getTransactionDao().executeRaw("UPDATE transactions SET paymentDateTime = "
                + "transactionDateTime");

        // Invoices split by whether they reference a transaction: none means the IN situation
        // value, any means OUT, so every invoice gets one of the two.
        getInvoiceDao().executeRaw("UPDATE invoices SET situationId = "
                + EnumOperationSituation.IN.getValue() + " WHERE transactionId is null");
        getInvoiceDao().executeRaw("UPDATE invoices SET situationId = "
                + EnumOperationSituation.OUT.getValue() + " WHERE transactionId is not null");

        // Takes the first cashier row the query returns with a nonzero cashierId and assigns its
        // id to every transaction; with no such cashier, cashierId stays NULL.
        Cashier lastCashier = getCashierDao().queryBuilder().where().ne("cashierId", 0)
                .queryForFirst();
        if (lastCashier != null) {
            getTransactionDao().executeRaw("UPDATE transactions SET cashierId = "
                    + lastCashier.getCashierId());
        }

        // Orders in the IN situation take entryDateTime as lastSync and OUT orders take
        // exitDateTime; orders in any other situation keep NULL. Each matched order is marked
        // unsynced with synced = 0.
        getServiceOrderDao().executeRaw("UPDATE service_orders SET lastSync = entryDateTime , "
                + "synced = 0  WHERE situationId = " + EnumOperationSituation.IN.getValue());
        getServiceOrderDao().executeRaw("UPDATE service_orders SET lastSync = exitDateTime , "
                + "synced = 0  WHERE situationId = " + EnumOperationSituation.OUT.getValue());

        // Every transaction is marked unsynced, with lastSync copied from the paymentDateTime
        // filled above.
        getTransactionDao().executeRaw("UPDATE transactions SET lastSync = paymentDateTime , "
                + "synced = 0 ");

        // Invoices all receive the same current timestamp as a quoted literal and are marked
        // unsynced.
        getInvoiceDao().executeRaw("UPDATE invoices SET lastSync = '" + DateTimeUtil
                .getCurrentDateTime().toString(DateTimeUtil.getDateTimeFormatter())
                + "' , synced = 0 ");
    }

    /**
     * Migration used only for version 20: records the old user id in the sync preferences when one
     * is found, then replaces the whole schema.
     */
    private void updateToNewVersion(SQLiteDatabase db) throws Exception {
        Integer oldUserId = getOldUserId(db);
        // 0 means the gestor table had no row, so nothing is stored.
        if (oldUserId != 0) {
            mSyncSharedPreferences.setOldUserId(oldUserId);
        }

        deleteOldTables(db);

        // deleteOldTables has already dropped everything by name; deleteTables ignores the
        // resulting missing-table errors, and createTables then builds the current schema.
        deleteTables();

        createTables();
    }
}
