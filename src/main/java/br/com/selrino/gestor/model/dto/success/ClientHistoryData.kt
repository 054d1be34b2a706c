/*
 * Gson model for one client's history: id, name, vehicles as one string, and each service order as
 * a ServiceOrderHistory.
 */
package br.com.selrino.gestor.model.dto.success

import br.com.selrino.gestor.model.single.ServiceOrderHistory
import com.google.gson.annotations.Expose

data class ClientHistoryData(
    @Expose
    val clientId: String,
    @Expose
    val name: String,
    @Expose
    val vehicles: String,
    @Expose
    val serviceOrders: List<ServiceOrderHistory>
)
