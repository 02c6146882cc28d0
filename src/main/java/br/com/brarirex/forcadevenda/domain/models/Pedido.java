/*
 * Sales order aggregate that ties together a customer, a company, a payment term, entry and
 * instalment payment forms and a collection of PedidoItem, and keeps a running total in valor.
 * adicionarItem, adicionarItens and removerItem adjust valor by each item's own valor as the
 * collection changes. getValor falls back to summing the items when the total is not positive.
 * aoValidar checks these links and, when both term and company are set, asks IPrazoEmpresaService
 * through the Factory whether they belong together. Each instance gets a random idUnico at
 * construction.
 */
package br.com.brarirex.forcadevenda.domain.models;

import br.com.brarirex.forcadevenda.R;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IPrazoEmpresaService;
import br.com.brarirex.framework.domain.ConexusModelo;
import br.com.brarirex.framework.utility.ConexusValidador;

import com.brarirex.utilities.factory.implementation.Factory;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Pedido extends ConexusModelo {

    /** Id auto incremented do banco */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Reported by isSincronizado, so an exported order counts as synchronized.
     */
    @DatabaseField(columnName = "exportado")
    private boolean exportado;

    @SerializedName("Codigo")
    @DatabaseField(columnName = "codigo")
    private String codigo;

    @SerializedName("Valor")
    @DatabaseField(columnName = "vlTotal")
    private Float valor;

    @SerializedName("ValorAcrescimo")
    @DatabaseField(columnName = "vlAcrescimo")
    private Float valorAcrescimo;

    @SerializedName("ValorDesconto")
    @DatabaseField(columnName = "vlDesconto")
    private Float valorDesconto;

    @SerializedName("Observacao")
    @DatabaseField(columnName = "observacao")
    private String observacao;

    @SerializedName("Cliente")
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "identificadorCliente")
    private Cliente cliente;

    @SerializedName("Empresa")
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "identificadorEmpresa")
    private Empresa empresa;

    /**
     * Loaded eagerly together with the order; maxEagerLevel 1 limits that eager loading to this
     * one level of nesting.
     */
    @SerializedName("Itens")
    @ForeignCollectionField(eager = true, maxEagerLevel = 1)
    private Collection<PedidoItem> itens;

    @SerializedName("Prazo")
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "identificadorPrazo")
    private Prazo prazo;

    @SerializedName("FormaPagamentoEntrada")
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "identificadorFormaPagamentoEntrada")
    private FormaPagamento formaPagamentoEntrada;

    @SerializedName("FormaPagamentoParcelas")
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "identificadorFormaPagamentoParcelas")
    private FormaPagamento formaPagamentoParcelas;

    /**
     * Persisted date; dataCadastroString is its JSON form and has no column of its own.
     */
    @DatabaseField(columnName = "dataCadastro")
    private Date dataCadastro;

    @SerializedName("DataCadastro")
    private String dataCadastroString;

    @DatabaseField(columnName = "idUnico")
    private String idUnico;

    /**
     * The totals start at 0 because valor is a boxed Float that adicionarItem adds to, and itens
     * starts as an empty list so items can be added before the order is saved.
     */
    public Pedido() {

        setValor(0.0f);
        setValorAcrescimo(0.0f);
        setValorDesconto(0.0f);
        this.itens = new ArrayList<>();

        // Runs on every construction; when ORMLite loads a row it then sets the stored idUnico
        // over this fresh value.
        preencherIdUnico();
    }

    private void preencherIdUnico(){
        this.idUnico = UUID.randomUUID().toString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSincronizado() {
        return exportado;
    }

    public void setExportado(boolean exportado) {
        this.exportado = exportado;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public Float getValor() {
        // A zero or negative total is replaced by the sum of the items and stored. For example,
        // valor 0 with items worth 3 and 4 becomes 7 and is returned.
        if (valor <= 0) {
            valor = this.retornarSomatorioItens();
        }
        return valor;
    }

    public void setValor(Float valor) {
        this.valor = valor;
    }

    public Collection<PedidoItem> getItens() {
        return itens;
    }

    public void setItens(Collection<PedidoItem> itens) {
        this.itens = itens;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public String getNomeCliente() {
        String nomeCliente = "";
        if (cliente != null) {
            nomeCliente = cliente.getNome();
        }
        return nomeCliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    public PedidoItem novoItem(Produto produto) {
        return new PedidoItem(produto);
    }

    public void adicionarItem(PedidoItem pedidoItem) {
        // Only a successful add changes the total: items of 10.0 and 5.5 raise it from 0 to 15.5.
        // This method leaves the item's pedido reference as it is.
        if (itens.add(pedidoItem)) {
            this.valor += pedidoItem.getValor();
        }
    }

    public void adicionarItens(List<PedidoItem> itens){
        for(int indiceItens = 0; indiceItens < itens.size(); indiceItens++) {
            PedidoItem item = itens.get(indiceItens);
            // Each item is pointed back to this order before it is added, so the item row's
            // identificadorPedido column can refer to it.
            item.setPedido(this);
            if(this.itens.add(item)){
                this.valor += item.getValor();
            }
        }
    }

    public void removerItem(PedidoItem pedidoItem) {
        // Subtracts only when the item really was in the collection: removing the 5.5 item from a
        // 15.5 order leaves 10.0.
        if (itens.remove(pedidoItem)) {
            this.valor -= pedidoItem.getValor();
        }
    }

    /**
     * Plain sum of the item values; an order with no items yields 0.
     */
    private float retornarSomatorioItens() {
        float valor = 0;

        for (PedidoItem pedidoItem : itens) {
            valor += pedidoItem.getValor();
        }

        return valor;
    }

    public float getValorAcrescimo() {
        return valorAcrescimo;
    }

    public void setValorAcrescimo(float valorAcrescimo) {
        this.valorAcrescimo = valorAcrescimo;
    }

    public float getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(float valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    @Override
    public ConexusValidador aoValidar(ConexusValidador validador) {
        if (!validador.objetoInstanciado(empresa)) {
            validador.adicionarErro(R.string.erro_empresa_nao_foi_informada);
        }
        if (!validador.objetoInstanciado(cliente)) {
            validador.adicionarErro(R.string.erro_cliente_nao_foi_informado);
        }
        if (validador.valorMenorOuIgualAZero(this.valor)) {
            validador.adicionarErro(R.string.erro_valor_total_menor_ou_igual_a_zero);
        }
        if (validador.listaEstaVazia(itens)) {
            validador.adicionarErro(R.string.erro_sem_itens_inseridos);
        }
        // The payment-form checks below apply only when a term is set and that term's list for
        // that part is non-empty. For example, a term with no entry forms needs no
        // formaPagamentoEntrada.
        if(!validador.objetoInstanciado(prazo)){
            validador.adicionarErro(R.string.erro_sem_prazo_informado);
        }
        if(validador.objetoInstanciado(prazo) && !validador.listaEstaVazia(prazo.getFormasPagamentosEntrada())
                && !validador.objetoInstanciado(formaPagamentoEntrada)){
            validador.adicionarErro(R.string.erro_sem_forma_de_pagamento_de_entrada_informada);
        }
        if(validador.objetoInstanciado(prazo) && !validador.listaEstaVazia(prazo.getFormasPagamentosParcelas())
                && !validador.objetoInstanciado(formaPagamentoParcelas)){
            validador.adicionarErro(R.string.erro_sem_forma_de_pagamento_das_parcelas_informadas);
        }

        // The service is fetched only when both term and company exist, so an order missing either
        // one skips the term-company link check instead of passing null to it.
        if(prazo != null && empresa != null) {

            IPrazoEmpresaService prazoEmpresaService = Factory.getInstance().getInstanceFor(IPrazoEmpresaService.class);

            if(!prazoEmpresaService.verificarPrazoPossuiVinculoComEmpresa(prazo, empresa)) {
                validador.adicionarErro(R.string.erro_vinculo_prazo_empresa);
            }
        }

        return validador;
    }

    public Prazo getPrazo() {
        return prazo;
    }

    public void setPrazo(Prazo prazo) {
        this.prazo = prazo;
    }

    public FormaPagamento getFormaPagamentoEntrada() {
        return formaPagamentoEntrada;
    }

    public void setFormaPagamentoEntrada(FormaPagamento formaPagamentoEntrada) {
        this.formaPagamentoEntrada = formaPagamentoEntrada;
    }

    public FormaPagamento getFormaPagamentoParcelas() {
        return formaPagamentoParcelas;
    }

    public void setFormaPagamentoParcelas(FormaPagamento formaPagamentoParcelas) {
        this.formaPagamentoParcelas = formaPagamentoParcelas;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro (Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    /**
     * Keeps the raw string and parses it with the day/month/year pattern into dataCadastro at
     * midnight local time. If parsing fails, the stack trace is printed and dataCadastro keeps its
     * previous value. A null string also fails, because String.valueOf turns it into the text
     * null.
     */
    public void setDataCadastroString (String dataCadastroString) {

        this.dataCadastroString = dataCadastroString;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            dataCadastro = sdf.parse(String.valueOf(dataCadastroString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public String getDataCadastroString() {
        return dataCadastroString;
    }

    public String getIdUnico() {
        return idUnico;
    }

    public void setIdUnico(String idUnico) {
        this.idUnico = idUnico;
    }
}
