/*
 * Reads service contracts (packages) together with their clients and invoices, and tracks in
 * memory how many units of each contracted service the service orders have used. Query methods
 * return Callables, so no database work happens until the caller invokes them. Three of them run
 * raw SQL that joins service_contracts, clients and invoices and maps each row into a
 * ClientInvoiceServiceContract. The usage methods only read and change each contract's in-memory
 * contract-item and usage lists, adding or removing ServiceUsage entries tagged with a service
 * order id. Those changes reach the database only when update() serializes both lists to JSON and
 * saves the contract.
 */
package br.com.selrino.gestor.helpers;

import android.text.TextUtils;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumOperationSituation;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.ServiceContract;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.dto.ServiceContractItem;
import br.com.selrino.gestor.model.dto.ServiceUsage;
import br.com.selrino.gestor.model.single.ClientInvoiceServiceContract;
import br.com.selrino.gestor.model.single.ServiceDynamicUsage;
import br.com.selrino.gestor.utils.DateTimeUtil;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ServiceContractHelper {

    /**
     * Source of every DAO used here; the returned Callables read it when they run, not when they
     * are built.
     */
    private final DatabaseHelper mDbHelper;

    public ServiceContractHelper(DatabaseHelper dbHelper){

        mDbHelper = dbHelper;
    }


    /**
     * Returns open invoices (situation IN) of contracts with status 1 that are due today or later,
     * sorted by client name, with one entry per matching contract, client and invoice row.
     */
    public Callable<List<ClientInvoiceServiceContract>> getAllServicePackageOnDate() {

        //Obter a data do dia em curso, zerando o horário

        DateTime currentDate = DateTimeUtil.getCurrentDateTime().withTime(0, 0, 0, 0);

        // The cut-off is fixed when this method is called, not when the Callable runs, so a
        // Callable kept past midnight still uses the earlier day. The stored dueDateTime is
        // compared with this formatted string, so the filter depends on both using the same
        // format.
        String dateToCompare = currentDate.toString(DateTimeUtil.getDateTimeFormatter());

        return () -> {

            // The invoice is tied to the contract through the client and an equal invoiceDateTime,
            // not through the invoice's serviceContractId. That column is aliased to
            // invoiceServiceContractId because serviceContractId already names the contract's own
            // id in the result. clientId is selected three times, but both joins force the three
            // values to be equal, so whichever one findColumn returns gives the same id.
            String query = " select service_contracts.serviceContractId, service_contracts.clientId, service_contracts.invoiceDateTime, " +
                    "service_contracts.expirationDate, service_contracts.servicesContract, service_contracts.status, " +
                    "clients.clientId, clients.name, clients.email, clients.phones, clients.documentId, clients.documentIdType, " +
                    "clients.comments, clients.vehicles, clients.cards, " +
                    "invoices.invoiceId, invoices.clientId, invoices.dueDateTime, invoices.amount, invoices.situationId, invoices.serviceContractId AS invoiceServiceContractId " +
                    "from service_contracts join clients on service_contracts.clientId = clients.clientId " +
                    "join invoices on invoices.clientId = clients.clientId and invoices.invoiceDateTime = service_contracts.invoiceDateTime " +
                    "where invoices.situationId = " + EnumOperationSituation.IN.getValue() + " and invoices.dueDateTime >= '" + dateToCompare + "' and service_contracts.status = 1 " +
                    "order by clients.name asc ";

            // queryRaw calls the mapper once per result row, and getResults() below collects every
            // mapped row into a list.
            GenericRawResults<ClientInvoiceServiceContract> serviceContractResults = mDbHelper.getServiceContractDao().queryRaw(query,
                    (DatabaseResults results) -> {

                        // Each row builds fresh Client, Invoice and ServiceContract objects, so a
                        // contract matched by several invoices appears as several entries with
                        // separate copies.
                        Client client = new Client();
                        Invoice invoice = new Invoice();
                        ServiceContract serviceContract = new ServiceContract();

                        client.setClientId(results.getString(results.findColumn("clientId")));
                        client.setName(results.getString(results.findColumn("name")));
                        client.setEmail(results.getString(results.findColumn("email")));
                        client.setPhones(results.getString(results.findColumn("phones")));
                        client.setDocumentId(results.getString(results.findColumn("documentId")));
                        client.setDocumentIdType(results.getInt(results.findColumn("documentIdType")));
                        client.setComments(results.getString(results.findColumn("comments")));
                        client.setVehicles(results.getString(results.findColumn("vehicles")));
                        client.setCards(results.getString(results.findColumn("cards")));

                        invoice.setInvoiceId(results.getString(results.findColumn("invoiceId")));
                        invoice.setClientId(results.getString(results.findColumn("clientId")));
                        invoice.setDueDateTime(results.getString(results.findColumn("dueDateTime")));
                        invoice.setAmount(results.getDouble(results.findColumn("amount")));
                        invoice.setSituationId(results.getInt(results.findColumn("situationId")));
                        invoice.setServiceContractId(results.getString(results.findColumn("invoiceServiceContractId")));

                        serviceContract.setServiceContractId(results.getString(results.findColumn("serviceContractId")));
                        serviceContract.setClientId(results.getString(results.findColumn("clientId")));
                        serviceContract.setInvoiceDateTime(results.getString(results.findColumn("invoiceDateTime")));
                        serviceContract.setExpirationDate(results.getString(results.findColumn("expirationDate")));
                        serviceContract.setServicesContract(results.getString(results.findColumn("servicesContract")));
                        serviceContract.setStatus(results.getInt(results.findColumn("status")));

                        return new ClientInvoiceServiceContract(client, invoice, serviceContract);
                    });

            return serviceContractResults.getResults();
        };
    }

    /**
     * Uses the same join and mapping as getAllServicePackageOnDate but keeps open invoices due
     * before today's midnight. When both are built on the same day, the >= and < tests split open
     * invoices with a non-null due date between the two lists without overlap.
     */
    public Callable<List<ClientInvoiceServiceContract>> getAllDelayedServicePackages() {

        //Obter a data do dia em curso, zerando o horário

        DateTime currentDate = DateTimeUtil.getCurrentDateTime().withTime(0, 0, 0, 0);

        String dateToCompare = currentDate.toString(DateTimeUtil.getDateTimeFormatter());

        return () -> {

            String query = " select service_contracts.serviceContractId, service_contracts.clientId, service_contracts.invoiceDateTime, " +
                    "service_contracts.expirationDate, service_contracts.servicesContract, service_contracts.status, " +
                    "clients.clientId, clients.name, clients.email, clients.phones, clients.documentId, clients.documentIdType, " +
                    "clients.comments, clients.vehicles, clients.cards, " +
                    "invoices.invoiceId, invoices.clientId, invoices.dueDateTime, invoices.amount, invoices.situationId, invoices.serviceContractId AS invoiceServiceContractId " +
                    "from service_contracts join clients on service_contracts.clientId = clients.clientId " +
                    "join invoices on invoices.clientId = clients.clientId and invoices.invoiceDateTime = service_contracts.invoiceDateTime " +
                    "where invoices.situationId = " + EnumOperationSituation.IN.getValue() + " and invoices.dueDateTime < '" + dateToCompare + "' and service_contracts.status = 1 " +
                    "order by clients.name asc ";

            GenericRawResults<ClientInvoiceServiceContract> serviceContractResults = mDbHelper.getServiceContractDao().queryRaw(query,
                    (DatabaseResults results) -> {

                        Client client = new Client();
                        Invoice invoice = new Invoice();
                        ServiceContract serviceContract = new ServiceContract();

                        client.setClientId(results.getString(results.findColumn("clientId")));
                        client.setName(results.getString(results.findColumn("name")));
                        client.setEmail(results.getString(results.findColumn("email")));
                        client.setPhones(results.getString(results.findColumn("phones")));
                        client.setDocumentId(results.getString(results.findColumn("documentId")));
                        client.setDocumentIdType(results.getInt(results.findColumn("documentIdType")));
                        client.setComments(results.getString(results.findColumn("comments")));
                        client.setVehicles(results.getString(results.findColumn("vehicles")));
                        client.setCards(results.getString(results.findColumn("cards")));

                        invoice.setInvoiceId(results.getString(results.findColumn("invoiceId")));
                        invoice.setClientId(results.getString(results.findColumn("clientId")));
                        invoice.setDueDateTime(results.getString(results.findColumn("dueDateTime")));
                        invoice.setAmount(results.getDouble(results.findColumn("amount")));
                        invoice.setSituationId(results.getInt(results.findColumn("situationId")));
                        invoice.setServiceContractId(results.getString(results.findColumn("invoiceServiceContractId")));

                        serviceContract.setServiceContractId(results.getString(results.findColumn("serviceContractId")));
                        serviceContract.setClientId(results.getString(results.findColumn("clientId")));
                        serviceContract.setInvoiceDateTime(results.getString(results.findColumn("invoiceDateTime")));
                        serviceContract.setExpirationDate(results.getString(results.findColumn("expirationDate")));
                        serviceContract.setServicesContract(results.getString(results.findColumn("servicesContract")));
                        serviceContract.setStatus(results.getInt(results.findColumn("status")));

                        return new ClientInvoiceServiceContract(client, invoice, serviceContract);
                    });

            return serviceContractResults.getResults();
        };
    }

    /**
     * Lists paid invoices (situation OUT) that carry a transactionId, for contracts with status 1,
     * newest payment first. There is no date cut-off, so nothing is computed before the Callable
     * runs.
     */
    public Callable<List<ClientInvoiceServiceContract>> getAllPaidServicePackages() {

        return () -> {

            // Adds transactionId and paymentDateTime to the selected invoice columns, which the
            // two open-invoice queries do not select and the mapper below reads.
            String query = " select service_contracts.serviceContractId, service_contracts.clientId, service_contracts.invoiceDateTime, " +
                    "service_contracts.expirationDate, service_contracts.servicesContract, service_contracts.status, " +
                    "clients.clientId, clients.name, clients.email, clients.phones, clients.documentId, clients.documentIdType, " +
                    "clients.comments, clients.vehicles, clients.cards, " +
                    "invoices.invoiceId, invoices.clientId, invoices.transactionId, invoices.dueDateTime, invoices.paymentDateTime, " +
                    "invoices.amount, invoices.situationId, invoices.serviceContractId AS invoiceServiceContractId " +
                    "from service_contracts join clients on service_contracts.clientId = clients.clientId " +
                    "join invoices on invoices.clientId = clients.clientId and invoices.invoiceDateTime = service_contracts.invoiceDateTime " +
                    "where invoices.situationId = "+ EnumOperationSituation.OUT.getValue() +
                    " and invoices.transactionId IS NOT NULL  and service_contracts.status = 1 " +
                    "order by invoices.paymentDateTime desc ";

            GenericRawResults<ClientInvoiceServiceContract> serviceContractResults = mDbHelper.getServiceContractDao().queryRaw(query,
                    (DatabaseResults results) -> {

                        Client client = new Client();
                        Invoice invoice = new Invoice();
                        ServiceContract serviceContract = new ServiceContract();

                        client.setClientId(results.getString(results.findColumn("clientId")));
                        client.setName(results.getString(results.findColumn("name")));
                        client.setEmail(results.getString(results.findColumn("email")));
                        client.setPhones(results.getString(results.findColumn("phones")));
                        client.setDocumentId(results.getString(results.findColumn("documentId")));
                        client.setDocumentIdType(results.getInt(results.findColumn("documentIdType")));
                        client.setComments(results.getString(results.findColumn("comments")));
                        client.setVehicles(results.getString(results.findColumn("vehicles")));
                        client.setCards(results.getString(results.findColumn("cards")));

                        invoice.setInvoiceId(results.getString(results.findColumn("invoiceId")));
                        invoice.setClientId(results.getString(results.findColumn("clientId")));
                        invoice.setTransactionId(results.getString(results.findColumn("transactionId")));
                        invoice.setDueDateTime(results.getString(results.findColumn("dueDateTime")));
                        invoice.setPaymentDateTime(results.getString(results.findColumn("paymentDateTime")));
                        invoice.setAmount(results.getDouble(results.findColumn("amount")));
                        invoice.setSituationId(results.getInt(results.findColumn("situationId")));
                        invoice.setServiceContractId(results.getString(results.findColumn("invoiceServiceContractId")));

                        serviceContract.setServiceContractId(results.getString(results.findColumn("serviceContractId")));
                        serviceContract.setClientId(results.getString(results.findColumn("clientId")));
                        serviceContract.setInvoiceDateTime(results.getString(results.findColumn("invoiceDateTime")));
                        serviceContract.setExpirationDate(results.getString(results.findColumn("expirationDate")));
                        serviceContract.setServicesContract(results.getString(results.findColumn("servicesContract")));
                        serviceContract.setStatus(results.getInt(results.findColumn("status")));

                        return new ClientInvoiceServiceContract(client, invoice, serviceContract);
                    });

            return serviceContractResults.getResults();
        };
    }

    /**
     * Loads one contract by id, then its client and its invoice, through three separate DAO
     * queries instead of a join. queryForFirst yields null when nothing matches, and the later
     * lookups read the contract's fields, so the id must belong to a stored contract.
     */
    public Callable<ClientInvoiceServiceContract> fetchServiceContractById(String serviceContractId) {

        return () -> {

            ServiceContract mServiceContract = mDbHelper.getServiceContractDao()
                    .queryBuilder().where().eq("serviceContractId", serviceContractId)
                    .queryForFirst();

            Client mClient = mDbHelper.getClientDao()
                    .queryBuilder().where().eq("clientId", mServiceContract.getClientId())
                    .queryForFirst();

            // The invoice key is the contract's clientId followed directly by its invoiceDateTime:
            // clientId C7 with invoiceDateTime T gives C7T. If no invoice has that key, the result
            // holds a null Invoice.
            Invoice mInvoice = mDbHelper.getInvoiceDao()
                    .queryBuilder().where().eq("invoiceId", mServiceContract.getClientId() + mServiceContract.getInvoiceDateTime())
                    .queryForFirst();

            return new ClientInvoiceServiceContract(mClient, mInvoice, mServiceContract);
        };
    }

    /**
     * createOrUpdate inserts the contract when its id is not stored yet and otherwise updates the
     * stored row. Unlike update(), no JSON conversion and no unsynced marking happen here.
     */
    public Callable<Dao.CreateOrUpdateStatus> create(ServiceContract serviceContract){
        return () -> mDbHelper.getServiceContractDao().createOrUpdate(serviceContract);
    }

    /**
     * Returns the client's contracts that have both active = 1 and status = 1. getAllByClient
     * below drops the active condition.
     */
    public Callable<List<ServiceContract>> getOnlyActivatedByClient(String clientId){
        return () -> {
            return mDbHelper.getServiceContractDao().queryBuilder().where().eq("clientId", clientId).and().eq("active", 1).and().eq("status", 1).query();
        };
    }

    /**
     * Includes contracts whatever their active value, as long as status is 1.
     */
    public Callable<List<ServiceContract>> getAllByClient(String clientId){
        return () -> {
            return mDbHelper.getServiceContractDao().queryBuilder().where().eq("clientId", clientId).and().eq("status", 1).query();
        };
    }

    /**
     * Marks the contract unsynced and writes both in-memory lists back into their JSON columns
     * before saving. Changes made by the usage methods are persisted only here. Failures are
     * printed and rethrown as an unchecked exception.
     */
    public void update(ServiceContract serviceContract) {

        try {

            Gson gson = new Gson();
            // The flag is set on the object before saving, so the stored row is marked unsynced in
            // the same update.
            serviceContract.setNotSynced();
            //Grava o JSON com a lista de contratações de serviços
            serviceContract.setServicesContract(gson.toJson(serviceContract.getServicesContractList()));
            //Grava o JSON com a lista de consumo de serviços de serviceContract
            serviceContract.setServicesUsage(gson.toJson(serviceContract.getServicesUsageList()));

            // ORMLite's update matches the row by the contract id, so a contract that was never
            // created is not inserted by this call.
            mDbHelper.getServiceContractDao().update(serviceContract);

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Records each selected service against the contracts through addServiceContractUsage, in list
     * order. An earlier entry for a service therefore fills package slots before a later entry for
     * the same service. Only the contracts' usage lists change, and the list returned is the same
     * object that was passed in. With null or empty contracts nothing is done.
     */
    public List<ServiceOrderService> setAllServiceContractUsage(List<ServiceOrderService> selectedServiceOrderServiceList, List<ServiceContract> serviceContractList, String serviceOrderId) {

        if (serviceContractList != null && serviceContractList.size() > 0){
            for (ServiceOrderService serviceOrderService : selectedServiceOrderServiceList){
                addServiceContractUsage(serviceContractList, serviceOrderService, serviceOrderId);
            }
        }

        return selectedServiceOrderServiceList;
    }

    /**
     * Removes every usage entry tagged with serviceOrderId from each contract and keeps the rest
     * in order, so an order's usage can be rebuilt from scratch. Each contract gets a new list
     * object, and update() must be called to store the result.
     */
    public void clearAllServiceContractUsageOfServiceOrder(List<ServiceContract> serviceContractList, String serviceOrderId) {

        if (serviceContractList != null && serviceContractList.size() > 0){

            for (ServiceContract serviceContract : serviceContractList){

                List<ServiceUsage> newList = new ArrayList<>();

                for (ServiceUsage serviceUsage : serviceContract.getServicesUsageList()){
                    if (!serviceUsage.getServiceOrderId().equals(serviceOrderId)){
                        newList.add(serviceUsage);
                    }
                }

                serviceContract.setServicesUsageList(newList);
            }
        }
    }

    /**
     * Appends the selected quantity of usages for one service to the first contract in the list
     * whose items include that service, without checking the contracted count, and stamps that
     * contract's id on the service. A quantity of 3 adds three entries, all the same ServiceUsage
     * instance. If no contract lists the service, nothing changes and the service keeps its
     * previous contract id.
     */
    public void addServiceContractDynamicUsage(List<ServiceContract> serviceContractList, ServiceOrderService selectedServiceOrderService, String serviceOrderId) {

        if (serviceContractList != null && serviceContractList.size() > 0){

            Integer serviceAmount = 0;
            ServiceUsage serviceUsage = null;

            for (ServiceContract serviceContract : serviceContractList){

                List<ServiceUsage> serviceContractServiceUsage = serviceContract.getServicesUsageList();

                //Faz o loop nos serviços contratados
                for (ServiceContractItem serviceContractItem : serviceContract.getServicesContractList()){

                    // break stops at the first matching item, so one usage object is built per
                    // matching contract.
                    if (serviceContractItem.getServiceId() == selectedServiceOrderService.getServiceId()){

                        serviceAmount = selectedServiceOrderService.getQuantity();
                        serviceUsage = new ServiceUsage(selectedServiceOrderService.getServiceId(),
                                selectedServiceOrderService.getDescription(), serviceOrderId);

                        break;
                    }
                }

                // serviceUsage stays null until a contract matches, so contracts without the
                // service are skipped, and the return below stops at the first match.
                if (serviceUsage != null){
                    while (serviceAmount > 0){
                        serviceContractServiceUsage.add(serviceUsage);
                        serviceAmount--;
                    }

                    serviceContract.setServicesUsageList(serviceContractServiceUsage);

                    //Armazena o Id de ServiceContract em serviceOrderService,
                    //desta forma no momento de salvar a ordem de serviço o serviço fica associado ao contrato correto
                    selectedServiceOrderService.setServiceContractId(serviceContract.getServiceContractId());

                    return;
                }
            }
        }
    }

    /**
     * Splits the selected quantity across the contracts in list order and reports each share as a
     * ServiceDynamicUsage. Each entry holds the units taken from that contract, a used/limit label
     * counted after taking them, and the contract id. Units that no contract can cover become one
     * last entry with an empty label and a null contract id. The counting also appends usages to
     * each contract's in-memory list, so a second run on the same contracts sees the entries the
     * first run added.
     */
    public List<ServiceDynamicUsage> getServiceDynamicUsages(List<ServiceContract> serviceContractList, ServiceOrderService selectedServiceOrderService, String serviceOrderId){

        List<ServiceDynamicUsage> serviceDynamicUsageList = new ArrayList<>();

        // One ServiceUsage instance is created up front, and that same object is appended for
        // every consumed unit in every contract.
        Integer serviceAmountTemp = selectedServiceOrderService.getQuantity();
        ServiceUsage serviceUsage = new ServiceUsage(selectedServiceOrderService.getServiceId(),
                selectedServiceOrderService.getDescription(), serviceOrderId);

        if (serviceContractList != null && serviceContractList.size() > 0){

            for (ServiceContract serviceContract : serviceContractList){

                // The counters restart for each contract, so every contract's limit and usage are
                // measured separately.
                Integer serviceUsageAmount = 0;

                Integer servicesUsageCount = 0;
                Integer servicesContractCount = 0;

                List<ServiceUsage> serviceContractServiceUsage = serviceContract.getServicesUsageList();

                //Conta quantas vezes o pacote contratado foi utilizado
                for (ServiceUsage sUsage : serviceContractServiceUsage){
                    if (sUsage.getServiceId() == selectedServiceOrderService.getServiceId()){
                        servicesUsageCount += 1;
                    }
                }

                //Verificar a quantidade de serviços do serviço baixado contido dentro do Pacote
                for (ServiceContractItem serviceContractItem : serviceContract.getServicesContractList()){

                    if (serviceContractItem.getServiceId() == selectedServiceOrderService.getServiceId()){
                        // All items for this service in the contract are summed, so two items with
                        // counts 2 and 3 give a limit of 5.
                        servicesContractCount +=serviceContractItem.getCount();
                    }
                }

                //Consome o pacote enquanto houver quantidade pendente e o limite do pacote não for atingido
                if (serviceAmountTemp > 0 && servicesUsageCount < servicesContractCount){

                    while (serviceAmountTemp > 0 && servicesUsageCount < servicesContractCount){

                        serviceContractServiceUsage.add(serviceUsage);
                        servicesUsageCount +=1;
                        serviceAmountTemp -= 1;
                        serviceUsageAmount += 1;
                    }

                    // Example: quantity 5, contract A with limit 3 and 1 used takes 2 (label 3/3),
                    // contract B with limit 2 and none used takes 2 (label 2/2), and the remaining
                    // 1 becomes the uncovered entry below.
                    ServiceDynamicUsage dynamicUsage = new ServiceDynamicUsage(selectedServiceOrderService.getServiceId(),
                            serviceUsageAmount, servicesUsageCount + "/" + servicesContractCount,
                            serviceContract.getServiceContractId());

                    serviceDynamicUsageList.add(dynamicUsage);
                }
            }

            //Quantidade restante fora de qualquer pacote
            if (serviceAmountTemp > 0){

                // When contracts exist and the quantity is 0 or fully covered, no uncovered entry
                // is added, so the result can be empty.
                ServiceDynamicUsage dynamicUsage = new ServiceDynamicUsage(selectedServiceOrderService.getServiceId(), serviceAmountTemp, "", null);
                serviceDynamicUsageList.add(dynamicUsage);
            }
        }
        else {

            // Without contracts, the whole quantity is returned as a single uncovered entry, even
            // when it is 0.
            serviceDynamicUsageList.add(new ServiceDynamicUsage(selectedServiceOrderService.getServiceId(), serviceAmountTemp, "", null));
        }

        return serviceDynamicUsageList;
    }

    /**
     * Builds the used/limit label for the contract already assigned to this service: 2 usages of a
     * service contracted 4 times gives 2/4. It returns an empty string when the service has no
     * contract id, when no listed contract has that id, or when either count is zero. If several
     * contracts share the id, their counts are added together.
     */
    public String calculateServiceContractUsage(List<ServiceContract> serviceContractList, ServiceOrderService serviceOrderService) {

        String usageInformation = "";

        if (serviceContractList != null && serviceContractList.size() > 0 && !TextUtils.isEmpty(serviceOrderService.getServiceContractId())){

            int servicesUsageCount = 0;
            int servicesContractCount = 0;

            for (ServiceContract serviceContract : serviceContractList){

                if (serviceContract.getServiceContractId().equals(serviceOrderService.getServiceContractId())){

                    for (ServiceUsage sUsage : serviceContract.getServicesUsageList()){
                        if (sUsage.getServiceId() == serviceOrderService.getServiceId()){
                            servicesUsageCount += 1;
                        }
                    }

                    //Verificar a quantidade de serviços do serviço baixado contido dentro do Pacote
                    for (ServiceContractItem serviceContractItem : serviceContract.getServicesContractList()){

                        if (serviceContractItem.getServiceId() == serviceOrderService.getServiceId()){
                            servicesContractCount +=serviceContractItem.getCount();
                        }
                    }
                }
            }

            // A contract with no usage yet shows no label rather than 0/N.
            if (servicesContractCount > 0 && servicesUsageCount > 0){
                usageInformation = servicesUsageCount + "/" + servicesContractCount;
            }
        }

        return usageInformation;
    }

    /**
     * Records usage of one selected service against the first contract whose items include it,
     * stopping at that contract's limit. Quantity beyond the limit is not recorded anywhere.
     * Example with a single contract: limit 4, 3 already used and quantity 2 adds one entry.
     * Unlike addServiceContractDynamicUsage, it does not set the contract id on the service.
     */
    private void addServiceContractUsage(List<ServiceContract> serviceContractList, ServiceOrderService selectedServiceOrderService, String serviceOrderId) {

        if (serviceContractList != null && serviceContractList.size() > 0){

            // These counters are declared outside the contract loop, so they keep their values
            // from one contract to the next until a match ends the method.
            Integer serviceAmountTemp = 0;
            Integer servicesContractCount = 0;
            Integer servicesUsageCount = 0;
            ServiceUsage serviceUsage = null;

            for (ServiceContract serviceContract : serviceContractList){

                List<ServiceUsage> serviceContractServiceUsage = serviceContract.getServicesUsageList();

                //Conta quantas vezes o pacote contratado foi utilizado
                for (ServiceUsage sUsage : serviceContractServiceUsage){
                    if (sUsage.getServiceId() == selectedServiceOrderService.getServiceId()){
                        servicesUsageCount +=1;
                    }
                }

                //Faz o loop nos serviços contratados
                for (ServiceContractItem serviceContractItem : serviceContract.getServicesContractList()){

                    //Verificar a quantidade de serviços do serviço baixado contido dentro do Pacote
                    if (serviceContractItem.getServiceId() == selectedServiceOrderService.getServiceId()){

                        // Because of the break below, only the first matching item's count is
                        // used, whereas getServiceDynamicUsages sums all matching items.
                        servicesContractCount +=serviceContractItem.getCount();
                        serviceAmountTemp = selectedServiceOrderService.getQuantity();

                        serviceUsage = new ServiceUsage(selectedServiceOrderService.getServiceId(),
                                selectedServiceOrderService.getDescription(), serviceOrderId);

                        break;
                    }
                }

                if (serviceUsage != null){
                    //Registra o consumo enquanto houver quantidade pendente e o limite do pacote não for atingido
                    while (serviceAmountTemp > 0 && servicesUsageCount < servicesContractCount){
                        serviceContractServiceUsage.add(serviceUsage);
                        servicesUsageCount +=1;
                        serviceAmountTemp -= 1;
                    }

                    serviceContract.setServicesUsageList(serviceContractServiceUsage);

                    // return ends the method after the first contract that lists the service, so
                    // later contracts are never charged.
                    return;
                }
            }
        }
    }
}
