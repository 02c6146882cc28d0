package br.com.brarirex.forcadevenda.utilities.aerogear.conexus.parsers;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Envelope of every web-service reply: the returned objects and the errors. Both lists start empty,
 * so a reply that leaves a key out still gives an empty list.
 */
public class ContractResponse<T> {

    @SerializedName("Objetos")
    private List<T> objetos = new ArrayList<>();

    @SerializedName("Erros")
    private List<Erro> erros = new ArrayList<>();

    public List<T> getObjetos() {
        return objetos;
    }

    public List<Erro> getErros() {
        return erros;
    }
}
