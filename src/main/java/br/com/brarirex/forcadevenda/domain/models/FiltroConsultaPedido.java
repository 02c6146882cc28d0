/*
 * Saved order filter of one user, stored by ORMLite, holding a client, a date range and a status.
 * validar checks the range before the filter is kept, and possuiDados tells whether any criterion
 * differs from the empty filter.
 */
package br.com.brarirex.forcadevenda.domain.models;

import br.com.brarirex.forcadevenda.domain.models.enumerador.StatusPedido;
import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;
import java.util.Date;

/**
 * Order filter of a user: client, period and synchronisation status.
 */
public class FiltroConsultaPedido implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * No foreignAutoRefresh, so a loaded filter holds a Usuario with only its id set.
     */
    @DatabaseField(columnName = "identificadorUsuario", foreign = true)
    private Usuario usuario;

    @DatabaseField(columnName = "identificadorCliente", foreign = true, foreignAutoRefresh = true)
    private Cliente cliente;

    @DatabaseField(columnName = "dataInicial")
    private Date dataInicial;

    @DatabaseField(columnName = "dataFinal")
    private Date dataFinal;

    /**
     * Defaults to AMBOS, which possuiDados treats as no status criterion.
     */
    @DatabaseField(columnName = "statusPedido")
    private StatusPedido statusPedido = StatusPedido.AMBOS;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Date getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(Date dataInicial) {
        this.dataInicial = dataInicial;
    }

    public Date getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(Date dataFinal) {
        this.dataFinal = dataFinal;
    }

    public StatusPedido getStatusPedido() {
        return statusPedido;
    }

    public void setStatusPedido(StatusPedido statusPedido) {
        this.statusPedido = statusPedido;
    }

    /**
     * Empty when the filter can be saved; otherwise the reasons, one per line.
     */
    public String validar() {
        StringBuilder mensagens = new StringBuilder();
        // True when exactly one date is set; with only the start date set, the first message is
        // returned.
        if ((dataInicial == null) != (dataFinal == null)) {
            mensagens.append("Informe a data inicial e a data final.\n");
        } else if (dataInicial != null && dataInicial.after(dataFinal)) {
            mensagens.append("A data inicial é posterior à data final.\n");
        }
        // With both dates null the result is an empty string, so an empty filter is valid.
        return mensagens.toString();
    }

    /**
     * Whether any criterion is set.
     */
    public boolean possuiDados() {
        // A new filter, with everything null and the status AMBOS, returns false; setting only the
        // status to another value makes it true.
        return cliente != null || dataInicial != null || dataFinal != null || statusPedido != StatusPedido.AMBOS;
    }
}
