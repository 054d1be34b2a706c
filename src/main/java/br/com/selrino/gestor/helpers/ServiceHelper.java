/*
 * Builds deferred queries on the service DAO: all services ordered by description ascending, or
 * the single service with a given id, which comes back null when none matches.
 */
package br.com.selrino.gestor.helpers;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.model.Service;

import java.util.List;
import java.util.concurrent.Callable;

public class ServiceHelper {

    private final DatabaseHelper mDbHelper;

    public ServiceHelper(DatabaseHelper dbHelper){
        mDbHelper = dbHelper;
    }

    public Callable<List<Service>> getEstablishmentServices(){
        return () -> mDbHelper.getServiceDao().queryBuilder().orderBy("description", true).query();
    }

    public Callable<Service> fetchServiceById(int serviceId){
        return () -> mDbHelper.getServiceDao().queryBuilder().where().eq("serviceId", serviceId).queryForFirst();
    }

}
