/*
 * Product picture kept as raw bytes in its own table. It is linked to the product by the product's
 * back-office identifier string, not by a foreign key. The accessors named identificadorRetaguarda
 * read and write the identificadorRetaguardaProduto field.
 */
package br.com.brarirex.forcadevenda.domain.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.math.BigInteger;

public class ImagemProduto implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Indexed, so looking up the images of one product identifier does not scan the whole table.
     */
    @SerializedName("IdentificadorRetaguardaProduto")
    @DatabaseField(columnName = "identificadorRetaguardaProduto", index = true)
    private String identificadorRetaguardaProduto;

    /**
     * BYTE_ARRAY stores the array as a blob, and getImagem hands back this same array reference.
     */
    @SerializedName("Imagem")
    @DatabaseField(columnName = "imagem", dataType = DataType.BYTE_ARRAY)
    private byte[] imagem;

    @SerializedName("VersaoRegistro")
    @DatabaseField(columnName = "versaoRegistro")
    private BigInteger versaoRegistro;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdentificadorRetaguarda() {
        return identificadorRetaguardaProduto;
    }

    public void setIdentificadorRetaguarda(String identificadorRetaguarda) {
        this.identificadorRetaguardaProduto = identificadorRetaguarda;
    }

    public BigInteger getVersaoRegistro() {
        return versaoRegistro;
    }

    public void setVersaoRegistro(BigInteger versaoRegistro) {
        this.versaoRegistro = versaoRegistro;
    }

    public byte[] getImagem() {
        return imagem;
    }

    public void setImagem(byte[] imagem) {
        this.imagem = imagem;
    }
}
