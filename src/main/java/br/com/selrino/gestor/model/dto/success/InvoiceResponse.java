/*
 * Response envelope pairing the response string with an InvoiceData payload, both exposed to Gson.
 */
package br.com.selrino.gestor.model.dto.success;

public class InvoiceResponse {
	
	@com.google.gson.annotations.Expose
	private String response;
	@com.google.gson.annotations.Expose
	private InvoiceData data;

	
	
	/**
	 * The no-arg constructor lets Gson create the instance before filling its fields.
	 */
	public InvoiceResponse() {
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public InvoiceData getData() {
		return data;
	}

	public void setData(InvoiceData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// data appears through its own toString, and a null field prints as null.
		return "InvoiceResponse{" +
				"response='" + response + '\'' +
				", data=" + data +
				'}';
	}
}
