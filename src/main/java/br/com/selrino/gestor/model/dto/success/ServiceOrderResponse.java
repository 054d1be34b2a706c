/*
 * Response envelope whose data is a full ServiceOrder model rather than a sync DTO, with a
 * response string beside it.
 */
package br.com.selrino.gestor.model.dto.success;

import br.com.selrino.gestor.model.ServiceOrder;

public class ServiceOrderResponse {
	
	@com.google.gson.annotations.Expose
	private String response;
	@com.google.gson.annotations.Expose
	private ServiceOrder data;

	/**
	 * The no-arg constructor lets Gson create the instance before filling its fields.
	 */
	public ServiceOrderResponse() {
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public ServiceOrder getData() {
		return data;
	}

	public void setData(ServiceOrder data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// A null data prints as null.
		return "ServiceOrderResponse{" +
				"response='" + response + '\'' +
				", data=" + data +
				'}';
	}
}
