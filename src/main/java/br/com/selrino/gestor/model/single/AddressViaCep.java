package br.com.selrino.gestor.model.single;

/**
 * Address returned by the ViaCEP postal code service. The CEP adapter uses a plain Gson, so no
 * @Expose is needed. An unknown CEP comes back as {"erro": true}, which leaves cep null.
 */
public class AddressViaCep {

    private String cep;

    private String logradouro;

    private String bairro;

    private String localidade;

    private String uf;

    public String getCep() {
        return cep;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public String getBairro() {
        return bairro;
    }

    public String getLocalidade() {
        return localidade;
    }

    public String getUf() {
        return uf;
    }
}
