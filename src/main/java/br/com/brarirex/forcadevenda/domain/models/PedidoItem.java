/*
 * One line of an order: it links a product and a price and holds the line's own total, discount,
 * surcharge, unit value and quantity. It also points back to its Pedido. Pedido adds or subtracts
 * this item's valor when the item is added or removed, so valor must be set before adding for the
 * order total to include it. aoValidar applies the line's rules through the shared validator.
 */
package br.com.brarirex.forcadevenda.domain.models;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.framework.domain.ConexusModelo;
import br.com.brarirex.framework.utility.ConexusValidador;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

public class PedidoItem extends ConexusModelo {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Not auto-refreshed, so a loaded item holds the order with only its id filled. This also
     * keeps each eagerly loaded item from fetching its order again.
     */
    @Expose
    @DatabaseField(foreign = true, foreignAutoRefresh = false, columnName = "identificadorPedido")
    private Pedido pedido;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "identificadorProduto")
    private Produto produto;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "identificadorPreco")
    private Preco preco;

    /**
     * The line total that Pedido sums; nothing here derives it from the quantity and the unit
     * value.
     */
    @DatabaseField(columnName = "valor")
    private float valor;

    @DatabaseField(columnName = "valorDesconto")
    private float valorDesconto;

    @DatabaseField(columnName = "valorAcrescimo")
    private float valorAcrescimo;

    @DatabaseField(columnName = "valorUnitario")
    private float valorUnitario;

    /** Quantidade do item do pedido. */
    @DatabaseField(columnName = "quantidade")
    private float quantidade;

    @DatabaseField(columnName = "complemento")
    private String complemento;

    /**
     * No-argument constructor that ORMLite needs to create items when reading rows.
     */
    public PedidoItem() {
    }

    /**
     * Sets only the product; the values and the quantity stay 0, so the item fails validation
     * until they are set.
     */
    public PedidoItem(Produto produto) {
        this.produto = produto;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }

    public float getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(float valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public float getValorAcrescimo() {
        return valorAcrescimo;
    }

    public void setValorAcrescimo(float valorAcrescimo) {
        this.valorAcrescimo = valorAcrescimo;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public void setQuantidade(float quantidade) {
        this.quantidade = quantidade;
    }

    public float getQuantidade () {
        return quantidade;
    }

    public Preco getPreco() {
        return preco;
    }

    public void setPreco(Preco preco) {
        this.preco = preco;
    }

    public Pedido getPedido() {
        return pedido;
    }

    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
    }

    public float getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(float valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    @Override
    public ConexusValidador aoValidar(ConexusValidador validador) {
        if (!validador.objetoInstanciado(produto)) {
            validador.adicionarErro(R.string.erro_produto_nao_informado);
        }
        if (validador.valorMenorOuIgualAZero(this.valor)) {
            validador.adicionarErro(R.string.erro_valor_total_menor_ou_igual_a_zero);
        }
        if (validador.valorMenorOuIgualAZero(this.quantidade)) {
            validador.adicionarErro(R.string.erro_quantidade_menor_ou_igual_a_zero);
        }
        if (validador.valorMenorQueZero(this.valorAcrescimo)) {
            validador.adicionarErro(R.string.erro_valor_acrescimo_negativo);
        }
        if (validador.valorMenorQueZero(this.valorDesconto)) {
            validador.adicionarErro(R.string.erro_valor_desconto_negativo);
        }
        if (validador.valorMenorQueZero(this.valorUnitario)) {
            validador.adicionarErro(R.string.erro_valor_unitario_negativo);
        }
        // A missing price, or a price without a validity date, is never treated as expired.
        // Otherwise the line fails once the current time passes that date's instant.
        if (preco != null && preco.getDataValidade() != null) {
            if (System.currentTimeMillis() > preco.getDataValidade().getTime()) {
                validador.adicionarErro(R.string.erro_data_validade_preco);
            }
        }

        return validador;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }
}
