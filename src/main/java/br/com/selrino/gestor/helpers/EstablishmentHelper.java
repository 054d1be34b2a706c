/*
 * Saves an establishment and reads the current one, which is the first row the DAO returns, or
 * null when the table is empty.
 */
package br.com.selrino.gestor.helpers;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.Establishment;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.Callable;

public class EstablishmentHelper {


    private final DatabaseHelper mDbHelper;

    public EstablishmentHelper(DatabaseHelper dbHelper) {
        this.mDbHelper = dbHelper;
    }

    public Callable<Integer> createEstablishment(Establishment establishment) {
        // The address list is serialized to JSON into the stored field when the Callable is built,
        // before the insert runs.
        establishment.setAddresses(new Gson().toJson(establishment.getAddressesList()));
        return () -> mDbHelper.getEstablishmentDao().create(establishment);
    }

    public Callable<Establishment> getCurrentEstablishment() {
        return () -> {
            List<Establishment> establishmentList = mDbHelper.getEstablishmentDao().queryForAll();
            if (establishmentList != null && !establishmentList.isEmpty()) {
                return establishmentList.get(0);
            }
            return null;
        };
    }
}
